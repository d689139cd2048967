/*
 * Runs one two-player timed trivia game on a single device: up to ten questions are picked from
 * the local database, and each is asked first to player 1 and then, with its four answers
 * reshuffled, to player 2. A 31-second countdown runs for each turn. A right answer earns the
 * whole seconds left at the timer's last tick, and a timeout stores "Time Out" and earns nothing.
 * After each turn the continue button goes through FlagQuestion and showScore to proceedGame,
 * which swaps playerStatus, moves showquestion1 on after player 2, and either starts the next turn
 * or opens the result screen with both totals. Answers and timeouts are written to per-user
 * question history, and when unseen questions run out the list is topped up with repeats and the
 * players are told before the first repeat. Flagged questions are posted to a server on a
 * background thread.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GoFastTwoPlayerGameViewPaid extends Activity {
	
	/**
	 * Whole question pool loaded from the database by setQuestionsList; its size is the total
	 * shown in the all-questions-used alert.
	 */
	ArrayList<QAObject> QAList;
	/**
	 * b2 to b5 are the answer buttons; each button's tag holds the letter of the answer it shows,
	 * set by setAnswerText.
	 */
	Button b1,b2,b3,b4,b5,b6,b7,b8,b9,b10,b11;
	QAObject qao;
	String title;
	TextView tv1, tv2,tv3;
	DatabaseHelper db;
	ViewAnimationListener val;
	ImageView img1;
	/**
	 * Index into questionlist of the question on screen. Both players answer the same index before
	 * it moves on, so it runs from 0 to questionlist.size()-1.
	 */
	int showquestion1=0;
	Animation animation;
	Animation animation1;
	LinearLayout l3;
	LinearLayout ll1,ll2,ll6;
	/**
	 * The questions of this game, at most ten, in the order asked; setQuestionsList fills it
	 * before the first SetQuestionOrAns reads it.
	 */
	ArrayList<QAObject> questionlist;
	/**
	 * Praise and consolation lines; checkAns and the timer pick entries 0 to 12 at random.
	 */
	private CharSequence[] correctAnswersText;
	private CharSequence[] incorrectAnswersText;
	Random randomresponse;
	MyCount myTimer;
	String userName1,userName2;
	SettingDatabaseObject sb;
	boolean result;
	Resources res;
	/**
	 * Settings flags: a value of 1 turns on the looping question music and the answer sound
	 * effects respectively.
	 */
	int back_music,sound_music;
	/**
	 * Next numeric suffix to try for each family of raw sound names; see returnQuestionSoundId.
	 */
	int question_sound_id,question_sound_index = 1;
	int correct_answer_id,correct_answer_index = 1;
	int incorrect_answer_id,incorrect_answer_index = 1;
	MediaPlayer mp;
	LinearLayout app_background; 
	/**
	 * Set when the unseen questions ran out; together with on_which_question it marks the index
	 * where repeated questions begin.
	 */
	boolean is_answerd_all_questions;
	int on_which_question;
	/**
	 * playerStatus is 1 or 2 for whose turn it is. remainingBetAmount is each player's running
	 * total, and currentBetAmount holds the seconds left at the timer's last tick during that
	 * player's turn.
	 */
	int playerStatus=1,remainingBetAmount1=0,remainingBetAmount2=0,currentBetAmount1=0,currentBetAmount2=0;
	HttpClient httpclient;
	HttpPost httppost;
	Button GameHelpButton;
	LinearLayout gameView,gameHelp;
	TextView GameText1,GameText3;
	GoogleAnalyticsTracker tracker;
	/**
	 * Becomes 0 when any turn times out and is not set back to 1 in this class, so the next score
	 * dialog shown after a player-2 turn goes to the result screen.
	 */
	int playingStatus=1;
	LayoutAnimationController controller;
	String gameId;
	String user_status1,user_status2;
	/**
	 * Answer letters; SetQuestionOrAns reshuffles them for each turn to decide which button shows
	 * which answer.
	 */
	String array[];
	SharedPreferences preferences;
	AnimationSet set;
	StringBuffer buffer;
	InputStream inputStream;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		res=getResources();
		tracker.start("UA-00000000-0", 10, this);
		tracker.trackPageView("/Android/Question");
		httpclient = new DefaultHttpClient();
		// One request object is reused for every flag report sent by sendQuestionDataToServer.
		httppost = new HttpPost(res.getString(R.string.server_path) +"/insert_gotrivia.php"); // make sure the url is correct.
		buffer = new StringBuffer();
		array = new String[] { "A", "B", "C", "D" };
		setContentView(R.layout.gofastoneplayergameview);
		randomresponse=new Random();
		correctAnswersText = res
				.getTextArray(R.array.CorrectResponses);
		incorrectAnswersText = res
				.getTextArray(R.array.IncorrectResponses);
		// Extras come from the calling screen; user_status1 must be present because
		// setQuestionsList calls equalsIgnoreCase on it.
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null){
		 userName1= extras.getString("user1");
		 userName2= extras.getString("user2");
		 gameId= extras.getString("gameid");
		 title= extras.getString("title"); 
		 user_status1= extras.getString("user_status1");
		 user_status2= extras.getString("user_status2");
		}
		// While this screen is shown, the hardware volume keys adjust the music stream that the
		// game's sounds play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		db=new DatabaseHelper(GoFastTwoPlayerGameViewPaid.this);
		sb=new SettingDatabaseObject();
		QAList=new ArrayList<QAObject>();
		questionlist=new ArrayList<QAObject>();
		app_background=(LinearLayout)findViewById(R.id.LinearLayout01);
		//   ll1 shows the result after a question has been answered
		ll1=(LinearLayout)findViewById(R.id.LinearLayout03);
		ll6=(LinearLayout)findViewById(R.id.LinearLayout06);
		ll1.setVisibility(View.GONE);
		tv1= (TextView) findViewById(R.id.TextView01);
		tv2= (TextView) findViewById(R.id.TextView02);
		tv3= (TextView) findViewById(R.id.TextView03);
		img1= (ImageView) findViewById(R.id.ImageView01);
		b1=  (Button) findViewById(R.id.Button01);    // button where question will be set
		b2=  (Button) findViewById(R.id.Button02);    // first response
		b3=  (Button) findViewById(R.id.Button03);     // second response
		b4=  (Button) findViewById(R.id.Button04);     // third response
		b5=  (Button) findViewById(R.id.Button05);     // fourth response
		b6=  (Button) findViewById(R.id.Button06);     // back button
		b7=  (Button) findViewById(R.id.Button07);     // current score
		b8=  (Button) findViewById(R.id.Button08);     // question number
		b9=  (Button) findViewById(R.id.Button09);     // help button
		b10=  (Button) findViewById(R.id.Button10);
		b11=  (Button) findViewById(R.id.Button11);     // flag question
		gameView=(LinearLayout)findViewById(R.id.gameview);
		gameHelp=(LinearLayout)findViewById(R.id.gamehelp);
		ll2=(LinearLayout)findViewById(R.id.gamehelp1); 
		GameHelpButton=(Button)findViewById(R.id.gamehelpbutton);
		GameText1=(TextView) findViewById(R.id.gametext1);
		GameText3=(TextView) findViewById(R.id.gametext3);
		// get version name
		
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		preferences = PreferenceManager                       
				.getDefaultSharedPreferences(this);
		String strAppType = res.getString(R.string.strAppType) ;
		String strHelpText = res.getString(R.string.help_text);
		String strDisplayVersion = String.format( res.getString(R.string.display_version_on_help), pinfo.versionName,strAppType);
		String strDbVersion = preferences
				.getString("dbversion", "");
		String strSpecialThanks = res.getString(R.string.SpecialThanks);		
		
		// Help text is built from the help string, the formatted app version and type, the stored
		// database version and the thanks text.
		String strHelp = strHelpText + "\n\n" + strDisplayVersion + "\nDB Version:" + strDbVersion + "\n\n" + strSpecialThanks;

		GameText3.setText(strHelp);
		animation1     = AnimationUtils.loadAnimation(GoFastTwoPlayerGameViewPaid.this, android.R.anim.slide_in_left);
		animation1.setDuration(500);
		l3=(LinearLayout)findViewById(R.id.LinearLayout04);
		val=new ViewAnimationListener();
		set = new AnimationSet(true);
		// Slides from one parent height below into place: the y start is 1.0 relative to the
		// parent and the end is 0.0, while x stays at 0.
		animation = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(500);
		animation.setAnimationListener(val);
		set.addAnimation(animation);

		// A delay of 0.0 starts the slide on every child of l3 at once, not one after another.
		controller = new LayoutAnimationController (set, 0.0f);
		// Settings are read only here, so changes made elsewhere while the game runs are not
		// picked up.
		db.openDataBase();
		sb=db.getSettingParameters();
		back_music=sb.getBack_music();
		sound_music=sb.getSound_effect();
		db.close();
		is_answerd_all_questions=false;
		on_which_question=0;
		//  check history and set all questions.
		db.openDataBase();
		String app_register = db.returnAppRegistration();
		// When the flag set by showCompleteQuestionCountAlert is on and the app now reports
		// registration as yes, both players' histories are rebuilt from the temp records and the
		// flag is cleared so this runs once. Any exception is printed and the game still starts.
		if (preferences.getBoolean("register_status", false) && app_register.equalsIgnoreCase("yes")) {
			try 
			{
				db.deleteQuestionHistory(userName1);
				db.deleteQuestionHistory(userName2);
				db.insertNonRepeatFromTemp(userName1);
				db.insertNonRepeatFromTemp(userName2);
				preferences.edit().putBoolean("register_status",false).commit();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}


		}
		db.close();
		// Order matters: SetQuestionOrAns reads questionlist, so the list must be filled first,
		// and setBetAmounts then shows player 1's total of 0 and 1/10.
		setQuestionsList();
		SetQuestionOrAns(showquestion1);          // set first question
		setBetAmounts();
		if(strAppType.equals("Paid"))
		{
			tv3.setText(res.getString(R.string.application_title_paid));
		}
		else
		{
			tv3.setText(res.getString(R.string.application_title_lite));
		}

		setImages();
		// A black font setting of 1 makes the text black; any other value uses white.
		if(sb.getBlack_font()==1){
			tv1.setTextColor(Color.BLACK);
			tv2.setTextColor(Color.BLACK);
			tv3.setTextColor(Color.BLACK);
			b1.setTextColor(Color.BLACK);
			b2.setTextColor(Color.BLACK);
			b3.setTextColor(Color.BLACK);
			b4.setTextColor(Color.BLACK);
			b5.setTextColor(Color.BLACK);
			b10.setTextColor(Color.BLACK);
			b11.setTextColor(Color.BLACK);			
			GameText1.setTextColor(Color.BLACK);
			GameText3.setTextColor(Color.BLACK);
		}
		else{
			tv1.setTextColor(Color.WHITE);
			tv2.setTextColor(Color.WHITE);
			tv3.setTextColor(Color.WHITE);
			b1.setTextColor(Color.WHITE);
			b2.setTextColor(Color.WHITE);
			b3.setTextColor(Color.WHITE);
			b4.setTextColor(Color.WHITE);
			b5.setTextColor(Color.WHITE);
			b10.setTextColor(Color.WHITE);
			b11.setTextColor(Color.WHITE);
			GameText1.setTextColor(Color.WHITE);
			GameText3.setTextColor(Color.WHITE);
		}
		// A trans setting of 1 selects the opaque backgrounds; setImages applies the same choice
		// to the answer buttons.
		if(sb.getTrans() == 1){
			ll1.setBackgroundResource(R.drawable.question_view_opaque);
			ll6.setBackgroundResource(R.drawable.question_view_timer_opaque);
			tv3.setBackgroundResource(R.drawable.heading_opaque);
			GameText1.setBackgroundResource(R.drawable.heading_opaque);
			ll2.setBackgroundResource(R.drawable.help_base_opaque);
		}
		else {
			ll1.setBackgroundResource(R.drawable.question_round);
			ll6.setBackgroundResource(R.drawable.question_view_timer);
			tv3.setBackgroundResource(R.drawable.transparent_background);
			GameText1.setBackgroundResource(R.drawable.transparent_background);
			ll2.setBackgroundResource(R.drawable.help_base);
		}	

		// These four keep white text whatever the font setting is.
		b6.setTextColor(Color.WHITE);
		b7.setTextColor(Color.WHITE);
		b8.setTextColor(Color.WHITE);
		b9.setTextColor(Color.WHITE);
		b10.setBackgroundResource(R.drawable.back);
		b11.setBackgroundResource(R.drawable.back);

		// b1, b7 and b8 only display text and get no listener.
		b2.setOnClickListener(handler);
		b3.setOnClickListener(handler);
		b4.setOnClickListener(handler);
		b5.setOnClickListener(handler);
		b6.setOnClickListener(handler);
		b9.setOnClickListener(handler);
		b10.setOnClickListener(handler);
		b11.setOnClickListener(handler);
		GameHelpButton.setOnClickListener(handler);

		db.openDataBase();
		// One background bitmap from the database is shared by the game layout and the help
		// layout.
		Drawable asset = new BitmapDrawable(db.application_background(getResources()));
		db.close();
		app_background.setBackgroundDrawable(asset);
		gameHelp.setBackgroundDrawable(asset);
		b1.startAnimation(animation1);
		l3.setLayoutAnimation(controller);
		 	

	}
	@Override 
	protected void onStart() {
		super.onStart();
		// Only a game whose very first question is already a repeat gets here, with
		// on_which_question 0. The alert then starts the turn itself, directly or after the Bonus
		// screen, and the flag is cleared so a later onStart does not show it again.
		if(is_answerd_all_questions && on_which_question==0){
			showCompleteQuestionCountAlert();
			is_answerd_all_questions=false;
		}
		// An answered or timed-out turn shows its result panel and gets no new timer.
		else if(ll1.getVisibility() != View.VISIBLE)
		{	 
			
			if (myTimer != null) {
				myTimer.cancel();
			}
			// 31000 ms with a tick every 1000 ms; onTick turns the time left into whole seconds,
			// which is what a right answer earns. Any existing timer is cancelled first so two
			// never run together; returning to this screen restarts the full count.
			myTimer= new MyCount(31000,1000);
			myTimer.start();
			if(back_music==1){
				// Music starts after the delay held in the sound_delay string, parsed as
				// milliseconds.
				new Handler().postDelayed(new Runnable() {

					public void run() {
						playSound(returnQuestionSoundId(),true);	

					}
				}, Long.parseLong(res.getString(R.string.sound_delay)));
			}
			
		}
		// Logged on every onStart, including each return from another screen.
		tracker.trackEvent( res.getString(R.string.strPlatformTopic),"Game_Start",title,2);

	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the result screen. Its Home extra is passed back to this activity's
        // caller and this activity finishes. Request code 9 is the return from Bonus: the question
        // shows again with its timer and music.
        switch(requestCode) 
        {
        	case (1) :
        		if (resultCode == Activity.RESULT_OK) 
        		{
        			// The timer is cancelled before leaving. Each branch passes a Home value back
        			// so the caller can tell quit, play again and other outcomes apart.
        			myTimer.cancel();
        			// value of home decide home button has been clicked or not
        			String home=data.getStringExtra("Home");
        			  if(home.equalsIgnoreCase("Yes"))
        			 {
        				  Intent resultIntent=new Intent();
          				  resultIntent.putExtra("Home", "Yes");
          				  setResult(Activity.RESULT_OK,resultIntent);
        				  finish();
        			 }
        			  else if (home.equalsIgnoreCase("play again"))
        			  {
        				  stopSound();
        				  Intent resultIntent=new Intent();
          				  resultIntent.putExtra("Home", "play again");
          				  setResult(Activity.RESULT_OK,resultIntent);
           				  finish();
        			  }
        			   else
        				{
        				  myTimer.cancel();
        				  Intent resultIntent=new Intent();
          				  resultIntent.putExtra("Home", "No");
          				  setResult(Activity.RESULT_OK,resultIntent);
        					finish();
        					
        				} 
        			 
        		 
        		}
        		break;
        	case 9 :
        		// Same steps as starting a turn in proceedGame; the question and the player on
        		// screen stay the same.
        		ll1.setVisibility(View.GONE);
        		ll6.setVisibility(View.VISIBLE);
        		l3.setVisibility(View.VISIBLE);
        		l3.setLayoutAnimation(controller);
        		ll6.startAnimation(animation1);
        		EnableButtonClicks();
        		if(back_music==1){
        			playSound(returnQuestionSoundId(),true);
        		}
        		if (myTimer != null) {
        			myTimer.cancel();
        		}
        		myTimer= new MyCount(31000,1000);
        		myTimer.start();
        		tracker.trackPageView("/Android/Question");
        		break;
           	default :
}
	}
	public void SetQuestionOrAns(int quesindex)
	{
		//set question and its 4 responses in shuffled order
		Collections.shuffle(Arrays.asList(array)); 
		// Arrays.asList is backed by array, so the shuffle above reorders array itself. Each
		// letter keeps its answer and only the button changes: with array {C, A, D, B}, b2 shows
		// answer 3 tagged C and b3 shows answer 1 tagged A.
		qao=questionlist.get(quesindex);
		b1.setText(qao.getQues());
		setAnswerText(array[0],b2);
		setAnswerText(array[1],b3);
		setAnswerText(array[2],b4);
		setAnswerText(array[3],b5);
	}
	/**
	 * A letter other than A to D leaves the button untouched. The tag set here is what checkAns
	 * and the reveal code compare with the stored result.
	 */
	public void setAnswerText(String option , Button btn){
		if(option.equalsIgnoreCase("A"))
		{
			btn.setText(qao.getAns1());
			btn.setTag ("A");
		}
		else if(option.equalsIgnoreCase("B"))
		{
			btn.setText(qao.getAns2());
			btn.setTag ("B");
		}
		else if(option.equalsIgnoreCase("C"))
		{
			btn.setText(qao.getAns3());
			btn.setTag ("C");
		}
		else if(option.equalsIgnoreCase("D"))
		{
			btn.setText(qao.getAns4());
			btn.setTag ("D");
		}
	
	}
	View.OnClickListener handler=new View.OnClickListener() {    // binding response of following button to methods
		public void onClick(View v) 
		{
			switch (v.getId())
			{
			// Every answer button runs the same steps. The timer is cancelled before checkAns so
			// onFinish cannot also record a timeout, and the buttons are disabled after it so a
			// second tap cannot score again.
			case R.id.Button02:                           // first response
				stopSound();
				myTimer.cancel();
				// showQuestionLayout
				ll1.setVisibility(View.VISIBLE);
				ll6.setVisibility(View.GONE);
				checkAns(b2.getTag().toString(),b2);
				DisableButtonClicks();
				break;
			case R.id.Button03:                           // second response
				stopSound();
				myTimer.cancel();
				// showQuestionLayout
				ll1.setVisibility(View.VISIBLE);
				ll6.setVisibility(View.GONE);
				checkAns(b3.getTag().toString(),b3);
				DisableButtonClicks();
				
				break;
			case R.id.Button04:                          // third response
				stopSound();
				myTimer.cancel();
				// showQuestionLayout
				ll1.setVisibility(View.VISIBLE);
				ll6.setVisibility(View.GONE);
				checkAns(b4.getTag().toString(),b4);
				DisableButtonClicks();
				break;
			case R.id.Button05:                           // fourth response 
				stopSound();
				myTimer.cancel();
				// showQuestionLayout
				ll1.setVisibility(View.VISIBLE);
				ll6.setVisibility(View.GONE);
				checkAns(b5.getTag().toString(),b5);
				DisableButtonClicks();
			
				break;
			case R.id.gamehelpbutton:                          // view game page
				gameView.setVisibility(View.VISIBLE);
				gameHelp.setVisibility(View.GONE);
				break;
					case R.id.Button09: // "?" button 
						tracker.trackPageView("/Android/Help");
						gameView.setVisibility(View.GONE);
						gameHelp.setVisibility(View.VISIBLE);
					break;
				 case R.id.Button10:                               // continue to score / next turn
						
				 		// The answer block stays hidden until the next turn's setup makes it
				 		// visible again.
				 		l3.setVisibility(View.INVISIBLE);
				 		FlagQuestion(1);	
				 		break;	
				 case R.id.Button11:  
						
				 		l3.setVisibility(View.INVISIBLE);
				 		FlagQuestion(2);	
				 		break;
												
				case R.id.Button06:           // back button 
					AlertDialog backhome=new AlertDialog.Builder(
							GoFastTwoPlayerGameViewPaid.this)
							.setMessage(
									"Quit game and return to the main menu?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) 
										{
											// Stopping the sound and the timer before finishing
											// keeps music playing and onFinish from running after
											// the screen is gone.
											stopSound();
											myTimer.cancel();
											Intent resultIntent=new Intent();
											resultIntent.putExtra("Home", "Yes");
											setResult(Activity.RESULT_OK,resultIntent);
											finish();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										// No only closes the dialog; the turn and its timer keep
										// running.
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											
										}
									}).create();
					backhome.show();
					break;
			default:
				break;
			}
			
		}
	};
	public void checkAns(String option, final Button btn)    // check answer by comparing with the answer
	
	{
		
		// The question is read again by index. rightAnswer is a letter, matched case-insensitively
		// against the tapped button's tag.
		qao=questionlist.get(showquestion1);
		String rightAnswer=qao.getResult();
		// nextInt(13) gives 0 to 12, so both response arrays must hold at least 13 entries.
		int txtindex=randomresponse.nextInt(13);
		
		if(rightAnswer.equalsIgnoreCase(option))
		{
			btn.setBackgroundResource(R.drawable.rightans);
			img1.setImageResource(R.drawable.right);
			tv2.setText(correctAnswersText[txtindex]);
			// The current player's total grows by the seconds left at the last tick: a right
			// answer with 17 on the clock turns a total of 40 into 57.
			if(playerStatus==1)
			{
				remainingBetAmount1=remainingBetAmount1+currentBetAmount1;
				
			}
			else if(playerStatus==2)
			{
				remainingBetAmount2=remainingBetAmount2+currentBetAmount2;
			}
			
			if(sound_music==1){
				playSound(returnCorrectAnswerSoundId(),false);
			}
		} 
		else 
		{
			btn.setBackgroundResource(R.drawable.wrongans);
			img1.setImageResource(R.drawable.wrong);
			tv2.setText(incorrectAnswersText[txtindex]);
			if(sb.getDisplay_ans()==1)      // if showing the right answer is enabled
			 	{
			 		if (rightAnswer.equalsIgnoreCase(b2.getTag().toString())) {
						b2.setBackgroundResource(R.drawable.rightans);
					} else if (rightAnswer.equalsIgnoreCase(b3.getTag().toString())) {
						b3.setBackgroundResource(R.drawable.rightans);
					} else if (rightAnswer.equalsIgnoreCase(b4.getTag().toString())) {
						b4.setBackgroundResource(R.drawable.rightans);
					} else if (rightAnswer.equalsIgnoreCase(b5.getTag().toString())) {
						b5.setBackgroundResource(R.drawable.rightans);
					}
			 	}
			if(sound_music==1){
				playSound(returnIncorrectAnswerSoundId(),false);
			}
	    }
		// Each answer is stored for the current player both in the question history and in a temp
		// history. The temp entry for that question is deleted before the insert, and onCreate can
		// later rebuild history from these temp entries.
		db.openDataBase();
		if(playerStatus==1){
			db.insertQuestionHistory(userName1,qao.getId(),btn.getTag().toString(),qao.getResult(),gameId);
			db.deleteTempQuestion(userName1,qao.getId());
			db.insertTempQuestionHistory(userName1,qao.getId(),btn.getTag().toString(),qao.getResult(),gameId);
		}
		else if(playerStatus==2){
			db.insertQuestionHistory(userName2,qao.getId(),btn.getTag().toString(),qao.getResult(),gameId);
			db.deleteTempQuestion(userName2,qao.getId());
			db.insertTempQuestionHistory(userName2,qao.getId(),btn.getTag().toString(),qao.getResult(),gameId);
		}
		db.close();
		
		

	} 
	/**
	 * Attached to the slide animation, but it reacts to no animation event.
	 */
	public class ViewAnimationListener implements Animation.AnimationListener {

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
	 * Resets the answer buttons' backgrounds, which also clears the right or wrong colour that
	 * checkAns or the timer left on them.
	 */
	public void setImages(){
		if(sb.getTrans() == 1){
			b2.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
		    b3.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
		    b4.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
		    b5.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);                                                                
		}	
		else {
			 b2.setBackgroundResource(R.drawable.answer_round);
			 b3.setBackgroundResource(R.drawable.answer_round);
			 b4.setBackgroundResource(R.drawable.answer_round);
			 b5.setBackgroundResource(R.drawable.answer_round);
		}	
		}

	public void EnableButtonClicks(){
		b2.setClickable(true);
		b3.setClickable(true);
		b4.setClickable(true);
		b5.setClickable(true);
		
	}
	/**
	 * Only clickability changes; the buttons stay visible so the marked answer can still be seen.
	 */
	public void DisableButtonClicks(){
		b2.setClickable(false);
		b3.setClickable(false);
		b4.setClickable(false);
		b5.setClickable(false);
		
	}
	/**
	 * Shows the total of whoever's turn it is and a 1-based question count: a showquestion1 of 3
	 * gives 4/10. The /10 is fixed text and does not come from questionlist.size().
	 */
	public void setBetAmounts(){
		if(playerStatus==1)
		{
			b7.setText(""+remainingBetAmount1);

		}
		else if(playerStatus==2)
		{
			b7.setText(""+remainingBetAmount2);
		}
		
		b8.setText(""+(showquestion1+1)+"/10");
	}
	
	public void proceedGame(){
		// The player is swapped first, so every test below sees the player who plays next.
		if(playerStatus==1){
			playerStatus=2;
		}
		else if(playerStatus==2)
		{
			playerStatus=1;
		}
		// Last question: if player 2 plays next they get the same question. Otherwise both have
		// answered it and the result screen opens with request code 1.
		if(showquestion1==questionlist.size()-1)
		{   if(playerStatus==2)
			{
			SetQuestionOrAns(showquestion1);
			setImages();
			setBetAmounts();
		     // When this index is the first repeated question, the alert replaces the normal turn
		     // start and starts the turn itself.
		     if(is_answerd_all_questions && on_which_question==showquestion1){
		    		showCompleteQuestionCountAlert();}
		     else{
			ll1.setVisibility(View.GONE);
			ll6.setVisibility(View.VISIBLE);
			l3.setVisibility(View.VISIBLE);
			l3.setLayoutAnimation(controller);
			ll6.startAnimation(animation1);
			EnableButtonClicks();
			if(back_music==1){
				playSound(returnQuestionSoundId(),true);	
			}
			// A new timer is made for each turn; the one from the previous turn was already
			// cancelled by the answer or flag path, or has finished.
			myTimer= new MyCount(31000,1000);
	        myTimer.start();
	        tracker.trackPageView("/Android/Question");
		}
			}
			else{
				Intent intent1 = new Intent(GoFastTwoPlayerGameViewPaid.this,TwoPlayerGameResult.class);
				intent1.putExtra("gameid", gameId);
				intent1.putExtra("user1", userName1);
				intent1.putExtra("user2", userName2);
				intent1.putExtra("score1", ""+remainingBetAmount1);
				intent1.putExtra("score2", ""+remainingBetAmount2);
				intent1.putExtra("title", ""+title);
				startActivityForResult(intent1,1);
				
			}
		}
		else
		{
		// Player 1 next means player 2 has just finished, so the index moves on: after both
		// players answer index 2, player 1 gets index 3.
		if(playerStatus==1)
		{
			showquestion1++;
			SetQuestionOrAns(showquestion1);
			setImages();
			setBetAmounts();
		}
		else if(playerStatus==2)
		{
			// Player 2 gets the same question with freshly shuffled answers.
			SetQuestionOrAns(showquestion1);
			setImages();
			setBetAmounts();
		}
		if(is_answerd_all_questions && on_which_question==showquestion1){
    		showCompleteQuestionCountAlert();}
     else{
		ll1.setVisibility(View.GONE);
		ll6.setVisibility(View.VISIBLE);
		l3.setVisibility(View.VISIBLE);
		l3.setLayoutAnimation(controller);
		ll6.startAnimation(animation1);
		EnableButtonClicks();
		if(back_music==1){
			playSound(returnQuestionSoundId(),true);	
		}
		myTimer= new MyCount(31000,1000);
        myTimer.start();
        tracker.trackPageView("/Android/Question");
	}
		
		
		
	}
}
	/**
	 * Runs after each turn. On the last question, a player-2 turn ends the game at once, while a
	 * player-1 turn goes straight to proceedGame with no dialog so player 2 gets the question.
	 * Earlier questions show a dialog whose Ok continues.
	 */
	public void showScore(){
		if(showquestion1==questionlist.size()-1)
		{   if(playerStatus==2)
			{
					Intent intent1 = new Intent(GoFastTwoPlayerGameViewPaid.this,TwoPlayerGameResult.class);
					intent1.putExtra("gameid", gameId);
					intent1.putExtra("user1", userName1);
					intent1.putExtra("user2", userName2);
					intent1.putExtra("score1", ""+remainingBetAmount1);
					intent1.putExtra("score2", ""+remainingBetAmount2);
					intent1.putExtra("title", ""+title);
					startActivityForResult(intent1,1);
			
			}
			else{
				    proceedGame();
				
			}
		}
		else
		{
		if(playerStatus==1)
		{
			// Player 1 has just played, so this dialog only hands the turn over to player 2.
			AlertDialog scoreAlert = new AlertDialog.Builder(GoFastTwoPlayerGameViewPaid.this)
			.setTitle("Player/Team 1 has finished." )
			.setMessage("[ Player/Team 2 Continue ]")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int whichButton) {
	            	proceedGame();
	            } }).create();
			scoreAlert.show();
			
		}
		else if(playerStatus==2)
		{
			// Player 2 has just played: both totals are shown before player 1 continues or, after
			// a timeout, before the game ends.
			AlertDialog scoreAlert = new AlertDialog.Builder(GoFastTwoPlayerGameViewPaid.this)
			.setTitle("Player/Team 1: $" + remainingBetAmount1 + "\nPlayer/Team 2: $" + remainingBetAmount2)
			.setMessage("Player/Team 1 Continue" )
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int whichButton) {
	            	// a question timed out: go straight to the result
	            	if(playingStatus == 0){
	            		Intent intent1 = new Intent(GoFastTwoPlayerGameViewPaid.this,TwoPlayerGameResult.class);
	    				intent1.putExtra("gameid", gameId);
	    				intent1.putExtra("user1", userName1);
	    				intent1.putExtra("user2", userName2);
	    				intent1.putExtra("score1", ""+remainingBetAmount1);
	    				intent1.putExtra("score2", ""+remainingBetAmount2);
	    				intent1.putExtra("title", ""+title);
	    				startActivityForResult(intent1,1);	
	            	}
	            	else{
	            		proceedGame();
	            	}
	            } }).create();
			scoreAlert.show();
		}
		}   	
	}
	public void FlagQuestion(int k)
	{
		// The timer and sound stop first. k 1 goes straight to showScore; k 2 asks first, and both
		// of its buttons then continue to showScore.
		myTimer.cancel();
		stopSound();
		if(k == 1)
		{
			showScore();
		}
		else if(k == 2)
		{
		AlertDialog flagAlert = new AlertDialog.Builder(GoFastTwoPlayerGameViewPaid.this)
		.setTitle("")
		.setMessage("Flag this question as potentially inaccurate? We'll investigate!")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
			  tracker.trackEvent( res.getString(R.string.strPlatformTopic),"Flag_Question",questionlist.get(showquestion1).getId(),1);
         	  
         		new Thread() {
                    // The index and player are copied when the thread is made, so the report names
                    // the flagged question even after showScore has moved the game on.
                    final int flagged = showquestion1, player = playerStatus;
                    public void run(){
                                sendQuestionDataToServer(flagged, player);
                    }
              }.start();

         	  showScore();    
		    }}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		    	 showScore();
		     }}).create();
		flagAlert.show();
	}
		
	} 
	/**
	 * Only one MediaPlayer lives at a time, held in mp.
	 */
	public void playSound(int songResId, boolean isLooping) 
	{
		if(mp != null) // release the previous player, playing or finished, before creating a new one
		{
				if(mp.isPlaying())
					mp.stop();
				mp.release(); 
				mp = null; 
				
		}
		// MediaPlayer.create returns null when it cannot prepare the resource, so start is
		// guarded.
		mp = MediaPlayer.create(this, songResId);
		if (mp != null)
		{
			mp.setLooping(isLooping);
			mp.start();
		}
	}
	public void stopSound()
	{
		// Does nothing when no player exists. Afterwards mp is null, so a later playSound starts
		// fresh.
		if(mp != null)
		{
			if (mp.isLooping())
			{
					mp.setLooping(false);
			}
			if(mp.isPlaying())
			{
				mp.stop();
			}
			mp.release(); 
			mp = null; 
		}
	}
	/**
	 * Posts the flagged question's id, the name of the player who flagged it, the platform and the
	 * question's version as a form. The question is held locally: the qao field belongs to the
	 * turn on screen. Failures are only logged.
	 */
	public void sendQuestionDataToServer(int index, int player){

		try {
			
			// Player 1's report also sets 20-second connection and read timeouts on the request.
			if(player==1){
				QAObject qao = questionlist.get(index);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("question_id", qao
						.getId()));
				nameValuePairs.add(new BasicNameValuePair("user_id", userName1));
				nameValuePairs.add(new BasicNameValuePair("plateform","Android"));
				nameValuePairs.add(new BasicNameValuePair("version",qao.getVersion()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 20000);
				HttpConnectionParams.setSoTimeout(params, 20000);
				httppost.setParams(params);
				httpclient.execute(httppost);
			}
			else
			{
				QAObject qao = questionlist.get(index);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("question_id", qao
						.getId()));
				nameValuePairs.add(new BasicNameValuePair("user_id", userName2));
				nameValuePairs.add(new BasicNameValuePair("plateform_version",
						"Android"));
				nameValuePairs.add(new BasicNameValuePair("version",qao
						.getVersion()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpclient.execute(httppost);
			}

		} catch (ClientProtocolException cpe) {

			Log.e("Protocol Mismatch", "Http protocol error occured.", cpe);

		} catch (IllegalStateException ise) {

			Log.e("No Response",
					"Could not get a HTTP response from the server.", ise);

		} catch (IOException ioe) {

			Log.e("No Connection",
					"Could not establish a HTTP connection to the server or could not get a response properly           from the server.",
					ioe);

		}
	}
	/**
	 * Cycles through the raw resources question_timer1, question_timer2 and so on. getIdentifier
	 * gives 0 for a name that does not exist, and that wraps the index back to 1: with three
	 * files, the calls return timer1, timer2, timer3 and then timer1 again.
	 */
	public int returnQuestionSoundId(){
		question_sound_id=res.getIdentifier("question_timer"+question_sound_index,"raw", getPackageName());
		if(question_sound_id==0){
			question_sound_index=1;
			question_sound_id=res.getIdentifier("question_timer"+question_sound_index,"raw", getPackageName());
		}
		question_sound_index++;
		return question_sound_id;
	}
	/**
	 * Same cycling over the bet_big_correct names; each family of sounds keeps its own index.
	 */
	public int returnCorrectAnswerSoundId(){
		correct_answer_id=res.getIdentifier("bet_big_correct"+correct_answer_index,"raw", getPackageName());
		if(correct_answer_id==0){
			correct_answer_index=1;
			correct_answer_id=res.getIdentifier("bet_big_correct"+correct_answer_index,"raw", getPackageName());
		}
		correct_answer_index++;
		return correct_answer_id;
	}
	/**
	 * Same cycling over the bet_big_incorrect names.
	 */
	public int returnIncorrectAnswerSoundId(){
		incorrect_answer_id=res.getIdentifier("bet_big_incorrect"+incorrect_answer_index,"raw", getPackageName());
		if(incorrect_answer_id==0){
			incorrect_answer_index=1;
			incorrect_answer_id=res.getIdentifier("bet_big_incorrect"+incorrect_answer_index,"raw", getPackageName());
		}
		incorrect_answer_index++;
		return incorrect_answer_id;
	}
	/**
	 * A fresh timer is made for each turn in onStart, proceedGame, onActivityResult and the
	 * all-used alert.
	 */
	public class MyCount extends CountDownTimer
	{
		    public MyCount(long millisInFuture, long countDownInterval) {
		      super(millisInFuture, countDownInterval);
		    }

		    /**
		     * A timeout is handled like a wrong answer with nothing picked: the result panel
		     * shows, the answers lock, nothing is added to the score, and "Time Out" is stored in
		     * place of a letter.
		     */
		    public void onFinish() {
		      
		      stopSound();
		      ll1.setVisibility(View.VISIBLE);
		      ll6.setVisibility(View.GONE);
		      DisableButtonClicks();
		      qao=questionlist.get(showquestion1);
				String rightAnswer=qao.getResult();
				
				int txtindex=randomresponse.nextInt(13);
				
				
					img1.setImageResource(R.drawable.wrong);
					tv2.setText(incorrectAnswersText[txtindex]);
					if(sb.getDisplay_ans()==1)      // if showing the right answer is enabled
					 	{
					 		if (rightAnswer.equalsIgnoreCase(b2.getTag().toString())) {
								b2.setBackgroundResource(R.drawable.rightans);
							} else if (rightAnswer.equalsIgnoreCase(b3.getTag().toString())) {
								b3.setBackgroundResource(R.drawable.rightans);
							} else if (rightAnswer.equalsIgnoreCase(b4.getTag().toString())) {
								b4.setBackgroundResource(R.drawable.rightans);
							} else if (rightAnswer.equalsIgnoreCase(b5.getTag().toString())) {
								b5.setBackgroundResource(R.drawable.rightans);
							}
					 	}
					if(sound_music==1){
						playSound(returnCorrectAnswerSoundId(),false);
					}
				
					db.openDataBase();
					if(playerStatus==1){
						db.insertQuestionHistory(userName1,qao.getId(),"Time Out",qao.getResult(),gameId);
						db.deleteTempQuestion(userName1,qao.getId());
						db.insertTempQuestionHistory(userName1,qao.getId(),"Time Out",qao.getResult(),gameId);
					}
					else if(playerStatus==2){
						db.insertQuestionHistory(userName2,qao.getId(),"Time Out",qao.getResult(),gameId);
						db.deleteTempQuestion(userName2,qao.getId());
						db.insertTempQuestionHistory(userName2,qao.getId(),"Time Out",qao.getResult(),gameId);
					}
					db.close();
			                     			 
		      // Marks the game so that the next score dialog after a player-2 turn ends it; see
		      // showScore.
		      playingStatus=0;
		      
		    }

		    /**
		     * Whole seconds left, rounded down: 17450 ms gives 17. The value is shown in tv1 and
		     * kept as the current player's possible score.
		     */
		    public void onTick(long millisUntilFinished) {
		    	if(playerStatus==1){
		      currentBetAmount1= (int) (millisUntilFinished/1000);
		    	}
		    	else if(playerStatus==2){
		      currentBetAmount2= (int) (millisUntilFinished/1000);
		    	}
		    	tv1.setText(""+ millisUntilFinished/1000);
		    }
	}
	/**
	 * Fills questionlist with up to ten questions from the full pool in QAList. The first pass keeps
	 * a question only when both checkLiteQuestions and checkQuestion return false for userName1.
	 * Only userName1's history is checked, for both players.
	 */
	public void setQuestionsList(){
		db.openDataBase();
		QAList=db.getQAList(this,getResources().getString(R.string.strAppType));
		db.close();
		
		// For a new user the pool is shuffled, unless the database asks to start from the first
		// question; then the database order is kept and that request is marked as done.
		// user_status1 then becomes existing, so the recursive call below keeps the order.
		if(user_status1.equalsIgnoreCase("new")){
			db.openDataBase();
			boolean is_start_again = db.questionsStartFromFirst();
			db.close();
			if(is_start_again){
				db.openDataBase();
				db.updateQuestionsStart();
				db.close();
			}
			else{
				Collections.shuffle(QAList);
			}
			user_status1 = "existing";
		}
		for(int countquestion=0;countquestion!=QAList.size();countquestion++){
		qao = QAList.get(countquestion);
		String qid = qao.getId();
		db.openDataBase();
		boolean result1 = db.checkQuestion(userName1, qid);
	    boolean result2 = db.checkLiteQuestions(userName1, qid);
		db.close();
		// In the repeat pass the history checks no longer decide anything: any question not among
		// the first on_which_question entries is added.
		if(result2 == false || is_answerd_all_questions){
			if(result1 == false){
				if(is_answerd_all_questions == false){
					questionlist.add(qao);
				}
				else if(is_answerd_all_questions == true && checkQuestionInPreviousList(qid) == false){
					questionlist.add(qao);
				}
			}
			else if(result1 == true && is_answerd_all_questions == true && checkQuestionInPreviousList(qid) == false){
				questionlist.add(qao);
			}
		}
		// Stops at ten, so the list never grows past that.
		if(questionlist.size()==10){
			break;
		}
	}
		// Fewer than ten means the unseen questions are used up. The pass is repeated with
		// is_answerd_all_questions set, and on_which_question holds how many unseen ones were
		// kept. The repeat may also take seen questions and ones played in the Lite app, but it
		// skips the first on_which_question entries. Example: 4 unseen are found,
		// on_which_question becomes 4, and the second pass fills entries 4 to 9 with questions
		// other than entries 0 to 3.
		if(questionlist.size()!=10){
			is_answerd_all_questions = true;
			on_which_question = questionlist.size();
			setQuestionsList();
		}
	}
	/**
	 * Case-insensitive id match over entries 0 to on_which_question-1 only, which are the unseen
	 * questions kept by the first pass.
	 */
	public boolean checkQuestionInPreviousList(String question_id){
		boolean result = false;
		for(int previous_store_ques = 0;previous_store_ques < on_which_question; previous_store_ques++){
			QAObject qao1 = questionlist.get(previous_store_ques);
			String qid = qao1.getId();
			if(question_id.equalsIgnoreCase(qid)){
				result = true;
				break;
			}	
		}
		return result;
	}
	public void showCompleteQuestionCountAlert(){
		// Refreshes userName1's question records for this game and reads the registration state.
		// When it is no, the register_status preference is set so that onCreate can later rebuild
		// history.
		db.openDataBase();
	    // The count shown is the size of the whole pool.
	    int total_questions = QAList.size();
	    db.refreshDatabase(userName1,gameId);
	    db.getCompleteQuestionCount(userName1);
	    final String app_register=db.returnAppRegistration();
		if(app_register.equalsIgnoreCase("no")) {
			preferences.edit().putBoolean("register_status", true).commit();
		}
	    db.close();  
	    String app_topic = res.getString(R.string.application_topic);
		AlertDialog backhome=new AlertDialog.Builder(GoFastTwoPlayerGameViewPaid.this)
		.setMessage("All "+total_questions + " " +  app_topic + " questions have been used. Questions now will be repeated.")
		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int whichButton) {
	    	 
	    	 // Registered: Ok starts the turn here. Otherwise Ok opens Bonus with request code 9,
	    	 // and its return in onActivityResult starts the turn.
	    	 if(app_register.equalsIgnoreCase("yes")) {
	    	ll1.setVisibility(View.GONE);
				ll6.setVisibility(View.VISIBLE);
				l3.setVisibility(View.VISIBLE);
				l3.setLayoutAnimation(controller);
				ll6.startAnimation(animation1);
				EnableButtonClicks();
				if(back_music==1){
					playSound(returnQuestionSoundId(),true);	
				}
				myTimer= new MyCount(31000,1000);
		        myTimer.start();
		        tracker.trackPageView("/Android/Question");
	        	
	         }
	    	 else{
	    		 Intent intent1 = new Intent(GoFastTwoPlayerGameViewPaid.this,Bonus.class);
					intent1.putExtra("calling_id", 2);
					intent1.putExtra("user_name", userName1);
					intent1.putExtra("game_id", gameId);
					intent1.putExtra("refresh_db", false);
					startActivityForResult(intent1,9);
	    		 
	    	 }
	         
	     }
	     }).create();
					backhome.show();

}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always shows the quit dialog. Yes finishes with Home set to Yes, as the on-screen
		// back button does.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
		AlertDialog backhome=new AlertDialog.Builder(GoFastTwoPlayerGameViewPaid.this)
		.setMessage("Quit game and return to the main menu?")
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int whichButton) {
	    	 myTimer.cancel();
	    	 stopSound();
	                	  result=false;
	                	  Intent resultIntent=new Intent();
     				  resultIntent.putExtra("Home", "Yes");
     				  setResult(Activity.RESULT_OK,resultIntent);
	        	finish(); 
	         
	     }
	     })
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int whichButton) {
	    	 result=true;
	         
	     }
	     }).create();
					backhome.show();

	    } 
		// Back returns what the last quit dialog left; other keys, such as volume, go on to the
		// system.
		return keyCode == KeyEvent.KEYCODE_BACK ? result : super.onKeyDown(keyCode, event);
}
	protected void onStop() 
	{
		super.onStop();
		
		// Music stops whenever the screen leaves view; onStart restarts it with a new timer if no
		// result panel is showing.
		stopSound();
		
		// Writes the device-wide window animation scale as 0 each time this screen stops.
		Settings.System.putString(getBaseContext().getContentResolver(),
                Settings.System.WINDOW_ANIMATION_SCALE, "0");
	} 
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics session started in onCreate.
		tracker.stop();
	}
	
}
