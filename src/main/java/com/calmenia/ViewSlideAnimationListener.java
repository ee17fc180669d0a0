/*
 * Animation listener that acts only when the animation starts. It asks the host to animate the
 * widget "up" with the value 200, then pushes the service's main layout params for the widget
 * layout to the window manager.
 */
package com.calmenia;

import android.view.animation.Animation;

final class ViewSlideAnimationListener implements Animation.AnimationListener {
	
	private FeedViewHolder host;

	ViewSlideAnimationListener(FeedViewHolder host) {
		this.host = host;
	}

	@Override
	public final void onAnimationStart(Animation arg0) {
		host.animateWidget(200, "up");
		host.service.windowManager.updateViewLayout(host.service.widgetLayout, host.service.mainParams);
	}
	
	@Override
	public final void onAnimationRepeat(Animation arg0) {}

	@Override
	public final void onAnimationEnd(Animation arg0) {}
}
