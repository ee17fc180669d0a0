package com.calmenia.task;

import android.os.AsyncTask;

import com.calmenia.ui.AppUtils;

/**
 * Background GET of a reporting URL; the answer is not used.
 */
public final class PingTask extends AsyncTask {

	/** Starts the request and returns at once. */
	public static void send(String url) {
		new PingTask().execute(url);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// onPostExecute is not overridden, so this result is dropped.
		return AppUtils.fetchUrlContent((String) params[0]);
	}
}
