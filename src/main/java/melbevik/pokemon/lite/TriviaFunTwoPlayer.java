/*
 * Runs the login screen for a two-player game. Each player either types a new name or picks a
 * stored one, and Go checks both names on a background thread before the game activity starts.
 * doLongWorking fills in blank names with generated ones and rejects names that are equal, too
 * long or offensive. It then hands over to checkUserInLocalDatabase, which either starts the game
 * offline or asks the server through sendDataToServer. Each outcome either reaches playGame or
 * sets alert_flag and posts returnRes to the UI thread, which shows the matching dialog. Shared
 * fields carry the names, the local lookup results and the net status between these steps.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

/**
 * The launching activity gets RESULT_OK with a "Home" extra of "Yes" or "No" when this screen ends
 * through the home button or a finished game. The back key finishes without setResult, which
 * Android reports to the caller as RESULT_CANCELED.
 */
public class TriviaFunTwoPlayer extends Activity 
{
	/**
	 * Filled by checkUserInLocalDatabase from the local database. sendDataToServer reads them to
	 * choose, for each player, between updating an existing record and inserting a new one.
	 */
	boolean userExist1, userExist2, userStatus1, userStatus2;
	String title, userName1, userName2,uid;
	/**
	 * Selects which dialog returnRes shows, and is written on the worker thread just before
	 * runOnUiThread(returnRes). 1 to 3 offer generated names, 4 means equal names, 5 to 7 names
	 * held on the server, 8 to 10 names over 16 characters, and 11 to 13 offensive names. Within
	 * each group of three the values mean both players, player 1 and player 2 in that order.
	 */
	int alert_flag;
	LinearLayout appBackground, helpLayout;
	TextView titleText, descriptionText, subtitleText, hintText;
	EditText player1NameEdit, player2NameEdit;
	Spinner player1Spinner, player2Spinner;
	RadioButton player1NewRadio, player1ExistingRadio, player2NewRadio, player2ExistingRadio;
	RadioGroup player1Group, player2Group;
	Button homeButton, goButton;
	MediaPlayer mediaPlayer;
	DatabaseHelper database;
	SettingDatabaseObject settings;
	String[] userList;
	String[] lastUsers;
	/**
	 * Set by Go and never reset in this class, so once Go is pressed onWindowFocusChanged stops
	 * replaying the start sound.
	 */
	public boolean goButtonClicked = false;
	/**
	 * Stays false until the WaitForInternet callback reports success. A Go pressed before that
	 * takes the offline branch in checkUserInLocalDatabase whenever a player is missing or
	 * unverified.
	 */
	public boolean netstatus = false;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Each is 0 until a radio is checked, 1 for a typed name and 2 for a spinner choice.
	 * doLongWorking reads the spinner only for 2 and reads the edit text for any other value,
	 * including 0.
	 */
	int user_cat1 = 0, user_cat2 = 0;
	GoogleAnalyticsTracker tracker;
	Resources resources;
	/**
	 * Cleared when any started activity returns, so coming back to this screen does not replay the
	 * start sound.
	 */
	boolean screenFocused = true;
    InputStream inputStream;	
	StringBuffer buffer;
	/**
	 * Both are built once in onCreate and reused, and each request replaces the entity before
	 * executing. httppost goes to saveusertwo_android.php and httppost1 to savedefaultuser.php,
	 * both through the one shared httpclient.
	 */
	HttpPost httppost, httppost1;
	HttpClient httpclient;	

// The Yes of dialogs 1 to 3 runs the checks with the generated names on its own thread, as Go does.
private Runnable checkGeneratedNames = new Runnable()
{
	public void run() {
		checkUserInLocalDatabase();
	}
};

/**
 * Must run on the UI thread, and every caller posts it with runOnUiThread. It shows one dialog for
 * the current alert_flag, then dismisses the progress dialog, so a rejected Go ends with the
 * spinner gone and the form left open for editing.
 */
private Runnable returnRes = new Runnable() 
{
 	public void run() {
 		if(alert_flag == 1)
 		{
 			// The title lists both generated names, one per line, so the players can see what Yes
 			// would use.
 			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
 			.setTitle(userName1+"\n"+userName2)
 			.setMessage("You must enter a unique user name.\nUse the user name generated above?")
 			.setPositiveButton("Yes", new DialogInterface.OnClickListener()
 			{ 
 				// Accepting the generated name repeats the local and server checks with the names
 				// already stored in userName1 and userName2, on a new thread as after Go, and does
 				// not validate them again.
 				public void onClick(DialogInterface dialog, int whichButton) 
 				{ 
 					database.close();
 					new Thread(checkGeneratedNames).start();
 				} 
 			}) 
 	
 			.setNegativeButton("No", new DialogInterface.OnClickListener()
 			{ 
 				public void onClick(DialogInterface dialog, int whichButton) 
 				{
 					database.close();
 				}
 			}).create();
 			alertDialog.show();
 		}
 		else if(alert_flag == 2)
 		{	    	
 			// Here only player 1's name was generated. doLongWorking reached this branch before
 			// checking player 2's typed name for equality, length or offensive words, so Yes sends
 			// that typed name on unchecked.
 			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
 			.setTitle(userName1)
 			.setMessage("You must enter a unique user name.\nUse the user name generated above?")
 			.setPositiveButton("Yes", new DialogInterface.OnClickListener()
 			{ 
 				public void onClick(DialogInterface dialog, int whichButton) 
 				{ 
 					database.close();
 	    			new Thread(checkGeneratedNames).start();
 				} 
 			}) 
 			.setNegativeButton("No", new DialogInterface.OnClickListener()
 			{ 
 				public void onClick(DialogInterface dialog, int whichButton) 
 				{
 	    			database.close();
 				}
 			}).create();
 			alertDialog.show();
 		}
 		else if(alert_flag == 3)
 		{	    	
 			// Mirror of flag 2 for player 2. Player 1's typed name likewise goes on to the local
 			// and server checks unchecked if Yes is chosen.
 			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
 			.setTitle(userName2)
 			.setMessage("You must enter a unique user name.\nUse the user name generated above?")
 			.setPositiveButton("Yes", new DialogInterface.OnClickListener()
 			{ 
 				public void onClick(DialogInterface dialog, int whichButton) 
 				{ 
 					database.close();
 	    			new Thread(checkGeneratedNames).start();
 				}
 			}) 
 	
 			.setNegativeButton("No", new DialogInterface.OnClickListener()
 			{ 
 				public void onClick(DialogInterface dialog, int whichButton) 
 				{
 					database.close();
 				}
 			}).create();
 			alertDialog.show();
 		}
 		else if(alert_flag == 4)
 		{	    	
 			// Equality is tested ignoring case in doLongWorking, so "Ash" against "ash" also lands
 			// here.
 			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
 			.setTitle("")
 			.setMessage("Player 2 must be different than Player 1.")
 			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
 						public void onClick(DialogInterface dialog, int whichButton) {} 
 			}).create();
 			alertDialog.show(); 
 		}	
 		
