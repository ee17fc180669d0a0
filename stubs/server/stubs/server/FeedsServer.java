// Stand-in for the api.feeds.example overlay backend (an ad service), run on this machine (a hosts file
// points the name here): the image pack, the offer list, the device report, the add-install registration
// and the statistics / event pings. Offers come from a file here or from the list a test sets; every
// request is kept as a report. The request's encoded p-parameters are not decoded.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FeedsServer {
	/** One request the server received. */
	public static final class Report {
		public final String path, query, body;

		Report(String path, String query, String body) {
			this.path = path;
			this.query = query == null ? "" : query;
			this.body = body;
		}

		/** The raw value of a query parameter, or null. */
		public String param(String name) {
			for (String pair : query.split("&"))
				if (pair.startsWith(name + "="))
					return pair.substring(name.length() + 1);
			return null;
		}

		/** The request kind: "mt/mid" of the query (1/1 offers, 8/27 device report, 7/25 add-install, 8/26 statistics), else the path. */
		public String kind() {
			return param("mt") == null ? path : param("mt") + "/" + param("mid");
		}
	}

	/** Every request received, in order; a copy-on-write list, so tests can stream it while requests come in. */
	public static final List<Report> reports = new CopyOnWriteArrayList<>();
	/** The offers served, one JSON object each; filled from offersFile at start, tests may change it. */
	public static final List<String> offers = Collections.synchronizedList(new ArrayList<>());
	public static String offersFile = "stubs/server/feeds_offers.txt";
	/** The country the device report answers with. */
	public static volatile String country = "US";
	/** When set, answers nothing but 503, as a backend that is down. */
	public static volatile boolean down;
	/** While set and closed, the image pack waits for it (a slow backend), so a test sees the download under way. */
	public static volatile CountDownLatch imagePackGate;
	private static final Path IMAGES = Paths.get("stubs/server/feeds_images");
	private static final Path OFFER_IMAGES = Paths.get("stubs/server/feeds_offer_images");
	private static byte[] imagePack;
	private static int nextDeviceId = 1000;
	private static HttpServer server;

	/** Starts the server on 127.0.0.2:80 once per process, with the image pack zipped from feeds_images. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		imagePack = zip(IMAGES);
		loadOffers();
		// Another test process on this machine may hold the address for a while: wait for it (up to two minutes).
		for (long end = System.currentTimeMillis() + 120000; server == null; ) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end)
					throw e;
				sleep(500);
			}
		}
		server.createContext("/mob/", FeedsServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Serves the offers of offersFile again (one JSON object a line). */
	public static void loadOffers() throws IOException {
		synchronized (offers) {
			offers.clear();
			for (String line : Files.readAllLines(Paths.get(offersFile), StandardCharsets.UTF_8))
				if (!line.trim().isEmpty())
					offers.add(line);
		}
	}

	/** The image names of the pack (paths inside the zip). */
	public static List<String> imageNames() throws IOException {
		List<String> names = new ArrayList<>();
		try (Stream<Path> files = Files.walk(IMAGES)) {
			files.filter(Files::isRegularFile).forEach(f -> names.add(IMAGES.relativize(f).toString().replace('\\', '/')));
		}
		Collections.sort(names);
		return names;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Report report = new Report(path, exchange.getRequestURI().getRawQuery(), body);
		reports.add(report);
		if (down) {
			answer(exchange, 503, "down".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/mob/images.zip")) {
			CountDownLatch gate = imagePackGate;
			try {
				if (gate != null)
					gate.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			answer(exchange, 200, imagePack);
		} else if (path.startsWith("/mob/img/") && path.indexOf('/', 9) < 0 && Files.isRegularFile(OFFER_IMAGES.resolve(path.substring(9)))) {
			answer(exchange, 200, Files.readAllBytes(OFFER_IMAGES.resolve(path.substring(9))));
		} else if (path.equals("/mob/")) {
			String text;
			switch (report.kind()) {
				case "1/1": // offer list (also read as the offer settings)
					synchronized (offers) {
						text = "{\"apps\":[" + String.join(",", offers) + "]}";
					}
					break;
				case "8/27": // device report: the answer starts with the country code
					text = country + "\n";
					break;
				case "7/25": // add-install registration
					synchronized (FeedsServer.class) {
						text = "{\"device_id\":" + nextDeviceId++ + "}";
					}
					break;
				case "8/26": // statistics and event pings
					text = "OK";
					break;
				default:
					answer(exchange, 404, ("unknown request " + report.kind()).getBytes(StandardCharsets.UTF_8));
					return;
			}
			answer(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
		} else {
			answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void sleep(long ms) throws IOException {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	private static byte[] zip(Path dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : imageNames()) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(Files.readAllBytes(dir.resolve(name)));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static void answer(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
