/*
 * Shows the result screen after a single-player game and records that game locally and remotely.
 * onCreate reads the score, title, player and game id from the launching intent, adds one to the
 * player's stored game count, saves or updates the score row, styles the buttons from stored
 * settings and builds the result text for the game mode. The first onStart plays a rotating score
 * sound on a worker thread, logs an analytics event, posts the score and increments session and
 * total game counts. Play-again and main-menu clicks run remindBonusquestions off the UI thread,
 * which sets bonus_view_id for returnRes to act on.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
 * The result intent's "Home" extra is "play again" after the play-again path and "Yes" after the
 * main-menu or back path; each finish() in this class sets one of the two first.
 */
public class OnePlayerGameResult extends Activity {
	/**
	 * Opened and closed around each group of calls, so every method that touches the database
	 * opens it first and closes it when done; the onStart worker also takes writable handles from
	 * it directly.
	 */
	DatabaseHelper db;
	/**
	 * Starts as an empty object and is replaced by the stored settings in onCreate; its
	 * black_font, trans and sound_effect flags choose text colour, button backgrounds and whether
	 * any sound plays.
	 */
	SettingDatabaseObject settings;

	AnimationSet set;
	Animation animation;

	TextView titleView;
	Button welcomeButton, facebookButton, myspaceButton, emailButton,
			leaderboardButton, playAgainButton, mainMenuButton;
	LinearLayout app_background, resultLayout;

	/**
	 * toNavigate is "play_again" or "main_menu", set by the click that started the bonus and
	 * review checks; the review dialog's buttons turn it back into the "Home" result extra.
	 */
	String title, app_title, toNavigate;
	/**
	 * userScore stays the string the caller sent: setRanking parses it as an int, the sound and
	 * welcome logic as a float, and formatCurrency groups its characters.
	 */
	String userScore, userName, gameId;
	String currency_symbol;
	/**
	 * Six welcome phrases, indexed by the score band chosen in setWelcomeWord.
	 */
	private CharSequence[] onePlayerWelcome;

	/**
	 * Number of questions answered; only a Go Millionaire result uses it, as answers_given * 100 /
	 * 12.
	 */
	int answers_given = 0;
	/**
	 * Shown by the play-again and main-menu clicks and dismissed either in returnRes or, when the
	 * bonus screen was opened first, in onActivityResult.
	 */
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Routing code read by returnRes: 1 play again, 2 main menu, 3 open the bonus screen, 6 show
	 * the review dialog; any other value makes returnRes do nothing.
	 */
	int bonus_view_id = 0;
	/**
	 * Holds the 1 or 2 that bonus_view_id had before it was switched to 3, so onActivityResult can
	 * finish the matching way once the bonus screen returns.
	 */
	int back_view;
	/**
	 * The player's stored game count after this game was added in onCreate; remindBonusquestions
	 * uses it to decide when the review and bonus prompts appear.
	 */
	int game_count;

	AlertDialog alertDialog;

	/**
	 * Six ranking labels indexed by the percentage bands in setRanking.
	 */
	private CharSequence[] rankingText;

	/**
	 * Created in onCreate; httppost targets save_score.php and is reused by sendDataToServer for
	 * the single score post.
	 */
	StringBuffer buffer;
	HttpClient httpclient;
	HttpPost httppost;
	InputStream inputStream;
	Resources res;
	String packageName;
	/**
	 * Stored review flag for the player; 1 lets remindBonusquestions offer the review dialog, and
	 * the review paths write 0 to stop it.
	 */
	int review_dialog;

	ViewAnimationListener val;
	LayoutAnimationController controller;

	/**
	 * Listener for the slide-in animation; all three callbacks are empty, so attaching it changes
	 * nothing about how the animation runs.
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
	 * Device id read from the device_id.xml preferences, or null when that key was never stored;
	 * posted to the server as phoneid.
	 */
	String uid;

	GoogleAnalyticsTracker tracker;
	/**
	 * Starts true and is cleared right after the first score post, so sendDataToServer runs at
	 * most once per instance.
	 */
	boolean dataHasSent = true;
	/**
	 * Set by the first onStart so later starts, such as returning from a share or the leaderboard,
	 * skip the sound, analytics, score post and counters.
	 */
	boolean gameRecorded = false;

	/**
	 * Each counter is the numeric suffix of the next raw clip to try for its game mode and score
	 * band, persisted under a preference key equal to the field name; the score_* counters drive
	 * the shared clips used when a mode has none of its own, and all four modes advance them.
	 */
	int score_low_counter;
	int score_medium_counter;
	int score_high_counter;
	int score_win_counter;
	int trivia_low_counter;
	int trivia_medium_counter;
	int trivia_high_counter;
	int trivia_win_counter;
	int bet_big_low_counter;
	int bet_big_medium_counter;
	int bet_big_high_counter;
	int bet_big_win_counter;
	int go_fast_low_counter;
	int go_fast_medium_counter;
	int go_fast_high_counter;
	int go_fast_win_counter;
	int go_millionaire_low_counter;
	int go_millionaire_medium_counter;
	int go_millionaire_high_counter;
	int go_millionaire_win_counter;
	/**
	 * At most one player exists at a time: playSound releases the previous one before creating
	 * another, and stopSound releases and clears it.
	 */
	MediaPlayer mediaPlayer;
	SharedPreferences app_preferences;
	
	/**
	 * Server name of the game mode, set in sendDataToServer before the lite-only
	 * SendDataToReflectGlobalUser thread, which also posts it, is started.
	 */
	String gameMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();

		packageName = getPackageName();
		// The locale of the resources' configuration, not the JVM default, decides the currency
		// symbol shown next to money results.
		Locale locale = res.getConfiguration().locale;
		// A locale without a country makes Currency.getInstance throw, and a region without a
		// currency gives null: both keep "$".
		Currency currency_object = null;
		try {
			currency_object = Currency.getInstance(locale);
		} catch (IllegalArgumentException e) {
		}
		currency_symbol = "$";
		if (currency_object != null)
			currency_symbol = currency_object.getSymbol();

		// *** Read score counter values from preferences. ***//

		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// A missing key yields 1, so the first game ever played in a band tries the clip with
		// suffix 1.
		score_low_counter = app_preferences.getInt("score_low_counter", 1);
		score_medium_counter = app_preferences.getInt("score_medium_counter", 1);
		score_high_counter = app_preferences.getInt("score_high_counter", 1);
		score_win_counter = app_preferences.getInt("score_win_counter", 1);
		trivia_low_counter = app_preferences.getInt("trivia_low_counter", 1);
		trivia_medium_counter = app_preferences.getInt("trivia_medium_counter",
				1);
		trivia_high_counter = app_preferences.getInt("trivia_high_counter", 1);
		trivia_win_counter = app_preferences.getInt("trivia_win_counter", 1);
		bet_big_low_counter = app_preferences.getInt("bet_big_low_counter", 1);
		bet_big_medium_counter = app_preferences.getInt(
				"bet_big_medium_counter", 1);
		bet_big_high_counter = app_preferences.getInt("bet_big_high_counter", 1);
		bet_big_win_counter = app_preferences.getInt("bet_big_win_counter", 1);
		go_fast_low_counter = app_preferences.getInt("go_fast_low_counter", 1);
		go_fast_medium_counter = app_preferences.getInt(
				"go_fast_medium_counter", 1);
		go_fast_high_counter = app_preferences.getInt("go_fast_high_counter", 1);
		go_fast_win_counter = app_preferences.getInt("go_fast_win_counter", 1);
		go_millionaire_low_counter = app_preferences.getInt(
				"go_millionaire_low_counter", 1);
		go_millionaire_medium_counter = app_preferences.getInt(
				"go_millionaire_medium_counter", 1);
		go_millionaire_high_counter = app_preferences.getInt(
				"go_millionaire_high_counter", 1);
		go_millionaire_win_counter = app_preferences.getInt(
				"go_millionaire_win_counter", 1);

