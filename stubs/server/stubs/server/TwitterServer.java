// Stand-in for Twitter's API (api.twitter.com, profile pictures on pbs.twimg.com), run on this machine (a hosts
// file points the names here): OAuth 1.0a sign-in, home and user timelines, account check and status update in
// the REST 1.1 JSON; it checks each request's signature, keeps its users and the tweets posted to it.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONObject;

public class TwitterServer {
	/** An account: screen name, display name, id. */
	public static class User {
		public final String screenName, name;
		public final long id;

		User(String screenName, String name, long id) {
			this.screenName = screenName;
			this.name = name;
			this.id = id;
		}
	}

	/** A tweet: id, author, text, time, and the picture address it carries (or null). */
	public static class Tweet {
		public final long id;
		public final User user;
		public final String text, mediaUrl;
		public final Date createdAt;

		Tweet(long id, User user, String text, String mediaUrl, Date createdAt) {
			this.id = id;
			this.user = user;
			this.text = text;
			this.mediaUrl = mediaUrl;
			this.createdAt = createdAt;
		}
	}

	/** A token and its secret; a request token also keeps its callback and, once signed in, user and verifier. */
	public static class Token {
		final String secret = UUID.randomUUID().toString();
		String callback, verifier;
		public User user;
	}

	public static final Map<String, User> users = new ConcurrentHashMap<>();
	/** Every tweet, newest first; each home timeline shows them all (every account follows every other). */
	public static final List<Tweet> tweets = Collections.synchronizedList(new ArrayList<>());
	/** The access tokens it issued, and each request's path and answer status ("/oauth/access_token 401"). */
	public static final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private static final Map<String, Token> requestTokens = new ConcurrentHashMap<>();
	/** The app registered here: the consumer key and secret of twitter4j.properties. */
	private static final Properties app = new Properties();
	private static final Pattern LINK = Pattern.compile("https?://\\S+");
	private static HttpServer server;

	/** Starts the server on 127.0.0.5:80 once per process. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		try (InputStream in = TwitterServer.class.getResourceAsStream("/twitter4j.properties")) {
			app.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.5", 80), 0);
		server.createContext("/oauth/request_token", TwitterServer::requestToken);
		server.createContext("/oauth/authenticate", TwitterServer::signIn);
		server.createContext("/oauth/authorize", TwitterServer::signIn);
		server.createContext("/oauth/access_token", TwitterServer::accessToken);
		server.createContext("/1.1/", TwitterServer::api);
		server.createContext("/profile_images/", TwitterServer::picture);
		server.start();
	}

	/** Opens an account. */
	public static User addUser(String screenName, String name) {
		User user = new User(screenName, name, 1000 + users.size());
		users.put(screenName, user);
		return user;
	}

	/** A tweet by an account, as if posted at the given time (media: a picture address or null). */
	public static Tweet addTweet(String screenName, String text, String mediaUrl, Date at) {
		Tweet tweet = new Tweet(tweets.size() + 1, users.get(screenName), text, mediaUrl, at);
		synchronized (tweets) {
			tweets.add(0, tweet);
		}
		return tweet;
	}

	/** Forgets all accounts, tweets, tokens and requests. */
	public static void clear() {
		users.clear();
		tweets.clear();
		requestTokens.clear();
		accessTokens.clear();
		requests.clear();
	}

	private static void requestToken(HttpExchange exchange) throws IOException {
		Map<String, String> oauth = verify(exchange, null);
		if (oauth == null || oauth.get("oauth_callback") == null) {
			answer(exchange, 401, "text/plain", "Failed to validate oauth signature and token");
			return;
		}
		Token token = new Token();
		token.callback = oauth.get("oauth_callback");
		String key = UUID.randomUUID().toString();
		requestTokens.put(key, token);
		answer(exchange, 200, "text/plain", "oauth_token=" + key + "&oauth_token_secret=" + token.secret + "&oauth_callback_confirmed=true");
	}

