// Replacement for SmartFoxServer's client API (not served by any registry): a map of named values,
// used for event parameters and for the parameters of an extension message.
package it.gotoandplay.smartfoxclient.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class SFSObject {
	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public void putNumber(String key, double value) {
		values.put(key, value == Math.rint(value) ? (Object) (long) value : (Object) value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public Boolean getBool(String key) {
		return (Boolean) values.get(key);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public Map<String, Object> toMap() {
		return values;
	}
}
