package play.com.ibibo.rummy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.com.ibibo.dto.RummyClub;

import it.gotoandplay.smartfoxclient.ISFSEventListener;
import it.gotoandplay.smartfoxclient.SmartFoxClient;
import it.gotoandplay.smartfoxclient.data.Room;
import java.util.ArrayList;
import java.util.List;
import play.com.ibibo.rummy.dragdrop.OnDropListener;

@SuppressWarnings("deprecation")
public class RummyGame extends Activity implements ISFSEventListener, OnDropListener
{
	/**
	 * Ids for showDialog and onCreateDialog; each value must stay distinct. The four user overlays
	 * map seats 0..3 in order.
	 */
	private static final int D_CONNECTING 				= 101;
	private static final int D_CONN_ERROR 				= 102;
	private static final int D_CONNECTION_LOST 			= 103;
	private static final int D_LOGIN_ERROR  			= 104;
	private static final int D_QUIT  					= 105;
	private static final int D_SHOW_CLUBS  				= 108;
	private static final int D_ALL_PLAYERS_FINAL_CARDS 	= 109;
	private static final int D_WAIT_FOR_OTHER_TO_DEC 	= 110;
	private static final int D_WAITING_DIALOG 			= 111;
	private static final int D_LEAVE_ROOM  				= 112;
	private static final int D_FAKE_DEC  				= 113;
	private static final int D_USER_0_OVERLAY  			= 114;
	private static final int D_USER_1_OVERLAY  			= 115;
	private static final int D_USER_2_OVERLAY  			= 116;
	private static final int D_USER_3_OVERLAY  			= 117;
	private static final int D_JOIN_ERROR  				= 118;
	private static final int D_NO_CASH  				= 119;
	private static final int D_CONFIRM_DEC  			= 120;
	private static final int D_PREPARATION  			= 121;
	private static final int D_DIG_PRIZE  				= 122;
	private static final int D_CONFIRM_DISCARD  		= 123;
	private static final int D_CONFIRM_DISCARD_SHOW  	= 124;
	private static final int D_WINNER_ANIMATION 		= 125;
	private static final int D_CHANGE_ROOM				= 126;
	
	/**
	 * These are static, so they outlive one activity instance. initUI reassigns them on each
	 * create.
	 */
	private static CardView cv_deck_closed,cv_deck_open, cv_deck_jokar, cv_deck_dec;
	
	private Drawable winnerImage = null;
	private String winnerName = null;
	private boolean isPractice = true;

	/*
	 * UI related variables
	 */
	private RelativeLayout[] uiUserContainer 	= new RelativeLayout[4];
	private TextView[]		 uiNameText 		= new TextView[4];
	private TextView[]		 uiStatusText 		= new TextView[4];
	private ImageView[] 	 uiUserImage 		= new ImageView[4];
	private ImageView[] 	 uiUserCardImage 	= new ImageView[4];
	private FrameLayout[] 	 uiTimerFrame 		= new FrameLayout[4];
	private LinearLayout[] 	 uiTimerLayout 		= new LinearLayout[4];
	
	List<CardView> cv_cardSelf = new ArrayList<CardView>();


	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static int whichDialogIsShowing = -1;
	/**
	 * Indexed by playerId - 1, four seats.
	 */
	private static RummyUserInfo[] userArray = new RummyUserInfo[4];
	private static ImageView[] 	 userCards 		= new ImageView[4];
	private ImageView		animatingCard;
	
	private LinearLayout 		timerLinearLayoutVariable;
	
	private RelativeLayout		cardAnimationLayout;
	private LinearLayout		cardLayout;
	private RelativeLayout		cardDistributioinLayout;
	
	private ArrayList<RummyClub> clubList2Player;
	private ArrayList<RummyClub> clubList4Player;
	WebViewInsideDialog mDepositDialog;
	
	private SmartFoxClient mSFSClient;
	
	private String joinErrorMsg = null;

	NotificationsClass notifier;


