/*
 * Shows the Facebook page as mainFlipper child 1 once loading finishes. The status view is updated
 * before the switch when an offer is showing and the page is not already displayed, and after it
 * otherwise.
 */
package com.calmenia;

import android.view.View;

public final class ShowFacebookRunnable implements Runnable
{
	private InAppService service;
	
	public ShowFacebookRunnable(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run()
	{
		// The tab bar shows the displayed page's tab selected, as after a tap.
		service.updatePageIcons();
		if(service.isOfferShowing() && service.mainFlipper.getDisplayedChild() != 1) {
			service.getStatusView().update();
		}
		// The bottom arrow is hidden only when the icon flipper is on its status page.
		if(service.iconFlipper.getDisplayedChild() == InAppService.PAGE_STATUS)
		{
			service.bottomArrow.setVisibility(View.INVISIBLE);
		}
		service.mainFlipper.setDisplayedChild(1);
		if(!service.isOfferShowing()) {
			service.getStatusView().update();
		}
		// The indicator follows fbFeedFlipper's current position and child count.
		service.pageIndicator.configure("#5A6DAA", service.fbFeedFlipper.getDisplayedChild(), service.fbFeedFlipper.getChildCount());
	}
	
}
