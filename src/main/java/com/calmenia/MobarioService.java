package com.calmenia;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry point the host app calls to start the overlay service (stage 1: the service is named, not
 * referenced, while the rest of the SDK is outside the build).
 */
public class MobarioService {

	public static void init(Activity activity, int appId, boolean fromSdk) {
		Intent intent = new Intent();
		intent.setClassName(activity, "com.calmenia.InAppService");
		intent.putExtra("appId", appId);
		activity.startService(intent);
	}
}
