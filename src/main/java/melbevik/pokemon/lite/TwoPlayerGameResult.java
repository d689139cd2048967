/*
 * Shows the outcome of a two-player round and then sends the user onward. onCreate takes both
 * names and scores from the Intent extras and adds one to each player's game count. It stores both
 * scores in the local database and writes a winner or tie message into the top button. onStart
 * then works on a worker thread: it picks a result sound from the better score, records analytics
 * and posts both scores to the server once. Play-again and main-menu run remindBonusquestions on a
 * worker thread; it sets bonus_view_id and posts returnRes, which finishes with a "Home" result or
 * opens the bonus or review screen.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;

/**
 * Depends on the launching Intent carrying score1 and score2 as whole-number strings and title as
 * one of "Trivia Fun", "Bet Big", "Go Fast" or "Go Millionaire". The scores go through
 * Integer.parseInt in onCreate and Float.parseFloat in onStart. Any other title falls through
 * every mode branch, so no message, sound or game mode is chosen.
 */
public class TwoPlayerGameResult extends Activity {
    /**
     * Built in onCreate from a one-second slide and attached to l3, so l3's children animate in
     * when that layout is first laid out.
     */
    LayoutAnimationController controller;
    AlertDialog alertDialog;
    /**
     * title picks the game mode throughout the class and is always compared with equalsIgnoreCase.
     * userScore1 and userScore2 stay strings for display and posting, while result1 and result2
     * hold their parsed values for the winner tests.
     */
    String title, userName1, userName2, userScore1, userScore2, gameId,
            gameMode;
    TextView tv1;
    Button b1, b2, b3, b4, b6, b7, b5;
    StringBuffer buffer;
    String uid;
    String app_title;
    LinearLayout app_background;
    String selected_score;
    Resources res;
    GoogleAnalyticsTracker tracker;
    String toNavigate;
    Animation animation;
    ViewAnimationListener val;
    AnimationSet set;
    /**
     * Category names indexed 0 to 5 by setRanking; the array needs at least six entries for the
     * highest band to resolve.
     */
    private CharSequence[] rankingText;
    /**
     * Each counter is the number suffix of the next sound file to try for one mode and score band.
     * It is read from default preferences with 1 as the default and written back after every play.
     * The score_* counters form the generic fallback set shared by all four modes, so a Bet Big
     * round and a Trivia Fun round advance the same score_low_counter when both fall back.
     */
    int score_low_counter, score_medium_counter, score_high_counter,
            score_win_counter, trivia_low_counter, trivia_medium_counter,
            trivia_high_counter, trivia_win_counter, bet_big_low_counter,
            bet_big_medium_counter, bet_big_high_counter, bet_big_win_counter,
            go_fast_low_counter, go_fast_medium_counter, go_fast_high_counter,
            go_fast_win_counter, go_millionaire_low_counter,
            go_millionaire_medium_counter, go_millionaire_high_counter,
            go_millionaire_win_counter;
    /**
     * Both fields point at the default shared preferences; the sound counters are read from and
     * committed to app_preferences.
     */
    SharedPreferences app_preferences, dbpreferences;
    MediaPlayer mp;

    LinearLayout l3;
    /**
     * bonus_view_id tells returnRes what to do: 1 finish for play again, 2 finish for main menu, 3
     * open the bonus screen, 6 show the review prompt, and 0 does nothing. review_dialog is player
     * 1's review flag from the database, and only 1 allows the prompt. The two answer counts come
     * from the extras and drive the Go Millionaire sound band.
     */
    int game_count1, game_count2, bonus_view_id = 0, result1, result2,
            review_dialog, player_1_answer_given = 0, player_2_answer_given = 0;
    /**
     * Holds 1 or 2 from bonus_view_id while the bonus screen is open, because bonus_view_id is
     * overwritten with 3; onActivityResult reads it to finish with the right "Home" value.
     */
    int back_view;
    DatabaseHelper db;
    SettingDatabaseObject sb;

    // variables for saving data to server
    HttpClient httpclient;
    /**
     * Created in onCreate and executed once by sendDataToServer, which attaches the form entity
     * and timeouts just before sending.
     */
    HttpPost httppost;
    InputStream inputStream;
    /**
     * Stays true until the first post in onStart, then turns false. Later onStart calls, such as
     * after returning from the leaderboard or share screens, then skip the post.
     */
    boolean dataHasSent = true;
    /**
     * Prefixed to every money amount shown or emailed in Bet Big and Go Millionaire.
     */
    String currency_symbol;
    String packageName;

    /**
     * Callbacks for the slide-in animation; all three are empty, so the animation runs without
     * side effects.
     */
    public class ViewAnimationListener implements Animation.AnimationListener {

        /**
         * Private, so only the enclosing activity creates the listener, which it does once in
         * onCreate.
         */
        private ViewAnimationListener() {
        }

        public void onAnimationEnd(Animation animation) {

        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {

        }

    }

    /**
     * Builds the screen in one pass, and the order matters because later steps read earlier
     * results. The extras feed the database updates, and sb must be loaded before the colors are
     * set and before onStart plays sounds. result1 and result2 must be parsed before the message
     * branches and the click handler use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getResources();
        packageName = getPackageName();

        // The currency comes from the configured locale, so amounts show that locale's currency
        // symbol. A locale without a country (getInstance throws) or whose country has no
        // currency (getInstance returns null) keeps "$".
        Locale locale = res.getConfiguration().locale;
        Currency currency_object = null;
        try {
            currency_object = java.util.Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
        }

        currency_symbol = "$";
        if (currency_object != null)
            currency_symbol = currency_object.getSymbol();

        // create Google Analytics object
        tracker = GoogleAnalyticsTracker.getInstance();
        // start tracker for subsequent calls
        tracker.start("UA-XXXXXXXX-X", 10, this);
        // track page view
        tracker.trackPageView("/Android/Score");

        /* accessing shared preferences for the score sound counters */
        app_preferences = PreferenceManager
                .getDefaultSharedPreferences(TwoPlayerGameResult.this);
        // Every counter starts at 1 when its key has never been written, so the first lookup in
        // onStart asks for the file with suffix 1.
        score_low_counter = app_preferences.getInt("score_low_counter", 1);
        score_medium_counter = app_preferences
                .getInt("score_medium_counter", 1);
        score_high_counter = app_preferences.getInt("score_high_counter", 1);
        score_win_counter = app_preferences.getInt("score_win_counter", 1);
        trivia_low_counter = app_preferences.getInt("trivia_low_counter", 1);
        trivia_medium_counter = app_preferences.getInt(
                "trivia_medium_counter", 1);
        trivia_high_counter = app_preferences.getInt("trivia_high_counter", 1);
        trivia_win_counter = app_preferences.getInt("trivia_win_counter", 1);
        bet_big_low_counter = app_preferences.getInt("bet_big_low_counter", 1);
        bet_big_medium_counter = app_preferences.getInt(
                "bet_big_medium_counter", 1);
        bet_big_high_counter = app_preferences
                .getInt("bet_big_high_counter", 1);
        bet_big_win_counter = app_preferences.getInt("bet_big_win_counter", 1);
        go_fast_low_counter = app_preferences
                .getInt("go_fast_low_counter", 1);
        go_fast_medium_counter = app_preferences.getInt(
                "go_fast_medium_counter", 1);
        go_fast_high_counter = app_preferences.getInt(
                "go_fast_high_counter", 1);
        go_fast_win_counter = app_preferences.getInt("go_fast_win_counter", 1);
        go_millionaire_low_counter = app_preferences.getInt(
                "go_millionaire_low_counter", 1);
        go_millionaire_medium_counter = app_preferences.getInt(
                "go_millionaire_medium_counter", 1);
        go_millionaire_high_counter = app_preferences.getInt(
                "go_millionaire_high_counter", 1);
        go_millionaire_win_counter = app_preferences.getInt(
                "go_millionaire_win_counter", 1);

        /* retreiving shared preferences. */
        dbpreferences = PreferenceManager
                .getDefaultSharedPreferences(TwoPlayerGameResult.this);
        // Without extras all names, scores and the title stay null and the answer counts stay 0.
        // The parse and equalsIgnoreCase calls further down then throw.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            userName1 = extras.getString("user1");
            userName2 = extras.getString("user2");
            gameId = extras.getString("gameid");
            userScore1 = extras.getString("score1");
            userScore2 = extras.getString("score2");
            // The answer counts default to 0 when the extras lack them; only the Go Millionaire
            // sound band reads them.
            player_1_answer_given = extras.getInt("player_1_answer_given");
            player_2_answer_given = extras.getInt("player_2_answer_given");
            title = extras.getString("title");
        }

        // The hardware volume keys then adjust the music stream, which is the stream the
        // MediaPlayer result sounds use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // create http client in order posting result to the server through PHP
        httpclient = new DefaultHttpClient();
        httppost = new HttpPost(res.getString(R.string.server_path)
                + "/save_score2.php");
        // make buffer for reading result from the server
        buffer = new StringBuffer();
        // uid stays null if no device id was ever stored; it is posted as phoneid and written into
        // the history XML.
        SharedPreferences settings = getSharedPreferences("device_id.xml", MODE_PRIVATE);
        uid = settings.getString("device_id", null);
        res = this.getResources();
        rankingText = res.getTextArray(R.array.TriviaFunRankingCategoryNames);

        // app_title is passed to the share screens and into the email text; any strAppType other
        // than "Paid" counts as lite.
        if (res.getString(R.string.strAppType).equals("Paid")) {
            app_title = res.getString(R.string.application_title_paid);
        } else {
            app_title = res.getString(R.string.application_title_lite);
        }

        // Reuses the layout named oneplayergameresult, so the button and layout ids below come
        // from that layout.
        setContentView(R.layout.oneplayergameresult);

        db = new DatabaseHelper(TwoPlayerGameResult.this);
        sb = new SettingDatabaseObject();
        // The database stays open only for the game count and score updates and is closed right
        // after the score upserts.
        db.openDataBase();

