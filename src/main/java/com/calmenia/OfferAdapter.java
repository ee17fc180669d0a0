package com.calmenia;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for the channel panel rows in the friends flipper: horizontal swipes page the
 * rows and mark the page in the channel's colour; moves under 15 px are left to the row's click
 * listener.
 */
public final class OfferAdapter implements View.OnTouchListener {

	private InAppService service;
	private float downX;

	public OfferAdapter(InAppService service) {
		this.service = service;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Unlike ItemTouchListener, X here is relative to the touched view.
				downX = event.getX();
				return false;
			case MotionEvent.ACTION_UP:
				// Auto hide is armed on every release, even for a tap under the threshold.
				service.setAutoHide(true);
				float dx = event.getX() - downX;
				// Exactly 15 px still counts as a tap here, because the test is <=.
				if (Math.abs(dx) <= 15.0f) {
					return false;
				}
				if (dx < 0) {
					service.friendsFlipper.setInAnimation(service.layoutHelper.inFromRight());
					service.friendsFlipper.setOutAnimation(service.layoutHelper.outToLeft());
					service.friendsFlipper.showNext();
				} else {
					service.friendsFlipper.setInAnimation(service.layoutHelper.inFromLeft());
					service.friendsFlipper.setOutAnimation(service.layoutHelper.outToRight());
					service.friendsFlipper.showPrevious();
				}
				// The channel at currentIconIndex must exist in FeedRegistry.channels, or get
				// throws.
				service.pageIndicator.configure(FeedRegistry.channels.get(service.currentIconIndex).colorHex,
						service.friendsFlipper.getDisplayedChild(), service.friendsFlipper.getChildCount());
				return true;
			default:
				return true;
		}
	}
}
