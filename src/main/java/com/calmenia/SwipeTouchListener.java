/*
 * Touch listener for the service's social panel. A down event stores its start point in shared
 * service fields. The matching up event flips socialFlipper one step when the finger travelled
 * more than 15 px vertically.
 */
package com.calmenia;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.calmenia.FB.FacebookManager;

public final class SwipeTouchListener implements View.OnTouchListener{

	private boolean consumed;
	private InAppService service;
	
	public SwipeTouchListener(Context context) {
		
		FacebookManager.init();
		service = (InAppService)context;
		
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN: {
    			// While the service is full screen, every touch-down posts launchTask to the main
    			// handler.
    			if(service.fullScreen){
        			service.mainHandler.post(service.launchTask);
        		}
    			// consumed is cleared on down and set by any move, so a plain tap returns false
    			// and can reach click handling, while a dragged gesture returns true.
    			consumed = false;
    			service.touchDownY = event.getY();
        		service.touchDownX = event.getX();
        		break;
        	}
        	case MotionEvent.ACTION_UP: {

        		service.setAutoHide(true);
        		boolean isVertical = Math.abs(event.getY() - service.touchDownY) > 15.0f;
        		
        		// logic to see if swipe is up or down
        		if(event.getY() - service.touchDownY > 15.0f) {
					// A move of more than 15 px down the screen shows the previous panel sliding
					// in from the top, and one more than 15 px up shows the next panel from the
					// bottom; horizontal travel changes nothing.
					service.socialFlipper.setInAnimation(service.layoutHelper.inFromTop());
					service.socialFlipper.setOutAnimation(service.layoutHelper.outToBottom());
					service.socialFlipper.showPrevious();
				}													
        		
        		if(service.touchDownY - event.getY() > 15.0f) {
        			service.socialFlipper.setInAnimation(service.layoutHelper.inFromBottom());
					service.socialFlipper.setOutAnimation(service.layoutHelper.outToTop());
        			service.socialFlipper.showNext();
        		}
	        		        		
        		// A gesture under 15 px on both axes clears consumed, so it is treated like a tap.
        		if(!isVertical && Math.abs(event.getX() - service.touchDownX) < 15.0f || (isVertical && Math.abs(event.getY() - service.touchDownY) < 15.0f)){
        			consumed = false;
        		}
        		
        		if(isVertical){
	        		service.updateSocialIcons();
        		}
        		break;
        	}
        	case MotionEvent.ACTION_MOVE: {
        		consumed = true;
        		break;
        	}
		}
		
		int view = service.twitterFlipper.getDisplayedChild();
		// for debugging purposes
		new StringBuilder("CURENT VIEW IS:").append(view);
		return consumed;
	}
}
