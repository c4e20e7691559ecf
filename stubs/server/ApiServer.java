/*
 * Stands in for the app's server (http://api.service.example/v3/<cmd>;jsessionid=<ssid>, see
 * net/HttpRequests) and for the image host its replies point at. The app reaches it unchanged
 * through the JVM proxy settings http.proxyHost/http.proxyPort, so requests arrive in proxy form
 * ("POST http://api.service.example/v3/login;jsessionid=..."); images are fetched directly at
 * http://127.0.0.1:<port>/img/... and /avatar/.... This file is the HTTP side: request parsing
 * (urlencoded json=..., the avatar upload's multipart form), the reply envelope, generated PNGs.
 * Store holds the state and the answers; data.json the reference data, seed.json the preload.
 *
 *   ApiServer s = ApiServer.start(0);   // 0 = any free port
 *   System.setProperty("http.proxyHost", "127.0.0.1");
 *   System.setProperty("http.proxyPort", String.valueOf(s.port()));
 *   ...
 *   s.stop();
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ApiServer {

	private static final Pattern IMAGE = Pattern.compile("/img/([0-9a-fA-F]{6})-(\\d{1,3})x(\\d{1,3})\\.png");
	private static final Pattern AVATAR = Pattern.compile("/avatar/(\\d+)-\\d+\\.png");

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private volatile boolean log = Boolean.getBoolean("stubs.log");
	/** {cmd, inner request} of every api call, oldest first: what the tests see arrive (null: an upload without its json part). */
	private final List<Object[]> received = new CopyOnWriteArrayList<Object[]>();

	private ApiServer(HttpServer http, ExecutorService pool, Store store) {
		this.http = http;
		this.pool = pool;
		this.store = store;
	}

	/** Starts on the loopback port (0 = any free one) with the seed preloaded. */
	public static ApiServer start(int port) {
		return start(port, true);
	}

	/** seed false: only data.json's reference data, no users, apps or shares. */
	public static ApiServer start(int port, boolean seed) {
		try {
			Path dir = dataDir();
			JSONObject data = new JSONObject(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8));
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "api-server");
				t.setDaemon(true);
				return t;
			});
			Store store = new Store(data, "http://127.0.0.1:" + http.getAddress().getPort());
			Path seedFile = dir.resolve("seed.json");
			if (seed && Files.exists(seedFile)) {
				store.seed(new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
			}
			ApiServer server = new ApiServer(http, pool, store);
			http.createContext("/", server::handle);
			http.setExecutor(pool);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the api server: " + e, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The inner requests received for a cmd so far, oldest first. */
	public List<JSONObject> received(String cmd) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object[] r : received) {
			if (r[0].equals(cmd)) out.add((JSONObject) r[1]);
		}
		return out;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** java server.ApiServer [port] — default 18080; prints the port and serves until killed. */
	public static void main(String[] args) {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		server.log = true;
		System.out.println("ApiServer listening on 127.0.0.1:" + server.port());
	}

	/** stubs/server: -Dstubs.dir, else from the working directory (the project root), else above the classes. */
	private static Path dataDir() {
		String set = System.getProperty("stubs.dir");
		if (set != null) return Paths.get(set);
		Path dir = Paths.get("stubs", "server");
		if (Files.isDirectory(dir)) return dir;
		try {
			for (Path p = Paths.get(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); p != null; p = p.getParent()) {
				if (Files.isDirectory(p.resolve(dir))) return p.resolve(dir);
			}
		} catch (Exception e) {
			// no code source: keep the working-directory guess
		}
		return dir;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Matcher m;
			if (path != null && path.startsWith("/v3/")) {
				api(ex, path.substring(4));
			} else if (path != null && (m = IMAGE.matcher(path)).matches()) {
				send(ex, 200, "image/png", png(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
			} else if (path != null && (m = AVATAR.matcher(path)).matches()) {
				byte[] avatar;
				synchronized (store) {
					avatar = store.avatar(Integer.parseInt(m.group(1)));
				}
				if (avatar == null) send(ex, 404, "text/plain", "no avatar".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, imageType(avatar), avatar);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** rest = "<cmd>;jsessionid=<ssid>"; the ssid is taken raw ("" and "null" mean none). */
	private void api(HttpExchange ex, String rest) throws IOException {
		String cmd = rest, ssid = null;
		int semi = rest.indexOf(';');
		if (semi >= 0) {
			cmd = rest.substring(0, semi);
			for (String p : rest.substring(semi + 1).split(";")) {
				if (p.startsWith("jsessionid=")) ssid = p.substring("jsessionid=".length());
			}
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String reply, json = null;
		synchronized (store) {
			try {
				byte[] upload = null;
				if (type != null && type.toLowerCase().startsWith("multipart/")) {
					byte[][] parts = multipart(body, type);
					json = parts[0] == null ? null : new String(parts[0], StandardCharsets.UTF_8);
					upload = parts[1];
				} else {
					json = formJson(new String(body, StandardCharsets.ISO_8859_1));
				}
				JSONObject req = request(json);
				received.add(new Object[] { cmd.toLowerCase(), json == null ? null : req });
				JSONObject data = store.handle(cmd.toLowerCase(), ssid, req, upload);
				reply = envelope(true, 0, null, data);
			} catch (Store.ApiError e) {
				reply = envelope(false, e.code, e.getMessage(), null);
			} catch (Exception e) {
				e.printStackTrace();
				reply = envelope(false, Store.E_PARAM, "请求无法处理", null);
			}
		}
		if (log) System.out.println(cmd + " ssid=" + ssid + " <- " + json + (type != null && type.startsWith("multipart/") ? " + " + body.length + " bytes" : "") + "\n  -> " + reply);
		send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	/** {"head":"{result,error_code,msg}","data":"{...}"}: head and data as JSON strings (api.md §1.5). */
	private static String envelope(boolean ok, int code, String msg, JSONObject data) {
		try {
			JSONObject head = Store.obj("result", ok, "error_code", code);
			if (msg != null) head.put("msg", msg);
			return Store.obj("head", head.toString(), "data", (data == null ? new JSONObject() : data).toString()).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The value of json= in a urlencoded body. */
	private static String formJson(String body) {
		for (String pair : body.split("&")) {
			if (pair.startsWith("json=")) return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
		}
		return body.trim().startsWith("{") ? body : "";
	}

	/** The inner request; the upload's {"data":"<inner>"} wrapper is taken off. */
	private static JSONObject request(String json) throws Exception {
		JSONObject o = json == null || json.trim().length() == 0 ? new JSONObject() : new JSONObject(json.trim());
		if (o.length() == 1 && o.opt("data") instanceof String) {
			JSONObject inner = Store.parse(o.opt("data"));
			if (inner != null) return inner;
		}
		return o;
	}

	/**
	 * The avatar upload (HttpRequests.uploadAvatar), read as a form-data parser reads it: what precedes
	 * the first "--B" is dropped, then each part runs from its headers' blank line to the CRLF before
	 * the next "--B". Returns {the "json" part, or null when none arrived; the "avatar" part's bytes}.
	 */
	private static byte[][] multipart(byte[] body, String type) {
		String boundary = null;
		for (String p : type.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
		}
		byte[][] found = { null, new byte[0] };
		if (boundary == null) return found;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
		for (int at = indexOf(body, delim, 0); at >= 0; ) {
			int head = at + delim.length;
			int blank = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			int end = blank < 0 ? -1 : indexOf(body, next, blank + 4);
			if (end < 0) break;
			Matcher m = name.matcher(new String(body, head, blank - head, StandardCharsets.ISO_8859_1));
			String part = m.find() ? m.group(1) : "";
			if (part.equals("json")) found[0] = java.util.Arrays.copyOfRange(body, blank + 4, end);
			if (part.equals("avatar")) found[1] = java.util.Arrays.copyOfRange(body, blank + 4, end);
			at = end + 2;
		}
		return found;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	/** A one-colour PNG, made here (icons, screenshots, seed avatars, market icons). */
	private byte[] png(String color, int w, int h) throws IOException {
		String key = color + w + "x" + h;
		byte[] cached = images.get(key);
		if (cached != null) return cached;
		w = Math.max(1, Math.min(w, 480));
		h = Math.max(1, Math.min(h, 800));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(color, 16);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		images.put(key, out.toByteArray());
		return out.toByteArray();
	}

	private static String imageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "image/gif";
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
