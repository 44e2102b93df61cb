package play.com.ibibo.rummy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.com.ibibo.contacts.ibiboHTTPRequest;

import it.gotoandplay.smartfoxclient.ISFSEventListener;
import it.gotoandplay.smartfoxclient.SmartFoxClient;
import it.gotoandplay.smartfoxclient.data.SFSObject;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import play.com.ibibo.rummy.dragdrop.OnDropListener;

public class RummyGame extends Activity implements ISFSEventListener,OnDropListener {

	//Called when a card on open deck *may* be dropped on a card in my deck. 
	@Override
	public void moveCard( CardView source , CardView target ){
		// All highlights are cleared first, so only one card is highlighted at a time. A null or
		// foreign target just clears them.
		resetSelfCardHighlight();
		if( target != null ){
			int deckPos = cv_cardSelf.indexOf(target);
			if( deckPos != -1 ){
				CardView deckCard = cv_cardSelf.get(deckPos);
				// 2 dp converted to pixels: at density 1.5 the padding is 3 px.
				int paddingPixel = 2;
				float scale = this.getResources().getDisplayMetrics().density;
				int pixelPadding = (int) (paddingPixel* scale);
				deckCard.setPadding(pixelPadding,pixelPadding, pixelPadding, pixelPadding);
				deckCard.setBackgroundColor(Color.YELLOW);
			}
		}
	}
	private void resetSelfCardHighlight(){
		for( CardView cv : cv_cardSelf )
		{
			cv.setPadding(0,0,0,0);
			cv.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	// Animation while picking up a card from a closed deck
	class ClosedPickAnimation implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
		}

	}

	/**
	 * Static and indexed by playerId - 1, so it holds seats 1 to 4.
	 */
	private static RummyUserInfo[] userArray = new RummyUserInfo[4];

	long forcedDeclarationTimeStart=0;

	/***
	 * Adding the dialog to get declaration condition for forced declaration
	 * Calls {@link #forcedDeclarationCall}
	 */
	private Dialog getConfirmDecForced(final int whichDeclarationCase)  {

		// The start time is recorded so forcedDeclarationCall can work out how much declare time
		// is left.
		forcedDeclarationTimer = new ForcedDeclarationTimer(currentGame.getDeclareTime(),whichDeclarationCase);
		forcedDeclarationTimeStart = System.currentTimeMillis();
		forcedDeclarationTimer.start();
		// custom dialog
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dec_conf_dialog);
		// Back press cancels and triggers onCancel, which submits the current order. Touching
		// outside is disabled so a stray tap cannot do the same.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);		

		Button buttonCancel = (Button) dialog.findViewById(R.id.qd_stay);
		Button butttonDrop = (Button) dialog.findViewById(R.id.qd_bye);


