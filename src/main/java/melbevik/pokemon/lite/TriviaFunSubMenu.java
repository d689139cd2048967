package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.net.URLEncoder;
import java.util.Currency;
import java.util.Locale;

public class TriviaFunSubMenu extends Activity {
	Button onePlayerButton;
	Button twoPlayerButton;
	Button facebookButton;
	Button myspaceButton;
	Button emailButton;
	Button exitButton;
	LinearLayout app_background;
	LinearLayout buttonLayout;
	MediaPlayer mediaPlayer;
	DatabaseHelper db;
	SettingDatabaseObject settings;
	ViewAnimationListener val;
	Animation animation;
	AnimationSet set;
	LayoutAnimationController controller;
	//variable to hold the gamemode name
	String title;
	String app_title;
	String currency_symbol;
	String[] default_user;
	GoogleAnalyticsTracker tracker;
	 
	Resources res;
	@Override  
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//var declaration for the resources file
		 res = getResources();
		 Locale locale = res.getConfiguration().locale;
		 // Currency.getInstance throws IllegalArgumentException when the locale has no supported
		 // country, and gives null for a country without a currency; "$" is then kept.
		 Currency currency_object = null;
		 try
		 {
			 currency_object = Currency.getInstance(locale);
		 }
		 catch(IllegalArgumentException e)
		 {
		 }
		 
		currency_symbol = "$";
		// The locale's symbol, when there is one, replaces the "$" set just above.
		if(currency_object != null) currency_symbol = currency_object.getSymbol();
		
       //turn on the transition and window animations
		Settings.System.putString(getBaseContext().getContentResolver(), Settings.System.TRANSITION_ANIMATION_SCALE, "1");
	    Settings.System.putString(getBaseContext().getContentResolver(), Settings.System.WINDOW_ANIMATION_SCALE, "1");
	    
	    //instance variable for google tacker
		tracker = GoogleAnalyticsTracker.getInstance();
		//initilize the track accounts
		tracker.start("UA-00000000-1",this);
		//second tracker account with a dispatch interval of 10
		tracker.start("UA-00000000-2",10,this);
		
		//specifying pages to track
		tracker.trackPageView("/Android/Player_Mode");
		
	    //get the passed values from the main form
        Bundle extras = getIntent().getExtras(); 
    	// Without extras, title stays null and is passed on as is to every child activity and
    	// score lookup.
    	if(extras !=null)
    	{
    	 title = extras.getString("title"); 
    	}
    	
       // Volume keys adjust the music stream, the stream these sound effects use, even when
       // nothing is playing.
       setVolumeControlStream(AudioManager.STREAM_MUSIC);
       
       //check whether the application title is full or lite
   	   if(res.getString(R.string.strAppType).equals("Paid"))
   	   {
   		app_title = res.getString(R.string.application_title_paid);
   	   }else
   	   {
   		   app_title = res.getString(R.string.application_title_lite);
   	   }
   	   
		setContentView(R.layout.triviafunsubmenu);
		
		//instance variable of the DB handler
    	db = new DatabaseHelper(this);
    	
    	//load the settings and the default user
    	settings = new SettingDatabaseObject();
    	// Settings are read once here; later changes to them reach this screen only after it is
    	// recreated.
    	db.openDataBase();
    	settings = db.getSettingParameters(); 
    	// Element 0 is used as the user name for score lookups and in the email text.
    	default_user = db.ReturnDefaultUser();
    	db.close();
	           
        onePlayerButton = (Button) findViewById(R.id.Button01);
		twoPlayerButton = (Button) findViewById(R.id.Button02);
		facebookButton = (Button) findViewById(R.id.Button03);
		myspaceButton = (Button) findViewById(R.id.Button04);
		emailButton = (Button) findViewById(R.id.Button05);
		exitButton = (Button) findViewById(R.id.Button06);
		
		//hide the myspace button
		myspaceButton.setVisibility(View.GONE);
		
		app_background = (LinearLayout) findViewById(R.id.LinearLayout01);
		buttonLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
		
