package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class TwoPlayerGameView extends Activity
{
	String title;
	//Members

	Animation animation;
	AnimationSet set;
	Animation animation1;
	ViewAnimationListener val;
	/**
	 * Index into questionlist, shared by both players' turns.
	 */
	int showquestion1=0;
	int score1=0;
	int showquestion2=-1;
	int score2=0;
	boolean result;
	String[] array;
	QAObject qao;
	ArrayList<QAObject> QAList;
	ArrayList<QAObject> questionlist;
	SettingDatabaseObject sb;
	TextView tv1;
	TextView tv2;
	ImageView img1;
	Button b1;
	Button b2;
	Button b3;
	Button b4;
	Button b5;
	Button b6;
	Button b7;
	Button b8;
	Button b9;
	Button b10;
	Button b11;
	LinearLayout app_background;
	DatabaseHelper db;
	LayoutAnimationController controller;
	LinearLayout ll1;
	LinearLayout l3;
	ProgressBar progress1;
	Random randomresponse;
	SharedPreferences preferences;
	Resources res;
	String gameId;
	String userName1;
	String userName2;
	MediaPlayer mp;
	int back_music;
	int sound_music;
	StringBuffer buffer;
	InputStream inputStream;
	HttpClient httpclient;
	HttpPost httppost;
	private CharSequence[] correctAnswersText;
	private CharSequence[] incorrectAnswersText;
	/**
	 * Set by setQuestionsList. on_which_question is the index where questions from the top-up pass
	 * begin.
	 */
	boolean is_answerd_all_questions;
	int on_which_question;
	GoogleAnalyticsTracker tracker;
	/**
	 * Whose turn it is, either 1 or 2. The game starts with player 1.
	 */
	int playerStatus=1;
	int question_sound_index=1;
	int question_sound_id;
	int correct_answer_id;
	int correct_answer_index=1;
	int incorrect_answer_id;
	int incorrect_answer_index=1;
	/**
	 * Written by the worker threads in showCompleteQuestionCountAlert, and read by the upload
	 * threads after their post.
	 */
	boolean canRefreshDatabase=false;
	boolean goToAndroidMarket=false;
	String user_status1;
	String user_status2;
	Handler mHandler=new Handler();
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {    
    super.onCreate(savedInstanceState);
   
    //Get a Tracker.
    tracker = GoogleAnalyticsTracker.getInstance();	//We get this instance only once in the application or per activity
    
    res=getResources();
    
    // Tracking hits are queued and dispatched every 10 seconds.
    tracker.start("UA-00000000-0", 10, this);
	tracker.trackPageView("/Android/Question");
	httpclient=new DefaultHttpClient();
	httppost = new HttpPost(res.getString(R.string.server_path)+"/insert_gotrivia.php");
	buffer= new StringBuffer();
	array=new String[]{"A","B","C","D"};
    setContentView( R.layout.oneplayergameview);
    randomresponse=new Random();
    
    preferences=PreferenceManager.getDefaultSharedPreferences(this);
	
	correctAnswersText=res.getTextArray(R.array.CorrectResponses);
    incorrectAnswersText=res.getTextArray(R.array.IncorrectResponses);
	
    Bundle extras = getIntent().getExtras();
    
    if (extras != null)
    {
    	userName1 = extras.getString("user1");
    	userName2 = extras.getString("user2");
		gameId = extras.getString("gameid");
		title=extras.getString("title");
		user_status1=extras.getString("user_status1");
		user_status2=extras.getString("user_status2");
    }
    
    //Set Media Stream From Where it is played
	setVolumeControlStream(AudioManager.STREAM_MUSIC);
	
    db = new DatabaseHelper(this);	//Database class object
    sb=new SettingDatabaseObject();	//Object for storing the setting parameters
    QAList =new ArrayList<QAObject>(); //Array list which is used to store all question objects into an array list
    questionlist =new ArrayList<QAObject>();
    app_background= (LinearLayout)findViewById(R.id.LinearLayout01);
    ll1=(LinearLayout)findViewById(R.id.LinearLayout03);
    tv1=(TextView)findViewById(R.id.TextView01);
    tv2=(TextView)findViewById(R.id.TextView02);
    img1=(ImageView)findViewById(R.id.ImageView01);
    b1=(Button)findViewById(R.id.Button01);
    b2=(Button)findViewById(R.id.Button02);
    b3=(Button)findViewById(R.id.Button03);
    b4=(Button)findViewById(R.id.Button04);
    b5=(Button)findViewById(R.id.Button05);
    b6=(Button)findViewById(R.id.Button06);
    b7=(Button)findViewById(R.id.Button07);
    b8=(Button)findViewById(R.id.Button08);
    b9=(Button)findViewById(R.id.Button09);
    b10=(Button)findViewById(R.id.Button10);
    b11=(Button)findViewById(R.id.Button11);
    progress1=(ProgressBar)findViewById(R.id.progressBar1);
    
    //Set title name dynamically from strings.xml
    String app_title;
    if(res.getString(R.string.strAppType).equals("Paid")){
		app_title=res.getString(R.string.application_title_paid);
	}
	else{
		app_title=res.getString(R.string.application_title_lite);
	}
    tv1.setText(app_title);
    
    animation1=AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
	// Overrides the platform duration so the question slides in over 500 ms, matching the answer
	// animation.
	animation1.setDuration(500);
	
	l3=(LinearLayout)findViewById(R.id.LinearLayout04);
	
	// Every callback of this listener is empty.
	val=new ViewAnimationListener();
	//name animation
	set= new AnimationSet(true);
	// Slides the answers up from one full parent height below their final place (y goes from 1 to
	// 0, relative to the parent).
	animation = new TranslateAnimation(
	    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
	animation.setDuration(500);
	animation.setAnimationListener(val);
	
	set.addAnimation(animation);
	
	// A delay of 0 starts the animation on every child of l3 at once.
	controller = new LayoutAnimationController(set, 0);
    
	//Open the database and get the setting parameters
    db.openDataBase();
	// The settings must be loaded before setImages and the font and transparency branches below,
	// which all read sb.
	sb =db.getSettingParameters();
	back_music=sb.getBack_music();
    sound_music=sb.getSound_effect();
    db.close();
    
    //Initialize Boolean and Integer variables
    is_answerd_all_questions=false;
    on_which_question=0;
    
    db.openDataBase();
	String app_register=db.returnAppRegistration();
   	//If user already registered and questions history exists then insert it into database.
    if(preferences.getBoolean("register_status",false) && app_register.equalsIgnoreCase("yes")){
    	try {
    		//Delete the question history from database for player 1 and player 2.
    		db.deleteQuestionHistory(userName1);
    		db.deleteQuestionHistory(userName2);
    		//Check whether a history for player 1 and player 2 exists and insert it into the database.
			db.insertNonRepeatFromTemp(userName1);
			db.insertNonRepeatFromTemp(userName2);
			preferences.edit().putBoolean("register_status",false).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    db.close();
    
    //Set up the question list
    setQuestionsList(); 
    
    //Initialize Question value and set up images
	SetQuestionOrAns(showquestion1);
	// setImages reads sb, so it must come after the settings are loaded.
	setImages();
    
	//Check black font setting
	if(sb.getBlack_font()==1)
    {
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);
		b1.setTextColor(Color.BLACK);
		b2.setTextColor(Color.BLACK);
		b3.setTextColor(Color.BLACK);
		b4.setTextColor(Color.BLACK);
		b5.setTextColor(Color.BLACK);
		b10.setTextColor(Color.BLACK);
		b11.setTextColor(Color.BLACK);
    }
    else
    {
    	tv1.setTextColor(Color.WHITE);
    	tv2.setTextColor(Color.WHITE);
		b1.setTextColor(Color.WHITE);
		b2.setTextColor(Color.WHITE);
		b3.setTextColor(Color.WHITE);
		b4.setTextColor(Color.WHITE);
		b5.setTextColor(Color.WHITE);
		b10.setTextColor(Color.WHITE);
		b11.setTextColor(Color.WHITE);
    }
    
    //Check transparency setting
	if(sb.getTrans()==1)
    {
		ll1.setBackgroundResource(R.drawable.question_view_opaque);
    	b1.setBackgroundResource(R.drawable.question_view_opaque);
    	tv1.setBackgroundResource(R.drawable.heading_opaque);
    }
    else
    {
    	ll1.setBackgroundResource(R.drawable.question_round);
    	b1.setBackgroundResource(R.drawable.question_round);
    }
	
	b6.setTextColor(Color.WHITE);
	b7.setTextColor(Color.WHITE);
	b8.setTextColor(Color.WHITE);
	b9.setTextColor(Color.WHITE);
	b10.setBackgroundResource(R.drawable.back);
	b11.setBackgroundResource(R.drawable.back);
	// Player 1 always takes the first turn, so player 1's score and question 1 are shown first.
	b7.setText(score1+"%");
	b8.setText((showquestion1+1)+"/10");
    
	//Set Listener's on buttons
    b2.setOnClickListener(handler);
    b3.setOnClickListener(handler);
    b4.setOnClickListener(handler);
    b5.setOnClickListener(handler);
    b6.setOnClickListener(handler);
	b9.setOnClickListener(handler);
    b10.setOnClickListener(handler);
    b11.setOnClickListener(handler);
    
    db.openDataBase();
	Drawable asset =new BitmapDrawable(db.application_background(getResources()));
	app_background.setBackgroundDrawable(asset);
	db.close();
    }
    
    //Overriden functions
    @Override
    protected void onStart() 
   	{
    	super.onStart();
    	// An on_which_question of 0 means the first pass found no fresh question, so the very
    	// first question is already a repeat and the alert is shown at start. Clearing the flag
    	// stops the alert from showing again on a later onStart, and stops the check in
    	// proceedGame from firing mid-game.
    	if(is_answerd_all_questions && on_which_question==0){
    		is_answerd_all_questions=false;
    		if(getResources().getString(R.string.strAppType).equals("Lite")){
    			showCompleteQuestionCountAlert();
    		}
    		else{
    			showCompleteQuestionCountAlertPaid();
    		}
    	}
    	else{
		    //On Every Activity start load the animation.
			b1.setVisibility(View.VISIBLE);
		    ll1.setVisibility(View.GONE);
		    l3.setVisibility(View.VISIBLE);
		    l3.setLayoutAnimation(controller);
		    b1.startAnimation(animation1);
		    EnableButtonClicks();	// Enable Button Listeners
		    if(back_music==1){
		    	playSound(returnQuestionSoundId(), true);	// Set background music to be played.
		    }
		    tracker.trackPageView("/Android/Question"); // Google Analytics tracking. 
    	}
    	// Fires on every onStart, including returns from Help.
    	tracker.trackEvent(res.getString(R.string.strPlatformTopic),"Game_Start",title, 2); 	// Google Analytics tracking.	
   	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
			case 1: 
				// The outcome from TwoPlayerGameResult is passed on to the caller. Any value other
				// than Yes or play again becomes No. Request code 2 (Help) has no case, so a
				// return from Help is handled by onStart alone.
				if (resultCode == RESULT_OK) 	// If we are back then it means it is a return from Result activity.Return to Home.
				{
					String homeValue = data.getStringExtra("Home");
					if(homeValue.equalsIgnoreCase("Yes"))	 // If we selected home then return Home result.
				    {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("Home", "Yes");
						setResult(RESULT_OK,resultIntent); 
						finish();
					}
					else if(homeValue.equalsIgnoreCase("play again")) // If we selected play again then return Play Again result.
					{
						stopSound(); 	// Stop any sound that is playing.
						Intent resultIntent = new Intent();
						resultIntent.putExtra("Home", "play again");
						setResult(RESULT_OK,resultIntent);
						finish();
					}
					else
					{
						Intent resultIntent = new Intent();
						resultIntent.putExtra("Home", "No");
						setResult(RESULT_OK,resultIntent);
						finish();
					}
				}
				break;
			case 9:
				//When Bonus screen result arrives than the following code is executed.
			    b1.setVisibility(View.VISIBLE);
			    ll1.setVisibility(View.GONE);
			    l3.setVisibility(View.VISIBLE);
			    l3.setLayoutAnimation(controller);
			    b1.startAnimation(animation1);
			    EnableButtonClicks();	// Enable Button Listeners
			    if(back_music==1){
			    	playSound(returnQuestionSoundId(), true);	// Set background music to be played.
			    }
			    tracker.trackPageView("/Android/Question");	// Google Analytics tracking.
			    break;
		}
	}
    
    ///////////Function Definitions //////////////
    
    //Set question and answers.
    public void SetQuestionOrAns(int quesindex)
    {
    	// Arrays.asList is backed by array, so shuffling the list reorders array itself. The four
    	// buttons then receive A to D in a new order each time, including when player 2 gets the
    	// same question.
    	Collections.shuffle(Arrays.asList(array)); 	//Randomise the answer options.
    	qao=questionlist.get(quesindex);
		b1.setText(qao.getQues());
		setAnswerText(array[0], b2);
		setAnswerText(array[1], b3);
		setAnswerText(array[2], b4);
		setAnswerText(array[3], b5);
    }
    
    
  //Set text according to tag for a button.
    public void setAnswerText(String option,Button btn){
    	if(option.equalsIgnoreCase("A")){
    		btn.setText(qao.getAns1());
    		btn.setTag("A");
    	}
    	else if(option.equalsIgnoreCase("B")){
    		btn.setText(qao.getAns2());
    		btn.setTag("B");
    	}
    	else if(option.equalsIgnoreCase("C")){
    		btn.setText(qao.getAns3());
    		btn.setTag("C");
    	}
    	else if(option.equalsIgnoreCase("D")){
    		btn.setText(qao.getAns4());
    		btn.setTag("D");
    	}
    }
    
    
  //Button onclick common handler to handle all cases 
    View.OnClickListener handler = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			//Check which button was pressed
			switch (v.getId())
			{
				//Handle the actions which we need to perform when ever ever we press b2 - b5 buttons (Options buttons)
			    case R.id.Button02:
			    	stopSound();
			    	switchView();
			    	// The tag identifies the chosen option. The buttons are disabled only after
			    	// checkAns has recorded the answer.
			    	checkAns(b2.getTag().toString(),b2); 	//Action to check correctness of user option.
			    	DisableButtonClicks(); 	//Disable Button Listeners
			    	break;
			    	
				case R.id.Button03:
					stopSound();
					switchView();
					checkAns(b3.getTag().toString(),b3); 	//Action to check correctness of user option.
					DisableButtonClicks(); 		//Disable Button Listeners
					break;
					
				case R.id.Button04:
					stopSound();
					switchView();
					checkAns(b4.getTag().toString(),b4); 	//Action to check correctness of user option.
					DisableButtonClicks(); 		//Disable Button Listeners
					break;
		        	
				case R.id.Button05:
					stopSound(); 	//Function to stop any sound
					switchView(); 	//Show the answer view in place of the question.
					checkAns(b5.getTag().toString(),b5); 	//Action to check correctness of user option.
					DisableButtonClicks(); 			//Disable Button Listeners
					break;
					
	    		//Show the help screen.
				case R.id.Button09:
					Intent intent1 = new Intent(TwoPlayerGameView.this, Help.class);
					startActivityForResult(intent1,2);

					break;
		     
				//Ask whether to quit the game and return to the main menu.
				case R.id.Button06:
					AlertDialog backhome=	new AlertDialog.Builder(TwoPlayerGameView.this)
				    .setMessage( "Quit game and return to the main menu?" )
				    .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
				        public void onClick( DialogInterface dialog, int whichButton )
				        {
				        	stopSound(); 	// Stop any sound that is playing.
				    		Intent resultIntent = new Intent();
							resultIntent.putExtra("Home", "Yes");
							setResult(RESULT_OK,resultIntent);
							finish();
				        }
				    } )
				    .setNegativeButton( "No", new DialogInterface.OnClickListener() {
				        public void onClick( DialogInterface dialog, int whichButton )
				        {
				        	//If NO is clicked then dismiss the dialog which contain the buttons YES NO.
				        }
				    } )
				    .create();
				backhome.show();
				break;
					
				case R.id.Button10:
					l3.setVisibility(View.INVISIBLE);
					FlagQuestion(1);
					break;
				
				case R.id.Button11:
					l3.setVisibility(View.INVISIBLE);
					FlagQuestion(2);
					break;
			}
		}
	};
	    
  //Showing Answer images .
    public void setImages()
    {
    	//If transparency setting is on then use the opaque answer backgrounds.
    	if(sb.getTrans()==1)
    	{
    		b2.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
    		b3.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
    		b4.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
    		b5.setBackgroundResource(R.drawable.mainmenu_buttonbackground_opaque);
    	}
    	//Else use the rounded answer backgrounds.
    	else
    	{
    		b2.setBackgroundResource(R.drawable.answer_round);
    		b3.setBackgroundResource(R.drawable.answer_round);
    		b4.setBackgroundResource(R.drawable.answer_round);
    		b5.setBackgroundResource(R.drawable.answer_round);
    	}
    }
    
    //Enable Answer button listeners
    public void EnableButtonClicks()
	{
		b2.setClickable(true);
		b3.setClickable(true);
		b4.setClickable(true);
		b5.setClickable(true);
	}
    
    //Disable Answer button listeners
	public void DisableButtonClicks()
	{
		b2.setClickable(false);
		b3.setClickable(false);
		b4.setClickable(false);
		b5.setClickable(false);
	}
	
	
	//Checking the answer and setting the buttons background accordingly.
    public void checkAns(String option, Button btn)
    {
    	// Re-reads the question at showquestion1, which is the same index for both players' turns.
    	qao=questionlist.get(showquestion1);
    	String rightAnswer=qao.getResult();	//Result obtained from the database.
    	// nextInt(13) yields 0 to 12, so both CorrectResponses and IncorrectResponses must hold at
    	// least 13 entries.
    	int txtindex=randomresponse.nextInt(13); //Random Integer which is used to pick different answer comments.
	    // Compare the correct answer with answer given by user.
	    if(rightAnswer.equalsIgnoreCase(option))
	    {
	    	//Right Answer
	    	btn.setBackgroundResource(R.drawable.rightans);
	    	img1.setImageResource(R.drawable.right);
			tv2.setText(correctAnswersText[txtindex]); 	//Set Texts for correct answers
			// Only the player whose turn it is scores. Each correct answer adds 10, so ten
			// questions give at most 100, shown as a percentage.
			if(playerStatus==1){
				score1 += 10;
				b7.setText(score1+"%");		//Set score 1
			}
			else if(playerStatus==2){
				score2 += 10;
				b7.setText(score2+"%");		//Set score 2
			}
			//Playback Sound
			if(sound_music==1){
		    	playSound(returnCorrectAnswerSoundId(), false); 	// Set correct answer response sound.
		    }
	    }
	    else
	    {
	    	//Wrong Answer.
	    	btn.setBackgroundResource(R.drawable.wrongans); 	//Setting wrong options background to red. 
	    	img1.setImageResource(R.drawable.wrong);			//Setting the image on the screen to the wrong answer image.
	    	tv2.setText(incorrectAnswersText[txtindex]); 	//Setting the text on the screen to the comments of wrong answers.
	       
	    	//Setting right option's background according to setings.
	    	if(sb.getDisplay_ans()==1)
	    	{
	    		//Right Option B2
	    		if(rightAnswer.equalsIgnoreCase(b2.getTag().toString())){
	    			 b2.setBackgroundResource(R.drawable.rightans);
	    		}
	    		//Right Option B3
	    		else if( rightAnswer.equalsIgnoreCase(b3.getTag().toString())){
	    			 b3.setBackgroundResource(R.drawable.rightans);
	    		}
	    		//Right Option B4
	    		else if( rightAnswer.equalsIgnoreCase(b4.getTag().toString())){
	    			 b4.setBackgroundResource(R.drawable.rightans);
	    		}
	    		//Right Option B5
	    		else if( rightAnswer.equalsIgnoreCase(b5.getTag().toString())){
	    			 b5.setBackgroundResource(R.drawable.rightans);
	    		}
	    	}
	    	//Playback Sound
	    	if(sound_music==1){
		    	playSound(returnIncorrectAnswerSoundId(), false); 	// Set incorrect answer response sound.
		    }
	    }
	    
	    //Insert Question into Database for player with which the actual question was done by the user.
	    db.openDataBase();
	    if(playerStatus==1){
        	//Insert into questionhistory for player 1.
	    	db.insertQuestionHistory(userName1,qao.getId(),btn.getTag().toString(),qao.getResult(),gameId);
        	//Delete question for player 1 from temp question history and insert the question into the temp question history for player 1.
	    	db.deleteTempQuestion(userName1, qao.getId());
	    	db.insertTempQuestionHistory(userName1, qao.getId(), btn.getTag().toString(), qao.getResult(), gameId);
	    	
	    	//Call Answer history only if application type is lite.
	    	if(getResources().getString(R.string.strAppType).equals("Lite")){
	    		DisableAllClicks();
				(new Answerhistory(qao.getId(),userName1,btn.getTag().toString(),qao.getResult())).start(); 	// Send the given answer to the server.
	    	}
        }
        else if(playerStatus==2){
        	//Insert into questionhistory for player 2.
        	db.insertQuestionHistory(userName2,qao.getId(),btn.getTag().toString(),qao.getResult(),gameId);
        	//Delete question for player 2 from temp question history and insert the question into the temp question history for player 2.
        	db.deleteTempQuestion(userName2, qao.getId());
	    	db.insertTempQuestionHistory(userName2, qao.getId(), btn.getTag().toString(), qao.getResult(), gameId);
	    	
	    	//Call Answer history only if application type is lite.
	    	if(getResources().getString(R.string.strAppType).equals("Lite")){
	    		DisableAllClicks();
				(new Answerhistory(qao.getId(),userName2,btn.getTag().toString(),qao.getResult())).start(); 	// Send the given answer to the server.
	    	}
        }
	    db.close();
	}
    
    
    //When user presses any answer the question is hidden and the answer view is shown.
   public void switchView()
    {
    	ll1.setVisibility(View.VISIBLE);
    	b1.setVisibility(View.GONE);
    }
    
   
   //Playback sound
    public void playSound(int songResId,boolean isLooping)
    {
    	//If already playing then Stop any sound that is playing, and release the old player.
    	if(mp!=null){
    		if(mp.isPlaying())
    			mp.stop();
    		mp.release();
            mp = null;
    	}
    	// create returns null when the resource cannot be prepared, and then nothing is started.
    	mp=MediaPlayer.create(this, songResId);
    	
		if(mp!=null){
			mp.setLooping(isLooping);
			mp.start();
		}
    }
    
    //Stop sound.
	 public void stopSound()
	 {
		 if(mp!=null){
			 if( mp.isLooping()){ 
				 mp.setLooping(false);
			 }
			
			 if(mp.isPlaying()){
				 mp.stop();
			 }
			 mp.release();
		     mp = null;
		 }
	 }
	 
	/**
		 * Displaying the score of player 1 and player 2 and moving onto next question after ok is clicked. 
		 */
		public void showScore()
		{
			String playerPrompt=null;
			if(playerStatus==1){
				playerPrompt="Player/Team 2 Continue";
			}
			else if(playerStatus==2){
				playerPrompt="Player/Team 1 Continue";
			}
			AlertDialog scoreAlert = new AlertDialog.Builder(this)
			.setTitle("Player/Team 1 Score: " + score1+"%\n" +"" + "Player/Team 2 Score: " +score2+"%")
			.setMessage("")
			.setPositiveButton(playerPrompt, new DialogInterface.OnClickListener() 
			{
			public void onClick(DialogInterface dialog, int whichButton)
			     {
					//Proceed to next game
					proceedGame();
			    }
			}).create();
			scoreAlert.show();
		}
		
		//Shows the score, or first asks whether the current question should be flagged.
				public void FlagQuestion(int k)
				{
					if(k==1)
					{
						showScore();
					}
					else if(k==2)
					{
						AlertDialog flagAlert = new AlertDialog.Builder(this)
						.setTitle("")
						.setMessage("Flag this question as potentially inaccurate? We'll investigate!")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() 
						{
						public void onClick(DialogInterface dialog, int whichButton)
						     {
							 
							// Runs before proceedGame flips the turn, so the event carries the id
							// of the question just answered.
							tracker.trackEvent(res.getString(R.string.strPlatformTopic),"Flag_Question",questionlist.get(showquestion1).getId(), 1);
								//Send question data to server thereby notifying that the question is flagged.
								new Thread(){
									public void run(){
										sendQuestionDataToServer();
									}
								}.start();
								showScore();
						    }
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton)
							     {
									 showScore();
							    }
						}).create();
						flagAlert.show();
					}
				}
				
				//Proceed to the next question
				public void proceedGame()
				{
					//Reverse the Players turn for next question
					if(playerStatus==1){
						playerStatus=2;
					}
					else if(playerStatus==2){
						playerStatus=1;
					}
					//Continue while the current question is not the last one in the list.
					if(showquestion1!=questionlist.size()-1)
					{
						//For player 1
						if(playerStatus==1){
							
							//update question no.
							showquestion1 += 1;
							SetQuestionOrAns(showquestion1);
							setImages();
							
							//update button text as per question no.
							b8.setText((showquestion1+1)+"/10");
							//update button text which shows score of player 1
							b7.setText(score1+"%");
							
						}else if(playerStatus==2){
							
							//Question no.
							SetQuestionOrAns(showquestion1);
							setImages();
							
							//update button text which shows score of player 2
							b8.setText((showquestion1+1)+"/10");
							b7.setText(score2+"%");
						}
						//If answered all question and reached on which question reached before.
						if(is_answerd_all_questions && on_which_question==showquestion1){
							if(getResources().getString(R.string.strAppType).equals("Lite")){
								showCompleteQuestionCountAlert();
							}
							else{
								showCompleteQuestionCountAlertPaid();
							}
						}
						else{
							b1.setVisibility(View.VISIBLE);
						    ll1.setVisibility(View.GONE);
						    l3.setVisibility(View.VISIBLE);
						    l3.setLayoutAnimation(controller);
						    b1.startAnimation(animation1);
						    EnableButtonClicks();
						    if(back_music==1){
						    	playSound(returnQuestionSoundId(), true);
						    }
						    tracker.trackPageView("/Android/Question");
						}
					}
					else{
						//For player 2
						if(playerStatus==2){
							//Question no.
							SetQuestionOrAns(showquestion1);
							setImages();
							
							//update button text which shows score of player 2
							b8.setText((showquestion1+1)+"/10");
							b7.setText(score2+"%");
							
							//If answered all questions and reached on question reached before.
							if(is_answerd_all_questions && on_which_question==showquestion1){
								if(getResources().getString(R.string.strAppType).equals("Lite")){
									showCompleteQuestionCountAlert();
								}
								else{
									showCompleteQuestionCountAlertPaid();
								}
							}
							else{
								b1.setVisibility(View.VISIBLE);
							    ll1.setVisibility(View.GONE);
							    l3.setVisibility(View.VISIBLE);
							    l3.setLayoutAnimation(controller);
							    b1.startAnimation(animation1);
							    EnableButtonClicks();
							    if(back_music==1){
							    	playSound(returnQuestionSoundId(), true);
							    }
							    tracker.trackPageView("/Android/Question");
							}
						}
						else{
							Intent intent1 = new Intent(TwoPlayerGameView.this, TwoPlayerGameResult.class);
							intent1.putExtra("gameid", gameId);
							intent1.putExtra("user1", userName1);
							intent1.putExtra("user2", userName2);
							intent1.putExtra("score1", "" + score1);
							intent1.putExtra("score2", "" + score2);
							intent1.putExtra("title", ""+title);
							startActivityForResult(intent1,1);
						}
					}
				}
  
    /**
     * Function for storing the  flagged question id into the server database
     * between thread run method
     */
	public void sendQuestionDataToServer()
    {
    	try
    	{
    		//If current player is one
    		if(playerStatus==1){
    			
    			//Set question object.
    			qao=questionlist.get(showquestion1);
    			
    			// Post the question id to Server file
    			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        		nameValuePairs.add(new BasicNameValuePair("question_id",qao.getId()));
        		nameValuePairs.add(new BasicNameValuePair("user_id",userName1));
        		nameValuePairs.add(new BasicNameValuePair("plateform","Android"));
        		nameValuePairs.add(new BasicNameValuePair("version",qao.getVersion()));
        		
        		// Populate the HttpPost object with data and send it
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpclient.execute(httppost);
        		
    		}
    		else{
    			
    			//Set question object.
    			qao=questionlist.get(showquestion1);
    			
    			// Post the question id to Server file
    			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        		nameValuePairs.add(new BasicNameValuePair("question_id",qao.getId()));
        		nameValuePairs.add(new BasicNameValuePair("user_id",userName2));
        		nameValuePairs.add(new BasicNameValuePair("plateform","Android"));
        		nameValuePairs.add(new BasicNameValuePair("version",qao.getVersion()));
        		
        		// Populate the HttpPost object with data and send it
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpclient.execute(httppost);
    		}
    	}
    	
    	//Catching protocol mismatch exception
    	catch (ClientProtocolException cpe)
        {
            Log.e("Protocol Mismatch", "Http protocol error occured." ,cpe);
        }
        
    	//Catching Illegal state exception
    	catch(IllegalStateException ise)
        {
            Log.e("No Response", "Could not get a HTTP response from the server.", ise);
        }
        
    	//Catching IO exception
    	catch (IOException ioe)
        {
            Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly" +
                  "           from the server.", ioe);
        }
    }
	
	//Return the Question sound.
	public int returnQuestionSoundId(){
    	question_sound_id=res.getIdentifier("question_loop"+question_sound_index, "raw", getPackageName());
    	if(question_sound_id==0){
    		question_sound_index=1;
    		question_sound_id=res.getIdentifier("question_loop"+question_sound_index, "raw", getPackageName());
    	}
    	question_sound_index++;
    	return question_sound_id;
    }
    
	//Return the correct answer sound.
    public int returnCorrectAnswerSoundId(){
    	correct_answer_id=res.getIdentifier("trivia_correct"+correct_answer_index+"_bleep", "raw", getPackageName());
    	if(correct_answer_id==0){
    		correct_answer_index=1;
    		correct_answer_id=res.getIdentifier("trivia_correct"+correct_answer_index+"_bleep", "raw", getPackageName());
    	}
    	correct_answer_index++;
    	return correct_answer_id;
    }
    
    //Return the incorrect answer sound.
    public int returnIncorrectAnswerSoundId(){
    	incorrect_answer_id=res.getIdentifier("trivia_incorrect"+incorrect_answer_index+"_double_bleep", "raw", getPackageName());
    	if(incorrect_answer_id==0){
    		incorrect_answer_index=1;
    		incorrect_answer_id=res.getIdentifier("trivia_incorrect"+incorrect_answer_index+"_double_bleep", "raw", getPackageName());
    	}
    	incorrect_answer_index++;
    	return incorrect_answer_id;
    }
	
	
	@Override	//When Activity is destroyed
	protected void onDestroy() 
	{
		super.onDestroy();
		// Stop the tracker when it is no longer needed. 
		tracker.stop();
	}
	
	//Set up the questions list.
    public void setQuestionsList(){
    	db.openDataBase();
		QAList = db.getQAList(this,getResources().getString(R.string.strAppType));
		db.close();
		// The choice between shuffling and restarting from the first question happens once.
		// user_status1 is then set to "existing", so the recursive top-up pass uses QAList as
		// freshly loaded from the database, without another shuffle.
		if(user_status1.equalsIgnoreCase("new")){
    		db.openDataBase();
    		boolean is_start_again=db.questionsStartFromFirst();
    		db.close();
    		if(is_start_again){
    			db.openDataBase();
    			db.updateQuestionsStart();
    			db.close();
    		}
    		else{
    			Collections.shuffle(QAList);
    		}
    		user_status1="existing";
    	}
        int countquestion=0;
    	for(;;){
    		if(countquestion==QAList.size()){
    			break;
    		}
    		qao=QAList.get(countquestion);
    		String qid=qao.getId();
    		//If application type is lite then fetch questions from question history table else fetch from question history complete table for user 1.
    		db.openDataBase();
    		boolean result1=db.checkQuestion(userName1, qid);
    		boolean result2=db.checkLiteQuestions(userName1, qid);
    		db.close();
    		if(getResources().getString(R.string.strAppType).equals("Lite")){
    			if(!result1){
        			if(!is_answerd_all_questions){
        				questionlist.add(qao);
        			}
        			else if(is_answerd_all_questions && !checkQuestionInPreviousList(qid)){
        				questionlist.add(qao);
        			}
        		}
        		else if(result1 && is_answerd_all_questions && !checkQuestionInPreviousList(qid)){
    				questionlist.add(qao);
    			}
    		}
    		else{
    			// In the paid build, a question is also skipped whenever checkLiteQuestions
    			// returns true, even on the top-up pass.
    			if(!result2){
        			if(!result1){
        				if(!is_answerd_all_questions){
        					questionlist.add(qao);
        				}
        				else if(is_answerd_all_questions && !checkQuestionInPreviousList(qid)){
            				questionlist.add(qao);
            			}
        			}
        			else if(result1 && is_answerd_all_questions && !checkQuestionInPreviousList(qid)){
        				questionlist.add(qao);
        			}
        		}
    		}
    		// Stops as soon as ten questions are collected, so later QAList entries are never
    		// checked.
    		if(questionlist.size()==10){
    			break;
    		}
    		countquestion++;
    	}
    	//If fewer than 10 questions were collected, fill the list again allowing repeats.
    	if(questionlist.size()!=10 ){
    		// Set to indicate all question has been answered
    		is_answerd_all_questions=true; 
    		// Set to indicate Where to stop
    		on_which_question=questionlist.size();
			setQuestionsList();
		}
	}
    
  //Check Question whether it is in previous list.
    public boolean checkQuestionInPreviousList(String question_id){
    	boolean result=false;
    	QAObject qao1;
    	String qid;
    	// Only the first on_which_question entries are scanned, which are the questions kept by
    	// the first pass. Ids are compared ignoring case. While on_which_question is 0, this
    	// always returns false.
    	for(int previous_store_ques=0;previous_store_ques<on_which_question;previous_store_ques++){
			qao1=questionlist.get(previous_store_ques);
    		qid=qao1.getId();
    		if(question_id.equalsIgnoreCase(qid)){
    			result=true;
    			break;
    		}
		}
		return result;
    }
    
    //Actions When user complete's all questions from database for game Play.
    public void showCompleteQuestionCountAlert()
    {
    	// The completion count and the refresh apply to player 1 only. The worker threads started
    	// from this dialog set canRefreshDatabase and goToAndroidMarket. Those flags are read
    	// later by Answerhistory and sendHistoryToServer, after their own post finishes. A
    	// registration status of "0" means no refresh.
    	db.openDataBase();
    	final int total_questions=db.getQuestionCount();	//Get total question count.
		//Refresh the database for player 1.
		db.refreshDatabase(userName1, gameId);
		final String register=db.returnRegistrationStatus();
		final String app_register=db.returnAppRegistration();
		if(app_register.equalsIgnoreCase("no")){
			preferences.edit().putBoolean("register_status", true).commit();
		}
		int question_result=db.getCompleteQuestionCount(userName1);
		db.updateCompleteQuestionCount(userName1, question_result+1); //For player 1.
    	db.close();
    			
    	AlertDialog backhome=	new AlertDialog.Builder(TwoPlayerGameView.this)
		.setMessage( "You've now answered all of the questions in the free Lite " +
				"version. Questions will now begin to repeat. Would you like to view upgrade options to receive at least a total of " +
				""+total_questions+" questions?" )
		.setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int whichButton )
			{								
				tracker.trackEvent(res.getString(R.string.strPlatformTopic),"UpgradeToPaid_Yes",res.getString(R.string.strAppType), total_questions);
				new Thread(){
					public void run(){
						if(register.equalsIgnoreCase("0")){
							canRefreshDatabase=false;
						}
						else{
							canRefreshDatabase=true;
						}
						goToAndroidMarket=true;
					}
				}.start();
				// The game goes on with the current question, as after Bonus.
				onActivityResult(9, RESULT_OK, null);
					
			}
		} )
		.setNegativeButton( "No", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int whichButton )
			{
				tracker.trackEvent(res.getString(R.string.strPlatformTopic),"UpgradeToPaid_No",res.getString(R.string.strAppType), total_questions);
				new Thread(){
					public void run(){
						if(register.equalsIgnoreCase("0")){
							canRefreshDatabase=false;
						}
						else{
							canRefreshDatabase=true;
						}
							
					}
				}.start();
				// An unregistered user goes to Bonus and this activity finishes, so no result
				// comes back here. A registered user continues with the current question.
				if(app_register.equalsIgnoreCase("no")){
					Intent intent1 = new Intent(TwoPlayerGameView.this, Bonus.class);
					intent1.putExtra("calling_id",2);
					intent1.putExtra("user_name",userName1);
					intent1.putExtra("game_id",gameId);
					intent1.putExtra("refresh_db",true);
					startActivity(intent1);
					finish();
				}
				else{
					b1.setVisibility(View.VISIBLE);
				    ll1.setVisibility(View.GONE);
				    l3.setVisibility(View.VISIBLE);
				    l3.setLayoutAnimation(controller);
				    b1.startAnimation(animation1);
				    EnableButtonClicks();
				    if(back_music==1){
				    	playSound(returnQuestionSoundId(), true);
				    }
				    tracker.trackPageView("/Android/Question");
				}
			}
		} )
		.create();
		backhome.show();
    }
    
    //Actions When user complete's all questions from database for game Play of the paid version.
    public void showCompleteQuestionCountAlertPaid()
    {
    	db.openDataBase();
    	// This is the number of all questions loaded for this app type, not the number still
    	// unanswered.
    	final int total_questions=QAList.size();	//Get total question count from the list containing all questions.
		//Refresh the database for player 1.
		db.refreshDatabase(userName1, gameId);
		int question_result=db.getCompleteQuestionCount(userName1);
		final String app_register=db.returnAppRegistration();
		if(app_register.equalsIgnoreCase("no")){
			preferences.edit().putBoolean("register_status", true).commit();
		}
		db.close();
		final String app_topic=res.getString(R.string.application_topic);
		// The dialog shows only when getCompleteQuestionCount returned 0. Otherwise play continues
		// straight away.
		if(question_result+1==1){
			AlertDialog backhome=	new AlertDialog.Builder(TwoPlayerGameView.this)
			.setMessage( "All " +total_questions +" "+app_topic+" questions have been used. Questions now will be repeated." )
			.setPositiveButton( "Ok", new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int whichButton )
				{
					if(app_register.equalsIgnoreCase("yes")){
						b1.setVisibility(View.VISIBLE);
					    ll1.setVisibility(View.GONE);
					    l3.setVisibility(View.VISIBLE);
					    l3.setLayoutAnimation(controller);
					    b1.startAnimation(animation1);
					    EnableButtonClicks();
					    if(back_music==1){
					    	playSound(returnQuestionSoundId(), true);
					    }
					    tracker.trackPageView("/Android/Question");
					}
					else{
						Intent intent1 = new Intent(TwoPlayerGameView.this, Bonus.class);
						intent1.putExtra("calling_id",2);
						intent1.putExtra("user_name",userName1);
						intent1.putExtra("game_id",gameId);
						intent1.putExtra("refresh_db",false);
						// Started for result with code 9, so the case 9 branch in onActivityResult
						// resumes the current question when Bonus returns.
						startActivityForResult(intent1,9);
					}
				}
			} )
			.create();
			backhome.show();
		}
		else{
			b1.setVisibility(View.VISIBLE);
		    ll1.setVisibility(View.GONE);
		    l3.setVisibility(View.VISIBLE);
		    l3.setLayoutAnimation(controller);
		    b1.startAnimation(animation1);
		    EnableButtonClicks();
		    if(back_music==1){
		    	playSound(returnQuestionSoundId(), true);
		    }
		    tracker.trackPageView("/Android/Question");
		}
    }
    
    //Override on Key Down to give exit alert when the return button is pressed.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
  	{
  		// Check if the KeyCode is the BACK button and if it's pressed
  		if (keyCode == KeyEvent.KEYCODE_BACK) 
  		{
  			AlertDialog backhome=	new AlertDialog.Builder(TwoPlayerGameView.this)
  		    .setMessage( "Quit game and return to the main menu?" )
  		    .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
  		        public void onClick( DialogInterface dialog, int whichButton )
  		        {
  		        	stopSound();
  		        	result = false;
  		    		Intent resultIntent = new Intent();
					resultIntent.putExtra("Home", "Yes");
					setResult(RESULT_OK,resultIntent);
					finish();
  		        }
  		    } )
  		    .setNegativeButton( "No", new DialogInterface.OnClickListener() {
  		        public void onClick( DialogInterface dialog, int whichButton )
  		        {
  		        	result = true;
  		        }
  		    } )
  		    .create();
  			backhome.show();
  		}
  		return result;
  	}
    
    @Override
	protected void onStop()
    {
    	super.onStop();
    	stopSound(); 	// Stop any sound that is playing.
    	Settings.System.putString(getBaseContext().getContentResolver(),android.provider.Settings.System.WINDOW_ANIMATION_SCALE ,"0" );
    }
    
    /**
     * Asks the server for the upgrade URL of this product and opens it with ACTION_VIEW. It blocks
     * on the network with a 20000 ms connection timeout, and is called from the upload threads.
     */
    public void getPaidVersionUrl() 
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(getResources().getString(R.string.server_path)+"/androidreturnurl.php");
		StringBuffer buffer= new StringBuffer();
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	    	
			String pid="";
			String appType=getResources().getString(R.string.strAppType);
			if(appType.equals("Paid")){
				pid=getResources().getString(R.string.product_id_paid);
			}
			else{
				pid=getResources().getString(R.string.product_id_lite);
			}
			nameValuePairs.add(new BasicNameValuePair("productid",pid));
			nameValuePairs.add(new BasicNameValuePair("apptype",appType));	    //Application type
			nameValuePairs.add(new BasicNameValuePair("param_type","upgrade"));	//Request type
			
			// Set the time out to 20 seconds for http connection
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));
			
			//Post the parameters to server
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			//Create a response object
		    HttpResponse response = httpclient.execute(httppost);

			//Setup the streams
		    InputStream inputStream = response.getEntity().getContent();

			// Log when the content length is unknown
			int contentLength = (int) response.getEntity().getContentLength();
			// getContentLength returns -1 when the length is unknown. Such a response is still
			// read in full, but it is then treated like an empty one, because the URL is opened
			// only when the length is above 0.
			if (contentLength < 0)
	        {
	            Log.e("Long Data", "The HTTP response is too long.");
	        }
			
			//Set up variables before loop
			
			byte[] data = new byte[256];
			int len = 0;
			
			//Starting loop
			
			for (;;)
	        {
	            len = inputStream.read(data); 	//Reading the data into data byte array from inputStream.
	            if (-1 == len)
	            {
	                break;
	            }
	            buffer.append(new String(data, 0, len));	//Writing the data into the string buffer.
	        }
			//Closing the input stream
			
			inputStream.close();
			
			//Open the received url if there is content
			
			if (contentLength > 0)
	        {
            	Uri uri = Uri.parse(buffer.toString());
			    startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			else
			{
				//If the response has no content, tell the user.
				mHandler.post(new Runnable() 
				{
					public void run() 
					{
			    		new AlertDialog.Builder(TwoPlayerGameView.this)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton)
			                {
			                }
						}).setMessage("Unable to connect the server! Please try again later.").create().show();
						Log.v("Upgrade Response", "Is Empty");
					}
				});
			}

		}
		
		//Catching protocol mismatch exception
         catch (ClientProtocolException cpe) 
        {
            Log.e("Protocol Mismatch", "Http protocol error occured." + cpe.getLocalizedMessage()+ cpe.toString(), cpe);
        }
		
         //Catching Illegal state exception
         catch (IllegalStateException ise)
        {
            Log.e("No Response", "Could not get a HTTP response from the server.", ise);
        }
		
         //Catching IO exception
         catch (IOException ioe)
        {
            Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly" +
                    " from the server.", ioe);
        }
	}
	
	//Send game for particular user to server
    public void WrapperHistoryDispatcher(){
    	// If no device id has been stored, uid is null and is appended to the XML as the text
    	// "null".
    	SharedPreferences idpreferences = getSharedPreferences("device_id.xml", MODE_PRIVATE);
		String uid=idpreferences.getString("device_id", null);
		String pid="";
		String appType=res.getString(R.string.strAppType);
		if(appType.equals("Paid")){
			pid=res.getString(R.string.product_id_paid);
		}
		else{
			pid=res.getString(R.string.product_id_lite);
		}
		String strDbVersion=preferences.getString("dbversion", "");
		sendHistoryToServer(gameId,uid,userName1,pid,appType,strDbVersion,res.getString(R.string.server_path));
    }
    
  //Sending History (GameId,DeviceId,UserName,ProductId,Apptype,DbVersion,ServerPath)
	public void sendHistoryToServer(String game_id,String deviceid,String username,String productid,String apptype,String dbversion,String server_path)
    {
    	HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(server_path+"/storehistory.php");
		StringBuffer buffer= new StringBuffer();
		String historyXML="<allhistory>";
		ArrayList<HistoryObject> dataList=new ArrayList<HistoryObject>();
		HistoryObject historyObject=new HistoryObject();
        db.openDataBase();
        dataList=db.ReturnAllHistory(game_id);
        db.close();
        for(int i=0;i<dataList.size();i++){
        	historyObject=dataList.get(i);
        	historyXML+="<history>";
        	historyXML+="<deviceid>";
        	historyXML+=deviceid;
        	historyXML+="</deviceid>";
        	historyXML+="<username>";
        	historyXML+=username;
        	historyXML+="</username>";
        	historyXML+="<productid>";
        	historyXML+=productid;
        	historyXML+="</productid>";
        	historyXML+="<apptype>";
        	historyXML+=apptype;
        	historyXML+="</apptype>";
        	historyXML+="<ques_id>";
        	historyXML+=historyObject.getQuestionId();
        	historyXML+="</ques_id>";
        	historyXML+="<dbversion>";
        	historyXML+=dbversion;
        	historyXML+="</dbversion>";
        	historyXML+="<userans>";
        	historyXML+=historyObject.getUserAns();
        	historyXML+="</userans>";
        	historyXML+="<correct>";
        	historyXML+=historyObject.getCorrectAns();
        	historyXML+="</correct>";
        	historyXML+="</history>";
        }
        historyXML+="</allhistory>";
        
        try
    	{
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
    		nameValuePairs.add(new BasicNameValuePair("str",historyXML));

    		// Set the time out to 20 seconds for http connection
    		
    		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));
    		
    		//Post the parameters to server
    		
    		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    		
    		//Create a response object
    		
    	    HttpResponse response = httpclient.execute(httppost);
    	    
    		//Setup the streams
    	    
    	    InputStream inputStream = response.getEntity().getContent();

    		// Log when the content length is unknown
    	    
    		int contentLength = (int) response.getEntity().getContentLength();
    		
    		if (contentLength < 0)
            {
                Log.e("Long Data", "The HTTP response is too long.");
            }
    		
    		//Set up variables before loop
    		
    		byte[] data = new byte[256];
    		int len = 0;
    		
    		//Starting loop
    		
    		for (;;)
            {
                len = inputStream.read(data); 	//Reading the data into data byte array from inputStream.
                if (-1 == len)
                {
                    break;
                }
                buffer.append(new String(data, 0, len));	//Writing the data into the string buffer.
            }
    		//Closing the input stream
    		
    		inputStream.close();
    		
    		String strvalue =buffer.toString();
            	if(canRefreshDatabase){
            		db.openDataBase();
            		db.refreshDatabase(userName1, gameId);
            		db.close();
				}
            	if(goToAndroidMarket){
            		getPaidVersionUrl();
            	}
		}
		//Catching protocol mismatch exception
         catch (ClientProtocolException cpe) 
        {
            Log.e("Protocol Mismatch", "Http protocol error occured." + cpe.getLocalizedMessage()+ cpe.toString(), cpe);
        }
		//Catching Illegal state exception
         catch (IllegalStateException ise)
        {
            Log.e("No Response", "Could not get a HTTP response from the server.", ise);
        }
		//Catching IO exception
         catch (IOException ioe)
        {
            Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly" +
                    " from the server.", ioe);
        }
    }
	
	public void sendAnswerHistory(String q_id,String username,String user_ans,String correct_ans){
	}
    
    //Sends a single answer to the server in the background, then re-enables the buttons.
    class Answerhistory extends Thread{
        String q_id;
        String user_ans;
        String correct_ans;
        String username;
        
        Answerhistory(String q_id,String username,String user_ans,String correct_ans){
        	this.q_id=q_id;
        	this.username=username;
        	this.user_ans=user_ans;
        	this.correct_ans=correct_ans;
        }
        
        @Override
		public void run()
        {
        	SharedPreferences idpreferences = getSharedPreferences("device_id.xml", MODE_PRIVATE);
    		String uid=idpreferences.getString("device_id", null);
    		String pid="";
    		String appType=res.getString(R.string.strAppType);
    		if(appType.equals("Paid")){
    			pid=res.getString(R.string.product_id_paid);
    		}
    		else{
    			pid=res.getString(R.string.product_id_lite);
    		}
    		String strDbVersion=preferences.getString("dbversion", "");
        	HttpClient httpclient = new DefaultHttpClient();
    		HttpPost httppost = new HttpPost(res.getString(R.string.server_path)+"/storehistory.php");
    		StringBuffer buffer= new StringBuffer();
    		String historyXML="<allhistory>";
            historyXML+="<history>";
        	historyXML+="<deviceid>";
        	historyXML+=uid;
        	historyXML+="</deviceid>";
        	historyXML+="<username>";
        	historyXML+=username;
        	historyXML+="</username>";
        	historyXML+="<productid>";
        	historyXML+=pid;
        	historyXML+="</productid>";
        	historyXML+="<apptype>";
        	historyXML+=appType;
        	historyXML+="</apptype>";
        	historyXML+="<ques_id>";
        	historyXML+=q_id;
        	historyXML+="</ques_id>";
        	historyXML+="<dbversion>";
        	historyXML+=strDbVersion;
        	historyXML+="</dbversion>";
        	historyXML+="<userans>";
        	historyXML+=user_ans;
        	historyXML+="</userans>";
        	historyXML+="<correct>";
        	historyXML+=correct_ans;
        	historyXML+="</correct>";
        	historyXML+="</history>";
            historyXML+="</allhistory>";
            try
        	{
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        		nameValuePairs.add(new BasicNameValuePair("str",historyXML));

        		// Set the time out to 20 seconds for http connection
        		
        		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(20000));
        		
        		//Post the parameters to server
        		
        		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        		
        		//Create a response object
        		
        	    HttpResponse response = httpclient.execute(httppost);
        	    
        		//Setup the streams
        	    
        	    InputStream inputStream = response.getEntity().getContent();

        		// Log when the content length is unknown
        	    
        		int contentLength = (int) response.getEntity().getContentLength();
        		
        		if (contentLength < 0)
                {
                    Log.e("Long Data", "The HTTP response is too long.");
                }
        		
        		//Set up variables before loop
        		
        		byte[] data = new byte[256];
        		int len = 0;
        		
        		//Starting loop
        		
        		for (;;)
                {
                    len = inputStream.read(data); 	//Reading the data into data byte array from inputStream.
                    if (-1 == len)
                    {
                        break;
                    }
                    buffer.append(new String(data, 0, len));	//Writing the data into the string buffer.
                }
        		//Closing the input stream
        		
        		inputStream.close();
            	if(canRefreshDatabase){
            		db.openDataBase();
            		// The refresh uses the username of this answer, so either player's data can be
            		// refreshed here.
            		db.refreshDatabase(username, gameId);
            		db.close();
				}
            	if(goToAndroidMarket){
            		getPaidVersionUrl();
            	}
            	runOnUiThread(new EnableAllRunnable());
			}
			//Catching protocol mismatch exception
	         catch (ClientProtocolException cpe) 
	        {
	            Log.e("Protocol Mismatch", "Http protocol error occured." + cpe.getLocalizedMessage()+ cpe.toString(), cpe);
	            runOnUiThread(new EnableAllRunnable());
	        }
			//Catching Illegal state exception
	         catch (IllegalStateException ise)
	        {
	            Log.e("No Response", "Could not get a HTTP response from the server.", ise);
	            runOnUiThread(new EnableAllRunnable());
	        }
			//Catching IO exception
	         catch (IOException ioe)
	        {
	            Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly" +
	                    " from the server.", ioe);
	            runOnUiThread(new EnableAllRunnable());
	        }
        }
    }
    
    //Disable alls buttons
    private void DisableAllClicks() 
	{
		b2.setClickable(false);
		b3.setClickable(false);
		b4.setClickable(false);
		b5.setClickable(false);
		b6.setClickable(false);
		b9.setClickable(false);
		b10.setClickable(false);
		b11.setClickable(false);
		progress1.setVisibility(View.VISIBLE);
	}
    
    /**
     * Re-enables only Button06, Button09, Button10 and Button11, and hides the progress bar. The
     * answer buttons stay disabled until the next question is set up.
     */
    class EnableAllRunnable implements Runnable {
    	
        public void run() {
        	b6.setClickable(true);
        	b9.setClickable(true);
        	b10.setClickable(true);
        	b11.setClickable(true);
        	progress1.setVisibility(View.GONE);
        }
    }
    
    
    public class ViewAnimationListener implements Animation.AnimationListener 
    {
		private ViewAnimationListener()
		{
		}

		@Override
		public void onAnimationEnd(Animation animation) 
		{	
		}

		@Override
		public void onAnimationRepeat(Animation animation) 
		{
		}

		@Override
		public void onAnimationStart(Animation animation) 
		{
		}
	}

}
