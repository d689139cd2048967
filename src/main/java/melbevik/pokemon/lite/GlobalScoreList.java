/*
 * Shows an online leaderboard for one of four game modes, fetched page by page as XML from the
 * server and drawn in a list. onCreate reads the launching intent and local settings, picks the
 * server key mode from the title and styles the mode buttons. The first onStart then starts the
 * first load. getparseddata runs getScores on a background thread, which builds a URL from mode,
 * app_topic, score_start and userName1, parses the reply into newScores, and posts returnRes to
 * add those rows to scores and refresh the adapter. Button clicks and onActivityResult set the
 * shared fields calling_id, score_start, mode and userName1 before each load starts.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GlobalScoreList extends Activity
{
	/**
	 * Settings loaded from the database in onCreate. getTrans picks transparent or opaque button
	 * images, and getBlack_font picks black or white text.
	 */
	SettingDatabaseObject sb;

	private ProgressDialog m_ProgressDialog = null; 
    /**
     * The exact list object the adapter draws. It is cleared by getparseddata or the adapter and
     * added to by returnRes.
     */
    private ArrayList<ScoreObject> scores = null;
    /**
     * One parsed page. getScores replaces it on the background thread, and returnRes reads it on
     * the UI thread.
     */
    private ArrayList<ScoreObject> newScores = null;
    private ScoreAdapter m_adapter;
    private Runnable viewScores;
    String[] lastUsers;

    ListView score;
    TextView tv1;

    Button triviaFun;
    Button betBig;
    Button goFast;
    Button goMillionaire;
    Button back;
    Button more_result;
    Button top_player;
    Button find_user;
    /**
     * Server key for the game mode, one of TriviaFun, BetBig, GoFast or GoMillionaire. It is sent
     * as the gamemode query value and passed to updateLeaderBoard.
     */
    String mode;   
    Runtime r;
    Resources res;
    
    DatabaseHelper db;
    /**
     * Display name of the mode. onCreate compares it without regard to case, and the find-user
     * button sends it to UserList.
     */
    String title;
    String userScore;
    String userName;
    String gameId;
    int player_mode;
    
    public boolean netstatus = false;
    
    LinearLayout app_background;
    
    /**
     * Player name used for lookups. It starts as the name from the intent and is replaced by the
     * player picked in UserList.
     */
    String userName1;
    /**
     * Offset of the first row requested from score_xml.php. It is reset to 0 for a new top list
     * and raised by 10 for each More press.
     */
    int score_start = 0;
    // 0 = load next page, 1 = load top list from start, 2 = look up the selected user
    int calling_id = 2;
    /**
     * Set when a player is picked in UserList. returnRes shows the not-found alert only while this
     * is true, then clears it.
     */
    boolean is_user_selected = false;
    
    /**
     * The current sound player, if any. playSound replaces it.
     */
    MediaPlayer mp;
    
    /**
     * Product id sent as the apptopic query value, so the server returns the paid or the lite
     * board.
     */
    String app_topic;
    
    // Set by the first onStart, whether or not it could load.
    boolean started = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        res = this.getResources();
        
        // The strAppType resource decides which product id the server is asked about.
        if(res.getString(R.string.strAppType).equals("Paid"))
        {
        	app_topic = res.getString(R.string.product_id_paid);
        }
        else
        {
        	app_topic = res.getString(R.string.product_id_lite);
        }
        
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
        	userScore = extras.getString("score");
        	title = extras.getString("title");
        	userName = extras.getString("user");
        	gameId = extras.getString("gameid");
        	player_mode = extras.getInt("playermode");
        }
        // Lookups change userName1, while userName keeps the name the caller passed in.
        userName1 = userName; 

        setContentView(R.layout.scorelist);
        
        r = Runtime.getRuntime();
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);       
        
        db=new DatabaseHelper(this);
        sb = new SettingDatabaseObject();
        
        scores = new ArrayList<ScoreObject>();
        newScores= new ArrayList<ScoreObject>();
        
        score=(ListView)findViewById(R.id.scorelistview);
        // The adapter wraps scores itself, so rows added to scores appear after
        // notifyDataSetChanged.
        m_adapter = new ScoreAdapter(this, R.layout.row, scores);
	    score.setAdapter(m_adapter);    
 	
		triviaFun = (Button) findViewById(R.id.Button01);
 		betBig = (Button) findViewById(R.id.Button02);
 		goFast = (Button) findViewById(R.id.Button03);
 		goMillionaire = (Button) findViewById(R.id.Button04);
 		back = (Button) findViewById(R.id.Button05);
 		more_result = (Button) findViewById(R.id.Button06);
 		top_player = (Button) findViewById(R.id.Button07);
 		find_user = (Button) findViewById(R.id.Button08);
 		
 		app_background = (LinearLayout)findViewById(R.id.LinearLayout01);
 		
 		tv1 = (TextView)findViewById(R.id.TextView01);
 		
	    // Settings must be loaded before setParameters, which reads sb and needs the views found
	    // above. The title branches below then override its default highlight.
	    db.openDataBase();
	    sb = db.getSettingParameters();
	    lastUsers = db.ReturnDefaultUser();
	    db.close();
	    setParameters();    
 		
 		// More stays hidden until getScores or a mode button shows it.
 		more_result.setVisibility(View.INVISIBLE);
	    
	    // Each of the four titles sets mode, the server key used by getScores and updateData.
	    // title keeps the display name that is passed to UserList.
	    if(title.equalsIgnoreCase("Trivia Fun"))
	    {
	    	// The selected mode button always gets buttonblank as its highlight. The other three
	    	// get back or back_opaque, depending on the transparency setting.
	    	if(sb.getTrans() == 0)
 			{
		    	triviaFun.setBackgroundResource(R.drawable.buttonblank);
	 			betBig.setBackgroundResource(R.drawable.back);
	 			goFast.setBackgroundResource(R.drawable.back);
	 			goMillionaire.setBackgroundResource(R.drawable.back);
	 		}
	    	else
	    	{
	    		triviaFun.setBackgroundResource(R.drawable.buttonblank);
	 			betBig.setBackgroundResource(R.drawable.back_opaque);
	 			goFast.setBackgroundResource(R.drawable.back_opaque);
	 			goMillionaire.setBackgroundResource(R.drawable.back_opaque);
	 		}
	    	
		    mode = "TriviaFun";
 			
		    // updateData reads mode, so mode is assigned first.
		    updateData();
	    }
	    if(title.equalsIgnoreCase("Bet Big"))
	    {
	    	if(sb.getTrans() == 0)
 			{	
	    		triviaFun.setBackgroundResource(R.drawable.back);
	 			betBig.setBackgroundResource(R.drawable.buttonblank);
	 			goFast.setBackgroundResource(R.drawable.back);
	 			goMillionaire.setBackgroundResource(R.drawable.back);
 			}
	    	else
	    	{
	    		triviaFun.setBackgroundResource(R.drawable.back_opaque);
	 			betBig.setBackgroundResource(R.drawable.buttonblank);
	 			goFast.setBackgroundResource(R.drawable.back_opaque);
	 			goMillionaire.setBackgroundResource(R.drawable.back_opaque);
	    	}
 			
 			mode = "BetBig";
 			
 			updateData();
	    }
	    if(title.equalsIgnoreCase("Go Fast"))
	    {
	    	if(sb.getTrans() == 0)
 			{	
	    		triviaFun.setBackgroundResource(R.drawable.back);
	 			betBig.setBackgroundResource(R.drawable.back);
	 			goFast.setBackgroundResource(R.drawable.buttonblank);
	 			goMillionaire.setBackgroundResource(R.drawable.back);
 			}
	    	else
	    	{
	    		triviaFun.setBackgroundResource(R.drawable.back_opaque);
	 			betBig.setBackgroundResource(R.drawable.back_opaque);
	 			goFast.setBackgroundResource(R.drawable.buttonblank);
	 			goMillionaire.setBackgroundResource(R.drawable.back_opaque);
	    	}
 			
 			mode = "GoFast";
 			
 			updateData();
	    }if(title.equalsIgnoreCase("Go Millionaire"))
 		{
 			if(sb.getTrans() == 0)
 			{
	 			triviaFun.setBackgroundResource(R.drawable.back);
	 			betBig.setBackgroundResource(R.drawable.back);
	 			goFast.setBackgroundResource(R.drawable.back);
	 			goMillionaire.setBackgroundResource(R.drawable.buttonblank);
 			}
 			else
 			{
	 			triviaFun.setBackgroundResource(R.drawable.back_opaque);
	 			betBig.setBackgroundResource(R.drawable.back_opaque);
	 			goFast.setBackgroundResource(R.drawable.back_opaque);
	 			goMillionaire.setBackgroundResource(R.drawable.buttonblank);
 			}
 			
 			mode = "GoMillionaire";
 			
 			updateData();
 		}

	    
	    // One shared handler serves all eight buttons and branches on the view id.
	    triviaFun.setOnClickListener(handler);
 		betBig.setOnClickListener(handler);
 		goFast.setOnClickListener(handler);
 		goMillionaire.setOnClickListener(handler);
 		back.setOnClickListener(handler);
 		more_result.setOnClickListener(handler);
 		top_player.setOnClickListener(handler);
 		find_user.setOnClickListener(handler);
 		
		db.openDataBase();
        
        // The background bitmap comes from the database, which is opened just for this call and
        // then closed.
        Drawable myDrawable3 = new BitmapDrawable(db.application_background(getResources()));  
        app_background.setBackgroundDrawable(myDrawable3);
        
        db.close();
        
        // Sound plays only when the sound-effect setting is 1, and the track matches the current
        // title.
        if(sb.getSound_effect() == 1)
	 	{	
        	if(title.equalsIgnoreCase("Trivia Fun"))
        	{
        		playSound(R.raw.trivia_start1, false);
 			}
    		if(title.equalsIgnoreCase("Bet Big"))
    		{
    			playSound(R.raw.betbig_start1, false);
 			}
    		if(title.equalsIgnoreCase("Go Fast"))
    		{
    			playSound(R.raw.fast_start1, false);
 			}
    		if(title.equalsIgnoreCase("Go Millionaire"))
    		{
    			playSound(R.raw.millionaire_start1, false);
    		}
	 	}
		
		enableUserInteraction();
	}// End of OnCreate Method

    /**
     * Starts a background load for the current calling_id. Modes 1 and 2 replace the list, while
     * mode 0 keeps the rows already shown and appends the next page to them. newScores is always
     * emptied, so a failed load adds nothing.
     */
    public void getparseddata()
    { 
    	// A top list (the mode buttons, Top) is no player search: an empty one is not "not found".
    	if(calling_id == 1)
    		is_user_selected = false;
    	if(calling_id == 1 || calling_id == 2)
    	{
	    	if (!scores.isEmpty())
	    	{
	            scores.clear();
	    	}
    	}
    	if (!newScores.isEmpty())
    	{
            newScores.clear();
    	}
       
        // run reads the calling_id field when the thread runs. Callers therefore set calling_id,
        // and score_start, before calling getparseddata.
        viewScores = new Runnable(){
        	public void run() 
        	{
        		getScores(calling_id);
        		enableUserInteraction();
        	}
        };
        
        // getScores runs off the UI thread, because it does network and database work. It hands
        // its result back through returnRes.
        Thread thread =  new Thread(null, viewScores, "ScoreBackground");
        thread.start();
        // The first call shows the progress dialog. A later call dismisses a dialog that is still
        // showing instead of opening a second one. Otherwise it shows a new dialog, which
        // returnRes dismisses.
        if (m_ProgressDialog == null)
        {
        	m_ProgressDialog = ProgressDialog.show(GlobalScoreList.this, 
                    "Please wait...", "Retrieving data ...", true);
        }
        else if(m_ProgressDialog.isShowing())
        {
        	m_ProgressDialog.dismiss();
        }
        else
        {
        	m_ProgressDialog = ProgressDialog.show(GlobalScoreList.this, 
                    "Please wait...", "Retrieving data ...", true);
        }
    }
     
    /**
     * Runs on the UI thread after each load, whether it succeeded or failed. It appends the
     * fetched page to scores, which is the list the adapter holds.
     */
    private Runnable returnRes = new Runnable() 
    {
    public void run() {
            if(newScores != null && newScores.size() > 0)
            {
                // Rows are added in parse order after the rows already present. With calling_id 0,
                // this puts page two (offset 10) below page one.
                for(int i=0;i<newScores.size();i++)
                {            	
                	scores.add(newScores.get(i));
                }
            }
            
            // A full page has 10 rows, so fewer means the last page and More is hidden. For
            // example, 7 rows hide it, while exactly 10 leave it as it was. A failed load leaves
            // newScores empty, which hides More as well.
            if(newScores.size()!= 10)
            {
            	more_result.setVisibility(View.INVISIBLE);
            }

            m_ProgressDialog.dismiss();
            
            enableUserInteraction();
            // scores was changed directly, so the adapter must be told before the list redraws.
            m_adapter.notifyDataSetChanged();
            
            // An empty result only counts as "not found" for a player search. Pressing OK reloads
            // the top list from offset 0.
            if(is_user_selected && scores.size() == 0)
            {
            	is_user_selected = false;
            	
            	AlertDialog alertDialog = new AlertDialog.Builder(GlobalScoreList.this).
		        setMessage("User was not found on Leader Board.").
		        setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog,int whichButton) 
		            {
		            	score_start = 0;
	            		calling_id = 1;					
		            	getparseddata();
		            	more_result.setVisibility(View.VISIBLE);
		            }
		        }).
		        create();
		        alertDialog.show();
            }
      }
    };
    
    /**
     * The parameter shadows the calling_id field and holds the value the thread read when it
     * started.
     */
    private void getScores(int calling_id) {
		try
		{
			db.openDataBase();
			// The local database stores modes by display name, so the server key is mapped back
			// here, for example GoFast to "Go Fast".
			String LocalGameMode = "";
			if(mode.equalsIgnoreCase("TriviaFun"))
			{
				LocalGameMode = "Trivia Fun";
			}
			if(mode.equalsIgnoreCase("BetBig"))
			{
				LocalGameMode = "Bet Big";
			}
			if(mode.equalsIgnoreCase("GoFast"))
			{
				LocalGameMode = "Go Fast";
			}
			if(mode.equalsIgnoreCase("GoMillionaire"))
			{
				LocalGameMode = "Go Millionaire";
			}
			
			// Checks whether userName1 has a local score in this mode. Without one, no player
			// lookup is made.
			boolean user_exists = db.CheckUserWithScore(userName1, LocalGameMode);
			db.close();
			
			// When the user has no local score, a paged top list follows, so More is made visible.
			if(user_exists == false)
			{
				// This runs off the UI thread, so the view is changed there, ahead of returnRes.
				runOnUiThread(new Runnable() {
					public void run() {
						more_result.setVisibility(View.VISIBLE);
					}
				});
			}
					
			URL url = null;
			// A player lookup by name is used only for calling_id 2 with a non-empty name other
			// than "no user" that has a local score. Every other case asks score_xml.php for the
			// page at score_start. For example, a name with no local score in Go Fast gets the top
			// list from offset 0.
			if(calling_id == 2)
			{
				if(userName1.equalsIgnoreCase("") || userName1.equalsIgnoreCase("no user") || user_exists == false)
				{
					url = new URL(res.getString(R.string.server_path)+"/score_xml.php?gamemode="+mode+"&apptopic="+app_topic+"&start="+score_start);
				}
				else
				{
					// The user name is URL-encoded as UTF-8, so spaces and symbols survive in the
					// query string.
					url = new URL(res.getString(R.string.server_path)+"/find_user_score.php?gamemode="+mode+"&apptopic="+app_topic+"&username="+URLEncoder.encode(userName1, "UTF-8"));
				}
			}
			else
			{
				url = new URL(res.getString(R.string.server_path)+"/score_xml.php?gamemode="+mode+"&apptopic="+app_topic+"&start="+score_start);
			}
			
		    /* Get a SAXParser from the SAXPArserFactory. */
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    spf.setNamespaceAware(true);
		    SAXParser sp = spf.newSAXParser();

		    /* Get the XMLReader of the SAXParser we created. */
		    XMLReader xr = sp.getXMLReader();
		    // External general and parameter entities are turned off, so entities declared in the
		    // reply are not fetched. A parser that rejects these features keeps its defaults and
		    // parsing goes on.
		    try
		    {
		    	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    }
		    catch (SAXException ignored)
		    {
		    	// parser does not support switching these features
		    }
		    /* Create a new ContentHandler and apply it to the XML-Reader*/
		    
		    ScoreListParser scoreListParser = new ScoreListParser();
		    // ScoreListParser collects ScoreObject rows as SAX events arrive. getParseResult is
		    // read only after parse returns.
		    xr.setContentHandler(scoreListParser);
		    
		    
		    /* Parse the xml-data from our URL. */
		    xr.parse(new InputSource(url.openStream()));
		    /* Parsing has finished. */
		    newScores = scoreListParser.getParseResult();
		    
		    enableUserInteraction();
		    
			// returnRes is posted both here and in the catch block, so every load, failed or not,
			// dismisses the dialog and refreshes the list.
			runOnUiThread(returnRes);

		}
		catch (Exception e)
		{
			// String.valueOf turns a null exception message into the text "null" before logging.
			Log.e("BACKGROUND_PROC", String.valueOf(e.getMessage()));
			enableUserInteraction();
			runOnUiThread(returnRes);

		}
    }//END of getScores() function
    
    View.OnClickListener handler = new View.OnClickListener() 
	{
       public void onClick(View v)
       {
    	   // Button01 to Button04 pick a mode, Button05 closes the screen, Button06 loads the next
    	   // page, Button07 goes to the top, and Button08 opens UserList.
    	   switch (v.getId())
    	   {
    	   case R.id.Button01:
    		   // Buttons are made unclickable while the case runs and clickable again at its end.
    		   disableUserInteraction();
   			
    		   if(sb.getTrans()==0)
    		   {
		    		triviaFun.setBackgroundResource(R.drawable.buttonblank);
		    		betBig.setBackgroundResource(R.drawable.back);
		    		goFast.setBackgroundResource(R.drawable.back);
		    		goMillionaire.setBackgroundResource(R.drawable.back);
	    		}
	    		else
	    		{
	    			triviaFun.setBackgroundResource(R.drawable.buttonblank);
	    			betBig.setBackgroundResource(R.drawable.back_opaque);
	    			goFast.setBackgroundResource(R.drawable.back_opaque);
	    			goMillionaire.setBackgroundResource(R.drawable.back_opaque);
	    		}
	    		
    			// Connectivity is checked before clearing, so when offline the current list stays
    			// and only the alert is shown.
    			if(checkInternetStatus())
    			{
				    r.gc();  
		            // Clearing the adapter also empties scores, the list it was built on.
		            m_adapter.clear();        
		            mode = "TriviaFun";
		            title = "Trivia Fun";
		            // updateData runs after mode changes, so it receives the new key.
		            updateData();
		            more_result.setVisibility(View.VISIBLE);	
		            score_start = 0;
		            // calling_id 1 makes getparseddata clear is_user_selected and replace the
		            // list, and score_start 0 asks for the first page.
		            calling_id = 1;
		            getparseddata();
	        	}
	        	else
	        	{
	        		
	        		AlertDialog alertDialog = new AlertDialog.Builder(GlobalScoreList.this).
	  		        setMessage("Top scores cannot be loaded.  There's currently no Internet connection.").
	  		        setPositiveButton("Ok", new DialogInterface.OnClickListener() 
	  		        {
	  		            public void onClick(DialogInterface dialog,int whichButton) 
	  		            {
	  		            }
	  		        }).
	  		        create();
	  		        alertDialog.show();
	        	}
	        	enableUserInteraction();
	        	break;
	        case R.id.Button02:
	        	disableUserInteraction();
	        	
	        	if(sb.getTrans()==0)
    		   {
            		triviaFun.setBackgroundResource(R.drawable.back);
            		betBig.setBackgroundResource(R.drawable.buttonblank);
            		goFast.setBackgroundResource(R.drawable.back);
            		goMillionaire.setBackgroundResource(R.drawable.back);
	    		}
	    		else
	    		{
	    			triviaFun.setBackgroundResource(R.drawable.back_opaque);
	    			betBig.setBackgroundResource(R.drawable.buttonblank);
	    			goFast.setBackgroundResource(R.drawable.back_opaque);
	    			goMillionaire.setBackgroundResource(R.drawable.back_opaque);
	    		}
	        	if(checkInternetStatus())
    			{
				    r.gc();  
		            m_adapter.clear();        
		            mode = "BetBig";
		            title = "Bet Big";
		            updateData();
		            more_result.setVisibility(View.VISIBLE);
		            score_start = 0;
		            calling_id = 1;
		            getparseddata();
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(GlobalScoreList.this).
	  		        setMessage("Top scores cannot be loaded.  There's currently no Internet connection.").
	  		        setPositiveButton("Ok", new DialogInterface.OnClickListener() 
	  		        {
	  		            public void onClick(DialogInterface dialog,int whichButton) 
	  		            {
	  		            }
	  		        }).
	  		        create();
	  		        alertDialog.show();
				}
	        	enableUserInteraction();
	        	break;
	        	
	        case R.id.Button03:
	        	disableUserInteraction();
	        	
	        	if(sb.getTrans()==0)
    		    {
	        		triviaFun.setBackgroundResource(R.drawable.back);
		    		betBig.setBackgroundResource(R.drawable.back);
		    		goFast.setBackgroundResource(R.drawable.buttonblank);
		    		goMillionaire.setBackgroundResource(R.drawable.back);
	    		}
	        	else
	        	{
	        		triviaFun.setBackgroundResource(R.drawable.back_opaque);
	    			betBig.setBackgroundResource(R.drawable.back_opaque);
	    			goFast.setBackgroundResource(R.drawable.buttonblank);
	    			goMillionaire.setBackgroundResource(R.drawable.back_opaque);
	        	}
	        	if(checkInternetStatus())
    			{
				    r.gc();  
		            m_adapter.clear();        
		            mode = "GoFast";
		            title = "Go Fast";
		            updateData();
		            more_result.setVisibility(View.VISIBLE);
		            score_start = 0;
		            calling_id = 1;
		            getparseddata();
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(GlobalScoreList.this).
	  		        setMessage("Top scores cannot be loaded.  There's currently no Internet connection.").
	  		        setPositiveButton("Ok", new DialogInterface.OnClickListener() 
	  		        {
	  		            public void onClick(DialogInterface dialog,int whichButton) 
	  		            {
	  		            }
	  		        }).
	  		        create();
	  		        alertDialog.show();
				}
	        	enableUserInteraction();
	        	break;
	        	
	        case R.id.Button04:
	        	disableUserInteraction();
	        	
	        	if(sb.getTrans()==0)
    		    {
	        		triviaFun.setBackgroundResource(R.drawable.back);
		    		betBig.setBackgroundResource(R.drawable.back);
		    		goFast.setBackgroundResource(R.drawable.back);
		    		goMillionaire.setBackgroundResource(R.drawable.buttonblank);
	    		}
	        	else
	        	{
	        		triviaFun.setBackgroundResource(R.drawable.back_opaque);
	    			betBig.setBackgroundResource(R.drawable.back_opaque);
	    			goFast.setBackgroundResource(R.drawable.back_opaque);
	    			goMillionaire.setBackgroundResource(R.drawable.buttonblank);
	        	}
	        	if(checkInternetStatus())
    			{
					r.gc();  
		            m_adapter.clear();        
		            
		            mode = "GoMillionaire";
		            title = "Go Millionaire";
		            updateData();
		            more_result.setVisibility(View.VISIBLE);
		            score_start = 0;
		            calling_id = 1;
		            
		            getparseddata();
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(GlobalScoreList.this).
	  		        setMessage("Top scores cannot be loaded.  There's currently no Internet connection.").
	  		        setPositiveButton("Ok", new DialogInterface.OnClickListener() 
	  		        {
	  		            public void onClick(DialogInterface dialog,int whichButton) 
	  		            {
	  		            }
	  		        }).
	  		        create();
	  		        alertDialog.show();
				}
	        	enableUserInteraction();
	        	break;
	        	
	        case R.id.Button05:
	        	finish();
	        	break;
	        case R.id.Button06:
	        	disableUserInteraction();
	        	
	        	if(checkInternetStatus())
    			{
	        		r.gc();  
    				// Each press moves the offset by one page: 0, then 10, then 20. calling_id 0
    				// keeps the rows already shown, and returnRes adds the new page below them.
    				score_start=score_start+10;
    				calling_id = 0;
    				
    				getparseddata();
    			}
    			else
    			{
    				AlertDialog alertDialog = new AlertDialog.Builder(GlobalScoreList.this).
            		setMessage("Top scores cannot be loaded.  There's currently no Internet connection.").
            		setPositiveButton("Ok", new DialogInterface.OnClickListener() 
            		{
                	public void onClick(DialogInterface dialog,int whichButton) 
                	{
                	}
            		}).
            		create();
            		alertDialog.show();
    			}
	        	enableUserInteraction();
	        	break;
	        	
	        case R.id.Button07:
	        	disableUserInteraction();
	        	// On a top list, Top only scrolls to the first row. After a player lookup
	        	// (calling_id 2), it reloads the top list from offset 0.
	        	if(calling_id != 2)
	        	{
	        		score.setSelectionFromTop(0, 0);
	        	}
	        	else
	        	{
	        		if(checkInternetStatus())
	    			{
	        			m_adapter.clear(); 
	        			more_result.setVisibility(View.VISIBLE);
	        			score_start = 0;
	        			calling_id = 1;
	        			
	        			getparseddata();
	    			}
	    			else
	    			{
	    				AlertDialog alertDialog = new AlertDialog.Builder(GlobalScoreList.this).
	            		setMessage("Top scores cannot be loaded.  There's currently no Internet connection.").
	            		setPositiveButton("Ok", new DialogInterface.OnClickListener() 
	            		{
	                	public void onClick(DialogInterface dialog,int whichButton) 
	                	{
	                	}
	            		}).
	            		create();
	            		alertDialog.show();
	    			}
	        	}
	        	enableUserInteraction();
	        	break;
	        	
	        case R.id.Button08:
	        	// The result comes back through onActivityResult with request code 1.
	        	Intent i = new Intent(GlobalScoreList.this, UserList.class);
	        	i.putExtra("gamemode",title);
	        	startActivityForResult(i, 1);
	    	    break;
    	   }
       }
	};
	
	public void findUserRank(String user_name)
	{
		
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
       super.onActivityResult(requestCode, resultCode, data);
       
       // Any progress dialog still showing is dismissed before the result is handled.
       if(m_ProgressDialog != null && m_ProgressDialog.isShowing())
       {
    	   m_ProgressDialog.dismiss();
       }
       // The extra key is read exactly as UserList writes it. The value "nouser" means no pick,
       // and the list is left unchanged.
       String selected_user = data.getStringExtra("slected_user");
       
	    if(!selected_user.equals("nouser"))
		{
	    	if(checkInternetStatus())
			{
	    		// These three fields make the next load a player lookup for the picked name. If
	    		// that name has no local score in this mode, getScores loads the top list instead.
	    		userName1 = selected_user;
		        calling_id = 2;
		        is_user_selected = true;
		            
		        getparseddata();
			}
	    	else
	    	{
	    		AlertDialog alertDialog = new AlertDialog.Builder(GlobalScoreList.this).
		        setMessage("Top scores cannot be loaded.  There's currently no Internet connection.").
		        setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog,int whichButton) 
		            {
		            }
		        }).
		        create();
		        alertDialog.show();
	    	}
		}
	    enableUserInteraction();
       
    }

    /**
     * This runs every time the screen becomes visible, but only the first start loads, or offers
     * the no-connection alert. A return from UserList is loaded by onActivityResult, and other
     * returns keep the list shown.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // Later starts return here, so coming back from another screen does not reload or clear
        // the list.
        if(started) return;
        started = true;
        disableUserInteraction();
        
        if(checkInternetStatus())
		{
        	// The first load uses calling_id's initial value of 2. It is a lookup for the caller's
        	// user when that user has a local score, and otherwise the top list from offset 0.
        	getparseddata();
		}
		else
		{
			AlertDialog alertDialog = new AlertDialog.Builder(GlobalScoreList.this).
    		setMessage("Top scores cannot be loaded.  There's currently no Internet connection.").
    		setPositiveButton("Ok", new DialogInterface.OnClickListener() 
    		{
        	public void onClick(DialogInterface dialog,int whichButton) 
        	{
        	}
    		}).
    		create();
    		alertDialog.show();
		}
        enableUserInteraction();
    }
	
	/**
	 * The adapter holds the same list object as scores, so appends and clears made through
	 * either one show up in both.
	 */
	private class ScoreAdapter extends ArrayAdapter<ScoreObject> {

        /**
         * This is the same list object as the outer scores field.
         */
        private ArrayList<ScoreObject> items;

        public ScoreAdapter(Context context, int textViewResourceId, ArrayList<ScoreObject> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
                View v = convertView;
                // A recycled row view is reused; a new one is inflated only when none is given.
                if (v == null) 
                {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row, null);
                }
                TextView tt1 = (TextView) v.findViewById(R.id.nametext); 
                TextView tt2 = (TextView) v.findViewById(R.id.scoretext);
                
                ScoreObject o = items.get(position);
                if (o != null)
                {
                        if (o.getUser() != null)
                        {
                        	// A row shows rank and user joined by ". ", so rank 3 with user x
                        	// reads "3. x".
                        	tt1.setText(o.getRank()+". "+o.getUser());                            
                        }
                }
                if(o.getScore() != null)
                {
                	tt2.setText(o.getScore());
                }
                
                // Colours are set on every call because recycled views keep the colour from their
                // earlier row.
                if(sb.getBlack_font()==1)
        		{
        			tt1.setTextColor(Color.BLACK);
        		    tt2.setTextColor(Color.BLACK);
        		}
        		else
        		{
        			tt1.setTextColor(Color.WHITE);
    				tt2.setTextColor(Color.WHITE);
        		}
                return v;
        		}
	}
	
	
	public void playSound(int songResId,boolean isLooping)
	{
		// An earlier player is stopped and released only while it is still playing, before a new
		// one is made.
		if (mp != null && mp.isPlaying()) {
		    mp.stop();
		    mp.release();
		    mp = null;
		}
		
		mp = MediaPlayer.create(this, songResId); 
		
		// MediaPlayer.create returns null when the resource cannot be prepared, so the start is
		// guarded.
		if(mp != null){
			mp.setLooping(isLooping);
		    mp.start(); 
		}
	} 
	
	public void stopSound()
	{	
		if(mp != null){
			// Looping is turned off first, so a player that is not playing still won't restart its
			// loop.
			if(mp.isLooping()){
			    mp.setLooping(false);
		    }
		    if(mp.isPlaying()){
			    mp.stop();
			    mp.release();
			    mp = null;
		    }
	    }
	}  
	
	public boolean checkInternetStatus()
	{
		boolean retVal1 = false;
		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself available. This does
        // not show that the server can be reached.
        if (netInfo != null && netInfo.isAvailable()) {
            retVal1 = true;
        }
        
        return retVal1;
	}// End of function
	
	public void disableUserInteraction()
	{
		// Pairs with enableUserInteraction; both toggle the same eight buttons.
		triviaFun.setClickable(false);
		betBig.setClickable(false);
		goFast.setClickable(false);
		goMillionaire.setClickable(false);
		more_result.setClickable(false);
		top_player.setClickable(false);
		find_user.setClickable(false);
		back.setClickable(false);
	}
	
	public void enableUserInteraction()
	{
		// This is also called at the end of loads and click cases to undo disableUserInteraction.
		triviaFun.setClickable(true);
		betBig.setClickable(true);
		goFast.setClickable(true);
		goMillionaire.setClickable(true);
		more_result.setClickable(true);
		top_player.setClickable(true);
		find_user.setClickable(true);
		back.setClickable(true);
	}// End of function
	
	// Used to set default background, font and button image according to the selected theme
	public void setParameters()
	{	
		// Set Font Color Accordingly
		if(sb.getBlack_font()==1)
		{
			tv1.setTextColor(Color.BLACK);
			triviaFun.setTextColor(Color.BLACK);
			betBig.setTextColor(Color.BLACK);
			goFast.setTextColor(Color.BLACK);
			goMillionaire.setTextColor(Color.BLACK);
		}
		else
		{
			tv1.setTextColor(Color.WHITE);
			triviaFun.setTextColor(Color.WHITE);
			betBig.setTextColor(Color.WHITE);
			goFast.setTextColor(Color.WHITE);
			goMillionaire.setTextColor(Color.WHITE);
		} 
			
		// Set Buttons background image accordingly
		if(sb.getTrans() == 0)
		{
			tv1.setBackgroundResource(R.drawable.transparent_background);
			score.setBackgroundResource(R.drawable.transparent_background);
			triviaFun.setBackgroundResource(R.drawable.buttonblank);
			betBig.setBackgroundResource(R.drawable.back);
			goFast.setBackgroundResource(R.drawable.back);
			goMillionaire.setBackgroundResource(R.drawable.back);
		}
		else
		{
			tv1.setBackgroundResource(R.drawable.heading_opaque);
			score.setBackgroundResource(R.drawable.help_base_opaque);
			triviaFun.setBackgroundResource(R.drawable.buttonblank);
			betBig.setBackgroundResource(R.drawable.back_opaque);
			goFast.setBackgroundResource(R.drawable.back_opaque);
			goMillionaire.setBackgroundResource(R.drawable.back_opaque);
		}
		
	}
	
	public void updateData()
	{
		// Opens the database, passes "global" and the current mode to updateLeaderBoard, then
		// closes it. mode must be set before this call.
		db.openDataBase();
		db.updateLeaderBoard("global", mode);
		db.close();
	}
}
