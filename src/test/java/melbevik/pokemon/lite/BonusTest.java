package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Bonus registration from MainMenu's Bonus button; a registration the server holds is taken at the start. */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {

	@Before
	public void setUp() {
		AppTestSupport.freshInstall();
	}

	@Test
	public void registeringConfirmingAndVerifyingUnlocksTheBonusQuestions() throws Exception {
		MainMenu menu = AppTestSupport.launch(true).get();
		DatabaseHelper db = new DatabaseHelper(menu);
		db.openDataBase();
		// Before the bonus is unlocked the Lite list holds 50 questions; after verification it
		// holds 75, so the bonus adds 25.
		assertEquals(50, db.getQAList(menu, "Lite").size());
		db.close();

		Bonus bonus = openBonus(menu);
		// A valid submission is stored locally at once with its verified value "no", before any
		// confirmation exists.
		submit(bonus, "Ash", "Ketchum", "ash@example.com");
		assertTrue(message().startsWith("Please check your email and click the Quizly confirmation link."));
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(bonus.isFinishing());
		db.openDataBase();
		assertEquals("ash@example.com", db.returnEmail());
		assertEquals("Ash", db.returnUser());
		assertEquals("Ketchum", db.returnLastUser());
		assertEquals("no", db.returnVarify());
		db.close();

		// Fetching the confirm URL takes the place of the user clicking the email link; the next
		// time Bonus opens, it detects the confirmation.
		new URL("http://127.0.0.1:8642/gotrivia/confirm.php?email=ash%40example.com").openStream().close();
		bonus = openBonus(menu);
		assertEquals("Email confirmation detected.  Your bonus questions have been unlocked.", message());
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(bonus.isFinishing());
		db.openDataBase();
		assertEquals("yes", db.returnVarify());
		assertEquals("yes", db.returnAppRegistration());
		assertEquals(75, db.getQAList(menu, "Lite").size());
		db.close();
	}

	@Test
	public void invalidOrMissingFieldsGetTheirMessagesAndCancelAndNeverClose() {
		MainMenu menu = AppTestSupport.launch(true).get();
		Bonus bonus = openBonus(menu);
		// "ash@example" has no dot after the @, so it fails the email check. The empty first name
		// that follows gets its own message.
		submit(bonus, "Ash", "Ketchum", "ash@example");
		assertEquals("Please enter a valid email address in the format of myemail@domain.com", message());
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		submit(bonus, "", "Ketchum", "ash@example.com");
		assertEquals("Please enter your first name.", message());
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// After both rejected submissions the server has received exactly one register.php
		// request.
		assertEquals(1, AppTestSupport.server.received("register.php").size());
		// Opened from the menu, Button02 reads Cancel and Button03 is hidden; pressing Cancel
		// closes the screen.
		assertEquals("Cancel", ((Button) bonus.findViewById(R.id.Button02)).getText().toString());
		assertEquals(View.GONE, bonus.findViewById(R.id.Button03).getVisibility());
		bonus.findViewById(R.id.Button02).performClick();
		assertTrue(bonus.isFinishing());

		// The result screens' reminder starts Bonus with calling_id 2: Later and Never.
		bonus = Robolectric.buildActivity(Bonus.class, new Intent(menu, Bonus.class).putExtra("calling_id", 2))
				.setup().get();
		// With calling_id 2, Button02 reads Later and Button03 is shown; pressing it closes the
		// screen, and the stored never value is then checked.
		assertEquals("Later", ((Button) bonus.findViewById(R.id.Button02)).getText().toString());
		bonus.findViewById(R.id.Button03).performClick();
		assertTrue(bonus.isFinishing());
		DatabaseHelper db = new DatabaseHelper(menu);
		db.openDataBase();
		assertEquals("no", db.returnNever());
		db.close();
	}

	@Test
	public void theStartTakesAConfirmedRegistrationThePhoneHoldsOnTheServer() throws Exception {
		// The phone registered and confirmed the bonus in an earlier install under its ANDROID_ID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"a1b2c3d4e5f6");
		LeaderBoardTest.post("register.php", "redirect", "5", "email", "misty@example.com", "fname", "Misty", "lname",
				"Waterflower", "UserID", "a1b2c3d4e5f6");
		new URL("http://127.0.0.1:8642/gotrivia/confirm.php?email=misty%40example.com").openStream().close();

		// At launch the app takes the server's record into its database, already verified, without
		// the user opening Bonus.
		MainMenu menu = AppTestSupport.launch(true).get();
		DatabaseHelper db = new DatabaseHelper(menu);
		db.openDataBase();
		assertEquals("misty@example.com", db.returnEmail());
		assertEquals("Misty", db.returnUser());
		assertEquals("Waterflower", db.returnLastUser());
		assertEquals("yes", db.returnVarify());
		assertEquals("yes", db.returnAppRegistration());
		db.close();
		openBonus(menu);
		assertEquals("Bonus questions are now unlocked as you have previously registered.", message());
	}

	/**
	 * Button06 starts Bonus; startNext builds that activity from the intent the menu fired.
	 */
	private static Bonus openBonus(MainMenu menu) {
		menu.findViewById(R.id.Button06).performClick();
		return AppTestSupport.<Bonus>startNext(menu).get();
	}

	/**
	 * EditText01 takes the first name, EditText03 the last name and EditText02 the email. settle
	 * after the click lets the registration thread finish before a dialog is read.
	 */
	private static void submit(Bonus bonus, String first, String last, String email) {
		((EditText) bonus.findViewById(R.id.EditText01)).setText(first);
		((EditText) bonus.findViewById(R.id.EditText03)).setText(last);
		((EditText) bonus.findViewById(R.id.EditText02)).setText(email);
		bonus.findViewById(R.id.Button01).performClick();
		AppTestSupport.settle();
	}

	private static String message() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}
}
