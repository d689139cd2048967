/*
 * Exercises the one-player and two-player Go Millionaire game screens under Robolectric, on a
 * fresh install whose menu launch imports the question bank. Each test starts a game activity with
 * player extras. It answers by matching each answer button's tag against the question's result,
 * then presses Next and inspects the intent that started. That intent is either a
 * goMillionaireStatus ladder, which is built, dismissed and answered with a cancelled result so
 * the game resumes, or a result screen carrying scores and answer counts. Lifelines are judged by
 * how many answer buttons still show text.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Go Millionaire screens, started with the extras TriviaFunOnePlayer and
 * TriviaFunTwoPlayer send.
 */
@RunWith(RobolectricTestRunner.class)
public class GoMillionaireTest {

	/**
	 * The four answer buttons, in the order answer() tries them; answersLeft counts those whose
	 * text is not empty.
	 */
	static final int[] ANSWERS = { R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05 };

	@Before
	public void setUp() {
		AppTestSupport.freshInstall();
		// The menu puts the database in place and imports the question bank.
		AppTestSupport.launch(true);
		// Gives the menu's import time to run before a game screen reads the questions.
		AppTestSupport.wait(4);
	}

	<T extends Activity> T start(Class<T> screen, String... extras) {
		Intent intent = new Intent();
		// Extras come as name/value pairs, so ("user", "Ann") becomes the extra user=Ann; an odd
		// count fails on the last name.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		intent.putExtra("gameid", "20260101120000");
		intent.putExtra("title", "Go Millionaire");
		// setup() takes the activity through create, start and resume; settle then lets its queued
		// work finish before the test looks at it.
		T game = Robolectric.buildActivity(screen, intent).setup().get();
		AppTestSupport.settle();
		return game;
	}

	GoMillionaireOnePlayerGameView onePlayer(Class<? extends GoMillionaireOnePlayerGameView> screen) {
		return start(screen, "user", "Ann", "user_status", "new");
	}

	GoMillionaireTwoPlayerGameView twoPlayers(Class<? extends GoMillionaireTwoPlayerGameView> screen) {
		return start(screen, "user1", "Ann", "user2", "Bob", "user_status1", "new", "user_status2", "new");
	}

	/** Clicks the right answer, or a wrong one, then Next, and returns what that started. */
	Intent answer(Activity game, QAObject question, boolean right) {
		for (int id : ANSWERS) {
			Button button = (Button) game.findViewById(id);
			// With right true this picks the first button whose tag equals the result, ignoring
			// case; with right false, the first whose tag differs. If none fits, nothing is
			// clicked and Next is still pressed.
			if (question.getResult().equalsIgnoreCase(button.getTag().toString()) == right) {
				button.performClick();
				break;
			}
		}
		AppTestSupport.settle();
		return next(game);
	}

	Intent next(Activity game) {
		game.findViewById(R.id.Button10).performClick();
		AppTestSupport.settle();
		// Takes the next intent the game started, or null if it started none.
		return shadowOf(game).getNextStartedActivity();
	}

