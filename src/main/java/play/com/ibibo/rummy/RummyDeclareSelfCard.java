/*
 * Runs the declaration screen of a rummy game, where the player drags the 13 cards of their hand
 * into four groups of 4, 3, 3 and 3 slots before a countdown runs out. The hand arrives as the int
 * array extra CARD_SERIES, and the time limit arrives as DEC_TIME. The hand views act as drag
 * sources and the slot views as drop targets, and onDrop moves each card's number and image from a
 * hand view into a slot. The Declare button reports the grouped slots to the caller, while the
 * timer running out reports the hand in its original order. Each tick of the countdown flashes the
 * group rows and plays a warning sound in the last seconds.
 */
package play.com.ibibo.rummy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import play.com.ibibo.rummy.dragdrop.DragDropHandler;
import play.com.ibibo.rummy.dragdrop.OnGenericDropListener;

public class RummyDeclareSelfCard extends Activity implements OnGenericDropListener {

	ImageView cardOrgStack[] = new ImageView[13];
	private static HashMap <Integer, String> cardOrgMap = new HashMap<Integer, String>();

	ImageView cardFnlStack[] = new ImageView[13];
	private static HashMap <Integer, String> cardFnlMap = new HashMap<Integer, String>();
	CardArragementTimer countDowntimer;
	private TextView tv1, tv2;
	ImageButton reset1,reset2,reset3,reset4,declare,decCancel;
	TypedArray styledAttributes;

	private int[] unmanagedCards;
	DragDropHandler mDragDropHandler;
	
	/**
	 * Hand views card00..card12 in hand order, so entry i starts by showing unmanagedCards[i].
	 */
	private List<CardView> unManagedList = new ArrayList<CardView>();
	/**
	 * Slot views f_card00..f_card12: indices 0-3 are the four-card group, 4-6, 7-9 and 10-12 are
	 * the three-card groups, and callSuccessDeclaration reads them by these indices.
	 */
	private List<CardView> managedList = new ArrayList<CardView>();
	
	/**
	 * Slot views per group, filled only by initDropTargets; onDrop uses them to find the group of
	 * a drop target, and resetView reads the last entry of each, so they must be filled before
	 * either runs.
	 */
	List<CardView> sec1;
	List<CardView> sec2;
	List<CardView> sec3;
	List<CardView> sec4;
	private int declarationTime;
	/**
	 * Wall-clock time of timer start, used to work out the seconds left on declaration.
	 */
	private long startedTimerAt;
	NotificationsClass notifier;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras(); 

		notifier = NotificationsClass.getInstance();
		notifier.initSounds(RummyDeclareSelfCard.this);
		notifier.loadSounds();
		
		styledAttributes = this.obtainStyledAttributes(null,  R.styleable.play_ibibo_rummy_PagerControl);
		
		// CARD_SERIES must hold at least 13 numbers, because initUI and callCancel read indices 0
		// to 12 directly.
		unmanagedCards = extras.getIntArray("CARD_SERIES");
		declarationTime = extras.getInt("DEC_TIME", 60);
		
		int array2Len = unmanagedCards.length;
		MyLog.myLog(MyLog.D, "unmanagedCards: " + array2Len);
		for (int unManageItr =0; unManageItr < array2Len; unManageItr++) {
			MyLog.myLog(MyLog.D, "unmanagedCards[" + unManageItr + "]: " + unmanagedCards[unManageItr]);
		}

		// Must come before setContentView in initUI, since Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		sec1 = new ArrayList<CardView>();
		sec2 = new ArrayList<CardView>();
		sec3 = new ArrayList<CardView>();
		sec4 = new ArrayList<CardView>();

		initUI();
		
		/** Starts the declaration countdown.*/
		countDowntimer = new CardArragementTimer(this.declarationTime);
		countDowntimer.start();
		
		// Taken just after the timer starts, so the elapsed time in callSuccessDeclaration matches
		// the countdown closely.
		startedTimerAt = System.currentTimeMillis();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancel failures are ignored here because the activity is already being torn down.
		styledAttributes.recycle();
		try {
			countDowntimer.cancel();
		}
		catch (Exception e){
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed, so the screen closes only through Declare or the timer expiring.
		return;
	}

