/*
 * Touch listener for the Twitter newsfeed flipper in the service's panel. A down event records its
 * point in shared service fields. On up, the larger travel distance picks the axis, and travel
 * over 15 px on that axis flips either the social panel (vertical) or the story flipper and its
 * page indicator (horizontal), logging each story swipe. After every up, the time label of the
 * story now shown is redrawn as a relative time span.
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

public final class TwitterFeedTouchListener implements View.OnTouchListener{

	private boolean consumed = true;
	private TimeSpanConverter timeConverter;
	private int pageIndex;
	private InAppService service;
	
	public TwitterFeedTouchListener(Context context) {
		FacebookManager.init();
		this.timeConverter = new TimeSpanConverter();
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
        		consumed = false;
        		break;
        	}
        	case MotionEvent.ACTION_UP: {
        		
        		service.setAutoHide(true);

        		// Ties count as horizontal. For a down at (100,100) and an up at (60,110), dx is
        		// -40 and dy is 10, so the gesture is horizontal and swipeLeft holds because 100 -
        		// 60 = 40 > 15.
        		boolean isVertical = Math.abs(event.getY() - service.touchDownY) > Math.abs(event.getX() - service.touchDownX);
        		
        		// swipeUp is true when the finger moved down the screen, and it shows the previous
        		// panel; swipeDown is the reverse. At most one of the four flags can be true.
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
        			
        			// The indicator receives the index and count before showNext changes the
        			// displayed child.
        			service.pageIndicator.showNext(service.twitterFlipper.getDisplayedChild(), service.twitterFlipper.getChildCount());
        			service.twitterFlipper.setInAnimation(service.layoutHelper.inFromRight());
        			service.twitterFlipper.setOutAnimation(service.layoutHelper.outToLeft());							
        			service.twitterFlipper.showNext();
        			trackSwipe();
    				
    			}
        		
        		if(swipeRight) {
        			service.pageIndicator.showPrevious(service.twitterFlipper.getDisplayedChild(), service.twitterFlipper.getChildCount());
        			service.twitterFlipper.setInAnimation(service.layoutHelper.inFromLeft());
        			service.twitterFlipper.setOutAnimation(service.layoutHelper.outToRight());				
        			service.twitterFlipper.showPrevious();
        			trackSwipe();
        		}
        		
        		// A short gesture clears consumed even after moves, so the up event is not taken
        		// as a swipe.
        		boolean shortSwipe = ((!isVertical && Math.abs(event.getX() - service.touchDownX) < 15.0f) || (isVertical && Math.abs(event.getY() - service.touchDownY) < 15.0f));
        		if(shortSwipe){
        			consumed = false;
        		}
	        		
        		if(isVertical){
	        		service.updateSocialIcons();
        		}
	        		
        		// Read after any flip, so the refreshed label belongs to the story now shown;
        		// twitterRows is indexed by flipper position.
        		pageIndex = service.twitterFlipper.getDisplayedChild();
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
	
	/**
	 * Sends an analytics event for a newsfeed swipe tagged with InAppService.subId, and records it
	 * through EventLogger with codes 2 and 30.
	 */
	private void trackSwipe(){
		InAppService.tracker.sendEvent("Twitter", "Swipe on Twitter Newsfeed", String.valueOf(InAppService.subId), null);
		EventLogger.log(service, 2, 30);
	}
}
