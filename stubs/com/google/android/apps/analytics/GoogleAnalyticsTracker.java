/*
 * Stand-in for the old Google Analytics SDK's tracker, which no package registry serves.
 * It sends nothing anywhere: it only logs what the app tells it, with the members the app calls.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "start " + accountId + " every " + dispatchPeriod + " s");
	}

	public void start(String accountId, Context context) {
		start(accountId, -1, context);
	}

	public void trackPageView(String pageUrl) {
		Log.i(TAG, "page " + pageUrl);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void stop() {
		Log.i(TAG, "stop");
	}
}