 	 	// Starts a new if rather than continuing the else-if chain. alert_flag holds one value, so
 	 	// at most one dialog from either chain is shown.
 	 	if(alert_flag == 5)
 		{	    	
 			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
 			.setTitle("Player 1 & Player 2")
 			.setMessage("Both entered names already exist on global database. Please enter different names.")
 			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
 						public void onClick(DialogInterface dialog, int whichButton) {} 
 			}).create();
 			alertDialog.show(); 
 		}
 		else if(alert_flag == 6)
 		{	    	
 			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
 			.setTitle("Player 1")
 			.setMessage("The entered name for player 1 already exists on global database. Please enter different name.")
 			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
 						public void onClick(DialogInterface dialog, int whichButton) {} 
 			}).create();
 			alertDialog.show(); 
 		}
 		else if(alert_flag == 7)
 		{	    	
 			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
 			.setTitle("Player 2")
 			.setMessage("The entered name for player 2 already exists on global database. Please enter different name.")
 			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
 						public void onClick(DialogInterface dialog, int whichButton) {} 
 			}).create();
 			alertDialog.show(); 
 		}
 		else if(alert_flag == 8)
 		{
 			// Each length dialog is raised after trim, so a name counts only its inner characters.
 			// A 17-character name triggers the dialog and a 16-character one passes.
 			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
 			.setTitle(userName1+" & "+userName2)
 			.setMessage("Please enter a login of 16 characters or less.")
 			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
 						public void onClick(DialogInterface dialog, int whichButton) {} 
 			}).create();
 			alertDialog.show(); 	
 		}
 		else if(alert_flag == 9)
 		{
 			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
 			.setTitle(userName1)
 			.setMessage("Please enter a login of 16 characters or less.")
 			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
 						public void onClick(DialogInterface dialog, int whichButton) {} 
 			}).create();
 			alertDialog.show(); 	
 		}
 		else if(alert_flag == 10)
 		{
 			AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
 			.setTitle(userName2)
 			.setMessage("Please enter a login of 16 characters or less.")
 			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
 						public void onClick(DialogInterface dialog, int whichButton) {} 
 			}).create();
 			alertDialog.show(); 	
 		}
 		else if(alert_flag==11)
        {
	    	AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
    		.setTitle(userName1+" & "+userName2)
    		.setMessage("Login name is invalid or may be inappropriate.  Please try another name.")
    		.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
	    		public void onClick(DialogInterface dialog, int whichButton) {} 
	      	}).create();
    		alertDialog.show();
        }
       	else if(alert_flag==12)
        {
	    	AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
    		.setTitle(userName1)
    		.setMessage("Login name is invalid or may be inappropriate.  Please try another name.")
    		.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
	    		public void onClick(DialogInterface dialog, int whichButton) {} 
    		}).create();
    		alertDialog.show();
        }
       	else if(alert_flag==13)
        {
	    	AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
    		.setTitle(userName2)
    		.setMessage("Login name is invalid or may be inappropriate.  Please try another name.")
    		.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
	    		public void onClick(DialogInterface dialog, int whichButton) {} 
    		}).create();
    		alertDialog.show();
        }
	 	
 		// Runs after whichever dialog was shown. For a value outside 1 to 13 it only dismisses the
 		// progress dialog.
 		m_ProgressDialog.dismiss();
 	}
};

/**
 * Shared by the home and Go buttons, which are told apart by view id.
 */
View.OnClickListener handler = new View.OnClickListener()
{
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.Button01 : 
				stopSound();
				if(settings.getSound_effect()==1)
					playSound(R.raw.button_newpage1,false);

				// Reports RESULT_OK with Home set to No, the same answer onActivityResult gives
				// for an unknown reply from a game.
				Intent resultIntent = new Intent();
				resultIntent.putExtra( "Home", "No" );
				setResult(RESULT_OK, resultIntent);
				stopSound();
				finish();
				break;
				
			case R.id.Button02 : 
				stopSound();
				// Set before the progress dialog appears. Showing the dialog changes window focus,
				// and onWindowFocusChanged would otherwise replay the start sound.
				goButtonClicked = true;
				m_ProgressDialog = ProgressDialog.show(TriviaFunTwoPlayer.this, "Please wait...", "Retrieving data ...", true);
				
				// Checking the names, database access and the HTTP posts run off the UI thread.
				// Anything that shows a dialog goes back through runOnUiThread(returnRes).
				new Thread(new Runnable() {
					public void run() {
						doLongWorking();
						// Runs once doLongWorking returns, which also covers paths that started
						// the game or showed no alert.
						m_ProgressDialog.dismiss();
					}
				}).start();
				break;
			}
		}
	};
	
