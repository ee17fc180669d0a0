package com.calmenia.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calmenia.FB.FacebookManager;

/**
 * Main-thread message hub of the SDK. Message 1 tells that Facebook sign-in succeeded and starts
 * loading the Facebook pages.
 */
public final class MessageCenter {

	private static MessageCenter instance;

	/**
	 * Bound to the main looper, so a message sent from any thread is handled on the main thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any other code is ignored.
			if (msg.what == 1) {
				FacebookManager.getInstance().fetch();
			}
		}
	};

	public static synchronized MessageCenter getInstance() {
		if (instance == null) {
			instance = new MessageCenter();
		}
		return instance;
	}
}
