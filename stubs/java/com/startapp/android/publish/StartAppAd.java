// Stand-in for the StartApp ad SDK: an ad service that can't be had here; it shows no ads.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppAd {
	private final Activity activity;

	public StartAppAd(Activity activity) {
		this.activity = activity;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** The real SDK may show an exit ad here; with no ads the back press just goes on. */
	public void onBackPressed() {
	}
}
