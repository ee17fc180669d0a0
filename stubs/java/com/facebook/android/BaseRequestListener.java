// Stand-in for the Facebook SDK sample's BaseRequestListener: logs request errors.
package com.facebook.android;

import android.util.Log;

import java.io.IOException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	@Override
	public void onIOException(IOException e, Object state) {
		Log.e("Facebook", "request failed", e);
	}
}
