/*
 * Holds one player's state at a game table: identity, scores, parsed statistics, cards and picture
 * and profile links. setSFSUserVar fills most fields from a SmartFox User, passing its name to
 * setSmimid and its iscore, score, stats and displayName variables to the matching setters.
 * setSmimid picks the link format, while setStats and setUserName derive the counters and the
 * first name. userGone puts every field back to an empty, -1, null, false or true reset value.
 */
package play.com.ibibo.rummy;

import it.gotoandplay.smartfoxclient.data.SFSVariable;
import it.gotoandplay.smartfoxclient.data.User;

import java.util.Map;

public class RummyUserInfo {

	/**
	 * -1 marks an unset id, index, score or counter; userGone restores these values.
	 */
	private int userID = -1;
	private int playerIndex = -1;
	private int seatLocation = -1;
	private String userName = null;
	private String firstName = null;
	private long initialUserScore = -1;
	private long newUserScore = -1;
	private String userStats = "";
	private String smimid = "";
	private String cards = "";
	private boolean inGame = false;
	private User user = null;
	private int gamesPlayed = -1;
	private int gamesWon = -1;
	private int gamesLost = -1;
	private int gamesPacked = -1;
	private int totalPoints = -1;
	private int totalExperience = -1;
	private String userImageURL = "";
	/**
	 * Starts null, but userGone sets it to an empty string, so callers may see either when no
	 * player is set.
	 */
	private String userProfileURL = null;
	private boolean ibiboUser = true;
	private boolean showAddFriend = false;



	public String getUserProfileLink()
	{
		return userProfileURL;
	}
	
	

	public String getUserImageLink()
	{
		return userImageURL;
	}
	
	public void setUserId(int temp)
	{
		this.userID = temp;
	}	
	public int getUserId()
	{
		return userID;
	}
	public void setPlayerIndex(int temp)
	{
		this.playerIndex = temp;
	}		
	public int getPlayerIndex()
	{
		return this.playerIndex ;
	}
	public void setSeatIndex(int temp)
	{
		this.seatLocation = temp;
	}
	public int getSeatIndex()
	{
		return this.seatLocation ;
	}	
	public void setInitialScore(long temp)
	{
		this.initialUserScore = temp;
	}	
	public long getInitialScore()
	{
		return this.initialUserScore ;
	}	
	public void setScore(long temp)
	{
		this.newUserScore = temp;
	}	
	public long getScore()
	{
		return this.newUserScore ;
	}
	
	public int getUserExperience()
	{
		return this.totalExperience ;
	}
	
	public int getTotalGamesPlayed()
	{
		return this.gamesPlayed ;
	}	
	public int getTotalGamesWon()
	{
		return this.gamesWon ;
	}
	public int getTotalGamesLost()
	{
		return this.gamesLost ;
	}	
	
	
	
	public void setUserName(String temp)
	{
		userName = temp;
		try
		{
			// Takes the text before the first space: "Ace Player" gives "Ace". With no space,
			// indexOf returns -1 and substring throws, so the catch keeps the whole name. A null
			// name also lands in the catch, leaving firstName null.
			firstName = temp.substring(0, temp.indexOf(" ")); 
		}
		catch (Exception e) {
			firstName = temp;
		}

	}
	public String getUserName()
	{
		return this.userName ;
	}
	public String getFirstName()
	{
		return this.firstName ;
	}
	public void setSmimid(String temp)
	{
		smimid = new String(temp);
		try
		{
			//try to parse String to int
			Integer.parseInt(smimid);
			
			this.ibiboUser = false;
			this.userImageURL = "https://graph.facebook.com/"+smimid+"/picture";
			this.userProfileURL = "https://touch.facebook.com/profile.php?id="+smimid;
		}
		catch (NumberFormatException e) {
	    	//String found, so set type as ibibo
			this.ibiboUser = true;
			this.userImageURL = "http://avatar.cdn.example/avatar/"+smimid+"/48.jpg";
			this.userProfileURL = "http://m.portal.example/mobile/profile/view/"+smimid;
		}
		
		
	}
	public String getSmimid()
	{
		return this.smimid ;
	}
	public void setStats(String temp)
	{
		userStats = new String(temp);
		// Expects at least seven '&'-separated integers, and index 5 is not read: "1&2&3&4&5&6&7"
		// gives played 1, won 2, lost 3, packed 4, points 5, experience 7. With fewer fields it
		// throws ArrayIndexOutOfBoundsException, and with a non-number it throws
		// NumberFormatException. Either way, userStats and the counters before the failing one are
		// already updated.
		String[] userStatsArray = userStats.split("&");
		this.gamesPlayed = Integer.parseInt(userStatsArray[0]);
		this.gamesWon = Integer.parseInt(userStatsArray[1]);
		this.gamesLost = Integer.parseInt(userStatsArray[2]);
		this.gamesPacked = Integer.parseInt(userStatsArray[3]);
		this.totalPoints = Integer.parseInt(userStatsArray[4]);
		this.totalExperience = Integer.parseInt(userStatsArray[6]);
	}
	
	public String getStats()
	{
		return this.userStats ;
	}	
	public void setInGame(boolean temp)
	{
		this.inGame = temp ;
	}	
	public boolean isInGame()
	{
		return this.inGame ;
	}
	public void setCards(String temp)
	{
		this.cards = new String (temp);
	}	
	public String getCards()
	{
		return this.cards ;
	}


	public void setSFSUserVar(User usertemp)
	{
		this.user = usertemp;
		// Player index and id come straight from the User; the seat index is left unchanged here.
		this.playerIndex = user.getPlayerId();
		this.userID = user.getId();
		this.setSmimid(user.getName());
		Map<String, SFSVariable> vars = user.getVariables();

		// Each variable must be present, because a missing key makes get return null and getValue
		// then throws before the later setters run. A non-numeric score throws
		// NumberFormatException.
		this.setInitialScore (Long.parseLong(vars.get("iscore").getValue()));
		this.setScore (Long.parseLong(vars.get("score").getValue()));
		this.setStats (vars.get("stats").getValue());
		this.setUserName(vars.get("displayName").getValue());
	}

	public User getSFSUserVar()
	{
		return this.user ;
	}	

	public boolean isIbiboUser()
	{
		return ibiboUser ;
	}

	public void userGone()
	{
		this.cards = "";
		this.firstName = "";
		this.inGame = false;
		this.initialUserScore = -1;
		this.newUserScore = -1;
		this.playerIndex = -1;
		this.seatLocation = -1;
		this.smimid = "";
		this.user = null;
		this.userID = -1;
		this.userName = "";
		this.userStats = "";
		this.gamesPlayed = -1;
		this.gamesWon = -1;
		this.gamesLost = -1;
		this.gamesPacked = -1;
		this.totalPoints = -1;
		this.totalExperience = -1;
		this.userImageURL = "";
		this.userProfileURL = "";
		this.ibiboUser = true;
		this.showAddFriend = false;

	}



	public boolean showAddFriend() {
		return showAddFriend;
	}



	public void setShowAddFriend(boolean showAddFriend) {
		this.showAddFriend = showAddFriend;
	}

}