@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);

	// The tracker started here is stopped in onDestroy, and onStart records an event through it.
	tracker = GoogleAnalyticsTracker.getInstance();
	resources = getResources();
	tracker.start("UA-00000000-0", 10, this);
  	tracker.trackPageView("/Android/Player_Login");
  	
	// The title extra picks the description, the start sound and the game activity. It must be
	// present, because it is dereferenced with equalsIgnoreCase below.
	Bundle extras = getIntent().getExtras();
	if(extras !=null)
		title = extras.getString("title");
		
	setContentView(R.layout.triviafuntwoplayer);

   	httpclient = new DefaultHttpClient();
    httppost = new HttpPost(resources.getString(R.string.server_path)+"/saveusertwo_android.php"); 
    httppost1 = new HttpPost(resources.getString(R.string.server_path)+"/savedefaultuser.php"); 

	setVolumeControlStream(AudioManager.STREAM_MUSIC);
	// uid may be null if no device_id was saved before. It is sent to the server as it stands.
	SharedPreferences prefs = getSharedPreferences("device_id.xml", MODE_PRIVATE);
	uid = prefs.getString("device_id", null);
	// Sets both system animation scales to 1 while this screen is in use. onStop and onDestroy set
	// only the window scale back to 0, so the transition scale stays at 1.
	android.provider.Settings.System.putString(getBaseContext().getContentResolver(),android.provider.Settings.System.TRANSITION_ANIMATION_SCALE,"1");
	android.provider.Settings.System.putString(getBaseContext().getContentResolver(),android.provider.Settings.System.WINDOW_ANIMATION_SCALE,"1");

	// Each group of database calls in onCreate is wrapped in openDataBase and close.
	database = new DatabaseHelper(this);
	settings = new SettingDatabaseObject();
	database.openDataBase();
	settings = database.getSettingParameters();

	userList = database.returnUserList();
	// A local array, separate from the lastUsers field. Index 0 holds player 1's last name and
	// index 1 player 2's, and both are read at the end of onCreate.
	String[] lastUsers = database.ReturnDefaultUser();
	
	database.close();
	
	// One adapter over the stored names feeds both spinners, so both players choose from the same
	// list.
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, userList);

	titleText = (TextView) findViewById(R.id.TextView01);
	descriptionText = (TextView) findViewById(R.id.TextView02);
	subtitleText = (TextView) findViewById(R.id.TextView03);
	hintText = (TextView) findViewById(R.id.TextView04);
	
	homeButton = (Button) findViewById(R.id.Button01);
	goButton = (Button) findViewById(R.id.Button02);
	
	appBackground = (LinearLayout) findViewById(R.id.LinearLayout01);
	helpLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
		
	player1NameEdit = (EditText) findViewById(R.id.EditText01);
	player1Spinner = (Spinner) findViewById(R.id.Spinner01);
	player2NameEdit = (EditText) findViewById(R.id.EditText02);
	player2Spinner = (Spinner) findViewById(R.id.Spinner02);
	
	player1Group = (RadioGroup) findViewById(R.id.RadioGroup01);
	player1NewRadio = (RadioButton) findViewById(R.id.RadioButton01);
	player1ExistingRadio = (RadioButton) findViewById(R.id.RadioButton02);
	
	player2Group = (RadioGroup) findViewById(R.id.RadioGroup02);
	player2NewRadio = (RadioButton) findViewById(R.id.RadioButton03);
	player2ExistingRadio = (RadioButton) findViewById(R.id.RadioButton04);
	
	player1Spinner.setAdapter(adapter);	
	player2Spinner.setAdapter(adapter);
	
	titleText.setText(title);

	// Titles are compared ignoring case. A title outside these four leaves whatever description
	// the layout defines.
	if(title.equalsIgnoreCase("Trivia Fun"))
	{	
		descriptionText.setText(R.string.two_player_description);
	}
	else if(title.equalsIgnoreCase("Bet Big"))
	{
		String app_title;
		// strAppType "Paid" picks the paid title, and any other value picks the lite one.
		if(resources.getString(R.string.strAppType).equals("Paid"))
			app_title = resources.getString(R.string.application_title_paid);
		else
			app_title = resources.getString(R.string.application_title_lite);
		
		descriptionText.setText("How confident are you in your "+app_title+" knowledge? Bet big or play it safe. It's up to you."+"The player or team with the most cash wins!");

	}
	else if(title.equalsIgnoreCase("Go Fast"))
		descriptionText.setText("In this game you gain extra points for how fast you can correctly answer 10 questions. If you take longer than 30 seconds to answer a single question, it's game over!");
	else if(title.equalsIgnoreCase("Go Millionaire"))
		descriptionText.setText("You'll be asked 12 questions. Each correct answer increases your winnings. However, one wrong answer and it's game over. Questions get harder as you go and include a 30 second time limit. You get two \"life lines\" where you can have your choices narrowed down to two possible answers.");
	
	// Only a value of 1 gives black text, and any other value gives white.
	if(settings.getBlack_font()==1)
	{
		titleText.setTextColor(Color.BLACK);
		descriptionText.setTextColor(Color.BLACK);
		subtitleText.setTextColor(Color.BLACK);
		hintText.setTextColor(Color.BLACK);
		
		homeButton.setTextColor(Color.BLACK);
		goButton.setTextColor(Color.BLACK);
		
		player1NewRadio.setTextColor(Color.BLACK);
		player1ExistingRadio.setTextColor(Color.BLACK);
		player2NewRadio.setTextColor(Color.BLACK);
		player2ExistingRadio.setTextColor(Color.BLACK);
	}
	else
	{
		titleText.setTextColor(Color.WHITE);
		descriptionText.setTextColor(Color.WHITE);
		subtitleText.setTextColor(Color.WHITE);
		hintText.setTextColor(Color.WHITE);

		homeButton.setTextColor(Color.WHITE);
		goButton.setTextColor(Color.WHITE);

		player1NewRadio.setTextColor(Color.WHITE);
		player1ExistingRadio.setTextColor(Color.WHITE);
		player2NewRadio.setTextColor(Color.WHITE);
		player2ExistingRadio.setTextColor(Color.WHITE);
	}
	
	// Only trans value 1 uses the opaque drawables. Otherwise titleText keeps the background from
	// the layout.
	if(settings.getTrans()==1)
	{
		titleText.setBackgroundResource(R.drawable.heading_opaque);
		helpLayout.setBackgroundResource(R.drawable.help_base_opaque);

		goButton.setBackgroundResource(R.drawable.my_button_opaque);
	}
	else
	{
		helpLayout.setBackgroundResource(R.drawable.help_base);
		goButton.setBackgroundResource(R.drawable.my_button);	
	}
	
	// Checking New clears the edit text and shows it in place of the spinner. Checking Existing
	// with no stored users opens a dialog whose Ok checks New again. That runs this listener a
	// second time and sets user_cat1 to 1.
	player1Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) 
		{
			if (checkedId == R.id.RadioButton01) 
			{
				player1NameEdit.setText("");

				user_cat1 = 1;
				player1NameEdit.setVisibility(View.VISIBLE);
				player1Spinner.setVisibility(View.GONE);
			}
			else if (checkedId == R.id.RadioButton02) 
			{
				if(userList.length==0)
				{
					AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
	    			.setTitle("No User")
	    			.setMessage("There is no existing user to select. Please enter a new name.")
	    			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
    					public void onClick(DialogInterface dialog, int whichButton){ 
    						player1NewRadio.setChecked(true);
    						player1ExistingRadio.setChecked(false);
    					} 
	            	}).create();
	    			alertDialog.show();					
				}
				else
				{
					user_cat1 = 2;
					player1NameEdit.setVisibility(View.GONE);
					player1Spinner.setVisibility(View.VISIBLE);
				}
			}	
		}
	});
	
	// Same behaviour for player 2, writing user_cat2 and using the second edit text and spinner.
	player2Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (checkedId == R.id.RadioButton03) 
			{
				player2NameEdit.setText("");

				user_cat2 = 1;
				player2NameEdit.setVisibility(View.VISIBLE);
				player2Spinner.setVisibility(View.GONE);
			} 
			else if (checkedId == R.id.RadioButton04) 
			{
				if(userList.length==0)
				{
					AlertDialog alertDialog = new AlertDialog.Builder(TriviaFunTwoPlayer.this) 
	    			.setTitle("No User")
	    			.setMessage("There is no existing user to select. Please enter a new name.")
	    			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ 
    					public void onClick(DialogInterface dialog, int whichButton){ 
    						player2NewRadio.setChecked(true);
    						player2ExistingRadio.setChecked(false);
    					} 
	            	}).create();
	    			alertDialog.show();					
				}
				else
				{
					user_cat2 = 2;
					player2NameEdit.setVisibility(View.GONE);
					player2Spinner.setVisibility(View.VISIBLE);
				}
			}	
		}
	});
	
	homeButton.setOnClickListener(handler);
	goButton.setOnClickListener(handler);
	
	database.openDataBase();
	// The background bitmap comes from the database, so it is fetched inside its own open and
	// close pair.
	Drawable asset = new BitmapDrawable(database.application_background(getResources()));
	appBackground.setBackgroundDrawable(asset);
	database.close();

	// These setChecked calls come after the listeners are registered, so they fire them. That sets
	// user_cat1, user_cat2 and the visibility of each edit text and spinner. Matching ignores
	// case, so a stored "ash" selects a list entry "Ash", and a name no longer in userList leaves
	// the spinner at position 0.
	if (lastUsers[0] == null || lastUsers[0].trim().length() == 0)
	{
		player1NewRadio.setChecked(true);

	}
	else
	{
		player1ExistingRadio.setChecked(true);
		int userPosition = 0;
		
		for (int i = 0; i < userList.length; i++) {
			if(userList[i].equalsIgnoreCase(lastUsers[0])) {
				userPosition = i;
				break;
			}
		}
		player1Spinner.setSelection(userPosition);
	}
	
    // Player 2 follows the same rules using lastUsers[1].
    if (lastUsers[1] == null || lastUsers[1].trim().length() == 0)
	{
		player2NewRadio.setChecked(true);
	}
	else
	{
		player2ExistingRadio.setChecked(true);
		int userPosition = 0;
		for (int i = 0; i < userList.length; i++) {
			if(userList[i].equalsIgnoreCase(lastUsers[1])) {
				userPosition = i;
				break;
			}
		}
		player2Spinner.setSelection(userPosition);
	}    
	
}

