// Stand-in for the Tapjoy offer SDK: an ad service that can't be had here; it connects nowhere.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect instance;
	private static boolean logging;
	private final String appId;

	private TapjoyConnect(String appId) {
		this.appId = appId;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	/** The real SDK reports a completed action to its servers; here nothing is sent. */
	public void actionComplete(String actionId) {
	}
}