	/**
	 * Counts down the declaration time in one-second ticks and auto-submits through callCancel
	 * when it ends.
	 */
	public class CardArragementTimer extends CountDownTimer {

		public CardArragementTimer(long secondsTimer) {
			// Seconds become milliseconds for CountDownTimer, e.g. 60 gives a 60000 ms run with a
			// tick every 1000 ms.
			super((secondsTimer * 1000), 1000);
		}

		@Override
		public void onFinish() {
			callCancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick posts YELLOW to the handler, which colours the group rows and clears them
			// 100 ms later, giving one flash per second.
			Message messageToParentInitial = new Message();
			messageToParentInitial.what = Color.YELLOW;
			myBackgroundHandler.sendMessage(messageToParentInitial);
			// Sound loudness rises as time runs out: full volume under 5 s, 0.5 under 10 s, 0.2
			// under 15 s, silent before that.
			if(millisUntilFinished < 5 * 1000){
				notifier.playSound(NotificationsClass.TIME_DEC);
			}else if(millisUntilFinished < 10 * 1000){
				notifier.playSound(NotificationsClass.TIME_DEC, 0.5f);
			}else if(millisUntilFinished < 15 * 1000){
				notifier.playSound(NotificationsClass.TIME_DEC, 0.2f);
			}

			// Integer division floors, so 9400 ms remaining shows as 9 seconds.
			tv2.setText("Timer: " + (int) (millisUntilFinished / 1000) + " seconds left.");
			MyLog.myLog(MyLog.D, "RummyDeclareSelfCard CardArragementTimer : " + millisUntilFinished);
		}
	}