/**
 * hasFocus is not checked, so gaining and losing focus both replay the title's start sound while
 * sound effects are on. This lasts until Go is pressed or a started activity returns. With sound
 * effects off, any playing sound is stopped instead.
 */
@Override
public void onWindowFocusChanged(boolean hasFocus)
{
	super.onWindowFocusChanged(hasFocus);
	
	if(goButtonClicked || screenFocused==false)
	{}
	else
	{
		if(settings.getSound_effect()==1)
		{
			if(title.equalsIgnoreCase("Trivia Fun"))
				playSound(R.raw.trivia_start1, false);
			else if(title.equalsIgnoreCase("Bet Big"))
				playSound(R.raw.betbig_start1, false);
			else if(title.equalsIgnoreCase("Go Fast"))
				playSound(R.raw.fast_start1, false);
			else if(title.equalsIgnoreCase("Go Millionaire"))
				playSound(R.raw.millionaire_start1, false);
		}
		else
        {
            stopSound();
        }
	}

}

/**
 * Only request code 1 is handled, which covers the game started by playGame or by a replay here.
 * data is read only for RESULT_OK.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) 
{
	super.onActivityResult(requestCode, resultCode, data);
	
	Intent intent = null;
	String homeValue;
	// Cleared for every returning activity, so onWindowFocusChanged stays silent from then on.
	screenFocused = false;

	switch (requestCode) 
	{
		case 1:
			if (resultCode == RESULT_OK) 
			{
				homeValue = data.getStringExtra("Home");
				
				// Home Yes is passed on to this screen's own caller, so each screen in the chain
				// can return to the home screen in turn.
				if(homeValue.equalsIgnoreCase("Yes"))
				{
					stopSound();
					Intent resultIntent = new Intent();
					resultIntent.putExtra( "Home", "Yes" );
					setResult(RESULT_OK, resultIntent);
					finish();
				}
				else if(homeValue.equalsIgnoreCase("play again"))
				{
					stopSound();
					
					if(title.equalsIgnoreCase("Trivia Fun"))
						intent = new Intent(this,TwoPlayerGameView.class);
					
					else if(title.equalsIgnoreCase("Bet Big"))
					{
						if(getResources().getString(R.string.strAppType).equals("Lite"))
						{
							intent = new Intent(this,BetBigTwoPlayerGameView.class);
						}
						else
						{
							intent = new Intent(this,BetBigTwoPlayerGameViewPaid.class);
						}
					}

					else if(title.equalsIgnoreCase("Go Fast"))
					{
						if(getResources().getString(R.string.strAppType).equals("Lite"))
						{
							intent = new Intent(this,GoFastTwoPlayerGameView.class);
						}
						else
						{
							intent = new Intent(this,GoFastTwoPlayerGameViewPaid.class);
						}
					}
					
					else if(title.equalsIgnoreCase("Go Millionaire"))
					{
						if(getResources().getString(R.string.strAppType).equals("Lite"))
						{
							intent = new Intent(this,GoMillionaireTwoPlayerGameView.class);
						}
						else
						{
					    	intent = new Intent(this,GoMillionaireTwoPlayerGameViewPaid.class);
						}
					}

					intent.putExtra("user1", userName1);
					intent.putExtra("user2", userName2);
					
					// A fresh timestamp gives the replay its own gameid, in the same format
					// playGame uses.
					DateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date();
					String dateformat = dFormat.format(date);
					intent.putExtra("gameid", dateformat);
	
					intent.putExtra("title", title);
					intent.putExtra("user_status1", "existing");
					intent.putExtra("user_status2", "existing");
					startActivityForResult(intent, 1);
					
				}
				else
				{
					stopSound();
					Intent resultIntent = new Intent();
					resultIntent.putExtra( "Home", "No" );
					setResult(RESULT_OK, resultIntent);
					finish();
				}				
			}
			break;
		}
	}

@Override
protected void onStart()
{
	super.onStart();
	
	// The callback only writes netstatus. checkUserInLocalDatabase reads it later on the Go worker
	// thread.
	WaitForInternetCallback callback = new WaitForInternetCallback(this){
		public void onConnectionSuccess(){
			netstatus = true;
		}
		public void onConnectionFailure() {
			netstatus = false;
		}
	};
	
	// If registering the callback throws a SecurityException, the screen treats the device as
	// offline.
	try{
		WaitForInternet.setCallback(callback);
	}catch(SecurityException e){
		netstatus = false;
	}
	
	tracker.trackEvent(resources.getString(R.string.strPlatformTopic), "2Player_Start", resources.getString(R.string.strAppType), database.get_app_total_games());
}

public void playSound(int songResId, boolean isLooping)
{
    // The previous player is released before it is replaced. MediaPlayer.create returns null
    // when the resource cannot be prepared. The null check then skips playback.
    if(mediaPlayer != null)
    	mediaPlayer.release();
    mediaPlayer = MediaPlayer.create(this, songResId);

    if(mediaPlayer != null)
    {
    	mediaPlayer.setLooping(isLooping);
    	mediaPlayer.start();
    }
}

//STOP SOUND ONLY WITH OBJECT IS NOT NULL AND PLAYING; RELEASE IT EITHER WAY
public void stopSound() 
{
	// Every exception is swallowed, so callers never see a failure here. One thrown before release
	// leaves mediaPlayer holding its old reference.
	try 
	{
		if(mediaPlayer!=null)
		{
			if(mediaPlayer.isLooping())
			{
				mediaPlayer.setLooping(false);
			}
				
			if (mediaPlayer.isPlaying()) 
			{
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}			
	}
	catch(Exception e)
	{
	
	}
}

/**
 * Starts the game activity chosen by title and app type with request code 1. The result comes back
 * to onActivityResult.
 */
