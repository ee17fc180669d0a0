package com.calmenia;

import android.widget.ViewFlipper;

/**
 * FeedAdapter's swipes for the Facebook notification rows.
 */
public final class NotificationAdapter extends FeedAdapter {

	public NotificationAdapter(InAppService service) {
		super(service);
	}

	@Override
	ViewFlipper rows() {
		return service.fbNotificationFlipper;
	}
}