        // Each player's game count goes up by one every time this screen is created: read it,
        // write the incremented value, then read it back so the field holds what the database
        // stored. Example: a stored 3 becomes 4, and game_count1 ends as 4. game_count1 later
        // decides when remindBonusquestions shows the review or bonus screen.
        game_count1 = db.getGameCount(userName1);
        db.updateGameCount(userName1, ++game_count1);
        game_count1 = db.getGameCount(userName1);
        game_count2 = db.getGameCount(userName2);

        // Only player 1's review flag is read, so the review prompt depends on player 1's count
        // alone.
        review_dialog = db.getReviewShow(userName1);
        db.updateGameCount(userName2, ++game_count2);
        game_count2 = db.getGameCount(userName2);
        // sb holds the settings read here: font color, opaque backgrounds and whether sound
        // effects play.
        sb = db.getSettingParameters();

        // Upsert per player: CheckUserAndScore decides whether a row for this user, score and mode
        // exists. If one does it is updated; otherwise a new row is inserted together with gameId.
        if (db.CheckUserAndScore(userName1, userScore1, title)) {
            db.updatescore(userName1, userScore1, title);
        } else {
            db.insertscore(userName1, userScore1, gameId, title);
        }
        if (db.CheckUserAndScore(userName2, userScore2, title)) {
            db.updatescore(userName2, userScore2, title);
        } else {
            db.insertscore(userName2, userScore2, gameId, title);
        }
        db.close();

        tv1 = (TextView) findViewById(R.id.TextView01);
        b1 = (Button) findViewById(R.id.Button01);
        b2 = (Button) findViewById(R.id.Button02);
        b3 = (Button) findViewById(R.id.Button03);
        b4 = (Button) findViewById(R.id.Button04);
        b5 = (Button) findViewById(R.id.Button05);
        b6 = (Button) findViewById(R.id.Button06);
        b7 = (Button) findViewById(R.id.Button07);

        // Button03 is taken out of the layout flow with GONE; it still gets the click handler
        // below.
        b3.setVisibility(View.GONE);
        app_background = (LinearLayout) findViewById(R.id.LinearLayout01);
        l3 = (LinearLayout) findViewById(R.id.LinearLayout02);

        val = new ViewAnimationListener();
        set = new AnimationSet(true);

        // Moves each child from one parent height below its place (fromY 1.0 relative to the
        // parent) to its place (toY 0.0), with no horizontal change, over 1000 ms.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(1000);
        animation.setAnimationListener(val);
        set.addAnimation(animation);

        // A delay of 0 starts every child of l3 at the same moment instead of one after another.
        controller = new LayoutAnimationController(set, 0.0f);
//+++ setting font color.+++//
        if (sb.getBlack_font() == 1) {
            tv1.setTextColor(Color.BLACK);
            b1.setTextColor(Color.BLACK);
            b2.setTextColor(Color.BLACK);
            b3.setTextColor(Color.BLACK);
            b4.setTextColor(Color.BLACK);
            b5.setTextColor(Color.BLACK);
            b6.setTextColor(Color.BLACK);
            b7.setTextColor(Color.BLACK);
        } else {
            tv1.setTextColor(Color.WHITE);
            b1.setTextColor(Color.WHITE);
            b2.setTextColor(Color.WHITE);
            b3.setTextColor(Color.WHITE);
            b4.setTextColor(Color.WHITE);
            b5.setTextColor(Color.WHITE);
            b6.setTextColor(Color.WHITE);
            b7.setTextColor(Color.WHITE);
        }

