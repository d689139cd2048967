/*
 * Shows the help screen, whose text joins the help string, the installed version name, the app
 * type, the stored database version and the thanks text. onCreate reads the settings row through
 * DatabaseHelper. The font colour, the header and panel backgrounds and the background image all
 * follow those settings. onStart plays a page sound when sound effects are on. Only one
 * MediaPlayer is kept, in mp: playSound releases any old one, and the close button and onDestroy
 * release it through stopSound. A page view is tracked when the screen is created, and the tracker
 * is stopped in onDestroy.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Help extends Activity {

	TextView tv1;
	TextView tv3;
	Button b4;
	LinearLayout ll2;
	LinearLayout app_background;

	MediaPlayer mp;
	/**
	 * Filled in onCreate and read by onStart and playSound, so it is in place before any sound is
	 * played.
	 */
	SettingDatabaseObject sb;
	DatabaseHelper db;
	GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		  tracker = GoogleAnalyticsTracker.getInstance();
	      tracker.start("UA-00000000-0", 10, this);
         tracker.trackPageView("/Android/Help");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		db = new DatabaseHelper(this);
		sb = new SettingDatabaseObject();
		db.openDataBase();
		sb = db.getSettingParameters();
		db.close();
		setContentView(R.layout.help);

		app_background = (LinearLayout) findViewById(R.id.LinearLayout01);

		ll2 = (LinearLayout) findViewById(R.id.LinearLayout02);

		tv1 = (TextView) findViewById(R.id.TextView01);

		tv3 = (TextView) findViewById(R.id.TextView03);

		Resources res = getResources(); 
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SharedPreferences dbpreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		String strAppType = res.getString(R.string.strAppType);

		String strHelpText = res.getString(R.string.help_text);

		// The format string receives two arguments: the package's versionName and strAppType.
		String strDisplayVersion = String.format(
				res.getString(R.string.display_version_on_help),
				pinfo.versionName, strAppType);

		// Gives "" when no "dbversion" value has been stored.
		String strDbVersion = dbpreferences.getString("dbversion", "");

		String strSpecialThanks = res.getString(R.string.SpecialThanks);

		// Layout of the text: the help text, a blank line, the version line, a "DB Version:" line,
		// a blank line, then the thanks text.
		String strHelp = strHelpText + "\n\n" + strDisplayVersion
				+ "\nDB Version:" + strDbVersion + "\n\n" + strSpecialThanks;

		tv3.setText(strHelp);

		b4 = (Button) findViewById(R.id.Button04);

		// A black_font value of 1 selects black text, and any other value selects white.
		if (sb.getBlack_font() == 1) {
			tv1.setTextColor(Color.BLACK);
			tv3.setTextColor(Color.BLACK);

			b4.setTextColor(Color.BLACK);

		}

		else {
			tv1.setTextColor(Color.WHITE);
			tv3.setTextColor(Color.WHITE);
			b4.setTextColor(Color.WHITE);
		}

		// A trans value of 1 selects the opaque header and panel images, and any other value
		// selects the transparent ones.
		if (sb.getTrans() == 1) {
			tv1.setBackgroundResource(R.drawable.heading_opaque);
			ll2.setBackgroundResource(R.drawable.help_base_opaque);
		}

		else {
			tv1.setBackgroundResource(R.drawable.transparent_background);
			ll2.setBackgroundResource(R.drawable.help_base);
		}

		// The database is opened a second time, only long enough to load the background image, and
		// then closed.
		db.openDataBase();
		Drawable asset = new BitmapDrawable(db.application_background(getResources())); // background image
		
		app_background.setBackgroundDrawable(asset);
		db.close();
		b4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopSound();

				finish();

			}
		});

	}

	/**
	 * Runs on every start, including a return from another screen, so the sound can play more than
	 * once.
	 */
	protected void onStart() {
		super.onStart();
		if (sb.getSound_effect() == 1) {
			playSound(R.raw.button_newpage1, false);
		}
	}

	public void playSound(int songResId, boolean isLooping) {
		if (sb.getSound_effect() == 1) {
			// A player that is still playing is stopped, and the old player, playing or finished,
			// is released before a new one is created.
			if (mp != null) {
				if (mp.isPlaying())
					mp.stop();
				mp.release();
				mp = null;
			}
			// If create returns null, no sound plays and mp stays null.
			mp = MediaPlayer.create(this, songResId);
			if (mp != null) {
				mp.setLooping(isLooping);
				mp.start();
			}
		}
	}
	public void stopSound() {
		if (mp != null) {
			// Looping is turned off before the stop so that playback does not restart.
			if(mp.isLooping()){
				mp.setLooping(false);
			}
			// The player is stopped while it is playing, and released in any case.
			if (mp.isPlaying()){
				mp.stop();
			}
			mp.release();
			mp = null;
		}
	}
	 @Override
     protected void onDestroy() {
        super.onDestroy();
       tracker.stop();
       // Back leaves without the close button's stopSound, so the player is released here.
       stopSound();
     }
}
