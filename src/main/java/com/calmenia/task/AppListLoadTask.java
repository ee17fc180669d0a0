package com.calmenia.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.calmenia.ads.AdImpression;
import com.calmenia.data.FileResolver;
import com.calmenia.overlay.AppConfig;
import com.calmenia.request.ResponseParser;
import com.calmenia.ui.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the offer list from the in-app URL: at most `count` offers of the answer's "apps", each
 * with its image downloaded into AppConfig.filesDirPath. The list goes to the handler as message
 * 4001; an unreadable answer sends 4002.
 */
public class AppListLoadTask extends AsyncTask {

	private Handler handler;
	private String url;
	private int count;

	/** The context is not needed: images go to AppConfig.filesDirPath. */
	public AppListLoadTask(Context context, Handler handler, String url, int count) {
		this.handler = handler;
		this.url = url;
		this.count = count;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadOffers(url, count);
	}

	@Override
	protected void onPostExecute(Object offers) {
		if (offers != null) {
			handler.obtainMessage(4001, offers).sendToTarget();
		} else {
			handler.sendEmptyMessage(4002);
		}
	}

	/**
	 * Returns up to count offers, or null when the answer is not JSON or has no "apps" array.
	 */
	private static ArrayList<AdImpression> loadOffers(String url, int count) {
		JSONObject json = new ResponseParser().parseResponse(url);
		// A missing or non-array "apps" gives null and message 4002; an empty array gives an empty
		// list and 4001.
		JSONArray apps = json == null ? null : json.optJSONArray("apps");
		if (apps == null) {
			return null;
		}
		ArrayList<AdImpression> offers = new ArrayList<AdImpression>();
		FileResolver resolver = new FileResolver(AppConfig.filesDirPath);
		// Stops once count offers are kept; entries that are not objects are skipped and do not
		// count.
		for (int i = 0; i < apps.length() && offers.size() < count; i++) {
			JSONObject app = apps.optJSONObject(i);
			if (app != null) {
				String image = app.optString("image");
				// An offer without "image" is still kept, with a null path.
				String imagePath = image.length() == 0 ? null : AppUtils.downloadFile(image, resolver);
				offers.add(new AdImpression(app, imagePath));
			}
		}
		return offers;
	}
}