        // setting background opaque
        if (sb.getTrans() == 1) {
            tv1.setBackgroundResource(R.drawable.heading_opaque);
            b1.setBackgroundResource(R.drawable.question_view_opaque);
            b2.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
            b3.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
            b4.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
            b5.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
            b6.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
            b7.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);

        } else {
            b1.setBackgroundResource(R.drawable.question_round);
            b2.setBackgroundResource(R.drawable.answer_round);
            b3.setBackgroundResource(R.drawable.answer_round);
            b4.setBackgroundResource(R.drawable.answer_round);
            b5.setBackgroundResource(R.drawable.answer_round);
            b6.setBackgroundResource(R.drawable.answer_round);
            b7.setBackgroundResource(R.drawable.answer_round);

        }

        // Both scores must be whole-number strings; a decimal or empty score throws
        // NumberFormatException here.
        result1 = Integer.parseInt(userScore1);
        result2 = Integer.parseInt(userScore2);
        // b1 gets no listener because it only shows the result text; b2 to b7 all go through
        // handler, which tells them apart by view id.
        b2.setOnClickListener(handler);
        b3.setOnClickListener(handler);
        b4.setOnClickListener(handler);
        b5.setOnClickListener(handler);
        b6.setOnClickListener(handler);
        b7.setOnClickListener(handler);

        db.openDataBase();
        // The background bitmap comes from the database, which is opened again because it was
        // closed after the score updates.
        Drawable d = new BitmapDrawable(db.application_background(getResources()));
        app_background.setBackgroundDrawable(d);
        db.close();

        // Each mode builds the text the same way: compare result1 with result2 to choose the
        // headline for player 1, player 2 or a tie, then list both scores. Trivia Fun shows scores
        // as percentages with a ranking from setRanking. Example: scores 75 and 75 give the tie
        // headline and rankingText[3] for both players.
        if (title.equalsIgnoreCase("Trivia Fun")) {
            if (result1 > result2) {

                b1.setText("Congratulations Player 1!\nPlayer 1 Score: "
                        + userScore1 + "%\nRanking : " + setRanking(userScore1)
                        + "\nPlayer 2 Score: " + userScore2 + "%\nRanking : "
                        + setRanking(userScore2));
            }
            else if (result2 > result1) {
                b1.setText("Congratulations! Player 2!\nPlayer 1 Score: "
                        + userScore1 + "%\nRanking : " + setRanking(userScore1)
                        + "\nPlayer 2 Score: " + userScore2 + "%\nRanking : "
                        + setRanking(userScore2));
            }
            else {
                b1.setText("Oops! There is a tie.\nPlayer 1 Score: "
                        + userScore1 + "%\nRanking : " + setRanking(userScore1)
                        + "\nPlayer 2 Score: " + userScore2 + "%\nRanking : "
                        + setRanking(userScore2));
            }

        } else if (title.equalsIgnoreCase("Bet Big")) {

            // Money modes show both amounts with currency_symbol and formatCurrency. Example:
            // scores "12500" and "800" with symbol "$" show $12,500 and $800 under a player 1
            // headline.
            if (result1 > result2) {

                // +++ showing user score to user
                b1.setText("Congratulations Player 1!\nPlayer 1 won : "
                        + currency_symbol + formatCurrency(userScore1)
                        + "\nPlayer 2 won : " + currency_symbol
                        + formatCurrency(userScore2));
            }
            else if (result2 > result1) {

                // +++ showing user score to user
                b1.setText("Congratulations Player 2!\nPlayer 1 won : "
                        + currency_symbol + formatCurrency(userScore1)
                        + "\nPlayer 2 won : " + currency_symbol
                        + formatCurrency(userScore2));
            }
            else {
                b1.setText("Oops! There is a tie.\nPlayer 1 won : "
                        + currency_symbol + formatCurrency(userScore1)
                        + "\nPlayer 2 won : " + currency_symbol
                        + formatCurrency(userScore2));
            }

        } else if (title.equalsIgnoreCase("Go Fast")) {
            // Go Fast shows the raw numbers with no currency symbol or digit grouping.
            if (result1 > result2) {

                // +++ showing user score to user
                b1.setText("Congratulations Player 1!\nPlayer 1 score : " +
                        userScore1 + "\nPlayer 2 score : " +
                        userScore2);
            }
            else if (result2 > result1) {

                // +++ showing user score to user
                b1.setText("Congratulations Player 2!\nPlayer 1 score : " +
                userScore1 + "\nPlayer 2 score : " +
                userScore2);
            }
            else {
                b1.setText("Oops! There is a tie.\nPlayer 1 score : " +
                        userScore1 + "\nPlayer 2 score : " + userScore2);
            }

        } else if (title.equalsIgnoreCase("Go Millionaire")) {

            // Shown exactly like Bet Big, with currency_symbol and the grouping from
            // formatCurrency.
            if (result1 > result2) {

                // +++ showing user score to user
                b1.setText("Congratulations Player 1!\nPlayer 1 won : " +
                        currency_symbol + formatCurrency(userScore1) +
                        "\nPlayer 2 won : " + currency_symbol +
                        formatCurrency(userScore2));
            }
            else if (result2 > result1) {

                // +++ showing user score to user
                b1.setText("Congratulations Player 2!\nPlayer 1 won : " +
                        currency_symbol + formatCurrency(userScore1) +
                        "\nPlayer 2 won : " + currency_symbol +
                        formatCurrency(userScore2));
            }
            else {
                b1.setText("Oops! There is a tie.\nPlayer 1 won : " +
                currency_symbol + formatCurrency(userScore1) +
                "\nPlayer 2 won : " + currency_symbol +
                formatCurrency(userScore2));
            }
        }


        // set animation view
        l3.setLayoutAnimation(controller);

    }

    /*
     ** Description - =================================================
     * to check the position of user in ranking and return proper message
     * ================================================
     */
    public String setRanking(String userScore) {
        // Maps a Trivia Fun percentage onto six bands. Up to 20 gives rankingText[0] followed by
        // the application topic and a question mark. 21–40 gives [1], 41–60 gives [2], 61–80 gives
        // [3], 81–99 gives [4], and exactly 100 gives [5]. A score above 100 matches no band and
        // returns null, and negative numbers fall into the first band. Example: "55" gives
        // rankingText[2].
        String scoringType = null;
        // Each test parses userScore again, so a non-numeric string throws NumberFormatException
        // at the first test.
        if (Integer.parseInt(userScore) <= 20) {
            scoringType = (String) rankingText[0] + " "
                    + getResources().getString(R.string.application_topic)
                    + "?";
        } else if (Integer.parseInt(userScore) <= 40) {
            scoringType = (String) rankingText[1];
        } else if (Integer.parseInt(userScore) <= 60) {
            scoringType = (String) rankingText[2];
        } else if (Integer.parseInt(userScore) <= 80) {
            scoringType = (String) rankingText[3];
        } else if (Integer.parseInt(userScore) <= 99) {
            scoringType = (String) rankingText[4];
        } else if (Integer.parseInt(userScore) == 100) {
            scoringType = (String) rankingText[5];
        }

        return scoringType;
    }

    /**
     * Plays one raw resource, replacing any player still held in mp, but only while the
     * sound-effects setting equals 1; otherwise it returns without touching mp. It is called from
     * the onStart worker thread, with isLooping false for every result sound.
     */
    public void playSound(int songResId, boolean isLooping) {

        if (sb.getSound_effect() == 1) {
            // A previous player is stopped if it is still playing, and released either way before
            // mp is replaced by the new player.
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
                mp = null;
            }

            // MediaPlayer.create returns null when the resource cannot be prepared; the check
            // below covers that, and mp then stays null.
            mp = MediaPlayer.create(this, songResId);

            if (mp != null) {
                mp.setLooping(isLooping);
                mp.start();

            }
        }
    }

    /**
     * Looping is cleared even when the player is idle. Stop happens only while it is playing;
     * release and clearing mp happen either way.
     */
    public void stopSound() {
        if (mp != null) {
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

    /**
     * One listener serves all six action buttons. It is assigned when the activity object is
     * constructed, before onCreate attaches it.
     */
    View.OnClickListener handler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // b1 has no listener, so only Button02 to Button07 reach this switch.
            switch (v.getId()) {
                // Shares a score through the Facebook activity with which_challenge "facebook".
                // The winner's score is sent directly, and on a tie a dialog lets the user choose
                // which player's score to post. stopSound runs first so the result sound does not
                // keep playing behind the new screen.
                case R.id.Button02:
                    stopSound();
                    if (result1 == result2) {
                        AlertDialog selectPlayerAlert = new AlertDialog.Builder(TwoPlayerGameResult.this)
                                .setTitle("Information")
                                .setMessage("Select player score to post:")
                                .setPositiveButton("Player 1", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        selected_score = userScore1;
                                        Intent i = new Intent(TwoPlayerGameResult.this, Facebook.class);
                                        i.putExtra("title", title);
                                        i.putExtra("which_challenge", "facebook");
                                        i.putExtra("app_title", app_title);
                                        i.putExtra("score", selected_score);
                                        // Request code 2 has no case in onActivityResult, so
                                        // returning from the share screen leaves this screen as it
                                        // was. The only effect is that onStart runs again, which
                                        // replays a result sound but does not repost the scores.
                                        startActivityForResult(i, 2);
                                    }
                                }).setNegativeButton("Player 2", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        selected_score = userScore2;
                                        Intent i = new Intent(TwoPlayerGameResult.this, Facebook.class);
                                        i.putExtra("title", title);
                                        i.putExtra("which_challenge", "facebook");
                                        i.putExtra("app_title", app_title);
                                        i.putExtra("score", selected_score);
                                        startActivityForResult(i, 2);
                                    }
                                }).create();
                        selectPlayerAlert.show();
                    }
                    else if (result1 > result2) {
                        selected_score = userScore1;
                        Intent i = new Intent(TwoPlayerGameResult.this, Facebook.class);
                        i.putExtra("title", title);
                        i.putExtra("which_challenge", "facebook");
                        i.putExtra("app_title", app_title);
                        i.putExtra("score", selected_score);
                        startActivityForResult(i, 2);

                    }
                    else {
                        selected_score = userScore2;
                        Intent i = new Intent(TwoPlayerGameResult.this, Facebook.class);
                        i.putExtra("title", title);
                        i.putExtra("which_challenge", "facebook");
                        i.putExtra("app_title", app_title);
                        i.putExtra("score", selected_score);
                        startActivityForResult(i, 2);

                    }

                    break;

                // Same flow as Button02 but with a different which_challenge value; this button is
                // hidden in onCreate.
                case R.id.Button03:
                    stopSound();
                    if (result1 == result2) {
                        AlertDialog selectPlayerAlert = new AlertDialog.Builder(TwoPlayerGameResult.this)
                                .setTitle("Information")
                                .setMessage("Select player score to post:")
                                .setPositiveButton("Player 1", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        selected_score = userScore1;
                                        Intent i = new Intent(TwoPlayerGameResult.this, Facebook.class);
                                        i.putExtra("title", title);
                                        i.putExtra("which_challenge", "myspace");
                                        i.putExtra("app_title", app_title);
                                        i.putExtra("score", selected_score);
                                        startActivityForResult(i, 2);
                                    }
                                }).setNegativeButton("Player 2", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        selected_score = userScore2;
                                        Intent i = new Intent(TwoPlayerGameResult.this, Facebook.class);
                                        i.putExtra("title", title);
                                        i.putExtra("which_challenge", "myspace");
                                        i.putExtra("app_title", app_title);
                                        i.putExtra("score", selected_score);
                                        startActivityForResult(i, 2);
                                    }
                                }).create();
                        selectPlayerAlert.show();
                    }
                    else if (result1 > result2) {
                        selected_score = userScore1;
                        Intent i = new Intent(TwoPlayerGameResult.this, Facebook.class);
                        i.putExtra("title", title);
                        i.putExtra("which_challenge", "myspace");
                        i.putExtra("app_title", app_title);
                        i.putExtra("score", selected_score);
                        startActivityForResult(i, 2);
                    }
                    else {
                        selected_score = userScore2;
                        Intent i = new Intent(TwoPlayerGameResult.this, Facebook.class);
                        i.putExtra("title", title);
                        i.putExtra("which_challenge", "myspace");
                        i.putExtra("app_title", app_title);
                        i.putExtra("score", selected_score);
                        startActivityForResult(i, 2);
                    }

                    break;

                // Builds an email challenge from the winning player's score and hands it to a
                // chooser. The wording depends on the mode: money modes use currency_symbol and
                // formatCurrency, the others the raw score. Every variant ends with a fixed link
                // whose last parameter is the URL-encoded application topic. stopSound is not
                // called here, so a result sound keeps playing while the chooser opens.
                case R.id.Button04:

                    Resources res = getResources();
                    String app_topic = res
                            .getString(R.string.application_topic);

                    if (result1 > result2) {
                        String message = null;
                        if (title.equalsIgnoreCase("Trivia Fun")) {
                            message = "I played " + app_title
                                    + " on the Android and scored " +
                                    userScore1 +
                                    " in the Trivia Fun game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                    + URLEncoder.encode(app_topic);
                        } else if (title.equalsIgnoreCase("Bet Big")) {
                            message = "I played " + app_title
                                    + " on the Android and won "
                                    + currency_symbol + formatCurrency(userScore1) +
                                    " in the Bet Big game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                    + URLEncoder.encode(app_topic);

                        } else if (title.equalsIgnoreCase("Go Fast")) {
                            message = "I played " + app_title
                                    + " on the Android and scored " +
                                    userScore1 +
                                    " in the Go Fast game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                    + URLEncoder.encode(app_topic);

                        } else if (title.equalsIgnoreCase("Go Millionaire")) {
                            message = "I played " + app_title
                                    + " on the Android and won " +
                                    currency_symbol + formatCurrency(userScore1) +
                                    " in the Go Millionaire game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                    + URLEncoder.encode(app_topic);

                        }
                        // ACTION_SEND through createChooser lets the user pick any app that
                        // accepts the intent; the subject line is fixed for every mode.
                        Intent emailIntent;
                        emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                "Ready for a trivia challenge?");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    }
                    else if (result2 > result1) {
                        String message = null;
                        if (title.equalsIgnoreCase("Trivia Fun")) {
                            message = "I played " + app_title
                                    + " on the Android and scored " +
                                    userScore2 +
                                    " in the Trivia Fun game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                    + URLEncoder.encode(app_topic);
                        } else if (title.equalsIgnoreCase("Bet Big")) {
                            message = "I played " + app_title
                                    + " on the Android and won "
                                    + currency_symbol +
                                    formatCurrency(userScore2) +
                                    " in the Bet Big game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                    + URLEncoder.encode(app_topic);

                        } else if (title.equalsIgnoreCase("Go Fast")) {
                            message = "I played " + app_title
                                    + " on the Android and scored " +
                                    userScore2 +
                                    " in the Go Fast game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                    + URLEncoder.encode(app_topic);

                        } else if (title.equalsIgnoreCase("Go Millionaire")) {
                            message = "I played " + app_title
                                    + " on the Android and won " +
                                    currency_symbol + formatCurrency(userScore2)
                                    +
                                    " in the Go Millionaire game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                    + URLEncoder.encode(app_topic);

                        }
                        Intent emailIntent;
                        emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                "Ready for a trivia challenge?");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));

                    }
                    else {
                        // On a tie the user picks whose score goes into the email, and each choice
                        // builds the same message as the direct branch for that player. Unlike the
                        // direct branches, these two also record an Email_Challenge event with the
                        // app type as label and value 1.
                        AlertDialog selectPlayerAlert = new AlertDialog.Builder(TwoPlayerGameResult.this)
                                .setTitle("Information")
                                .setMessage("Select player score to post:")
                                .setPositiveButton("Player 1", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        String message = null;
                                        if (title.equalsIgnoreCase("Trivia Fun")) {
                                            message = "I played " + app_title
                                                    + " on the Android and scored " +
                                                    userScore1 +
                                                    " in the Trivia Fun game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                                    + URLEncoder.encode(app_topic);
                                        } else if (title.equalsIgnoreCase("Bet Big")) {
                                            message = "I played " + app_title
                                                    + " on the Android and won "
                                                    + currency_symbol + formatCurrency(userScore1) +
                                                    " in the Bet Big game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                                    + URLEncoder.encode(app_topic);

                                        } else if (title.equalsIgnoreCase("Go Fast")) {
                                            message = "I played " + app_title
                                                    + " on the Android and scored " +
                                                    userScore1 +
                                                    " in the Go Fast game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                                    + URLEncoder.encode(app_topic);

                                        } else if (title.equalsIgnoreCase("Go Millionaire")) {
                                            message = "I played " + app_title
                                                    + " on the Android and won " +
                                                    currency_symbol + formatCurrency(userScore1) +
                                                    " in the Go Millionaire game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                                    + URLEncoder.encode(app_topic);

                                        }
                                        Resources res = getResources();
                                        tracker.trackEvent(res
                                                        .getString(R.string.strPlatformTopic),
                                                "Email_Challenge",
                                                res.getString(R.string.strAppType), 1);
                                        Intent emailIntent;
                                        emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        emailIntent.setType("plain/text");
                                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                                "Ready for a trivia challenge?");
                                        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                    }
                                }).setNegativeButton("Player 2", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        String message = null;
                                        if (title.equalsIgnoreCase("Trivia Fun")) {
                                            message = "I played " + app_title
                                                    + " on the Android and scored " +
                                                    userScore2 +
                                                    " in the Trivia Fun game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                                    + URLEncoder.encode(app_topic);
                                        } else if (title.equalsIgnoreCase("Bet Big")) {
                                            message = "I played " + app_title
                                                    + " on the Android and won "
                                                    + currency_symbol +
                                                    formatCurrency(userScore2) +
                                                    " in the Bet Big game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                                    + URLEncoder.encode(app_topic);

                                        } else if (title.equalsIgnoreCase("Go Fast")) {
                                            message = "I played " + app_title
                                                    + " on the Android and scored " +
                                                    userScore2 +
                                                    " in the Go Fast game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                                    + URLEncoder.encode(app_topic);

                                        } else if (title.equalsIgnoreCase("Go Millionaire")) {
                                            message = "I played " + app_title
                                                    + " on the Android and won " +
                                                    currency_symbol + formatCurrency(userScore2)
                                                    +
                                                    " in the Go Millionaire game. I dare you to do better!\nYou can play on the iPhone, iPod, Blackberry, or Android:\nhttp://www.quizwave.example/?utm_source=Eml_Post&utm_content="
                                                    + URLEncoder.encode(app_topic);

                                        }
                                        Resources res = getResources();
                                        tracker.trackEvent(res
                                                        .getString(R.string.strPlatformTopic),
                                                "Email_Challenge",
                                                res.getString(R.string.strAppType), 1);
                                        Intent emailIntent;
                                        emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        emailIntent.setType("plain/text");
                                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                                "Ready for a trivia challenge?");
                                        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                    }
                                }).create();
                        selectPlayerAlert.show();

                    }
                    break;
                // Opens the leaderboard for this mode with playermode 2 and the leading player's
                // name and score. The test is strict, so on a tie player 2's name and score are
                // sent. Request code 8 has no case in onActivityResult, and the result sound is
                // not stopped.
                case R.id.Button05:
                    Intent i1 = new Intent(TwoPlayerGameResult.this, LeaderBoard.class);
                    i1.putExtra("title", title);
                    i1.putExtra("gameid", gameId);
                    i1.putExtra("playermode", 2);
                    if (result1 > result2) {
                        i1.putExtra("score", userScore1);
                        i1.putExtra("user", userName1);

                    } else {
                        i1.putExtra("score", userScore2);
                        i1.putExtra("user", userName2);
                    }
                    startActivityForResult(i1, 8);

                    break;
                // Play again stops the sound and records the choice in bonus_view_id and
                // toNavigate. It then runs remindBonusquestions off the UI thread because that
                // method does database work. That method posts returnRes back to the UI thread to
                // finish or open the next screen.
                case R.id.Button06:
                    stopSound();
                    bonus_view_id = 1;
                    toNavigate = "play_again";
                    Thread thread = new Thread(new Runnable() {

                        public void run() {
                            remindBonusquestions();
                        }
                    });

                    thread.start();
                    break;

                // Main menu takes the same path as play again, with bonus_view_id 2 and toNavigate
                // "main_menu", so the result extra becomes "Yes".
                case R.id.Button07:
                    stopSound();
                    bonus_view_id = 2;
                    toNavigate = "main_menu";
                    Thread thread2 = new Thread(new Runnable() {

                        public void run() {
                            remindBonusquestions();
                        }
                    });

                    thread2.start();
                    break;

            }

        }
    };

    /**
     * Runs on the UI thread through runOnUiThread and acts on bonus_view_id as set by the buttons
     * and remindBonusquestions. Codes 1 and 2 end the activity with RESULT_OK and a "Home" extra
     * of "play again" or "Yes". Code 3 opens the bonus screen under request 9, and 6 shows the
     * review prompt while leaving the activity open.
     */
    private Runnable returnRes = new Runnable() {

        public void run() {

            if (bonus_view_id == 1) {

                Intent resultIntent = new Intent();
                resultIntent.putExtra("Home", "play again");
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            } else if (bonus_view_id == 2) {

                Intent resultIntent = new Intent();
                resultIntent.putExtra("Home", "Yes");
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            } else if (bonus_view_id == 3) {
                // calling_id 2 is passed to the bonus screen; when it returns, onActivityResult
                // uses back_view to finish as the user first chose.
                Intent i2 = new Intent(TwoPlayerGameResult.this, Bonus.class);
                i2.putExtra("calling_id", 2);
                startActivityForResult(i2, 9);
            } else if (bonus_view_id == 6) {
                showReviewDialog();
            }

        }
    };

    // return resource id for sound
    public int returnScoreSoundId(String sound) {
        // Resolves a name in res/raw to its resource id. getIdentifier returns 0 when no such file
        // exists, and every sound branch in onStart treats 0 as "this suffix is past the last
        // file". Example: "score_low3" gives 0 when only score_low1 and score_low2 exist.
        return res.getIdentifier(sound, "raw", getPackageName());
    }

    /**
     * Runs all result work on a new thread each time the activity becomes visible. It chooses and
     * plays a sound, logs the game end, posts the scores once and bumps two counters in the
     * google_analytics table. Because onStart repeats when the user comes back from the share or
     * leaderboard screens, the sound and both table counters run again then too.
     */
    protected void onStart() {
        super.onStart();
        Thread t = new Thread() {

            public void run() {

                // Only the higher of the two scores decides the sound band; with equal scores s2
                // is taken, which is the same value.
                float s1 = Float.parseFloat(userScore1);
                float s2 = Float.parseFloat(userScore2);
                float total_final = 0;

                if (s1 > s2) {
                    total_final = s1;
                } else {
                    total_final = s2;
                }

                // Bet Big amounts are divided down before the band tests, and the divisor depends
                // on returnVarify. Example: 9000 gives 60 (medium) when it returns "yes" and 120
                // (win) otherwise.
                if (title.equalsIgnoreCase("Bet Big")) {
                    db.openDataBase();
                    String check_varify = db.returnVarify();
                    db.close();
                    if (check_varify.equalsIgnoreCase("yes")) {
                        total_final = total_final / 150;
                    } else {
                        total_final = total_final / 75;

                    }
                } else if (title.equalsIgnoreCase("Go Fast")) {
                    // Example: a Go Fast score of 240 becomes 80, which lands in the high band.
                    total_final = total_final / 3;
                } else if (title.equalsIgnoreCase("Go Millionaire")) {
                    // Go Millionaire ignores both scores and uses the larger answer count instead,
                    // computed in int arithmetic before the float assignment. Examples: 11 answers
                    // give 1100 / 12 = 91 (high), and 12 give 100 (win). Equal counts take player
                    // 2's count.
                    if (player_1_answer_given > player_2_answer_given) {
                        total_final = (player_1_answer_given * 100) / 12;
                    } else {
                        total_final = (player_2_answer_given * 100) / 12;
                    }
                }
                // Band limits shared by all modes: up to 30 is low, up to 70 medium, below 100
                // high, and 100 or more plays the win sounds.
                if (title.equalsIgnoreCase("Trivia Fun")) {
                    if (total_final <= 30) {
                        // Sound rotation, the same in every band: try the mode file with the
                        // current counter suffix. If it exists, play it, add one to the counter
                        // and commit it, so the next game gets the next file. Example:
                        // trivia_low_counter 2 plays trivia_score_low2 and stores 3. The counter
                        // advances even when sound effects are off, because the lookup only checks
                        // that the file exists.
                        String sound = "trivia_score_low" + trivia_low_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            trivia_low_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("trivia_low_counter", trivia_low_counter);
                            editor.commit();
                        } else {
                            // A counter of 1 with no file means this mode has no low sounds at
                            // all, so the generic score_low files are tried with their own shared
                            // counter.
                            if (trivia_low_counter == 1 && sound_id == 0) {
                                sound = "score_low" + score_low_counter;
                                sound_id = returnScoreSoundId(sound);
                                if (sound_id != 0) {
                                    playSound(sound_id, false);
                                    score_low_counter += 1;

                                    SharedPreferences.Editor editor = app_preferences
                                            .edit();
                                    editor.putInt("score_low_counter", score_low_counter);
                                    editor.commit();
                                } else {
                                    // A generic counter above 1 with no file means the set ran
                                    // out; it restarts at 1 and plays score_low1 if present. A
                                    // counter already at 1 with no file leaves the game silent.
                                    if (score_low_counter != 1 && sound_id == 0) {
                                        score_low_counter = 1;
                                        sound = "score_low" + score_low_counter;
                                        sound_id = returnScoreSoundId(sound);
                                        if (sound_id != 0) {
                                            playSound(sound_id, false);
                                            score_low_counter += 1;

                                            SharedPreferences.Editor editor = app_preferences
                                                    .edit();
                                            editor.putInt("score_low_counter",
                                                    score_low_counter);
                                            editor.commit();
                                        }
                                    }
                                }
                            } else if (trivia_low_counter != 1 && sound_id == 0) {
                                // The mode counter ran past its last file. Example: counter 4 with
                                // only three files resets to 1, plays trivia_score_low1 and stores
                                // 2.
                                trivia_low_counter = 1;
                                sound = "trivia_score_low" + trivia_low_counter;
                                sound_id = returnScoreSoundId(sound);
                                if (sound_id != 0) {
                                    playSound(sound_id, false);
                                    trivia_low_counter += 1;

                                    SharedPreferences.Editor editor = app_preferences
                                            .edit();
                                    editor.putInt("trivia_low_counter", trivia_low_counter);
                                    editor.commit();
                                }
                            }
                        }
                    } else if (total_final <= 70) {
                        // Unlike the low band, the fallback tests here follow as separate ifs
                        // rather than an else. After a successful play sound_id is non-zero, so
                        // neither test runs and the outcome matches the low band.
                        String sound = "trivia_score_med" + trivia_medium_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            trivia_medium_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("trivia_medium_counter", trivia_medium_counter);
                            editor.commit();
                        }

                        // Falls back to the shared score_med set, with the same restart rule, when
                        // the mode has no medium sounds.
                        if (trivia_medium_counter == 1 && sound_id == 0) {
                            sound = "score_med" + score_medium_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_medium_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_medium_counter",
                                        score_medium_counter);
                                editor.commit();
                            } else {
                                if (score_medium_counter != 1 && sound_id == 0) {
                                    score_medium_counter = 1;
                                    sound = "score_med" + score_medium_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_medium_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_medium_counter",
                                                score_medium_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (trivia_medium_counter != 1 && sound_id == 0) {
                            trivia_medium_counter = 1;
                            sound = "trivia_score_med" + trivia_medium_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                trivia_medium_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("trivia_medium_counter",
                                        trivia_medium_counter);
                                editor.commit();
                            }
                        }
                    } else if (total_final < 100) {
                        // Covers above 70 up to just below 100; a fraction such as 99.5 still
                        // counts as high.
                        String sound = "trivia_score_high" + trivia_high_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            trivia_high_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("trivia_high_counter", trivia_high_counter);
                            editor.commit();
                        }

                        if (trivia_high_counter == 1 && sound_id == 0) {
                            sound = "score_high" + score_high_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_high_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_high_counter", score_high_counter);
                                editor.commit();
                            } else {
                                if (score_high_counter != 1 && sound_id == 0) {
                                    score_high_counter = 1;
                                    sound = "score_high" + score_high_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_high_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_high_counter",
                                                score_high_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (trivia_high_counter != 1 && sound_id == 0) {
                            trivia_high_counter = 1;
                            sound = "trivia_score_high" + trivia_high_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                trivia_high_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("trivia_high_counter", trivia_high_counter);
                                editor.commit();
                            }
                        }
                    } else {
                        // Reached for 100 or more, such as a perfect Trivia Fun percentage; the
                        // same rotation applies with the trivia_score_win and score_win sets.
                        String sound = "trivia_score_win" + trivia_win_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            trivia_win_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("trivia_win_counter", trivia_win_counter);
                            editor.commit();
                        }

                        if (trivia_win_counter == 1 && sound_id == 0) {
                            sound = "score_win" + score_win_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_win_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_win_counter", score_win_counter);
                                editor.commit();
                            } else {
                                if (score_win_counter != 1 && sound_id == 0) {
                                    score_win_counter = 1;
                                    sound = "score_win" + score_win_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_win_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_win_counter",
                                                score_win_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (trivia_win_counter != 1 && sound_id == 0) {
                            trivia_win_counter = 1;
                            sound = "trivia_score_win" + trivia_win_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                trivia_win_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("trivia_win_counter", trivia_win_counter);
                                editor.commit();
                            }
                        }
                    }

                } else if (title.equalsIgnoreCase("Bet Big")) {

                    // Bet Big repeats the Trivia Fun rotation with bet_big_score_* file names and
                    // its own counters, falling back to the same shared score_* sets.
                    if (total_final <= 30) {
                        String sound = "bet_big_score_low" + bet_big_low_counter;
                        int sound_id = returnScoreSoundId(sound);

                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            bet_big_low_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("bet_big_low_counter", bet_big_low_counter);
                            editor.commit();
                        } else {
                            if (bet_big_low_counter == 1 && sound_id == 0) {
                                sound = "score_low" + score_low_counter;
                                sound_id = returnScoreSoundId(sound);
                                if (sound_id != 0) {
                                    playSound(sound_id, false);
                                    score_low_counter += 1;

                                    SharedPreferences.Editor editor = app_preferences
                                            .edit();
                                    editor.putInt("score_low_counter", score_low_counter);
                                    editor.commit();
                                } else {
                                    if (score_low_counter != 1 && sound_id == 0) {
                                        score_low_counter = 1;
                                        sound = "score_low" + score_low_counter;
                                        sound_id = returnScoreSoundId(sound);
                                        if (sound_id != 0) {
                                            playSound(sound_id, false);
                                            score_low_counter += 1;

                                            SharedPreferences.Editor editor = app_preferences
                                                    .edit();
                                            editor.putInt("score_low_counter",
                                                    score_low_counter);
                                            editor.commit();
                                        }
                                    }
                                }
                            } else if (bet_big_low_counter != 1 && sound_id == 0) {
                                bet_big_low_counter = 1;
                                sound = "bet_big_score_low" + bet_big_low_counter;
                                sound_id = returnScoreSoundId(sound);
                                if (sound_id != 0) {
                                    playSound(sound_id, false);
                                    bet_big_low_counter += 1;

                                    SharedPreferences.Editor editor = app_preferences
                                            .edit();
                                    editor.putInt("bet_big_low_counter", bet_big_low_counter);
                                    editor.commit();
                                }
                            }
                        }

                    } else if (total_final <= 70) {
                        String sound = "bet_big_score_med" + bet_big_medium_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            bet_big_medium_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("bet_big_medium_counter",
                                    bet_big_medium_counter);
                            editor.commit();
                        }
                        if (bet_big_medium_counter == 1 && sound_id == 0) {
                            sound = "score_med" + score_medium_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_medium_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_medium_counter",
                                        score_medium_counter);
                                editor.commit();
                            } else {
                                if (score_medium_counter != 1 && sound_id == 0) {
                                    score_medium_counter = 1;
                                    sound = "score_med" + score_medium_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_medium_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_medium_counter",
                                                score_medium_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (bet_big_medium_counter != 1 && sound_id == 0) {
                            bet_big_medium_counter = 1;
                            sound = "bet_big_score_med" + bet_big_medium_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                bet_big_medium_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("bet_big_medium_counter",
                                        bet_big_medium_counter);
                                editor.commit();
                            }
                        }
                    } else if (total_final < 100) {
                        String sound = "bet_big_score_high" + bet_big_high_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            bet_big_high_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("bet_big_high_counter", bet_big_high_counter);
                            editor.commit();
                        }

                        if (bet_big_high_counter == 1 && sound_id == 0) {
                            sound = "score_high" + score_high_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_high_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_high_counter", score_high_counter);
                                editor.commit();
                            } else {
                                if (score_high_counter != 1 && sound_id == 0) {
                                    score_high_counter = 1;
                                    sound = "score_high" + score_high_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_high_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_high_counter",
                                                score_high_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (bet_big_high_counter != 1 && sound_id == 0) {
                            bet_big_high_counter = 1;
                            sound = "bet_big_score_high" + bet_big_high_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                bet_big_high_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("bet_big_high_counter", bet_big_high_counter);
                                editor.commit();
                            }
                        }
                    } else {

                        // Scaled amounts of 100 or more reach this band. Example: 7500 with
                        // divisor 75 gives 100 and plays the bet_big win sounds.
                        String sound = "bet_big_score_win" + bet_big_win_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            bet_big_win_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("bet_big_win_counter", bet_big_win_counter);
                            editor.commit();
                        }

                        if (bet_big_win_counter == 1 && sound_id == 0) {
                            sound = "score_win" + score_win_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_win_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_win_counter", score_win_counter);
                                editor.commit();
                            } else {
                                if (score_win_counter != 1 && sound_id == 0) {
                                    score_win_counter = 1;
                                    sound = "score_win" + score_win_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_win_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_win_counter",
                                                score_win_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (bet_big_win_counter != 1 && sound_id == 0) {
                            bet_big_win_counter = 1;
                            sound = "bet_big_score_win" + bet_big_win_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                bet_big_win_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("bet_big_win_counter", bet_big_win_counter);
                                editor.commit();
                            }
                        }
                    }
                } else if (title.equalsIgnoreCase("Go Fast")) {
                    // Go Fast uses go_fast_score_* files and counters in the same pattern; after
                    // the divide by 3, any score of 90 or less is low.
                    if (total_final <= 30) {
                        String sound = "go_fast_score_low" + go_fast_low_counter;
                        int sound_id = returnScoreSoundId(sound);

                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            go_fast_low_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("go_fast_low_counter", go_fast_low_counter);
                            editor.commit();
                        } else {
                            if (go_fast_low_counter == 1 && sound_id == 0) {
                                sound = "score_low" + score_low_counter;
                                sound_id = returnScoreSoundId(sound);
                                if (sound_id != 0) {
                                    playSound(sound_id, false);
                                    score_low_counter += 1;

                                    SharedPreferences.Editor editor = app_preferences
                                            .edit();
                                    editor.putInt("score_low_counter", score_low_counter);
                                    editor.commit();
                                } else {
                                    if (score_low_counter != 1 && sound_id == 0) {
                                        score_low_counter = 1;
                                        sound = "score_low" + score_low_counter;
                                        sound_id = returnScoreSoundId(sound);
                                        if (sound_id != 0) {
                                            playSound(sound_id, false);
                                            score_low_counter += 1;

                                            SharedPreferences.Editor editor = app_preferences
                                                    .edit();
                                            editor.putInt("score_low_counter",
                                                    score_low_counter);
                                            editor.commit();
                                        }
                                    }
                                }
                            } else if (go_fast_low_counter != 1 && sound_id == 0) {
                                go_fast_low_counter = 1;
                                sound = "go_fast_score_low" + go_fast_low_counter;
                                sound_id = returnScoreSoundId(sound);
                                if (sound_id != 0) {
                                    playSound(sound_id, false);
                                    go_fast_low_counter += 1;

                                    SharedPreferences.Editor editor = app_preferences
                                            .edit();
                                    editor.putInt("go_fast_low_counter", go_fast_low_counter);
                                    editor.commit();
                                }
                            }
                        }

                    } else if (total_final <= 70) {
                        String sound = "go_fast_score_med" + go_fast_medium_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            go_fast_medium_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("go_fast_medium_counter",
                                    go_fast_medium_counter);
                            editor.commit();
                        }
                        if (go_fast_medium_counter == 1 && sound_id == 0) {
                            sound = "score_med" + score_medium_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_medium_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_medium_counter",
                                        score_medium_counter);
                                editor.commit();
                            } else {
                                if (score_medium_counter != 1 && sound_id == 0) {
                                    score_medium_counter = 1;
                                    sound = "score_med" + score_medium_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_medium_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_medium_counter",
                                                score_medium_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (go_fast_medium_counter != 1 && sound_id == 0) {
                            go_fast_medium_counter = 1;
                            sound = "go_fast_score_med" + go_fast_medium_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                go_fast_medium_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("go_fast_medium_counter",
                                        go_fast_medium_counter);
                                editor.commit();
                            }
                        }
                    } else if (total_final < 100) {
                        // Example: a score of 298 divides to about 99.3 and still plays a high
                        // sound.
                        String sound = "go_fast_score_high" + go_fast_high_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            go_fast_high_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("go_fast_high_counter", go_fast_high_counter);
                            editor.commit();
                        }

                        if (go_fast_high_counter == 1 && sound_id == 0) {
                            sound = "score_high" + score_high_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_high_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_high_counter", score_high_counter);
                                editor.commit();
                            } else {
                                if (score_high_counter != 1 && sound_id == 0) {
                                    score_high_counter = 1;
                                    sound = "score_high" + score_high_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_high_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_high_counter",
                                                score_high_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (go_fast_high_counter != 1 && sound_id == 0) {
                            go_fast_high_counter = 1;
                            sound = "go_fast_score_high" + go_fast_high_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                go_fast_high_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("go_fast_high_counter", go_fast_high_counter);
                                editor.commit();
                            }
                        }
                    } else {

                        // A Go Fast score of 300 or more divides to 100 or more and plays the win
                        // sounds.
                        String sound = "go_fast_score_win" + go_fast_win_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            go_fast_win_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("go_fast_win_counter", go_fast_win_counter);
                            editor.commit();
                        }

                        if (go_fast_win_counter == 1 && sound_id == 0) {
                            sound = "score_win" + score_win_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_win_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_win_counter", score_win_counter);
                                editor.commit();
                            } else {
                                if (score_win_counter != 1 && sound_id == 0) {
                                    score_win_counter = 1;
                                    sound = "score_win" + score_win_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_win_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_win_counter",
                                                score_win_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (go_fast_win_counter != 1 && sound_id == 0) {
                            go_fast_win_counter = 1;
                            sound = "go_fast_score_win" + go_fast_win_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                go_fast_win_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("go_fast_win_counter", go_fast_win_counter);
                                editor.commit();
                            }
                        }
                    }
                } else if (title.equalsIgnoreCase("Go Millionaire")) {

                    // The Go Millionaire files are named millionaire_score_*, while the counters
                    // and preference keys use the go_millionaire_ prefix. Both names must stay as
                    // they are for the lookups and stored counters to match. Example: 3 answers
                    // give 300 / 12 = 25, the low band.
                    if (total_final <= 30) {
                        String sound = "millionaire_score_low" +
                                go_millionaire_low_counter;
                        int sound_id = returnScoreSoundId(sound);

                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            go_millionaire_low_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("go_millionaire_low_counter",
                                    go_millionaire_low_counter);
                            editor.commit();
                        } else {
                            if (go_millionaire_low_counter == 1 && sound_id == 0) {
                                sound = "score_low" + score_low_counter;
                                sound_id = returnScoreSoundId(sound);
                                if (sound_id != 0) {
                                    playSound(sound_id, false);
                                    score_low_counter += 1;

                                    SharedPreferences.Editor editor = app_preferences
                                            .edit();
                                    editor.putInt("score_low_counter",
                                            score_low_counter);
                                    editor.commit();
                                } else {
                                    if (score_low_counter != 1 && sound_id == 0) {
                                        score_low_counter = 1;
                                        sound = "score_low" + score_low_counter;
                                        sound_id = returnScoreSoundId(sound);
                                        if (sound_id != 0) {
                                            playSound(sound_id, false);
                                            score_low_counter += 1;

                                            SharedPreferences.Editor editor = app_preferences
                                                    .edit();
                                            editor.putInt("score_low_counter",
                                                    score_low_counter);
                                            editor.commit();
                                        }
                                    }
                                }
                            } else if (go_millionaire_low_counter != 1 && sound_id == 0) {
                                go_millionaire_low_counter = 1;
                                sound = "millionaire_score_low" +
                                        go_millionaire_low_counter;
                                sound_id = returnScoreSoundId(sound);
                                if (sound_id != 0) {
                                    playSound(sound_id, false);
                                    go_millionaire_low_counter += 1;

                                    SharedPreferences.Editor editor = app_preferences
                                            .edit();
                                    editor.putInt("go_millionaire_low_counter",
                                            go_millionaire_low_counter);
                                    editor.commit();
                                }
                            }
                        }

                    } else if (total_final <= 70) {
                        String sound = "millionaire_score_med" +
                                go_millionaire_medium_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            go_millionaire_medium_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("go_millionaire_medium_counter",
                                    go_millionaire_medium_counter);
                            editor.commit();
                        }
                        if (go_millionaire_medium_counter == 1 && sound_id == 0) {
                            sound = "score_med" + score_medium_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_medium_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_medium_counter",
                                        score_medium_counter);
                                editor.commit();
                            } else {
                                if (score_medium_counter != 1 && sound_id == 0) {
                                    score_medium_counter = 1;
                                    sound = "score_med" + score_medium_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_medium_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_medium_counter",
                                                score_medium_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (go_millionaire_medium_counter != 1 && sound_id == 0) {
                            go_millionaire_medium_counter = 1;
                            sound = "millionaire_score_med" +
                                    go_millionaire_medium_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                go_millionaire_medium_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("go_millionaire_medium_counter",
                                        go_millionaire_medium_counter);
                                editor.commit();
                            }
                        }
                    } else if (total_final < 100) {

                        String sound = "millionaire_score_high" +
                                go_millionaire_high_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            go_millionaire_high_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("go_millionaire_high_counter",
                                    go_millionaire_high_counter);
                            editor.commit();
                        }

                        if (go_millionaire_high_counter == 1 && sound_id == 0) {
                            sound = "score_high" + score_high_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_high_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_high_counter", score_high_counter);
                                editor.commit();
                            } else {
                                if (score_high_counter != 1 && sound_id == 0) {
                                    score_high_counter = 1;
                                    sound = "score_high" + score_high_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_high_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_high_counter",
                                                score_high_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (go_millionaire_high_counter != 1 && sound_id == 0) {
                            go_millionaire_high_counter = 1;
                            sound = "millionaire_score_high" +
                                    go_millionaire_high_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                go_millionaire_high_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("go_millionaire_high_counter",
                                        go_millionaire_high_counter);
                                editor.commit();
                            }
                        }
                    } else {

                        // Only 12 or more answers reach this band, since 11 answers give 91.
                        String sound = "millionaire_score_win" +
                                go_millionaire_win_counter;
                        int sound_id = returnScoreSoundId(sound);
                        if (sound_id != 0) {
                            playSound(sound_id, false);
                            go_millionaire_win_counter += 1;

                            SharedPreferences.Editor editor = app_preferences
                                    .edit();
                            editor.putInt("go_millionaire_win_counter",
                                    go_millionaire_win_counter);
                            editor.commit();
                        }

                        if (go_millionaire_win_counter == 1 && sound_id == 0) {
                            sound = "score_win" + score_win_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                score_win_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("score_win_counter", score_win_counter);
                                editor.commit();
                            } else {
                                if (score_win_counter != 1 && sound_id == 0) {
                                    score_win_counter = 1;
                                    sound = "score_win" + score_win_counter;
                                    sound_id = returnScoreSoundId(sound);
                                    if (sound_id != 0) {
                                        playSound(sound_id, false);
                                        score_win_counter += 1;

                                        SharedPreferences.Editor editor = app_preferences
                                                .edit();
                                        editor.putInt("score_win_counter",
                                                score_win_counter);
                                        editor.commit();
                                    }
                                }
                            }
                        } else if (go_millionaire_win_counter != 1 && sound_id == 0) {
                            go_millionaire_win_counter = 1;
                            sound = "millionaire_score_win" +
                                    go_millionaire_win_counter;
                            sound_id = returnScoreSoundId(sound);
                            if (sound_id != 0) {
                                playSound(sound_id, false);
                                go_millionaire_win_counter += 1;

                                SharedPreferences.Editor editor = app_preferences
                                        .edit();
                                editor.putInt("go_millionaire_win_counter",
                                        go_millionaire_win_counter);
                                editor.commit();
                            }
                        }
                    }

                }

                // ************* For overall Score event **************
                Resources res = getResources();
                // Sends a Game_End event labeled with the mode and the scaled score truncated to
                // int; for example, 91.7 is sent as 91.
                tracker.trackEvent(res.getString(R.string.strPlatformTopic),
                        "Game_End", title, (int) total_final);
                // ************* For overall Score event **************

                // posting data to the server through PHP.
                if (dataHasSent) {
                    // The first onStart posts both scores, and dataHasSent then becomes false so
                    // later onStart calls skip the post. The call blocks this worker thread for as
                    // long as the request takes, up to its 20-second timeouts, before the counter
                    // updates below run.
                    sendDataToServer();
                    dataHasSent = false;
                }

                // current session game counter for Google Analytics
                SQLiteDatabase dba = db.getWritableDatabase();
                // Reads the session game count from the google_analytics table; the isOpen checks
                // reopen through the helper if the handle came back closed.
                if (!dba.isOpen())
                    db.openDataBase();
                Cursor cursor = dba
                        .rawQuery(
                                "select app_current_session_games from google_analytics",
                                null);
                // An empty table leaves the count at 0, and the update below then changes no rows.
                int numRows = cursor.getCount();
                int get_app_current_session_games = 0;
                if (numRows != 0) {
                    cursor.moveToFirst();
                    get_app_current_session_games = cursor.getInt(0);
                }
                cursor.close();
                dba.close();
                if (dba.isOpen())
                    db.close();

                SQLiteDatabase dba1 = db.getWritableDatabase();
                if (!dba1.isOpen())
                    db.openDataBase();

                ContentValues initialValues1 = new ContentValues();
                initialValues1.put("app_current_session_games",
                        ++get_app_current_session_games);
                // A null where clause updates every row of google_analytics with the new value;
                // for example, a stored 5 becomes 6.
                dba1.update("google_analytics", initialValues1, null, null);

                dba1.close();
                if (dba1.isOpen())
                    db.close();

                // Total Game count
                SQLiteDatabase dba2 = db.getWritableDatabase();
                if (!dba2.isOpen())
                    db.openDataBase();
                // The same read, increment and write cycle, applied to the all-time game count.
                Cursor cursor1 = dba2.rawQuery(
                        "select app_total_games from google_analytics", null);
                int numRows1 = cursor1.getCount();
                int get_app_total_games = 0;
                if (numRows1 != 0) {
                    cursor1.moveToFirst();
                    get_app_total_games = cursor1.getInt(0);
                }
                cursor1.close();
                dba2.close();
                if (dba2.isOpen())
                    db.close();

                SQLiteDatabase dba3 = db.getWritableDatabase();
                if (!dba3.isOpen())
                    db.openDataBase();

                ContentValues initialValues = new ContentValues();
                initialValues.put("app_total_games", ++get_app_total_games);
                dba3.update("google_analytics", initialValues, null, null);

                dba3.close();
                if (dba3.isOpen())
                    db.close();

            }
        };
        // The thread is started and not kept, so nothing waits for it or stops it when the
        // activity finishes.
        t.start();
    }

    // saves user score to the server
    public void sendDataToServer() {
        // Posts both players' names and scores, the mode code, the product id, the device id and
        // the local time to save_score2.php. The response is not read, so the server's reply has
        // no effect on this screen.
        try {
            // check game mode and set it accordingly
            if (title.equalsIgnoreCase("Trivia Fun")) {
                // The server codes are the titles without spaces; an unknown title leaves gameMode
                // at its previous value, which is null on the first call.
                gameMode = "TriviaFun";
            } else if (title.equalsIgnoreCase("Bet Big")) {
                gameMode = "BetBig";
            } else if (title.equalsIgnoreCase("Go Fast")) {
                gameMode = "GoFast";
            } else if (title.equalsIgnoreCase("Go Millionaire")) {
                gameMode = "GoMillionaire";
            }

            // Device local time in yyyy-MM-dd HH:mm:ss with 24-hour hours; no time zone is
            // included.
            SimpleDateFormat dFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // current date and time
            Date today = new Date();
            // Using DateFormat format method we can create a string
            // representation of a date with the defined format.
            String reportDate = dFormat.format(today);

            // Paid builds send the paid product id; every other app type sends the lite one.
            String pid = "";
            if (res.getString(R.string.strAppType).equals("Paid")) {
                pid = res.getString(R.string.product_id_paid);
            } else {
                pid = res.getString(R.string.product_id_lite);
            }

            // The initial capacity of 1 only sizes the list at first; it grows to hold all eight
            // pairs.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("apptopic", pid));
            nameValuePairs.add(new BasicNameValuePair("gamemode", gameMode));
            nameValuePairs.add(new BasicNameValuePair("playerid1", userName1));
            nameValuePairs.add(new BasicNameValuePair("scores1", userScore1));
            nameValuePairs.add(new BasicNameValuePair("playerid2", userName2));
            nameValuePairs.add(new BasicNameValuePair("scores2", userScore2));
            nameValuePairs.add(new BasicNameValuePair("phoneid", uid));
            nameValuePairs.add(new BasicNameValuePair("datetime_iphone",
                    reportDate));
            // UrlEncodedFormEntity form-encodes the pairs; its encoding exception is an
            // IOException and is caught below.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Fresh params with 20-second connect and read timeouts replace whatever params
            // httppost already had.
            org.apache.http.params.HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 20000);
            httppost.setParams(params);
            httpclient.execute(httppost);

        } catch (ClientProtocolException cpe) {
            // Each failure is logged and swallowed, so onStart goes on to the table counters
            // either way.
            Log.e("Protocol Mismatch", "Http protocol error occured.", cpe);
        } catch (IllegalStateException ise) {
            Log.e("No Response", "Could not get a HTTP response from the " +
                    "server.", ise);
        } catch (IOException ioe) {
            Log.e("No Connection", "Could not establish a HTTP connection to" +
                            " the server or could not get a response properly  " +
                            "         from the server.",
                    ioe);
        }
    }

    /*
     ** Description - ======= Wrapper function for sending history data to
     * the server (Lite version only) ==========
     */
    public void WrapperHistoryDispatcher() {
        // Sends the question history of this game for player 1 only, and only when strAppType is
        // exactly "Lite"; other builds do nothing here.
        String str_apptype = res.getString(R.string.strAppType);
        String pid = "";
        String str_server_path = "";

        // dbversion comes from default preferences and is empty when never stored.
        String str_dbversion = PreferenceManager.getDefaultSharedPreferences(TwoPlayerGameResult.this).getString("dbversion",
                "");
        // Updating Server for History Data. Only for Lite Version
        // *********************************************************
        if (str_apptype.equals("Lite")) {
            pid = res.getString(R.string.product_id_lite);
            str_server_path = res.getString(R.string.server_path);
            sendHistoryToServer(gameId, uid, userName1, pid, str_apptype,
                    str_dbversion, str_server_path);

        }
        // *********************************************************
    }

    // ===== Sending History Data To Server [START]=====
    public void sendHistoryToServer(String game_id, String deviceid,
                                    String username, String productid, String apptype,
                                    String dbversion, String server_path) {

        // A new client per call, separate from httpclient, posting to storehistory.php.
        HttpClient httpClient_history = new DefaultHttpClient();

        HttpPost httpPostObj_history = new HttpPost(server_path
                + "/storehistory.php");

        StringBuffer linebuffer_history = new StringBuffer();
        String str_result_history = "";
        // Builds one XML string with a history element per stored answer. Each element carries the
        // device, user, product, app type, question id, db version, the user's answer and the
        // correct answer. With no history rows the post still goes out as an empty allhistory
        // element.
        String finalXML = "<allhistory>";
        List<HistoryObject> dataObject_array = new ArrayList<HistoryObject>();
        HistoryObject singleObject = new HistoryObject();
        db.openDataBase();
        // The database is open only for the ReturnAllHistory read.
        dataObject_array = db.ReturnAllHistory(game_id);
        db.close();
        for (int i = 0; i < dataObject_array.size(); i++) {
            singleObject = dataObject_array.get(i);
            finalXML += "<history>";

            finalXML += "<deviceid>";
            finalXML += deviceid;
            finalXML += "</deviceid>";

            finalXML += "<username>";
            finalXML += username;
            finalXML += "</username>";

            finalXML += "<productid>";
            finalXML += productid;
            finalXML += "</productid>";

            finalXML += "<apptype>";
            finalXML += apptype;
            finalXML += "</apptype>";

            finalXML += "<ques_id>";
            finalXML += singleObject.getQuestionId();
            finalXML += "</ques_id>";

            finalXML += "<dbversion>";
            finalXML += dbversion;
            finalXML += "</dbversion>";

            finalXML += "<userans>";
            finalXML += singleObject.getUserAns();
            finalXML += "</userans>";

            finalXML += "<correct>";
            finalXML += singleObject.getCorrectAns();
            finalXML += "</correct>";

            finalXML += "</history>";
        }
        finalXML += "</allhistory>";
        try {
            List<NameValuePair> nameValuePairs_history = new ArrayList<NameValuePair>(
                    1);

            // The whole XML travels in a single form field named "str".
            nameValuePairs_history.add(new BasicNameValuePair("str", finalXML));
            // Sets a 20-second connection timeout on this client's params.
            httpClient_history.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));
            httpPostObj_history
                    .setEntity(new UrlEncodedFormEntity(nameValuePairs_history));

            org.apache.http.HttpResponse resp_history = httpClient_history
                    .execute(httpPostObj_history);

            InputStream iStream_history = resp_history.getEntity()
                    .getContent();

            // The length is cast to int; -1 means the server sent no length, which is logged but
            // does not stop the read below.
            int contentLength = (int) resp_history.getEntity()
                    .getContentLength();

            if (contentLength < 0) {
                Log.e("Long Data", "The HTTP response is too long.");
            }
            byte[] buffarray_history = new byte[256];
            int len_history = 0;

            // Reads the body in 256-byte chunks until read returns -1, decoding each chunk with
            // the platform default charset.
            while (-1 != (len_history = iStream_history.read(buffarray_history))) {

                linebuffer_history.append(new String(buffarray_history, 0,
                        len_history));

            }
            iStream_history.close();
            str_result_history = linebuffer_history.toString();

        } catch (ClientProtocolException cpe) {
            Log.e("Protocol Mismatch",
                    "Http protocol error occured." + cpe.getLocalizedMessage()
                            + cpe.toString(), cpe);
        } catch (IllegalStateException ise) {
            Log.e("No Response", "Could not get a HTTP response from the "
                    + "server.", ise);
        } catch (IOException ioe) {
            Log.e("No Connection", "Could not establish a HTTP connection to"
                    + " the server or could not get a response properly from"
                    + " the server.", ioe);
        }

    }

    // ===== Sending History Data To Server [ENDS]=====

    protected void onDestroy() {
        // Stopping the tracker here pairs with the start call in onCreate.
        super.onDestroy();
        // stop the tracker when it is no longer needed
        tracker.stop();
    }

    /*
     ** Description - ======= Back key returns to the main menu ======
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled: it stops the sound and finishes with "Home" =
        // "Yes", like the main-menu button. Unlike that button it skips remindBonusquestions, so
        // no review or bonus screen appears. Key repeats and all other keys get the default
        // handling.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            stopSound();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("Home", "Yes");
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /*
     ** Description - ======= Shows the review dialog or the bonus questions
     * reminder depending on the game count ======
     */
    public void remindBonusquestions() {

        // Runs on the worker thread started by Button06 or Button07 and ends by posting returnRes
        // in every branch. returnNever and returnEmail are read as strings, and CheckUserNew runs
        // for both players before any choice is made.
        db.openDataBase();

        String visit = db.returnNever();
        String email = db.returnEmail();
        db.CheckUserNew(userName1);
        db.CheckUserNew(userName2);
        db.close();

        // The review prompt takes priority when player 1's count is a multiple of 4 above 3 (4, 8,
        // 12, …) and the review flag is 1; bonus_view_id then becomes 6. Example: game_count1 8
        // with flag 1 shows the review dialog instead of finishing.
        if (((game_count1 % 4) == 0) && game_count1 > 3 && ((review_dialog == 1))) {
            if ((review_dialog) == 1) {
                bonus_view_id = 6;

            }
            runOnUiThread(returnRes);

        } else if (email.equalsIgnoreCase("no")) {

            // Applies only when email is "no" and visit is not "no". visit cycles from "1" to "4":
            // "4" goes back to "1" and any other number goes up by one, so here visit must parse
            // as a number.
            if (!visit.equalsIgnoreCase("no")) {
                if (visit.equalsIgnoreCase("4")) {
                    db.openDataBase();
                    db.updateNever("1");
                    db.close();
                } else {
                    db.openDataBase();
                    db.updateNever(Integer.toString(Integer.parseInt(visit) + 1));
                    db.close();
                }

            // This check sits inside the visit block, so the bonus screen can appear only when
            // visit is not "no". It shows on game counts 2, 6, 10, 14 and so on. back_view first
            // saves 1 or 2 so onActivityResult can finish correctly after the bonus screen.
            if (game_count1 == 2
                    || (game_count1 > 5 && (game_count1 - 2) % 4 == 0)) {

                back_view = bonus_view_id;
                bonus_view_id = 3;

            }
            }
            runOnUiThread(returnRes);

        } else {
            // When email is anything but "no", returnRes acts on bonus_view_id 1 or 2 and the
            // activity finishes.
            runOnUiThread(returnRes);
        }

    }

    // helper function for amount for bet big & go millionaire
    public String formatCurrency(String scr) {
        // Groups digits by string length only. 4–6 characters get one comma ("12500" becomes
        // "12,500"), and more than 6 get two ("1234567" becomes "1,234,567"). 3 or fewer come back
        // unchanged. Anything over nine characters still gets only two commas, so "1234567890"
        // becomes "1234,567,890".
        int len = scr.length();
        String new_value;
        if (len > 3 && len <= 6) {
            // xxx,xxx
            String l1 = scr.substring(len - 3);
            String l = scr.substring(0, len - 3);
            new_value = l + "," + l1;
        } else if (len > 6) {
            // l3 here is a local string that shadows the l3 layout field.
            String l3 = scr.substring(len - 3);
            String l2 = scr.substring(len - 6, len - 3);
            String l1 = scr.substring(0, len - 6);

            new_value = l1 + "," + l2 + ',' + l3;
        } else {
            new_value = scr;
        }
        return new_value;
    }

    /**
     * Request 9 is the bonus screen started by returnRes: back_view picks "play again" or "Yes",
     * and any other back_view leaves the activity open. Request 10 counts one more game for player
     * 1 and, on RESULT_OK, turns player 1's review flag off. Request codes 1, 2 and 8 used in this
     * class have no case here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9) {

            if (back_view == 1) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("Home", "play again");
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            } else if (back_view == 2) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("Home", "Yes");
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }

        } else if (requestCode == 10) {
            // The extra game changes only the in-memory count that remindBonusquestions reads; the
            // stored game count is not written here.
            game_count1 += 1;
            if (resultCode == Activity.RESULT_OK) {
                db.openDataBase();
                db.updateReviewShow(userName1, 0);
                db.close();
            }
        }
    }

    /**
     * Builds the review prompt from reviewdialog and stores the AlertDialog in alertDialog, which
     * the three button listeners cancel. The local b1, b2, b3 and title shadow the fields of the
     * same names, so the result screen's views and the mode title are untouched. It is called from
     * returnRes on the UI thread.
     */
    private void showReviewDialog() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.reviewdialog, null);

        Button b1, b2, b3;
        TextView title;

        b1 = (Button) layout.findViewById(R.id.Button01);
        b2 = (Button) layout.findViewById(R.id.Button02);
        b3 = (Button) layout.findViewById(R.id.Button03);
        title = (TextView) layout.findViewById(R.id.Title);
        title.setText("Are you enjoying QuizWave? If so,would you mind posting a review?");

        // The first button closes the prompt and fetches the review link on a new thread, since
        // getPaidVersionUrl does blocking network I/O; the activity stays open.
        b1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.cancel();
                new Thread() {
                    public void run() {
                        getPaidVersionUrl();
                    }
                }.start();
            }
        });

        // The second button closes the prompt and finishes toward play again or main menu
        // according to toNavigate. It keeps the review flag, so the prompt can appear in a later
        // game.
        b2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                alertDialog.cancel();
                Intent resultIntent = new Intent();
                if (toNavigate.equals("play_again")) {
                    resultIntent.putExtra("Home", "play again");
                } else {
                    resultIntent.putExtra("Home", "Yes");
                }

                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            }
        });

        // The third button turns player 1's review flag off in the database, then finishes the
        // same way as the second button.
        b3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                game_count1 += 1;
                db.openDataBase();
                db.updateReviewShow(userName1, 0);
                db.close();
                alertDialog.cancel();
                Intent resultIntent = new Intent();
                if (toNavigate.equals("play_again")) {
                    resultIntent.putExtra("Home", "play again");
                } else {
                    resultIntent.putExtra("Home", "Yes");
                }
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            }
        });

        // alertDialog is assigned before show, so it is set by the time any listener above can
        // run.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void getPaidVersionUrl() {

        // Asks the server for the review page link for this build, sending productid, apptype and
        // param_type "review". It runs on its own thread; the link is opened, or the error shown,
        // on the UI thread.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost postRequest = new HttpPost(getResources().getString(
                R.string.server_path)
                + "/androidreturnurl.php");
        InputStream iStream;
        StringBuffer linebuffer = new StringBuffer();
        // Declared final so the UI-thread Runnable can read the reply; it is assigned only after
        // the whole body has been read.
        final String str_result;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    1);

            // Paid builds send the paid product id, and every other strAppType value sends the
            // lite id.
            String pid = "";
            String str_apptype = getResources().getString(R.string.strAppType);
            if (str_apptype.equals("Paid")) {
                pid = getResources().getString(R.string.product_id_paid);
            } else {
                pid = getResources().getString(R.string.product_id_lite);
            }
            nameValuePairs.add(new BasicNameValuePair("productid", pid));
            nameValuePairs.add(new BasicNameValuePair("apptype", str_apptype));
            nameValuePairs.add(new BasicNameValuePair("param_type", "review"));

            // Sets a 20-second connection timeout on this client's params.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                    new Integer(20000));
            postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            org.apache.http.HttpResponse responce = httpClient
                    .execute(postRequest);
            iStream = responce.getEntity().getContent();
            int contentLength = (int) responce.getEntity().getContentLength();
            if (contentLength < 0) {
                Log.e("Long Data", "The HTTP response is too long.");
            }

            // Reads the body in 256-byte chunks until -1; the whole text is later parsed as the
            // link.
            byte[] buffarray = new byte[256];
            int len = 0;

            while (-1 != (len = iStream.read(buffarray))) {

                linebuffer.append(new String(buffarray, 0, len));

            }
            str_result = linebuffer.toString();
            iStream.close();

            // Only a response with a positive Content-Length is taken as the link and opened with
            // ACTION_VIEW. An empty body or an unknown length (-1) shows the error dialog instead.
            // Request code 1 has no case in onActivityResult: player 1 goes to post a review, so
            // the review prompt is turned off for player 1 here.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (contentLength > 0) {
                        // the response body is the review page url
                        game_count1 += 1;
                        db.openDataBase();
                        db.updateReviewShow(userName1, 0);
                        db.close();
                        Uri uri = Uri.parse(str_result);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(i, 1);

                    } else {

                        // Shown only for a completed response without a positive length; the
                        // exceptions caught below are only logged and show nothing to the user.
                        AlertDialog alertDialog1 = new AlertDialog.Builder(TwoPlayerGameResult.this)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {

                                                return;
                                            }
                                        })
                                .setMessage(
                                        "Unable to connect the server! Please try again later.")
                                .create();
                        alertDialog1.show();
                        Log.v("Upgrade Response", "Is Empty");
                    }
                }
            });

        } catch (ClientProtocolException cpe) {
            Log.e("Protocol Mismatch",
                    "Http protocol error occured." + cpe.getLocalizedMessage()
                            + cpe.toString(), cpe);
        } catch (IllegalStateException ise) {
            Log.e("No Response", "Could not get a HTTP response from the "
                    + "server.", ise);
        } catch (IOException ioe) {
            Log.e("No Connection", "Could not establish a HTTP connection to"
                    + " the server or could not get a response properly from" +
                    " the server.", ioe);
        }
    }

}
