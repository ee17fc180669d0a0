package com.calmenia;

/**
 * Opens or closes the icon menu: the home icon's click, a swipe on a panel and an offer click
 * post it.
 */
final class LaunchTask implements Runnable {
	private final InAppService service;

	LaunchTask(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// This is a toggle, so a second post closes the menu that the first one opened.
		service.toggleFullScreen();
	}
}
