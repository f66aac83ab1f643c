/*
 * Stand-in for the app's game server (backend), for the tests and the start (StartApp) only.
 * A plain HTTP server on the JDK's com.sun.net.httpserver, listening on 127.0.0.1 at a free port.
 * It keeps its state in memory, seeded from seed.json beside this file. Each endpoint the app calls
 * (network.ApiClient: HTTP_<NAME> = base URL + "<name>") is registered by one of the *Api classes of this
 * package and answers in the shape its JsonUtils parser reads: {"Success":int,"Result":"...","Badge":int}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

	/** One endpoint: computes the reply from the request and the state. */
	public interface Handler {
		Reply handle(Request req) throws Exception;
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private final HttpServer server;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	/** The in-memory state: seed.json's top-level keys, each a list or object of plain maps. */
	public final Map<String, Object> state;
	/** Every request served, in order (name of the endpoint and its params). */
	public final List<Request> log = new ArrayList<Request>();

	private Backend() throws IOException {
		String json = new String(Files.readAllBytes(new File("stubs/server/backend/seed.json").toPath()),
				StandardCharsets.UTF_8);
		state = GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		AccountApi.register(this);
		HomeApi.register(this);
		StoreApi.register(this);
		ExploreApi.register(this);
		SocialApi.register(this);
		InboxApi.register(this);
		HallApi.register(this);
		LoverApi.register(this);
		SettingsApi.register(this);
	}

	/** Starts a new server with a fresh state. */
	public static Backend start() throws IOException {
		Backend b = new Backend();
		b.server.start();
		return b;
	}

	public void stop() {
		server.stop(0);
	}

	/** The base URL the app is pointed at (ApiClient.setUrl). */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void on(String name, Handler handler) {
		routes.put(name, handler);
	}

	/** The requests made to one endpoint so far. */
	public List<Request> calls(String name) {
		List<Request> out = new ArrayList<Request>();
		synchronized (log) {
			for (Request r : log) {
				if (r.name.equals(name)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String key) {
		Object o = state.get(key);
		if (o == null) {
			o = new ArrayList<Map<String, Object>>();
			state.put(key, o);
		}
		return (List<Map<String, Object>>) o;
	}

	/** The first row of list(key) whose field equals value (compared as text), or null. */
	public Map<String, Object> find(String key, String field, Object value) {
		for (Map<String, Object> row : list(key)) {
			if (text(row.get(field)).equals(text(value))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The player a request names by UserId (or UserID), or null when there is none or the LoginCode it sends
	 * is not the player's current one.
	 */
	public Map<String, Object> player(Request req) {
		String id = req.params.containsKey("UserId") ? req.get("UserId") : req.get("UserID");
		Map<String, Object> p = find("players", "UserId", id);
		if (p == null || (req.params.containsKey("LoginCode") && !req.get("LoginCode").equals(text(p.get("LoginCode"))))) {
			return null;
		}
		return p;
	}

	/** Numbers read from JSON come back as doubles; this prints 3.0 as "3". */
	public static String text(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return String.valueOf(o);
	}

	public static int num(Object o) {
		String s = text(o);
		return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
	}

	/** A state row: field/value pairs. */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The id of a player row. */
	public static String id(Map<String, Object> p) {
		return text(p.get("UserId"));
	}

	/** The time now, as the app's "yyyy-MM-dd HH:mm:ss" fields hold it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		Request req = null;
		try {
			req = Request.read(ex);
			synchronized (log) {
				log.add(req);
			}
			Handler h = routes.get(req.name);
			if (h == null) {
				reply = Reply.status(404, "no endpoint " + req.name);
			} else {
				synchronized (this) {
					reply = h.handle(req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.status, reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	/** A request: the endpoint name (the path), the query and form params, and uploaded files. */
	public static class Request {
		public String name;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key) {
			String v = get(key).trim();
			return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
		}

		static Request read(HttpExchange ex) throws IOException {
			Request r = new Request();
			String path = ex.getRequestURI().getPath();
			r.name = path.substring(path.lastIndexOf('/') + 1);
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), r.params);
			}
			return r;
		}

		private static void parseForm(String raw, Map<String, String> into) throws IOException {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		private static void parseMultipart(byte[] body, String boundary, Request r) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			String sep = "--" + boundary;
			for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = part.substring(0, headEnd);
				String data = part.substring(headEnd + 4);
				if (data.endsWith("\r\n")) {
					data = data.substring(0, data.length() - 2);
				}
				String name = attr(head, "name");
				if (name == null) {
					continue;
				}
				String fileName = attr(head, "filename");
				byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
				if (fileName != null) {
					r.files.put(name, bytes);
					r.fileNames.put(name, fileName);
				} else {
					r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String attr(String head, String key) {
			int i = head.indexOf(key + "=\"");
			if (i < 0) {
				return null;
			}
			int start = i + key.length() + 2;
			return head.substring(start, head.indexOf('"', start));
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** A reply: JSON {"Success","Result"(,"Badge")} or raw bytes (images, audio). */
	public static class Reply {
		int status = 200;
		String contentType = "application/json; charset=utf-8";
		byte[] body;

		/** Success 1 with a result: a String as it is, anything else as its JSON text. */
		public static Reply ok(Object result) {
			return code(1, result);
		}

		/** Any Success code (failures are <= 0) with a result text or object. */
		public static Reply code(int success, Object result) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Success", success);
			m.put("Result", result instanceof String ? result : GSON.toJson(result));
			return json(m);
		}

		/** Like code(), with the Badge number some parsers read. */
		public static Reply badge(int success, Object result, int badge) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Success", success);
			m.put("Result", result instanceof String ? result : GSON.toJson(result));
			m.put("Badge", badge);
			return json(m);
		}

		public static Reply json(Object whole) {
			Reply r = new Reply();
			r.body = GSON.toJson(whole).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		public static Reply bytes(String contentType, byte[] data) {
			Reply r = new Reply();
			r.contentType = contentType;
			r.body = data;
			return r;
		}

		static Reply status(int status, String text) {
			Reply r = new Reply();
			r.status = status;
			r.contentType = "text/plain; charset=utf-8";
			r.body = text.getBytes(StandardCharsets.UTF_8);
			return r;
		}
	}
}
