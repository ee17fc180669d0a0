package com.welvalix.widgets7.home2.free.server;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs one request on its own thread and reports to the handler: 0 started, 1 error (the exception
 * in obj), 2 done (the response text in obj).
 */
public class HttpConnection implements Runnable {
	private final Handler handler;
	private final StringBuilder parameters = new StringBuilder();
	private String url;
	private String body;

	public HttpConnection(Handler handler) {
		this.handler = handler;
	}

	public void addParameter(String name, String value) {
		try {
			if (parameters.length() > 0)
				parameters.append('&');
			parameters.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts the parameters as a form, followed by the given body when it is not empty. */
	public void post(String url, String body) {
		this.url = url;
		// The encoded parameters come first and the '&' is added only when both parts are
		// non-empty: "a=1" with "b=2" gives "a=1&b=2", "" with "b=2" gives "b=2".
		this.body = parameters.toString()
				+ (body.length() > 0 && parameters.length() > 0 ? "&" : "") + body;
		// Each call starts a new thread; the handler receives the messages on its own looper.
		new Thread(this).start();
	}

	public void get(String url) {
		this.url = url;
		new Thread(this).start();
	}

	@Override
	public void run() {
		handler.sendMessage(Message.obtain(handler, 0));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// get never sets body, so a fresh connection used only through get sends no request
			// body.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// A status of 400 or above goes to the handler as message 1, and the response body is
			// not read.
			if (connection.getResponseCode() >= 400)
				throw new java.io.IOException("HTTP " + connection.getResponseCode() + " from " + url);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				text.write(buffer, 0, n);
			in.close();
			handler.sendMessage(Message.obtain(handler, 2, text.toString("UTF-8")));
		} catch (Exception e) {
			handler.sendMessage(Message.obtain(handler, 1, e));
		}
	}
}