public void playGame()
{
	stopSound();

	// Only games started through this method store the default users. A replay from
	// onActivityResult does not.
	database.openDataBase();
	database.setDefaultUser1(userName1);
	database.setDefaultUser2(userName2);
	database.close();
	
	Intent intent = null;

	// The title must be one of the four game names, because intent is used without a null check
	// after this chain. strAppType "Lite" selects the lite classes and any other value the paid
	// ones, except Trivia Fun, which has a single class.
	if(title.equalsIgnoreCase("Trivia Fun"))
		intent = new Intent(this,TwoPlayerGameView.class);
	
	else if(title.equalsIgnoreCase("Bet Big"))
	{
		if(getResources().getString(R.string.strAppType).equals("Lite"))
		{
			intent = new Intent(this,BetBigTwoPlayerGameView.class);
		}
		else
		{
			intent = new Intent(this,BetBigTwoPlayerGameViewPaid.class);
		}
	}

	else if(title.equalsIgnoreCase("Go Fast"))
	{
		if(getResources().getString(R.string.strAppType).equals("Lite"))
		{
			intent = new Intent(this,GoFastTwoPlayerGameView.class);
		}
		else
		{
			intent = new Intent(this,GoFastTwoPlayerGameViewPaid.class);
		}
	}
	
	else if(title.equalsIgnoreCase("Go Millionaire"))
	{
		if(getResources().getString(R.string.strAppType).equals("Lite"))
		{
			intent = new Intent(this,GoMillionaireTwoPlayerGameView.class);
		}
		else
		{
	    	intent = new Intent(this,GoMillionaireTwoPlayerGameViewPaid.class);
		}
	}

	intent.putExtra("user1", userName1);
	intent.putExtra("user2", userName2);
	
	// The pattern gives 14 digits, year to second, so two games started within the same second get
	// the same gameid.
	DateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	Date date = new Date();
	String dateformat = dFormat.format(date);
	intent.putExtra("gameid", dateformat);
	
	intent.putExtra("title", title);
	
	// A player counts as new only when the New radio is checked, whatever the server replied.
	if(player1NewRadio.isChecked())
		intent.putExtra("user_status1", "new");
	else
		intent.putExtra("user_status1", "existing");

	if(player2NewRadio.isChecked())
		intent.putExtra("user_status2", "new");
	else
		intent.putExtra("user_status2", "existing");

	startActivityForResult(intent, 1);
}

