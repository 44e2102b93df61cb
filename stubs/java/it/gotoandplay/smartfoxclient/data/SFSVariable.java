// Replacement for SmartFoxServer's client API (not served by any registry): a user variable.
package it.gotoandplay.smartfoxclient.data;

public class SFSVariable {
	private final String value;

	public SFSVariable(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
