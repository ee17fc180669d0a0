/*
 * Shows a channel page as mainFlipper child 2. It sets the page indicator from the channel's
 * color, shows the arrow, loads the page's icon images and sets the bar strip and frame
 * backgrounds. pageIndex picks the color and images, while the backgrounds are looked up through
 * service.currentIconIndex.
 */
package com.calmenia;

import android.graphics.drawable.BitmapDrawable;

import com.calmenia.ui.AppUtils;

public final class ShowPageRunnable implements Runnable
{
	private InAppService service;
	private int pageIndex;
	
	public ShowPageRunnable(InAppService service, int pageIndex) {
		this.service = service;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public final void run()
	{
		// Updated before the switch only when an offer is showing and the page is not already
		// displayed; otherwise it is updated after the switch.
		if(service.isOfferShowing() && service.mainFlipper.getDisplayedChild() != 2) {
			service.getStatusView().update();
		}
		// The indicator always starts at position 0 of friendsFlipper's children.
		service.pageIndicator.configure(FeedRegistry.channels.get(pageIndex).colorHex, 0, service.friendsFlipper.getChildCount());

		service.showArrow();
		service.loadIconImages(pageIndex);
		service.feedLayout.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
				AppUtils.loadOrientedBitmap(service,
						FeedRegistry.channels.get(service.currentIconIndex).barStripName, true, true)));
		service.frameLayout.setBackgroundDrawable(new BitmapDrawable(service.getResources(),
				AppUtils.loadOrientedBitmap(service,
						FeedRegistry.channels.get(service.currentIconIndex).frameName, true, true)));
		
		service.mainFlipper.setDisplayedChild(2);
		if(!service.isOfferShowing()) {
			service.getStatusView().update();
		}
	}
	
}
