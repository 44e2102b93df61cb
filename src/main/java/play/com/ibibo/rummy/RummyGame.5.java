package play.com.ibibo.rummy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.gotoandplay.smartfoxclient.ISFSEventListener;
import it.gotoandplay.smartfoxclient.SmartFoxClient;
import it.gotoandplay.smartfoxclient.data.SFSObject;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import play.com.ibibo.rummy.dragdrop.OnDropListener;

public class RummyGame  extends Activity implements ISFSEventListener, OnDropListener
{

	/****************** UI Variables ******************/
	private static ImageView[]							userCards 					= new ImageView[4];
	private TextView[]									uiStatusText				= new TextView [4];
	private FrameLayout[]								uiTimerFrame				= new FrameLayout [4];
	private LinearLayout[]								uiTimerLayout				= new LinearLayout [4];
	private RelativeLayout 								cardAnimationLayout;			//	layout in which I will add my dynamic components to show animations
	private ImageView 									animatingCard;						
	List<CardView> 										cv_cardSelf 				= new ArrayList<CardView>();
	private static CardView 							cv_deck_closed,cv_deck_open;
	private static RummyGameInfo 						currentGame;
	private static Resources 							resourceObject;
	private LinearLayout 								timerLinearLayoutVariable;
	/****************** UI Variables ******************/

	/****************** Game Variables ******************/
	private int 										sPickedUpCardInt;
	public static boolean 								sPickedUpCardBool 			= false;
	private static RectF 								rectCircleTimer;
	public static int									nextTurnSeatIndex			= -1;
	private int											nextTurnPlayerIndex			= -1;
	private static RummyUserInfo[] 						userArray 					= new RummyUserInfo[4];
	private static HashMap<Integer, Integer>			userIdToPlayerId 			= new HashMap<Integer, Integer>();
	/****************** Game Variables ******************/

	/****************** Timers Variables ******************/
	private SendRestartTimer							sendRestartForNewGame;
	private UserTurnTimer 								timerUserTurn;
	private PreparationTimer 							timerPrepration;
	private AllDeclarationTimeUpTimer 					timerAllDeclarationTimeUp;
	private DeclarationWaitTimer 						timerDeclarationWait4PO;
	private static int									TIMER_TOTAL_TURN			= 30*1000; 		// 30 seconds total countdown
	private static int 									TIMER_TICK_TURN 			= 1*1000; 		// 1 seconds for each update;
	/****************** Timers Variables ******************/

	/****************** Other Variables ******************/
	private SmartFoxClient mSFSClient;

	private Vibrator 									vibrateMe;
	NotificationsClass									notifier;
	private CardView 									cardDropped;
	private static int[]								userSeatToPlayerId 			= {-1, -1, -1, -1};
	/****************** Other Variables ******************/

	private void inviAllTimerViews(){
		uiTimerFrame[0].setVisibility(View.INVISIBLE);
		uiTimerFrame[1].setVisibility(View.INVISIBLE);
		uiTimerFrame[2].setVisibility(View.INVISIBLE);
		uiTimerFrame[3].setVisibility(View.INVISIBLE);
	}
	private void highLightNextTurn(String fromClass){
		resetDialog("highLightNextTurn."+fromClass);
		userArray[nextTurnPlayerIndex-1].setInGame(true);
		MyLog.myLog(Log.INFO, "highLightNextTurn : "+fromClass+" -> "+nextTurnSeatIndex);
		sPickedUpCardInt	=	-1;
		sPickedUpCardBool	=	false;
		timerLinearLayoutVariable.removeAllViews();
		try{timerUserTurn.cancel();}catch(Exception E){MyLog.myLog(Log.INFO, "Time exception found for turn time");}
		inviAllTimerViews();
		TIMER_TOTAL_TURN    =	currentGame.getTurnTime()	*	1000;
		TIMER_TICK_TURN 	  	=	20;	// 20 millisecond for each update
		try{
			timerUserTurn.onExtraTime	=	false;
		}catch(NullPointerException E){
			MyLog.myLog(Log.INFO, "turnTimer is null as it is being called for the first time");
		}
		timerUserTurn	=	new UserTurnTimer(TIMER_TOTAL_TURN, TIMER_TICK_TURN);

		if(nextTurnSeatIndex>=0 && nextTurnSeatIndex<=3){

			if(nextTurnSeatIndex==0){//Turn vibrate only for self turn
				if(notifier.getCurrentVibrationState()	==	true)	//Turn Vibrate only if Settings is ON
					vibrateMe.vibrate(500L);
			}
			uiTimerFrame[nextTurnSeatIndex].setVisibility(View.VISIBLE);
			timerLinearLayoutVariable	=	uiTimerLayout[nextTurnSeatIndex];
			rectCircleTimer = new RectF(0, 0, timerLinearLayoutVariable.getHeight(), timerLinearLayoutVariable.getWidth());
			uiStatusText[nextTurnSeatIndex].setText("Playing");
			timerUserTurn.start();
		}
	}

