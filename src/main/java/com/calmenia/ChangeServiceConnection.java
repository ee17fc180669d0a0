package com.calmenia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * One-shot connection of InAppChangeSC: once bound it sends the change message and unbinds.
 */
final class ChangeServiceConnection implements ServiceConnection {
	private final InAppChangeSC activity;

	ChangeServiceConnection(InAppChangeSC activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.serviceMessenger = new Messenger(service);
		activity.bound = true;
		// Sends once bound, then unbinds at once, so each bind delivers exactly one message.
		activity.sendMessage();
		activity.unbindService(this);
		activity.bound = false;
	}

	/**
	 * Called when the service's process goes away; clears the messenger so it is not reused.
	 */
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceMessenger = null;
		activity.bound = false;
	}
}
