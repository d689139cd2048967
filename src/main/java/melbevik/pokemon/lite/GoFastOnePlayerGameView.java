package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

/**
 * Quiz screen for one player with ten timed questions per game. The score is the sum of the whole
 * seconds left on the timer at each correct answer.
 */
public class GoFastOnePlayerGameView extends Activity {

	// GoogleAnalyticsTracker instance
	GoogleAnalyticsTracker tracker;
	// Resourse object
	Resources res;	
	// Buttons
	Button b1, b2, b3, b4, b5, b6, b7, b8, b9;
	Button b10, b11;
	// LinearLayout
	LinearLayout ll1, ll2, ll6;
	LinearLayout gameView;
	LinearLayout gameHelp;
	// Layout animation objects
	AnimationSet set;
	Animation animation;	
	Animation animation1;
	LayoutAnimationController controller;
	ViewAnimationListener val;
	LinearLayout l3;	
	// Textview
	TextView tv1, tv2, tv3;
	// Boolean value for exit option
	boolean result;
	// imageview
	ImageView img1;
	// custom objects
	QAObject qao;  
	// Arraylist for questions
	ArrayList<QAObject> QAList;
	ArrayList<QAObject> questionlist;
	int showquestion = 0;
	int playerStatus = 1;
	// Set to 0 once the question timer has run out
	int playingStatus = 1;
	int remainingBetAmount = 0;
	int currentRemainingTime = 0;	
	DatabaseHelper db;	
	SettingDatabaseObject sb;
	
	// InputStream object
	InputStream inputStream;
	// HttpClient object
	HttpClient httpclient;
	// Httppost object
	HttpPost httppost;
	// StringBuffer object
	StringBuffer buffer;
	// Array of strings
	String[] array;
	// Random object
	Random randomresponse;
	// Array of correct responses
	private CharSequence[] correctAnswersText;
	// Array of incorrect responses
	private CharSequence[] incorrectAnswersText;	
	// Countdown timer object
	MyCount myTimer;

	String userName;
	String gameId;
	String title;
	String user_status;
	// Sound id
	int question_sound_id;
	// Sound id index
	int question_sound_index = 1;
	// Correct answer sound id
	int correct_answer_id = 0;
	// correct answer sound id index
	int correct_answer_index = 1;
	// Incorrect answer sound id
	int incorrect_answer_id = 0;
	// Incorrect answer sound id index
	int incorrect_answer_index = 1;

	// Sound settings
	int sound_music;
	int back_music;
	LinearLayout app_background;

