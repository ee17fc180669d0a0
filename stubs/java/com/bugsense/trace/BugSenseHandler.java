// Stand-in for the BugSense crash-report SDK: a crash service that can't be had here; it reports nothing.
package com.bugsense.trace;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BugSenseHandler {
	private static final Map<String, String> extras = new HashMap<>();

	/** The real SDK opens a reporting session; here nothing leaves the device. */
	public static void initAndStartSession(Context context, String apiKey) {
	}

	/** Keeps the extra values a crash report would carry. */
	public static void addCrashExtraMap(HashMap<String, String> map) {
		extras.putAll(map);
	}
}