/**
 * Reads existence and verification for both names. It goes to the server unless a player is
 * missing or unverified while netstatus is false; then the game starts at once and no local record
 * is added. Two verified stored players always go to the server, even offline. There a failed
 * request falls into a catch block and the game still starts.
 */
public void checkUserInLocalDatabase()
{
	database.openDataBase();
	userExist1 = database.checkuser(userName1);
	userExist2 = database.checkuser(userName2);
	userStatus1 = database.isUserVerified(userName1);
	userStatus2 = database.isUserVerified(userName2);
	database.close();

	if(userExist1 == true && userExist2 == true && userStatus1 == true && userStatus2 == true)
		sendDataToServer();
	else
	{
		if(netstatus == false)
			playGame();
		else
			sendDataToServer();
	}
}

public void sendDataToServer() 
{		
	// Posts both names with the device id and reads the whole reply into buffer, 256 bytes at a
	// time. Each chunk is decoded as a separate String with the platform charset.
	buffer = new StringBuffer();

	try 
	{
		  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		  nameValuePairs.add(new BasicNameValuePair("user_id1", userName1));
		  nameValuePairs.add(new BasicNameValuePair("user_id2", userName2));
		  nameValuePairs.add(new BasicNameValuePair("phone_id", uid));
		  nameValuePairs.add(new BasicNameValuePair("plateform_version", "Android"));
  
		  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));		
          // The post runs synchronously on the calling worker thread through the shared
          // httpclient.
          HttpResponse response = httpclient.execute(httppost);
          inputStream = response.getEntity().getContent();

           // A negative length means the reply carries no length. That is only logged, and reading
           // continues until the stream ends.
           int contentLength = (int) response.getEntity().getContentLength();
           if (contentLength < 0) 
           {
               Log.e("Long Data", "The HTTP response is too long.");
           }

           byte[] data = new byte[256];
           while (true) {
               int len = inputStream.read(data);
               if (-1 == len) 
               {
            	   break;
               }
               buffer.append(new String(data, 0, len));
           }
            
           inputStream.close(); 
           
           String line = buffer.toString();
           // temp[0] always exists, because split returns at least one element even for an empty
           // reply.
           String[] temp = line.split(",");

			buffer = null;

			// For "save", each player already stored is marked verified with "yes", each missing
			// player is inserted with "yes" and zeroed counters, and then the game starts.
			// "donotsave" starts the game without touching local records.
			if(temp[0].equalsIgnoreCase("save"))
			{
				if(userExist1==true)
				{
					database.openDataBase();
					database.updateUserStatus(userName1, "yes");
					database.close();
				}
				else
				{
					//USER'S DETAILS WILL BE INSERTED INTO LOCAL DATABASE ONLY IF RECORD ARE ABSENT (INSERT RECORD FIRST TIME)
					database.openDataBase();
					database.insertUserStatus(userName1, "yes");
					database.updateGameCount(userName1, 0);
					database.updateReviewShow(userName1, 1);
					database.updateCompleteQuestionCount(userName1,0);
					database.close();
				}	
				
				if(userExist2==true)
				{
					database.openDataBase();
					database.updateUserStatus(userName2, "yes");
					database.close();
				}
				else
				{
					//USER'S DETAILS WILL BE INSERTED INTO LOCAL DATABASE ONLY IF RECORD ARE ABSENT (INSERT RECORD FIRST TIME)
					database.openDataBase();
					database.insertUserStatus(userName2, "yes");
					database.updateGameCount(userName2, 0);
					database.updateReviewShow(userName2, 1);
					database.updateCompleteQuestionCount(userName2,0);
					database.close();					
				}	
				
				playGame();
			}
			else if(temp[0].equalsIgnoreCase("donotsave"))
				playGame();
			else
			{
				// Any other reply is handled only when it has exactly three fields. The first two
				// are per-player codes: 1 when another phone holds the name, 2 when it is free.
				// A held name typed as a new name gets its alert, and the game does not start.
				if(temp.length==3)
				{
					// When both names are held, the pair still plays if neither edit text is
					// visible, which means both players came from the spinners. No local record is
					// written in that case. Edit-text visibility stands in for the New radio
					// throughout these branches.
					if(temp[0].equalsIgnoreCase("1") && temp[1].equalsIgnoreCase("1"))
					{
						if(player1NameEdit.getVisibility()==View.VISIBLE || player2NameEdit.getVisibility()==View.VISIBLE)
						{
							    alert_flag = 5;
								runOnUiThread(returnRes);
						}
						else
							playGame();
					}
					
					// Player 1 held and player 2 free: the game is accepted only when player 1
					// came from the spinner, and then both players are saved locally as verified.
					// For a reply such as "1,2,0" the third field is ignored.
					if(temp[0].equalsIgnoreCase("1") && temp[1].equalsIgnoreCase("2"))
					{	
						if(player1NameEdit.getVisibility()!=View.VISIBLE)
						{
							if(userExist1==true)
							{
								database.openDataBase();
								database.updateUserStatus(userName1, "yes");
								database.close();
							}
							else
							{
								//USER'S DETAILS WILL BE INSERTED INTO LOCAL DATABASE ONLY IF RECORD ARE ABSENT (INSERT RECORD FIRST TIME)
								database.openDataBase();
								database.insertUserStatus(userName1, "yes");
								database.updateGameCount(userName1, 0);
								database.updateReviewShow(userName1, 1);
								database.updateCompleteQuestionCount(userName1,0);
								database.close();
							}	
							
							if(userExist2==true)
							{
								database.openDataBase();
								database.updateUserStatus(userName2, "yes");
								database.close();
							}
							else
							{
								//USER'S DETAILS WILL BE INSERTED INTO LOCAL DATABASE ONLY IF RECORD ARE ABSENT (INSERT RECORD FIRST TIME)
								database.openDataBase();
								database.insertUserStatus(userName2, "yes");
								database.updateGameCount(userName2, 0);
								database.updateReviewShow(userName2, 1);
								database.updateCompleteQuestionCount(userName2,0);
								database.close();					
							}	
							
							playGame();
						}
						else
						{
							alert_flag = 6;
							runOnUiThread(returnRes);	
						}
					}
					
					// Mirror case for player 2. A three-field reply of 2 and 2 matches none of
					// these branches, and neither does a reply of any other length, so no game and
					// no alert follows.
					if(temp[0].equalsIgnoreCase("2") && temp[1].equalsIgnoreCase("1"))
					{
						if(player2NameEdit.getVisibility()!=View.VISIBLE)
						{
							if(userExist1==true)
							{
								database.openDataBase();
								database.updateUserStatus(userName1, "yes");
								database.close();
							}
							else
							{
								//USER'S DETAILS WILL BE INSERTED INTO LOCAL DATABASE ONLY IF RECORD ARE ABSENT (INSERT RECORD FIRST TIME)
								database.openDataBase();
								database.insertUserStatus(userName1, "yes");
								database.updateGameCount(userName1, 0);
								database.updateReviewShow(userName1, 1);
								database.updateCompleteQuestionCount(userName1,0);
								database.close();
							}	
							
							if(userExist2==true)
							{
								database.openDataBase();
								database.updateUserStatus(userName2, "yes");
								database.close();
							}
							else
							{
								//USER'S DETAILS WILL BE INSERTED INTO LOCAL DATABASE ONLY IF RECORD ARE ABSENT (INSERT RECORD FIRST TIME)
								database.openDataBase();
								database.insertUserStatus(userName2, "yes");
								database.updateGameCount(userName2, 0);
								database.updateReviewShow(userName2, 1);
								database.updateCompleteQuestionCount(userName2,0);
								database.close();					
							}	
							
							playGame();
						}
						else
						{
							alert_flag = 7;
							runOnUiThread(returnRes);
						}
					}					
				}
			}
		} 
		catch (ClientProtocolException e) 
		{
			// ClientProtocolException is caught before IOException because it is a subclass, and
			// the reverse order would not compile. On any of these failures, players missing
			// locally are inserted as unverified with "no" and zeroed counters, and the game still
			// starts.
			Log.e("Protocol Mismatch", e.getLocalizedMessage());

			if(userExist1==false)
			{
				//USER'S DETAILS WILL BE INSERTED INTO LOCAL DATABASE ONLY IF RECORD ARE ABSENT (INSERT RECORD FIRST TIME)
				database.openDataBase();
				database.insertUserStatus(userName1, "no");
				database.updateGameCount(userName1, 0);
				database.updateReviewShow(userName1, 1);
				database.updateCompleteQuestionCount(userName1,0);
				database.close();
			}	
			
			if(userExist2==false)
			{
				database.openDataBase();
				database.insertUserStatus(userName2, "no");
				database.updateGameCount(userName2, 0);
				database.updateReviewShow(userName2, 1);
				database.updateCompleteQuestionCount(userName2,0);
				database.close();					
			}	
					
			playGame();
			
		}
		catch (IllegalStateException e) 
		{
			// HttpEntity.getContent declares IllegalStateException. It gets the same handling as
			// the other failures, with no log line.
			if(userExist1==false)
			{
				//USER'S DETAILS WILL BE INSERTED INTO LOCAL DATABASE ONLY IF RECORD ARE ABSENT (INSERT RECORD FIRST TIME)
				database.openDataBase();
				database.insertUserStatus(userName1, "no");
				database.updateGameCount(userName1, 0);
				database.updateReviewShow(userName1, 1);
				database.updateCompleteQuestionCount(userName1,0);
				database.close();
			}	
			
			if(userExist2==false)
			{
				database.openDataBase();
				database.insertUserStatus(userName2, "no");
				database.updateGameCount(userName2, 0);
				database.updateReviewShow(userName2, 1);
				database.updateCompleteQuestionCount(userName2,0);
				database.close();					
			}	
					
			playGame();
		}
		catch (IOException e) 
		{
			// UnsupportedEncodingException from UrlEncodedFormEntity and failed reads of the reply
			// also land here, since both are IOException subclasses.
			Log.e("IOException", e.getLocalizedMessage());
			
			if(userExist1==false)
			{
				//USER'S DETAILS WILL BE INSERTED INTO LOCAL DATABASE ONLY IF RECORD ARE ABSENT (INSERT RECORD FIRST TIME)
				database.openDataBase();
				database.insertUserStatus(userName1, "no");
				database.updateGameCount(userName1, 0);
				database.updateReviewShow(userName1, 1);
				database.updateCompleteQuestionCount(userName1,0);
				database.close();
			}	
			
			if(userExist2==false)
			{
				database.openDataBase();
				database.insertUserStatus(userName2, "no");
				database.updateGameCount(userName2, 0);
				database.updateReviewShow(userName2, 1);
				database.updateCompleteQuestionCount(userName2,0);
				database.close();					
			}	
					
			playGame();
		}
		
		// Runs after every branch above, including those that showed an alert, so the default-user
		// post is sent even when the game did not start.
		sendDefaultUserToServer();
}

