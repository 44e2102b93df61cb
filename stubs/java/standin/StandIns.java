// Starts the stand-in servers on this machine: the portal (HTTP, port 80) and the game server
// (port 9339). Tests start them in-process; a person starts them with the README's command. The app
// reaches them by the names in stubs/hosts, handed to the JVM as -Djdk.net.hosts.file.
package standin;

public class StandIns {
	public static final int PORTAL_PORT = 80, GAME_PORT = 9339;
	private static Portal portal;

	/** Starts both servers once in this JVM. */
	public static synchronized void start() throws Exception {
		if (portal == null) {
			portal = new Portal();
			portal.start(PORTAL_PORT);
			new GameServer().start(GAME_PORT);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-ins up: portal on port " + PORTAL_PORT + ", game server on port " + GAME_PORT + ". Ctrl-C stops them.");
		Thread.currentThread().join();
	}
}