	/*
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		// resetDialog sets whichDialogIsShowing to -1, so the id must be recorded after it.
		// Swapping the two lines would leave -1 while a dialog is showing.
		resetDialog("onCreateDialog."+id);
		MyLog.myLog(Log.INFO, "Dialog Created : "+id);
		// Only ids in resetDialog's list are rebuilt on the next onCreateDialog. D_QUIT,
		// D_NO_CASH, the user overlays and D_WINNER_ANIMATION stay built until removed by id.
		whichDialogIsShowing = id;

		switch (id)
		{
		default:
			dialog = super.onCreateDialog(id);
			break;
			
		case D_CONNECTING:

			dialog = getConnectingDialog();
			break;
		case D_QUIT:
			dialog = areYouSureToQuit();
			break;
		case D_CONN_ERROR:
			dialog = getConnectionErrorDialog();
			break;
		case D_JOIN_ERROR:
			dialog = getJoinErrorDialog();
			break;
		case D_LOGIN_ERROR:
			dialog = getLoginErrorDialog();
			break;
		case D_CONNECTION_LOST:
			dialog = getConnectionLostDialog();
			break;
		case D_LEAVE_ROOM:
			dialog = getLeaveRoom();
			break;
		case D_WAIT_FOR_OTHER_TO_DEC:
			dialog = waitForOtherDeclaring(D_WAIT_FOR_OTHER_TO_DEC);
			break;
		case D_ALL_PLAYERS_FINAL_CARDS:
			dialog = finalWinnerTableList();
			break;
		case D_FAKE_DEC:
			dialog = waitForOtherDeclaring(D_FAKE_DEC);
			break;
		case D_WAITING_DIALOG:
			dialog = getWaitingDialog();
			break;
		case D_SHOW_CLUBS:
			{
				// clubList2Player must be non-null before this id is shown, or size() throws.
				System.out.println("Showing Dialog :: ClubList 2 Player size "+clubList2Player.size());
				ClubDialog dialogClub = new ClubDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				// isPractice chooses virtual-cash clubs; otherwise real-cash clubs are listed.
				dialogClub.clubDialogSettings(this, isPractice ? RummyClub.CLUB_TYPE.VIRTUAL_CASH : RummyClub.CLUB_TYPE.REAL_CASH, myHandler,clubList2Player,clubList4Player);
				dialog = dialogClub;
			}
			break;
		case D_USER_0_OVERLAY:
			dialog = showUserOverlay(0);
			break;
		case D_USER_1_OVERLAY:
			dialog = showUserOverlay(1);
			break;
		case D_USER_2_OVERLAY:
			dialog = showUserOverlay(2);
			break;
		case D_USER_3_OVERLAY:
			dialog = showUserOverlay(3);
			break;
		case D_NO_CASH:
			dialog = getNoCashDialog();
			break;
		case D_CONFIRM_DEC:
			dialog = getConfirmDec();
			break;
		case D_PREPARATION:
			dialog = getPreparationDialog();
			break;
		case D_DIG_PRIZE:
			dialog = getPrizeDialog();
			break;
		case D_CONFIRM_DISCARD:
			dialog = getConfirmDecForced(101);
			break;
		case D_CONFIRM_DISCARD_SHOW:
			dialog = getConfirmDecForced(103);
			break;
		case D_WINNER_ANIMATION:
			MyLog.myLog(Log.INFO, "D_WINNER_ANIMATION : NAME\t\t"+winnerName);
			MyLog.myLog(Log.INFO, "D_WINNER_ANIMATION : IMAGE\t\t"+winnerImage);
			WinnerAnimationDialog winnerAnimation = new WinnerAnimationDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			// winnerImage and winnerName are read once, when this dialog is built. They must be
			// set before the first showDialog for this id. A later showDialog reuses the built
			// dialog unless it is removed.
			winnerAnimation.winnerAnimationDialogSettings(this, winnerImage, winnerName, myHandler);
			dialog = winnerAnimation;
			break;
		case D_CHANGE_ROOM:
			dialog = changeRoomDialog();
			break;
		}
		return dialog;
	}
	

	/*
	 * Initializes the UI references, sounds and click listeners.
	 */
	private void initUI()
	{
		notifier = NotificationsClass.getInstance();
		notifier.initSounds(this);
		notifier.loadSounds();
		
		// setContentView must come before every findViewById below, which would otherwise return
		// null.
		setContentView(R.layout.main);
		uiUserContainer[0] = (RelativeLayout) findViewById(R.id.UserContainer0);
		uiUserContainer[1] = (RelativeLayout) findViewById(R.id.UserContainer2);
		uiUserContainer[2] = (RelativeLayout) findViewById(R.id.UserContainer3);
		uiUserContainer[3] = (RelativeLayout) findViewById(R.id.UserContainer4);
		uiNameText[0] = (TextView) findViewById(R.id.PlayerName0);
		uiNameText[1] = (TextView) findViewById(R.id.PlayerName2);
		uiNameText[2] = (TextView) findViewById(R.id.PlayerName3);
		uiNameText[3] = (TextView) findViewById(R.id.PlayerName4);

		uiStatusText[0] = (TextView)findViewById(R.id.PlayerStatus0);
		uiStatusText[1] = (TextView)findViewById(R.id.PlayerStatus2);
		uiStatusText[2] = (TextView)findViewById(R.id.PlayerStatus3);
		uiStatusText[3] = (TextView)findViewById(R.id.PlayerStatus4);
		
		uiUserImage[0] = (ImageView) findViewById(R.id.PlayerImage0);
		uiUserImage[1] = (ImageView) findViewById(R.id.PlayerImage2);
		uiUserImage[2] = (ImageView) findViewById(R.id.PlayerImage3);
		uiUserImage[3] = (ImageView) findViewById(R.id.PlayerImage4);

		// Seat 0 has no entry here, so code walking uiUserCardImage must skip index 0. Seats 1..3
		// share their views with userCards[1..3].
		uiUserCardImage[0] = null; uiUserCardImage[1] = (ImageView)findViewById(R.id.Player2Cards);
		uiUserCardImage[2] = (ImageView)findViewById(R.id.Player3Cards);
		uiUserCardImage[3] = (ImageView)findViewById(R.id.Player4Cards);
		
		uiTimerFrame[0] = (FrameLayout)findViewById(R.id.UserTimer0); uiTimerFrame[1] = (FrameLayout) findViewById(R.id.UserTimer2);
		uiTimerFrame[2] = (FrameLayout)findViewById(R.id.UserTimer3); uiTimerFrame[3] = (FrameLayout) findViewById(R.id.UserTimer4);
		
		uiTimerLayout[0] = (LinearLayout)findViewById(R.id.TimerBGLayout0);
		uiTimerLayout[1] = (LinearLayout)findViewById(R.id.TimerBGLayout2);
		uiTimerLayout[2] = (LinearLayout)findViewById(R.id.TimerBGLayout3);
		uiTimerLayout[3] = (LinearLayout)findViewById(R.id.TimerBGLayout4);
		// This is the same view as uiTimerLayout[0].
		timerLinearLayoutVariable = (LinearLayout)findViewById(R.id.TimerBGLayout0);
		
		cv_deck_closed = (CardView) findViewById(R.id.deck_c);
		cv_deck_open = (CardView) findViewById(R.id.deck_o);
		cv_deck_jokar = (CardView)findViewById(R.id.deck_j);
		cv_deck_dec = (CardView) findViewById(R.id.deck_d);		
		
		// Must run after the four cv_deck_* fields are found above, or it dereferences stale or
		// null views. INVISIBLE keeps their layout space so the table does not shift when they
		// appear.
		showCenterCardsOnTable(false);
		
		// Appends 13 hand slots plus one extra, 14 views in all. initUI must run once per
		// instance, or the list holds each view twice.
		cv_cardSelf.add((CardView)findViewById(R.id.card00));
		cv_cardSelf.add((CardView)findViewById(R.id.card01));
		cv_cardSelf.add((CardView)findViewById(R.id.card02));
		cv_cardSelf.add((CardView)findViewById(R.id.card03));
		cv_cardSelf.add((CardView)findViewById(R.id.card04));
		cv_cardSelf.add((CardView)findViewById(R.id.card05));
		cv_cardSelf.add((CardView)findViewById(R.id.card06));
		cv_cardSelf.add((CardView)findViewById(R.id.card07));
		cv_cardSelf.add((CardView)findViewById(R.id.card08));
		cv_cardSelf.add((CardView)findViewById(R.id.card09));
		cv_cardSelf.add((CardView)findViewById(R.id.card10));
		cv_cardSelf.add((CardView)findViewById(R.id.card11));
		cv_cardSelf.add((CardView)findViewById(R.id.card12));
		cv_cardSelf.add((CardView)findViewById(R.id.cardextra));
		
		cardLayout = (LinearLayout)findViewById(R.id.cardviewlayout);
		
		userCards[0] = (ImageView)findViewById(R.id.Player0Cards);
		userCards[1] = (ImageView)findViewById(R.id.Player2Cards);
		userCards[2] = (ImageView)findViewById(R.id.Player3Cards);
		userCards[3] = (ImageView)findViewById(R.id.Player4Cards);
		
		animatingCard = new ImageView(RummyGame.this);
		cardAnimationLayout = (RelativeLayout)findViewById(R.id.cardOfUserLayout);
		
		cardDistributioinLayout = (RelativeLayout)findViewById(R.id.mainBG);

		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		LinearLayout prizeIconLayout = (LinearLayout)findViewById(R.id.prize_main_Layout);
		ImageView prizeIconImage = (ImageView)findViewById(R.id.prize_main_Image);
		// The layout and its image both open the prize dialog, so a tap on either one works.
		prizeIconLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MyLog.myLog(Log.INFO, "prizeIcon.setOnClickListener");
				showingDialogWithCheck(D_DIG_PRIZE);
			}
		});
		prizeIconImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MyLog.myLog(Log.INFO, "prizeIcon.setOnClickListener");
				showingDialogWithCheck(D_DIG_PRIZE);
			}
		});
		LinearLayout exitButtonLayout = (LinearLayout) findViewById(R.id.exit_main_Layout);
		ImageView exitButtonImage = (ImageView) findViewById(R.id.exit_main_Image);
		
		// The exit layout and image both follow the same path as the back key.
		exitButtonLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				onBackPressedAuto("initUI-exitButtonLayout");
			}
		});
		exitButtonImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressedAuto("initUI-exitButtonImage");
			}
		});

		uiUserImage[0].setOnClickListener(userOverLay);
		uiUserImage[1].setOnClickListener(userOverLay);
		uiUserImage[2].setOnClickListener(userOverLay);
		uiUserImage[3].setOnClickListener(userOverLay);
		ImageButton sortingButton;
		sortingButton = (ImageButton)findViewById(R.id.sort_button);
		sortingButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
			    MyLog.myLog(Log.INFO, "Sorting the cards");
				sortingTheCards();
			}
		});
	}
	
	private void showCenterCardsOnTable(boolean isVisisble)
	{
		int myVisibility = isVisisble? View.VISIBLE : View.INVISIBLE;
		ImageView jokerText = (ImageView)findViewById(R.id.jokerTop);
		cv_deck_closed.setVisibility(myVisibility);
		cv_deck_open.setVisibility(myVisibility);
		cv_deck_jokar.setVisibility(myVisibility);
		cv_deck_dec.setVisibility(myVisibility);
		jokerText.setVisibility(myVisibility);
	}

	@Override
	public void onBackPressed()
	{
		onBackPressedAuto("onBackPressed");
	}
	
	private void onBackPressedAuto(String from)
	{
		MyLog.myLog(Log.INFO, "BBBBBBBBBB onBackPressedAuto => "+from);
		resetDialog("onBackPressedAuto => " + from);
		Room tempCurrentRoom = mSFSClient.getActiveRoom();
		if (tempCurrentRoom == null)
		{
			MyLog.myLog(Log.INFO, "BACK BUTTON PRESSED - tempCurrentRoom == null");
		}
		else if (tempCurrentRoom.isLimbo())
		{
			MyLog.myLog(Log.INFO, "BACK BUTTON PRESSED - tempCurrentRoom.isLimbo()");
		}
		if (userArray == null)
		{
			MyLog.myLog(Log.INFO, "BACK BUTTON PRESSED - userArray == null");
		}
		else if (mSFSClient.playerId - 1 < 0 || mSFSClient.playerId - 1 >= userArray.length)
		{
		}
		else if (userArray[mSFSClient.playerId - 1] == null)
		{
			MyLog.myLog(Log.INFO, "BACK BUTTON PRESSED - userArray[mSFSClient.playerId-1] == null");
		}
		else
		{
			MyLog.myLog(Log.INFO, "BACK BUTTON PRESSED - mSFSClient.playerId = " + mSFSClient.playerId);
			if (!userArray[mSFSClient.playerId - 1].isInGame())
			{
				MyLog.myLog(Log.INFO, "BACK BUTTON PRESSED - !userArray[mSFSClient.playerId-1].isInGame()");
			}
		}
		// The || chain short-circuits left to right, so the range test on playerId must stay
		// before both userArray[playerId - 1] reads. Any missing room, a limbo room, an unknown
		// seat or a seat not in game asks to quit. Only a seated player in game gets the
		// leave-room prompt.
		if (tempCurrentRoom == null || tempCurrentRoom.isLimbo() || userArray == null
				|| (mSFSClient.playerId < 1 || mSFSClient.playerId > userArray.length) || userArray[mSFSClient.playerId - 1] == null
				|| !userArray[mSFSClient.playerId - 1].isInGame())
		{
			MyLog.myLog(Log.INFO, "BACK BUTTON PRESSED - D_QUIT CREATED");
			showingDialogWithCheck(D_QUIT);
		}
		else
		{
			MyLog.myLog(Log.INFO, "BACK BUTTON PRESSED - D_LEAVE_ROOM CREATED");
			showingDialogWithCheck(D_LEAVE_ROOM);
		}
	}

	@SuppressWarnings("unused")
	private void resetDialog()
	{
		resetDialog("resetDialog");
	}

	/*
	 * Removes the managed dialogs so that they are created anew when shown again.
	 */
	private void resetDialog(String from)
	{
		MyLog.myLog(Log.INFO, "RESET_DIALOG => "+from);
		// -1 means no managed dialog is recorded as showing.
		whichDialogIsShowing = -1;
		removeDialog(D_CONNECTING);
		removeDialog(D_CONNECTION_LOST);
		removeDialog(D_CONN_ERROR);
		removeDialog(D_LOGIN_ERROR);
		removeDialog(D_SHOW_CLUBS);
		removeDialog(D_ALL_PLAYERS_FINAL_CARDS);
		removeDialog(D_WAIT_FOR_OTHER_TO_DEC);
		removeDialog(D_WAITING_DIALOG);
		removeDialog(D_LEAVE_ROOM);
		removeDialog(D_FAKE_DEC);
		removeDialog(D_JOIN_ERROR);
		removeDialog(D_CONFIRM_DEC);
		removeDialog(D_PREPARATION);
		removeDialog(D_DIG_PRIZE);
		removeDialog(D_CONFIRM_DISCARD);
		removeDialog(D_CONFIRM_DISCARD_SHOW);
		removeDialog(D_CHANGE_ROOM);
	}

	/*
	 * Progress dialog shown while connecting to the server.
	 */
	private Dialog getConnectingDialog()
	{
		ProgressDialog connectingDialog = new ProgressDialog(this);
		MyLog.myLog(Log.INFO, "getConnectingDialog");
		connectingDialog.setMessage(getString(R.string.res_connect_srvr));
		// Cancelling clears every managed dialog in resetDialog's list, not only this one.
		connectingDialog.setCancelable(true);
		connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				resetDialog("getConnectingDialog");
			}
		});
		return connectingDialog;
	}

	private Dialog getConnectionErrorDialog()
	{
		View.OnClickListener lsitener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				directShutDown();
			}
		};
		// OK on a connection, login or lost-connection error always shuts down directly.
		return getGenericDialog(getString(R.string.res_con_error), R.drawable.okay_btn, lsitener);
	}

	private Dialog getJoinErrorDialog()
	{
		OnClickListener lsitener = new OnClickListener()
		{
			public void onClick(View v)
			{
				removeDialog(D_JOIN_ERROR);
			}
		};
		
		// joinErrorMsg is read when the dialog is built, so it must be set before showing
		// D_JOIN_ERROR.
		return getGenericDialog(joinErrorMsg, R.drawable.okay_btn, lsitener);
	}

	private Dialog getNoCashDialog()
	{
		// Leaving the room happens when the dialog is built, not when a button is pressed. It is
		// skipped when there is no active room or the room is limbo.
		Room tempCurrentRoom = mSFSClient.getActiveRoom();
		if (tempCurrentRoom != null && tempCurrentRoom.isLimbo() == false)
			mSFSClient.leaveRoom(mSFSClient.activeRoomId);
		Dialog dialogCash;
		// Real-cash players get add-cash and cancel buttons. Practice players get the chip dialog.
		if (!isPractice)
		{
			View.OnClickListener lsitener = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					removeDialog(D_NO_CASH);
					mSFSClient.logout();
				}
			};
			OnClickListener depositCashListener = new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					removeDialog(D_NO_CASH);
					// Offline shows the connection error instead of logging out.
					if (Utils.isOnline(RummyGame.this))
					{
						mSFSClient.logout();
						findViewById(R.id.exit_main_Layout).setVisibility(View.INVISIBLE);
						showingDialogWithCheck(D_SHOW_CLUBS);
						// mDepositDialog must be non-null by now. The clubs dialog is shown first,
						// so the deposit dialog opens above it.
						mDepositDialog.loadUrl(RummyPlatform.mCashDepositLink);
						mDepositDialog.show();
					}
					else
					{
						showingDialogWithCheck(D_CONN_ERROR);
					}
				}
			};
			dialogCash = getGenericDialog(getString(R.string.res_no_cash), R.drawable.add_cash_btn, R.drawable.cancel_grey_btn, depositCashListener, lsitener);
		}
		else
		{
			dialogCash = getChipDialog();
		}
		return dialogCash;
	}
	
	private Dialog getChipDialog()
	{
		final Dialog chipDialog = new Dialog(this);
		chipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chipDialog.setContentView(R.layout.getcash_overlay);
		// Neither the back key nor a touch outside closes it, so OK is the only way out, and OK
		// logs out.
		chipDialog.setCancelable(false);
		chipDialog.setCanceledOnTouchOutside(false);
		ImageButton buttonOK = (ImageButton)chipDialog.findViewById(R.id.cash_accept_db);
		buttonOK.setEnabled(true);
		buttonOK.setVisibility(View.VISIBLE);
		buttonOK.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				removeDialog(D_NO_CASH);
				mSFSClient.logout();
			}
		});
		return chipDialog;
	}

	private Dialog getLoginErrorDialog()
	{
		View.OnClickListener lsitener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				directShutDown();
			}
		};
		return getGenericDialog(getString(R.string.res_login_error), R.drawable.okay_btn, lsitener);
	}

	private Dialog getConnectionLostDialog()
	{
		View.OnClickListener lsitener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				directShutDown();
			}
		};
		return getGenericDialog(getString(R.string.res_con_lost), R.drawable.okay_btn, lsitener);
	}

	private Dialog areYouSureToQuit()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.quit_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		ImageButton buttonCancel = (ImageButton) dialog.findViewById(R.id.qd_stay);
		ImageButton butttonQuit = (ImageButton) dialog.findViewById(R.id.qd_bye);
		TextView quit_message = (TextView)dialog.findViewById(R.id.quit_message);
		quit_message.setText("Do you wish to quit and go back?");

		buttonCancel.setEnabled(true);
		final Dialog tempDialog = dialog;
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// cancel() also fires the OnCancelListener set below.
				tempDialog.cancel();
				removeDialog(D_QUIT);
				if (mSFSClient != null && !mSFSClient.equals(null) && mSFSClient.isConnected())
				{
					findViewById(R.id.exit_main_Layout).setVisibility(View.INVISIBLE);
					showingDialogWithCheck(D_SHOW_CLUBS);
				}
				else
				{
					connectToServer();
				}
			}
		});

		butttonQuit.setEnabled(true);
		butttonQuit.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				directShutDown();
			}
		});

		// Back key or a touch outside cancels this dialog. Cancelling takes the same stay path as
		// the stay button: back to clubs when connected, otherwise reconnect.
		dialog.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface d)
			{
				removeDialog(D_QUIT);
				if (mSFSClient != null && !mSFSClient.equals(null) && mSFSClient.isConnected())
				{
					findViewById(R.id.exit_main_Layout).setVisibility(View.INVISIBLE);
					showingDialogWithCheck(D_SHOW_CLUBS);
				}
				else
				{
					connectToServer();
				}
			}

		});

		return dialog;
	}

}
