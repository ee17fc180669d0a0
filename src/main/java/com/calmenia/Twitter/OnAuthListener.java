package com.calmenia.Twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Twitter sign-in screen. Started plainly, it gets a request token and opens Twitter's sign-in
 * page in the browser; started by the browser's callback, it exchanges the verifier for the access
 * token (TwitterAuthTask).
 */
public final class OnAuthListener extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		// Only the browser's callback carries oauth_verifier; a plain start has no data.
		if (data != null && data.getQueryParameter("oauth_verifier") != null) {
			new TwitterAuthTask(this, data.getQueryParameter("oauth_verifier")).execute();
		} else {
			// Getting the request token is network I/O, which the main thread must not do.
			new Thread() {
				@Override
				public void run() {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TwitterSession.getInstance().startSignIn())));
					} catch (twitter4j.TwitterException e) {
					}
				}
			}.start();
		}
		// Finishes at once on both paths; the task and the thread carry on without the activity.
		finish();
	}
}
