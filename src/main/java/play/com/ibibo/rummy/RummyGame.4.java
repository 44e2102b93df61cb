package play.com.ibibo.rummy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import it.gotoandplay.smartfoxclient.ISFSEventListener;
import it.gotoandplay.smartfoxclient.SmartFoxClient;
import it.gotoandplay.smartfoxclient.data.Room;
import it.gotoandplay.smartfoxclient.data.SFSObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import play.com.ibibo.rummy.dragdrop.OnDropListener;

@SuppressWarnings("deprecation")
public class RummyGame extends Activity implements ISFSEventListener,OnDropListener 
{
	/**
	 * Every extension message is sent to this extension in the active room.
	 */
	private static final String EXTENSION_NAME = new String("ZoneManager2");
	private SmartFoxClient mSFSClient;
	private String SFS_SCOOKIE, SFS_UCOOKIE, SFS_ECOOKIE, SFS_NCOOKIE, SFS_FINAL_PASSWORD;
	private static Resources resourceObject;
	/**
	 * These per-seat arrays are indexed by seat index 0 to 3, not by player id.
	 */
	private RelativeLayout[] uiUserContainer=new RelativeLayout[4];
	private RelativeLayout cardAnimationLayout;
	private TextView[] uiNameText=new TextView[4];
	private TextView[] uiStatusText=new TextView[4];
	private ImageView[] uiUserImage=new ImageView[4];
	private ImageView[] uiUserCardImage=new ImageView[4];
	private Drawable[] uiDrawableFromUrl=new Drawable[4];
	private static RummyUserInfo[] userArray=new RummyUserInfo[4];
	/**
	 * Maps a server user id to its 1-based player id, which indexes userArray as playerId-1.
	 */
	private static HashMap<Integer, Integer> userIdToPlayerId = new HashMap<Integer, Integer>();

	private static RummyUserInfo selfUserObject=null;
	private static RummyGameInfo currentGame = null;
	private PowerManager.WakeLock wakeLock = null;
	//========================CardView=============================================================
	List<CardView> cv_cardSelf=new ArrayList();
	private TextView timerTextViewInDialog;
	private SendRestartTimer sendRestartForNewGame;
	private LinearLayout cardLayout;

