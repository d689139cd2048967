package melbevik.pokemon.lite;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * Checks the internet connection for the callback's Activity and reports the result to the
 * callback before it returns.
 */
public class WaitForInternet 
{
	public static void setCallback(WaitForInternetCallback callback)
	{
		ConnectivityManager cm = (ConnectivityManager) callback.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected())
		{
			callback.onConnectionSuccess();
		}
		else
		{
			callback.onConnectionFailure();
		}
	}
}
