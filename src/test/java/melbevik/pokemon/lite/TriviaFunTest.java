/*
 * Plays whole Trivia Fun games through the real chain of screens: main menu, mode choice, setup,
 * game and result. setup() keeps the mode and setup screens in fields so that handBack can later
 * return each finished screen's result up the chain, ending with modes finishing. Games are driven
 * with Play.answer and Next (Button10). Each game screen shows the question on Button01, the
 * counter on Button08 and the score on Button07. Tests check the text shown, rows in the database,
 * posts to the server, sound player states and the upgrade alert.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Trivia Fun for one and two players, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class TriviaFunTest {

	/**
	 * Set by setup(); tests that call handBack with them must have called setup() first.
	 */
	private Activity menu, modes, setup;

	@Before
	public void setUp() {
		AppTestSupport.freshInstall();
		menu = AppTestSupport.launch(true).get();
	}

	/** Trivia Fun, then One Player (Button01) or Two Players (Button02): the setup screen. */
	private Activity setup(int players) {
		modes = Play.open(menu, R.id.Button01);
		return setup = Play.open(modes, players);
	}

	@Test
	public void onePlayerGameIsScoredSavedAndPostedThenPlayedAgain() {
		Activity game = Play.go(setup(R.id.Button01), "Ash");
		assertEquals("1/10", Play.text(game, R.id.Button08));
		for (int i = 0; i < 10; i++) {
			// The first seven answers are right and the last three wrong, which gives 70% and the
			// ranking "Fan".
			Play.answer(game, i < 7);
			Play.click(game, R.id.Button10);
		}
		assertEquals("70%", Play.text(game, R.id.Button07));
		Activity result = Play.result(game, "Good game!\nYour Score : 70%\nRanking: Fan", "TriviaFun", "70");

		// The leaderboard opened from the result lists the score, here and on the server.
		Play.click(result, R.id.Button05);
		LeaderBoard board = AppTestSupport.<LeaderBoard>startNext(result).get();
		for (String tab : new String[] { "local", "global" }) {
			// Each tab's content intent is started as its own screen, ScoreList for "local" and
			// GlobalScoreList for "global". The first row of each list must read "1. Ash 70".
			Intent intent = shadowOf(shadowOf(board.getTabHost()).getSpecByTag(tab)).getContentAsIntent();
			Class<? extends Activity> screen = tab.equals("local") ? ScoreList.class : GlobalScoreList.class;
			Activity list = Robolectric.buildActivity(screen, intent).setup().get();
			AppTestSupport.settle();
			ListView rows = (ListView) list.findViewById(R.id.scorelistview);
			View row = rows.getAdapter().getView(0, null, rows);
			assertEquals("1. Ash 70", Play.text(row, R.id.nametext) + " " + Play.text(row, R.id.scoretext));
		}

		// Play Again starts a new game for the same player.
		Play.click(result, R.id.Button06);
		// Results go back from result to game to setup, so that setup starts the next game for the
		// same player.
		Play.handBack(result, game, setup);
		Activity again = Play.next(setup);
		assertEquals("existing", again.getIntent().getStringExtra("user_status"));
		for (int i = 0; i < 10; i++) {
			Play.answer(again, true);
			Play.click(again, R.id.Button10);
		}
		result = Play.next(again);

		// Main Menu: an unregistered player's second game first shows the Bonus reminder.
		Play.click(result, R.id.Button07);
		Intent bonus = shadowOf(result).getNextStartedActivity();
		assertEquals(Bonus.class.getName(), bonus.getComponent().getClassName());
		// Bonus is cancelled, as by Later, before the results are handed up the chain to modes.
		shadowOf(result).receiveResult(bonus, Activity.RESULT_CANCELED, null);
		Play.handBack(result, again, setup, modes);
		assertTrue(modes.isFinishing());
	}

	@Test
	public void twoPlayerGameNamesTheWinnerWithBothScores() {
		Activity game = Play.go(setup(R.id.Button02), "Ash", "Misty");
		for (int i = 0; i < 10; i++) {
			Play.turn(game, true);
			// Player 2 gets rounds 9 and 10 wrong (i < 8 fails for i = 8 and 9), so the scores are
			// 10 of 10 and 8 of 10, i.e. 100% and 80%.
			Play.turn(game, i < 8);
		}
		Activity result = Play.next(game);
		assertEquals("Congratulations Player 1!\nPlayer 1 Score: 100%\nRanking : Master\nPlayer 2 Score: 80%\nRanking : Fan",
				Play.text(result, R.id.Button01));
		Map<String, String> posted = AppTestSupport.server.received("save_score2.php").get(0);
		assertEquals("Ash 100 Misty 80", posted.get("playerid1") + " " + posted.get("scores1") + " "
				+ posted.get("playerid2") + " " + posted.get("scores2"));
		assertEquals("80", Play.query("select score from scoretable where user=?", "Misty"));
		// One two-player game adds one to app_total_games, not one for each player.
		assertEquals("1", Play.query("select app_total_games from google_analytics"));

		Play.click(result, R.id.Button07);
		Play.handBack(result, game, setup, modes);
		assertTrue(modes.isFinishing());
	}

	@Test
	public void aFinishedAnswerSoundIsReleasedWhenTheNextQuestionStarts() {
		TwoPlayerGameView game = (TwoPlayerGameView) Play.go(setup(R.id.Button02), "Ash", "Misty");
		Play.answer(game, true);
		// The sound of this answer is kept, because the game replaces mp with the next sound.
		MediaPlayer answerSound = game.mp;
		AppTestSupport.wait(61);
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(answerSound).getState());
		Play.click(game, R.id.Button10);
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Next and the hand-over dialog must move the ended sound to END, that is, release it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(answerSound).getState());
	}

	@Test
	public void aFlaggedQuestionIsPostedHelpComesBackToTheQuestionAndQuitLeaves() {
		ActivityController<Activity> playing = Play.playing(setup(R.id.Button01), "Ash");
		Activity game = playing.get();

		// The id is read before answering, because answering and the flag move the screen on.
		String flagged = Play.query("select id from ques_ans where question=?", Play.text(game, R.id.Button01));
		Play.answer(game, true);
		Play.click(game, R.id.Button11);
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Map<String, String> flag = AppTestSupport.server.received("insert_gotrivia.php").get(0);
		assertEquals(flagged + " Ash", flag.get("question_id") + " " + flag.get("user_id"));
		// The counter reads 2/10 after the flag dialog closes.
		assertEquals("2/10", Play.text(game, R.id.Button08));

		String question = Play.text(game, R.id.Button01);
		Play.click(game, R.id.Button09);
		// Pausing and stopping the game, as Android does when Help covers it, is needed for the
		// later restart to replay the lifecycle.
		playing.pause().stop();
		Activity help = Play.next(game);
		Play.click(help, R.id.Button04);
		assertTrue(help.isFinishing());
		playing.restart().start().resume();
		AppTestSupport.settle();
		// Coming back from Help must keep both the question and the counter.
		assertEquals(question, Play.text(game, R.id.Button01));
		assertEquals("2/10", Play.text(game, R.id.Button08));

		// An answered question stays answered when the game comes back from Help.
		Play.answer(game, true);
		Play.click(game, R.id.Button09);
		playing.pause().stop();
		Play.click(Play.next(game), R.id.Button04);
		playing.restart().start().resume();
		AppTestSupport.settle();
		assertEquals(View.VISIBLE, game.findViewById(R.id.LinearLayout03).getVisibility());
		assertFalse(game.findViewById(R.id.Button02).isClickable());
		// Two right answers out of ten, the flagged question and this one, give 20%.
		assertEquals("20%", Play.text(game, R.id.Button07));

		Play.click(game, R.id.Button06);
		// Button06 with the positive button quits the game, and the results then go back to modes,
		// which finishes.
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Play.handBack(game, setup, modes);
		assertTrue(modes.isFinishing());
	}

	@Test
	public void anAnswerSoundThatHasEndedIsReleasedByTheNextSoundAndByLeaving() {
		ActivityController<Activity> playing = Play.playing(setup(R.id.Button01), "Ash");
		OnePlayerGameView game = (OnePlayerGameView) playing.get();
		Play.answer(game, true);
		AppTestSupport.wait(61);
		// The sound is read after it has ended; pressing Next must release it.
		MediaPlayer ended = game.mediaPlayer;
		Play.click(game, R.id.Button10);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());

		Play.answer(game, false);
		AppTestSupport.wait(61);
		ended = game.mediaPlayer;
		playing.pause().stop();
		// Leaving the game must release the ended sound too.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
	}

	@Test
	public void unusedQuestionsComeFirstAndOnceTheLiteFiftyAreUsedTheAlertOffersBonus() {
		// Ash has answered 45 of the 50 Lite questions in earlier games.
		Play.exec("insert into non_repeat_ques select 'Ash', id, correct_ans, correct_ans, 'old' from ques_ans where rowid <= 45");
		Activity game = Play.go(setup(R.id.Button01), "Ash");
		Set<Integer> asked = new TreeSet<Integer>();
		for (int i = 0; i < 5; i++) {
			asked.add(rowOfQuestion(game));
			Play.answer(game, true);
			Play.click(game, R.id.Button10);
		}
		// A TreeSet is used so that the order in which the five questions came does not matter.
		assertEquals(new TreeSet<Integer>(Arrays.asList(46, 47, 48, 49, 50)), asked);

		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("You've now answered all of the questions in the free Lite version. Questions will now begin to repeat."
				+ " Would you like to view upgrade options to receive at least a total of 90 questions?",
				shadowOf(alert).getMessage().toString());
		// The negative button opens Bonus, and a cancelled result then brings the game back.
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		Intent bonus = shadowOf(game).getNextStartedActivity();
		assertEquals(Bonus.class.getName(), bonus.getComponent().getClassName());
		shadowOf(game).receiveResult(bonus, Activity.RESULT_CANCELED, null);
		AppTestSupport.settle();

		// The game goes on with questions repeated from the Lite fifty.
		for (int i = 5; i < 10; i++) {
			// After the fifty are used, questions repeat from rows up to 50, and the counter keeps
			// going from 6/10 to 10/10.
			assertTrue(rowOfQuestion(game) <= 50);
			assertEquals((i + 1) + "/10", Play.text(game, R.id.Button08));
			Play.answer(game, true);
			Play.click(game, R.id.Button10);
		}
	}

	@Test
	public void yesOnTheUpgradeAlertGoesOnWithTheQuestionThenOpensTheUpgradeLink() {
		// The loop runs once with one player and once with two.
		for (int players : new int[] { R.id.Button01, R.id.Button02 }) {
			// Ash has answered the 50 Lite questions (the alert clears that history again).
			Play.exec("insert into non_repeat_ques select 'Ash', id, correct_ans, correct_ans, 'old' from ques_ans where rowid <= 50");
			Activity game = players == R.id.Button01 ? Play.go(setup(players), "Ash") : Play.go(setup(players), "Ash", "Misty");
			assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("You've now answered all"));
			// The positive button lets the game go on. The first right answer shows 10%, and only
			// after it does the upgrade page open.
			AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

			assertTrue(rowOfQuestion(game) <= 50);
			Play.answer(game, true);
			assertEquals("10%", Play.text(game, R.id.Button07));
			assertEquals("market://details?id=melbevik.pokemon.paid", shadowOf(game).getNextStartedActivity().getDataString());
		}
	}

	private static int rowOfQuestion(Activity game) {
		// Turns the on-screen question into its rowid; throws a NumberFormatException if the text
		// matches no question.
		return Integer.parseInt(Play.query("select rowid from ques_ans where question=?", Play.text(game, R.id.Button01)));
	}
}