		val = new ViewAnimationListener();
		
		//instance of the animation set
		 set = new AnimationSet(true);
		//animation sequence for the full set of button
		animation = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		 animation.setDuration(1000);
		 animation.setAnimationListener(val);
		 set.addAnimation(animation);
		 controller = new LayoutAnimationController(set, 0.0f);
		 
		//check whether the font is black and the transparency
		 if(settings.getBlack_font()!= 1)
			{
				//assign the white color to the buttons only if the font is not black
				onePlayerButton.setTextColor(Color.WHITE);
				twoPlayerButton.setTextColor(Color.WHITE);
				facebookButton.setTextColor(Color.WHITE);
				myspaceButton.setTextColor(Color.WHITE);
				emailButton.setTextColor(Color.WHITE);
				exitButton.setTextColor(Color.WHITE);
			}
			
			//check if transparent and if it is change the accordinly
			if(settings.getTrans()==1)
			{
				onePlayerButton.setBackgroundResource(R.drawable.button_pressed_opaque);
				twoPlayerButton.setBackgroundResource(R.drawable.button_pressed_opaque);
				facebookButton.setBackgroundResource(R.drawable.button_pressed_opaque);
				myspaceButton.setBackgroundResource(R.drawable.button_pressed_opaque);
				emailButton.setBackgroundResource(R.drawable.button_pressed_opaque);
			}else
			{
				onePlayerButton.setBackgroundResource(R.drawable.button_pressed);
				twoPlayerButton.setBackgroundResource(R.drawable.button_pressed);
				facebookButton.setBackgroundResource(R.drawable.button_pressed);
				myspaceButton.setBackgroundResource(R.drawable.button_pressed);
				emailButton.setBackgroundResource(R.drawable.button_pressed);
			}
			
			
		//assign a handler to the clicklistner
		onePlayerButton.setOnClickListener(handler);
		twoPlayerButton.setOnClickListener(handler);
		facebookButton.setOnClickListener(handler);
		myspaceButton.setOnClickListener(handler);
		emailButton.setOnClickListener(handler);
		exitButton.setOnClickListener(handler);
		
		//get the app background here
    	db.openDataBase();
    	Drawable asset = new BitmapDrawable(db.application_background(getResources()));
    	app_background.setBackgroundDrawable(asset);
    	db.close();
    	
    	buttonLayout.setLayoutAnimation(controller);
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		//first stop the previous media player
		stopSound();
		
