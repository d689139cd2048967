/*
 * Drives BetBigOnePlayerGameView and BetBigTwoPlayerGameView under Robolectric, starting each
 * screen directly from an intent after a fresh install. The play helper places a bet, then clicks
 * an answer button whose tag matches, or differs from, the correct answer read straight from the
 * app's database file. The next helper presses Button10 to advance. The tests trace bank amounts,
 * the question counter and the extras handed to the result screen.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Bet Big screens, started with the extras TriviaFunOnePlayer and TriviaFunTwoPlayer send. */
@RunWith(RobolectricTestRunner.class)
public class BetBigGameTest {

	@Before
	public void setUp() {
		// Each test starts from a fresh install and runs MainMenu once with the EULA accepted, so
		// the app has made its first start before a game screen opens.
		AppTestSupport.freshInstall();
		AppTestSupport.launch(true);
	}

	@Test
	public void onePlayerWinsAndLosesBetsAndTenQuestionsEndWithTheBank() {
		Activity game = onePlayer(BetBigOnePlayerGameView.class);
		assertEquals("$1000", text(game, R.id.Button07));
		// Answer buttons stay unclickable until a bet is placed; play checks that they become
		// clickable after the bet button is pressed.
		assertFalse(game.findViewById(R.id.Button02).isClickable());

		// Worked bank: Button14 stakes 500, so a right answer takes $1000 to $1500 and a wrong one
		// takes it back to $1000.
		play(game, R.id.Button14, true);
		assertEquals("$1500", text(game, R.id.Button07));
		next(game);
		play(game, R.id.Button14, false);
		assertEquals("$1000", text(game, R.id.Button07));
		// Button12 stakes 100: eight right answers over questions 3 to 10 give 1000 + 8 × 100 =
		// 1800, the score checked below.
		for (int question = 3; question <= 10; question++) {
			next(game);
			assertEquals(question + "/10", text(game, R.id.Button08));
			play(game, R.id.Button12, true);
		}
		// Pressing next after the tenth question starts the result screen instead of an eleventh
		// question.
		next(game);

		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(OnePlayerGameResult.class.getName(), result.getComponent().getClassName());
		assertEquals("1800", result.getStringExtra("score"));
		assertEquals("Ash", result.getStringExtra("user"));
		assertEquals("Bet Big", result.getStringExtra("title"));
	}

	@Test
	public void aTimeOutTakesTheBetButOnlyAnEmptyBankEndsTheGameEarly() {
		Activity game = onePlayer(BetBigOnePlayerGameView.class);
		// Button13 is bet and the question is left unanswered past the 30-second clock, so the
		// stake of 250 is lost: $1000 becomes $750.
		game.findViewById(R.id.Button13).performClick();
		AppTestSupport.wait(31);
		assertEquals("$750", text(game, R.id.Button07));
		next(game);
		assertEquals("2/10", text(game, R.id.Button08));
		// A bet above the bank cannot be picked.
		assertFalse(game.findViewById(R.id.Button15).isEnabled());
		assertTrue(game.findViewById(R.id.Button14).isEnabled());

		// Losing 500 leaves $250 and losing Button13's 250 leaves $0, so the game ends after
		// question 4 with a score of 0.
		play(game, R.id.Button14, false);
		next(game);
		play(game, R.id.Button13, false);
		next(game);

		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(OnePlayerGameResult.class.getName(), result.getComponent().getClassName());
		assertEquals("0", result.getStringExtra("score"));
	}

	@Test
	public void twoPlayersBetInTurnAndEndWithBothBanks() {
		Activity game = twoPlayers(BetBigTwoPlayerGameView.class);
		// Each round, player 1 bets Button15 and is always right, while player 2 bets Button12 and
		// is right only on even rounds. The handover dialog is answered after every turn except
		// those of round 10.
		for (int round = 1; round <= 10; round++) {
			play(game, R.id.Button15, true);
			next(game);
			if (round < 10)
				AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			play(game, R.id.Button12, round % 2 == 0);
			next(game);
			// After round 1, player 1 has 1000 + 1000 = 2000 and player 2 has 1000 − 100 = 900.
			// After ten rounds these become 11000 and 1000, since player 2 loses five bets and
			// wins five.
			if (round == 1)
				assertEquals("Player/Team 1: $2000\nPlayer/Team 2: $900", dialogTitle());
			if (round < 10)
				AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		}

		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(TwoPlayerGameResult.class.getName(), result.getComponent().getClassName());
		assertEquals("11000", result.getStringExtra("score1"));
		assertEquals("1000", result.getStringExtra("score2"));
		assertEquals("Ash", result.getStringExtra("user1"));
		assertEquals("Misty", result.getStringExtra("user2"));
	}

	/**
	 * Builds the one-player intent with the extras the game screens are started with; two-player
	 * games use numbered user and user_status extras instead.
	 */
	private Activity onePlayer(Class<? extends Activity> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("user", "Ash");
		intent.putExtra("gameid", "20261217120000");
		intent.putExtra("title", "Bet Big");
		intent.putExtra("user_status", "new");
		return start(screen, intent);
	}

	private Activity twoPlayers(Class<? extends Activity> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("user1", "Ash");
		intent.putExtra("user2", "Misty");
		intent.putExtra("gameid", "20261217120000");
		intent.putExtra("title", "Bet Big");
		intent.putExtra("user_status1", "new");
		intent.putExtra("user_status2", "new");
		return start(screen, intent);
	}

	private Activity start(Class<? extends Activity> screen, Intent intent) {
		// setup() runs the activity through create, start and resume; settle then waits for the
		// app's own threads, so the first question is on screen before it is read.
		Activity game = Robolectric.buildActivity(screen, intent).setup().get();
		AppTestSupport.settle();
		return game;
	}

	/** Places a bet, then gives the right answer or a wrong one. */
	private void play(Activity game, int betButton, boolean right) {
		game.findViewById(betButton).performClick();
		assertTrue(game.findViewById(R.id.Button02).isClickable());
		// The correct answer is found by matching the displayed question text in ques_ans.
		String correct = correctAnswer(text(game, R.id.Button01));
		for (int id : new int[] { R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05 }) {
			// When right is true, the first button whose tag equals the correct answer is clicked;
			// otherwise the first whose tag differs. The break makes sure exactly one answer is
			// given.
			if (correct.equals(game.findViewById(id).getTag()) == right) {
				game.findViewById(id).performClick();
				break;
			}
		}
		AppTestSupport.settle();
	}

	private void next(Activity game) {
		game.findViewById(R.id.Button10).performClick();
		AppTestSupport.settle();
	}

	private static String text(Activity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/**
	 * Opens the app's database file read-only. If the question text is missing from ques_ans,
	 * moveToFirst finds no row and getString fails.
	 */
	private static String correctAnswer(String question) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DATA_FOLDER + "/gotrivia_.s3db", null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select correct_ans from ques_ans where question = ?", new String[] { question });
		c.moveToFirst();
		String correct = c.getString(0);
		c.close();
		db.close();
		return correct;
	}
}
