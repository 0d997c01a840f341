package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (Config.SERVER_PATH), which can't be had. Written from
 * the app's calls alone: a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 at a free
 * port, data in memory, daemon threads only. Tests and the start call start() and point
 * Config.SERVER_PATH at the URL it returns.
 *
 * Requests: form fields (UTF-8, urlencoded, in the body or the query); most carry "data", a JSON
 * object. JSON replies are always HTTP 200; a failure is {"error":["message"]}.
 *   POST /mobile/signup, login, fblogin, logout, updateUser, upload, queryDiary, deleteEntry,
 *        getEntry[/lang/en_us|zh_tw], querySummary: JSON (email/key checked except sign-in/up).
 *   POST /setting/par|rhr|time|distance: plain fields email + value -> {vo2max}, stored.
 *   GET  /mobile/showEntry[/lang/L]?code=C, /sport/ID, /sport/index/lang/L/ID: the entry page;
 *        /site/forgetPassword: a page that takes an email. Pages default to zh_tw.
 *
 * Rules: an entry's figures come from SessionRecord (see its rules). VO2max (ml/kg/min), with
 * the profile's gender (1 male, 0 female) and age from birthday:
 *   par  (PA-R 0..7): Jackson et al. 1990 non-exercise model,
 *        56.363 + 1.921 par - 0.381 age - 0.754 BMI + 10.987 gender (needs birthday, weight, height);
 *   rhr  (Queens College step test, recovery bpm): McArdle et al. 1972,
 *        men 111.33 - 0.42 hr, women 65.81 - 0.1847 hr;
 *   time balke (treadmill minutes): men Balke & Ware 1959, 1.444 t + 14.99;
 *        women Pollock et al. 1982, 1.38 t + 5.22;
 *   time time15 (1.5-mile run minutes): 3.5 + 483 / t;
 *   distance (12-minute run metres): Cooper 1968, (d - 504.9) / 44.73.
 * querySummary mode: 0 = past 7 days, 1 = past 30 days, 2 = all time (by entry time).
 */
public final class BackendServer {
	static final String INCORRECT = "Incorrect email or password", BAD_KEY = "Invalid key",
			TAKEN = "Email already registered", NO_ENTRY = "Entry not found",
			SHORT_PASSWORD = "Password must be at least 4 characters";
	private static final int PAGE = 10;
	private static final long DAY = 24L * 3600 * 1000;

	private static String sBase;
	private static final Object LOCK = new Object();
	private static final Map<String, User> USERS = new HashMap<String, User>(); // by email
	private static final Map<String, Entry> ENTRIES = new LinkedHashMap<String, Entry>(); // by ID
	private static int sLastId = 0;
	private static final SecureRandom RNG = new SecureRandom();

	private static final class User {
		String email, name, fbid, birthday, salt, hash;
		int gender;
		Double weight, height, bfat, vo2max;
		Integer tctt;
		final List<String> keys = new ArrayList<String>();
	}

	private static final class Entry {
		String id, owner, time, type, name, code;
		SessionRecord rec;
	}

	private static final class Fail extends Exception {
		Fail(String message) { super(message); }
	}

	private static final class Page {
		final int status;
		final String html;
		Page(int status, String html) { this.status = status; this.html = html; }
	}

