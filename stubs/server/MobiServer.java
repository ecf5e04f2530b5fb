/*
 * Stand-in for the app's own server (the one HttpUrls points at), used by the tests in-process
 * and by the start command: `java stubs/server/MobiServer.java [port]` listens on 127.0.0.1
 * (default port 9999) until killed. Plain JDK only. It keeps its state in memory and computes
 * every answer from that state and the request: view counts come from the view logs posted to
 * it; the circle's posts are seeded, and their views, likes and comments counted as they come;
 * the activities page lists the seeded activities.
 * Each endpoint is one handler method, registered in the constructor.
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
		route("POST", "/client/post_list", this::postList);
		route("GET", "/client/poster_share", this::posterShare);
		route("POST", "/client/submit_comment", this::submitComment);
		route("POST", "/client/get_post_goods", this::getPostGoods);
		route("GET", "/client/post_two", this::postPage);
		route("POST", "/client/post_two", this::postPage);
		route("GET", "/client/gyms_list", this::gymsList);
		route("GET", "/client/mobi_activity", this::mobiActivity);

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(run -> {
			Thread t = new Thread(run, "MobiServer");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::dispatch);
		server.createContext("/client/post_image", this::postImage);
		server.createContext("/static/", this::staticVideo);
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

	/**
	 * GET /static/<name>: a small video-like file (64 KiB) whose bytes are computed from the name,
	 * for downloads of videos whose URL is on this server.
	 */
	private void staticVideo(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring("/static/".length());
			if (!ex.getRequestMethod().equals("GET") || name.isEmpty()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = staticBytes(name);
			ex.getResponseHeaders().set("Content-Type", "video/mp4");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	/** The content /static/<name> serves. */
	public static byte[] staticBytes(String name) {
		byte[] out = new byte[64 * 1024];
		int seed = name.hashCode();
		for (int i = 0; i < out.length; i++)
			out[i] = (byte) (seed + i * 31 + (i >> 8));
		return out;
	}

	/** Number of view logs that match. */
	private synchronized int countViews(Predicate<VideoLog> match) {
		int n = 0;
		for (VideoLog l : videoLogs)
			if (l.kind.equals("view") && match.test(l))
				n++;
		return n;
	}

	// ---- venues ----

	/** A venue of the seeded list, filed under a province,city,region line of the app's regions.txt. */
	private record Venue(String province, String city, String region, String name, String address, String tel) {
	}

	private static final List<Venue> VENUES = List.of(
			new Venue("北京市", "北京市", "东城区", "东城体育馆羽毛球馆", "东城区体育馆路1号", "010-67000001"),
			new Venue("北京市", "北京市", "东城区", "天坛羽毛球中心", "东城区天坛东路2号", "010-67000002"),
			new Venue("北京市", "北京市", "朝阳区", "朝阳羽毛球馆", "朝阳区工体北路3号", "010-65000003"),
			new Venue("上海市", "上海市", "徐汇区", "徐汇羽毛球馆", "徐汇区漕溪北路4号", "021-64000004"),
			new Venue("广东省", "广州市", "天河区", "天河体育中心羽毛球馆", "天河区天河路5号", "020-38000005"),
			new Venue("广东省", "深圳市", "南山区", "南山羽毛球中心", "南山区南海大道6号", "0755-26000006"),
			new Venue("浙江省", "杭州市", "西湖区", "西湖羽毛球馆", "西湖区文三路7号", "0571-88000007"));

	/** The venues of province, city and region (UTF-8 query) as an HTML list with tel: links. */
	private Reply gymsList(Request req) {
		Map<String, String> q = new HashMap<>();
		for (String pair : req.query == null ? new String[0] : req.query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		if (q.get("province") == null || q.get("city") == null || q.get("region") == null)
			throw new IllegalArgumentException("province, city and region are required");
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>场馆</title></head><body><ul>");
		int n = 0;
		for (Venue v : VENUES) {
			if (v.province.equals(q.get("province")) && v.city.equals(q.get("city")) && v.region.equals(q.get("region"))) {
				html.append("<li><h3>").append(v.name).append("</h3><p>").append(v.address)
						.append("</p><a href=\"tel:").append(v.tel).append("\">").append(v.tel).append("</a></li>");
				n++;
			}
		}
		html.append("</ul>").append(n == 0 ? "<p>该地区暂无场馆</p>" : "").append("</body></html>");
		return new Reply(200, "text/html; charset=utf-8", html.toString());
	}

	// ---- activities ----

	/** An activity the server holds: its title, how many days from today it is, where, and what. */
	private record Event(String title, int inDays, String place, String detail) {
	}

	private static final List<Event> EVENTS = List.of(
			new Event("周末羽毛球友谊赛", 5, "朝阳羽毛球馆", "单打、双打都可报名，按水平分组。"),
			new Event("新手免费体验课", 12, "天河体育中心羽毛球馆", "教练带练握拍、发球和步法。"),
			new Event("双打联赛", 30, "南山羽毛球中心", "两人组队报名，小组循环后淘汰。"));

	/** The activities page: each held activity with its date, place and detail. */
	private Reply mobiActivity(Request req) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>活动</title></head><body><ul>");
		for (Event e : EVENTS)
			html.append("<li><h3>").append(esc(e.title)).append("</h3><p>").append(java.time.LocalDate.now().plusDays(e.inDays))
					.append(" ").append(esc(e.place)).append("</p><p>").append(esc(e.detail)).append("</p></li>");
		return new Reply(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString());
	}

	// ---- circle ----

	/** A post of the circle: its views, likes and comments grow with the requests. */
	private static final class Post {
		final int id;
		final int level;
		final String title;
		final String body;
		final long time;
		int views;
		int likes;
		final List<String> comments = new ArrayList<>();

		Post(int id, int level, String title, String body, long time) {
			this.id = id;
			this.level = level;
			this.title = title;
			this.body = body;
			this.time = time;
		}
	}

	/** The seeded posts, id 1 the newest, each 7 hours older than the one before. */
	private final List<Post> posts = seedPosts(System.currentTimeMillis());

	private static List<Post> seedPosts(long now) {
		String[][] seeds = {
				{ "0", "正手握拍的要领", "虎口对准拍柄的小棱边，手指自然放松，击球瞬间再握紧。" },
				{ "0", "反手握拍怎样换", "拇指顶住拍柄的宽面，换握要在引拍时完成。" },
				{ "0", "发高远球的站位", "站在离前发球线约一米处，左脚在前，重心在后脚。" },
				{ "0", "网前放网的手感", "用手指和手腕轻托，拍面稍仰，让球贴网而过。" },
				{ "0", "后退步法三步走", "侧身、并步、蹬转，最后一步落在来球的后面。" },
				{ "0", "热身别只压腿", "先慢跑五分钟，再做肩、腕、踝的动态拉伸。" },
				{ "0", "挑球挑得又高又远", "向前上方送拍，借前臂内旋发力，球拍随前。" },
				{ "0", "接杀球先把拍放低", "半蹲降低重心，拍头放在身前，挡回网前。" },
				{ "0", "平抽挡的节奏", "小臂带动手腕，动作短促，击球后立刻还原。" },
				{ "0", "羽毛球拍怎么选", "初学选头轻、中杆偏软的拍子，磅数二十二左右。" },
				{ "0", "双打站位前后与左右", "进攻时前后站，防守时左右站，轮转靠默契。" },
				{ "0", "打完球如何放松", "慢走几分钟，拉伸大腿前后侧和小腿，补充水分。" },
				{ "1", "突击杀球的时机", "对方挑球不到位时，抢高点起跳，重扣对方身体。" },
				{ "1", "劈吊与拦吊", "劈吊斜切球托，拦吊在网前高点轻推。" },
				{ "1", "假动作的要点", "引拍一致，击球前最后一刻改变拍面方向。" },
				{ "2", "连续进攻的节奏", "杀、吊、扑连成一线，第二拍要比第一拍更快。" },
				{ "2", "高手的防守反击", "接杀抽后场或勾对角，把被动变成主动。" } };
		List<Post> list = new ArrayList<>();
		for (int i = 0; i < seeds.length; i++)
			list.add(new Post(i + 1, Integer.parseInt(seeds[i][0]), seeds[i][1], seeds[i][2],
					now - i * 7 * 3600 * 1000L));
		return list;
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private String postUrl(Post p) {
		return base() + "/client/post_two?postid=" + p.id;
	}

	/** The URL of a post's picture: kind image (the header), thumb (a row) or share. */
	private String imageUrl(Post p, String kind) {
		return base() + "/client/post_image?postid=" + p.id + "&kind=" + kind;
	}

	/** The post the request names (by its postid), or an IllegalArgumentException. */
	private Post post(Object postid) {
		Map<String, Object> in = new HashMap<>();
		in.put("postid", postid);
		int id = intField(in, "postid");
		for (Post p : posts)
			if (p.id == id)
				return p;
		throw new IllegalArgumentException("no post " + id);
	}

	/** A parameter of the query string (UTF-8), or null. */
	private static String queryParam(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith(name + "="))
				return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		return null;
	}

	/** A page of the posts of a level: type 1 newest, 2 most viewed, 3 most commented first. */
	private synchronized Reply postList(Request req) {
		Map<String, Object> in = parseObject(req.body);
		int type = intField(in, "type"), from = intField(in, "s_p"), count = intField(in, "count");
		int level = intField(in, "level");
		if (type < 1 || type > 3 || from < 0 || count < 0)
			throw new IllegalArgumentException("type must be 1 to 3, s_p and count not negative");
		java.util.Comparator<Post> order = type == 1 ? java.util.Comparator.comparingLong(p -> -p.time)
				: type == 2 ? java.util.Comparator.comparingInt(p -> -p.views)
						: java.util.Comparator.comparingInt(p -> -p.comments.size());
		StringJoiner list = new StringJoiner(",", "{\"posts\":[", "]}");
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		posts.stream().filter(p -> p.level == level).sorted(order.thenComparingInt(p -> p.id)).skip(from)
				.limit(count).forEach(p -> list.add("{\"post_image_url\":" + quote(imageUrl(p, "image"))
						+ ",\"post_like\":" + p.likes + ",\"post_thumb\":" + quote(imageUrl(p, "thumb"))
						+ ",\"post_timestamp\":" + quote(format.format(new java.util.Date(p.time)))
						+ ",\"post_title\":" + quote(p.title) + ",\"post_unlike\":0,\"post_url\":"
						+ quote(postUrl(p)) + ",\"post_view_counts\":" + p.views + ",\"post_forward_url\":"
						+ quote(imageUrl(p, "share")) + "}"));
		return Reply.json(list.toString());
	}

	/** The share text and picture of a post; status_code 400 for a post that does not exist. */
	private synchronized Reply posterShare(Request req) {
		Post p;
		try {
			p = post(queryParam(req.query, "postid"));
		} catch (IllegalArgumentException e) {
			return Reply.json("{\"status_code\":400,\"reason\":" + quote(String.valueOf(e.getMessage())) + "}");
		}
		return Reply.json("{\"status_code\":200,\"post_body\":" + quote("<p>" + p.body + "</p>") + ",\"thumb\":"
				+ quote(imageUrl(p, "share")) + "}");
	}

	/** Stores a comment (URL-encoded UTF-8) on a post; blank text or an unknown post gives 400. */
	private synchronized Reply submitComment(Request req) {
		Map<String, Object> in = parseObject(req.body);
		String comment = java.net.URLDecoder.decode(stringField(in, "comment"), StandardCharsets.UTF_8);
		if (comment.isBlank())
			throw new IllegalArgumentException("blank comment");
		Post p = post(in.get("postid"));
		p.comments.add(comment);
		return Reply.json("{\"status_code\":200,\"comment_counts\":" + p.comments.size() + "}");
	}

	/** A post's likes and views. */
	private synchronized Reply getPostGoods(Request req) {
		Post p = post(parseObject(req.body).get("postid"));
		return Reply.json("{\"status_code\":200,\"post_goods\":" + p.likes + ",\"view_counts\":" + p.views + "}");
	}

	/** The post's page: GET counts a view, POST (the like button) adds a like. */
	private synchronized Reply postPage(Request req) {
		Post p;
		try {
			p = post(queryParam(req.query, "postid"));
		} catch (IllegalArgumentException e) {
			return new Reply(404, "text/html; charset=utf-8", "<p>没有这篇文章</p>");
		}
		if (req.method.equals("POST"))
			p.likes++;
		else
			p.views++;
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(p.title)).append("</title></head><body><img src=\"").append(esc(imageUrl(p, "image")))
				.append("\" width=\"100%\"><h2>").append(esc(p.title)).append("</h2><p>").append(esc(p.body))
				.append("</p><p>").append(p.views).append("次浏览</p><form method=\"post\" action=\"")
				.append(esc(postUrl(p))).append("\"><button type=\"submit\">赞 ").append(p.likes)
				.append("</button></form><h3>评论 ").append(p.comments.size()).append("</h3><ul>");
		for (String c : p.comments)
			html.append("<li>").append(esc(c)).append("</li>");
		return new Reply(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** GET /client/post_image?postid=N&kind=image|thumb|share: a solid PNG in the post's colour. */
	private void postImage(HttpExchange ex) throws IOException {
		try {
			String kind = queryParam(ex.getRequestURI().getRawQuery(), "kind");
			int[] size = "image".equals(kind) ? new int[] { 320, 180 } : "thumb".equals(kind) ? new int[] { 112, 63 }
					: "share".equals(kind) ? new int[] { 100, 100 } : null;
			Post p;
			try {
				p = post(queryParam(ex.getRequestURI().getRawQuery(), "postid"));
			} catch (IllegalArgumentException e) {
				p = null;
			}
			if (!ex.getRequestMethod().equals("GET") || size == null || p == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = png(size[0], size[1], (40 + p.id * 37 % 180) << 16 | (90 + p.id * 53 % 140) << 8 | 220 - p.id * 29 % 160);
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	/** A solid w×h PNG of the colour rgb. */
	static byte[] png(int w, int h, int rgb) {
		byte[] rows = new byte[h * (1 + 3 * w)];
		for (int i = 0; i < rows.length; i++) {
			int x = i % (1 + 3 * w);
			rows[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		java.io.ByteArrayOutputStream idat = new java.io.ByteArrayOutputStream();
		try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(idat)) {
			z.write(rows);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ihdr.array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(data);
		out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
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
