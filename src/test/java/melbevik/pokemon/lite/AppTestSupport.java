package melbevik.pokemon.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import gameserver.GameServer;

/**
 * The phone's part, shared by the tests and the launcher: a fresh install in the phone's data
 * folder, media info for the app's sounds, the game server stand-in, and waiting for the app's
 * own threads before the screen is read.
 */
public class AppTestSupport {

	public static final File DATA_FOLDER = new File("/data/data/melbevik.pokemon.lite/databases");

	public static GameServer server;

	private static final Set<Thread> baseline = new HashSet<Thread>();

	/** Prepares the phone as a fresh install would leave it. */
	public static void freshInstall() {
		DATA_FOLDER.mkdirs();
		new File(DATA_FOLDER, "gotrivia_.s3db").delete();
		// A new install runs in a new process, where the app's static state starts empty.
		DeviceUuidFactory.uuid = null;
		// Sounds outlast the game's timers: a looping player that completes under Robolectric
		// schedules its next loop twice, so a looping sound would swamp the clock.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		GameServer.stop();
		server = GameServer.start();
		baseline.clear();
		baseline.addAll(Thread.getAllStackTraces().keySet());
	}

	/** Waits for the app's own threads to end and runs what they posted to the main looper. */
	public static void settle() {
		boolean waited;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			waited = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!baseline.contains(t) && (t.getName().startsWith("Thread-") || t.getName().equals("MagentoBackground"))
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
}
