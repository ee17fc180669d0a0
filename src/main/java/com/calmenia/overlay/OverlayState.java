package com.calmenia.overlay;

/**
 * Whether the overlay is in the foreground: the service sets it while its icon menu is open
 * (full screen).
 */
public final class OverlayState {
	private static final OverlayState instance = new OverlayState();

	/**
	 * Volatile so readers on other threads see the service's latest write.
	 */
	public volatile boolean foreground;

	public static OverlayState getInstance() {
		return instance;
	}
}
