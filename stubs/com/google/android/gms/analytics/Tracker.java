// Stand-in for Google Analytics' Tracker: no registry here serves the SDK. A sent hit is logged
// with its screen name and goes nowhere else.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Only logs the screen name and ignores hit; the library's tracker sends the hit to Google
	 * Analytics.
	 */
	public void send(Map<String, String> hit) {
		Log.i("Tracker", "hit: " + screenName);
	}
}