	/**
	 * Posts background changes through the main thread's message queue so the delayed reset in
	 * changeBackgroundToRed can be scheduled.
	 */
	private Handler myBackgroundHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			changeBackgroundToRed(msg.what);
		}
	};

	/**
	 * Inflates the layout, binds the hand and slot views, and wires the Declare and reset buttons.
	 */
	private void initUI() {
		setContentView(R.layout.show_cards);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		tv2 = (TextView) findViewById(R.id.fa_tv2);
		String unmanagedSeries = "";
		for (int i =0; i<unmanagedCards.length; i++) {
			unmanagedSeries += unmanagedCards[i] + "#";
		}
		
		unManagedList.add((CardView) findViewById(R.id.card00));
		unManagedList.add((CardView) findViewById(R.id.card01));
		unManagedList.add((CardView) findViewById(R.id.card02));
		unManagedList.add((CardView) findViewById(R.id.card03));
		unManagedList.add((CardView) findViewById(R.id.card04));
		unManagedList.add((CardView) findViewById(R.id.card05));
		unManagedList.add((CardView) findViewById(R.id.card06));
		unManagedList.add((CardView) findViewById(R.id.card07));
		unManagedList.add((CardView) findViewById(R.id.card08));
		unManagedList.add((CardView) findViewById(R.id.card09));
		unManagedList.add((CardView) findViewById(R.id.card10));
		unManagedList.add((CardView) findViewById(R.id.card11));
		unManagedList.add((CardView) findViewById(R.id.card12));

		managedList.add((CardView) findViewById(R.id.f_card00));
		managedList.add((CardView) findViewById(R.id.f_card01));
		managedList.add((CardView) findViewById(R.id.f_card02));
		managedList.add((CardView) findViewById(R.id.f_card03));
		managedList.add((CardView) findViewById(R.id.f_card04));
		managedList.add((CardView) findViewById(R.id.f_card05));
		managedList.add((CardView) findViewById(R.id.f_card06));
		managedList.add((CardView) findViewById(R.id.f_card07));
		managedList.add((CardView) findViewById(R.id.f_card08));
		managedList.add((CardView) findViewById(R.id.f_card09));
		managedList.add((CardView) findViewById(R.id.f_card10));
		managedList.add((CardView) findViewById(R.id.f_card11));
		managedList.add((CardView) findViewById(R.id.f_card12));
		
		// Loops over the 13 hand views, and setCardOnImageView also stores the number on each
		// view, which onDrop and resetView read back later.
		for ( int cardItr = 0; cardItr < unManagedList.size(); cardItr ++) {
			setCardOnImageView(unManagedList.get(cardItr), unmanagedCards[cardItr]);
		}
		
		// Every slot starts empty, marked with CARD_DROP_HERE, which getAvailableSlot looks for.
		for ( int cardItr = 0; cardItr < managedList.size(); cardItr ++) {
			managedList.get(cardItr).setCardNumber(RummyGame.CARD_DROP_HERE);
		}

		reset1 = (ImageButton) findViewById(R.id.btn_reset1);
		reset2 = (ImageButton) findViewById(R.id.btn_reset2);
		reset3 = (ImageButton) findViewById(R.id.btn_reset3);
		reset4 = (ImageButton) findViewById(R.id.btn_reset4);
		declare = (ImageButton) findViewById(R.id.btn_declare);
		declare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callSuccessDeclaration();
			}
		});
		
		// All four reset buttons share one listener, and resetView tells them apart by identity.
		OnClickListener resetClicked = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetView((ImageButton) arg0);

			}
		};
		reset1.setOnClickListener(resetClicked);
		reset2.setOnClickListener(resetClicked);
		reset3.setOnClickListener(resetClicked);
		reset4.setOnClickListener(resetClicked);

	}
	
	
	/**
	 * Submits the player's grouping: each group becomes a string of card numbers each followed by
	 * "#", e.g. slots 4-6 holding 12, 13 and 14 give "12#13#14#".
	 */
	private void callSuccessDeclaration() {
		try {
			// The timer is stopped first so onFinish cannot also fire callCancel after this result
			// is set.
			countDowntimer.cancel();
		}
		catch (Exception e){
			MyLog.myLog(e);
			MyLog.myLog(Log.INFO, "Error while cancelling the declaration timer");
		}

		String set1 = new String();
		String set2 = new String();
		String set3 = new String();
		String set4 = new String();

		set1 = set1 + 
				managedList.get(0).getCardNumber() + "#" + 
				managedList.get(1).getCardNumber() + "#" +
				managedList.get(2).getCardNumber() + "#" +
				managedList.get(3).getCardNumber() + "#";

		
		set2 = set2 + 
				managedList.get(4).getCardNumber() + "#" + 
				managedList.get(5).getCardNumber() + "#" +
				managedList.get(6).getCardNumber() + "#";

		set3 = set3 + 
				managedList.get(7).getCardNumber() + "#" + 
				managedList.get(8).getCardNumber() + "#" +
				managedList.get(9).getCardNumber() + "#";

		set4 = set4 + 
				managedList.get(10).getCardNumber() + "#" + 
				managedList.get(11).getCardNumber() + "#" +
				managedList.get(12).getCardNumber() + "#" ;

		//Setting Values
		Intent myIntent = new Intent( RummyDeclareSelfCard.this , RummyGame.class);
		myIntent.putExtra("FINAL_4CARD_SET", set1);
		myIntent.putExtra("FINAL_3CARD_SET_1",set2);
		myIntent.putExtra("FINAL_3CARD_SET_2", set3);
		myIntent.putExtra("FINAL_3CARD_SET_3", set4);
		MyLog.myLog(Log.INFO,"RummyDeclareSelfCard callSuccessDeclaration java.lang.System.currentTimeMillis():"+java.lang.System.currentTimeMillis());
		MyLog.myLog(Log.INFO,"RummyDeclareSelfCard callSuccessDeclaration startedTimerAt:"+startedTimerAt);
		MyLog.myLog(Log.INFO,"RummyDeclareSelfCard callSuccessDeclaration declarationTime:"+declarationTime);
		
		// Whole seconds remaining, e.g. declarationTime 60 with 23500 ms elapsed gives 60 - 23 =
		// 37.
		int timeLeft = declarationTime - (int) ((System.currentTimeMillis()-startedTimerAt)/1000);
		myIntent.putExtra("TIME_LEFT", timeLeft);
		MyLog.myLog(Log.INFO,"RummyDeclareSelfCard callSuccessDeclaration timeLeft:"+timeLeft);
		// The caller receives RESULT_OK with the four group strings and TIME_LEFT.
		setResult(RESULT_OK, myIntent);
		finish();
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			System.out.println("Window foucs has changed and is true");
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.show_cards_main);
			if (mDragDropHandler == null) {
				mDragDropHandler = new DragDropHandler(layout, this, this);
				initDropTargets();
				mDragDropHandler.updateLocationInWindow();
			}
		}
	}

	/**
	 * Registers the 13 hand views as drag sources, records the slot views per group, then
	 * registers each slot as a drop target.
	 */
	void initDropTargets() {
		mDragDropHandler.clearAllDropTargets();
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card00));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card01));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card02));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card03));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card04));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card05));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card06));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card07));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card08));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card09));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card10));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card11));
		mDragDropHandler.addDragSource((CardView) findViewById(R.id.card12));
		
		sec1.add((CardView) findViewById(R.id.f_card00));
		sec1.add((CardView) findViewById(R.id.f_card01));
		sec1.add((CardView) findViewById(R.id.f_card02));
		sec1.add((CardView) findViewById(R.id.f_card03));

		sec2.add((CardView) findViewById(R.id.f_card04));
		sec2.add((CardView) findViewById(R.id.f_card05));
		sec2.add((CardView) findViewById(R.id.f_card06));
		
		sec3.add((CardView) findViewById(R.id.f_card07));
		sec3.add((CardView) findViewById(R.id.f_card08));
		sec3.add((CardView) findViewById(R.id.f_card09));

		sec4.add((CardView) findViewById(R.id.f_card10));
		sec4.add((CardView) findViewById(R.id.f_card11));
		sec4.add((CardView) findViewById(R.id.f_card12));		

		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card00));
		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card01));
		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card02));
		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card03));
		
		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card04));
		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card05));
		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card06));

		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card07));
		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card08));
		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card09));

		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card10));
		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card11));
		mDragDropHandler.addDropTarget((CardView) findViewById(R.id.f_card12));
	}
	
	/**
	 * Returns the leftmost slot in the group still marked CARD_DROP_HERE, scanning left to right.
	 * It returns null when the group is full or when sectionNumber is not 1 to 4.
	 */
	private CardView getAvailableSlot(int sectionNumber) {
		CardView card1 = null;
		CardView card2;
		CardView card3; 
		CardView card4;
		CardView returnSlot = null;
		
		// Group 1 has four slots and groups 2 to 4 have three each, matching the slot index ranges
		// in managedList.
		switch (sectionNumber) {
		case 1: card1 = (CardView) findViewById(R.id.f_card00);
		card2 = (CardView) findViewById(R.id.f_card01);
		card3 = (CardView) findViewById(R.id.f_card02);
		card4 = (CardView) findViewById(R.id.f_card03);

		if (card1.getCardNumber() == RummyGame.CARD_DROP_HERE) {
			returnSlot = card1;
		} else if (card2.getCardNumber() == RummyGame.CARD_DROP_HERE){
			returnSlot =  card2;
		} else if (card3.getCardNumber() == RummyGame.CARD_DROP_HERE){
			returnSlot =  card3;
		} else if (card4.getCardNumber() == RummyGame.CARD_DROP_HERE) {
			returnSlot = card4;
		}
		break;
		case 2: 
			card1 = (CardView) findViewById(R.id.f_card04);
			card2 = (CardView) findViewById(R.id.f_card05);
			card3 = (CardView) findViewById(R.id.f_card06);

			if (card1.getCardNumber() == RummyGame.CARD_DROP_HERE) {
				returnSlot = card1;
			} else if (card2.getCardNumber() == RummyGame.CARD_DROP_HERE){
				returnSlot =  card2;
			} else if (card3.getCardNumber() == RummyGame.CARD_DROP_HERE){
				returnSlot =  card3;
			} 
			
			break;
		case 3: 
			card1 = (CardView) findViewById(R.id.f_card07);
			card2 = (CardView) findViewById(R.id.f_card08);
			card3 = (CardView) findViewById(R.id.f_card09);

			if (card1.getCardNumber() == RummyGame.CARD_DROP_HERE) {
				returnSlot = card1;
			} else if (card2.getCardNumber() == RummyGame.CARD_DROP_HERE){
				returnSlot =  card2;
			} else if (card3.getCardNumber() == RummyGame.CARD_DROP_HERE){
				returnSlot =  card3;
			} 
			break;
		case 4: 
			card1 = (CardView) findViewById(R.id.f_card10);
			card2 = (CardView) findViewById(R.id.f_card11);
			card3 = (CardView) findViewById(R.id.f_card12);

			if (card1.getCardNumber() == RummyGame.CARD_DROP_HERE) {
				returnSlot = card1;
			} else if (card2.getCardNumber() == RummyGame.CARD_DROP_HERE){
				returnSlot =  card2;
			} else if (card3.getCardNumber() == RummyGame.CARD_DROP_HERE){
				returnSlot =  card3;
			}
			break;
		}
		   
		
		return returnSlot;
	}
	
	@Override
	public void onDrop(CardView sourceCard, CardView targetCard) {
		ImageView decArrow = (ImageView) findViewById(R.id.declare_arrow);
		decArrow.setVisibility(View.GONE);

		CardView currentSlot = null;
		// Sources numbered above 52 are ignored; this includes a hand view already emptied by an
		// earlier drop, which holds 55.
		if (sourceCard.getCardNumber() > 52) {
			return;
		}
		
		// Only the group of the target matters: a card dropped on any slot of a group fills that
		// group's first empty slot, e.g. dropping on f_card06 while f_card04 is empty fills
		// f_card04.
		if (sec1.contains(targetCard)) {
			currentSlot = getAvailableSlot(1);
		} else if (sec2.contains(targetCard)) {
			currentSlot = getAvailableSlot(2);
		} else if (sec3.contains(targetCard)) {
			currentSlot = getAvailableSlot(3);
		} else if (sec4.contains(targetCard)) {
			currentSlot = getAvailableSlot(4);
		} 

		// Nothing changes when the group is full or the target belongs to no group.
		if (currentSlot == null) {
			return;
		}
		currentSlot.setCardNumber(sourceCard.getCardNumber());
		currentSlot.setImageBitmap(((BitmapDrawable) sourceCard.getDrawable()).getBitmap());
		// The source view is marked 55 so resetView can later find it as a free place to return a
		// card.
		setCardOnImageView(sourceCard, 55);

		// The first hand view is made INVISIBLE and keeps its space, while the others are made
		// GONE and collapse out of the row.
		if (unManagedList.indexOf(sourceCard) == 0) {
			sourceCard.setVisibility(View.INVISIBLE);
			}
		else {
			sourceCard.setVisibility(View.GONE);
			}

		boolean declareVisible = true;
		// Any slot above 52 counts as unfilled and keeps Declare hidden.
		for (CardView card : managedList) {
			if (card.getCardNumber() > 52) {
				declareVisible = false;
				break;
			}
		}
		if (declareVisible) {
			declare.setVisibility(View.VISIBLE);
			System.out.println("Declare ko visible kar do");
		}
		else {
			declare.setVisibility(View.INVISIBLE);
			System.out.println("Declare ko invisible kar do");
		}
	}
	
	
	/**
	 * This method will be used to set an image on image view.
	 * Pass cardid, will get set on image view.
	 * 
	 * @param whichDeck
	 */
	private void setCardOnImageView(CardView whichDeck, int cardNumber ) {
		whichDeck.setCardNumber(cardNumber);
		setCardOnImageView(whichDeck, cardNumber + "");
	}
	
	/** Shows the drawable for the given card number on the view.
	 * @param whichDeck the view to update
	 * @param cardNumber the card number
	 */
	private void setCardOnImageView(CardView whichDeck, String cardNumber) {
		// Builds a drawable resource name from the number, padding single digits with a leading
		// zero, e.g. 7 gives "c07" and 23 gives "c23".
		int hashCode;
		String extractedCard = cardNumber.trim();

		if (extractedCard.length() ==1) {
			hashCode = getResources().getIdentifier("c0" + extractedCard, "drawable", getPackageName());
			whichDeck.setImageResource(hashCode);
		}
		else {
			hashCode = getResources().getIdentifier("c" + extractedCard, "drawable", getPackageName());
			whichDeck.setImageResource(hashCode);
		}
	}
	
	/**
	 * Empties one group's slots and returns each real card to the first emptied hand view. With no
	 * matching button the bounds stay 0 and 0 and no slot changes.
	 */
	private void resetView(ImageButton resetClicked) {
		int boundFirst = 0, boundSecond = 0;
		// Declare is hidden because at least one slot is about to become empty.
		declare.setVisibility(View.INVISIBLE);

		// Index ranges are half-open, e.g. reset2 clears slots 4, 5 and 6.
		if (resetClicked == reset1) {
			boundFirst = 0;
			boundSecond = 4;
		} else if (resetClicked == reset2) {
			boundFirst = 4;
			boundSecond =7;
		} else if (resetClicked == reset3) {
			boundFirst = 7;
			boundSecond =10;
		} else if (resetClicked == reset4) {
			boundFirst = 10;
			boundSecond =13;
		}

		for (int i = boundFirst; i < boundSecond; i++) {
			// The old number is read before the slot is cleared so the card can be returned to the
			// hand.
			int cardNo = managedList.get(i).getCardNumber();
			managedList.get(i).setCardNumber(RummyGame.CARD_DROP_HERE);

			// The last slot of each group shows the drop_here image and the others show
			// blank_card.
			if (managedList.get(i) == sec1.get(sec1.size()-1) ||
					managedList.get(i) == sec2.get(sec2.size()-1) ||
					managedList.get(i) == sec3.get(sec3.size()-1) ||
					managedList.get(i) == sec4.get(sec4.size()-1) ) {
				managedList.get(i).setImageResource(R.drawable.drop_here);
			}
			else{
				managedList.get(i).setImageResource(R.drawable.blank_card);
			}
			for (CardView card : unManagedList) {
				// Only slots that held a real card return one, and each card goes to a single hand
				// view because the loop breaks after the first free view.
				if (card.getCardNumber() == 55 && cardNo <= 52) {
					card.setVisibility(View.VISIBLE);
					setCardOnImageView(card, cardNo);
					break;
				}
			}

		}

	}

	/**
	 * Runs when time runs out and submits the hand exactly as it was dealt, in the same 4-3-3-3
	 * split and "#" format as callSuccessDeclaration, ignoring any slots the player filled. No
	 * TIME_LEFT is sent.
	 */
	private void callCancel() {
		try {
			countDowntimer.cancel();
		}
		catch (Exception e){
			MyLog.myLog(e);
			MyLog.myLog(Log.INFO, "Error while cancelling the declaration timer");
		}

		String set1 = new String();
		String set2 = new String();
		String set3 = new String();
		String set4 = new String();

		set1 = set1 + 
				unmanagedCards[0] + "#" + 
				unmanagedCards[1] + "#" +
				unmanagedCards[2] + "#" +
				unmanagedCards[3] + "#";

		
		set2 = set2 + 
				unmanagedCards[4] + "#" + 
				unmanagedCards[5] + "#" +
				unmanagedCards[6] + "#";

		set3 = set3 + 
				unmanagedCards[7] + "#" + 
				unmanagedCards[8] + "#" +
				unmanagedCards[9] + "#";

		set4 = set4 + 
				unmanagedCards[10] + "#" + 
				unmanagedCards[11] + "#" +
				unmanagedCards[12] + "#" ;

		//Setting Values
		Intent myIntent = new Intent( RummyDeclareSelfCard.this , RummyGame.class);
		myIntent.putExtra("FINAL_4CARD_SET", set1);
		myIntent.putExtra("FINAL_3CARD_SET_1",set2);
		myIntent.putExtra("FINAL_3CARD_SET_2", set3);
		myIntent.putExtra("FINAL_3CARD_SET_3", set4);


		setResult(RESULT_OK, myIntent);
		finish();

     }
	/**
	 * Sets all four group rows to the given colour; after YELLOW it schedules TRANSPARENT 100 ms
	 * later, which ends the flash without posting again.
	 */
	private void changeBackgroundToRed(int colourUsed) {
		LinearLayout todrop = (LinearLayout) findViewById(R.id.dropCardSet1);
		todrop.setBackgroundColor(colourUsed);
		todrop = (LinearLayout) findViewById(R.id.dropCardSet2);
		todrop.setBackgroundColor(colourUsed);
		todrop = (LinearLayout) findViewById(R.id.dropCardSet3);
		todrop.setBackgroundColor(colourUsed);
		todrop = (LinearLayout) findViewById(R.id.dropCardSet4);
		todrop.setBackgroundColor(colourUsed);
		if(colourUsed == Color.YELLOW){
			Message messageToParentFinal = new Message();
			messageToParentFinal.what = Color.TRANSPARENT;
			myBackgroundHandler.sendMessageDelayed(messageToParentFinal, 100);
		}
	}

}
