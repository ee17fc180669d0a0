package com.calmenia.overlay;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.calmenia.InAppService;

/**
 * Animations for the panel flippers: slides for swipes between items, a fade for tab changes.
 * Each call returns a new animation.
 */
public final class LayoutHelper {
	/**
	 * Milliseconds, shared by all slides and fades so an in and out pair ends together.
	 */
	private static final int DURATION = 300;
	private InAppService service;

	public LayoutHelper(InAppService service) {
		this.service = service;
	}

	/** Slide, with offsets in parent widths (x) and heights (y). */
	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		// RELATIVE_TO_PARENT makes 1.0 a full parent width or height, so paired pages move side by
		// side: inFromRight runs from 1.0 to 0 while outToLeft runs from 0 to -1.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		return animation;
	}

	/** Tab change: the new page fades in. */
	public final Animation getInAnimation() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(DURATION);
		return animation;
	}

	/** Tab change: the old page fades out. */
	public final Animation getOutAnimation() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(DURATION);
		return animation;
	}

	public final Animation inFromRight() {
		return slide(1.0f, 0.0f, 0.0f, 0.0f);
	}

	public final Animation outToLeft() {
		return slide(0.0f, -1.0f, 0.0f, 0.0f);
	}

	public final Animation inFromLeft() {
		return slide(-1.0f, 0.0f, 0.0f, 0.0f);
	}

	public final Animation outToRight() {
		return slide(0.0f, 1.0f, 0.0f, 0.0f);
	}

	public final Animation inFromTop() {
		return slide(0.0f, 0.0f, -1.0f, 0.0f);
	}

	public final Animation outToBottom() {
		return slide(0.0f, 0.0f, 0.0f, 1.0f);
	}

	public final Animation inFromBottom() {
		return slide(0.0f, 0.0f, 1.0f, 0.0f);
	}

	public final Animation outToTop() {
		return slide(0.0f, 0.0f, 0.0f, -1.0f);
	}
}
