// Stand-in for the widgets.example server, run on this machine (a hosts file points the name here):
// the newsletter sign-up form, and the assistant-ad list (an ad service: served from a file here).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetsServer {
	/** Each sign-up the form received: name, e-mail, app name, price. */
	public static final List<Map<String, String>> signUps = Collections.synchronizedList(new ArrayList<>());
	/** The ad list it serves; tests may point it at another file. */
	public static String adListFile = "stubs/server/app_promo_google_play.txt";
	private static HttpServer server;

	/** Starts the server on 127.0.0.1:80 once per process. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/em10gjb10tx.php", WidgetsServer::signUp);
		server.createContext("/android/ad/app_promo_google_play.txt", exchange ->
				answer(exchange, 200, new String(Files.readAllBytes(Paths.get(adListFile)), StandardCharsets.UTF_8).trim()));
		server.start();
	}

	/** Stops the server, as a server that is down. */
	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private static void signUp(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 405, "POST only");
			return;
		}
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String name = form.getOrDefault("client_name", "");
		String email = form.getOrDefault("client_email", "");
		if (name.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			answer(exchange, 400, "Name and a valid e-mail are required");
			return;
		}
		Map<String, String> signUp = new HashMap<>();
		signUp.put("name", name);
		signUp.put("email", email);
		signUp.put("app", form.getOrDefault("app_name", ""));
		signUp.put("price", form.getOrDefault("app_price", ""));
		signUps.add(signUp);
		answer(exchange, 200, "Thank you for signing up, " + name);
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
