/*
 * Makes the splash sequence wait for a one-time licence acceptance, stored as a flag in a private
 * preferences file. show either opens a dialog with the licence text from assets or, when it was
 * accepted before, continues at once. Accepting also copies the bonus and lite-question settings
 * from string resources into the default preferences. Both paths end the same way: the paid app
 * whose lite data is not yet copied starts a GetDatbaseFromLite thread with the splash handler and
 * message, and every other case posts the message after splashtime. Declining or cancelling
 * finishes the activity.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Displays the EULA if necessary. The EULA text is read from the asset file
 * named by {@link #ASSET_EULA}.
 */
class Eula {

    private static final String ASSET_EULA = "EULA";
    /**
     * Set by show and read by accept, so accept depends on show having run first.
     */
    static private SharedPreferences dbpreferences;
    private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";
    private static final String PREFERENCES_EULA = "eula";
    /**
     * Default-preferences flag for lite data already copied; while it is false, the paid app
     * starts the copy instead of posting the splash message itself.
     */
    private static final String PREFERENCES_LITE_DATA="LITE_DATA_COPIED";
    private static final String PREFERENCES_LITE_BONUS="LITE_BONUS_QUESTIONS";
    private static final String PREFERENCES_PAID_BONUS="PAID_BONUS_QUESTIONS";
    private static final String PREFERENCES_NUM_LITE_QUES="NO_OF_LITE_QUESTIONS";
    

    interface OnEulaAgreedTo {
        /**
         * Called when the user has agreed to the EULA. This will only be called
         * if the user presses the "Accept" button.
         */
        void onEulaAgreedTo();

    }

    /**
     * Displays the EULA if it has not been accepted yet; otherwise continues
     * with the splash sequence.
     * 
     * @param activity The Activity to finish if the user declines the EULA.
     * @return Whether the user has agreed already.
     */
    static boolean show(final Activity activity, final Handler splashHandler,final Message msg, final long splashtime,final String appType ) {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA,
                Activity.MODE_PRIVATE);
        
        dbpreferences=PreferenceManager.getDefaultSharedPreferences(activity);
        // Returns false while the dialog is up, so the splash goes on only through the dialog's
        // buttons.
        if (!preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.eula_title);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {                    
                        accept(activity, preferences,appType, splashHandler, msg, splashtime);
                        // The activity is told of acceptance only after accept has already
                        // scheduled the next splash step.
                        if (activity instanceof OnEulaAgreedTo) {
                            ((OnEulaAgreedTo) activity).onEulaAgreedTo();
                        }
                }
            });
            builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    refuse(activity);
                }
            });
            // The dialog is cancelable, so dismissing it with the back key counts as refusal.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    refuse(activity);
                }
            });
            builder.setMessage(readEula(activity));
            builder.create().show();            
            return false;
        }
        else{
        	  // appType must equal "Paid" exactly, case included; any other value posts the splash
        	  // message.
        	  if(dbpreferences.getBoolean(PREFERENCES_LITE_DATA, false) == false && appType.equals("Paid") == true)
              {

            	  new GetDatbaseFromLite(activity,splashHandler,msg,splashtime).start();
              }
              else              
              splashHandler.sendMessageDelayed(msg, splashtime);
        }
        return true;
    }

    private static void accept(Activity activity, SharedPreferences preferences,String appType,final Handler splashHandler,final Message msg, final long splashtime) {
        preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
        // Each setting is committed in its own edit, copying the current resource text at
        // acceptance.
        dbpreferences.edit().putString(PREFERENCES_LITE_BONUS, activity.getResources().getString(R.string.lite_bonus_question)).commit();
        dbpreferences.edit().putString(PREFERENCES_PAID_BONUS, activity.getResources().getString(R.string.paid_bonus_questions)).commit();
        dbpreferences.edit().putString(PREFERENCES_NUM_LITE_QUES, activity.getResources().getString(R.string.number_of_lite_questions)).commit();
          
        if(dbpreferences.getBoolean(PREFERENCES_LITE_DATA, false) == false && appType.equals("Paid") == true)
        {

      	  new GetDatbaseFromLite(activity,splashHandler,msg,splashtime).start();
        }
        else              
        splashHandler.sendMessageDelayed(msg, splashtime);
    }

    private static void refuse(Activity activity) {
        activity.finish();
    }

    private static CharSequence readEula(Activity activity) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open(ASSET_EULA)));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) buffer.append(line).append('\n');
            return buffer;
        } catch (IOException e) {
            // An unreadable asset gives an empty dialog message instead of an error.
            return "";
        } finally {
            closeStream(in);
        }
    }

    /**
     * Closes the specified stream.
     * 
     * @param stream The stream to close.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

}
