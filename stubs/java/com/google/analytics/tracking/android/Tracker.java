// Stand-in for the Google Analytics SDK: an analytics service that can't be had here; events go nowhere.
package com.google.analytics.tracking.android;

public class Tracker {
	private final String trackingId;
	private String appId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/** The real SDK sends the event to the analytics servers; here it is dropped. */
	public void sendEvent(String category, String action, String label, Long value) {
	}
}