	private Dialog getLeaveRoom()
	{
		Dialog dialog=new Dialog(RummyGame.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.quit_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView qd_text = (TextView)dialog.findViewById(R.id.quit_message);
		qd_text.setText("Are you sure you want to leave this Table?");
		ImageButton buttonCancel = (ImageButton) dialog.findViewById(R.id.qd_stay);
		ImageButton butttonQuit = (ImageButton) dialog.findViewById(R.id.qd_bye);
		buttonCancel.setEnabled(true);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				resetDialog("getLeaveRoom.buttonCancel");
			}
		});
		butttonQuit.setEnabled(true);
		butttonQuit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{

				if (mSFSClient.isConnected())
				{
					MyLog.myLog(4, "getLeaveRoom - butttonQuit - mSFSClient.isConnected()");
					Room tempCurrRoom = mSFSClient.getActiveRoom();
					// With no active room, or only the limbo room, there is no table to leave, so
					// the client logs out instead.
					if(tempCurrRoom == null || tempCurrRoom.isLimbo())
					{
						MyLog.myLog(4, "getLeaveRoom - butttonQuit.setOnClickListener - tempCurrRoom == null || tempCurrRoom.isLimbo");
						mSFSClient.logout();
					}
					else
					{
						MyLog.myLog(4, "getLeaveRoom - butttonQuit.setOnClickListener - mSFSClient.leaveRoom(mSFSClient.activeRoomId)");
						mSFSClient.leaveRoom(mSFSClient.activeRoomId);
					}
				}
				else
				{
					MyLog.myLog(4, "getLeaveRoom - butttonQuit - mSFSClient.isNOTConnected()");
					// Without a connection no leave event will arrive, so the activity returns to
					// RummyPlatform directly.
					directShutDown();
				}
			
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{

			public void onCancel(DialogInterface dialog) 
			{
				resetDialog("getLeaveRoom.setOnCancelListener");
			}
		});

		return dialog;
	}
	
	private void leavingRummyRoom()
	{
		Room currentRoom=null;
		try
		{
			currentRoom = mSFSClient.getActiveRoom();
			if(currentRoom != null && !currentRoom.isLimbo())
			{
				mSFSClient.leaveRoom(mSFSClient.activeRoomId);
			}
			else
			{
				directShutDown();
			}
		}
		catch(Exception e)
		{
			MyLog.myLog(e);
			directShutDown();
		}
	}

	private void directShutDown()
	{
		// The session cookies are handed back to RummyPlatform in the intent extras.
		Bundle bundle=new Bundle();
		bundle.putString("S_COOKIE", SFS_SCOOKIE);
		bundle.putString("U_COOKIE", SFS_UCOOKIE);
		bundle.putString("E_COOKIE", SFS_ECOOKIE);
		bundle.putString("N_COOKIE", SFS_NCOOKIE);

		Intent myIntent = new Intent(RummyGame.this, RummyPlatform.class);
		myIntent.putExtras(bundle);

		// Same isHeld guard as on game over, because the lock may already have been released
		// there.
		if (wakeLock.isHeld())
			wakeLock.release();

		startActivity(myIntent);
		finish();
	}

	/**
	 * Criteria 1 and 2 add a prefix to the password, and any other value falls back to the plain
	 * form of 0. If the password cannot be built, the user leaves the room.
	 */
	private void createSFSpassword(int criteria)
	{
		try
		{
			switch (criteria)
			{
			case 0:
			{
				SFS_FINAL_PASSWORD = SFS_UCOOKIE + ":" + SFS_ECOOKIE + ":"+ SFS_NCOOKIE + ":"
						+ RummyGameInfo.getSecretKey(SFS_SCOOKIE);
				break;
			}
			case 1:
			{
				SFS_FINAL_PASSWORD = "auto&prac#" + SFS_UCOOKIE + ":" + SFS_ECOOKIE + ":"
						+ SFS_NCOOKIE + ":" + RummyGameInfo.getSecretKey(SFS_SCOOKIE);
				break;
			}
			case 2:
			{
				SFS_FINAL_PASSWORD = "auto&real#" + SFS_UCOOKIE + ":" + SFS_ECOOKIE + ":"
						+ SFS_NCOOKIE + ":" + RummyGameInfo.getSecretKey(SFS_SCOOKIE);
				break;
			}
			default :
			{
				MyLog.myLog(4, "Taking default password code : " + criteria);
				SFS_FINAL_PASSWORD = SFS_UCOOKIE + ":" + SFS_ECOOKIE + ":"+ SFS_NCOOKIE + ":"
						+ RummyGameInfo.getSecretKey(SFS_SCOOKIE);
			}
			}
		}
		catch (Exception e)
		{
			MyLog.myLog(4, "Could not create the password for Rummy. Exiting Application");
			leavingRummyRoom();
		}
	}

	/**
	 * Only code 102 is handled, and other codes are ignored. Dialog work is posted with
	 * runOnUiThread, so callers on any thread can use this method.
	 */
	public void handleEventInMainThread(final int whichFunction)
	{
		runOnUiThread(new Runnable()
		{
			public void run() 
			{
				if(whichFunction == 102)
				{
					resetDialog("handleEventInMainThread");
					showingDialogWithCheck(whichFunction);
				}
			}
		});
	}
	
	private Dialog finalWinnerTableList()
	{
		Dialog dialog=null;
		TextView exitFromGame=null;
		try
		{
			dialog=new Dialog(RummyGame.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.winner_overlay);
			dialog.setCancelable(false);
			boolean toSetGameMsg = true;
			
			TableRow[] tableRow=new TableRow[4];
			tableRow[0]=(TableRow)dialog.findViewById(R.id.WORow1);
			tableRow[1]=(TableRow)dialog.findViewById(R.id.WORow2);
			tableRow[2]=(TableRow)dialog.findViewById(R.id.WORow3);
			tableRow[3]=(TableRow)dialog.findViewById(R.id.WORow4);

			String gOverStats[] = currentGame.getGameOverStats().split(";");
			LinearLayout cardViewLayout = null,cardLayout = null;
			sortingGameOverStats(gOverStats);
			// Runs to the larger of the four rows and the entry count. Rows with no entry are
			// hidden and emptied rather than left showing stale content.
			for(int userIterator=0;userIterator<tableRow.length || userIterator<gOverStats.length;userIterator++)
			{
				if(userIterator<gOverStats.length)
				{
					tableRow[userIterator].setVisibility(TableRow.VISIBLE);

					// Each game-over entry is split on "%". Fields read are 0 user id, 1 winner
					// flag ("1"), 2 amount won, 3 score, 4 declared cards (empty if undeclared), 6
					// undeclared cards, 11 stats and 12 display name. An entry with fewer than 13
					// fields throws, and the catch below replaces the whole overlay.
					String[] playerInfo = gOverStats[userIterator].split(Pattern.quote("%"));
					if(mSFSClient.myUserId == Integer.parseInt(playerInfo[0]))
					{
						// playerId is 1-based, so slot playerId-1 of userArray holds this device's
						// user. This score is what setHeaderInformation shows afterwards.
						userArray[mSFSClient.playerId-1].setScore(Integer.parseInt(playerInfo[3]));
					}
					MyLog.myLog(4, "gOverStats length : " + gOverStats.length + "\t\tplayerInfo.length : " + playerInfo.length);

					for (int detailAtitr=0;detailAtitr<playerInfo.length;detailAtitr++)
					{
						MyLog.myLog(4, "Detail at "+detailAtitr+" is: " + playerInfo[detailAtitr]);
					}
					int userIdInDetail = Integer.parseInt(playerInfo[0]);
					//Fetching the views
					//Setting the user's avatar

					ImageView userPicture = (ImageView) tableRow[userIterator].findViewById(R.id.row_userpic);
					LinearLayout rowLayout = (LinearLayout) tableRow[userIterator].findViewById(R.id.winner_row_layout);
					cardLayout = (LinearLayout)rowLayout.findViewById(R.id.winner_row_card_layout);

					// If player had declared or not and remove the respective card container view.
					if(playerInfo[4].equals(""))
					{
						View decView = cardLayout.findViewById(R.id.card_row_dec_layout);
						cardLayout.removeView(decView);
						cardViewLayout = ((LinearLayout)cardLayout.findViewById(R.id.card_row_undec_layout));
					}
					else
					{
						View undecView = cardLayout.findViewById(R.id.card_row_undec_layout);
						cardLayout.removeView(undecView);
						cardViewLayout = ((LinearLayout)cardLayout.findViewById(R.id.card_row_dec_layout));
					}
					userPicture.setImageResource(R.drawable.userpic);

					Drawable imageExists = null;

					//Taking the drawable from the array.
					MyLog.myLog(4, "detailAt length = " + playerInfo.length + "userArray length = " + userArray.length);

					// -1 means the user id has no player id. That entry then gets no stats update
					// and keeps the default avatar.
					int localPlayerId = -1;
					if(userIdToPlayerId!=null && !userIdToPlayerId.equals(null) && userIdToPlayerId.size()>0 && userIdToPlayerId.get(userIdInDetail)!=null)
					{
						localPlayerId = userIdToPlayerId.get(userIdInDetail);
					}
					else
					{
						MyLog.myLog(4, "userIdToPlayerId is null i: " + userIdToPlayerId);
					}
					MyLog.myLog(4, "localPlayerId = " + localPlayerId);
					if(localPlayerId!=-1)
					{
						userArray[localPlayerId-1].setStats(playerInfo[11]);
						// Reuses the avatar cached per seat by showAvatarInUI instead of
						// downloading it again.
						imageExists = uiDrawableFromUrl[userArray[localPlayerId-1].getSeatIndex()];
					}

					MyLog.myLog(4, "detailAt[11] = " + playerInfo[11]);


					if (imageExists!=null && !imageExists.equals(null))
					{
						userPicture.setImageDrawable(imageExists);
					}
					else
					{
						userPicture.setImageResource(R.drawable.userpic);
					}

					//Setting the winning message
					if(toSetGameMsg)
					{
						// Only the first entry flagged "1" sets the toast, so after sorting at
						// most one winner message is shown per overlay.
						if(playerInfo[1].equalsIgnoreCase("1"))
						{
							toSetGameMsg = false;

							// The message comes from the string resource "res_string_" plus the
							// winning code. Its "WWWWWW" placeholder is replaced with the player's
							// name from field 12.
							String displayText = resourceObject.getString(resourceObject.getIdentifier("res_string_" + currentGame.getWinningCode(), "string", getPackageName()));

							displayText = displayText.replaceAll("WWWWWW", playerInfo[12]);

							toastAtBottom(displayText, Toast.LENGTH_LONG);
						}
					}
					TextView userName = (TextView) tableRow[userIterator].findViewById(R.id.row_username);
					userName.setText(playerInfo[12]+" ("+playerInfo[3]+")");

					TextView userWinningAmt = (TextView) tableRow[userIterator].findViewById(R.id.row_difference);
					int winningAmt = Integer.parseInt(playerInfo[2]);
					// Zero counts as a win. A loss shows the raw field with its sign, so "-40"
					// reads "Lost -40".
					if(winningAmt >= 0)
					{
						userWinningAmt.setText("Won "+winningAmt);
						userWinningAmt.setTextColor(Color.GREEN);
					}
					else
					{

						userWinningAmt.setText("Lost "+playerInfo[2]);
						userWinningAmt.setTextColor(Color.RED);
					}


					//Views of cardRow
					CardView[] cardView = {(CardView)cardViewLayout.findViewById(R.id.row_usercard1),(CardView)cardViewLayout.findViewById(R.id.row_usercard2)
							,(CardView)cardViewLayout.findViewById(R.id.row_usercard3),(CardView)cardViewLayout.findViewById(R.id.row_usercard4),
							(CardView)cardViewLayout.findViewById(R.id.row_usercard5),(CardView)cardViewLayout.findViewById(R.id.row_usercard6),
							(CardView)cardViewLayout.findViewById(R.id.row_usercard7),(CardView)cardViewLayout.findViewById(R.id.row_usercard8),
							(CardView)cardViewLayout.findViewById(R.id.row_usercard9),(CardView)cardViewLayout.findViewById(R.id.row_usercard10),
							(CardView)cardViewLayout.findViewById(R.id.row_usercard11),(CardView)cardViewLayout.findViewById(R.id.row_usercard12),
							(CardView)cardViewLayout.findViewById(R.id.row_usercard13)};


					MyLog.myLog(4, "detailAt[4]- " + playerInfo[4]);
					MyLog.myLog(4, "detailAt[6]- " + playerInfo[6]);

					if(playerInfo[4].equals(""))
					{
						String unDeclaredCards[] = playerInfo[6].split("#");
						// All 13 card views are filled, so the "#" split must give at least 13
						// pieces or the outer catch takes over.
						for(int cardsIterator = 0;cardsIterator<cardView.length;cardsIterator++)
						{

							setCardOnImageView(cardView[cardsIterator], unDeclaredCards[cardsIterator]);
						}
					}
					else
					{
						// The "|" separators are removed so that only "#" splits the declared hand
						// into the 13 card slots.
						playerInfo[4] = playerInfo[4].replaceAll(Pattern.quote("|"), "");
						String declaredCards[] = playerInfo[4].split("#");
						MyLog.myLog(4,"Length of declared cards " + declaredCards.length);
						for(int i=0;i<declaredCards.length;i++)
							MyLog.myLog(4,"declared cards ["+i+"] "+declaredCards[i]);
						for(int cardsIterator = 0;cardsIterator<cardView.length;cardsIterator++)
						{
							setCardOnImageView(cardView[cardsIterator], declaredCards[cardsIterator]);
						}
					}

				}
				else
				{
					tableRow[userIterator].setVisibility(TableRow.INVISIBLE);
					tableRow[userIterator].removeAllViews();
				}

			}
			// isHeld is checked first because releasing a wake lock that is not held throws.
			if(wakeLock.isHeld())	{wakeLock.release();}//release the wake lock

			timerTextViewInDialog=(TextView)dialog.findViewById(R.id.countTimer);
			exitFromGame=(TextView)dialog.findViewById(R.id.exitGame);

			exitFromGame.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// The restart timer is cancelled before leaving so no restart request goes out
					// for a room already left.
					sendRestartForNewGame.cancel();
					mSFSClient.leaveRoom(mSFSClient.activeRoomId);

					cancelAllTimers();
				}
			});


			setHeaderInformation();
		}
		catch(Exception e)
		{
			// Any parse or index failure while building the overlay ends here, and the caller gets
			// the waiting dialog instead of a partly filled winner list.
			MyLog.myLog(e);
			dialog=getWaitingDialog();
		}

		return dialog;
	}

	private void loadPlayersOnUI(RummyUserInfo userTemp)
	{
		uiUserContainer[userTemp.getSeatIndex()].setVisibility(View.VISIBLE);
		uiNameText[userTemp.getSeatIndex()].setText(userTemp.getFirstName());
		uiStatusText[userTemp.getSeatIndex()].setText(R.string.res_waiting);
		uiUserImage[userTemp.getSeatIndex()].setImageResource(R.drawable.userpic);
		if(uiUserCardImage[userTemp.getSeatIndex()]!=null)
			uiUserCardImage[userTemp.getSeatIndex()].setVisibility(View.VISIBLE);

		getAvatarFromURL(userTemp.getUserImageLink(), userTemp.getSeatIndex());
	}

	/**
	 * The download runs off the UI thread. A null result or any exception falls back to the
	 * default userpic before the result is posted back.
	 */
	private void getAvatarFromURL(final String imageURL, final int uiPosition) 
	{
		MyLog.myLog(4, "IMAGE: " + imageURL + " -> "+ uiPosition);
		new Thread() {
			public void run() 
			{
				Drawable temp = null;
				try 
				{
					MyLog.myLog(4, "Getting ibibo Avatar for position "+ uiPosition +".");
					MyLog.myLog(4, "URL : " + imageURL);
					temp = LoadImageFromWeb(imageURL);
					if(temp==null)
						temp = resourceObject.getDrawable(R.drawable.userpic);

				}
				catch (Exception e) 
				{
					MyLog.myLog(e);
					temp = resourceObject.getDrawable(R.drawable.userpic);
				}
				if(temp!=null) showAvatarInUI(temp, uiPosition);
			}
		}.start();
	}

	private void showAvatarInUI(final Drawable temp, final int uiPosition) 
	{
		MyLog.myLog(4, "IMAGE_FOUND for -> "+ uiPosition);
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// The drawable is stored per seat so the winner overlay can show it later.
				uiDrawableFromUrl[uiPosition] = temp;
				uiUserImage[uiPosition].setImageDrawable(temp);
			}
		});
	}

	/**
	 * Any failure yields the default userpic instead of an exception.
	 */
	private Drawable LoadImageFromWeb(String url)
	{
		Drawable drawable;
		try 
		{
			drawable = Drawable.createFromStream(
					(InputStream) new URL(url).getContent(), "src name");
		}
		catch (Exception e)
		{
			drawable = resourceObject.getDrawable(R.drawable.userpic);
		}
		return drawable;
	}
	private void setHeaderInformation() 
	{
		cardAnimationLayout.setVisibility(View.VISIBLE);
		TextView scoreTV=(TextView)findViewById(R.id.selfScore);
		// -1 means no player id is assigned, so the score comes from selfUserObject. If that is
		// null too, the score text is left unchanged.
		if(mSFSClient.playerId != -1)
		{
			MyLog.myLog(4, "setHeaderInformation : " + userArray[mSFSClient.playerId-1].getScore());
			scoreTV.setText("Score: "+userArray[mSFSClient.playerId-1].getScore());
		}
		else if(selfUserObject != null && !selfUserObject.equals(null))
		{
			MyLog.myLog(4, "setHeaderInformation : " + selfUserObject.getScore());
			scoreTV.setText("Score: "+selfUserObject.getScore());
		} 
	}

	/**
	 * Sends run on a new thread each time to keep network I/O off the UI thread. Ids 91 to 100 map
	 * to extension commands. Any other id is only logged, and send failures are only logged.
	 */
	private void sendExtensionMessage(final int messageId, final SFSObject sendObject)
	{
		MyLog.myLog(4, "sendExtensionMessage : " + messageId);
		new Thread()
		{
			public void run()
			{
				try
				{
					switch(messageId)
					{
					case 91:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"ready",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case 92:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"prepTimeUp",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case 93:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"pick",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case 94:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"discard",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case 95:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"timeUp",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case 96:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"show",sendObject,mSFSClient.activeRoomId); //Declare a hand
						break;
					}
					case 97:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"decTimeUp",sendObject,mSFSClient.activeRoomId); //Declare-time-up
						break;
					}
					case 98:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"restart",sendObject,mSFSClient.activeRoomId); //Restart a New Game
						break;
					}
					case 99:
					{//Play again request
						mSFSClient.sendXtMessage(EXTENSION_NAME,"QuickPlay",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case 100:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"vLobby",sendObject,mSFSClient.activeRoomId);
						break;
					}
					default:
					{
						MyLog.myLog(4, "Taking default SFS message : " + messageId);
					}
					
					}
				}
				catch(Exception e)
				{
					MyLog.myLog(4, "Error in thread exception: "+messageId);
				}
			}
		}.start();
	}

	private void distributeCardsOnUI(String[] cardArray, String from)
	{
		MyLog.myLog(4, "distributeCardsOnUI : " + from);
		// Fills only as many views as both lists allow, so a short card array leaves the remaining
		// views unchanged.
		for(int i=0;i<cv_cardSelf.size() && i<cardArray.length;i++)
		{
			setCardOnImageView(cv_cardSelf.get(i), cardArray[i]);
		
			cv_cardSelf.get(i).aaSetCardNumber(cardArray[i]);
			cv_cardSelf.get(i).setVisibility(View.VISIBLE);
		}
		// View 13, the fourteenth, always gets card 58 and becomes visible, so cv_cardSelf needs
		// at least 14 entries.
		setCardOnImageView(cv_cardSelf.get(13), 58);
		cv_cardSelf.get(13).setVisibility(View.VISIBLE);
		
		moveToRight();
	}

	/**
	 * This overload records the number on the view. The String overload only sets the image.
	 */
	private void setCardOnImageView(CardView whichDeck, int cardNumber)
	{
		whichDeck.aaSetCardNumber(cardNumber);
		setCardOnImageView(whichDeck, cardNumber+"");
	}

	// Card drawables are named "c" plus a two-digit card number.
	private void setCardOnImageView(CardView whichDeck, String cardNumber)
	{
		// Trimmed first so the length check sees only the digits: 7 gives "c07", 58 gives "c58".
		String s = cardNumber.trim();
		if(s.length() == 1)
			whichDeck.setImageResource(resourceObject.getIdentifier("c0"+s,"drawable",getPackageName()));
		else
			whichDeck.setImageResource(resourceObject.getIdentifier("c"+s,"drawable",getPackageName()));
	}
}
