package play.com.ibibo.rummy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.gotoandplay.smartfoxclient.ISFSEventListener;
import it.gotoandplay.smartfoxclient.SmartFoxClient;
import it.gotoandplay.smartfoxclient.data.Room;
import it.gotoandplay.smartfoxclient.data.User;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import play.com.ibibo.rummy.dragdrop.OnDropListener;

public class RummyGame extends Activity implements ISFSEventListener, OnDropListener {
	// Notification System and sound
	NotificationsClass notifier;
	private SmartFoxClient mSFSClient;
	private Room currentRoomObj = null;
	private String SFS_SCOOKIE = null;
	int[] prizeArray;
	private boolean isPractice = true;

	private RelativeLayout cardAnimationLayout;

	private LinearLayout cardLayout;

	private RelativeLayout[] uiUserContainer = new RelativeLayout[4];

	private TextView[] uiStatusText = new TextView[4];

	private Drawable[] uiDrawableFromUrl = new Drawable[4];

	/**
	 * Static, so entries persist across activity instances until they are overwritten.
	 */
	private static RummyUserInfo[] userArray = new RummyUserInfo[4];

	List<CardView> cv_cardSelf = new ArrayList<CardView>();

	private static RummyGameInfo currentGame;

	/**
	 * Shared by all instances of the activity; each entry stays -1 until that seat is assigned.
	 */
	static private int[] userSeatToPlayerId = { -1, -1, -1, -1 };

	private static CardView cv_deck_open;

	private static CardView cv_deck_jokar;

	private static CardView cv_deck_closed;

	private static Resources resourceObject;

	private static ImageView[] userCards = new ImageView[4];

	public static int MAX_SELF_CARDS = 14;

	private Drawable winnerImage = null;
	private String winnerName = null;
	private CardView cardDropped;

	public class DistributionTimer extends CountDownTimer {

		public String[] cards = null;
		public int distributionCount = 16;
		public List<Integer> positionList = null;

		public DistributionTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Cards are handed out when the timer ends, even if some planned ticks were not delivered.
		 */
		@Override
		public void onFinish() {
			this.cancel();
			distributeCardsOnUI(cards, "onFinish");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (distributionCount > 0) {
				// Cycles through the sorted seat list from the top count down. With 2 seats and a
				// count of 16, ticks go to entries 0, 1, 0, 1 and so on.
				int posAnim = distributionCount % positionList.size();
				distributionCount--;
				MyLog.myLog(Log.INFO, posAnim + " - > " + positionList.get(posAnim));
				distributionAnimation(positionList.get(posAnim), 90);
			}
		}
	}