	/** Shows the ladder the game started and comes back from it, as its button does. */
	goMillionaireStatus ladderAndBack(Activity game, Intent ladder) {
		// The intent must target the ladder screen; amountbutton1 has to finish it, and the game
		// then gets RESULT_CANCELED with no data for that request.
		assertEquals(goMillionaireStatus.class.getName(), ladder.getComponent().getClassName());
		goMillionaireStatus status = Robolectric.buildActivity(goMillionaireStatus.class, ladder).setup().get();
		status.findViewById(R.id.amountbutton1).performClick();
		assertTrue(status.isFinishing());
		shadowOf(game).receiveResult(ladder, Activity.RESULT_CANCELED, null);
		AppTestSupport.settle();
		return status;
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int answersLeft(Activity game) {
		int left = 0;
		for (int id : ANSWERS)
			if (text(game, id).length() > 0)
				left++;
		return left;
	}

	@Test
	public void aRightAnswerOpensTheLadderAtTheNextRungWithFiveHundredWon() {
		GoMillionaireOnePlayerGameView game = onePlayer(GoMillionaireOnePlayerGameView.class);
		// Twelve questions, ordered so that no question's difficulty is lower than the one before
		// it.
		assertEquals(12, game.questionlist.size());
		for (int i = 1; i < 12; i++)
			assertTrue(Integer.parseInt(game.questionlist.get(i - 1).getDifficulty())
					<= Integer.parseInt(game.questionlist.get(i).getDifficulty()));
		// Button08 is the question counter "current/12".
		assertEquals("1/12", text(game, R.id.Button08));

		Intent ladder = answer(game, game.qao, true);
		assertEquals(1, ladder.getIntExtra("gamemode", 0));
		goMillionaireStatus status = ladderAndBack(game, ladder);

		assertEquals("You have won $500", text(status, R.id.amount1));
		assertEquals(0xffe52426, ((TextView) status.findViewById(R.id.amount4)).getCurrentTextColor());
		assertEquals("2/12", text(game, R.id.Button08));
		assertEquals("$500", text(game, R.id.Button07));
		// The first answer sends exactly one request to storehistory.php.
		assertEquals(1, AppTestSupport.server.received("storehistory.php").size());
	}

	@Test
	public void aWrongAnswerEndsWithTheLastRungsWinnings() {
		GoMillionaireOnePlayerGameView game = onePlayer(GoMillionaireOnePlayerGameView.class);
		// Two right answers climb to $500, then to $1000.
		ladderAndBack(game, answer(game, game.qao, true));
		ladderAndBack(game, answer(game, game.qao, true));

		// A wrong answer on the third question keeps the last rung reached: score "1000" with 2
		// answers given.
		Intent result = answer(game, game.qao, false);

		assertEquals(OnePlayerGameResult.class.getName(), result.getComponent().getClassName());
		assertEquals("1000", result.getStringExtra("score"));
		assertEquals(2, result.getIntExtra("answers_given", -1));
		assertEquals("Ann", result.getStringExtra("user"));
		assertEquals("Go Millionaire", result.getStringExtra("title"));
	}

	@Test
	public void twelveRightAnswersWinTheMillion() {
		GoMillionaireOnePlayerGameView game = onePlayer(GoMillionaireOnePlayerGameView.class);
		// Eleven rungs go through the ladder; the twelfth right answer goes straight to the result
		// with 1000000 and 12 answers.
		for (int i = 0; i < 11; i++)
			ladderAndBack(game, answer(game, game.qao, true));

		Intent result = answer(game, game.qao, true);

		assertEquals(OnePlayerGameResult.class.getName(), result.getComponent().getClassName());
		assertEquals("1000000", result.getStringExtra("score"));
		assertEquals(12, result.getIntExtra("answers_given", -1));
	}

	@Test
	public void aLifeLineLeavesTwoAnswersOnceAGame() {
		GoMillionaireOnePlayerGameView game = onePlayer(GoMillionaireOnePlayerGameView.class);
		ImageView lifeLine = (ImageView) game.findViewById(R.id.first);

		// The first click hides two answers and switches the image to life1off; a second click
		// changes nothing.
		lifeLine.performClick();
		assertEquals(2, answersLeft(game));
		assertEquals(R.drawable.life1off, shadowOf(lifeLine.getDrawable()).getCreatedFromResId());
		lifeLine.performClick();
		assertEquals(2, answersLeft(game));

		// On the next question all four answers stay, because the lifeline is spent for the whole
		// game.
		ladderAndBack(game, answer(game, game.qao, true));
		lifeLine.performClick();
		assertEquals(4, answersLeft(game));
	}

	@Test
	public void twoPlayersOneOutTheOtherClimbsAloneAndBothResultsAreSent() {
		GoMillionaireTwoPlayerGameView game = twoPlayers(GoMillionaireTwoPlayerGameView.class);

		// Player 1 is out at once; player 2 plays the same rung.
		Intent ladder = answer(game, game.currentQuestion, false);
		assertEquals(1, ladder.getIntExtra("currentPlayer", 0));
		assertEquals(0, ladder.getIntExtra("player1status", -1));
		ladderAndBack(game, ladder);
		// playerStatus 2 and a counter still at 1/12 mean player 2 now plays the same question.
		assertEquals(2, game.playerStatus);
		assertEquals("1/12", text(game, R.id.Button08));

		ladder = answer(game, game.currentQuestion, true);
		assertEquals(1, ladder.getIntExtra("answers_given", 0));
		goMillionaireStatus status = ladderAndBack(game, ladder);
		assertEquals("Player/Team 2 has won $500", text(status, R.id.amount1));
		assertEquals("Player/Team 2 is now playing for:", text(status, R.id.amount2));
		assertEquals(0xffe52426, ((TextView) status.findViewById(R.id.amount4)).getCurrentTextColor());
		assertEquals(2, game.playerStatus);
		assertEquals("2/12", text(game, R.id.Button08));

		// Player 2 then misses, which ends the game with scores 0 and 500 and answer counts 0 and
		// 1.
		Intent result = answer(game, game.currentQuestion, false);

		assertEquals(TwoPlayerGameResult.class.getName(), result.getComponent().getClassName());
		assertEquals("0", result.getStringExtra("score1"));
		assertEquals("500", result.getStringExtra("score2"));
		assertEquals(0, result.getIntExtra("player_1_answer_given", -1));
		assertEquals(1, result.getIntExtra("player_2_answer_given", -1));
	}

	@Test
	public void eachPlayerHasTheirOwnLifeLines() {
		GoMillionaireTwoPlayerGameView game = twoPlayers(GoMillionaireTwoPlayerGameView.class);
		ImageView lifeLine = (ImageView) game.findViewById(R.id.second);
		// The current player spends the second lifeline, leaving two answers.
		lifeLine.performClick();
		assertEquals(2, answersLeft(game));

		ladderAndBack(game, answer(game, game.currentQuestion, true));

		// After that turn the same lifeline shows life2on again and still removes two answers, so
		// its use was counted only for the player who clicked it.
		assertEquals(R.drawable.life2on, shadowOf(lifeLine.getDrawable()).getCreatedFromResId());
		lifeLine.performClick();
		assertEquals(2, answersLeft(game));
	}

}
