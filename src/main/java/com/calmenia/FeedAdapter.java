package com.calmenia;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Touch handler for the Facebook feed rows. Vertical swipes change the Facebook page, horizontal
 * swipes page the rows; moves under 15 px are left to the row's click listener.
 */
public class FeedAdapter implements View.OnTouchListener {

	protected InAppService service;
	private float downX;
	private float downY;

	public FeedAdapter(InAppService service) {
		this.service = service;
	}

	/** The flipper whose rows are paged. */
	ViewFlipper rows() {
		return service.fbFeedFlipper;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Down is not consumed, so a short tap still reaches the row's click listener.
				return false;
			case MotionEvent.ACTION_UP:
				// Any lift re-arms auto hide, even a tap.
				service.setAutoHide(true);
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				// Vertical wins only when it outweighs horizontal and passes 15 px; e.g. dx 10, dy
				// -40 shows the next page.
				if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > 15.0f) {
					if (dy > 0) {
						service.iconFlipper.setInAnimation(service.layoutHelper.inFromTop());
						service.iconFlipper.setOutAnimation(service.layoutHelper.outToBottom());
						service.iconFlipper.showPrevious();
					} else {
						service.iconFlipper.setInAnimation(service.layoutHelper.inFromBottom());
						service.iconFlipper.setOutAnimation(service.layoutHelper.outToTop());
						service.iconFlipper.showNext();
					}
					service.updatePageIcons();
					return true;
				}
				if (Math.abs(dx) > 15.0f) {
					// A left swipe (dx < 0) shows the next rows, entering from the right.
					if (dx < 0) {
						rows().setInAnimation(service.layoutHelper.inFromRight());
						rows().setOutAnimation(service.layoutHelper.outToLeft());
						rows().showNext();
					} else {
						rows().setInAnimation(service.layoutHelper.inFromLeft());
						rows().setOutAnimation(service.layoutHelper.outToRight());
						rows().showPrevious();
					}
					// The indicator uses the Facebook blue, the same as ColorEntry.colorFacebook.
					service.pageIndicator.configure("#5A6DAA", rows().getDisplayedChild(), rows().getChildCount());
					return true;
				}
				return false;
			default:
				// Moves and other events are consumed, keeping the gesture here until the lift.
				return true;
		}
	}
}