	private void showCardAnimation(int userWhoInitiated,int cardNumber,ANIMATION_TYPE action,int time){

		showCardAnimation( userWhoInitiated, "" + cardNumber, action, time);
	}

	private void showCardAnimation(int userWhoInitiated,String cardNumber,ANIMATION_TYPE action,int time)
	{
		MyLog.myLog(Log.INFO, "showCardAnimation : "+userWhoInitiated+", "+cardNumber+", "+action);
		if(userSeatToPlayerId[userWhoInitiated] == mSFSClient.playerId){
			MyLog.myLog(Log.INFO, "No animation for seat : "+userWhoInitiated);
			return;
		}
		TranslateAnimation animation = null;
		int startX	=	0;	int	startY= 0;
		int endX	=	0;	int	endY= 0;

		if(action == ANIMATION_TYPE.CLOSED_PICK)
		{
			cardNumber = "59";
			startX = cv_deck_closed.getLeft();startY = cv_deck_closed.getTop();			
			endX = userCards[userWhoInitiated].getLeft(); endY = userCards[userWhoInitiated].getTop();
			animation = new TranslateAnimation(0, endX-startX, 0, endY-startY);
			animation.setAnimationListener(closedPickAnim);
		}			
		else if(action == ANIMATION_TYPE.OPEN_DROP)
		{
			startX = userCards[userWhoInitiated].getLeft(); startY = userCards[userWhoInitiated].getTop();
			endX = cv_deck_open.getLeft(); endY = cv_deck_open.getTop();
			animation = new TranslateAnimation(0, endX-startX, 0, endY-startY);
			
			openDropAnim.setCardNumber(cardNumber);
			animation.setAnimationListener(openDropAnim);
			
		}			
		else if(action == ANIMATION_TYPE.OPEN_PICK)
		{
			startX = cv_deck_open.getLeft();startY = cv_deck_open.getTop();			
			endX = userCards[userWhoInitiated].getLeft(); endY = userCards[userWhoInitiated].getTop();
			animation = new TranslateAnimation(0, endX-startX, 0, endY-startY);
			animation.setAnimationListener(openPickAnim);
		}

		if( ! ( userWhoInitiated < 0 || userWhoInitiated >3 ) ) // seat index must be within 0..3
		{

			try{
				animatingCard.setVisibility(View.INVISIBLE);
				animatingCard.clearAnimation();
			}
			catch(Exception E){
				MyLog.myLog(Log.INFO,"showCard animation catch with animatingCard exception");
			}

			MyLog.myLog(Log.INFO, "showCardAnimation from " + userWhoInitiated + ": (" + startX + "," + startY + ") => ("
					+ endX + "," + endY + "), cardNo " + cardNumber + ", Animation type " + action);
			animation.setDuration(time);

			if(cardNumber.length()==1)
				animatingCard.setImageResource(resourceObject.getIdentifier("c0" + cardNumber, "drawable", getPackageName()));
			else
				animatingCard.setImageResource(resourceObject.getIdentifier("c" + cardNumber, "drawable", getPackageName()));
			animatingCard.setPadding(startX,startY, 0, 0);

			animatingCard.setAdjustViewBounds(true);

			try
			{
				cardAnimationLayout.removeView(animatingCard);
			}
			catch (IllegalStateException e )
			{
				MyLog.myLog(e);
				MyLog.myLog(Log.DEBUG, "View not cleared before adding another animation.");
			}

			cardAnimationLayout.addView(animatingCard);
			animatingCard.clearAnimation();

			notifier.playSound(7);
			animatingCard.startAnimation(animation);
		}
	}

