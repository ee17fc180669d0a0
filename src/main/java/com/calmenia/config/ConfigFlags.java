package com.calmenia.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;

/**
 * Flags of the offer and loading flow, and the loader of the loading screen: while it runs
 * (`isActive`), it watches the image download twice a second and closes its screen once the
 * download has ended.
 */
public final class ConfigFlags implements Runnable {
	/** The offer wall opens by itself once offers arrive (with AppConfig.offlineMode). */
	public static boolean autoShow = false;
	/** Offer icons answer clicks only while offers are loaded. */
	public static boolean enabled = true;
	/** A loading screen has been shown. */
	public static boolean ready;
	/** A loading screen is running its loader. */
	public static boolean isActive;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ConfigFlags(Activity activity) {
		this.activity = activity;
	}

	public final void start() {
		isActive = true;
		handler.removeCallbacks(this);
		handler.post(this);
	}

	public final void stop() {
		isActive = false;
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		if (AppConfig.state == ProgressState.Ended) {
			stop();
			activity.finish();
		} else {
			handler.postDelayed(this, 500L);
		}
	}
}
