// Stand-in for the Facebook Android SDK: runs Facebook.request on a thread of its own.
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;

public class AsyncFacebookRunner {

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/** Callbacks of a request, called on the request thread. */
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(fb.request(graphPath, parameters, httpMethod), state);
				} catch (IOException e) {
					listener.onIOException(e, state);
				}
			}
		}.start();
	}
}
