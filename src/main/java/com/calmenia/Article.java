package com.calmenia;

import android.text.Spanned;

import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One item of an RSS feed. Articles sort newest first by their publication date; undated ones go
 * last.
 */
public final class Article implements Comparable<Article> {

	private String title;
	private String description;
	private String thumbnail;
	private URL link;
	private String date;
	private String shortDate;
	private Spanned footerText;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** URL of the item's image (media:thumbnail or an image enclosure), or null. */
	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public URL getLink() {
		return link;
	}

	public void setLink(URL link) {
		this.link = link;
	}

	/** The pubDate text as the feed gives it, e.g. "Sat, 12 Dec 2026 10:00:00 GMT". */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getShortDate() {
		return shortDate;
	}

	public void setShortDate(String shortDate) {
		this.shortDate = shortDate;
	}

	public void setFooterText(Spanned footerText) {
		this.footerText = footerText;
	}

	@Override
	public int compareTo(Article other) {
		Date mine = parseDate(date);
		Date theirs = parseDate(other.date);
		// An undated article sorts after a dated one, and two undated ones compare equal; e.g.
		// mine null and theirs dated gives 1 - 0 = 1.
		if (mine == null || theirs == null) {
			return (mine == null ? 1 : 0) - (theirs == null ? 1 : 0);
		}
		// Reversed operands put the later date first.
		return theirs.compareTo(mine);
	}

	/** RFC 822 date of RSS 2.0; null when absent or not in that form. */
	private static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		// Locale.US keeps English day and month names parsing under any device language; the
		// ParsePosition form returns null instead of throwing on bad text.
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text.trim(), new ParsePosition(0));
	}
}