	// Media player object
	MediaPlayer mp;
	// String database version
	String strDbVersion;
	// boolean variable to refresh database
	boolean canRefreshDatabase = false;
	// get the paid version URL
	boolean goToAndroidMarket = false;
	// SharedPreference object
	SharedPreferences preferences;
	
	
	/**
	 * The steps run in a fixed order. Views are looked up after setContentView, settings are read
	 * before they style the views, and the question list is built before the first question is
	 * shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tracker = GoogleAnalyticsTracker.getInstance();		
		res =  getResources();
		// Start the tracker
		tracker.start("UA-00000000-0", 10,this);
		tracker.trackPageView("/Android/Question");

		// HttpClient object is initialized 
		httpclient = new DefaultHttpClient();
		// HttpPost object is initialized 
		httppost = new HttpPost(res.getString(R.string.server_path)+ "/insert_gotrivia.php");
		// StringBuffer object is initialized
		buffer = new StringBuffer();
		// Array is initialized
		array = new String[] { "A", "B", "C", "D" };		
		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.gofastoneplayergameview);
		// Random object is initialized
		randomresponse = new Random();
		// Correct Responses array is initialized
		correctAnswersText = res.getTextArray(R.array.CorrectResponses);
		// Incorrect Responses array is initialized
		incorrectAnswersText = res.getTextArray(R.array.IncorrectResponses);

		// With no extras, userName, gameId, title and user_status stay null. setQuestionsList
		// calls a method on user_status, so the caller must supply it.
		Bundle extras = getIntent().getExtras();
		 if (extras != null) {
			 userName = extras.getString("user");
			 gameId = extras.getString("gameid");
			 title = extras.getString("title");
			 user_status = extras.getString("user_status");
		 }
		 // Sets the media volume to control using volume button
		 setVolumeControlStream(AudioManager.STREAM_MUSIC);	

		// Database class object is initialized
		db = new DatabaseHelper(this);
		// Setting database object is initialized
		sb = new SettingDatabaseObject();
		// Arraylist is initialized
		QAList = new ArrayList<QAObject>();
		// Arraylist is initialized
		questionlist = new ArrayList<QAObject>();
		// Linearlayout object is initialized
		ll1 = (LinearLayout) findViewById(R.id.LinearLayout03);
		// Linearlayout object is initialized
		ll6 = (LinearLayout) findViewById(R.id.LinearLayout06);
		// Linearlayout object is initialized
		app_background = (LinearLayout) findViewById(R.id.LinearLayout01);
		// Linearlayout is set to invisible
		ll1.setVisibility(View.GONE);
		// Textview object is initialized
		tv1 = (TextView) findViewById(R.id.TextView01);
		// Textview object is initialized
		tv2 = (TextView) findViewById(R.id.TextView02);
		// Textview object is initialized
		tv3 = (TextView) findViewById(R.id.TextView03);
		// ImageView object is initialized
		img1 = (ImageView) findViewById(R.id.ImageView01);
		// Button object is initialized
		b1 = (Button) findViewById(R.id.Button01);
		b2 = (Button) findViewById(R.id.Button02);
		b3 = (Button) findViewById(R.id.Button03);
		// Button object is initialized
		b4 = (Button) findViewById(R.id.Button04);
				b5 = (Button) findViewById(R.id.Button05);
		// Button object is initialized
		b6 = (Button) findViewById(R.id.Button06);
				b7 = (Button) findViewById(R.id.Button07);		
				b8 = (Button) findViewById(R.id.Button08);
		b9 = (Button) findViewById(R.id.Button09);
				b10 = (Button) findViewById(R.id.Button10);
	b11 = (Button) findViewById(R.id.Button11);
	gameView = (LinearLayout)findViewById(R.id.gameview);
	gameHelp = (LinearLayout)findViewById(R.id.gamehelp);
	ll2=(LinearLayout)findViewById(R.id.gamehelp1);
	GameHelpButton=(Button)findViewById(R.id.gamehelpbutton);
	GameText1=(TextView)findViewById(R.id.gametext1);
	GameText3=(TextView)findViewById(R.id.gametext3);
	progress1 =(ProgressBar)findViewById(R.id.progressBar1);
	
	 // Reads the package info of the application
	PackageInfo pinfo = null;
	try {
		pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	 } catch (PackageManager.NameNotFoundException e) {       
		e.printStackTrace();  
	}
	// Gets the default shared preference for the current application context.
	preferences = PreferenceManager.getDefaultSharedPreferences(GoFastOnePlayerGameView.this);			 
	// Gets the text depending upon the application type (like free or paid application)	
	String strAppType= res.getString(R.string.strAppType);
	// Gets the help text
	String strHelpText=res.getString(R.string.help_text); 
	// Formats the version title
	String strDisplayVersion=String.format(res.getString(R.string.display_version_on_help), pinfo.versionName, strAppType);
	// Gets the database version
	strDbVersion= preferences.getString("dbversion", "");
	// Gets the special thanks text
	String strSpecialThanks =res.getString(R.string.SpecialThanks);
	// Concat the help related text data into a string and display
	String strHelp=strHelpText+"\n\n"+strDisplayVersion+ "\nDB Version:"+strDbVersion+"\n\n"+strSpecialThanks;
	GameText3.setText(strHelp);
	// Animation object is initialized
	animation1 = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
	// Animation duration is set
	animation1.setDuration(500);
		// Linearlayout object is initialized
		l3 = (LinearLayout) findViewById(R.id.LinearLayout04);
		// ViewAnimationListener object is initialized
		val = new ViewAnimationListener();
				// AnimationSet object is initialized
		set = new AnimationSet(true);
				// TranslateAnimation object is initialized
		animation = new TranslateAnimation(
		Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		// Animation duration is set
		animation.setDuration(500);

		// Sets the animation listener to know the state of animation
		animation.setAnimationListener(val);
		// TranslateAnimation object is added in AnimationSet object
		set.addAnimation(animation);
		// Controller Object is initialized
		controller = new LayoutAnimationController(set, 0.0f);

		// Database is opened
		db.openDataBase();
		// Getting database setting parameter
		sb = db.getSettingParameters();
		// Gets the back music setting object
		back_music = sb.getBack_music();
		// Gets the sound effect setting object
		sound_music = sb.getSound_effect();
		// Close the database
		db.close();
	if (strAppType.equals("Paid")) // Checks for the type of application
		tv3.setText(res.getString(R.string.application_title_paid)); // Sets the text for paid application
	else
		tv3.setText(res.getString(R.string.application_title_lite)); // Sets the text for lite application

		// Images are set for drawing
		setImages();
		// Checks for the black font setting parameter
		if (sb.getBlack_font() == 1) {
			// sets the black color for the textview
			tv1.setTextColor(Color.BLACK);
			tv2.setTextColor(Color.BLACK);
			tv3.setTextColor(Color.BLACK);
			b1.setTextColor(Color.BLACK);
			b2.setTextColor(Color.BLACK);
			b3.setTextColor(Color.BLACK);
			b4.setTextColor(Color.BLACK);
			b5.setTextColor(Color.BLACK);
			b10.setTextColor(Color.BLACK);
			b11.setTextColor(Color.BLACK);
			GameText1.setTextColor(Color.BLACK);
			GameText3.setTextColor(Color.BLACK);
		} 
		else {
			// sets the white color for the textview
			tv1.setTextColor(Color.WHITE);
			tv2.setTextColor(Color.WHITE);
			tv3.setTextColor(Color.WHITE);
			b1.setTextColor(Color.WHITE);
			b2.setTextColor(Color.WHITE);
			b3.setTextColor(Color.WHITE);
			b4.setTextColor(Color.WHITE);
			b5.setTextColor(Color.WHITE);
			b10.setTextColor(Color.WHITE);
			b11.setTextColor(Color.WHITE);
			GameText1.setTextColor(Color.WHITE);
			GameText3.setTextColor(Color.WHITE);
			}
		// Checks for the transparency setting parameter
		if (sb.getTrans() == 1) {
			// sets the color for the particular linearlayout
			ll1.setBackgroundResource(R.drawable.question_view_opaque);
			ll6.setBackgroundResource(R.drawable.question_view_timer_opaque);
			tv3.setBackgroundResource(R.drawable.heading_opaque);
			GameText1.setBackgroundResource(R.drawable.heading_opaque);
			ll2.setBackgroundResource(R.drawable.help_base_opaque);
			
		} else {
			// sets the color for the particular linearlayout
			ll1.setBackgroundResource(R.drawable.question_round);
			ll6.setBackgroundResource(R.drawable.question_view_timer);
			tv3.setBackgroundResource(R.drawable.transparent_background);
			GameText1.setBackgroundResource(R.drawable.transparent_background);
			ll2.setBackgroundResource(R.drawable.help_base);
			
		}
		if( getResources().getString(R.string.strAppType).equals("Paid"))
			tv3.setText(R.string.application_title_paid);
		else
			tv3.setText(R.string.application_title_lite);
		// Sets the white color for the particular button 
		b6.setTextColor(Color.WHITE);
		b7.setTextColor(Color.WHITE);
		b8.setTextColor(Color.WHITE);
		b9.setTextColor(Color.WHITE);
		b10.setBackgroundResource(R.drawable.back);
		b11.setBackgroundResource(R.drawable.back);
		
		// The addition happens before the string concatenation: showquestion 0 gives "1/10". The
		// total is always shown as ten because setQuestionsList only returns with ten questions.
		b8.setText(showquestion+1+"/10");
		
		// These flags must be cleared before setQuestionsList, which sets them when the unseen
		// questions run out.
		is_answerd_all_questions=false;
		on_which_question=0;
		db.openDataBase();
		String app_register = db.returnAppRegistration();
		// register_status is set in showCompleteQuestionCountAlert while the app is unregistered.
		// Once the app registration reads "yes", the user's history is rebuilt from the temp table
		// and the flag is cleared. Deletion comes before insertion so that old rows are not kept
		// beside the rebuilt ones.
		if(preferences.getBoolean("register_status", false)&&app_register.equalsIgnoreCase("yes")){
			try{
				db.deleteQuestionHistory(userName);
				db.insertNonRepeatFromTemp(userName);
				preferences.edit().putBoolean("register_status", false).commit();
			}catch(Exception exp){
				exp.printStackTrace();
			}
		}
		db.close();
		
		// questionlist must be filled before SetQuestionOrAns reads index 0.
		setQuestionsList();
		// Answer or question for particular index
		 SetQuestionOrAns(showquestion);
		 setBetAmounts();
			// button click listener to respond to user inputs
			b2.setOnClickListener(handler);
			b3.setOnClickListener(handler);
			b4.setOnClickListener(handler);
			b5.setOnClickListener(handler);
			b6.setOnClickListener(handler);
			b9.setOnClickListener(handler);
			b10.setOnClickListener(handler);
			b11.setOnClickListener(handler);
			GameHelpButton.setOnClickListener(handler);
			
			// Database is opened
			db.openDataBase();
			// Bitmap object is initialized
			Bitmap b=db.application_background(getResources());
			// Database is closed
			db.close();
			// Bitmap Drawable object is initialized
			Drawable background=new BitmapDrawable(b);
			// Sets the application background
			app_background.setBackgroundDrawable(background);
			// Both layouts share one Drawable, so they always show the same background.
			gameHelp.setBackgroundDrawable(background);
			// linear layout starst animation
			ll6.startAnimation(animation1);
			// LayoutAnimationController object starts its animation.
			l3.setLayoutAnimation(controller);
	}
		
	/**
	 * onStart also runs when the player returns from another activity, so this branch can start a
	 * new timer at that point too, for a question still open: once a question is answered or timed
	 * out its result panel shows, and it gets no new timer.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// on_which_question 0 means none of the ten questions were unseen. The upgrade alert then
		// comes first and starts the timer itself, and the flag is cleared so a later onStart
		// starts the timer directly.
		if(is_answerd_all_questions&&on_which_question==0){		
			showCompleteQuestionCountAlert();		
			is_answerd_all_questions=false;
		}else if (ll1.getVisibility() != View.VISIBLE) {
			// Starts the question timer
			if (myTimer != null) {
				myTimer.cancel();
			}
			myTimer = new MyCount(31000, 1000);
			myTimer.start();
			// Check for the back music setting parameter
			if (back_music == 1) {
				// sound_delay is parsed as milliseconds, so the resource must hold a plain integer
				// or Long.parseLong throws.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						playSound(R.raw.question_timer1, true);
					}
				}, Long.parseLong(res.getString(R.string.sound_delay)));
			}
		}
		// Tracks the game start into google analytics
		tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Game_Start", title, 1);
	}
	
	
	/**
	 * Request 1 comes back from OnePlayerGameResult, and its "Home" choice is passed unchanged to
	 * this activity's caller. Request 9 comes back from Bonus after the upgrade alert and resumes
	 * play; "Yes" on that alert resumes play the same way.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// Retrieves the extra data from stack
				String homeValue = data.getStringExtra("Home");
				if (homeValue.equalsIgnoreCase("Yes")) {
					myTimer.cancel();
					// Calls the stop functionality to stop playing the sound
					stopSound();
					Intent resultIntent = new Intent();
					resultIntent.putExtra("Home", "Yes");
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				}
				else if(homeValue.equalsIgnoreCase("play again")){
					myTimer.cancel();
					// Calls the stop functionality to stop playing the sound
					stopSound();
					Intent resultIntent = new Intent();
					resultIntent.putExtra("Home", "play again");
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				}
				else {
					myTimer.cancel();
					// Calls the stop functionality to stop playing the sound
					stopSound();
					Intent resultIntent = new Intent();
					resultIntent.putExtra("Home", "No");
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				}
			}
			break;
		// Resumes the music and the question timer that were held back while the upgrade alert or
		// the Bonus screen was showing.
		case 9:
			if (back_music == 1) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						playSound(returnQuestionSoundId(), true);
					}
				}, Long.parseLong(res.getString(R.string.sound_delay)));
			}
			if (myTimer != null) {
				myTimer.cancel();
			}
			myTimer = new MyCount(31000, 1000);
			myTimer.start();
			break;
		
		}

	}
	
	/**
	 * This function sets the question for a ceratin index and answers to the ->
	 * buttons
	 * 
	 * @param quesindex
	 */
	public void SetQuestionOrAns(int quesindex) {
		// Arrays.asList is backed by the array, so this shuffles the array in place. Each call
		// deals the four answers to the buttons in a new order.
		Collections.shuffle(Arrays.asList(array));
		// QAObject gets the value from index of Arraylist
		qao = questionlist.get(quesindex);
		// Questions is set to the button
		b1.setText(qao.getQues());
		setAnswerText(array[0], b2);
		setAnswerText(array[1], b3);
		setAnswerText(array[2], b4);
		setAnswerText(array[3], b5);
	}
		
