package com.calmenia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calmenia.FB.FacebookManager;
import com.calmenia.Twitter.TwitterClient;
import com.calmenia.request.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import twitter4j.TwitterException;

/**
 * The button of the post/search bar: "facebook" posts the text to the wall, "twitter" tweets it
 * (then the feed loads again) and "search" opens the backend's search page (request type 1) for
 * it. The text then goes to the service as the payload, and the bar closes. An empty text does
 * nothing.
 */
final class PostClickListener implements View.OnClickListener {
	private UpdateStatusActivity activity;
	private String flag;

	PostClickListener(UpdateStatusActivity activity, String flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public final void onClick(View view) {
		// The text is trimmed first, so text made only of spaces counts as empty.
		final String text = activity.inputField.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		if (flag.equals("facebook")) {
			FacebookManager.getInstance().postStatus(text);
		} else if (flag.equals("twitter")) {
			// twitter4j blocks on the network, so the tweet is sent off the UI thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						// If updateStatus throws, the reload message is skipped and the failure is
						// dropped.
						TwitterClient.getInstance().updateStatus(text);
						// The service loads the timelines again so the tweet shows in the feed (message 13).
						FacebookManager.getInstance().serviceRef.get().sendMessage(13, 1);
					} catch (TwitterException e) {
					}
				}
			}).start();
		} else if (flag.equals("search")) {
			try {
				// The text is URL-encoded as UTF-8 before going into the URL. UTF-8 is always
				// supported, but the checked exception must still be caught.
				Intent search = new Intent(Intent.ACTION_VIEW,
						Uri.parse(UrlBuilder.buildTypedUrl(activity, 1, 0, URLEncoder.encode(text, "UTF-8"))));
				search.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(search);
			} catch (UnsupportedEncodingException e) {
			}
		}
		// The payload is set for any flag, and before the tweet thread has finished.
		activity.payload = text;
		UpdateStatusActivity.bindServiceIfRunning(activity);
	}
}
