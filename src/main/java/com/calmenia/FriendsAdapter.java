package com.calmenia;

import android.widget.ViewFlipper;

/**
 * FeedAdapter's swipes for the rows of the friends flipper.
 */
public final class FriendsAdapter extends FeedAdapter {

	public FriendsAdapter(InAppService service) {
		super(service);
	}

	@Override
	ViewFlipper rows() {
		return service.friendsFlipper;
	}
}
