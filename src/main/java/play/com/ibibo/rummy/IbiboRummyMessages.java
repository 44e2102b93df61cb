/*
 * Turns one SmartFox server event into plain values. The JSON carried in the event's "dataObj"
 * parameter is parsed, and its "_cmd" field selects a branch. That branch copies the fields it
 * knows into returnVariableString as strings, and ibiboRummyCommand records which command was
 * seen. One instance is shared through getObjectInstance, so every getEventVariables call
 * overwrites both outputs, and callers must read them before the next call.
 */
package play.com.ibibo.rummy;

import it.gotoandplay.smartfoxclient.SFSEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IbiboRummyMessages {
	
	/**
	 * Created lazily on the first request and then shared by every later caller.
	 */
	private static IbiboRummyMessages _objectIbiboRummy=null;
	
	public int vipLoginError=-1;
	/**
	 * Output of the last parse. Numbers are stored as decimal text and booleans as "1" or "0"; for
	 * example {"_cmd":"prepare","rTime":10} leaves rTime mapped to "10".
	 */
	public HashMap<String,String> returnVariableString = new HashMap<String,String>();
	/**
	 * Name of the last parsed command. It is "" when "_cmd" matched no branch, and "JSON
	 * exception" or "Exception" when parsing failed.
	 */
	public String ibiboRummyCommand = new String();

	//Constructor is private for Singleton
	private IbiboRummyMessages(){
	
	}

	/**
	 * Singleton method to return object
	 */
	
	public static IbiboRummyMessages getObjectInstance(){
		
		if( _objectIbiboRummy == null){
			
			_objectIbiboRummy = new IbiboRummyMessages( );
		}
		
		return _objectIbiboRummy;
	}
	
	/**
	 * Clears both outputs first so fields from an earlier command never carry over. The JSON text
	 * comes from toString on the "dataObj" parameter and is logged verbatim before dispatch.
	 */
	public void getEventVariables(SFSEvent event){
		//clear old stuff
		returnVariableString.clear();
		ibiboRummyCommand ="";
		
		JSONObject jsonResponseMessage = null;				
		
		try {
			jsonResponseMessage= new JSONObject(event.getParams().get("dataObj").toString());	
			MyLog.myLog(MyLog.V, event.getParams().get("dataObj").toString());
			
			// Each branch reads its fields with the throwing getters. A missing required field
			// jumps to the JSONException handler, which overwrites ibiboRummyCommand, but entries
			// put before the failing field stay in the map.
			if(jsonResponseMessage.getString("_cmd").equals("logKO")){
				ibiboRummyCommand = "logKO";	
				
				
			}else if(jsonResponseMessage.getString("_cmd").equals("logOK")){
				// Several server keys are renamed for callers: "name" becomes guid, "ei" becomes
				// defaultRoom and "dName" becomes displayName.
				ibiboRummyCommand = "logOK";
				
			
				returnVariableString.put("guid", jsonResponseMessage.getString("name"));
				returnVariableString.put("userId", Integer.toString(jsonResponseMessage.getInt("id")));
				returnVariableString.put("defaultRoom", Integer.toString(jsonResponseMessage.getInt("ei")));
				returnVariableString.put("combinedProperties", jsonResponseMessage.getString("property"));
				returnVariableString.put("combinedStats",  jsonResponseMessage.getString("stats"));
				returnVariableString.put("userScore", Integer.toString(jsonResponseMessage.getInt("score")));
				returnVariableString.put("displayName", jsonResponseMessage.getString("dName"));
				returnVariableString.put("zone", jsonResponseMessage.getString("zone"));
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("prepare")){
				ibiboRummyCommand = "prepare";
				
				returnVariableString.put("rTime", Integer.toString(jsonResponseMessage.getInt("rTime")));
			}
			else if(jsonResponseMessage.getString("_cmd").equals("cards")){
					ibiboRummyCommand = "cards";
					
					returnVariableString.put("cardStr", jsonResponseMessage.getString("cardStr"));
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("start")){
					
					ibiboRummyCommand = "start";
					   returnVariableString.put("joker", Integer.toString(jsonResponseMessage.getInt("joker")));
					 
					   // The server's "t" field is exposed as nextTurn here and in the move, wait
					   // and updateTurns branches.
					   returnVariableString.put("nextTurn", Integer.toString(jsonResponseMessage.getInt("t")));
					   returnVariableString.put("np", Integer.toString(jsonResponseMessage.getInt("np")));
					   String next_card = new String();
					   next_card=jsonResponseMessage.getString("rCards");
					   // Only 7- and 8-character rCards values are kept. A 7-character value
					   // yields the one character at index 3, and an 8-character value yields the
					   // two at indexes 3 and 4; any other length leaves rCards out of the map.
					   if(next_card.length()==7) {
						   MyLog.myLog(MyLog.D,"NEXT CARD: "+next_card.substring(3, 4));  
						   returnVariableString.put("rCards", next_card.substring(3, 4));
					   }
					   else if (next_card.length()==8){
						   MyLog.myLog(MyLog.D,"NEXT CARD: "+next_card.substring(3, 5) ); 
						   returnVariableString.put("rCards", next_card.substring(3, 5));
					   }
					 returnVariableString.put("pot", Integer.toString(jsonResponseMessage.getInt("pot")));
					 returnVariableString.put("prize", jsonResponseMessage.getString("prize"));
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("pick")){
				ibiboRummyCommand = "pick";
				returnVariableString.put("stock", Integer.toString(jsonResponseMessage.getInt("stock")));	
				
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("move")){
			
				ibiboRummyCommand = "move";
				returnVariableString.put("stock", Integer.toString(jsonResponseMessage.getInt("stock")));			
				returnVariableString.put("nextTurn", Integer.toString(jsonResponseMessage.getInt("t")));
				String next_card = new String();
				next_card=jsonResponseMessage.getString("rCards");
			   // Same rCards extraction as in the "start" branch.
			   if(next_card.length()==7) {
				   MyLog.myLog(MyLog.D,"NEXT CARD: "+next_card.substring(3, 4));  
				   returnVariableString.put("rCards", next_card.substring(3, 4));
			   }
			   else if (next_card.length()==8){
				   MyLog.myLog(MyLog.D,"NEXT CARD: "+next_card.substring(3, 5) ); 
				   returnVariableString.put("rCards", next_card.substring(3, 5));
			   }
			   	returnVariableString.put("dCardNo", Integer.toString(jsonResponseMessage.getInt("dCardNo")));
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("declare")){
				
				ibiboRummyCommand = "declare";
				returnVariableString.put("sid", Integer.toString(jsonResponseMessage.getInt("sid")));
				// "np" is exposed as numberOfPayers here but as np in the "start" branch.
				returnVariableString.put("numberOfPayers", Integer.toString(jsonResponseMessage.getInt("np")));	
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("gOver")){
				
				ibiboRummyCommand = "gOver";
				// sid is optional for gOver, and callers get "-1" when it is absent.
				if(jsonResponseMessage.has("sid")){
				returnVariableString.put("sid", Integer.toString(jsonResponseMessage.getInt("sid")));
				}
				else{
				returnVariableString.put("sid",Integer.toString(-1));
				}
				returnVariableString.put("code", jsonResponseMessage.getString("code"));
				returnVariableString.put("gOverStats", jsonResponseMessage.getString("gOverStats"));	
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("wait")){
				
				ibiboRummyCommand = "wait";
				returnVariableString.put("nextTurn", Integer.toString(jsonResponseMessage.getInt("t")));
				returnVariableString.put("amount", Integer.toString(jsonResponseMessage.getInt("t")));
				returnVariableString.put("joker", Integer.toString(jsonResponseMessage.getInt("joker")));
				
				returnVariableString.put("uWaiting", jsonResponseMessage.getString("uWaiting"));
				returnVariableString.put("uPlaying", jsonResponseMessage.getString("uPlaying"));
				
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("updateTurns")){
				// The stored command name drops the final "s", so callers must compare against
				// "updateTurn".
				ibiboRummyCommand = "updateTurn";
				
				// both fields are optional here, so failures are ignored
				try {
					returnVariableString.put("nextTurn", Integer.toString(jsonResponseMessage.getInt("t")));
				}
				catch(Exception e)
				{
					
				}
			
			// A failure reading rCards leaves any nextTurn already stored in place.
			try{
			   String next_card = new String();
			   next_card=jsonResponseMessage.getString("rCards");
			   if(next_card.length()==7) {
				   MyLog.myLog(MyLog.D,"NEXT CARD: "+next_card.substring(3, 4));  
				   returnVariableString.put("rCards", next_card.substring(3, 4));
			   }
			   else if (next_card.length()==8){
				   MyLog.myLog(MyLog.D,"NEXT CARD: "+next_card.substring(3, 5) ); 
				   returnVariableString.put("rCards", next_card.substring(3, 5));
			   }
			   
			}
			catch(Exception e)
			{
				
			}
			
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("invalid")){
				
				ibiboRummyCommand = "invalid";
				// For both invalid and chooseSets the server's "sid" is exposed under the key
				// declarer.
				returnVariableString.put("declarer", Integer.toString(jsonResponseMessage.getInt("sid")));
			
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("chooseSets")){
				
				ibiboRummyCommand = "chooseSets";
				returnVariableString.put("declarer", Integer.toString(jsonResponseMessage.getInt("sid")));
			
				
			}
			else if(jsonResponseMessage.getString("_cmd").equals("sUpdate")){
				//either real profit or play money profit
				ibiboRummyCommand = "sUpdate";
				// Server booleans become "1" or "0", and the score is copied as text from "s".
				if(jsonResponseMessage.getBoolean("show")){
					returnVariableString.put("show", "1");
				}
				else{
					returnVariableString.put("show", "0");
				}
				if(jsonResponseMessage.getBoolean("real")){
					returnVariableString.put("real", "1");
				}
				else{
					returnVariableString.put("real", "0");
				}
				returnVariableString.put("score", jsonResponseMessage.getString("s"));
				returnVariableString.put("userId", Integer.toString(jsonResponseMessage.getInt("userId")));
				
			}else if(jsonResponseMessage.getString("_cmd").equals("vLobby")){
				ibiboRummyCommand="vLobby";
				// "r" is stored as variableR and "code" as changeCode.
				returnVariableString.put("variableR", Integer.toString(jsonResponseMessage.getInt("r")));
				returnVariableString.put("destR", Integer.toString(jsonResponseMessage.getInt("destR")));
				returnVariableString.put("changeCode", Integer.toString(jsonResponseMessage.getInt("code")));
				
				
			}else if(jsonResponseMessage.getString("_cmd").equals("vLobbyRes")){
				ibiboRummyCommand="vLobbyRes";
				
				// has is checked first, so an absent "res" falls to the else branch, which reads
				// "code". respCode is "ok" on success and the server's code otherwise.
				if(jsonResponseMessage.has("res") && jsonResponseMessage.getBoolean("res")){
					returnVariableString.put("respCode", "ok");
				}
				else{
					returnVariableString.put("respCode", jsonResponseMessage.getString("code"));
				}
				
			}
			

		}catch (JSONException e) {
			// Errors are logged and printed, then reported through the command name, so the method
			// never throws to its caller.
			MyLog.myLog(e);
			e.printStackTrace();
			ibiboRummyCommand = "JSON exception";
		} catch (Exception e) {
			MyLog.myLog(e);
			e.printStackTrace();
			ibiboRummyCommand = "Exception";
		}

	}
	
}
