// Stand-in for Facebook's Graph and REST servers (graph.facebook.com, api.facebook.com), run on this machine
// (a hosts file points the names here): it holds users, friends, posts, message threads and notifications,
// answers the feed, notification, picture and FQL thread/profile queries from them, and keeps the statuses posted.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class FacebookServer {
	/** The signed-in user. */
	public static final String ME = "1000";
	/** Names by user id. */
	public static final Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<>());
	public static final List<String> friends = Collections.synchronizedList(new ArrayList<>());
	/** Wall posts: id, from, message, link, created_time (s), likes, comments. */
	public static final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<>());
	/** Message threads: thread_id, snippet, updated_time (s), recipients (ids joined by ","). */
	public static final List<Map<String, String>> threads = Collections.synchronizedList(new ArrayList<>());
	/** Notifications: from, title, link, created_time (s). */
	public static final List<Map<String, String>> notifications = Collections.synchronizedList(new ArrayList<>());
	/** Each status posted to me/feed, in order. */
	public static final List<String> statuses = Collections.synchronizedList(new ArrayList<>());
	private static HttpServer server;

	/** Starts the server on 127.0.0.4:80 once per process. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.4", 80), 0);
		server.createContext("/", FacebookServer::handle);
		server.start();
	}

	/** Empties what it holds; the signed-in user stays. */
	public static void clear() {
		users.clear();
		friends.clear();
		posts.clear();
		threads.clear();
		notifications.clear();
		statuses.clear();
		users.put(ME, "Me");
	}

	public static void addFriend(String id, String name) {
		users.put(id, name);
		friends.add(id);
	}

	public static void addPost(String from, String message, String link, long time) {
		posts.add(row("id", from + "_" + (posts.size() + 1), "from", from, "message", message, "link", link,
				"created_time", String.valueOf(time), "likes", "0", "comments", "0"));
	}

	public static void addThread(String threadId, String snippet, long time, String... recipients) {
		threads.add(row("thread_id", threadId, "snippet", snippet, "updated_time", String.valueOf(time),
				"recipients", String.join(",", recipients)));
	}

	public static void addNotification(String from, String title, String link, long time) {
		notifications.add(row("from", from, "title", title, "link", link, "created_time", String.valueOf(time)));
	}

	private static Map<String, String> row(String... pairs) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
			row.put(pairs[i], pairs[i + 1]);
		return row;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String raw = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
				: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		if (path.endsWith("/picture")) {
			answer(exchange, 200, "image/png", picture(path.split("/")[1]));
		} else if (!params.containsKey("access_token")) {
			answer(exchange, 400, "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token is required\"}}");
		} else if (path.equals("/me/feed") && "POST".equals(exchange.getRequestMethod())) {
			String message = params.getOrDefault("message", "");
			statuses.add(message);
			addPost(ME, message, "", System.currentTimeMillis() / 1000L);
			answer(exchange, 200, "{\"id\":\"" + ME + "_" + posts.size() + "\"}");
		} else if (path.equals("/me/home")) {
			answer(exchange, 200, "{\"data\":[" + home(Integer.parseInt(params.getOrDefault("limit", "25"))) + "]}");
		} else if (path.equals("/me/notifications")) {
			answer(exchange, 200, "{\"data\":[" + notifications(Integer.parseInt(params.getOrDefault("limit", "25"))) + "]}");
		} else if (path.equals("/restserver.php") && "fql.multiquery".equals(params.get("method"))) {
			answer(exchange, 200, multiquery(params.get("queries")));
		} else {
			answer(exchange, 404, "{\"error\":{\"message\":\"Unknown path " + path + "\"}}");
		}
	}

	/** The posts of the user and the friends, newest first. */
	private static String home(int limit) {
		List<Map<String, String>> feed;
		synchronized (posts) {
			feed = posts.stream().filter(p -> p.get("from").equals(ME) || friends.contains(p.get("from")))
					.sorted((a, b) -> Long.compare(Long.parseLong(b.get("created_time")), Long.parseLong(a.get("created_time"))))
					.limit(limit).collect(Collectors.toList());
		}
		return feed.stream().map(p -> "{\"id\":" + quote(p.get("id")) + ",\"from\":" + user(p.get("from")) + ",\"message\":"
				+ quote(p.get("message")) + ",\"link\":" + quote(p.get("link")) + ",\"created_time\":" + p.get("created_time")
				+ ",\"likes\":{\"count\":" + p.get("likes") + "},\"comments\":{\"count\":" + p.get("comments") + "}}")
				.collect(Collectors.joining(","));
	}

	private static String notifications(int limit) {
		synchronized (notifications) {
			return notifications.stream()
					.sorted((a, b) -> Long.compare(Long.parseLong(b.get("created_time")), Long.parseLong(a.get("created_time"))))
					.limit(limit).map(n -> "{\"from\":" + user(n.get("from")) + ",\"title\":" + quote(n.get("title")) + ",\"link\":"
							+ quote(n.get("link")) + ",\"created_time\":" + quote(n.get("created_time")) + "}")
					.collect(Collectors.joining(","));
		}
	}

	/**
	 * Answers each named query of {"name":"SELECT cols FROM table ...", ...} in order, as
	 * [{"name":..,"fql_result_set":[..]}, ..]: table thread gives the user's threads, table profile the
	 * users among the recipients of the earlier results (the "IN (SELECT recipients FROM #name)" form).
	 */
	private static String multiquery(String queries) {
		Matcher query = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"SELECT (.+?) FROM (\\w+)(.*?)\"").matcher(queries);
		Map<String, List<Map<String, String>>> results = new LinkedHashMap<>();
		StringJoiner out = new StringJoiner(",", "[", "]");
		while (query.find()) {
			List<String> columns = List.of(query.group(2).split("\\s*,\\s*"));
			List<Map<String, String>> rows = new ArrayList<>();
			if (query.group(3).equals("thread")) {
				synchronized (threads) {
					rows.addAll(threads);
				}
			} else if (query.group(3).equals("profile")) {
				Matcher sub = Pattern.compile("SELECT recipients FROM #(\\w+)").matcher(query.group(4));
				List<Map<String, String>> from = sub.find() ? results.getOrDefault(sub.group(1), List.of()) : List.of();
				from.stream().flatMap(t -> List.of(t.get("recipients").split(",")).stream()).distinct().filter(users::containsKey)
						.forEach(id -> rows.add(row("id", id, "name", users.get(id), "pic_square", "http://graph.facebook.com/" + id + "/picture")));
			}
			results.put(query.group(1), rows);
			out.add("{\"name\":" + quote(query.group(1)) + ",\"fql_result_set\":["
					+ rows.stream().map(r -> select(r, columns)).collect(Collectors.joining(",")) + "]}");
		}
		return out.toString();
	}

	/** A result row with the asked columns; recipients as an array, viewer_id the signed-in user. */
	private static String select(Map<String, String> row, List<String> columns) {
		StringJoiner json = new StringJoiner(",", "{", "}");
		for (String column : columns) {
			String value = column.equals("viewer_id") ? quote(ME)
					: column.equals("recipients") ? "[" + row.get("recipients") + "]" : quote(row.get(column));
			json.add(quote(column) + ":" + value);
		}
		return json.toString();
	}

	private static String user(String id) {
		return "{\"id\":" + quote(id) + ",\"name\":" + quote(users.get(id)) + "}";
	}

	private static String quote(String text) {
		if (text == null)
			return "null";
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray())
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return out.append('"').toString();
	}

	/** A small square picture in a colour of the user's own. */
	private static byte[] picture(String id) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				image.setRGB(x, y, id.hashCode() & 0xffffff);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		answer(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
