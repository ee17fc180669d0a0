package com.calmenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Passes every newly added package name to the handler as message 6001, where a recent offer
 * click for that package is counted as a conversion. Removals and updates send nothing.
 */
public final class PackageReceiver extends BroadcastReceiver {

	private Handler handler;

	public PackageReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// EXTRA_REPLACING is true for an update reinstall; those are skipped so only first
		// installs reach the handler.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && intent.getData() != null) {
			// The scheme-specific part of a "package:" URI is the bare package name.
			handler.obtainMessage(6001, intent.getData().getSchemeSpecificPart()).sendToTarget();
		}
	}
}
