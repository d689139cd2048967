/*
 * Tests the one- and two-player result screens by building them straight from the extras a game
 * screen would pass. Each test starts from a fresh install with the menu launched, seeds user rows
 * with player(), then clicks result buttons. It checks the review prompt, the activity started
 * next, the "Home" extra of the screen's result, the database rows and the requests the test
 * server received. fourthTwoPlayerGameToTheMainMenu brings up the prompt and review() then taps
 * one of its buttons, so the two are called in that order.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The review prompt and the two-player result: the result screens started as the game screens start them. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test sees an empty install; launch(true) is the same
		// call StartTest uses for accepting the EULA, so the menu is already past it.
		AppTestSupport.freshInstall();
		AppTestSupport.launch(true);
	}

	/** A player saved by the setup screen who has played this many games. */
	private static void player(String name, int games) {
		// The row starts with donotshowagain 1, so a later 0 shows the screen changed it; games
		// goes into complete_game_count, so player("Ash", 3) makes the game ending on the result
		// screen Ash's fourth.
		Play.exec("insert into user (name, verified, complete_game_count, donotshowagain, complete_question_count)"
				+ " values (?, 'yes', ?, 1, 0)", name, games);
	}

	/**
	 * Extras are read as name, value pairs: start(X, "user", "Ash", "score", "70") puts user=Ash
	 * and score=70, so the count must be even or extras[i + 1] runs past the array.
	 */
	private static Activity start(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// setup() takes the screen through create, start and resume before settle() runs its
		// pending work, so the screen is showing when the test clicks.
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		AppTestSupport.settle();
		return a;
	}

	private static String home(Activity finished) {
		// Fails with a NullPointerException if the screen finished without setting a result
		// intent.
		return shadowOf(finished).getResultIntent().getStringExtra("Home");
	}

	/** Ash and Misty end their fourth game, and Main Menu on the result screen brings the review prompt. */
	private static Activity fourthTwoPlayerGameToTheMainMenu() {
		player("Ash", 3);
		player("Misty", 3);
		Activity result = start(TwoPlayerGameResult.class, "user1", "Ash", "user2", "Misty", "gameid", "1",
				"title", "Trivia Fun", "score1", "70", "score2", "40");
		Play.click(result, R.id.Button07);
		return result;
	}

	/** Taps a button of the review prompt that the result screen shows. */
	private static Dialog review(int button) {
		Dialog review = ShadowDialog.getLatestDialog();
		// Only a dialog whose Title view starts with "Are you enjoying " passes, so a different
		// latest dialog fails the test before any button is tapped.
		assertTrue(((TextView) review.findViewById(R.id.Title)).getText().toString().startsWith("Are you enjoying "));
		review.findViewById(button).performClick();
		AppTestSupport.settle();
		return review;
	}

	@Test
	public void theFourthGameAsksForAReviewWhichOpensTheServersLink() {
		player("Ash", 3);
		Activity result = start(OnePlayerGameResult.class, "user", "Ash", "gameid", "1", "title", "Trivia Fun", "score", "70");
		// Button06 is tapped with Ash at three games, which is enough to bring up the review
		// prompt.
		Play.click(result, R.id.Button06);
		// Button01 on the prompt must both start the store page and tell the server param_type
		// "review".
		review(R.id.Button01);
		assertEquals("market://details?id=melbevik.pokemon.lite", shadowOf(result).getNextStartedActivity().getDataString());
		assertEquals("review", AppTestSupport.server.received("androidreturnurl.php").get(0).get("param_type"));
		// The player went to post a review: the prompt does not come back.
		assertEquals("0", Play.query("select donotshowagain from user where name='Ash'"));
	}

	@Test
	public void comingBackFromTheLeaderboardCountsTheGameOnce() {
		player("Ash", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnePlayerGameResult.class)
				.putExtra("user", "Ash").putExtra("gameid", "1").putExtra("title", "Trivia Fun").putExtra("score", "70");
		ActivityController<OnePlayerGameResult> result = Robolectric.buildActivity(OnePlayerGameResult.class, intent).setup();
		AppTestSupport.settle();
		Play.click(result.get(), R.id.Button05);
		// The pause, stop, restart and resume mimic Android bringing the result screen back after
		// the LeaderBoard it opened with Button05.
		result.pause().stop().restart().resume();
		AppTestSupport.settle();
		// "1 1" means both the session and the total game counters are 1: the result screen came
		// back once but the game was counted only when it first showed.
		assertEquals("1 1", Play.query("select app_current_session_games || ' ' || app_total_games from google_analytics"));
		// The score is posted once, under the Lite and the Paid product.
		assertEquals(2, AppTestSupport.server.received("save_score.php").size());
	}

	@Test
	@Config(qualifiers = "en")
	public void aLocaleWithoutACountryShowsTheWinningsInDollars() {
		player("Ash", 0);
		Activity result = start(OnePlayerGameResult.class, "user", "Ash", "gameid", "1", "title", "Bet Big", "score", "7500");
		assertTrue(Play.text(result, R.id.Button01).endsWith("\nYou won : $7,500"));
	}

	@Test
	public void theFourthTwoPlayerGameOpensTheReviewLinkAndTurnsThePromptOff() {
		Activity result = fourthTwoPlayerGameToTheMainMenu();
		review(R.id.Button01);
		assertEquals("market://details?id=melbevik.pokemon.lite", shadowOf(result).getNextStartedActivity().getDataString());
		assertEquals("0", Play.query("select donotshowagain from user where name='Ash'"));
	}

	@Test
	public void neverStopsTheReviewPrompt() {
		Activity result = fourthTwoPlayerGameToTheMainMenu();
		// Button03 on the prompt ends the result screen with Home "Yes" and stores 0 in Ash's
		// donotshowagain.
		review(R.id.Button03);
		assertEquals("Yes", home(result));
		assertEquals("0", Play.query("select donotshowagain from user where name='Ash'"));

		// The ReviewDialog screen: "later" keeps the page the player came from, "never" is stored.
		Activity later = start(ReviewDialog.class, "page", "play_again", "username", "Misty");
		Play.click(later, R.id.Button02);
		// Button02 on the ReviewDialog hands back the page it came from, turned from "play_again"
		// into "play again".
		assertEquals("play again", home(later));
		Activity never = start(ReviewDialog.class, "page", "main_menu", "username", "Misty");
		Play.click(never, R.id.Button03);
		// Button03 ends with RESULT_OK and stores 0 in Misty's donotshowagain.
		assertEquals(Activity.RESULT_OK, shadowOf(never).getResultCode());
		assertEquals("0", Play.query("select donotshowagain from user where name='Misty'"));
	}

	@Test
	public void aTieIsShownAndNeverHoldsTheBonusReminderBackForTwoPlayers() {
		player("Ash", 1);
		player("Misty", 1);
		// The player chose "Never" on the Bonus screen before.
		Play.exec("update apptype set never='no'");
		Activity result = start(TwoPlayerGameResult.class, "user1", "Ash", "user2", "Misty", "gameid", "1",
				"title", "Trivia Fun", "score1", "50", "score2", "50");
		// Equal scores of 50 give the tie text, and each player's ranking at 50% reads Novice.
		assertEquals("Oops! There is a tie.\nPlayer 1 Score: 50%\nRanking : Novice\nPlayer 2 Score: 50%\nRanking : Novice",
				Play.text(result, R.id.Button01));
		Play.click(result, R.id.Button07);
		// No Bonus screen starts after Main Menu, even with never='no' set above; the screen only
		// hands back Home "Yes".
		assertNull(shadowOf(result).getNextStartedActivity());
		assertEquals("Yes", home(result));
	}

	@Test
	@Config(qualifiers = "en")
	public void theTwoPlayerResultOpensOnAPhoneWhoseLocaleHasNoCountry() {
		player("Ash", 1);
		player("Misty", 1);
		Activity result = start(TwoPlayerGameResult.class, "user1", "Ash", "user2", "Misty", "gameid", "1",
				"title", "Bet Big", "score1", "25000", "score2", "5000");
		// 25000 against 5000 makes Player 1 the winner, and each amount is shown in dollars with a
		// comma.
		assertEquals("Congratulations Player 1!\nPlayer 1 won : $25,000\nPlayer 2 won : $5,000", Play.text(result, R.id.Button01));
	}
}