	/**
	 * This functions sets the pairs of answer and its corresponding
	 * alphabetical order of a particular button
	 * 
	 * @param option
	 *            of a button
	 * @param btn
	 *            buttons of UI
	 */
	
	public void setAnswerText(String option, Button btn) {
		// The tag stores the answer's original letter, so checking compares the tag with getResult
		// and the button position does not matter.
		if (option.equalsIgnoreCase("A")) {
			// Answer is set to the button
			btn.setText(qao.getAns1());
			// option is set to the button
			btn.setTag("A");
		} else if (option.equalsIgnoreCase("B")) {
			// Answer is st to the button
			btn.setText(qao.getAns2());
			// option is set to the button
			btn.setTag("B");
		} else if (option.equalsIgnoreCase("C")) {
			// Answer is set to the button
			btn.setText(qao.getAns3());
			// option is set to the button
			btn.setTag("C");
		} else if (option.equalsIgnoreCase("D")) {
			// Answer is set to the button
			btn.setText(qao.getAns4());
			// option is set to the button
			btn.setTag("D");
		}
	}
	/**
	 * This functions checks the answer; a correct answer adds the remaining
	 * time to the score
	 * 
	 * @param option
	 *            of a button
	 * @param btn
	 *            buttons of UI
	 */
	public void checkAns(String option, Button btn) {
		// The caller must cancel the timer first, or onFinish could also record a time-out for
		// this question. nextInt(13) gives 0 to 12, so both response arrays need at least 13
		// entries.
		qao = questionlist.get(showquestion);
		// Right answer is checked
		String rightAnswer = qao.getResult();
		// Random text index is generated
		int txtindex = randomresponse.nextInt(13);
		// Checks for the correct and incorrect answers
		if (rightAnswer.equalsIgnoreCase(option)) {
			// sets the background of the button accoridng to the answer
			btn.setBackgroundResource(R.drawable.rightans);
			// Sets the imageview Resource according to the answer
			img1.setImageResource(R.drawable.right);
			// Sets the text to the textview according to the answer
			tv2.setText(correctAnswersText[txtindex]);
			// Enable or disable the sound effect
			if(sound_music==1)
				playSound(returnCorrectAnswerSoundId(), false);
			// Adds the current remaining(left) time to update total remaining bet amount
			remainingBetAmount=remainingBetAmount+currentRemainingTime;
		} else {
			// sets the background of the button accoridng to the answer
			btn.setBackgroundResource(R.drawable.wrongans);
			// Sets the imageview Resource according to the answer
			img1.setImageResource(R.drawable.wrong);
			// Sets the text to the textview according to the answer
			tv2.setText(incorrectAnswersText[txtindex]);
			// Shows the correct choice by matching the right letter against the tags the buttons
			// received in SetQuestionOrAns.
			if (sb.getDisplay_ans() == 1) // Check for the display_ans setting
											// param
			{
				// sets the background to the button according to the
				// answer
				if (rightAnswer.equalsIgnoreCase(b2.getTag().toString())) {
					b2.setBackgroundResource(R.drawable.rightans);
				} else if (rightAnswer.equalsIgnoreCase(b3.getTag().toString())) {
					b3.setBackgroundResource(R.drawable.rightans);
				} else if (rightAnswer.equalsIgnoreCase(b4.getTag().toString())) {
					b4.setBackgroundResource(R.drawable.rightans);
				} else if (rightAnswer.equalsIgnoreCase(b5.getTag().toString())) {
					b5.setBackgroundResource(R.drawable.rightans);

				}
			}
			// Enable or disable the sound effect
			if(sound_music==1)
				playSound(returnIncorrectAnswerSoundId(), false);
		}
		// The temp row for this user and question is deleted before it is inserted, so the temp
		// table keeps one row per question. The permanent history gets a new row every time.
		db.openDataBase();
		db.insertQuestionHistory(userName,qao.getId(),btn.getTag().toString(),qao.getResult(),gameId);
		db.deleteTempQuestion(userName,qao.getId());
		db.insertTempQuestionHistory(userName,qao.getId(),btn.getTag().toString(),qao.getResult(),gameId);
		db.close();
		// Navigation stays locked, and the progress bar stays visible, until Answerhistory posts
		// EnableAllRunnable once the upload has finished.
		DisableAllClicks();
		// The upload runs on its own thread so the network call does not block the UI thread.
		new Answerhistory(qao.getId(),userName, btn.getTag().toString(), qao.getResult()).start();
	}

	/**
	 * This functions manages the setting of background of button accordnig to
	 * the transparency
	 */
	public void setImages() {
		// Must be called before each new question, because checkAns replaced the backgrounds of
		// the answered buttons.
		if (sb.getTrans() == 1) {
			b2.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			b3.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			b4.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			b5.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
		} else {
			b2.setBackgroundResource(R.drawable.answer_round);
			b3.setBackgroundResource(R.drawable.answer_round);
			b4.setBackgroundResource(R.drawable.answer_round);
			b5.setBackgroundResource(R.drawable.answer_round);
		}
	}
	


	/**
	 * This function enables all button click action for answer buttons
	 */
	public void EnableButtonClicks() {
		// Only the four answer buttons. EnableAllRunnable re-enables the navigation buttons.
		b2.setClickable(true);
		b3.setClickable(true);
		b4.setClickable(true);
		b5.setClickable(true);
	}
	
	/**
	 * This function disables all button click action for answer buttons
	 */
	public void DisableButtonClicks() {
		b2.setClickable(false);
		b3.setClickable(false);
		b4.setClickable(false);
		b5.setClickable(false);
	}
	
	/**
	 * This function shows the current score on its button
	 */
	public void setBetAmounts() {
		// The score only changes on screen when this is called, which happens at the start and on
		// each move to the next question.
		b7.setText(""+remainingBetAmount);
	}
	
