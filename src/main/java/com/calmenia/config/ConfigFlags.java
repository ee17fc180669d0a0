package com.calmenia.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.calmenia.ui.LoadingView;

/**
 * Flags of the offer and loading flow, and the loader of the loading screen: it shows the
 * LoadingView, and while it runs (`isActive`, the spinner turning), it watches the image download
 * twice a second and closes its screen once the download has ended.
 */
public final class ConfigFlags implements Runnable {
	/** The offer wall opens by itself once offers arrive (with AppConfig.autoOpenOffers). */
	public static boolean autoShow = false;
	/** Offer icons answer clicks only while offers are loaded. */
	public static boolean enabled = true;
	/** A loading screen has been shown. */
	public static boolean ready;
	/** A loading screen is running its loader. */
	public static boolean isActive;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LoadingView view;

	public ConfigFlags(Activity activity) {
		this.activity = activity;
		view = new LoadingView(activity);
		activity.setContentView(view);
	}

	public final void start() {
		isActive = true;
		view.startSpinner();
		// Removing first keeps a repeated start() from running two polling loops at once.
		handler.removeCallbacks(this);
		handler.post(this);
	}

	public final void stop() {
		isActive = false;
		view.stopSpinner();
		// Drops the next scheduled check, which ends the loop.
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		// Checked every 500 ms, so the screen closes at most about half a second after the
		// download ends.
		if (AppConfig.state == ProgressState.Ended) {
			stop();
			activity.finish();
		} else {
			handler.postDelayed(this, 500L);
		}
	}
}