	private Dialog showUserOverlay(int seatNumber) {
		Dialog dialog;
		// Any exception while building the overlay, including an unassigned seat or missing user
		// data, is logged and null is returned.
		try {
			// The dialog id is derived from the seat so the click handlers remove this same
			// dialog.
			final int USER_OVERLAY_LOCAL = seatNumber + 114;
			// userSeatToPlayerId holds 1-based player ids, while userArray is 0-based.
			final int userNumber = userSeatToPlayerId[seatNumber] - 1;
			MyLog.myLog(Log.INFO, "seat Number Clicked : " + seatNumber + ", userPlayerId : " + userNumber);
			for (int i = 0; i < userSeatToPlayerId.length; i++)
				MyLog.myLog(Log.INFO, "userSeatToPlayerId " + i + " => " + userSeatToPlayerId[i]);
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.user_overlay_new);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			final ImageView userImage = (ImageView) dialog.findViewById(R.id.overlayUserPic);
			final TextView userName = (TextView) dialog.findViewById(R.id.overlayUserName);
			final TextView userLevel = (TextView) dialog.findViewById(R.id.overlayUserLevel);
			final TextView userGamePlay = (TextView) dialog.findViewById(R.id.overlayUserGamePlay);
			final TextView userGameWon = (TextView) dialog.findViewById(R.id.overlayUserGameWon);
			final TextView userGameLost = (TextView) dialog.findViewById(R.id.overlayUserGameLost);
			if (userArray[userNumber] == null) {
				userImage.setImageResource(R.drawable.userpic);
			} else {
				userImage.setImageDrawable(uiDrawableFromUrl[seatNumber]);
			}
			userName.setText(userArray[userNumber].getUserName());
			userLevel.setText("Level: " + userArray[userNumber].getUserExperience());
			userGamePlay.setText("Played: " + userArray[userNumber].getTotalGamesPlayed());
			userGameWon.setText("Won: " + userArray[userNumber].getTotalGamesWon());
			userGameLost.setText("Lost: " + userArray[userNumber].getTotalGamesLost());

			MyLog.myLog(Log.INFO, "userArray[userNumber].getUserName() " + userArray[userNumber].getUserName());
			MyLog.myLog(Log.INFO, "userArray[userNumber].getUserExperience() " + userArray[userNumber].getUserExperience());
			MyLog.myLog(Log.INFO, "userArray[userNumber].getTotalGamesPlayed() " + userArray[userNumber].getTotalGamesPlayed());
			MyLog.myLog(Log.INFO, "userArray[userNumber].getTotalGamesWon() " + userArray[userNumber].getTotalGamesWon());
			MyLog.myLog(Log.INFO, "userArray[userNumber].getTotalGamesLost() " + userArray[userNumber].getTotalGamesLost());
			MyLog.myLog(Log.INFO, "userArray[userNumber].getUserProfileLink() " + userArray[userNumber].getUserProfileLink());
			MyLog.myLog(Log.INFO, "userArray[userNumber].getSmimid() " + userArray[userNumber].getSmimid());

			// Profile link and id are read once, so the click handlers use the values current when
			// the overlay was built.
			final String profileURL = new String(userArray[userNumber].getUserProfileLink());
			final String smimid = new String(userArray[userNumber].getSmimid());
			// Action of accept button
			ImageButton buttonAccept = (ImageButton) dialog.findViewById(R.id.overlayUseraccept_db);
			buttonAccept.setEnabled(true);
			buttonAccept.setVisibility(View.VISIBLE);
			buttonAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(USER_OVERLAY_LOCAL);
				}
			});

			TextView userProfile = (TextView) dialog.findViewById(R.id.overlayUserProfile);
			userProfile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(USER_OVERLAY_LOCAL);
					Uri uri = Uri.parse(profileURL);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});

			TextView userAddFriend = (TextView) dialog.findViewById(R.id.overlayUserAddFriend);
			// Add-friend is never offered on seat 0, the container that moveToCentre places as the
			// own profile.
			if (seatNumber != 0 && userArray[userNumber].isIbiboUser() && userArray[userNumber].showAddFriend())
				userAddFriend.setVisibility(View.VISIBLE);
			userAddFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the flag stops the link from being offered the next time this
					// overlay is built.
					userArray[userNumber].setShowAddFriend(false);
					sendFriendshipRequest(SFS_SCOOKIE, smimid);

				}
			});
		} catch (Exception e) {
			MyLog.myLog(e);
			return null;
		}
		return dialog;
	}

	private void sortingGameOverStats(String[] gameOverStats) {
		int length = gameOverStats.length;
		int[] rank = new int[length];
		for (int itr1 = 0; itr1 < length; itr1++) {
			rank[itr1] = Integer.parseInt(gameOverStats[itr1].split("%")[8]);
		}

		// Bubble sort, ascending by field 8 of each '%'-separated record. It sorts in place and
		// only swaps on a strict greater-than, so records with equal rank keep their order. A
		// record with fewer than nine fields or a non-numeric rank throws before any sorting
		// happens.
		for (int i = 0; i < length; i++) {
			for (int j = 1; j < (length - i); j++) {
				if (rank[j - 1] > rank[j]) {
					int t = rank[j - 1];
					String temp = gameOverStats[j - 1];
					rank[j - 1] = rank[j];
					gameOverStats[j - 1] = gameOverStats[j];
					rank[j] = t;
					gameOverStats[j] = temp;
				}
			}
		}
	}

	private void processGameOverToWinnerAnimation() {
		String[] gOverArray = currentGame.getGameOverStats().split(";");
		int lengthOfStats = gOverArray.length;
		int seatId = -1;
		int userId = -1;
		String name = "";
		for (int jtr = 0; jtr < lengthOfStats; jtr++) {
			// Records are ';'-separated and fields are '%'-separated. Field 1 equal to "1" marks
			// the winner, field 0 holds the user id and field 12 the name. Only the first winner
			// found is used.
			String[] userDetailArray = gOverArray[jtr].split("%");
			if (!userDetailArray[1].equalsIgnoreCase("1"))
				continue;
			userId = Integer.parseInt(userDetailArray[0]);
			name = userDetailArray[12];
			MyLog.myLog(Log.INFO, "processGameOverToWinnerAnimation : WINNER FOUND : " + userId + ", : " + name);
			if (userArray != null && !userArray.equals(null) && seatId == -1) {

				for (int itr = 0; itr < userArray.length; itr++) {
					if (userArray[itr] != null && !userArray[itr].equals(null)) {
						if (userArray[itr].getUserId() == userId) {
							seatId = userArray[itr].getSeatIndex();
							break;
						}
					}
				}
			}
			break;
		}

		Drawable d = null;
		MyLog.myLog(Log.INFO, "processGameOverToWinnerAnimation : seat Id = " + seatId);
		// If no seated user matches the winner id, the winner image stays null and only the name
		// is shown.
		if (seatId != -1) {
			d = uiDrawableFromUrl[seatId];
		}
		winnerImage = d;
		winnerName = name;
		showingDialogWithCheck(125);
	}

	private void toastAtCentre(String text, int duration) {
		Toast toast = Toast.makeText(this, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void toastAtBottom(String text, int duration) {
		Toast toast = Toast.makeText(this, text, duration);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	private void sortingTheCards() {
		// Sorting only runs while the own card strip is visible; otherwise a toast reports that
		// sorting failed.
		if (cardLayout.isShown()) {
			int sizeOfCardView = cv_cardSelf.size();
			int[] cardValue = new int[sizeOfCardView];

			for (int cardItr = 0; cardItr < sizeOfCardView; cardItr++) {
				int cardVal = cv_cardSelf.get(cardItr).aaGetCardNumber();
				// Values 27..39 and 40..52 swap places for sorting, so those two 13-card blocks
				// sort in the other order; 30 sorts as 43 and 45 as 32. Other values are left
				// unchanged.
				if (cardVal > 26 && cardVal <= 39)
					cardValue[cardItr] = cardVal + 13;
				else if (cardVal > 39 && cardVal <= 52)
					cardValue[cardItr] = cardVal - 13;
				else
					cardValue[cardItr] = cardVal;
			}
			Arrays.sort(cardValue);
			for (int cardItr = 0; cardItr < cv_cardSelf.size(); cardItr++) {
				int cardVal = cardValue[cardItr];
				// The same swap undoes the first one, so 43 goes back to 30. The card views keep
				// their positions and only the values shown on them are reordered.
				if (cardVal > 26 && cardVal <= 39)
					cardVal = cardVal + 13;
				else if (cardVal > 39 && cardVal <= 52)
					cardVal = cardVal - 13;
				setCardOnImageView(cv_cardSelf.get(cardItr), cardVal);
			}

		} else {
			String displayText = resourceObject.getString(R.string.res_toast_fail_sort);
			toastAtCentre(displayText, Toast.LENGTH_SHORT);
		}
	}

	private Dialog getConfirmDec() {
		if (cardDropped == cv_deck_open) {
			MyLog.myLog(Log.INFO, "getConfirmDec:cv_deck_open : " + cardDropped.aaGetCardNumber());
		} else if (cardDropped == cv_deck_closed) {
			MyLog.myLog(Log.INFO, "getConfirmDec:cv_deck_closed : " + cardDropped.aaGetCardNumber());
		} else if (cv_cardSelf.contains(cardDropped)) {
			MyLog.myLog(Log.INFO, "getConfirmDec:cv_cardSelf : " + cardDropped.aaGetCardNumber());
		} else {
			MyLog.myLog(Log.INFO, "getConfirmDec other : " + cardDropped.aaGetCardNumber());
		}
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dec_conf_dialog);
		dialog.setCancelable(true);
		// Touching outside does not close the dialog; back still cancels it, which goes through
		// cancelDeclarationCall.
		dialog.setCanceledOnTouchOutside(false);
		Button buttonCancel = (Button) dialog.findViewById(R.id.qd_stay);
		Button butttonDrop = (Button) dialog.findViewById(R.id.qd_bye);
		buttonCancel.setEnabled(true);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDeclarationCall();
			}
		});

		butttonDrop.setEnabled(true);
		butttonDrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.myLog(Log.INFO, "getConfirmDec:butttonDrop " + cardDropped.aaGetCardNumber());
				// The card was hidden when the drag started, so it is shown again before being
				// dropped.
				cardDropped.setVisibility(View.VISIBLE);
				myDrop(cardDropped, true);
				moveToCardStrip(cv_cardSelf.indexOf(cardDropped), true);
				MyLog.myLog(Log.INFO, "getConfirmDec -> " + cardDropped.getId() + ":" + cardDropped.aaGetCardNumber());
				// After the drop, the 14th own slot is hidden again.
				cv_cardSelf.get(MAX_SELF_CARDS - 1).setVisibility(View.INVISIBLE);
				removeDialog(120);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelDeclarationCall();
			}
		});

		return dialog;
	}

	private void cancelDeclarationCall() {
		removeDialog(120);
		// A card taken from either deck is shown back in the 14th own slot. A card from the
		// player's own hand is simply made visible again.
		if (cardDropped == cv_deck_open) {
			MyLog.myLog(Log.INFO, "getConfirmDec:setOnCancelListener open : " + cardDropped.aaGetCardNumber());
			cv_cardSelf.get(MAX_SELF_CARDS - 1).setVisibility(View.VISIBLE);
			setCardOnImageView(cv_cardSelf.get(MAX_SELF_CARDS - 1), cardDropped.aaGetCardNumber());

		} else if (cardDropped == cv_deck_closed) {
			MyLog.myLog(Log.INFO, "getConfirmDec:setOnCancelListener close : " + cardDropped.aaGetCardNumber());
			cv_cardSelf.get(MAX_SELF_CARDS - 1).setVisibility(View.VISIBLE);
			setCardOnImageView(cv_cardSelf.get(MAX_SELF_CARDS - 1), cardDropped.aaGetCardNumber());
		} else if (cv_cardSelf.contains(cardDropped)) {
			cardDropped.setVisibility(View.VISIBLE);
			MyLog.myLog(Log.INFO, "getConfirmDec:setOnCancelListener self card : " + cardDropped.aaGetCardNumber());
			setCardOnImageView(cardDropped, cardDropped.aaGetCardNumber());
		} else {
			MyLog.myLog(Log.INFO, "getConfirmDec:setOnCancelListener other : " + cardDropped.aaGetCardNumber());
		}
	}

	class ClosedPickAnimation implements Animation.AnimationListener {
		ClosedPickAnimation() {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	private void moveToCentre() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Remove My cards and center my profile at bottom centre
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		uiUserContainer[0].setLayoutParams(lp);
		cardLayout.setVisibility(View.INVISIBLE);
		for (CardView c : cv_cardSelf)
			setCardOnImageView(c, 55);

		// Runs after the loop so the last card keeps the different value; this throws if the own
		// card list is empty.
		setCardOnImageView(cv_cardSelf.get(cv_cardSelf.size() - 1), 58);
	}

	private void moveToRight() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, cardLayout.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		uiUserContainer[0].setLayoutParams(lp);
		cardLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void dragStartedSelfCard(CardView sourceCard) {
		MyLog.myLog(Log.INFO, "dragStartedSelfCard -> " + sourceCard.getId() + ":" + sourceCard.aaGetCardNumber());
		// Hidden while dragging; setViewOnWrongDrop or a confirmed drop shows it again.
		sourceCard.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setViewOnWrongDrop(CardView sourceCard) {
		MyLog.myLog(Log.INFO, "setViewOnWrongDrop -> " + sourceCard.getId() + ":" + sourceCard.aaGetCardNumber());
		// Highlights are cleared before the card is restored, so a failed drop leaves no card
		// marked.
		resetSelfCardHighlight();
		sourceCard.setVisibility(View.VISIBLE);
	}

	private Dialog getPreparationDialog() {
		ProgressDialog prepDialog = new ProgressDialog(this);
		MyLog.myLog(Log.INFO, "getPreparationDialog");
		prepDialog.setMessage(getString(R.string.res_game_prep));
		prepDialog.setCancelable(true);
		prepDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the preparation dialog leaves the room the client is currently in.
				mSFSClient.leaveRoom(mSFSClient.activeRoomId);
			}
		});
		return prepDialog;
	}

	private void processPrizeDetails(String players, String pot, String prize) {
		// Expects a bracketed list such as "[50, 30, 20]": the first and last characters are
		// dropped before splitting. Each entry is a percentage of the pot, truncated to an int;
		// pot 1000 with "[50.5,30,19.5]" gives 505, 300, 195. A players count above the number of
		// entries throws.
		String[] prizeArr = prize.substring(1, prize.length() - 1).split(",");
		int l = Integer.parseInt(players);
		int potAmt = Integer.parseInt(pot);

		prizeArray = new int[l];
		for (int i = 0; i < l; i++)
			prizeArray[i] = (int) (potAmt * Float.parseFloat(prizeArr[i].trim()) / 100.0F);
	}

	private Dialog getPrizeDialog() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.common_dialog_overlay);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView tv = (TextView) dialog.findViewById(R.id.cdo_title);
		tv.setText("Prize At Stake");
		if (this.prizeArray == null) {
			tv = (TextView) dialog.findViewById(R.id.cdo_message1);
			tv.setText("We will show the prize once you are playing the game.");
		} else {
			TextView[] insideText = new TextView[] { (TextView) dialog.findViewById(R.id.cdo_message1),
					(TextView) dialog.findViewById(R.id.cdo_message2),
					(TextView) dialog.findViewById(R.id.cdo_message3),
					(TextView) dialog.findViewById(R.id.cdo_message4) };
			String prizeType;
			if (isPractice)
				prizeType = "Chips ";
			else
				prizeType = "Rs ";
			for (int iLocal = 0; iLocal < prizeArray.length - 1; iLocal++) {
				// Only four labels exist; indices above 3 match no case and are ignored.
				switch (iLocal) {
					case 0:
						insideText[0].setText("1st Prize : " + prizeType + prizeArray[iLocal]);
						insideText[0].setVisibility(View.VISIBLE);
						break;
					case 1:
						insideText[1].setText("2nd Prize : " + prizeType + prizeArray[iLocal]);
						insideText[1].setVisibility(View.VISIBLE);
						break;
					case 2:
						insideText[2].setText("3rd Prize : " + prizeType + prizeArray[iLocal]);
						insideText[2].setVisibility(View.VISIBLE);
						break;
					case 3:
						insideText[3].setText("4th Prize : " + prizeType + prizeArray[iLocal]);
						insideText[3].setVisibility(View.VISIBLE);
						break;

				}
			}
		}
		ImageButton buttonOK = (ImageButton) dialog.findViewById(R.id.cdo_x);
		buttonOK.setEnabled(true);
		buttonOK.setVisibility(View.VISIBLE);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetDialog("getPrizeDialog.setOnClickListener");
			}
		});

		return dialog;
	}

	private void distributionAnimation(final String[] cards) {
		// for Distribution Cards to Users
		MyLog.myLog(Log.INFO, "distributionAnimation");
		List<Integer> localPositionList = new ArrayList<Integer>();
		for (int findUser = 0; findUser < 4; findUser++)
			if (userArray != null && userArray[findUser] != null && userArray[findUser].getSFSUserVar() != null)
				localPositionList.add(Integer.valueOf(userArray[findUser].getSeatIndex()));
		Collections.sort(localPositionList);
		// eight cards per seated player, spread over two seconds
		int millis = 2000;
		// At least one seated player is needed; with none, this divides by zero. With 3 players
		// the interval is 2000 / 24 = 83 ms, with 24 ticks planned.
		int delayPerAbstration = millis / (8 * localPositionList.size());
		DistributionTimer distributionTimer = new DistributionTimer(millis, delayPerAbstration);
		distributionTimer.cards = cards;
		distributionTimer.positionList = localPositionList;
		distributionTimer.distributionCount = 8 * distributionTimer.positionList.size();
		distributionTimer.start();
	}

	private void distributionAnimation(int seatAnimation, int time) {
		ImageView distributingCard = (ImageView) findViewById(R.id.deck_anim);
		Display display = getWindowManager().getDefaultDisplay();
		int animStartX = display.getWidth() / 2;
		int animStartY = display.getHeight() / 2;
		int animEndX = userCards[seatAnimation].getLeft();
		int animEndY = userCards[seatAnimation].getTop();
		MyLog.myLog(Log.INFO, "distributionAnimation : " + seatAnimation);
		// Deltas are relative to the view's own start, moving from the screen centre to the
		// top-left of that seat's card image.
		TranslateAnimation animationTranslate = new TranslateAnimation(0, animEndX - animStartX, 0, animEndY - animStartY);
		ClosedPickAnimation animListener = new ClosedPickAnimation();
		animationTranslate.setAnimationListener(animListener);
		MyLog.myLog(Log.INFO, "distributionAnimation center : (" + animStartX + "," + animStartY + ") => "
				+ seatAnimation + " : (" + animEndX + "," + animEndY + ")");
		animationTranslate.setDuration(time);
		notifier.playSound(7);
		if (cardAnimationLayout == null)
			MyLog.myLog(Log.INFO, "cardDistributioinLayout : " + cardAnimationLayout);
		else {
			MyLog.myLog(Log.INFO, "Adding Distributing card to the layout :: " + distributingCard);
			// The shared animation view is added only when it is not already a child of this
			// layout.
			if (cardAnimationLayout.indexOfChild(distributingCard) < 0)
				cardAnimationLayout.addView(distributingCard);
			else
				MyLog.myLog(Log.INFO, "Adding Distributing card to the layout NO NEED");
		}
		// Clearing first replaces any animation still running on the same view.
		distributingCard.clearAnimation();
		distributingCard.startAnimation(animationTranslate);
	}

	private void setPlayingAndWaitingStatus() {
		for (User user : currentRoomObj.getUserList().values()) {
			// Only player ids 1..4 map to a seat, through userArray[id - 1]; that entry must be
			// filled for every such player.
			if (user.getPlayerId() >= 1 && user.getPlayerId() <= 4) {
				int seatId = userArray[user.getPlayerId() - 1].getSeatIndex();
				uiStatusText[seatId].setText(R.string.res_playing);
			}
		}
	}

	private void playWowSound() {
		for (CardView c : cv_cardSelf) {
			// Compares rank only. Joker 15 and card 28 both give 2 modulo 13, so the sound plays,
			// at most once per call.
			int jokerMod = cv_deck_jokar.aaGetCardNumber() % 13;
			int cardMod = c.aaGetCardNumber() % 13;
			if (jokerMod == cardMod) {
				notifier.playSound(8);
				break;
			}
		}
	}
}
