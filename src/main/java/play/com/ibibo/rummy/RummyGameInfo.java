/*
 * Keeps the running game's values in one shared instance. They are filled as the server's logOK
 * and gOver messages arrive and read back by the game screen. Turn and declare times start at 30
 * and 60 seconds and change only when a logOK property string is parsed. getSecretKey is a static
 * helper that needs no instance.
 */
package play.com.ibibo.rummy;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The running game's values: set from the server's logOK and gOver messages, read by RummyGame.
 */
public class RummyGameInfo {
	private static RummyGameInfo _instance = null;

	private int entryAmount;
	private int turnTime = 30;
	private int declareTime = 60;
	private String zone;
	private int id;
	private String guid;
	private String gameOverStats;
	private String winningCode;
	private int gOverSID;

	private RummyGameInfo() {
	}

	public static RummyGameInfo getInstance() {
		if (_instance == null) {
			_instance = new RummyGameInfo();
		}
		return _instance;
	}

	/** MD5 of the argument as 32 upper-case hex digits. */
	public static String getSecretKey(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Signum 1 makes BigInteger read the 16 digest bytes as a positive number. %032X pads
			// with leading zeros, so a digest whose first byte is 0 still gives 32 digits.
			return String.format("%1$032X", new BigInteger(1, md.digest(value.getBytes())));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** logOK's property: "entry amount&turn seconds&declare seconds". */
	public void setLogOKProperties(String properties) {
		// For example, "100&30&60" gives an entry of 100, a 30 s turn and a 60 s declare. Fewer
		// than three parts throw ArrayIndexOutOfBoundsException, and a non-number throws
		// NumberFormatException. Fields are set in order, so a failure part-way keeps the values
		// already set.
		String[] values = properties.split("&");
		entryAmount = Integer.parseInt(values[0].trim());
		turnTime = Integer.parseInt(values[1].trim());
		declareTime = Integer.parseInt(values[2].trim());
	}

	public int getEntryAmount() {
		return entryAmount;
	}

	public int getTurnTime() {
		return turnTime;
	}

	public int getDeclareTime() {
		return declareTime;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setGameOverStats(String gameOverStats) {
		this.gameOverStats = gameOverStats;
	}

	public String getGameOverStats() {
		return gameOverStats;
	}

	public void setWinningCode(String winningCode) {
		this.winningCode = winningCode;
	}

	public String getWinningCode() {
		return winningCode;
	}

	public void setGOverSID(int sid) {
		gOverSID = sid;
	}
}
