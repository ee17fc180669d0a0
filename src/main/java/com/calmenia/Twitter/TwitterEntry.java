package com.calmenia.Twitter;

import android.graphics.Bitmap;

import com.calmenia.FB.FbLogin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.util.TimeSpanConverter;

/**
 * One tweet as the panel shows it: author name and picture, time, text, and the media and link
 * addresses it holds.
 */
public final class TwitterEntry {
	public String name;
	public Bitmap avatar;
	public Date time;
	/** Time span text ("5 minutes ago") at loading time. */
	public String subtitle;
	public String text;
	public List mediaUrls = new ArrayList();
	public List linkUrls = new ArrayList();

	public TwitterEntry(Status status, TimeSpanConverter converter) {
		name = status.getUser().getName();
		avatar = FbLogin.loadBitmap(status.getUser().getProfileImageURL());
		time = status.getCreatedAt();
		// Fixed when the entry is made and not advanced later; one converter serves a whole
		// timeline.
		subtitle = converter.toTimeSpanString(time);
		text = status.getText();
		for (MediaEntity media : status.getMediaEntities()) {
			mediaUrls.add(media.getMediaURL());
		}
		for (URLEntity link : status.getURLEntities()) {
			// The expanded URL is the full link behind the shortened one in the text.
			linkUrls.add(link.getExpandedURL());
		}
	}
}