	/** The sign-in page: the browser sends the request token and the account's screen name, and is sent back to the app's callback with the verifier. */
	private static void signIn(HttpExchange exchange) throws IOException {
		// Unlike Twitter, this sign-in has no password or consent step: any existing screen_name
		// in the query signs that account in.
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Token token = requestTokens.get(query.getOrDefault("oauth_token", ""));
		User user = users.get(query.getOrDefault("screen_name", ""));
		if (token == null || user == null) {
			answer(exchange, 401, "text/html", "<p>Sign-in failed</p>");
			return;
		}
		token.user = user;
		token.verifier = UUID.randomUUID().toString();
		exchange.getResponseHeaders().add("Location", token.callback + "?oauth_token=" + query.get("oauth_token") + "&oauth_verifier=" + token.verifier);
		answer(exchange, 302, "text/html", "");
	}

	private static void accessToken(HttpExchange exchange) throws IOException {
		Map<String, String> oauth = verify(exchange, requestTokens);
		Token request = oauth == null ? null : requestTokens.get(oauth.get("oauth_token"));
		if (request == null || request.verifier == null || !request.verifier.equals(oauth.get("oauth_verifier"))) {
			answer(exchange, 401, "text/plain", "Invalid request token or verifier");
			return;
		}
		requestTokens.remove(oauth.get("oauth_token"));
		Token access = new Token();
		access.user = request.user;
		String key = access.user.id + "-" + UUID.randomUUID();
		accessTokens.put(key, access);
		answer(exchange, 200, "text/plain", "oauth_token=" + key + "&oauth_token_secret=" + access.secret + "&user_id=" + access.user.id + "&screen_name=" + access.user.screenName);
	}

	/** REST calls, signed with an access token. */
	private static void api(HttpExchange exchange) throws IOException {
		Map<String, String> oauth = verify(exchange, accessTokens);
		if (oauth == null || !accessTokens.containsKey(oauth.get("oauth_token"))) {
			answer(exchange, 401, "application/json", "{\"errors\":[{\"message\":\"Could not authenticate you\",\"code\":32}]}");
			return;
		}
		User me = accessTokens.get(oauth.get("oauth_token")).user;
		String path = exchange.getRequestURI().getPath();
		int count = Integer.parseInt(oauth.getOrDefault("count", "20"));
		List<String> list = new ArrayList<>();
		if (path.equals("/1.1/account/verify_credentials.json")) {
			answer(exchange, 200, "application/json", user(me));
		} else if (path.equals("/1.1/statuses/home_timeline.json") || path.equals("/1.1/statuses/user_timeline.json")) {
			// Twitter's timelines also honour since_id, max_id and, for user_timeline, screen_name
			// or user_id. This stub ignores them, and user_timeline always shows only the caller's
			// own tweets.
			synchronized (tweets) {
				for (Tweet tweet : tweets)
					if (list.size() < count && (path.contains("home") || tweet.user == me))
						list.add(status(tweet));
			}
			answer(exchange, 200, "application/json", "[" + String.join(",", list) + "]");
		} else if (path.equals("/1.1/statuses/update.json") && exchange.getRequestMethod().equals("POST")) {
			String text = oauth.getOrDefault("status", "");
			// Twitter counts each link at a fixed shortened length and refuses a duplicate of a
			// recent status (code 187). This counts raw characters and accepts duplicates.
			if (text.isEmpty() || text.length() > 140) {
				answer(exchange, 403, "application/json", "{\"errors\":[{\"message\":\"Status is empty or over 140 characters.\",\"code\":186}]}");
				return;
			}
			answer(exchange, 200, "application/json", status(addTweet(me.screenName, text, null, new Date())));
		} else {
			answer(exchange, 404, "application/json", "{\"errors\":[{\"message\":\"Sorry, that page does not exist\",\"code\":34}]}");
		}
	}

	/** A profile picture: a square in a colour of its own per account id. */
	private static void picture(HttpExchange exchange) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(exchange.getRequestURI().getPath().split("/")[2].hashCode()).getRGB();
		for (int i = 0; i < 48 * 48; i++)
			image.setRGB(i % 48, i / 48, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.sendResponseHeaders(200, png.size());
		try (OutputStream out = exchange.getResponseBody()) {
			png.writeTo(out);
		}
	}

