/*
 * Runs when a feed view holder's animation ends: it takes the service's widget layout out of the
 * window manager if shown, empties it and clears the field, resets and refreshes the status view,
 * then rebuilds the panel in the window and calls animateDirection(2, "down") on the holder.
 */
package com.calmenia;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener{
		
		private FeedViewHolder outer;
		
		AnimationEndListener(FeedViewHolder feedViewHolder){
			this.outer = feedViewHolder;
		}
		
		public void onAnimationStart(Animation animation) {
		}
		
		public void onAnimationRepeat(Animation animation) {
		}
		
		public void onAnimationEnd(Animation animation) {
			
			// removeView on a view the window manager does not hold throws, so removal is skipped
			// unless the layout is currently shown.
			if(outer.service.widgetLayout.isShown()){
				outer.service.windowManager.removeView(outer.service.widgetLayout);
			}
			outer.service.widgetLayout.removeAllViews();
			outer.service.widgetLayout = null;

			// The status view is reset before it is refreshed, so the refresh draws from cleared
			// state.
			outer.service.getStatusView().reset();
			outer.service.getStatusView().refresh();
			
			outer.service.widgetLayout.addView(outer.service.panelLayout);
			if(!outer.service.widgetLayout.isShown()){
			outer.service.windowManager.addView(outer.service.widgetLayout, outer.service.mainParams);
			}
			outer.animateDirection(2, "down");
		}
}
