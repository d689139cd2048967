/*
 * Works out a device identifier and keeps it under one key in a private preferences file, with the
 * static uuid shared by all instances. The constructor fills uuid under a class lock with a second
 * null check, so concurrent first constructions do the work once. It first asks a server whether
 * the system ANDROID_ID is already known, and a yes copies that raw id into the preferences. An id
 * found in the preferences is then kept as it is. Only when none is stored, or the stored one
 * equals the rejected fixed value, is a UUID derived from ANDROID_ID, the telephony device id or
 * randomness, set into uuid and written back.
 */
package melbevik.pokemon.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class DeviceUuidFactory {

    /**
     * Private preferences file and key for the chosen id string, which holds either a raw
     * ANDROID_ID or a UUID string.
     */
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Shared by every instance; while it is set, later constructors skip all lookups and only log.
     */
    protected static UUID uuid;

    public DeviceUuidFactory(Context context) 
    {
    	
        if( uuid ==null ) {
            synchronized (DeviceUuidFactory.class) 
            {
                if( uuid == null) 
                {
                    final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);
                    
                    prefs.getString(PREFS_DEVICE_ID, null );
                   
                    // The server check below runs on the calling thread while the class lock is
                    // held, so construction waits until the HTTP exchange ends.
                    String Olduuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);                    
                    
                    Log.v("UUID","Olduuid = "+Olduuid);
                    if(Olduuid != null)
                    
                    {
                    	// This fixed value counts as no usable id, here and in both later checks.
                    	if(!Olduuid.equals("9774d56d682e549c"))
	                    {
	                    	
	                    	
	                    	// Only a server answer of yes stores the raw ANDROID_ID; a no or a
	                    	// network failure leaves the preferences unchanged.
	                    	if( oldUUID_is_onServer(context,Olduuid) == true )
	                    		{
	                    			prefs.edit().putString( PREFS_DEVICE_ID, Olduuid ).commit();
	                    			Log.v("UUID","Olduuid exists on server!");
	                    		}
	                    	else
	                    		Log.v("UUID","Olduuid not exists on server!");                   	
	                    }                   	
                    }                    
                    
                    // Read again after the possible write above, so a server-confirmed id is kept
                    // instead of going to the derivation branch.
                    final String id_new = prefs.getString( PREFS_DEVICE_ID, null );
                                        
                    if (id_new != null && !id_new.equals("9774d56d682e549c") )
                    {
                    	// Keep the id previously stored in the prefs file
                        Log.v("UUID","id "+id_new);          
                        // This branch leaves the static uuid unset, so the id is held only in the
                        // preferences.
                        prefs.edit().putString( PREFS_DEVICE_ID, id_new ).commit();
                    }
                    else 
                    {
                    	try {
             	           //Generate unique ID
             	            String androidId = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID); 
             	            
             	           //Unique ID not found
             	            if ( androidId == null || "9774d56d682e549c".equals( androidId )) 
             	            {	            	
             	                final TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
             	               
             	                //IMEI as  Unique ID
             	                final String tmDevice;
             	                tmDevice = tm.getDeviceId();
             	                if ( tmDevice != null ) {
             	                    // nameUUIDFromBytes builds a name-based type 3 UUID, so the
             	                    // same device id always maps to the same UUID.
             	                    uuid = UUID.nameUUIDFromBytes( tmDevice.getBytes("utf8"));
             	                }
             	                
             	                //Random UUID as unique ID
             	                else {
             	                    // A random UUID differs on every call, so it persists only
             	                    // through the preferences write below.
             	                    uuid = UUID.randomUUID();             	                  
             	                }
             	               
             	            } 
             	           
             	            //Unique ID Found
             	            else
             	            {
             	            	uuid =  UUID.nameUUIDFromBytes( androidId.getBytes("utf8") );             	            		
             	            }
                        // Write the value out to the prefs file
                        prefs.edit().putString( PREFS_DEVICE_ID, uuid.toString() ).commit();
                        Log.v("","id null value so new value is "+uuid.toString());
                    	} catch (UnsupportedEncodingException e) {
                    		// The checked encoding exception is rethrown unchecked, which ends the
                    		// constructor without storing anything.
                    		throw new RuntimeException(e);
                    	}
                    }
                }
            }
        }
        else
        {
            Log.v("","uuid is not null");
        }
    }

    /**
     * Posts the id as form field UserID and returns true only when the whole response body equals
     * "yes" ignoring case; protocol, state and I/O failures are logged and give false.
     */
    private boolean oldUUID_is_onServer(Context context, String olduid)
    {
			boolean result=false;
		
			// Create a new HttpClient and Post Header
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(context.getResources().getString(R.string.server_path)+"/check_deviceid.php?cmd=new_user");
	        
	        StringBuffer buffer = new StringBuffer();
	        //Adding these pairs to httppost
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);            
            nameValuePairs.add(new BasicNameValuePair("UserID",olduid));
           
            
            try {
            	
            	HttpParams httpParameters = httpclient.getParams();            	
            	// Only the connection timeout is set, in milliseconds (20000 is 20 seconds); the
            	// read timeout stays at the client's default.
            	int timeoutConnection = 20000;
            	httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(timeoutConnection));
            
            	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            	
                HttpResponse response = httpclient.execute(httppost);
                InputStream inputStream = null;               	
            	inputStream  = response.getEntity().getContent();
            	// A negative length means the server stated none; it is only logged, and the body
            	// is still read.
            	final int contentLength = (int) response.getEntity().getContentLength();
                if (contentLength < 0){
                    Log.e("Long Data", "The HTTP response is too long.");
                }
                byte[] data = new byte[256];
                int len;
                // Reads in 256-byte chunks, turning each chunk into a String with the platform
                // default charset.
                while (-1 !=(len = inputStream.read(data)) ) {               
                    buffer.append(new String(data, 0, len));
                }
                inputStream.close();
                String bffer_string=buffer.toString(); 
                // The body is compared without trimming, so "yes" followed by a newline or space
                // counts as no.
                if(bffer_string.equalsIgnoreCase("yes"))                
                {
                	result=true;
                }
                else
                {
                	result=false;
                }
            } catch (ClientProtocolException cpe) {
                Log.e("Protocol Mismatch", "Http protocol error occured." + cpe.getLocalizedMessage() + cpe.toString(), cpe);
            } catch (IllegalStateException ise) {
                Log.e("No Response", "Could not get a HTTP response from the server.", ise);
            } catch (IOException ioe) {
                Log.e("No Connection", "Could not establish a HTTP connection to the server or could not get a response properly from the server.", ioe);
            }

            return result;
    }
}
