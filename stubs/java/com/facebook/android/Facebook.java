// Stand-in for the Facebook Android SDK: sign-in is granted at once; Graph and REST requests go over HTTP.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Facebook {

	/** Base URLs; the system properties facebook.graph.url and facebook.rest.url replace them. */
	public static final String GRAPH_BASE_URL = System.getProperty("facebook.graph.url", "http://graph.facebook.com/");
	/**
	 * These are plain http, unlike the SDK's own base URLs, which use https.
	 */
	public static final String RESTSERVER_URL = System.getProperty("facebook.rest.url", "http://api.facebook.com/restserver.php");

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Callback of the sign-in dialog. */
	public interface DialogListener {
		void onComplete(Bundle values);
	}

	/** The sign-in service can't be had: the session is granted at once with a token of its own. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = appId + "|" + Long.toHexString(System.nanoTime());
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/**
	 * Sends a Graph request (or a REST request when graphPath is null) and returns the response
	 * text. Parameters go in the query for GET and in the form body otherwise.
	 */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		params.putString("format", "json");
		if (isSessionValid()) {
			params.putString("access_token", accessToken);
		}
		StringBuilder query = new StringBuilder();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value != null) {
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value.toString(), "UTF-8"));
			}
		}
		String url = graphPath != null ? GRAPH_BASE_URL + graphPath : RESTSERVER_URL;
		boolean get = "GET".equals(httpMethod);
		HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + query : url).openConnection();
		conn.setRequestMethod(httpMethod);
		if (!get) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
