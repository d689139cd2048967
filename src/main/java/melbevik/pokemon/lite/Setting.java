/*
 * Shows the settings screen, where the user turns sound effects, background music, answer display,
 * black font and opaque panels on or off, and chooses the default or a custom background. onCreate
 * reads the stored settings once through DatabaseHelper, applies them to the views, sets the
 * toggles and radios, and then attaches listeners. Font and panel changes are previewed as soon as
 * a toggle is clicked. A new background bitmap is written to the database as soon as it is chosen,
 * while the toggle flags are written only by the Save button or the Back key. Each database use is
 * wrapped in openDataBase and close.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;

public class Setting extends Activity {
	// Declare Setting Stuff
	SettingDatabaseObject settingParameters;
	/**
	 * One helper is reused by onCreate, every listener and onActivityResult, and each of them
	 * opens and closes it around its own calls.
	 */
	DatabaseHelper db;

	// Declare Layouts
	LinearLayout mainLayout;
	LinearLayout contentLayout;

	// Declare Radio button group
	RadioGroup backgroundRadioGroup;

	// Declare RadioButtons
	RadioButton defaultBackgroundRadio;
	RadioButton customBackgroundRadio;

	// Declare ToggleButtons
	ToggleButton soundEffectToggle;
	ToggleButton backMusicToggle;
	ToggleButton displayAnsToggle;
	ToggleButton blackFontToggle;
	ToggleButton transToggle;

	// Declare Button
	Button saveButton;
	Button restartButton;

	// Declare TextView
	TextView titleText;
	TextView optionLabel2;
	TextView optionLabel3;
	TextView optionLabel4;
	TextView optionLabel5;
	TextView optionLabel6;
	TextView optionLabel7;

	// Others Declarations
	MediaPlayer soundPlayer;
	/**
	 * Request code for the media-store image picker; onActivityResult tells it apart from request
	 * code 10, which is used for ApplicationBackgrounds.
	 */
	private static final int ACTIVITY_SELECT_IMAGE = 3;
	/**
	 * Counts taps on the restart button. Reaching 3 opens the confirm dialog, and either dialog
	 * answer or a fourth tap sets it back to 0.
	 */
	int restartTapCount = 0;
	Bitmap pickedBitmap;
	Bitmap useThisBitmap1;
	Runtime runtime;
	Uri selectedImage;
	Resources res;
	String filePath;
	Cursor cursor;
	int column_index;
	/**
	 * Records whether the stored background is a custom one. When a dialog or picker ends without
	 * a new image, it is used to put the radio selection back, because clicking the custom radio
	 * has already checked it.
	 */
	boolean customBackgroundInUse = false;
	BitmapDrawable backgroundDrawable;

	// Google Analytics
	GoogleAnalyticsTracker tracker;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keep the runtime to request garbage collection later.
		runtime = Runtime.getRuntime();
		res = getResources();

		// Google Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-XXXXXXXXX-x", this);
		tracker.trackPageView("/Android/Settings");

		// Make sure the volume control works properly
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Get setting parameters saved in the database
		db = new DatabaseHelper(this);
		db.openDataBase();
		settingParameters = new SettingDatabaseObject();
		// The settings are read only here. Later toggle clicks change the views but not
		// settingParameters, so every sound check on this screen follows the stored value until
		// the settings are saved and the screen is opened again.
		settingParameters = db.getSettingParameters();
		db.close();

		// Set the content view
		setContentView(R.layout.setting);

		// Get references to all views
		titleText = (TextView) findViewById(R.id.TextView01);
		optionLabel2 = (TextView) findViewById(R.id.TextView02);
		optionLabel3 = (TextView) findViewById(R.id.TextView03);
		optionLabel4 = (TextView) findViewById(R.id.TextView04);
		optionLabel5 = (TextView) findViewById(R.id.TextView05);
		optionLabel6 = (TextView) findViewById(R.id.TextView06);
		optionLabel7 = (TextView) findViewById(R.id.TextView07);

		soundEffectToggle = (ToggleButton) findViewById(R.id.ToggleButton01);
		backMusicToggle = (ToggleButton) findViewById(R.id.ToggleButton02);
		displayAnsToggle = (ToggleButton) findViewById(R.id.ToggleButton03);
		blackFontToggle = (ToggleButton) findViewById(R.id.ToggleButton04);
		transToggle = (ToggleButton) findViewById(R.id.ToggleButton05);

		saveButton = (Button) findViewById(R.id.Button01);
		restartButton = (Button) findViewById(R.id.Button02);

		mainLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
		contentLayout = (LinearLayout) findViewById(R.id.LinearLayout02);

		backgroundRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
		defaultBackgroundRadio = (RadioButton) findViewById(R.id.RadioButton01);
		customBackgroundRadio = (RadioButton) findViewById(R.id.RadioButton02);

		// Update font as per parameters fetched from database
		if (settingParameters.getBlack_font() == 1) {
			titleText.setTextColor(Color.BLACK);

			optionLabel2.setTextColor(Color.BLACK);
			optionLabel3.setTextColor(Color.BLACK);
			optionLabel4.setTextColor(Color.BLACK);
			optionLabel5.setTextColor(Color.BLACK);
			optionLabel6.setTextColor(Color.BLACK);
			optionLabel7.setTextColor(Color.BLACK);
			saveButton.setTextColor(Color.BLACK);
		} else {
			titleText.setTextColor(Color.WHITE);
			optionLabel2.setTextColor(Color.WHITE);
			optionLabel3.setTextColor(Color.WHITE);
			optionLabel4.setTextColor(Color.WHITE);
			optionLabel5.setTextColor(Color.WHITE);
			optionLabel6.setTextColor(Color.WHITE);
			optionLabel7.setTextColor(Color.WHITE);
			saveButton.setTextColor(Color.WHITE);
		}

		// Update Transculency as per parameters fetched from database
		if (settingParameters.getTrans() == 1) {
			contentLayout.setBackgroundResource(R.drawable.help_base_opaque);
			titleText.setBackgroundResource(R.drawable.heading_opaque);
		} else {
			contentLayout.setBackgroundResource(R.drawable.help_base);
			titleText.setBackgroundResource(R.drawable.transparent_background);
		}

		// Update the text color and provide listeners if required
		soundEffectToggle.setTextColor(Color.BLACK);
		backMusicToggle.setTextColor(Color.BLACK);
		displayAnsToggle.setTextColor(Color.BLACK);
		blackFontToggle.setTextColor(Color.BLACK);
		transToggle.setTextColor(Color.BLACK);

		// Each stored flag counts as on only when it is 1; any other value leaves the toggle
		// unchecked.
		soundEffectToggle.setChecked(settingParameters.getSound_effect() == 1);
		backMusicToggle.setChecked(settingParameters.getBack_music() == 1);
		displayAnsToggle.setChecked(settingParameters.getDisplay_ans() == 1);
		blackFontToggle.setChecked(settingParameters.getBlack_font() == 1);
		transToggle.setChecked(settingParameters.getTrans() == 1);

		// Set the proper background
		if (settingParameters.getUse_back() == 1) {
			customBackgroundRadio.setChecked(true);
			customBackgroundInUse = true;
		} else {
			defaultBackgroundRadio.setChecked(true);
			customBackgroundInUse = false;
		}

		// Finally code is here for updating the background interface based on
		// the background of settings in the database
		db.openDataBase();
		BitmapDrawable asset = new BitmapDrawable(
				db.application_background(getResources()));
		mainLayout.setBackgroundDrawable(asset);
		db.close();

		// Now we setup the onClick listeners
		// Set the components required for listeners
		// ----------------------------------------///
		soundEffectToggle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The click sound depends on the stored sound flag, not on this toggle's new
				// state, so switching sound effects on here stays silent until the settings are
				// saved.
				if (settingParameters.getSound_effect() == 1) {
					playSound(R.raw.button_samepage1, false);
				}
				if (soundEffectToggle.isChecked()) {
				} else {
				}
			}
		});

		backMusicToggle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (settingParameters.getSound_effect() == 1) {
					playSound(R.raw.button_samepage1, false);
				}
				if (backMusicToggle.isChecked()) {
				} else {
				}
			}
		});

		displayAnsToggle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (settingParameters.getSound_effect() == 1) {
					playSound(R.raw.button_samepage1, false);
				}
				if (displayAnsToggle.isChecked()) {
				} else {
				}
			}
		});

		blackFontToggle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (settingParameters.getSound_effect() == 1) {
					playSound(R.raw.button_samepage1, false);
				}
				if (blackFontToggle.isChecked()) {
					// Both branches call setFont, which reads the toggle itself, so the font
					// colour is previewed before saving.
					setFont();
				} else {
					setFont();
				}
			}
		});

		transToggle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (settingParameters.getSound_effect() == 1) {
					playSound(R.raw.button_samepage1, false);
				}
				if (transToggle.isChecked()) {
					// Both branches call setTransculency, which reads the toggle state, to preview
					// the panel look.
					setTransculency();
				} else {
					setTransculency();
				}
			}
		});

		defaultBackgroundRadio.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				customBackgroundInUse = false;
				// Garbage collection is requested before the full-size default drawable is decoded
				// below.
				runtime.gc();
				mainLayout.setBackgroundResource(R.drawable.mainviewback);
				db.openDataBase();
				// The default drawable is decoded and stored, so application_background returns it
				// the next time a screen such as this one builds its background.
				Bitmap bmp = BitmapFactory.decodeResource(res,
						R.drawable.mainviewback);
				db.update_background(bmp);
				db.close();
			}
		});

		customBackgroundRadio.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				AlertDialog backhome;

				// Applies the current, unsaved font and panel toggle states before the dialog
				// appears.
				setFont();
				setTransculency();
				backhome = new AlertDialog.Builder(Setting.this)
						.setMessage("Select Application Background From:")
						.setPositiveButton("My Images",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										tracker.trackEvent(
												res.getString(R.string.strPlatformTopic),
												"Background_Used", filePath, 1);
										if (settingParameters
												.getSound_effect() == 1) {
											playSound(R.raw.button_samepage1,
													false);
										}
										// Offers the user's images from the external media store;
										// the choice comes back through ACTIVITY_SELECT_IMAGE in
										// onActivityResult.
										Intent i = new Intent(
												Intent.ACTION_PICK,
												android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										startActivityForResult(
												i,
												Setting.ACTIVITY_SELECT_IMAGE);
									}
								})
						.setNegativeButton("Melbevik Backgrounds",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										tracker.trackEvent(
												res.getString(R.string.strPlatformTopic),
												"Background_Used", filePath, 1);
										if (settingParameters
												.getSound_effect() == 1) {
											playSound(R.raw.button_samepage1,
													false);
										}
										Intent intent10 = new Intent(
												Setting.this,
												ApplicationBackgrounds.class);
										startActivityForResult(intent10, 10);
									}
								})
						.setOnCancelListener(new OnCancelListener() {
							// Cancelling the dialog restores the radio selection that was in place
							// before the click.
							public void onCancel(DialogInterface dialog) {
								if (customBackgroundInUse == true) {
									customBackgroundRadio.setChecked(true);
								} else {
									defaultBackgroundRadio.setChecked(true);
								}
							}
						}).create();
				backhome.show();
			}
		});

		backgroundRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Fires on every change of the checked button, including setChecked calls from
					// the cancel and result handlers. The starting state set in onCreate does not
					// trigger it, because the listener is attached afterwards.
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (settingParameters.getSound_effect() == 1) {
							playSound(R.raw.button_samepage1, false);
						}
					}
				});

		saveButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				db.openDataBase();
				// Each flag is written as 1 or 0. use_back is 1 only when RadioButton02, the
				// custom radio, is checked. The background bitmap itself was already saved when it
				// was chosen.
				db.setSettingParameters(
						(soundEffectToggle.isChecked() ? 1 : 0),
						(backMusicToggle.isChecked() ? 1 : 0),
						(displayAnsToggle.isChecked() ? 1 : 0),
						(blackFontToggle.isChecked() ? 1 : 0),
						(transToggle.isChecked() ? 1 : 0),
						(backgroundRadioGroup.getCheckedRadioButtonId() == R.id.RadioButton02 ? 1
								: 0));
				db.close();
				// The player is released before the activity finishes.
				stopSound();
				finish();
			}
		});

		// Three taps on this button ask whether to restart the questions
		restartButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				restartTapCount++;

				// Taps 1 and 2 only raise the count. Tap 3 shows the dialog, and answering Yes or
				// No sets the count back to 0.
				if (restartTapCount == 3) {
					AlertDialog backhome;

					backhome = new AlertDialog.Builder(Setting.this)
							.setMessage("Start questions back at question #1?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											restartTapCount = 0;
											db.openDataBase();
											// Runs only on Yes; both database calls share one open
											// and close, with the refresh first.
											db.refreshWholeDatabase();
											db.updateQuestionsStart();
											db.close();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											restartTapCount = 0;
										}
									}).create();
					backhome.show();
				} else if (restartTapCount > 3) {
					restartTapCount = 0;
				}
			}
		});

		// -------------------------------------------//
	}

	// Called when the activity becomes visible.
	@Override
	protected void onStart() {
		super.onStart();

		// onStart runs each time the activity becomes visible, including on return from the image
		// picker or the backgrounds screen, so the page sound plays then too.
		if (settingParameters.getSound_effect() == 1) {
			playSound(R.raw.button_newpage1, false);
		}
	}

	// Handles Activity Result
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {

		case ACTIVITY_SELECT_IMAGE:

			if (resultCode == RESULT_OK) {

				// The returned URI points into the media store and is resolved to a file path
				// below.
				selectedImage = imageReturnedIntent.getData();

				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = managedQuery(selectedImage, proj, // Which columns to
															// return
						null, // WHERE clause; which rows to return (all rows)
						null, // WHERE clause selection arguments (none)
						null); // Order-by clause (ascending by name)
				// Reads the file path from the DATA column of the first row; on a fresh cursor,
				// moveToNext moves to that first row.
				column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToNext();
				filePath = cursor.getString(column_index);

				tracker.trackEvent(
						res.getString(R.string.strPlatformTopic),
						"Background_Used", filePath, 1);

				pickedBitmap = BitmapFactory.decodeFile(filePath);
				// The image is scaled to a fixed 320 by 480 without keeping its aspect ratio. For
				// example, a 1000 by 1000 photo becomes 320 wide and 480 high and is stretched
				// vertically. The last argument asks for filtering while scaling.
				useThisBitmap1 = Bitmap.createScaledBitmap(pickedBitmap, 320,
						480, true);

				BitmapDrawable bd = new BitmapDrawable(useThisBitmap1);
				mainLayout.setBackgroundDrawable(bd);

				// Only the scaled bitmap is stored, so screens reading the background later get
				// the 320 by 480 version.
				db.openDataBase();
				db.update_background(useThisBitmap1);
				db.close();

				// Drops the references to the large bitmaps and the cursor, so the following gc
				// request can reclaim them.
				pickedBitmap = null;
				useThisBitmap1 = null;
				selectedImage = null;
				proj = null;
				cursor = null;
				filePath = null;
				runtime.gc();
				customBackgroundRadio.setChecked(true);
				customBackgroundInUse = true;
			} else {
				// The picker was left without a result, so the selection from before the dialog is
				// put back.
				if (customBackgroundInUse == true) {
					customBackgroundRadio.setChecked(true);
				} else {
					defaultBackgroundRadio.setChecked(true);
				}
			}
			break;

		case 10:
			// Request code 10 matches the one used to start ApplicationBackgrounds from the
			// background dialog. Any value other than no_image is opened as an asset path. For
			// no_image, the radio selection is restored from customBackgroundInUse.
			String selected_image = imageReturnedIntent
					.getStringExtra("selected_image");

			if (!selected_image.equalsIgnoreCase("no_image")) {
				AssetManager assetManager = getAssets();
				Bitmap b = null;

				try {
					InputStream ims = assetManager.open(selected_image,
							AssetManager.ACCESS_BUFFER);
					b = BitmapFactory.decodeStream(ims);
					ims.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				BitmapDrawable asset = new BitmapDrawable(b);
				mainLayout.setBackgroundDrawable(asset);
				db.openDataBase();
				db.update_background(b);
				db.close();
				tracker.trackEvent(
						res.getString(R.string.strPlatformTopic),
						"Background_Used", filePath, 1);
				// Marks the custom background as in use, so a later cancelled dialog restores the
				// custom radio.
				customBackgroundRadio.setChecked(true);
				customBackgroundInUse = true;
			} else {
				if (customBackgroundInUse == true) {
					customBackgroundRadio.setChecked(true);
				} else {
					defaultBackgroundRadio.setChecked(true);
				}
			}
			break;
		}
	}

	// To play sound.
	public void playSound(int songResId, boolean isLooping) {
		// This check is repeated here even though callers check the same flag first; onStart is
		// one such caller.
		if (settingParameters.getSound_effect() == 1) {
			// A player that is still playing is stopped, so a new click cuts off the previous
			// sound, and the old player, playing or finished, is released before the next one is
			// created.
			if (soundPlayer != null) {
				if (soundPlayer.isPlaying())
					soundPlayer.stop();
				soundPlayer.release();
				soundPlayer = null;
			}
			// MediaPlayer.create returns null when the resource cannot be prepared, and in that
			// case playback is skipped.
			soundPlayer = MediaPlayer.create(this, songResId);
			if (soundPlayer != null) {
				soundPlayer.setLooping(isLooping); // Set looping
				soundPlayer.start();
			}
		}
	}

	// To stop sound.
	public void stopSound() {
		// Does nothing when there is no player. Otherwise it stops and releases the player, so the
		// next playSound starts a new one.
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
	}

	// To change the transclency.
	public void setTransculency() {
		// Reads the toggle's current state, so the panel look changes as soon as the toggle is
		// clicked.
		if (transToggle.isChecked()) {
			contentLayout.setBackgroundResource(R.drawable.more_base_opaque);
			titleText.setBackgroundResource(R.drawable.heading_opaque);
		} else {
			contentLayout.setBackgroundResource(R.drawable.help_base);
			titleText.setBackgroundResource(R.drawable.transparent_background);
		}
	}

	// To change the font.
	public void setFont() {
		// Recolours the title, the six option labels and the Save button; the toggles keep their
		// black text.
		if (blackFontToggle.isChecked()) {
			titleText.setTextColor(Color.BLACK);
			optionLabel2.setTextColor(Color.BLACK);
			optionLabel3.setTextColor(Color.BLACK);
			optionLabel4.setTextColor(Color.BLACK);
			optionLabel5.setTextColor(Color.BLACK);
			optionLabel6.setTextColor(Color.BLACK);
			optionLabel7.setTextColor(Color.BLACK);
			saveButton.setTextColor(Color.BLACK);
		} else {
			titleText.setTextColor(Color.WHITE);
			optionLabel2.setTextColor(Color.WHITE);
			optionLabel3.setTextColor(Color.WHITE);
			optionLabel4.setTextColor(Color.WHITE);
			optionLabel5.setTextColor(Color.WHITE);
			optionLabel6.setTextColor(Color.WHITE);
			optionLabel7.setTextColor(Color.WHITE);
			saveButton.setTextColor(Color.WHITE);
		}
	}

	// Saves the settings and closes the screen when back is pressed.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back writes the same six flags as the Save button, so leaving with Back also keeps the
		// toggle changes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			db.openDataBase();
			db.setSettingParameters((soundEffectToggle.isChecked() ? 1 : 0),
					(backMusicToggle.isChecked() ? 1 : 0),
					(displayAnsToggle.isChecked() ? 1 : 0), (blackFontToggle
							.isChecked() ? 1 : 0), (transToggle.isChecked() ? 1
							: 0), (backgroundRadioGroup
							.getCheckedRadioButtonId() == R.id.RadioButton02 ? 1
							: 0));
			db.close();
			stopSound();
			finish();
		}
		// Returns false for every key, Back included, so the event is reported as not consumed.
		return false;
	}
}
