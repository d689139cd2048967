/*
 * Shows a leaderboard for one of four game modes, picked by the "title" extra, and lets the user
 * switch modes with four tab buttons. onCreate loads the settings from DatabaseHelper, styles the
 * views, then calls updateData and getparseddata in that order; each tab click clears the adapter
 * and repeats that pair. getparseddata runs getScores on a background thread, which fetches rows
 * by title and posts returnRes to the UI thread to fill the adapter, close the progress dialog and
 * scroll to the player's row. The settings object is shared state: its font and transparency flags
 * drive both the tab styling and every row's text colour.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ScoreList extends Activity {

	/**
	 * Opened and closed around each query, both here and on the loading thread.
	 */
	DatabaseHelper db;
	/**
	 * Replaced in onCreate by the object db.getSettingParameters returns; getTrans and
	 * getBlack_font are read from it.
	 */
	SettingDatabaseObject settings;
	Button triviaFun;
	Button betBig;
	Button goFast;
	Button goMillionaire;
	Button back;
	Button more_result;
	Button top_player;
	Button find_user;

	/**
	 * Display name of the mode; picks the tab styling, the start sound and the rows returnscore
	 * fetches, so it must match one of the four names tested below.
	 */
	String title;
	/**
	 * Same mode in the form passed to updateLeaderBoard; kept in step with title.
	 */
	String mode;
	String gameId;
	TextView tv1;
	LinearLayout app_background;
	LinearLayout ll1;
	ListView score;
	String userScore;
	String userName;
	private int i;
	/**
	 * Shown by getparseddata and dismissed by returnRes.
	 */
	private ProgressDialog m_ProgressDialog = null;
	private ScoreAdapter m_adapter;
	private Runnable viewScores;
	/**
	 * Holds the latest list returned by returnscore; after a load this is no longer the list the
	 * adapter shows.
	 */
	private ArrayList<ScoreObject> scores = null;
	MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userScore = extras.getString("score");
			title = extras.getString("title");
			userName = extras.getString("user");
			gameId = extras.getString("gameid");
		}
		setContentView(R.layout.scorelist);
		// Lets the volume keys adjust the music stream the start sounds play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		db = new DatabaseHelper(this);
		settings = new SettingDatabaseObject();
		scores = new ArrayList<ScoreObject>();
		score = (ListView) findViewById(R.id.scorelistview);
		// The adapter keeps this first list object. Later loads replace the scores reference,
		// so results reach the screen only through m_adapter.add in returnRes.
		m_adapter = new ScoreAdapter(this, R.layout.row, scores);
		score.setAdapter(m_adapter);

		triviaFun = (Button) findViewById(R.id.Button01);
		betBig = (Button) findViewById(R.id.Button02);
		goFast = (Button) findViewById(R.id.Button03);
		goMillionaire = (Button) findViewById(R.id.Button04);
		back = (Button) findViewById(R.id.Button05);
        more_result=(Button) findViewById(R.id.Button06); 
		top_player=(Button) findViewById(R.id.Button07);
		find_user=(Button) findViewById(R.id.Button08);
		app_background = (LinearLayout) findViewById(R.id.LinearLayout01);

		ll1 = (LinearLayout) findViewById(R.id.LinearLayout01);
		tv1 = (TextView) findViewById(R.id.TextView01);
		// Settings must be loaded before setParameters, which reads its colour and transparency
		// flags from them.
		db.openDataBase();
		settings = db.getSettingParameters();
		db.close();
		setParameters();
 
		// The button is hidden but still takes its layout space.
		more_result.setVisibility(View.INVISIBLE);
		// Each matching block marks its tab with buttonblank and the other three with back, or
		// back_opaque when getTrans is not 0, and sets mode; a title matching none leaves mode
		// unset.
		if (title.equalsIgnoreCase("Trivia Fun")) {

			if (settings.getTrans() == 0) {
				triviaFun.setBackgroundResource(R.drawable.buttonblank);
				betBig.setBackgroundResource(R.drawable.back);
				goFast.setBackgroundResource(R.drawable.back);
				goMillionaire.setBackgroundResource(R.drawable.back);
			} else {
				triviaFun.setBackgroundResource(R.drawable.buttonblank);
				betBig.setBackgroundResource(R.drawable.back_opaque);
				goFast.setBackgroundResource(R.drawable.back_opaque);
				goMillionaire.setBackgroundResource(R.drawable.back_opaque);
			}

			mode = "TriviaFun";

		}
		if (title.equalsIgnoreCase("Bet Big")) {

			if (settings.getTrans() == 0) {
				triviaFun.setBackgroundResource(R.drawable.back);
				betBig.setBackgroundResource(R.drawable.buttonblank);
				goFast.setBackgroundResource(R.drawable.back);
				goMillionaire.setBackgroundResource(R.drawable.back);
			} else {
				triviaFun.setBackgroundResource(R.drawable.back_opaque);
				betBig.setBackgroundResource(R.drawable.buttonblank);
				goFast.setBackgroundResource(R.drawable.back_opaque);
				goMillionaire.setBackgroundResource(R.drawable.back_opaque);
			}
			mode = "BetBig";

		}
		if (title.equalsIgnoreCase("Go Fast")) {

			if (settings.getTrans() == 0) {
				triviaFun.setBackgroundResource(R.drawable.back);
				betBig.setBackgroundResource(R.drawable.back);
				goFast.setBackgroundResource(R.drawable.buttonblank);
				goMillionaire.setBackgroundResource(R.drawable.back);
			} else {
				triviaFun.setBackgroundResource(R.drawable.back_opaque);
				betBig.setBackgroundResource(R.drawable.back_opaque);
				goFast.setBackgroundResource(R.drawable.buttonblank);
				goMillionaire.setBackgroundResource(R.drawable.back_opaque);
			}

			mode = "GoFast";

		}
		if (title.equalsIgnoreCase("Go Millionaire")) {

			if (settings.getTrans() == 0) {
				triviaFun.setBackgroundResource(R.drawable.back);
				betBig.setBackgroundResource(R.drawable.back);
				goFast.setBackgroundResource(R.drawable.back);
				goMillionaire.setBackgroundResource(R.drawable.buttonblank);
			} else {
				triviaFun.setBackgroundResource(R.drawable.back_opaque);
				betBig.setBackgroundResource(R.drawable.back_opaque);
				goFast.setBackgroundResource(R.drawable.back_opaque);
				goMillionaire.setBackgroundResource(R.drawable.buttonblank);
			}
			mode = "GoMillionaire";

		}

		triviaFun.setOnClickListener(handler);
		betBig.setOnClickListener(handler);
		goFast.setOnClickListener(handler);
		goMillionaire.setOnClickListener(handler);
		back.setOnClickListener(handler);
		top_player.setOnClickListener(handler);
		find_user.setOnClickListener(handler);
		
		// The layout background is a bitmap read from the database.
		db.openDataBase();
		Drawable application_background = new BitmapDrawable(
				db.application_background(getResources()));
		app_background.setBackgroundDrawable(application_background);
		db.close();
		// updateData runs before getparseddata, so updateLeaderBoard for the current mode is
		// called before scores are read.
		updateData();
		getparseddata();
		
		// Start sounds play only when sound_effect is exactly 1, chosen by the same title.
		if (settings.getSound_effect() == 1) {
			if (title.equalsIgnoreCase("Trivia Fun")) {
				playSound(R.raw.trivia_start1, false);
			} else if (title.equalsIgnoreCase("Bet Big")) {
				playSound(R.raw.betbig_start1, false);
			} else if (title.equalsIgnoreCase("Go Fast")) {
				playSound(R.raw.fast_start1, false);
			} else if (title.equalsIgnoreCase("Go Millionaire")) {
				playSound(R.raw.millionaire_start1, false);
			}

			Log.w("Warning", "sound should play");

		}

	}

	/**
	 * Starts the load off the UI thread and shows an indeterminate progress dialog. The thread
	 * starts before the dialog is assigned, but returnRes reaches the UI thread through
	 * runOnUiThread, which queues it until the current onCreate or click finishes, so
	 * m_ProgressDialog is set by then.
	 */
	public void getparseddata() {
		viewScores = new Runnable() {
			@Override
			public void run() {
				getScores();
			}
		};
		Thread thread = new Thread(null, viewScores, "ScoreBackground");
		thread.start();
		m_ProgressDialog = ProgressDialog.show(ScoreList.this, "Please wait...",
				"Retrieving data ...", true);

	}

	/**
	 * Runs on the UI thread once getScores has finished.
	 */
	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			// A null or empty result skips filling and scrolling; the dialog is still dismissed
			// below.
			if (scores != null && scores.size() > 0) {
				int selected_index = -1;
				m_adapter.notifyDataSetChanged();
				// Rows go in one by one through add, because the adapter holds the list it was
				// built with, not the one just fetched.
				for (int i = 0; i < scores.size(); i++) {
					m_adapter.add(scores.get(i));
				}
				m_ProgressDialog.dismiss();
				m_adapter.notifyDataSetChanged();
				// scroll to the current user's entry, one row above it if possible
				for (int i = 0; i < scores.size(); i++) {
					String scroll_user = scores.get(i).getUser();
					if (scroll_user.equals(userName)) {
						selected_index = i;
						break;
					}
				}
				// For example, the player at index 5 gives setSelectionFromTop(4, 0), so the row
				// above sits at the top and the player is second; at index 0 the player's own row
				// is at the top.
				if (selected_index != -1) {
					if (selected_index != 0)
						score.setSelectionFromTop(selected_index - 1, 0);
					else {
						score.setSelectionFromTop(selected_index, 0);
					}
				}

			}
			m_ProgressDialog.dismiss();

		}
	};

	/**
	 * One listener for all seven wired buttons, dispatched by view id.
	 */
	View.OnClickListener handler = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			// Each tab case restyles the tabs as onCreate does, clears the adapter so old rows
			// vanish before the new load, sets title and mode together, then refreshes and
			// reloads.
			case R.id.Button01:
				if (settings.getTrans() == 0) {
					triviaFun.setBackgroundResource(R.drawable.buttonblank);
					betBig.setBackgroundResource(R.drawable.back);
					goFast.setBackgroundResource(R.drawable.back);
					goMillionaire.setBackgroundResource(R.drawable.back);
				} else {
					triviaFun.setBackgroundResource(R.drawable.buttonblank);
					betBig.setBackgroundResource(R.drawable.back_opaque);
					goFast.setBackgroundResource(R.drawable.back_opaque);
					goMillionaire.setBackgroundResource(R.drawable.back_opaque);
				}
				m_adapter.clear();
				title = "Trivia Fun";
				mode = "TriviaFun";
				updateData();
				getparseddata();

				break;
			case R.id.Button02:
				if (settings.getTrans() == 0) {
					triviaFun.setBackgroundResource(R.drawable.back);
					betBig.setBackgroundResource(R.drawable.buttonblank);
					goFast.setBackgroundResource(R.drawable.back);
					goMillionaire.setBackgroundResource(R.drawable.back);
				} else {
					triviaFun.setBackgroundResource(R.drawable.back_opaque);
					betBig.setBackgroundResource(R.drawable.buttonblank);
					goFast.setBackgroundResource(R.drawable.back_opaque);
					goMillionaire.setBackgroundResource(R.drawable.back_opaque);
				}
				m_adapter.clear();
				title = "Bet Big";
				mode = "BetBig";
				updateData();
				getparseddata();

				break;
			case R.id.Button03:
				if (settings.getTrans() == 0) {
					triviaFun.setBackgroundResource(R.drawable.back);
					betBig.setBackgroundResource(R.drawable.back);
					goFast.setBackgroundResource(R.drawable.buttonblank);
					goMillionaire.setBackgroundResource(R.drawable.back);
				} else {
					triviaFun.setBackgroundResource(R.drawable.back_opaque);
					betBig.setBackgroundResource(R.drawable.back_opaque);
					goFast.setBackgroundResource(R.drawable.buttonblank);
					goMillionaire.setBackgroundResource(R.drawable.back_opaque);
				}
				m_adapter.clear();
				title = "Go Fast";
				mode = "GoFast";
				updateData();
				getparseddata();

				break;
			case R.id.Button04:
				if (settings.getTrans() == 0) {
					triviaFun.setBackgroundResource(R.drawable.back);
					betBig.setBackgroundResource(R.drawable.back);
					goFast.setBackgroundResource(R.drawable.back);
					goMillionaire.setBackgroundResource(R.drawable.buttonblank);
				} else {
					triviaFun.setBackgroundResource(R.drawable.back_opaque);
					betBig.setBackgroundResource(R.drawable.back_opaque);
					goFast.setBackgroundResource(R.drawable.back_opaque);
					goMillionaire.setBackgroundResource(R.drawable.buttonblank);
				}
				m_adapter.clear();
				title = "Go Millionaire";
				mode = "GoMillionaire";
				updateData();
				getparseddata();

				break;
			case R.id.Button05:
				finish();
				break;
				
			// Scrolls the list back to the first row.
			case R.id.Button07:
				score.setSelectionFromTop(0, 0);
				
				break;
			// Opens UserList for the current mode; its reply comes back through onActivityResult
			// under request code 1.
			case R.id.Button08:
				
				
				Intent intentPut = new Intent(ScoreList.this, UserList.class);
				intentPut.putExtra("gamemode", title);
				startActivityForResult(intentPut, 1);

			}

		}
	};

	/**
	 * Applies the font colour and transparency settings to the heading, list and tabs. Both
	 * branches mark triviaFun as selected; onCreate then restyles the tabs by title.
	 */
	public void setParameters() {
		if (settings.getBlack_font() == 1) {
			tv1.setTextColor(Color.BLACK);
			triviaFun.setTextColor(Color.BLACK);
			betBig.setTextColor(Color.BLACK);
			goFast.setTextColor(Color.BLACK);
			goMillionaire.setTextColor(Color.BLACK);

		} else {
			tv1.setTextColor(Color.WHITE);
			triviaFun.setTextColor(Color.WHITE);
			betBig.setTextColor(Color.WHITE);
			goFast.setTextColor(Color.WHITE);
			goMillionaire.setTextColor(Color.WHITE);
		}
		if (settings.getTrans() == 0) {
			tv1.setBackgroundResource(R.drawable.transparent_background);
			score.setBackgroundResource(R.drawable.transparent_background);
			triviaFun.setBackgroundResource(R.drawable.buttonblank);
			betBig.setBackgroundResource(R.drawable.back);
			goFast.setBackgroundResource(R.drawable.back);
			goMillionaire.setBackgroundResource(R.drawable.back);
		} else {
			tv1.setBackgroundResource(R.drawable.heading_opaque);
			score.setBackgroundResource(R.drawable.help_base_opaque);
			triviaFun.setBackgroundResource(R.drawable.buttonblank);
			betBig.setBackgroundResource(R.drawable.back_opaque);
			goFast.setBackgroundResource(R.drawable.back_opaque);
			goMillionaire.setBackgroundResource(R.drawable.back_opaque);
		}

	}

	/**
	 * Mode must be set before this runs; "local" and mode are passed straight to
	 * updateLeaderBoard.
	 */
	public void updateData() {
		db.openDataBase();
		db.updateLeaderBoard("local", mode);
		db.close();

	}

	/**
	 * Runs on the background thread started by getparseddata.
	 */
	private void getScores() {

		// Empties the previous list before the reference is replaced by the new query result.
		if (!scores.isEmpty()) {
			scores.clear();
		}

		db.openDataBase();

		// Rows are looked up by the display title, not by mode.
		scores = db.returnscore(title);
		db.close();

		runOnUiThread(returnRes);
	}

	/**
	 * Reads the user chosen in UserList from the "slected_user" extra, spelled as it stands, and
	 * puts that user's row at the top of the list; a name not found leaves the scroll position as
	 * it is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String selected_user = data.getStringExtra("slected_user");
		int selected_index = -1;
		for (int i = 0; i < scores.size(); i++) {
			String scroll_user = scores.get(i).getUser();
			if (scroll_user.equals(selected_user)) {
				selected_index = i;
				break;
			}
		}
		if (selected_index != -1) {
			score.setSelectionFromTop(selected_index, 0);
		}
	}

	/**
	 * Keeps its own reference to the list handed to ArrayAdapter, so getView reads the same list
	 * that add appends to.
	 */
	private class ScoreAdapter extends ArrayAdapter<ScoreObject> {

		private ArrayList<ScoreObject> items;

		public ScoreAdapter(Context context, int textViewResourceId,
				ArrayList<ScoreObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when given one and inflates row otherwise.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);
			}
			ScoreObject o = items.get(position);
			TextView tt1 = (TextView) v.findViewById(R.id.nametext);
			TextView tt2 = (TextView) v.findViewById(R.id.scoretext);

			// Shows rank and name together, e.g. rank "3" and user "Ash" give "3. Ash".
			if (o != null && o.getUser() != null) {
				tt1.setText(o.getRank()+". "+o.getUser());

			}

			if (o.getScore() != null) {
				tt2.setText(o.getScore());
			}
			// Each row's text colour follows the same black-font setting as the tabs.
			if (settings.getBlack_font() == 1) {
				tt1.setTextColor(Color.BLACK);
				tt2.setTextColor(Color.BLACK);

			} else {
				tt1.setTextColor(Color.WHITE);
				tt2.setTextColor(Color.WHITE);

			}
			return v;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Stops and releases the previous player only if it is still playing. MediaPlayer.create
	 * returns null when the resource can't be prepared, so start is guarded.
	 */
	public void playSound(int songResId, boolean isLooping) {
		if (mp != null && mp.isPlaying()) {
			mp.stop();
			mp.release();
			mp = null;
		}

		mp = MediaPlayer.create(this, songResId);
		if (mp != null) {
			mp.setLooping(isLooping);
			mp.start();
		}
	}

	public void stopSound() {

		if (mp != null) {
			// if looping is enabled then disable the looping as it will just
			// restart the sound
			if (mp.isLooping()) {
				mp.setLooping(false);
			}

			// Stop and release happen only while the sound is playing.
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = null;
			}
		}
	}
}
