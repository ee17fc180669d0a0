package com.calmenia.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.calmenia.InAppService;
import com.calmenia.request.ResponseParser;
import com.calmenia.request.UrlBuilder;

/**
 * Loads the offered packages' JSON from the in-app URL for the running service. The JSON object
 * goes to the handler as message 3001; an unreadable answer sends 3002.
 */
public final class PackagesLoadTask extends AsyncTask {

	private Handler handler;

	public PackagesLoadTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// InAppService.instance must be set when the task runs, since the URL is built from it.
		return new ResponseParser().parseResponse(UrlBuilder.buildUrlWithParam(InAppService.instance, 2, 0));
	}

	@Override
	protected void onPostExecute(Object json) {
		if (json != null) {
			handler.obtainMessage(3001, json).sendToTarget();
		} else {
			handler.sendEmptyMessage(3002);
		}
	}
}
