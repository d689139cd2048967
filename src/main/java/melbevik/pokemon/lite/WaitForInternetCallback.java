package melbevik.pokemon.lite;

import android.app.Activity;

/*
 * Callbacks for the result of an internet connection check, bound to the calling Activity.
 */
public abstract class WaitForInternetCallback 
{
	/**
	 * Subclasses use this to act on the calling Activity when a callback fires.
	 */
	protected Activity mActivity;
	public WaitForInternetCallback(Activity parentActivity)
	{
		mActivity = parentActivity;
	}
	public abstract void onConnectionFailure();
	public abstract void onConnectionSuccess();
}
