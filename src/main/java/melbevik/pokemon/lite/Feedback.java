/*
 * Shows the feedback screen. It reads the stored settings once in onCreate to choose text colour,
 * panel backgrounds and whether button sounds play, then draws the application background from the
 * database. One click listener serves all four buttons: one opens an email chooser, one asks the
 * server for a review link on a background thread, one opens the home page with campaign
 * parameters, and one stops any sound and closes the screen. The settings object and the analytics
 * tracker created in onCreate are shared by the listener, onStart and onDestroy, so onCreate must
 * run first. A single MediaPlayer field holds the current sound, and playSound and stopSound
 * release it before replacing or dropping it.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class Feedback extends Activity {

	/**
	 * Current sound player, or null. playSound replaces it and stopSound releases it.
	 */
	MediaPlayer mp;
	DatabaseHelper db;
	Resources res;
	LinearLayout helpBaseLayout, app_background;
	/**
	 * Settings read once in onCreate. Its flags use 1 for on, so any other value takes the else
	 * branch.
	 */
	SettingDatabaseObject sb;
	TextView headingText, feedbackText;
	Button emailButton, reviewButton, websiteButton, exitButton;
	/**
	 * Started in onCreate and stopped in onDestroy. The click listener reports button events
	 * through it.
	 */
	com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		res = getResources();

	    tracker = GoogleAnalyticsTracker.getInstance();
        // The second argument is the tracker's dispatch period.
        tracker.start("UA-XXXXXXXX-X", 10, this);
        tracker.trackPageView("/Android/Feedback");
        
		// The database is opened only long enough to read the settings and is closed again. It is
		// reopened below for the background image.
		db = new DatabaseHelper(this);
		sb = new SettingDatabaseObject();
		db.openDataBase();
		sb = db.getSettingParameters();
		db.close();

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.feedback);

		headingText = (TextView) findViewById(R.id.TextView01);
		feedbackText = (TextView) findViewById(R.id.TextView02);
		helpBaseLayout = (LinearLayout) findViewById(R.id.LinearLayout02);

		emailButton = (Button) findViewById(R.id.Button01);
		reviewButton = (Button) findViewById(R.id.Button02);
		websiteButton = (Button) findViewById(R.id.Button03);
		exitButton = (Button) findViewById(R.id.Button04);
		app_background = (LinearLayout) findViewById(R.id.LinearLayout01);

		// A black-font flag of 1 makes the heading, the body text and all four buttons black. Any
		// other value makes them white.
		if (sb.getBlack_font() == 1) {
			headingText.setTextColor(Color.BLACK);
			feedbackText.setTextColor(Color.BLACK);
			emailButton.setTextColor(Color.BLACK);
			reviewButton.setTextColor(Color.BLACK);
			websiteButton.setTextColor(Color.BLACK);
			exitButton.setTextColor(Color.BLACK);
		} else {
			headingText.setTextColor(Color.WHITE);
			feedbackText.setTextColor(Color.WHITE);
			emailButton.setTextColor(Color.WHITE);
			reviewButton.setTextColor(Color.WHITE);
			websiteButton.setTextColor(Color.WHITE);
			exitButton.setTextColor(Color.WHITE);
		}

		// A value of 1 gives both the heading and the panel opaque drawables. Otherwise only the
		// panel gets the bordered drawable, and the heading keeps the background from the layout.
		if (sb.getTrans() == 1) {

			Log.v("", "Opaque BackGround");
			headingText.setBackgroundResource(R.drawable.heading_opaque);
			helpBaseLayout.setBackgroundResource(R.drawable.help_base_opaque);

		} else {
			Log.v("", "Boundary BackGround");
			helpBaseLayout.setBackgroundResource(R.drawable.help_base);
		}

		feedbackText.setText(R.string.feedback_text);

		// All four buttons share one listener, which tells them apart by view id.
		emailButton.setOnClickListener(handler);
		reviewButton.setOnClickListener(handler);
		websiteButton.setOnClickListener(handler);
		exitButton.setOnClickListener(handler);

		// setting application background
		db.openDataBase();
		// The bitmap comes from the database helper, so the database is open around this call.
		Drawable image = new BitmapDrawable(db.application_background(getResources()));
		app_background.setBackgroundDrawable(image);
		db.close();
	}

	View.OnClickListener handler = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.Button01:
				// Send Email : Uses default email apps available in android
				// system

				if (sb.getSound_effect() == 1) playSound(R.raw.button_samepage1, false);

				// The event carries the platform topic, the action name, the app type and the
				// helper's total-games count as its value.
				tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Email_Pressed", res.getString(R.string.strAppType), db
						.get_app_total_games());
				
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

				// set the type to 'email'
				emailIntent.setType("plain/text");

				PackageInfo pinfo = null;
				try {
					// The installed version name is read from this package's own info for the
					// subject line.
					pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				String email_subject = "";
				String AppType = getResources().getString(R.string.strAppType);
				String app_title;

				// Only the title differs between the branches, and the suffix is built the same
				// way in both. With version 1.2 and type Lite, the subject is the lite title
				// followed by " v 1.2 Android Lite".
				if (AppType.equals("Paid")) {
					app_title = res.getString(R.string.application_title_paid);
					email_subject = " v " + pinfo.versionName + " Android " + AppType;
				} else {
					app_title = res.getString(R.string.application_title_lite);
					email_subject = " v " + pinfo.versionName + " Android " + AppType;
				}

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@quizmaker.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, app_title + email_subject);

				// let the user choose an email client
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));

				break;

			case R.id.Button02:

				if (sb.getSound_effect() == 1) playSound(R.raw.button_samepage1, false);

				// Review link
				tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Review_Pressed", res.getString(R.string.strAppType), db
						.get_app_total_games());
				// The network request runs off the UI thread. getPaidVersionUrl posts any activity
				// start or dialog back with runOnUiThread.
				new Thread() {
					public void run() {
						getPaidVersionUrl();
					}
				}.start();
				break;

			case R.id.Button03:
				if (sb.getSound_effect() == 1) playSound(R.raw.button_samepage1, false);

				// Home page with campaign tracking parameters
				Uri homePage = Uri.parse(res.getString(R.string.server_domain) + "?utm_source=TriviaApp" + "&utm_medium="
						+ res.getString(R.string.application_topic) + "&utm_campaign=android" + "&utm_content="
						+ res.getString(R.string.application_topic));

				// The topic string fills both medium and content. With topic "history", the query
				// ends "&utm_medium=history&utm_campaign=android&utm_content=history".
				startActivity(new Intent(Intent.ACTION_VIEW, homePage));
				break;

			case R.id.Button04:

				// Any playing or looping sound is released before the activity finishes.
				stopSound();
				finish();
				break;

			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

		// The new-page sound plays each time the screen becomes visible again, including on return
		// from the email chooser or the browser.
		if (sb.getSound_effect() == 1) playSound(R.raw.button_newpage1, false);
	}

	/**
	 * Plays a raw sound resource only when the sound-effect setting is 1. MediaPlayer.create
	 * returns null when the resource cannot be prepared; then nothing starts and mp stays null.
	 */
	public void playSound(int resource_id, boolean is_looping) {

		if (sb.getSound_effect() == 1) {

			// A previous player is stopped if it is still playing, and released, before the new
			// one replaces it.
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
				}
				mp.release();
				mp = null;
			}

			// Load and start the sound
			mp = MediaPlayer.create(this, resource_id);

			// Play the selected sound
			if (mp != null) {
				mp.setLooping(is_looping);
				mp.start();
			}
		}
	}

	/**
	 * Does nothing when no player exists. Afterwards mp is null, so a later playSound starts with
	 * a new player.
	 */
	public void stopSound() {

		if (mp != null) {
			// Looping is cleared first. The player is stopped if it is playing, and released.
			if (mp.isLooping()) {
				mp.setLooping(false);
			}
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}
	}
	
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// Stops the tracker that onCreate started.
			tracker.stop();
		}

	/**
	 * Runs on a worker thread. It posts the product id, the app type and the fixed parameter type
	 * "review" as a form to the server script. It then reads the whole body in 256-byte chunks and
	 * treats the text as a URI to open.
	 */
	public void getPaidVersionUrl() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(getResources().getString(R.string.server_path) + "/androidreturnurl.php");
		Log.v("", "url => " + getResources().getString(R.string.server_path) + "/androidreturnurl.php");

		StringBuffer buffer = new StringBuffer();

		try {

			// Add your data

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			String productId = "", AppType = "";
			AppType = getResources().getString(R.string.strAppType);

			// The product id is chosen by the same app-type string that the email subject uses.
			if (AppType.equals("Paid")) {
				productId = getResources().getString(R.string.product_id_paid);

			} else {
				productId = getResources().getString(R.string.product_id_lite);
			}

			nameValuePairs.add(new BasicNameValuePair("productid", productId));
			nameValuePairs.add(new BasicNameValuePair("apptype", AppType));
			nameValuePairs.add(new BasicNameValuePair("param_type", "review"));

			// The connection timeout is 20000 ms, that is 20 seconds.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			InputStream stream = response.getEntity().getContent();

			// getContentLength returns -1 when the server states no length, and the cast to int
			// keeps that -1.
			int contentLength = (int) response.getEntity().getContentLength();

			if (contentLength < 0) {
				Log.e("Long Data", "The HTTP response is too long.");
			}

			byte[] data = new byte[256];

			int readLength = 0;

			for (;;) {
				readLength = stream.read(data);
				if (-1 == readLength) {
					break;
				}

				// Each chunk is decoded with the platform default charset and appended.
				buffer.append(new String(data, 0, readLength));

			}

			String description = buffer.toString();

			Log.v("", "description => " + description);

			stream.close();

			// The choice rests on the length the server declared, not on the number of bytes read.
			// A positive length opens the link, while zero or -1 shows the connection dialog.
			if (contentLength > 0) {

				final Uri paidVerionReviewlink = Uri.parse(description);
				// startActivity is posted to the UI thread because this method runs on the worker
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Intent i = new Intent(Intent.ACTION_VIEW, paidVerionReviewlink);
						startActivity(i);
					}
				});

			} else // Empty response, show error dialog
			{
				runOnUiThread(unableToConnect);

				Log.v("Upgrade Response", "Is Empty");
			}

		} catch (ClientProtocolException e) {

			// ClientProtocolException is an IOException but is caught first, so protocol errors
			// are only logged. Only the final IOException branch also shows the dialog.
			Log.e("Protocol Mismatch", "Http protocol error occured." + e.getLocalizedMessage() + e.toString(), e);

		} catch (IllegalStateException e) {

			Log.e("No Response", "Could not get a HTTP response from the server.", e);

		} catch (IOException e) {

			Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", e);
			runOnUiThread(unableToConnect);
		}
	}

	// Shown on the UI thread when the review link cannot be had from the server.
	private Runnable unableToConnect = new Runnable() {
		public void run() {
			// The OK button has an empty handler, so pressing it only dismisses the dialog.
			String alert = "Unable to connect the server! Please try again later.";
			AlertDialog ad = new AlertDialog.Builder(Feedback.this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface ad, int id) {

				}
			}).setMessage(alert).create();
			ad.show();
		}
	};
}
