/*
 * Stand-in for the app's backend (not the real service; test class path only). A small HTTP server on
 * 127.0.0.1:18610 that keeps its records in memory, loaded from stubs/server/seed.json, and computes the
 * reply {"error","message","data"} of every v1/....api call of ServiceUsages from the request and those
 * records. POST /files/<url> stores an uploaded file, GET /files/<name> serves it back. It also starts the
 * chat relay (ChatRelay) on 18611. Tests call StubServer.start(); by itself: StubServer.main.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StubServer {
	public static final int PORT = 18610, CHAT_PORT = 18611;
	static final String HOST = "http://127.0.0.1:" + PORT;
	static final Gson GSON = new Gson();
	private static StubServer instance;
	/** Null when the ports belong to a server of another class loader or process: then it is driven over HTTP. */
	private static Backend backend;
	private static java.nio.channels.FileLock runLock;
	private static boolean standalone;

	/** Starts the server once (idempotent) and points the app at it. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				if (runLock == null && !standalone) {
					// one test run at a time on this machine: a second one waits here until the first ends
					runLock = java.nio.channels.FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "stubserver.lock"),
							java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock();
				}
			} catch (java.nio.channels.OverlappingFileLockException e) {
				// another class loader of this test run holds it
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			try {
				backend = new Backend();
			} catch (BindException e) {
				// already running in this machine: reset and checkToken go to it through /stub/
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			instance = new StubServer();
		}
		System.setProperty("mtho2o.baseUrl", HOST + "/");
		System.setProperty("mtho2o.fileServerUrl", HOST + "/files/");
		return instance;
	}

	public static StubServer get() {
		return start();
	}

	/** Reloads the seed records and forgets the chat messages kept for offline users. */
	public static void reset() {
		start();
		if (backend != null) {
			backend.reset();
		} else {
			control("reset");
		}
	}

	public boolean checkToken(String userId, String token) {
		return backend != null ? backend.valid(userId, token)
				: "true".equals(control("checkToken?userId=" + enc(userId) + "&token=" + enc(token)));
	}

	public static void main(String[] args) throws Exception {
		standalone = true;
		start();
		System.out.println("stand-in server on " + HOST + "/, chat relay on 127.0.0.1:" + CHAT_PORT);
		Thread.currentThread().join();
	}

	private static String control(String cmd) {
		try (InputStream in = new URL(HOST + "/stub/" + cmd).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String enc(String s) {
		return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** A reply with an error code instead of data. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** The parameters of one call and the user its token belongs to. */
	static class Req {
		final Map<String, String> p;
		JsonObject me;
		String meId;

		Req(Map<String, String> p) {
			this.p = p;
		}

		String p(String k) {
			String v = p.get(k);
			return v == null || v.isEmpty() ? null : v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(p(k));
			} catch (Exception e) {
				return def;
			}
		}
	}

	static class Backend {
		/** Calls that need no token (getCrmPropNum sends none). */
		static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("info/checkUpdate", "info/getWebView",
				"info/getCityDetail", "agent/agentLogin", "crmprop/getCrmPropNum"));
		/** Calls whose userId names another user than the token's (ServiceUsages replaces it). */
		static final Set<String> OTHER_USER = new HashSet<>(Arrays.asList("user/getOtoUserInfo", "chat/getCustomerById",
				"chat/updateCustomerInfo", "viewprop/listMyViewProp", "entrust/listEntrustInfos"));
		static final String[] QUE = {"", "待响应", "待联系", "准备带看", "已到达", "待评价", "已完成", "选择顾问", "已取消"};
		static final Set<String> DEFAULTS = new HashSet<>(Arrays.asList("appType", "deviceCode", "token", "userId", "cityId"));

		final HttpServer http;
		final ChatRelay relay;
		final Map<String, Function<Req, Object>> api = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		JsonObject db;
		Map<String, String> tokens;
		Map<String, JsonObject> people;
		Map<String, Deque<JsonObject>> events;
		Map<String, Set<String>> told;
		int seq;

		Backend() throws IOException {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			http.createContext("/", this::serve);
			routes();
			load();
			http.start();
			relay = new ChatRelay(CHAT_PORT, this::valid);
			relay.start();
		}

		synchronized void reset() {
			load();
			relay.reset();
		}

		synchronized boolean valid(String userId, String token) {
			return userId != null && userId.equals(tokens.get(token));
		}

		synchronized void load() {
			String text;
			try {
				text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			db = JsonParser.parseString(text.replace("$HOST", HOST)).getAsJsonObject();
			db.getAsJsonObject("files").entrySet()
					.forEach(e -> files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString())));
			tokens = new HashMap<>();
			people = new HashMap<>();
			Stream.concat(all("agents").stream(), all("users").stream()).forEach(p -> {
				people.put(s(p, "userId"), p);
				tokens.put(s(p, "accessToken"), s(p, "userId"));
			});
			for (JsonObject e : all("estates")) {
				JsonObject area = find(find("cities", "cityId", s(e, "cityId")).getAsJsonArray("area"), "areaId", s(e, "AREA_ID"));
				e.addProperty("AREA_NAME", s(area, "areaName"));
				e.addProperty("crmAreaId", s(e, "AREA_ID"));
				e.addProperty("crmSubAreaId", s(e, "SUB_AREA_ID"));
				e.addProperty("zoneName", s(find(area.getAsJsonArray("subArea"), "subAreaId", s(e, "SUB_AREA_ID")), "subAreaName"));
			}
			// listings and entrusts take name, district, zone and address from their estate (dicID)
			Stream.concat(all("listings").stream(), all("entrusts").stream()).forEach(x -> {
				JsonObject e = find("estates", "ESTATE_ID", s(x, "dicID"));
				put(x, "dicName", s(e, "ESTATE_NAME"), "districtName", s(e, "AREA_NAME"), "zoneName", s(e, "zoneName"),
						"address", s(e, "ADDRESS"), "districtID", s(e, "AREA_ID"), "subAreaId", s(e, "SUB_AREA_ID"),
						"cityId", s(e, "cityId"), "appOrderID", s(x, "propertyID"));
			});
			all("votes").stream().filter(v -> !v.has("createdTime")).forEach(v -> v.addProperty("createdTime", System.currentTimeMillis()));
			events = new HashMap<>();
			told = new HashMap<>();
		}

		// ---- transport ----

		void serve(HttpExchange x) throws IOException {
			try {
				String path = x.getRequestURI().getPath();
				byte[] body = x.getRequestBody().readAllBytes();
				Map<String, String> p = form(x.getRequestURI().getRawQuery());
				String type = x.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.contains("urlencoded")) {
					p.putAll(form(new String(body, StandardCharsets.UTF_8)));
				}
				if (path.startsWith("/files/") && "POST".equals(x.getRequestMethod())) {
					send(x, 200, "application/json", upload(x, type, body).getBytes(StandardCharsets.UTF_8));
				} else if (path.startsWith("/files/")) {
					byte[] f;
					synchronized (this) {
						f = files.get(path.substring(7));
					}
					send(x, f == null ? 404 : 200, mime(path), f == null ? new byte[0] : f);
				} else if (path.startsWith("/stub/")) {
					if (path.endsWith("reset")) {
						reset();
					}
					send(x, 200, "text/plain", String.valueOf(valid(p.get("userId"), p.get("token"))).getBytes(StandardCharsets.UTF_8));
				} else if (path.startsWith("/web/")) {
					send(x, 200, "text/html; charset=utf-8", page(path.substring(5), p).getBytes(StandardCharsets.UTF_8));
				} else {
					String key = path.replaceFirst("^/v1/", "").replaceFirst("\\.api$", "");
					send(x, api.containsKey(key) ? 200 : 404, "application/json; charset=utf-8",
							call(key, new Req(p)).toString().getBytes(StandardCharsets.UTF_8));
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				x.close();
			}
		}

		synchronized JsonObject call(String key, Req r) {
			JsonObject out = new JsonObject();
			try {
				Function<Req, Object> h = api.get(key);
				if (h == null) {
					throw new Fail(404, "没有这个接口: " + key);
				}
				if (!PUBLIC.contains(key)) {
					String uid = tokens.get(r.p("token"));
					if (uid == null || !OTHER_USER.contains(key) && r.p("userId") != null && !uid.equals(r.p("userId"))) {
						throw new Fail(3, "登录已失效，请重新登录");
					}
					r.meId = uid;
					r.me = people.get(uid);
				}
				Object data = h.apply(r);
				out.addProperty("error", 0);
				out.addProperty("message", "");
				out.add("data", GSON.toJsonTree(data));
			} catch (Fail f) {
				out.addProperty("error", f.code);
				out.addProperty("message", f.getMessage());
			}
			return out;
		}

		static Map<String, String> form(String q) {
			Map<String, String> m = new HashMap<>();
			if (q != null && !q.isEmpty()) {
				for (String kv : q.split("&")) {
					int i = kv.indexOf('=');
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
			return m;
		}

		static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
			x.getResponseHeaders().set("Content-Type", type);
			// one connection per call: the app's HTTP client now and then lost a call on a reused one
			x.getResponseHeaders().set("Connection", "close");
			x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			if (b.length > 0) {
				x.getResponseBody().write(b);
			}
		}

		static String mime(String path) {
			String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
			return ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("amr") ? "audio/amr" : "application/octet-stream";
		}

		/** Stores the file part of a multipart body and answers the array the upload handlers parse. */
		String upload(HttpExchange x, String type, byte[] body) {
			JsonObject r = new JsonObject();
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
			String raw = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : b.find() ? raw.split(Pattern.quote("--" + b.group(1))) : new String[0]) {
				int h = part.indexOf("\r\n\r\n");
				Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (f.find() && part.endsWith("\r\n")) {
					String name;
					synchronized (this) {
						name = "u" + (++seq) + f.group(1).replaceAll("^[^.]*", "");
						files.put(name, part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
					}
					put(r, "statusCode", 1, "root", "http://" + x.getRequestHeaders().getFirst("Host") + "/files/",
							"filePath", name, "picPath", name, "picId", name, "msg", "上传成功");
					break;
				}
			}
			if (r.size() == 0) {
				put(r, "statusCode", 0, "msg", "没有收到文件");
			}
			JsonArray a = new JsonArray();
			a.add(r);
			return a.toString();
		}

		/** The web pages the app opens by URL (web-view item "mypoints", the share url). */
		synchronized String page(String name, Map<String, String> p) {
			JsonObject u = people.get(tokens.get(p.get("token")));
			String body = "mypoints".equals(name) ? (u == null ? "请先登录" : s(u, "displayName") + " 的积分：" + (int) num(u, "points"))
					: all("cityActivity").stream().filter(a -> "title".equals(s(a, "key"))).map(a -> s(a, "value")).findFirst().orElse("");
			return "<html><body><h3>" + body + "</h3></body></html>";
		}

		// ---- records ----

		static String s(JsonObject o, String k) {
			JsonElement e = o == null ? null : o.get(k);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}

		static double num(JsonObject o, String k) {
			try {
				return Double.parseDouble(s(o, k));
			} catch (Exception e) {
				return 0;
			}
		}

		static String or(String a, String b) {
			return a != null ? a : b;
		}

		static boolean eq(Object a, Object b) {
			return a != null && a.equals(b);
		}

		/** True when the filter value v is absent or equals the record's field k. */
		static boolean is(JsonObject o, String k, String v) {
			return v == null || v.equals(s(o, k));
		}

		static <T> T need(T v, String message) {
			if (v == null) {
				throw new Fail(1, message);
			}
			return v;
		}

		static JsonObject put(JsonObject o, Object... kv) {
			for (int i = 0; i < kv.length; i += 2) {
				o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
			}
			return o;
		}

		static JsonObject obj(Object... kv) {
			return put(new JsonObject(), kv);
		}

		static String now() {
			return time(System.currentTimeMillis());
		}

		static String time(long ms) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
		}

		static long ms(String time) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
			} catch (Exception e) {
				return 0;
			}
		}

		static Comparator<JsonObject> newest(String k) {
			return Comparator.comparing((JsonObject o) -> or(s(o, k), "")).reversed();
		}

		/** One page (1-based) of l under key, with allCount and hasNextPage. */
		static JsonObject page(List<JsonObject> l, int page, int size, String key) {
			int from = Math.max(0, page - 1) * size;
			return obj("allCount", l.size(), "hasNextPage", from + size < l.size() ? 1 : 0,
					key, l.stream().skip(from).limit(size).collect(Collectors.toList()));
		}

		static boolean has(JsonObject o, String arr, String v) {
			return o.has(arr) && o.getAsJsonArray(arr).contains(new JsonPrimitive(v));
		}

		static JsonArray arr(JsonObject o, String k) {
			if (!o.has(k)) {
				o.add(k, new JsonArray());
			}
			return o.getAsJsonArray(k);
		}

		static JsonObject find(JsonArray a, String k, String v) {
			for (JsonElement e : a) {
				if (eq(s(e.getAsJsonObject(), k), v)) {
					return e.getAsJsonObject();
				}
			}
			return null;
		}

		JsonObject find(String table, String k, String v) {
			return find(db.getAsJsonArray(table), k, v);
		}

		List<JsonObject> all(String table) {
			List<JsonObject> l = new ArrayList<>();
			db.getAsJsonArray(table).forEach(e -> l.add(e.getAsJsonObject()));
			return l;
		}

		/** Inclusive range filter; an absent bound or a maximum of 0 means no bound. */
		static boolean range(double v, String min, String max) {
			return (min == null || v >= Double.parseDouble(min))
					&& (max == null || Double.parseDouble(max) == 0 || v <= Double.parseDouble(max));
		}

		static boolean city(JsonObject o, Req r) {
			return is(o, "cityId", r.p("cityId"));
		}

		static JsonObject pub(JsonObject u) {
			return obj("userId", s(u, "userId"), "displayName", s(u, "displayName"), "userPic", s(u, "userPic"), "mobile", s(u, "mobile"));
		}

		/** The agent's viewings whose state (witQue) is one of the digits in states. */
		List<JsonObject> mine(String agentId, String states) {
			return all("viewings").stream().filter(v -> eq(s(v, "agentId"), agentId) && states.contains(s(v, "witQue"))).collect(Collectors.toList());
		}

		/** A viewing or an opportunity with the fields of its client, agent and property filled in. */
		JsonObject view(JsonObject v) {
			JsonObject o = v.deepCopy(), u = people.get(s(v, "userId")), a = people.get(s(v, "agentId"));
			o.remove("members");
			put(o, "displayName", s(u, "displayName"), "mobile", s(u, "mobile"), "sex", s(u, "sex"), "userPic", s(u, "userPic"),
					"agentName", s(a, "displayName"), "agentMobile", s(a, "mobile"), "agentPic", s(a, "userPic"),
					"queName", s(v, "witQue") == null ? null : QUE[Integer.parseInt(s(v, "witQue"))], "orderDate", s(v, "createDate"),
					"appOrderID", s(v, "witId"));
			if (num(v, "witType") == 1) {
				JsonObject p = find("projects", "linkageId", s(v, "objId"));
				put(o, "linkageId", s(p, "linkageId"), "linkageName", s(p, "linkageName"), "linkageAddress", s(p, "linkageAddress"),
						"linkagePrice", s(p, "linkagePrice"), "districtName", s(p, "areaName"), "propertyType", s(p, "propertyType"),
						"picPath", p.getAsJsonArray("pics").get(0));
			} else {
				JsonObject x = find("listings", "propertyID", s(v, "objId"));
				put(o, "dicID", s(x, "dicID"), "dicName", s(x, "dicName"), "districtName", s(x, "districtName"), "zoneName", s(x, "zoneName"),
						"builtArea", s(x, "builtArea"), "price", s(x, "price"), "roomCount", s(x, "roomCount"), "sittingRoom", s(x, "sittingRoomCount"),
						"saleType", s(x, "saleType"), "propertyType", s(x, "propertyType"), "picPath", s(x, "PicPath"),
						"buildName", s(x, "buildName"), "houseNo", s(x, "houseNo"));
			}
			return o;
		}

		/** The agent's card: its fields, with its scores averaged from the clients' ratings when there are any. */
		JsonObject summary(JsonObject a) {
			JsonObject o = a.deepCopy();
			o.remove("password");
			o.remove("accessToken");
			List<JsonObject> rated = mine(s(a, "userId"), "56").stream().filter(v -> v.getAsJsonArray("satisfactList").size() > 0)
					.map(v -> v.getAsJsonArray("satisfactList").get(0).getAsJsonObject()).collect(Collectors.toList());
			if (!rated.isEmpty()) {
				double sum = 0;
				for (String k : new String[] {"satisfact", "attitude", "ability"}) {
					double avg = rated.stream().mapToDouble(x -> num(x, k + "Point")).average().orElse(0);
					o.addProperty(k + "Pt", avg);
					sum += avg;
				}
				o.addProperty("overallPt", sum / 3);
			}
			return o;
		}

		JsonObject project(JsonObject p, String me, boolean detail) {
			JsonObject o = p.deepCopy();
			JsonArray pics = (JsonArray) o.remove("pics");
			o.remove("inHouse");
			o.addProperty("memberNum", arr(p, "inHouse").size());
			if (detail) {
				JsonArray l = new JsonArray();
				pics.forEach(u -> l.add(obj("pictureURL", u)));
				put(o, "linkagePic", l, "isMyFav", fav(me, s(p, "linkageId")));
			} else {
				o.add("linkagePic", pics.size() > 0 ? pics.get(0) : null);
			}
			return o;
		}

		List<JsonObject> inHouse(String agentId) {
			return all("projects").stream().filter(p -> has(p, "inHouse", agentId)).collect(Collectors.toList());
		}

		boolean fav(String me, String objId) {
			return all("favorites").stream().anyMatch(f -> eq(s(f, "userId"), me) && eq(s(f, "objId"), objId));
		}

		/** The owner's name and phone show to the agent who recorded the listing and to agents who fetched them. */
		static boolean ownerShown(JsonObject me, JsonObject x) {
			return eq(s(x, "agentCode"), s(me, "agentCode")) || has(x, "ownerSeen", s(me, "userId"));
		}

		int ownerLeft(JsonObject me) {
			return (int) num(me, "ownerInfoTimes") - (int) all("listings").stream().filter(x -> has(x, "ownerSeen", s(me, "userId"))).count();
		}

		static JsonObject hideOwner(JsonObject o) {
			o.remove("custName");
			o.remove("custPhone");
			o.remove("ownerSeen");
			return o;
		}

		JsonObject crmDetail(Req r, JsonObject x) {
			JsonObject o = x.deepCopy();
			JsonArray pics = new JsonArray();
			if (x.has("PicPath")) {
				pics.add(obj("picPath", s(x, "PicPath")));
			}
			boolean owner = ownerShown(r.me, x);
			put(o, "propPicList", pics, "propPriceList", arr(x, "propPriceList"), "propViewList", arr(x, "propViewList"),
					"viewPropNum", arr(x, "propViewList").size(), "visitTimesNum", (int) num(x, "visitTimesNum"),
					"isFiveYear", (int) num(x, "IsFiveYear"), "onlyHousing", (int) num(x, "OnlyHousing"),
					"propStatus", or(s(x, "propStatus"), "1"), "isTrueArea", true, "isLookUserMsg", owner, "isMyFav", fav(r.meId, s(x, "propertyID")));
			return owner ? o : hideOwner(o);
		}

		JsonObject entrust(JsonObject e) {
			JsonObject o = e.deepCopy(), u = people.get(s(e, "userId")), pic = find("pics", "entrustId", s(e, "saleId"));
			return put(o, "displayName", s(u, "displayName"), "userName", s(u, "displayName"), "mobile", s(u, "mobile"),
					"userPic", s(u, "userPic"), "picPath", s(pic, "picPath"));
		}

		Object entrusts(Req r, String userId) {
			String agent = or(r.p("agentId"), r.meId);
			return page(all("entrusts").stream().filter(e -> eq(s(e, "agentId"), agent) && is(e, "saleId", r.p("saleId")) && is(e, "userId", userId))
					.sorted(newest("createTime")).map(this::entrust).collect(Collectors.toList()), r.i("page", 1), r.i("pagesize", 10), "dataList");
		}

		/** An opportunity is open until it has a winner or maxNum agents applied. */
		boolean open(JsonObject v) {
			return s(v, "winner") == null && arr(v, "members").size() < db.get("maxNum").getAsInt();
		}

		static JsonObject member(JsonObject v, String agentId) {
			return find(arr(v, "members"), "userId", agentId);
		}

		JsonObject opportunity(JsonObject v, String type) {
			return obj("type", type, "substatus", "", "witId", s(v, "witId"), "content", GSON.toJson(view(v)));
		}

		/** The first applicant wins: it gets the viewing (state 2) and DDService hears of it. */
		void decide(JsonObject v) {
			String w = s(arr(v, "members").get(0).getAsJsonObject(), "userId");
			v.addProperty("winner", w);
			arr(v, "members").forEach(m -> m.getAsJsonObject().addProperty("status", eq(s(m.getAsJsonObject(), "userId"), w) ? "1" : "2"));
			JsonObject n = v.deepCopy();
			for (String k : new String[] {"members", "winner", "createdTime"}) {
				n.remove(k);
			}
			put(n, "witId", Long.parseLong(s(v, "witId")), "agentId", w, "createDate", now(), "witQue", "2", "propStatus", "1", "remark", "",
					"historyList", Arrays.asList(obj("agentRemark", "抢单成功，等待联系客户", "createDate", now())), "satisfactList", new JsonArray());
			db.getAsJsonArray("viewings").add(n);
			events.computeIfAbsent(w, k -> new ArrayDeque<>()).add(opportunity(n, "S"));
		}

		/** Checks that the viewing is this agent's and in one of the states, and notes the step in its history. */
		JsonObject move(Req r, String states, String remark) {
			JsonObject v = need(find("viewings", "witId", r.p("witId")), "预约不存在");
			if (!eq(s(v, "agentId"), r.meId) || !states.contains(s(v, "witQue"))) {
				throw new Fail(1, "当前状态不能进行此操作");
			}
			arr(v, "historyList").add(obj("agentRemark", remark, "createDate", now()));
			return v;
		}

		JsonObject friend(String agentId, String friendId) {
			return all("friends").stream().filter(f -> eq(s(f, "agentId"), agentId) && eq(s(f, "friendId"), friendId)).findFirst().orElse(null);
		}

		Object ignore(Runnable change) {
			change.run();
			return null;
		}

		// ---- the calls of ServiceUsages ----

		void routes() {
			api.put("info/checkUpdate", r -> db.get("appVersion"));
			api.put("info/getWebView", r -> db.get("webViews"));
			api.put("info/getCityDetail", r -> need(find("cities", "cityId", r.p("cityId")), "没有这个城市"));
			api.put("info/getCityActivity", r -> all("cityActivity").stream().filter(a -> city(a, r)).collect(Collectors.toList()));

			api.put("agent/agentLogin", r -> {
				JsonObject a;
				String token = r.p("token");
				if (r.p("account") != null) {
					a = all("agents").stream().filter(x -> eq(s(x, "account"), r.p("account"))).findFirst().orElse(null);
					if (a == null || !eq(s(a, "password"), r.p("password"))) {
						throw new Fail(1, "账号或密码错误");
					}
					token = "t" + UUID.randomUUID().toString().replace("-", "");
					tokens.put(token, s(a, "userId"));
				} else {
					a = people.get(tokens.get(token));
					if (a == null || !eq(s(a, "userId"), r.p("userId")) || !a.has("agentType")) {
						throw new Fail(3, "登录已失效，请重新登录");
					}
				}
				JsonObject o = a.deepCopy();
				o.remove("password");
				o.addProperty("accessToken", token);
				return o;
			});
			api.put("agent/agentLogout", r -> ignore(() -> tokens.remove(r.p("token"))));
			api.put("agent/namecard", r -> obj("inspecTimes", mine(r.meId, "56").size(), "dealNum", (int) num(r.me, "dealNum"), "userInfo", summary(r.me)));
			api.put("agent/toAgentMy", r -> {
				int n = mine(r.meId, "234").size(), max = (int) num(r.me, "maxInspecTimes");
				return obj("inspecTimes", n, "maxInspecTimes", max, "inHouseTimes", inHouse(r.meId).size(),
						"maxInHouseTimes", (int) num(r.me, "maxInHouseTimes"), "isAllowInspec", n < max);
			});
			api.put("pushmsg/queryAgentApiKey", r -> obj("apiKey", s(db, "pushApiKey")));

			api.put("user/getOtoUserInfo", r -> obj("userInfo", pub(need(people.get(r.p("userId")), "没有这个用户"))));
			api.put("user/userPoints", r -> obj("points", (int) num(need(people.get(or(r.p("userId"), r.meId)), "没有这个用户"), "points")));
			api.put("user/ownInvitedUsers", r -> {
				List<JsonObject> l = all("invited").stream().filter(x -> eq(s(x, "agentId"), or(r.p("userId"), r.meId))).map(x -> {
					JsonObject u = people.get(s(x, "userId"));
					return put(x.deepCopy(), "username", s(u, "displayName"), "userPic", s(u, "userPic"));
				}).collect(Collectors.toList());
				int b = Math.min(r.i("begin", 0), l.size()), n = r.i("interval", 5);
				return obj("hasNextPage", b + n < l.size() ? 1 : 0, "dataList", l.subList(b, Math.min(b + n, l.size())));
			});

			// new-home projects
			api.put("linkage/linkageList", r -> page(all("projects").stream()
					.filter(p -> city(p, r) && (r.p("inHouseAgentId") == null || has(p, "inHouse", r.p("inHouseAgentId"))))
					.map(p -> project(p, r.meId, false)).collect(Collectors.toList()), r.i("page", 1), r.i("pagesize", 10), "dataList"));
			api.put("linkage/linkageDetail", r -> project(need(find("projects", "linkageId", r.p("linkageId")), "楼盘不存在"), r.meId, true));
			api.put("linkage/getUserInHouse", r -> obj("isInHouse", has(need(find("projects", "linkageId", r.p("houseId")), "楼盘不存在"), "inHouse", r.meId) ? 1 : 0));
			api.put("linkage/setAgentInHouse", r -> {
				JsonObject p = need(find("projects", "linkageId", r.p("houseId")), "楼盘不存在");
				if (!has(p, "inHouse", r.meId)) {
					if (inHouse(r.meId).size() >= num(r.me, "maxInHouseTimes")) {
						throw new Fail(1, "驻守楼盘已达上限");
					}
					arr(p, "inHouse").add(r.meId);
				}
				return null;
			});
			api.put("linkage/exitAgentInHouse", r -> ignore(() -> arr(need(find("projects", "linkageId", r.p("houseId")), "楼盘不存在"), "inHouse").remove(new JsonPrimitive(r.meId))));
			api.put("statistic/property/visit", r -> ignore(() -> {
				JsonObject p = need(find("projects", "linkageId", r.p("houseId")), "楼盘不存在");
				p.addProperty("visitTime", (int) num(p, "visitTime") + 1);
			}));
			api.put("favObj/favObj", r -> ignore(() -> {
				if (!fav(r.meId, r.p("objId"))) {
					db.getAsJsonArray("favorites").add(obj("userId", r.meId, "objId", r.p("objId"), "type", r.p("type"), "saleType", r.p("saleType")));
				}
			}));
			api.put("favObj/cancelFavObj", r -> ignore(() -> all("favorites").stream().filter(f -> eq(s(f, "userId"), r.meId) && eq(s(f, "objId"), r.p("objId")))
					.forEach(db.getAsJsonArray("favorites")::remove)));

			// second-hand, rent, office and shop listings
			api.put("crmprop/listCrmProp", r -> {
				String order = or(r.p("orderBy"), "LastDatedesc"), words = r.p("estateName"), room = r.p("room"), label = r.p("label");
				Comparator<JsonObject> c = order.startsWith("LastDate") ? Comparator.comparing((JsonObject x) -> s(x, "lastDate"))
						: Comparator.comparingDouble(x -> num(x, order.startsWith("BuiltArea") ? "builtArea" : "price"));
				String time = or(r.p("searchTime"), now());
				List<JsonObject> l = all("listings").stream().filter(x -> city(x, r) && is(x, "saleType", r.p("saleType"))
						&& is(x, "propertyType", r.p("propertyType")) && is(x, "districtID", r.p("districtID")) && is(x, "subAreaId", r.p("subAreaId"))
						&& (!"1".equals(r.p("isMySaveProperty")) || eq(s(x, "agentCode"), r.p("agentAg")))
						&& range(num(x, "price"), r.p("totalPriceMin"), r.p("totalPriceMax")) && range(num(x, "builtArea"), r.p("areaMin"), r.p("areaMax"))
						&& (words == null || s(x, "dicName").contains(words))
						&& (room == null || (Integer.parseInt(room) >= 5 ? num(x, "roomCount") >= 5 : num(x, "roomCount") == Integer.parseInt(room)))
						&& (label == null || num(x, label) == 1))
						.sorted(order.endsWith("desc") ? c.reversed() : c).map(x -> put(hideOwner(x.deepCopy()), "searchTime", time)).collect(Collectors.toList());
				JsonObject o = page(l, r.i("pageIndex", 1), r.i("pageSize", 10), "dataList");
				o.remove("allCount");
				return o;
			});
			api.put("crmprop/getCrmPropDetail", r -> crmDetail(r, need(find("listings", "propertyID", r.p("propertyId")), "房源不存在")));
			api.put("crmprop/getPropPriceHistory", r -> arr(need(find("listings", "propertyID", r.p("propertyId")), "房源不存在"), "propPriceList"));
			api.put("crmprop/saveUserMessage", r -> ignore(() -> {
				JsonObject m = obj("agentId", r.meId, "createDate", now());
				r.p.forEach((k, v) -> {
					if (!DEFAULTS.contains(k)) {
						m.addProperty(k, v);
					}
				});
				arr(db, "userMessages").add(m);
			}));
			api.put("crmprop/isCanGetOwnerInfo", r -> {
				JsonObject x = need(find("listings", "propertyID", r.p("propertyId")), "房源不存在");
				return obj("isCanGet", ownerShown(r.me, x) || ownerLeft(r.me) > 0 ? 1 : 0, "remainNum", ownerLeft(r.me));
			});
			api.put("crmprop/getOwnerInfo", r -> {
				JsonObject x = need(find("listings", "propertyID", r.p("propertyId")), "房源不存在");
				if (!ownerShown(r.me, x)) {
					if (ownerLeft(r.me) <= 0) {
						throw new Fail(1, "今日获取业主信息的次数已用完");
					}
					arr(x, "ownerSeen").add(r.meId);
				}
				return obj("custName", s(x, "custName"), "custPhone", s(x, "custPhone"), "remainNum", ownerLeft(r.me));
			});
			api.put("crmprop/getCrmPropNum", r -> obj("propNum", "" + all("listings").stream().filter(x -> is(x, "dicID", r.p("dicId"))
					&& is(x, "saleType", r.p("saleType")) && is(x, "propertyType", r.p("propertyType")) && city(x, r)).count()));
			api.put("statistic/second/visit", r -> ignore(() -> {
				JsonObject x = need(find("listings", "propertyID", r.p("propId")), "房源不存在");
				x.addProperty("visitTimesNum", (int) num(x, "visitTimesNum") + 1);
			}));
			api.put("estate/queryEstate", r -> {
				String q = or(r.p("propertyName"), "");
				List<JsonObject> l = all("estates").stream().filter(e -> city(e, r) && (s(e, "ESTATE_NAME").contains(q) || s(e, "ADDRESS").contains(q)))
						.limit(20).map(JsonObject::deepCopy).collect(Collectors.toList());
				for (int i = 0; i < l.size(); i++) {
					JsonObject e = l.get(i);
					put(e, "RN", "" + (i + 1), "SAME_FLAG", "0");
					for (String t : new String[] {"S", "R"}) {
						e.addProperty("PROP_" + t + "_NUM", "" + all("listings").stream().filter(x -> is(x, "dicID", s(e, "ESTATE_ID")) && is(x, "saleType", t)).count());
					}
				}
				return obj("estateList", l);
			});

			// home, viewings ("my look")
			api.put("prework/getDidiInfo", r -> {
				List<JsonObject> done = mine(r.meId, "56");
				long avg = (long) done.stream().mapToLong(v -> (ms(s(v, "finishDate")) - ms(s(v, "createDate"))) / 1000).average().orElse(0);
				return obj("inspecTimes", done.size(), "viewpropTimes", "" + mine(r.meId, "12345678").size(), "avgTime", "" + avg);
			});
			api.put("prework/toPreWorkItem", r -> page(mine(r.meId, "234").stream().sorted(newest("createDate")).map(v -> {
				JsonObject o = view(v);
				return obj("itemId", s(o, "witId"), "title", s(o, "queName"), "customerName", s(o, "displayName"),
						"estateName", or(s(o, "dicName"), s(o, "linkageName")), "bookTime", or(s(o, "conBookDate"), s(o, "fstBookDate")));
			}).collect(Collectors.toList()), r.i("page", 1), r.i("pagesize", 10), "dataList"));
			api.put("viewprop/listMyViewProp", r -> {
				String states = "1".equals(r.p("status")) ? "12347" : "2".equals(r.p("status")) ? "568" : "12345678";
				return page(mine(or(r.p("agentId"), r.meId), states).stream().filter(v -> is(v, "userId", r.p("userId"))).sorted(newest("createDate"))
						.map(this::view).collect(Collectors.toList()), r.i("page", 1), r.i("pagesize", 10), "viewList");
			});
			api.put("viewprop/getViewPropById", r -> view(need(find("viewings", "witId", r.p("witId")), "预约不存在")));
			api.put("viewprop/updateViewDate", r -> {
				String date = need(r.p("viewDate"), "请输入看房时间");
				JsonObject v = move(r, "234", "确认看房时间：" + date);
				put(v, "conBookDate", date, "witQue", "2".equals(s(v, "witQue")) ? "3" : s(v, "witQue"));
				return null;
			});
			api.put("viewprop/arriveMeetPlace", r -> ignore(() -> move(r, "3", "经纪人已到达约定地点").addProperty("witQue", "4")));
			api.put("viewprop/confViewHouse", r -> ignore(() -> {
				JsonObject v = move(r, "4", "经纪人确认完成带看"), x = find("listings", "propertyID", s(v, "objId"));
				put(v, "witQue", "5", "finishDate", now());
				if (num(v, "witType") == 2 && x != null) {
					arr(x, "propViewList").add(obj("viewAgentId", r.meId, "viewAgentName", s(r.me, "displayName"), "viewDate", now()));
				}
			}));

			// opportunities ("didi")
			api.put("vote/attend/query", r -> obj("maxNum", db.get("maxNum"), "lastTime", System.currentTimeMillis(), "voteBasics",
					all("votes").stream().filter(v -> is(v, "cityId", or(r.p("cityId"), s(r.me, "cityId"))) && open(v) && member(v, r.meId) == null)
							.map(v -> obj("witId", s(v, "witId"), "content", GSON.toJson(view(v)), "createdTime", v.get("createdTime"),
									"voted", arr(v, "members").size(), "winner", s(v, "winner"))).collect(Collectors.toList())));
			api.put("vote/attend/vote", r -> {
				JsonObject v = need(find("votes", "witId", r.p("witId")), "机会不存在");
				if (member(v, r.meId) != null) {
					return obj("resultCode", 3, "msg", "您已经申请过这个机会了");
				}
				if (!open(v)) {
					return obj("resultCode", 1, "msg", "机会已结束");
				}
				arr(v, "members").add(obj("userId", r.meId, "updatedTime", System.currentTimeMillis(), "status", "0"));
				if (!open(v)) {
					decide(v);
				}
				return obj("resultCode", 0, "msg", "申请成功");
			});
			api.put("vote/attend/update", r -> {
				Deque<JsonObject> q = events.computeIfAbsent(r.meId, k -> new ArrayDeque<>());
				Set<String> heard = told.computeIfAbsent(r.meId, k -> new HashSet<>());
				return q.isEmpty() ? all("votes").stream().filter(v -> is(v, "cityId", r.p("cityId")) && open(v) && member(v, r.meId) == null
						&& heard.add(s(v, "witId"))).findFirst().map(v -> opportunity(v, "O")).orElse(null) : q.poll();
			});
			api.put("didi/listMyDiDiOrder", r -> {
				String agent = or(r.p("agentId"), r.meId);
				return page(all("votes").stream().filter(v -> member(v, agent) != null).map(v -> {
					JsonObject c = view(v);
					long t = member(v, agent).get("updatedTime").getAsLong();
					return obj("witId", s(v, "witId"), "itemType", s(v, "winner") == null ? "2" : agent.equals(s(v, "winner")) ? "1" : "3",
							"orderTime", time(t), "objId", s(v, "objId"), "compareTime", (t - v.get("createdTime").getAsLong()) / 1000 + "秒",
							"displayName", s(c, "displayName"), "mobile", s(c, "mobile"));
				}).sorted(newest("orderTime")).collect(Collectors.toList()), r.i("page", 1), r.i("pagesize", 10), "itemlist");
			});

			// entrusts
			api.put("entrust/ListAgentEntrustInfos", r -> entrusts(r, null));
			api.put("entrust/listEntrustInfos", r -> entrusts(r, r.p("userId")));
			api.put("entrust/getPicList", r -> page(all("pics").stream().filter(p -> eq(s(p, "entrustId"), r.p("entrustId"))).collect(Collectors.toList()),
					r.i("page", 1), r.i("pagesize", 10), "picList"));
			api.put("entrust/deletePic", r -> ignore(() -> db.getAsJsonArray("pics").remove(need(find("pics", "picId", or(r.p("id"), r.p("picId"))), "图片不存在"))));

			// clients and friends
			api.put("chat/getContacts", r -> all("friends").stream().filter(f -> eq(s(f, "agentId"), r.meId)).map(f -> {
				JsonObject u = people.get(s(f, "friendId"));
				return put(f.deepCopy(), "displayName", s(u, "displayName"), "userPic", s(u, "userPic"), "mobile", s(u, "mobile"));
			}).collect(Collectors.toList()));
			api.put("chat/isFriend", r -> friend(r.meId, r.p("friendId")) != null);
			api.put("chat/addFriend", r -> ignore(() -> {
				need(people.get(r.p("friendId")), "没有这个用户");
				if (friend(r.meId, r.p("friendId")) == null) {
					db.getAsJsonArray("friends").add(obj("agentId", r.meId, "friendId", r.p("friendId"), "remark", "", "isStar", 0, "desctiption", ""));
				}
			}));
			api.put("chat/rmFriend", r -> ignore(() -> db.getAsJsonArray("friends").remove(friend(r.meId, r.p("friendId")))));
			api.put("chat/getCustomerById", r -> {
				JsonObject o = pub(need(people.get(r.p("userId")), "没有这个用户")), f = friend(or(r.p("agentId"), r.meId), r.p("userId"));
				return f == null ? o : put(o, "remark", s(f, "remark"), "desctiption", s(f, "desctiption"), "isStar", (int) num(f, "isStar"));
			});
			api.put("chat/updateCustomerInfo", r -> ignore(() -> {
				JsonObject f = need(friend(r.meId, r.p("userId")), "对方还不是您的好友");
				for (String k : new String[] {"remark", "desctiption", "isStar"}) {
					if (r.p.containsKey(k)) {
						f.addProperty(k, r.p.get(k));
					}
				}
			}));
		}
	}
}
