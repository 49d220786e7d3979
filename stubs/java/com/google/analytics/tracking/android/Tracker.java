// Stand-in for Google Analytics v2's Tracker: events are dropped.
package com.google.analytics.tracking.android;

public class Tracker {

	public void sendEvent(String category, String action, String label, Long value) {
	}
}
