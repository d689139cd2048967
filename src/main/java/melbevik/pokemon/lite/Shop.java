package melbevik.pokemon.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/* Class: Shop
 * Purpose: This class provides links to all shopping websites supplied in this application.
 * Type: Activity
 * Class Usage: It provides the links to the appropriate shopping website.
 */
public class Shop extends Activity {

	// Declare TextViews
	TextView titleText;

	// Declare Buttons
	Button netflixButton;
	Button amazonButton;
	Button exitButton;

	// Declare Others
	MediaPlayer soundPlayer;
	LinearLayout app_background;
	SettingDatabaseObject sb;
	Resources res;
	GoogleAnalyticsTracker tracker;
	DatabaseHelper db;

	// Button onClickListeners are handled here.
	View.OnClickListener handler = new View.OnClickListener() {
		public void onClick(View v) {

			// One listener serves all three buttons and dispatches on view id. Button02 and
			// Button03 open the two shop links from string resources with ACTION_VIEW, in
			// whichever app handles the URI. Button04 closes the screen.
			switch (v.getId()) {

			// If the Amazon button is clicked.
			case R.id.Button02:
				if (sb.getSound_effect() == 1) {
					playSound(R.raw.button_samepage1, false);
				}
				tracker.trackEvent(res.getString(R.string.strPlatformTopic),
						"Shop_Amazon", res.getString(R.string.strAppType), 1);
				Uri uri = Uri.parse(res.getString(R.string.amazon_shop_link));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;

			// If the Netflix button is clicked.
			case R.id.Button03:
				if (sb.getSound_effect() == 1) {
					playSound(R.raw.button_samepage1, false);
				}
				tracker.trackEvent(res.getString(R.string.strPlatformTopic),
						"Shop_NetFlix", res.getString(R.string.strAppType), 1);
				Uri uri1 = Uri.parse(res.getString(R.string.netflix_shop_link));
				startActivity(new Intent(Intent.ACTION_VIEW, uri1));
				break;

			// If the back button is clicked.
			case R.id.Button04:
				// Stops the current sound before finishing so it does not continue after the
				// screen closes.
				stopSound();
				finish();
				break;
			}
		}
	};

	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Google Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		// The extra argument 10 is the dispatch period in seconds, so queued hits are sent
		// automatically; the settings screen starts the tracker without one.
		tracker.start("UA-XXXXXXXXX-x", 10, this);
		tracker.trackPageView("/Android/Shop");
		res = getResources();

		// Make sure the volume control works properly
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		db = new DatabaseHelper(this);
		sb = new SettingDatabaseObject();
		db.openDataBase();
		// Settings are read once here, so sound and colours follow the saved values for the life
		// of the screen.
		sb = db.getSettingParameters();
		db.close();

		setContentView(R.layout.shop);

		// Get references to all views
		titleText = (TextView) findViewById(R.id.TextView01);
		amazonButton = (Button) findViewById(R.id.Button02);
		netflixButton = (Button) findViewById(R.id.Button03);
		exitButton = (Button) findViewById(R.id.Button04);
		app_background = (LinearLayout) findViewById(R.id.LinearLayout01);

		titleText.setText("Shopping");
		// Each label is the shoptopic string with the store name appended directly; nothing is
		// inserted between them.
		amazonButton.setText(res.getString(R.string.shoptopic) + "Amazon");
		netflixButton.setText(res.getString(R.string.shoptopic) + "Netflix");

		// Update font as per parameters fetched from database
		if (sb.getBlack_font() == 1) {
			titleText.setTextColor(Color.BLACK);
			amazonButton.setTextColor(Color.BLACK);
			netflixButton.setTextColor(Color.BLACK);
			exitButton.setTextColor(Color.BLACK);
		} else {
			titleText.setTextColor(Color.WHITE);
			amazonButton.setTextColor(Color.WHITE);
			netflixButton.setTextColor(Color.WHITE);
			exitButton.setTextColor(Color.WHITE);
		}

		// Update Transculency as per parameters fetched from database
		if (sb.getTrans() == 1) {
			// Only the opaque branch sets the title background; otherwise the title keeps the one
			// from the layout.
			titleText.setBackgroundResource(R.drawable.heading_opaque);
			amazonButton.setBackgroundResource(R.drawable.shop_main_button_opaque);
			netflixButton.setBackgroundResource(R.drawable.shop_main_button_opaque);
		} else {
			amazonButton.setBackgroundResource(R.drawable.shop_main_button);
			netflixButton.setBackgroundResource(R.drawable.shop_main_button);
		}

		// Setting onClickListener for Buttons
		amazonButton.setOnClickListener(handler);
		netflixButton.setOnClickListener(handler);
		exitButton.setOnClickListener(handler);

		db.openDataBase();
		BitmapDrawable asset = new BitmapDrawable(
				db.application_background(getResources()));
		app_background.setBackgroundDrawable(asset);
		db.close();
	}

	// Called when the activity becomes visible.
	@Override
	protected void onStart() {
		super.onStart();

		// Runs each time the screen becomes visible, so returning from a shop link replays the
		// new-page sound.
		if (sb.getSound_effect() == 1) {
			playSound(R.raw.button_newpage1, false);
		}
	}

	// To play sound.
	public void playSound(int songResId, boolean isLooping) {
		// Plays nothing unless the saved sound setting is 1, whatever the caller checked.
		if (sb.getSound_effect() == 1) {
			// The old player is stopped if it is playing, and released either way.
			if (soundPlayer != null) {
				if (soundPlayer.isPlaying())
					soundPlayer.stop();
				soundPlayer.release();
				soundPlayer = null;
			}
			soundPlayer = MediaPlayer.create(this, songResId);
			if (soundPlayer != null) {
				// Set looping.
				soundPlayer.setLooping(isLooping);
				soundPlayer.start();
			}
		}
	}

	// To stop the sound.
	public void stopSound() {
		if (soundPlayer != null) {
			if (soundPlayer.isLooping()) {
				soundPlayer.setLooping(false);
			}
			if (soundPlayer.isPlaying()) {
				soundPlayer.stop();
			}
			soundPlayer.release();
			soundPlayer = null;
		}
	}

	// To stop Google Analytics tracking.
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stop the tracker when it is no longer needed.
		tracker.stop();
		// Back leaves without the Back button's stopSound, so the player is released here.
		stopSound();
	}
}
