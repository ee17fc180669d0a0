/*
 * Switches mainFlipper to its first child and prepares the loading screen for a tab, then starts
 * the ProgressRunnable chain for it. tabType 1 uses the Facebook images and 4 the Twitter images;
 * 2 takes its color and images from a FeedRegistry channel, and 5 takes the channel's color but
 * fixed images. The tab's loaded flag is cleared so ProgressRunnable counts it up and shows its
 * page at 100.
 */
package com.calmenia;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.calmenia.ui.AppUtils;

public final class ResetTabRunnable implements Runnable
{
	private InAppService service;
	private int tabType;
	private int channelIndex;
	
	public ResetTabRunnable(InAppService service, int tabType, int channelIndex) {
		this.service = service;
		this.channelIndex = 0;
		this.tabType = tabType;
		this.channelIndex = channelIndex;
	}
	
	@Override
	public final void run()
	{
		// The status view is updated before the flipper switch when an offer is showing and after
		// it otherwise.
		if(service.isOfferShowing()) {
			service.getStatusView().update();
		}
		service.mainFlipper.setDisplayedChild(0);
		service.bottomArrow.setVisibility(View.INVISIBLE);
		if(!service.isOfferShowing()) {
			service.getStatusView().update();
		}
		// The counter goes back to 0 only when no tab is loading, meaning all three flags are
		// true; if another tab is still counting, the new chain continues from the current value.
		if(service.facebookLoaded && service.twitterLoaded && service.channelLoaded) {
			service.loadProgress = 0;
		}
		// ProgressRunnable jumps to 51 for a tab only while that tab's flag is false; e.g. tabType
		// 2 clears channelLoaded.
		if(tabType == 1) {
			service.facebookLoaded = false;
		} else if(tabType == 4) {
			service.twitterLoaded = false;
		} else {
			service.channelLoaded = false;
		}

		// Any tabType other than 1, 2, 4 or 5 keeps the current text color and backgrounds.
		if(tabType == 1) {
			service.noNetworkText.setTextColor(Color.parseColor("#3F5D9D"));
			service.feedLayout.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
					AppUtils.loadOrientedBitmap(service, "facebook_barstrip", true, true)));
			service.frameLayout.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
					AppUtils.loadOrientedBitmap(service, "facebook_frame", true, true)));
		} else if(tabType == 2) {
			// channelIndex must be a valid index into FeedRegistry.channels and colorHex a string
			// Color.parseColor accepts, or these calls throw.
			service.noNetworkText.setTextColor(Color.parseColor(FeedRegistry.channels.get(channelIndex).colorHex));
			service.frameLayout.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
					AppUtils.loadOrientedBitmap(service, FeedRegistry.channels.get(channelIndex).frameName, true, true)));
			service.feedLayout.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
					AppUtils.loadOrientedBitmap(service, FeedRegistry.channels.get(channelIndex).barStripName, true, true)));
		} else if(tabType == 5) {
			service.noNetworkText.setTextColor(Color.parseColor(FeedRegistry.channels.get(channelIndex).colorHex));
			service.frameLayout.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
					AppUtils.loadOrientedBitmap(service, "nyt_hypebeast_frame", true, true)));
			service.feedLayout.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
					AppUtils.loadOrientedBitmap(service, "nyt_hypebeast_barstrip", true, true)));
		} else if(tabType == 4) {
			service.noNetworkText.setTextColor(Color.parseColor("#61D2E2"));
			service.feedLayout.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
					AppUtils.loadOrientedBitmap(service, "twitter_barstrip", true, true)));
			service.frameLayout.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
					AppUtils.loadOrientedBitmap(service, "twitter_frame", true, true)));
		}
		service.mainHandler.post(new ProgressRunnable(service, tabType, channelIndex));
		// The page indicator stays hidden during loading; the show runnables configure it again.
		service.pageIndicator.setVisibility(View.GONE);
	}
	
}
