/*
 * Shows the Twitter page as mainFlipper child 4 once loading finishes, with the same order of
 * status-view updates as the other show runnables, and sets the indicator from twitterFlipper.
 */
package com.calmenia;

import android.view.View;
import android.widget.LinearLayout;

public final class ShowTwitterRunnable implements Runnable
{
	private InAppService service;
	
	public ShowTwitterRunnable(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run()
	{
		// The tab bar shows the displayed page's tab selected, as after a tap.
		service.updateSocialIcons();
		if(service.isOfferShowing() && service.mainFlipper.getDisplayedChild() != 4) {
			service.getStatusView().update();
		}
		service.showArrow();
		// On the Twitter status page, an expanded view is refreshed through a new FeedViewHolder
		// and the expanded flag is cleared; the bottom arrow is then shown.
		if(service.socialFlipper.getDisplayedChild() == InAppService.PAGE_TWITTER_STATUS)
		{
			if(service.isExpandedView)
			{
				LinearLayout layout = service.widgetLayout;
				FeedViewHolder holder = new FeedViewHolder(service);
				holder.refresh();
				service.isExpandedView = !service.isExpandedView;
			}
			service.bottomArrow.setVisibility(View.VISIBLE);
		}
		service.mainFlipper.setDisplayedChild(4);
		if(!service.isOfferShowing()) {
			service.getStatusView().update();
		}
		// The indicator follows twitterFlipper's current position and child count.
		service.pageIndicator.configure("#61D2E2", service.twitterFlipper.getDisplayedChild(), service.twitterFlipper.getChildCount());
	}
	
}
