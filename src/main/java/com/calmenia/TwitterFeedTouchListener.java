package com.calmenia;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.calmenia.FB.Tracker2;
import com.calmenia.task.EventLogger;

import java.util.Date;

import twitter4j.util.TimeSpanConverter;

/**
 * Touch handler for the Twitter feed. Vertical swipes change the social flipper, and horizontal
 * swipes page the tweets.
 */
public final class TwitterFeedTouchListener implements View.OnTouchListener{

	private boolean consumed = true;
	private TimeSpanConverter timeConverter;
	private int pageIndex;
	private InAppService service;
	
	public TwitterFeedTouchListener(Context context) {
		Tracker2.init();
		this.timeConverter = new TimeSpanConverter();
		service = (InAppService)context;
		
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN: {

    			// lastX stores the Y coordinate and lastY stores X. The comparisons below rely on
    			// this swapped naming.
    			service.lastTouchY = event.getY();
        		service.lastTouchX = event.getX();
        		if(service.fullScreen){
        			service.mainHandler.post(service.launchTask);
        		}
        		// Leaving the down event unconsumed lets a tap reach the clicked view. A move
        		// event later sets consumed.
        		consumed = false;
        		break;
        	}
        	case MotionEvent.ACTION_UP: {
        		
        		service.setAutoHide(true);

        		// The dominant axis decides direction, and movement must exceed 15 px. For
        		// example, dy=40 and dx=10 is vertical and counts as a swipe down.
        		boolean isVertical = Math.abs(event.getY() - service.lastTouchY) > Math.abs(event.getX() - service.lastTouchX);
        		
        		// Non-short-circuit & is used, and both sides are plain booleans.
        		boolean swipeUp = (event.getY() - service.lastTouchY > 15.0f) & isVertical;
        		boolean swipeDown = (service.lastTouchY - event.getY() > 15.0f) & isVertical;
        		
        		boolean swipeRight = ((event.getX() - service.lastTouchX > 15.0f) & !isVertical);
        		boolean swipeLeft = (service.lastTouchX - event.getX() > 15.0f) & !isVertical;
        		
				if(swipeUp) {
					service.twitterPageFlipper.setInAnimation(service.layoutHelper.inFromTop());
					service.twitterPageFlipper.setOutAnimation(service.layoutHelper.outToBottom());
					service.twitterPageFlipper.showPrevious();
				}													
        		
        		if(swipeDown) {
        			service.twitterPageFlipper.setInAnimation(service.layoutHelper.inFromBottom());
					service.twitterPageFlipper.setOutAnimation(service.layoutHelper.outToTop());
        			service.twitterPageFlipper.showNext();
        		}
        		
        		if(swipeLeft) {	
        			
        			service.pageIndicator.onNext(service.twitterFeedFlipper.getDisplayedChild(), service.twitterFeedFlipper.getChildCount());
        			service.twitterFeedFlipper.setInAnimation(service.layoutHelper.inFromRight());
        			service.twitterFeedFlipper.setOutAnimation(service.layoutHelper.outToLeft());							
        			service.twitterFeedFlipper.showNext();
        			trackSwipe();
    				
    			}
        		
        		if(swipeRight) {
        			service.pageIndicator.onPrevious(service.twitterFeedFlipper.getDisplayedChild(), service.twitterFeedFlipper.getChildCount());
        			service.twitterFeedFlipper.setInAnimation(service.layoutHelper.inFromLeft());
        			service.twitterFeedFlipper.setOutAnimation(service.layoutHelper.outToRight());				
        			service.twitterFeedFlipper.showPrevious();
        			trackSwipe();
        		}
        		
        		// Moves under 15 px on the dominant axis count as taps, so the event is returned
        		// unconsumed.
        		boolean shortSwipe = ((!isVertical && Math.abs(event.getX() - service.lastTouchX) < 15.0f) || (isVertical && Math.abs(event.getY() - service.lastTouchY) < 15.0f));
        		if(shortSwipe){
        			consumed = false;
        		}
	        		
        		if(isVertical){
	        		service.updateSocialIcons();
        		}
	        		
        		// The relative time is refreshed for the tweet now shown. This assumes twitterRows
        		// has an entry with a non-null date for every flipper child.
        		pageIndex = service.twitterFeedFlipper.getDisplayedChild();
    			Date date = service.twitterRows[pageIndex].date;
    			String time = "<font color='#61D2E2'>"+timeConverter.toTimeSpanString(date)+"</font>";
    			service.twitterRows[pageIndex].timeView.setText(Html.fromHtml(time));

    			break;
        	}
        	case MotionEvent.ACTION_MOVE: {
        		consumed = true;
        		break;
        	}
        	
		}
		return consumed;
	}
	
	private void trackSwipe(){
		InAppService.tracker.sendEvent("Twitter", "Swipe on Twitter Newsfeed", String.valueOf(InAppService.subId), null);
		EventLogger.logEvent(service, 2, 30);
	}
}
