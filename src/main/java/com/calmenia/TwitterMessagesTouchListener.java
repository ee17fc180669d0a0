/*
 * Applies the newsfeed listener's gesture rules to the Twitter timeline flipper and its rows. A
 * down event records its point in shared service fields and leaves the event unconsumed. On up,
 * the dominant axis and a 15 px threshold choose between flipping the social panel and flipping
 * the timeline with its page indicator. After every up, the time label of the row now shown is
 * redrawn, unless that row has no date.
 */
package com.calmenia;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.calmenia.FB.FacebookManager;
import com.calmenia.task.EventLogger;

import java.util.Date;

import twitter4j.util.TimeSpanConverter;

public final class TwitterMessagesTouchListener implements View.OnTouchListener{

	private boolean consumed = true;
	private TimeSpanConverter timeConverter = new TimeSpanConverter();
	private int pageIndex;
	private InAppService service;
	
	public TwitterMessagesTouchListener(Context context) {
		FacebookManager.init();
		service = (InAppService)context;
		
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN: {

    			service.touchDownY = event.getY();
        		service.touchDownX = event.getX();
        		if(service.fullScreen){
        			service.mainHandler.post(service.launchTask);
        		}
        		// As in the feed listener, the down event is left unconsumed so a tap reaches the
        		// clicked view. A move event later sets consumed.
        		consumed = false;
        		break;
        	}
        	case MotionEvent.ACTION_UP: {
        		
        		service.setAutoHide(true);
        		// Example: a down at (50,200) and an up at (70,150) give dx 20 and dy -50, so the
        		// gesture is vertical. swipeDown holds because 200 - 150 = 50 > 15, and
        		// socialFlipper.showNext runs.
        		boolean isVertical = Math.abs(event.getY() - service.touchDownY) > Math.abs(event.getX() - service.touchDownX);
        		
        		boolean swipeUp = (event.getY() - service.touchDownY > 15.0f) & isVertical;
        		boolean swipeDown = (service.touchDownY - event.getY() > 15.0f) & isVertical;
        		
        		boolean swipeRight = ((event.getX() - service.touchDownX > 15.0f) & !isVertical);
        		boolean swipeLeft = (service.touchDownX - event.getX() > 15.0f) & !isVertical;
        		
				if(swipeUp) {
					service.socialFlipper.setInAnimation(service.layoutHelper.inFromTop());
					service.socialFlipper.setOutAnimation(service.layoutHelper.outToBottom());
					service.socialFlipper.showPrevious();
				}													
        		
        		if(swipeDown) {
        			service.socialFlipper.setInAnimation(service.layoutHelper.inFromBottom());
					service.socialFlipper.setOutAnimation(service.layoutHelper.outToTop());
        			service.socialFlipper.showNext();
        		}
        		
        		if(swipeLeft) {				

        			// The indicator is told the current index and count before the timeline flips.
        			service.pageIndicator.showNext(service.twitterTimelineFlipper.getDisplayedChild(), service.twitterTimelineFlipper.getChildCount());
        			service.twitterTimelineFlipper.setInAnimation(service.layoutHelper.inFromRight());
        			service.twitterTimelineFlipper.setOutAnimation(service.layoutHelper.outToLeft());							
        			service.twitterTimelineFlipper.showNext();
        			trackSwipe();
    				
    			}
        		
        		if(swipeRight) {
            		
        			service.pageIndicator.showPrevious(service.twitterTimelineFlipper.getDisplayedChild(), service.twitterTimelineFlipper.getChildCount());
        			service.twitterTimelineFlipper.setInAnimation(service.layoutHelper.inFromLeft());
            		service.twitterTimelineFlipper.setOutAnimation(service.layoutHelper.outToRight());				
            		service.twitterTimelineFlipper.showPrevious();
            		trackSwipe();
        		}
        		
        		// A gesture under 15 px on its dominant axis clears consumed, so the up event is
        		// not taken as a swipe.
        		boolean shortSwipe = ((!isVertical && Math.abs(event.getX() - service.touchDownX) < 15.0f) || (isVertical && Math.abs(event.getY() - service.touchDownY) < 15.0f));
        		if(shortSwipe){
        			consumed = false;
        		}

        		if(isVertical){
	        		service.updateSocialIcons();
        		}

        		// The index is read after any flip; rows with a null date keep their existing time
        		// label.
        		pageIndex = service.twitterTimelineFlipper.getDisplayedChild();
        		Date date = service.twitterTimelineRows[pageIndex].date;
    			if(date != null){
	    			String time = "<font color='#61D2E2'>"+timeConverter.toTimeSpanString(date)+"</font>";
	    			service.twitterTimelineRows[pageIndex].timeView.setText(Html.fromHtml(time));
    			}
        		break;
        	}
        	case MotionEvent.ACTION_MOVE: {
        		consumed = true;
        		break;
        	}
		}
		return consumed;
	}
	
	/**
	 * Sends the analytics event for a timeline swipe and logs it with codes 2 and 31, the newsfeed
	 * listener using 30.
	 */
	private void trackSwipe(){
		InAppService.tracker.sendEvent("Twitter", "Swipe on Twitter Messages", String.valueOf(InAppService.subId), null);
		EventLogger.log(service, 2, 31);
	}
}