	/**
	 * This function returns the each audio resource id one by one on every
	 * successive call. When it reaches at end, it resets the audio index and
	 * again and again starts to return the id.
	 * 
	 * @return
	 */
	public int returnQuestionSoundId() {
		// Accesses resource id from resource folder
		question_sound_id = res.getIdentifier("question_timer"
				+ question_sound_index, "raw", getPackageName());
		// Checks for the valid resource id
		if (question_sound_id == 0) {
			// getIdentifier returns 0 when no raw resource has that name, so going past the last
			// numbered file wraps back to 1. With question_timer1 to question_timer3, the calls
			// return 1, 2, 3, 1, 2 and so on. If question_timer1 is missing, the result is 0.
			question_sound_index = 1;
			question_sound_id = res.getIdentifier("question_timer"
					+ question_sound_index, "raw", getPackageName());
		}
		// The index moves on after the lookup, so it always names the file for the next call.
		question_sound_index++;
		return question_sound_id;
	}
	
	/**
	 * This function returns the each audio resource id one by one on every
	 * successive call. When it reaches at end, it resets the audio index and
	 * again and again starts to return the id.
	 * 
	 * @return
	 */
	public int returnCorrectAnswerSoundId() {
		// Accesses resource id from resource folder
		correct_answer_id = res.getIdentifier("correct" + correct_answer_index,
				"raw", getPackageName());
		// Checks for the valid resource id
		if (correct_answer_id == 0) {
			// Same wrap-around as returnQuestionSoundId, over the correct1, correct2 and following
			// files.
			correct_answer_index = 1;
			correct_answer_id = res.getIdentifier("correct"
					+ correct_answer_index, "raw", getPackageName());
		}
		correct_answer_index++;
		return correct_answer_id;
	}
	
	/**
	 * This function returns the each audio resource id one by one on every
	 * successive call. When it reaches at end, it resets the audio index and
	 * again and again starts to return the id.
	 * 
	 * @return
	 */
	public int returnIncorrectAnswerSoundId() {
		// Accesses resource id from resource folder
		incorrect_answer_id = res.getIdentifier("incorrect"
				+ incorrect_answer_index, "raw", getPackageName());
		// Checks for the valid resource id
		if (incorrect_answer_id == 0) {
			// Same wrap-around as returnQuestionSoundId, over the incorrect1, incorrect2 and
			// following files.
			incorrect_answer_index = 1;
			incorrect_answer_id = res.getIdentifier("incorrect"
					+ incorrect_answer_index, "raw", getPackageName());
		}
		incorrect_answer_index++;
		return incorrect_answer_id;
	}
	
	/**
	 * This function is used to play the sound using media player
	 * 
	 * @param songResId
	 *            id of the audio
	 * @param isLooping
	 *            sets a looping for the audio
	 */
	public void playSound(int songResId, boolean isLooping) {
		// A track that is still playing is stopped before the next one is created, so two tracks
		// never play over each other; a finished one is released too.
		if (mp != null) {
			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;
		}
		// MediaPlayer.create returns null when the resource cannot be prepared.
		mp = MediaPlayer.create(GoFastOnePlayerGameView.this, songResId);
		if (mp != null) {
			mp.setOnErrorListener(new PlayerError(songResId, isLooping));
			// Checks for lopping functionality
			mp.setLooping(isLooping);
			mp.start();
		}
	}
	
	/**
	 * This functionality is used to stop the sound
	 */
	public void stopSound() {
		// Checks for the null reference of MediaPlayer object
		if (mp != null) {
			// Looping is cleared first. A player is stopped while it is playing, and released
			// either way.
			if (mp.isLooping())
				mp.setLooping(false);
			// It checks for the playing state of the sound
			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;
		}
	}
	
	/**
	 * This functionality sends the question related data to the server
	 */
	public void sendQuestionDataToServer(int index) {
		// Runs on a background thread started from the flag dialog. It uses the shared httpclient
		// and httppost fields and sends the id of the question at the index the dialog kept. The
		// question is held locally: the qao field belongs to the question on screen.
		try {

			// QAObject gets the value from index of Arraylist
			QAObject qao = questionlist.get(index);
			// Nameeval pair array list is initialized
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			// Adds the question id, user id, plateform and version to the array list
			nameValuePairs.add(new BasicNameValuePair("question_id", qao
					.getId()));
			nameValuePairs.add(new BasicNameValuePair("user_id", userName));
			nameValuePairs.add(new BasicNameValuePair("plateform", "Android"));
			nameValuePairs.add(new BasicNameValuePair("version", qao
					.getVersion()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect timeout and the read timeout are 20 seconds.
			int timeoutConnection = 20000;
			// Set the timeout in milliseconds until a connection is established.
			int timeoutSocket = 20000;
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);			
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);	
			httppost.setParams(httpParameters);
			// Execute HTTP Post Request
			httpclient.execute(httppost);

		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch",
					"Http protocol error occured.", cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response",
					"Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection",
					"Could not establish a HTTP connection to the server "
							+ "or could not get a response properly "
							+ "          from the server.",
					ioe);
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the analytics session started in onCreate.
		tracker.stop(); 
	}

	
	
/**
 * setQUestion list
 */
	public void setQuestionsList() {
		// Question list is loaded from the database
		db.openDataBase();
		// Builds questionlist with exactly ten entries, taking unseen questions first. Example:
		// with 25 questions of which 20 were answered, the first pass takes the 5 unseen ones and
		// on_which_question becomes 5. The recursive pass then fills 5 more from the start of
		// QAList, skipping those first 5.
		QAList = db.getQAList(this,getResources().getString(R.string.strAppType));
		// database connection is closed
		db.close();	
		// Checks for the user status
		if(user_status.equalsIgnoreCase("new")){
			db.openDataBase();
			// Checks for questions start from first
			boolean is_start_again=db.questionsStartFromFirst();
			db.close();
			if(is_start_again){
				db.openDataBase();
				// It updates the status when questions reach from last to first status
				db.updateQuestionsStart();
				db.close();
			}else{
			// It shuffle the list of the question index
				Collections.shuffle(QAList);
			}
			// Set before any recursion, so a repeat pass neither reshuffles nor updates the start
			// status again.
			user_status="existing";
		}
		// Count for questions
		for(int countquestion=0;countquestion!=QAList.size();countquestion++){
			// Question object is instantiate
			qao = QAList.get(countquestion);
			// Question ID
			String qid=qao.getId();			
			// The database is opened and closed once per question checked.
			db.openDataBase();
			// Check the database for the presence of the question
			boolean result1= db.checkQuestion(userName,qid);
			db.close();
			// Checks for answered all questions 
			if(result1 == false){
				// In a repeat pass, questions already taken in the earlier passes are skipped
				// whether or not they were answered before.
				if(is_answerd_all_questions){
					if(checkQuestionInPreviousList(qid))
						continue;
					else
						questionlist.add(qao);
				}else
					questionlist.add(qao);
			}else if(result1 == true && is_answerd_all_questions){
				if(checkQuestionInPreviousList(qid))
					continue;
				else
					questionlist.add(qao);
			}	
			// Stops as soon as ten are collected, so questions later in QAList are not checked.
			if(questionlist.size()==10){
				break;
			}
		}

		// Checks again for the questionslist size equals to 10
		if((questionlist.size()!=10)){
			// The recursion ends only when the list reaches 10 entries, so QAList must hold at
			// least ten distinct ids. on_which_question marks the index where repeated questions
			// begin.
			is_answerd_all_questions=true;
			on_which_question=questionlist.size();
			setQuestionsList();
		}
	}
	
