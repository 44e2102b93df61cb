// Stand-in for the old Google Analytics tracker (an outside tracking service, not rebuilt here):
// it sends nothing and only counts the events of the running session.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private String accountId;
	private int events;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
		events = 0;
	}

	public void trackEvent(String category, String action, String label, int value) {
		if (accountId != null) {
			events++;
		}
	}

	public void stopSession() {
		accountId = null;
	}
}
