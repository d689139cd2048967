/*
 * Plays Go Fast for one and two players through the Play helpers: opening screens by button,
 * starting with names, answering, taking turns, and querying or writing the app's database. The
 * Robolectric clock is moved with AppTestSupport.wait. Each right answer scores the seconds left
 * on a 30-second clock. The tests cover time outs, the upgrade alert when few Lite questions
 * remain, flagged questions posted to the server, leaving and returning to the app, the back and
 * volume keys, and the release of finished sounds.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Go Fast for one and two players, from the main menu, on the 30-second clock. */
@RunWith(RobolectricTestRunner.class)
public class GoFastTest {

	private Activity setup;

	@Before
	public void setUp() {
		AppTestSupport.freshInstall();
	}

	/** On this phone no sound can be prepared: the app goes on without them. */
	private Activity start(int players, String... names) {
		// A null media info means no sound can be prepared. start then opens Go Fast with
		// Button03, picks the player count button, and starts the game with the given names.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		Activity menu = AppTestSupport.launch(true).get();
		setup = Play.open(Play.open(menu, R.id.Button03), players);
		return Play.go(setup, names);
	}

	@Test
	public void onePlayerScoresTheSecondsLeftAndATimeOutEndsTheGame() {
		Activity game = start(R.id.Button01, "Ash");
		assertEquals("30", Play.text(game, R.id.TextView01));
		// Worked score: answered right after 5 seconds scores 30 − 5 = 25; after 10 more seconds
		// it scores 20, for 45; the wrong answer adds nothing.
		AppTestSupport.wait(5);
		Play.answer(game, true);
		Play.click(game, R.id.Button10);
		assertEquals("25", Play.text(game, R.id.Button07));
		AppTestSupport.wait(10);
		Play.answer(game, true);
		Play.click(game, R.id.Button10);
		Play.answer(game, false);
		Play.click(game, R.id.Button10);
		assertEquals("45", Play.text(game, R.id.Button07));

		// Waiting 31 seconds passes the 30-second limit, so the fourth question's row records
		// "Time Out". For one player the next press goes to the result, with the score still 45.
		AppTestSupport.wait(31);
		assertEquals("Time Out", Play.query("select answer from non_repeat_ques where game_id=? and rowid=4",
				game.getIntent().getStringExtra("gameid")));
		Play.click(game, R.id.Button10);
		Play.result(game, "Keep trying!\nYour Score: 45", "GoFast", "45");
	}

	@Test
	public void backFromBonusAfterTheUpgradeAlertEachQuestionGetsItsFull30Seconds() {
		Activity menu = AppTestSupport.launch(true).get();
		// Ash has answered all Lite questions but one: the alert comes at the second question.
		Play.exec("insert into non_repeat_ques select 'Ash', id, correct_ans, correct_ans, 'old' from ques_ans where rowid <= 49");
		setup = Play.open(Play.open(menu, R.id.Button03), R.id.Button01);
		ActivityController<Activity> playing = Play.playing(setup, "Ash");
		Activity game = playing.get();
		Play.answer(game, true);
		Play.click(game, R.id.Button10);
		// The alert's negative button leads away to Bonus, and backFromBonus returns to the game.
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		Play.backFromBonus(playing);

		// Two waits of 20 seconds each stay under 30 only if each question restarts its clock. A
		// clock carried over from before the alert would time one out, which the zero Time Out
		// count rules out.
		for (int i = 0; i < 2; i++) {
			AppTestSupport.wait(20);
			Play.answer(game, true);
			Play.click(game, R.id.Button10);
		}
		assertEquals("4/10", Play.text(game, R.id.Button08));
		assertEquals("0", Play.query("select count(*) from non_repeat_ques where game_id=? and answer='Time Out'",
				game.getIntent().getStringExtra("gameid")));
	}

	@Test
	public void yesOnTheUpgradeAlertGoesOnWithTheQuestionOnTheClock() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		Activity modes = Play.open(AppTestSupport.launch(true).get(), R.id.Button03);
		// Ash has answered all Lite questions but one: the alert comes at the second question.
		String answeredAllButOne = "insert into non_repeat_ques select 'Ash', id, correct_ans, correct_ans, 'old' from ques_ans where rowid <= 49";
		Play.exec(answeredAllButOne);
		Activity game = Play.go(Play.open(modes, R.id.Button01), "Ash");
		Play.answer(game, true);
		Play.click(game, R.id.Button10);
		// With the positive button the game goes on; 5 seconds later the clock shows under 30,
		// proving the timer is running.
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.wait(5);
		assertTrue(Integer.parseInt(Play.text(game, R.id.TextView01)) < 30);
		Play.answer(game, true);

