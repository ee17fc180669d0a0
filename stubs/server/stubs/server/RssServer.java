// Stand-in for the RSS feed host the channels link to (rss.feeds.example), run on this machine (a hosts
// file points the name here): each feed path serves an RSS 2.0 document built from the items it holds.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RssServer {
	/** The items of each feed path (e.g. "/world.xml"), in document order: title, link, description, pubDate, thumbnail. */
	private static final Map<String, List<String[]>> feeds = new HashMap<>();
	/** Each path requested, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private static HttpServer server;

	/** Starts the server on 127.0.0.3:80 once per process. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.3", 80), 0);
		server.createContext("/", RssServer::serve);
		server.start();
	}

	/** Adds an item at the end of the feed at path; the feed exists from its first item on. */
	public static synchronized void addItem(String path, String title, String link, String description, Date published, String thumbnail) {
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
		feeds.computeIfAbsent(path, p -> new ArrayList<>()).add(new String[] { title, link, description, rfc822.format(published), thumbnail });
	}

	/** Empties every feed. */
	public static synchronized void clear() {
		feeds.clear();
		requests.clear();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>\n");
		synchronized (RssServer.class) {
			List<String[]> items = feeds.get(path);
			if (items == null) {
				answer(exchange, 404, "text/plain", "No feed at " + path);
				return;
			}
			xml.append("<title>").append(escape(path)).append("</title><link>http://rss.feeds.example").append(escape(path))
					.append("</link><description>Items of ").append(escape(path)).append("</description>\n");
			for (String[] item : items) {
				xml.append("<item><title>").append(escape(item[0])).append("</title><link>").append(escape(item[1]))
						.append("</link><description>").append(escape(item[2])).append("</description><pubDate>")
						.append(item[3]).append("</pubDate><media:thumbnail url=\"").append(escape(item[4])).append("\"/></item>\n");
			}
		}
		answer(exchange, 200, "application/rss+xml; charset=utf-8", xml.append("</channel></rss>\n").toString());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
