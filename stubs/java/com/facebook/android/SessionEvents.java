// Stand-in for the Facebook SDK sample's SessionEvents: tells registered listeners of sign-in results.
package com.facebook.android;

import java.util.LinkedList;

public class SessionEvents {

	private static final LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		authListeners.remove(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : new LinkedList<AuthListener>(authListeners)) {
			listener.onAuthSucceed();
		}
	}
}
