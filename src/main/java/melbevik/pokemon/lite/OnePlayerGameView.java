/*
 * Runs one ten-question single-player trivia round. onCreate reads the display and audio settings,
 * then setQuestionsList fills questionlist. onStart and the Next and Flag handlers show the
 * question at showquestion, with the four answer letters shuffled across the buttons. An answer
 * tap goes to checkAns, which scores it, records it in the local database and, in the Lite build,
 * posts it on a background thread that re-enables the controls when done. If repeats had to be
 * added, reaching index on_which_question first shows an alert that refreshes the database; after
 * the last question OnePlayerGameResult opens and its "Home" choice is passed back to this
 * activity's caller.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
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

public class OnePlayerGameView extends Activity {

	/**
	 * Opened and closed around each group of calls rather than held open for the activity's
	 * lifetime.
	 */
	DatabaseHelper db;
	ViewAnimationListener animationListener;
	/**
	 * Reassigned by the setQuestionsList loop, by SetQuestionOrAns and by checkAns; setAnswerText
	 * reads whatever it holds at the time.
	 */
	QAObject currentQuestion;
	/**
	 * QAList holds every question the database returns for this app type; questionlist holds the
	 * ten picked for this round and is indexed by showquestion.
	 */
	ArrayList<QAObject> QAList, questionlist;
	/**
	 * Indexed with randomresponse.nextInt(13) in checkAns, so this array and the next must each
	 * hold at least 13 entries.
	 */
	private CharSequence[] correctAnswersText;
	private CharSequence[] incorrectAnswersText;
	/**
	 * Only the first entry is used, as the title's text size.
	 */
	private int[] fontSize;
	Random randomresponse;

	/**
	 * showquestion runs from 0 to questionlist.size() - 1. score rises by 10 per correct answer
	 * and is shown with a percent sign, so 7 correct answers show "70%".
	 */
	int showquestion = 0, score = 0;
	/**
	 * Numbers appended to sound resource names; they start at 1 and wrap back to 1 when no
	 * resource exists for the next number.
	 */
	int correct_answer_index = 1, incorrect_answer_index = 1;

	/**
	 * is_answerd_all_questions is set by setQuestionsList when unused questions ran out before ten
	 * were found.
	 */
	boolean result, is_answerd_all_questions;
	/**
	 * A value of 1 turns on looping question music or answer sound effects; any other value keeps
	 * them off.
	 */
	int back_music, sound_music;
	LinearLayout app_background, questionLayout, answerLayout;
	Button nextButton, quitButton, progressButton, helpButton, flagButton,
			questionText, answerOneButton, answerTwoButton, answerThreeButton,
			answerFourButton, scoreButton;
	TextView titleView, feedbackView;

	Animation slideInAnimation, translateAnimation;
	AnimationSet set;
	LayoutAnimationController controller;

	int on_which_question;
	Resources res;

	ProgressBar progress1;

	GoogleAnalyticsTracker tracker;

	InputStream inputStream;

	HttpClient httpclient;
	HttpPost httppost;
	StringBuffer buffer;

	/**
	 * Filled from the intent extras. user_status must be present because setQuestionsList calls
	 * equalsIgnoreCase on it; "new" makes that method reset or reshuffle the question order.
	 */
	String gameId, title, userName, user_status;

	/**
	 * Arrays.asList writes through to this array, so shuffling the list in SetQuestionOrAns
	 * reorders optionLabels itself.
	 */
	String[] optionLabels;

	ImageView resultImage;

	SharedPreferences preferences;

	/**
	 * Request codes passed to startActivityForResult: the result screen, the help screen and the
	 * Bonus screen, in that order.
	 */
	private final static int RETURN_HOME_ALERT = 1;
	private final static int GO_TO_HELP = 2;
	private final static int RESTART_ALL_QUESTIONS = 9;

	SettingDatabaseObject settingParameters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker = GoogleAnalyticsTracker.getInstance();
		res = this.getResources();
		// Starts the analytics tracker bound to this activity; onDestroy stops it.
		tracker.start("UA-00000000-0", 10, this);
		
		httpclient = new DefaultHttpClient();
		// One POST object is shared by every flag request; sendQuestionDataToServer replaces its
		// entity and params on each call.
		httppost = new HttpPost(res.getString(R.string.server_path)
				+ "/insert_gotrivia.php");
		buffer = new StringBuffer();

		optionLabels = new String[] { "A", "B", "C", "D" };
		setContentView(R.layout.oneplayergameview);
		randomresponse = new Random();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.correctAnswersText = res.getTextArray(R.array.CorrectResponses);
		this.incorrectAnswersText = res
				.getTextArray(R.array.IncorrectResponses);
		this.fontSize = res.getIntArray(R.array.fontSize);

		// Without extras, the four strings stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userName = extras.getString("user");
			gameId = extras.getString("gameid");
			title = extras.getString("title");
			user_status = extras.getString("user_status");
		}

		// Makes the hardware volume keys adjust the music stream, which MediaPlayer uses by
		// default.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		db = new DatabaseHelper(this);

		settingParameters = new SettingDatabaseObject();

		QAList = new ArrayList<QAObject>();
		questionlist = new ArrayList<QAObject>();

		app_background = (LinearLayout) findViewById(R.id.LinearLayout01);

		answerLayout = (LinearLayout) findViewById(R.id.LinearLayout03);

		titleView = (TextView) findViewById(R.id.TextView01);
		feedbackView = (TextView) findViewById(R.id.TextView02);

		resultImage = (ImageView) findViewById(R.id.ImageView01);

		questionText = (Button) findViewById(R.id.Button01);
		answerOneButton = (Button) findViewById(R.id.Button02);
		answerTwoButton = (Button) findViewById(R.id.Button03);
		answerThreeButton = (Button) findViewById(R.id.Button04);
		answerFourButton = (Button) findViewById(R.id.Button05);

		quitButton = (Button) findViewById(R.id.Button06);
		scoreButton = (Button) findViewById(R.id.Button07);
		progressButton = (Button) findViewById(R.id.Button08);
		helpButton = (Button) findViewById(R.id.Button09);

		nextButton = (Button) findViewById(R.id.Button10);
		flagButton = (Button) findViewById(R.id.Button11);

		progress1 = (ProgressBar) findViewById(R.id.progressBar1);

		titleView.setTextSize(fontSize[0]);

		slideInAnimation = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		slideInAnimation.setDuration(500);
		questionLayout = (LinearLayout) findViewById(R.id.LinearLayout04);

		animationListener = new ViewAnimationListener();
		// The set shares one interpolator across its animations; it holds only translateAnimation.
		set = new AnimationSet(true);

		// Moves each child from one parent height below its place (y factor 1.0) up to its place
		// (0.0), horizontally still.
		translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		translateAnimation.setDuration(500);
		translateAnimation.setAnimationListener(animationListener);

		set.addAnimation(translateAnimation);
		// A delay of 0 starts every child of questionLayout at the same moment.
		controller = new LayoutAnimationController(set, 0.0f);

		// Settings are read once here, so changes made elsewhere during the round take effect only
		// in a new activity.
		db.openDataBase();
		settingParameters = db.getSettingParameters();
		back_music = settingParameters.getBack_music();
		sound_music = settingParameters.getSound_effect();
		db.close();
		
		/* Set once every unused question has been taken and questions
		 * begin to repeat.
		 * */
		is_answerd_all_questions = false;
		/*
		 * Position in the question list from which repeated questions
		 * are appended.
		 * */
		on_which_question = 0;
		
		// register_status is set by the end-of-questions alerts while the app is unregistered.
		// Once the database reports registration "yes", this user's history is rebuilt from the
		// temp table and the flag is cleared, so the rebuild runs at most once per registration.
		db.openDataBase();
		String app_register = db.returnAppRegistration();
		if (preferences.getBoolean("register_status", false)
				&& app_register.equalsIgnoreCase("yes")) {
			try {
				db.deleteQuestionHistory(userName);
				db.insertNonRepeatFromTemp(userName);
				preferences.edit().putBoolean("register_status", false).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		db.close();

		// Must run after the history rebuild above, so that question selection sees the rebuilt
		// history, and before onStart shows the first question.
		setQuestionsList();

		// black_font 1 gives black text on the title, feedback, question, answer, Next and Flag
		// views; any other value gives white.
		if (settingParameters.getBlack_font() == 1) {
			titleView.setTextColor(Color.BLACK);
			feedbackView.setTextColor(Color.BLACK);
			questionText.setTextColor(Color.BLACK);
			answerOneButton.setTextColor(Color.BLACK);
			answerTwoButton.setTextColor(Color.BLACK);
			answerThreeButton.setTextColor(Color.BLACK);
			answerFourButton.setTextColor(Color.BLACK);
			nextButton.setTextColor(Color.BLACK);
			flagButton.setTextColor(Color.BLACK);
		} else {
			titleView.setTextColor(Color.WHITE);
			feedbackView.setTextColor(Color.WHITE);
			questionText.setTextColor(Color.WHITE);
			answerOneButton.setTextColor(Color.WHITE);
			answerTwoButton.setTextColor(Color.WHITE);
			answerThreeButton.setTextColor(Color.WHITE);
			answerFourButton.setTextColor(Color.WHITE);
			nextButton.setTextColor(Color.WHITE);
			flagButton.setTextColor(Color.WHITE);
		}

		// trans 1 uses opaque backgrounds. In the else branch the title keeps its layout
		// background.
		if (settingParameters.getTrans() == 1) {
			answerLayout
					.setBackgroundResource(R.drawable.question_view_opaque);
			questionText
					.setBackgroundResource(R.drawable.question_view_opaque);
			titleView.setBackgroundResource(R.drawable.heading_opaque);
		} else {
			answerLayout.setBackgroundResource(R.drawable.question_round);
			questionText.setBackgroundResource(R.drawable.question_round);
		}

		// The app type string is compared with "Paid" here and with "Lite" elsewhere; a value
		// matching neither takes the Lite title here.
		if (getResources().getString(R.string.strAppType).equals("Paid")) {
			titleView.setText(res.getString(R.string.application_title_paid));
		} else {
			titleView.setText(res.getString(R.string.application_title_lite));
		}

		quitButton.setTextColor(Color.WHITE);
		scoreButton.setTextColor(Color.WHITE);
		progressButton.setTextColor(Color.WHITE);
		helpButton.setTextColor(Color.WHITE);

		nextButton.setBackgroundResource(R.drawable.back);
		flagButton.setBackgroundResource(R.drawable.back);

		scoreButton.setText(score + "%");

		// All eight buttons share one listener that dispatches on view id. The score and progress
		// buttons get no listener.
		answerOneButton.setOnClickListener(handler);
		answerTwoButton.setOnClickListener(handler);
		answerThreeButton.setOnClickListener(handler);
		answerFourButton.setOnClickListener(handler);
		quitButton.setOnClickListener(handler);
		helpButton.setOnClickListener(handler);
		nextButton.setOnClickListener(handler);
		flagButton.setOnClickListener(handler);

		db.openDataBase();

		// The background bitmap comes from the database, not from a drawable resource.
		Drawable asset = new BitmapDrawable(
				db.application_background(getResources()));

		app_background.setBackgroundDrawable(asset);

		db.close();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// An on_which_question of 0 with the flag set means no unused question was left at all.
		// The alert is then shown before the first question instead of displaying it. The flag is
		// cleared so the alert appears only once. A question already answered (its answer view is
		// shown) stays as it is, so it cannot be answered and scored again.
		if (is_answerd_all_questions && on_which_question == 0) {
			this.is_answerd_all_questions = false;
			if (getResources().getString(R.string.strAppType).equals("Lite"))
				showCompleteQuestionCountAlert();
			else
				showCompleteQuestionCountAlertPaid();
		} else if (answerLayout.getVisibility() != View.VISIBLE) {
			// Shows the question at showquestion: text and shuffled answers, reset answer
			// backgrounds, progress such as "3/10" for index 2, enabled answers, the slide-in
			// animations and looping music when back_music is 1. The same sequence recurs in the
			// Next, Flag, alert and result paths.
			SetQuestionOrAns(showquestion);
			setImages();
			progressButton.setText((showquestion + 1) + "/10");

			EnableButtonClicks();
			questionLayout.setLayoutAnimation(controller);
			questionText.startAnimation(slideInAnimation);

			if (back_music == 1)
				playSound(returnQuestionSoundId(), true);

			tracker.trackPageView("/Android/Question");
			questionText.setVisibility(View.VISIBLE);
			answerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Answers are Button02 to Button05, Next is Button10, Flag is Button11, Help is Button09 and
	 * Quit is Button06.
	 */
	View.OnClickListener handler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case (R.id.Button02): {

				// Stops the looping question music before checkAns may start an answer sound
				// effect.
				stopSound();
				// The answer view replaces the question text, so the feedback set by checkAns
				// becomes visible.
				answerLayout.setVisibility(View.VISIBLE);
				questionText.setVisibility(View.GONE);

				// The tag is the letter A to D that setAnswerText gave this button for the current
				// shuffle, not the button's position. checkAns compares it with the question's
				// result letter.
				checkAns(answerOneButton.getTag().toString(), answerOneButton);
				// Runs after checkAns, so a second tap on the answered question is not scored.
				DisableButtonClicks();

				break;
			}

			case (R.id.Button03): {

				stopSound();
				answerLayout.setVisibility(View.VISIBLE);
				questionText.setVisibility(View.GONE);

				checkAns(answerTwoButton.getTag().toString(), answerTwoButton);
				DisableButtonClicks();

				break;
			}

			case (R.id.Button04): {

				stopSound();
				answerLayout.setVisibility(View.VISIBLE);
				questionText.setVisibility(View.GONE);

				checkAns(answerThreeButton.getTag().toString(),
						answerThreeButton);
				DisableButtonClicks();

				break;
			}

			case (R.id.Button05): {

				stopSound();
				answerLayout.setVisibility(View.VISIBLE);
				questionText.setVisibility(View.GONE);

				checkAns(answerFourButton.getTag().toString(), answerFourButton);
				DisableButtonClicks();

				break;
			}

			case (R.id.Button10): {

				stopSound();

				// On the last index (9 when the list is full) the result screen opens with the
				// score as a string. Its answer comes back to onActivityResult under
				// RETURN_HOME_ALERT.
				if (showquestion == questionlist.size() - 1) {

					Intent intent = new Intent(OnePlayerGameView.this,
							OnePlayerGameResult.class);
					intent.putExtra("score", "" + score);
					intent.putExtra("title", "" + title);
					intent.putExtra("user", userName);
					intent.putExtra("gameid", gameId);

					OnePlayerGameView.this.startActivityForResult(intent, RETURN_HOME_ALERT);

				} else {

					showquestion++;

					// If the second pass of setQuestionsList began at this index, the alert is
					// shown first and the question itself is displayed from the alert's buttons.
					// Example: with 7 unused questions, on_which_question is 7, so moving from
					// index 6 to 7 triggers it.
					if (is_answerd_all_questions
							&& on_which_question == showquestion) {
						if (getResources().getString(R.string.strAppType)
								.equals("Lite"))
							showCompleteQuestionCountAlert();
						else
							showCompleteQuestionCountAlertPaid();
					} else {

						SetQuestionOrAns(showquestion);
						setImages();
						progressButton.setText((showquestion + 1) + "/10");

						EnableButtonClicks();
						questionLayout.setLayoutAnimation(controller);
						questionText.startAnimation(slideInAnimation);

						if (back_music == 1)
							playSound(returnQuestionSoundId(), true);

						tracker.trackPageView("/Android/Question");
						questionText.setVisibility(View.VISIBLE);
						answerLayout.setVisibility(View.GONE);
					}
				}

				break;
			}

			case (R.id.Button11): {

				stopSound();

				AlertDialog flagAlert = new AlertDialog.Builder(
						OnePlayerGameView.this)
						.setTitle("")
						.setMessage(
								"Flag this question as potentially inaccurate? We'll investigate!")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										
										// The question id is sent as the event label, with 1 as
										// the value.
										tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Flag_Question", questionlist.get(showquestion).getId(), 1);
																			
										/* Click event for
										 * OK Button
										 * */
										new Thread() {
											// Copies showquestion on the UI thread when the thread
											// object is built, before the lines below increment
											// it. Without the copy the thread could send the next
											// question instead of the flagged one.
											final int flagged = showquestion;
											public void run() {
												sendQuestionDataToServer(flagged);
											}
										}.start();

										// After OK the round advances exactly as with Next.
										if (showquestion == questionlist.size() - 1) {

											Intent intent = new Intent(
													OnePlayerGameView.this,
													OnePlayerGameResult.class);
											intent.putExtra("score",
													score + "");
											intent.putExtra("title", title
													+ "");
											intent.putExtra("user", userName);
											intent.putExtra("gameid", gameId);

											OnePlayerGameView.this
													.startActivityForResult(
															intent, RETURN_HOME_ALERT);
										} else {
											showquestion++;

											if (is_answerd_all_questions
													&& on_which_question == showquestion) {
												if (getResources().getString(
														R.string.strAppType)
														.equals("Lite"))
													showCompleteQuestionCountAlert();
												else
													showCompleteQuestionCountAlertPaid();
											} else {
												SetQuestionOrAns(showquestion);
												setImages();
												progressButton
														.setText((showquestion + 1)
																+ "/10");

												EnableButtonClicks();
												questionLayout
														.setLayoutAnimation(controller);
												questionText
														.startAnimation(slideInAnimation);

												if (back_music == 1)
													playSound(
															returnQuestionSoundId(),
															true);

												tracker.trackPageView("/Android/Question");
												questionText
														.setVisibility(View.VISIBLE);
												answerLayout
														.setVisibility(View.GONE);
											}
										}

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										/*
										 * Click event for Cancel Button
										 */

										if (showquestion == questionlist.size() - 1) {

											Intent intent = new Intent(
													OnePlayerGameView.this,
													OnePlayerGameResult.class);
											intent.putExtra("score",
													score + "");
											intent.putExtra("title", title
													+ "");
											intent.putExtra("user", userName);
											intent.putExtra("gameid", gameId);

											OnePlayerGameView.this
													.startActivityForResult(
															intent, RETURN_HOME_ALERT);

										} else {

											showquestion++;

											if (is_answerd_all_questions
													&& on_which_question == showquestion) {
												if (getResources().getString(
														R.string.strAppType)
														.equals("Lite"))
													showCompleteQuestionCountAlert();
												else
													showCompleteQuestionCountAlertPaid();
											} else {

												SetQuestionOrAns(showquestion);
												setImages();
												progressButton
														.setText((showquestion + 1)
																+ "/10");

												EnableButtonClicks();
												questionLayout
														.setLayoutAnimation(controller);
												questionText
														.startAnimation(slideInAnimation);

												playSound(
														returnQuestionSoundId(),
														true);

												tracker.trackPageView("/Android/Question");
												questionText
														.setVisibility(View.VISIBLE);
												answerLayout
														.setVisibility(View.GONE);
											}
										}

									}
								}).create();

				flagAlert.show();

				break;
			}

			case (R.id.Button09): {

				stopSound();

				// No onActivityResult case handles GO_TO_HELP. On return, onStart reshuffles and
				// reshows the current question unless it was already answered.
				Intent intent = new Intent(OnePlayerGameView.this, Help.class);

				startActivityForResult(intent, GO_TO_HELP);

				break;
			}

			case (R.id.Button06): {
				// Yes sends "Home" = "Yes" to this activity's caller and finishes; No only closes
				// the dialog.
				AlertDialog backhome = new AlertDialog.Builder(
						OnePlayerGameView.this)
						.setMessage("Quit game and return to the main menu?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										stopSound();
										Intent resultIntent = new Intent();
										resultIntent.putExtra("Home", "Yes");
										setResult(RESULT_OK, resultIntent);
										finish();
									}
								})

						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										/* User clicked Cancel */
									}
								}).create();

				backhome.show();

				break;

			}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// Reached when Bonus returns, and called directly with null data by the Lite alert's Yes
		// button; this case reads neither resultCode nor data. It redisplays the question at
		// showquestion.
		case (RESTART_ALL_QUESTIONS): {
			SetQuestionOrAns(showquestion);
			setImages();
			progressButton.setText((showquestion + 1) + "/10");

			EnableButtonClicks();
			questionLayout.setLayoutAnimation(controller);
			questionText.startAnimation(slideInAnimation);

			if (back_music == 1)
				playSound(returnQuestionSoundId(), true);

			tracker.trackPageView("/Android/Question");
			questionText.setVisibility(View.VISIBLE);
			answerLayout.setVisibility(View.GONE);
			break;
		}

		// OnePlayerGameResult is started with RETURN_HOME_ALERT, so its result arrives here. Its
		// "Home" value ("Yes", "play again" or anything else, sent on as "No") is passed up to
		// this activity's caller, and the activity finishes. On RESULT_OK, data and its "Home"
		// extra must be present.
		case (RETURN_HOME_ALERT): {
			if (resultCode == RESULT_OK) {
				stopSound();
				String homeValue = data.getStringExtra("Home");
				if (homeValue.equalsIgnoreCase("Yes")) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("Home", "Yes");
					setResult(RESULT_OK, resultIntent);
					finish();
				} else if (homeValue.equalsIgnoreCase("play again")) {
					stopSound();
					Intent resultIntent = new Intent();
					resultIntent.putExtra("Home", "play again");
					setResult(RESULT_OK, resultIntent);
					finish();
				} else {
					stopSound();
					Intent resultIntent = new Intent();
					resultIntent.putExtra("Home", "No");
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
			break;
		}
		}
	}

	/**
	 * quesindex must be below questionlist.size().
	 */
	public void SetQuestionOrAns(int quesindex) {

		// Example: a shuffle to C, A, D, B puts answer 3 on the first button with tag "C", answer
		// 1 on the second with tag "A", and so on.
		Collections.shuffle(Arrays.asList(optionLabels));

		currentQuestion = questionlist.get(quesindex);

		questionText.setText(currentQuestion.getQues());
		setAnswerText(optionLabels[0], answerOneButton);
		setAnswerText(optionLabels[1], answerTwoButton);
		setAnswerText(optionLabels[2], answerThreeButton);
		setAnswerText(optionLabels[3], answerFourButton);

	}

	/**
	 * A label other than A to D leaves the button's text and tag unchanged.
	 */
	public void setAnswerText(String option, Button btn) {
		if (option.equalsIgnoreCase("A")) {
			btn.setText(currentQuestion.getAns1());
			btn.setTag("A");
		} else if (option.equalsIgnoreCase("B")) {
			btn.setText(currentQuestion.getAns2());
			btn.setTag("B");
		} else if (option.equalsIgnoreCase("C")) {
			btn.setText(currentQuestion.getAns3());
			btn.setTag("C");
		} else if (option.equalsIgnoreCase("D")) {
			btn.setText(currentQuestion.getAns4());
			btn.setTag("D");
		}
	}

	public void checkAns(String option, Button btn) {
		// Reloads the question from showquestion, so the check uses the displayed question even if
		// currentQuestion was reassigned.
		currentQuestion = questionlist.get(showquestion);

		String rightAnswer = currentQuestion.getResult();
		// Picks 0 to 12; the same index selects the text from whichever response array applies.
		int txtindex = randomresponse.nextInt(13);

		// The stored result letter and the tag are compared ignoring case, so "b" matches "B".
		if (rightAnswer.equalsIgnoreCase(option)) {

			if (sound_music == 1)
				playSound(returnCorrectAnswerSoundId(), false);

			btn.setBackgroundResource(R.drawable.rightans);
			resultImage.setImageResource(R.drawable.right);

			feedbackView.setText(correctAnswersText[txtindex]);

			score = score + 10;

			scoreButton.setText(score + "%");

		} else {

			btn.setBackgroundResource(R.drawable.wrongans);
			resultImage.setImageResource(R.drawable.wrong);
			feedbackView.setText(incorrectAnswersText[txtindex]);

			// With display_ans 1, a wrong answer also paints the correct button, found by
			// comparing each button's tag with the result letter.
			if (settingParameters.getDisplay_ans() == 1) {
				if (rightAnswer.equalsIgnoreCase(answerOneButton.getTag()
						.toString())) {
					answerOneButton.setBackgroundResource(R.drawable.rightans);
				} else if (rightAnswer.equalsIgnoreCase(answerTwoButton.getTag()
						.toString())) {
					answerTwoButton.setBackgroundResource(R.drawable.rightans);
				} else if (rightAnswer.equalsIgnoreCase(answerThreeButton
						.getTag().toString())) {
					answerThreeButton
							.setBackgroundResource(R.drawable.rightans);
				} else if (rightAnswer.equalsIgnoreCase(answerFourButton.getTag()
						.toString())) {
					answerFourButton.setBackgroundResource(R.drawable.rightans);
				}
			}
			if (sound_music == 1)
				playSound(returnIncorrectAnswerSoundId(), false);
		}

		// Every answer is written to the history table. Any temp row for this user and question is
		// deleted before the new temp row is inserted.
		db.openDataBase();

		db.insertQuestionHistory(userName, currentQuestion.getId(), btn
				.getTag().toString(), currentQuestion.getResult(), gameId);

		db.deleteTempQuestion(userName, currentQuestion.getId());

		this.db.insertTempQuestionHistory(userName, currentQuestion.getId(),
				btn.getTag().toString(), currentQuestion.getResult(), gameId);

		db.close();

		// In the Lite build every control is disabled and the progress bar is shown while
		// Answerhistory posts the answer. EnableAllRunnable later re-enables Quit, Help, Next and
		// Flag.
		if (getResources().getString(R.string.strAppType).equals("Lite")) {
			DisableAllClicks();
			new Answerhistory(currentQuestion.getId(), userName, btn.getTag()
					.toString(), currentQuestion.getResult()).start();
		}

	}

	/**
	 * Resets all four answer backgrounds, clearing the right and wrong marks that checkAns painted
	 * on the previous question.
	 */
	public void setImages() {
		if (settingParameters.getTrans() == 1) {
			answerOneButton
					.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			answerTwoButton
					.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			answerThreeButton
					.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			answerFourButton
					.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
		} else {
			answerOneButton.setBackgroundResource(R.drawable.answer_round);
			answerTwoButton.setBackgroundResource(R.drawable.answer_round);
			answerThreeButton.setBackgroundResource(R.drawable.answer_round);
			answerFourButton.setBackgroundResource(R.drawable.answer_round);
		}
	}

	public void EnableButtonClicks() {
		answerOneButton.setClickable(true);
		answerTwoButton.setClickable(true);
		answerThreeButton.setClickable(true);
		answerFourButton.setClickable(true);
	}

	public void DisableButtonClicks() {
		answerOneButton.setClickable(false);
		answerTwoButton.setClickable(false);
		answerThreeButton.setClickable(false);
		answerFourButton.setClickable(false);
	}

	/**
	 * The previous player is stopped if it is playing, and released. MediaPlayer.create returns
	 * null when the resource cannot be prepared, and nothing is played in that case.
	 */
	public void playSound(int songResId, boolean isLooping) {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = MediaPlayer.create(this, songResId);
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(isLooping);
			mediaPlayer.start();
		}
	}

	/**
	 * Does nothing when no player exists, so callers invoke it before any action without checking.
	 * Looping is turned off before stopping.
	 */
	public void stopSound() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isLooping()) {
				mediaPlayer.setLooping(false);
			}
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Sends the question at the given index with its version. It is called from a background thread
	 * started by the flag dialog. Protocol and I/O failures are only logged.
	 */
	public void sendQuestionDataToServer(int index) {
		try {
			QAObject flaggedQuestion = questionlist.get(index);

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			nameValuePairs.add(new BasicNameValuePair("question_id",
					flaggedQuestion.getId()));
			nameValuePairs.add(new BasicNameValuePair("user_id", userName));

			nameValuePairs.add(new BasicNameValuePair("plateform", "Android"));
			nameValuePairs.add(new BasicNameValuePair("version",
					flaggedQuestion.getVersion()));

			// Execute HTTP Post Request
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Both the connection and the socket timeouts are 20000 ms, that is 20 seconds.
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 20000;
			HttpConnectionParams
					.setSoTimeout(httpParameters, timeoutSocket);

			httppost.setParams(httpParameters);

			// The response is neither read nor closed; only exceptions are handled.
			httpclient.execute(httppost);

		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch", "Http protocol error occured.", cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response", "Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", ioe);
		}
	}

	/**
	 * question_sound_index starts at 1 and advances on each call to returnQuestionSoundId.
	 */
	int question_sound_id, correct_answer_id, incorrect_answer_id,
			question_sound_index = 1;

	MediaPlayer mediaPlayer;

	/**
	 * getIdentifier returns 0 when no raw resource has the name, and then the index wraps to 1.
	 * Example: with question_loop1 to question_loop3 present, successive calls return loops 1, 2,
	 * 3, 1, 2, and so on.
	 */
	public int returnQuestionSoundId() {

		question_sound_id = res.getIdentifier("question_loop"
				+ question_sound_index, "raw", getPackageName());

		if (question_sound_id == 0) {
			question_sound_index = 1;
			question_sound_id = res.getIdentifier("question_loop"
					+ question_sound_index, "raw", getPackageName());
		}

		question_sound_index++;

		return question_sound_id;
	}

	/**
	 * Cycles trivia_correct1_bleep, trivia_correct2_bleep and so on, wrapping the same way as the
	 * question loop.
	 */
	public int returnCorrectAnswerSoundId() {
		correct_answer_id = res.getIdentifier("trivia_correct"
				+ correct_answer_index + "_" + "bleep", "raw",
				getPackageName());

		if (correct_answer_id == 0) {
			correct_answer_index = 1;
			correct_answer_id = res.getIdentifier("trivia_correct"
					+ correct_answer_index + "_" + "bleep", "raw",
					getPackageName());
		}

		correct_answer_index++;

		return correct_answer_id;
	}

	/**
	 * Cycles trivia_incorrectN_double_bleep names with the same wrap rule.
	 */
	public int returnIncorrectAnswerSoundId() {
		incorrect_answer_id = res.getIdentifier("trivia_incorrect"
				+ incorrect_answer_index + "_" + "double_bleep", "raw",
				getPackageName());

		if (incorrect_answer_id == 0) {
			incorrect_answer_index = 1;
			incorrect_answer_id = res.getIdentifier("trivia_incorrect"
					+ incorrect_answer_index + "_" + "double_bleep", "raw",
					getPackageName());
		}

		incorrect_answer_index++;

		return incorrect_answer_id;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.stop();
	}

	/**
	 * Fills questionlist with up to ten questions taken from QAList in order. For a "new" user,
	 * QAList keeps its database order when questionsStartFromFirst is true, after
	 * updateQuestionsStart; otherwise it is shuffled. user_status then becomes "existing", so the
	 * recursive call below neither reshuffles nor resets.
	 */
	public void setQuestionsList() {
		db.openDataBase();
		QAList = db.getQAList(this, getResources().getString(R.string.strAppType));
		db.close();
		if (user_status.equalsIgnoreCase("new")) {
			db.openDataBase();
			boolean is_start_again = db.questionsStartFromFirst();
			db.close();
			if (is_start_again) {
				db.openDataBase();
				db.updateQuestionsStart();
				db.close();
			} else
				Collections.shuffle(QAList);

			user_status = "existing";
		}

		for (int countquestion = 0; countquestion != QAList.size(); countquestion++) {

			currentQuestion = QAList.get(countquestion);

			String qid = currentQuestion.getId();
			boolean result;
			
			// Builds other than Lite also skip any question for which checkLiteQuestions is true,
			// on both passes.
			if(!getResources().getString(R.string.strAppType).equals("Lite"))
			{
				db.openDataBase();
				result = db.checkQuestion(userName, qid);
				
					boolean result2 = db.checkLiteQuestions(userName, qid);
					db.close();
					if(!result2){
						
						// First pass: only questions for which checkQuestion is false are taken.
						// Second pass: checkQuestion's answer no longer matters, and any question
						// not already among the first on_which_question entries is taken.
						if (!result) {
							if(!is_answerd_all_questions){
								questionlist.add(currentQuestion);
							}else{
								if(is_answerd_all_questions && !checkQuestionInPreviousList(qid)){
									questionlist.add(currentQuestion);
								}
							}
														
						}else if(result && is_answerd_all_questions && !checkQuestionInPreviousList(qid)){
							questionlist.add(currentQuestion);
						}
					}
			}else{
				
				db.openDataBase();
				result = db.checkQuestion(userName, qid);
				db.close();
				
				if (!result) {
					if(!is_answerd_all_questions){
						questionlist.add(currentQuestion);
					}else{
						if(is_answerd_all_questions && !checkQuestionInPreviousList(qid)){
							questionlist.add(currentQuestion);
						}
					}
												
				}else if(result && is_answerd_all_questions && !checkQuestionInPreviousList(qid)){
					questionlist.add(currentQuestion);
				}
			}
			// Stops as soon as ten are collected, leaving the rest of QAList unvisited.
			if (questionlist.size() == 10) {
				break;
			}
		}

		// Fewer than ten means the first pass ran out. The count found so far becomes
		// on_which_question, and the second pass appends repeats after it. Example: 7 found, then
		// on_which_question is 7 and indices 7 to 9 are filled with repeats.
		if(questionlist.size() != 10){
			this.is_answerd_all_questions = true;
			on_which_question = questionlist.size();
			setQuestionsList();
		}
		
	}
	
	/**
	 * Scans only indices below on_which_question, the entries from the first pass, and compares
	 * ids ignoring case.
	 */
	public boolean checkQuestionInPreviousList(String question_id){
		int previous_store_ques = 0;
		boolean result = false;
		for(;previous_store_ques < on_which_question;previous_store_ques++){
			QAObject qao1 = questionlist.get(previous_store_ques);
			String qid = qao1.getId();
			if(question_id.equalsIgnoreCase(qid)){
				result = true;
				break;
			}
		}
		return result;
	}

	

	/**
	 * Attached to translateAnimation; every callback is empty.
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
	 * refreshDatabase runs as soon as the alert is built, before the user answers it. Both buttons
	 * record canRefreshDatabase, and "Yes" goToAndroidMarket. Answerhistory and sendHistoryToServer
	 * read those flags after their post completes.
	 */
	public void showCompleteQuestionCountAlert() {

		db.openDataBase();
		// Used only in the alert message as the total the upgrade would offer.
		final int total_questions = db.getQuestionCount();

		db.refreshDatabase(userName, gameId);

		final String register = db.returnRegistrationStatus();
		String app_register = db.returnAppRegistration();

		// Setting register_status lets the next onCreate rebuild the history once the app reports
		// registration "yes".
		if (app_register.equalsIgnoreCase("no"))
			preferences.edit().putBoolean("register_status", true).commit();

		db.getCompleteQuestionCount(userName);
		db.close();

		AlertDialog backhome = new AlertDialog.Builder(OnePlayerGameView.this)
				.setMessage(
						"You've now answered all of the questions in the free Lite version. Questions will now begin to repeat. Would you like to view upgrade options to receive at least a total of "
								+ total_questions + " questions?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								tracker.trackEvent(
										res.getString(R.string.strPlatformTopic),
										"UpgradeToPaid_Yes",
										res.getString(R.string.strAppType),
										total_questions);


								// This thread only sets the two flags. They are read after the
								// next history post completes, so they may take effect at the
								// following answer.
								new Thread() {
									public void run() {
										if (register.equalsIgnoreCase("0"))
											canRefreshDatabase = false;
										else
											canRefreshDatabase = true;

										goToAndroidMarket = true;

									}

								}.start();
								// The game goes on with the question at showquestion, as after Bonus.
								onActivityResult(RESTART_ALL_QUESTIONS, RESULT_OK, null);

							}
						})

				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								tracker.trackEvent(
										res.getString(R.string.strPlatformTopic),
										"UpgradeToPaid_No",
										res.getString(R.string.strAppType),
										total_questions);

								new Thread() {
									public void run() {
										if (register.equalsIgnoreCase("0"))
											canRefreshDatabase = false;
										else
											canRefreshDatabase = true;

									}
								}.start();

								// An unregistered app opens Bonus with refresh_db true, which
								// returns through RESTART_ALL_QUESTIONS; a registered one shows
								// the question at once.
								if (app_register.equalsIgnoreCase("no")) {
									Intent intent = new Intent(
											OnePlayerGameView.this, Bonus.class);
									intent.putExtra("calling_id", 2);
									intent.putExtra("user_name", userName);
									intent.putExtra("game_id", gameId);
									intent.putExtra("refresh_db", true);
									startActivityForResult(intent,
											RESTART_ALL_QUESTIONS);
								} else {

									SetQuestionOrAns(showquestion);
									setImages();
									progressButton
											.setText((showquestion + 1)
													+ "/10");

									EnableButtonClicks();
									questionLayout
											.setLayoutAnimation(controller);
									questionText
											.startAnimation(slideInAnimation);

									if (back_music == 1)
										playSound(returnQuestionSoundId(), true);

									tracker.trackPageView("/Android/Question");
									questionText
											.setVisibility(View.VISIBLE);
									answerLayout.setVisibility(View.GONE);
								}
							}
						}).create();

		backhome.show();

	}

	/**
	 * Shown in builds other than Lite when the round had to be filled with repeats.
	 * total_questions is the full QAList size for this app type. Ok continues the round directly
	 * when the app is registered, otherwise through Bonus with refresh_db false.
	 */
	public void showCompleteQuestionCountAlertPaid() {

		db.openDataBase();
		final int total_questions = QAList.size();

		db.refreshDatabase(userName, gameId);
		db.getCompleteQuestionCount(userName);

		final String app_register = db.returnAppRegistration();

		if (app_register.equalsIgnoreCase("no"))
			preferences.edit().putBoolean("register_status", true).commit();

		db.close();

		final String app_topic = res.getString(R.string.application_topic);

		AlertDialog backhome = new AlertDialog.Builder(OnePlayerGameView.this)
				.setMessage(
						"All " + total_questions + " " + app_topic
								+ " questions have been used. Questions now will be repeated.")
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								if (app_register.equalsIgnoreCase("yes")) {
									SetQuestionOrAns(showquestion);
									setImages();
									progressButton
											.setText((showquestion + 1)
													+ "/10");

									EnableButtonClicks();
									questionLayout
											.setLayoutAnimation(controller);
									questionText
											.startAnimation(slideInAnimation);

									if (back_music == 1)
										playSound(returnQuestionSoundId(), true);

									tracker.trackPageView("/Android/Question");
									questionText
											.setVisibility(View.VISIBLE);
									answerLayout.setVisibility(View.GONE);
								} else {

									Intent intent = new Intent(
											OnePlayerGameView.this, Bonus.class);
									intent.putExtra("calling_id", 2);
									intent.putExtra("user_name", userName);
									intent.putExtra("game_id", gameId);
									intent.putExtra("refresh_db", false);
									startActivityForResult(intent,
											RESTART_ALL_QUESTIONS);
								}
							}
						})

				.create();

		backhome.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back shows the same quit dialog as the Quit button; Yes sends "Home" = "Yes" to the
		// caller and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog backhome = new AlertDialog.Builder(
					OnePlayerGameView.this)
					.setMessage("Quit game and return to the main menu?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									stopSound();
									result = false;
									Intent resultIntent = new Intent();
									resultIntent.putExtra("Home", "Yes");
									setResult(RESULT_OK, resultIntent);
									OnePlayerGameView.this.finish();
								}
							})

					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked Cancel */
									result = true;
								}
							}).create();

			backhome.show();

			return result;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the music whenever the activity leaves the screen. onStart restarts it only for a
		// question that is not yet answered.
		stopSound();
		
		//set system animation scale to 0
		Settings.System.putString(getBaseContext().getContentResolver(), Settings.System.WINDOW_ANIMATION_SCALE,"0");
	}

	/**
	 * Covers every button and shows the progress bar until EnableAllRunnable runs on the UI
	 * thread.
	 */
	private void DisableAllClicks() {

		answerOneButton.setClickable(false);
		answerTwoButton.setClickable(false);
		answerThreeButton.setClickable(false);
		answerFourButton.setClickable(false);
		quitButton.setClickable(false);
		helpButton.setClickable(false);
		nextButton.setClickable(false);
		flagButton.setClickable(false);
		progress1.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the answer buttons disabled, so the answered question cannot be scored again; the
	 * next question's EnableButtonClicks turns them back on.
	 */
	class EnableAllRunnable implements Runnable {
		public void run() {

			quitButton.setClickable(true);
			helpButton.setClickable(true);
			nextButton.setClickable(true);
			flagButton.setClickable(true);
			progress1.setVisibility(View.GONE);

		}
	}

	/**
	 * Set by the alert dialogs' threads and read after each history post; once true,
	 * goToAndroidMarket stays true for the rest of the activity.
	 */
	boolean canRefreshDatabase = false;
	boolean goToAndroidMarket = false;

	/* Escapes a value before it is placed inside the history XML */
	private static String escapeXml(String value) {
		// htmlEncode turns characters such as < > & and quotes into entities; a null value stays
		// null and is concatenated as "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Posts one answer as an XML document with a single history element, in the form field "str"
	 * to storehistory.php. It then applies canRefreshDatabase and goToAndroidMarket.
	 */
	class Answerhistory extends Thread {
		@Override
		public void run() {
			SharedPreferences idpreferences = getSharedPreferences(
					"device_id.xml", Context.MODE_PRIVATE);

			// A missing device id is null and appears as the text "null" in the XML.
			String uid = idpreferences.getString("device_id", null);
			String appType = res.getString(R.string.strAppType);
			String pid;
			if (appType.equals("Paid"))
				pid = res.getString(R.string.product_id_paid);
			else
				pid = res.getString(R.string.product_id_lite);

			// Defaults to an empty string, giving an empty dbversion element.
			String strDbVersion = preferences.getString("dbversion", "");

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					res.getString(R.string.server_path) + "/storehistory.php");
			StringBuffer buffer = new StringBuffer();

			String historyXML = "<allhistory>";

			historyXML += "<history>";
			historyXML += "<deviceid>";
			historyXML += uid;
			historyXML += "</deviceid>";
			historyXML += "<username>";
			historyXML += escapeXml(username);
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

			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("str", historyXML));

				// Only the connection timeout (20 seconds) is set here; no socket timeout is set,
				// unlike the flag request.
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));

				// Execute HTTP Post Request
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				final HttpResponse response = httpclient.execute(httppost);

				org.apache.http.HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();

				// getContentLength returns -1 when the length is unknown; that only logs, and
				// reading continues.
				int contentLength = (int) entity.getContentLength();
				if (contentLength < 0) {
					Log.e("Long Data", "The HTTP response is too long.");
				}

				byte[] data = new byte[256];
				int len = 0;
				// Reads the body in 256-byte chunks until read returns -1, decoding each chunk
				// with the platform default charset.
				while (-1 != (len = inputStream.read(data))) {
					buffer.append(new String(data, 0, len));
				}
				inputStream.close();

				buffer.toString();

				
				// Refreshes the database after the post, and opens the upgrade link when the Lite
				// alert's Yes set goToAndroidMarket.
				if (canRefreshDatabase) {
					db.openDataBase();
					db.refreshDatabase(userName, gameId);
					db.close();
				}

				if (goToAndroidMarket) {

					getPaidVersionUrl();
				}

				// Each catch below also posts EnableAllRunnable, so the controls return after a
				// failed post as well.
				runOnUiThread(new EnableAllRunnable());

			} catch (ClientProtocolException cpe) {
				Log.e("Protocol Mismatch", "Http protocol error occured."
						+ cpe.getLocalizedMessage() + cpe.toString(), cpe);
				runOnUiThread(new EnableAllRunnable());

			} catch (IllegalStateException ise) {
				Log.e("No Response", "Could not get a HTTP response from the server.", ise);
				runOnUiThread(new EnableAllRunnable());

			} catch (IOException ioe) {
				Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", ioe);
				runOnUiThread(new EnableAllRunnable());
			}

		}

		/**
		 * Set by the constructor before start(), and read only by run().
		 */
		String username, user_ans, correct_ans, q_id;

		Answerhistory(String q_id, String username, String user_ans,
				String correct_ans) {

			this.q_id = q_id;
			this.username = username;
			this.user_ans = user_ans;
			this.correct_ans = correct_ans;

		}

	}

	/**
	 * Created on the UI thread with the activity, so posted runnables run there. getPaidVersionUrl
	 * runs on a background thread and uses it to show its dialog.
	 */
	Handler mHandler = new Handler();

	/**
	 * Posts the product id, app type and param_type "upgrade", then treats the whole response body
	 * as a URI and opens it with ACTION_VIEW.
	 */
	public void getPaidVersionUrl() {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				getResources().getString(R.string.server_path) + "/androidreturnurl.php");
		StringBuffer buffer = new StringBuffer();

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			final String appType = getResources().getString(
					R.string.strAppType);
			String pid;
			if (appType.equals("Paid")) {
				pid = res.getString(R.string.product_id_paid);
			} else {
				pid = res.getString(R.string.product_id_lite);
			}

			nameValuePairs.add(new BasicNameValuePair("productid", pid));
			nameValuePairs.add(new BasicNameValuePair("apptype", appType));
			nameValuePairs.add(new BasicNameValuePair("param_type", "upgrade"));

			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					new Integer(20000));

			// Execute HTTP Post Request
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			org.apache.http.HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();

			int contentLength = (int) entity.getContentLength();
			if (contentLength < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}

			byte[] data = new byte[256];
			int len = 0;
			while (-1 != (len = inputStream.read(data))) {
				buffer.append(new String(data, 0, len));
			}
			inputStream.close();

			// Only a declared positive length opens the link; a length of 0 or -1 shows the error
			// dialog instead.
			if (contentLength > 0) {
				Uri uri = Uri.parse(buffer.toString());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else {

				mHandler.post(new Runnable() {
					public void run() {
						new AlertDialog.Builder(OnePlayerGameView.this)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										})
								.setMessage(
										"Unable to connect the server! Please try again later.")
								.create().show();
						Log.v("Upgrade Response", "Is Empty");
					}
				});
			}
		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch", "Http protocol error occured."
					+ cpe.getLocalizedMessage() + cpe.toString(), cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response", "Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", ioe);
		}

	}

	/**
	 * Gathers the same device, product, app type and database version values as Answerhistory and
	 * runs sendHistoryToServer on the calling thread.
	 */
	public void WrapperHistoryDispatcher() {

		SharedPreferences ids = getSharedPreferences("device_id.xml",
				Context.MODE_PRIVATE);
		final String uid = ids.getString("device_id", null);
		final String appType = res.getString(R.string.strAppType);
		String pid;
		if (appType.equals("Paid")) {
			pid = res.getString(R.string.product_id_paid);
		} else {
			pid = res.getString(R.string.product_id_lite);
		}

		String strDbVersion = preferences.getString("dbversion", "");
		
		sendHistoryToServer(gameId, uid, userName, pid, appType, strDbVersion, res.getString(R.string.server_path));

	}

	/**
	 * Sends the whole history of game_id at once: one history element per HistoryObject from
	 * ReturnAllHistory. An empty list sends "<allhistory></allhistory>".
	 */
	public void sendHistoryToServer(String game_id, String deviceid,
			String username, String productid, String apptype,
			String dbversion, String server_path) {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(server_path + "/storehistory.php");
		StringBuffer buffer = new StringBuffer();

		String historyXML = "<allhistory>";
		ArrayList<HistoryObject> dataList = new ArrayList<HistoryObject>();

		HistoryObject historyObject = new HistoryObject();
		this.db.openDataBase();
		dataList = db.ReturnAllHistory(game_id);
		this.db.close();
		for (int i = 0; i < dataList.size(); i++) {
			historyObject = dataList.get(i);

			historyXML += "<history>";
			historyXML += "<deviceid>";
			historyXML += deviceid;
			historyXML += "</deviceid>";
			historyXML += "<username>";
			historyXML += escapeXml(username);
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
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("str", historyXML));

			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					new Integer(20000));

			// Execute HTTP Post Request
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			final HttpResponse response = httpclient.execute(httppost);

			org.apache.http.HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();

			int contentLength = (int) entity.getContentLength();
			if (contentLength < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}

			byte[] data = new byte[256];
			int len = 0;
			while (-1 != (len = inputStream.read(data))) {
				buffer.append(new String(data, 0, len));
			}
			inputStream.close();

			buffer.toString();


			// Refreshes with the activity's own userName and gameId fields, not the parameters
			// passed in.
			if (canRefreshDatabase) {
				db.openDataBase();
				db.refreshDatabase(this.userName, this.gameId);
				db.close();
			}

			if (goToAndroidMarket) {

				getPaidVersionUrl();
			}

		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch", "Http protocol error occured."
					+ cpe.getLocalizedMessage() + cpe.toString(), cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response", "Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", ioe);
		}

	}

}
