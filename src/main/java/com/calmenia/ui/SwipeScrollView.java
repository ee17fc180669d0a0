/*
 * Scroll view that also turns a horizontal swipe into a page change on the service's friends
 * flipper and page indicator, judged when the finger is lifted.
 */
package com.calmenia.ui;

import android.view.MotionEvent;
import android.widget.ScrollView;

import com.calmenia.InAppService;

public final class SwipeScrollView extends ScrollView {
	private InAppService service;
	
    public SwipeScrollView(InAppService service) {
        super(service);
        
        this.service = service;
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {	  
		case MotionEvent.ACTION_UP:
			service.setAutoHide(true);
			
			// Next Friend
			if (service.touchDownX - event.getX() > 150) {
				service.pageIndicator.showNext(service.friendsFlipper.getDisplayedChild(), service.friendsFlipper.getChildCount());
				service.friendsFlipper.setInAnimation(service.layoutHelper.inFromRight());
				service.friendsFlipper.setOutAnimation(service.layoutHelper.outToLeft());
				service.friendsFlipper.showNext();
			}
			if ( event.getX() - service.touchDownX > 150) {
				// Previous Friend
				service.pageIndicator.showPrevious(service.friendsFlipper.getDisplayedChild(), service.friendsFlipper.getChildCount());
				service.friendsFlipper.setInAnimation(service.layoutHelper.inFromLeft());
				service.friendsFlipper.setOutAnimation( service.layoutHelper.outToRight());
				service.friendsFlipper.showPrevious();
			}
			break;
		}
		// Passed on in every case so vertical scrolling still works.
		return super.onTouchEvent(event);
	}
}
