package com.calmenia;

import android.os.CountDownTimer;

/**
 * Ten seconds for the stop dialog: the title shows the seconds left, and when they run out the
 * stop timer closes the dialog as a cancel.
 */
final class StopCountdownTimer extends CountDownTimer {
	private final InAppService service;

	StopCountdownTimer(InAppService service) {
		// 10000 ms in all, one tick every 1000 ms.
		super(10000L, 1000L);
		this.service = service;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		if (service.stopDialog != null) {
			// Integer division rounds down, e.g. 9400 ms left shows 9.
			service.stopDialog.titleView.setText("Do you want to stop the On-Top-Widget? (" + (millisUntilFinished / 1000L) + ")");
		}
	}

	@Override
	public final void onFinish() {
		// Closing goes through StopTimer, which does nothing if the dialog is gone or hidden.
		service.mainHandler.post(service.stopTimer);
	}
}