/**
 * Posts both names, the device id and the product id chosen by strAppType to savedefaultuser.php.
 * The response is never read, and failures are only printed.
 */
public void sendDefaultUserToServer()
{
	String pid;

	if(getResources().getString(R.string.strAppType).equals("Paid"))
		pid = getResources().getString(R.string.product_id_paid);
	else
		pid = getResources().getString(R.string.product_id_lite);
	
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	nameValuePairs.add(new BasicNameValuePair("user1", userName1));
	nameValuePairs.add(new BasicNameValuePair("user2", userName2));
	nameValuePairs.add(new BasicNameValuePair("deviceid", uid));
	nameValuePairs.add(new BasicNameValuePair("appid", pid));
	
	try 
	{
		httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	} 
	catch (UnsupportedEncodingException e) 
	{
		e.printStackTrace();
	}
	
	try 
	{
		httpclient.execute(httppost1);
	} 
	catch (ClientProtocolException e) 
	{
		e.printStackTrace();
	} 
	catch (IOException e) 
	{
		e.printStackTrace();
	}	

}

@Override
protected void onStop() 
{
	super.onStop();
	android.provider.Settings.System.putString(getBaseContext().getContentResolver(),android.provider.Settings.System.WINDOW_ANIMATION_SCALE,"0");
}

