package play.com.ibibo.rummy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.com.ibibo.dto.RummyClub;

import it.gotoandplay.smartfoxclient.ISFSEventListener;
import it.gotoandplay.smartfoxclient.SmartFoxClient;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import play.com.ibibo.rummy.dragdrop.DragDropHandler;
import play.com.ibibo.rummy.dragdrop.OnDropListener;

public class RummyGame extends Activity	implements ISFSEventListener, OnDropListener {
	
	// SmartFox Integration Related Members
	private SmartFoxClient mSFSClient;
	private String SFS_SCOOKIE = null;
	private String SFS_ECOOKIE = null;
	
	/**
	 * Static, so the value is shared by every instance; -1 means no turn has been set yet.
	 */
	public static int nextTurnSeatIndex = -1;
    public static boolean sPickedUpCardBool = false;
    private int sPickedUpCardInt;
    private static Resources resourceObject = null;
	
	private ArrayList<RummyClub> clubList2Player;
	private ArrayList<RummyClub> clubList4Player;
		
	// UI Members
	//
	private TextView timerTextViewInDialog; 
	
	private static CardView cv_deck_closed;
	private static CardView cv_deck_dec;
	private static CardView cv_deck_open;
	/**
	 * Slot 13 is used directly elsewhere, so this stays tied to a 14-card strip.
	 */
	public static int MAX_SELF_CARDS = 14;	
	private static CardView cv_deck_jokar;
	
	private DragDropHandler mDragDropHandler;
	private RelativeLayout gameLayout;
	
	// Contains list of 14 card views of action area to move cards in strip
	//
	List<CardView> cv_cardSelf = new ArrayList<CardView>(); 
	
	// Used for sound and vibration management
	//
	NotificationsClass notifier;
	
	private boolean isPractice = true;
	
	// To hit the rummy log api
	//
	private void logUserInMobile() {
		MyLog.myLog(5, "Logging user entry");
		
		try{
			// The post runs on its own thread, since Android does not allow network calls on the
			// main thread. Failures are only logged, and the game goes on.
			new Thread(){
				public void run(){
					try{
						MyLog.myLog(4, "Log API");
				    	HttpClient httpclient = new DefaultHttpClient();
				    	String logAPI         = resourceObject.getString(R.string.res_log_api);
						HttpPost httppost     = new HttpPost(logAPI);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
						nameValuePairs.add(new BasicNameValuePair("uid",   SFS_SCOOKIE));
						nameValuePairs.add(new BasicNameValuePair("e",     SFS_ECOOKIE));
						nameValuePairs.add(new BasicNameValuePair("appusr", resourceObject.getString(R.string.res_app_user)));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				    	httpclient.execute(httppost);
					}catch(Exception ex){
						MyLog.myLog(ex);
					}
				}
			}.start();			
		}catch(Exception ex){
			MyLog.myLog(ex);
		}
	} // End
	
	private Dialog waitForOtherDeclaring(int whichDialogToShow) {
		Dialog dialog = new Dialog(this); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_dialog_overlay);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        
        TextView dummyTitle = (TextView)dialog.findViewById(R.id.cdo_title);
        TextView dummyMsg1  = (TextView)dialog.findViewById(R.id.cdo_message1);
        timerTextViewInDialog = (TextView)dialog.findViewById(R.id.cdo_message2);
        dummyTitle.       setText("Declaration Call");
        
        // Only codes 113 and 110 set a message; any other code leaves the layout's own text.
        if(whichDialogToShow == 113){
            dummyMsg1.setText("Everyone is declaring.");
        } else if(whichDialogToShow == 110) {
        	dummyMsg1.setText("Declaration has been called by user.");
        }
        
