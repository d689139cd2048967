/*
 * Builds a challenge message from the game title, app title and score passed in the intent extras,
 * shows it, and lets the user send it after typing a screen name. onCreate reads the extras, picks
 * one of four message templates and one of two headings from the challenge type, then
 * setParameters styles the views from the stored settings. One click handler serves both buttons:
 * posting checks the name, asks for confirmation and calls send_message, which for one challenge
 * type opens a web address carrying the challenge line and the message in its query. A result from
 * any launched activity closes this screen.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Facebook extends Activity{

	EditText user_name;
	/**
	 * Challenge type from the extras, compared ignoring case; two values set the heading, and only
	 * one of them sends anything.
	 */
	String which_challenge;	
    Resources res ;
	
	private ProgressDialog m_ProgressDialog = null; 
	SettingDatabaseObject sb;
	DatabaseHelper db;	
	Button post_message, back;
	TextView message_heading, user_name_text, user_other_text, message;
	/**
	 * message1 stays null when the title matches none of the four game names, and the message view
	 * then shows no text.
	 */
	String message1 = null, app_title, score, title;
	LinearLayout ll2, app_background;

	GoogleAnalyticsTracker tracker;
	
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
    	super.onCreate(savedInstanceState);
    	sb = new SettingDatabaseObject();        
    	db = new DatabaseHelper(this);
    	res = getResources();
    	setContentView(R.layout.facebook);	
    		
    	ll2 = (LinearLayout) findViewById(R.id.LinearLayout02);	
    	user_name = (EditText) findViewById(R.id.EditText01);
    	post_message = (Button) findViewById(R.id.Button01);
    	back = (Button) findViewById(R.id.Button02);
    	message_heading = (TextView) findViewById(R.id.TextView01);
    	user_name_text = (TextView) findViewById(R.id.TextView02);
    	user_other_text = (TextView) findViewById(R.id.TextView03);
    	app_background=(LinearLayout)findViewById(R.id.LinearLayout01);
    	// Uses the same view id as user_other_text, so both fields point at the one TextView that
    	// shows the message and gets the font colour.
    	message = (TextView) findViewById(R.id.TextView03);
    	
    	Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            title = extras.getString("title");
            which_challenge = extras.getString("which_challenge");
            app_title =	extras.getString("app_title");
            score = extras.getString("score");
        }
        
      
        // Titles match ignoring case; two games word the score as a dollar amount, the other two
        // as a plain score.
        if(title.equalsIgnoreCase("Trivia Fun"))
		{
			message1 = "I played "+app_title+" on the Android and scored "+score+" in the Trivia Fun game.";
		}
		else if(title.equalsIgnoreCase("Bet Big"))
		{
			message1 = "I played "+app_title+" on the Android and won $"+score+" in the Bet Big game.";
		}
		else if(title.equalsIgnoreCase("Go Fast"))
		{
			message1 = "I played "+app_title+" on the Android and scored "+score+" in the Go Fast game.";
		}
		else if(title.equalsIgnoreCase("Go Millionaire"))
		{
			message1 = "I played "+app_title+" on the Android and won $"+score+" in the Go Millionaire game.";
		}
    	
        message.setText(message1);
        
        if(which_challenge.equalsIgnoreCase("facebook"))
        {
        	 message_heading.setText("Post challenge message on Facebook");
        	 user_name_text.setText("Facebook User Name :");
        }
        else if(which_challenge.equalsIgnoreCase("myspace"))
        {
        	 message_heading.setText("Post challenge message on My Space");
        	 user_name_text.setText("My Space User Name :");
        }
        
        // Both buttons share one listener, which dispatches on the view id.
        post_message.setOnClickListener(handler);
        back.setOnClickListener(handler);
        
        setParameters();
        
		db.openDataBase();
        Drawable asset = new BitmapDrawable(db.application_background(getResources()));
    	app_background.setBackgroundDrawable(asset);
    	db.close();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    View.OnClickListener handler = new View.OnClickListener() 
    {
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.Button01:
					
					// A name of only spaces counts as empty after trim.
					if(user_name.getText().toString().trim().length() ==0)
			    	{
						AlertDialog alertDialog = new AlertDialog.Builder(Facebook.this).setTitle("").setMessage("Please enter your Screen Name.").setPositiveButton("Ok", new DialogInterface.OnClickListener() 
						{
					        public void onClick(DialogInterface dialog, int whichButton) 
					        {
					        	// setFocusable only lets the field take focus; it does not move
					        	// the focus there.
					        	user_name.setFocusable(true);
					        }
					    }).create();
					    alertDialog.show();   
			    	}
					else
					{
						AlertDialog alertDialog = new AlertDialog.Builder(Facebook.this).setTitle("Confirmation").setMessage("You want to sent this message?").setPositiveButton("Yes", new DialogInterface.OnClickListener() 
						{
					        public void onClick(DialogInterface dialog, int whichButton) 
					        {
					        	send_message();
					        }
					    }).setNegativeButton("No", new DialogInterface.OnClickListener() 
					    {
					        public void onClick(DialogInterface dialog, int whichButton) 
					        {
					        }
					    }).create();
					    alertDialog.show();   
					    						
								
					}
					break;
				
				case R.id.Button02:
					finish();
					break;					
				default:	
					break;
				}
			}
	};
	
	public void send_message()
	{
		if(which_challenge.equalsIgnoreCase("facebook"))
        {
			String message = user_name.getText().toString()+" Challenges you!"+"%5Cn"+message1;
			// The challenge line and message1 travel as two query parameters, each escaped with
			// Uri.encode so spaces and symbols survive.
			String complete_url="http://www.quiz-posts.example/gotrivia/myapp/my.php?msg1="+Uri.encode(user_name.getText().toString()+" Challenges you!")+"&msg2="+Uri.encode(message1);
			Uri uri = Uri.parse(complete_url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        else if(which_challenge.equalsIgnoreCase("myspace"))
        {
        	
        }        				        	
	}

	public void setParameters() 
	{
		db.openDataBase();
		// The settings row is read with the database open only for this call.
		sb = db.getSettingParameters();
		db.close();
		
		// A black_font value of 1 gives black labels and any other value white ones; the post
		// button keeps black text either way.
		if (sb.getBlack_font() == 1) 
		{
			message_heading.setTextColor(Color.BLACK);
			user_name_text.setTextColor(Color.BLACK);		
			user_other_text.setTextColor(Color.BLACK);	
			post_message.setTextColor(Color.BLACK);
		} 
		else 
		{	
			message_heading.setTextColor(Color.WHITE);
			user_name_text.setTextColor(Color.WHITE);		
			user_other_text.setTextColor(Color.WHITE);		
			post_message.setTextColor(Color.BLACK);
		}
		
		
	 	// A trans value of 0 picks the plain panel and button drawables, any other value the
	 	// _opaque variants.
	 	if(sb.getTrans()==0)
	    {
	   	 ll2.setBackgroundResource(R.drawable.help_base);
	   	 post_message .setBackgroundResource(R.drawable.back);			    	 
	    }
	    else
  	    {
  	   	 ll2.setBackgroundResource(R.drawable.help_base_opaque);
  	   	 post_message.setBackgroundResource(R.drawable.back_opaque);
  	    }			    
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result closes this screen, whatever the request or result code.
		finish();

		super.onActivityResult(requestCode, resultCode, data);
	
  	}  
    
}
