/*
 * Tests the menu's Upgrade button and the Feedback screen by inspecting the intents they start,
 * without running the targets. Each test starts from a fresh install and a launched main menu.
 * Upgrade's store link is checked alongside the form the app sends to the server.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Upgrade opens the store link the server gives; Feedback's email, review and website. */
@RunWith(RobolectricTestRunner.class)
public class MenuLinksTest {

	private MainMenu menu;

	@Before
	public void setUp() {
		AppTestSupport.freshInstall();
		menu = AppTestSupport.launch(true).get();
	}

	@Test
	public void upgradeOpensThePaidStoreLink() {
		menu.findViewById(R.id.Button11).performClick();
		// getNextStartedActivity returns the intent the click started without launching it.
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=melbevik.pokemon.paid", store.getDataString());
		// The test server records each form it receives; Upgrade posts one with param_type
		// "upgrade".
		assertEquals("upgrade", AppTestSupport.server.received("androidreturnurl.php").get(0).get("param_type"));
	}

	@Test
	public void feedbackEmailsSupportAndOpensTheReviewAndWebsiteLinks() {
		menu.findViewById(R.id.Button09).performClick();
		Feedback feedback = AppTestSupport.<Feedback>startNext(menu).get();

		feedback.findViewById(R.id.Button01).performClick();
		// The email intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "support@quizmaker.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Trivia Lite v 1.0 Android Lite", email.getStringExtra(Intent.EXTRA_SUBJECT));

		Play.click(feedback, R.id.Button02);
		assertEquals("market://details?id=melbevik.pokemon.lite", shadowOf(feedback).getNextStartedActivity().getDataString());

		feedback.findViewById(R.id.Button03).performClick();
		Intent site = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// The website link carries its tracking values as query parameters.
		assertEquals("http://127.0.0.1:8642/?utm_source=TriviaApp&utm_medium=Pokémon&utm_campaign=android&utm_content=Pokémon",
				site.getDataString());
	}
}