        dummyMsg1.        setVisibility(View.VISIBLE);
        timerTextViewInDialog.         setText("Please wait for the next round.");
        timerTextViewInDialog.         setVisibility(View.VISIBLE);
        ((ImageView)dialog.findViewById(R.id.cdo_x)).setVisibility(View.INVISIBLE);
        // This later call overrides the earlier setCancelable(true), so neither the back key nor
        // an outside touch closes the dialog.
        dialog.        setCancelable(false);
        return dialog;
	} // End
	
	/**
	 * Targets are cleared first so that repeated calls do not register the same views twice.
	 */
	void initDropTargets(){
		// Clear the existing drop targets first
		//
		mDragDropHandler.clearAllDropTargets();
	
		// Add the drop targets
		//
		mDragDropHandler.setOpenDeck(cv_deck_open);
		mDragDropHandler.setClosedDeck(cv_deck_closed);
		mDragDropHandler.setSelfCards(cv_cardSelf);	
		mDragDropHandler.setDeclareDeck(cv_deck_dec);
	} // End
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			gameLayout = (RelativeLayout)findViewById(R.id.mainBG);
			// The handler is built only on the first focus gain, once the layout exists and window
			// positions can be read; later focus changes reuse it.
			if(mDragDropHandler == null){
				// Start the drag and drop handler
				//
				mDragDropHandler = new DragDropHandler(gameLayout, RummyGame.this, this);
				initDropTargets();
				mDragDropHandler.updateLocationInWindow();
			} 
		}
	} // End
	
	@Override
	public void droppedOnDeclaredDeck(CardView sourceCard) {
		MyLog.myLog(4, "droppedOnDeclaredDeck = "+sourceCard.getId()+" "+sourceCard.aaGetCardNumber());
        resetSelfCardHighlight();
        
        // Seat index 0 is handled as this player's turn; any other value puts the card back and
        // shows a turn toast.
        if(nextTurnSeatIndex == 0) {
            // Nothing has been picked this turn, so the card is made visible and redrawn in place,
            // and no drop happens.
            if (sPickedUpCardInt == -1 || (!sPickedUpCardBool)) {
            	sourceCard.setVisibility(View.VISIBLE);
            	setCardOnImageView(sourceCard, sourceCard.aaGetCardNumber());
		        toastAtCentre(resourceObject.getString(R.string.res_toast_pick_dec), Toast.LENGTH_SHORT);
            } else {
	            // Card numbers above 52 are ignored here without a toast.
	            if (sourceCard.aaGetCardNumber()>52) { return ; }
	            // A card dragged straight from a deck is copied into the hidden last strip slot
	            // first, so myDropForShow always receives a strip view.
	            if(sourceCard==cv_deck_closed){
	                //Depick from DeckClosed
	               	cv_cardSelf.get(MAX_SELF_CARDS-1).setVisibility(View.GONE);
	                setCardOnImageView(cv_cardSelf.get(MAX_SELF_CARDS-1), sourceCard.aaGetCardNumber());
	                sourceCard = cv_cardSelf.get(MAX_SELF_CARDS-1);
	            } else if (sourceCard == cv_deck_open){
	                //Depick from DeckOpen
	                cv_cardSelf.get(MAX_SELF_CARDS-1).setVisibility(View.GONE);
	                setCardOnImageView(cv_cardSelf.get(MAX_SELF_CARDS-1), sourceCard.aaGetCardNumber());
	                sourceCard = cv_cardSelf.get(MAX_SELF_CARDS-1);
	                setCardOnImageView(cv_deck_open,57);
	            }	
	            myDropForShow(sourceCard);
            }
        } else {
			sourceCard.setVisibility(View.VISIBLE);
			setCardOnImageView(sourceCard, sourceCard.aaGetCardNumber());
	        toastAtCentre(resourceObject.getString(R.string.res_toast_not_ur_turn), Toast.LENGTH_SHORT);
        }
	} // End

	@Override
	public void dropOnOpenDeck(CardView sourceCard) {
		MyLog.myLog(4, "dropOnOpenDeck = "+sourceCard.getId()+" "+sourceCard.aaGetCardNumber());
		sourceCard.setVisibility(View.VISIBLE);
		resetSelfCardHighlight();
		
		if(nextTurnSeatIndex == 0) {
		    if (sPickedUpCardInt ==-1 || (!sPickedUpCardBool)) {
		        toastAtCentre(resourceObject.getString(R.string.res_toast_pick_to_drop), Toast.LENGTH_SHORT);
		    } else {
		        if(sourceCard.aaGetCardNumber() > 52){
		           return ;
		        }
		        myDrop(sourceCard, false);
		        // After the drop, the strip is shifted left over the discarded slot, and the
		        // then-empty last slot is hidden.
		        if(cv_cardSelf.contains(sourceCard)){
					moveToCardStrip(cv_cardSelf.indexOf(sourceCard),true);
					MyLog.myLog(4,"dropOnOpenDeck -> "+ sourceCard.getId()+":"+sourceCard.aaGetCardNumber() );
				    cv_cardSelf.get(MAX_SELF_CARDS - 1).setVisibility(View.INVISIBLE);
				}
		    }
	    } else {
	        toastAtCentre(resourceObject.getString(R.string.res_toast_wait_turn), Toast.LENGTH_SHORT);
	    }
	} // End
	
	@Override
	public void pickedFromDeck(CardView sourceCard, CardView targetCard, boolean isPick) {
		MyLog.myLog(4, "pickedFromDeck sourceCard.getId()           - "+sourceCard.getId());
		MyLog.myLog(4, "pickedFromDeck sourceCard.aaGetCardNumber() - "+sourceCard.aaGetCardNumber());
		MyLog.myLog(4, "pickedFromDeck isPick - "             +isPick);
		MyLog.myLog(4, "pickedFromDeck nextTurnSeatIndex - "  +nextTurnSeatIndex);
		MyLog.myLog(4, "pickedFromDeck sPickedUpCardBool - "  +sPickedUpCardBool);
		MyLog.myLog(4, "pickedFromDeck targetCard - "         +targetCard);
		
		resetSelfCardHighlight();
		
		if(isPick) {
		    if(nextTurnSeatIndex == 0){
		        if (!sPickedUpCardBool) {
		            myPick(sourceCard);
		            // Play the joker sound when the picked card has the joker's rank
		            if((cv_deck_jokar.aaGetCardNumber()%13) == (sourceCard.aaGetCardNumber()%13)){
		            	notifier.playSound(8);
		            }
		        } else {
		            toastAtCentre(resourceObject.getString(R.string.res_toast_already_picked), Toast.LENGTH_SHORT); 
		        }
		    }else{
		        toastAtCentre(resourceObject.getString(R.string.res_toast_wait_turn), Toast.LENGTH_SHORT);
		    }
		} else {
			// Without a target the card goes into last slot 13; otherwise it is shifted in just
			// after the target.
			if(targetCard == null){
			    targetCard = cv_cardSelf.get(13);
				targetCard.setVisibility(View.VISIBLE);
				setCardOnImageView(targetCard, sourceCard.aaGetCardNumber());
			} else {
				moveToCardStrip(13, sourceCard.aaGetCardNumber(), targetCard, getBitmap(sourceCard.aaGetCardNumber()));
			}
			findViewById(R.id.cardextra).setVisibility(View.VISIBLE);
			// Taking the open deck card redraws the open deck with value 57.
			if(sourceCard == cv_deck_open) {
				setCardOnImageView(cv_deck_open,57);
			}
		}
	} // End

	@Override
	public void reArranageCards(CardView sourceCard, CardView targetCard) {
		MyLog.myLog(4, "pickedFromDeck = "+sourceCard.getId()+" "+sourceCard.aaGetCardNumber());
		resetSelfCardHighlight();
		
		if(sourceCard.aaGetCardNumber() > 52) {
			return;
		} else {
			sourceCard.setVisibility(View.VISIBLE);
			moveToCardStrip(sourceCard, targetCard);
		}
	} // End
	
	private void moveToCardStrip(CardView source, CardView target) {
		int sourceIndex = cv_cardSelf.indexOf(source);
		// The source bitmap and card number are read before the shift, because the shift
		// overwrites the source slot.
		Bitmap srcBitmap = ((BitmapDrawable) source.getDrawable()).getBitmap();
		moveToCardStrip(sourceIndex, source.aaGetCardNumber(), target, srcBitmap);
	} // End
	
	/**
	 * Shifts the strip so the source card lands next to the target. When moving left, with source
	 * 5 and target 2, slot 5 takes slot 4, slot 4 takes slot 3, and slot 3 (target + 1) gets the
	 * source. When moving right, with source 2 and target 5, slots 2 to 4 take slots 3 to 5, and
	 * slot 5 gets the source. If source and target are equal, nothing changes.
	 */
	private void moveToCardStrip(int sourceIndex, int sourceCardNo, CardView target, Bitmap srcBitmap){
        CardView curImgView;
        CardView prevImgView;
        CardView nextImgView;
        int i;
		// A target outside the strip gives -1 here, so a leftward move ends by writing the source
		// into slot 0.
		int targetIndex = cv_cardSelf.indexOf(target);
		System.out.println("Source Card No :: "+sourceCardNo);
		if (sourceIndex > targetIndex)	{
			for (i = sourceIndex; i >= targetIndex + 2; i--) {
				if(i > 0) {
					curImgView = (CardView)findViewById(cv_cardSelf.get(i).getId());
					prevImgView = (CardView)findViewById(cv_cardSelf.get(i - 1).getId());
					curImgView.setImageBitmap(((BitmapDrawable)prevImgView.getDrawable()).getBitmap());
					curImgView.aaSetCardNumber(prevImgView.aaGetCardNumber());
				}
			}
			// Field for Target CardView
			//
			((CardView)this.findViewById(cv_cardSelf.get(targetIndex + 1).getId())).setImageBitmap(srcBitmap);
			cv_cardSelf.get(targetIndex + 1).aaSetCardNumber(sourceCardNo);
			System.out.println("Card position :: "+(targetIndex + 1)+" source card number "+sourceCardNo);
		} else if(targetIndex > sourceIndex) {	
			// This loop also copies slot target + 1 into the target slot, but that value is
			// overwritten by the source right after the loop.
			for (i = sourceIndex; i <= targetIndex; i++) {
				if (i < cv_cardSelf.size() - 1) {
					curImgView =  (CardView)findViewById(cv_cardSelf.get(i).getId());
					nextImgView = (CardView)findViewById(cv_cardSelf.get(i + 1).getId());
					curImgView.setImageBitmap(((BitmapDrawable)nextImgView.getDrawable()).getBitmap());
					curImgView.aaSetCardNumber(nextImgView.aaGetCardNumber());
				}
			}
			// Field for Target CardView
			//
			((CardView)this.findViewById(cv_cardSelf.get(targetIndex).getId())).setImageBitmap(srcBitmap);
			cv_cardSelf.get(targetIndex).aaSetCardNumber(sourceCardNo);
		}
		MyLog.myLog(1, "index of source = "+sourceIndex+" index of target = "+targetIndex);
    }
	
	/**
	 * Closes the gap at index by moving every card from index to 12 one slot left, then resets
	 * slot 13. The strip must hold at least 14 views. A negative index skips the shift, but slot
	 * 13 is still reset.
	 */
	private void moveToCardStrip(int index, boolean isleft) {		
        if(index >= 0){
            for (int i = index; i <= 12; i++) {
            	 if (i < cv_cardSelf.size()) {
            		CardView curImgView =  (CardView)findViewById(cv_cardSelf.get(i).getId());
            		CardView nextImgView = (CardView)findViewById(cv_cardSelf.get(i + 1).getId());
                    curImgView.setImageBitmap(((BitmapDrawable)nextImgView.getDrawable()).getBitmap());
                    curImgView.aaSetCardNumber(nextImgView.aaGetCardNumber());
                }
            }
        }
        CardView curImgView = (CardView)findViewById(cv_cardSelf.get(13).getId());
        setCardOnImageView(curImgView,58);
    } // End
	
	private Dialog getWaitingDialog() {
		ProgressDialog connectingDialog = new ProgressDialog(this);
		MyLog.myLog(4, "getWaitingDialog");
        connectingDialog.setMessage(getString(R.string.res_wait_usr));
        connectingDialog.setCancelable(true);
        // Cancelling the wait leaves the room that is active at that moment.
        connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mSFSClient.leaveRoom(mSFSClient.activeRoomId);
			}
		});
		return connectingDialog;
	} // End
	
	private Dialog getGenericDialog(String message, int yesButtonImageRes, View.OnClickListener yesListener) {
		return getGenericDialog(message, yesButtonImageRes, -1, yesListener, null);
	} // End
	
	private Dialog getGenericDialog(String message, int yesButtonImageRes, int noButtonImageRes, View.OnClickListener yesListener, View.OnClickListener noListener) {
		Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.generic_dialog);
        dialog.setCancelable(false);
        TextView textMessage = (TextView)dialog.findViewById(R.id.genericdiag_message);
        textMessage.        setText(message);
        
        ImageButton buttonYes   = (ImageButton)dialog.findViewById(R.id.genericdiag_yes);
        ImageButton butttonNo   = (ImageButton)dialog.findViewById(R.id.genericdiag_no);
        
        buttonYes.setImageResource(yesButtonImageRes);
        buttonYes.setEnabled(true);
        buttonYes.setOnClickListener(yesListener);
        
        // Passing -1 as the no image gives a single yes button centred on its own. The new layout
        // params replace any rules the button had in the layout file.
        if(noButtonImageRes != -1){
        	butttonNo.setImageResource(noButtonImageRes);
            butttonNo.setEnabled(true);
            butttonNo.setOnClickListener(noListener);
            butttonNo.setVisibility(View.VISIBLE);	
        } else {
        	// Align it to Center
        	//
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        	buttonYes.setLayoutParams(lp);
        	
        	// Hide the other
        	//
            butttonNo.setVisibility(View.INVISIBLE);
        }
        return dialog;
	} // End
	
	private void getZoneList(Bundle bundle){
		// A null bundle leaves the practice flag and both club lists as they were.
		if(bundle != null) {
			isPractice     = bundle.getBoolean("CLUB_VIRTUAL_CASH");
			clubList2Player = bundle.getParcelableArrayList("PLAYER_LIST_2");
			clubList4Player = bundle.getParcelableArrayList("PLAYER_LIST_4");
		}
		MyLog.myLog(4, "Rummy Game :: 2 Player List "+clubList2Player.size());
		MyLog.myLog(4, "Rummy Game :: 4 Player List "+clubList4Player.size());
	} // End
	
	private void showingDialogWithCheck(int dialogId){
		// Skips the dialog once the activity is finishing, when showing one can fail.
		if(!this.isFinishing()){
			showDialog(dialogId);
		}
	} // End
	
	private Bitmap getBitmap(int cardNumber) {
		int resId;
		// Drawable names are padded to two digits: 7 becomes "c07" and 23 stays "c23".
		if( cardNumber < 10 ){
			resId = resourceObject.getIdentifier("c0"+cardNumber, "drawable", this.getPackageName());
		}else{
			resId = resourceObject.getIdentifier("c"+cardNumber, "drawable", this.getPackageName());
		}
		Bitmap bm = null;
		try{
			bm = ((BitmapDrawable)resourceObject.getDrawable(resId)).getBitmap();
		}catch(Resources.NotFoundException nfe){
			MyLog.myLog(nfe);
		}
		return bm;
	} // End
	
	/////////////////// Options Menu ///////////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.game_menu, menu);
		
		MenuItem soundItem = menu.findItem(R.id.menuSound);
		// Icons are set from the notifier's current state each time the menu is created.
		if(notifier.getCurrentSoundState()) {
			soundItem.setIcon(R.drawable.mute_icon);
		} else {
			soundItem.setIcon(R.drawable.muted_icon);
		}
		
		MenuItem vibrationItem = menu.findItem(R.id.menuVibration);
		if(notifier.getCurrentVibrationState()) {
			vibrationItem.setIcon(R.drawable.vib_icon);
		} else {
			vibrationItem.setIcon(R.drawable.viboff_icon);
		}
		
		return true;
	} // End
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
        {
		case R.id.menuSound:
			notifier.changeSoundState();
			// The state is read again after the toggle, so the icon shows the new setting.
			if(notifier.getCurrentSoundState()) {
				item.setIcon(R.drawable.mute_icon);
			} else {
				item.setIcon(R.drawable.muted_icon);
			}
			break;
			
		case R.id.menuVibration:
			notifier.changeVibrationState();
			if(notifier.getCurrentVibrationState()) {
				item.setIcon(R.drawable.vib_icon);
			} else {
				item.setIcon(R.drawable.viboff_icon);
			}
			break;
			
        default:
                return super.onOptionsItemSelected(item);
        }
		return true;
	} // End
} // End of Class
