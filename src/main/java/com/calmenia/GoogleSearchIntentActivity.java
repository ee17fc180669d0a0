/*
 * Opens the system search dialog as soon as the activity is created, after attaching a dismiss
 * listener and a cancel listener that wraps that same dismiss listener. It can also send a fixed
 * message code to a service once it is bound.
 */
package com.calmenia;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class GoogleSearchIntentActivity extends Activity {
	Messenger serviceMessenger = null;
	ServiceConnection serviceConnection;
	boolean bound;

	public GoogleSearchIntentActivity() {
		this.serviceMessenger = null;
		this.serviceConnection = new SearchServiceConnection(this);
	}

	public final void sendMessage() {
		// The bound check guards the send, because serviceMessenger starts out null. A
		// RemoteException from the service side is ignored.
		if (bound) {
			Message msg = Message.obtain(null, 3, 0, 0);
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SearchManager searchManager = (SearchManager) getSystemService("search");
		SearchDismissListener dismissListener = new SearchDismissListener(this);
		searchManager.setOnDismissListener(dismissListener);
		searchManager.setOnCancelListener(new SearchCancelListener(dismissListener));
		onSearchRequested();
	}
}