	private void setPlayingAndWaitingStatus(String waiting,String playing){
		try{
			String[] waitingArray = waiting.split("#");
			for(int i=0;i<waitingArray.length;i++){
				String[] singleUser = waitingArray[i].split("&");
				int pId = userIdToPlayerId.get(Integer.parseInt(singleUser[0]));
				userArray[pId-1].setInGame(false);
				uiStatusText[userArray[pId-1].getSeatIndex()].setText("Waiting");
			}
		}catch(Exception e){}
		try{
			String[] playingArray = playing.split("#");
			for(int i=0;i<playingArray.length;i++){
				String[] singleUser = playingArray[i].split("&");
				int pId = userIdToPlayerId.get(Integer.parseInt(singleUser[0]));
				userArray[pId-1].setInGame(true);
				uiStatusText[userArray[pId-1].getSeatIndex()].setText("Playing");
			}
		}catch(Exception e){}

	}
	private void myPick(CardView v)
	{
		sPickedUpCardBool	=	true;
		sPickedUpCardInt	=	v.aaGetCardNumber(); 
		MyLog.myLog(4, "MY PICK CARD : '" + sPickedUpCardInt + "' at '" + v.getId() + "'");

		cv_cardSelf.get(13).setVisibility(View.VISIBLE);

		/** Sending Pick Detail To Server ******************/
		SFSObject objPick	=	new SFSObject();
		if( v.getId() == cv_deck_open.getId() )
		{
			sPickedFromCloseStock	=	false;
			objPick.putNumber("stock", 0);				//	0 for OPEN PICK
		}
		else
		{
			sPickedFromCloseStock	=	true;
			objPick.putNumber("stock", 1);				//	1 for CLOSE PICK
		}

		sendExtensionMessage(93,objPick);
		/** Sending Pick Detail To Server ******************/
	}
	private boolean 	sPickedFromCloseStock	=	false;
	private void myDrop(CardView v,boolean showDeclare)
	{
		MyLog.myLog(Log.INFO, "myDrop drop "+v.aaGetCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.aaGetCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.aaGetCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.aaGetCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.aaGetCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.aaGetCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.aaGetCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.aaGetCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.aaGetCardNumber());
		int dropCard	=	v.aaGetCardNumber();
		//Sending Drop Info to Server
		SFSObject objDrop = new SFSObject();
		objDrop.putNumber("selectedCardNo", sPickedUpCardInt);
		objDrop.putNumber("discardedCardNo", dropCard);
		int stock;
		if( sPickedFromCloseStock == false ){
			objDrop.putNumber("stock", 0);	// 0 Is for Open Stock
			stock = 0;
		}
		else{
			objDrop.putNumber("stock", 1);	// 1 Is for Close Stock
			stock = 1;
		}
		MyLog.myLog(Log.INFO, "MY DROP CARD : '" + dropCard + "' at '" + cv_deck_open.getId() + "'");
		setCardOnImageView(cv_deck_open,dropCard);

		cv_deck_open.setVisibility(View.VISIBLE);
		cv_deck_open.aaSetCardNumber(dropCard);

		//show flag if user wants to show
		if( showDeclare )
		{
			objDrop.putNumber("show", 1);
		}
		else
		{
			objDrop.putNumber("show", 0);
		}

		String msg = "";

		if(showDeclare)
		{
			msg = sPickedUpCardInt+"#"+dropCard+"#"+stock+"#"+1+"#";
		}
		else
		{
			msg = sPickedUpCardInt+"#"+dropCard+"#"+stock+"#"+0+"#";
		}

		String toSend = "";
		try 
		{
			toSend	=	getConfirmationString(msg);
		} 
		catch (NoSuchAlgorithmException e) 
		{
			MyLog.myLog(e);
		}
		catch (Exception e) 
		{
			MyLog.myLog(e);
		}
		objDrop.put("msg", toSend);

		MyLog.myLog(Log.INFO,msg);
		MyLog.myLog(Log.INFO,toSend);

		sendExtensionMessage(94,objDrop);
		sPickedUpCardInt = -1;

	}

	private void myDropForShow(CardView cardDrop)
	{
		MyLog.myLog(Log.INFO, "myDropForShow = "+cardDrop.getId()+" "+cardDrop.aaGetCardNumber());
		cardDropped	=	cardDrop;
		showingDialogWithCheck(120);

	}

