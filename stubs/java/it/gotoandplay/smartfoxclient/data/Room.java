// Replacement for SmartFoxServer's client API (not served by any registry): a room of the zone.
package it.gotoandplay.smartfoxclient.data;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Room {
	private final int id;
	private final String name;
	private final boolean limbo;
	private final int maxUsers;
	private final int userCount;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();

	/** From the wire: {"id":..,"name":..,"limbo":..,"max":..,"count":..,"users":[..]}. */
	public Room(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		limbo = json.optBoolean("limbo");
		maxUsers = json.optInt("max");
		JSONArray list = json.optJSONArray("users");
		for (int i = 0; list != null && i < list.length(); i++) {
			User user = new User(list.optJSONObject(i));
			users.put(user.getId(), user);
		}
		userCount = json.optInt("count", users.size());
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isLimbo() {
		return limbo;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public int getUserCount() {
		return userCount;
	}

	public Map<Integer, User> getUserList() {
		return users;
	}
}
