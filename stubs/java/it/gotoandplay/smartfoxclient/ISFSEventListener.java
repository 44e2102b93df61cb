// Replacement for SmartFoxServer's client API (not served by any registry): the listener the app implements.
package it.gotoandplay.smartfoxclient;

public interface ISFSEventListener {
	void handleEvent(SFSEvent event);
}
