// Stand-in for the Google Analytics v2 SDK's Tracker: logs each hit and sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private static final String TAG = "Tracker";

	public void sendView(String appScreen) {
		Log.i(TAG, "view " + appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
	}
}
