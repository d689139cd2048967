/*
 * Main menu screen of a trivia game: it prepares the local database, seeds questions from the
 * R.xml.data resource when the question table is empty, shows a splash, then slides the menu in
 * and sends each button to its own activity. All database access goes through DatabaseHelper,
 * opened and closed around each short use, and the current settings row in settingObject decides
 * text colour, button backgrounds and whether any sound plays. Each onStart starts a thread that,
 * while the stored registration status is "0", asks the server for a URL, posts the install
 * details to it and parses the XML reply to update the stored registration data. Every child
 * activity is started for a result, so returning to this screen rereads the settings and restyles
 * the menu.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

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
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainMenu extends Activity {

	/**
	 * Helper used on the UI thread; each use in this class opens it, makes one or a few calls and
	 * closes it again, so no method relies on it being left open.
	 */
	DatabaseHelper db;
	/**
	 * Replaced by setParameters in onCreate and after every returning child activity;
	 * getSound_effect() == 1 is the switch for every sound this screen plays.
	 */
	SettingDatabaseObject settingObject;
	/**
	 * Overwritten on the registration thread by updateRegistrationData with the parsed server
	 * reply.
	 */
	ProductBonusStatusObject productBonusStatus;

	Button triviaFunButton;
	Button betBigButton;
	Button goFastButton;
	Button goMillionaireButton;
	Button leaderBoardButton;
	ImageButton bonusButton;
	ImageButton shopButton;
	ImageButton settingButton;
	ImageButton feedbackButton;
	ImageButton helpButton;
	ImageButton moreButton;
	TextView titleView;
	SharedPreferences preferences;

	GoogleAnalyticsTracker tracker;

	private ImageView splash;
	int splashResId;

	/**
	 * True until the splash is dismissed, either by a touch or by the delayed STOPSPLASH message.
	 * It keeps the second dismissal from running again, stops onStart from scheduling another
	 * message, and keeps onResume silent while the splash still shows.
	 */
	boolean splashPending = true;
	private int buttonAnim = 1;
	Animation animation;

	LayoutAnimationController controller;
	LinearLayout menuLayout;
	LinearLayout backgroundLayout;
	ViewAnimationListener val;

	AnimationSet set;

	/**
	 * Delay in milliseconds passed to Eula.show along with the STOPSPLASH message and
	 * splashHandler.
	 */
	private static final long SPLASHTIME = 3000;
	private static final int STOPSPLASH = 0;

	// hides the splash screen and starts the menu animation
	private Handler splashHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				// If a touch already dismissed the splash, this check makes the delayed message do
				// nothing, so the entry sound and animation do not run twice.
				if (splashPending) {
					splashPending = false;
					splash.setVisibility(View.GONE);
					menuLayout.setLayoutAnimation(controller);
					if (settingObject.getSound_effect() == 1)
						playSound(R.raw.button_newpageanimated1, false);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Order matters here: the database must exist before any openDataBase, setParameters needs the
	 * views found first and the settings row, and questions are seeded only into an empty table,
	 * so later launches keep existing rows.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker = GoogleAnalyticsTracker.getInstance();
		// Animation Settings
		Settings.System.putString(getBaseContext().getContentResolver(),
				Settings.System.TRANSITION_ANIMATION_SCALE, "1");
		Settings.System.putString(getBaseContext().getContentResolver(),
				Settings.System.WINDOW_ANIMATION_SCALE, "1");

		// The tracker must be started before trackPageView here and trackEvent in onStart;
		// onDestroy stops it.
		tracker.start("UA-00000000-0", 10, this);
		tracker.trackPageView("/Android/MainMenu");

		db = new DatabaseHelper(this);
		settingObject = new SettingDatabaseObject();
		productBonusStatus = new ProductBonusStatusObject();
		// An IOException from createDataBase is only printed, and the code still goes on to open
		// the database.
		try {
			db.createDataBase();
			db.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		// reading data from setting table
		boolean Volume_status = db.getVolumeParameter();
		db.close();

		// While the stored volume flag is false, the music stream is set to 60 percent of its
		// maximum using integer maths; for example, a maximum of 15 gives 15 * 6 / 10 = 9.
		// onKeyDown stores setVolumeParameter(1) when a volume key is pressed.
		if (!Volume_status) {
			AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 6 / 10),
					AudioManager.FLAG_SHOW_UI);
		}

		setContentView(R.layout.main);
		titleView = (TextView) findViewById(R.id.TextView01);
		triviaFunButton = (Button) findViewById(R.id.Button01);
		betBigButton = (Button) findViewById(R.id.Button02);
		goFastButton = (Button) findViewById(R.id.Button03);
		goMillionaireButton = (Button) findViewById(R.id.Button04);
		leaderBoardButton = (Button) findViewById(R.id.Button05);
		bonusButton = (ImageButton) findViewById(R.id.Button06);
		shopButton = (ImageButton) findViewById(R.id.Button07);
		settingButton = (ImageButton) findViewById(R.id.Button08);
		feedbackButton = (ImageButton) findViewById(R.id.Button09);
		helpButton = (ImageButton) findViewById(R.id.Button10);
		moreButton = (ImageButton) findViewById(R.id.Button11);

		// In a Lite build this button shows the upgrade image, and its click fetches the
		// paid-version URL instead of opening More.
		if (getResources().getString(R.string.strAppType).equals("Lite")) {
			moreButton.setImageResource(R.drawable.upgrade);
		} else {
			moreButton.setImageResource(R.drawable.more);
		}

		menuLayout = (LinearLayout) findViewById(R.id.LinearLayout03);
		backgroundLayout = (LinearLayout) findViewById(R.id.LinearLayout00);

		// Hardware volume keys then change the music stream, which is the same stream the flag
		// check above resets.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// -----ANIMATION SEQUENCE Start------------------

		val = new ViewAnimationListener();
		// The true argument makes every animation added to the set share the set's interpolator.
		set = new AnimationSet(true);

		// Moves each child from one parent height below its place (Y from 1.0) up to its place (Y
		// 0.0) over 1000 ms, with X fixed at 0.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(1000);
		animation.setAnimationListener(val);

		set.addAnimation(animation);

		// A delay of 0.0f starts all children of menuLayout together instead of one after another.
		// The controller is applied when the splash goes and on every onResume.
		controller = new LayoutAnimationController(set, 0.0f);
		// This must run after the findViewById calls, because it styles the title and the five
		// text buttons.
		setParameters();
		// When no device_id is stored, or the stored value equals the one constant compared below,
		// a DeviceUuidFactory is built with this context. registerProduct later reads device_id
		// from these same preferences and sends it as UserID.
		preferences = getSharedPreferences("device_id.xml", MODE_PRIVATE);
		String id = preferences.getString("device_id", null);

		if (id != null) {
			if (id.equals("9774d56d682e549c")) {
				new DeviceUuidFactory(this);
			}
		} else {
			new DeviceUuidFactory(this);
		}

		db.openDataBase();
		int ques_count = db.getQuestionCount();
		db.close();

		// Only an empty question table triggers seeding. The default background bitmap is stored,
		// and then every question in R.xml.data is inserted, all while one database connection is
		// open.
		if (ques_count == 0) {

			db.openDataBase();
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.mainviewback);
			db.update_background(bmp);
			// parseXmlFile reads from the xpp field rather than taking a parameter, so the field
			// must be set before the call.
			xpp = getResources().getXml(R.xml.data);
			parseXmlFile();
			db.close();

		}

		// Session game state is reset on every create, whether or not seeding ran.
		db.openDataBase();
		db.reset_app_current_session_games();
		db.close();

		// On every create this stores the version attribute under dbversion, even when seeding was
		// skipped.
		getDbVersionFromDataXML();

		splash = (ImageView) this.findViewById(R.id.splashscreen);

		// Looked up by name, so the drawable called splash is shown; getIdentifier returns 0 when
		// no such drawable exists.
		splashResId = getResources().getIdentifier("splash", "drawable", getPackageName());

		splash.setImageResource(splashResId);

		// A touch dismisses the splash at once and clears splashPending first, so the later
		// STOPSPLASH message finds nothing to do. Returning false leaves the event unconsumed.
		splash.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				splashPending = false;
				splash.setVisibility(View.GONE);
				menuLayout.setLayoutAnimation(controller);
				if (settingObject.getSound_effect() == 1)
					playSound(R.raw.button_newpageanimated1, false);
				return false;
			}

		});

		// One listener serves all eleven buttons and chooses the action by view id.
		triviaFunButton.setOnClickListener(handler);
		betBigButton.setOnClickListener(handler);
		goFastButton.setOnClickListener(handler);
		goMillionaireButton.setOnClickListener(handler);
		leaderBoardButton.setOnClickListener(handler);
		bonusButton.setOnClickListener(handler);
		shopButton.setOnClickListener(handler);
		settingButton.setOnClickListener(handler);
		feedbackButton.setOnClickListener(handler);
		helpButton.setOnClickListener(handler);
		moreButton.setOnClickListener(handler);

	}

	/**
	 * Runs on every return to the foreground: it logs an App_Start event, sets the background from
	 * the database and reads the registration status into the register field before starting the
	 * registration thread.
	 */
	protected void onStart() {

		super.onStart();
		Resources res = this.getResources();
		tracker.trackEvent(res.getString(R.string.strPlatformTopic), // category
				"App_Start", // action
				res.getString(R.string.strAppType), // label
				1); // value

		db.openDataBase();
		Drawable asset = new BitmapDrawable(db.application_background(res));
		db.close();
		backgroundLayout.setBackgroundDrawable(asset);
		db.openDataBase();
		// register is set here on the UI thread before Thread.start, so the new thread sees this
		// value.
		register = db.returnRegistrationStatus();
		db.close();

		// The network calls run off the UI thread, and only while the status is "0";
		// getUrlForProductRegistration in turn calls registerProduct and updateRegistrationData on
		// this same thread.
		new Thread(new Runnable() {
			public void run() {

				if (register.equalsIgnoreCase("0")) {

					MainMenu.this.getUrlForProductRegistration();

				}

			}
		}).start();

		// Only while the splash is still showing: Eula.show receives the handler, the STOPSPLASH
		// message and the 3000 ms delay, so a later onStart after dismissal schedules nothing.
		if (splashPending) {
			Message msg = new Message();
			msg.what = STOPSPLASH;
			Eula.show(this, splashHandler, msg, SPLASHTIME, this.getResources().getString(R.string.strAppType));

		}
	}

	/**
	 * Reloads the background from the database and reapplies the layout animation, so the menu
	 * slides in again each time the screen resumes; the sound waits until the splash is gone.
	 */
	protected void onResume() {

		super.onResume();

		db.openDataBase();
		Bitmap bmp = db.application_background(this.getResources());
		db.close();

		Drawable asset = new BitmapDrawable(bmp);
		backgroundLayout.setBackgroundDrawable(asset);

		menuLayout.setLayoutAnimation(controller);
		if (settingObject.getSound_effect() == 1 && !splashPending)
			playSound(R.raw.button_newpageanimated1, false);

	}

	/**
	 * Every child activity is started with startActivityForResult, so returning from any of them
	 * rereads the settings and restyles the menu, whatever the request and result codes are.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setParameters();
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Parser used by parseXmlFile; onCreate sets it from R.xml.data just before the call.
	 */
	XmlPullParser xpp;
	/**
	 * version holds the first attribute of the questions tag and is stored with every inserted
	 * question. register holds the status read in onStart, which the registration thread checks.
	 */
	String version, register;

	/**
	 * Walks the pull-parser events once. A START_TAG of a child tag sets its flag and the matching
	 * END_TAG clears it; a TEXT event goes to the variable of the first set flag in the chain. For
	 * example, <id>7</id> sets tagId, stores "7" in id, then clears tagId. At each question
	 * END_TAG the current values are inserted. The variables are not reset between questions, so a
	 * missing child tag keeps the previous question's value.
	 */
	public void parseXmlFile() {
		Boolean tagId = false, tagQues = false, tagAns1 = false;
		Boolean tagAns2 = false, tagAns3 = false, tagAns4 = false;
		Boolean tagResult = false, tagDifficulty = false;
		Boolean tagCategory = false;
		String id = null, question = null, ans1 = null;
		String ans2 = null, ans3 = null, ans4 = null;
		String result = null, difficulty = null, category = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = xpp.getName();

				// The document start and a question start tag need no action; the values are
				// collected from the child tags.
				if ((eventType == XmlPullParser.START_DOCUMENT) || (eventType == XmlPullParser.END_DOCUMENT)) {

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("questions")) {

					AttributeSet as = Xml.asAttributeSet(xpp);
					// The first attribute is taken whatever its name. It has to appear before the
					// first question, because each insertQuestion uses the current version.
					version = as.getAttributeValue(0);

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("question")) {

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("id")) {

					tagId = true;

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("ques")) {

					tagQues = true;

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("ansa")) {

					tagAns1 = true;

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("ansb")) {

					tagAns2 = true;

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("ansc")) {

					tagAns3 = true;

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("ansd")) {

					tagAns4 = true;

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("correct")) {
					tagResult = true;

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("dlevel")) {

					tagDifficulty = true;

				} else if ((eventType == XmlPullParser.START_TAG) && (name != null) && name.equals("category")) {

					tagCategory = true;

				} else if ((eventType == XmlPullParser.TEXT) && (tagId == true)) {

					// Text is kept only inside a flagged tag; whitespace between tags arrives
					// while no flag is set and is dropped.
					id = xpp.getText();

				} else if ((eventType == XmlPullParser.TEXT) && (tagQues == true)) {

					question = xpp.getText();

				} else if ((eventType == XmlPullParser.TEXT) && (tagAns1 == true)) {

					ans1 = xpp.getText();

				} else if ((eventType == XmlPullParser.TEXT) && (tagAns2 == true)) {

					ans2 = xpp.getText();

				} else if ((eventType == XmlPullParser.TEXT) && (tagAns3 == true)) {
					ans3 = xpp.getText();

				} else if ((eventType == XmlPullParser.TEXT) && (tagAns4 == true)) {

					ans4 = xpp.getText();

				} else if ((eventType == XmlPullParser.TEXT) && (tagResult == true)) {

					result = xpp.getText();
				} else if ((eventType == XmlPullParser.TEXT) && (tagDifficulty == true)) {

					difficulty = xpp.getText();
				} else if ((eventType == XmlPullParser.TEXT) && (tagCategory == true)) {

					category = xpp.getText();

				} else if ((eventType == XmlPullParser.END_TAG) && (name != null) && name.equals("question")) {

					db.insertQuestion(id, question, ans1, ans2, ans3, ans4, result, difficulty, version, category);

				} else if ((eventType == XmlPullParser.END_TAG) && (name != null) && name.equals("id")) {

					tagId = false;

				} else if ((eventType == XmlPullParser.END_TAG) && (name != null) && name.equals("ques")) {

					tagQues = false;

				} else if ((eventType == XmlPullParser.END_TAG) && (name != null) && name.equals("ansa")) {

					tagAns1 = false;

				} else if ((eventType == XmlPullParser.END_TAG) && (name != null) && name.equals("ansb")) {

					tagAns2 = false;

				} else if ((eventType == XmlPullParser.END_TAG) && (name != null) && name.equals("ansc")) {

					tagAns3 = false;

				} else if ((eventType == XmlPullParser.END_TAG) && (name != null) && name.equals("ansd")) {

					tagAns4 = false;

				} else if ((eventType == XmlPullParser.END_TAG) && (name != null) && name.equals("correct")) {

					tagResult = false;

				} else if ((eventType == XmlPullParser.END_TAG) && (name != null) && name.equals("dlevel")) {

					tagDifficulty = false;

				} else if ((eventType == XmlPullParser.END_TAG) && (name != null) && name.equals("category")) {

					tagCategory = false;

				}

				// If a parse or IO error occurs, the exception ends the loop and is printed, and
				// questions already inserted stay in the table.
				eventType = xpp.next();

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}
	}

	/**
	 * Reads the settings row into settingObject and restyles only the title and the five text
	 * buttons. Black_font 1 gives black text and any other value white. Trans 0 gives transparent
	 * backgrounds and any other value opaque. The title follows strAppType: "Paid" gets the paid
	 * title and any other value the lite title.
	 */
	public void setParameters() {

		db.openDataBase();
		settingObject = db.getSettingParameters();
		db.close();

		if (settingObject.getBlack_font() == 1) {
			// changing the font color to black
			titleView.setTextColor(Color.BLACK);
			triviaFunButton.setTextColor(Color.BLACK);
			betBigButton.setTextColor(Color.BLACK);
			goFastButton.setTextColor(Color.BLACK);
			goMillionaireButton.setTextColor(Color.BLACK);
			leaderBoardButton.setTextColor(Color.BLACK);
		} else {
			// changing the font color to white
			titleView.setTextColor(Color.WHITE);
			triviaFunButton.setTextColor(Color.WHITE);
			betBigButton.setTextColor(Color.WHITE);
			goFastButton.setTextColor(Color.WHITE);
			goMillionaireButton.setTextColor(Color.WHITE);
			leaderBoardButton.setTextColor(Color.WHITE);
		}

		// Transparency Setting
		if (settingObject.getTrans() == 0) {
			titleView.setBackgroundResource(R.drawable.transparent_background);
			triviaFunButton.setBackgroundResource(R.drawable.button_pressed);
			betBigButton.setBackgroundResource(R.drawable.button_pressed);
			goFastButton.setBackgroundResource(R.drawable.button_pressed);
			goMillionaireButton.setBackgroundResource(R.drawable.button_pressed);
			leaderBoardButton.setBackgroundResource(R.drawable.button_pressed);
		} else {
			titleView.setBackgroundResource(R.drawable.heading_opaque);
			triviaFunButton.setBackgroundResource(R.drawable.button_pressed_opaque);
			betBigButton.setBackgroundResource(R.drawable.button_pressed_opaque);
			goFastButton.setBackgroundResource(R.drawable.button_pressed_opaque);
			goMillionaireButton.setBackgroundResource(R.drawable.button_pressed_opaque);
			leaderBoardButton.setBackgroundResource(R.drawable.button_pressed_opaque);
		}
		if (getResources().getString(R.string.strAppType).equals("Paid")) {
			titleView.setText(R.string.application_title_paid);

		} else {
			titleView.setText(R.string.application_title_lite);
		}

	}

	/**
	 * The one player this screen keeps; playSound and stopSound replace it and release it.
	 */
	MediaPlayer mp;

	/**
	 * Does nothing unless sound effects are on. A previous clip that is still playing is stopped
	 * and released first. MediaPlayer.create returns null when the resource can't be prepared, so
	 * the looping setting and start apply only when creation succeeds.
	 */
	public void playSound(int songResId, boolean isLooping) {

		if (settingObject.getSound_effect() == 1) {
			if (mp != null)
				if (mp.isPlaying()) {
					mp.stop();
					mp.release();
					mp = null;

				}

			mp = MediaPlayer.create(this, songResId);
			if (mp != null) {
				mp.setLooping(isLooping);
				mp.start();

			}

		}
	}

	/**
	 * Turns off looping first, then stops and releases the player only if it is still playing; a
	 * clip that has finished stays in mp.
	 */
	public void stopSound() {
		if (mp != null) {
			if (mp.isLooping()) {
				mp.setLooping(false);

			}
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = null;

			}
		}
	}

	// Set click handler for each button in the title
	View.OnClickListener handler = new View.OnClickListener() {
		// Sound is stopped before every launch. The four game buttons all open TriviaFunSubMenu,
		// with the mode name as title. Request codes 1 to 11 follow button order, but
		// onActivityResult does not look at them.
		public void onClick(View v) {
			Intent mIntent;
			switch (v.getId()) {
			case R.id.Button01:
				stopSound();
				mIntent = new Intent(MainMenu.this, TriviaFunSubMenu.class);
				mIntent.putExtra("title", "Trivia Fun");
				startActivityForResult(mIntent, 1);
				break;
			case R.id.Button02:

				stopSound();
				mIntent = new Intent(MainMenu.this, TriviaFunSubMenu.class);
				mIntent.putExtra("title", "Bet Big");
				startActivityForResult(mIntent, 2);
				break;
			case R.id.Button03:
				stopSound();
				mIntent = new Intent(MainMenu.this, TriviaFunSubMenu.class);
				mIntent.putExtra("title", "Go Fast");
				startActivityForResult(mIntent, 3);
				break;
			case R.id.Button04:

				stopSound();
				mIntent = new Intent(MainMenu.this, TriviaFunSubMenu.class);
				mIntent.putExtra("title", "Go Millionaire");
				startActivityForResult(mIntent, 4);
				break;
			case R.id.Button05:

				stopSound();
				mIntent = new Intent(MainMenu.this, LeaderBoard.class);
				db.openDataBase();
				// The stored game type, such as TriviaFun, is mapped to the spaced title the
				// leaderboard receives; any other value passes through unchanged.
				String game = db.getGameType();

				String user[] = db.ReturnDefaultUser();
				db.close();
				if (game.equalsIgnoreCase("TriviaFun"))
					game = "Trivia Fun";
				else if (game.equalsIgnoreCase("BetBig"))
					game = "Bet Big";
				else if (game.equalsIgnoreCase("GoFast"))
					game = "Go Fast";
				else if (game.equalsIgnoreCase("GoMillionaire"))
					game = "Go Millionaire";

				// An empty default-user array becomes {"no user"}, so user[0] below is always in
				// range.
				if (user.length == 0)
					user = new String[] { "no user" };

				mIntent.putExtra("title", game);
				mIntent.putExtra("user", user[0]);
				startActivityForResult(mIntent, 5);
				break;
			case R.id.Button06:

				stopSound();
				mIntent = new Intent(MainMenu.this, Bonus.class);
				mIntent.putExtra("calling_id", 1);
				startActivityForResult(mIntent, 6);
				break;
			case R.id.Button07:

				stopSound();
				mIntent = new Intent(MainMenu.this, Shop.class);
				startActivityForResult(mIntent, 7);
				break;
			case R.id.Button08:

				stopSound();
				mIntent = new Intent(MainMenu.this, Setting.class);
				startActivityForResult(mIntent, 8);
				break;
			case R.id.Button09:

				stopSound();
				mIntent = new Intent(MainMenu.this, Feedback.class);
				startActivityForResult(mIntent, 9);
				break;
			case R.id.Button10:

				stopSound();
				mIntent = new Intent(MainMenu.this, Help.class);
				startActivityForResult(mIntent, 10);
				break;

			case R.id.Button11:

				stopSound();
				// Lite builds fetch the upgrade URL over the network right here in the click;
				// other builds open More. Control then falls into default, which only breaks.
				if (getResources().getString(R.string.strAppType).equals("Lite")) {
					getPaidVersionUrl();

				} else {
					mIntent = new Intent(MainMenu.this, More.class);
					startActivityForResult(mIntent, 11);
				}

			default:
				break;
			}
		}
	};

	/**
	 * Stops the tracker, sets the window animation scale back to 1 and moves the whole task to the
	 * back.
	 */
	protected void onDestroy() {
		super.onDestroy();
		tracker.stop();

		Settings.System.putString(getBaseContext().getContentResolver(), Settings.System.WINDOW_ANIMATION_SCALE, "1");
		this.moveTaskToBack(true);

	}

	/**
	 * Sends a POST with no body to server_path plus /geturl.php, with 20-second connect and read
	 * timeouts, and reads the whole body in 2056-byte chunks. Any body that is not blank is passed
	 * to registerProduct as the URL to post to. Errors are only logged; the status stays "0", so
	 * the next onStart tries again.
	 */
	public void getUrlForProductRegistration() {
		final HttpClient httpclient = new DefaultHttpClient();
		// specify the URL you want to post to

		String post_url = this.getResources().getString(R.string.server_path) + "/geturl.php";

		HttpPost httppost = new HttpPost(post_url);

		StringBuffer sb = new StringBuffer();
		try {

			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			httppost.setParams(httpParameters);

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			// read the returned bytes and convert it
			InputStream ins = response.getEntity().getContent();

			// getContentLength returns -1 when the length is unknown. That only triggers a log
			// line, and the loop below still reads to the end of the stream.
			int length = (int) response.getEntity().getContentLength();

			if (length < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}

			byte[] buffer = new byte[2056];

			int result = 0;

			while ((result = ins.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, result));
			}

			ins.close();

			String desc = sb.toString();

			if (!(desc == null || desc.trim().length() == 0 || desc == "")) {
				Log.v("", "desc getUrlForProductRegistration: " + desc);
				registerProduct(desc);
			}
		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch", "Http protocol error occured.", cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response", "Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection",
					"Could not establish a HTTP connection to the server or "
							+ "could not get a response properly from the server.", ioe);
		}

	}

	/**
	 * Sends nothing unless the freshly read status is still "0". The form carries redirect=1, the
	 * stored device id, the product id chosen by strAppType, the install time and the platform,
	 * with field names sent exactly as spelled. Any non-empty reply marks the product registered
	 * and is then parsed by updateRegistrationData.
	 */
	public void registerProduct(String url) {
		final HttpClient httpclient = new DefaultHttpClient();
		// This runs on onStart's thread: its own helper, so that onResume's close of the screen's
		// helper can't close the database this one uses.
		final DatabaseHelper db = new DatabaseHelper(this);
		// specify the URL you want to post to

		db.openDataBase();
		String register = db.returnRegistrationStatus();
		db.close();

		if (register.equalsIgnoreCase("0")) {

			String uid = preferences.getString("device_id", null);
			HttpPost httppost = new HttpPost(url);

			StringBuffer sb = new StringBuffer();
			try {

				String app_type = getResources().getString(R.string.strAppType);
				String pid = "";
				if (app_type.equals("Paid")) {
					pid = getResources().getString(R.string.product_id_paid);
				} else {
					pid = getResources().getString(R.string.product_id_lite);
				}

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

				nameValuePairs.add(new BasicNameValuePair("redirect", "1"));
				nameValuePairs.add(new BasicNameValuePair("UserID", uid));
				nameValuePairs.add(new BasicNameValuePair("ProductID", pid));
				String format = "yyyy-MM-dd HH:mm:ss";
				// Uses the pattern yyyy-MM-dd HH:mm:ss with 24-hour hours in the device's default
				// time zone and locale.
				DateFormat dFormat = new SimpleDateFormat(format);
				Date D = new Date();
				String dateval = dFormat.format(D);

				nameValuePairs.add(new BasicNameValuePair("InstallDate", dateval));
				nameValuePairs.add(new BasicNameValuePair("Plateform", "Android"));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 20000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 20000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				httppost.setParams(httpParameters);
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);

				// read the returned bytes and convert it
				InputStream ins = response.getEntity().getContent();

				int length = (int) response.getEntity().getContentLength();

				if (length < 0) {
					Log.e("Long Data", "The HTTP response is too long.");
				}

				byte[] buffer = new byte[2056];

				int result = 0;

				while ((result = ins.read(buffer)) != -1) {
					sb.append(new String(buffer, 0, result));
				}

				ins.close();

				String desc = sb.toString();
				Log.e("", "desc update email: " + desc);
				// The status is updated before the reply is parsed, so a reply that then fails to
				// parse still leaves the product registered, and no later onStart retries.
				if (!(desc == null || desc.equals(""))) {
					db.openDataBase();
					db.updateRegistrationStatus();
					db.close();
					MainMenu.this.updateRegistrationData(desc);
				}

			} catch (ClientProtocolException cpe) {
				Log.e("Protocol Mismatch", "Http protocol error occured.", cpe);
			} catch (IllegalStateException ise) {
				Log.e("No Response", "Could not get a HTTP response from the server.", ise);
			} catch (IOException ioe) {
				Log.e("No Connection",
						"Could not establish a HTTP connection to the server or "
								+ "could not get a response properly from the server.", ioe);
			}

		}
	}

	/**
	 * Parses the reply with SAX through ProductBonusStatusParser, encoding and decoding as
	 * ISO-8859-1 so that characters in that range map to single bytes and back. When Table_Entry
	 * is "yes" in any case, it stores the email and names, and a Bonus_Verified of "1" also
	 * records verification and app registration. Any exception, including a null field, is logged
	 * as the server not responding.
	 */
	public void updateRegistrationData(String updateInfo) {
		// On the registration thread too, with its own helper.
		final DatabaseHelper db = new DatabaseHelper(this);

		try {
			SAXParserFactory spf1 = SAXParserFactory.newInstance();
			SAXParser sp1 = spf1.newSAXParser();
			XMLReader xr1 = sp1.getXMLReader();

			ProductBonusStatusParser myHandler1 = new ProductBonusStatusParser();
			xr1.setContentHandler(myHandler1);

			InputStream input_str = new ByteArrayInputStream(updateInfo.getBytes("ISO-8859-1"));
			InputSource in_src = new InputSource(input_str);
			in_src.setEncoding("ISO-8859-1");
			xr1.parse(in_src);
			productBonusStatus = myHandler1.getParseResult();
			input_str.close();

			if (productBonusStatus.getTable_Entry().equalsIgnoreCase("yes")) {
				db.openDataBase();
				db.updateRegistrationEntries(productBonusStatus.getBonus_Email_Address(),
						productBonusStatus.getBonus_First_Name(), productBonusStatus.getBonus_Last_Name());
				String verify_result = productBonusStatus.getBonus_Verified();
				db.close();
				if (verify_result.equalsIgnoreCase("1")) {

					db.openDataBase();
					db.updateVarify();
					db.updateAppRegistration();
					db.close();

				}

			}

		} catch (Exception e) {
			Log.e("BACKGROUND_PROC", "Server is not responding right now.");
		}

	}

	/**
	 * Sets the window animation scale back to 1 each time the screen stops, as onDestroy also
	 * does.
	 */
	protected void onStop() {
		super.onStop();

		Settings.System.putString(getBaseContext().getContentResolver(), Settings.System.WINDOW_ANIMATION_SCALE, "1");

	}

	/**
	 * Back finishes the activity, and volume keys store setVolumeParameter(1). Every key, these
	 * included, still goes to super, so volume keys keep changing the music stream.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			db.openDataBase();
			db.setVolumeParameter(1);
			db.close();
		}

		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Attached to the slide-in animation; all three callbacks are empty.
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
	 * Called from the Button11 click on the UI thread. It posts the product id, app type and
	 * param_type=upgrade with a 20-second connect timeout, reads the body in 256-byte chunks and
	 * opens it as a URI with ACTION_VIEW. The declared length decides: a positive Content-Length
	 * opens the body, while zero or an unknown length of -1 shows the connect-failure dialog even
	 * if bytes were read.
	 */
	public void getPaidVersionUrl() {
		final HttpClient httpclient = new DefaultHttpClient();

		String post_url = this.getResources().getString(R.string.server_path) + "/androidreturnurl.php";

		HttpPost httppost = new HttpPost(post_url);
		StringBuffer sb = new StringBuffer();

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			String app_type = getResources().getString(R.string.strAppType);
			String pid = "";
			if (app_type.equals("Paid")) {
				pid = getResources().getString(R.string.product_id_paid);
			} else {
				pid = getResources().getString(R.string.product_id_lite);
			}

			nameValuePairs.add(new BasicNameValuePair("productid", pid));
			nameValuePairs.add(new BasicNameValuePair("apptype", app_type));
			nameValuePairs.add(new BasicNameValuePair("param_type", "upgrade"));
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			// read the returned bytes and convert it
			InputStream ins = response.getEntity().getContent();
			int length = (int) response.getEntity().getContentLength();

			if (length < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}

			byte[] buffer = new byte[256];

			int result = 0;

			while ((result = ins.read(buffer)) != -1) {

				sb.append(new String(buffer, 0, result));

			}

			ins.close();

			if (length > 0) {
				Uri uri = Uri.parse(sb.toString());
				try {

					// ActivityNotFoundException means no installed app handles the URI, and the
					// user then gets a dialog with only an OK button.
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {

					new AlertDialog.Builder(this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).setMessage("Android Market not installed in the device.").create().show();
				}

			}

			else {
				new AlertDialog.Builder(this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).setMessage("Unable to connect the server! Please try again later.").create().show();
				Log.v("Upgrade Response", "Is Empty");

			}
		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch", "Http protocol error occured." + cpe.getLocalizedMessage() + cpe.toString(), cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response", "Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection",
					"Could not establish a HTTP connection to the server or "
							+ "could not get a response properly from the server.", ioe);
		}

	}

	/**
	 * Opens a new parser on R.xml.data, finds the first questions start tag and commits its first
	 * attribute under dbversion in the default SharedPreferences, then stops. A parse error only
	 * prints and leaves the stored value as it was.
	 */
	private void getDbVersionFromDataXML() {

		XmlResourceParser myxml = this.getResources().getXml(R.xml.data);

		try {
			// step past the document start before looking for the questions tag
			myxml.next();

			int eventType = myxml.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {

					if (myxml.getName().equalsIgnoreCase("questions")) {

						SharedPreferences db_preferences = PreferenceManager.getDefaultSharedPreferences(this);
						db_preferences.edit().putString("dbversion", myxml.getAttributeValue(0)).commit();
						// The loop stops after the first questions tag, so the rest of the
						// document is never read here.
						break;
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					Log.v("XML", "XmlPullParser END");

				} else if (eventType == XmlPullParser.TEXT) {
					Log.v("XML", "XmlPullParser TEXT");

				}

				eventType = myxml.next();
			}

		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
}
