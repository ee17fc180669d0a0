package com.calmenia;

/**
 * The offer list's three-second timer: each run moves the offer carousel on by one item and
 * asks the handler to arm the next run (message 9001 does so only while the screen is on).
 */
final class DismissTimerTask implements Runnable {
	private final InAppService service;

	DismissTimerTask(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.getDialogManager().advance();
		// Rearming through the handler lets it stop the cycle while the screen is off.
		service.mainHandler.sendEmptyMessage(9001);
	}
}
