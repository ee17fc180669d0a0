// Stand-in for the StartApp search-box SDK: an ad service that can't be had here; it shows no search box.
package com.searchboxsdk.android;

import android.app.Activity;

public class StartAppSearch {
	public static void init(Activity activity, boolean showNotification) {
	}

	public static void showSearchBox(Activity activity, boolean showNotification) {
	}
}
