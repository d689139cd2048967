/*
 * Lets the user browse the background images bundled in an asset folder in a horizontal gallery,
 * preview one on the screen's root layout by tapping it, and return the chosen asset path when
 * leaving by the button or the back key. onCreate lists the folder into imageIDs, which the inner
 * ImageAdapter and the tap listener both index by gallery position, so the list is filled before
 * the adapter is attached. The screen opens on the background stored through DatabaseHelper.
 * selected_image keeps "no_image" unless a thumbnail is tapped.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick a background from the "MelbeVik Backgrounds" asset folder and returns the
 * chosen path to the caller in the "selected_image" extra.
 */
public class ApplicationBackgrounds extends Activity {
	DatabaseHelper db;
	AssetManager assetManager;
    /**
     * File names inside the backgrounds asset folder; a gallery position is an index into this
     * array.
     */
    String[] imageIDs;
    LinearLayout app_background;
    Button back;
    /**
     * Sent back as "no_image" when the user leaves without tapping a thumbnail, so the caller can
     * tell that nothing was chosen.
     */
    String selected_image="no_image";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        assetManager = this.getAssets();
        db=new DatabaseHelper(this);
       try {
    	   // Runs before the adapter is attached, since getCount and getView read imageIDs.
    	   imageIDs = assetManager.list("MelbeVik Backgrounds");
		} catch (IOException e1) {
			Log.e("tag", e1.getMessage());
		}
       setContentView(R.layout.applicationbackgrounds);
       app_background=(LinearLayout)findViewById(R.id.appbackground);
       back=(Button)findViewById(R.id.Button01);
       Gallery gallery = (Gallery) findViewById(R.id.gallery1);
       gallery.setAdapter(new ImageAdapter(this));
       // The button and the back key both finish with RESULT_OK, so the caller tells a real choice
       // from none only by the "no_image" value.
       back.setOnClickListener(new View.OnClickListener()
   		{							
   			public void onClick(View v) 
   			{
   				Intent resultIntent1=new Intent();
   				resultIntent1.putExtra("selected_image", selected_image);
   				setResult(Activity.RESULT_OK, resultIntent1);
   				finish();
   			}
   		
   		});
       // Preview the tapped background and remember it as the selection
       gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
            	LinearLayout  appback=(LinearLayout)findViewById(R.id.appbackground);                
            	// Stored as an asset-relative path, for example "MelbeVik Backgrounds/" followed
            	// by the tapped file name, which is the form assetManager.open accepts.
            	selected_image="MelbeVik Backgrounds/"+imageIDs[position];
            	InputStream ims = null;
            	Bitmap b = null;
				try {
					// Each tap opens and decodes the full asset again; no bitmap is kept between
					// taps.
					ims = assetManager.open("MelbeVik Backgrounds/"+imageIDs[position],AssetManager.ACCESS_STREAMING);
					b = BitmapFactory.decodeStream(ims);
					ims.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
            	Drawable asset = new BitmapDrawable(b);
            	appback.setBackgroundDrawable(asset);       	
            }
        });
        // The database is opened only long enough to read the saved background and is closed right
        // after.
        db.openDataBase();
        Drawable asset = new BitmapDrawable(db.application_background(getResources()));
    	app_background.setBackgroundDrawable(asset);
    	db.close();
    }
   
   
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// A repeat count of 0 limits this to the first press; auto-repeated back events fall
    	// through to the superclass.
    	if (keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		Intent resultIntent1=new Intent();
			resultIntent1.putExtra("selected_image", selected_image);
			setResult(Activity.RESULT_OK, resultIntent1);
			finish();
	        return true;
	    }
    	
    	else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || 
    			 keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
    			           				
    				// Either volume key records volume parameter 1 in the database, and the event
    				// still goes on to the superclass.
    				db.openDataBase();
    				
    				db.setVolumeParameter(1);				
    				db.close();				
    	}
	    return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Builds a new ImageView for every position without reusing convertView, so each item shown
     * reopens and decodes its asset.
     */
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;
        
        
         public ImageAdapter(Context c) 
         {
             mContext = c;
              // The item frame attribute of Gallery1 defaults to 0 when the theme does not set it.
              TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
              mGalleryItemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
              a.recycle();
         }

        public int getCount() {
            // Relies on onCreate having filled imageIDs before the gallery asks for items.
            return imageIDs.length;
        }

         /**
          * Item and id are both the position itself; the click listener works from the position
          * directly.
          */
         public Object getItem(int position) {
            return position;
        }

         public long getItemId(int position) {
             return position;
        }

         public View getView(int position, View convertView, ViewGroup parent) {
             ImageView imageView = new ImageView(mContext);      
             InputStream ims = null;
         	Bitmap b = null;
				try {
					ims = assetManager.open("MelbeVik Backgrounds/"+imageIDs[position],AssetManager.ACCESS_STREAMING);
					b = BitmapFactory.decodeStream(ims);
					ims.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
            	
             imageView.setImageBitmap(b);
             imageView.setScaleType(ImageView.ScaleType.FIT_XY);
             // Each thumbnail is 150 by 120 pixels, and FIT_XY stretches the bitmap to that box
             // whatever its aspect ratio.
             imageView.setLayoutParams(new Gallery.LayoutParams(150, 120));
             imageView.setBackgroundResource(mGalleryItemBackground);

             return imageView;
         }
     }


}
