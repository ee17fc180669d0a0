package com.calmenia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calmenia.FB.Tracker2;
import com.calmenia.Twitter.TwitterClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import twitter4j.TwitterException;

/**
 * The button of the post/search bar: "facebook" posts the text to the wall, "twitter" tweets it
 * and "search" opens a Google search for it. The text then goes to the service as the payload,
 * and the bar closes. An empty text does nothing.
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
		final String text = activity.inputField.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		if (flag.equals("facebook")) {
			Tracker2.getInstance().postStatus(text);
		} else if (flag.equals("twitter")) {
			// twitter4j blocks on the network, so the tweet is sent off the UI thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						TwitterClient.getInstance().updateStatus(text);
					} catch (TwitterException e) {
					}
				}
			}).start();
		} else if (flag.equals("search")) {
			try {
				Intent search = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.google.com/search?q=" + URLEncoder.encode(text, "UTF-8")));
				search.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(search);
			} catch (UnsupportedEncodingException e) {
			}
		}
		activity.payload = text;
		UpdateStatusActivity.bindServiceIfRunning(activity);
	}
}
