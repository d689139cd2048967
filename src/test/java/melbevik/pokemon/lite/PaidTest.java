package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Paid build (the *PaidTest run): J19 More and J22 the copy of the Lite app's data. */
@RunWith(RobolectricTestRunner.class)
public class PaidTest {

	static final File LITE_DB = new File("/data/data/melbevik.pokemon.lite/databases/gotrivia_.s3db");

	@Before
	public void setUp() {
		AppTestSupport.freshInstall();
	}

	@Test
	public void moreButtonOpensMore() {
		MainMenu menu = AppTestSupport.launch(true).get();
		AppTestSupport.wait(4);
		assertEquals("Trivia", ((TextView) menu.findViewById(R.id.TextView01)).getText().toString());

		menu.findViewById(R.id.Button11).performClick();
		More more = AppTestSupport.<More>startNext(menu).get();
		ViewGroup page = (ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("More trivia topics and game modes are on the way.",
				((TextView) page.getChildAt(0)).getText().toString());
	}

	@Test
	public void firstStartCopiesTheLiteAppsDataThenReleasesTheSplash() throws Exception {
		MainMenu menu = AppTestSupport.launch(false).get();
		installLiteApp(menu);
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.wait(4);

		assertEquals(View.GONE, menu.findViewById(R.id.splashscreen).getVisibility());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("LITE_DATA_COPIED", false));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DATA_FOLDER + "/gotrivia_.s3db", null,
				SQLiteDatabase.OPEN_READONLY);
		assertEquals("Ash", first(db, "select name from user"));
		assertEquals("Ash 80", first(db, "select user || ' ' || score from scoretable"));
		assertEquals("0", first(db, "select soundeffect from settings"));
		assertEquals("89", first(db, "select count(*) from non_repeat_ques where username = 'Ash'"));
		assertEquals("Ash", first(db, "select user1 from defaultuser"));
		db.close();
	}

	@Test
	public void withoutTheLiteAppTheSplashIsReleasedAndTheCopyRecordedDone() {
		MainMenu menu = AppTestSupport.launch(true).get();
		AppTestSupport.wait(4);

		assertEquals(View.GONE, menu.findViewById(R.id.splashscreen).getVisibility());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("LITE_DATA_COPIED", false));
	}

	/**
	 * Installs the Lite app on the phone with its database as its own first start leaves it (the
	 * asset database with the question bank and background, as this build's first start has just
	 * made it), after its player Ash has played: a score, every question but the second answered,
	 * and sound effects off.
	 */
	static void installLiteApp(MainMenu menu) throws Exception {
		PackageInfo lite = new PackageInfo();
		lite.packageName = "melbevik.pokemon.lite";
		lite.applicationInfo = new ApplicationInfo();
		lite.applicationInfo.packageName = lite.packageName;
		lite.applicationInfo.dataDir = "/data/data/melbevik.pokemon.lite";
		shadowOf(menu.getPackageManager()).installPackage(lite);

		LITE_DB.getParentFile().mkdirs();
		Files.copy(new File(AppTestSupport.DATA_FOLDER, "gotrivia_.s3db").toPath(), LITE_DB.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(LITE_DB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into user (name) values ('Ash')");
		db.execSQL("insert into scoretable (user, score) values ('Ash', 80)");
		db.execSQL("insert into temp_non_repeat_ques select 'Ash', id, correct_ans, correct_ans, '1' from ques_ans where rowid <> 2");
		db.execSQL("update defaultuser set user1 = 'Ash'");
		db.execSQL("update settings set soundeffect = 0");
		db.close();
	}

	static String first(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}
}
