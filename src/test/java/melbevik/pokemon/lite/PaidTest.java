package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Paid build (the *PaidTest run): More, the copy of the Lite app's data, its game screens. */
@RunWith(RobolectricTestRunner.class)
public class PaidTest {

	static final File LITE_DB = new File(AppTestSupport.LITE_DATA_FOLDER, "gotrivia_.s3db");

	@Before
	public void setUp() {
		// A phone without the Lite app: the Lite run left its data folder behind.
		File[] left = AppTestSupport.LITE_DATA_FOLDER.listFiles();
		if (left != null)
			for (File f : left)
				f.delete();
		AppTestSupport.LITE_DATA_FOLDER.delete();
		AppTestSupport.freshInstall();
	}

	@Test
	public void moreButtonOpensMore() {
		MainMenu menu = AppTestSupport.launch(true).get();
		AppTestSupport.wait(4);
		assertEquals("Trivia", ((TextView) menu.findViewById(R.id.TextView01)).getText().toString());

		menu.findViewById(R.id.Button11).performClick();
		More more = AppTestSupport.<More>startNext(menu).get();
		ViewGroup page = (ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("More trivia topics and game modes are on the way.",
				((TextView) page.getChildAt(0)).getText().toString());
	}

	@Test
	public void firstStartCopiesTheLiteAppsDataThenReleasesTheSplash() throws Exception {
		MainMenu menu = AppTestSupport.launch(false).get();
		installLiteApp();
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.wait(4);

		assertEquals(View.GONE, menu.findViewById(R.id.splashscreen).getVisibility());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("LITE_DATA_COPIED", false));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DATA_FOLDER + "/gotrivia_.s3db", null,
				SQLiteDatabase.OPEN_READONLY);
		assertEquals("Ash", first(db, "select name from user"));
		assertEquals("Ash 80", first(db, "select user || ' ' || score from scoretable"));
		assertEquals("0", first(db, "select soundeffect from settings"));
		assertEquals("89", first(db, "select count(*) from non_repeat_ques where username = 'Ash'"));
		assertEquals("Ash", first(db, "select user1 from defaultuser"));
		db.close();
	}

	@Test
	public void aCopyThatFailsKeepsThisAppsDataAndIsNotRecordedDone() throws Exception {
		MainMenu menu = AppTestSupport.launch(false).get();
		installLiteApp();
		// A Lite app whose database lacks played_question_lite, the table only the Paid build reads.
		SQLiteDatabase lite = SQLiteDatabase.openDatabase(LITE_DB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		lite.execSQL("drop table played_question_lite");
		String questions = first(lite, "select count(*) from ques_ans");
		lite.close();
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.wait(4);

		assertEquals(View.GONE, menu.findViewById(R.id.splashscreen).getVisibility());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("LITE_DATA_COPIED", false));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DATA_FOLDER + "/gotrivia_.s3db", null,
				SQLiteDatabase.OPEN_READONLY);
		assertEquals("1", first(db, "select soundeffect from settings"));
		assertEquals("0", first(db, "select count(*) from user"));
		assertEquals(questions, first(db, "select count(*) from ques_ans"));
		db.close();
	}

	@Test
	public void withoutTheLiteAppTheSplashIsReleasedAndTheCopyRecordedDone() {
		MainMenu menu = AppTestSupport.launch(true).get();
		AppTestSupport.wait(4);

		assertEquals(View.GONE, menu.findViewById(R.id.splashscreen).getVisibility());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("LITE_DATA_COPIED", false));
	}

	@Test
	public void goFastSkipsWhatTheLitePlayerPlayedAndPlaysToTheResults() throws Exception {
		playFromTheMenu(R.id.Button03, GoFastOnePlayerGameViewPaid.class, GoFastTwoPlayerGameViewPaid.class);
	}

	@Test
	public void betBigSkipsWhatTheLitePlayerPlayedAndPlaysToTheResults() throws Exception {
		playFromTheMenu(R.id.Button02, BetBigOnePlayerGameViewPaid.class, BetBigTwoPlayerGameViewPaid.class);
	}

	@Test
	public void goMillionaireSkipsWhatTheLitePlayerPlayedAndPlaysToTheResults() throws Exception {
		playFromTheMenu(R.id.Button04, GoMillionaireOnePlayerGameViewPaid.class, GoMillionaireTwoPlayerGameViewPaid.class);
	}

	@Test
	public void twoPlayerGoFastComesBackFromBonusToTheQuestion() {
		MainMenu menu = AppTestSupport.launch(true).get();
		AppTestSupport.wait(4);
		// Ash has played the Paid pool but two questions: the repeat alert comes at the third.
		Play.exec("insert into non_repeat_ques select 'Ash', id, correct_ans, correct_ans, 'old' from ques_ans where rowid <= 38");
		ActivityController<Activity> playing = Play.playing(Play.open(Play.open(menu, R.id.Button03), R.id.Button02), "Ash", "Misty");
		Activity game = playing.get();
		for (int i = 0; i < 4; i++)
			Play.turn(game, i < 3);
		assertEquals("All 40 Pok\u00e9mon questions have been used. Questions now will be repeated.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Play.backFromBonus(playing);

		assertEquals(View.VISIBLE, game.findViewById(R.id.LinearLayout04).getVisibility());
		Play.answer(game, true);
		assertEquals(View.VISIBLE, game.findViewById(R.id.LinearLayout03).getVisibility());
		assertEquals(R.drawable.right, shadowOf(((ImageView) game.findViewById(R.id.ImageView01)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void goFastStartsWhenTheLiteAppPlayedAllButOneQuestionOfThePool() throws Exception {
		MainMenu menu = AppTestSupport.launch(false).get();
		installLiteApp();
		SQLiteDatabase lite = SQLiteDatabase.openDatabase(LITE_DB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		lite.execSQL("insert into played_question_lite select 'Ash', id from ques_ans where rowid <> 40");
		lite.close();
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.wait(4);
		Activity modes = Play.open(menu, R.id.Button03);

		Activity game = Play.go(Play.open(modes, R.id.Button01), "Ash");
		assertEquals(Play.query("select question from ques_ans where rowid = 40"), Play.text(game, R.id.Button01));
		game = Play.go(Play.open(modes, R.id.Button02), "Ash", "Misty");
		assertEquals(Play.query("select question from ques_ans where rowid = 40"), Play.text(game, R.id.Button01));
	}

	@Test
	public void goFastGivesAnAnsweredQuestionNoTimeOutOnReturnAndLeavesTheVolumeKeysToThePhone() {
		MainMenu menu = AppTestSupport.launch(true).get();
		AppTestSupport.wait(4);
		Activity modes = Play.open(menu, R.id.Button03);
		for (String[] names : new String[][] { { "Ash" }, { "Brock", "Misty" } }) {
			ActivityController<Activity> playing = Play.playing(
					Play.open(modes, names.length == 1 ? R.id.Button01 : R.id.Button02), names);
			Activity game = playing.get();
			Play.answer(game, true);
			GoFastTest.leaveAndComeBack(playing);
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AppTestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
			assertFalse(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			assertEquals("0", GoFastTest.timeOuts(game));
		}
	}

	/**
	 * The Paid game screens of one mode: Ash, who played every question but one in the Lite app, plays one player
	 * (right answers), then two players with Misty (wrong answers), each to its result screen.
	 */
	void playFromTheMenu(int mode, Class<?> onePlayer, Class<?> twoPlayers) throws Exception {
		MainMenu menu = AppTestSupport.launch(false).get();
		installLiteApp();
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.wait(4);
		Activity modes = Play.open(menu, mode);

		Activity game = Play.go(Play.open(modes, R.id.Button01), "Ash");
		assertEquals(onePlayer, game.getClass());
		List<String> seen = new ArrayList<String>();
		assertEquals(OnePlayerGameResult.class, playToResult(game, true, seen).getClass());
		// The Paid pool is the first 40 questions: the one Ash has not played comes up, and the
		// alert comes when the next one is a repeat.
		assertTrue(seen.contains(Play.query("select question from ques_ans where rowid = 40")));
		assertEquals("All 40 Pok\u00e9mon questions have been used. Questions now will be repeated.", seen.get(1));
		assertEquals(Play.query("select id from ques_ans where question=?", seen.get(0)),
				AppTestSupport.server.received("insert_gotrivia.php").get(0).get("question_id"));

		game = Play.go(Play.open(modes, R.id.Button02), "Ash", "Misty");
		assertEquals(twoPlayers, game.getClass());
		assertEquals(TwoPlayerGameResult.class, playToResult(game, false, seen).getClass());
		assertTrue(AppTestSupport.server.received("storehistory.php").isEmpty());
	}

	/**
	 * Plays a game to its result screen and returns that: bets the least in Bet Big, answers,
	 * presses Next (or, on the first question when seen is empty, flags it with OK), comes back
	 * from Go Millionaire's ladder and answers each dialog with its first button. Adds each
	 * question and dialog message shown to seen.
	 */
	static Activity playToResult(Activity game, boolean right, List<String> seen) {
		boolean flag = seen.isEmpty();
		while (true) {
			seen.add(Play.text(game, R.id.Button01));
			if (game.findViewById(R.id.Button12) != null)
				Play.click(game, R.id.Button12);
			Play.answer(game, right);
			Play.click(game, flag ? R.id.Button11 : R.id.Button10);
			if (flag)
				AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			flag = false;
			Intent started = shadowOf(game).peekNextStartedActivity();
			if (started != null && started.getComponent().getClassName().endsWith("GameResult"))
				return Play.next(game);
			if (started != null) {
				Activity ladder = Play.next(game);
				Play.click(ladder, R.id.amountbutton1);
				Play.handBack(ladder, game);
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			while (dialog != null && dialog.isShowing()) {
				seen.add(String.valueOf(shadowOf(dialog).getMessage()));
				AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
				dialog = ShadowAlertDialog.getLatestAlertDialog();
			}
			// Bonus, which the repeat alert opens in an unregistered app, is left at once.
			shadowOf(game).clearNextStartedActivities();
		}
	}

	/**
	 * Installs the Lite app on the phone with its database as its own first start leaves it (the
	 * asset database with the question bank and background, as this build's first start has just
	 * made it), after its player Ash has played: a score, every question but the 40th answered,
	 * and sound effects off.
	 */
	static void installLiteApp() throws Exception {
		LITE_DB.getParentFile().mkdirs();
		Files.copy(new File(AppTestSupport.DATA_FOLDER, "gotrivia_.s3db").toPath(), LITE_DB.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(LITE_DB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into user (name) values ('Ash')");
		db.execSQL("insert into scoretable (user, score) values ('Ash', 80)");
		db.execSQL("insert into temp_non_repeat_ques select 'Ash', id, correct_ans, correct_ans, '1' from ques_ans where rowid <> 40");
		db.execSQL("update defaultuser set user1 = 'Ash'");
		db.execSQL("update settings set soundeffect = 0");
		db.close();
		AppTestSupport.registerLiteApp();
	}

	static String first(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}
}
