package com.calmenia;

import android.content.Intent;
import android.view.View;

import com.calmenia.FB.FbLogin;
import com.calmenia.FB.FacebookManager;

/**
 * Signed out, opens the Facebook sign-in screen; signed in, shows the loading page of the Facebook
 * panel and loads its pages.
 */
public final class FacebookIconClickListener implements View.OnClickListener {

	private InAppService service;

	public FacebookIconClickListener(InAppService service) {
		this.service = service;
	}

	@Override
	public final void onClick(View v) {
		if (!FacebookManager.facebook.isSessionValid()) {
			// NEW_TASK is needed because a service, not an activity, starts the screen.
			service.startActivity(new Intent(service, FbLogin.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			// The loading page is posted first; the pages fill as the three requests answer.
			service.mainHandler.post(new ResetTabRunnable(service, 1, 0));
			service.facebookManager.fetch();
		}
		InAppService.tracker.sendEvent("Facebook", "Click on icon ", String.valueOf(InAppService.appId), null);
	}
}
