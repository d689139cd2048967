/*
 * Runs the one-player login screen that comes before a trivia game mode, chosen by the "title"
 * extra. onCreate loads settings, the user list and the last default user from the local database,
 * then styles the screen. The Go button runs doLongWorking on a worker thread. It checks the name
 * and calls checkUserInLocalDatabase, which may post to the server and then calls playGame to
 * start the mode's game activity. Its result comes back in onActivityResult. userName, userExists,
 * netstatus and alert_flag are shared across these steps, and returnRes shows the matching dialog
 * on the UI thread.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TriviaFunOnePlayer extends Activity {
	DatabaseHelper db;
	SettingDatabaseObject settingParameters;
	LinearLayout contentLayout,app_background;
	GoogleAnalyticsTracker tracker;
	Resources res;
	EditText userNameEdit;
	Button goButton,homeButton;
	String title,uid;
	TextView titleView,descriptionView,infoView;
	String[] userList, lastUsers;
	RadioButton newUserRadio,existingUserRadio;
	RadioGroup userTypeGroup;
	Spinner userSpinner;
	String userName;
	/**
	 * Set once Go is pressed so that later focus changes no longer replay the mode's start sound.
	 */
	public boolean goButtonClicked=false;
	/**
	 * Starts false and changes only through the connectivity callback registered in onStart. While
	 * false, every server call is skipped and users are saved locally as unverified.
	 */
	public boolean netstatus = false;
	/**
	 * 0 until a radio button is chosen, 1 for a new name typed in the edit box, 2 for a name
	 * picked from the spinner. doLongWorking reads the spinner only when this is 2.
	 */
	int user_cat=0;
	MediaPlayer mediaPlayer;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * screenFocused is cleared when a game activity returns, so the start sound plays only before
	 * the first game. userExists and userVerified are filled by checkUserInLocalDatabase and read
	 * again by sendDataToServer.
	 */
	boolean screenFocused=true,userVerified, userExists;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        tracker = GoogleAnalyticsTracker.getInstance();
        res=getResources();
        tracker.start("UA-00000000-0", 10, this);
        tracker.trackPageView("/Android/Player_Login");
        httpclient=new DefaultHttpClient();
        httppost=new HttpPost(res.getString(R.string.server_path)+"/saveuserinfo.php");
        httppost1=new HttpPost(res.getString(R.string.server_path)+"/savedefaultuser.php");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	title= extras.getString("title");
        }
		setContentView(R.layout.triviafunoneplayer);
		// Makes the hardware volume keys adjust the music stream, which is the one the MediaPlayer
		// sounds use.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SharedPreferences prefs = getSharedPreferences("device_id.xml", MODE_PRIVATE);
		// Holds null if no id was ever stored under this key. The value is posted to the server as
		// phone_id, uid and deviceid.
		uid = prefs.getString("device_id", null);
		// Sets the system transition and window animation scales to 1 while this screen is shown.
		// onStop and onDestroy set the window scale back to 0.
		Settings.System.putString(getBaseContext().getContentResolver(),Settings.System.TRANSITION_ANIMATION_SCALE, "1");
		Settings.System.putString(getBaseContext().getContentResolver(),Settings.System.WINDOW_ANIMATION_SCALE, "1");
		db = new DatabaseHelper(this);
		settingParameters=new SettingDatabaseObject();
		db.openDataBase();
		// Replaces the empty object built just above with the stored settings. The database is
		// opened and closed around each batch of calls.
		settingParameters=db.getSettingParameters();
		userList = db.returnUserList();
		lastUsers=db.ReturnDefaultUser();
		db.close();
		app_background =(LinearLayout)findViewById(R.id.LinearLayout01);
		contentLayout =(LinearLayout)findViewById(R.id.LinearLayout02);
		titleView =(TextView)findViewById(R.id.TextView01);
		descriptionView =(TextView)findViewById(R.id.TextView02);
		infoView=(TextView)findViewById(R.id.TextView03);
		homeButton=(Button)findViewById(R.id.Button01);
		goButton=(Button)findViewById(R.id.Button02);
		userNameEdit=(EditText)findViewById(R.id.EditText01);
		userSpinner=(Spinner)findViewById(R.id.Spinner01);
		userTypeGroup=(RadioGroup)findViewById(R.id.RadioGroup01);
		newUserRadio=(RadioButton)findViewById(R.id.RadioButton01);
		existingUserRadio=(RadioButton)findViewById(R.id.RadioButton02);
		
		// The title picks the description text here, and later the start sound, the game class and
		// the analytics label.
		titleView.setText(title);
		
		if(title.equalsIgnoreCase("Trivia Fun")){
			descriptionView.setText(R.string.one_player_description);
		}
		if(title.equalsIgnoreCase("Bet Big")){
			String app_title;
			if(getResources().getString(R.string.strAppType).equals("Paid"))
				app_title=getResources().getString(R.string.application_title_paid);
			else
				app_title=getResources().getString(R.string.application_title_lite);
			descriptionView.setText("How confident are you in your "+app_title+" knowledge? Bet big or play it safe. It's up to you."); 
		}
		if(title.equalsIgnoreCase("Go Fast")){
			descriptionView.setText("In this game you gain extra points for how fast you can correctly answer 10 questions. If you take longer than 30 seconds to answer a single question, it's game over!");
		}
		if(title.equalsIgnoreCase("Go Millionaire")){
			descriptionView.setTextSize(15);
			descriptionView.setText("Ready to become a game show millionaire? You'll be asked 12 questions. Each correct answer increases your winnings. However, " +
					"one wrong answer and it's game over. Questions get harder as you go and include a 30 second time limit. "
					+"You get two \"life lines\" where you can have your choices narrowed down to two possible answers.");
		}
		// A black_font value of 1 turns all labels and buttons black; any other value turns them
		// white.
		if(settingParameters.getBlack_font()==1){
			homeButton.setTextColor(Color.BLACK);
			goButton.setTextColor(Color.BLACK);
			titleView.setTextColor(Color.BLACK);
			descriptionView.setTextColor(Color.BLACK);
			infoView.setTextColor(Color.BLACK);
			newUserRadio.setTextColor(Color.BLACK);
			existingUserRadio.setTextColor(Color.BLACK);
		}
		else{
			homeButton.setTextColor(Color.WHITE);
			goButton.setTextColor(Color.WHITE);
			titleView.setTextColor(Color.WHITE);
			descriptionView.setTextColor(Color.WHITE);
			infoView.setTextColor(Color.WHITE);
			newUserRadio.setTextColor(Color.WHITE);
			existingUserRadio.setTextColor(Color.WHITE);
		}
		// A trans value of 1 switches to the opaque drawables and also sets the heading
		// background. Otherwise only the content area and the Go button change.
		if(settingParameters.getTrans()==1){
			titleView.setBackgroundResource(R.drawable.heading_opaque);
			contentLayout.setBackgroundResource(R.drawable.help_base_opaque);
			goButton.setBackgroundResource(R.drawable.my_button_opaque);
		}
		else{
			contentLayout.setBackgroundResource(R.drawable.help_base);
			goButton.setBackgroundResource(R.drawable.my_button);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,userList);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    userSpinner.setAdapter(adapter);
	    // The spinner stays hidden until the existing-user radio button is checked.
	    userSpinner.setVisibility(View.GONE);
		homeButton.setOnClickListener(handler);
		goButton.setOnClickListener(handler);
		db.openDataBase();
		// The screen background is a bitmap supplied by the database helper, wrapped as a
		// drawable.
		Drawable bg_image = new BitmapDrawable(db.application_background(getResources()));
		app_background.setBackgroundDrawable(bg_image);
		db.close();
		
		// This listener is registered before the initial radio selection below. That way the
		// setChecked calls at the end of onCreate run it, setting user_cat and which input is
		// visible.
		userTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {        
            	if (checkedId == R.id.RadioButton01)
                {
            		userNameEdit.setText("");
            		user_cat=1;
            		userNameEdit.setVisibility(View.VISIBLE);
            		userSpinner.setVisibility(View.GONE);
                } 
            	else if (checkedId == R.id.RadioButton02)
                {
            		// With no saved users, choosing existing user shows a dialog whose Ok button
            		// switches the selection back to new user. user_cat is left unchanged in that
            		// case.
            		if(userList.length==0){
            			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunOnePlayer.this).setTitle("No User"
            					).setMessage("There is no existing user to select. Please enter a new name.").setPositiveButton("Ok", new  DialogInterface.OnClickListener() {
            	           	   public void onClick(DialogInterface dialog, int whichButton) {
            	           		newUserRadio.setChecked(true);
            	           		existingUserRadio.setChecked(false);
            	           		
            	           	   }
            	    	}).create();
            			alertDialog.show();
            		}
            		else{
            			user_cat=2;
            			userNameEdit.setVisibility(View.GONE);
            			userSpinner.setVisibility(View.VISIBLE);
            		}            		
                }
            }   
        });
		// Uses the first entry of the stored default users. A null or blank entry starts in
		// new-user mode; otherwise existing-user mode is chosen and the spinner moves to that
		// name.
		if(lastUsers[0]==null||lastUsers[0].trim().length()==0){
			newUserRadio.setChecked(true);
		}
		else{
			existingUserRadio.setChecked(true);
			int userPosition=0;
			// Matches without regard to case. If no entry matches, the spinner stays at position
			// 0.
			for(int i=0;i<userList.length;i++){
				if(userList[i].equalsIgnoreCase(lastUsers[0])){
					userPosition=i;
					break;
				}
			}
			userSpinner.setSelection(userPosition);
		}
		
	}
	/**
	 * Stops the intro sound and saves userName as the default user. It then starts the game
	 * activity for the title and app type, with request code 1. The "Lite" string resource picks
	 * the lite classes, and any other value picks the paid ones.
	 */
	public void playGame(){
		stopSound();
		db.openDataBase();
		db.setDefaultUser1(userName);
		db.close();
		Intent intent1=null;
		if(title.equalsIgnoreCase("Trivia Fun")){	
			intent1 = new Intent(this, OnePlayerGameView.class);
		   			
		}
		else if(title.equalsIgnoreCase("Bet Big")){
		   			if (getResources().getString(R.string.strAppType).equals("Lite")){
		   				intent1 = new Intent(this, BetBigOnePlayerGameView.class);
		   			}
		   			else{
		   				intent1 = new Intent(this, BetBigOnePlayerGameViewPaid.class);
		   			}
		}
		else if(title.equalsIgnoreCase("Go Fast")){
			if (getResources().getString(R.string.strAppType).equals("Lite"))
				intent1 = new Intent(this, GoFastOnePlayerGameView.class);
			else
				intent1 = new Intent(this, GoFastOnePlayerGameViewPaid.class);
		}
		else if(title.equalsIgnoreCase("Go Millionaire")){
			if (getResources().getString(R.string.strAppType).equals("Lite"))
				intent1 = new Intent(this, GoMillionaireOnePlayerGameView.class);
			else
				intent1 = new Intent(this, GoMillionaireOnePlayerGameViewPaid.class);
			
		}
		
		intent1.putExtra("user",userName);
		// The game id is the current local time to the second as 14 digits, so two games started
		// within the same second get the same id.
		DateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date=new Date();
		intent1.putExtra("gameid",dFormat.format(date));
		intent1.putExtra("title",title);
		// Reports whether the name came from the new-user path. A replay from onActivityResult
		// always sends "existing".
		if(newUserRadio.isChecked())
			intent1.putExtra("user_status","new");
		else
			intent1.putExtra("user_status","existing");

		startActivityForResult(intent1, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Cleared on any return so onWindowFocusChanged does not replay the start sound after a
    	// game.
    	screenFocused=false;
    	switch(requestCode) {
    		case (1) : {
    		    if (resultCode == Activity.RESULT_OK) {
    		    	// The game reports "Yes" to go home, "play again" to replay, or anything else
    		    	// to return here. Both "Yes" and the other values finish this screen and pass
    		    	// the choice up to the caller.
    		    	String homeValue=data.getStringExtra("Home");
    		    	if(homeValue.equalsIgnoreCase("Yes")) {
    		    		stopSound();
    		        	Intent resultIntent = new Intent();
    		        	resultIntent.putExtra("Home","Yes");
    		    	    setResult(Activity.RESULT_OK, resultIntent);
    		    	    finish();
    		    	}
    		    	else if(homeValue.equalsIgnoreCase("play again")){
    		    		// Builds the same intent as playGame with a fresh game id and requests
    		    		// code 1 again. Repeated replays keep looping through this branch.
    		    		stopSound();
    		    		Intent intent1=null;
    		    		if(title.equalsIgnoreCase("Trivia Fun")){
    		    		   intent1 = new Intent(this, OnePlayerGameView.class);
    		    		}
    		    		else if(title.equalsIgnoreCase("Bet Big")){
    		    		   if (getResources().getString(R.string.strAppType).equals("Lite"))
    		    		   	intent1 = new Intent(this, BetBigOnePlayerGameView.class);
    		    		   else
    		    			intent1 = new Intent(this, BetBigOnePlayerGameViewPaid.class);
    		    		}
    		    		else if(title.equalsIgnoreCase("Go Fast")){
    		    		   if (getResources().getString(R.string.strAppType).equals("Lite"))
    		    			intent1 = new Intent(this, GoFastOnePlayerGameView.class);
    		    		   else
    		    			intent1 = new Intent(this, GoFastOnePlayerGameViewPaid.class);
    		    		}
    		    		else if(title.equalsIgnoreCase("Go Millionaire")){
    		    		   if (getResources().getString(R.string.strAppType).equals("Lite"))
    		    		   	intent1 = new Intent(this, GoMillionaireOnePlayerGameView.class);
    		    		   else
    		    			intent1 = new Intent(this, GoMillionaireOnePlayerGameViewPaid.class);	
    		    		}
    		    		intent1.putExtra("user",userName);
    		    		DateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    		    		Date date=new Date();
    		    		intent1.putExtra("gameid",dFormat.format(date));
    		    		intent1.putExtra("title",title);
    		    		intent1.putExtra("user_status","existing");
    		    		startActivityForResult(intent1, 1);
    		    	}
    		    	else{
    		    		stopSound();
    		    		Intent resultIntent = new Intent();
    		        	resultIntent.putExtra("Home","No");
    			    	setResult(Activity.RESULT_OK, resultIntent);
    			    	finish();
    		    	}
    		    }
    		    break;
    		}
    	}
    }
	@Override
	protected void onStart(){
		super.onStart();
		 // The callback only records connectivity in netstatus. If the check throws
		 // SecurityException, the screen treats itself as offline.
		 WaitForInternetCallback callback = new WaitForInternetCallback(this) {
				@Override public void onConnectionSuccess() {
					netstatus = true;
		        }
				@Override public void onConnectionFailure() {
					netstatus = false;
		        }
			};
			try {
				WaitForInternet.setCallback(callback);
			} catch (SecurityException e) {
				netstatus = false;
			}
			// Sends the platform topic, the action name, the app type and the total game count
			// from the database as the event's category, action, label and value.
			tracker.trackEvent(res.getString(R.string.strPlatformTopic), "1Player_Start", res.getString(R.string.strAppType), db.get_app_total_games());  // category, action, label, value
	}
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
       super.onWindowFocusChanged(hasFocus);
       // Plays the start sound for the current mode only before Go is pressed and before any game
       // has returned. With sound effects off it makes sure nothing is playing.
       if(goButtonClicked==false&&screenFocused){
       if(settingParameters.getSound_effect()==1){
    		if(title.equalsIgnoreCase("Trivia Fun"))
    			playSound(R.raw.trivia_start1, false);
    		else if(title.equalsIgnoreCase("Bet Big"))
    			playSound(R.raw.betbig_start1, false);
    		else if(title.equalsIgnoreCase("Go Fast"))
    			playSound(R.raw.fast_start1, false);
    		else if(title.equalsIgnoreCase("Go Millionaire"))
    			playSound(R.raw.millionaire_start1, false);
    	}
    	else{
    		stopSound();
    	  }
       }
    }
	/**
	 * Releases any earlier player first so only one exists at a time. MediaPlayer.create returns
	 * null when the resource cannot be prepared, in which case nothing plays.
	 */
	public void playSound(int resourceId,boolean repeat){
    	if (mediaPlayer != null)
    		mediaPlayer.release();
    	mediaPlayer = MediaPlayer.create(this, resourceId);
    	if (mediaPlayer != null) {
	    	mediaPlayer.setLooping(repeat);
	    	mediaPlayer.start();    
    	}
    }
	/**
	 * Releases the player and sets the field to null, so later calls do nothing. Any exception
	 * from the player is swallowed so that stopping never interrupts navigation.
	 */
	public void stopSound(){
    	try{
    		if (mediaPlayer != null) {
    			if (mediaPlayer.isLooping()) {
    				mediaPlayer.setLooping(false);
    			}
    			if(mediaPlayer.isPlaying()){
    				mediaPlayer.stop();
    			}
    			mediaPlayer.release();
    			mediaPlayer = null;
    		}
    	}
    	catch(Exception ex){
    		
    	}
    }
	/**
	 * Posted to the UI thread via runOnUiThread. alert_flag picks the dialog: 1 offers a generated
	 * name, 2 means the server already has the name, 3 means a listed word was found, and 4 means
	 * the name is over 16 characters. It then dismisses the progress dialog.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			if(alert_flag==1){
				AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunOnePlayer.this).setTitle(userName
						).setMessage("You must enter a unique user name.\nUse the user name generated above?").setPositiveButton("Yes", new  DialogInterface.OnClickListener() {
		           	   public void onClick(DialogInterface dialog, int whichButton) {
		           		// Saying Yes accepts the generated userName and repeats the local and
		           		// server checks on a new thread, since they use the database and the
		           		// network. Saying No leaves the screen as it is for another try.
		           		new Thread() {
		           			public void run() {
		           				checkUserInLocalDatabase();
		           			}
		           		}.start();
		           	   }
		    	}).setNegativeButton("No", new  DialogInterface.OnClickListener() {
		           	   public void onClick(DialogInterface dialog, int whichButton) {
	           	   
		           	   }
		    	}).create();
				alertDialog.show();
			}
			else if(alert_flag==2){
				AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunOnePlayer.this).setTitle(userName
						).setMessage("The entered name already exists on global database. Please enter another name.").setPositiveButton("Ok", new  DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int whichButton) {
					
						   }
				}).create();
				alertDialog.show();
			}
			else if(alert_flag==3){
				AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunOnePlayer.this).setTitle(userName
						).setMessage("Login name is invalid or may be inappropriate.  Please try another name.").setPositiveButton("Ok", new  DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int whichButton) {
					
						   }
				}).create();
				alertDialog.show();
			}
			else if(alert_flag==4){
				AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunOnePlayer.this).setTitle(userName
						).setMessage("Please enter a login of 16 characters or less.").setPositiveButton("Ok", new  DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int whichButton) {
					
						   }
				}).create();
				alertDialog.show();
			}
			m_ProgressDialog.dismiss();
		}
	};
	
	OnClickListener handler = new OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {			
				// Home button: sets a "No" result so the caller does not jump home, then closes
				// this screen.
				case R.id.Button01: {
					stopSound();
					if(settingParameters.getSound_effect()==1){
						playSound(R.raw.button_newpage1, false);
	 		    	}
					Intent resultIntent = new Intent();
					resultIntent.putExtra("Home","No");
					setResult(Activity.RESULT_OK, resultIntent);
					stopSound();
					finish();
					break;
				}
				// Go button: shows an indeterminate progress dialog and runs the name checks off
				// the UI thread. The worker dismisses the dialog when doLongWorking returns, and
				// returnRes dismisses it too when it shows an alert.
				case R.id.Button02: {
					goButtonClicked=true;
					stopSound();
					m_ProgressDialog = ProgressDialog.show(TriviaFunOnePlayer.this,    
		                    "Please wait...", "Retrieving data ...", true);
					new Thread(new Runnable() {
		            public void run() {
		            	doLongWorking();
		            	m_ProgressDialog.dismiss();
		            }
		            }).start();
				    break; 
				}
			}
		}
	};
	/**
	 * Written on the worker thread just before returnRes is posted, and read by returnRes on the
	 * UI thread.
	 */
	int alert_flag;
	/**
	 * Decides the path from whether the name exists locally, whether it is verified and netstatus.
	 * A verified user may notify the server, then plays. An unverified or unknown user goes to
	 * sendDataToServer when online, which starts the game itself unless the server says the name
	 * exists. Offline, an unknown user is stored as "no" with zeroed counters and review flag 1,
	 * then plays.
	 */
	public void checkUserInLocalDatabase(){
		db.openDataBase();
		userExists=db.checkuser(userName);
		userVerified=db.isUserVerified(userName);
		db.close();
		if(userExists){
			if(userVerified){
				if(netstatus)
					sendExistingDataToServer();
				playGame();
			}
			else{
				if(netstatus)
					sendDataToServer();
				else
					playGame();
			}
		}
		else{
			if(netstatus){
				sendDataToServer();
			}
			else{
				db.openDataBase();
				db.insertUserStatus(userName,"no");
				db.updateGameCount(userName,0);
				db.updateReviewShow(userName,1);
				db.updateCompleteQuestionCount(userName,0);
				db.close();
				playGame();
			}
		}
	}
	InputStream inputStream;
	StringBuffer buffer;
	HttpClient httpclient;
	HttpPost httppost,httppost1;
	/**
	 * Posts the name, the device id and the platform, then reads the reply as text. "exist" shows
	 * alert 2 and starts no game. "save" marks the user verified, inserting a fresh record with
	 * zeroed counters if it is new. Any other reply just plays.
	 */
	public void sendDataToServer(){
		buffer = new StringBuffer();
		try  
	    {
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	        nameValuePairs.add(new BasicNameValuePair("user_id",userName));
	        nameValuePairs.add(new BasicNameValuePair("phone_id",uid));  // get phone id
	        nameValuePairs.add(new BasicNameValuePair("plateform_version","Android"));
	        // Both the client's connect timeout and the request's connect and socket timeouts are
	        // 20000 ms, so a dead server fails after about 20 seconds per phase.
	        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(TIMEOUT_MILLISEC));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 
			HttpParams params = new BasicHttpParams();
			int timeoutConnection = TIMEOUT_MILLISEC;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			int timeoutSocket = TIMEOUT_MILLISEC;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);
			httppost.setParams(params);
	        HttpResponse response = httpclient.execute(httppost);
	        inputStream = response.getEntity().getContent();
	        int contentLength = (int) response.getEntity().getContentLength(); 
	        // HttpEntity reports -1 when the length is unknown. That case is only logged, and the
	        // loop reads until end of stream either way.
	        if (contentLength < 0){
	        	Log.e("Long Data", "The HTTP response is too long.");
	        }
	        // Wrap a byte array around the content.
	        final byte[] buffer2 = new byte[256];
	        // Reads in 256-byte chunks, each decoded with the platform default charset, until read
	        // returns -1.
	        while (true){
		        final int read = inputStream.read(buffer2);
		        if (-1 == read)
		           break;
		        buffer.append(new String(buffer2, 0, read));
	        }
	        inputStream.close();
	        String responseText = buffer.toString(); 
	        buffer = null;
	        if (responseText.equalsIgnoreCase("exist")){
	        	alert_flag=2;
	        	runOnUiThread(returnRes);
	        }
	        else if(responseText.equalsIgnoreCase("save")){
	        	if(userExists){
	    			db.openDataBase();
		        	db.updateUserStatus(userName,"yes");
		        	db.close();
	        	}
	        	else{
		        	db.openDataBase();
		        	db.insertUserStatus(userName,"yes");
		        	db.updateGameCount(userName,0);
		        	db.updateReviewShow(userName,1);
		        	db.updateCompleteQuestionCount(userName,0);
		        	db.close();
	        	}
	        	playGame();
	        }
	        else{
	        	playGame();
	        }
	    } 
		catch (ClientProtocolException e)  
	    {   
			if(userExists==false){
				db.openDataBase(); 
				db.insertUserStatus(userName,"no");
				db.updateGameCount(userName,0);
				db.updateReviewShow(userName,1);
				db.updateCompleteQuestionCount(userName,0);
				db.close();
			}
			playGame();
	    }catch (IllegalStateException e2)  
	    {  
			if(userExists==false){
				db.openDataBase();
				db.insertUserStatus(userName,"no");
				db.updateGameCount(userName,0);
				db.updateReviewShow(userName,1);
				db.updateCompleteQuestionCount(userName,0);	
				db.close();
			}
			playGame();
	    }catch (IOException e2)  
	    {  
	    	if(userExists==false){
	    	db.openDataBase();
			db.insertUserStatus(userName,"no");
			db.updateGameCount(userName,0);
			db.updateReviewShow(userName,1);
			db.updateCompleteQuestionCount(userName,0);	
	    	db.close();
	    	}
	    	playGame();
	    }
		
		// Runs after every outcome above, including the "exist" case where no game starts.
		sendDefaultUserToServer();
	}
	/**
	 * Posts the device id and name to the exist_user command using a local request object instead
	 * of the shared httppost. Failures are swallowed, so checkUserInLocalDatabase calls playGame
	 * afterwards either way.
	 */
	public void sendExistingDataToServer(){
		HttpPost httppost = new HttpPost(res.getString(R.string.server_path)+"/check_deviceid.php?cmd=exist_user");
		buffer = new StringBuffer();
		try  
	    {
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	        nameValuePairs.add(new BasicNameValuePair("uid",uid));
	        nameValuePairs.add(new BasicNameValuePair("user_name",userName));
	        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(TIMEOUT_MILLISEC));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));        
			HttpParams params = new BasicHttpParams();
			int timeoutConnection = TIMEOUT_MILLISEC;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			int timeoutSocket = TIMEOUT_MILLISEC;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);
			httppost.setParams(params);
	        HttpResponse response = httpclient.execute(httppost);
	        inputStream = response.getEntity().getContent();
	        int contentLength = (int) response.getEntity().getContentLength(); 
	        if (contentLength < 0){
	        	Log.e("Long Data", "The HTTP response is too long.");
	        }
	        final byte[] buffer2 = new byte[256];
	        while (true){
		        final int read = inputStream.read(buffer2);
		        if (-1 == read)
		           break;
		        buffer.append(new String(buffer2, 0, read));
	        }
	        inputStream.close();
	        String responseText = buffer.toString(); 
	    } 
		catch (ClientProtocolException e)  
	    {   
	    }
		catch (IllegalStateException e2)  
	    {  
	    }
		catch (IOException e2)  
	    {  
	    }
		sendDefaultUserToServer();
	}
	/**
	 * Reports userName as the first player, with an empty second player, along with the device id
	 * and the product id for the paid or lite build.
	 */
	public void sendDefaultUserToServer(){
		String pid;
		if (getResources().getString(R.string.strAppType).equals("Paid")){
			pid=getResources().getString(R.string.product_id_paid);
		}
		else{
			pid=getResources().getString(R.string.product_id_lite);
		}
		
		List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(1);
        nameValuePairs1.add(new BasicNameValuePair("user1",userName));
        nameValuePairs1.add(new BasicNameValuePair("user2",""));
        nameValuePairs1.add(new BasicNameValuePair("deviceid",uid));
        nameValuePairs1.add(new BasicNameValuePair("appid",pid));
        try {
			httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs1));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
         try {
			HttpResponse response = httpclient.execute(httppost1);
			// Consuming the entity lets the shared DefaultHttpClient release the connection before
			// the next request. Errors here are only printed.
			response.getEntity().consumeContent();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        stopSound();
	    tracker.stop();
	    // Sets the window animation scale back to 0, the same as onStop.
	    Settings.System.putString(getBaseContext().getContentResolver(),Settings.System.WINDOW_ANIMATION_SCALE, "0");
    }
	/**
	 * Used for both the connection and the socket timeouts of every post in this class.
	 */
	private static final int TIMEOUT_MILLISEC = 20000;  // = 20 seconds
    /**
     * Runs on the worker thread started by the Go button. The name comes from the edit box unless
     * user_cat is 2. An empty name gets a generated one and must be confirmed through alert 1
     * before anything else runs. Names over 16 characters get alert 4. Otherwise the name goes
     * through the word filter and then the local database check.
     */
    public void doLongWorking() {
    	if(user_cat!=2)
    		userName=userNameEdit.getText().toString().trim();
    	else if(user_cat==2){
    		userName=userSpinner.getSelectedItem().toString();
    	}
    	if(userName.length()==0){
    		Random r_num = new Random();
    		boolean user_exist;
    		do{
	    		// nextInt(900000) gives 0 to 899999, so adding 100000 yields six digits. For
	    		// example, 134567 gives TriviaUser234567. The loop repeats until the local
	    		// database has no user with that name.
	    		int userId = r_num.nextInt(900000) + 100000; // creates a random user id between 100,000 and 999,999
	    		userName= "TriviaUser"+userId;
	    		db.openDataBase();
	    		user_exist=db.checkuser(userName);
	    		db.close();
    		}
    		while(user_exist==true);
    		alert_flag=1;
    	    runOnUiThread(returnRes);
    	    
        }
	    else if(userName.length()>16){
	    	alert_flag=4;
    	    runOnUiThread (returnRes);
    	}
    	else{
    		boolean offensive=false;	
    		String[] badWords=res.getStringArray(R.array.offensiveWords);
	    	for(int i=0;i<badWords.length;i++){
	    		// Each listed word is placed unescaped into a case-insensitive regex that matches
	    		// anywhere in the name. For example, a word "bad" flags "XBadY". Any regex symbols
	    		// in the list act as patterns.
	    		if(userName.matches("(?i).*"+badWords[i]+".*"))
	    			offensive=true;
	    	} 
    		if(offensive){
    			alert_flag=3;
        	    runOnUiThread (returnRes);
           	}
    		else
    			checkUserInLocalDatabase();
    	}
    	
    }         
	@Override
	protected void onStop(){
		super.onStop();
		stopSound();
		Settings.System.putString(getBaseContext().getContentResolver(),Settings.System.WINDOW_ANIMATION_SCALE, "0");
	}  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}		
		else if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN||keyCode==KeyEvent.KEYCODE_VOLUME_UP){
			// Volume keys record a flag in the database, then the default handling still adjusts
			// the music stream.
			db.openDataBase();
			db.setVolumeParameter(1);
			db.close();
		}
		return super.onKeyDown(keyCode, event);
	}
}
