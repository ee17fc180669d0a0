package com.calmenia;

import android.view.animation.Animation;

/**
 * Collapses the expanded panel: the panel slides out, the window is rebuilt in its collapsed
 * shape (AnimationEndListener) and the panel slides back in (ViewSlideAnimationListener moves the
 * window as it starts).
 */
final class FeedViewHolder {
	InAppService service;

	FeedViewHolder(InAppService service) {
		this.service = service;
	}

	/** Starts the collapse with the exit slide. */
	final void refresh() {
		Animation exit = service.layoutHelper.outToTop();
		exit.setAnimationListener(new AnimationEndListener(this));
		service.panelLayout.startAnimation(exit);
	}

	/**
	 * Slides the panel in toward {@code direction} ("down" or "up"), taking {@code steps} times
	 * 150 ms.
	 */
	final void animateDirection(int steps, String direction) {
		// Any text other than "down" slides in from the bottom.
		Animation slide = direction.equals("down") ? service.layoutHelper.inFromTop() : service.layoutHelper.inFromBottom();
		// E.g. 2 steps give 300 ms; 0 steps give an instant slide.
		slide.setDuration(steps * 150L);
		slide.setAnimationListener(new ViewSlideAnimationListener(this));
		service.panelLayout.startAnimation(slide);
	}

	/** Moves the panel window by {@code distance} px "up" or "down"; the caller pushes the layout. */
	final void animateWidget(int distance, String direction) {
		if (direction.equals("up")) {
			// Screen y grows downward, so "up" subtracts; any other text moves down.
			service.mainParams.y -= distance;
		} else {
			service.mainParams.y += distance;
		}
	}
}
