package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Map;

import org.robolectric.android.controller.ActivityController;

/** What a player does on the setup, game and result screens, for the play tests. */
class Play {

	static Activity next(Activity from) {
		return AppTestSupport.startNext(from).get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppTestSupport.settle();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a button that starts a screen and returns that screen. */
	static Activity open(Activity from, int button) {
		click(from, button);
		return next(from);
	}

	/** Types the names on a setup screen and presses Go; returns the game screen if one started. */
	static Activity go(Activity setup, String... names) {
		ActivityController<Activity> game = playing(setup, names);
		return game == null ? null : game.get();
	}

	/** As go, with the game's controller, for a test that takes the game through its lifecycle. */
	static ActivityController<Activity> playing(Activity setup, String... names) {
		((TextView) setup.findViewById(R.id.EditText01)).setText(names[0]);
		if (names.length > 1)
			((TextView) setup.findViewById(R.id.EditText02)).setText(names[1]);
		click(setup, R.id.Button02);
		return shadowOf(setup).peekNextStartedActivity() == null ? null : AppTestSupport.startNext(setup);
	}

	/** Opens Ash's one-player result: what it shows, and the score stored here and posted to the server. */
	static Activity result(Activity game, String shown, String gameMode, String score) {
		Activity result = next(game);
		assertEquals(shown, text(result, R.id.Button01));
		assertEquals(score, query("select score from scoretable where user='Ash' and gamemode=?",
				game.getIntent().getStringExtra("title")));
		Map<String, String> posted = AppTestSupport.server.received("save_score.php").get(0);
		assertEquals("Ash " + gameMode + " " + score, posted.get("playerid") + " " + posted.get("gamemode") + " " + posted.get("scores"));
		return result;
	}

	/** Taps the right or a wrong answer to the question on screen. */
	static void answer(Activity game, boolean right) {
		String correct = query("select correct_ans from ques_ans where question=?", text(game, R.id.Button01));
		for (int id : new int[] { R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05 }) {
			Button b = (Button) game.findViewById(id);
			if (correct.equalsIgnoreCase(b.getTag().toString()) == right) {
				click(game, id);
				return;
			}
		}
	}

	/** A two-player turn: answer, Next, and hand over in the score dialog. */
	static void turn(Activity game, boolean right) {
		answer(game, right);
		click(game, R.id.Button10);
		AppTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** Hands each finished screen's result back to the next one, which started it, as Android does. */
	static void handBack(Activity... screens) {
		for (int i = 0; i + 1 < screens.length; i++) {
			shadowOf(screens[i + 1]).receiveResult(screens[i].getIntent(), shadowOf(screens[i]).getResultCode(),
					shadowOf(screens[i]).getResultIntent());
			AppTestSupport.settle();
		}
	}

	/**
	 * The game has opened Bonus (request 9) and the player taps Later: the game comes back as
	 * Android brings it back (restart and start, the result, resume).
	 */
	static void backFromBonus(ActivityController<Activity> game) {
		Intent bonus = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(Bonus.class.getName(), bonus.getComponent().getClassName());
		game.pause().stop().restart();
		shadowOf(game.get()).receiveResult(bonus, Activity.RESULT_CANCELED, null);
		game.resume();
		AppTestSupport.settle();
	}

	static void exec(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DATA_FOLDER + "/gotrivia_.s3db", null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}

	static String query(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DATA_FOLDER + "/gotrivia_.s3db", null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, args);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}
}
