package com.calmenia;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swipes between the Facebook photo rows: left shows the next photo, right the previous one. A
 * touch that travels less than 15 px is left to the click listeners.
 */
final class ItemTouchListener implements View.OnTouchListener {
	private InAppService service;
	private float downX;

	ItemTouchListener(InAppService service) {
		this.service = service;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used, so the travel does not depend on where the row
			// sits.
			downX = event.getRawX();
			// Returning false leaves the down event, and a short touch below, to the row's click
			// listener.
			return false;
		case MotionEvent.ACTION_UP:
			float travel = event.getRawX() - downX;
			if (Math.abs(travel) < 15.0f) {
				return false;
			}
			service.setAutoHide(true);
			// Negative travel is a leftward swipe and shows the next photo.
			if (travel < 0) {
				service.fbPhotoFlipper.setInAnimation(service.layoutHelper.inFromRight());
				service.fbPhotoFlipper.setOutAnimation(service.layoutHelper.outToLeft());
				service.fbPhotoFlipper.showNext();
			} else {
				service.fbPhotoFlipper.setInAnimation(service.layoutHelper.inFromLeft());
				service.fbPhotoFlipper.setOutAnimation(service.layoutHelper.outToRight());
				service.fbPhotoFlipper.showPrevious();
			}
			// The page dots follow the photo on display.
			service.updatePageIcons();
			return true;
		default:
			// All other actions, such as moves, are consumed.
			return true;
		}
	}
}
