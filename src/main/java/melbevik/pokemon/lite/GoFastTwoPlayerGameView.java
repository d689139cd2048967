package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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

public class GoFastTwoPlayerGameView extends Activity {
	
	TextView timerText;
	TextView GameText1;
	TextView GameText3;
	TextView feedbackText;
	TextView titleText;
	/**
	 * Shows the question text; it gets no click listener, and neither do the score and counter
	 * buttons below.
	 */
	Button questionButton;
	ImageView img1;
	
	String title;
	Button answerButton1;
	Button answerButton2;
	Button answerButton3;
	Button answerButton4;
	Button quitButton;
	Button betAmountButton;
	Button questionCountButton;
	Button showHelpButton;
	Button nextButton;
	Button flagButton;
	
	Animation animation;
	Animation animation1;
	ViewAnimationListener val;
	AnimationSet set;
	LayoutAnimationController controller;
	
	LinearLayout questionLayout;
	LinearLayout buttonLayout;
	LinearLayout helpLayout;
	LinearLayout timerLayout;
	LinearLayout gameView;
    LinearLayout gameHelp;
    LinearLayout app_background; 
    Button GameHelpButton;
	
	ProgressBar progress1;
	
	/**
	 * Index into questionlist of the question on screen. Both players answer the same index in
	 * turn, and it only advances when play returns to player 1, so ten questions give twenty
	 * turns.
	 */
	int showquestion1 = 0;
	/**
	 * Whose turn it is, 1 or 2; proceedGame flips it, and checkAns, the timer and setBetAmounts
	 * pick the matching user name and score fields from it.
	 */
	int playerStatus = 1;
	/**
	 * Running scores of the two players; each right answer adds the seconds that were left on the
	 * countdown, so they start at 0 and can only grow.
	 */
	int remainingBetAmount1 = 0;
	int remainingBetAmount2 = 0;
	/**
	 * Whole seconds left at the last timer tick for the player on turn, written by MyCount.onTick;
	 * checkAns adds this to the score, so an answer with 17 seconds showing is worth 17.
	 */
	int currentBetAmount1 = 0;
	int currentBetAmount2 = 0;
	
	/**
	 * Value onKeyDown returns for Back; the quit dialog sets it to false on Yes and true on No.
	 */
	boolean result;
	/**
	 * Setting flags read once in onCreate; 1 turns on the looping question music or the right and
	 * wrong sound effects respectively.
	 */
	int back_music;
	int sound_music;
	/**
	 * Set when setQuestionsList had to refill with questions from the second pass; together with
	 * on_which_question it marks where the repeats start in questionlist.
	 */
	boolean is_answerd_all_questions;
	/**
	 * Count of first-pass questions at the front of questionlist, which is also the index of the
	 * first repeated one; 0 means every question came from the second pass, and onStart then shows
	 * the upgrade prompt at once.
	 */
	int on_which_question;
	
	/**
	 * Countdown of the turn on screen, replaced by a new MyCount for each turn.
	 */
	MyCount myTimer;
	
	/**
	 * Feedback lines from resources; checkAns and onFinish index them with a random 0 to 12, so
	 * each array needs at least 13 entries.
	 */
	private CharSequence[] correctAnswersText;
	private CharSequence[] incorrectAnswersText;
	
	/**
	 * All questions read from the database for this app type; questionlist takes its ten from
	 * here.
	 */
	ArrayList<QAObject> QAList;
	
	Random randomresponse;
	QAObject currentQuestion;
	/**
	 * The ten questions of this game in play order, first-pass questions first and then any
	 * repeats.
	 */
	ArrayList<QAObject> questionlist;
	
	DatabaseHelper db; 
	SettingDatabaseObject settings;
	/**
	 * Answer letters in the order they go onto the four answer buttons; SetQuestionOrAns shuffles
	 * it for every question shown.
	 */
	String[] array;
	
	String user_status1;
	String user_status2;
	
	SharedPreferences preferences;
	Resources res;
	HttpClient httpclient;
	HttpPost httppost;
	String strDbVersion;
	MediaPlayer mediaPlayer;
	/**
	 * Counters that step through numbered raw sound resources; the matching return...SoundId
	 * methods wrap each back to 1 once the next number has no resource.
	 */
	int question_sound_index = 1;
	int question_sound_id;
	int correct_answer_index = 1;
	int correct_answer_id;
	int incorrect_answer_index = 1;
	int incorrect_answer_id;
	
	/**
	 * Starts at 1 and MyCount.onFinish sets it to 0; the player-2 score dialog in showScore then
	 * opens the result screen instead of going on. It is not set back in this class, so after a
	 * timeout the next player-2 score dialog ends the game.
	 */
	int playingStatus = 1;
	
	String userName1;
	String userName2;
	String gameId;
	
	StringBuffer buffer;
	/**
	 * Written by the threads started from the upgrade prompt and read by Answerhistory and
	 * sendHistoryToServer after their post: the first asks for refreshDatabase, the second for
	 * fetching and opening the upgrade link.
	 */
	boolean canRefreshDatabase = false;
	boolean goToAndroidMarket = false;
	
	/**
	 * Made when the activity object is constructed on the main thread, so getPaidVersionUrl can
	 * post its dialog to the UI through it from a background thread.
	 */
	Handler mHandler = new Handler();
	
