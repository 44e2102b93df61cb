// Portal stand-in (the game site's sign-in and API, not rebuilt here): a plain HTTP server on this
// machine that keeps the accounts registered through it in memory and answers each call the app makes
// (login, registration, Facebook link, score, club lists, invite, friends, log, avatar pictures).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class Portal {
	public static class Account {
		public final String username, password, name, smimid, fbId;
		public int balance = 5000, realCash = 0, played, won, lost;

		Account(String username, String password, String name, String fbId) {
			this.username = username;
			this.password = password;
			this.name = name;
			this.fbId = fbId;
			this.smimid = "gh" + Integer.toHexString(username.hashCode() & 0xfffffff) + COUNTER.incrementAndGet();
		}
	}

	/** One club: a zone of the game server. */
	public static class Club {
		public final String zone, name, list;
		public final int entry, capacity, prize;
		public int players;

		Club(String list, String zone, String name, int entry, int capacity, int prize) {
			this.list = list;
			this.zone = zone;
			this.name = name;
			this.entry = entry;
			this.capacity = capacity;
			this.prize = prize;
		}
	}

	static final AtomicInteger COUNTER = new AtomicInteger();
	public static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	public static final Map<String, Club> clubs = new LinkedHashMap<String, Club>();
	/** The app code the score call reports; the app asks to update when it is above its own. */
	public static volatile int appCode = 0;
	/** While set, the Facebook calls answer with this error. */
	public static volatile String facebookError = null;

	static {
		club("VC_2", "PracticeA", "Bronze 2", 100, 2, 180);
		club("VC_2", "PracticeB", "Bronze 2", 100, 2, 180);
		club("VC_2", "PracticeC", "Silver 2", 500, 2, 900);
		club("VC_4", "PracticeD", "Bronze 4", 100, 4, 360);
		club("RC_2", "Cash$A", "Cash 2", 10, 2, 18);
		club("RC_4", "Cash$B", "Cash 4", 10, 4, 36);
	}

	private static void club(String list, String zone, String name, int entry, int capacity, int prize) {
		clubs.put(zone, new Club(list, zone, name, entry, capacity, prize));
	}

	public static Account register(String username, String password, String name, String fbId) {
		Account account = new Account(username, password, name, fbId);
		accounts.put(username, account);
		return account;
	}

	public static Account bySmimid(String smimid) {
		for (Account account : accounts.values()) {
			if (account.smimid.equals(smimid)) {
				return account;
			}
		}
		return null;
	}

	public void start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/avatar/")) {
				Account account = bySmimid(path.split("/")[2]);
				reply(exchange, account == null ? 404 : 200, "application/octet-stream", account == null ? new byte[0] : picture(account));
				return;
			}
			Map<String, List<String>> form = form(exchange);
			String answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
			reply(exchange, answer == null ? 404 : 200, "application/json", answer == null ? new byte[0] : answer.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	String answer(String call, Map<String, List<String>> form) throws Exception {
		JSONObject json = new JSONObject();
		if (call.equals("login")) {
			String username = one(form, "username").replaceFirst("@login\\.example$", "");
			Account account = accounts.get(username);
			if (account == null || !account.password.equals(one(form, "password"))) {
				return json.put("result", "failure").put("message", "Wrong username or password.").toString();
			}
			return cookies(json.put("result", "success"), account).toString();
		} else if (call.equals("register")) {
			String username = one(form, "username");
			if (accounts.containsKey(username)) {
				return json.put("result", "failure").put("message", "The username " + username + " is taken.").toString();
			}
			Account account = register(username, one(form, "password"), one(form, "fname") + " " + one(form, "lname"), null);
			return cookies(json.put("result", "success"), account).toString();
		} else if (call.equals("fbconnect")) {
			if (facebookError != null) {
				return json.put("RESULT", 0).put("RESPONSE", facebookError).toString();
			}
			if (!md5(one(form, "t") + "get_guid").equals(one(form, "hash"))) {
				return json.put("RESULT", 0).put("RESPONSE", "BAD_HASH").toString();
			}
			for (Account account : accounts.values()) {
				if (one(form, "fbuid").equals(account.fbId)) {
					return json.put("RESULT", 1).put("smimid", account.smimid).put("u", "u-" + account.smimid)
							.put("e", md5(account.smimid)).put("name", account.name).toString();
				}
			}
			return json.put("RESULT", 0).put("RESPONSE", "NOT_LINKED").toString();
		} else if (call.equals("fbregister")) {
			if (facebookError != null) {
				return json.put("result", facebookError).toString();
			}
			String username = "fb_" + one(form, "fb_id");
			Account account = register(username, "facebook_" + one(form, "fb_fn"),
					one(form, "fb_fn") + " " + one(form, "fb_ln"), one(form, "fb_id"));
			return json.put("result", "success").put("smimid", account.smimid).put("u", "u-" + account.smimid)
					.put("e", md5(account.smimid)).put("n", account.name).put("mu", username).toString();
		} else if (call.equals("score")) {
			Account account = bySmimid(one(form, "smimid"));
			return json.put("balance", account == null ? 0 : account.balance)
					.put("real_cash", account == null ? 0 : account.realCash)
					.put("count", GameServer.onlineCount()).put("app_code", appCode).toString();
		} else if (call.equals("clubs")) {
			for (String list : new String[] { "VC_2", "VC_4", "RC_2", "RC_4" }) {
				JSONArray array = new JSONArray();
				for (Club club : clubs.values()) {
					if (club.list.equals(list)) {
						array.put(new JSONObject().put("club", club.zone).put("name", club.name).put("entry", club.entry)
								.put("players", club.players).put("capacity", club.capacity).put("prize", club.prize));
					}
				}
				json.put(list, array);
			}
			return json.toString();
		} else if (call.equals("invite")) {
			List<String> numbers = form.containsKey("number[]") ? form.get("number[]") : new ArrayList<String>();
			return json.put("result", "success").put("message", "Invitation sent to " + numbers.size() + " friends.").toString();
		} else if (call.equals("friendship")) {
			json.put("result", "ok").put("uid", one(form, "uid"));
			for (String friend : one(form, "fids").split(";")) {
				if (friend.length() > 0) {
					json.put(friend, bySmimid(friend) != null ? "1" : "0");
				}
			}
			return json.toString();
		} else if (call.equals("addfriend")) {
			return json.put("result", bySmimid(one(form, "fid")) != null ? "success" : "failure").toString();
		} else if (call.equals("log")) {
			return json.put("result", "success").toString();
		}
		return null;
	}

	private static JSONObject cookies(JSONObject json, Account account) throws Exception {
		return json.put("message", "Welcome " + account.name).put("smimid", account.smimid)
				.put("e-cookie", md5(account.smimid)).put("u-cookie", "u-" + account.smimid).put("name", account.name);
	}

	static String md5(String text) throws Exception {
		return String.format("%1$032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
	}

	private static String one(Map<String, List<String>> form, String key) {
		List<String> values = form.get(key);
		return values == null ? "" : values.get(0);
	}

	private static Map<String, List<String>> form(HttpExchange exchange) throws IOException {
		Map<String, List<String>> form = new LinkedHashMap<String, List<String>>();
		String body = new String(read(exchange.getRequestBody()), "UTF-8");
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
				form.computeIfAbsent(key, k -> new ArrayList<String>()).add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 48x48 PNG of one solid colour, taken from the account's id. */
	static byte[] picture(Account account) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				image.setRGB(x, y, account.smimid.hashCode() & 0xffffff);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