	/**
	 * Appends the own user id to the message and returns its MD5 hash as 32 upper-case hex digits.
	 */
	private String getConfirmationString(String msg) throws NoSuchAlgorithmException
	{
		String key	=	"";

		msg	=	msg	+	mSFSClient.myUserId;
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] b = msg.getBytes();
		digest.update(b, 0, b.length);
		BigInteger bi = new BigInteger(1, digest.digest());  

		key = String.format("%1$032X", bi);

		return	key;
	}

	private void cardDeclarationRequestReceived(int userId,int declarationType){
		MyLog.myLog(Log.INFO, "cardDeclarationRequestReceived: initiator - "+userId+", nop - "+declarationType+", isInGame : "+userArray[mSFSClient.playerId-1].isInGame());
		if(timerUserTurn!=null)
			timerUserTurn.cancel();
		if(userId==mSFSClient.myUserId){	//this request was sent by me
			if(declarationType<=2){
				startCardSubmissionActivity(100);
			}
			else{
				startCardSubmissionActivity(102);
			}

		}else{
			if(declarationType<=2 && userArray[mSFSClient.playerId-1].isInGame()==true){
				toastAtCentre(resourceObject.getString(R.string.res_toast_other_dec), Toast.LENGTH_SHORT);
				startCardSubmissionActivity(101);

			}else{
				toastAtCentre(resourceObject.getString(R.string.res_toast_other_verify), Toast.LENGTH_SHORT);
				timerDeclarationWait4PO	=	new DeclarationWaitTimer(currentGame.getDeclareTime()+15);
				timerDeclarationWait4PO.start();
				showingDialogWithCheck(110);
			}
		}
	}

	private void startCardSubmissionActivity(int activityType){

		MyLog.myLog(Log.INFO, "startCardSubmissionActivity: "+activityType+", I am inGame: "+userArray[mSFSClient.playerId-1].isInGame());
		if(userArray[mSFSClient.playerId-1].isInGame()==true){
			MyLog.myLog(Log.INFO, "startCardSubmissionActivity - starting card submission");
			if(activityType == 101){
				showingDialogWithCheck(123);
			}else if(activityType == 103){
				showingDialogWithCheck(124);
			}else{
				int[] intArrayTemp	=	new int[cv_cardSelf.size()-1];
				for(int i	=	0;i<intArrayTemp.length;i++){
					intArrayTemp[i]	=	cv_cardSelf.get(i).aaGetCardNumber();
				}
				Bundle b	=	new Bundle();
				b.putIntArray("CARD_SERIES", intArrayTemp);
				b.putInt("DEC_TIME", currentGame.getDeclareTime());

				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				MyLog.myLog(Log.INFO, "DEC_TIME :"+currentGame.getDeclareTime());
				Intent myIntent = new Intent(RummyGame.this,RummyDeclareSelfCard.class);

				myIntent.putExtras(b);
				startActivityForResult(myIntent, activityType);
			}
		}else{
			MyLog.myLog(Log.INFO, "startCardSubmissionActivity - not starting cards submission");
			toastAtCentre(resourceObject.getString(R.string.res_toast_all_dec_verify), Toast.LENGTH_SHORT);
			timerAllDeclarationTimeUp	=	new AllDeclarationTimeUpTimer(currentGame.getDeclareTime()+15);
			MyLog.myLog(Log.INFO, "startCardSubmissionActivity for "+(currentGame.getDeclareTime()+15));
			timerAllDeclarationTimeUp.start();
			showingDialogWithCheck(113);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		processAfterActivityResult(requestCode, resultCode, data);
	}

	private void sendShowCards(Intent data)
	{
		SFSObject showCard = new SFSObject();
		showCard.put("set1", data.getStringExtra("FINAL_4CARD_SET") );
		showCard.put("set2", data.getStringExtra("FINAL_3CARD_SET_1") );
		showCard.put("set3", data.getStringExtra("FINAL_3CARD_SET_2") );
		showCard.put("set4", data.getStringExtra("FINAL_3CARD_SET_3") );

		String msg = data.getStringExtra("FINAL_4CARD_SET")+"#"
				+data.getStringExtra("FINAL_3CARD_SET_1")+"#"
				+data.getStringExtra("FINAL_3CARD_SET_2")+"#"
				+data.getStringExtra("FINAL_3CARD_SET_3")+"#";
		String toSend = "";
		try 
		{
			toSend	=	getConfirmationString(msg);
		} 
		catch (NoSuchAlgorithmException e) 
		{
			MyLog.myLog(e);
		}
		catch (Exception e) 
		{
			MyLog.myLog(e);
		}
		showCard.put("msg", toSend);
		sendExtensionMessage(96,showCard);

	}
	private void receivedInvalidDeclaration(int userIdPacked){
		resetDialog("receivedInvalidDeclaration."+userIdPacked);
		int pIdLocal	=	userIdToPlayerId.get(userIdPacked);
		MyLog.myLog(Log.INFO, "receivedInvalidDeclaration - userIdPacked="+userIdPacked+", pIdLocal="+pIdLocal);
		userArray[pIdLocal-1].setInGame(false);
		uiStatusText[userArray[pIdLocal-1].getSeatIndex()].setText(resourceObject.getText(R.string.res_packed_string));

		if(pIdLocal==mSFSClient.playerId){
			moveToCentre();
		}

		Toast temporaryToast = Toast.makeText(RummyGame.this, userArray[pIdLocal-1].getFirstName()+" has declared invalid cards.", Toast.LENGTH_SHORT);
		temporaryToast.setGravity(Gravity.BOTTOM, 0, 0);
		temporaryToast.show();
	}
	private void receivedValidDeclaration(int userIdDeclare){
		MyLog.myLog(5, "receivedValidDeclaration: "+userIdDeclare);

		toastAtCentre(resourceObject.getString(R.string.res_toast_dec_valid), Toast.LENGTH_SHORT);
		int pIdLocal	=	userIdToPlayerId.get(userIdDeclare);
		try{
			if(userIdDeclare!=mSFSClient.myUserId){
				MyLog.myLog(5, "receivedValidDeclaration not self");
				if(userArray != null && !userArray.equals(null) && pIdLocal>=1 && pIdLocal <= userArray.length){
					int seatIndex = userArray[pIdLocal-1].getSeatIndex();
					MyLog.myLog(Log.INFO,"Setting status for decalaration for seat : "+seatIndex);
					if(uiStatusText != null && !uiStatusText.equals(null) && seatIndex>=0 && seatIndex < uiStatusText.length){
						uiStatusText[userArray[pIdLocal-1].getSeatIndex()].setText(resourceObject.getText(R.string.res_declared_string));
					}else{
						MyLog.myLog(Log.INFO,"Status update failed for seat "+seatIndex);
					}
				}else{
					MyLog.myLog(Log.INFO,"Status update failed for player "+pIdLocal);
				}
				startCardSubmissionActivity(103);
			}else{
				MyLog.myLog(5, "receivedValidDeclaration self - "+(currentGame.getDeclareTime()+15));

				timerAllDeclarationTimeUp	=	new AllDeclarationTimeUpTimer(currentGame.getDeclareTime()+15);
				timerAllDeclarationTimeUp.start();
				showingDialogWithCheck(113);
			}
		}
		catch(NullPointerException e){
			MyLog.myLog(e);
			MyLog.myLog(Log.DEBUG,"Recieved null pointer exception with playerId who packed"+pIdLocal);
		}
		catch(Exception e){
			MyLog.myLog(e);
			MyLog.myLog(Log.DEBUG,"Recieved Exception with playerId who packed"+pIdLocal);
		}
	}

	private void cancelAllTimers(){
		MyLog.myLog(5, "ALL TIMERS CANCELED");
		try{
			timerPrepration.cancel();
		}catch(NullPointerException E){
			MyLog.myLog(Log.DEBUG, "cancelAllTimers : timerPrepration");
		}
		try{
			timerAllDeclarationTimeUp.cancel();
		}catch(Exception E){
			MyLog.myLog(Log.DEBUG, "cancelAllTimers : timerAllDeclarationTimeUp");
		}
		try{
			timerDeclarationWait4PO.cancel();
		}catch(Exception E){
			MyLog.myLog(Log.DEBUG, "cancelAllTimers : timerDeclarationWait4PO");
		}
		try{
			timerUserTurn.cancel();
		}catch(Exception E){
			MyLog.myLog(Log.DEBUG, "cancelAllTimers : timerUserTurn");
		}
		try{
			sendRestartForNewGame.cancel();
		}catch(Exception E){
			MyLog.myLog(Log.DEBUG, "sendRestartAfter10Sec : timerUserTurn");
		}
	}

	OpenDropAnimationListener openDropAnim	=	new OpenDropAnimationListener();
}