		res = getResources();
		tracker = GoogleAnalyticsTracker.getInstance();
		// A dispatch period of 10 sends queued hits every 10 seconds; the tracker has to be
		// started before the page view here and the events recorded later, and onDestroy stops it.
		tracker.start("UA-XXXXXXXX-X", 10, this);
		tracker.trackPageView("/Android/Score");

		// Without extras these fields stay null or 0; the title is compared with the four game
		// names everywhere below, so the caller is expected to send it.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userScore = extras.getString("score");
			title = extras.getString("title");
			userName = extras.getString("user");
			gameId = extras.getString("gameid");
			answers_given = extras.getInt("answers_given");
		}
		// Hardware volume keys then adjust the music stream, which is the stream MediaPlayer uses
		// by default for the score clips.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Here we create a new instance of DefaultHttpClient, HttpPost, and
		// StringBuffer.
		httpclient = new DefaultHttpClient();
		// Posts go to save_score.php under the server_path resource; sendDataToServer reuses this
		// request object.
		httppost = new HttpPost(res.getString(R.string.server_path)
				+ "/save_score.php");
		buffer = new StringBuffer();

		SharedPreferences getShared = getSharedPreferences("device_id.xml", MODE_PRIVATE);
		uid = getShared.getString("device_id", null);

		res = this.getResources();
		// Both arrays need at least six entries, since setRanking and setWelcomeWord index up to
		// 5.
		rankingText = res.getTextArray(R.array.TriviaFunRankingCategoryNames);
		onePlayerWelcome = res.getTextArray(R.array.OnePlayerGameResultWelcomeWords);
		
		// Only the exact value "Paid" picks the paid title; any other app type uses the lite title
		// in shares and e-mail.
		if (res.getString(R.string.strAppType).equals("Paid"))
			app_title = res.getString(R.string.application_title_paid);
		else
			app_title = res.getString(R.string.application_title_lite);

		setContentView(R.layout.oneplayergameresult);

		db = new DatabaseHelper(this);
		settings = new SettingDatabaseObject();
		db.openDataBase();
		// The count is read, written back plus one and read again, so game_count holds what is now
		// stored: a stored 3 becomes 4 here.
		game_count = db.getGameCount(userName);
		db.updateGameCount(userName, (game_count + 1));
		game_count = db.getGameCount(userName);
		// Read while the database is still open from the count update; settings replaces the empty
		// object created just above.
		review_dialog = db.getReviewShow(userName);
		settings = db.getSettingParameters();

		// One row per user, score and title: a matching row is updated, otherwise a new row is
		// inserted together with the game id.
		if (db.CheckUserAndScore(userName, userScore, title))
			db.updatescore(userName, userScore, title);
		else
			db.insertscore(userName, userScore, gameId, title);

		db.close();

		// Button01 to Button07 are, in order, the welcome text, two share buttons, e-mail,
		// leaderboard, play again and main menu; the click handler switches on the same ids.
		titleView = (TextView) findViewById(R.id.TextView01);
		welcomeButton = (Button) findViewById(R.id.Button01);
		facebookButton = (Button) findViewById(R.id.Button02);
		myspaceButton = (Button) findViewById(R.id.Button03);
		emailButton = (Button) findViewById(R.id.Button04);
		leaderboardButton = (Button) findViewById(R.id.Button05);
		playAgainButton = (Button) findViewById(R.id.Button06);
		mainMenuButton = (Button) findViewById(R.id.Button07);

		// The second share button is hidden but is still coloured, given a background and wired to
		// the click handler below.
		myspaceButton.setVisibility(View.GONE);

		app_background = (LinearLayout) findViewById(R.id.LinearLayout01);
		resultLayout = (LinearLayout) findViewById(R.id.LinearLayout02);

		val = new ViewAnimationListener();

		// true makes the set share one interpolator across its animations.
		set = new AnimationSet(true);

		// X stays put while Y moves from one full parent height below its place (1.0 of the
		// parent) to its place (0.0), so the results slide up over 1000 ms.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(1000);
		animation.setAnimationListener(val);
		set.addAnimation(animation);

		// A delay of 0 starts the animation on every child of resultLayout at the same moment.
		controller = new LayoutAnimationController(set, 0.0f);

		// black_font 1 gives black text on every button and the heading; any other value gives
		// white.
		if (settings.getBlack_font() == 1) {
			titleView.setTextColor(Color.BLACK);
			welcomeButton.setTextColor(Color.BLACK);
			facebookButton.setTextColor(Color.BLACK);
			myspaceButton.setTextColor(Color.BLACK);
			emailButton.setTextColor(Color.BLACK);
			leaderboardButton.setTextColor(Color.BLACK);
			playAgainButton.setTextColor(Color.BLACK);
			mainMenuButton.setTextColor(Color.BLACK);
		} else {
			titleView.setTextColor(Color.WHITE);
			welcomeButton.setTextColor(Color.WHITE);
			facebookButton.setTextColor(Color.WHITE);
			myspaceButton.setTextColor(Color.WHITE);
			emailButton.setTextColor(Color.WHITE);
			leaderboardButton.setTextColor(Color.WHITE);
			playAgainButton.setTextColor(Color.WHITE);
			mainMenuButton.setTextColor(Color.WHITE);
		}

		// trans 1 gives opaque backgrounds, including the heading; otherwise only the buttons get
		// rounded backgrounds and the heading keeps whatever the layout set.
		if (settings.getTrans() == 1) {
			titleView.setBackgroundResource(R.drawable.heading_opaque);
			welcomeButton
					.setBackgroundResource(R.drawable.question_view_opaque);
			facebookButton
					.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			myspaceButton
					.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			emailButton
					.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			leaderboardButton
					.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			playAgainButton
					.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
			mainMenuButton
					.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
		} else {
			welcomeButton.setBackgroundResource(R.drawable.question_round);
			facebookButton.setBackgroundResource(R.drawable.answer_round);
			myspaceButton.setBackgroundResource(R.drawable.answer_round);
			emailButton.setBackgroundResource(R.drawable.answer_round);
			leaderboardButton.setBackgroundResource(R.drawable.answer_round);
			playAgainButton.setBackgroundResource(R.drawable.answer_round);
			mainMenuButton.setBackgroundResource(R.drawable.answer_round);
		}

		// welcomeButton gets no listener; it only carries the result text.
		facebookButton.setOnClickListener(handler);
		myspaceButton.setOnClickListener(handler);
		emailButton.setOnClickListener(handler);
		leaderboardButton.setOnClickListener(handler);
		playAgainButton.setOnClickListener(handler);
		mainMenuButton.setOnClickListener(handler);

		// Set the application background.
		db.openDataBase();
		// The background bitmap comes from the database helper, so the database is reopened
		// briefly after the earlier close.
		Drawable asset = new BitmapDrawable(
				db.application_background(getResources()));
		app_background.setBackgroundDrawable(asset);
		db.close();

		// Trivia Fun shows a percentage and ranking, the two money modes show the currency symbol
		// and grouped amount (12500 shows as $12,500 with "$"), and Go Fast shows the raw score;
		// any other title leaves the layout's own text.
		if (title.equalsIgnoreCase("Trivia Fun")) {
			welcomeButton.setText(setWelcomeWord() + "\n" + "Your Score : "
					+ userScore + "%" + "\n" +

					"Ranking: " + setRanking());
		}

		else if (title.equalsIgnoreCase("Bet Big")) {
			welcomeButton.setText(setWelcomeWord() + "\n" + "You won : "
					+ currency_symbol + formatCurrency(userScore));
		}
		else if (title.equalsIgnoreCase("Go Fast")) {
			welcomeButton.setText(setWelcomeWord() + "\n" + "Your Score: "
					+ userScore);
		}

		else if (title.equalsIgnoreCase("Go Millionaire")) {
			welcomeButton.setText(setWelcomeWord() + "\n" + "You won : "
					+ currency_symbol + formatCurrency(userScore));
		}

		// The controller runs on the next layout pass of resultLayout, after the text above is in
		// place.
		resultLayout.setLayoutAnimation(controller);
	}

	/**
	 * Maps the integer percentage in userScore to a label: up to 20 gives label 0 followed by the
	 * topic and "?", 21 to 40 label 1, 41 to 60 label 2, 61 to 80 label 3, 81 to 99 label 4 and
	 * exactly 100 label 5, so 55 gives label 2. Above 100 no branch matches and null is returned;
	 * a non-integer string makes parseInt throw NumberFormatException.
	 */
	public String setRanking() {
		String ranking = null;

		if (Integer.parseInt(userScore) <= 20)
			ranking = (String) rankingText[0] + " "
					+ res.getString(R.string.application_topic) + "?";
		else if (Integer.parseInt(userScore) <= 40)
			ranking = (String) rankingText[1];
		else if (Integer.parseInt(userScore) <= 60)
			ranking = (String) rankingText[2];
		else if (Integer.parseInt(userScore) <= 80)
			ranking = (String) rankingText[3];
		else if (Integer.parseInt(userScore) <= 99)
			ranking = (String) rankingText[4];
		else if (Integer.parseInt(userScore) == 100)
			ranking = (String) rankingText[5];

		return ranking;
	}

	/**
	 * Scales each mode's score to a rough percentage and picks a welcome phrase from it. Bet Big
	 * divides by 150 when the database's verify value is "yes" and by 75 otherwise, Go Fast
	 * divides by 3, Go Millionaire uses answers_given * 100 / 12, and Trivia Fun uses the score as
	 * is.
	 */
	public String setWelcomeWord() {
		String welcome_word = null;
		float result = Float.parseFloat(userScore);

		if (title.equalsIgnoreCase("Bet Big")) {
			db.openDataBase();
			String verifyResult = db.returnVarify();
			db.close();

			// Example: a Bet Big win of 7500 scales to 50 with "yes" and to 100 otherwise, giving
			// phrase 2 or phrase 5.
			if (verifyResult.equalsIgnoreCase("yes")) {
				result = result / 150f;
			} else {
				result = result / 75f;
			}
		} else if (title.equalsIgnoreCase("Go Fast")) {
			result = result / 3f;
		} else if (title.equalsIgnoreCase("Go Millionaire")) {
			// The division is in int before the float assignment: 7 answers give 700 / 12 = 58,
			// not 58.33; userScore is still parsed above, so it must be numeric even in this mode.
			result = (answers_given * 100) / 12;
		}

		// Exactly 0 gives phrase 0, above 0 up to 30 phrase 1, up to 50 phrase 2, up to 70 phrase
		// 3, up to 90 phrase 4 and anything higher phrase 5; a negative result lands in the second
		// branch.
		if (result == 0) {
			welcome_word = onePlayerWelcome[0].toString();
		} else if (result <= 30) {
			welcome_word = onePlayerWelcome[1].toString();
		} else if (result <= 50) {
			welcome_word = onePlayerWelcome[2].toString();
		} else if (result <= 70) {
			welcome_word = onePlayerWelcome[3].toString();
		} else if (result <= 90) {
			welcome_word = onePlayerWelcome[4].toString();
		} else {
			welcome_word = onePlayerWelcome[5].toString();
		}

		return welcome_word;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The score sound, the game-end event, the score post and the game counters belong to
		// this game: a later start (back from Facebook or LeaderBoard) skips them.
		if (gameRecorded)
			return;
		// Set on the UI thread before the worker starts, so a second onStart can never start a
		// second worker.
		gameRecorded = true;

		// *** Play the score sound effects in new thread. ***//
		new Thread() {
			public void run() {
				// Repeats the scaling of setWelcomeWord so the sound and the welcome phrase judge
				// the same percentage, but the sound bands differ: up to 30 low, up to 70 medium,
				// below 100 high, and 100 or more win.
				float result = Float.parseFloat(userScore);

				if (title.equalsIgnoreCase("Bet Big")) {
					db.openDataBase();
					String verifyResult = db.returnVarify();
					db.close();

					if (verifyResult.equalsIgnoreCase("yes")) {
						result = result / 150f;
					} else {
						result = result / 75f;
					}
				}

				else if (title.equalsIgnoreCase("Go Fast")) {
					result = result / 3f;
				} else if (title.equalsIgnoreCase("Go Millionaire")) {
					result = (answers_given * 100) / 12;
				}

				String sound;
				int sound_id;

				// Each band first tries the mode's own clip with the current counter suffix; if it
				// exists it plays and the counter moves on and is saved. A missing clip with
				// counter 1 means the mode has no clip for this band, so the shared score_*
				// rotation is used the same way. A missing clip with a higher counter means the
				// list ran out, so the counter restarts at 1. Example: with trivia_score_low1 to 3
				// present and counter 4, the lookup gives 0, the counter resets, clip 1 plays and
				// 2 is saved.
				if (title.equalsIgnoreCase("Trivia Fun")) {
					if (result <= 30) {
						sound = "trivia_score_low" + trivia_low_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							trivia_low_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("trivia_low_counter", trivia_low_counter);
							// commit writes the preference synchronously, here on the worker
							// thread rather than the UI thread.
							editor.commit();
						} else if (trivia_low_counter == 1 && sound_id == 0) {
							sound = "score_low" + score_low_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_low_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_low_counter", score_low_counter);
								editor.commit();
							} else if (score_low_counter != 1 && sound_id == 0) {
								score_low_counter = 1;
								sound = "score_low" + score_low_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_low_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_low_counter",
											score_low_counter);
									editor.commit();
								}
							}
						} else if (trivia_low_counter != 1 && sound_id == 0) {
							trivia_low_counter = 1;
							sound = "trivia_score_low" + trivia_low_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								trivia_low_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("trivia_low_counter", trivia_low_counter);
								editor.commit();
							}
						}
					} else if (result <= 70) {
						sound = "trivia_score_med" + trivia_medium_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							trivia_medium_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("trivia_medium_counter", trivia_medium_counter);
							editor.commit();
						}

						// Written as a separate if rather than else-if, but both of its conditions
						// need sound_id == 0, so a clip that just played skips the fallback
						// exactly as in the low band.
						if (trivia_medium_counter == 1 && sound_id == 0) {
							sound = "score_med" + score_medium_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_medium_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_medium_counter", score_medium_counter);
								editor.commit();
							} else if (score_medium_counter != 1 && sound_id == 0) {
								score_medium_counter = 1;
								sound = "score_med" + score_medium_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_medium_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_medium_counter",
											score_medium_counter);
									editor.commit();
								}
							}
						} else if (trivia_medium_counter != 1 && sound_id == 0) {
							trivia_medium_counter = 1;
							sound = "trivia_score_med" + trivia_medium_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								trivia_medium_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("trivia_medium_counter", trivia_medium_counter);
								editor.commit();
							}
						}

					} else if (result < 100) {
						sound = "trivia_score_high" + trivia_high_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							trivia_high_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("trivia_high_counter", trivia_high_counter);
							editor.commit();
						}

						if (trivia_high_counter == 1 && sound_id == 0) {
							sound = "score_high" + score_high_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_high_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_high_counter", score_high_counter);
								editor.commit();
							} else if (score_high_counter != 1 && sound_id == 0) {
								score_high_counter = 1;
								sound = "score_high" + score_high_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_high_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_high_counter",
											score_high_counter);
									editor.commit();
								}
							}
						} else if (trivia_high_counter != 1 && sound_id == 0) {
							trivia_high_counter = 1;
							sound = "trivia_score_high" + trivia_high_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								trivia_high_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("trivia_high_counter", trivia_high_counter);
								editor.commit();
							}
						}

					} else {
						sound = "trivia_score_win" + trivia_win_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							trivia_win_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("trivia_win_counter", trivia_win_counter);
							editor.commit();
						}

						if (trivia_win_counter == 1 && sound_id == 0) {
							sound = "score_win" + score_win_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_win_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_win_counter", score_win_counter);
								editor.commit();
							} else if (score_win_counter != 1 && sound_id == 0) {
								score_win_counter = 1;
								sound = "score_win" + score_win_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_win_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_win_counter",
											score_win_counter);
									editor.commit();
								}
							}
						} else if (trivia_win_counter != 1 && sound_id == 0) {
							trivia_win_counter = 1;
							sound = "trivia_score_win" + trivia_win_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								trivia_win_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("trivia_win_counter", trivia_win_counter);
								editor.commit();
							}
						}
					}
				} else if (title.equalsIgnoreCase("Bet Big")) {
					// Same rotation as Trivia Fun with bet_big_score_* clips and counters; a
					// fallback here advances the same shared score_* sequence the other modes use.
					if (result <= 30) {
						sound = "bet_big_score_low" + bet_big_low_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							bet_big_low_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("bet_big_low_counter", bet_big_low_counter);
							editor.commit();
						} else if (bet_big_low_counter == 1 && sound_id == 0) {
							sound = "score_low" + score_low_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_low_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_low_counter", score_low_counter);
								editor.commit();
							} else if (score_low_counter != 1 && sound_id == 0) {
								score_low_counter = 1;
								sound = "score_low" + score_low_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_low_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_low_counter",
											score_low_counter);
									editor.commit();
								}
							}
						} else if (bet_big_low_counter != 1 && sound_id == 0) {
							bet_big_low_counter = 1;
							sound = "bet_big_score_low" + bet_big_low_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								bet_big_low_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("bet_big_low_counter", bet_big_low_counter);
								editor.commit();
							}
						}
					} else if (result <= 70) {
						sound = "bet_big_score_med" + bet_big_medium_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							bet_big_medium_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("bet_big_medium_counter", bet_big_medium_counter);
							editor.commit();
						}

						if (bet_big_medium_counter == 1 && sound_id == 0) {
							sound = "score_med" + score_medium_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_medium_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_medium_counter", score_medium_counter);
								editor.commit();
							} else if (score_medium_counter != 1 && sound_id == 0) {
								score_medium_counter = 1;
								sound = "score_med" + score_medium_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_medium_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_medium_counter",
											score_medium_counter);
									editor.commit();
								}
							}
						} else if (bet_big_medium_counter != 1 && sound_id == 0) {
							bet_big_medium_counter = 1;
							sound = "bet_big_score_med" + bet_big_medium_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								bet_big_medium_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("bet_big_medium_counter", bet_big_medium_counter);
								editor.commit();
							}
						}
					} else if (result < 100) {
						sound = "bet_big_score_high" + bet_big_high_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							bet_big_high_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("bet_big_high_counter", bet_big_high_counter);
							editor.commit();
						}

						if (bet_big_high_counter == 1 && sound_id == 0) {
							sound = "score_high" + score_high_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_high_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_high_counter", score_high_counter);
								editor.commit();
							} else if (score_high_counter != 1 && sound_id == 0) {
								score_high_counter = 1;
								sound = "score_high" + score_high_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_high_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_high_counter",
											score_high_counter);
									editor.commit();
								}
							}
						} else if (bet_big_high_counter != 1 && sound_id == 0) {
							bet_big_high_counter = 1;
							sound = "bet_big_score_high" + bet_big_high_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								bet_big_high_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("bet_big_high_counter", bet_big_high_counter);
								editor.commit();
							}
						}

					} else {
						sound = "bet_big_score_win" + bet_big_win_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							bet_big_win_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("bet_big_win_counter", bet_big_win_counter);
							editor.commit();
						}

						if (bet_big_win_counter == 1 && sound_id == 0) {
							sound = "score_win" + score_win_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_win_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_win_counter", score_win_counter);
								editor.commit();
							} else if (score_win_counter != 1 && sound_id == 0) {
								score_win_counter = 1;
								sound = "score_win" + score_win_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_win_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_win_counter",
											score_win_counter);
									editor.commit();
								}
							}
						} else if (bet_big_win_counter != 1 && sound_id == 0) {
							bet_big_win_counter = 1;
							sound = "bet_big_score_win" + bet_big_win_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								bet_big_win_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("bet_big_win_counter", bet_big_win_counter);
								editor.commit();
							}
						}
					}

				} else if (title.equalsIgnoreCase("Go Fast")) {
					// Same rotation with go_fast_score_* clips; a Go Fast score of 240 scales to
					// 80 and lands in the high band.
					if (result <= 30) {
						sound = "go_fast_score_low" + go_fast_low_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							go_fast_low_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("go_fast_low_counter", go_fast_low_counter);
							editor.commit();
						} else if (go_fast_low_counter == 1 && sound_id == 0) {
							sound = "score_low" + score_low_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_low_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_low_counter", score_low_counter);
								editor.commit();
							} else if (score_low_counter != 1 && sound_id == 0) {
								score_low_counter = 1;
								sound = "score_low" + score_low_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_low_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_low_counter",
											score_low_counter);
									editor.commit();
								}
							}
						} else if (go_fast_low_counter != 1 && sound_id == 0) {
							go_fast_low_counter = 1;
							sound = "go_fast_score_low" + go_fast_low_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								go_fast_low_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("go_fast_low_counter", go_fast_low_counter);
								editor.commit();
							}
						}
					} else if (result <= 70) {
						sound = "go_fast_score_med" + go_fast_medium_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							go_fast_medium_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("go_fast_medium_counter", go_fast_medium_counter);
							editor.commit();
						}

						if (go_fast_medium_counter == 1 && sound_id == 0) {
							sound = "score_med" + score_medium_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_medium_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_medium_counter", score_medium_counter);
								editor.commit();
							} else if (score_medium_counter != 1 && sound_id == 0) {
								score_medium_counter = 1;
								sound = "score_med" + score_medium_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_medium_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_medium_counter",
											score_medium_counter);
									editor.commit();
								}
							}
						} else if (go_fast_medium_counter != 1 && sound_id == 0) {
							go_fast_medium_counter = 1;
							sound = "go_fast_score_med" + go_fast_medium_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								go_fast_medium_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("go_fast_medium_counter", go_fast_medium_counter);
								editor.commit();
							}
						}
					} else if (result < 100) {
						sound = "go_fast_score_high" + go_fast_high_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							go_fast_high_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("go_fast_high_counter", go_fast_high_counter);
							editor.commit();
						}

						if (go_fast_high_counter == 1 && sound_id == 0) {
							sound = "score_high" + score_high_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_high_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_high_counter", score_high_counter);
								editor.commit();
							} else if (score_high_counter != 1 && sound_id == 0) {
								score_high_counter = 1;
								sound = "score_high" + score_high_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_high_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_high_counter",
											score_high_counter);
									editor.commit();
								}
							}
						} else if (go_fast_high_counter != 1 && sound_id == 0) {
							go_fast_high_counter = 1;
							sound = "go_fast_score_high" + go_fast_high_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								go_fast_high_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("go_fast_high_counter", go_fast_high_counter);
								editor.commit();
							}
						}

					} else {
						sound = "go_fast_score_win" + go_fast_win_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							go_fast_win_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("go_fast_win_counter", go_fast_win_counter);
							editor.commit();
						}

						if (go_fast_win_counter == 1 && sound_id == 0) {
							sound = "score_win" + score_win_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_win_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_win_counter", score_win_counter);
								editor.commit();
							} else if (score_win_counter != 1 && sound_id == 0) {
								score_win_counter = 1;
								sound = "score_win" + score_win_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_win_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_win_counter",
											score_win_counter);
									editor.commit();
								}
							}
						} else if (go_fast_win_counter != 1 && sound_id == 0) {
							go_fast_win_counter = 1;
							sound = "go_fast_score_win" + go_fast_win_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								go_fast_win_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("go_fast_win_counter", go_fast_win_counter);
								editor.commit();
							}
						}
					}

				} else if (title.equalsIgnoreCase("Go Millionaire")) {
					if (result <= 30) {
						// Clip names here start with millionaire_ while the counters and
						// preference keys start with go_millionaire_.
						sound = "millionaire_score_low" + go_millionaire_low_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							go_millionaire_low_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("go_millionaire_low_counter",
									go_millionaire_low_counter);
							editor.commit();
						} else if (go_millionaire_low_counter == 1
								&& sound_id == 0) {
							sound = "score_low" + score_low_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_low_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_low_counter", score_low_counter);
								editor.commit();
							} else if (score_low_counter != 1 && sound_id == 0) {
								score_low_counter = 1;
								sound = "score_low" + score_low_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_low_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_low_counter",
											score_low_counter);
									editor.commit();
								}
							}
						} else if (go_millionaire_low_counter != 1
								&& sound_id == 0) {
							go_millionaire_low_counter = 1;
							sound = "millionaire_score_low" + go_millionaire_low_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								go_millionaire_low_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("go_millionaire_low_counter",
										go_millionaire_low_counter);
								editor.commit();
							}
						}
					} else if (result <= 70) {
						sound = "millionaire_score_med" + go_millionaire_medium_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							go_millionaire_medium_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("go_millionaire_medium_counter",
									go_millionaire_medium_counter);
							editor.commit();
						}

						if (go_millionaire_medium_counter == 1 && sound_id == 0) {
							sound = "score_med" + score_medium_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_medium_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_medium_counter", score_medium_counter);
								editor.commit();
							} else if (score_medium_counter != 1 && sound_id == 0) {
								score_medium_counter = 1;
								sound = "score_med" + score_medium_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_medium_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_medium_counter",
											score_medium_counter);
									editor.commit();
								}
							}
						} else if (go_millionaire_medium_counter != 1
								&& sound_id == 0) {
							go_millionaire_medium_counter = 1;
							sound = "millionaire_score_med" + go_millionaire_medium_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								go_millionaire_medium_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("go_millionaire_medium_counter",
										go_millionaire_medium_counter);
								editor.commit();
							}
						}
					} else if (result < 100) {
						sound = "millionaire_score_high" + go_millionaire_high_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							go_millionaire_high_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("go_millionaire_high_counter",
									go_millionaire_high_counter);
							editor.commit();
						}

						if (go_millionaire_high_counter == 1 && sound_id == 0) {
							sound = "score_high" + score_high_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_high_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_high_counter", score_high_counter);
								editor.commit();
							} else if (score_high_counter != 1 && sound_id == 0) {
								score_high_counter = 1;
								sound = "score_high" + score_high_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_high_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_high_counter",
											score_high_counter);
									editor.commit();
								}
							}
						} else if (go_millionaire_high_counter != 1
								&& sound_id == 0) {
							go_millionaire_high_counter = 1;
							sound = "millionaire_score_high" + go_millionaire_high_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								go_millionaire_high_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("go_millionaire_high_counter",
										go_millionaire_high_counter);
								editor.commit();
							}
						}

					} else {
						sound = "millionaire_score_win" + go_millionaire_win_counter;
						sound_id = returnScoreSoundId(sound);

						if (sound_id != 0) {
							playSound(sound_id, false);

							go_millionaire_win_counter++;
							Editor editor = app_preferences.edit();
							editor.putInt("go_millionaire_win_counter",
									go_millionaire_win_counter);
							editor.commit();
						}

						if (go_millionaire_win_counter == 1 && sound_id == 0) {
							sound = "score_win" + score_win_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								score_win_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("score_win_counter", score_win_counter);
								editor.commit();
							} else if (score_win_counter != 1 && sound_id == 0) {
								score_win_counter = 1;
								sound = "score_win" + score_win_counter;
								sound_id = returnScoreSoundId(sound);

								if (sound_id != 0) {
									playSound(sound_id, false);

									score_win_counter++;
									Editor editor = app_preferences.edit();
									editor.putInt("score_win_counter",
											score_win_counter);
									editor.commit();
								}
							}
						} else if (go_millionaire_win_counter != 1
								&& sound_id == 0) {
							go_millionaire_win_counter = 1;
							sound = "millionaire_score_win" + go_millionaire_win_counter;
							sound_id = returnScoreSoundId(sound);

							if (sound_id != 0) {
								playSound(sound_id, false);

								go_millionaire_win_counter++;
								Editor editor = app_preferences.edit();
								editor.putInt("go_millionaire_win_counter",
										go_millionaire_win_counter);
								editor.commit();
							}
						}

					}
				}

				// The event label is the game title and the value is the scaled percentage
				// truncated to int, so a Go Fast score of 150 is sent as 50.
				tracker.trackEvent(res.getString(R.string.strPlatformTopic), // Category
						"Game_End", // Action
						title, // Label
						(int) result); // Value

				// The post runs synchronously on this worker thread, so the counter updates below
				// wait for it to finish or for its 20-second limits.
				if (dataHasSent) {
					sendDataToServer();
					dataHasSent = false;
				}

				// Each google_analytics counter is read from the first row and written back plus
				// one; every step takes its own writable handle and closes it afterwards.
				SQLiteDatabase sql1 = db.getWritableDatabase();

				if (!sql1.isOpen())
					db.openDataBase();

				int rows, get_app_current_session_games = 0;

				Cursor c = sql1.rawQuery(
						"select app_current_session_games from google_analytics",
						null);

				rows = c.getCount();

				// With no row the count stays 0, and the update below, which has no where clause
				// and so covers every row, then changes nothing.
				if (rows != 0) {
					c.moveToFirst();
					get_app_current_session_games = c.getInt(0);
				}

				c.close();
				sql1.close();

				if (sql1.isOpen())
					db.close();

				SQLiteDatabase sql2 = db.getWritableDatabase();

				if (!sql2.isOpen())
					db.openDataBase();

				ContentValues initialValues = new ContentValues();
				initialValues.put("app_current_session_games",
						++get_app_current_session_games);
				// A null where clause updates every row of the table with the new session count.
				sql2.update("google_analytics", initialValues, null, null);

				sql2.close();

				if (sql2.isOpen())
					db.close();

				SQLiteDatabase sql3 = db.getWritableDatabase();

				if (!sql3.isOpen())
					db.openDataBase();

				int get_app_total_games = 0;
				c = sql3.rawQuery(
						"select app_total_games from google_analytics", null);

				rows = c.getCount();

				if (rows != 0) {
					c.moveToFirst();
					get_app_total_games = c.getInt(0);
				}

				c.close();
				sql3.close();

				if (sql3.isOpen())
					db.close();

				SQLiteDatabase sql4 = db.getWritableDatabase();

				if (!sql4.isOpen())
					db.openDataBase();

				ContentValues initialValues1 = new ContentValues();
				// Same read-then-increment for the lifetime game total; a stored 41 becomes 42.
				initialValues1.put("app_total_games", ++get_app_total_games);
				sql4.update("google_analytics", initialValues1, null, null);

				sql4.close();

				if (sql4.isOpen())
					db.close();
			}
		}.start();
	}

	// *** Method to return the sound id's of the score sound effect. ***//

	public int returnScoreSoundId(String sound) {
		// getIdentifier returns 0 when no raw resource has this name, and the rotation in onStart
		// treats that 0 as the end of a clip list.
		return res.getIdentifier(sound, "raw",
				getPackageName());
	}

	/**
	 * Plays only when the sound-effect setting is 1. A previous player is stopped if it is still
	 * playing, and released. MediaPlayer.create returns null when the resource cannot be played,
	 * and then nothing starts.
	 */
	public void playSound(int songResId, boolean isLooping) {
		if (settings.getSound_effect() == 1) {
			// A clip still playing from an earlier call is cut off, so two score clips never
			// overlap.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}

			mediaPlayer = MediaPlayer.create(this, songResId);

			if (mediaPlayer != null) {
				// Every call in this class passes false, so each score clip plays once.
				mediaPlayer.setLooping(isLooping);
				mediaPlayer.start();
			}

		}
	}

	/**
	 * Looping is switched off first, so a looping clip that is not currently playing will not
	 * restart. The player is stopped if it is playing, and released.
	 */
	public void stopSound() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isLooping())
				mediaPlayer.setLooping(false);

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Routes button clicks by view id. The play-again and main-menu buttons stop the sound, record
	 * where to go, show a progress dialog and run remindBonusquestions on a worker thread, since
	 * it reads and writes the database; that method then hands control back to the UI thread
	 * through returnRes.
	 */
	View.OnClickListener handler = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			// Play again: bonus_view_id 1 stands unless remindBonusquestions replaces it with 3 or
			// 6.
			case R.id.Button06:
				stopSound();
				bonus_view_id = 1;
				toNavigate = "play_again";
				// Indeterminate dialog; it stays up until returnRes or onActivityResult dismisses
				// it.
				m_ProgressDialog = ProgressDialog.show(
						OnePlayerGameResult.this, "Please wait...",
						"Retrieving data ...", true);
				new Thread(new Runnable() {
					public void run() {
						remindBonusquestions();
					}
				}).start();
				break;
			// Share buttons open the sharing activity with the title, app title and score; request
			// codes 2 and 3 return through onActivityResult, which only makes the two navigation
			// buttons clickable again.
			case R.id.Button02:
				stopSound();
				Intent intent2 = new Intent(OnePlayerGameResult.this,
						Facebook.class);
				intent2.putExtra("title", title);
				intent2.putExtra("which_challenge", "facebook");
				intent2.putExtra("app_title", app_title);
				intent2.putExtra("score", userScore);
				startActivityForResult(intent2, 2);
				break;
			case R.id.Button03:
				stopSound();
				Intent intent3 = new Intent(OnePlayerGameResult.this,
						Facebook.class);
				intent3.putExtra("title", title);
				intent3.putExtra("which_challenge", "myspace");
				intent3.putExtra("app_title", app_title);
				intent3.putExtra("score", userScore);
				startActivityForResult(intent3, 3);
				break;
			case R.id.Button04:
				// E-mail challenge: the body is chosen by mode, money modes using the currency
				// symbol and grouped amount, and the topic is URL-encoded into the link's query;
				// unlike the other buttons, the score sound is not stopped here.
				Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Ready for a trivia challenge?");
				String message = null;

				String app_topic = res
						.getString(R.string.application_topic);

				if (title.equalsIgnoreCase("Trivia Fun")) {
					message = "I played "
							+ app_title
							+ " on the Android and scored "
							+ userScore
							+ " in the Trivia Fun game. I dare you to do better!\n"
							+ "You can play on the iPhone, iPod, Blackberry, or Android:\n"
							+ "http://www.quizworld.example/"
							+ "?utm_source=Eml_Post" + "&utm_content="
							+ URLEncoder.encode(app_topic);
				}

				else if (title.equalsIgnoreCase("Bet Big")) {
					message = "I played "
							+ app_title
							+ " on the Android and won "
							+ currency_symbol
							+ formatCurrency(userScore)
							+ " in the Bet Big game. I dare you to do better!\n"
							+ "You can play on the iPhone, iPod, Blackberry, or Android:\n"
							+ "http://www.quizworld.example/"
							+ "?utm_source=Eml_Post" + "&utm_content="
							+ URLEncoder.encode(app_topic);
				} else if (title.equalsIgnoreCase("Go Fast")) {
					message = "I played "
							+ app_title
							+ " on the Android and scored "
							+ userScore
							+ " in the Go Fast game. I dare you to do better!\n"
							+ "You can play on the iPhone, iPod, Blackberry, or Android:\n"
							+ "http://www.quizworld.example/"
							+ "?utm_source=Eml_Post" + "&utm_content="
							+ URLEncoder.encode(app_topic);
				} else if (title.equalsIgnoreCase("Go Millionaire")) {
					message = "I played "
							+ app_title
							+ " on the Android and won "
							+ currency_symbol
							+ formatCurrency(userScore)
							+ " in the Go Millionaire game. I dare you to do better!\n"
							+ "You can play on the iPhone, iPod, Blackberry, or Android:\n"
							+ "http://www.quizworld.example/"
							+ "?utm_source=Eml_Post" + "&utm_content="
							+ URLEncoder.encode(app_topic);
				}

				tracker.trackEvent(res.getString(R.string.strPlatformTopic), // Category
						"Email_Challenge", // Action
						res.getString(R.string.strAppType), // Label
						1); // Value

				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
				// The chooser lets the player pick which installed app sends the message.
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				break;
			case R.id.Button05:
				// The leaderboard gets the score, title, player and game id with playermode 1;
				// request 8 returns through onActivityResult like the share buttons.
				Intent intent1 = new Intent(OnePlayerGameResult.this,
						LeaderBoard.class);
				intent1.putExtra("score", userScore);
				intent1.putExtra("title", title);
				intent1.putExtra("user", userName);
				intent1.putExtra("gameid", gameId);
				intent1.putExtra("playermode", 1);
				startActivityForResult(intent1, 8);
				break;
			case R.id.Button07:
				stopSound();
				// Main menu: same flow as play again, with bonus_view_id 2.
				bonus_view_id = 2;
				toNavigate = "main_menu";
				m_ProgressDialog = ProgressDialog.show(
						OnePlayerGameResult.this, "Please wait...",
						"Retrieving data ...", true);
				new Thread(new Runnable() {
					public void run() {
						remindBonusquestions();
					}
				}).start();
				break;
			}
		}
	};

	/**
	 * Run on the UI thread by remindBonusquestions. For 1 and 2 it sets the "Home" result,
	 * dismisses the progress dialog and finishes. For 3 it opens the bonus screen under request 9
	 * and leaves the dialog showing for onActivityResult to dismiss. For 6 it dismisses the dialog
	 * and shows the review dialog, whose buttons finish later.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			if (bonus_view_id == 1) {
				Intent resultIntent1 = new Intent();
				resultIntent1.putExtra("Home", "play again");
				setResult(Activity.RESULT_OK, resultIntent1);
				m_ProgressDialog.dismiss();
				finish();
			} else if (bonus_view_id == 2) {
				Intent resultIntent2 = new Intent();
				resultIntent2.putExtra("Home", "Yes");
				setResult(Activity.RESULT_OK, resultIntent2);
				m_ProgressDialog.dismiss();
				finish();
			} else if (bonus_view_id == 3) {
				Intent intent1 = new Intent(OnePlayerGameResult.this,
						Bonus.class);
				intent1.putExtra("calling_id", 2);
				startActivityForResult(intent1, 9);
			} else if (bonus_view_id == 6) {
				m_ProgressDialog.dismiss();
				showReviewDialog();
			}

		}
	};

	/**
	 * Posts this game's score as a form: product id, mode name, player name, score, device id and
	 * a timestamp. It runs on the onStart worker thread; the response is not read and failures are
	 * only logged.
	 */
	public void sendDataToServer() {
		try {

			// Maps each known title to the server's mode name; another title leaves gameMode as it
			// was, null on the first call.
			if (title.equalsIgnoreCase("Trivia Fun")) {
				gameMode = "TriviaFun";
			}

			else if (title.equalsIgnoreCase("Bet Big")) {
				gameMode = "BetBig";
			} else if (title.equalsIgnoreCase("Go Fast")) {
				gameMode = "GoFast";
			} else if (title.equalsIgnoreCase("Go Millionaire")) {
				gameMode = "GoMillionaire";
			}

			// The timestamp uses the device's default time zone and locale.
			DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date D = new Date();
			String pid ;
			// Lite builds post under the lite product id here and also start a second post of the
			// same score under the paid product id on its own thread, which reads the gameMode
			// just set.
			if (getResources().getString(R.string.strAppType).equals("Paid"))
				pid = getResources().getString(R.string.product_id_paid);
			else {
				pid = getResources().getString(R.string.product_id_lite);
				
				new SendDataToReflectGlobalUser(getResources().getString(
						R.string.product_id_paid)).start();							
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("apptopic", pid));
			nameValuePairs.add(new BasicNameValuePair("gamemode", gameMode));
			nameValuePairs.add(new BasicNameValuePair("playerid", userName));
			nameValuePairs.add(new BasicNameValuePair("scores", userScore));
			nameValuePairs.add(new BasicNameValuePair("phoneid", uid));
			// The time the score was sent, formatted as
			// year-month-day hour:minute:second.
			nameValuePairs.add(new BasicNameValuePair("datetime_iphone",
					dFormat.format(D)));

			// The following lines are to post the values in the variables to
			// the php page in the server.

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			
			// 20-second limits on connecting and on waiting for data, applied to this request.
			HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 20000);
            
            httppost.setParams(params);
            
			// The response is discarded; only the handlers below react to failures, and none of
			// them is rethrown.
			httpclient.execute(httppost);

		}

		catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch",
					"Http protocol error occured.", cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response",
					"Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection",
					"Could not establish a HTTP connection to the server or could not get a response properly from the server.",
					ioe);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with tracker.start in onCreate.
		tracker.stop();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back, but not its auto-repeat, leaves for the main menu at once, skipping the bonus and
		// review checks of the main-menu button; other keys keep their default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			stopSound();
			Intent resultIntent1 = new Intent();
			resultIntent1.putExtra("Home", "Yes");
			setResult(Activity.RESULT_OK, resultIntent1);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Decides, off the UI thread, what follows a play-again or main-menu click, then posts
	 * returnRes to the UI thread exactly once on every path.
	 */
	public void remindBonusquestions() {
		db.openDataBase();
		String bonus_status = db.returnNever();
		String email_status = db.returnEmail();

		db.CheckUserNew(userName);

		db.close();
		// Review prompt every fourth game from the fourth on while the review flag is 1: counts 4,
		// 8, 12 and so on set bonus_view_id to 6.
		if (game_count % 4 == 0 && game_count > 3
				&& review_dialog == 1) {

			if (review_dialog == 1) // review yes
				bonus_view_id = 6;

			runOnUiThread(returnRes);

		} else if (email_status.equalsIgnoreCase("no")) {

			// When email status is "no", the stored bonus value cycles unless it is itself "no";
			// any other value must be a number, going 1, 2, 3, 4 and back to 1, so "2" becomes "3"
			// and "4" becomes "1".
			if (!bonus_status.equalsIgnoreCase("no")) {

				if (bonus_status.equalsIgnoreCase("4")) {

					db.openDataBase();
					db.updateNever("1");
					db.close();

				} else {

					db.openDataBase();
					db.updateNever((Integer.parseInt(bonus_status) + 1) + "");
					db.close();

				}
				// Bonus screen at game counts 2, 6, 10, 14 and so on; these are never multiples of
				// 4, so they never coincide with the review counts. back_view keeps the 1 or 2
				// needed after the bonus screen.
				if (game_count == 2 || (game_count > 5 && ((game_count - 2) % 4) == 0)) {
					back_view = bonus_view_id;
					bonus_view_id = 3;
				}
			}

			runOnUiThread(returnRes);

		} else {
			// An email status other than "no" goes straight on with bonus_view_id unchanged.
			runOnUiThread(returnRes);

		}

	}

	/**
	 * Inserts commas between groups of three characters from the right, at most two of them: "999"
	 * is unchanged, "1234" becomes "1,234", "1234567" becomes "1,234,567" and "1234567890" becomes
	 * "1234,567,890".
	 */
	public String formatCurrency(String s) {
		String new_value = s;
		int length = s.length();

		if (length > 3 && length <= 6) {
			String second_half = s.substring(length - 3);
			String first_half = s.substring(0, (length - 3));
			new_value = first_half + "," + second_half;
		} else if (length > 6) {
			String third = s.substring(length - 3);
			String second = s.substring(length - 6, length - 3);
			String first = s.substring(0, length - 6);
			new_value = first + "," + second + "," + third;
		}

		return new_value;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every returning activity first makes the play-again and main-menu buttons clickable
		// again.
		playAgainButton.setClickable(true);
		mainMenuButton.setClickable(true);

		// Request 9 is the bonus screen opened by returnRes; back_view chooses the "Home" result
		// and the progress dialog left showing since then is dismissed. Any other back_view keeps
		// this screen open.
		if (requestCode == 9) {

			if (back_view == 1) {
				Intent resultIntent1 = new Intent();
				resultIntent1.putExtra("Home", "play again");
				setResult(Activity.RESULT_OK, resultIntent1);
				m_ProgressDialog.dismiss();
				finish();
			}

			else if (back_view == 2) {
				Intent resultIntent2 = new Intent();
				resultIntent2.putExtra("Home", "Yes");
				setResult(Activity.RESULT_OK, resultIntent2);
				m_ProgressDialog.dismiss();
				finish();
			}
		}

		else if (requestCode == 10) {

			// Request 10 counts one more game and, on RESULT_OK, writes 0 to the stored review
			// flag.
			game_count++;

			if (resultCode == RESULT_OK) {
				db.openDataBase();
				db.updateReviewShow(userName, 0);
				db.close();
			}

		}
	}

	/**
	 * Sends this game's answer history only in Lite builds, tagged with the stored dbversion (""
	 * when none is stored); the post runs on whichever thread calls this.
	 */
	public void WrapperHistoryDispatcher() {

		String apptype = res.getString(R.string.strAppType);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		String strDbVersion = pref.getString("dbversion", "");

		if (apptype.equals("Lite")) {
			String productid = res.getString(R.string.product_id_lite);

			sendHistoryToServer(gameId, uid, userName, productid, apptype,
					strDbVersion, res.getString(R.string.server_path));
		}

	}

	/**
	 * Builds an XML string with one history element per stored answer of game_id, each holding
	 * device, player, product, app type, question id, dbversion, given answer and correct answer,
	 * and posts it as the form field str to storehistory.php. With no stored answers it posts an
	 * empty allhistory element. The response body is read fully and discarded; failures are only
	 * logged.
	 */
	public void sendHistoryToServer(String game_id, String deviceid,
			String username, String productid, String apptype,
			String dbversion, String server_path) {

		HttpClient httpclient1 = new DefaultHttpClient();
		HttpPost httppost1 = new HttpPost(server_path + "/storehistory.php");
		StringBuffer buffer1 = new StringBuffer();

		String str = "<allhistory>";
		ArrayList<HistoryObject> dataList = new ArrayList<HistoryObject>();
		HistoryObject historyObject = new HistoryObject();

		db.openDataBase();
		// The loop below appends one history element per list entry, in the order the helper
		// returns them.
		dataList = db.ReturnAllHistory(game_id);
		db.close();

		for (int i = 0; i < dataList.size(); i++) {
			historyObject = dataList.get(i);

			str = str + "<history><deviceid>";
			str = str + deviceid;
			str = str + "</deviceid><username>";
			str = str + username;
			str = str + "</username><productid>";
			str = str + productid;
			str = str + "</productid><apptype>";
			str = str + apptype;
			str = str + "</apptype><ques_id>";
			str = str + historyObject.getQuestionId();
			str = str + "</ques_id><dbversion>";
			str = str + dbversion;
			str = str + "</dbversion><userans>";
			str = str + historyObject.getUserAns();
			str = str + "</userans><correct>";
			str = str + historyObject.getCorrectAns();
			str = str + "</correct></history>";
		}
		str = str + "</allhistory>";

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("str", str));

			// Only the connection timeout is set in this method; no socket read timeout is
			// applied.
			httpclient1.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					new Integer(20000));

			httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient1.execute(httppost1);
			InputStream inputStream = response.getEntity().getContent();
			// getContentLength is negative when the response gives no length; that only logs, and
			// the loop below still reads to end of stream.
			int contentLength = (int) response.getEntity().getContentLength();

			if (contentLength < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}

			byte[] data = new byte[256];

			// Reads 256 bytes at a time until read returns -1, decoding each chunk with the
			// platform default charset.
			while (true) {
				int len = inputStream.read(data);

				if (-1 == len) {

					break;
				}

				buffer1.append(new String(data, 0, len));
			}

			inputStream.close();

			buffer1.toString();

		}

		catch (ClientProtocolException cpe) {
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
	 * Shows a custom review prompt with three buttons. The first cancels the dialog and fetches
	 * the review address on a worker thread, leaving this screen open. The second leaves with the
	 * navigation the player clicked and keeps the review flag. The third also leaves, but first
	 * counts a game and writes 0 to the review flag so the prompt stops.
	 */
	void showReviewDialog() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.reviewdialog, null);
		Button first = (Button) layout.findViewById(R.id.Button01);
		Button second = (Button) layout.findViewById(R.id.Button02);
		Button third = (Button) layout.findViewById(R.id.Button03);

		TextView textview = (TextView) layout.findViewById(R.id.Title);
		textview.setText("Are you enjoying QuizWorld? If so,would you mind posting a review?");

		first.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();
				new Thread() {
					public void run() {
						// The network request runs off the UI thread; getPaidVersionUrl switches
						// back to it for the browser or the error alert.
						getPaidVersionUrl();
					}
				}.start();
			}
		});

		second.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();
				Intent resultIntent = new Intent();
				// toNavigate was set by the click that led to this dialog; any value but
				// "play_again" gives the main-menu result.
				if (toNavigate.equals("play_again"))
					resultIntent.putExtra("Home", "play again");
				else
					resultIntent.putExtra("Home", "Yes");
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});

		third.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Counting one more game moves game_count off the multiple of 4 that triggered the
				// prompt.
				game_count++;

				db.openDataBase();
				db.updateReviewShow(userName, 0);
				db.close();

				alertDialog.cancel();

				Intent resultIntent = new Intent();
				if (toNavigate.equals("play_again"))
					resultIntent.putExtra("Home", "play again");
				else
					resultIntent.putExtra("Home", "Yes");
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		alertDialog = builder.create();
		alertDialog.show();

	}

	/**
	 * Asks androidreturnurl.php for this product's review address, posting product id, app type
	 * and param_type "review", and takes the whole response body as the address. A positive
	 * content length opens it with ACTION_VIEW under request 1; otherwise the player sees a
	 * connection-error alert. Both outcomes switch to the UI thread, since this runs on a worker
	 * thread.
	 */
	public void getPaidVersionUrl() {

		// Here we create a new instance of DefaultHttpClient, HttpPost, and
		// StringBuffer.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(getResources().getString(
				R.string.server_path)
				+ "/androidreturnurl.php");
		HttpResponse response = null;
		StringBuffer buffer = new StringBuffer();
		String url_data = null;

		try {
			String pid, apptype = getResources().getString(
					R.string.strAppType);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			// Only "Paid" picks the paid product id; any other app type is sent with the lite id.
			if (apptype.equals("Paid")) {
				pid = getResources().getString(R.string.product_id_paid);
			} else {
				pid = getResources().getString(R.string.product_id_lite);
			}

			nameValuePairs.add(new BasicNameValuePair("productid", pid));
			nameValuePairs.add(new BasicNameValuePair("apptype", apptype));
			nameValuePairs.add(new BasicNameValuePair("param_type", "review"));

			// The following lines are to post the values in the variables to
			// the php page in the server.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					new Integer(20000));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			response = httpclient.execute(httppost);

			InputStream inputStream = response.getEntity().getContent();
			int contentLength = (int) response.getEntity().getContentLength();

			// A response without a length header reports -1 here and later takes the error-alert
			// path even when a body arrives.
			if (contentLength < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}

			byte[] data = new byte[256];

			while (true) {
				int len = inputStream.read(data);

				if (-1 == len) {
					break;
				}

				buffer.append(new String(data, 0, len));
			}

			url_data = buffer.toString();

			inputStream.close();
			if (contentLength > 0) {

				// The count is bumped before leaving, so the review condition in
				// remindBonusquestions no longer matches on this count. The player goes to post
				// a review, so the stored review flag is cleared and the prompt does not return.
				game_count++;

				// final so the UI-thread Runnable below can capture it.
				final Uri uri = Uri.parse(url_data);
				runOnUiThread(new Runnable() {
					public void run() {
						db.openDataBase();
						db.updateReviewShow(userName, 0);
						db.close();
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// Request 1 returns through onActivityResult, which only re-enables the
						// navigation buttons, so the player comes back to this result screen.
						startActivityForResult(intent, 1);
					}
				});

			}

			else {
				runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog alert = new AlertDialog.Builder(OnePlayerGameResult.this)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										})
								.setMessage(
										"Unable to connect the server! Please try again later.")
								.create();
						alert.show();
					}
				});

				Log.v("Upgrade Response", "Is Empty");
			}

		}

		catch (ClientProtocolException cpe) {
			// Errors are only logged; unlike an empty reply, they show the player no alert.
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
	 * Posts the same score fields as sendDataToServer to save_score.php, but under the product id
	 * passed in, with its own client and 20-second limits. It reads gameMode, userName, userScore
	 * and uid from the activity when it runs; the response is ignored and exceptions are only
	 * printed.
	 */
	class SendDataToReflectGlobalUser extends Thread{
		
		String pid;
		
		SendDataToReflectGlobalUser(String pid){
			this.pid = pid;
		}
		
		public void run(){
			
			try {
				// The timestamp is taken when this thread runs, so it can differ slightly from the
				// one in the main score post.
				DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date D = new Date();
				
				DefaultHttpClient httpclient1 = new DefaultHttpClient();

				HttpPost httppost1 = new HttpPost(res.getString(R.string.server_path)+ "/save_score.php");
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				
				nameValuePairs.add(new BasicNameValuePair("apptopic", pid));
				nameValuePairs.add(new BasicNameValuePair("gamemode", gameMode));
				nameValuePairs.add(new BasicNameValuePair("playerid", userName));
				nameValuePairs.add(new BasicNameValuePair("scores", userScore));
				nameValuePairs.add(new BasicNameValuePair("phoneid", uid));
				nameValuePairs.add(new BasicNameValuePair("datetime_iphone", dFormat.format(D)));
								
				httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
								
				HttpParams params = new BasicHttpParams();
		        HttpConnectionParams.setConnectionTimeout(params, 20000);
		        HttpConnectionParams.setSoTimeout(params, 20000);		        
		        httppost1.setParams(params);
		        
		        // The response is not read; only an exception reports a failed post.
		        httpclient1.execute(httppost1);
		        				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}
}
