/*
 * Robolectric tests that seed scores, open one leaderboard tab and read back the rows it shows.
 * Scores go either into the local database through DatabaseHelper or onto the local game server
 * through post. openTab starts the tab screen and keeps its controller in the tab field.
 * pickPlayer uses that field to pause, restart and resume the screen around the UserList pick, so
 * it must run after openTab in the same test. click and pickPlayer settle after acting, so the
 * list has reloaded before rows reads it.
 */
package melbevik.pokemon.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

/** The leaderboards, from MainMenu's Leaderboard button. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {

	private MainMenu menu;
	/**
	 * Controller of the screen the last openTab started; it is null until openTab runs.
	 */
	private ActivityController<?> tab;

	@Before
	public void setUp() {
		AppTestSupport.freshInstall();
		menu = AppTestSupport.launch(true).get();
	}

	@Test
	public void localListsTheModesScoresAndFindsAPickedPlayer() {
		DatabaseHelper db = new DatabaseHelper(menu);
		db.openDataBase();
		// Three Trivia Fun scores and one Go Fast score, so switching mode must change the list;
		// by score, descending, Trivia Fun ranks Misty 900, Ash 700, Brock 80.
		db.insertscore("Ash", "700", "g1", "Trivia Fun");
		db.insertscore("Misty", "900", "g2", "Trivia Fun");
		db.insertscore("Brock", "80", "g3", "Trivia Fun");
		db.insertscore("Gary", "300", "g4", "Go Fast");
		db.close();

		ScoreList local = openTab("local");
		assertEquals(Arrays.asList("1. Misty 900", "2. Ash 700", "3. Brock 80"), rows(local));

		// Switching to Go Fast is persisted: the stored game type reads "GoFast", without the
		// space the score rows were inserted with.
		click(local, R.id.Button03);
		assertEquals(Arrays.asList("1. Gary 300"), rows(local));
		db.openDataBase();
		assertEquals("GoFast", db.getGameType());
		db.close();

		click(local, R.id.Button01);
		pickPlayer(local, "Brock");
		// Brock is the third row, so the picked player is selected at index 2.
		assertEquals(2, ((ListView) local.findViewById(R.id.scorelistview)).getSelectedItemPosition());
	}

	@Test
	public void globalPagesThroughTheServersRankingAndFindsAPlayer() throws Exception {
		// Twelve lite scores of i * 100 rank P12 at 1200 down to P1 at 100, so P3 is 10th and ends
		// the first page.
		for (int i = 1; i <= 12; i++)
			post("save_score.php", "apptopic", "trivia_lite", "gamemode", "TriviaFun", "playerid", "P" + i, "scores",
					"" + i * 100, "phoneid", "other", "datetime_iphone", "2012-01-01 10:00:00");
		// A higher score under another apptopic must stay off this board, as the top row P12
		// shows.
		post("save_score.php", "apptopic", "trivia_paid", "gamemode", "TriviaFun", "playerid", "Paid", "scores",
				"5000", "phoneid", "other", "datetime_iphone", "2012-01-01 10:00:00");
		DatabaseHelper db = new DatabaseHelper(menu);
		db.openDataBase();
		// UserList lists local players, so P3 needs a local score to be pickable.
		db.insertscore("P3", "300", "g1", "Trivia Fun");
		db.close();

		GlobalScoreList global = openTab("global");
		List<String> page = rows(global);
		assertEquals(10, page.size());
		assertEquals("1. P12 1200", page.get(0));
		assertEquals("10. P3 300", page.get(9));
		assertEquals(View.VISIBLE, global.findViewById(R.id.Button06).getVisibility());

		// The next-page button appends ranks 11 and 12 and then hides, since nothing is left to
		// load.
		click(global, R.id.Button06);
		assertEquals(Arrays.asList("11. P2 200", "12. P1 100"), rows(global).subList(10, 12));
		assertEquals(View.INVISIBLE, global.findViewById(R.id.Button06).getVisibility());

		pickPlayer(global, "P3");
		// Finding a player narrows the list to that player's row, keeping its global rank of 10.
		assertEquals(Arrays.asList("10. P3 300"), rows(global));

		// Button07 brings back the full ranking, and the chosen score type is stored as "global".
		click(global, R.id.Button07);
		assertEquals("1. P12 1200", rows(global).get(0));
		db.openDataBase();
		assertEquals("global", db.getScoreType());
		db.close();

		// Go Fast's board is empty: shown empty, and nobody was searched, so nobody is "not found".
		click(global, R.id.Button03);
		assertEquals(0, rows(global).size());
		// No dialog shown in this test may begin with the not-found message.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(String.valueOf(shadowOf((AlertDialog) shown).getMessage()).startsWith("User was not found"));
	}

	@Test
	public void globalWithNoScoresOnTheServerShowsAnEmptyListAndNotFound() {
		DatabaseHelper db = new DatabaseHelper(menu);
		db.openDataBase();
		db.insertscore("Ash", "700", "g1", "Trivia Fun");
		db.close();

		GlobalScoreList global = openTab("global");
		assertEquals(0, rows(global).size());
		// With an empty server there is no further page, so the next-page button stays hidden.
		assertEquals(View.INVISIBLE, global.findViewById(R.id.Button06).getVisibility());

		pickPlayer(global, "Ash");
		AlertDialog notFound = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("User was not found on Leader Board.", shadowOf(notFound).getMessage().toString());
		// Dismissing the not-found dialog leaves the list empty.
		notFound.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals(0, rows(global).size());
	}

	@Test
	public void globalShowsANameWithAnAmpersandWhole() throws Exception {
		// post URL-encodes the value, so the ampersand reaches the server inside the name instead
		// of splitting the form.
		post("save_score.php", "apptopic", "trivia_lite", "gamemode", "TriviaFun", "playerid", "Ash & Misty", "scores",
				"500", "phoneid", "other", "datetime_iphone", "2012-01-01 10:00:00");

		assertEquals(Arrays.asList("1. Ash & Misty 500"), rows(openTab("global")));
	}

	@Test
	public void globalOpenedOfflineLoadsAPlayerPickedOnlineOnce() throws Exception {
		// P5 at 500 outranks P3 at 300, so the found P3 row must carry rank 2.
		post("save_score.php", "apptopic", "trivia_lite", "gamemode", "TriviaFun", "playerid", "P5", "scores",
				"500", "phoneid", "other", "datetime_iphone", "2012-01-01 10:00:00");
		post("save_score.php", "apptopic", "trivia_lite", "gamemode", "TriviaFun", "playerid", "P3", "scores",
				"300", "phoneid", "other", "datetime_iphone", "2012-01-01 10:00:00");
		DatabaseHelper db = new DatabaseHelper(menu);
		db.openDataBase();
		db.insertscore("P3", "300", "g1", "Trivia Fun");
		db.close();
		// The current network info is kept so the test can go back online after opening the tab
		// offline.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo online = menu.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);

		GlobalScoreList global = openTab("global");
		assertEquals("Top scores cannot be loaded.  There's currently no Internet connection.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Back online before the pick, so Find Player loads the P3 row from the server.
		network.setActiveNetworkInfo(online);
		pickPlayer(global, "P3");
		assertEquals(Arrays.asList("2. P3 300"), rows(global));
	}

	/** Opens the leaderboard from the menu and runs the tab's screen from the tab's own intent. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T openTab(String tag) {
		// Button05 is the menu's leaderboard button.
		menu.findViewById(R.id.Button05).performClick();
		LeaderBoard board = AppTestSupport.<LeaderBoard>startNext(menu).get();
		board.getTabHost().setCurrentTabByTag(tag);
		// The tab's content is an intent; reading it from the tab spec runs the same screen the
		// tab would host.
		Intent intent = shadowOf(shadowOf(board.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		try {
			// The activity class comes from the intent's component, so a single helper opens
			// either tab.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup drives the screen through create, start and resume; settle then lets its
			// loading finish.
			tab = Robolectric.buildActivity(type, intent).setup();
			AppTestSupport.settle();
			return (T) tab.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Find Player: picks the name in UserList, which covers the list screen, and returns to it as Android does. */
	private void pickPlayer(Activity list, String name) {
		click(list, R.id.Button08);
		// Covering the list with UserList pauses and stops it, as Android does.
		tab.pause().stop();
		UserList users = AppTestSupport.<UserList>startNext(list).get();
		ListView names = users.getListView();
		// The row clicked is the name's index in mStrings.
		int position = Arrays.asList(users.mStrings).indexOf(name);
		names.performItemClick(names.getAdapter().getView(position, null, names), position, position);
		// Restart, then deliver the result, then resume: the result reaches the screen before it
		// resumes.
		tab.restart();
		shadowOf(list).receiveResult(users.getIntent(), shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
		tab.resume();
		AppTestSupport.settle();
	}

	private void click(Activity screen, int button) {
		screen.findViewById(button).performClick();
		AppTestSupport.settle();
	}

	/** The rows the list shows, as "rank. name score". */
	private static List<String> rows(Activity screen) {
		// Each row view comes from the adapter, not the ListView's children, so every row is read
		// and not just those laid out on screen.
		ListView list = (ListView) screen.findViewById(R.id.scorelistview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The two texts are joined with a space, for example "1. Misty" and "900" give "1.
			// Misty 900".
			rows.add(((TextView) row.findViewById(R.id.nametext)).getText() + " "
					+ ((TextView) row.findViewById(R.id.scoretext)).getText());
		}
		return rows;
	}

	/** Posts a form to the game server as the result screens do. */
	static void post(String page, String... fields) throws Exception {
		// fields alternate name and value; only values are encoded, so ("a", "x y", "b", "1")
		// gives "a=x+y&b=1", and an odd count throws on fields[i + 1].
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8642/gotrivia/" + page).openConnection();
		// setDoOutput makes the connection send the form as a POST body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		// Reading the response completes the exchange; an error status makes getInputStream throw,
		// failing the test.
		c.getInputStream().close();
	}
}
