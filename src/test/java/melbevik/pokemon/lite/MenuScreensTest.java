/*
 * Tests the screens the main menu opens: the challenge submenu, Help, Shop and Settings, including
 * backgrounds and the question-history reset. Each test starts from a fresh install and a launched
 * menu. open clicks a menu button and runs the screen it started. stored and storedSettings read
 * the app's SQLite file directly to check what a screen saved. annWonInBetBig seeds a saved player
 * with a score, so the challenge paths have something to send. Pixels are compared with a small
 * tolerance because backgrounds are stored as JPEG.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The menu screens from the main menu: challenges, Help, Shop, More, Settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	private MainMenu menu;

	@Before
	public void setUp() {
		AppTestSupport.freshInstall();
		menu = AppTestSupport.launch(true).get();
		AppTestSupport.wait(4);
	}

	/** Clicks a main menu button and opens the screen it starts. */
	private <T extends Activity> T open(int button) {
		menu.findViewById(button).performClick();
		return AppTestSupport.<T>startNext(menu).get();
	}

	/** Ann, the saved player, has won $1,500,000 in Bet Big. */
	private void annWonInBetBig() {
		DatabaseHelper db = new DatabaseHelper(menu);
		db.openDataBase();
		db.setDefaultUser1("Ann");
		// The score is stored as "1500000"; the email shows it as $1,500,000 and the Facebook text
		// as $1500000.
		db.insertscore("Ann", "1500000", "1", "Bet Big");
		db.close();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The first row of the query, as ints. */
	private static int[] stored(String query) {
		// Opens the database file read-only, apart from DatabaseHelper, to see exactly what a
		// screen committed.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DATA_FOLDER + "/gotrivia_.s3db", null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(query, null);
		// Only the first row is read; the callers use count(*) or the settings row.
		c.moveToFirst();
		int[] values = new int[c.getColumnCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = c.getInt(i);
		}
		c.close();
		db.close();
		return values;
	}

	private static int[] storedSettings() {
		// Column order sets the indexes used below: 0 is soundeffect, 5 usebackground and 6
		// start_again.
		return stored("select soundeffect, backgroundmusic, displayanswer, useblackfont, usetranslucency,"
				+ " usebackground, start_again from settings");
	}

	/** The colour of the stored background, checked against the colour of the image chosen. */
	private void assertStoredBackground(int expected) {
		DatabaseHelper db = new DatabaseHelper(menu);
		db.openDataBase();
		// Samples pixel (1, 1) of the stored background bitmap.
		assertColour(expected, db.application_background(menu.getResources()).getPixel(1, 1));
		db.close();
	}

	private static void assertColour(int expected, int actual) {
		// Stored as JPEG, so a channel may be off by a little.
		assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 4
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 4
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 4);
	}

	@Test
	public void withoutAScoreFacebookAndEmailAskForAGameFirstAndExitReturns() {
		TriviaFunSubMenu modes = open(R.id.Button01);

		// With no score, the Facebook and Email buttons only show an alert and start no screen.
		modes.findViewById(R.id.Button03).performClick();
		assertEquals("Please complete at least one game before sending your top score to Facebook.", latestMessage());
		modes.findViewById(R.id.Button05).performClick();
		assertEquals("Please complete at least one game before sending your top score to Email.", latestMessage());
		assertEquals(null, shadowOf(modes).getNextStartedActivity());

		// Button06 exits the submenu.
		modes.findViewById(R.id.Button06).performClick();
		assertTrue(modes.isFinishing());
	}

	@Test
	public void withAScoreFacebookPostsTheLinkAndEmailSendsTheChallenge() {
		annWonInBetBig();
		TriviaFunSubMenu modes = open(R.id.Button02);

		modes.findViewById(R.id.Button05).performClick();
		Intent chooser = shadowOf(modes).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Ready for a trivia challenge?", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ann Challenges You!\n"
				+ "I played Trivia Lite on the Android and won $1,500,000 in the Bet Big game."));

		modes.findViewById(R.id.Button03).performClick();
		Facebook facebook = AppTestSupport.<Facebook>startNext(modes).get();
		assertEquals("Post challenge message on Facebook", text(facebook, R.id.TextView01));
		assertEquals("I played Trivia Lite on the Android and won $1500000 in the Bet Big game.",
				text(facebook, R.id.TextView03));
		// An empty screen name is refused before any confirmation.
		facebook.findViewById(R.id.Button01).performClick();
		assertEquals("Please enter your Screen Name.", latestMessage());

		((EditText) facebook.findViewById(R.id.EditText01)).setText("Ann");
		facebook.findViewById(R.id.Button01).performClick();
		assertEquals("You want to sent this message?", latestMessage());
		// Confirming starts a view intent whose msg1 and msg2 query parameters carry the
		// challenge.
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(facebook).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("Ann Challenges you!", view.getData().getQueryParameter("msg1"));
		assertEquals("I played Trivia Lite on the Android and won $1500000 in the Bet Big game.",
				view.getData().getQueryParameter("msg2"));

		facebook.findViewById(R.id.Button02).performClick();
		assertTrue(facebook.isFinishing());
		modes.findViewById(R.id.Button06).performClick();
		assertTrue(modes.isFinishing());
	}

	@Test
	@Config(qualifiers = "en")
	public void aLocaleWithoutACountryOpensTheModeMenuAndTheChallengeKeepsTheDollar() {
		annWonInBetBig();
		TriviaFunSubMenu modes = open(R.id.Button02);

		modes.findViewById(R.id.Button05).performClick();
		Intent mail = shadowOf(modes).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// With only a language in the locale, the email still shows a dollar sign and comma
		// grouping.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" won $1,500,000 in the Bet Big game."));
	}

	/** A sound that has played to its end is released when the screen plays or stops the next. */
	@Test
	public void aFinishedSoundIsReleasedByTheNextSoundOrTheExit() {
		Shop shop = open(R.id.Button07);
		// Waiting lets the screen's sound play to its end; the next click must release that
		// player, which ShadowMediaPlayer reports as END.
		AppTestSupport.wait(61);
		MediaPlayer finished = shop.soundPlayer;
		shop.findViewById(R.id.Button02).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());

		Setting setting = open(R.id.Button08);
		AppTestSupport.wait(61);
		finished = setting.soundPlayer;
		setting.findViewById(R.id.ToggleButton01).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());

		TriviaFunSubMenu modes = open(R.id.Button01);
		AppTestSupport.wait(61);
		finished = modes.mediaPlayer;
		modes.findViewById(R.id.Button06).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
	}

	@Test
	public void helpShowsTheTextWithTheVersions() {
		Help help = open(R.id.Button10);

		assertEquals("Help", text(help, R.id.TextView01));
		// The help text is followed by the app and DB version lines.
		assertTrue(text(help, R.id.TextView03).startsWith(help.getString(R.string.help_text)
				+ "\n\nVersion 1.0 (Lite)\nDB Version:1.0\n\n"));
		help.findViewById(R.id.Button04).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void shopButtonsOpenTheirLinks() {
		Shop shop = open(R.id.Button07);

		assertEquals("Shopping", text(shop, R.id.TextView01));
		assertEquals("Shop at Amazon", text(shop, R.id.Button02));
		shop.findViewById(R.id.Button02).performClick();
		Intent link = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// Links are compared with the string resources, not literals.
		assertEquals(shop.getString(R.string.amazon_shop_link), link.getDataString());
		shop.findViewById(R.id.Button03).performClick();
		assertEquals(shop.getString(R.string.netflix_shop_link), shadowOf(shop).getNextStartedActivity().getDataString());
		shop.findViewById(R.id.Button04).performClick();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void togglesAreSavedWithSaveOrBackAndTakeEffectOnTheMenu() {
		Setting setting = open(R.id.Button08);
		for (int id : new int[] { R.id.ToggleButton01, R.id.ToggleButton02, R.id.ToggleButton03, R.id.ToggleButton04,
				R.id.ToggleButton05 }) {
			// Each click flips one toggle; after saving, the first three columns read 0 and the
			// next two read 1.
			setting.findViewById(id).performClick();
		}
		setting.findViewById(R.id.Button01).performClick();
		assertTrue(setting.isFinishing());
		assertEquals("[0, 0, 0, 1, 1, 0, 0]", java.util.Arrays.toString(storedSettings()));

		// The menu reapplies the settings when the Settings result comes back, even a cancelled
		// one.
		shadowOf(menu).receiveResult(new Intent(menu, Setting.class), Activity.RESULT_CANCELED, null);
		TextView title = (TextView) menu.findViewById(R.id.TextView01);
		assertEquals(Color.BLACK, title.getCurrentTextColor());
		assertEquals(R.drawable.heading_opaque, shadowOf(title.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.button_pressed_opaque,
				shadowOf(menu.findViewById(R.id.Button01).getBackground()).getCreatedFromResId());

		setting = open(R.id.Button08);
		setting.findViewById(R.id.ToggleButton01).performClick();
		// Back saves as Save does: toggling sound again stores 1.
		setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(setting.isFinishing());
		assertEquals(1, storedSettings()[0]);
	}

	@Test
	public void backgroundsDefaultBuiltInAndMyImagesAreStoredAndShown() {
		Setting setting = open(R.id.Button08);

		// A built-in background, picked in ApplicationBackgrounds.
		setting.findViewById(R.id.RadioButton02).performClick();
		// The negative button chooses the built-in backgrounds; the positive one opens the phone's
		// gallery.
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		ApplicationBackgrounds backgrounds = AppTestSupport.<ApplicationBackgrounds>startNext(setting).get();
		Gallery gallery = (Gallery) backgrounds.findViewById(R.id.gallery1);
		// There are three built-in backgrounds; the second is picked.
		assertEquals(3, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 1, 1);
		backgrounds.findViewById(R.id.Button01).performClick();
		// The picker's result is handed back to Settings by the test, as Android would on return.
		shadowOf(setting).receiveResult(new Intent(setting, ApplicationBackgrounds.class),
				shadowOf(backgrounds).getResultCode(), shadowOf(backgrounds).getResultIntent());
		int builtIn = Color.rgb(0x5a, 0x1e, 0x64);
		assertStoredBackground(builtIn);
		setting.findViewById(R.id.Button01).performClick();
		// Saving marks the background as in use, which Help then draws.
		assertEquals(1, storedSettings()[5]);
		Help help = open(R.id.Button10);
		assertColour(builtIn, ((BitmapDrawable) help.findViewById(R.id.LinearLayout01).getBackground()).getBitmap()
				.getPixel(1, 1));

		// The default background.
		setting = open(R.id.Button08);
		// The radio button reflects the stored choice on reopening.
		assertTrue(((RadioButton) setting.findViewById(R.id.RadioButton02)).isChecked());
		// RadioButton01 stores the default background.
		setting.findViewById(R.id.RadioButton01).performClick();
		assertStoredBackground(Color.rgb(0x14, 0x28, 0x5a));

		// "My Images": the phone's gallery hands back an image the test made.
		File image = new File(AppTestSupport.DATA_FOLDER, "picked.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(new int[] { Color.rgb(0x20, 0xa0, 0x40) }, 1, 1, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		AppTestSupport.galleryHolds(image);
		setting.findViewById(R.id.RadioButton02).performClick();
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent pick = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The result carries a content URI under the gallery's images URI, which galleryHolds lets
		// resolve to the PNG.
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		assertStoredBackground(Color.rgb(0x20, 0xa0, 0x40));
	}

	@Test
	public void theThirdTapOnRestartClearsEveryPlayersQuestionHistory() {
		DatabaseHelper db = new DatabaseHelper(menu);
		db.openDataBase();
		// History rows for two players; the reset must clear both.
		db.insertQuestionHistory("Ann", "1", "A", "A", "1");
		db.insertQuestionHistory("Bob", "2", "B", "C", "2");
		db.close();
		Setting setting = open(R.id.Button08);

		// The confirmation only comes on the third tap.
		setting.findViewById(R.id.Button02).performClick();
		setting.findViewById(R.id.Button02).performClick();
		setting.findViewById(R.id.Button02).performClick();
		assertEquals("Start questions back at question #1?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		assertEquals(0, stored("select count(*) from non_repeat_ques")[0]);
		// Confirming also sets start_again to 1.
		assertEquals(1, storedSettings()[6]);
	}
}
