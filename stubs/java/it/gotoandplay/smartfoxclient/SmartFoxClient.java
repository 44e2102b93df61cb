// Replacement for SmartFoxServer's client API (not served by any registry): only the members the app
// calls. It speaks one JSON object a line over a TCP socket to the game server stand-in
// (stubs/java/standin/GameServer.java), reads on its own thread and hands every event, by name, to
// the listeners registered for that name, on that reader thread.
package it.gotoandplay.smartfoxclient;

import it.gotoandplay.smartfoxclient.data.Room;
import it.gotoandplay.smartfoxclient.data.SFSObject;
import it.gotoandplay.smartfoxclient.data.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartFoxClient {
	public int activeRoomId = -1;
	/**
	 * In this stub, blueBoxIpAddress, blueBoxPort and defaultZone are only stored and never read.
	 * The real SmartFoxServer client can fall back to its BlueBox HTTP tunnel at this address and
	 * port when the socket connection fails.
	 */
	public String blueBoxIpAddress;
	public int blueBoxPort;
	public String defaultZone;
	public int myUserId = -1;
	public String myUserName;
	/** The seat (1..4) in the current game room; -1 until the client sits in one. */
	public int playerId = -1;

	private final boolean debug;
	private final Map<String, List<ISFSEventListener>> listeners = new HashMap<String, List<ISFSEventListener>>();
	private final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	private Socket socket;
	private PrintWriter out;
	private volatile boolean connected;

	public SmartFoxClient(boolean debug) {
		this.debug = debug;
	}

	public synchronized void addEventListener(String eventName, ISFSEventListener listener) {
		List<ISFSEventListener> list = listeners.get(eventName);
		if (list == null) {
			list = new CopyOnWriteArrayList<ISFSEventListener>();
			listeners.put(eventName, list);
		}
		list.add(listener);
	}

	public synchronized void removeEventListener(String eventName, ISFSEventListener listener) {
		List<ISFSEventListener> list = listeners.get(eventName);
		if (list != null) {
			list.remove(listener);
		}
	}

	/** Opens the socket and starts the reader; the outcome comes as onConnection(success). */
	public void connect(String host, int port) {
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 5000);
			socket = s;
			out = new PrintWriter(s.getOutputStream(), true);
			connected = true;
			final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			Thread reader = new Thread("sfs-reader") {
				public void run() {
					read(in);
				}
			};
			reader.setDaemon(true);
			reader.start();
			dispatch("onConnection", "success", true);
		} catch (IOException e) {
			connected = false;
			dispatch("onConnection", "success", false, "error", e.getMessage());
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	public void login(String zone, String name, String password) {
		send(message("login", "zone", zone, "name", name, "pass", password));
	}

	public void logout() {
		send(message("logout"));
	}

	public void leaveRoom(int roomId) {
		send(message("leave", "room", roomId));
	}

	public void sendXtMessage(String extension, String command, SFSObject params, int roomId) {
		send(message("xt", "ext", extension, "cmd", command, "params", new JSONObject(params.toMap()), "room", roomId));
	}

	public synchronized Map<Integer, Room> getAllRooms() {
		return new LinkedHashMap<Integer, Room>(rooms);
	}

	public synchronized Room getActiveRoom() {
		return rooms.get(activeRoomId);
	}

	private JSONObject message(String type, Object... keyValues) {
		try {
			JSONObject json = new JSONObject().put("t", type);
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
			return json;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void send(JSONObject json) {
		if (debug) {
			System.out.println("[SFS] >> " + json);
		}
		if (out != null) {
			out.println(json.toString());
		}
	}

	private void read(BufferedReader in) {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (debug) {
					System.out.println("[SFS] << " + line);
				}
				receive(new JSONObject(line));
			}
		} catch (IOException e) {
			// the socket is gone: a lost connection, unless disconnect() closed it
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (connected) {
			connected = false;
			synchronized (this) {
				rooms.clear();
			}
			playerId = -1;
			dispatch("onConnectionLost");
		}
	}

	private void receive(JSONObject msg) throws JSONException {
		String type = msg.getString("t");
		if (type.equals("login")) {
			if (msg.getBoolean("success")) {
				myUserName = msg.getString("name");
				myUserId = msg.getInt("id");
			}
			dispatch("onLogin", "success", msg.getBoolean("success"), "name", msg.optString("name"),
					"error", msg.optString("error"));
		} else if (type.equals("logout")) {
			synchronized (this) {
				rooms.clear();
			}
			activeRoomId = -1;
			playerId = -1;
			dispatch("onLogout");
		} else if (type.equals("rooms")) {
			JSONArray list = msg.getJSONArray("rooms");
			synchronized (this) {
				rooms.clear();
				for (int i = 0; i < list.length(); i++) {
					Room room = new Room(list.getJSONObject(i));
					rooms.put(room.getId(), room);
				}
			}
			dispatch("onRoomListUpdate", "roomList", getAllRooms());
		} else if (type.equals("join")) {
			Room room = new Room(msg.getJSONObject("room"));
			synchronized (this) {
				rooms.put(room.getId(), room);
			}
			activeRoomId = room.getId();
			playerId = msg.optInt("pid", -1);
			dispatch("onJoinRoom", "room", room);
		} else if (type.equals("joinError")) {
			dispatch("onJoinRoomError", "error", msg.getString("error"));
		} else if (type.equals("userEnter")) {
			User user = new User(msg.getJSONObject("user"));
			synchronized (this) {
				Room room = rooms.get(msg.getInt("room"));
				if (room != null) {
					room.getUserList().put(user.getId(), user);
				}
			}
			dispatch("onUserEnterRoom", "user", user, "roomId", msg.getInt("room"));
		} else if (type.equals("userLeave")) {
			synchronized (this) {
				Room room = rooms.get(msg.getInt("room"));
				if (room != null) {
					room.getUserList().remove(msg.getInt("userId"));
				}
			}
			dispatch("onUserLeaveRoom", "userId", msg.getInt("userId"), "roomId", msg.getInt("room"));
		} else if (type.equals("roomLeft")) {
			playerId = -1;
			dispatch("onRoomLeft", "roomId", msg.getInt("room"));
		} else if (type.equals("xt")) {
			dispatch("onExtensionResponse", "dataObj", msg.getString("data"), "type", "json");
		} else if (type.equals("pub")) {
			dispatch("onPublicMessage", "sender", new User(msg.getJSONObject("sender")),
					"message", msg.getString("msg"), "roomId", msg.optInt("room"));
		}
	}

	private void dispatch(String name, Object... keyValues) {
		SFSObject params = new SFSObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		List<ISFSEventListener> list;
		synchronized (this) {
			list = listeners.get(name);
		}
		if (list != null) {
			SFSEvent event = new SFSEvent(name, params);
			for (ISFSEventListener listener : list) {
				listener.handleEvent(event);
			}
		}
	}
}
