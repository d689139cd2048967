/*
 * Shows a registration screen that collects a first name, last name and email to unlock bonus
 * questions, and styles its views from the stored settings. onStart fills the fields from the
 * local database when an email is stored, and may start a verification request (url_calling 1);
 * the submit button starts a registration request (url_calling 2). Both requests run doLongWorking
 * on a background thread: it fetches a target URL from the server, and sendDataToServer posts the
 * form there and maps the reply to alert_flag. sendDataToServer then posts returnRes to the UI
 * thread, which updates the database and shows a dialog. url_calling, alert_flag, temp and the
 * text fields are shared between the UI thread and that worker thread.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class Bonus extends Activity {

	/**
	 * b1 submits the form, b2 closes the screen, and b3 stores the "never" choice before closing;
	 * b4 is hidden in onCreate.
	 */
	Button b1, b2, b3, b4;

	DatabaseHelper db;
	SettingDatabaseObject sb;
	LinearLayout app_background;
	LinearLayout ll3;
	/**
	 * et1 holds the first name, et2 the email and et3 the last name, as sendDataToServer posts
	 * them under "fname", "email" and "lname".
	 */
	EditText et1, et2, et3;
	TextView tv1, tv2, tv3, tv4, tv5, tv6;
	/**
	 * Written by the connectivity callback set in onStart and read before any network work starts;
	 * a SecurityException while setting the callback leaves it false.
	 */
	public boolean netstatus = false;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * The last server reply split on '|'; returnRes reads indexes 1 to 4 of it when the first
	 * field is IE405.
	 */
	String[] temp = null;
	/**
	 * Set to 1 through 6 by sendDataToServer from the reply, then read by returnRes and again by
	 * its dialog's OK button.
	 */
	int alert_flag;
	/**
	 * Comes from the intent extras and stays 0 without a bundle; 1 turns b2 into "Cancel" and
	 * hides b3, 2 labels b2 "Later", and any other value keeps the layout's labels.
	 */
	int calling_id;
	String user_name, game_id;
	int url_calling;	//1: Android verification; 2: Android Registration
	/**
	 * already_registered is true when the database holds an email other than the sentinel "no". It
	 * chooses redirect 3 or 5 in the registration post and the two-button dialog in returnRes, and
	 * "Re-submit" clears it.
	 */
	boolean refresh_db, already_registered;

	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
		+ "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * Compiled only by EmailValidator, so validate needs EmailValidator called first or it throws
	 * a NullPointerException.
	 */
	private Pattern pattern1;
	private Matcher matcher1;
	MediaPlayer mp;
	Resources res;
	GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get Google Analytics Tracker...
        tracker = GoogleAnalyticsTracker.getInstance();	
		res = getResources();
		
		// Start the tracker, dispatching every 10 seconds
		tracker.start("UA-00000000-0", 10, this);
		tracker.trackPageView("/Android/Bonus");

		// setten the content view
		setContentView(R.layout.bonus);

		//Get the bundle
		Bundle bundle = this.getIntent().getExtras();
		// assigning values to variables
		if ( bundle != null )
			calling_id = bundle.getInt("calling_id");

		// The user, game and refresh values are read only when the "refresh_db" key is present.
		if ( bundle != null && bundle.containsKey("refresh_db") ) {
			user_name = bundle.getString("user_name");
			game_id = bundle.getString("game_id");
			refresh_db = bundle.getBoolean("refresh_db");
		}

		//Sets the hardware buttons to control the music...
		setVolumeControlStream(AudioManager.STREAM_MUSIC);		

		// Database Setup
		db = new DatabaseHelper(this);

		// create an Setting Object
		sb = new SettingDatabaseObject();
		// Settings are loaded once here; the sound and style checks across the class read this
		// same object.
		db.openDataBase();
		sb = db.getSettingParameters();
		// returnEmail yields "no" when nothing is stored, so any other value counts as a prior
		// registration.
		if(!db.returnEmail().equalsIgnoreCase("no"))
			already_registered = true;
		else
			already_registered = false;
		db.close();

		// instantiate components
		tv1 = (TextView) findViewById(R.id.TextView01);
		tv2 = (TextView) findViewById(R.id.TextView02);
		tv3 = (TextView) findViewById(R.id.TextView03);
		tv4 = (TextView) findViewById(R.id.TextView04);
		tv5 = (TextView) findViewById(R.id.TextView05);
		tv6 = (TextView) findViewById(R.id.TextView06);
		tv5.setText(Html.fromHtml(res.getString(R.string.bonus_privacy)+"<a href=\"http://www.quizly.example/privacypolicy.html\"><b>Privacy Policy</b></a>"));
		tv5.setMovementMethod(LinkMovementMethod.getInstance());
		b1 = (Button) findViewById(R.id.Button01);
		b2 = (Button) findViewById(R.id.Button02);
		b3 = (Button) findViewById(R.id.Button03);
		b4 = (Button) findViewById(R.id.Button04);
		et1 = (EditText) findViewById(R.id.EditText01);
		et2 = (EditText) findViewById(R.id.EditText02);
		et3 = (EditText) findViewById(R.id.EditText03);
		app_background = (LinearLayout) findViewById(R.id.LinearLayout01);
		ll3 = (LinearLayout) findViewById(R.id.LinearLayout03);

		// The fourth button is never shown on this screen.
		b4.setVisibility(View.GONE);

		// font color
		if ( sb.getBlack_font() == 1 ) {
			tv1.setTextColor(Color.BLACK);
			tv2.setTextColor(Color.BLACK);
			tv3.setTextColor(Color.BLACK);
			tv4.setTextColor(Color.BLACK);
			tv5.setTextColor(Color.BLACK);
			tv6.setTextColor(Color.BLACK);
			b1.setTextColor(Color.BLACK);
			b2.setTextColor(Color.BLACK);
			b3.setTextColor(Color.BLACK);
		} else {
			tv1.setTextColor(Color.WHITE);
			tv2.setTextColor(Color.WHITE);
			tv3.setTextColor(Color.WHITE);
			tv4.setTextColor(Color.WHITE);
			tv5.setTextColor(Color.WHITE);
			tv6.setTextColor(Color.WHITE);
			b1.setTextColor(Color.WHITE);
			b2.setTextColor(Color.WHITE);
			b3.setTextColor(Color.WHITE);
		}

		// transparency
		if ( sb.getTrans() == 1 ) {
			tv1.setBackgroundResource(R.drawable.heading_opaque);
			ll3.setBackgroundResource(R.drawable.help_base_opaque);
			b1.setBackgroundResource(R.drawable.back_opaque);
			b2.setBackgroundResource(R.drawable.back_opaque);
			b3.setBackgroundResource(R.drawable.back_opaque);
		} else {
			tv1.setBackgroundResource(R.drawable.transparent_background);
			ll3.setBackgroundResource(R.drawable.help_base);
			b1.setBackgroundResource(R.drawable.back);
			b2.setBackgroundResource(R.drawable.back);
			b3.setBackgroundResource(R.drawable.back);
		}

		String str;
		// The app-type string decides which bonus-question text is formatted into the shared bonus
		// template.
		if (res.getString(R.string.strAppType).equals("Paid")) {
			str = String.format(getString(R.string.bonus),
					getString(R.string.paid_bonus_questions));
		}
		else{
			str = String.format(getString(R.string.bonus), 
					getString(R.string.lite_bonus_question));
		}

		//Assign this string to the text view string
		tv2.setText( str );
		
		//Get the background image from the database
		db.openDataBase();
        // The background bitmap comes from the database, so the database is opened again just for
        // this read.
        Drawable background = new BitmapDrawable(db.application_background(getResources()));
		
		//Assigns the background to the linear layout
    	app_background.setBackgroundDrawable(background);
		db.close();

		// click events
		b1.setOnClickListener(handler);
		b2.setOnClickListener(handler);
		b3.setOnClickListener(handler);

		// Opened with calling_id 1, the screen offers only Submit and Cancel.
		if ( calling_id == 1 ) {
			b2.setText("Cancel");
			b3.setVisibility(View.GONE);
		} else if ( calling_id == 2 )
			b2.setText("Later");		
	}


	// check the internet connectivity every time the screen starts
	@Override
	protected void onStart() {
		super.onStart();

		// netstatus holds whatever this callback last reported; the checks below read its current
		// value.
		WaitForInternetCallback callback = new WaitForInternetCallback(this) {
			@Override
			public void onConnectionSuccess() {
				Bonus.this.netstatus = true;
			}
			@Override
			public void onConnectionFailure() {
				Bonus.this.netstatus = false;
			}
		};
		try {
			WaitForInternet.setCallback(callback);
		} 
		catch (SecurityException se) {
			netstatus = false;
		}

		db.openDataBase();
		String email = db.returnEmail();
		String user = db.returnUser();
		String lastuser = db.returnLastUser();
		db.close();
		// Only with a stored registration are the fields prefilled and made non-clickable.
		if (!email.equalsIgnoreCase("no")) {
			et1.setText(user);
			et2.setText(email);
			et3.setText(lastuser);
			et1.setClickable(false);
			et2.setClickable(false);
			et3.setClickable(false);
			// check if verification is required
			db.openDataBase();
			String result = db.returnVarify();
			db.close();
			// A stored verification flag of "no" asks the server whether the email has been
			// confirmed, but only when netstatus is true; offline, the dialog's OK closes the
			// screen.
			if (result.equalsIgnoreCase("no")) {
				if (netstatus) {
					url_calling = 1;
					// The worker thread dismisses this dialog after doLongWorking returns,
					// whatever the outcome.
					m_ProgressDialog = ProgressDialog.show(Bonus.this,"Please wait...", "Submitting email...", true);
					Thread thread = new Thread( new Runnable(){
						public void run() {
							doLongWorking();    
							m_ProgressDialog.dismiss();        
						}
					});
					thread.start();
			} else {
				AlertDialog noInternetAlert = new AlertDialog.Builder(this).setTitle("No Internet")
				.setMessage("There is no Wi-Fi or Cellular data network available on your phone.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.create();
				noInternetAlert.show();
			}

			} 
			// This check runs after the verification branch in the same pass, so both the
			// background request and this closing dialog can start together.
			db.openDataBase();
			String appResult = db.returnAppRegistration();
			db.close();
			if(appResult.equalsIgnoreCase("yes")) {
				AlertDialog alertDialog = new AlertDialog.Builder(Bonus.this)
				.setTitle("")
				.setMessage("Bonus questions are now unlocked as you have previously registered.")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.create();
				alertDialog.show(); 
			}

		}
	}

	// play sound when screen comes in focus
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if ( hasFocus && sb.sound_effect == 1 ) {
			playSound(R.raw.button_newpage1, false);
		}
	}

	/**
	 * Any previous player is stopped and released first, so only one clip plays at a time.
	 * MediaPlayer.create returns null on failure, which skips playback without an error.
	 */
	public void playSound(int song, boolean loop) {
		if ( sb.getSound_effect() == 1 ) {
			if(mp != null) {
				if(mp.isPlaying())
					mp.stop();
				mp.release();
				mp = null;
			}

			mp = MediaPlayer.create(this, song);
			if(mp != null) {
				mp.setLooping(loop);
				mp.start();
			}
		}
	}

	/**
	 * Clears looping before stopping, then releases; a second call does nothing because mp is set
	 * to null.
	 */
	public void stopSound() {
		if(mp != null) {
			if(mp.isLooping())
				mp.setLooping(false);
			if(mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;
		}
	}

	// on destroying the view
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and stops the analytics dispatch started in onCreate.
		stopSound();
		tracker.stop();
	}

	// handles button click actions
	View.OnClickListener handler = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.Button01:
				// Logs the submit event with the app's total game count as the event value.
				tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Registration_SUBMIT", res.getString(R.string.strAppType),db.get_app_total_games());

				// SUBMIT BUTTON ROUTINE				
				// sound effect
				if ( sb.getSound_effect() == 1 )
					playSound(R.raw.button_samepage1, false);

				// Compiles the pattern so that validate below has one.
				EmailValidator();

				String user = et1.getText().toString();
				String email = et2.getText().toString();
				String lastuser = et3.getText().toString();
				// a two-letter first name ending in '.' counts as incomplete
				Character dot = new Character('.');
				Character secondChar = null;
				// secondChar is set only when the trimmed first name is two characters long, and
				// the checks below read it only under that same length test. For example, "J." is
				// rejected with the "complete first name" message.
				if (user.trim().length() == 2) {
					 secondChar = new Character((user.trim().substring(1,2)).charAt(0));
				}

				if ((user != null && email != null && lastuser != null)
						&& (user.trim().length() > 1 && email.trim().length() > 1 && lastuser.trim().length()>1)
						&& (!user.equalsIgnoreCase("") && !email.equalsIgnoreCase("") && !lastuser.equalsIgnoreCase(""))
						&& !(user.trim().length() == 2 && secondChar.equals(dot))) {

					if (validate(email)==true) {
						if(netstatus){
							// submit the registration
							m_ProgressDialog = ProgressDialog.show(Bonus.this,"Please wait...", "Submitting email...", true);	
							// url_calling is set before the thread starts because sendDataToServer
							// reads it on the worker to choose the form fields.
							url_calling = 2;
							Thread thread = new Thread( new Runnable() { 
								public void run() {
									doLongWorking();	
									m_ProgressDialog.dismiss();		 
								}
							});
							thread.start();

						} else
						{
							AlertDialog noInternetAlert = new AlertDialog.Builder(Bonus.this).setTitle("No Internet")
							.setMessage("There is no Wi-Fi or Cellular data network available on your phone.")
							.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.create();
							noInternetAlert.show();
						}
					} else
					{
						AlertDialog check_valid_email = new AlertDialog.Builder(Bonus.this).setTitle("Invalid Email")
						.setMessage("Please enter a valid email address in the format of myemail@domain.com")
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.create();
						check_valid_email.show();
				}

				} else
				{
					// The messages are checked in a fixed order: empty fields first, then
					// one-character ones. For example, first name "A" with an empty last name
					// reports the missing last name.
					String alertMsg = null;

					if (user.trim().length() == 0 ) {
						alertMsg = "Please enter your first name.";						
					} else if (lastuser.trim().length() == 0) {
						alertMsg = "Please enter your last name.";						
					} else if (email.trim().length() == 0) {
						alertMsg = "Please enter your email address.";						
					}else if (user.trim().length() == 1) {
						alertMsg = "Please enter your complete first name.";						
					} else if (user.trim().length() == 2 && secondChar.equals(dot)) {
						alertMsg = "Please enter your complete first name.";						
					} else if (lastuser.trim().length() == 1) {
						alertMsg = "Please enter your complete last name.";
					} else if (email.trim().length() == 1) {
						alertMsg = "Please enter a valid email address in the format of myemail@domain.com";
					}

					AlertDialog invalidEntryAlert = new AlertDialog.Builder(Bonus.this).setTitle("").setMessage(alertMsg)
					.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create();
					invalidEntryAlert.show();
			}
			break;

			case R.id.Button02:
				// LATER BUTTON ROUTINE
				if (sb.getSound_effect() == 1)
					playSound(R.raw.button_samepage1, false);
				tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Registration_MaybeLater", res.getString(R.string.strAppType),db.get_app_total_games());
				// Closes the screen without writing anything to the database.
				finish();
			break;

			case R.id.Button03:
				// NEVER BUTTON ROUTINE
				if (sb.getSound_effect() == 1)
					playSound(R.raw.button_samepage1, false);
				tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Registration_Never", res.getString(R.string.strAppType),db.get_app_total_games());	
				// Stores "no" through updateNever before closing.
				db.openDataBase();
				db.updateNever("no");
				db.close();
				finish();
			break;
			}
		}
	};
	/**
	 * Shows a spam-folder hint whose OK button closes the screen.
	 */
	void showAlert(){
		AlertDialog spamAlert = new AlertDialog.Builder(this)
	    .setMessage("If you don't receive your email, please check your spam filter, or click bonus button, check email spelling, & re-submit.")
	    .setPositiveButton("OK", new DialogInterface.OnClickListener(){
	    public void onClick(DialogInterface di, int i) {
	    	finish();
	    }
	    }).create();
	    spamAlert.show();
	}
	public void EmailValidator() {
		pattern1 = Pattern.compile(EMAIL_PATTERN);
	}
	/**
	 * Requires the whole string to match, not just a substring.
	 */
	public boolean validate(final String email) {
		matcher1 = pattern1.matcher(email);
		return matcher1.matches();
	}

	/**
	 * Posts an empty request to server_path + "/geturl.php" and reads the body in 2056-byte
	 * chunks. The trimmed body, if not blank, is used as the URL that sendDataToServer posts the
	 * form to. Network errors are only logged, so no dialog appears. It runs on a worker thread,
	 * and the caller dismisses the progress dialog after it returns.
	 */
	public void doLongWorking() {
		org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(getResources().getString(R.string.server_path)+"/geturl.php");
		StringBuffer sb = new StringBuffer();

		try {
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			InputStream input = response.getEntity().getContent();
			// getContentLength is negative when the length is unknown; the code only logs this and
			// reads the stream anyway.
			int contentLength = (int)response.getEntity().getContentLength();
			if (contentLength < 0 ){
				Log.e("Long Data", "The HTTP response is too long.");
			}

			int ch = 0;
			byte[] baf = new byte[2056];
			while (-1 != (ch = input.read(baf))){
				// Each chunk is decoded with the platform default charset.
				sb.append(new String(baf,0,ch));
			}

			input.close();

			// the response is the registration URL
			String description = sb.toString();

			if(description != null && description.trim().length() != 0 && description != "") {
				sendDataToServer(description);
				Log.v("", "desc: "+description);				
			}
		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch", "Http protocol error occured.", cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response", "Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", ioe);
		} 
	}

	/**
	 * Posts the email as a form to url. Verification mode (url_calling 1) adds redirect 2.
	 * Registration mode (url_calling 2) adds redirect 3 or 5, the platform, the stored device id,
	 * the product id and title for the app type, both names and the current date. The reply then
	 * sets alert_flag and posts returnRes to the UI thread.
	 */
	public void sendDataToServer(String url) {
		org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		StringBuffer sb = new StringBuffer();

		try {
			List<NameValuePair> pairs= new ArrayList<NameValuePair>(1);
			pairs.add( new BasicNameValuePair("email", et2.getText().toString()) );
			if(url_calling == 1) {
				pairs.add(new BasicNameValuePair("redirect", "2"));

			} else if(url_calling == 2) {
				String pid_code, pid_name;
				if(getResources().getString(R.string.strAppType).equals("Paid")) {
					pid_code = getResources().getString(R.string.product_id_paid);
					pid_name = getResources().getString(R.string.application_title_paid);
				}
				else {
					pid_code = getResources().getString(R.string.product_id_lite);
					pid_name = getResources().getString(R.string.application_title_lite);
				}

				SharedPreferences settings = getSharedPreferences("device_id.xml",MODE_PRIVATE );

				// The device id comes from the "device_id.xml" preferences and is null when
				// nothing is stored there.
				String uid=settings.getString("device_id", null);

				if(already_registered)
					pairs.add(new BasicNameValuePair("redirect", "3"));
				else
					pairs.add(new BasicNameValuePair("redirect", "5"));

				pairs.add(new BasicNameValuePair("Plateform", "Android"));
				pairs.add(new BasicNameValuePair("UserID", uid));				
				pairs.add(new BasicNameValuePair("ProductID", pid_code));
				pairs.add(new BasicNameValuePair("fname", et1.getText().toString()));
				pairs.add(new BasicNameValuePair("lname", et3.getText().toString()));

				// The date is sent as a four-digit year, month and day joined by hyphens.
				DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date D = new Date();
				pairs.add(new BasicNameValuePair("registration_date", dFormat.format(D)));

				pairs.add(new BasicNameValuePair("app_title", pid_name));
				Log.v("","uid => "+uid);
			}

			// 20000 ms gives a 20-second limit on establishing the connection.
			int timeoutConnection = 20000;
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(timeoutConnection));

			httppost.setEntity( new UrlEncodedFormEntity(pairs) ); 
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			Log.v("","URI => "+httppost.getURI());
			Log.v("","URL => "+httppost.getEntity().toString());

			InputStream input = response.getEntity().getContent();
			int contentLength = (int)response.getEntity().getContentLength();
			if (contentLength < 0 ){
				Log.e("Long Data", "The HTTP response is too long.");
			}

			int ch = 0;
			byte[] baf = new byte[256];
			while (-1 != (ch = input.read(baf))){
				sb.append(new String(baf,0,ch));
			}

			input.close();

			//Get the response 
			String response_text = sb.toString();
			Log.v("","Registration response => "+response_text);
			temp = null;
			temp = response_text.split("\\|");

			// CE401 and CE402 must equal the whole reply, while the IE codes are compared with the
			// first field only. A reply matching none of them posts nothing, so no dialog appears.
			if(response_text.equalsIgnoreCase("CE401")) {
				alert_flag = 1;
				// returnRes touches views and dialogs, so it is posted to the UI thread rather
				// than run on this worker.
				runOnUiThread(returnRes);
			} else if(response_text.equalsIgnoreCase("CE402")) {
				alert_flag = 2;
				runOnUiThread(returnRes);
			} else if(temp[0].equalsIgnoreCase("IE401")) {
				alert_flag = 3;
				runOnUiThread(returnRes);
			} else if(temp[0].equalsIgnoreCase("IE400")) {
				alert_flag = 4;
				runOnUiThread(returnRes);
			} else if(temp[0].equalsIgnoreCase("IE404")) {
				alert_flag = 5;
				runOnUiThread(returnRes);
			} else if(temp[0].equalsIgnoreCase("IE405")) {
				alert_flag = 6;
				runOnUiThread(returnRes);
			}

		} catch (ClientProtocolException cpe) {
			Log.e("Protocol Mismatch", "Http protocol error occured." + cpe.getLocalizedMessage() + cpe.toString(), cpe);
		} catch (IllegalStateException ise) {
			Log.e("No Response", "Could not get a HTTP response from the server.", ise);
		} catch (IOException ioe) {
			Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", ioe);
		} 
	}

	/**
	 * Turns alert_flag into database updates and a dialog; it reads temp and the text fields that
	 * the worker set just before posting it.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			String meg = null;
			String btn_title = null;

			if (alert_flag == 1)
			{	//verification completed
				// Flag 1 marks the email as verified and logs the bonus-unlock event while the
				// database is open.
				db.openDataBase();
				db.updateVarify();
				
				tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Registration_Bonus", res.getString(R.string.strAppType),db.get_app_total_games());
				db.close();
				meg = "Email confirmation detected.  Your bonus questions have been unlocked.";
				btn_title = "OK";				
			} else if (alert_flag == 2 ) {
				
				if(already_registered)
				meg = "Please check your email and click the Quizly confirmation link. Re-load this app and press the Bonus button to unlock your questions.\n\nIf you don’t receive the email, check your spam folder, or click the Bonus button to check your email spelling and re-submit.";
				else
				meg = "Please check your email and click the Quizly confirmation link. Re-load this app and press the Bonus button to unlock your questions.\n\nIf you don’t receive the email, check your spam folder, or click the Bonus button to check your email spelling and re-submit.";
				btn_title = "Ok";
				
			}else if (alert_flag == 3) {	
				// Flag 3 leaves the fields in place; the save step below skips this flag.
				meg = et2.getText().toString()+" has already been registered.  Please use another.";
				btn_title = "OK";						
			}else if (alert_flag == 4 ) {
				
					if(already_registered)
					meg = "Please check your email and click the Quizly confirmation link. Re-load this app and press the Bonus button to unlock your questions.\n\nIf you don’t receive the email, check your spam folder, or click the Bonus button to check your email spelling and re-submit.";
					else
					meg = "Please check your email and click the Quizly confirmation link. Re-load this app and press the Bonus button to unlock your questions.\n\nIf you don’t receive the email, check your spam folder, or click the Bonus button to check your email spelling and re-submit.";
					btn_title = "Ok";
			} else if(alert_flag == 5) {
				meg = "Email verification failed. Please try again";
				btn_title = "OK";
			} else if(alert_flag == 6) {
					
					// temp[3] "0" stores the returned names and email only. "1" also sets the
					// verify, registration-status and app-registration flags.
					if (temp[3].equalsIgnoreCase("0")) {
						//possible to re-attempt
						meg = "You have previously registered. Please check your email and click the Quizly confirmation link. Re-load this app and press the Bonus button to unlock your questions.\n\nIf you don’t receive the email, check your spam folder, or click the Bonus button to check your email spelling and re-submit.";
						db.openDataBase();
						db.updateRegistrationEntries(temp[4], temp[1], temp[2]);
						db.close();
						
					} else if (temp[3].equalsIgnoreCase("1")) {
						//registration completed
						meg = "Bonus questions are now unlocked as you have previously registered.";
						db.openDataBase();
						db.updateRegistrationEntries(temp[4], temp[1], temp[2]);
						db.updateVarify();
						db.updateRegistrationStatus();
						db.updateAppRegistration();
						db.close();
						
					}
					// The fields are overwritten with the reply's values, so the save step below
					// writes those to the database.
					et1.setText(temp[1]);
					et2.setText(temp[4]);
					et3.setText(temp[2]);
					btn_title = "OK";
					
			}
						
			// Every flag except 3 saves the current fields as the stored user, email and last
			// name.
			if (alert_flag != 3) {
				db.openDataBase();
				db.updateEmail(et2.getText().toString());
				db.updateUser(et1.getText().toString());
				db.updateLastUser(et3.getText().toString());
				db.close();
			}
			// For flags 2 and 4 with a prior registration, "Re-submit" clears the fields and
			// already_registered, so the next submit sends redirect 5.
			if( (alert_flag == 2 && already_registered) || (alert_flag == 4 && already_registered) )
			{
				AlertDialog alertDialog = new AlertDialog.Builder(Bonus.this)
				.setTitle("").setMessage(meg).setPositiveButton(btn_title, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						finish();
					}
				}).setNegativeButton("Re-submit", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	et1.setText("");
		                et2.setText("");
		                et3.setText("");
		                already_registered = false;
	                }
	            })
				.create();
				alertDialog.show();
			}
			else
			{
				AlertDialog alertDialog = new AlertDialog.Builder(Bonus.this)
				.setTitle("").setMessage(meg).setPositiveButton(btn_title, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// OK on flags 1, 2, 4 and 6 runs checkVerification, which closes the
						// screen; flags 3 and 5 keep it open for correction.
						if (alert_flag == 1 || alert_flag == 2 || alert_flag == 4 || alert_flag == 6) {
			                checkVerification();
			            }
					}
				}).create();
				alertDialog.show();
			}
		}
	};

	/**
	 * If the stored verification flag is "yes", the app registration is also marked before
	 * closing; either way the screen finishes.
	 */
	public void checkVerification() {
		db.openDataBase();
		String result = db.returnVarify();
		db.close();
		if (result.equalsIgnoreCase("yes")) {
			db.openDataBase();
			db.updateAppRegistration();
			db.close();
			finish();

		} else {
			finish();
		}
	}
}
