/*
 * Runs one timed single-player quiz round of ten questions. onCreate reads the user's settings and
 * the question pool from DatabaseHelper, picks ten questions with setQuestionsList and shows the
 * first, and onStart starts a countdown. Each answer click, or the countdown running out, marks
 * the result, adds the seconds left to the score on a correct answer, and writes the outcome to
 * the history tables. The result and flag buttons then move to the next question with a new timer,
 * or open OnePlayerGameResult, whose "Home" reply is passed back through setResult. Shared fields
 * such as showquestion, currentQuestion, myTimer, mediaPlayer and playingStatus carry state
 * between these callbacks.
 */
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
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GoFastOnePlayerGameViewPaid extends Activity {
	/**
	 * Picks which correct or incorrect response text is shown after each answer or time out.
	 */
	Random randomresponse;
	DatabaseHelper db;

	/**
	 * Created once in onCreate and reused by every flag report; each report runs on its own
	 * background thread.
	 */
	HttpClient httpclient;
	HttpPost httppost;
	InputStream inputStream;
	StringBuffer buffer;

	/**
	 * The full pool loaded from the database; setQuestionsList walks it in order to fill
	 * questionlist.
	 */
	ArrayList<QAObject> QAList;
	/**
	 * The questions for this round, indexed by showquestion; setQuestionsList fills it up to ten
	 * entries.
	 */
	ArrayList<QAObject> questionlist;
	/**
	 * The four option letters; shuffled in place for each question to decide which answer lands on
	 * which button.
	 */
	String[] array;
	/**
	 * Reassigned by SetQuestionOrAns, checkAns and the timer's onFinish, and used as a loop
	 * variable in setQuestionsList.
	 */
	QAObject currentQuestion;
	LinearLayout questionLayout,answerLayout,helpLayout,timerLayout;
	Animation layoutSlideAnimation,timerSlideAnimation;
	AnimationSet animationSet;
	ViewAnimationListener animationListener;
	LayoutAnimationController controller;
	MediaPlayer mediaPlayer;
	GoogleAnalyticsTracker tracker;
	private CharSequence[] correctAnswersText, incorrectAnswersText;
	
	/**
	 * The running countdown; code that starts a new question cancels the old one first so two
	 * timers never tick together.
	 */
	MyCount myTimer;
	
	Button questionButton,answer1Button,answer2Button,answer3Button,answer4Button,quitButton,betButton,counterButton,helpButton,
	resultButton,flagButton,gameHelpButton;
	TextView titleText,timerText,resultText,helpText,gameHeadingText;
	ImageView resultImage;
	LinearLayout gameHelp,gameView,app_background;

	Resources res;
	String title,gameId,userName,user_status;
	
	SharedPreferences preferences;
		
	/**
	 * is_answerd_all_questions is set once the unplayed pool cannot supply ten questions; result
	 * is what onKeyDown returns for the Back key.
	 */
	boolean is_answerd_all_questions,result;
	
	/**
	 * showquestion indexes questionlist; remainingBetAmount is the score; currentRemainingTime
	 * holds the whole seconds from the last tick; the three *_index counters cycle through
	 * numbered sound resources; playingStatus drops from 1 to 0 after a time out;
	 * on_which_question counts the questions found in the first picking pass.
	 */
	int showquestion=0,back_music,sound_music,playerStatus=1,remainingBetAmount=0,currentRemainingTime=0,
	question_sound_index = 1,correct_answer_index=1,incorrect_answer_index=1,question_sound_id,
	correct_answer_id,incorrect_answer_id,playingStatus=1,on_which_question;

	SettingDatabaseObject settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		
		res = getResources();
		
		tracker.start("UA-00000000-0", 10, GoFastOnePlayerGameViewPaid.this);
		
		tracker.trackPageView("/Android/Question");
		httpclient = new DefaultHttpClient();
		// The flag endpoint is built from the server_path resource and kept for every flag report.
		httppost = new HttpPost(res.getString(R.string.server_path)+"/insert_gotrivia.php");
		buffer = new StringBuffer(); 
		// Arrays.asList is backed by this array, so the shuffle in SetQuestionOrAns reorders the
		// array itself.
		array=new String[]{"A","B","C","D"};
		setContentView(R.layout.gofastoneplayergameview);
		randomresponse=new Random();
		
		// checkAns and onFinish index these arrays with a random value from 0 to 12, so each array
		// needs at least 13 entries.
		correctAnswersText = res.getTextArray(R.array.CorrectResponses);
		incorrectAnswersText = res.getTextArray(R.array.IncorrectResponses);
		
		// setQuestionsList calls equalsIgnoreCase on user_status, so the caller has to supply
		// "user_status" along with the other extras.
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			userName=extras.getString("user");
			gameId=extras.getString("gameid");
			title=extras.getString("title");
			user_status = extras.getString("user_status");
		}
		// Volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		db=new DatabaseHelper(this);
		settings=new SettingDatabaseObject();
		QAList=new ArrayList<QAObject>();
		questionlist=new ArrayList<QAObject>();
		answerLayout=(LinearLayout)findViewById(R.id.LinearLayout03);
		timerLayout=(LinearLayout)findViewById(R.id.LinearLayout06);
		app_background=(LinearLayout)findViewById(R.id.LinearLayout01);
		
		// The result panel stays hidden until an answer or a time out.
		answerLayout.setVisibility(View.GONE);
		
		timerText=(TextView)findViewById(R.id.TextView01);
		resultText=(TextView)findViewById(R.id.TextView02);
		titleText=(TextView)findViewById(R.id.TextView03);
		resultImage=(ImageView)findViewById(R.id.ImageView01);
		questionButton=(Button)findViewById(R.id.Button01);
		answer1Button=(Button)findViewById(R.id.Button02);
		answer2Button=(Button)findViewById(R.id.Button03);
		answer3Button=(Button)findViewById(R.id.Button04);
		answer4Button=(Button)findViewById(R.id.Button05);
		quitButton=(Button)findViewById(R.id.Button06);
		betButton=(Button)findViewById(R.id.Button07);
		counterButton=(Button)findViewById(R.id.Button08);
		helpButton=(Button)findViewById(R.id.Button09);
		resultButton=(Button)findViewById(R.id.Button10);
		flagButton = (Button)findViewById(R.id.Button11);
		gameView=(LinearLayout)findViewById(R.id.gameview);
		gameHelp=(LinearLayout)findViewById(R.id.gamehelp);
		helpLayout=(LinearLayout)findViewById(R.id.gamehelp1);
		gameHelpButton=(Button)findViewById(R.id.gamehelpbutton);
		gameHeadingText=(TextView)findViewById(R.id.gametext1);
		helpText=(TextView)findViewById(R.id.gametext3);

		// The package info only feeds the version text shown on the help panel.
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String strAppType = getApplicationContext().getResources().getString(R.string.strAppType);
		String strHelpText = getApplicationContext().getResources().getString(R.string.help_text);
		String strDisplayVersion = String.format(getApplicationContext().getResources().getString(R.string.display_version_on_help),pinfo.versionName,strAppType);
		// The DB version comes from preferences and is empty if it was never stored.
		String strDbVersion = preferences.getString("dbversion", "");
		String strSpecialThanks = getApplicationContext().getResources().getString(R.string.SpecialThanks);
		String strHelp = strHelpText + "\n\n" + strDisplayVersion + "\nDB Version:" +  strDbVersion + "\n\n" + strSpecialThanks;
		
		helpText.setText(strHelp);
		// The timer panel slides in from the left over 500 ms each time a question is shown.
		timerSlideAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);	
		timerSlideAnimation.setDuration(500);
		
		
		questionLayout=(LinearLayout)findViewById(R.id.LinearLayout04);

		animationListener = new ViewAnimationListener();
		animationSet = new AnimationSet(true);


		// X stays put while Y runs from one full parent height below down to 0, so the question
		// area slides up into place.
		layoutSlideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		
		
		layoutSlideAnimation.setDuration(500);
		layoutSlideAnimation.setAnimationListener(animationListener);

		animationSet.addAnimation(layoutSlideAnimation);

		// A delay of 0 animates every child of questionLayout at the same moment; the controller
		// is set on questionLayout again for each new question.
		controller = new LayoutAnimationController(animationSet, 0.0f);
		
		// Load the user's settings from the database.
		db.openDataBase();
		// Settings are read once per round; back_music and sound_music use 1 for on and are
		// checked before every playSound call.
		settings = db.getSettingParameters();
		back_music = settings.getBack_music();
		sound_music = settings.getSound_effect();
		db.close();
		
		
		if(strAppType.equals("Paid")){
			
			titleText.setText(res.getString(R.string.application_title_paid));
		}
		else{
			
			titleText.setText(res.getString(R.string.application_title_lite));
		}
		
		
		// setImages reads settings, so it has to run after they are loaded.
		setImages();
		
		
		// A black-font value of 1 turns the question, answer and result texts black; any other
		// value makes them white.
		if(settings.getBlack_font()==1){
			timerText.setTextColor(Color.BLACK);
			resultText.setTextColor(Color.BLACK);
			titleText.setTextColor(Color.BLACK);
			questionButton.setTextColor(Color.BLACK);
			answer1Button.setTextColor(Color.BLACK);
			answer2Button.setTextColor(Color.BLACK);
			answer3Button.setTextColor(Color.BLACK);
			answer4Button.setTextColor(Color.BLACK);
			resultButton.setTextColor(Color.BLACK);
			flagButton.setTextColor(Color.BLACK);
			gameHeadingText.setTextColor(Color.BLACK);
			helpText.setTextColor(Color.BLACK);
		}
		else{
			timerText.setTextColor(Color.WHITE);
			resultText.setTextColor(Color.WHITE);
			titleText.setTextColor(Color.WHITE);
			questionButton.setTextColor(Color.WHITE);
			answer1Button.setTextColor(Color.WHITE);
			answer2Button.setTextColor(Color.WHITE);
			answer3Button.setTextColor(Color.WHITE);
			answer4Button.setTextColor(Color.WHITE);
			resultButton.setTextColor(Color.WHITE);
			flagButton.setTextColor(Color.WHITE);
			gameHeadingText.setTextColor(Color.WHITE);
			helpText.setTextColor(Color.WHITE);
		}	
		
		// A transparency value of 1 selects the opaque backgrounds, matching the choice made in
		// setImages.
		if(settings.getTrans()==1){
			answerLayout.setBackgroundResource(R.drawable.question_view_opaque);
			timerLayout.setBackgroundResource(R.drawable.question_view_timer_opaque);
			titleText.setBackgroundResource(R.drawable.heading_opaque);
			gameHeadingText.setBackgroundResource(R.drawable.heading_opaque);
			helpLayout.setBackgroundResource(R.drawable.help_base_opaque);
		}
		else{
			answerLayout.setBackgroundResource(R.drawable.question_round);
			timerLayout.setBackgroundResource(R.drawable.question_view_timer);
			titleText.setBackgroundResource(R.drawable.transparent_background);
			gameHeadingText.setBackgroundResource(R.drawable.transparent_background);
			helpLayout.setBackgroundResource(R.drawable.help_base);
		}	
		
		// These four controls stay white whatever the font setting is.
		quitButton.setTextColor(Color.WHITE);
		betButton.setTextColor(Color.WHITE);
		counterButton.setTextColor(Color.WHITE);
		helpButton.setTextColor(Color.WHITE);
		resultButton.setBackgroundResource(R.drawable.back);
		flagButton.setBackgroundResource(R.drawable.back);
		// The hard-coded total of 10 matches the ten questions that setQuestionsList gathers.
		counterButton.setText(String.valueOf(showquestion+1)+"/10");
		
		// Reset before setQuestionsList, which sets both when it has to run a refill pass.
		is_answerd_all_questions = false;
		on_which_question = 0;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		db.openDataBase();
		String app_register = db.returnAppRegistration();
        boolean register_status = preferences.getBoolean("register_status", false);
		// register_status is set by showCompleteQuestionCountAlert while the app is unregistered.
		// Once the database reports registration, the user's history is cleared and rebuilt with
		// insertNonRepeatFromTemp, and the flag is cleared. If either call throws, the flag stays
		// set, so the next round tries again.
		if(register_status && app_register.equalsIgnoreCase("yes")){
			try{
				db.deleteQuestionHistory(userName);
				db.insertNonRepeatFromTemp(userName);
				preferences.edit().putBoolean("register_status", false).commit();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		db.close();
		// The questions have to be picked before SetQuestionOrAns(0) reads questionlist.get(0).
		setQuestionsList();
		SetQuestionOrAns(showquestion);
		
		setBetAmounts();
		
		
		answer1Button.setOnClickListener(handler);
		answer2Button.setOnClickListener(handler);
		answer3Button.setOnClickListener(handler);
		answer4Button.setOnClickListener(handler);
		quitButton.setOnClickListener(handler);
		helpButton.setOnClickListener(handler);
		resultButton.setOnClickListener(handler);
		flagButton.setOnClickListener(handler);
		gameHelpButton.setOnClickListener(handler);
		
		db.openDataBase();
		// One background bitmap, loaded from the database, is shared by the game view and the help
		// view.
		Drawable asset=new BitmapDrawable(db.application_background(getResources()));
		db.close();
		
		app_background.setBackgroundDrawable(asset);
		gameHelp.setBackgroundDrawable(asset);
		
		// The countdown is started in onStart, not here, so it also restarts when the screen comes
		// back from another activity.
		timerLayout.startAnimation(timerSlideAnimation);
		questionLayout.setLayoutAnimation(controller);
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		
		// If the refill pass found no unplayed questions at all, the alert comes first and its OK
		// button starts the timer. The flag is cleared so a later onStart does not show the alert
		// again.
		if (is_answerd_all_questions && on_which_question == 0){
			showCompleteQuestionCountAlert();
			is_answerd_all_questions = false;
		}
		// An answered or timed-out question shows its result panel and gets no new timer.
		else if(answerLayout.getVisibility() != View.VISIBLE){
			// 31 000 ms with a tick every 1 000 ms; onTick shows the whole seconds left,
			// truncated, so 30 999 ms shows 30.
			if (myTimer != null) {
				myTimer.cancel();
			}
			myTimer = new MyCount(31000, 1000);
			myTimer.start();
			// Background music starts looping after the delay in the sound_delay resource.
			if(back_music==1){
				new Handler().postDelayed(new Runnable() {

					public void run() {
						playSound(R.raw.question_timer1,true);
					}
				}, Long.parseLong(res.getString(R.string.sound_delay)));
			}
		}
		
		// Runs on every onStart, so coming back to this screen logs another Game_Start event.
		tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Game_Start",
				title, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1, the OnePlayerGameResult screen, is handled; the Bonus result (request 9)
		// matches no case and is ignored.
		switch(requestCode){
			case 1:
				if(resultCode == RESULT_OK){
					// "Yes" and "play again" are passed on unchanged and any other value becomes
					// "No"; each path cancels the timer, stops the sound and finishes.
					String homeValue = data.getStringExtra("Home");
					
					
					if(homeValue.equalsIgnoreCase("Yes")){
						
						myTimer.cancel();
						stopSound();
						Intent resultIntent=new Intent();
						resultIntent.putExtra("Home","Yes");
						setResult(RESULT_OK,resultIntent);
						finish();
						
					}		
					else if(homeValue.equalsIgnoreCase("play again")){
						
						myTimer.cancel();
						stopSound();
						Intent resultIntent=new Intent();
						resultIntent.putExtra("Home","play again");
						setResult(RESULT_OK,resultIntent);
						finish();
					}
					else{
						
						myTimer.cancel();
						stopSound();
						Intent resultIntent=new Intent();
						resultIntent.putExtra("Home","No");
						setResult(RESULT_OK,resultIntent);
						finish();
					}
				}
				break;
		}	
	}

	public void SetQuestionOrAns(int quesindex){
		
		// array[i] then fills button i+1. If the shuffle gives C, A, D, B, the first button shows
		// getAns3 and is tagged "C".
		Collections.shuffle(Arrays.asList(array));
	
		currentQuestion=questionlist.get(quesindex);
		questionButton.setText(currentQuestion.getQues());
		setAnswerText(array[0],answer1Button);
		setAnswerText(array[1],answer2Button);
		setAnswerText(array[2],answer3Button);
		setAnswerText(array[3],answer4Button);
	}

	
	/**
	 * The tag keeps the option letter, which checkAns compares with the question's result. A
	 * letter other than A to D leaves the button unchanged.
	 */
	public void setAnswerText(String option,Button btn){
		if(option.equalsIgnoreCase("A")){		
			btn.setText(currentQuestion.getAns1());
			btn.setTag("A");			
		}		
		else if(option.equalsIgnoreCase("B")){		
			btn.setText(currentQuestion.getAns2());
			btn.setTag("B");
		}		
		else if(option.equalsIgnoreCase("C")){		
			btn.setText(currentQuestion.getAns3());
			btn.setTag("C");
		}		
		else if(option.equalsIgnoreCase("D")){		
			btn.setText(currentQuestion.getAns4());
			btn.setTag("D");
		}		
	}
	/**
	 * currentQuestion is read again from showquestion. A correct answer adds the last whole
	 * seconds shown, so answering while the timer reads 17 adds 17 to the score. The history row
	 * is inserted, and the temp row is deleted before being inserted again, so the temp table
	 * keeps one row per user and question.
	 */
	public void checkAns(String option,Button btn){
		currentQuestion = questionlist.get(showquestion);
		String rightAnswer=currentQuestion.getResult();
		
		int txtindex = randomresponse.nextInt(13);
		
		if(rightAnswer.equalsIgnoreCase(option))
		{
			btn.setBackgroundResource(R.drawable.rightans);
			resultImage.setImageResource(R.drawable.right);						
			resultText.setText(correctAnswersText[txtindex]);
			if(sound_music == 1){
				playSound(returnCorrectAnswerSoundId(), false);
			}
			// currentRemainingTime is the value from the last onTick, so the score can be up to a
			// second behind the real time left.
			remainingBetAmount = remainingBetAmount + currentRemainingTime;
		}
		else 
		{
			btn.setBackgroundResource(R.drawable.wrongans);

			resultImage.setImageResource(R.drawable.wrong);
			resultText.setText(incorrectAnswersText[txtindex]);

			// With the show-answer setting at 1, the button whose tag matches the right letter is
			// also marked.
			if(settings.getDisplay_ans() == 1){
				if(rightAnswer.equalsIgnoreCase(answer1Button.getTag().toString()))
					answer1Button.setBackgroundResource(R.drawable.rightans);
				else if(rightAnswer.equalsIgnoreCase(answer2Button.getTag().toString()))
					answer2Button.setBackgroundResource(R.drawable.rightans);
				else if(rightAnswer.equalsIgnoreCase(answer3Button.getTag().toString()))
					answer3Button.setBackgroundResource(R.drawable.rightans);
				else if(rightAnswer.equalsIgnoreCase(answer4Button.getTag().toString()))
					answer4Button.setBackgroundResource(R.drawable.rightans);
			}
			
			if(sound_music == 1){
				playSound(returnIncorrectAnswerSoundId(), false);
			}
		}
		
		db.openDataBase();
		db.insertQuestionHistory(userName,currentQuestion.getId(),btn.getTag().toString(),currentQuestion.getResult(),gameId);
		db.deleteTempQuestion(userName, currentQuestion.getId());
		db.insertTempQuestionHistory(userName,currentQuestion.getId(),btn.getTag().toString(),currentQuestion.getResult(),gameId);
		db.close();
	}

	
	/**
	 * Puts the plain background back on all four answer buttons. This clears the right or wrong
	 * marks from the last question, so the next-question paths call it each time.
	 */
	public void setImages(){
		if(settings.getTrans()==1){
			
			answer1Button.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			answer2Button.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			answer3Button.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			answer4Button.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
		}
		else{
			
			answer1Button.setBackgroundResource(R.drawable.answer_round);
			answer2Button.setBackgroundResource(R.drawable.answer_round);
			answer3Button.setBackgroundResource(R.drawable.answer_round);
			answer4Button.setBackgroundResource(R.drawable.answer_round);
		}
	}
	
	/**
	 * Called when a new question is shown, after DisableButtonClicks blocked further answers to
	 * the previous one.
	 */
	public void EnableButtonClicks(){
		answer1Button.setClickable(true);
		answer2Button.setClickable(true);
		answer3Button.setClickable(true);
		answer4Button.setClickable(true);
		
	}
	
	public void DisableButtonClicks(){
		answer1Button.setClickable(false);
		answer2Button.setClickable(false);
		answer3Button.setClickable(false);
		answer4Button.setClickable(false);
		
	}
	
	/**
	 * The score is shown on betButton.
	 */
	public void setBetAmounts(){
		betButton.setText(remainingBetAmount+"");
	}

	Button.OnClickListener handler = new Button.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

				// The timer is cancelled before checkAns so onFinish cannot also record this
				// question; clicks are then disabled so the question is answered only once.
				case R.id.Button02:
					stopSound();
					
					answerLayout.setVisibility(View.VISIBLE);
					timerLayout.setVisibility(View.GONE);
					myTimer.cancel();
					checkAns(answer1Button.getTag().toString(),answer1Button);
					DisableButtonClicks();
					break;

				case R.id.Button03:
					stopSound();
					answerLayout.setVisibility(View.VISIBLE);
					timerLayout.setVisibility(View.GONE);
					myTimer.cancel();
					checkAns(answer2Button.getTag().toString(),answer2Button);
					DisableButtonClicks();
					break;

				case R.id.Button04:					
					stopSound();
					answerLayout.setVisibility(View.VISIBLE);
					timerLayout.setVisibility(View.GONE);
					myTimer.cancel();
					checkAns(answer3Button.getTag().toString(),answer3Button);
					DisableButtonClicks();					
					break;

				case R.id.Button05:				
					stopSound();
					answerLayout.setVisibility(View.VISIBLE);
					timerLayout.setVisibility(View.GONE);
					myTimer.cancel();
					checkAns(answer4Button.getTag().toString(),answer4Button);
					DisableButtonClicks();					
					break;

				// Yes cancels the timer, stops the sound and returns "Home"=Yes to the caller; No
				// just closes the dialog.
				case R.id.Button06:
					
					
					AlertDialog backhome = new AlertDialog.Builder(
							GoFastOnePlayerGameViewPaid.this).setMessage(
							"Quit game and return to the main menu?")	.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									myTimer.cancel();
									stopSound();
									Intent resultIntent=new Intent();
									resultIntent.putExtra("Home","Yes");
									setResult(RESULT_OK,resultIntent);
									finish();
									
								}
							}).setNegativeButton("No",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int whichButton) {

								}

							}).create();
					backhome.show();
	
					break;

				// After a time out (playingStatus 0) the round ends at once with the current
				// score; otherwise it moves on, or ends after the last question.
				case R.id.Button10:

					
					stopSound();
					
					if(playingStatus == 0){
						myTimer.cancel();
						Intent i=new Intent(GoFastOnePlayerGameViewPaid.this,OnePlayerGameResult.class);
						i.putExtra("user", userName);
						i.putExtra("gameid", gameId);
						i.putExtra("score", "" + remainingBetAmount);
						i.putExtra("title", title);
						startActivityForResult(i,1);			
					}
					else{
						// With ten questions the last index is 9, so this branch runs for indexes
						// 0 to 8.
						if (showquestion!= questionlist.size()-1) {
							showquestion++;
							SetQuestionOrAns(showquestion);
							setImages();
							setBetAmounts();
							counterButton.setText(String.valueOf(showquestion+1)+"/"+"10");
							EnableButtonClicks();
							// The slide animation is set on the question area again and the timer
							// panel slides in, as in onCreate.
							questionLayout.setLayoutAnimation(controller);
							
							timerLayout.startAnimation(timerSlideAnimation);
							
							// The timer is cancelled here and cancelled again just before it is
							// replaced below.
							myTimer.cancel();
							
							timerLayout.setVisibility(View.VISIBLE);
							answerLayout.setVisibility(View.GONE);
							
							
							tracker.trackPageView("/Android/Question");
							
							// The alert appears at the first question taken in the refill pass. If
							// seven unplayed questions were found, on_which_question is 7, so it
							// shows when showquestion reaches 7, the eighth question. Its OK
							// button starts the timer and music for a registered app.
							if(is_answerd_all_questions && on_which_question == showquestion){
								
								showCompleteQuestionCountAlert();
							}
							else{
								if(back_music == 1){
									playSound(returnQuestionSoundId(),true);
								}
								myTimer.cancel();
								myTimer = new MyCount(31000, 1000);
								myTimer.start();
							}
						
						}else {
							myTimer.cancel();
							
							Intent i=new Intent(GoFastOnePlayerGameViewPaid.this,OnePlayerGameResult.class);
							i.putExtra("user", userName);
							i.putExtra("gameid", gameId);
							i.putExtra("score", "" + remainingBetAmount);
							i.putExtra("title", title);
							startActivityForResult(i,1);			
						}
					}
			
					break;	
				// OK and Cancel both then advance exactly as the result button does; OK also logs
				// the flag and posts the question to the server.
				case R.id.Button11:
					stopSound();
					
					AlertDialog flagAlert = new AlertDialog.Builder(GoFastOnePlayerGameViewPaid.this).setTitle("")
					.setMessage("Flag this question as potentially inaccurate? We'll investigate!").setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									tracker.trackEvent(res
											.getString(R.string.strPlatformTopic),
											"Flag_Question", questionlist
													.get(showquestion).getId(),
											1);

									Thread thread = new Thread() {
										// The index is captured when the thread is built, before
										// showquestion++ below, so the flagged question is
										// reported and not the next one.
										final int flagged = showquestion;
										@Override
										public void run() {
											sendQuestionDataToServer(flagged);
										}
									};
									thread.start();
									
									
									if (playingStatus == 0) {
										myTimer.cancel();
										Intent i = new Intent(
												GoFastOnePlayerGameViewPaid.this,
												OnePlayerGameResult.class);
										i.putExtra("user", userName);
										i.putExtra("gameid", gameId);
										i.putExtra("score", ""	+ remainingBetAmount);
										i.putExtra("title", title);
										startActivityForResult(i,1);
									} else {
										if (showquestion != questionlist
												.size() - 1) {
											
											showquestion++;
											SetQuestionOrAns(showquestion);
											setImages();
											setBetAmounts();
											counterButton
													.setText(String
															.valueOf(showquestion + 1)
															+ "/" + "10");
											EnableButtonClicks();
											
											questionLayout
													.setLayoutAnimation(controller);
											
											timerLayout
											.startAnimation(timerSlideAnimation);
											
											myTimer.cancel();
											
											timerLayout
											.setVisibility(View.VISIBLE);
									answerLayout
											.setVisibility(View.GONE);
											
											tracker.trackPageView("/Android/Question");
											
											if(is_answerd_all_questions && on_which_question == showquestion){
												
												showCompleteQuestionCountAlert();
											}
											else{
												
												if(back_music == 1){
													playSound(returnQuestionSoundId(),true);
												}
												myTimer = new MyCount(31000, 1000);
												myTimer.start();
											}	
										} else {
											myTimer.cancel();
											Intent i = new Intent(
													GoFastOnePlayerGameViewPaid.this,
													OnePlayerGameResult.class);
											i.putExtra("score", ""+ remainingBetAmount);
											i.putExtra("title", title);
											i.putExtra("user", userName);
											i.putExtra("gameid", gameId);
											startActivityForResult(i,1);
										}
									}
								}
							}).setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											
											if (playingStatus == 0){
												myTimer.cancel();
												Intent i = new Intent(
														GoFastOnePlayerGameViewPaid.this,
														OnePlayerGameResult.class);
												i.putExtra("user", userName);
												i.putExtra("gameid", gameId);
												i.putExtra("score", ""+ remainingBetAmount);
												i.putExtra("title", title);
												startActivityForResult(i,1);
											} else {
												if (showquestion != questionlist
														.size() - 1) {
													showquestion++;
													SetQuestionOrAns(showquestion);
													setImages();
													setBetAmounts();
													counterButton
															.setText(String
																	.valueOf(showquestion + 1)
																	+ "/" + "10");
													EnableButtonClicks();
													questionLayout.setLayoutAnimation(controller);
													timerLayout
													.startAnimation(timerSlideAnimation);
													
													myTimer.cancel();
											timerLayout
											.setVisibility(View.VISIBLE);
									answerLayout
											.setVisibility(View.GONE);
									
									
									tracker.trackPageView("/Android/Question");
									
									if(is_answerd_all_questions && on_which_question == showquestion){
										
										showCompleteQuestionCountAlert();
									}
									else{
										
										if(back_music == 1){
											playSound(returnQuestionSoundId(),true);
										}
										
										myTimer = new MyCount(31000, 1000);
										myTimer.start();
									}	
									} 
									else {
										myTimer.cancel();
										Intent i = new Intent(
												GoFastOnePlayerGameViewPaid.this,
												OnePlayerGameResult.class);
										i.putExtra("score", ""
												+ remainingBetAmount);
										i.putExtra("title", title);
										i.putExtra("user", userName);
										i.putExtra("gameid", gameId);
										startActivityForResult(i,1);
									}
								}
							}
						}).create();
					flagAlert.show();
					break;
				// Only swaps the visible panel; the countdown keeps running while the help panel
				// is shown.
				case R.id.Button09:
					
					tracker.trackPageView("/Android/Help");
					gameView.setVisibility(View.GONE);
					gameHelp.setVisibility(View.VISIBLE);
					break;

				case R.id.gamehelpbutton:
					
					gameView.setVisibility(View.VISIBLE);
					gameHelp.setVisibility(View.GONE);
					
					break;

				default:
					break;
			}
		}
	};
	/**
	 * Looks up raw "question_timer<n>"; a missing name gives id 0 and the index wraps to 1. With
	 * question_timer1 to 3, calls return 1, 2, 3, then 1 again, leaving the index at 2.
	 */
	public int returnQuestionSoundId(){
		question_sound_id = res.getIdentifier("question_timer" +question_sound_index, "raw", getPackageName());
		if (question_sound_id == 0){
			question_sound_index = 1;
			question_sound_id = res.getIdentifier("question_timer" +question_sound_index, "raw", getPackageName());
		}
		question_sound_index = question_sound_index + 1;
		return question_sound_id;
	}
	
	/**
	 * Cycles through raw "correct<n>" resources the same way, wrapping to 1 when the next number
	 * is missing.
	 */
	public int returnCorrectAnswerSoundId(){
		correct_answer_id = res.getIdentifier("correct" + correct_answer_index,"raw", getPackageName());
		if(correct_answer_id == 0){
			correct_answer_index = 1;
			correct_answer_id = res.getIdentifier("correct"+correct_answer_index, "raw", getPackageName());
		}
		correct_answer_index += 1;
		return correct_answer_id;
	}
	
	/**
	 * Cycles through raw "incorrect<n>" resources the same way as the other two sound pickers.
	 */
	public int returnIncorrectAnswerSoundId(){
		incorrect_answer_id = res.getIdentifier("incorrect" +incorrect_answer_index, "raw", getPackageName());
		if (incorrect_answer_id== 0){
			incorrect_answer_index = 1;
			incorrect_answer_id= res.getIdentifier("incorrect"+incorrect_answer_index, "raw", getPackageName());
		}
		incorrect_answer_index += 1;
		return incorrect_answer_id;
	}
	
	public void playSound(int songResId,boolean isLooping) {		
		// The previous player is released whether it is still playing or has finished.
		if (mediaPlayer != null){
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// MediaPlayer.create returns null when the resource cannot be played, and then no sound
		// plays.
		mediaPlayer = MediaPlayer.create(this, songResId); 
		if(mediaPlayer != null){
			mediaPlayer.setLooping(isLooping);
			mediaPlayer.start();
		}		
	}
	
	public void stopSound(){
		if(mediaPlayer != null){			
			// Looping is switched off first, so a looping player is stopped by the check below. A
			// finished player is released too.
			if(mediaPlayer.isLooping()){
				mediaPlayer.setLooping(false);
			}
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			// The field is nulled so later playSound or stopSound calls see no player.
			mediaPlayer = null;
		}
	}
	
	/**
	 * Runs on a worker thread started by the flag dialog. The question id, user, platform and
	 * question version are sent as form fields with 20-second connect and read timeouts. The
	 * response is not read, and failures are only logged.
	 */
	public void sendQuestionDataToServer(int index){
		try {		
			// Held locally: the currentQuestion field belongs to the question on screen.
			QAObject currentQuestion=questionlist.get(index);			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("question_id", currentQuestion.getId()));
			nameValuePairs.add(new BasicNameValuePair("user_id", userName));
			nameValuePairs.add(new BasicNameValuePair("plateform", "Android"));
			nameValuePairs.add(new BasicNameValuePair("version", currentQuestion.getVersion()));			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			
			httppost.setParams(httpParameters);
	
			// Execute HTTP Post Request
			httpclient.execute(httppost); 
	
		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch","Http protocol error occured.", cpe);
		} 
		catch (IllegalStateException ise) {
			Log.e("No Response","Could not get a HTTP response from the server.", ise);
		}
		catch (IOException ioe) {
			Log.e("No Connection","Could not establish a HTTP connection to the server or could not get a response properly           from the server.", ioe);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Stops the tracker started in onCreate.
		tracker.stop();
		
	}
	
	/**
	 * The question countdown, whose ticks feed the timer display and the score, and whose finish
	 * counts as a wrong answer.
	 */
	public class MyCount extends CountDownTimer {
		
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			
			// A time out is handled like a wrong answer: the result panel shows, clicks are
			// blocked and the right answer is marked if the setting allows.
			stopSound();
			answerLayout.setVisibility(View.VISIBLE);
			timerLayout.setVisibility(View.GONE);
			DisableButtonClicks();
			
			currentQuestion=questionlist.get(showquestion);
			String rightAnswer=currentQuestion.getResult();
			
			int txtindex=randomresponse.nextInt(13);
			resultImage.setImageResource(R.drawable.wrong);
			resultText.setText(incorrectAnswersText[txtindex]);
			
			if(settings.getDisplay_ans() == 1){
				if(rightAnswer.equalsIgnoreCase(answer1Button.getTag().toString()))
					answer1Button.setBackgroundResource(R.drawable.rightans);
				else if(rightAnswer.equalsIgnoreCase(answer2Button.getTag().toString()))
					answer2Button.setBackgroundResource(R.drawable.rightans);
				else if(rightAnswer.equalsIgnoreCase(answer3Button.getTag().toString()))
					answer3Button.setBackgroundResource(R.drawable.rightans);
				else if(rightAnswer.equalsIgnoreCase(answer4Button.getTag().toString()))
					answer4Button.setBackgroundResource(R.drawable.rightans);
			}
			
			if(sound_music == 1){
				playSound(returnIncorrectAnswerSoundId(), false);
			}
			
			db.openDataBase();
			// "Time Out" is stored in place of a chosen letter, with the same delete-then-insert
			// on the temp table as checkAns.
			db.insertQuestionHistory(userName,currentQuestion.getId(),"Time Out",currentQuestion.getResult(),gameId);
			db.deleteTempQuestion(userName, currentQuestion.getId());
			db.insertTempQuestionHistory(userName,currentQuestion.getId(),"Time Out",currentQuestion.getResult(),gameId);
			db.close();
			
			// Marks the round as over, so the next press of the result or flag button opens the
			// result screen.
			playingStatus = 0;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
			// Kept for checkAns, which adds this many points on a correct answer.
			currentRemainingTime = (int)(millisUntilFinished/1000);
			timerText.setText(millisUntilFinished / 1000+"");
		}

	}
	
	/**
	 * Attached to the question slide animation; every callback is empty.
	 */
	public class ViewAnimationListener implements Animation.AnimationListener
    {
            private ViewAnimationListener()
            {
            }
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
            }
    }
	
	/**
	 * Fills questionlist with ten questions. A new user either restarts the pool from the first
	 * question in database order or gets it shuffled. After that user_status becomes "existing",
	 * so a refill pass keeps database order. Example: with 6 unplayed questions, the first pass
	 * adds 6 and sets on_which_question to 6, then the second pass walks the pool from the start,
	 * adding any question not among those 6 until there are ten.
	 */
	public void setQuestionsList(){
		
		db.openDataBase();
		QAList = db.getQAList(this, getResources().getString(R.string.strAppType));
		db.close();
		
		if (user_status.equalsIgnoreCase("new")){
			db.openDataBase();
			boolean is_start_again = db.questionsStartFromFirst();
			db.close();
			if (is_start_again){
				db.openDataBase();
				db.updateQuestionsStart();
				db.close();
				
			}
			else{
				Collections.shuffle(QAList);
				
			}
			user_status="existing";
		}
		
		// Ten questions are gathered. The first pass only takes questions with no history for this
		// user (checkQuestion false) and checkLiteQuestions false. On the second pass, answered
		// ones and ones played in the Lite app are also allowed, as long as they are not already
		// among the first on_which_question entries.
		int countquestion = 0;				
		// Stops early once ten are gathered, or when the pool runs out.
		while(countquestion != QAList.size()){
			currentQuestion=QAList.get(countquestion);
			String qid = currentQuestion.getId();
			
			db.openDataBase();
			boolean checkedQuestion = db.checkQuestion(userName,qid);
			boolean checkedLiteQuestion = db.checkLiteQuestions(userName, qid);
			db.close();
			
			if (!checkedLiteQuestion || is_answerd_all_questions){
				
				if(!checkedQuestion){
					
					if(!is_answerd_all_questions){
						questionlist.add(currentQuestion);
					}
					else{
						if(is_answerd_all_questions && !checkQuestionInPreviousList(qid)){
							questionlist.add(currentQuestion);
						}
					}
				}
				else{
					if(checkedQuestion && is_answerd_all_questions &&
							!checkQuestionInPreviousList(qid)){
						questionlist.add(currentQuestion);
					}
				}
			}
			
			if(questionlist.size() == 10){
				break;
			}
			
			countquestion = countquestion + 1;
		}
		
		// Not enough unanswered questions: allow answered ones and fill up the rest.
		if(questionlist.size() != 10){
			is_answerd_all_questions = true;
			on_which_question = questionlist.size();
			setQuestionsList();
		}
	}
	
	/**
	 * Linearly scans only the first on_which_question entries, the ones from the first pass,
	 * comparing ids without regard to case.
	 */
	public boolean checkQuestionInPreviousList(String question_id){
		
		int previous_store_ques = 0;
		boolean result = false;
		while(previous_store_ques < on_which_question){

			QAObject qao1 = questionlist.get(previous_store_ques);
			String qid = qao1.getId();

			if(question_id.equalsIgnoreCase(qid)){
				result = true;
				break;
			}

			previous_store_ques = previous_store_ques + 1;
		}
		
		return result;
	}
	
	public void showCompleteQuestionCountAlert(){
		
		
		db.openDataBase();
		// The count in the message is the size of the whole pool loaded for this round.
		int total_questions = QAList.size();
		db.refreshDatabase(userName, gameId);
		db.getCompleteQuestionCount(userName);
		final String app_register = db.returnAppRegistration();
		
		// An unregistered app sets register_status, which onCreate of a later round uses to
		// rebuild the user's history.
		if(app_register.equalsIgnoreCase("no")){
			preferences.edit().putBoolean("register_status", true).commit();
		}
		
		db.close();
		
		String app_topic = res.getString(R.string.application_topic);
		
		
		AlertDialog backhome = new AlertDialog.Builder(GoFastOnePlayerGameViewPaid.this).setMessage("All " + total_questions + " "  + app_topic + " questions have been used. Questions now will be repeated.")
		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,int whichButton) {
				// A registered app starts the timer and music here, because the paths that show
				// this alert skip starting them; otherwise the Bonus screen opens with request
				// code 9.
				if(app_register.equalsIgnoreCase("yes")){
					if(back_music == 1){
						playSound(R.raw.question_timer1,true);
					}
					myTimer = new MyCount(31000, 1000);
					myTimer.start();
				}
				else{
					Intent intent = new Intent(GoFastOnePlayerGameViewPaid.this, Bonus.class);
					intent.putExtra("calling_id", 2);
					intent.putExtra("user_name", userName);
					intent.putExtra("game_id", gameId);
					intent.putExtra("refresh_db", false);
					startActivityForResult(intent, 9);
				}
			}
		}).create();
		backhome.show();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        
    // The dialog opens at once, so the value returned below is decided before the user answers it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	
	    	AlertDialog backhome = new AlertDialog.Builder(GoFastOnePlayerGameViewPaid.this).setMessage("Quit game and return to the main menu?")
			.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog,
								int whichButton) {
									myTimer.cancel();
									stopSound();
									result = false;
									Intent resultIntent=new Intent();
									resultIntent.putExtra("Home","Yes");
									setResult(RESULT_OK,resultIntent);
									finish();
									
					}
					}).setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							
							// No leaves result true, so the next Back press is reported as
							// handled.
							result = true;
						}
					}).create();
			backhome.show();
    	}
		// Back returns what the last quit dialog left; other keys, such as volume, go on to the
		// system.
		return keyCode == KeyEvent.KEYCODE_BACK ? result : super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onStop() {
		
		super.onStop();
		
		// Stops any looping music when the screen leaves the foreground; onStart restarts it only
		// when a new countdown begins.
		stopSound();
		
		// Turn off system window animations.
		Settings.System.putString(getBaseContext().getContentResolver(), Settings.System.WINDOW_ANIMATION_SCALE, "0");
		
		
	}
	
}
