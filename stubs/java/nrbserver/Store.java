// Stand-in for the app's server: its in-memory state (accounts, login tokens, SMS codes, uploaded files,
// help tasks, bean and credit ledgers, messages, life posts, orders) and the catalogue it starts from.
package nrbserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all server state in plain in-memory collections, loaded at construction from the bundled
 * catalogue.json and sceneicon.png. Each scene and ability object gets a back-link to its business
 * or profession, so handlers can read both from one lookup. Users, files, flows, messages and
 * certify ids all take ids from one counter starting at 10000. Passwords are stored as salted
 * SHA-256. SMS codes are random six-digit numbers kept per phone and code type, printed to
 * standard output, and valid for the catalogue's codeminutes rule. Balances are summed from the
 * flow list rather than stored. Nothing is persisted, and nothing here locks; NrbServer
 * synchronizes on the store around each handler.
 */
final class Store {

	/** The file id of the icon every scene is shown with (one placeholder image). */
	static final String SCENE_ICON = "sceneicon";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final JsonObject cat;
	final Map<String, JsonObject> scenes = new LinkedHashMap<>(), abilities = new LinkedHashMap<>(),
			areas = new LinkedHashMap<>(), tags = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> tokens = new HashMap<>(), lastSms = new HashMap<>(), invites = new HashMap<>();
	final Map<String, Object[]> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<Task> tasks = new ArrayList<>();
	final List<Flow> flows = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<Life> lives = new ArrayList<>();
	final Map<String, Order> orders = new HashMap<>();
	final List<String[]> feedback = new ArrayList<>();
	private final SecureRandom rnd = new SecureRandom();
	private int seq = 10000;

	static final class User {
		String id, phone, nickname, salt, hash, areaid, regdate, inviter = "", device = "";
		String sex = "", realname = "", idcard = "", ablemanno = "", certify = "3", profileicon = "", checkin = "";
		int failcount;
		final List<String[]> scenes = new ArrayList<>(); // {id, sceneid, screenorder}
		final Map<String, String[]> abilities = new LinkedHashMap<>(); // abilityid -> {status, certifyyear, picids}
	}

	static final class Task {
		String id, taskno, userid, sceneid, remark, address, username, userphone, created, updated;
		String status = "0", supplier = "", demandereval = "0", demanderremark = "", suppliereval = "0", supplierremark = "";
		String[] append; // {eval, remark, score}
		List<String> pictures = new ArrayList<>();
		long deadline;
		double reward, lon, lat;
		int beans, demanderscore, supplierscore;

		/** "0" open, "1" accepted, "2" finished, "3" revoked, "4" deleted, "5" overdue (open past its deadline). */
		String status() {
			return "0".equals(status) && deadline < System.currentTimeMillis() ? "5" : status;
		}
	}

	static final class Flow {
		String id, userid, desc, taskid = "", taskno = "", tradeno = "", time, other = "";
		boolean credit;
		int value;
	}

	static final class Msg {
		String id, userid, title, content, time;
		boolean news, trashed;
		int isread;
	}

	static final class Life {
		String id, userid, phone, type, title, description, address, deadline, created;
		List<String> picids = new ArrayList<>();
		double lon, lat;
		final List<String[]> comments = new ArrayList<>(); // {userid, username, content}
	}

	static final class Order {
		String tradeno, userid, time;
		int paytype, beans, status;
		float amount;
	}

