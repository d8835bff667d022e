// Stands in for the app's content server (every host the app names, mapped to 127.0.0.1 by stubs/hosts):
// a small working replacement on the JDK's com.sun.net.httpserver that computes each answer
// (pages, search, article plus related posts, adverts, update info, files) from a JSON data file.
package contentserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer implements HttpHandler {
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	/** search2 has no page-size parameter: 9 rows a page. */
	private static final int SEARCH_PAGE = 9;

	private final JsonObject data;
	private final File filesDir;
	private final List<JsonObject> posts = new ArrayList<>();
	private final List<Map<String, String>> downloadLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private HttpServer server;
	private ExecutorService pool;

	private ContentServer(File dataFile) throws IOException {
		try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
		for (JsonElement e : arr(data, "posts")) {
			posts.add(e.getAsJsonObject());
		}
		// Newest first: create_time, then post_id, both descending.
		posts.sort((a, b) -> {
			int c = str(b, "create_time").compareTo(str(a, "create_time"));
			return c != 0 ? c : Integer.compare(b.get("post_id").getAsInt(), a.get("post_id").getAsInt());
		});
	}

	/** Loads the data file and serves it on 127.0.0.1:80 (SO_REUSEADDR is on for server sockets on Linux). */
	public static ContentServer start(String dataFile) throws IOException {
		ContentServer cs = new ContentServer(new File(dataFile));
		cs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		cs.server.createContext("/", cs);
		cs.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		});
		cs.server.setExecutor(cs.pool);
		cs.server.start();
		return cs;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The parsed forms posted to /log/downloadApp_128, in arrival order. */
	public List<Map<String, String>> downloadLogs() {
		synchronized (downloadLogs) {
			return new ArrayList<>(downloadLogs);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/files/")) {
				File f = new File(filesDir, dec(path.substring(7)));
				if (f.isFile() && f.getParentFile().equals(filesDir)) {
					send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			JsonElement body;
			switch (path) {
				case "/strategy/ad": body = ad(q.get("type")); break;
				case "/strategy/positionAd": body = positionAd(q.get("zhuanqu")); break;
				case "/news/list_201": body = list(q); break;
				case "/news/view201": body = view(q.get("type"), num(q, "post_id", 0)); break;
				case "/wiki/index/zsIndex": body = zsIndex(q); break;
				case "/wiki/index/search2": body = search(q); break;
				case "/wiki/index/zsWiki": body = orEmpty(obj(data, "wiki").get(q.get("zhuanqu")), q.get("type"), new JsonArray()); break;
				case "/strategy/momo": body = orEmpty(data, "momo", new JsonObject()); break;
				case "/log/downloadApp_128": body = log(ex); break;
				case "/client/strategyUpdate": body = update(q.get("type")); break;
				default:
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
			}
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A splash advert (LaunchInfo) of the type, e.g. bh3_itmo; unknown types give rtn 1. */
	private JsonElement ad(String type) {
		JsonObject r = new JsonObject();
		JsonElement launch = obj(data, "launch").get(type);
		if (launch != null) {
			r.addProperty("rtn", 0);
			r.add("data", launch);
		} else {
			r.addProperty("rtn", 1);
		}
		return r;
	}

	private JsonElement positionAd(String zhuanqu) {
		JsonElement a = obj(data, "positionAds").get(zhuanqu);
		if (a == null) return new JsonObject();
		JsonObject r = a.getAsJsonObject().deepCopy();
		if (r.has("remaintTime")) r.addProperty("remaintTime", r.get("remaintTime").getAsString()); // seconds, as a String
		return r;
	}

	private JsonElement list(Map<String, String> q) {
		List<JsonObject> p = page(ofTypes(Collections.singletonList(q.get("type"))), num(q, "pageSize", 9), num(q, "pageIndex", 1));
		JsonObject r = new JsonObject();
		if (p == null) {
			r.addProperty("msg", "no data");
			return r;
		}
		JsonObject d = new JsonObject();
		d.add("dataList", toArray(p));
		r.addProperty("msg", "OK");
		r.add("data", d);
		return r;
	}

	/** The article plus every other post of its type (key id for their post_id). */
	private JsonElement view(String type, int postId) {
		JsonObject a = new JsonObject();
		a.addProperty("content", "");
		a.addProperty("title", "");
		a.addProperty("create_time", "");
		a.addProperty("view_count", 0);
		JsonArray other = new JsonArray();
		for (JsonObject p : ofTypes(Collections.singletonList(type))) {
			if (p.get("post_id").getAsInt() == postId) {
				for (String k : new String[] {"content", "title", "create_time", "view_count"}) {
					if (p.has(k)) a.add(k, p.get(k));
				}
			} else {
				JsonObject o = p.deepCopy();
				o.add("id", o.remove("post_id"));
				other.add(o);
			}
		}
		a.add("other", other);
		JsonObject r = new JsonObject();
		r.add("article", a);
		return r;
	}

	/** With pageSize: banner + one page of gfdata (null past the end); without: all five sections. */
	private JsonElement zsIndex(Map<String, String> q) {
		JsonObject sec = orEmpty(obj(data, "sections"), q.get("zhuanqu"), new JsonObject()).getAsJsonObject();
		JsonObject r = new JsonObject();
		JsonArray banner = new JsonArray();
		for (JsonElement e : arr(sec, "banner")) {
			JsonObject b = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.add("titles", b.get("titles"));
			o.add("adImg", b.has("adImg") ? b.get("adImg") : JsonNull.INSTANCE);
			o.add("img", b.get("img"));
			JsonObject post = find(str(b, "type"), b.get("post_id").getAsInt());
			o.add("postData", post != null ? post : new JsonObject());
			banner.add(o);
		}
		r.add("banner", banner);
		if (q.containsKey("pageSize")) {
			List<JsonObject> p = page(ofTypes(types(sec, "gfdata")), num(q, "pageSize", 10), num(q, "pageIndex", 1));
			if (p == null) return JsonNull.INSTANCE;
			r.add("gfdata", toArray(p));
			return r;
		}
		for (String k : new String[] {"gfdata", "gldata", "xsdata"}) {
			r.add(k, toArray(ofTypes(types(sec, k))));
		}
		JsonArray pics = new JsonArray();
		for (JsonObject p : ofTypes(types(sec, "picdata"))) {
			JsonObject o = new JsonObject();
			o.add("type", p.get("type"));
			o.add("post_id", p.get("post_id"));
			o.add("image", p.has("image") ? p.get("image") : p.get("icon"));
			o.add("postData", p);
			pics.add(o);
		}
		r.add("picdata", pics);
		return r;
	}

	/** Posts of the zhuanqu (type "Zhuanqu-<zhuanqu>-...") whose title contains the keyword. */
	private JsonElement search(Map<String, String> q) {
		String kw = q.containsKey("keyword") ? q.get("keyword").trim().toLowerCase() : "";
		JsonObject r = new JsonObject();
		if (kw.isEmpty()) {
			r.addProperty("status", 0);
			r.addProperty("msg", "请输入搜索内容");
			return r;
		}
		String prefix = "Zhuanqu-" + q.get("zhuanqu") + "-";
		List<JsonObject> m = new ArrayList<>();
		for (JsonObject p : posts) {
			if (str(p, "type").startsWith(prefix) && str(p, "title").toLowerCase().contains(kw)) m.add(p);
		}
		if (m.isEmpty()) {
			r.addProperty("status", -2);
			r.addProperty("msg", "找不到匹配项");
			return r;
		}
		List<JsonObject> p = page(m, SEARCH_PAGE, num(q, "page", 1));
		if (p == null) return JsonNull.INSTANCE;
		r.addProperty("status", 1);
		r.addProperty("msg", "OK");
		r.add("list", toArray(p));
		return r;
	}

	private JsonElement log(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			downloadLogs.add(Collections.unmodifiableMap(form(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
		}
		JsonObject r = new JsonObject();
		r.addProperty("rtn", 0);
		return r;
	}

	/** The version with the highest versionCode for the app type; {} when there is none. */
	private JsonElement update(String type) {
		JsonObject best = new JsonObject();
		for (JsonElement e : arr(obj(data, "updates"), type)) {
			JsonObject v = e.getAsJsonObject();
			if (!best.has("versionCode") || v.get("versionCode").getAsInt() > best.get("versionCode").getAsInt()) best = v;
		}
		return best;
	}

	// ---- data helpers

	private List<JsonObject> ofTypes(List<String> types) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject p : posts) {
			if (types.contains(str(p, "type"))) r.add(p);
		}
		return r;
	}

	private JsonObject find(String type, int postId) {
		for (JsonObject p : posts) {
			if (str(p, "type").equals(type) && p.get("post_id").getAsInt() == postId) return p;
		}
		return null;
	}

	/** Page index from 1; page 1 is always a (possibly empty) list, later pages past the end are null. */
	private static List<JsonObject> page(List<JsonObject> l, int size, int index) {
		int from = Math.max(0, (index - 1) * Math.max(1, size));
		if (index > 1 && from >= l.size()) return null;
		return l.subList(Math.min(from, l.size()), Math.min(from + Math.max(1, size), l.size()));
	}

	private static List<String> types(JsonObject sec, String key) {
		List<String> r = new ArrayList<>();
		for (JsonElement e : arr(sec, key)) r.add(e.getAsString());
		return r;
	}

	private static JsonArray toArray(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) a.add(o);
		return a;
	}

	private static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o == null || key == null ? null : o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static JsonElement orEmpty(JsonElement o, String key, JsonElement empty) {
		JsonElement e = o != null && o.isJsonObject() && key != null ? o.getAsJsonObject().get(key) : null;
		return e != null ? e : empty;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	// ---- HTTP helpers

	private static int num(Map<String, String> q, String key, int def) {
		try {
			return Integer.parseInt(q.get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Parses a query or form body; names and values are percent-decoded as UTF-8. */
	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null) return m;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
		return m;
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String type(String name) {
		switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase()) {
			case "png": return "image/png";
			case "jpg": return "image/jpeg";
			case "html": return "text/html; charset=utf-8";
			case "apk": return "application/vnd.android.package-archive";
			default: return "application/octet-stream";
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
