package com.calmenia.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calmenia.InAppService;
import com.calmenia.ui.AppUtils;

/**
 * Keeps the connection state the service reads: `connected` (also given to ConnectionStatus) lets
 * the background sync and the daily update go ahead, and `offline` is its opposite, which
 * loadIcon and updateNoNetworkText read as "no network". It takes the state when created, before the
 * service's start posts the background sync, and again when started, then follows the connectivity
 * broadcasts through `receiver`, which the service unregisters on shutdown.
 */
public final class UpdateThread extends Thread {
	private static UpdateThread instance;

	public volatile boolean connected;
	/**
	 * Starts true so nothing treats the device as online before the first check.
	 */
	public volatile boolean offline = true;
	public BroadcastReceiver receiver;
	private final InAppService service;

	public UpdateThread(InAppService service) {
		this.service = service;
		// The newest thread replaces any earlier one as the instance.
		instance = this;
		update(service);
	}

	/** The thread the service started last. */
	public static synchronized UpdateThread getInstance() {
		if (instance == null) {
			// A thread made here is not started, so it registers no receiver and keeps the state
			// it had when made.
			instance = new UpdateThread(InAppService.instance);
		}
		return instance;
	}

	@Override
	public void run() {
		update(service);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				update(context);
			}
		};
		// The callbacks arrive on the main thread; run ends right after registering.
		service.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	private void update(Context context) {
		connected = AppUtils.isNetworkAvailable(context);
		// Both fields come from one reading, so offline is the opposite of connected after every
		// update.
		offline = !connected;
		ConnectionStatus.getInstance().connected = connected;
	}
}