	Store() {
		cat = JsonParser.parseReader(new InputStreamReader(
				Store.class.getResourceAsStream("/nrbserver/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement b : cat.getAsJsonArray("businesses"))
			for (JsonElement s : b.getAsJsonObject().getAsJsonArray("scenes")) {
				JsonObject o = s.getAsJsonObject();
				o.add("business", b);
				scenes.put(o.get("id").getAsString(), o);
			}
		for (JsonElement p : cat.getAsJsonArray("professions"))
			for (JsonElement a : p.getAsJsonObject().getAsJsonArray("abilities")) {
				JsonObject o = a.getAsJsonObject();
				o.add("profession", p);
				abilities.put(o.get("id").getAsString(), o);
			}
		for (JsonElement a : cat.getAsJsonArray("areas"))
			areas.put(a.getAsJsonObject().get("id").getAsString(), a.getAsJsonObject());
		for (JsonElement t : cat.getAsJsonArray("evaluations"))
			tags.put(t.getAsJsonObject().get("id").getAsString(), t.getAsJsonObject());
		try (java.io.InputStream in = Store.class.getResourceAsStream("/nrbserver/sceneicon.png")) {
			files.put(SCENE_ICON, in.readAllBytes());
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	int rule(String name) {
		return cat.getAsJsonObject("rules").get(name).getAsInt();
	}

	String next() {
		return String.valueOf(++seq);
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		rnd.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static String sha256(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String fmt(long millis) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
	}

	/** Millis of a "yyyy-MM-dd HH:mm:ss" time, or -1 when it does not parse. */
	static long parse(String s) {
		try {
			return LocalDateTime.parse(s, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (Exception e) {
			return -1;
		}
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** "12" for 12.0, "12.5" otherwise. */
	static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static boolean validPos(double lat, double lon) {
		return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 && !(lat == 0 && lon == 0);
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	// ---- accounts

	User byPhone(String phone) {
		for (User u : users.values()) if (u.phone.equals(phone)) return u;
		return null;
	}

	User byToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : users.get(id);
	}

	void setPassword(User u, String password) {
		u.salt = hex(16);
		u.hash = sha256(u.salt + password);
	}

	boolean checkPassword(User u, String password) {
		return u.hash.equals(sha256(u.salt + password));
	}

	User newUser(String phone, String password, String nickname, String areaid, String inviter) {
		User u = new User();
		u.id = next();
		u.phone = phone;
		u.nickname = nickname.isEmpty() ? phone : nickname;
		u.areaid = areaid;
		u.inviter = inviter;
		u.regdate = now();
		setPassword(u, password);
		users.put(u.id, u);
		add(u.id, false, rule("registerbeans"), "注册赠送", null, "");
		add(u.id, true, rule("registercredit"), "注册初始信用", null, "");
		for (JsonElement n : cat.getAsJsonArray("news")) {
			JsonObject o = n.getAsJsonObject();
			notify(u.id, true, o.get("title").getAsString(), o.get("content").getAsString());
		}
		return u;
	}

	Map<String, Object> login(User u) {
		String token = hex(16);
		tokens.put(token, u.id);
		return NrbServer.map("userid", u.id, "tokenid", token);
	}

	/** Sends a new random code for phone and codetype (logged as the SMS gateway's stand-in). */
	void sendCode(String phone, int codetype) {
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(phone + "/" + codetype, new Object[]{code, System.currentTimeMillis()});
		lastSms.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	/** Uses up the code if it matches the last one sent for phone and codetype (any codetype when negative). */
	boolean takeCode(String phone, int codetype, String code) {
		for (int t = codetype < 0 ? 0 : codetype; t <= (codetype < 0 ? 3 : codetype); t++) {
			Object[] c = codes.get(phone + "/" + t);
			if (c != null && c[0].equals(code)
					&& System.currentTimeMillis() - (Long) c[1] < rule("codeminutes") * 60000L) {
				codes.remove(phone + "/" + t);
				return true;
			}
		}
		return false;
	}

	// ---- files

	String saveFile(String base64) {
		byte[] data = java.util.Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
		if (data.length == 0) throw new NrbServer.Fail(1, "图片内容为空");
		String id = "f" + next();
		files.put(id, data);
		return id;
	}

	String fileUrl(String base, String id) {
		return id == null || !files.containsKey(id) ? "" : base + "/files/" + id;
	}

	// ---- ledgers, beans (credit false) and credit (credit true): the balance is the sum of the flows

	void add(String userid, boolean credit, int value, String desc, Task t, String tradeno) {
		Flow f = new Flow();
		f.id = next();
		f.userid = userid;
		f.credit = credit;
		f.value = value;
		f.desc = desc;
		f.time = now();
		f.tradeno = tradeno;
		if (t != null) {
			f.taskid = t.id;
			f.taskno = t.taskno;
			f.other = userid.equals(t.userid) ? t.supplier : t.userid;
		}
		flows.add(f);
	}

	int sum(String userid, boolean credit, int sign) {
		int s = 0;
		for (Flow f : flows)
			if (f.userid.equals(userid) && f.credit == credit && (sign == 0 || Integer.signum(f.value) == sign)) s += f.value;
		return s;
	}

	// ---- messages and news

	void notify(String userid, boolean news, String title, String content) {
		Msg m = new Msg();
		m.id = next();
		m.userid = userid;
		m.news = news;
		m.title = title;
		m.content = content;
		m.time = now();
		msgs.add(0, m);
	}

	// ---- catalogue look-ups

	JsonObject scene(String id) {
		JsonObject s = id == null ? null : scenes.get(id);
		if (s == null) throw new NrbServer.Fail(1, "场景不存在");
		return s;
	}

	/** Whether u has one of the abilities the scene asks for (a scene asking for none takes anyone). */
	boolean canServe(User u, String sceneid) {
		JsonArray need = scene(sceneid).getAsJsonArray("abilities");
		if (need.size() == 0) return true;
		for (JsonElement a : need) if (u.abilities.containsKey(a.getAsString())) return true;
		return false;
	}

	JsonObject nearestDistrict(double lat, double lon) {
		JsonObject best = null;
		double bd = Double.MAX_VALUE;
		for (JsonObject a : areas.values()) {
			if (!"3".equals(a.get("atype").getAsString())) continue;
			double d = distance(lat, lon, a.get("lat").getAsDouble(), a.get("lon").getAsDouble());
			if (d < bd) {
				bd = d;
				best = a;
			}
		}
		return best;
	}

	String areaName(String id) {
		JsonObject a = id == null ? null : areas.get(id);
		return a == null ? "" : a.get("areaname").getAsString();
	}
}
