// Game server stand-in (a game's server, not rebuilt here): a plain TCP server on this machine that
// speaks the wire format of the SmartFox client replacement (one JSON object a line). Zones are the
// portal stand-in's clubs; a full zone refuses the login. QuickPlay seats the user with one stand-in
// opponent, who after a pause picks from the closed stock and throws that card back. What another player or the
// server would cause is triggered through the methods under "Triggers".
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
	public static final int TURN_SECONDS = 30, DECLARE_SECONDS = 60, PREPARE_SECONDS = 5;
	/** How long the opponent thinks before his pick and again before his throw. */
	public static final long OPPONENT_PAUSE_MILLIS = 1000;
	static final AtomicInteger IDS = new AtomicInteger(100);
	public static final List<Session> sessions = Collections.synchronizedList(new ArrayList<Session>());
	/** The error the next QuickPlay answers with, when set. */
	public static volatile String refuseNextJoin = null;
	/** The code the next room change is refused with, when set. */
	public static volatile String refuseRoomChange = null;
	/** While set, the opponent waits for opponentPlays() before taking his turn. */
	public static volatile boolean opponentWaits = false;
	/** When set, the next deal gives the user these 13 cards (the rest stays shuffled). */
	public static volatile int[] nextHand = null;
	private ServerSocket server;

	public void start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread("game-server") {
			public void run() {
				try {
					while (true) {
						final Session session = new Session(server.accept());
						sessions.add(session);
						Thread reader = new Thread(session::run, "game-session");
						reader.setDaemon(true);
						reader.start();
					}
				} catch (IOException e) {
					// server closed
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	/** Users logged in to any zone. */
	public static int onlineCount() {
		int count = 0;
		synchronized (sessions) {
			for (Session session : sessions) {
				count += session.zone != null ? 1 : 0;
			}
		}
		return count;
	}

	/** The most recent connection: the one the triggers act on. */
	public static Session latest() {
		synchronized (sessions) {
			return sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
		}
	}

	static String md5(String text) {
		try {
			return Portal.md5(text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 3 characters, the card, 3 characters: the form IbiboRummyMessages cuts the card out of. */
	static String wrap(int card) {
		return "nc:" + card + ":nc";
	}

	/** A set is one rank (n % 13) or a run of consecutive cards of one suit. */
	public static boolean validSet(List<Integer> cards) {
		boolean oneRank = true, oneSuit = true;
		List<Integer> ranks = new ArrayList<Integer>();
		for (int card : cards) {
			if (card < 1 || card > 52) {
				return false;
			}
			oneRank &= card % 13 == cards.get(0) % 13;
			oneSuit &= (card - 1) / 13 == (cards.get(0) - 1) / 13;
			ranks.add((card - 1) % 13);
		}
		Collections.sort(ranks);
		boolean run = oneSuit;
		for (int i = 1; i < ranks.size(); i++) {
			run &= ranks.get(i) == ranks.get(i - 1) + 1;
		}
		return oneRank || run;
	}

	static List<Integer> cards(String set) {
		List<Integer> cards = new ArrayList<Integer>();
		for (String card : set.split("#")) {
			if (card.trim().length() > 0) {
				cards.add(Integer.parseInt(card.trim()));
			}
		}
		return cards;
	}

	static String join(List<Integer> cards) {
		StringBuilder text = new StringBuilder();
		for (int card : cards) {
			text.append(card).append('#');
		}
		return text.toString();
	}

	/** One connected client, its zone and its table. */
	public static class Session {
		final Socket socket;
		final PrintWriter out;
		final int userId = IDS.incrementAndGet(), botId = IDS.incrementAndGet(), limboId = IDS.incrementAndGet();
		Portal.Account account, bot;
		public volatile String zone;
		Portal.Club club;
		int roomId = -1;
		public final List<Integer> stock = new ArrayList<Integer>(), open = new ArrayList<Integer>();
		public List<Integer> hand = new ArrayList<Integer>(), botHand = new ArrayList<Integer>();
		public int turn, joker, picked = -1;
		String declaredBy, declaredCards = "";
		public volatile boolean playing;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new PrintWriter(socket.getOutputStream(), true);
		}

		void run() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"))) {
				for (String line; (line = in.readLine()) != null;) {
					synchronized (this) {
						receive(new JSONObject(line));
					}
				}
			} catch (Exception e) {
				// connection closed
			}
			synchronized (this) {
				leaveZone();
			}
			sessions.remove(this);
		}

		synchronized void send(Object... keyValues) {
			try {
				JSONObject json = new JSONObject();
				for (int i = 0; i + 1 < keyValues.length; i += 2) {
					json.put((String) keyValues[i], keyValues[i + 1]);
				}
				out.println(json.toString());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/** An extension response: the JSON text the app's IbiboRummyMessages parses. */
		void xt(String command, Object... keyValues) {
			try {
				JSONObject data = new JSONObject().put("_cmd", command);
				for (int i = 0; i + 1 < keyValues.length; i += 2) {
					data.put((String) keyValues[i], keyValues[i + 1]);
				}
				send("t", "xt", "data", data.toString());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		void receive(JSONObject msg) throws Exception {
			String type = msg.getString("t");
			if (type.equals("login")) {
				login(msg.getString("zone"), msg.getString("name"), msg.getString("pass"));
			} else if (type.equals("logout")) {
				leaveZone();
				send("t", "logout");
			} else if (type.equals("leave")) {
				playing = false;
				roomId = -1;
				send("t", "roomLeft", "room", msg.getInt("room"));
			} else if (type.equals("xt")) {
				command(msg.getString("cmd"), msg.getJSONObject("params"));
			}
		}

		void login(String zoneName, String name, String password) throws Exception {
			Portal.Club wanted = Portal.clubs.get(zoneName);
			Portal.Account user = Portal.bySmimid(name);
			String[] parts = password.split(":");
			if (wanted == null || wanted.players >= wanted.capacity) {
				send("t", "login", "success", false, "error", "The zone is full.");
			} else if (user == null || !parts[parts.length - 1].equals(md5(name))) {
				send("t", "login", "success", false, "error", "Wrong password.");
			} else {
				account = user;
				club = wanted;
				zone = zoneName;
				club.players++;
				send("t", "login", "success", true, "name", name, "id", userId);
				xt("logOK", "name", name, "id", userId, "ei", limboId, "property",
						club.entry + "&" + TURN_SECONDS + "&" + DECLARE_SECONDS, "stats", stats(account),
						"score", score(account), "dName", account.name, "zone", zoneName);
				send("t", "rooms", "rooms", new JSONArray().put(new JSONObject().put("id", limboId).put("name", "Lobby")
						.put("limbo", true).put("max", 100).put("count", club.players)));
			}
		}

		void leaveZone() {
			if (zone != null) {
				club.players--;
				zone = null;
				playing = false;
			}
		}

		/** Real-cash clubs ("$" in the zone name) play for real cash, the others for practice chips. */
		int score(Portal.Account who) {
			return zone.contains("$") ? who.realCash : who.balance;
		}

		static String stats(Portal.Account account) {
			return account.played + "&" + account.won + "&" + account.lost + "&0&" + account.balance + "&0&" + account.won * 10;
		}

		JSONObject user(Portal.Account who, int id, int playerId) throws Exception {
			JSONObject vars = new JSONObject().put("iscore", score(who)).put("score", score(who))
					.put("stats", stats(who)).put("displayName", who.name);
			return new JSONObject().put("id", id).put("name", who.smimid).put("pid", playerId).put("vars", vars);
		}

		void seat() throws Exception {
			if (bot == null) {
				bot = Portal.register("standin_opponent_" + botId, "-", "Robo Rummy", null);
			}
			roomId = IDS.incrementAndGet();
			send("t", "join", "pid", 1, "room", new JSONObject().put("id", roomId).put("name", "Table " + roomId)
					.put("limbo", false).put("max", 2).put("users", new JSONArray().put(user(account, userId, 1)).put(user(bot, botId, 2))));
		}

		void command(String cmd, JSONObject params) throws Exception {
			if (cmd.equals("QuickPlay")) {
				if (refuseNextJoin != null) {
					send("t", "joinError", "error", refuseNextJoin);
					refuseNextJoin = null;
				} else {
					seat();
				}
			} else if (cmd.equals("ready") || cmd.equals("restart")) {
				xt("prepare", "rTime", PREPARE_SECONDS);
			} else if (cmd.equals("prepTimeUp")) {
				deal();
			} else if (cmd.equals("pick") && playing && turn == 1 && picked == -1) {
				picked = take(params.getInt("stock") == 1 ? stock : open);
				hand.add(picked);
				xt("pick", "stock", params.getInt("stock"));
			} else if (cmd.equals("discard") && playing && turn == 1 && picked != -1) {
				discard(params);
			} else if (cmd.equals("timeUp") && playing && turn == 2 && params.getInt("t") == 2) {
				turn = 1;
				xt("updateTurns", "t", 1, "rCards", wrap(stock.get(stock.size() - 1)));
			} else if (cmd.equals("timeUp") && playing && turn == 1) {
				if (picked != -1) {
					open.add(picked);
					hand.remove((Integer) picked);
				}
				xt("updateTurns", "t", 2, "rCards", wrap(stock.get(stock.size() - 1)));
				opponentTurn();
			} else if (cmd.equals("show") && playing) {
				show(params);
			} else if (cmd.equals("decTimeUp") && playing) {
				gameOver(declaredBy.equals("bot") ? "bot" : "user", "R0");
			} else if (cmd.equals("vLobby")) {
				if (refuseRoomChange != null) {
					xt("vLobbyRes", "res", false, "code", refuseRoomChange);
				} else {
					xt("vLobbyRes", "res", true);
					playing = false;
					send("t", "roomLeft", "room", roomId);
					seat();
				}
			}
		}

		static int take(List<Integer> pile) {
			return pile.remove(pile.size() - 1);
		}

		void deal() {
			List<Integer> deck = new ArrayList<Integer>();
			for (int card = 1; card <= 52; card++) {
				deck.add(card);
			}
			Collections.shuffle(deck);
			hand = new ArrayList<Integer>();
			if (nextHand != null) {
				for (int card : nextHand) {
					hand.add(card);
				}
				deck.removeAll(hand);
				nextHand = null;
			} else {
				hand.addAll(deck.subList(0, 13));
				deck.subList(0, 13).clear();
			}
			botHand = new ArrayList<Integer>(deck.subList(0, 13));
			deck.subList(0, 13).clear();
			joker = take(deck);
			stock.clear();
			stock.addAll(deck);
			open.clear();
			turn = 1;
			picked = -1;
			declaredBy = null;
			declaredCards = "";
			playing = true;
			xt("cards", "cardStr", join(hand).replaceAll("#$", ""));
			xt("start", "joker", joker, "t", 1, "np", 2, "rCards", wrap(stock.get(stock.size() - 1)),
					"pot", club.entry * 2, "prize", "[90, 0]");
		}

		void discard(JSONObject params) throws Exception {
			int card = params.getInt("discardedCardNo");
			String msg = params.getInt("selectedCardNo") + "#" + card + "#" + params.getInt("stock") + "#"
					+ params.getInt("show") + "#" + userId;
			if (!md5(msg).equals(params.getString("msg")) || !hand.remove((Integer) card)) {
				return;
			}
			open.add(card);
			picked = -1;
			if (params.getInt("show") == 1) {
				declaredBy = "user";
				xt("declare", "sid", userId, "np", 2);
			} else {
				xt("move", "stock", stock.size(), "t", 2, "rCards", wrap(stock.get(stock.size() - 1)), "dCardNo", card);
				turn = 2;
				if (!opponentWaits) {
					opponentTurn();
				}
			}
		}

		/**
		 * The stand-in opponent, on a thread of his own, pauses, picks from the closed stock, pauses and throws
		 * that card back; he stops when the game ends or his turn is taken from him meanwhile.
		 */
		void opponentTurn() {
			turn = 2;
			Thread opponent = new Thread("stand-in-opponent") {
				public void run() {
					try {
						Thread.sleep(OPPONENT_PAUSE_MILLIS);
						int card;
						synchronized (Session.this) {
							if (!playing || turn != 2) {
								return;
							}
							if (stock.size() < 2) {
								int top = take(open);
								Collections.shuffle(open);
								stock.addAll(open);
								open.clear();
								open.add(top);
							}
							card = take(stock);
							xt("pick", "stock", 1);
						}
						Thread.sleep(OPPONENT_PAUSE_MILLIS);
						synchronized (Session.this) {
							if (!playing || turn != 2) {
								return;
							}
							open.add(card);
							turn = 1;
							xt("move", "stock", stock.size(), "t", 1, "rCards", wrap(stock.get(stock.size() - 1)), "dCardNo", card);
						}
					} catch (InterruptedException e) {
						// the opponent gives up his turn
					}
				}
			};
			opponent.setDaemon(true);
			opponent.start();
		}

		void show(JSONObject params) throws Exception {
			List<Integer> all = new ArrayList<Integer>();
			boolean valid = true;
			for (String set : new String[] { "set1", "set2", "set3", "set4" }) {
				List<Integer> cards = cards(params.optString(set));
				valid &= validSet(cards);
				all.addAll(cards);
			}
			List<Integer> sorted = new ArrayList<Integer>(all), held = new ArrayList<Integer>(hand);
			Collections.sort(sorted);
			Collections.sort(held);
			valid &= sorted.equals(held);
			declaredCards = params.optString("set1") + "|" + params.optString("set2") + "|" + params.optString("set3") + "|"
					+ params.optString("set4");
			if ("bot".equals(declaredBy)) {
				gameOver("bot", "R1");
			} else if (valid) {
				xt("chooseSets", "sid", userId);
				gameOver("user", "R1");
			} else {
				xt("invalid", "sid", userId);
				gameOver("bot", "R2");
			}
		}

		void gameOver(String winner, String code) {
			playing = false;
			boolean userWon = winner.equals("user");
			int prize = club.entry * 2 * 90 / 100;
			account.balance += userWon ? prize - club.entry : -club.entry;
			bot.balance += userWon ? -club.entry : prize - club.entry;
			account.played++;
			account.won += userWon ? 1 : 0;
			account.lost += userWon ? 0 : 1;
			String userRecord = record(userId, userWon, userWon ? prize - club.entry : -club.entry, account.balance,
					declaredCards, join(hand), userWon ? 1 : 2, account);
			String botRecord = record(botId, !userWon, userWon ? -club.entry : prize - club.entry, bot.balance, "",
					join(botHand), userWon ? 2 : 1, bot);
			xt("gOver", "sid", userId, "code", code, "gOverStats", userRecord + ";" + botRecord);
		}

		/** 13 fields split by %: id, winner flag, amount, score, declared, -, undeclared, -, rank, -, -, stats, name. */
		static String record(int id, boolean won, int amount, int score, String declared, String undeclared, int rank,
				Portal.Account who) {
			return id + "%" + (won ? 1 : 0) + "%" + amount + "%" + score + "%" + declared + "%%" + undeclared + "%%" + rank
					+ "%%%" + stats(who) + "%" + who.name;
		}

		// Triggers: what the other player or the server would cause.

		/** The opponent takes the turn he waited with (opponentWaits). */
		public synchronized void opponentPlays() {
			opponentTurn();
		}

		/** The opponent declares; the user is then asked for his cards. */
		public synchronized void opponentDeclares() {
			declaredBy = "bot";
			xt("declare", "sid", botId, "np", 2);
		}

		public synchronized void opponentLeaves() {
			send("t", "userLeave", "room", roomId, "userId", botId);
		}

		public synchronized void opponentChats(String message) throws Exception {
			send("t", "pub", "room", roomId, "msg", message, "sender", user(bot, botId, 2));
		}

		/** Offers the user a seat at another table (vLobby code 2). */
		public synchronized void offerRoomChange() {
			xt("vLobby", "r", roomId + 1000, "destR", roomId + 1000, "code", 2);
		}

		public synchronized void scoreUpdate(boolean real, int score) {
			xt("sUpdate", "show", true, "real", real, "s", String.valueOf(score), "userId", userId);
		}

		public void dropConnection() throws IOException {
			socket.close();
		}
	}
}
