package com.calmenia;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads an RSS 2.0 feed and reads its items into articles.
 */
public final class ArticleFetcher {

	/**
	 * Returns the feed's items in document order; a feed that cannot be read gives the items read
	 * so far, possibly none.
	 */
	public List<Article> fetch(String feedUrl) {
		List<Article> articles = new ArrayList<Article>();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(feedUrl).openConnection();
			// Thirty seconds each to connect and between reads; a stalled server ends in the catch
			// and returns what was read.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// HttpURLConnection follows redirects only within one protocol, so http to https is
			// not followed even with this set.
			connection.setInstanceFollowRedirects(true);
			InputStream in = connection.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				// A null encoding lets the parser take it from the XML declaration.
				parser.setInput(in, null);
				readItems(parser, articles);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			new StringBuilder("RSS fetch failed: ").append(e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return articles;
	}

	private static void readItems(XmlPullParser parser, List<Article> articles) throws Exception {
		Article article = null;
		// Fields are read only while an item is open, so channel-level title and link are skipped.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("item")) {
					article = new Article();
				} else if (article != null) {
					readField(parser, name, article);
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("item") && article != null) {
				articles.add(article);
				article = null;
			}
		}
	}

	private static void readField(XmlPullParser parser, String name, Article article) throws Exception {
		if (name.equals("title")) {
			article.setTitle(parser.nextText().trim());
		} else if (name.equals("description")) {
			article.setDescription(parser.nextText().trim());
		} else if (name.equals("link")) {
			// A link that is not a valid URL leaves the link null and keeps the rest of the item.
			try {
				article.setLink(new URL(parser.nextText().trim()));
			} catch (MalformedURLException e) {}
		} else if (name.equals("pubDate")) {
			article.setDate(parser.nextText().trim());
		} else if (name.equals("thumbnail")) {
			// Xml.newPullParser processes namespaces, so media:thumbnail arrives by its local name.
			article.setThumbnail(parser.getAttributeValue(null, "url"));
		} else if (name.equals("enclosure") && article.getThumbnail() == null) {
			String type = parser.getAttributeValue(null, "type");
			if (type == null || type.startsWith("image")) {
				article.setThumbnail(parser.getAttributeValue(null, "url"));
			}
		}
	}
}
