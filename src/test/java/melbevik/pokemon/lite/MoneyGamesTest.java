/*
 * Plays Bet Big and Go Millionaire from the main menu for one and two players, through the setup
 * screens to the result. The Play helpers open each screen in turn and answer questions. bet and
 * climb bundle one turn of each game. Tests end by checking the result text; the one-player tests
 * also check the score saved and posted through Play.result.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bet Big and Go Millionaire from the main menu, through the setup screens to the results. */
@RunWith(RobolectricTestRunner.class)
public class MoneyGamesTest {

	private Activity menu;

	@Before
	public void setUp() {
		AppTestSupport.freshInstall();
		menu = AppTestSupport.launch(true).get();
	}

	/** Bet Big: places a bet, answers and goes on. */
	private static void bet(Activity game, int bet, boolean right) {
		// The bet button is chosen by the caller; each answer is right or wrong as asked.
		Play.click(game, bet);
		Play.answer(game, right);
		Play.click(game, R.id.Button10);
	}

	/** Go Millionaire: answers, goes on, and comes back from the prize ladder if it opens. */
	private static void climb(Activity game, boolean right) {
		Play.answer(game, right);
		Play.click(game, R.id.Button10);
		// The prize ladder opens after a right answer, and after any answer in two-player Go
		// Millionaire; its first amount button is pressed and the game gets the result back.
		if (right || game instanceof GoMillionaireTwoPlayerGameView) {
			Activity ladder = Play.next(game);
			Play.click(ladder, R.id.amountbutton1);
			Play.handBack(ladder, game);
		}
	}

	@Test
	public void betBigOnePlayerWinsTheBankAndItIsSavedAndPosted() {
		Activity game = Play.go(Play.open(Play.open(menu, R.id.Button02), R.id.Button01), "Ash");
		for (int question = 1; question <= 10; question++)
			bet(game, R.id.Button13, question != 1);
		Play.result(game, "Not bad!\nYou won : $3,000", "BetBig", "3000");
	}

	@Test
	public void betBigTwoPlayersEndWithBothBanks() {
		Activity game = Play.go(Play.open(Play.open(menu, R.id.Button02), R.id.Button02), "Ash", "Misty");
		for (int round = 1; round <= 10; round++) {
			// Player 1 always bets Button15 and is right; player 2 bets Button12 and is right only
			// in even rounds. Between turns, before the last round, a dialog is confirmed.
			bet(game, R.id.Button15, true);
			if (round < 10)
				AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			bet(game, R.id.Button12, round % 2 == 0);
			if (round < 10)
				AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		}
		assertEquals("Congratulations Player 1!\nPlayer 1 won : $11,000\nPlayer 2 won : $1,000",
				Play.text(Play.next(game), R.id.Button01));
	}

	@Test
	public void goMillionaireOnePlayerKeepsTheLastRungAfterAWrongAnswer() {
		Activity game = Play.go(Play.open(Play.open(menu, R.id.Button04), R.id.Button01), "Ash");
		climb(game, true);
		climb(game, true);
		// Two right answers and then a wrong one keep the $1,000 rung.
		climb(game, false);
		Play.result(game, "Keep trying!\nYou won : $1,000", "GoMillionaire", "1000");
	}

	@Test
	public void goMillionaireTwoPlayersEndWhenBothAreOut() {
		Activity game = Play.go(Play.open(Play.open(menu, R.id.Button04), R.id.Button02), "Ash", "Misty");
		// Player 1 misses first; player 2 answers right and then wrong, ending with $0 against
		// $500.
		climb(game, false);
		climb(game, true);
		Play.answer(game, false);
		Play.click(game, R.id.Button10);
		assertEquals("Congratulations Player 2!\nPlayer 1 won : $0\nPlayer 2 won : $500", Play.text(Play.next(game), R.id.Button01));
	}
}
