package com.calmenia.task;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the install report to the device URL. The answer starts with the device's country code:
 * it goes to the handler as message 5001; a failed or empty answer sends 5002.
 */
public final class InstallPostTask extends AsyncTask {

	private Handler handler;
	private String url;

	public InstallPostTask(Handler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return post(url, "");
	}

	@Override
	protected void onPostExecute(Object answer) {
		// Fewer than two characters after trimming cannot hold the country code, so they count as
		// a failure.
		if (answer != null && ((String) answer).trim().length() >= 2) {
			handler.obtainMessage(5001, answer).sendToTarget();
		} else {
			handler.sendEmptyMessage(5002);
		}
	}

	/**
	 * Sends body as a form POST and returns the answer's text, or null on any failure or a status
	 * other than 200.
	 */
	static String post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Thirty seconds each for connecting and reading, so a silent server cannot hold the
			// background thread forever.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any other status returns null before the body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line gets a newline, the last included, so callers trim before checking
				// the length.
				answer.append(line).append('\n');
			}
			reader.close();
			return answer.toString();
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, the early null return included.
				connection.disconnect();
			}
		}
	}
}
