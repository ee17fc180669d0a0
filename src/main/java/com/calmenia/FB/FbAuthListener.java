/*
 * Handles the result of a Facebook login started from the FbLogin screen. On success it refreshes
 * the session, posts message 1 to the shared MessageCenter handler, shows the service's first
 * flipper child, reloads feeds, sends message 14 to the service, then logs and tracks the event.
 * On failure it only logs and tracks. Both paths close the login screen last, after all uses of
 * its context.
 */
package com.calmenia.FB;

import android.os.Message;

import com.facebook.android.SessionEvents;
import com.calmenia.InAppService;
import com.calmenia.core.MessageCenter;
import com.calmenia.task.EventLogger;

public final class FbAuthListener implements SessionEvents.AuthListener {

    private FbLogin loginActivity;

    public FbAuthListener(FbLogin login) {
        this.loginActivity = login;
    }

	@Override
	public final void onAuthSucceed() {
        Message msg = Message.obtain();
        msg.what = 1;
        loginActivity.session.update();
        MessageCenter.getInstance().handler.sendMessage(msg);
        FbLogin.serviceRef.get().mainFlipper.setDisplayedChild(0);
        FbLogin.serviceRef.get().refreshFeeds();
        FacebookManager.getInstance().serviceRef.get().sendMessage(14, 0);
		EventLogger.log(loginActivity.getApplicationContext(), 5, 42);
		InAppService.tracker.sendEvent("Facebook", "Login success facebook", String.valueOf(InAppService.appId), null);
		loginActivity.finish();
	}

	@Override
	public final void onAuthFail(String error) {
		EventLogger.log(loginActivity.getApplicationContext(), 5, 43);
		InAppService.tracker.sendEvent("Facebook", "Login failed facebook", String.valueOf(InAppService.appId), null);
		loginActivity.finish();
	}
}