		//if check to play sound here
		if(settings.getSound_effect()==1)
		{
			playSound(R.raw.button_newpageanimated1,false);
		}
	}
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	    {
	    	switch(requestCode) 
	    	{
	    		//case for player one mode
				case (1) :
				{
					if (resultCode == Activity.RESULT_OK) 
					{
						// A RESULT_OK from a game screen must carry a "Home" extra; "Yes" also
						// closes this menu so the user lands further back.
						if(data.getStringExtra("Home").equalsIgnoreCase("Yes"))
						{
							//stop the media player safelyd
							stopSound();

							//finish the current activity
							finish();
						}
					}
					break;
				}
				//case for player two mode
				case (2):
				{
					if (resultCode == Activity.RESULT_OK) 
					{
						if(data.getStringExtra("Home").equalsIgnoreCase("Yes"))
						{
							//stop the media player safelyd
							stopSound();

							//finish the current activity
							finish();
						}
					}
					break;
				}
				//case for email
				case (5) :
				{
					if (resultCode == Activity.RESULT_OK) 
					{
						//track to the email challenge to google analytics
						tracker.trackEvent(
								res.getString(R.string.strPlatformTopic), // Category
								"Email_Challenge", // Action
								res.getString(R.string.strAppType), // Label
								1);
					}
					break;
				}
	    	}
		    super.onActivityResult(requestCode,resultCode,data);
	    }
	
	View.OnClickListener handler = new Button.OnClickListener() 
	{
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.Button01: //for player mode
					//stop the sound if there is one
					stopSound();
					//for single player mode
					Intent in1  = new Intent(TriviaFunSubMenu.this, TriviaFunOnePlayer.class);
					in1.putExtra("title",title);
				    // Request code 1 must match the player-one case in onActivityResult.
				    startActivityForResult(in1,1);
					break;
				case R.id.Button02://for two player mode
					//stop the sound if there is one
					stopSound();
					//for double player mode
					Intent in2  = new Intent(TriviaFunSubMenu.this, TriviaFunTwoPlayer.class);
					in2.putExtra("title",title);
				    // Request code 2 must match the player-two case in onActivityResult.
				    startActivityForResult(in2,2);
				    //see if to play button sound effect
					if(settings.getSound_effect()==1)
					{
						playSound(R.raw.button_newpage1,false);
					}
					break;
				case R.id.Button03: 
					//stop the sound if there is one
					stopSound();
					//check whether top scores exists first
					db.openDataBase();
					String user_score = db.checkUserScore(default_user[0],title);
					// checkUserScore signals no stored score with "No Result". Here only that and
					// blank strings are refused, so a score of "0" can still be shared, unlike the
					// MySpace and email paths.
					if(!user_score.equalsIgnoreCase("No Result")  && user_score.length()!= 0 && user_score.trim().length()!=0)
					{
						//open the facebook challenge
						Intent infb  = new Intent(TriviaFunSubMenu.this, Facebook.class);
						infb.putExtra("title",title);
						infb.putExtra("which_challenge", "facebook");
						//send app_title, game_mode values to the facebook class here
						infb.putExtra("app_title",app_title);
						infb.putExtra("score",user_score);
					    // No case in onActivityResult handles request code 3, so this result is
					    // ignored.
					    startActivityForResult(infb,3);
					    //see if to play button sound effect
						if(settings.getSound_effect()==1)
						{
							playSound(R.raw.button_newpage1,false);
						}
						
					}else
					{
						//alert dialog box telling the user to play a game first
						AlertDialog noGameAlert = new AlertDialog.Builder(TriviaFunSubMenu.this)
				        .setTitle("Information")
				        //message to be diplayed in the dialog box
				        .setMessage("Please complete at least one game before sending your top score to Facebook.")
				        .setPositiveButton("OK",new DialogInterface.OnClickListener() 
				        {
				            public void onClick(DialogInterface dialog, int whichButton) 
				            {
				             }
				            })
				        .create();
				        //display the dialog box
				        noGameAlert.show();
					}
					db.close();
					break;
				case R.id.Button04:
					//stop the sound if there is one
					stopSound();
					//check whehter top scores exists first
					db.openDataBase();
					String user_score_myspace = db.checkUserScore(default_user[0],title);
					// Also refuses a score of "0", so a stored zero counts as no game played.
					if(!user_score_myspace.equalsIgnoreCase("No Result") && user_score_myspace.length()!= 0 && !user_score_myspace.equalsIgnoreCase("0") && user_score_myspace != null)
					{
						//open the myspace challenge
						Intent inmsp  = new Intent(TriviaFunSubMenu.this, Facebook.class);
						inmsp.putExtra("title",title);
						inmsp.putExtra("which_challenge", "myspace");
						//send app_title, game_mode values to the facebook class here
						inmsp.putExtra("app_title",app_title);
						inmsp.putExtra("score",user_score_myspace);
					    startActivityForResult(inmsp,4);
					    //see if to play button sound effect
						if(settings.getSound_effect()==1)
						{
							playSound(R.raw.button_newpage1,false);
						}
					}else
					{
						//alert dialog box telling the user to play a game first
						AlertDialog noGameAlert = new AlertDialog.Builder(TriviaFunSubMenu.this)
				        .setTitle("Information")
				        //message to be diplayed in the dialog box
				        .setMessage("Please complete at least one game before sending your top score to My Space.")
				        .setPositiveButton("OK",new DialogInterface.OnClickListener() 
				        {
				            public void onClick(DialogInterface dialog, int whichButton) 
				            {
				             }
				            })
				        .create();
				        //display the dialog box
				        noGameAlert.show();
					}
					db.close(); 
					break;
				case R.id.Button05:
					//stop the sound if there is one
					stopSound();
					//check whether top scores exists first
					db.openDataBase();
					String user_score3 = db.checkUserScore(default_user[0],title);
					if(!user_score3.equalsIgnoreCase("No Result") && user_score3.length()!= 0 && !user_score3.equalsIgnoreCase("0") && user_score3 != null)
					{
						//to send email to a friend
						Intent i = new Intent(Intent.ACTION_SEND);

						i.setType("text/plain");
						//set the values for the email subject line and the email body line
						i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ready for a trivia challenge?");
						//current application topics to appear in the email send
						String app_topic = res.getString(R.string.application_topic);
						
						String message1 = null;
						if(title.equalsIgnoreCase("Trivia Fun")) //fun trivia scores
						{ 
						 	message1 = "I played " + app_title + " on the Android and scored "+ user_score3+" in the Trivia Fun game. I dare you to do better!"+"\n"+"You can play on the iPhone, iPod, Blackberry, or Android:"+"\n"+"http://www.quizgame.example/?utm_source=Eml_Post&utm_content="+URLEncoder.encode(app_topic);
						}else if(title.equalsIgnoreCase("Bet Big")) //bet big scores
				        {
						 	// The locale's currency symbol goes before the comma-grouped amount,
						 	// e.g. "1500000" with a US locale gives "$1,500,000".
						 	message1 = "I played " + app_title + " on the Android and won "+currency_symbol+formatCurrency(user_score3)+" in the Bet Big game. I dare you to do better!"+"\n"+"You can play on the iPhone, iPod, Blackberry, or Android:"+"\n"+"http://www.quizgame.example/?utm_source=Eml_Post&utm_content="+URLEncoder.encode(app_topic);
					
				        }else if(title.equalsIgnoreCase("Go Fast")) //go fast scores
				        {
						 	message1 = "I played " + app_title + " on the Android and scored "+ user_score3+" in the Go Fast game. I dare you to do better!"+"\n"+"You can play on the iPhone, iPod, Blackberry, or Android:"+"\n"+"http://www.quizgame.example/?utm_source=Eml_Post&utm_content="+URLEncoder.encode(app_topic);
					
				        }else if(title.equalsIgnoreCase("Go Millionaire")) // go millionaire scores
				        {
						 	message1 = "I played " + app_title + " on the Android and won "+currency_symbol+formatCurrency(user_score3)+" in the Go Millionaire game. I dare you to do better!"+"\n"+"You can play on the iPhone, iPod, Blackberry, or Android:"+"\n"+"http://www.quizgame.example/?utm_source=Eml_Post&utm_content="+URLEncoder.encode(app_topic);
					
				        }
						
						//track to the email challenge to google analytics
						tracker.trackEvent(
								res.getString(R.string.strPlatformTopic), // Category
								"Email_Challenge", // Action
								res.getString(R.string.strAppType), // Label
								1);
						//first begin to create the message with the appropirate design here
						i.putExtra(android.content.Intent.EXTRA_TEXT,default_user[0]+" Challenges You!"+"\n"+message1);
						
						// The chooser lets the user pick the mail app on every send.
						startActivity(Intent.createChooser(i, "Send mail..."));
					}else
					{
						//alert dialog box telling the user to play a game first
						AlertDialog noGameAlert = new AlertDialog.Builder(TriviaFunSubMenu.this)
				        .setTitle("Information")
				        //message to be diplayed in the dialog box
				        .setMessage("Please complete at least one game before sending your top score to Email.")
				        .setPositiveButton("OK",new DialogInterface.OnClickListener() 
				        {
				            public void onClick(DialogInterface dialog, int whichButton) 
				            {
				             }
				            })
				        .create();
				        //display the dialog box
				        noGameAlert.show();
					}
					db.close();
					break;
				 case R.id.Button06:
					 //stop the sound if there is one
					 stopSound();
					 //just finish the current activity and return back to the game modes
					 finish();
					 break;
			}
		}
	};
	
	/**
	 * Plays only when sound effects are enabled, whatever the caller checked. isLooping sets looping.
	 * If MediaPlayer.create returns null, nothing is played and nothing is reported.
	 */
	public void playSound(int fileID,boolean isLooping) 
	{
		if(settings.getSound_effect()==1)
		{
		// The previous player, playing or finished, is released before the next is made.
		if(mediaPlayer != null) mediaPlayer.release();
		mediaPlayer =  MediaPlayer.create(TriviaFunSubMenu.this, fileID); // indicate the name of the bundled resource	
		//check to the file is null before looping the file
		if (mediaPlayer != null) 
		{ 
			mediaPlayer.setLooping(isLooping);
			//to start the sound file
			mediaPlayer.start();
		}
		}
	}
	
	 /**
	  * Stops the player while it is playing and releases it in any case, then clears the
	  * reference so a repeated call does nothing.
	  */
	 public void stopSound() 
	 {
		if(mediaPlayer != null)
		{
			//check to see  if looping was enabled
			if(mediaPlayer.isLooping())
			{
				//stop the looping
				mediaPlayer.setLooping(false);
			}
			if(mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	 }
	  @Override
	  protected void onResume() 
	  {
		super.onResume();
		//set the animation here
       	buttonLayout.setLayoutAnimation(controller);
	  }
	  @Override
		protected void onDestroy() 
		{
			super.onDestroy();
		    //when the application exits turn off the window animation
 		   	tracker.stop();
 		   	// Switches window animations off device-wide; only onCreate sets them back to 1, and
 		   	// the transition scale is left at 1.
 		   	Settings.System.putString(getBaseContext().getContentResolver(), Settings.System.WINDOW_ANIMATION_SCALE, "0");
		}
	    /**
	     * Inserts at most two thousands separators; input of 3 characters or fewer comes back
	     * unchanged. Example: "1234" gives "1,234" and "1234567" gives "1,234,567". Every
	     * character counts as a digit, so a sign or decimal point shifts the grouping.
	     */
	    public String formatCurrency(String amount)
		{
			String new_amount = amount;
			//now format the string here
			int length = amount.length();
			//format when contains 4-6 digits
			if(length>3 && length<=6)
			{
				String seperate2 = amount.substring(length-3);	
			    String seperate1 = amount.substring(0,length-3);
			    new_amount = seperate1 +","+seperate2;
			}else if(length>6) //format when contains more than 6 digits
			{
				String seperate3 = amount.substring(length-3);	
				String seperate2 = amount.substring(length-6,length-3);	
			    String seperate1 = amount.substring(0,length-6);
			    new_amount = seperate1 +","+seperate2+","+seperate3;
			    
			}
			
			return new_amount;
		}
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    
         	if (keyCode == KeyEvent.KEYCODE_BACK)  
         	  {
        	    //finish the current activity
                finish();
         	  }else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			  {
				//update the settings of the application
				db.openDataBase();
				// Records that the user touched the volume; super still handles the key so the
				// volume changes.
				db.setVolumeParameter(1);
				db.close();
			  }
		    return super.onKeyDown(keyCode, event);
		  } 
	    
	    @Override
	        protected void onStop() 
	        {
	            super.onStop();
	            //turn off the window animation
	          	Settings.System.putString(getBaseContext().getContentResolver(), Settings.System.WINDOW_ANIMATION_SCALE, "0");
	        }
	      
		  /**
		   * All callbacks are empty, so the animation runs without side effects.
		   */
		  public class ViewAnimationListener implements Animation.AnimationListener {
		  	        
		          private ViewAnimationListener() { }
		          public void onAnimationEnd(Animation animation) { }
		          public void onAnimationRepeat(Animation animation) { }
		          public void onAnimationStart(Animation animation) { }
		          
		   }
}