	/*
	 * It checks for the repetation of questions in list
	 */
	public boolean checkQuestionInPreviousList(String question_id){
		boolean result=false;
		// Checks only the first on_which_question entries, which are the ones added in earlier
		// passes. Ids are compared without regard to case.
		for(int previous_store_ques=0;previous_store_ques!=on_which_question;previous_store_ques++){
			
			// Gets the question data from the array list 
			QAObject qao1 = questionlist.get(previous_store_ques);
			String qid=qao1.getId();
			
			if(question_id.equalsIgnoreCase(qid)){
				result=true;
				break;
			}
		}
		return result;
	
	}
		
	// flag for game complete status	
	boolean is_answerd_all_questions;	
	// flag to find when the questions completed
	int on_which_question;
	/*
	 * It shows the alert for question completion
	 */
	public void showCompleteQuestionCountAlert(){
		// Runs once the player reaches the first repeated question. It refreshes the database,
		// adds one to the user's count of completed rounds, and records the registration state
		// before asking about the upgrade.
		db.openDataBase();
		// Gets the total questions count
		final int total_questions = db.getQuestionCount();
		db.refreshDatabase(userName, gameId);
		int question_result = db.getCompleteQuestionCount(userName);		
		db.updateCompleteQuestionCount(userName, question_result+1);
		
		final String register = db.returnRegistrationStatus();
		final String app_register = db.returnAppRegistration();
		// This flag is read back in onCreate to rebuild the history once the app is registered.
		if(app_register.equalsIgnoreCase("no")){
			preferences.edit().putBoolean("register_status", true).commit();
		}
		
		db.close();		

		// Shows the alert dialog 
		AlertDialog backhome = new AlertDialog.Builder(this).setMessage(
				"You've now answered all of the questions in the free Lite version. Questions will now begin to repeat. Would you like to view upgrade options to receive at least a total of "+total_questions+" questions?").setPositiveButton(
				"Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						tracker.trackEvent(res.getString(R.string.strPlatformTopic),"UpgradeToPaid_Yes",res.getString(R.string.strAppType),total_questions);						
						new Thread(){
							@Override
							public void run() {
								// Neither button fetches the URL or refreshes anything here. These
								// flags are read by Answerhistory after the next answer has been
								// uploaded.
								if(register.equalsIgnoreCase("0")){
									canRefreshDatabase = false;
								}else{
									canRefreshDatabase = true;
								}								
								goToAndroidMarket = true;
							} 
						}.start();	
						// The game goes on with the question at showquestion, as after Bonus.
						onActivityResult(9, RESULT_OK, null);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				tracker.trackEvent(res.getString(R.string.strPlatformTopic),"UpgradeToPaid_No",res.getString(R.string.strAppType),total_questions);
				new Thread(){
					@Override
					public void run() {
						if(register.equalsIgnoreCase("0")){
							canRefreshDatabase = false;
						}else{
							canRefreshDatabase = true;
						}
						
					}
				}.start();
				
				// An unregistered app first goes to the Bonus screen. Music and timer then resume
				// in onActivityResult case 9 instead of here.
				if(app_register.equalsIgnoreCase("no")){
					Intent intent1 = new Intent(GoFastOnePlayerGameView.this, Bonus.class);	
					intent1.putExtra("calling_id",2);
					intent1.putExtra("user_name",userName);		
					intent1.putExtra("game_id",gameId);	
					intent1.putExtra("refresh_db",true);	
					startActivityForResult(intent1, 9);
				}		
				else{
					if (back_music == 1) {
						playSound(R.raw.question_timer1, true);
					}
					// Starts the question timer
					myTimer = new MyCount(31000, 1000);
					myTimer.start();
				}
			}
		}).create();
		backhome.show();
	}

	/**
	 * The dialog is answered after this method has returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KeyEvent.KEYCODE_BACK is the integer value of the back button on the
		// phone
			if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Show alert view
				AlertDialog backhome = new AlertDialog.Builder(this).setMessage(
						"Quit game and return to the main menu?")
						.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									if(myTimer!=null)
										myTimer.cancel();
									stopSound();
									result = false;
									Intent resultIntent = new Intent();
									resultIntent.putExtra("Home", "Yes");
									setResult(Activity.RESULT_OK, resultIntent);
									finish();

							}
						}).setNegativeButton("No",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
										int whichButton) {

									result = true;
								}
						}).create();
				backhome.show();
		}
		// Back returns the value left by the previous dialog: false until one is answered. Other
		// keys, such as volume, go on to the system.
		return keyCode == KeyEvent.KEYCODE_BACK ? result : super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();		
		// Calls the stop functionality to stop playing the sound
		stopSound();
		// This is a system-wide setting, so writing it affects the whole device, not only this
		// app.
		Settings.System.putString(getBaseContext().getContentResolver(),Settings.System.WINDOW_ANIMATION_SCALE, "0");
	}

	/**
	 * This function returns the paid version application url for upgrade
	 * functionality
	 */
	public void getPaidVersionUrl() {
		// HttpClient is intialized
		HttpClient httpclient = new DefaultHttpClient();
		// HttpPost is initialized
		HttpPost httppost = new HttpPost(
				getResources().getString(R.string.server_path)
						+ "/androidreturnurl.php");
		StringBuffer buffer = new StringBuffer();
		// Called from background threads. The response body is used directly as the upgrade URI
		// and opened with ACTION_VIEW.
		try {

			// NameValuePair array list is initisalized
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			String pid;
			String appType = getResources().getString(R.string.strAppType);
			// Checks for the application type for paid or lite
			if (appType.equals("Paid"))
				pid = getResources().getString(R.string.product_id_paid);
			else
				pid = getResources().getString(R.string.product_id_lite);
			// Product id and the application type is added to array list
			nameValuePairs.add(new BasicNameValuePair("productid", pid));
			nameValuePairs.add(new BasicNameValuePair("apptype", appType));
			nameValuePairs.add(new BasicNameValuePair("param_type", "upgrade"));
			// The timeout for waiting for a connection				
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Get the response in to stream object
			HttpResponse response1 = httpclient.execute(httppost);
			InputStream inputStream = response1.getEntity().getContent();
			// Gets the length of the response
			int contentLength = (int) response1.getEntity().getContentLength();
			// getContentLength is negative when the server does not send a length.
			if (contentLength < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}
			// Buffer length
			byte[] data = new byte[256];
			while (true) {
				// Length of the data in bytes
				int len = inputStream.read(data);
				if (-1 == len) {
					break;
				} else {
					// Appends the string in the buffer
					buffer.append(new String(data, 0, len));
				}
			}
			// Close the stream object
			inputStream.close();

			// Only a positive Content-Length counts as success. A body sent without a length takes
			// the error branch even if it holds data.
			if (contentLength > 0) {
				Uri uri = Uri.parse(buffer.toString());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));

			} else {
				// Posted through mHandler because this method runs off the UI thread and the
				// dialog must be built on the UI thread. Pressing OK restarts music and the timer.
				mHandler.post(new Runnable() {
					public void run() {
						AlertDialog message = new AlertDialog.Builder(GoFastOnePlayerGameView.this)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												if (back_music == 1) {
													new Handler().postDelayed(
															new Runnable() {
																public void run() {
																	playSound(
																			returnQuestionSoundId(),
																			true);
																}
															},
															Long.parseLong(res
																	.getString(R.string.sound_delay)));

												}
												// Starts the question timer
												myTimer = new MyCount(31000,
														1000);
												myTimer.start();
											}
										}).setMessage(
										"Unable to connect the server! Please try again later.")
								.create();
						message.show();
						// Prints a message if the connection not establish properly
						Log.v("Upgrade Response", "Is Empty");

					}
				});

			}
		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch",
					"Http protocol error occured."
							+ cpe.getLocalizedMessage() + cpe.toString(), cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response",
					"Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection",
					"Could not establish a HTTP connection to the server or could not get a response properly from the server.",
					ioe);
		}
	}
	
	/**
	 * On a playback error, replaces the player with a new one for the same resource and looping
	 * mode.
	 */
	class PlayerError implements MediaPlayer.OnErrorListener {
		int songid;
		boolean islooping;

		PlayerError(int songid, boolean islooping) {
			this.songid = songid;
			this.islooping = islooping;
		}

		public boolean onError(MediaPlayer media, int what, int extra) {

			if (mp != null) {
				mp.release();
				mp = null;
				mp = MediaPlayer.create(GoFastOnePlayerGameView.this, songid);
				if (mp != null) {
					// Checks for lopping functionality
					mp.setLooping(islooping);
					mp.start();
				}
			}
			// Returning false means the player's OnCompletionListener, if one is set, is also
			// called.
			return false;
		}
	}
	
	/**
	 * This function is created for animation
	 */
	public class ViewAnimationListener implements Animation.AnimationListener {

		/**
		 * All callbacks are empty. The listener only satisfies setAnimationListener.
		 */
		private ViewAnimationListener() {
		}

		public void onAnimationEnd(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationStart(Animation animation) {

		}

	}
	
	/**
	 * MyCount is used to show the timer,
	 *	 
	 */
	public class MyCount extends CountDownTimer {
		/**
		 * Question countdown: onTick updates the remaining seconds used for scoring, and onFinish
		 * counts as a wrong answer.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Handles the time-out as a wrong answer: it stops the music, shows the result panel,
		 * locks the answer buttons and may show the right answer.
		 */
		@Override
		public void onFinish() {
			// Calls the stop functionality to stop playing the sound
			stopSound();
			ll1.setVisibility(View.VISIBLE);
			ll6.setVisibility(View.GONE);
			
			DisableButtonClicks();
			// QAObject gets the value from index of Arraylist
			qao = questionlist.get(showquestion);
			// Right answer is checked
			String rightAnswer = qao.getResult();
			// Random text index is generated
			int txtindex = randomresponse.nextInt(13);
			img1.setImageResource(R.drawable.wrong);
			// txtindex is 0 to 12, so IncorrectResponses needs at least 13 entries.
			tv2.setText(incorrectAnswersText[txtindex]);
				if (sb.getDisplay_ans() == 1) // Check for the setting param
				{
					// sets the background to the button according to
					// the answer
					if (rightAnswer.equalsIgnoreCase(b2.getTag().toString())) {
						b2.setBackgroundResource(R.drawable.rightans);
					} else if (rightAnswer.equalsIgnoreCase(b3.getTag()
							.toString())) {
						b3.setBackgroundResource(R.drawable.rightans);
					} else if (rightAnswer.equalsIgnoreCase(b4.getTag()
							.toString())) {
						b4.setBackgroundResource(R.drawable.rightans);
					} else if (rightAnswer.equalsIgnoreCase(b5.getTag()
							.toString())) {
						b5.setBackgroundResource(R.drawable.rightans);

					}
				}
				if(sound_music==1)
					playSound(returnIncorrectAnswerSoundId(), false);
				db.openDataBase();
				// Time-outs are stored locally as "Time Out" only. No upload thread starts here,
				// so the navigation buttons keep their current state.
				db.insertQuestionHistory(userName,qao.getId(),"Time Out",qao.getResult(),gameId);
				db.deleteTempQuestion(userName,qao.getId());
				db.insertTempQuestionHistory(userName,qao.getId(),"Time Out",qao.getResult(),gameId);
				db.close();
			// Status is changed accordingly
			playingStatus = 0;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds are truncated: at 12400 ms left, a correct answer adds 12 points.
			currentRemainingTime=(int)(millisUntilFinished/1000);
			tv1.setText((millisUntilFinished / 1000) + "");
			
			
		}
	}
	
	/**
	 * Uploads one answered question on a background thread and then unlocks the navigation on the
	 * UI thread.
	 */
	class Answerhistory extends Thread {
		String q_id, username;
		String user_ans;
		String correct_ans;

		
		Answerhistory(String q_id,String username, String user_ans, String correct_ans) {
				this.q_id = q_id;
				this.username = username; 
				this.user_ans=user_ans;
				this.correct_ans=correct_ans;
		}				
			
		/**
		 * A missing device_id is appended as the text "null". The values are inserted into the XML
		 * as they are.
		 */
		public void run() {
				
			String historyXML=null;		

			SharedPreferences prefs = getSharedPreferences("device_id.xml", MODE_PRIVATE);
			String uid = prefs.getString("device_id", null);
			String appType= res.getString(R.string.strAppType);
			String pid;
			
			if(appType.equals("Paid"))
				pid=res.getString(R.string.product_id_paid);
			else
				pid=res.getString(R.string.product_id_lite);
			
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(res.getString(R.string.server_path)+ "/storehistory.php");
		StringBuffer buffer = new StringBuffer();
			historyXML="<allhistory>";
			historyXML+="<history><deviceid>";
			historyXML+=uid;
			historyXML+="</deviceid><username>";
			historyXML+=username;
			historyXML+="</username><productid>";
			historyXML+=pid;
			historyXML+="</productid><apptype>";
			historyXML+=appType;
			historyXML+="</apptype><ques_id>";
			historyXML+=q_id;
			historyXML+="</ques_id><dbversion>";
			historyXML+=strDbVersion;
			historyXML+="</dbversion><userans>";
			historyXML+=user_ans;
			historyXML+="</userans><correct>";
			historyXML+=correct_ans;
			historyXML+="</correct></history>";			
			
			historyXML+="</allhistory>";
			
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);		
			nameValuePairs.add(new BasicNameValuePair("str",historyXML));		
			// The timeout for waiting for a connection				
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));			
			HttpResponse response1 = httpclient.execute(httppost);
			InputStream inputStream = response1.getEntity().getContent();		
			int contentLength = (int) response1.getEntity().getContentLength();
			if (contentLength < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}			
			byte[] data = new byte[256];
			while (true) {
				// Length of the data in bytes
				int len = inputStream.read(data);
				if (-1 == len) {
					break;
				} else {
					// Appends the string in the buffer
					buffer.append(new String(data, 0, len));
				}
			}
			// Close the stream object
			inputStream.close();			
			// Gets the response
			buffer.toString();			
			// Both flags come from the upgrade alert. The refresh and the URL fetch run here on
			// this background thread, before the screen is unlocked.
			if(canRefreshDatabase){
					db.openDataBase();
					db.refreshDatabase(userName, gameId);
					db.close();
				}
				// Checks for the goToAndroidMarket value
				if(goToAndroidMarket)
					getPaidVersionUrl();
				// Every path shown, including the three caught exception types, posts this, so a
				// failed upload still unlocks the screen.
				runOnUiThread(new EnableAllRunnable());
			
			
			} catch (ClientProtocolException cpe) {
				Log.e("Protocol Mismatch",
						"Http protocol error occured."
								+ cpe.getLocalizedMessage() + cpe.toString(), cpe);
				runOnUiThread(new EnableAllRunnable());
			} catch (IllegalStateException ise) {
				Log.e("No Response",
						"Could not get a HTTP response from the server.", ise);
				runOnUiThread(new EnableAllRunnable());
			} catch (IOException ioe) {
				Log.e("No Connection",
						"Could not establish a HTTP connection to the server or could not get a response properly from the server.",
						ioe);
				runOnUiThread(new EnableAllRunnable());
			}

		}

	}
