// Replacement for SmartFoxServer's client API (not served by any registry): a user in a room.
package it.gotoandplay.smartfoxclient.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class User {
	private final int id;
	private final String name;
	private final int playerId;
	private final Map<String, SFSVariable> variables = new HashMap<String, SFSVariable>();

	/** From the wire: {"id":..,"name":..,"pid":..,"vars":{..}}. */
	public User(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		playerId = json.optInt("pid", -1);
		JSONObject vars = json.optJSONObject("vars");
		if (vars != null) {
			for (Iterator<String> keys = vars.keys(); keys.hasNext();) {
				String key = keys.next();
				variables.put(key, new SFSVariable(vars.optString(key)));
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPlayerId() {
		return playerId;
	}

	public Map<String, SFSVariable> getVariables() {
		return variables;
	}
}