	/**
	 * Checks the OAuth 1.0a HMAC-SHA1 signature of the Authorization header with the app's secret and the
	 * secret of the token it names (from `tokens`; none for a request token). Returns the header's fields with
	 * the request's parameters, or null when the app or the signature does not match.
	 */
	private static Map<String, String> verify(HttpExchange exchange, Map<String, Token> tokens) throws IOException {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		Map<String, String> oauth = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
		while (m.find())
			oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		Token token = tokens == null ? null : tokens.get(oauth.getOrDefault("oauth_token", ""));
		// Twitter also refuses a stale oauth_timestamp. This stub checks neither the timestamp nor
		// the nonce, so a replayed signed request passes.
		if (!app.getProperty("oauth.consumerKey").equals(oauth.get("oauth_consumer_key")) || (tokens != null && token == null))
			return null;
		TreeSet<String> pairs = new TreeSet<>();
		for (Map.Entry<String, String> e : oauth.entrySet())
			if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm"))
				pairs.add(enc(e.getKey()) + "=" + enc(e.getValue()));
		Map<String, String> params = params(exchange);
		for (Map.Entry<String, String> e : params.entrySet())
			pairs.add(enc(e.getKey()) + "=" + enc(e.getValue()));
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host").replace(":80", "") + exchange.getRequestURI().getPath();
		String base = exchange.getRequestMethod() + "&" + enc(url) + "&" + enc(String.join("&", pairs));
		String key = enc(app.getProperty("oauth.consumerSecret")) + "&" + (token == null ? "" : enc(token.secret));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String signature = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			oauth.putAll(params);
			return signature.equals(oauth.get("oauth_signature")) ? oauth : null;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The query and form parameters of a request. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		return params;
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String date(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	private static String q(String s) {
		return JSONObject.quote(s);
	}

	private static String user(User user) {
		String picture = "http://pbs.twimg.com/profile_images/" + user.id + "/" + user.screenName + "_normal.png";
		return "{\"id\":" + user.id + ",\"id_str\":\"" + user.id + "\",\"name\":" + q(user.name) + ",\"screen_name\":" + q(user.screenName)
				+ ",\"profile_image_url\":" + q(picture) + ",\"profile_image_url_https\":" + q(picture.replace("http:", "https:"))
				+ ",\"created_at\":" + q(date(new Date(0))) + ",\"protected\":false,\"followers_count\":" + (users.size() - 1) + "}";
	}

	/** A tweet with its user and entities: each link in the text, and the picture it carries. */
	private static String status(Tweet tweet) {
		List<String> urls = new ArrayList<>();
		Matcher link = LINK.matcher(tweet.text);
		while (link.find())
			urls.add("{\"url\":" + q(link.group()) + ",\"expanded_url\":" + q(link.group()) + ",\"display_url\":" + q(link.group())
					+ ",\"indices\":[" + link.start() + "," + link.end() + "]}");
		// Twitter fills hashtags and user_mentions from the text and gives real media indices and
		// sizes. Here they are always empty or zero.
		String media = tweet.mediaUrl == null ? "" : "{\"id\":" + tweet.id + ",\"media_url\":" + q(tweet.mediaUrl) + ",\"media_url_https\":"
				+ q(tweet.mediaUrl) + ",\"url\":" + q(tweet.mediaUrl) + ",\"display_url\":" + q(tweet.mediaUrl) + ",\"expanded_url\":"
				+ q(tweet.mediaUrl) + ",\"type\":\"photo\",\"sizes\":{},\"indices\":[0,0]}";
		return "{\"id\":" + tweet.id + ",\"id_str\":\"" + tweet.id + "\",\"text\":" + q(tweet.text) + ",\"created_at\":" + q(date(tweet.createdAt))
				+ ",\"source\":\"web\",\"truncated\":false,\"user\":" + user(tweet.user) + ",\"entities\":{\"urls\":[" + String.join(",", urls)
				+ "],\"media\":[" + media + "],\"hashtags\":[],\"user_mentions\":[]}}";
	}

	private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
		requests.add(exchange.getRequestURI().getPath() + " " + status);
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
