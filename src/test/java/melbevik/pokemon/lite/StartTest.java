/*
 * Tests the first start from the launcher after a fresh install. Accepting the EULA must leave the
 * menu showing with the splash gone, a stored database version, a device id registered with the
 * server and a question bank of 90 questions. Refusing the EULA must finish the menu.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppTestSupport.freshInstall();
	}

	@Test
	public void acceptingTheEulaShowsTheMenuWithTheQuestionBankInPlace() {
		MainMenu menu = AppTestSupport.launch(true).get();
		// Gives the start-up work time to finish before the splash and the database are checked.
		AppTestSupport.wait(4);

		assertEquals(android.view.View.GONE, menu.findViewById(R.id.splashscreen).getVisibility());
		assertEquals("Trivia Fun", ((TextView) menu.findViewById(R.id.Button01)).getText().toString());
		assertEquals("1.0", PreferenceManager.getDefaultSharedPreferences(menu).getString("dbversion", null));
		String deviceId = menu.getSharedPreferences("device_id.xml", 0).getString("device_id", null);
		assertNotNull(deviceId);
		// The id saved in device_id.xml must be the same UserID that was posted to register.php.
		assertEquals(deviceId, AppTestSupport.server.received("register.php").get(0).get("UserID"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DATA_FOLDER + "/gotrivia_.s3db", null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select count(*) from ques_ans", null);
		c.moveToFirst();
		assertEquals(90, c.getInt(0));
		c.close();
		db.close();
	}

	@Test
	public void refusingTheEulaClosesTheApp() {
		MainMenu menu = AppTestSupport.launch(false).get();
		// The negative button of the EULA dialog must finish the menu screen.
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(menu.isFinishing());
	}
}