		buttonCancel.setEnabled(true);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				forcedDeclarationCall(false, whichDeclarationCase);
			}
		});

		butttonDrop.setEnabled(true);
		butttonDrop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				forcedDeclarationCall(true,whichDeclarationCase);
			}
		});

		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				forcedDeclarationCall(false, whichDeclarationCase);
			}
		});

		return dialog;
	}    


	// Either submits the current card order as the declaration or opens the declaration screen
	private void forcedDeclarationCall(boolean decBtn, int whichDeclarationCase) {
		try{
			// Wrapped in try because this runs from the timer's own onFinish as well as from the
			// buttons and the cancel listener.
			forcedDeclarationTimer.cancel();
		}catch(Exception e){
			MyLog.myLog(e);
		}

		// Whole seconds left of the declare time, truncated: a 30-second limit with 12.7 s elapsed
		// gives 30 - 12 = 18.
		int remainDeclareTime=currentGame.getDeclareTime()-(int)((System.currentTimeMillis()-forcedDeclarationTimeStart)/1000);

		// The last card in the hand is left out. The declaration splits the rest into one 4-card
		// set and two or three 3-card sets, so at least 11 cards must be held; with 14 held, the
		// 13 sent fill all four sets.
		int[] intArrayTemp = new int[cv_cardSelf.size()-1];
		for(int i=0;i< intArrayTemp.length;i++){
			intArrayTemp[i]=cv_cardSelf.get(i).aaGetCardNumber();
		}
		if(!decBtn){

			Intent i = new Intent();
			// Each set is sent as card numbers each followed by '#', such as "a#b#c#d#".
			i.putExtra("FINAL_4CARD_SET", intArrayTemp[0]+"#"+intArrayTemp[1]+"#"+intArrayTemp[2]+"#"+intArrayTemp[3]+"#");
			i.putExtra("FINAL_3CARD_SET_1", intArrayTemp[4]+"#"+intArrayTemp[5]+"#"+intArrayTemp[6]+"#");
			i.putExtra("FINAL_3CARD_SET_2", intArrayTemp[7]+"#"+intArrayTemp[8]+"#"+intArrayTemp[9]+"#");
			if(intArrayTemp.length==13)
				i.putExtra("FINAL_3CARD_SET_3", intArrayTemp[10]+"#"+intArrayTemp[11]+"#"+intArrayTemp[12]+"#");
			i.putExtra("TIME_LEFT", remainDeclareTime);

			processAfterActivityResult(whichDeclarationCase, Activity.RESULT_OK, i);

		}else{

			Bundle bundle = new Bundle();
			bundle.putIntArray("CARD_SERIES", intArrayTemp);
			bundle.putInt("DEC_TIME", remainDeclareTime);
			Intent myIntent = new Intent(this,RummyDeclareSelfCard.class);
			myIntent.putExtras(bundle);
			startActivityForResult(myIntent,whichDeclarationCase);
		}

	}

	/**
	 * Handles the result of a declaration, show or restart request.
	 * @param requestCodeA 100, 101 and 103 are declarations, 102 is a show, 104 restarts the game.
	 * @param resultCodeA Only RESULT_OK sends the cards to the server.
	 * @param dataA The declared card sets.
	 */

	private void processAfterActivityResult(int requestCodeA,
			int resultCodeA, Intent dataA) {

		MyLog.myLog(4, "onActivityResult, req:" + requestCodeA + ", res:" + resultCodeA);

		switch (requestCodeA) {
		case 100:
		case 101:
		case 103:

			// Dialog 113 is shown for every declaration result, even one that was not RESULT_OK.
			showingDialogWithCheck(113);

			if (resultCodeA == Activity.RESULT_OK){

				sendShowCards(dataA);

				// The wait for the other declarations is 15 seconds plus whatever declare time was
				// left, so TIME_LEFT 18 gives 33 seconds.
				int newTimer = 15 + dataA.getIntExtra("TIME_LEFT", 0);

				MyLog.myLog(4, "on activity result - newTimer : " + newTimer);

				timerAllDeclarationTimeUp = new AllDeclarationTimeUpTimer(newTimer);
				timerAllDeclarationTimeUp.start();
			}
			break;

		case 102:
			if (resultCodeA == Activity.RESULT_OK){	
				sendShowCards(dataA);
			} 
			break;

		case 104:
			// The restart request is sent 10 seconds after the restart result arrives.
			sendRestartForNewGame = new SendRestartTimer(10);
			sendRestartForNewGame.start();
			break;
		}
	}

	private Dialog changeRoomDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Waiting Too Much?")
		.setMessage("There are playing waiting in other tables.")
		.setCancelable(true)
		.setPositiveButton("Change Room",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// The flag records that the player chose to change rooms. Message 100 carries the
				// requested and current room ids.
				changeRoomBundle.putBoolean("changeRoom", true);

				SFSObject mSFSObject = new SFSObject();

				mSFSObject.putNumber("reqRid", changeRoomBundle.getInt("varRoom"));
				mSFSObject.putNumber("curRid", mSFSClient.activeRoomId);

				sendExtensionMessage(100, mSFSObject);

				showingDialogWithCheck(101);

			}
		})

		.setNegativeButton("Keep Waiting",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				showingDialogWithCheck(101);

			}
		});
		return builder.create();

	}

	private void findFriendshipDetails(String userGUID, String friendGUID) {
	ibiboHTTPRequest.getObjectInstance().updateFriendshipDetails(userGUID, friendGUID, SFS_ECOOKIE,getResources().getString(R.string.res_app_user), this.myHandler);
	}

	private void sendFriendshipRequest(String userGUID, String friendGUID) {
		ibiboHTTPRequest.getObjectInstance().addFriendTeenPatti(userGUID, friendGUID, SFS_ECOOKIE,getResources().getString(R.string.res_app_user), this.myHandler);
	}

	private static class GraphicsView extends View {
		private float animAngle = 0;

		public GraphicsView(Context context,long timeNow) {
			super(context);
			// The sweep grows with elapsed time: 7500 ms of a 30000 ms turn gives 90 degrees. The
			// arc starts at 225 degrees.
			animAngle = 360.0f * ( timeNow ) / TIMER_TOTAL_TURN;

		}
		public GraphicsView(Context context) {
			super(context);

		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#06212A"));
			paint.setAntiAlias(true);
			canvas.restore();
			canvas.drawArc(rectCircleTimer, 225, animAngle, true, paint);

		}
	}


	public class PreparationTimer extends CountDownTimer {
		public PreparationTimer(long millisInFuture, long countDownInterval) {
			super ( millisInFuture , countDownInterval );
		}

		@Override
		public void onFinish() {
			sendExtensionMessage(92, new SFSObject());
		}

		@Override
		public void onTick(long millisUntilFinished) {
			MyLog.myLog(4, "PreparationTimer : " + millisUntilFinished);
		}
	}


	/***
	 * Plays the card distribution animation one tick at a time, then lays the cards out.
	 */
	public class DistributionTimer extends CountDownTimer {

		public int distributionCount = 16;

		public DistributionTimer(long millisInFuture, long countDownInterval) {
			super ( millisInFuture , countDownInterval );
		}

		public String[] cards = null;
		public List<Integer> positionList = null;



		@Override
		public void onFinish() {
			cancel();

			distributeCardsOnUI( cards, "onFinish" );

		}

		@Override
		public void onTick(long millisUntilFinished) {

			if(distributionCount > 0){
				
				// Cycles backwards through the positions: with 4 positions, counts 16, 15, 14 give
				// 0, 3, 2. positionList must not be empty. No more than 16 animations run.
				int posAnim = distributionCount % positionList.size();
				distributionCount--;
				
				MyLog.myLog(4, posAnim + " - > " +  positionList.get(posAnim));	
				distributionAnimation( positionList.get(posAnim), 90 );
			}
		}

	}



	public class SendRestartTimer extends CountDownTimer {
		public SendRestartTimer(long secondsInFuture) {
			// Takes seconds and converts them to milliseconds, with a tick every second.
			super(secondsInFuture * 1000, 1000);
		}

		@Override
		public void onFinish() {
			
			MyLog.myLog(4, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(4, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(4, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(4, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(4, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(4, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(2, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			
			MyLog.myLog(2, "SendRestartTimer-onFinish-mSFSClient.playerId: "+mSFSClient.playerId);
			// Check mSFSClient.playerId is within 1 to 4 before indexing 'userArray'
			if( mSFSClient.playerId<1 || mSFSClient.playerId>4){
				toastAtCentre(resourceObject.getString(R.string.res_toast_restart_array_out_of_bounds), Toast.LENGTH_SHORT);
				mSFSClient.logout();
			}
			else if( userArray[mSFSClient.playerId-1].getScore() >= currentGame.getEntryAmount() )
			{
				SFSObject  mSFSObject = new SFSObject();
				sendExtensionMessage(98, mSFSObject);
				resetDialog("SendRestartTimer.onFinish");
				showingDialogWithCheck(111);  
			}
			else
				showingDialogWithCheck(119);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			MyLog.myLog(4, "SendRestartTimer : " + millisUntilFinished);

			if (! (timerTextViewInDialog == null) && !timerTextViewInDialog.equals(null)) {
				// The countdown text is updated only while one of these dialogs is showing.
				if( whichDialogIsShowing == 110 ||
						whichDialogIsShowing == 113 ||
						whichDialogIsShowing == 109
						){
					timerTextViewInDialog.setText(((int) (millisUntilFinished / 1000)) + " seconds.");
				}
			}
		}

	}

	public class DeclarationWaitTimer extends CountDownTimer {
		public DeclarationWaitTimer(long secondsInFuture) {
			super(secondsInFuture * 1000, 1000);
		}

		@Override
		public void onFinish() { 

			SFSObject mSFSObject = new SFSObject();			

			sendExtensionMessage(97, mSFSObject);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Full volume in the last 5 seconds, half volume between 5 and 10 seconds.
			if (millisUntilFinished < 5000)
				notifier.playSound(6);
			else if(millisUntilFinished < 10000)
				notifier.playSound(6, 0.5f);

			MyLog.myLog(4, "DeclarationWaitTimer4PO : " + millisUntilFinished);

			if (! (timerTextViewInDialog == null) && !timerTextViewInDialog.equals(null)) {
				if (whichDialogIsShowing == 110) {
					timerTextViewInDialog.setText("Please wait for " + ((int) (millisUntilFinished / 1000)) + " seconds");
				}
			}
		}
	}


	public class AllDeclarationTimeUpTimer extends CountDownTimer {
		public AllDeclarationTimeUpTimer(long secondsInFuture) {
			super(secondsInFuture * 1000, 1000);
		}

		@Override
		public void onFinish() {
			MyLog.myLog(4, "AllDeclarationTimeUpTimer onFinish");

			SFSObject mSFSObject = new SFSObject();
			mSFSObject.put("tName", "fysGraceTimer");
			// The "t" field carries the player index, not the seat index.
			mSFSObject.putNumber("t", nextTurnPlayerIndex);
			mSFSObject.putNumber("declare", 1);

			sendExtensionMessage(95, mSFSObject);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (millisUntilFinished < 5000)
				notifier.playSound(6);
			else if(millisUntilFinished < 10000)
				notifier.playSound(6, 0.5f);

			MyLog.myLog(4, "AllDeclarationTimeUpTimer : " + millisUntilFinished);

			if (! (timerTextViewInDialog == null) && !timerTextViewInDialog.equals(null) ) {
				if (whichDialogIsShowing == 110 ||
						whichDialogIsShowing == 113) {
					timerTextViewInDialog.setText("Please wait for " + ((int) (millisUntilFinished / 1000)) + " seconds");
				}
			}
		}
	}

	NotificationsClass notifier;

	private int sPickedUpCardInt;
	private ImageView animatingCard ;
	private static CardView cv_deck_open ;
	private static RectF rectCircleTimer;
	private RelativeLayout cardAnimationLayout;
	private TextView timerTextViewInDialog;
	/**
	 * Mutable: UserTurnTimer lowers these for extra time.
	 */
	private static int TIMER_TOTAL_TURN=30000;
	private static int TIMER_TICK_TURN=1000;
	private UserTurnTimer timerUserTurn;
	private GraphicsView gView;
	private LinearLayout timerLinearLayoutVariable;
	private static Resources resourceObject;
	private static RummyGameInfo currentGame;
	private SendRestartTimer sendRestartForNewGame;
	public static int nextTurnSeatIndex=-1;
	private int nextTurnPlayerIndex=-1;
	private AllDeclarationTimeUpTimer timerAllDeclarationTimeUp;
	private ForcedDeclarationTimer forcedDeclarationTimer;
	/**
	 * Id of the dialog currently shown. The timers read it to decide whether to update
	 * timerTextViewInDialog.
	 */
	private static int whichDialogIsShowing = -1;
	private String SFS_ECOOKIE;
	private SmartFoxClient mSFSClient;
	Bundle changeRoomBundle = null;
	private TextView[] uiStatusText = new TextView[4];
	List<CardView> cv_cardSelf = new ArrayList<>();

	public class UserTurnTimer extends CountDownTimer {

		public boolean onExtraTime = false;

		public UserTurnTimer(long millisInFuture,long countDownInterval) {
			super ( millisInFuture , countDownInterval );
			timeInstant = millisInFuture;
		}
		private long timeInstant = 0;

		@Override
		public void onFinish() 
		{
			MyLog.myLog ( 4, "User Turn Over");
			if( nextTurnSeatIndex == 0 ){
				// -1 means no card was picked up this turn. Otherwise the picked card is dropped
				// to the open deck automatically.
				if(sPickedUpCardInt != -1){
					toastAtCentre(resourceObject.getString(R.string.res_toast_timeup_drop),Toast.LENGTH_SHORT);
					// Falls back to index 13, the 14th card, if the picked card is no longer found
					// in the hand.
					int dropCardPos = 13;
					for (int i = 0; i < cv_cardSelf.size(); i++)
					{
						if( sPickedUpCardInt == cv_cardSelf.get(i).aaGetCardNumber() )
						{
							dropCardPos = i;
							break;
						}
					}

					dropOnOpenDeck(cv_cardSelf.get(dropCardPos));
				} else{
					String timerName = "myTimer";
					SFSObject mSFSObject = new SFSObject();
					mSFSObject.put("tName", timerName);
					mSFSObject.putNumber("t", nextTurnPlayerIndex);
					mSFSObject.putNumber("declare", 0);	
					// Payload is "<player>#myTimer#0#" passed through getConfirmationString. If
					// that throws, "msg" is sent as an empty string.
					String localMsg1 = nextTurnPlayerIndex + "#" + timerName +"#"+0+"#";
					String localMsg2 = "";
					try {
						localMsg2 = getConfirmationString(localMsg1);
					} catch (NoSuchAlgorithmException e) {
						MyLog.myLog(e);
					}catch (Exception e) {
						MyLog.myLog(e);
					}
					mSFSObject.put("msg", localMsg2);					
					sendExtensionMessage(95, mSFSObject);
				}
				notifier.playSound(4, 0.5f);
			}else{
				// For another seat the first expiry only starts the extra time. The timeout is
				// sent to the server on the second expiry.
				if(onExtraTime){
					SFSObject mSFSObject = new SFSObject();
					String timerName = "myTimer";
					mSFSObject.put("tName", timerName);
					mSFSObject.putNumber("t", nextTurnPlayerIndex);
					mSFSObject.putNumber("declare", 0);	
					String localMsg1 = nextTurnPlayerIndex + "#" + timerName +"#"+0+"#";
					String localMsg2 = "";
					try {
						localMsg2 = getConfirmationString(localMsg1);
					} catch (NoSuchAlgorithmException e) {
						MyLog.myLog(e);
					}catch (Exception e) {
						MyLog.myLog(e);
					}
					mSFSObject.put("msg", localMsg2);					
					sendExtensionMessage(95, mSFSObject);
				}else{
					onExtraTime = true;
					// These are static, so the change also affects the arc angle in GraphicsView
					// and every UserTurnTimer created after it: 15 s of extra time with 50 ms
					// ticks.
					TIMER_TOTAL_TURN = 15000;
					TIMER_TICK_TURN = 50;
					uiStatusText[nextTurnSeatIndex].setText(resourceObject.getString(R.string.res_extra_time_status));
					timerUserTurn = new UserTurnTimer(TIMER_TOTAL_TURN , TIMER_TICK_TURN);
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Ticks can come every 50 ms, so sounds play at most about once a second, tracked
			// through timeInstant.
			if(timeInstant-millisUntilFinished > 1000 ){
				timeInstant = millisUntilFinished;
				if(!onExtraTime){
					if (millisUntilFinished < 5000)
						notifier.playSound(6);
					else if(millisUntilFinished < 10000)
						notifier.playSound(6, 0.5f);
				}else{
					notifier.playSound(6);
				}

			}
			// Redraw the turn timer arc
			timerLinearLayoutVariable.removeView(gView);
			// Measured against the current TIMER_TOTAL_TURN, which is 15000 during extra time.
			long millisGone = TIMER_TOTAL_TURN - millisUntilFinished;
			gView = new GraphicsView( RummyGame.this,millisGone);
			timerLinearLayoutVariable.addView(gView);
		}

	}

	class OpenDropAnimationListener implements AnimationListener
	{
		String cardNumber = null;
		@Override
		public void onAnimationStart(Animation animation) {
			animatingCard.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The moving copy is hidden and removed only after the open-deck card is shown, so the
			// deck never looks empty.
			animatingCard.setVisibility(View.INVISIBLE);
			cv_deck_open.setVisibility(View.VISIBLE);
			cardAnimationLayout.removeView(animatingCard);
			setCardOnImageView(cv_deck_open, cv_deck_open.aaGetCardNumber());
		}

		public void setCardNumber(String cardNumber) {
			this.cardNumber = cardNumber;
		}

	}


	public class ForcedDeclarationTimer extends CountDownTimer {

		int declarationCondition=0;
		public ForcedDeclarationTimer(long secondsInFuture,int whichDeclaration) {
			super(secondsInFuture * 1000, 1000);
			declarationCondition=whichDeclaration;

		}

		@Override
		public void onFinish() {
			// Running out of time is treated like Cancel: the current card order is submitted as
			// it stands.
			forcedDeclarationCall(false, declarationCondition);

		}

		@Override
		public void onTick(long millisUntilFinished) {

			if(millisUntilFinished<5000)
				notifier.playSound(6);
			else if(millisUntilFinished<10000)
				notifier.playSound(6, 0.5f);

		}
	}
}
