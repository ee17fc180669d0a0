package com.calmenia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * One-shot connection of the search activity: once the service binds, the activity sends its
 * message, unbinds and closes.
 */
final class SearchServiceConnection implements ServiceConnection {
	private GoogleSearchIntentActivity activity;

	SearchServiceConnection(GoogleSearchIntentActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.serviceMessenger = new Messenger(service);
		activity.bound = true;
		// The order matters: the messenger and bound are set before the message goes, and
		// unbinding comes after it.
		activity.sendMessage();
		activity.unbindService(this);
		activity.bound = false;
		// The connection is used once; the activity closes right after unbinding.
		activity.finish();
	}

	public void onServiceDisconnected(ComponentName name) {
		activity.serviceMessenger = null;
		activity.bound = false;
	}
}