	/** Starts the server once per class loader; returns "http://127.0.0.1:PORT". */
	public static synchronized String start() {
		if (sBase != null) return sBase;
		try {
			final HttpServer server = HttpServer.create(
					new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			server.createContext("/", BackendServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-worker");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread inherits daemon status from the thread that starts it.
			Thread starter = new Thread(server::start, "backend-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			sBase = "http://127.0.0.1:" + server.getAddress().getPort();
			return sBase;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("backend stand-in failed to start", e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Object reply;
		try {
			Map<String, String> f = form(ex.getRequestURI().getRawQuery());
			f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			synchronized (LOCK) {
				reply = route(ex.getRequestURI().getPath().split("/"), f);
			}
		} catch (Fail e) {
			reply = error(e.getMessage());
		} catch (Exception e) {
			reply = error("Server error: " + e);
		}
		boolean page = reply instanceof Page;
		byte[] body = (page ? ((Page) reply).html : reply.toString()).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				(page ? "text/html" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(page ? ((Page) reply).status : 200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null || raw.isEmpty()) return m;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static JSONObject error(String message) {
		try {
			return new JSONObject().put("error", new JSONArray().put(message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** p is the path split on "/": p[0] is empty, p[1] the section, p[2] the action. */
	private static Object route(String[] p, Map<String, String> f) throws Exception {
		String action = (p.length > 1 ? p[1] : "") + "/" + (p.length > 2 ? p[2] : "");
		String lang = "zh_tw";
		for (int i = 1; i + 1 < p.length; i++) if (p[i].equals("lang")) lang = p[i + 1];
		switch (action) {
		case "mobile/signup": return signup(data(f));
		case "mobile/login": return login(data(f));
		case "mobile/fblogin": return fblogin(data(f));
		case "mobile/logout": { JSONObject d = data(f); auth(d).keys.remove(d.optString("key"));
			return new JSONObject(); }
		case "mobile/updateUser": return updateUser(data(f));
		case "mobile/upload": return upload(data(f), f.get("file"));
		case "mobile/queryDiary": { JSONObject d = data(f); return diaryList(auth(d), d.optInt("offset", 0)); }
		case "mobile/deleteEntry": {
			JSONObject d = data(f);
			User u = auth(d);
			ENTRIES.remove(own(u, d.optString("id")).id);
			return diaryList(u, 0);
		}
		case "mobile/getEntry": return getEntry(data(f), lang);
		case "mobile/querySummary": return summary(data(f));
		case "mobile/showEntry": {
			for (Entry e : ENTRIES.values()) if (e.code.equals(f.get("code"))) return page(e, lang);
			return page(null, lang);
		}
		case "sport/index": return page(ENTRIES.get(p[p.length - 1]), lang);
		case "site/forgetPassword": return forgetPassword(f.get("email"));
		case "setting/par": case "setting/rhr": case "setting/time": case "setting/distance":
			return vo2max(p[2], f);
		default:
			if (p.length == 3 && p[1].equals("sport")) return page(ENTRIES.get(p[2]), lang);
			return new Page(404, html("Not found", "<p>No such page.</p>"));
		}
	}

	private static JSONObject data(Map<String, String> f) throws Fail {
		try {
			return new JSONObject(f.getOrDefault("data", ""));
		} catch (JSONException e) {
			throw new Fail("Invalid request");
		}
	}

	private static String emailOf(JSONObject d) {
		return d.optString("email").trim().toLowerCase();
	}

	private static User auth(JSONObject d) throws Fail {
		User u = USERS.get(emailOf(d));
		if (u == null || !u.keys.contains(d.optString("key"))) throw new Fail(BAD_KEY);
		return u;
	}

	private static Entry own(User u, String id) throws Fail {
		Entry e = ENTRIES.get(id);
		if (e == null || !e.owner.equals(u.email)) throw new Fail(NO_ENTRY);
		return e;
	}

	private static String token() {
		byte[] b = new byte[16];
		RNG.nextBytes(b);
		return hex(b);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	private static String hash(String salt, String pass) throws Exception {
		return hex(MessageDigest.getInstance("SHA-256").digest((salt + pass).getBytes(StandardCharsets.UTF_8)));
	}

	private static JSONObject signup(JSONObject d) throws Exception {
		String email = emailOf(d), pass = d.optString("pass");
		if (email.isEmpty() || pass.isEmpty()) throw new Fail(INCORRECT);
		if (pass.length() < 4) throw new Fail(SHORT_PASSWORD); // the app's sign-in refuses shorter
		if (USERS.containsKey(email)) throw new Fail(TAKEN);
		User u = new User();
		u.email = email;
		u.name = d.optString("name");
		u.gender = d.optInt("gender", 0);
		u.salt = token();
		u.hash = hash(u.salt, pass);
		USERS.put(email, u);
		return new JSONObject().put("key", newKey(u));
	}

	private static String newKey(User u) {
		String key = token();
		u.keys.add(key);
		return key;
	}

	private static JSONObject login(JSONObject d) throws Exception {
		User u = USERS.get(emailOf(d));
		if (u == null || u.hash == null || !u.hash.equals(hash(u.salt, d.optString("pass"))))
			throw new Fail(INCORRECT);
		return profile(u, newKey(u));
	}

	/** Facebook sign-in; the token can't be checked with Facebook here, so it is taken as is. */
	private static JSONObject fblogin(JSONObject d) throws Exception {
		String fbid = d.optString("fbid"), email = emailOf(d);
		if (fbid.isEmpty() || email.isEmpty()) throw new Fail(INCORRECT);
		User u = null;
		for (User x : USERS.values()) if (fbid.equals(x.fbid)) u = x;
		if (u == null) u = USERS.get(email);
		if (u == null) {
			u = new User();
			u.email = email;
			u.name = d.optString("name");
			Object g = d.opt("gender");
			u.gender = "male".equals(g) || Integer.valueOf(1).equals(g) || "1".equals(g) ? 1 : 0;
			String[] mdy = d.optString("birthday").split("/");
			if (mdy.length == 3) u.birthday = mdy[2] + "-" + mdy[0] + "-" + mdy[1];
			USERS.put(email, u);
		}
		u.fbid = fbid;
		return profile(u, newKey(u));
	}

	private static Object orNull(Object v) {
		return v == null ? JSONObject.NULL : v;
	}

	private static JSONObject profile(User u, String key) throws JSONException {
		return new JSONObject().put("key", key).put("name", orNull(u.name)).put("gender", u.gender)
				.put("weight", orNull(u.weight)).put("height", orNull(u.height))
				.put("bfat", orNull(u.bfat)).put("vo2max", orNull(u.vo2max))
				.put("tctt", orNull(u.tctt)).put("birthday", orNull(u.birthday));
	}

	private static Double num(JSONObject d, String k, Double old) {
		if (!d.has(k)) return old;
		return d.isNull(k) ? null : d.optDouble(k);
	}

	private static JSONObject updateUser(JSONObject d) throws Exception {
		User u = auth(d);
		if (d.has("birthday") && !d.isNull("birthday") && age(d.getString("birthday")) == null)
			throw new Fail("Invalid birthday");
		if (d.has("name")) u.name = d.isNull("name") ? null : d.getString("name");
		if (d.has("gender")) u.gender = d.optInt("gender", u.gender);
		if (d.has("birthday")) u.birthday = d.isNull("birthday") ? null : d.getString("birthday");
		u.weight = num(d, "weight", u.weight);
		u.height = num(d, "height", u.height);
		u.bfat = num(d, "bfat", u.bfat);
		u.vo2max = num(d, "vo2max", u.vo2max);
		Double t = num(d, "tctt", u.tctt == null ? null : (double) u.tctt);
		u.tctt = t == null ? null : (int) Math.round(t);
		return profile(u, d.optString("key"));
	}

	/** Whole years since a "y-m-d" birthday, or null if it doesn't read as one. */
	private static Integer age(String ymd) {
		if (ymd == null) return null;
		String[] s = ymd.split("-");
		if (s.length != 3) return null;
		try {
			Calendar now = Calendar.getInstance();
			int y = Integer.parseInt(s[0].trim()), m = Integer.parseInt(s[1].trim()), day = Integer.parseInt(s[2].trim());
			if (m < 1 || m > 12 || day < 1 || day > 31) return null;
			int a = now.get(Calendar.YEAR) - y;
			int mNow = now.get(Calendar.MONTH) + 1;
			if (mNow < m || mNow == m && now.get(Calendar.DAY_OF_MONTH) < day) a--;
			return a;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JSONObject upload(JSONObject d, String file) throws Exception {
		User u = auth(d);
		Entry e = new Entry();
		e.time = d.optString("time");
		long start;
		try {
			start = Long.parseLong(e.time);
		} catch (NumberFormatException bad) {
			throw new Fail("Invalid time");
		}
		e.id = String.valueOf(++sLastId);
		e.owner = u.email;
		e.type = d.optString("type");
		e.name = d.optString("name");
		e.code = token();
		e.rec = new SessionRecord(file, start, e.type, u.weight, age(u.birthday), u.vo2max, u.tctt);
		ENTRIES.put(e.id, e);
		return new JSONObject().put("ID", e.id);
	}

	private static List<Entry> entriesOf(User u) {
		List<Entry> list = new ArrayList<Entry>();
		for (Entry e : ENTRIES.values()) if (e.owner.equals(u.email)) list.add(e);
		list.sort((a, b) -> Long.compare(Long.parseLong(b.time), Long.parseLong(a.time)));
		return list;
	}

	private static JSONObject diaryList(User u, int offset) throws JSONException {
		JSONArray a = new JSONArray();
		List<Entry> list = entriesOf(u);
		for (int i = Math.max(0, offset); i < list.size() && i < offset + PAGE; i++) {
			Entry e = list.get(i);
			a.put(new JSONObject().put("ID", e.id).put("time", e.time).put("type", e.type)
					.put("name", e.name).put("state", 1));
		}
		return new JSONObject().put("diary", a);
	}

	private static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String durationText(long seconds, boolean en) {
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		StringBuilder b = new StringBuilder();
		if (h > 0) b.append(en ? h + (h == 1 ? " hour " : " hours ") : h + "小時");
		if (h > 0 || m > 0) b.append(en ? m + (m == 1 ? " minute " : " minutes ") : m + "分");
		return b.append(en ? s + (s == 1 ? " second" : " seconds") : s + "秒").toString();
	}

	private static JSONObject getEntry(JSONObject d, String lang) throws Exception {
		User u = auth(d);
		Entry e = own(u, d.optString("id"));
		SessionRecord r = e.rec;
		JSONObject info = new JSONObject().put("fat", r2(r.fat)).put("glu", r2(r.glu))
				.put("kal", r2(r.kcal)).put("distance", r2(r.distKm))
				.put("duration_txt", durationText(r.activeMs / 1000, lang.equals("en_us")));
		JSONObject diary = new JSONObject().put("ID", e.id).put("state", 1).put("time", e.time)
				.put("type", e.type).put("name", e.name).put("info", info)
				.put("user_name", orNull(u.name)).put("main_url", sBase + "/sport/" + e.id);
		return new JSONObject().put("diary", diary.toString()).put("key", e.code);
	}

	private static JSONObject summary(JSONObject d) throws Exception {
		User u = auth(d);
		int mode = d.optInt("mode", 0);
		long since = mode == 0 ? System.currentTimeMillis() - 7 * DAY
				: mode == 1 ? System.currentTimeMillis() - 30 * DAY : Long.MIN_VALUE;
		int freq = 0;
		long seconds = 0;
		double dist = 0, glu = 0, fat = 0, cal = 0;
		for (Entry e : entriesOf(u)) {
			if (Long.parseLong(e.time) < since) continue;
			freq++;
			seconds += e.rec.activeMs / 1000;
			dist += e.rec.distKm;
			glu += e.rec.glu;
			fat += e.rec.fat;
			cal += e.rec.kcal;
		}
		return new JSONObject().put("freq", freq).put("time", seconds).put("dist", r2(dist))
				.put("speed", seconds > 0 ? r2(dist / (seconds / 3600.0)) : 0).put("glu", r2(glu))
				.put("fat", r2(fat)).put("cal", r2(cal));
	}

	private static JSONObject vo2max(String test, Map<String, String> f) throws Exception {
		User u = USERS.get(f.getOrDefault("email", "").trim().toLowerCase());
		if (u == null) throw new Fail(INCORRECT);
		String field = test.equals("time") ? "time" : test.equals("distance") ? "dist" : test;
		double v;
		try {
			v = Double.parseDouble(f.getOrDefault(field, ""));
		} catch (NumberFormatException e) {
			throw new Fail("Invalid " + field);
		}
		boolean male = u.gender == 1;
		double vo2;
		if (test.equals("par")) {
			Integer age = age(u.birthday);
			if (age == null || u.weight == null || u.height == null || u.height <= 0)
				throw new Fail("Birthday, weight and height are needed");
			double bmi = u.weight / Math.pow(u.height / 100, 2);
			vo2 = 56.363 + 1.921 * v - 0.381 * age - 0.754 * bmi + 10.987 * (male ? 1 : 0);
		} else if (test.equals("rhr")) {
			vo2 = male ? 111.33 - 0.42 * v : 65.81 - 0.1847 * v;
		} else if (test.equals("distance")) {
			vo2 = (v - 504.9) / 44.73;
		} else if ("balke".equals(f.get("method"))) {
			vo2 = male ? 1.444 * v + 14.99 : 1.38 * v + 5.22;
		} else if ("time15".equals(f.get("method")) && v > 0) {
			vo2 = 3.5 + 483 / v;
		} else {
			throw new Fail("Invalid method");
		}
		u.vo2max = r2(Math.max(0, vo2));
		return new JSONObject().put("vo2max", u.vo2max);
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body>" + body + "</body></html>";
	}

	private static Page page(Entry e, String lang) {
		boolean en = lang.equals("en_us");
		if (e == null) return new Page(404, html(en ? "Not found" : "找不到", "<p>" + (en ? NO_ENTRY : "找不到紀錄") + "</p>"));
		SessionRecord r = e.rec;
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(e.time)));
		String[][] rows = {
				{ en ? "Date" : "日期", date },
				{ en ? "Duration" : "時間", durationText(r.activeMs / 1000, en) },
				{ en ? "Distance" : "距離", r2(r.distKm) + (en ? " km" : " 公里") },
				{ en ? "Calories" : "熱量", r2(r.kcal) + (en ? " kcal" : " 大卡") },
				{ en ? "Fat" : "脂肪", r2(r.fat) + (en ? " g" : " 克") },
				{ en ? "Glucose" : "醣類", r2(r.glu) + (en ? " g" : " 克") } };
		String name = e.name.isEmpty() ? e.type : e.name;
		StringBuilder b = new StringBuilder("<h1>" + esc(name) + "</h1><table>");
		if (!r.sport.isEmpty()) b.append("<tr><th>").append(en ? "Sport" : "運動").append("</th><td>")
				.append(esc(r.sport)).append("</td></tr>");
		for (String[] row : rows) b.append("<tr><th>").append(row[0]).append("</th><td>").append(esc(row[1])).append("</td></tr>");
		return new Page(200, html(name, b.append("</table>").toString()));
	}

	private static Page forgetPassword(String email) {
		if (email == null)
			return new Page(200, html("Forgot password", "<form method=\"post\"><p>Email: "
					+ "<input type=\"email\" name=\"email\"> <input type=\"submit\" value=\"Send\"></p></form>"));
		return new Page(200, html("Forgot password", "<p>A reset request for " + esc(email)
				+ " was received. (This stand-in server sends no mail.)</p>"));
	}
}
