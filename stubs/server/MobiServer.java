/*
 * Stand-in for the app's own server (the one HttpUrls points at), used by the tests in-process
 * and by the start command: `java stubs/server/MobiServer.java [port]` listens on 127.0.0.1
 * (default port 9999) until killed. Plain JDK only. It keeps its state in memory and computes
 * every answer from that state and the request: view counts come from the view logs posted to
 * it. Each endpoint is one handler method, registered in the constructor.
 */
package com.fentalix.custom.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public class MobiServer {

	/** What a handler gets: the method, the raw query string (or null) and the body as UTF-8. */
	record Request(String method, String query, String body) {
	}

	/** What a handler answers: status, content type and body. */
	record Reply(int status, String type, String body) {
		static Reply json(String body) {
			return new Reply(200, "application/json; charset=utf-8", body);
		}
	}

	/** One logged video action: kind is "view", "collect" or "share". */
	private record VideoLog(String kind, int id, String url, int category) {
	}

	private final HttpServer server;
	private final ExecutorService executor;
	/** "METHOD path" → handler. */
	private final Map<String, Function<Request, Reply>> routes = new HashMap<>();
	private final List<VideoLog> videoLogs = new ArrayList<>();

	private MobiServer(int port) throws IOException {
		route("POST", "/client/view_video_log", r -> videoLog("view", r));
		route("POST", "/client/collect_video_log", r -> videoLog("collect", r));
		route("POST", "/client/share_video_log", r -> videoLog("share", r));
		route("POST", "/client/view_video_num", this::viewVideoNum);
		route("POST", "/client/video_category_num", this::videoCategoryNum);
		route("POST", "/client/view_video_summary", this::viewVideoSummary);
		route("POST", "/client/video_category_summary", this::videoCategorySummary);

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(run -> {
			Thread t = new Thread(run, "MobiServer");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::dispatch);
	}

	private void route(String method, String path, Function<Request, Reply> handler) {
		routes.put(method + " " + path, handler);
	}

	/** Binds 127.0.0.1:port and starts serving. */
	public static MobiServer start(int port) throws IOException {
		MobiServer s = new MobiServer(port);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9999;
		start(port);
		System.out.println("MobiServer listening on http://127.0.0.1:" + port);
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Function<Request, Reply> h = routes.get(method + " " + path);
			Reply reply;
			if (h == null) {
				boolean known = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path));
				reply = new Reply(known ? 405 : 404, "text/plain; charset=utf-8",
						known ? "method not allowed" : "not found");
			} else {
				try {
					reply = h.apply(new Request(method, ex.getRequestURI().getRawQuery(), body));
				} catch (IllegalArgumentException e) {
					reply = new Reply(400, "application/json; charset=utf-8",
							"{\"status_code\":400,\"reason\":" + quote(e.getMessage()) + "}");
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
				}
			}
			byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	// ---- video endpoints ----

	private Reply videoLog(String kind, Request req) {
		Map<String, Object> in = parseObject(req.body);
		VideoLog log = new VideoLog(kind, intField(in, "video_id"), stringField(in, "video_url"),
				intField(in, "video_category"));
		synchronized (this) {
			videoLogs.add(log);
		}
		return Reply.json("{\"status_code\":200}");
	}

	private Reply viewVideoNum(Request req) {
		int id = intField(parseObject(req.body), "video_id");
		return Reply.json("{\"status_code\":200,\"video_id\":" + id + ",\"view_count\":"
				+ countViews(l -> l.id == id) + "}");
	}

	private Reply videoCategoryNum(Request req) {
		int category = intField(parseObject(req.body), "video_category");
		int n = countViews(l -> l.category == category);
		return Reply.json("{\"status_code\":200,\"total_view_count\":" + n + "}");
	}

	private synchronized Reply viewVideoSummary(Request req) {
		int category = intField(parseObject(req.body), "video_category");
		Map<Integer, Integer> counts = new TreeMap<>();
		for (VideoLog l : videoLogs)
			if (l.kind.equals("view") && l.category == category)
				counts.merge(l.id, 1, Integer::sum);
		StringJoiner list = new StringJoiner(",", "{\"result\":[", "]}");
		counts.forEach((id, n) -> list.add("{\"video_id\":" + id + ",\"view_count\":" + n + "}"));
		return Reply.json(list.toString());
	}

	private synchronized Reply videoCategorySummary(Request req) {
		int max = intField(parseObject(req.body), "category_max_number");
		if (max < 0 || max > 1000)
			throw new IllegalArgumentException("category_max_number out of range");
		StringJoiner list = new StringJoiner(",", "{\"res_list\":[", "]}");
		for (int i = 0; i < max; i++) {
			int c = i;
			list.add("{\"item\":" + i + ",\"total_view_count\":"
					+ countViews(l -> l.category == c) + "}");
		}
		return Reply.json(list.toString());
	}

	/** Number of view logs that match. */
	private synchronized int countViews(Predicate<VideoLog> match) {
		int n = 0;
		for (VideoLog l : videoLogs)
			if (l.kind.equals("view") && match.test(l))
				n++;
		return n;
	}

	// ---- minimal JSON: flat objects in, hand-built strings out ----

	/** Parses a flat JSON object whose values are strings, numbers, booleans or null. */
	static Map<String, Object> parseObject(String s) {
		int[] p = { skip(s, 0) };
		Map<String, Object> m = new HashMap<>();
		expect(s, p, '{');
		boolean more = peek(s, p) != '}';
		if (!more)
			p[0]++;
		while (more) {
			String key = readString(s, p);
			expect(s, p, ':');
			char c = peek(s, p);
			Object value;
			if (c == '"') {
				value = readString(s, p);
			} else {
				int start = p[0];
				while (p[0] < s.length() && ",} \t\r\n".indexOf(s.charAt(p[0])) < 0)
					p[0]++;
				String tok = s.substring(start, p[0]);
				if (tok.equals("null"))
					value = null;
				else if (tok.equals("true") || tok.equals("false"))
					value = Boolean.valueOf(tok);
				else if (tok.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?"))
					value = Double.valueOf(tok);
				else
					throw new IllegalArgumentException("bad JSON value at " + start);
			}
			m.put(key, value);
			char next = peek(s, p);
			if (next != ',' && next != '}')
				throw new IllegalArgumentException("expected , or } at " + p[0]);
			p[0]++;
			more = next == ',';
		}
		if (skip(s, p[0]) != s.length())
			throw new IllegalArgumentException("trailing text after JSON object");
		return m;
	}

	private static int skip(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
		return i;
	}

	private static char peek(String s, int[] p) {
		p[0] = skip(s, p[0]);
		if (p[0] >= s.length())
			throw new IllegalArgumentException("JSON ends early");
		return s.charAt(p[0]);
	}

	private static void expect(String s, int[] p, char c) {
		if (peek(s, p) != c)
			throw new IllegalArgumentException("expected " + c + " at " + p[0]);
		p[0]++;
	}

	private static String readString(String s, int[] p) {
		expect(s, p, '"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (p[0] >= s.length())
				throw new IllegalArgumentException("unterminated string");
			char c = s.charAt(p[0]++);
			if (c == '"')
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
			} else if (p[0] < s.length() && s.charAt(p[0]) == 'u' && p[0] + 5 <= s.length()
					&& s.substring(p[0] + 1, p[0] + 5).matches("[0-9a-fA-F]{4}")) {
				sb.append((char) Integer.parseInt(s.substring(p[0] + 1, p[0] + 5), 16));
				p[0] += 5;
			} else {
				int k = p[0] < s.length() ? "\"\\/bfnrt".indexOf(s.charAt(p[0]++)) : -1;
				if (k < 0)
					throw new IllegalArgumentException("bad escape in string");
				sb.append("\"\\/\b\f\n\r\t".charAt(k));
			}
		}
	}

	/** An integer field, as a JSON number or a string of digits (as org.json's getInt allows). */
	static int intField(Map<String, Object> m, String key) {
		Object v = m.get(key);
		try {
			if (v instanceof Double && (Double) v == Math.rint((Double) v))
				return Math.toIntExact(((Double) v).longValue());
			if (v instanceof String)
				return Integer.parseInt(((String) v).trim());
		} catch (ArithmeticException | NumberFormatException e) {
			// falls through
		}
		throw new IllegalArgumentException("missing or non-integer field " + key);
	}

	static String stringField(Map<String, Object> m, String key) {
		Object v = m.get(key);
		if (!(v instanceof String))
			throw new IllegalArgumentException("missing or non-string field " + key);
		return (String) v;
	}

	/** A JSON string literal for s. */
	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}
}
