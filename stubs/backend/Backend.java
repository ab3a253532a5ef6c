/*
 * Stand-in for the app's backend (the real one can't be had). Every host name in the app's URLs is
 * mapped to this machine by a JVM hosts file (-Djdk.net.hosts.file); this server answers them on
 * port 80 and, for the https calls, on 443 with the certificate made by the build.
 * State lives in memory, seeded from the JSON files in stubs/backend/data at each start.
 * Each area of the app registers its message codes from its own class (HomeApi, AccountApi, ...).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Backend {

	/** Answers one message: the form fields in, the reply object out. */
	public interface Api {
		JSONObject handle(Map<String, String> p) throws Exception;
	}

	/** Where the image URLs that the stand-in hands out point. */
	public static final String IMG = "http://api.example/img/";

	private final Map<Integer, Api> apis = new HashMap<Integer, Api>();
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer http;
	private HttpsServer https;

	public Backend() {
		HomeApi.register(this);
		AccountApi.register(this);
		MeApi.register(this);
		ShopApi.register(this);
		GoodsApi.register(this);
		ForumApi.register(this);
		EventApi.register(this);
	}

	public void on(int message, Api api) {
		apis.put(message, api);
	}

	/** A table of the seed data (stubs/backend/data/NAME.json), loaded on first use; writes stay in memory. */
	public synchronized JSONArray table(String name) {
		JSONArray t = tables.get(name);
		if (t == null) {
			try {
				InputStream in = Backend.class.getResourceAsStream("/backend/data/" + name + ".json");
				t = in == null ? new JSONArray() : new JSONArray(new String(read(in), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("bad seed data " + name, e);
			}
			tables.put(name, t);
		}
		return t;
	}

	/** The rows of the table whose field equals the value (every row when field is null), in table order. */
	public List<JSONObject> findAll(String table, String field, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.optJSONObject(i);
			if (o != null && (field == null || String.valueOf(value).equals(o.optString(field)))) {
				out.add(o);
			}
		}
		return out;
	}

	/** The rows of the sent page of a list (field "page", from 1; the first when absent), ten a page. */
	public static List<JSONObject> page(List<JSONObject> rows, Map<String, String> p) {
		int from = Math.min(rows.size(), (Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim())) - 1) * 10);
		return rows.subList(from, Math.min(rows.size(), from + 10));
	}

	/** The first row of the table whose field equals the value, or null. */
	public JSONObject find(String table, String field, Object value) {
		List<JSONObject> rows = findAll(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** One more than the largest integer in that field of the table. */
	public int nextId(String table, String field) {
		JSONArray t = table(table);
		int max = 0;
		for (int i = 0; i < t.length(); i++) {
			max = Math.max(max, t.optJSONObject(i).optInt(field));
		}
		return max + 1;
	}

	/** The reply of the state/info convention. */
	public static JSONObject reply(int state, String info) {
		JSONObject o = new JSONObject();
		try {
			o.put("state", state);
			o.put("info", info);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** The URL of an image the stand-in serves, or "" when there is no name. */
	public static String img(String name) {
		return name.isEmpty() ? "" : IMG + name;
	}

	/** The name under which the file at this device path was uploaded (its last part), or null when it never was. */
	public String uploaded(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1).trim();
		return file(name) == null ? null : name;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes, as the app hashes passwords and user ids. */
	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/** A stored upload, or null. */
	public byte[] file(String name) {
		synchronized (files) {
			return files.get(name);
		}
	}

	public void start() throws Exception {
		String address = System.getProperty("backend.address", "127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		String keystore = System.getProperty("backend.keystore");
		if (keystore != null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore)) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			// The JDK's TLS server sets up its named groups once per JVM, through the first provider of EC
			// parameters. By the first handshake Robolectric has put Conscrypt first, which refuses the binary
			// curves among them; making an engine now sets them up while the JDK's own provider is first.
			ssl.createSSLEngine();
			https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", this::serve);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = read(ex.getRequestBody());
			if (path.endsWith("/rapidimg.php")) {
				send(ex, 200, "application/json; charset=utf-8", upload(ex, body).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(".php")) {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery());
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
				Api api = apis.get(Integer.valueOf(p.containsKey("message") ? p.get("message").trim() : "0"));
				JSONObject out = api == null ? reply(0, "unknown message " + p.get("message")) : api.handle(p);
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] f = file(path.substring(path.lastIndexOf('/') + 1));
				send(ex, 200, f != null ? "application/octet-stream" : "image/png", f != null ? f : Placeholder.png(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Stores the file of a multipart upload under its own name if a .jpg, else a new one; the reply names it. */
	private JSONObject upload(HttpExchange ex, byte[] body) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		byte[] data = null;
		String name = "up" + System.nanoTime() + ".jpg";
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("filename=")) {
				String content = part.substring(head + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				data = content.getBytes(StandardCharsets.ISO_8859_1);
				java.util.regex.Matcher own = java.util.regex.Pattern.compile("filename=\"([^\"/]+\\.jpg)\"").matcher(part.substring(0, head));
				name = own.find() ? own.group(1) : name;
			}
		}
		if (data == null || data.length == 0) {
			return reply(0, "没有文件");
		}
		synchronized (files) {
			files.put(name, data);
		}
		JSONObject o = reply(1, "上传成功");
		o.put("filename", name);
		return o;
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null) {
			return m;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// One request a connection: no client is left holding a kept-alive socket the server has dropped.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs the stand-in until the process ends (the start command's backend). */
	public static void main(String[] args) throws Exception {
		new Backend().start();
	}
}
