// Stand-in for the app's server (https://manage.service.example and https://manage.helper.example): a small
// HTTP server on the loopback address that serves the paths the app calls, keeps its state in memory and
// answers {"errcode", "errtext", "data"} as the app's Response beans read it. Also runs alone: main(port).
package nrbserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NrbServer {

	interface Handler {
		Object handle(Req r);
	}

	/** A failed request: answered with errcode and errtext. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	/** A reply that is a web page rather than JSON. */
	static final class Page {
		final String html;

		Page(String html) {
			this.html = html;
		}
	}

	/** One request: its fields (JSON body or form fields, plus the query string), the caller and this server's base URL. */
	static final class Req {
		JsonObject p = new JsonObject();
		Store.User user;
		String base, ip;

		String s(String k) {
			JsonElement e = p.get(k);
			return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		double d(String k, double def) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		int i(String k, int def) {
			return (int) d(k, def);
		}

		/** A list field sent as a JSON array or as a comma-separated string. */
		List<String> list(String k) {
			List<String> l = new ArrayList<>();
			JsonElement e = p.get(k);
			if (e != null && e.isJsonArray()) {
				for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull() && !x.getAsString().isEmpty()) l.add(x.getAsString());
			} else {
				for (String x : s(k).split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
			}
			return l;
		}

		/** The page of items asked for by currentpage/current_page/currentPage and pagesize/page_size/pageSize. */
		<T> List<T> page(List<T> all) {
			int page = Math.max(1, i("currentpage", i("current_page", i("currentPage", 1))));
			int size = i("pagesize", i("page_size", i("pageSize", 10)));
			if (size <= 0) return all;
			int from = Math.min(all.size(), (page - 1) * size);
			return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Boolean> open = new HashMap<>();
	private final HttpServer http;

	private NrbServer(int port) throws IOException {
		Accounts.register(this, store);
		Catalogue.register(this, store);
		Tasks.register(this, store);
		Assets.register(this, store);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port). */
	public static NrbServer start(int port) {
		try {
			return new NrbServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to phone, or null. */
	public String lastSmsCode(String phone) {
		synchronized (store) {
			return store.lastSms.get(phone);
		}
	}

	/** The feedback received so far, each {userid, areaid, content, time}. */
	public List<String[]> feedback() {
		synchronized (store) {
			return new ArrayList<>(store.feedback);
		}
	}

	/** Publishes a new app version: the update check (system/appversion) answers it from now on. */
	public void setAppVersion(String version) {
		synchronized (store) {
			store.cat.getAsJsonObject("appversion").addProperty("appversion", version);
		}
	}

	private String appVersion(String key) {
		synchronized (store) {
			return store.cat.getAsJsonObject("appversion").get(key).getAsString();
		}
	}

	/** The update package handed out at appurl: 32 KB naming the version it stands in for. */
	private byte[] apk() {
		byte[] line = ("nrb update package " + appVersion("appversion") + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] b = new byte[32 * 1024];
		for (int i = 0; i < b.length; i++) b[i] = line[i % line.length];
		return b;
	}

	public static void main(String[] args) {
		NrbServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("NRB server at " + s.url());
	}

	/** Adds a route: path is the part after "/mobile/"; login says whether a valid AccessToken is needed. */
	void on(String path, boolean login, Handler h) {
		routes.put(path, h);
		open.put(path, !login);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = host == null ? url() : "http://" + host;
		if (path.startsWith("/files/")) {
			byte[] data;
			synchronized (store) {
				data = store.files.get(path.substring(7));
			}
			boolean png = data != null && data.length > 1 && data[0] == (byte) 0x89 && data[1] == 'P';
			send(ex, data == null ? 404 : 200, png ? "image/png" : "image/jpeg", data == null ? new byte[0] : data);
			return;
		}
		if (path.equals(appVersion("appurl"))) {
			send(ex, 200, "application/vnd.android.package-archive", apk());
			return;
		}
		int at = path.indexOf("/mobile/");
		String key = at < 0 ? path : path.substring(at + 8);
		Handler h = routes.get(key);
		if (h == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Req r = new Req();
		r.base = base;
		r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		Map<String, Object> reply;
		try {
			if (body.startsWith("{")) r.p = JsonParser.parseString(body).getAsJsonObject();
			else form(r.p, body);
			form(r.p, ex.getRequestURI().getRawQuery());
			Object data;
			synchronized (store) {
				r.user = store.byToken(ex.getRequestHeaders().getFirst("AccessToken"));
				if (r.user == null && !open.get(key)) throw new Fail(401, "登录已失效，请重新登录");
				data = h.handle(r);
			}
			if (data instanceof Page) {
				send(ex, 200, "text/html;charset=utf-8", ((Page) data).html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply = map("errcode", 0, "errtext", "成功", "data", data);
		} catch (Fail f) {
			reply = map("errcode", f.code, "errtext", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = map("errcode", 500, "errtext", "请求无法处理：" + e);
		}
		send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void form(JsonObject p, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq <= 0) continue;
			p.addProperty(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}
}