	/**
	 * One click listener for the answer, quit, help, next, flag and help-close buttons, telling
	 * them apart by view id.
	 */
	View.OnClickListener handler = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				// Next: the answer row is hidden and FlagQuestion(1) stops timer and sound and
				// moves on through showScore.
				case R.id.Button10 :
					buttonLayout.setVisibility(View.INVISIBLE);
					FlagQuestion(1);
					break;
				// Flag: like Next, but FlagQuestion(2) first asks whether to report the question.
				case R.id.Button11 :
					buttonLayout.setVisibility(View.INVISIBLE);
					FlagQuestion(2);
					break;
				// Answer buttons: the timer is cancelled before checkAns so its onFinish cannot
				// also record a timeout for this turn; the feedback panel replaces the timer
				// panel, and the buttons are made unclickable so a second tap cannot score twice.
				// The tag holds the letter that setAnswerText gave the button.
				case R.id.Button02 :
					stopSound();
					if(myTimer != null)
						myTimer.cancel();
					questionLayout.setVisibility(View.VISIBLE);
					timerLayout.setVisibility(View.GONE);
					checkAns(answerButton1.getTag().toString(), answerButton1);
					DisableButtonClicks();
					break;
				case R.id.Button03 :
					stopSound();
					if(myTimer != null)
						myTimer.cancel();
					questionLayout.setVisibility(View.VISIBLE);
					timerLayout.setVisibility(View.GONE);
					checkAns(answerButton2.getTag().toString(), answerButton2);
					DisableButtonClicks();
					break;
				case R.id.Button04 :
					stopSound();
					if(myTimer != null)
						myTimer.cancel();
					questionLayout.setVisibility(View.VISIBLE);
					timerLayout.setVisibility(View.GONE);
					checkAns(answerButton3.getTag().toString(), answerButton3);
					DisableButtonClicks();
					break;
				case R.id.Button05 :
					stopSound();
					if(myTimer != null)
						myTimer.cancel();
					questionLayout.setVisibility(View.VISIBLE);
					timerLayout.setVisibility(View.GONE);
					checkAns(answerButton4.getTag().toString(), answerButton4);
					DisableButtonClicks();
					break;
				// Quit asks first; on Yes the caller gets Home=Yes as the result, the same extra
				// that onKeyDown and onActivityResult send for the main menu.
				case R.id.Button06 :
					AlertDialog backhome = new AlertDialog.Builder(GoFastTwoPlayerGameView.this)
					.setMessage("Quit game and return to the main menu?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							stopSound();
							if(myTimer != null)
								myTimer.cancel();
							Intent resultIntent = new Intent();
							resultIntent.putExtra("Home","Yes");
							setResult(RESULT_OK, resultIntent);
							finish();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
					backhome.show();
					break;
				// Help swaps the game view for the help view; the countdown keeps running, so the
				// turn can time out while help is open.
				case R.id.Button09 :
					tracker.trackPageView("/Android/Help");
					gameView.setVisibility(View.GONE);
					gameHelp.setVisibility(View.VISIBLE);
					break;
				// Closes help and shows the game view again, leaving the turn as it was.
				case R.id.gamehelpbutton :
					gameView.setVisibility(View.VISIBLE);
					gameHelp.setVisibility(View.GONE);
					break;
				default :
					break;
			}
		}
	};
	
	GoogleAnalyticsTracker tracker;
	InputStream is;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		 // The tracker reports page views and events for the whole activity and is stopped in
		 // onDestroy.
		 tracker = GoogleAnalyticsTracker.getInstance();
		 res = getResources();
		 tracker.start("UA-00000000-0", 10, this);
		 tracker.trackPageView("/Android/Question");
		 httpclient = new DefaultHttpClient();
		 // Request object reused by sendQuestionDataToServer for question reports.
		 httppost = new HttpPost(res.getString(R.string.server_path)+"/insert_gotrivia.php");
		 buffer = new StringBuffer();
		 
		 // Letter order for the answer buttons, shuffled in place for each question.
		 array = new String[] {"A", "B", "C", "D"};
		
		setContentView(R.layout.gofastoneplayergameview);
		
		randomresponse = new Random();
		
		correctAnswersText = res.getTextArray(R.array.CorrectResponses);
		incorrectAnswersText = res.getTextArray(R.array.IncorrectResponses);
		
		// The player names, game id and title come from the caller; user_status1 must be present,
		// since setQuestionsList calls equalsIgnoreCase on it.
		Bundle extras = getIntent().getExtras();
		if(extras !=null) {
			userName1 = extras.getString("user1");
			userName2 = extras.getString("user2");
			gameId = extras.getString("gameid");
			title = extras.getString("title");
			user_status1 = extras.getString("user_status1");
		    user_status2 = extras.getString("user_status2");
		}
		
		// Makes the hardware volume keys act on the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		db = new DatabaseHelper(this);
		settings = new SettingDatabaseObject();
		
		QAList = new ArrayList<QAObject>();
		questionlist = new ArrayList<QAObject>();
		
		app_background = (LinearLayout)findViewById(R.id.LinearLayout01);
		questionLayout = (LinearLayout)findViewById(R.id.LinearLayout03);
		timerLayout =(LinearLayout)findViewById(R.id.LinearLayout06);
		// The feedback panel starts hidden; onStart uses its visibility to tell a turn in progress
		// from one already answered.
		questionLayout.setVisibility(View.GONE);
		
		timerText =(TextView)findViewById(R.id.TextView01);
		feedbackText =(TextView)findViewById(R.id.TextView02);
		titleText =(TextView)findViewById(R.id.TextView03);
		img1 = (ImageView)findViewById(R.id.ImageView01);
		
		questionButton =(Button)findViewById(R.id.Button01);
		answerButton1 =(Button)findViewById(R.id.Button02);
		answerButton2 =(Button)findViewById(R.id.Button03);
		answerButton3 =(Button)findViewById(R.id.Button04);
		answerButton4 =(Button)findViewById(R.id.Button05);
		
		quitButton =(Button)findViewById(R.id.Button06);
		betAmountButton =(Button)findViewById(R.id.Button07);
		questionCountButton =(Button)findViewById(R.id.Button08);
		showHelpButton =(Button)findViewById(R.id.Button09);
		nextButton =(Button)findViewById(R.id.Button10);
		flagButton =(Button)findViewById(R.id.Button11);
		
		gameView = (LinearLayout)findViewById(R.id.gameview);
        gameHelp = (LinearLayout)findViewById(R.id.gamehelp);
        helpLayout =(LinearLayout)findViewById(R.id.gamehelp1);
        GameHelpButton = (Button)findViewById(R.id.gamehelpbutton);
        GameText1 = (TextView)findViewById(R.id.gametext1);
        GameText3 = (TextView)findViewById(R.id.gametext3);
        
        progress1 = (ProgressBar)findViewById(R.id.progressBar1);
        
        // Package info is only needed for the version name shown in the help text.
        PackageInfo pinfo = null;
		try {
			pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String strAppType = res.getString(R.string.strAppType);
		String strHelpText = res.getString(R.string.help_text);
		String strDisplayVersion = String.format(res.getString(R.string.display_version_on_help), pinfo.versionName, strAppType);
		strDbVersion = preferences.getString("dbversion", "");
		String strSpecialThanks = res.getString(R.string.SpecialThanks);
		// Help text: the help body, app version and type, the DB version from preferences and the
		// thanks text, separated by blank lines.
		String strHelp = strHelpText + "\n\n" + strDisplayVersion + "\nDB Version:" + strDbVersion + "\n\n" + strSpecialThanks;
		
		GameText3.setText(strHelp); 
		
		// Slide from the left over 500 ms, used for the question button at start and the timer
		// panel at each new turn.
		animation1 = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		animation1.setDuration(500);
		buttonLayout = (LinearLayout)findViewById(R.id.LinearLayout04);
		val = new ViewAnimationListener();
		set = new AnimationSet(true);
		// Slides from one parent height below into place over 500 ms; it is wrapped in a set so
		// the LayoutAnimationController can apply it to the answer row.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,1.0f,Animation.RELATIVE_TO_PARENT,0.0f);
		animation.setDuration(500);
		animation.setAnimationListener(val);
		set.addAnimation(animation);
		// A delay of 0 makes all children of the answer row slide in together rather than one
		// after another.
		controller = new LayoutAnimationController(set,0.0f);
		
		// Settings are read once here; font colour, transparency, answer display and both sound
		// flags stay fixed for the rest of the game.
		db.openDataBase();
		settings = db.getSettingParameters();
		back_music = settings.getBack_music();
		sound_music = settings.getSound_effect();
		db.close();
		
		is_answerd_all_questions = false;
		on_which_question = 0; 
		
		// register_status is set by showCompleteQuestionCountAlert while the app is unregistered.
		// Once the database reports registration as yes, both users' question history is cleared
		// and rebuilt from the temp history, and the flag is cleared. If any step throws, the
		// commit is skipped and the flag stays set, so the work is tried again on the next start.
		db.openDataBase();
		String app_register = db.returnAppRegistration();
		if(preferences.getBoolean("register_status", false)&& app_register.equalsIgnoreCase("yes")) {
			try {
				db.deleteQuestionHistory(userName1);
				db.deleteQuestionHistory(userName2);
				db.insertNonRepeatFromTemp(userName1);
				db.insertNonRepeatFromTemp(userName2);
				preferences.edit().putBoolean("register_status", false).commit();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		db.close();
		
		// The list must be built before SetQuestionOrAns reads index 0, and setBetAmounts runs
		// after it so the counter starts at 1/10.
		setQuestionsList();
		
		SetQuestionOrAns(showquestion1);
		setBetAmounts();
		setImages();
		
		
		// The title depends on the strAppType string, read as Paid or anything else.
		if(strAppType.equals("Paid")) {
			titleText.setText(res.getString(R.string.application_title_paid));
		}
		else {
			titleText.setText(res.getString(R.string.application_title_lite));
		}
		
		// The black-font setting picks black or white text for the question, answers, next, flag
		// and help texts; the quit, score, counter and help buttons are set to white below either
		// way.
		if(settings.getBlack_font() == 1) {
			timerText.setTextColor(Color.BLACK);
			feedbackText.setTextColor(Color.BLACK);
			titleText.setTextColor(Color.BLACK);
			questionButton.setTextColor(Color.BLACK);
			answerButton1.setTextColor(Color.BLACK);
			answerButton2.setTextColor(Color.BLACK);
			answerButton3.setTextColor(Color.BLACK);
			answerButton4.setTextColor(Color.BLACK);
			nextButton.setTextColor(Color.BLACK);
			flagButton.setTextColor(Color.BLACK);
			GameText1.setTextColor(Color.BLACK);
			GameText3.setTextColor(Color.BLACK);
		}
		else {
			timerText.setTextColor(Color.WHITE);
			feedbackText.setTextColor(Color.WHITE);
			titleText.setTextColor(Color.WHITE);
			questionButton.setTextColor(Color.WHITE);
			answerButton1.setTextColor(Color.WHITE);
			answerButton2.setTextColor(Color.WHITE);
			answerButton3.setTextColor(Color.WHITE);
			answerButton4.setTextColor(Color.WHITE);
			nextButton.setTextColor(Color.WHITE);
			flagButton.setTextColor(Color.WHITE);
			GameText1.setTextColor(Color.WHITE);
			GameText3.setTextColor(Color.WHITE);
		}
		
		// Trans 1 uses the opaque backgrounds, otherwise the rounded translucent ones; setImages
		// makes the same choice for the answer buttons.
		if(settings.getTrans()==1)
    	{
    		
    		questionLayout.setBackgroundResource(R.drawable.question_view_opaque);
    		timerLayout.setBackgroundResource(R.drawable.question_view_timer_opaque);
    		titleText.setBackgroundResource(R.drawable.heading_opaque);
    		GameText1.setBackgroundResource(R.drawable.heading_opaque);
    		helpLayout.setBackgroundResource(R.drawable.help_base_opaque);
    	}
    	else
    	{
    		questionLayout.setBackgroundResource(R.drawable.question_round);
    		timerLayout.setBackgroundResource(R.drawable.question_view_timer);
    		titleText.setBackgroundResource(R.drawable.transparent_background);
    		GameText1.setBackgroundResource(R.drawable.transparent_background);
    		helpLayout.setBackgroundResource(R.drawable.help_base);
    	}
		
		
		quitButton.setTextColor(Color.WHITE);
		betAmountButton.setTextColor(Color.WHITE);
		questionCountButton.setTextColor(Color.WHITE);
		showHelpButton.setTextColor(Color.WHITE);
		nextButton.setBackgroundResource(R.drawable.back);
		flagButton.setBackgroundResource(R.drawable.back);
		
		
		answerButton1.setOnClickListener(handler);
		answerButton2.setOnClickListener(handler);
		answerButton3.setOnClickListener(handler);
		answerButton4.setOnClickListener(handler);
		
		quitButton.setOnClickListener(handler);
		showHelpButton.setOnClickListener(handler);
		nextButton.setOnClickListener(handler);
		flagButton.setOnClickListener(handler);
		GameHelpButton.setOnClickListener(handler);
		
		
		// The background image comes from the database, and the one drawable is shared by the game
		// and help views.
		db.openDataBase();
	      Drawable asset = new BitmapDrawable(db.application_background(getResources()));
			db.close();
	      app_background.setBackgroundDrawable(asset);
	      gameHelp.setBackgroundDrawable(asset);
		
		// On first show the question slides in from the left and the answer row from below.
		questionButton.startAnimation(animation1);
		buttonLayout.setLayoutAnimation(controller);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on first show and on each return to the activity. When setQuestionsList found no
		// first-pass question at all, the upgrade prompt comes before any timer starts, and the
		// flag is cleared so it shows only here once.
		if(is_answerd_all_questions==true && on_which_question == 0 ) {
			showCompleteQuestionCountAlert();
			is_answerd_all_questions = false;
		}
		// an answered or timed-out turn shows its result panel and gets no new timer
		else if(questionLayout.getVisibility() != View.VISIBLE) {
			if (myTimer != null) {
				myTimer.cancel();
			}
			// A fresh 31-second timer with one tick per second; the old one is cancelled first so
			// two timers do not write the same score fields.
			myTimer = new MyCount(31000,1000); 
			myTimer.start();
			if (back_music == 1) {
                // Music starts after a delay read from the sound_delay string resource, which must
                // parse as a long.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        playSound(returnQuestionSoundId(), true);
                    }
                }, Long.parseLong(res.getString(R.string.sound_delay)));
            }	
		}
		// An analytics event is sent on every onStart, including returns from other screens.
		tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Game_Start", title, 2);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the result screen, 9 the Bonus screen or the upgrade prompt's direct
		// call.
		switch(requestCode) {
			case 1 :
				if(resultCode==RESULT_OK) {
					myTimer.cancel();
					// The result screen's Home extra is passed on: Yes for the main menu, play
					// again for a new game, anything else as No; in each case this activity
					// finishes. data must carry the extra, since it is read without a null check.
					String homeValue = data.getStringExtra("Home");
					if(homeValue.equalsIgnoreCase("Yes")) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("Home","Yes");
						setResult(RESULT_OK, resultIntent);
						finish();
					}
					else if(homeValue.equalsIgnoreCase("play again"))
					{
						stopSound();
						Intent resultIntent = new Intent();
						resultIntent.putExtra("Home","play again");
						setResult(RESULT_OK, resultIntent);
						finish();
					}
					else {
						myTimer.cancel();
						Intent resultIntent = new Intent();
						resultIntent.putExtra("Home","No");
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				}
				break;
			// Restarts the current turn: timer panel and answer row animated in, answer buttons
			// enabled, music without the onStart delay, and a new 31-second timer. The question is
			// not changed, so the same player answers the same question.
			case 9 :
				timerLayout.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				buttonLayout.setLayoutAnimation(controller);
				timerLayout.startAnimation(animation1);
				EnableButtonClicks();
				
				if (back_music == 1) {
					playSound(returnQuestionSoundId(), true);
				}
				if (myTimer != null) {
					myTimer.cancel();
				}
				myTimer = new MyCount(31000,1000); 
				myTimer.start();
				
				tracker.trackPageView("/Android/Question");
			break;
		}
		
	}
	
	
	/**
	 * Loads questionlist at quesindex into currentQuestion and deals its four answers onto the
	 * buttons in a new random order. Arrays.asList is backed by the array, so shuffling the list
	 * reorders array itself. Example: array becomes C, A, D, B, so button 1 shows answer 3 tagged
	 * C and button 2 shows answer 1 tagged A.
	 */
	public void SetQuestionOrAns(int quesindex) {
		Collections.shuffle(Arrays.asList(array));
		currentQuestion = questionlist.get(quesindex);
		questionButton.setText(currentQuestion.getQues());
		setAnswerText(array[0], answerButton1);
		setAnswerText(array[1], answerButton2);
		setAnswerText(array[2], answerButton3);
		setAnswerText(array[3], answerButton4);
	}
	
	/**
	 * Sets a button's text to the answer for the given letter and stores the letter as its tag,
	 * which checkAns and onFinish compare with the question's result letter. A letter other than A
	 * to D, in any case, leaves the button as it was.
	 */
	public void setAnswerText(String option, Button btn) {
		if(option.equalsIgnoreCase("A")) {
			btn.setText(currentQuestion.getAns1());
			btn.setTag("A");
		}
		else if(option.equalsIgnoreCase("B")) {	
			btn.setText(currentQuestion.getAns2());
			btn.setTag("B");
		}
		else if(option.equalsIgnoreCase("C")) {
			btn.setText(currentQuestion.getAns3());
			btn.setTag("C");
		}
		else if(option.equalsIgnoreCase("D")) {
			btn.setText(currentQuestion.getAns4());
			btn.setTag("D");
		}
	}
	
	/**
	 * Scores the tapped button for the player on turn and records it. A right answer marks the
	 * button with the right-answer background and adds that player's current seconds; a wrong one
	 * marks it with the wrong-answer background. Either way the answer goes into the local history
	 * and an Answerhistory post starts.
	 */
	public void checkAns(String option, Button btn) {
		// Reloaded from questionlist so the check uses the question at showquestion1 whatever the
		// field last held.
		currentQuestion = questionlist.get(showquestion1);
		String rightAnswer = currentQuestion.getResult();
		
		// Random 0 to 12, used as the index into whichever feedback array applies.
		int txtindex = randomresponse.nextInt(13);
		
		if(rightAnswer.equalsIgnoreCase(option)) {
			btn.setBackgroundResource(R.drawable.rightans);
			img1.setImageResource(R.drawable.right);
			feedbackText.setText(correctAnswersText[txtindex]);
			// Example: player 2 with a score of 40 answering with 12 seconds left now has 52.
			if(playerStatus == 1)
				remainingBetAmount1 = remainingBetAmount1 + currentBetAmount1;
			else if(playerStatus == 2)
				remainingBetAmount2 = remainingBetAmount2 + currentBetAmount2;
			if (sound_music == 1)
                playSound(returnCorrectAnswerSoundId(), false);
		}
		else {
			btn.setBackgroundResource(R.drawable.wrongans);
			img1.setImageResource(R.drawable.wrong);
			feedbackText.setText(incorrectAnswersText[txtindex]);
			
			// With the display-answer setting at 1, the button whose tag equals the right letter
			// is marked too, so the player sees the correct choice.
			if(settings.getDisplay_ans()==1) {
				if(rightAnswer.equalsIgnoreCase(answerButton1.getTag().toString()))
					answerButton1.setBackgroundResource(R.drawable.rightans);
				else if(rightAnswer.equalsIgnoreCase(answerButton2.getTag().toString()))
					answerButton2.setBackgroundResource(R.drawable.rightans);
				else if(rightAnswer.equalsIgnoreCase(answerButton3.getTag().toString()))
					answerButton3.setBackgroundResource(R.drawable.rightans);
				else if(rightAnswer.equalsIgnoreCase(answerButton4.getTag().toString()))
					answerButton4.setBackgroundResource(R.drawable.rightans);
			}
			if (sound_music == 1)
                playSound(returnIncorrectAnswerSoundId(), false);
		}
		
		// The history is written under the name of the player on turn: one entry in the question
		// history, and a temp entry that is deleted and inserted again for this question.
		db.openDataBase();
		if(playerStatus==1) {
			db.insertQuestionHistory(userName1, currentQuestion.getId(), btn.getTag().toString(), currentQuestion.getResult(), gameId);
			db.deleteTempQuestion(userName1, currentQuestion.getId());
			db.insertTempQuestionHistory(userName1, currentQuestion.getId(), btn.getTag().toString(), currentQuestion.getResult(), gameId);
			
			// All buttons are locked and the progress bar shown until Answerhistory's post ends;
			// its EnableAllRunnable unlocks the navigation buttons only, so the answer buttons
			// stay off until the next turn enables them.
			DisableAllClicks();
			new Answerhistory(currentQuestion.getId(), userName1,btn.getTag().toString(), currentQuestion.getResult()).start();
			
		}
		else if(playerStatus==2){
			db.insertQuestionHistory(userName2, currentQuestion.getId(), btn.getTag().toString(), currentQuestion.getResult(), gameId);
			db.deleteTempQuestion(userName2, currentQuestion.getId());
			db.insertTempQuestionHistory(userName2, currentQuestion.getId(), btn.getTag().toString(), currentQuestion.getResult(), gameId);
			
			DisableAllClicks();
			new Answerhistory(currentQuestion.getId(), userName2,btn.getTag().toString(), currentQuestion.getResult()).start();
			
		}
		db.close();
	
	}
	
	
	/**
	 * Resets the four answer backgrounds after checkAns or onFinish marked them, opaque or rounded
	 * per the trans setting.
	 */
	public void setImages() {
		if(settings.getTrans()==1){
			answerButton1.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			answerButton2.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			answerButton3.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			answerButton4.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
		}
		else {
			answerButton1.setBackgroundResource(R.drawable.answer_round);
			answerButton2.setBackgroundResource(R.drawable.answer_round);
			answerButton3.setBackgroundResource(R.drawable.answer_round);
			answerButton4.setBackgroundResource(R.drawable.answer_round);
		}
	}
	
	/**
	 * Answer buttons only; the navigation buttons are handled by DisableAllClicks and
	 * EnableAllRunnable.
	 */
	public void EnableButtonClicks() {
		answerButton1.setClickable(true);
		answerButton2.setClickable(true);
		answerButton3.setClickable(true);
		answerButton4.setClickable(true);
	}
	
	/**
	 * Stops a second answer for the same turn; the buttons stay visible with their marks.
	 */
	public void DisableButtonClicks() {
		answerButton1.setClickable(false);
		answerButton2.setClickable(false);
		answerButton3.setClickable(false);
		answerButton4.setClickable(false);
	}
	
	/**
	 * Shows the score of the player on turn and the question counter, for example 5/10 when
	 * showquestion1 is 4; the total of 10 matches the size setQuestionsList builds.
	 */
	public void setBetAmounts() {
		if(playerStatus==1)
			betAmountButton.setText(""+remainingBetAmount1);
		else if(playerStatus==2)
			betAmountButton.setText(""+remainingBetAmount2);
		questionCountButton.setText((showquestion1+1) + "/" + "10");
	}
	
	/**
	 * Hands the turn to the other player and, when play returns to player 1, moves to the next
	 * question, giving the order (0, p1), (0, p2), (1, p1) and so on. When the index reached is
	 * where repeats begin, the upgrade prompt shows instead of starting the turn.
	 */
	public void proceedGame()
	{
		if(playerStatus == 1)
			playerStatus = 2;
		else if(playerStatus == 2)
			playerStatus = 1;
		
		// Any question before the last one.
		if(showquestion1!=questionlist.size()-1)
		{
			if(playerStatus == 1) {
				showquestion1 +=1;
				
				SetQuestionOrAns(showquestion1);
				setImages();
				setBetAmounts();
			}
			else if(playerStatus ==2) {
				SetQuestionOrAns(showquestion1);
				setImages();
				setBetAmounts();
			}
			
			// Reaching index on_which_question means the first repeated question is up; the
			// prompt's buttons restart the turn themselves, directly or through onActivityResult
			// with code 9, so no timer starts here.
			if(is_answerd_all_questions==true && on_which_question== showquestion1 ) {
				showCompleteQuestionCountAlert();
			}
			else {
				// Starting a turn: feedback panel hidden, timer panel and answer row animated in,
				// answer buttons enabled, music and a new timer started; FlagQuestion already
				// cancelled the previous timer.
				questionLayout.setVisibility(View.GONE);
				timerLayout.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				buttonLayout.setLayoutAnimation(controller);
				timerLayout.startAnimation(animation1);
				EnableButtonClicks();
				
				if (back_music == 1) {
                    playSound(returnQuestionSoundId(), true);
                }
				myTimer = new MyCount(31000,1000); 
				myTimer.start();
				
				tracker.trackPageView("/Android/Question");
			}
			
		}
		else
		{
			// On the last question player 2 still gets a turn at it; after that, play is over.
			if(playerStatus == 2)
			{
				SetQuestionOrAns(showquestion1);
				setImages();
				setBetAmounts();
				if(is_answerd_all_questions==true && on_which_question== showquestion1 ) {
					showCompleteQuestionCountAlert();
				}
				else {
					questionLayout.setVisibility(View.GONE);
					timerLayout.setVisibility(View.VISIBLE);
					buttonLayout.setVisibility(View.VISIBLE);
					buttonLayout.setLayoutAnimation(controller);
					timerLayout.startAnimation(animation1);
					EnableButtonClicks();
					
					if (back_music == 1) {
                        playSound(returnQuestionSoundId(), true);
                    }
					myTimer = new MyCount(31000,1000); 
					myTimer.start();
					
					tracker.trackPageView("/Android/Question");
				}
				
			}
			else {
				// The result screen gets both scores as strings and is opened with request code 1,
				// whose answer onActivityResult hands on.
				Intent intent1 = new Intent(GoFastTwoPlayerGameView.this, TwoPlayerGameResult.class);
				intent1.putExtra("gameid", gameId);
				intent1.putExtra("user1", userName1);
				intent1.putExtra("user2", userName2);
				intent1.putExtra("score1", ""+remainingBetAmount1);
				intent1.putExtra("score2", ""+remainingBetAmount2);
				intent1.putExtra("title", "" + title);
				startActivityForResult(intent1, 1);	
			}
			
		}
		
	}
	/**
	 * Shows the between-turns dialog and then calls proceedGame, or opens the result screen.
	 * Before the last question, the end of player 1's turn shows a hand-over note and the end of
	 * player 2's shows both scores. On the last question, the end of player 2's turn goes straight
	 * to the result screen and player 1's straight on without a dialog.
	 */
	public void showScore() {
		
		if(showquestion1!=questionlist.size()-1)
		{
			if(playerStatus ==1)
			{
				AlertDialog scoreAlert = new AlertDialog.Builder(GoFastTwoPlayerGameView.this)
				.setTitle("Player/Team 1 has finished.")
				.setMessage("[ Player/Team 2 Continue ]")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						proceedGame();
					}
				}).create();
				scoreAlert.show();
			}
			else if(playerStatus ==2) {
				AlertDialog scoreAlert = new AlertDialog.Builder(GoFastTwoPlayerGameView.this)
				.setTitle("Player/Team 1: $" + remainingBetAmount1 +  "\n" + "Player/Team 2: $" + remainingBetAmount2)
				.setMessage("Player/Team 1 Continue")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// With playingStatus at 0 the score dialog ends the game here even before
						// the last question, sending both scores to the result screen.
						if(playingStatus == 0) {
							Intent intent1 = new Intent(GoFastTwoPlayerGameView.this, TwoPlayerGameResult.class);
							intent1.putExtra("gameid", gameId);
							intent1.putExtra("user1", userName1);
							intent1.putExtra("user2", userName2);
							intent1.putExtra("score1", "" + remainingBetAmount1);
							intent1.putExtra("score2", ""+ remainingBetAmount2);   
							intent1.putExtra("title", "" + title);
							startActivityForResult(intent1, 1);
						}
						else 
						   proceedGame();
					}
				}).create();
				scoreAlert.show();
			}
		}
		else
		{
			// Last question: player 2 finishing means the game is over.
			if(playerStatus ==2)
			{
				Intent intent1 = new Intent(GoFastTwoPlayerGameView.this, TwoPlayerGameResult.class);
				intent1.putExtra("gameid", gameId);
				intent1.putExtra("user1", userName1);
				intent1.putExtra("user2", userName2);
				intent1.putExtra("score1", ""+ remainingBetAmount1);
				intent1.putExtra("score2", ""+ remainingBetAmount2);
				intent1.putExtra("title", "" + title);
				startActivityForResult(intent1, 1);
			}
			else {
				proceedGame();
			}
		}
		
	}
	
	
	/**
	 * Ends the turn for the Next button, k 1, and the Flag button, k 2: timer and sound stop
	 * first, then showScore runs, for Flag only after the report dialog is answered. Any other k
	 * only stops timer and sound. myTimer must already exist, which holds once a turn has started.
	 */
	public void FlagQuestion(int k) {
		myTimer.cancel();
		stopSound();
		if(k==1) { 
			showScore();
		}
		else if(k==2) {
			AlertDialog flagAlert = new AlertDialog.Builder(GoFastTwoPlayerGameView.this)
			.setTitle("")
			.setMessage("Flag this question as potentially inaccurate? We\'ll investigate!")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					 tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Flag_Question", questionlist.get(showquestion1).getId(), 1);
					 
					 new Thread(){
							 // Index and player are copied when the thread is made, so the report
							 // names the flagged question even if showScore moves play on before
							 // the thread runs.
							 final int flagged = showquestion1, player = playerStatus;
							 public void run() {
								 sendQuestionDataToServer(flagged, player);
							 }
						}.start();
					
						showScore();
					
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					showScore();
				}
			}).create();
			flagAlert.show();
			
		}
		
		
	}
	
	
	
	/**
	 * Plays one raw resource, stopping and releasing any earlier player first so only one sound
	 * runs at a time. Looping is on for the question music and off for the answer sounds.
	 */
	public void playSound(int songResId, boolean isLooping) {
		if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
		// MediaPlayer.create returns null when it cannot load the resource, such as for id 0, and
		// then nothing plays.
		mediaPlayer = MediaPlayer.create(this, songResId);
		if (mediaPlayer != null) {
            mediaPlayer.setLooping(isLooping);
            mediaPlayer.start();
        }
	}
	
	/**
	 * Stops and releases the current player and clears the field, so a later stopSound or
	 * playSound does not touch a released player; with no player it does nothing.
	 */
	public void stopSound() {
		if (mediaPlayer != null) {
            if (mediaPlayer.isLooping()) {
                mediaPlayer.setLooping(false);
            }
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
	}
	
	/**
	 * Posts the flagged question's id and version and the given player's user name as a form to
	 * insert_gotrivia.php, on the thread the caller started. The response is not read, and errors
	 * are only logged.
	 */
	public void sendQuestionDataToServer(int index, int player) {
		
		
		try {
			// the flagged question is held locally: the currentQuestion field belongs to the turn on screen
			if(player == 1)
			{
				QAObject currentQuestion = questionlist.get(index);
				// The 1 is only the list's starting capacity; it grows to four entries.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);  
				nameValuePairs.add(new BasicNameValuePair("question_id",currentQuestion.getId()));
				nameValuePairs.add(new BasicNameValuePair("user_id",userName1));
				nameValuePairs.add(new BasicNameValuePair("plateform","Android"));
				nameValuePairs.add(new BasicNameValuePair("version",currentQuestion.getVersion()));
			    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			    
			    // Connection and read timeouts of 20 seconds each, set on the shared request.
			    final HttpParams httpParameters = new BasicHttpParams();
			    HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			    HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			    httppost.setParams(httpParameters);
				
			    httpclient.execute(httppost);
			}
			else {
				QAObject currentQuestion = questionlist.get(index);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("question_id",currentQuestion.getId()));
			    nameValuePairs.add(new BasicNameValuePair("user_id",userName2));
			    nameValuePairs.add(new BasicNameValuePair("plateform_version","Android"));
			    nameValuePairs.add(new BasicNameValuePair("version", currentQuestion.getVersion()));
			    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			    
			    httpclient.execute(httppost);
			}
		    
		} catch (ClientProtocolException cpe) {
			Log.e( "Protocol Mismatch", "Http protocol error occured.", cpe);
		} catch (IllegalStateException ise) {
			Log.e( "No Response", "Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e( "No Connection", "Could not establish a HTTP connection to the server or could not get a response properly           from the server.", ioe);
		}
	}
	
	/**
	 * Returns the raw id named question_timer plus the current counter and advances the counter,
	 * wrapping to 1 when getIdentifier returns 0 for a missing name. With question_timer1 to 3
	 * present, calls return 1, 2, 3, 1, 2 and so on; if even number 1 is missing it returns 0.
	 */
	public int returnQuestionSoundId(){
		question_sound_id = res.getIdentifier("question_timer" + question_sound_index, "raw", getPackageName());
		if(question_sound_id == 0){
			question_sound_index = 1;
			question_sound_id = res.getIdentifier("question_timer" + question_sound_index, "raw", getPackageName());
		}
			
		question_sound_index++;
		return question_sound_id;
	}
	
	
	/**
	 * Same cycle as returnQuestionSoundId over the bet_big_correct sounds.
	 */
	public int returnCorrectAnswerSoundId(){
		correct_answer_id = res.getIdentifier("bet_big_correct" + correct_answer_index, "raw", getPackageName());
		if(correct_answer_id == 0){
			correct_answer_index = 1;
			correct_answer_id = res.getIdentifier("bet_big_correct" + correct_answer_index, "raw", getPackageName());
		}
			
		correct_answer_index++;
		return correct_answer_id;
	}
	
	/**
	 * Same cycle as returnQuestionSoundId over the bet_big_incorrect sounds.
	 */
	public int returnIncorrectAnswerSoundId(){
		incorrect_answer_id = res.getIdentifier("bet_big_incorrect" + incorrect_answer_index, "raw", getPackageName());
		if(incorrect_answer_id == 0){
			incorrect_answer_index = 1;
			incorrect_answer_id = res.getIdentifier("bet_big_incorrect" + incorrect_answer_index, "raw", getPackageName());
		}
			
		incorrect_answer_index++;
		return incorrect_answer_id;
	}
	
	
	/**
	 * Stops the tracker started in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.stop();
	}
	
	
	/**
	 * Fills questionlist with ten questions for this game. All questions of the app type are read
	 * and are shuffled only when user 1 is new and the database does not ask to start from the
	 * first question. The first pass adds questions for which checkQuestion on user 1 is false; if
	 * fewer than ten come up, it records their count in on_which_question and calls itself for a
	 * second pass. Only user 1's history is consulted.
	 */
	public void setQuestionsList() {
		
		db.openDataBase();
		QAList = db.getQAList(this, getResources().getString(R.string.strAppType));
		db.close(); 
		if(user_status1.equalsIgnoreCase("new")) 
		{
			db.openDataBase();
			boolean is_start_again = db.questionsStartFromFirst();
			db.close();
			if(is_start_again==true) 
			{
				db.openDataBase();
				db.updateQuestionsStart();
				db.close();
			}
			else {
				 Collections.shuffle(QAList); 
			}
			// Marking the status as existing keeps the recursive call from shuffling or resetting
			// again; that call reads QAList anew without shuffling it.
			user_status1 = "existing";
		}
	    
		// Ends at the end of QAList or as soon as ten are collected.
		for(int countquestion=0; countquestion != QAList.size(); countquestion++) {
			
			currentQuestion = QAList.get(countquestion);
			String qid = currentQuestion.getId();
			
			
			db.openDataBase();
			boolean result1 = db.checkQuestion(userName1,qid);
			db.close();
			
			// The first pass takes only ids for which checkQuestion returns false; the second
			// takes either kind, skipping those the first pass already added.
			if(result1 == false) {
				
				if(is_answerd_all_questions == false) 
				{
					questionlist.add(currentQuestion); 
				}
				else if((is_answerd_all_questions == true) && (checkQuestionInPreviousList(qid) == false) ) 
				{
					questionlist.add(currentQuestion);
				}
			}
			else if((result1 == true)&& (is_answerd_all_questions == true) && (checkQuestionInPreviousList(qid) == false) ) 
			{
				questionlist.add(currentQuestion);
			}
			if(questionlist.size() == 10) {
				break; 
			}
			
		}
		
		// not enough unseen questions: refill from the already answered ones
		if(questionlist.size()!=10) {
			// Example: 4 first-pass questions give on_which_question 4, the second pass adds six
			// more that are not among those four, and proceedGame shows the upgrade prompt on
			// reaching index 4. The recursion stops only once ten are collected, so QAList needs
			// at least ten distinct ids.
			is_answerd_all_questions = true;
			on_which_question = questionlist.size();  
			setQuestionsList();
		}
		
	}
	
	/**
	 * True when question_id matches, ignoring case, one of the first on_which_question entries of
	 * questionlist, which are the first-pass questions; later entries are not compared.
	 */
	public boolean checkQuestionInPreviousList(String question_id) {
		 
		boolean result = false;
		
		for(int previous_store_ques=0; previous_store_ques < on_which_question; previous_store_ques++) {
			
			QAObject qao1 = questionlist.get(previous_store_ques);
			String qid = qao1.getId();
			
			if(question_id.equalsIgnoreCase(qid))
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Runs when play reaches the first repeated question. It refreshes user 1's data for this
	 * game, raises user 1's completed-question count by one, and, while the app is unregistered,
	 * sets register_status for the next onCreate. The dialog then offers upgrade options; both
	 * answers set canRefreshDatabase from the registration status on a short thread and resume the
	 * turn, and Yes also sets goToAndroidMarket.
	 */
	public void showCompleteQuestionCountAlert() {
		db.openDataBase();
		int total_questions = db.getQuestionCount();
		
		db.refreshDatabase(userName1,gameId);
		
		int question_result = db.getCompleteQuestionCount(userName1);
		db.updateCompleteQuestionCount(userName1, question_result+1);
		
		// register decides canRefreshDatabase in the button threads, and app_register decides both
		// the register_status flag and which way No goes.
		String register = db.returnRegistrationStatus();
		String app_register = db.returnAppRegistration();
		if(app_register.equalsIgnoreCase("no"))
			preferences.edit().putBoolean("register_status", true).commit();
		db.close();
		
		AlertDialog backhome = new AlertDialog.Builder(GoFastTwoPlayerGameView.this)
		.setMessage("You\'ve now answered all of the questions in the free Lite version. Questions will now begin to repeat. Would you like to view upgrade options to receive at least a total of "+total_questions+" questions?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Yes: the flags take effect after Answerhistory's next post, which then refreshes
				// the database and fetches the upgrade link.
				tracker.trackEvent(res.getString(R.string.strPlatformTopic), "UpgradeToPaid_Yes", res.getString(R.string.strAppType), total_questions);
				
				new Thread(){
					public void run() {
						if(register.equalsIgnoreCase("0"))
							canRefreshDatabase = false;
						else
							canRefreshDatabase = true;
						goToAndroidMarket = true;
					}
				}.start();
				// the game goes on with the current turn, as after Bonus
				onActivityResult(9, RESULT_OK, null);
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				tracker.trackEvent(res.getString(R.string.strPlatformTopic), "UpgradeToPaid_No", res.getString(R.string.strAppType), total_questions);
				new Thread(){
					 public void run() {
						 
						 if(register.equalsIgnoreCase("0"))
							 canRefreshDatabase = false;
						else
							canRefreshDatabase = true;
					 }
				}.start();
				// No on an unregistered app goes through the Bonus screen with request 9, whose
				// return restarts the turn in onActivityResult; otherwise the turn restarts here
				// with the same steps.
				if(app_register.equalsIgnoreCase("no")) {
					Intent intent1 = new Intent(GoFastTwoPlayerGameView.this, Bonus.class);
					intent1.putExtra("calling_id", 2);
					intent1.putExtra("user_name", userName1);
				    intent1.putExtra("game_id", gameId);
				    intent1.putExtra("refresh_db", true);
					startActivityForResult(intent1, 9);
				}
				else {
					
					questionLayout.setVisibility(View.GONE);
					timerLayout.setVisibility(View.VISIBLE);
					buttonLayout.setVisibility(View.VISIBLE);
					buttonLayout.setLayoutAnimation(controller);
					timerLayout.startAnimation(animation1);
					EnableButtonClicks();
					
					if (back_music == 1) {
	                    playSound(returnQuestionSoundId(), true);
	                }
					myTimer = new MyCount(31000,1000); 
					myTimer.start();
					
					tracker.trackPageView("/Android/Question");
				}
				
			}
		}).create();
		backhome.show();
	}
	
	/**
	 * Back opens the same quit dialog as the quit button; Yes cancels the timer and sound and
	 * finishes with Home=Yes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode== KeyEvent.KEYCODE_BACK) { 
			AlertDialog backhome = new AlertDialog.Builder(GoFastTwoPlayerGameView.this)
			.setMessage("Quit game and return to the main menu?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					myTimer.cancel();
					stopSound();
					result=false;
					Intent resultIntent = new Intent();
					resultIntent.putExtra("Home","Yes");
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				   result=true;
				}
			}).create();
			backhome.show();
		}
		// Back returns what the last quit dialog left; other keys, such as volume, go on to the system
		return keyCode == KeyEvent.KEYCODE_BACK ? result : super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sound stops whenever the activity leaves the screen; onStart starts music and a new timer
	 * again unless the feedback panel is showing.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		stopSound();
		Settings.System.putString(getBaseContext().getContentResolver(),Settings.System.WINDOW_ANIMATION_SCALE,"0");
	}
	
	/**
	 * Background thread that posts one answer as an XML history record to storehistory.php and
	 * then unlocks the buttons checkAns locked. After a reply it applies the upgrade flags:
	 * refreshing the database for its user and fetching the upgrade link.
	 */
	class Answerhistory extends Thread{
		
		String q_id;
		String username;
		String user_ans;
		String correct_ans;
		
		Answerhistory(String q_id, String username, String user_ans, String correct_ans) {
			
			this.q_id = q_id;
			this.username = username;
			this.user_ans = user_ans;
			this.correct_ans = correct_ans;
			
		}
		
		public void run() {	
			// The device id comes from its own preferences file; if absent, uid is null and string
			// concatenation puts "null" into the XML.
			SharedPreferences preferences = getSharedPreferences("device_id.xml", MODE_PRIVATE);
			String uid = preferences.getString("device_id", null);
			String appType = res.getString(R.string.strAppType);
			String pid;
			if(appType.equals("Paid")){
				pid = res.getString(R.string.product_id_paid);
			}else{
				pid = res.getString(R.string.product_id_lite);
			}
			
			HttpClient httpclient = new DefaultHttpClient();  
			HttpPost httppost = new HttpPost(res.getString(R.string.server_path)+"/storehistory.php");
			StringBuffer buffer = new StringBuffer();
			
			// One history element with device, user, product, app type, question, DB version,
			// given answer letter and correct letter; values are inserted as they are.
			String historyXML="<allhistory>";
			historyXML += "<history>";
			historyXML += "<deviceid>";
			historyXML += uid;
			historyXML += "</deviceid>";
			historyXML += "<username>";
			historyXML += username;
			historyXML += "</username>";
			historyXML += "<productid>";
			historyXML += pid;
			historyXML += "</productid>";
			historyXML += "<apptype>";
			historyXML += appType;
			historyXML += "</apptype>";
			historyXML += "<ques_id>";
			historyXML += q_id;
			historyXML += "</ques_id>";
			historyXML += "<dbversion>";
			historyXML += strDbVersion;
			historyXML += "</dbversion>";
			historyXML += "<userans>";
			historyXML += user_ans;
			historyXML += "</userans>";
			historyXML += "<correct>";
			historyXML += correct_ans;
			historyXML += "</correct>";
			historyXML += "</history>";
			historyXML += "</allhistory>";
			
			Log.v("","history = " + historyXML);
			try { 
				
				// The XML travels as the single form field str, with a 20-second connection
				// timeout.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("str",historyXML));
				httpclient.getParams().setParameter (CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            
	            HttpResponse response = httpclient.execute(httppost);

	            InputStream is = response.getEntity().getContent();
	            
	            // getContentLength is negative when the length is unknown, such as for chunked
	            // replies; that case is only logged.
	            int bl = (int)response.getEntity().getContentLength();
	            
	            if (bl < 0) {
	                Log.e("Long Data", "The HTTP response is too long.");
	            } 
	            
	            
				// Reads the reply in 256-byte chunks, decoded with the default charset; the text
				// is not used further.
				byte[] tmp = new byte[256];
				int l = 0;
				while (-1 != (l = is.read(tmp))) {
					buffer.append(new String(tmp, 0, l));  
				}
				is.close(); 
				
				buffer.toString();
				
				// Runs on this background thread, so the database work and any upgrade request
				// happen off the UI thread.
				if(canRefreshDatabase){
					db.openDataBase();
					db.refreshDatabase(username,gameId);
					db.close();
				}
				
				if(goToAndroidMarket)
					getPaidVersionUrl();
				
				
				// Views may only be changed on the UI thread, so the unlock runs there; each catch
				// does the same so a failed post does not leave the screen locked.
				runOnUiThread(new EnableAllRunnable());
				
	        } catch (ClientProtocolException cpe) {
				Log.e("Protocol Mismatch" , "Http protocol error occured." + cpe.getLocalizedMessage() + cpe.toString(), cpe);
				runOnUiThread(new EnableAllRunnable());
			} catch (IllegalStateException ise) {
				Log.e("No Response", "Could not get a HTTP response from the server.", ise);
				runOnUiThread(new EnableAllRunnable());
			} catch (IOException ioe) {
				Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", ioe);
				runOnUiThread(new EnableAllRunnable());
			}
	      }	
        }
	
	/**
	 * Asks androidreturnurl.php for the upgrade link of this product and opens it with a VIEW
	 * intent. It is called from background threads, so its error dialog is posted to the UI thread
	 * through mHandler.
	 */
	public void getPaidVersionUrl() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(this.getResources().getString(R.string.server_path)+ "/androidreturnurl.php");
		StringBuffer buffer = new StringBuffer();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			String appType = this.getResources().getString(R.string.strAppType);
			String pid;
			
			if(appType.equals("Paid")){
				pid = this.getResources().getString(R.string.product_id_paid);
			}else{
				pid = this.getResources().getString(R.string.product_id_lite);
			}
			
			nameValuePairs.add(new BasicNameValuePair("productid", pid));
			nameValuePairs.add(new BasicNameValuePair("apptype", appType));
			nameValuePairs.add(new BasicNameValuePair("param_type","upgrade"));
			
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse response = httpclient.execute(httppost);
			
			InputStream is = response.getEntity().getContent();
			
			int bl = (int)response.getEntity().getContentLength();
			
			if (bl < 0) {
                Log.e("Long Data", "The HTTP response is too long.");
            } 
			byte[] tmp = new byte[256];
			int l = 0;
			while (-1 != (l = is.read(tmp))) {
				buffer.append(new String(tmp, 0, l));  
			}
			is.close(); 
			
			// The choice rests on the announced length, not on the buffer: a reply without a
			// length, bl -1, or with length 0 goes to the error dialog.
			if(bl > 0) {	
				Uri uri = Uri.parse(buffer.toString());
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
				viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(viewIntent);
			}
			else {
				// The error dialog's OK restarts the question music after the sound delay and
				// starts a new 31-second timer.
				mHandler.post(new Runnable() {
					public void run() {
						new AlertDialog.Builder(GoFastTwoPlayerGameView.this).setPositiveButton("OK", new DialogInterface.OnClickListener(){
    						@Override
    						public void onClick(DialogInterface dialog, int whichButton) {
    							if (back_music == 1) {
    			                    new Handler().postDelayed(new Runnable() {
    			                        public void run() {
    			                            playSound(returnQuestionSoundId(), true);
    			                        }
    			                    }, Long.parseLong(res.getString(R.string.sound_delay)));
    			                }
    							myTimer = new MyCount(31000,1000); 
    							myTimer.start();
    						}
    					}).setMessage("Unable to connect the server! Please try again later.").create().show();
    					
    					Log.v("Upgrade Response", "Is Empty");
    				}
    			});
				}
		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch", "Http protocol error occured." + cpe.getLocalizedMessage() + cpe.toString(), cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response", "Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", ioe);
		}
	}
	
	/**
	 * Gathers device id, product id, app type and DB version as Answerhistory does and sends the
	 * whole history of this game under user 1's name through sendHistoryToServer, on the calling
	 * thread.
	 */
	public void WrapperHistoryDispatcher() {
		SharedPreferences preferences = getSharedPreferences("device_id.xml", MODE_PRIVATE);
		String uid = preferences.getString("device_id", null);
		String appType = res.getString(R.string.strAppType);
		String pid;
		
		if(appType.equals("Paid")){
			pid = res.getString(R.string.product_id_paid);
		}else{
			pid = res.getString(R.string.product_id_lite);
		}
		
		sendHistoryToServer(gameId, uid, userName1, pid, appType, strDbVersion, res.getString(R.string.server_path));
	}
	
	/**
	 * Builds one history element per record that ReturnAllHistory gives for game_id and posts them
	 * in one allhistory document to storehistory.php. No records yields an empty allhistory
	 * element. After a reply the same upgrade flags as in Answerhistory are applied, for userName1
	 * rather than the username argument; errors are only logged.
	 */
	public void sendHistoryToServer(String game_id, String deviceid, String username, String productid, String apptype,String dbversion, String server_path){
	
		HttpClient httpclient = new DefaultHttpClient();  
		HttpPost httppost = new HttpPost(server_path+"/storehistory.php");
		
		StringBuffer buffer = new StringBuffer();
		
		String historyXML="<allhistory>";
		
		ArrayList<HistoryObject> dataList = new ArrayList<HistoryObject>();
		HistoryObject historyObject = new HistoryObject();
		db.openDataBase();
		dataList = db.ReturnAllHistory(game_id);
		db.close(); 
		
		for(int i =0; i<dataList.size(); i++){
			historyObject = dataList.get(i);
			
			historyXML += "<history>";
			historyXML += "<deviceid>";
			historyXML += deviceid;
			historyXML += "</deviceid>";
			historyXML += "<username>";
			historyXML += username;
			historyXML += "</username>";
			historyXML += "<productid>";
			historyXML += productid;
			historyXML += "</productid>";
			historyXML += "<apptype>";
			historyXML += apptype;
			historyXML += "</apptype>";
			historyXML += "<ques_id>";
			historyXML += historyObject.getQuestionId();
			historyXML += "</ques_id>";
			historyXML += "<dbversion>";
			historyXML += dbversion;
			historyXML += "</dbversion>";
			historyXML += "<userans>";
			historyXML += historyObject.getUserAns();
			historyXML += "</userans>";
			historyXML += "<correct>";
			historyXML += historyObject.getCorrectAns();
			historyXML += "</correct>";
			historyXML += "</history>";
		}
		historyXML += "</allhistory>";
		
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("str",historyXML));
			
			httpclient.getParams().setParameter (CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse response = httpclient.execute(httppost);
			
			InputStream is = response.getEntity().getContent();
			
			int bl = (int)response.getEntity().getContentLength();
			
			if (bl < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}
			
			byte[] tmp = new byte[256];
			int l = 0;
			while (-1 != (l = is.read(tmp))) {
				buffer.append(new String(tmp, 0, l));
			}
			is.close();
			
			buffer.toString();
			if(canRefreshDatabase){
				db.openDataBase();
				db.refreshDatabase(userName1,gameId);
				db.close();
			}
			
			if(goToAndroidMarket)
				getPaidVersionUrl();
			
		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch" , "Http protocol error occured." + cpe.getLocalizedMessage() + cpe.toString(), cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response", "Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", ioe);
		}
	}
	
	
	
	 /**
	  * Listener attached to the answer-row slide; all three callbacks do nothing.
	  */
	 public class ViewAnimationListener implements Animation.AnimationListener {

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
	  * Locks the answer buttons and every navigation button and shows the progress bar while
	  * checkAns's history post runs.
	  */
	 private void DisableAllClicks() {
		 	answerButton1.setClickable(false);
	    	answerButton2.setClickable(false);
	    	answerButton3.setClickable(false);
	    	answerButton4.setClickable(false);
	    	quitButton.setClickable(false);
	    	showHelpButton.setClickable(false);
	    	nextButton.setClickable(false);
	    	flagButton.setClickable(false);
	    	GameHelpButton.setClickable(false);
	    	progress1.setVisibility(View.VISIBLE);
	 }
	 
	 /**
	  * Undoes DisableAllClicks except for the answer buttons, which the next turn enables; it must
	  * run on the UI thread.
	  */
	 class EnableAllRunnable implements Runnable{
		 public void run() {
		    	quitButton.setClickable(true);
		    	showHelpButton.setClickable(true);
		    	nextButton.setClickable(true);
		    	flagButton.setClickable(true);
		    	GameHelpButton.setClickable(true);
		    	progress1.setVisibility(View.GONE);
		}
	 }	 
 	
		/**
		 * Per-turn countdown: each tick shows the whole seconds left and stores them as the points
		 * a right answer would give now, and reaching zero counts as a wrong answer.
		 */
		public class MyCount extends CountDownTimer {

			  public MyCount(long millisInFuture, long countDownInterval) {
			   super(millisInFuture, countDownInterval);
			 }

		  @Override
		  public void onFinish() {
			  stopSound();
			  
				questionLayout.setVisibility(View.VISIBLE);
				timerLayout.setVisibility(View.GONE);
				DisableButtonClicks();
				currentQuestion = questionlist.get(showquestion1);
				String rightAnswer = currentQuestion.getResult();
				int txtindex = randomresponse.nextInt(13);
				img1.setImageResource(R.drawable.wrong);
				feedbackText.setText(incorrectAnswersText[txtindex]);
				if(settings.getDisplay_ans()==1) {
					if(rightAnswer.equalsIgnoreCase(answerButton1.getTag().toString()))
						answerButton1.setBackgroundResource(R.drawable.rightans);
					else if(rightAnswer.equalsIgnoreCase(answerButton2.getTag().toString()))
						answerButton2.setBackgroundResource(R.drawable.rightans);
					else if(rightAnswer.equalsIgnoreCase(answerButton3.getTag().toString()))
						answerButton3.setBackgroundResource(R.drawable.rightans);
					else if(rightAnswer.equalsIgnoreCase(answerButton4.getTag().toString()))
						answerButton4.setBackgroundResource(R.drawable.rightans);
				}
				
				if (sound_music == 1)
	                playSound(returnIncorrectAnswerSoundId(), false);
				db.openDataBase();
				
				if(playerStatus==1) {
					db.insertQuestionHistory(userName1, currentQuestion.getId(), "Time Out", currentQuestion.getResult(), gameId);
					db.deleteTempQuestion(userName1, currentQuestion.getId());
					db.insertTempQuestionHistory(userName1, currentQuestion.getId(), "Time Out", currentQuestion.getResult(), gameId);
				}
				else if(playerStatus==2) {
					db.insertQuestionHistory(userName2, currentQuestion.getId(), "Time Out", currentQuestion.getResult(), gameId);
					db.deleteTempQuestion(userName2, currentQuestion.getId());
					db.insertTempQuestionHistory(userName2, currentQuestion.getId(), "Time Out", currentQuestion.getResult(), gameId);
				}
				db.close();
				// From here on the next player-2 score dialog opens the result screen.
				playingStatus = 0;
		  }

		  @Override
		  public void onTick(long millisUntilFinished) {
		   
			  // Example: 17400 ms left stores and shows 17 for the player on turn.
			  if(playerStatus == 1)
				  currentBetAmount1 = (int)(millisUntilFinished/1000);
			  else if(playerStatus == 2)
				  currentBetAmount2 = (int)(millisUntilFinished/1000);
			  
			  timerText.setText(""+millisUntilFinished / 1000);
		   
		  }
		 }
	
}
