package com.calmenia.task;

import android.content.Context;
import android.net.Uri;

import com.calmenia.InAppService;
import com.calmenia.request.UrlBuilder;
import com.calmenia.ui.AppUtils;

import org.json.JSONObject;

/**
 * Reports usage events to the statistics URL and sends the one-time add-install registration.
 */
public final class EventLogger {

	/**
	 * Reports event `event` of category `type` (1 Facebook, 2 Twitter, 3 monetization icons,
	 * 4 search, 5 overlay).
	 */
	public static void log(Context context, int type, int event) {
		log(context, type, String.valueOf(event));
	}

	/** Reports an event with a text value, e.g. the RSS channel id of events 25 and 28. */
	public static void log(Context context, int type, String value) {
		// Uri.encode keeps a free-text value from breaking the query; type is a number and needs
		// none.
		PingTask.send(UrlBuilder.buildUrl(context, 5) + "&event=" + type + "&value=" + Uri.encode(value));
	}

	/**
	 * Registers this install with its device description. The flag is kept in the
	 * "AddInstall_isStarted_PostData" preference, so the registration is sent once; an answer
	 * carrying "device_id" sets InAppService.deviceId.
	 */
	public static void sendAddInstall(Context context, String deviceDescription, int appId, int subId, boolean isStarted) {
		// The flag is saved before the request, so it is stored even when the post fails.
		AppUtils.saveBooleanPreference(context, "AddInstall_isStarted_PostData", isStarted);
		final String url = UrlBuilder.buildUrl(context, 4);
		// The description is encoded because it is free text in a form body; the ids are plain
		// numbers.
		final String body = "app_id=" + appId + "&sub_id=" + subId + "&device_description=" + Uri.encode(deviceDescription);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = InstallPostTask.post(url, body);
				try {
					// A failed post gives null, which makes JSONObject throw into the catch; the
					// device id then stays as it was.
					int id = new JSONObject(answer).optInt("device_id", -1);
					if (id != -1) {
						InAppService.deviceId = id;
					}
				} catch (Exception e) {
					new StringBuilder("AddInstall answer not read: ").append(e.toString());
				}
			}
		}).start();
	}
}