		// The same 49 rows are inserted again before the two-player game, so the alert comes
		// again, here after the second turn.
		Play.exec(answeredAllButOne);
		game = Play.go(Play.open(modes, R.id.Button02), "Ash", "Misty");
		Play.turn(game, true);
		Play.turn(game, true);
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.wait(5);
		assertEquals(View.VISIBLE, game.findViewById(R.id.LinearLayout04).getVisibility());
		assertTrue(Integer.parseInt(Play.text(game, R.id.TextView01)) < 30);
	}

	@Test
	public void twoFlagsInARowEachPostTheQuestionThatWasFlagged() {
		Activity game = start(R.id.Button01, "Ash");
		List<String> flagged = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			// The question id is looked up by text before answering, because flagging and moving
			// on change the displayed question.
			flagged.add(Play.query("select id from ques_ans where question=?", Play.text(game, R.id.Button01)));
			Play.answer(game, true);
			Play.click(game, R.id.Button11);
			AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		}
		List<String> posted = new ArrayList<String>();
		// Each flag must reach insert_gotrivia.php carrying the id of the question flagged, in the
		// order flagged.
		for (Map<String, String> flag : AppTestSupport.server.received("insert_gotrivia.php"))
			posted.add(flag.get("question_id"));
		assertEquals(flagged, posted);
	}

	@Test
	public void aQuestionAnsweredBeforeThePlayerLeavesTheAppGetsNoTimeOutOnReturn() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		Activity modes = Play.open(AppTestSupport.launch(true).get(), R.id.Button03);
		ActivityController<Activity> playing = Play.playing(Play.open(modes, R.id.Button01), "Ash");
		// The answer is given before leaving. Coming back and waiting past 30 seconds must not
		// turn that answered question into a Time Out.
		Play.answer(playing.get(), true);
		leaveAndComeBack(playing);
		Play.click(playing.get(), R.id.Button10);
		// Button10 still moves on to question 2 after the return.
		assertEquals("2/10", Play.text(playing.get(), R.id.Button08));
		Play.answer(playing.get(), true);
		assertEquals("0", timeOuts(playing.get()));

		playing = Play.playing(Play.open(modes, R.id.Button02), "Brock", "Misty");
		Play.answer(playing.get(), true);
		leaveAndComeBack(playing);
		assertEquals("0", timeOuts(playing.get()));
	}

	/** The player leaves the app (Home) and comes back after more than the question's 30 seconds. */
	static void leaveAndComeBack(ActivityController<Activity> game) {
		// pause and stop, then restart and resume, follow the lifecycle of Home and return. The 5
		// + 31 seconds that pass run well beyond a question's 30 seconds.
		game.pause().stop();
		AppTestSupport.wait(5);
		game.restart().resume();
		AppTestSupport.wait(31);
	}

	/**
	 * Counts Time Out rows for the game id the game screen was started with.
	 */
	static String timeOuts(Activity game) {
		return Play.query("select count(*) from non_repeat_ques where game_id=? and answer='Time Out'",
				game.getIntent().getStringExtra("gameid"));
	}

	@Test
	public void afterNoToTheQuitQuestionTheVolumeKeysStillReachThePhone() {
		Activity modes = Play.open(AppTestSupport.launch(true).get(), R.id.Button03);
		for (String[] names : new String[][] { { "Ash" }, { "Brock", "Misty" } }) {
			Activity game = Play.go(Play.open(modes, names.length == 1 ? R.id.Button01 : R.id.Button02), names);
			// Back brings up the quit question, which is answered No. The volume key must then
			// return false from dispatchKeyEvent, so the activity leaves it to the system.
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AppTestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
			assertFalse(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		}
	}

	@Test
	public void anAnswerSoundThatHasFinishedIsReleasedWhenTheGameGoesOn() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer the app creates; the last one created after the answer is the
		// answer sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Activity modes = Play.open(AppTestSupport.launch(true).get(), R.id.Button03);
		Activity game = Play.go(Play.open(modes, R.id.Button02), "Brock", "Misty");
		AppTestSupport.wait(2);
		Play.answer(game, true);
		MediaPlayer answerSound = players.get(players.size() - 1);
		// The answer sound plays to its end before the player hands over.
		AppTestSupport.wait(61);
		Play.click(game, R.id.Button10);
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(answerSound).getState());
	}

	@Test
	public void twoPlayersEndAfterTheQuestionOnWhichOneTimedOut() {
		Activity game = start(R.id.Button02, "Ash", "Misty");
		// Worked scores: player 1 answers after 5 seconds for 25, and player 2 after 10 for 20.
		// Player 1 then times out, and player 2 answers that question after 2 seconds for 28,
		// giving 48. The game ends after that question.
		AppTestSupport.wait(5);
		Play.turn(game, true);
		AppTestSupport.wait(10);
		Play.turn(game, true);
		AppTestSupport.wait(31);
		Play.click(game, R.id.Button10);
		AppTestSupport.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.wait(2);
		Play.turn(game, true);
		Activity result = Play.next(game);
		assertEquals("Congratulations Player 2!\nPlayer 1 score : 25\nPlayer 2 score : 48", Play.text(result, R.id.Button01));
	}
}
