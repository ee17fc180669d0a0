package com.calmenia;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;

import com.calmenia.request.UrlBuilder;
import com.calmenia.task.AppListLoadTask;

/**
 * Reloads the offerwall's offers from the in-app URL, five or eight as the service requests them
 * for the screen size. The list goes to the activity's handler as message 4001; a failed load
 * sends 4002.
 */
final class OfferLoadTask extends AsyncTask {

	private Handler handler;
	private String url;
	private int count;

	OfferLoadTask(UpdateStatusActivity activity, Handler handler) {
		this.handler = handler;
		this.url = UrlBuilder.buildUrlWithParam(activity, 2, 0);
		int screenLayout = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		this.count = screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ? 8 : 5;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return AppListLoadTask.loadOffers(url, count);
	}

	@Override
	protected void onPostExecute(Object offers) {
		if (offers != null) {
			handler.obtainMessage(4001, offers).sendToTarget();
		} else {
			handler.sendEmptyMessage(4002);
		}
	}
}
