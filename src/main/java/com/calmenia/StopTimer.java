package com.calmenia;

/**
 * Closes the stop dialog once its time is up, as its "Cancel" button does: the icon goes back to
 * its place.
 */
final class StopTimer implements Runnable {
	private final InAppService service;

	StopTimer(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Clicking the yesButton runs its own listener, so a timeout closes the dialog exactly as
		// pressing that button does.
		if (service.stopDialog != null && service.stopDialog.isShown()) {
			service.stopDialog.yesButton.performClick();
		}
	}
}
