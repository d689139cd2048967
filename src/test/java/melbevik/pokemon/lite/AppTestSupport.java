package melbevik.pokemon.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import gameserver.GameServer;

/**
 * The phone's part, shared by the tests and the launcher: a fresh install in the phone's data
 * folder with the manifest's permissions granted, media info for the app's sounds, the game
 * server stand-in, and waiting for the app's own threads before the screen is read.
 */
public class AppTestSupport {

	/** The data folder of the build under test: melbevik.pokemon.lite, or melbevik.pokemon.paid in the Paid run. */
	public static final File DATA_FOLDER = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/databases");

	/** The Lite app's data folder: a phone that holds it has the Lite app installed. */
	public static final File LITE_DATA_FOLDER = new File("/data/data/melbevik.pokemon.lite/databases");

	public static GameServer server;

	private static final Set<Thread> baseline = new HashSet<Thread>();

	/** Prepares the phone as a fresh install would leave it. */
	public static void freshInstall() {
		Application app = RuntimeEnvironment.getApplication();
		try {
			shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		DATA_FOLDER.mkdirs();
		new File(DATA_FOLDER, "gotrivia_.s3db").delete();
		// The app's databases folder is the phone's data folder, where DatabaseHelper puts its file.
		File databases = app.getDatabasePath("gotrivia_.s3db").getParentFile();
		if (!Files.isSymbolicLink(databases.toPath())) {
			try {
				databases.getParentFile().mkdirs();
				databases.delete();
				Files.createSymbolicLink(databases.toPath(), DATA_FOLDER.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		// A new install runs in a new process, where the app's static state starts empty.
		DeviceUuidFactory.uuid = null;
		// Sounds outlast the game's timers: a looping player that completes under Robolectric
		// schedules its next loop twice, so a looping sound would swamp the clock.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		registerLiteApp();
		GameServer.stop();
		server = GameServer.start();
		baseline.clear();
		baseline.addAll(Thread.getAllStackTraces().keySet());
	}

	/**
	 * When the Paid build runs on a phone that holds the Lite app's data folder, the package
	 * manager knows the Lite app as installed, with that folder, as it does when both apps are.
	 */
	public static void registerLiteApp() {
		Application app = RuntimeEnvironment.getApplication();
		if (app.getPackageName().equals("melbevik.pokemon.lite") || !LITE_DATA_FOLDER.isDirectory())
			return;
		PackageInfo lite = new PackageInfo();
		lite.packageName = "melbevik.pokemon.lite";
		lite.applicationInfo = new ApplicationInfo();
		lite.applicationInfo.packageName = lite.packageName;
		lite.applicationInfo.dataDir = LITE_DATA_FOLDER.getParent();
		shadowOf(app.getPackageManager()).installPackage(lite);
	}

	/** Waits for the app's own threads to end and runs what they posted to the main looper. */
	public static void settle() {
		boolean waited;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			waited = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!baseline.contains(t) && (t.getName().startsWith("Thread-") || t.getName().equals("ScoreBackground"))
						&& t.isAlive()) {
					try {
						t.join(20000);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
					waited = true;
				}
			}
		} while (waited);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches MainMenu as the launcher does and answers the first-run EULA. */
	public static ActivityController<MainMenu> launch(boolean acceptEula) {
		ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
		settle();
		if (acceptEula) {
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		}
		return controller;
	}

	public static void clickDialogButton(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		settle();
	}

	/** Runs the clock on, so that delayed messages and timers fire. */
	public static void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
		settle();
	}

	/** Creates the activity that the given one started last, from its intent, as Android does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			settle();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The phone's gallery: its media store answers the picked image's path. */
	public static void galleryHolds(File image) {
		ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn(image.getPath()));
	}

	/** The phone's media store, holding the one image the test made. */
	static class MediaStoreStandIn extends ContentProvider {
		private final String path;

		MediaStoreStandIn(String path) {
			this.path = path;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
