package play.com.ibibo.rummy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.com.ibibo.dto.RummyClub;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import it.gotoandplay.smartfoxclient.ISFSEventListener;
import it.gotoandplay.smartfoxclient.SFSEvent;
import it.gotoandplay.smartfoxclient.SmartFoxClient;
import it.gotoandplay.smartfoxclient.data.Room;
import it.gotoandplay.smartfoxclient.data.SFSObject;
import it.gotoandplay.smartfoxclient.data.SFSVariable;
import it.gotoandplay.smartfoxclient.data.User;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import play.com.ibibo.rummy.dragdrop.OnDropListener;

public class RummyGame extends                          Activity 
                                                        implements 
                                                        ISFSEventListener,
                                                        OnDropListener 
{
	// Variables form service definitions
	Bundle changeRoomBundle = null;
	private SmartFoxClient mSFSClient;
	private Room currentRoomObj;
	private IbiboRummyMessages rummyMessages;
	
	private static Resources resourceObject;
	
	
	/**
	 * The users, ids and seats below are static and so shared by every instance of this activity.
	 * userArray is indexed by playerId - 1, so only playerIds 1 to 4 are stored.
	 * userSeatToPlayerId is indexed by seat and holds -1 for an empty seat.
	 */
	private static RummyUserInfo userArray[] = new RummyUserInfo[4];
	private static HashMap<Integer, Integer> userIdToPlayerId = new HashMap<Integer, Integer>();
	private static int userSeatToPlayerId[] = { -1, -1, -1, -1 };
	private static int TIMER_TICK_TURN = 1000;
	/**
	 * -1 means no turn is highlighted. Otherwise it is the seat (0 to 3) of the player to move,
	 * not the playerId.
	 */
	public static int nextTurnSeatIndex = -1;
	
	private static CardView cv_deck_closed, cv_deck_open, cv_deck_jokar;
	private static RummyUserInfo selfUserObject;
	
	// declarations	
	private PreparationTimer timerPrepration;
	
	private DeclarationWaitTimer timerDeclarationWait4PO;
		
	private ArrayList<RummyClub> loginTriedList, clubList2Player, clubList4Player;
	private RummyClub selectedClub;
	
	private RelativeLayout cardAnimationLayout;
	private ImageView animatingCard;
	
	int[] prizeArray;

	/**
	 * Counts down the preparation time. Ticks only log; on finish it sends extension message 92
	 * with an empty object.
	 */
	public class PreparationTimer extends CountDownTimer {
		public PreparationTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			MyLog.myLog(4, "PreparationTimer : "+millisUntilFinished);
		}
		@Override
		public void onFinish() {
			// An empty object is sent. The message id alone signals that the preparation time has
			// run out.
			sendExtensionMessage(92, new SFSObject());
		}
	}
	
	private Vibrator vibrateMe;
	private PowerManager.WakeLock wakeLock = null;

	private RelativeLayout[] uiUserContainer = new RelativeLayout[4]; // array of relative layout that hold user info of four dir
	private TextView[] uiStatusText = new TextView[4]; // array of text views that hold user status info of four dir
	private ImageView[] uiUserCardImage = new ImageView[4]; // array of card images shown for each of four dir
	/**
	 * Holds the server's 1-based playerId of the player to move, or -1 for none. It is converted
	 * to a seat through userArray before highlighting.
	 */
	private int nextTurnPlayerIndex = -1;
	private String SFS_SCOOKIE, SFS_FINAL_PASSWORD;
	private String joinErrorMsg = null;
	private LinearLayout timerLinearLayoutVariable;
	NotificationsClass notifier;
	GoogleAnalyticsTracker analyticsTracker ;
	private static RummyGameInfo currentGame;
	

	@Override
	public void handleEvent(final SFSEvent event) {
		// SmartFox events arrive off the UI thread. Every branch touches views, so the whole
		// handler runs on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				////////////////////////////////////////
				// onConnection Event
				////////////////////////////////////////
				if (event.getName().equals("onConnection")) {
					// getBool's result is cast to Boolean and unboxed, so a missing "success"
					// value fails here.
					if ((Boolean) event.getParams().getBool("success")) {
						findViewById(R.id.exit_main_Layout).setVisibility(View.INVISIBLE);
						showingDialogWithCheck(108);
					} else {
						resetDialog("SFSEvent.onConnection");
						try{
						showingDialogWithCheck(102);
						} catch (Exception e) {
							MyLog.myLog(e);
							MyLog.myLog(4, "Exception on Connection");
						}
					}

					////////////////////////////////////////
					// onConnectionLost Event
					////////////////////////////////////////
				} else if (event.getName().equals("onConnectionLost")) {
					resetDialog("SFSEvent.onConnectionLost");
					showingDialogWithCheck(103);
					

					////////////////////////////////////////
					// onLogin Event
					////////////////////////////////////////
				} else if (event.getName().equals("onLogin")) {
					MyLog.myLog(4, "SFSEvent.onLogin");
					// if login fails
					if (!(Boolean) event.getParams().getBool("success")) {

						MyLog.myLog(4, "Login Failure");
						// look up the selected club in either list
						
						ArrayList<RummyClub> tmpList = clubList2Player;
						// The failed club is looked up in the 2-player list first. tmpList
						// switches to the 4-player list only when the club is not found there.
						int index = getIndex(clubList2Player, selectedClub);
						
						if( index == -1 ){
							
							MyLog.myLog(4, "index @ clubList2Player:" + index);
							index = getIndex(clubList4Player, selectedClub);
							MyLog.myLog(4, "index @ clubList4Player:" + index);
							
							tmpList = clubList4Player;
						}
						
						if (index != -1) {
							MyLog.myLog(4, " when index != -1:" + index);
							// find club having same price but not tried before
							boolean isTryingLogin = false;
							for (RummyClub club : tmpList) {
								MyLog.myLog(4, "FOR LOOP >> " + selectedClub.getClub() + " vs " + club.getClub());
								// A fallback club must have the same entry fee and a different
								// name, and must not already be in loginTriedList. Each failed
								// login therefore moves to the next untried club. Once none is
								// left, the club-full toast is shown.
								if ((club.getEntryFees() == selectedClub.getEntryFees())
										&& !(club.getClub().equalsIgnoreCase(selectedClub.getClub()))) {
									MyLog.myLog(4, "Found same price club :" + club.getClub());
									int triedIndex = getIndex(loginTriedList,club);
									MyLog.myLog(4, "Found same price club triedIndex in tried list :" + triedIndex);
									if (triedIndex == -1) {
										// if match found login to that club and add that club in tried list
										loginTriedList.add(club);
										loginToZone(club.getClub(), SFS_SCOOKIE, SFS_FINAL_PASSWORD);
										isTryingLogin = true;
										break;
									}
								}//end-if-club
							}
							
							if(!isTryingLogin){
								toastAtCentre(resourceObject.getString(R.string.res_toast_club_full), Toast.LENGTH_SHORT);
								showingDialogWithCheck(108);
							}
							
						} else {
							MyLog.myLog(4, "index @ final index:" + index);
							toastAtCentre(resourceObject.getString(R.string.res_toast_club_full), Toast.LENGTH_SHORT);
							showingDialogWithCheck(108);
						}

					} else {
						MyLog.myLog(4, "Login Success");
						loginTriedList = null;
					}
					

					////////////////////////////////////////
					// onLogout Event
					////////////////////////////////////////
				} else if (event.getName().equals("onLogout")) {
					// Timers are cancelled and the zone cleared before anything else. The dialog
					// is only shown while the activity is not finishing.
					cardAnimationLayout.setVisibility(RelativeLayout.INVISIBLE);
					cancelAllTimers();
					mSFSClient.defaultZone = null;
					
					if(!RummyGame.this.isFinishing()){
						findViewById(R.id.exit_main_Layout).setVisibility(View.INVISIBLE);
						showingDialogWithCheck(108);
					}
					

					////////////////////////////////////////
					// onRoomListUpdate
					////////////////////////////////////////
				} else if(event.getName().equals("onRoomListUpdate")) {
					
					try{
						Map<Integer, Room> roomListMap =  mSFSClient.getAllRooms();
						Set<Integer> roomListKeys = roomListMap.keySet();
						Iterator<Integer> roomListIterator = roomListKeys.iterator();
						
						int rList = 0, selfRoomList = 0;						
						MyLog.myLog(4, "RoomListingSize: " + roomListKeys.size());
						
						while(roomListIterator.hasNext()){
							Integer roomListKey = roomListIterator.next();
							Room oneRoom = roomListMap.get(roomListKey);
							MyLog.myLog(4, "Room " + rList + " id: " + oneRoom.getId() + ",\tLimbo: " + oneRoom.isLimbo() + ",\tUserCount: " + oneRoom.getUserCount()
									+ "\tMaxUsers: " + oneRoom.getMaxUsers() + "\tName: " + oneRoom.getName());
							if(!oneRoom.isLimbo()){
								rList++;
							} else {
								
								// Only the first limbo room found is handled, and the loop stops
								// there. The join request is sent only if the own score covers the
								// entry amount; otherwise dialog 119 is shown.
								if(selfUserObject.getScore() >= currentGame.getEntryAmount()) {
									SFSObject mSFSObject = new SFSObject();
									// activeRoomId is set before the message is sent, so it
									// already holds this room when message 99 goes out.
									mSFSClient.activeRoomId = oneRoom.getId();
									sendExtensionMessage(99, mSFSObject);
									
								} else {
									showingDialogWithCheck(119);
								}
								// only the first limbo room is handled
								break;
							}
						}
						
						MyLog.myLog(4, "rList:" + rList +", enteredRoomList" + selfRoomList);
						
					} catch(Exception e){
						MyLog.myLog(e);
					}
					
	
				////////////////////////////////////////
				// onJoinRoom Event
				////////////////////////////////////////
				} else if (event.getName().equals("onJoinRoom")) {
					
					// Clearing the flag here means a later onRoomLeft logs out, unless a new
					// vLobby response sets it again.
					if(changeRoomBundle != null){
						changeRoomBundle.putBoolean("changeRoom", false);
					}
					
					MyLog.myLog(4, "@onJoinRoom DefaultZone : " + mSFSClient.defaultZone);
					MyLog.myLog(4, "Reached onJoinRoom at Room Id - " + mSFSClient.activeRoomId );
					
					currentRoomObj = (Room) event.getParams().get("room");
					
					List<Integer> filledUISeat = new ArrayList<Integer>();
					String otherSmimid = "";
					
					for (User user : currentRoomObj.getUserList().values()) {
						// Users outside playerId 1 to 4 are ignored, since userArray has only four
						// slots.
						if(user.getPlayerId() >= 1 && user.getPlayerId() <= 4){
							MyLog.myLog(4,"pId received = " + user.getPlayerId());
							userArray[user.getPlayerId() - 1] = new RummyUserInfo();
							
							userArray[user.getPlayerId() - 1].setSFSUserVar(user);
							userIdToPlayerId.put(user.getId(), user.getPlayerId());
							
							// Seats are numbered relative to this client, so this client always
							// sits at seat 0. Adding 4 before the modulo keeps the result
							// non-negative. For example, with own playerId 3, playerId 1 gives (1
							// + 4 - 3) % 4 = 2 and playerId 4 gives (4 + 4 - 3) % 4 = 1.
							userSeatToPlayerId[( user.getPlayerId() + 4 - mSFSClient.playerId )%4] = user.getPlayerId(); 

							userArray[user.getPlayerId() - 1].setSeatIndex((user.getPlayerId() + 4 - mSFSClient.playerId ) % 4);
							
							filledUISeat.add(userArray[user.getPlayerId() - 1].getSeatIndex());							
							
							Map<String,SFSVariable> vars = user.getVariables();
							Set<String> keys = vars.keySet();
							Iterator<String> i = keys.iterator();
							while(i.hasNext()){
								String key = i.next();
								SFSVariable var = (SFSVariable) vars.get(key);
								String val = var.getValue();
								if(key.equalsIgnoreCase("stats")){
									userArray[user.getPlayerId() - 1].setStats(val);
								}
							}
							
							if(userArray[user.getPlayerId() - 1].isIbiboUser() && !userArray[user.getPlayerId() - 1].getSmimid().equalsIgnoreCase(mSFSClient.myUserName)){
								otherSmimid = userArray[user.getPlayerId()-1].getSmimid()+";";
							}
							
							loadPlayersOnUI(userArray[user.getPlayerId() - 1]);
						}
					}
					
					// A seat that got no user in this room is hidden, so views left from an
					// earlier room do not stay on screen.
					for(int uiCleanItr = 0; uiCleanItr < uiUserContainer.length; uiCleanItr++){
						if(!filledUISeat.contains(uiCleanItr)){
							if (uiUserContainer[uiCleanItr] != null && !(uiUserContainer[uiCleanItr].equals(null))){
								uiUserContainer[uiCleanItr].setVisibility(View.INVISIBLE);
							}
							
							if (uiUserCardImage[uiCleanItr] != null && !(uiUserCardImage[uiCleanItr].equals(null))){
								uiUserCardImage[uiCleanItr].setVisibility(View.INVISIBLE);
							}
						
						}
					}
					
					resetDialog("SFSEvent.onJoinRoom");
					
					selfUserObject = null;
					// This assumes the own playerId is 1 to 4 and that its user was loaded by the
					// loop above.
					selfUserObject = userArray[mSFSClient.playerId - 1];
					
					SFSObject mSFSObject = new SFSObject();
					// Sending player source
					SharedPreferences prefTP = PreferenceManager.getDefaultSharedPreferences(RummyGame.this);
					// With no stored source this yields "android_ibibo".
					String playerSrc = "android_" + prefTP.getString("ibibo_source", "ibibo");
					mSFSObject.put("playerSrc", playerSrc);
					
					sendExtensionMessage(91, mSFSObject);
					showingDialogWithCheck(111);
					findFriendshipDetails(mSFSClient.myUserName, otherSmimid);
					
				} else if (event.getName().equals("onJoinRoomError")) {
					MyLog.myLog(4, "@onJoinRoom DefaultZone : " + mSFSClient.defaultZone);
					MyLog.myLog(4, "Reached onJoinRoomError at Room Id - " + mSFSClient.activeRoomId );
					String str = (String)event.getParams().get("error");
					MyLog.myLog(4, str);
					logoutFromZone();
					joinErrorMsg = str;
					showingDialogWithCheck(118);

					////////////////////////////////////////
					// onUserEnterRoom Event
					////////////////////////////////////////
				} else if (event.getName().equals("onUserEnterRoom")) {
					
					User user = (User) event.getParams().get("user");
					// roomId is cast directly here. onUserLeaveRoom parses it through toString
					// instead.
					int roomIdOfEntrance = (Integer) event.getParams().get("roomId");
					
					if (mSFSClient.activeRoomId == roomIdOfEntrance){
						if(user.getPlayerId() >= 1 && user.getPlayerId() <= 4){
							userArray[user.getPlayerId() - 1] = new RummyUserInfo();
							
							userArray[user.getPlayerId() - 1].setSFSUserVar(user);
							userIdToPlayerId.put(user.getId(), user.getPlayerId());
							userSeatToPlayerId[( user.getPlayerId() + 4 - mSFSClient.playerId )%4] = user.getPlayerId();
							userArray[user.getPlayerId() - 1].setSeatIndex((user.getPlayerId() + 4 - mSFSClient.playerId ) % 4);
							
							
							Map<String,SFSVariable> vars = user.getVariables();
							Set<String> keys = vars.keySet();
							Iterator<String> i = keys.iterator();
							while(i.hasNext()){
								String key = i.next();
								SFSVariable var = (SFSVariable) vars.get(key);
								String val = var.getValue();
								if(key.equalsIgnoreCase("stats")){
									userArray[user.getPlayerId() - 1].setStats(val);
								}
							}
							loadPlayersOnUI(userArray[user.getPlayerId() - 1]);
							
							findFriendshipDetails(mSFSClient.myUserName, user.getName());
						}
					}
					

					////////////////////////////////////////
					// onUserLeaveRoom Event
					////////////////////////////////////////
				} else if (event.getName().equals("onUserLeaveRoom")) {
					
					// Parsing through toString() accepts the parameter whether it arrives as a
					// number or as text.
					int roomIdOfLeft = Integer.parseInt(event.getParams().get("roomId").toString());
					int userIdLeft = Integer.parseInt(event.getParams().get("userId").toString());
					
					if (mSFSClient.activeRoomId == roomIdOfLeft){
						if(userIdToPlayerId.containsKey(userIdLeft)){
							
							// The mapping is set to -1 on leave, not removed. So a user who
							// already left still passes containsKey but fails this range check.
							if(userIdToPlayerId.get(userIdLeft) >= 1 && userIdToPlayerId.get(userIdLeft) <= 4){
								int pId = userIdToPlayerId.get(userIdLeft);
								
								// The seat index is read here to hide the views, before it is
								// reset to -1 below. Reordering these lines would index the arrays
								// with -1.
								uiUserContainer[userArray[pId-1].getSeatIndex()].setVisibility(View.INVISIBLE);
								
								if(uiUserCardImage[userArray[pId-1].getSeatIndex()] != null){
									uiUserCardImage[userArray[pId-1].getSeatIndex()].setVisibility(View.INVISIBLE);
								}
								
								userSeatToPlayerId[userArray[pId -1].getSeatIndex()] = -1;
								userArray[pId- 1].userGone();
								userIdToPlayerId.put(userIdLeft, -1);
								userArray[pId-1].setSeatIndex(-1);
								userArray[pId-1] = null;
							}
							
						}
					}
					
					MyLog.myLog(4, "OnUserLeaveRoom " + userIdLeft);
					
				} else if(event.getName().equals("onRoomLeft")){
					
					MyLog.myLog(4, "onRoomLeft");
					
					for(int uiItr = 0; uiItr < uiUserContainer.length; uiItr++){
						if (uiUserContainer[uiItr] != null && !(uiUserContainer[uiItr].equals(null))){
							uiUserContainer[uiItr].setVisibility(View.INVISIBLE);
						}
						
						if (uiUserCardImage[uiItr] != null && !(uiUserCardImage[uiItr].equals(null))){
							uiUserCardImage[uiItr].setVisibility(View.INVISIBLE);
						}
					}
					
					cv_deck_jokar.setImageResource(R.drawable.c55);
					cv_deck_open.setImageResource(R.drawable.c57);
					moveToCentre();
					
					// stay logged in while changing room
					if(changeRoomBundle == null){
						mSFSClient.logout();
					} else if (changeRoomBundle.getBoolean("changeRoom",false)){
						
					} else {
						mSFSClient.logout();
					}
					
					
					////////////////////////////////////////
					// onPublicMessage Event
					////////////////////////////////////////
				} else if (event.getName().equals("onPublicMessage")) {
					User sender = (User) event.getParams().get("sender");
					String msg = event.getParams().getString("message");
					notifier.playSound(2);
					MyLog.myLog(4, sender.getName() + " says : " + msg);
					

					////////////////////////////////////////
					// onExtensionResponse Event
					////////////////////////////////////////
				} else if (event.getName().equals("onExtensionResponse")) {
					try{
						// Any open dialog is dismissed before each extension command is processed.
						resetDialog("SFSEvent.onExtensionResponse");
						rummyMessages.getEventVariables(event);
						if (rummyMessages.ibiboRummyCommand.equals("logKO")) {
							resetDialog("logKO");
							MyLog.myLog(4, "logKO @ handleEvent");
						} else if (rummyMessages.ibiboRummyCommand.equals("logOK")) {
							loginTriedList = null;
							MyLog.myLog(4, 
									"logOK @ xT - " + 
									"Zone=" + rummyMessages.returnVariableString.get("zone") +
									", guid=" + rummyMessages.returnVariableString.get("guid") +
									", id=" + rummyMessages.returnVariableString.get("userId") +
									", room=" + rummyMessages.returnVariableString.get("defaultRoom") +
									", property=" +  rummyMessages.returnVariableString.get("combinedProperties") +
									", stats=" + rummyMessages.returnVariableString.get("combinedStats") +
									", score=" + rummyMessages.returnVariableString.get("userScore") +
									", dName=" + rummyMessages.returnVariableString.get("displayName") +
									", dName=" + rummyMessages.returnVariableString.get("zone"));
							// These fields are filled in order. If a number fails to parse, the
							// catch below skips the remaining fields and the header update.
							mSFSClient.defaultZone = rummyMessages.returnVariableString.get("zone");
							mSFSClient.activeRoomId = Integer.parseInt(rummyMessages.returnVariableString.get("defaultRoom"));
							mSFSClient.myUserId = Integer.parseInt(rummyMessages.returnVariableString.get("userId"));
							mSFSClient.myUserName = rummyMessages.returnVariableString.get("guid");
							
							currentGame.setLogOKProperties(rummyMessages.returnVariableString.get("combinedProperties"));
							currentGame.setZone(rummyMessages.returnVariableString.get("zone"));
							currentGame.setId(Integer.parseInt(rummyMessages.returnVariableString.get("userId")));
							currentGame.setGuid(rummyMessages.returnVariableString.get("guid"));
							
							selfUserObject = new RummyUserInfo();
							selfUserObject.setStats(rummyMessages.returnVariableString.get("combinedStats"));
							selfUserObject.setScore(Long.parseLong(rummyMessages.returnVariableString.get("userScore")));
							
							setHeaderInformation();
						} else if (rummyMessages.ibiboRummyCommand.equals("prepare")) {
							resetDialog("prepare");
							MyLog.myLog(4, "prepare @ handleEvent");
							TIMER_TICK_TURN = 1000;
							// rTime is given in seconds. For example, "10" gives a 10000 ms
							// countdown ticking every 1000 ms. When it runs out, PreparationTimer
							// sends message 92.
							timerPrepration = new PreparationTimer(Integer.parseInt(rummyMessages.returnVariableString.get("rTime"))*1000,TIMER_TICK_TURN);
							timerPrepration.start();
							showingDialogWithCheck(121);
						} else if (rummyMessages.ibiboRummyCommand.equals("wait")) {
							
							analyticsTracker.trackEvent("RUMMY","SFS event","wait",0);
							
							setHeaderInformation();
							resetDialog("wait");
							MyLog.myLog(4, "wait @ handleEvent");
							showCenterCardsOnTable(true);
							
							cv_deck_jokar.aaSetCardNumber(rummyMessages.returnVariableString.get("joker"));
							setCardOnImageView(cv_deck_jokar, cv_deck_jokar.aaGetCardNumber());
							setPlayingAndWaitingStatus(rummyMessages.returnVariableString.get("uWaiting"),rummyMessages.returnVariableString.get("uPlaying"));
							
							// nextTurn is a 1-based playerId, and -1 means no turn. The seat
							// lookup needs that player to be present in userArray.
							nextTurnPlayerIndex = Integer.parseInt(rummyMessages.returnVariableString.get("nextTurn"));
							if( nextTurnPlayerIndex != -1 ){
								nextTurnSeatIndex = userArray[nextTurnPlayerIndex - 1].getSeatIndex();
								highLightNextTurn("wait");
							}
							
						} else if (rummyMessages.ibiboRummyCommand.equals("cards")){
							resetDialog("cards");
							showCenterCardsOnTable(true);
							MyLog.myLog(4, "cards @ handleEvent");
							MyLog.myLog(4, rummyMessages.returnVariableString.get("cardStr"));
							try{
								// timerPrepration is null if no "prepare" came first. The catch
								// keeps dealing from failing in that case.
								timerPrepration.cancel();
							} catch(Exception e){
								MyLog.myLog(e);
							}
							userArray[mSFSClient.playerId - 1].setInGame(true);
							
							// The card list arrives as one "#"-separated string.
							String[] cardArray = rummyMessages.returnVariableString.get("cardStr").split("#");
							distributionAnimation(cardArray);
							
							
						} else if (rummyMessages.ibiboRummyCommand.equals("start")) {
							
							analyticsTracker.trackEvent("RUMMY","SFS event","start",0);
							
							showCenterCardsOnTable(true);
							cancelAllTimers();
							
							nextTurnPlayerIndex = -1;
							// The wake lock is only acquired if it is not already held. A
							// SecurityException is logged instead of ending the game start.
							if( !wakeLock.isHeld()) {
								try {
									wakeLock.acquire();
								} catch (SecurityException e) {
									MyLog.myLog(e);
								}
							}
							setHeaderInformation();
							
							userArray[mSFSClient.playerId - 1].setInGame(true);
							resetDialog("start");
							// Dialog 125 is removed, not just dismissed, so it is rebuilt the next
							// time it is shown.
							removeDialog(125);
							
							if(notifier.getCurrentVibrationState()==true)
								vibrateMe.vibrate(500);
							
							MyLog.myLog(4, "start @ handleEvent");
							
							cv_deck_open.setVisibility(View.VISIBLE);
							setCardOnImageView(cv_deck_open, 57);
							
							setCardOnImageView(cv_deck_jokar, Integer.parseInt(rummyMessages.returnVariableString.get("joker")));
							
							cv_deck_closed.aaSetCardNumber(rummyMessages.returnVariableString.get("rCards"));
							
							nextTurnPlayerIndex = Integer.parseInt(rummyMessages.returnVariableString.get("nextTurn"));
							if( nextTurnPlayerIndex != -1 ){
								nextTurnSeatIndex = userArray[nextTurnPlayerIndex - 1].getSeatIndex();
								highLightNextTurn("start");
							}
							
							processPrizeDetails( 
									rummyMessages.returnVariableString.get("np"),
									rummyMessages.returnVariableString.get("pot"), 
									rummyMessages.returnVariableString.get("prize")
							);
							setPlayingAndWaitingStatus();
							playWowSound();
							
						} else if (rummyMessages.ibiboRummyCommand.equals("pick")) {
							MyLog.myLog(4, "pick @ handleEvent - nextTurnSeatIndex :" + nextTurnSeatIndex);
							resetDialog("pick");
							
							try{
							cardAnimationLayout.removeView(animatingCard);
							} catch(Exception e){
								MyLog.myLog(e);
							}
							
							int stock = Integer.parseInt(rummyMessages.returnVariableString.get("stock"));
							
							if( nextTurnSeatIndex == -1 && nextTurnSeatIndex == 0){
								notifier.playSound(7);
							} else {
								// A stock value of 1 animates a pick from the closed deck. Any
								// other value animates the current open card.
								if(stock == 1){
									showCardAnimation(nextTurnSeatIndex, null,ANIMATION_TYPE.CLOSED_PICK,500);
								} else {
									showCardAnimation(nextTurnSeatIndex, cv_deck_open.aaGetCardNumber(),ANIMATION_TYPE.OPEN_PICK,500);
								}
							}
							
						} else if (rummyMessages.ibiboRummyCommand.equals("move")) {
							
							cancelAllTimers();
							
							MyLog.myLog(4, "move @ handleEvent - nextTurnSeatIndex : " + nextTurnSeatIndex );
							try{
							cardAnimationLayout.removeView(animatingCard);
							} catch(Exception e){
								MyLog.myLog(e);
							}
							cv_deck_closed.aaSetCardNumber(rummyMessages.returnVariableString.get("rCards"));
							// The open deck number is updated before the drop animation reads it.
							cv_deck_open.aaSetCardNumber(rummyMessages.returnVariableString.get("dCardNo"));
							
							if( nextTurnSeatIndex == -1 && nextTurnSeatIndex == 0){
								setCardOnImageView(cv_deck_open, cv_deck_open.aaGetCardNumber());
								notifier.playSound(7);
							} else {
								showCardAnimation(nextTurnSeatIndex,rummyMessages.returnVariableString.get("dCardNo"),ANIMATION_TYPE.OPEN_DROP,500);
							}
							
							nextTurnPlayerIndex = Integer.parseInt(rummyMessages.returnVariableString.get("nextTurn"));

							if( nextTurnPlayerIndex != -1 ){
								
								nextTurnSeatIndex = userArray[nextTurnPlayerIndex - 1].getSeatIndex();
								highLightNextTurn("move");
							}
							
							
						} else if(rummyMessages.ibiboRummyCommand.equals("declare")) {
							MyLog.myLog(4, "declare @ handleEvent");
							cancelAllTimers();
							cardDeclarationRequestReceived(Integer.parseInt(rummyMessages.returnVariableString.get("sid")), Integer.parseInt(rummyMessages.returnVariableString.get("numberOfPayers")));
							
						} else if(rummyMessages.ibiboRummyCommand.equals("gOver")) {
							
							
							try{
							cardAnimationLayout.removeView(animatingCard);
							} catch(Exception e){
								MyLog.myLog(e);
							}
							// finishActivity closes any activity started for result with request
							// codes 100 to 103.
							prizeArray = null;
							resetDialog("gOver");
							finishActivity(100);
							finishActivity(101);
							finishActivity(102);
							finishActivity(103);
							userArray[mSFSClient.playerId - 1].setInGame(false);
							moveToCentre();
							
							// The joker and open decks go back to their default card images for
							// the next game.
							setCardOnImageView(cv_deck_jokar, 53);
							setCardOnImageView(cv_deck_open, 57);
							MyLog.myLog(4, "gOver @ handleEvent");
							cancelAllTimers();
							
							timerLinearLayoutVariable.removeAllViews();
							inviAllTimerViews();
							
							currentGame.setGameOverStats(rummyMessages.returnVariableString.get("gOverStats"));
							currentGame.setWinningCode(rummyMessages.returnVariableString.get("code"));
							currentGame.setGOverSID(Integer.parseInt(rummyMessages.returnVariableString.get("sid")));
							
							processGameOverToWinnerAnimation();
						} else if(rummyMessages.ibiboRummyCommand.equals("updateTurn")){
							MyLog.myLog(4, "updateTurn @ handleEvent");
							try{
								cv_deck_closed.aaSetCardNumber(rummyMessages.returnVariableString.get("rCards"));
							} catch(Exception e){}
							
							try{
							// The player whose turn just passed is marked "Time Up" if still in
							// the game, or "Waiting" otherwise. This happens before nextTurn moves
							// the highlight. Any failure in this block is silently ignored.
							if( userArray[nextTurnPlayerIndex - 1]!= null && !(userArray[nextTurnPlayerIndex - 1].equals(null)) && userArray[nextTurnPlayerIndex - 1].isInGame()){
								uiStatusText[nextTurnSeatIndex].setText("Time Up");
							} else {
								uiStatusText[nextTurnSeatIndex].setText("Waiting");	
							}
							
							nextTurnPlayerIndex = Integer.parseInt(rummyMessages.returnVariableString.get("nextTurn"));
							if( nextTurnPlayerIndex != -1 ){
								
								nextTurnSeatIndex = userArray[nextTurnPlayerIndex - 1].getSeatIndex();
								highLightNextTurn("updateTurn");
							}
							}catch(Exception e){
								
							}
							
						} else if(rummyMessages.ibiboRummyCommand.equals("invalid")) {
							MyLog.myLog(4, "invalid @ handleEvent");
							receivedInvalidDeclaration(Integer.parseInt(rummyMessages.returnVariableString.get("declarer")));
							
						} else if(rummyMessages.ibiboRummyCommand.equals("chooseSets")) {
							MyLog.myLog(4, "chooseSets @ handleEvent");
							try {
								timerDeclarationWait4PO.cancel();
							} catch (Exception e) {
								MyLog.myLog(e);
								MyLog.myLog(4, "declarationWaitTimer4PO cancel issue on chosseSet event");
							}
							receivedValidDeclaration(Integer.parseInt(rummyMessages.returnVariableString.get("declarer")));
							
						} else if(rummyMessages.ibiboRummyCommand.equals("sUpdate")) {
							MyLog.myLog(4, "sUpdate @ handleEvent");
							
							// A score is applied only to this client's own user id. In addition,
							// zones whose name contains "$" require the userId field "1", and
							// other zones require "0".
							if(mSFSClient.myUserId == Integer.parseInt(rummyMessages.returnVariableString.get("userId"))) {
							
							
								if( mSFSClient.defaultZone.contains("$") && rummyMessages.returnVariableString.get("userId").equalsIgnoreCase("1")){
									long newScore = Long.parseLong(rummyMessages.returnVariableString.get("score"));
									userArray[mSFSClient.playerId -1].setScore(newScore);
								} else if (! mSFSClient.defaultZone.contains("$") && rummyMessages.returnVariableString.get("userId").equalsIgnoreCase("0")){
									long newScore = Long.parseLong(rummyMessages.returnVariableString.get("score"));
									userArray[mSFSClient.playerId -1].setScore(newScore);
								}
								
							}
							
						} else if(rummyMessages.ibiboRummyCommand.equals("vLobby")) {
							MyLog.myLog(4, "vLobby @ handleEvent");
							
							// A fresh bundle is made per vLobby message with changeRoom still
							// false. It holds the variable room, the destination room and the
							// change code.
							changeRoomBundle = new Bundle();
							changeRoomBundle.putBoolean("changeRoom", false);
							changeRoomBundle.putInt("varRoom",Integer.parseInt(rummyMessages.returnVariableString.get("variableR")));
							changeRoomBundle.putInt("destRoom",Integer.parseInt(rummyMessages.returnVariableString.get("destR")));
							changeRoomBundle.putInt("code", Integer.parseInt(rummyMessages.returnVariableString.get("changeCode")));
							
							// Only change code 2 asks the user through dialog 126.
							if(Integer.parseInt(rummyMessages.returnVariableString.get("changeCode")) == 2){
								showingDialogWithCheck(126);
							}
							
						} else if(rummyMessages.ibiboRummyCommand.equals("vLobbyRes")){
							showingDialogWithCheck(111);
							MyLog.myLog(4, "vLobbyRes @ handleEvent");
							String code = rummyMessages.returnVariableString.get("respCode");
							// The toast text is looked up by name, as res_toast_vLobby_ followed
							// by the code. If no such string exists, getIdentifier returns 0 and
							// getString throws. The outer catch then logs the error and no toast
							// is shown.
							String taost_vlobby_res = resourceObject.getString(resourceObject.getIdentifier("res_toast_vLobby_" + code, "string", getPackageName()));
							toastAtBottom(taost_vlobby_res,Toast.LENGTH_LONG);
						}
					}catch(Exception e){
						MyLog.myLog(e);
					}

				}
			}

		} ); //run

	}
	
}
