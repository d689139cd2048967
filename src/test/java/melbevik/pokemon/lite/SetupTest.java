/*
 * Tests the name checks on the one- and two-player setup screens. Before each test, two names are
 * saved with the test server as if from another phone, and then the menu is launched. refused()
 * presses Go, checks that no game started and returns the dialog as "title|message". The happy
 * path then checks the saved user, the stored verification and the pick from the list on the next
 * visit.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Player setup for one and two players, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	private Activity menu;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshInstall();
		// Another phone has already saved these names with the server.
		for (String name : new String[] { "Brock", "Gary" }) {
			// A raw form post to saveuserinfo with phone_id "other-phone", so that Brock and Gary
			// count as names held elsewhere.
			HttpURLConnection c = (HttpURLConnection) new URL(
					"http://127.0.0.1:8642/gotrivia/saveuserinfo.php").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("user_id=" + name + "&phone_id=other-phone").getBytes());
			// HttpURLConnection sends the request only when the response is read, so opening and
			// closing the input stream makes the post actually go out.
			c.getInputStream().close();
		}
		menu = AppTestSupport.launch(true).get();
	}

	/** Presses Go with these names: no game starts, and the dialog shown is closed. */
	private String refused(Activity setup, String... names) {
		// Play.go returns null when Go started no screen, so this proves the names were refused.
		assertNull(Play.go(setup, names));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Title and message are joined with "|", e.g. "Brock|The entered name already exists…";
		// dismissing keeps the dialog from staying open over the next Go.
		String said = shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
		dialog.dismiss();
		return said;
	}

	@Test
	public void onePlayerNameIsCheckedSavedWithTheServerAndPickedFromTheListNextTime() {
		Activity modes = Play.open(menu, R.id.Button01);
		Activity setup = Play.open(modes, R.id.Button01);
		// An empty name is refused with a generated name in the title: "TriviaUser" followed by
		// six digits.
		assertTrue(refused(setup, "").matches("TriviaUser\\d{6}\\|You must enter a unique user name.\nUse the user name generated above\\?"));
		// Seventeen letters are refused; the message allows 16 at most.
		assertEquals("ABCDEFGHIJKLMNOPQ|Please enter a login of 16 characters or less.", refused(setup, "ABCDEFGHIJKLMNOPQ"));
		assertEquals("StupidAsh|Login name is invalid or may be inappropriate.  Please try another name.", refused(setup, "StupidAsh"));
		assertEquals("Brock|The entered name already exists on global database. Please enter another name.", refused(setup, "Brock"));

		Activity game = Play.go(setup, "Ash");
		assertEquals("Ash new", game.getIntent().getStringExtra("user") + " " + game.getIntent().getStringExtra("user_status"));
		// Index 3 puts the two requests from setUp first, so the test expects exactly one more
		// saveuserinfo request before Ash's.
		assertEquals("Ash", AppTestSupport.server.received("saveuserinfo.php").get(3).get("user_id"));
		assertEquals("yes", Play.query("select verified from user where name='Ash'"));
		// Button06 and the dialog's positive button leave the game; handBack then passes each
		// result back from game to setup to modes.
		Play.click(game, R.id.Button06);
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Play.handBack(game, setup, modes);

		// Next time the player is picked from the list.
		setup = Play.open(Play.open(menu, R.id.Button01), R.id.Button01);
		// Go is pressed with nothing typed, and the game must still start for Ash as an "existing"
		// user picked from the list.
		Play.click(setup, R.id.Button02);
		game = Play.next(setup);
		assertEquals("Ash existing", game.getIntent().getStringExtra("user") + " " + game.getIntent().getStringExtra("user_status"));
	}

	@Test
	public void twoPlayerNamesGetTheCodesDialogs() {
		Activity setup = Play.open(Play.open(menu, R.id.Button01), R.id.Button02);
		// With two empty names, the title holds two generated names, one per line.
		assertTrue(refused(setup, "", "").matches("TriviaUser\\d{6}\nTriviaUser\\d{6}\\|You must enter a unique user name.\nUse the user name generated above\\?"));
		// "Ash" and "ash" differ only in case and are still refused, with an empty title.
		assertEquals("|Player 2 must be different than Player 1.", refused(setup, "Ash", "ash"));
		assertEquals("ABCDEFGHIJKLMNOPQ|Please enter a login of 16 characters or less.", refused(setup, "Ash", "ABCDEFGHIJKLMNOPQ"));
		assertEquals("DumbMisty|Login name is invalid or may be inappropriate.  Please try another name.", refused(setup, "Ash", "DumbMisty"));
		// Names another phone holds: the code's own dialog, and the names can be changed.
		assertEquals("Player 1 & Player 2|Both entered names already exist on global database. Please enter different names.",
				refused(setup, "Brock", "Gary"));
		assertEquals("Player 1|The entered name for player 1 already exists on global database. Please enter different name.",
				refused(setup, "Gary", "Misty"));
		assertEquals("Player 2|The entered name for player 2 already exists on global database. Please enter different name.",
				refused(setup, "Misty", "Gary"));
		// Not one user row is saved after all these refusals.
		assertEquals("0", Play.query("select count(*) from user"));
	}
}
