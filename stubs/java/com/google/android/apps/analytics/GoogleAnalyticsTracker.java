// Stand-in for the old Google Analytics tracker (an outside tracking service, not rebuilt here):
// it records and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public void stopSession() {
	}
}