/*
 *  This method sends the user history of the game to the server,
 *  together with the device id stored in the preferences.
 */
	public void WrapperHistoryDispatcher() {		
		// Gathers the device id, product id and app type, then sends the full history of the
		// current game in one request.
		SharedPreferences prefs = getSharedPreferences("device_id.xml", MODE_PRIVATE);
		String uid = prefs.getString("device_id", null);
		String appType= res.getString(R.string.strAppType);
		String pid;
		
		if(appType.equals("Paid"))
			pid=res.getString(R.string.product_id_paid);
		else
			pid=res.getString(R.string.product_id_lite);	
		
		sendHistoryToServer(gameId, uid, userName, pid, appType, strDbVersion, res.getString(R.string.server_path));
}

	/**
	 * Builds one <history> entry per stored row of the game. With no rows, the body is
	 * "<allhistory></allhistory>". The request runs on the calling thread.
	 */
	public void sendHistoryToServer(final String game_id,final String deviceid, final String username, final String productid,final String apptype,final String dbversion,final String server_path ) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(server_path+ "/storehistory.php");

		StringBuffer buffer = new StringBuffer();
		String historyXML = null;
			historyXML="<allhistory>";
			ArrayList<HistoryObject> dataList = new ArrayList<HistoryObject>() ;
			HistoryObject historyObject = new HistoryObject();
			db.openDataBase();
			dataList = db.ReturnAllHistory(game_id);
			db.close();
		for (int i=0; i < dataList.size();i++) {
			historyObject = dataList.get(i);
			historyXML+="<history><deviceid>";
			historyXML+=deviceid;
			historyXML+="</deviceid><username>";
			historyXML+=username;
			historyXML+="</username><productid>";
			historyXML+=productid;
			historyXML+="</productid><apptype>";
			historyXML+=apptype;
			historyXML+="</apptype><ques_id>";
			historyXML+=historyObject.getQuestionId();
			historyXML+="</ques_id><dbversion>";
			historyXML+=dbversion;
			historyXML+="</dbversion><userans>";
			historyXML+=historyObject.getUserAns();
			historyXML+="</userans><correct>";
			historyXML+=historyObject.getCorrectAns();
			historyXML+="</correct></history>";
		}

		historyXML+="</allhistory>";
		
		try {

			// NameValuePair array list is initisalized
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	
			nameValuePairs.add(new BasicNameValuePair("str",historyXML));
		
			// The timeout for waiting for a connection
				
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));
					
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse response1 = httpclient.execute(httppost);
			InputStream inputStream = response1.getEntity().getContent();
		
			// Gets the length of the response
			int contentLength = (int) response1.getEntity().getContentLength();
			if (contentLength < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}
			
			byte[] data = new byte[256];
			while (true) {
				// Length of the data in bytes
				int len = inputStream.read(data);
				if (-1 == len) {
					break;
					
				} else {
					// Appends the string in the buffer
					buffer.append(new String(data, 0, len));
					
				}
			}
			// Close the stream object
			inputStream.close();			
			// Gets the response
			buffer.toString();			
			if(canRefreshDatabase){
					db.openDataBase();
					db.refreshDatabase(userName, gameId);
					db.close();
				}
				// Checks for the goToAndroidMarket value
				if(goToAndroidMarket)
					getPaidVersionUrl();			
			
			} catch (ClientProtocolException cpe) {
				Log.e("Protocol Mismatch",
						"Http protocol error occured."
								+ cpe.getLocalizedMessage() + cpe.toString(), cpe);
				
			} catch (IllegalStateException ise) {
				Log.e("No Response",
						"Could not get a HTTP response from the server.", ise);
				
			} catch (IOException ioe) {
				Log.e("No Connection",
						"Could not establish a HTTP connection to the server or could not get a response properly from the server.",
						ioe);
				
			}
	}
	/**
	 * Re-enables only the navigation buttons. The answer buttons stay locked until the next
	 * question is shown.
	 */
	class EnableAllRunnable implements Runnable{

		
		public void run() {
			b6.setClickable(true);
			b9.setClickable(true);
			b10.setClickable(true);
			b11.setClickable(true);	
			GameHelpButton.setClickable(true);
			progress1.setVisibility(View.GONE);
		}
	
	}
	/**
	 * Locks both answer and navigation buttons while an answer is being uploaded.
	 */
	private void DisableAllClicks(){
		b2.setClickable(false);
		b3.setClickable(false);
		b4.setClickable(false);
		b5.setClickable(false);	
		b6.setClickable(false);
		b9.setClickable(false);
		b10.setClickable(false);
		b11.setClickable(false);	
		GameHelpButton.setClickable(false);
		progress1.setVisibility(View.VISIBLE);
	}
	Button GameHelpButton;
	TextView GameText1;
	TextView GameText3;
	/**
	 * Created as the activity is constructed, on the main thread, so its posts run on the UI
	 * thread.
	 */
	Handler mHandler = new Handler();
	ProgressBar progress1;
	/**
	 * Button10 is next, Button02 to Button05 are the answers, Button09 opens help, gamehelpbutton
	 * closes it, Button06 quits and Button11 flags the question.
	 */
	View.OnClickListener handler = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.Button10:
				stopSound(); 
				// playingStatus is set to 0 only by a time-out and is never set back. After any
				// time-out, this button goes to the result screen with the current score.
				if (playingStatus == 0) {
					myTimer.cancel();
					Intent intent1 = new Intent(GoFastOnePlayerGameView.this, OnePlayerGameResult.class);
					intent1.putExtra("user", userName);
					intent1.putExtra("gameid", gameId);
					intent1.putExtra("score", ""+remainingBetAmount);
					intent1.putExtra("title", title);
					startActivityForResult(intent1, 1);
				} else {					
					// The last index is size - 1, so with ten questions, pressing next on index 9
					// ends the game.
					if (showquestion != questionlist.size() - 1) {
						// Question is incremented for every click
						showquestion++;
						// Set the answers or questions for a particulat index
						SetQuestionOrAns(showquestion);
						// Set the background for buttons according to the transparency
						setImages();
						setBetAmounts();
						b8.setText(showquestion+1+"/10");
						// All answer buttons click are enabled
						EnableButtonClicks();
						// Add the animation of the linear layout to the controller
						l3.setLayoutAnimation(controller);
						// The slide-in animation is restarted for every new question.
						ll6.startAnimation(animation1);
						// Cancels the timer status
						if (myTimer != null)
							myTimer.cancel();
						// Linearlayout is set to visible
						ll6.setVisibility(View.VISIBLE);
						// Linearlayout is set to invisible
						ll1.setVisibility(View.GONE);					
						tracker.trackPageView("/Android/Question");
						// The first repeated question shows the upgrade alert, and the alert
						// starts the timer instead. Example: with 7 unseen questions, this happens
						// at index 7, the eighth question.
						if(is_answerd_all_questions&&on_which_question==showquestion){		
							showCompleteQuestionCountAlert();
						}else{
							if (back_music == 1) {
								playSound(returnQuestionSoundId(), true);
							}
							
							if (myTimer != null) {
								myTimer.cancel();
							}
							// Starts the question timer
							myTimer = new MyCount(31000, 1000);
							myTimer.start();
						}
					} else {
						// Cancels the timer status
						if (myTimer != null) {
							myTimer.cancel();
						}
						Intent intent1 = new Intent(GoFastOnePlayerGameView.this, OnePlayerGameResult.class);
						intent1.putExtra("user", userName);
						intent1.putExtra("gameid", gameId);
						intent1.putExtra("score", ""+remainingBetAmount);
						intent1.putExtra("title", title);
						startActivityForResult(intent1, 1);
					}
				}
				break;
			
			// The timer is cancelled before checkAns so that onFinish cannot also record a
			// time-out for the answered question.
			case R.id.Button02: 
				stopSound();
				// Linearlayout is set to visible
				ll1.setVisibility(View.VISIBLE);
				// Linearlayout is set to invisible
				ll6.setVisibility(View.GONE);
				if(myTimer!=null){
					myTimer.cancel();
				}
				// Check for the correct or incorrect answers and set the corresponding data		
				checkAns(b2.getTag().toString(), b2);
				// All the clicks are disabled after any button is clicked
				DisableButtonClicks();
				break;
				
			case R.id.Button03: 
				stopSound();
				// Linearlayout is set to visible
				ll1.setVisibility(View.VISIBLE);
				// Linearlayout is set to invisible
				ll6.setVisibility(View.GONE);
				if(myTimer!=null){
					myTimer.cancel();
				}
				// Check for the correct or incorrect answers and set the corresponding
				// data
				checkAns(b3.getTag().toString(), b3);
				// All the clicks are disabled after any button is clicked
				DisableButtonClicks();			
				break;
				
			case R.id.Button04: 
				stopSound();
				// Linearlayout is set to visible
				ll1.setVisibility(View.VISIBLE);
				// Linearlayout is set to invisible
				ll6.setVisibility(View.GONE);
				if(myTimer!=null){
					myTimer.cancel();
				}
				// Check for the correct or incorrect answers and set the corresponding
				// data
				checkAns(b4.getTag().toString(), b4);
				
				// All the clicks are disabled after any button is clicked
				DisableButtonClicks();
				break;
				
			case R.id.Button05:
				stopSound();
				// Linearlayout is set to visible
				ll1.setVisibility(View.VISIBLE);
				// Linearlayout is set to invisible
				ll6.setVisibility(View.GONE);
				if(myTimer!=null){
					myTimer.cancel();
					
				}
				// Check for the correct or incorrect answers and set the corresponding
				// data
				checkAns(b5.getTag().toString(), b5);
				// All the clicks are disabled after any button is clicked
				DisableButtonClicks();
				break;
								
			// Swaps the game view for the help view. Help does not pause the timer.
			case R.id.Button09: 
			
				tracker.trackPageView("/Android/Help");
				gameView.setVisibility(View.GONE);
				gameHelp.setVisibility(View.VISIBLE);
				break;
				
			case R.id.gamehelpbutton: 		
				gameView.setVisibility(View.VISIBLE);
				gameHelp.setVisibility(View.GONE);
			break;
			
			case R.id.Button06:
				AlertDialog backhome = new AlertDialog.Builder(
						GoFastOnePlayerGameView.this).setMessage(
						"Quit game and return to the main menu?").setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if(myTimer!=null)
									myTimer.cancel();
						// Calls the stop functionality to stop playing the sound
								
								stopSound();
									// Return to the main menu
								Intent resultIntent = new Intent();
								resultIntent.putExtra("Home", "Yes");
								setResult(Activity.RESULT_OK, resultIntent);
								finish();
							}
						}).setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// User cancelled the dialog
								// Nothing happens
							}
						}).create();
				// Show the Alert Dialog box
				backhome.show();
				break;
				
			// Both OK and Cancel then move on exactly like next, so flagging a question also
			// leaves it.
			case R.id.Button11:
				stopSound();
				// Pop up notifies the user choices
				AlertDialog flagAlert = new AlertDialog.Builder(GoFastOnePlayerGameView.this).setTitle("")
						.setMessage("Flag this question as potentially inaccurate? We'll investigate!")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Tracks the flagged question and reports it to the server
										tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Flag_Question", questionlist.get(showquestion).getId(), 1);
										// The report is sent on its own thread. This handler goes
										// on to advance showquestion without waiting for it.
										new Thread(){
											final int flagged = showquestion;
											public void run() {
												sendQuestionDataToServer(flagged);
											}
										}.start();
										if (playingStatus == 0) {
											if(myTimer!=null)
												myTimer.cancel();
											Intent intent1 = new Intent(GoFastOnePlayerGameView.this, OnePlayerGameResult.class);
											intent1.putExtra("user", userName);
											intent1.putExtra("gameid", gameId);
											intent1.putExtra("score", ""+remainingBetAmount);
											intent1.putExtra("title", title);
											startActivityForResult(intent1, 1);
										} 
										else {					
											
											if (showquestion != questionlist.size() - 1) {
												// Question is incremented for every click
												showquestion++;
												// Set the answers or questions for a particulat index
												SetQuestionOrAns(showquestion);
												// Set the background for buttons according to the transparency
												setImages();
												setBetAmounts();
												b8.setText(showquestion+1+"/10");
												// All answer buttons click are enabled
												EnableButtonClicks();
												// Add the animation of the linear layout to the controller
												l3.setLayoutAnimation(controller);
												ll6.startAnimation(animation1);												
												// Cancels the timer status
												if(myTimer!=null)
													myTimer.cancel();
												// Linearlayout is set to visible
												ll6.setVisibility(View.VISIBLE);
												// Linearlayout is set to invisible
												ll1.setVisibility(View.GONE);												
												tracker.trackPageView("/Android/Question");
												
												if(is_answerd_all_questions&&on_which_question==showquestion){		
													showCompleteQuestionCountAlert();
												}else{
													// Check for the back music setting parameter
													if (back_music == 1)
														playSound(returnQuestionSoundId(), true);
														
													// Starts the question timer
													myTimer = new MyCount(31000, 1000);
													myTimer.start();
												}
													
											} else {
												// Cancels the timer status
												if(myTimer!=null)
													myTimer.cancel();
												Intent intent1 = new Intent(GoFastOnePlayerGameView.this, OnePlayerGameResult.class);
												intent1.putExtra("score", ""+remainingBetAmount);
												intent1.putExtra("title", title);
												intent1.putExtra("user", userName);
												intent1.putExtra("gameid", gameId);
												startActivityForResult(intent1, 1);
											}
										}
									}
								})
								.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {		
										if (playingStatus == 0) {
											if(myTimer!=null)
												myTimer.cancel();
											Intent intent1 = new Intent(GoFastOnePlayerGameView.this, OnePlayerGameResult.class);
											intent1.putExtra("user", userName);
											intent1.putExtra("gameid", gameId);
											intent1.putExtra("score", ""+remainingBetAmount);
											intent1.putExtra("title", title);
											startActivityForResult(intent1, 1);
										} 
										else {					
											
											if (showquestion != questionlist.size() - 1) {
												// Question is incremented for every click
												showquestion++;
												// Set the answers or questions for a particulat index
												SetQuestionOrAns(showquestion);
												// Set the background for buttons according to the transparency
												setImages();
												setBetAmounts();
												b8.setText(showquestion+1+"/10");
												// All answer buttons click are enabled
												EnableButtonClicks();
												// Add the animation of the linear layout to the controller
												l3.setLayoutAnimation(controller);
												ll6.startAnimation(animation1);												
												// Cancels the timer status
												if(myTimer!=null)
													myTimer.cancel();
												// Linearlayout is set to visible
												ll6.setVisibility(View.VISIBLE);
												// Linearlayout is set to invisible
												ll1.setVisibility(View.GONE);												
												tracker.trackPageView("/Android/Question");
												
												if(is_answerd_all_questions&&on_which_question==showquestion){		
													showCompleteQuestionCountAlert();
												}else{
													// Check for the back music setting parameter
													if (back_music == 1)
														playSound(returnQuestionSoundId(), true);
														
													// Starts the question timer
													myTimer = new MyCount(31000, 1000);
													myTimer.start();
												}
													
											} else {
												// Cancels the timer status
												if(myTimer!=null)
													myTimer.cancel();
												Intent intent1 = new Intent(GoFastOnePlayerGameView.this, OnePlayerGameResult.class);
												intent1.putExtra("score", ""+remainingBetAmount);
												intent1.putExtra("title", title);
												intent1.putExtra("user", userName);
												intent1.putExtra("gameid", gameId);
												startActivityForResult(intent1, 1);
											}
										}
										
									}
								}).create();
				// Show the Alert Dialog box
				flagAlert.show();
				break;
			
			}
		}
	};
}
