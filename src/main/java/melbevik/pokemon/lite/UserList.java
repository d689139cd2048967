package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the users of one game mode and returns the chosen name under the "slected_user" key, which
 * the caller must read with the same spelling.
 */
public class UserList extends ListActivity 
  {
	    LinearLayout list_background;
	    LinearLayout app_background;
	    SettingDatabaseObject sb;
		TextView user_name;
		private UserAdapter m_adapter; //create adpater here 
		DatabaseHelper db;
		String[] mStrings;
		//variable to hold the game mode
		String gamemode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set the layout for the user list
		setContentView(R.layout.userlist);
		//get the ID of the different view first
	
		app_background = (LinearLayout) findViewById(R.id.LinearLayout01);
		list_background = (LinearLayout) findViewById(R.id.LinearLayout03) ;
				 
		//get the passed values from the main form
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			// Without extras, gamemode stays null and is passed as is to returnUserList.
			gamemode = extras.getString("gamemode"); 
		}
		
		//assign local variable to the Database handler
		db = new DatabaseHelper(this);
		//get the list of users here
        db.openDataBase();
        sb = new SettingDatabaseObject();
        mStrings= db.returnUserList(gamemode);
        // sb must be loaded before the list draws, because getView reads it for every row.
        sb = db.getSettingParameters();
        db.close();
        //assign a local variable to the List adapter
	    m_adapter = new UserAdapter(this, R.layout.userlistitem,mStrings);
		setListAdapter(m_adapter);
		
		//set background based on value in the DB about background
  		if(sb.getTrans() == 1)
  		{
  			//set the background to have opacity
  			list_background.setBackgroundResource(R.drawable.help_base_opaque);
  		}else
  			{
  			//set the background to have no opacity
  			list_background.setBackgroundResource(R.drawable.help_base);
  			}
		
		//get the underline value database values here (app. backgruond)
	    db.openDataBase();
	    //assign applicatin background 
	    Drawable asset = new BitmapDrawable(db.application_background(getResources()));
	    app_background.setBackgroundDrawable(asset);
	    db.close();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		//return the selected user name to the calling activity
		 Intent resultIntent = new Intent();
		 // position indexes the same array the adapter shows.
		 resultIntent.putExtra("slected_user", mStrings[position]);
		 setResult(Activity.RESULT_OK, resultIntent);
		 finish();
	}
	   
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean flag=true;
    	//check to use if the use click on the back key
    	if (keyCode == KeyEvent.KEYCODE_BACK)   
    	{
    			//close this activity and return no user
    			Intent resultIntent = new Intent();
   			    // Back returns RESULT_OK with "nouser" rather than a cancel, so callers must test
   			    // the name itself.
   			    resultIntent.putExtra("slected_user", "nouser");
   			    setResult(Activity.RESULT_OK, resultIntent);
    		    finish();
    	}else
    	{
			 // Only keys other than Back reach the default handling; Back is consumed by returning
			 // true.
			 flag= super.onKeyDown(keyCode,event);
		} 
    	return flag;
    }
  
	  private class UserAdapter extends ArrayAdapter<String> {

			//declare a variable to get the array value from out call
		    private String items[];
		        
		    public UserAdapter(Context context, int textViewResourceId, String [] objects) {
		        super(context, textViewResourceId, objects);
		        this.items = objects;
		      }
		     //create a view here 
		     public View getView(int position, View convertView, ViewGroup parent) {
		    	 
		          View v = convertView;
		          // Inflates a row only when no recycled view is offered.
		          if (v == null) {
		        	  //create a new layout inflater object over here
		              LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		              v = vi.inflate(R.layout.userlistitem, null);
		          }
		          //get the string from the array of values
		          String o = items[position];
		          TextView tt1 = (TextView) v.findViewById(R.id.user_name);
		          if (o != null && o.length() != 0) {
		                    tt1.setText(o);
		          }
		          //change color of the font based on the setting here
		          if(sb.getBlack_font()==1)
		          {
		        	  tt1.setTextColor(Color.BLACK);
		          }else
		          {
		        	  tt1.setTextColor(Color.WHITE);
		          }
		          return v;
		    }//End getView
	  	}//End UserAdapter
}