@Override
protected void onDestroy() 
{
	super.onDestroy();
	// Releases any sound still held and stops the tracker started in onCreate.
	stopSound();
	tracker.stop();
	android.provider.Settings.System.putString(getBaseContext().getContentResolver(),android.provider.Settings.System.WINDOW_ANIMATION_SCALE,"0");
}

/**
 * Called on the Go worker thread. It reads both names, trimmed, from the edit text or the spinner
 * according to user_cat. Each path either posts exactly one alert or calls
 * checkUserInLocalDatabase.
 */
public void doLongWorking() 
{
	Random r_num = new Random();
	int userId1, userId2;
	boolean exist1, exist2;
	String[] offensiveWords;
	boolean user1ContainOffensiveWords=false;
	boolean user2ContainOffensiveWords=false;
	
	if(user_cat1 != 2)
		userName1 = player1NameEdit.getText().toString().trim();
	else if(user_cat1 == 2)
		userName1 = player1Spinner.getSelectedItem().toString().trim();
		
	if(user_cat2 != 2)
		userName2 = player2NameEdit.getText().toString().trim();
	else if(user_cat2 == 2)
		userName2 = player2Spinner.getSelectedItem().toString().trim();

	// With both names blank, pairs are drawn until neither is stored locally and the two differ,
	// and both are then offered. A draw of 23456 gives "TriviaUser123456", which is 16 characters,
	// the same as the upper limit for typed names.
	if(userName1.length()<=0 && userName2.length()<=0)
	{
		do
		{
			userId1 = r_num.nextInt(900000) + 100000; //Generates random number between 0 to 899,999 and adds 100,000 to the number
			userName1 = "TriviaUser"+userId1;
				
			userId2 = r_num.nextInt(900000) + 100000; //Generates random number between 0 to 899,999 and adds 100,000 to the number
			userName2 = "TriviaUser"+userId2;
				
			database.openDataBase();
			exist1 = database.checkuser(userName1);
			exist2 =  database.checkuser(userName2);
		} while(exist1==true || exist2==true || userName1.equalsIgnoreCase(userName2));

		database.close();
			
		alert_flag = 1;
		runOnUiThread(returnRes);
		
		return;
	}

	// With only one name blank, a name is generated for that player alone. The other player's
	// typed name is not checked on this path.
	if(userName1.length()<=0)
	{
		do
		{
			userId1 = r_num.nextInt(900000) + 100000; //Generates random number between 0 to 899,999 and adds 100,000 to the number
			userName1 = "TriviaUser"+userId1;
			
			database.openDataBase();
			exist1 = database.checkuser(userName1);
		} while(exist1==true);

		database.close();
			
		alert_flag = 2;
		runOnUiThread(returnRes);
	}	
	else if(userName2.length()<=0)
	{
		do
		{
			userId2 = r_num.nextInt(900000) + 100000; //Generates random number between 0 to 899,999 and adds 100,000 to the number
			userName2 = "TriviaUser"+userId2;
			
			database.openDataBase();
			exist2 = database.checkuser(userName2);
		} while(exist2==true);

		database.close();

		alert_flag = 3;
		runOnUiThread(returnRes);
	}
	else
	{
		// Checks run in a fixed order: equality, then length, then offensive words. The first
		// failure returns with its alert, so a pair that is equal and too long shows only alert 4.
		if(userName1.equalsIgnoreCase(userName2))
		{
			alert_flag = 4;
			runOnUiThread(returnRes);
			return;
		}
		else
		{
			if(userName1.length()>16 && userName2.length()>16)
			{
				alert_flag = 8;
				runOnUiThread(returnRes);
				return;
			}
			else if(userName1.length()>16)
			{
				alert_flag = 9;
				runOnUiThread(returnRes);
				return;
			}
			else if(userName2.length()>16)
			{
				alert_flag = 10;
				runOnUiThread(returnRes);
				return;
			}
			else
			{
				// Each word is placed in a case-insensitive regular expression that matches it
				// anywhere in the name, so a word "bad" flags "xBADx". Entries are read as regex
				// syntax, not literal text. Both flags are computed over the whole list before
				// either alert is chosen.
				offensiveWords = resources.getStringArray(R.array.offensiveWords);
				for(int i=0;i<offensiveWords.length;i++)
				{
					if(userName1.matches("(?i).*"+offensiveWords[i]+".*"))
						user1ContainOffensiveWords=true;
						
					if(userName2.matches("(?i).*"+offensiveWords[i]+".*"))
						user2ContainOffensiveWords=true;
				}
					
				if(user1ContainOffensiveWords && user2ContainOffensiveWords)
				{
					alert_flag = 11;
					runOnUiThread(returnRes);
					return;
				}
				else if(user1ContainOffensiveWords)
				{
					alert_flag = 12;
					runOnUiThread(returnRes);
					return;
				}
				else if(user2ContainOffensiveWords)
				{
					alert_flag = 13;
					runOnUiThread(returnRes);
					return;
				}
				else
					checkUserInLocalDatabase();
			}
		}
	 }
}	

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{	
	// The key still goes to super after finish is called.
	if (keyCode == KeyEvent.KEYCODE_BACK) 
	{
		finish();
	} 
	else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
	{
		// Pressing either volume key stores volume parameter 1. The key is still passed to super, so the volume changes as usual.
		database.openDataBase();
		database.setVolumeParameter(1);
		database.close();
	}

	return super.onKeyDown(keyCode, event);
}		
}
