/*
 * Runs a networked rummy table for up to four players as an Android activity. It connects to a
 * SmartFox server on a background thread, logs into a chosen club zone and joins a room. After
 * that it reacts to server events through handleEvent, which moves onto the UI thread and
 * dispatches on the event name and, for extension responses, on the command string read from
 * rummyMessages. Player state lives in userArray, indexed by server player id minus one, and in
 * two id maps; seat 0 is always this client, and the per-seat UI arrays are indexed by seat. Local
 * drag-and-drop moves arrive through the OnDropListener callbacks, reshuffle the 14-view hand
 * strip cv_cardSelf, and go back to the server through sendExtensionMessage, often with an MD5
 * confirmation string. CountDownTimer subclasses drive the turn clock, the declaration waits and
 * the restart, while dialogs are managed by numeric id through onCreateDialog, and resetDialog
 * removes them so they are rebuilt on the next show.
 */
package play.com.ibibo.rummy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.com.ibibo.dto.RummyClub;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import it.gotoandplay.smartfoxclient.ISFSEventListener;
import it.gotoandplay.smartfoxclient.SmartFoxClient;
import it.gotoandplay.smartfoxclient.data.Room;
import it.gotoandplay.smartfoxclient.data.SFSObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import play.com.ibibo.rummy.dragdrop.DragDropHandler;
import play.com.ibibo.rummy.dragdrop.OnDropListener;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;
import it.gotoandplay.smartfoxclient.SFSEvent;
import it.gotoandplay.smartfoxclient.data.SFSVariable;
import it.gotoandplay.smartfoxclient.data.User;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.media.AudioManager;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.content.Intent;
import android.widget.TableRow;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Pattern;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MenuItem;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import android.net.Uri;
import android.view.Display;
import android.widget.Button;
import java.util.Arrays;
import java.util.Collections;
import android.app.AlertDialog;
import android.view.animation.Animation.AnimationListener;
import app.com.ibibo.contacts.ibiboHTTPRequest;

/**
 * Activity that owns the whole table. It is the SmartFox event listener for connection, login,
 * room and extension events, and it is the drop listener for the drag-and-drop layer. Most of its
 * state is shared between the UI thread and the background threads it starts for networking and
 * avatar downloads.
 */
@SuppressWarnings("deprecation")
public class RummyGame extends Activity implements ISFSEventListener, OnDropListener {


    /**
     * Countdown shown while this player must submit cards after someone else's declaration,
     * started by getConfirmDecForced. When it runs out it submits the current card order without
     * asking, through forcedDeclarationCall(false, ...).
     */
    public class ForcedDeclarationTimer extends CountDownTimer {
        /**
         * The CARD_SUBMISSION_ request code passed on to forcedDeclarationCall, so the automatic
         * submission follows the same path as the dialog button that started it.
         */
        int declarationCondition = 0;

        /**
         * secInFuture is in seconds and is turned into milliseconds, with one tick per second; a
         * declare time of 20 gives a 20000 ms countdown.
         */
        public ForcedDeclarationTimer(long secInFuture, int whichDeclaration) {
            super((secInFuture * 1000), 1000);
            declarationCondition = whichDeclaration;
        }
        /** Callback fired when the time is up. */
        @Override
        public void onFinish() {
            // Same call as the dialog's cancel button, so a timeout behaves exactly like refusing
            // to rearrange the cards.
            RummyGame.this.forcedDeclarationCall(false, declarationCondition);
        }

        /** Callback fired as time progresses. */
        @Override
        public void onTick(long millisUntilFinished) {
            // Warning sound rises as time runs out: full volume under 5 s, half volume from 5 s up
            // to 10 s, and silence before that. With 12 s left nothing plays; with 7 s left it
            // plays at 0.5.
            if (millisUntilFinished < 5000) {
                notifier.playSound(NotificationsClass.TIME_DEC);
            } else if (millisUntilFinished < 10000) {
                notifier.playSound(NotificationsClass.TIME_DEC, 0.5f);
            }
        }
    }

    /**
     * Pie-slice view that draws the turn clock. UserTurnTimer creates a new one on every tick with
     * the elapsed milliseconds and swaps it into the current seat's timer layout.
     */
    private static class GraphicsView extends View {
        private float animAngle = 0;

        public GraphicsView(Context context) {
            super(context);
        }
        /**
         * The second argument is the elapsed time of the turn, not a tick length. UserTurnTimer
         * passes TIMER_TOTAL_TURN minus the time left.
         */
        public GraphicsView(Context context, long countDownInterval) {
            super(context);
            // Converts elapsed time into a sweep angle against the static TIMER_TOTAL_TURN. With a
            // 30000 ms turn and 7500 ms gone the arc is 360 * 7500 / 30000 = 90 degrees.
            animAngle = (360f * countDownInterval) / TIMER_TOTAL_TURN;
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#06212A"));
            paint.setAntiAlias(true);
            canvas.restore();
            // Draws from 225 degrees, measured clockwise from the positive x axis, inside
            // rectCircleTimer, which highLightNextTurn sizes to the active seat's timer layout
            // before the timer starts.
            canvas.drawArc(rectCircleTimer, 225f, animAngle, true, paint);
        }
    }

    /**
     * Animation listener for another player's discard flying onto the open deck. Only when the
     * flight ends does the open deck show the discarded card.
     */
    class OpenDropAnimationListener implements Animation.AnimationListener {
        String cardNumber = null;

        @Override
        public void onAnimationStart(Animation animation) {
            animatingCard.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationRepeat(Animation animation) {}
        @Override
        public void onAnimationEnd(Animation animation) {
            // The open deck image is refreshed from cv_deck_open's own number, which the "move"
            // handler stores before the animation is started, and the flying image is removed from
            // the overlay so it can be added again for the next animation.
            animatingCard.setVisibility(View.INVISIBLE);
            cv_deck_open.setVisibility(View.VISIBLE);
            cardAnimationLayout.removeView(animatingCard);
            setCardOnImageView(cv_deck_open, cv_deck_open.getCardNumber());
        }
        /**
         * showCardAnimation records the discarded card number here before attaching this listener.
         */
        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }
    }

    /**
     * Countdown for the pre-game preparation phase, started by the "prepare" server command with
     * the server's rTime.
     */
    public class PreparationTimer extends CountDownTimer {

        public PreparationTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /** Callback fired when the time is up. */
        @Override
        public void onFinish() {
            // Tells the server this client's preparation time is over; the "cards" command later
            // cancels the timer if it arrives first.
            RummyGame.this.sendExtensionMessage(XT_PREPUP, new SFSObject());
        }
        /** Callback fired as time progresses. */
        @Override
        public void onTick(long millisUntilFinished) {
            MyLog.myLog(MyLog.D, "PreparationTimer : " + (millisUntilFinished));
        }
    }

    /**
     * Handler message codes posted by ClubDialog: a club was picked, or the list was closed
     * without a choice.
     */
    static final int CLUB_SELECTED = 100;

    static final int CLUB_NOT_SELECTED = 101;

    /**
     * Card number whose drawable marks the empty open-deck slot; it is shown whenever the open
     * card is taken or the table is reset.
     */
    public static final int CARD_DROP_HERE = 57;

    /**
     * Request codes for the card-submission flow, used as startActivityForResult codes, as keys in
     * processAfterActivityResult and in finishActivity calls on game over. SELF means this client
     * declared; OTHR means someone else did. 2P and 4P follow the player count sent with the
     * "declare" command.
     */
    private static final int CARD_SUBMISSION_OTHR_DECLARE_2P = 101;

    private static final int CARD_SUBMISSION_OTHR_DECLARE_4P = 103;

    private static final int CARD_SUBMISSION_SELF_DECLARE_2P = 100;

    private static final int CARD_SUBMISSION_SELF_DECLARE_4P = 102;

    /**
     * Local ids for extension commands. sendExtensionMessage maps each one to the command name
     * sent to the ZoneManager2 extension, from "ready" for XT_READY through "QuickPlay" for
     * XT_QUICK_PLAY; XT_VLOBBY is declared further down.
     */
    private static final int XT_READY = 91;

    private static final int XT_PREPUP = 92;

    private static final int XT_PICK = 93;

    private static final int XT_DISCARD = 94;

    private static final int XT_TIMEUP = 95;

    private static final int XT_SHOW = 96;

    private static final int XT_DEC_TIME_UP = 97;

    private static final int XT_RESTART = 98;

    private static final int XT_QUICK_PLAY = 99;

    /**
     * First group of dialog ids, built as DIALOG_BASE plus an offset. Several share a value with
     * the ids declared after handleEvent, and onCreateDialog only switches on some of them. For
     * example, D_CON_ERROR is 102, the same as D_CONN_ERROR, and D_WINNER_LIST is 109, the same as
     * D_ALL_PLAYERS_FINAL_CARDS.
     */
    private static final int DIALOG_BASE = 100;

    private static final int D_CONNECTING = DIALOG_BASE + 1;

    private static final int D_CON_ERROR = DIALOG_BASE + 2;

    private static final int D_CON_LOST = DIALOG_BASE + 3;

    private static final int D_LOGIN_ERROR = DIALOG_BASE + 4;

    private static final int D_QUIT = DIALOG_BASE + 5;

    private static final int D_ZONE = DIALOG_BASE + 8;

    private static final int D_WINNER_LIST = DIALOG_BASE+9;

    private static final int D_WAIT_OTHER_DECLARING = DIALOG_BASE+10;

    private static final int D_WAIT_OTHER_JOINING = DIALOG_BASE+11;

    private static final int D_LEAVE_ROOM = DIALOG_BASE+12;

    private static final int D_EVERYONE_DECLARING = DIALOG_BASE+13;

    /**
     * 114 to 117, the same values as D_USER_0_OVERLAY to D_USER_3_OVERLAY, so userOverLay's
     * requests are built by showUserOverlay for seats 0 to 3.
     */
    private static final int D_USER_OVERLAY_0 = DIALOG_BASE+14;

    private static final int D_USER_OVERLAY_1 = DIALOG_BASE+15;

    private static final int D_USER_OVERLAY_2 = DIALOG_BASE+16;

    private static final int D_USER_OVERLAY_3 = DIALOG_BASE+17;

    private static final int D_JOIN_ERROR = DIALOG_BASE+18;

    private static final int D_NO_CASH = DIALOG_BASE+19;

    private static final int D_DEC_CONF = DIALOG_BASE+20;

    private static final int D_PREP_GAME = DIALOG_BASE+21;

    private static final int D_PRIZE = DIALOG_BASE+22;

    private static final int D_DEC_CONF_FORCE_2P = DIALOG_BASE+23;

    private static final int D_DEC_CONF_FORCE_4P = DIALOG_BASE+24;

    private static final int D_WINNER_ANIMATION = DIALOG_BASE+25;

    private static final int D_CHANGE_ROOM = DIALOG_BASE+26;

    /**
     * Maps in sendExtensionMessage to the "vLobby" command that asks to move to another room.
     */
    static private final int XT_VLOBBY = 100;

    /**
     * Selector values for createSFSpassword: 1 and 2 add an auto-play prefix to the login
     * password, and 0 or any other value gives the plain form.
     */
    private static final int PWD_AUTO_PRAC = 1;

    private static final int PWD_AUTO_REAL = 2;

    private static final int PWD_DEFAULT = 0;

    /**
     * Game settings shared through RummyGameInfo: turn and declare times, entry amount, game-over
     * stats and winning code.
     */
    private static RummyGameInfo currentGame;

    /**
     * Centre-table views: closed stock, discard slot used to declare, joker and open pile. initUI
     * assigns them and showCenterCardsOnTable toggles all four together.
     */
    private static CardView cv_deck_closed;

    private static CardView cv_deck_dec;

    private static CardView cv_deck_jokar;

    private static CardView cv_deck_open;

    /**
     * Bounds of the turn-clock arc, rebuilt by highLightNextTurn for each new turn and read by
     * every GraphicsView.
     */
    private static RectF rectCircleTimer;

    private static Resources resourceObject;

    /**
     * This client's own user record. The "logOK" command builds it from the login reply, and
     * onJoinRoom replaces it with the room entry for this client's player id. It supplies the
     * score before a seat is known.
     */
    private static RummyUserInfo selfUserObject;

    /**
     * Id of the dialog last built by onCreateDialog, or -1 after resetDialog. The countdown timers
     * read it to decide whether timerTextViewInDialog belongs to a dialog they should update.
     */
    private static int whichDialogIsShowing = -1;

    private final static String EXTENSION_NAME = "ZoneManager2";

    /**
     * Size of the hand strip; index MAX_SELF_CARDS - 1, that is 13, is the extra slot that holds a
     * freshly picked card.
     */
    public static int MAX_SELF_CARDS = 14;

    /**
     * Users by server player id minus one, so player id 3 lives at index 2. An entry is null once
     * that user has left.
     */
    private static RummyUserInfo[] userArray = new RummyUserInfo[4];

    /**
     * Server user id to player id. Users who left stay in the map with -1, so callers check the
     * range 1..4 and not just presence.
     */
    private static HashMap<Integer, Integer> userIdToPlayerId = new HashMap<>();

    /**
     * Seat to player id, -1 for an empty seat. Seat = (playerId + 4 - ownPlayerId) % 4, so the own
     * player is always seat 0.
     */
    private static int[] userSeatToPlayerId = {-1, -1, -1, -1};

    private static int passwordCode = 0;

    /**
     * Length of the current turn clock in ms; highLightNextTurn sets it from the game's turn time
     * and UserTurnTimer drops it to 15000 for extra time. GraphicsView divides by it.
     */
    private static int TIMER_TOTAL_TURN = 30000;

    private static int TIMER_TICK_TURN = 1000;

    /**
     * Seat whose turn it is, or -1 before any turn is known. Every move callback treats 0 as "this
     * client's turn".
     */
    public static int nextTurnSeatIndex = -1;

    /**
     * Per-seat card-back images used as start and end points of the pick, discard and deal
     * animations.
     */
    private static ImageView[] userCards = new ImageView[4];

    /**
     * Session cookies taken from the launching intent. They form the login password, the log API
     * post and the friendship requests, and directShutDown hands them back to RummyPlatform.
     */
    private String SFS_ECOOKIE;

    /**
     * Login password built once in onCreate by createSFSpassword and reused for every zone login,
     * including retries in other clubs.
     */
    private String SFS_FINAL_PASSWORD;

    private String SFS_NCOOKIE;

    private String SFS_SCOOKIE;

    private String SFS_UCOOKIE;

    GoogleAnalyticsTracker analyticsTracker;

    private RelativeLayout cardDistributioinLayout;

    private LinearLayout cardLayout;

    /**
     * Club lists for two- and four-player tables, read from the intent by getZoneList and passed
     * to ClubDialog.
     */
    private ArrayList<RummyClub> clubList2Player;

    private ArrayList<RummyClub> clubList4Player;

    private Room currentRoomObj;

    private ForcedDeclarationTimer forcedDeclarationTimer;

    private RelativeLayout gameLayout;

    /**
     * Clubs already tried in the current login attempt. The onLogin failure branch skips them when
     * looking for another club with the same entry fee, and a successful login sets it to null.
     */
    private ArrayList<RummyClub> loginTriedList;

    private DragDropHandler mDragDropHandler;

    private SmartFoxClient mSFSClient;

    NotificationsClass notifier;

    /**
     * Prize per finishing place in whole units, built by processPrizeDetails on "start" and
     * cleared on "gOver". getPrizeDialog shows a placeholder while it is null.
     */
    int[] prizeArray;

    private IbiboRummyMessages rummyMessages;

    private RummyClub selectedClub;

    private DeclarationWaitTimer timerDeclarationWait4PO;

    private UserTurnTimer timerUserTurn;

    private Vibrator vibrateMe;

    /**
     * Pending room-change offer from the "vLobby" command. Its "changeRoom" flag tells onRoomLeft
     * whether to stay logged in.
     */
    Bundle changeRoomBundle = null;

    /**
     * Winner avatar and name stored by processGameOverToWinnerAnimation, just before
     * D_WINNER_ANIMATION is built from them.
     */
    private Drawable winnerImage = null;

    private String winnerName = null;

    private boolean isPractice = true;

    /**
     * Per-seat views filled by initUI. Index 0 is this client's own block; uiUserCardImage[0] is
     * null, so code that hides card images checks for null.
     */
    private RelativeLayout[] uiUserContainer = new RelativeLayout[4];

    private TextView[] uiNameText = new TextView[4];

    private TextView[] uiStatusText = new TextView[4];

    private ImageView[] uiUserImage = new ImageView[4];

    private ImageView[] uiUserCardImage = new ImageView[4];

    private FrameLayout[] uiTimerFrame = new FrameLayout[4];

    private LinearLayout[] uiTimerLayout = new LinearLayout[4];

    /**
     * Avatars downloaded per seat. The winner list, the user overlay and the winner animation
     * reuse them instead of fetching again.
     */
    private Drawable[] uiDrawableFromUrl = new Drawable[4];

    /**
     * Wall-clock start of the forced declaration, so forcedDeclarationCall can tell the declare
     * screen how many seconds remain.
     */
    long forcedDeclarationTimeStart = 0L;

    /**
     * Server player id (1..4) whose turn it is, -1 when none. It is converted to nextTurnSeatIndex
     * through userArray.
     */
    private int nextTurnPlayerIndex = -1;

    /**
     * The 14 hand views in screen order: indexes 0 to 12 hold the dealt cards and 13 holds the
     * picked card. Moves copy bitmaps and numbers between these views rather than reordering the
     * list.
     */
    List<CardView> cv_cardSelf = new ArrayList<>();

    /**
     * Number of the card picked this turn, -1 when nothing is picked. It is reset at each new turn
     * and after a discard.
     */
    private int sPickedUpCardInt;

    /**
     * True between a successful pick request and the next turn; pickedFromDeck uses it to refuse a
     * second pick.
     */
    public static boolean sPickedUpCardBool = false;

    private ImageView animatingCard;

    private RelativeLayout cardAnimationLayout;

    /**
     * Remembers which pile the pick came from so myDrop can report the same stock value.
     */
    private boolean sPickedFromCloseStock = false;

    private PowerManager powerManager = null;

    private PowerManager.WakeLock wakeLock = null;

    /**
     * Server error text from onJoinRoomError, shown by getJoinErrorDialog.
     */
    private String joinErrorMsg = null;


    /**
     * Finds the position of a club in the list by comparing club names, ignoring case.
     *
     * @param arrayList list of clubs to search
     * @param rummyClub club to look for
     * @return index of the matching club, or -1 if none matches
     */
    private int getIndex(ArrayList<RummyClub> arrayList, RummyClub rummyClub) {
        int returnValue = -1;
        for (RummyClub club : arrayList) {
            if (club.getClub().equalsIgnoreCase(rummyClub.getClub())) {
                returnValue = arrayList.indexOf(club);
                break;
            }
        }
        return returnValue;
    }


    /**
     * Listener for another player's closed-stock pick animation. It only shows the flying card and
     * removes it from the overlay afterwards; nothing on the table changes.
     */
    Animation.AnimationListener closedPickAnim = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            try {
                animatingCard.setVisibility(View.VISIBLE);
            } catch (Exception E) {
                MyLog.myLog(E);
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {}
        @Override
        public void onAnimationEnd(Animation animation) {
            try {
                animatingCard.setVisibility(View.INVISIBLE);
                cardAnimationLayout.removeView(animatingCard);
            } catch (Exception E) {
                MyLog.myLog(E);
            }
        }
    };


    /**
     * Listener for another player's open-pile pick: once the animation starts, the pile shows the
     * empty-slot image, because the card is now on its way to that player.
     */
    Animation.AnimationListener openPickAnim = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animatingCard.setVisibility(View.VISIBLE);
            cv_deck_open.setVisibility(View.VISIBLE);
            setCardOnImageView(cv_deck_open, CARD_DROP_HERE);
        }
        @Override
        public void onAnimationRepeat(Animation animation) {}
        @Override
        public void onAnimationEnd(Animation animation) {
            animatingCard.setVisibility(View.INVISIBLE);
            cardAnimationLayout.removeView(animatingCard);
        }
    };


    /**
     * A single shared instance, so a new discard animation overwrites the card number of any one
     * still running.
     */
    OpenDropAnimationListener openDropAnim = new OpenDropAnimationListener();


    /**
     * Receives results from ClubDialog, from the friendship HTTP helper and from the winner
     * animation dialog on the UI thread, keyed by msg.what.
     */
    public final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A club was chosen: show progress, start a fresh tried-club list containing only
                // this club, and log in with the session cookie as user name and the built
                // password. Retries in other clubs happen in the onLogin failure branch.
                case CLUB_SELECTED:
                    RummyGame.this.showingDialogWithCheck(D_CONNECTING);
                    selectedClub = msg.getData().getParcelable(CLUB_NAME);
                    MyLog.myLog(MyLog.D, "Club : " + selectedClub.getClub() + ", Entry : "
                            + selectedClub.getEntryFees() + ", CurrP : "
                            + selectedClub.getCurrentPlayers() + ", MaxPl : "
                            + selectedClub.getCurrentPlayers());
                    loginTriedList = new ArrayList<RummyClub>();
                    loginTriedList.add(selectedClub);
                    loginToZone(selectedClub.getClub(), SFS_SCOOKIE, SFS_FINAL_PASSWORD);
                    findViewById(R.id.exit_main_Layout).setVisibility(View.VISIBLE);
                    break;
                // Closing the club list without a choice leaves the activity and returns to
                // RummyPlatform.
                case CLUB_NOT_SELECTED:
                    RummyGame.this.resetDialog("handleMessage." + msg.what);
                    findViewById(R.id.exit_main_Layout).setVisibility(View.VISIBLE);
                    RummyGame.this.directShutDown();
                    break;
                // JSON result for the friendship lookup started by findFriendshipDetails. Results
                // shorter than 36 characters are ignored, and each user whose id appears in the
                // JSON with value "1" gets the add-friend option.
                case 11:
                    try {
                        String getResultString = msg.getData().getString("result");
                        MyLog.myLog(MyLog.D, "ibiboHTTPRequest.FIND_FRIEND_SUCCESS : " + getResultString);
                        if (getResultString.length() >= 36) {
                            JSONObject jsonResponseFindFriend = new JSONObject(getResultString);
                            if (userArray != null) {
                                for (int itr = 0; itr < 4; itr++) {
                                    if (userArray[itr] != null && jsonResponseFindFriend.has(userArray[itr].getSmimid())) {
                                        if (jsonResponseFindFriend.get(userArray[itr].getSmimid()).toString()
                                                .equalsIgnoreCase("1")) {
                                            userArray[itr].setShowAddFriend(true);
                                        } else {
                                            userArray[itr].setShowAddFriend(false);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException E) {
                        MyLog.myLog(E);
                    }
                    break;
                // Reply to an add-friend request: the toast reports success only when the JSON has
                // "result" equal to "success"; a parse error counts as failure.
                case 14:
                    try {
                        JSONObject jsonResponseAddFriend = new JSONObject(msg.getData().getString(
                                "result"));
                        String displayText;
                        if (jsonResponseAddFriend.has("result")
                                && jsonResponseAddFriend.get("result").toString().equalsIgnoreCase("success")) {
                            displayText = "Friendship request sent successfully.";
                        } else {
                            displayText = "Friendship request sending failed.";
                        }
                        RummyGame.this.toastAtCentre(displayText, Toast.LENGTH_SHORT);
                    } catch (JSONException e) {
                        MyLog.myLog(e);
                        String displayText = "Friendship request sending failed.";
                        RummyGame.this.toastAtCentre(displayText, Toast.LENGTH_SHORT);
                    }
                    break;
                // Failure code from the friendship helper; it always shows the failure toast.
                case 13:
                    String displayText = "Friendship request sending failed.";
                    RummyGame.this.toastAtCentre(displayText, Toast.LENGTH_SHORT);
                    break;
                // The winner animation was closed: drop that dialog, start the 10-second restart
                // countdown and show the final card table, which shares id 109 with D_WINNER_LIST.
                case WinnerAnimationDialog.CANCEL_WINNER:
                    removeDialog(D_WINNER_ANIMATION);
                    sendRestartForNewGame = new SendRestartTimer(10L);
                    sendRestartForNewGame.start();
                    RummyGame.this.showingDialogWithCheck(D_WINNER_LIST);
                    break;
                default:
                    break;
            }
        }

    };

    private SendRestartTimer sendRestartForNewGame;

    private final static int WINNER_ANIMATION_ACTIVITY = 104;


    /**
     * Setup runs in a fixed order. Cookies must be read before createSFSpassword uses them, initUI
     * must build the views before the zone list and dialogs use them, and every listener is
     * registered before connectToServer, so the first onConnection event is not lost.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vibrateMe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Wake lock for keeping the screen on while playing rummy
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "RUMMY");

        resourceObject = getResources();

        analyticsTracker = GoogleAnalyticsTracker.getInstance();
        // Starts an analytics session that onDestroy stops.
        analyticsTracker.startNewSession(resourceObject.getString(R.string.res_GOOGLE_ANALYTICS), this);

        try {

            // Missing cookie extras leave the SFS_ fields null without stopping setup, because the
            // exception is caught right here.
            Bundle bundle = getIntent().getExtras();
            try {
                SFS_SCOOKIE = new String(bundle.getString("S_COOKIE"));
                SFS_UCOOKIE = new String(bundle.getString("U_COOKIE"));
                SFS_ECOOKIE = new String(bundle.getString("E_COOKIE"));
                SFS_NCOOKIE = new String(bundle.getString("N_COOKIE"));

            } catch (Exception E) {
            }

            analyticsTracker.trackEvent("RUMMY", "onCreate", SFS_SCOOKIE, 0);

            // Fire-and-forget POST of the entry to the log API on its own thread.
            logUserInMobile();

            // passwordCode is not changed anywhere in this class, so this builds the plain
            // password form (case 0).
            createSFSpassword(passwordCode);

            rummyMessages = IbiboRummyMessages.getObjectInstance();
            currentGame = RummyGameInfo.getInstance();
            initUI();
            mDepositDialog = new WebViewInsideDialog(this, RummyPlatform.mCashDepositLink,null);
            // Reads the practice flag and the two club lists from the same extras.
            getZoneList(bundle);
            resetDialog("onCreate");
            // One listener object, this activity, receives every event type; handleEvent tells
            // them apart by name.
            mSFSClient = new SmartFoxClient(true);
            mSFSClient.addEventListener("onConnection", this);
            mSFSClient.addEventListener("onConnectionLost", this);
            mSFSClient.addEventListener("onLogin", this);
            mSFSClient.addEventListener("onRoomListUpdate", this);
            mSFSClient.addEventListener("onJoinRoom", this);
            mSFSClient.addEventListener("onJoinRoomError", this);
            mSFSClient.addEventListener("onUserEnterRoom", this);
            mSFSClient.addEventListener("onUserLeaveRoom", this);
            mSFSClient.addEventListener("onRoomLeft", this);
            mSFSClient.addEventListener("onExtensionResponse", this);
            mSFSClient.addEventListener("onPublicMessage", this);
            mSFSClient.addEventListener("onLogout", this);
            connectToServer();
        } catch (Exception E) {
            MyLog.myLog(MyLog.E, "Error at ibiboRummy onCreate");
            MyLog.myLog(E);
        }
    }


    /** Clean up memory before leaving this activity. */
    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: timers first so none fires into a dead activity, then
        // dialogs, then logout, listener removal and disconnect.
        super.onDestroy();
        try {
            cancelAllTimers();
            resetDialog("onDestroy");

            if (mSFSClient != null) {
                try {
                    // Logs out only when a zone is set; defaultZone is filled on "logOK" and
                    // cleared on onLogout.
                    if (mSFSClient.isConnected() && mSFSClient.defaultZone != null
                            && mSFSClient.defaultZone.length() > 0) {
                        MyLog.myLog(MyLog.W, "mSFSClient.logout");
                        mSFSClient.logout();
                    }
                } catch (Exception E) {
                    MyLog.myLog(MyLog.E, "Exception while logout");
                    MyLog.myLog(E);
                }
                mSFSClient.removeEventListener("onConnection", this);
                mSFSClient.removeEventListener("onConnectionLost", this);
                mSFSClient.removeEventListener("onLogin", this);
                mSFSClient.removeEventListener("onRoomListUpdate", this);
                mSFSClient.removeEventListener("onJoinRoom", this);
                mSFSClient.removeEventListener("onJoinRoomError", this);
                mSFSClient.removeEventListener("onUserEnterRoom", this);
                mSFSClient.removeEventListener("onUserLeaveRoom", this);
                mSFSClient.removeEventListener("onRoomLeft", this);
                mSFSClient.removeEventListener("onExtensionResponse", this);
                mSFSClient.removeEventListener("onPublicMessage", this);
                mSFSClient.removeEventListener("onLogout", this);
                if (mSFSClient.isConnected()) {
                    try {
                        MyLog.myLog(MyLog.W, "mSFSClient.disconnect");
                        mSFSClient.disconnect();
                    } catch (Exception E)
                    {
                        Log.e("TEENPATTI", "Exception while disconnecting");
                        MyLog.myLog(E);
                    }
                }
                // Dropping the reference lets the catch block and any later callback see that the
                // client is gone.
                mSFSClient = null;
            }

            MyLog.myLog(MyLog.D, "Finishing the RUMMY activity");

        } catch (Exception E) {
            mSFSClient = null;
            MyLog.myLog(MyLog.E, "Exception occurred at Rummy onDestroy");
            MyLog.myLog(E);
        }
        analyticsTracker.stopSession();
    }


    /**
     * Tapping a player picture opens that seat's profile overlay. The ids 114 to 117 requested
     * here are the ones onCreateDialog builds through showUserOverlay.
     */
    View.OnClickListener userOverLay = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == uiUserImage[0].getId()) {
                showingDialogWithCheck(D_USER_OVERLAY_0);
            } else if (view.getId() == uiUserImage[1].getId()) {
                showingDialogWithCheck(D_USER_OVERLAY_1);
            } else if (view.getId() == uiUserImage[2].getId()) {
                showingDialogWithCheck(D_USER_OVERLAY_2);
            } else if (view.getId() == uiUserImage[3].getId()) {
                showingDialogWithCheck(D_USER_OVERLAY_3);
            }
        }
    };


    /**
     * To connect to the server.
     */
    private void connectToServer() {
        // The connecting dialog appears first; the socket connect runs on a background thread and
        // its result comes back as an onConnection event.
        showingDialogWithCheck(D_CONNECTING);
        // Keeps a final copy of the client for the thread, since mSFSClient may change before the
        // thread runs.
        final SmartFoxClient sfs = mSFSClient;

        // Creates a new Thread so the Android UI is not blocked
        new Thread() {

            @Override
            public void run() {
                // Host, port and fallback port come from string resources named with the "prod"
                // suffix, looked up by name at run time.
                int serverAddId;
                int serverPortId;
                int serverBlueBoxId;
                try {
                    /* Determine server address String*/
                    serverAddId = resourceObject.getIdentifier("res_server_" + "prod", "string",
                            getPackageName());
                    serverPortId=resourceObject.getIdentifier("res_port_"+"prod","string",getPackageName());
                    serverBlueBoxId = resourceObject.getIdentifier("res_port_bluebox_" + "prod", "string",
                            getPackageName());

                    String ServerLink = resourceObject.getString(serverAddId);
                    String ServerIP = resourceObject.getString(serverPortId);
                    String blueBoxPort = resourceObject.getString(serverBlueBoxId);
                    // A non-numeric port throws here and ends in the connection error dialog.
                    int serverPort = Integer.parseInt(ServerIP);
                    int intBlueBoxPort = Integer.parseInt(blueBoxPort);

                    MyLog.myLog(MyLog.D, "Tryign to Connect to " + ServerLink + ":" + serverPort);
                    // The fallback host and port are set on the client before connect, so they are
                    // in place if the client falls back during this connection.
                    mSFSClient.blueBoxIpAddress=ServerLink;
                    mSFSClient.blueBoxPort=intBlueBoxPort;
                    sfs.connect(ServerLink, serverPort);

                } catch (Exception E) {
                    MyLog.myLog(E);
                    // Errors on this thread cannot touch views, so the error dialog is posted to
                    // the UI thread.
                    handleEventInMainThread(D_CON_ERROR);
                }

            }
        }.start();
    }


    /**
     * Sends a zone login; the reply arrives as an onLogin event and, when the extension accepts
     * it, as a "logOK" extension response.
     */
    private void loginToZone(String loginZone, String loginUsername, String loginPassword) {
        MyLog.myLog(MyLog.D, "loginToZone " + loginZone + ":" + loginUsername);
        analyticsTracker.trackEvent("RUMMY", loginZone, loginUsername, 0);
        mSFSClient.login(loginZone, loginUsername, loginPassword);
    }


    private void logoutFromZone() {
        MyLog.myLog(MyLog.D, "logoutFromZone");
        try {
            // An empty or null default zone means there is no session to end, so logout is
            // skipped.
            if (mSFSClient.defaultZone != null && mSFSClient.defaultZone.length() != 0) {
                mSFSClient.logout();
            }
        } catch (Exception E) {
            MyLog.myLog(E);
        }

    }


    /**
     * Bundle key under which ClubDialog sends the chosen RummyClub.
     */
    static String CLUB_NAME = "CLUB_NAME";


    private PreparationTimer timerPrepration;

    private AllDeclarationTimeUpTimer timerAllDeclarationTimeUp;


    /**
     * Text view inside whichever wait or result dialog was built last. The countdown timers write
     * seconds into it only when whichDialogIsShowing matches their dialog.
     */
    private TextView timerTextViewInDialog;

    /**
     * Timer layout of the seat whose turn it is. UserTurnTimer adds and removes the arc view here,
     * and highLightNextTurn switches it to the new seat.
     */
    private LinearLayout timerLinearLayoutVariable;

    /**
     * Card chosen for declaration, held while D_CONFIRM_DEC asks for confirmation.
     */
    private CardView cardDropped;

    private GraphicsView gView;


    WebViewInsideDialog mDepositDialog;

	

	/**
	 * Called by the SmartFox client, not on the UI thread, so all handling is posted to the UI
	 * thread. Event names are compared in a fixed chain; an unknown name does nothing.
	 */
	@Override
	public void handleEvent(final SFSEvent event) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				////////////////////////////////////////
				// onConnection Event
				////////////////////////////////////////
				if (event.getName().equals("onConnection")) {
					// A successful connect hides the exit button and shows the club list; logging
					// in waits for the user's choice.
					if (event.getParams().getBool("success")) {
						findViewById(R.id.exit_main_Layout).setVisibility(View.INVISIBLE);
						showingDialogWithCheck(D_SHOW_CLUBS);
					} else {
						resetDialog("SFSEvent.onConnection");
						try{
						showingDialogWithCheck(D_CONN_ERROR);
						} catch (Exception e) {
							MyLog.myLog(e);
							MyLog.myLog(MyLog.D, "Exception on Connection");
						}
					}

					////////////////////////////////////////
					// onConnectionLost Event
					////////////////////////////////////////
				} else if (event.getName().equals("onConnectionLost")) {
					// A lost connection clears every managed dialog and leaves only the
					// connection-lost dialog, whose button returns to RummyPlatform.
					resetDialog("SFSEvent.onConnectionLost");
					showingDialogWithCheck(D_CONNECTION_LOST);
					

					////////////////////////////////////////
					// onLogin Event
					////////////////////////////////////////
				} else if (event.getName().equals("onLogin")) {
					MyLog.myLog(MyLog.D, "SFSEvent.onLogin");
					// if login fails
					if (!event.getParams().getBool("success")) {

						MyLog.myLog(MyLog.D, "Login Failure");
						// look up the selected club in either list
						
						ArrayList<RummyClub> tmpList = clubList2Player;
						// Finds the club in the two-player list first, then the four-player list;
						// tmpList follows whichever list matched.
						int index = getIndex(clubList2Player, selectedClub);
						
						if( index == -1 ){
							
							MyLog.myLog(MyLog.D, "index @ clubList2Player:" + index);
							index = getIndex(clubList4Player, selectedClub);
							MyLog.myLog(MyLog.D, "index @ clubList4Player:" + index);
							
							tmpList = clubList4Player;
						}
						
						// Failover: try the first club in the same list with the same entry fee
						// that is neither the selected one nor already tried. Clubs A and B both
						// cost 100: A fails, so B is tried. If B also fails, selectedClub is still
						// A and B is in the tried list, so the search finds nothing and the club
						// list comes back.
						if (index != -1) {
							MyLog.myLog(MyLog.D, " when index != -1:" + index);
							// find club having same price but not tried before
							boolean isTryingLogin = false;
							for (RummyClub club : tmpList) {
								MyLog.myLog(MyLog.D, "FOR LOOP >> " + selectedClub.getClub() + " vs " + club.getClub());
								if ((club.getEntryFees() == selectedClub.getEntryFees())
										&& !(club.getClub().equalsIgnoreCase(selectedClub.getClub()))) {
									MyLog.myLog(MyLog.D, "Found same price club :" + club.getClub());
									int triedIndex = getIndex(loginTriedList,club);
									MyLog.myLog(MyLog.D, "Found same price club triedIndex in tried list :" + triedIndex);
									if (triedIndex == -1) {
										// if match found login to that club and add that club in tried list
										loginTriedList.add(club);
										loginToZone(club.getClub(), SFS_SCOOKIE, SFS_FINAL_PASSWORD);
										isTryingLogin = true;
										break;
									}
								}//end-if-club
							}
							
							// Also reached when every same-fee club has been tried.
							if(!isTryingLogin){
								toastAtCentre(resourceObject.getString(R.string.res_toast_club_full), Toast.LENGTH_SHORT);
								showingDialogWithCheck(D_SHOW_CLUBS);
							}
							
						} else {
							MyLog.myLog(MyLog.D, "index @ final index:" + index);
							toastAtCentre(resourceObject.getString(R.string.res_toast_club_full), Toast.LENGTH_SHORT);
							showingDialogWithCheck(D_SHOW_CLUBS);
						}

					} else {
						MyLog.myLog(MyLog.D, "Login Success");
						// A successful login needs no retry history.
						loginTriedList = null;
					}
					

					////////////////////////////////////////
					// onLogout Event
					////////////////////////////////////////
				} else if (event.getName().equals("onLogout")) {
					// The zone session has ended: hide table overlays, stop timers and clear
					// defaultZone so later logout checks skip it. Unless the activity is
					// finishing, the club list comes back for a new choice.
					cardAnimationLayout.setVisibility(RelativeLayout.INVISIBLE);
					cancelAllTimers();
					mSFSClient.defaultZone = null;
					
					if(!RummyGame.this.isFinishing()){
						findViewById(R.id.exit_main_Layout).setVisibility(View.INVISIBLE);
						showingDialogWithCheck(D_SHOW_CLUBS);
					}
					

					////////////////////////////////////////
					// onRoomListUpdate
					////////////////////////////////////////
				} else if(event.getName().equals("onRoomListUpdate")) {
					
					try{
						// Counts ordinary rooms and acts on the first limbo room in iteration
						// order. selfRoomList is logged but never incremented here.
						Map<Integer, Room> roomListMap =  mSFSClient.getAllRooms();
						Set<Integer> roomListKeys = roomListMap.keySet();
						Iterator<Integer> roomListIterator = roomListKeys.iterator();
						
						int rList = 0, selfRoomList = 0;						
						MyLog.myLog(MyLog.D, "RoomListingSize: " + roomListKeys.size());
						
						while(roomListIterator.hasNext()){
							Integer roomListKey = roomListIterator.next();
							Room oneRoom = roomListMap.get(roomListKey);
							MyLog.myLog(MyLog.D, "Room " + rList + " id: " + oneRoom.getId() + ",\tLimbo: " + oneRoom.isLimbo() + ",\tUserCount: " + oneRoom.getUserCount()
									+ "\tMaxUsers: " + oneRoom.getMaxUsers() + "\tName: " + oneRoom.getName());
							if(!oneRoom.isLimbo()){
								rList++;
							} else {
								
								// Only the first limbo room found is handled, and the loop stops
								// there. The join request is sent only if the own score covers the
								// entry amount; otherwise D_NO_CASH is shown.
								if(selfUserObject.getScore() >= currentGame.getEntryAmount()) {
									SFSObject mSFSObject = new SFSObject();
									// activeRoomId is set before the message is sent, so it
									// already holds this room when XT_QUICK_PLAY goes out.
									mSFSClient.activeRoomId = oneRoom.getId();
									sendExtensionMessage(XT_QUICK_PLAY, mSFSObject);
									
								} else {
									showingDialogWithCheck(D_NO_CASH);
								}
								// only the first limbo room is handled
								break;
							}
						}
						
						MyLog.myLog(MyLog.D, "rList:" + rList +", enteredRoomList" + selfRoomList);
						
					} catch(Exception e){
						MyLog.myLog(e);
					}
					
	
				////////////////////////////////////////
				// onJoinRoom Event
				////////////////////////////////////////
				} else if (event.getName().equals("onJoinRoom")) {
					
					// Joining a room ends any room change, so onRoomLeft logs out next time unless
					// a new change is asked for.
					if(changeRoomBundle != null){
						changeRoomBundle.putBoolean("changeRoom", false);
					}
					
					MyLog.myLog(MyLog.D, "@onJoinRoom DefaultZone : " + mSFSClient.defaultZone);
					MyLog.myLog(MyLog.D, "Reached onJoinRoom at Room Id - " + mSFSClient.activeRoomId );
					
					// Rebuilds every occupant from the room's user list; only player ids 1 to 4
					// get a seat.
					currentRoomObj = (Room) event.getParams().get("room");
					
					List<Integer> filledUISeat = new ArrayList<Integer>();
					String otherSmimid = "";
					
					for (User user : currentRoomObj.getUserList().values()) {
						if(user.getPlayerId() >= 1 && user.getPlayerId() <= 4){
							MyLog.myLog(MyLog.D,"pId received = " + user.getPlayerId());
							userArray[user.getPlayerId() - 1] = new RummyUserInfo();
							
							userArray[user.getPlayerId() - 1].setSFSUserVar(user);
							userIdToPlayerId.put(user.getId(), user.getPlayerId());
							
							// Seat mapping relative to this client. With own playerId 3, player 1
							// sits at (1 + 4 - 3) % 4 = 2, and the own player at (3 + 4 - 3) % 4 =
							// 0.
							userSeatToPlayerId[( user.getPlayerId() + 4 - mSFSClient.playerId )%4] = user.getPlayerId(); 

							userArray[user.getPlayerId() - 1].setSeatIndex((user.getPlayerId() + 4 - mSFSClient.playerId ) % 4);
							
							filledUISeat.add(userArray[user.getPlayerId() - 1].getSeatIndex());							
							
							// Only the "stats" user variable is used; any other variables are
							// skipped.
							Map<String,SFSVariable> vars = user.getVariables();
							Set<String> keys = vars.keySet();
							Iterator<String> i = keys.iterator();
							while(i.hasNext()){
								String key = i.next();
								SFSVariable var = vars.get(key);
								String val = var.getValue();
								if(key.equalsIgnoreCase("stats")){
									userArray[user.getPlayerId() - 1].setStats(val);
								}
							}
							
							// Collects the ids of other users for one friendship lookup, each
							// followed by ";", for example "a;b;".
							if(userArray[user.getPlayerId() - 1].isIbiboUser() && !userArray[user.getPlayerId() - 1].getSmimid().equalsIgnoreCase(mSFSClient.myUserName)){
								otherSmimid += userArray[user.getPlayerId()-1].getSmimid()+";";
							}
							
							loadPlayersOnUI(userArray[user.getPlayerId() - 1]);
						}
					}
					
					// Seats with no occupant are hidden so players from an earlier room do not
					// stay on screen.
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
					
					// Own record now comes from the room entry under this client's playerId.
					selfUserObject = null;
					selfUserObject = userArray[mSFSClient.playerId - 1];
					
					SFSObject mSFSObject = new SFSObject();
					// Sending player source
					SharedPreferences prefTP = PreferenceManager.getDefaultSharedPreferences(RummyGame.this);
					// Sends the player source with "ready": "android_" plus the stored
					// "ibibo_source" preference, or "android_ibibo" when the preference is
					// missing.
					String playerSrc = "android_" + prefTP.getString("ibibo_source", "ibibo");
					mSFSObject.put("playerSrc", playerSrc);
					
					// "ready" starts the server's game flow. The waiting dialog then stays until
					// the next extension response clears it.
					sendExtensionMessage(XT_READY, mSFSObject);
					showingDialogWithCheck(D_WAITING_DIALOG);
					findFriendshipDetails(mSFSClient.myUserName, otherSmimid);
					
				} else if (event.getName().equals("onJoinRoomError")) {
					MyLog.myLog(MyLog.D, "@onJoinRoom DefaultZone : " + mSFSClient.defaultZone);
					MyLog.myLog(MyLog.D, "Reached onJoinRoomError at Room Id - " + mSFSClient.activeRoomId );
					// After a failed join, logging out returns to the club list through onLogout,
					// and the server's error text is shown on top.
					String str = (String)event.getParams().get("error");
					MyLog.myLog(MyLog.D, str);
					logoutFromZone();
					joinErrorMsg = str;
					showingDialogWithCheck(D_JOIN_ERROR);

					////////////////////////////////////////
					// onUserEnterRoom Event
					////////////////////////////////////////
				} else if (event.getName().equals("onUserEnterRoom")) {
					
					User user = (User) event.getParams().get("user");
					int roomIdOfEntrance = (Integer) event.getParams().get("roomId");
					
					// Entries for other rooms are ignored. A newcomer gets the same seat mapping
					// as in onJoinRoom and a friendship lookup of its own.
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
								SFSVariable var = vars.get(key);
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
					
					// Ids arrive as objects and are parsed from their string form.
					int roomIdOfLeft = Integer.parseInt(event.getParams().get("roomId").toString());
					int userIdLeft = Integer.parseInt(event.getParams().get("userId").toString());
					
					if (mSFSClient.activeRoomId == roomIdOfLeft){
						if(userIdToPlayerId.containsKey(userIdLeft)){
							
							// Checks the 1..4 range because departed users stay in
							// userIdToPlayerId with -1.
							if(userIdToPlayerId.get(userIdLeft) >= 1 && userIdToPlayerId.get(userIdLeft) <= 4){
								int pId = userIdToPlayerId.get(userIdLeft);
								
								// Hides the seat's views before the entry is cleared, since they
								// are found through that entry's seat index.
								uiUserContainer[userArray[pId-1].getSeatIndex()].setVisibility(View.INVISIBLE);
								
								if(uiUserCardImage[userArray[pId-1].getSeatIndex()] != null){
									uiUserCardImage[userArray[pId-1].getSeatIndex()].setVisibility(View.INVISIBLE);
								}
								
								userSeatToPlayerId[userArray[pId -1].getSeatIndex()] = -1;
								userArray[pId- 1].userGone();
								userIdToPlayerId.put(userIdLeft, -1);
								userArray[pId-1].setSeatIndex(-1);
								// Clearing the slot is what later code checks with userArray[i] !=
								// null.
								userArray[pId-1] = null;
							}
							
						}
					}
					
					MyLog.myLog(MyLog.D, "OnUserLeaveRoom " + userIdLeft);
					
				} else if(event.getName().equals("onRoomLeft")){
					
					MyLog.myLog(MyLog.D, "onRoomLeft");
					
					// Leaving a room hides all seats, puts back the default joker and open-pile
					// images and folds the hand away.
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
					// Chat is not displayed; a sound plays and the text is logged.
					notifier.playSound(NotificationsClass.PUBLIC_CHAT);
					MyLog.myLog(MyLog.D, sender.getName() + " says : " + msg);
					

					////////////////////////////////////////
					// onExtensionResponse Event
					////////////////////////////////////////
				} else if (event.getName().equals("onExtensionResponse")) {
					try{
						// Any extension response first clears managed dialogs, so each command
						// decides which dialog, if any, to show next.
						resetDialog("SFSEvent.onExtensionResponse");
						// Parses the response into rummyMessages; the command is then read from
						// ibiboRummyCommand and its values from returnVariableString.
						rummyMessages.getEventVariables(event);
						if (rummyMessages.ibiboRummyCommand.equals("logKO")) {
							resetDialog("logKO");
							MyLog.myLog(MyLog.D, "logKO @ handleEvent");
						} else if (rummyMessages.ibiboRummyCommand.equals("logOK")) {
							loginTriedList = null;
							MyLog.myLog(MyLog.D, 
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
							// Stores the session the extension reports: zone, default room, user
							// id and guid. sendExtensionMessage and the later id checks read them
							// from the client.
							mSFSClient.defaultZone = rummyMessages.returnVariableString.get("zone");
							mSFSClient.activeRoomId = Integer.parseInt(rummyMessages.returnVariableString.get("defaultRoom"));
							mSFSClient.myUserId = Integer.parseInt(rummyMessages.returnVariableString.get("userId"));
							mSFSClient.myUserName = rummyMessages.returnVariableString.get("guid");
							
							currentGame.setLogOKProperties(rummyMessages.returnVariableString.get("combinedProperties"));
							currentGame.setZone(rummyMessages.returnVariableString.get("zone"));
							currentGame.setId(Integer.parseInt(rummyMessages.returnVariableString.get("userId")));
							currentGame.setGuid(rummyMessages.returnVariableString.get("guid"));
							
							// No seat exists yet, so the score shown in the header comes from this
							// record.
							selfUserObject = new RummyUserInfo();
							selfUserObject.setStats(rummyMessages.returnVariableString.get("combinedStats"));
							selfUserObject.setScore(Long.parseLong(rummyMessages.returnVariableString.get("userScore")));
							
							setHeaderInformation();
						} else if (rummyMessages.ibiboRummyCommand.equals("prepare")) {
							resetDialog("prepare");
							MyLog.myLog(MyLog.D, "prepare @ handleEvent");
							// Tick length goes back to one second, because highLightNextTurn may
							// have left it at 20 ms.
							TIMER_TICK_TURN = 1000;
							// rTime is given in seconds. For example, "10" gives a 10000 ms
							// countdown ticking every 1000 ms. When it runs out, PreparationTimer
							// sends XT_PREPUP.
							timerPrepration = new PreparationTimer(Integer.parseInt(rummyMessages.returnVariableString.get("rTime"))*1000,TIMER_TICK_TURN);
							timerPrepration.start();
							showingDialogWithCheck(D_PREPARATION);
						} else if (rummyMessages.ibiboRummyCommand.equals("wait")) {
							
							analyticsTracker.trackEvent("RUMMY","SFS event","wait",0);
							
							setHeaderInformation();
							resetDialog("wait");
							MyLog.myLog(MyLog.D, "wait @ handleEvent");
							// A game is already running on this table: show the centre cards, the
							// current joker and each user's playing or waiting state, then
							// highlight whoever is on turn.
							showCenterCardsOnTable(true);
							
							cv_deck_jokar.setCardNumber(rummyMessages.returnVariableString.get("joker"));
							setCardOnImageView(cv_deck_jokar, cv_deck_jokar.getCardNumber());
							setPlayingAndWaitingStatus(rummyMessages.returnVariableString.get("uWaiting"),rummyMessages.returnVariableString.get("uPlaying"));
							
							// "nextTurn" is a server player id, or -1 when nobody is on turn.
							nextTurnPlayerIndex = Integer.parseInt(rummyMessages.returnVariableString.get("nextTurn"));
							if( nextTurnPlayerIndex != -1 ){
								nextTurnSeatIndex = userArray[nextTurnPlayerIndex - 1].getSeatIndex();
								highLightNextTurn("wait");
							}
							
						} else if (rummyMessages.ibiboRummyCommand.equals("cards")){
							resetDialog("cards");
							showCenterCardsOnTable(true);
							MyLog.myLog(MyLog.D, "cards @ handleEvent");
							MyLog.myLog(MyLog.D, rummyMessages.returnVariableString.get("cardStr"));
							try{
								// The deal has arrived, so the preparation countdown must not send
								// "prepTimeUp" afterwards.
								timerPrepration.cancel();
							} catch(Exception e){
								MyLog.myLog(e);
							}
							userArray[mSFSClient.playerId - 1].setInGame(true);
							
							// The hand arrives as card numbers joined by "#".
							// distributionAnimation plays the deal and then lays these numbers out
							// on the strip.
							String[] cardArray = rummyMessages.returnVariableString.get("cardStr").split("#");
							distributionAnimation(cardArray);
							
							
						} else if (rummyMessages.ibiboRummyCommand.equals("start")) {
							
							analyticsTracker.trackEvent("RUMMY","SFS event","start",0);
							
							showCenterCardsOnTable(true);
							// A new game begins: clear all timers, reset the turn, keep the screen
							// on and show the table.
							cancelAllTimers();
							
							nextTurnPlayerIndex = -1;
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
							// D_WINNER_ANIMATION is removed, not just dismissed, so it is rebuilt the next
							// time it is shown.
							removeDialog(D_WINNER_ANIMATION);
							
							if(notifier.getCurrentVibrationState()==true)
								vibrateMe.vibrate(500);
							
							MyLog.myLog(MyLog.D, "start @ handleEvent");
							
							cv_deck_open.setVisibility(View.VISIBLE);
							setCardOnImageView(cv_deck_open, CARD_DROP_HERE);
							
							setCardOnImageView(cv_deck_jokar, Integer.parseInt(rummyMessages.returnVariableString.get("joker")));
							
							// The closed stock view stores the remaining-card count sent as
							// "rCards".
							cv_deck_closed.setCardNumber(rummyMessages.returnVariableString.get("rCards"));
							
							nextTurnPlayerIndex = Integer.parseInt(rummyMessages.returnVariableString.get("nextTurn"));
							if( nextTurnPlayerIndex != -1 ){
								nextTurnSeatIndex = userArray[nextTurnPlayerIndex - 1].getSeatIndex();
								highLightNextTurn("start");
							}
							
							// "np", "pot" and "prize" become the per-place prize amounts shown by
							// getPrizeDialog.
							processPrizeDetails( 
									rummyMessages.returnVariableString.get("np"),
									rummyMessages.returnVariableString.get("pot"), 
									rummyMessages.returnVariableString.get("prize")
							);
							setPlayingAndWaitingStatus();
							playWowSound();
							
						} else if (rummyMessages.ibiboRummyCommand.equals("pick")) {
							MyLog.myLog(MyLog.D, "pick @ handleEvent - nextTurnSeatIndex :" + nextTurnSeatIndex);
							resetDialog("pick");
							
							try{
							// Removes any flying card left from an animation that did not finish.
							cardAnimationLayout.removeView(animatingCard);
							} catch(Exception e){
								MyLog.myLog(e);
							}
							
							// "stock" is 1 for a closed-stock pick and anything else for an
							// open-pile pick, the same coding myPick sends.
							int stock = Integer.parseInt(rummyMessages.returnVariableString.get("stock"));
							
							// Own picks, or picks with no known turn, only play a sound, since the
							// hand strip already shows this client's pick.
							if( nextTurnSeatIndex == -1 || nextTurnSeatIndex == 0){
								notifier.playSound(NotificationsClass.CARD_DEAL);
							} else {
								if(stock == 1){
									showCardAnimation(nextTurnSeatIndex, null,ANIMATION_TYPE.CLOSED_PICK,500);
								} else {
									showCardAnimation(nextTurnSeatIndex, cv_deck_open.getCardNumber(),ANIMATION_TYPE.OPEN_PICK,500);
								}
							}
							
						} else if (rummyMessages.ibiboRummyCommand.equals("move")) {
							
							// The discard ends a turn, so every clock stops before the next turn
							// is highlighted.
							cancelAllTimers();
							
							MyLog.myLog(MyLog.D, "move @ handleEvent - nextTurnSeatIndex : " + nextTurnSeatIndex );
							try{
							cardAnimationLayout.removeView(animatingCard);
							} catch(Exception e){
								MyLog.myLog(e);
							}
							cv_deck_closed.setCardNumber(rummyMessages.returnVariableString.get("rCards"));
							cv_deck_open.setCardNumber(rummyMessages.returnVariableString.get("dCardNo"));
							
							// Own discards update the open pile at once; other seats' discards
							// animate first and OpenDropAnimationListener shows the card on
							// arrival.
							if( nextTurnSeatIndex == -1 || nextTurnSeatIndex == 0){
								setCardOnImageView(cv_deck_open, cv_deck_open.getCardNumber());
								notifier.playSound(NotificationsClass.CARD_DEAL);
							} else {
								showCardAnimation(nextTurnSeatIndex,rummyMessages.returnVariableString.get("dCardNo"),ANIMATION_TYPE.OPEN_DROP,500);
							}
							
							// The turn moves only after the discard has been drawn for the seat
							// that made it.
							nextTurnPlayerIndex = Integer.parseInt(rummyMessages.returnVariableString.get("nextTurn"));

							if( nextTurnPlayerIndex != -1 ){
								
								nextTurnSeatIndex = userArray[nextTurnPlayerIndex - 1].getSeatIndex();
								highLightNextTurn("move");
							}
							
							
						} else if(rummyMessages.ibiboRummyCommand.equals("declare")) {
							MyLog.myLog(MyLog.D, "declare @ handleEvent");
							cancelAllTimers();
							// "sid" is the declaring user's id and "numberOfPayers" the player
							// count, which picks the two- or four-player flow.
							cardDeclarationRequestReceived(Integer.parseInt(rummyMessages.returnVariableString.get("sid")), Integer.parseInt(rummyMessages.returnVariableString.get("numberOfPayers")));
							
						} else if(rummyMessages.ibiboRummyCommand.equals("gOver")) {
							
							
							try{
							cardAnimationLayout.removeView(animatingCard);
							} catch(Exception e){
								MyLog.myLog(e);
							}
							// finishActivity closes any activity started for result with a
							// CARD_SUBMISSION_ request code.
							prizeArray = null;
							resetDialog("gOver");
							// Closes any card-submission screen still open from this game by its
							// request code.
							finishActivity(CARD_SUBMISSION_SELF_DECLARE_2P);
							finishActivity(CARD_SUBMISSION_OTHR_DECLARE_2P);
							finishActivity(CARD_SUBMISSION_SELF_DECLARE_4P);
							finishActivity(CARD_SUBMISSION_OTHR_DECLARE_4P);
							userArray[mSFSClient.playerId - 1].setInGame(false);
							moveToCentre();
							
							// Resets the joker to image 53 and the open pile to the empty-slot
							// image, and hides the hand.
							setCardOnImageView(cv_deck_jokar, 53);
							setCardOnImageView(cv_deck_open, CARD_DROP_HERE);
							MyLog.myLog(MyLog.D, "gOver @ handleEvent");
							cancelAllTimers();
							
							// Removes the last arc view and hides every turn clock so no seat
							// looks active during the results.
							timerLinearLayoutVariable.removeAllViews();
							inviAllTimerViews();
							
							// Stores results for finalWinnerTableList and
							// processGameOverToWinnerAnimation; the winner animation is shown
							// first.
							currentGame.setGameOverStats(rummyMessages.returnVariableString.get("gOverStats"));
							currentGame.setWinningCode(rummyMessages.returnVariableString.get("code"));
							currentGame.setGOverSID(Integer.parseInt(rummyMessages.returnVariableString.get("sid")));
							
							processGameOverToWinnerAnimation();
						} else if(rummyMessages.ibiboRummyCommand.equals("updateTurn")){
							MyLog.myLog(MyLog.D, "updateTurn @ handleEvent");
							try{
								// A missing "rCards" value is skipped without stopping the rest of
								// the turn update.
								cv_deck_closed.setCardNumber(rummyMessages.returnVariableString.get("rCards"));
							} catch(Exception e){}
							
							try{
							// Labels the seat whose turn just timed out: "Time Up" if that player
							// is still in the game, otherwise "Waiting". Then the next turn is
							// highlighted.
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
							MyLog.myLog(MyLog.D, "invalid @ handleEvent");
							// "declarer" is the user whose declaration the server rejected.
							receivedInvalidDeclaration(Integer.parseInt(rummyMessages.returnVariableString.get("declarer")));
							
						} else if(rummyMessages.ibiboRummyCommand.equals("chooseSets")) {
							MyLog.myLog(MyLog.D, "chooseSets @ handleEvent");
							try {
								// Someone's cards were accepted, so the wait-for-declaration
								// countdown no longer needs to send "decTimeUp".
								timerDeclarationWait4PO.cancel();
							} catch (Exception e) {
								MyLog.myLog(e);
								MyLog.myLog(MyLog.D, "declarationWaitTimer4PO cancel issue on chosseSet event");
							}
							receivedValidDeclaration(Integer.parseInt(rummyMessages.returnVariableString.get("declarer")));
							
						} else if(rummyMessages.ibiboRummyCommand.equals("sUpdate")) {
							MyLog.myLog(MyLog.D, "sUpdate @ handleEvent");
							
							// A score is applied only to this client's own user id. In addition,
							// zones whose name contains "$" require the "real" flag "1", and
							// other zones require "0".
							if(mSFSClient.myUserId == Integer.parseInt(rummyMessages.returnVariableString.get("userId"))) {
							
							
								if( mSFSClient.defaultZone.contains("$") && rummyMessages.returnVariableString.get("real").equalsIgnoreCase("1")){
									long newScore = Long.parseLong(rummyMessages.returnVariableString.get("score"));
									userArray[mSFSClient.playerId -1].setScore(newScore);
								} else if (! mSFSClient.defaultZone.contains("$") && rummyMessages.returnVariableString.get("real").equalsIgnoreCase("0")){
									long newScore = Long.parseLong(rummyMessages.returnVariableString.get("score"));
									userArray[mSFSClient.playerId -1].setScore(newScore);
								}
								
							}
							
						} else if(rummyMessages.ibiboRummyCommand.equals("vLobby")) {
							MyLog.myLog(MyLog.D, "vLobby @ handleEvent");
							
							// Room-change offer: the requested room, destination and change code
							// are kept. The flag starts false, so leaving the room still logs out
							// unless the user accepts in changeRoomDialog.
							changeRoomBundle = new Bundle();
							changeRoomBundle.putBoolean("changeRoom", false);
							changeRoomBundle.putInt("varRoom",Integer.parseInt(rummyMessages.returnVariableString.get("variableR")));
							changeRoomBundle.putInt("destRoom",Integer.parseInt(rummyMessages.returnVariableString.get("destR")));
							changeRoomBundle.putInt("code", Integer.parseInt(rummyMessages.returnVariableString.get("changeCode")));
							
							// Only change code 2 asks the user through D_CHANGE_ROOM.
							if(Integer.parseInt(rummyMessages.returnVariableString.get("changeCode")) == 2){
								showingDialogWithCheck(D_CHANGE_ROOM);
							}
							
						} else if(rummyMessages.ibiboRummyCommand.equals("vLobbyRes")){
							showingDialogWithCheck(D_WAITING_DIALOG);
							MyLog.myLog(MyLog.D, "vLobbyRes @ handleEvent");
							String code = rummyMessages.returnVariableString.get("respCode");
							// The toast text comes from a string resource named
							// "res_toast_vLobby_" plus the response code; a code with no matching
							// resource throws and is only logged by the catch below.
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

	/**
	 * Second group of dialog ids, written as plain numbers. D_CONN_ERROR is 102, the same as
	 * D_CON_ERROR, so handleEventInMainThread's request reaches the connection error case.
	 */
	private static final int D_CONN_ERROR 				= 102;

	private static final int D_CONNECTION_LOST 			= 103;

	/**
	 * Same value as D_ZONE; this id rebuilds the club list dialog each time it is shown.
	 */
	private static final int D_SHOW_CLUBS  				= 108;

	/**
	 * Same value as D_WINNER_LIST; SendRestartTimer writes its countdown into this dialog.
	 */
	private static final int D_ALL_PLAYERS_FINAL_CARDS 	= 109;

	/**
	 * 110 and 113 are the ids DeclarationWaitTimer and AllDeclarationTimeUpTimer check before
	 * writing their countdown text.
	 */
	private static final int D_WAIT_FOR_OTHER_TO_DEC 	= 110;

	private static final int D_WAITING_DIALOG 			= 111;

	private static final int D_FAKE_DEC  				= 113;

	/**
	 * seat + 114 gives these ids, which is how showUserOverlay computes the id it removes on
	 * close.
	 */
	private static final int D_USER_0_OVERLAY  			= 114;

	private static final int D_USER_1_OVERLAY  			= 115;

	private static final int D_USER_2_OVERLAY  			= 116;

	private static final int D_USER_3_OVERLAY  			= 117;

	private static final int D_CONFIRM_DEC  			= 120;

	private static final int D_PREPARATION  			= 121;

	private static final int D_DIG_PRIZE  				= 122;

	/**
	 * 123 and 124 are the forced declaration dialogs for the two- and four-player cases; building
	 * either one starts ForcedDeclarationTimer.
	 */
	private static final int D_CONFIRM_DISCARD  		= 123;

	private static final int D_CONFIRM_DISCARD_SHOW  	= 124;



	/*
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Managed dialog factory. Android calls it only when the id has no cached dialog, which is
		// why resetDialog and removeDialog are used before a dialog must be rebuilt with fresh
		// data.
		Dialog dialog = null;
		// Building any dialog first removes the other managed dialogs, so at most one of them
		// stays on screen.
		resetDialog("onCreateDialog."+id);
		MyLog.myLog(Log.INFO, "Dialog Created : "+id);
		// Set after resetDialog, which resets it to -1, so it names the dialog being built here.
		whichDialogIsShowing = id;

		switch (id)
		{
		default:
			// Ids with no case, such as the overlays that are not 114 to 117, fall through to the
			// Activity's own factory.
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
				System.out.println("Showing Dialog :: ClubList 2 Player size "+clubList2Player.size());
				ClubDialog dialogClub = new ClubDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				// The club list filters by practice or real-cash mode and reports the choice back
				// through myHandler.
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
			dialog = getConfirmDecForced(CARD_SUBMISSION_OTHR_DECLARE_2P);
			break;
		case D_CONFIRM_DISCARD_SHOW:
			dialog = getConfirmDecForced(CARD_SUBMISSION_OTHR_DECLARE_4P);
			break;
		// The winner name and image must already be stored by processGameOverToWinnerAnimation;
		// the "start" command removes this dialog, so the next game builds it again.
		case D_WINNER_ANIMATION:
			MyLog.myLog(Log.INFO, "D_WINNER_ANIMATION : NAME\t\t"+winnerName);
			MyLog.myLog(Log.INFO, "D_WINNER_ANIMATION : IMAGE\t\t"+winnerImage);
			WinnerAnimationDialog winnerAnimation = new WinnerAnimationDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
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
		// Sound loading comes before setContentView, so sounds exist before any event can play
		// one.
		notifier = NotificationsClass.getInstance();
		notifier.initSounds(this);
		notifier.loadSounds();
		
		setContentView(R.layout.main);
		uiUserContainer[0] = (RelativeLayout) findViewById(R.id.UserContainer0);
		// Seats 1 to 3 use the layout ids numbered 2, 3 and 4; seat 0 uses the views numbered 0.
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

		// Seat 0 has no card-back image; callers check for null before hiding or showing one.
		uiUserCardImage[0] = null; uiUserCardImage[1] = (ImageView)findViewById(R.id.Player2Cards);
		uiUserCardImage[2] = (ImageView)findViewById(R.id.Player3Cards);
		uiUserCardImage[3] = (ImageView)findViewById(R.id.Player4Cards);
		
		uiTimerFrame[0] = (FrameLayout)findViewById(R.id.UserTimer0); uiTimerFrame[1] = (FrameLayout) findViewById(R.id.UserTimer2);
		uiTimerFrame[2] = (FrameLayout)findViewById(R.id.UserTimer3); uiTimerFrame[3] = (FrameLayout) findViewById(R.id.UserTimer4);
		
		uiTimerLayout[0] = (LinearLayout)findViewById(R.id.TimerBGLayout0);
		uiTimerLayout[1] = (LinearLayout)findViewById(R.id.TimerBGLayout2);
		uiTimerLayout[2] = (LinearLayout)findViewById(R.id.TimerBGLayout3);
		uiTimerLayout[3] = (LinearLayout)findViewById(R.id.TimerBGLayout4);
		// Starts on seat 0's layout; highLightNextTurn moves it to the active seat.
		timerLinearLayoutVariable = (LinearLayout)findViewById(R.id.TimerBGLayout0);
		
		cv_deck_closed = (CardView) findViewById(R.id.deck_c);
		cv_deck_open = (CardView) findViewById(R.id.deck_o);
		cv_deck_jokar = (CardView)findViewById(R.id.deck_j);
		cv_deck_dec = (CardView) findViewById(R.id.deck_d);		
		
		// The centre cards stay hidden until a game is in progress.
		showCenterCardsOnTable(false);
		
		// Order matters: position in this list is the hand slot index used by every move, and
		// cardextra must be last, at index 13.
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
		
		// Here seat 0 does have a card-back view, used as the animation target for this client's
		// seat.
		userCards[0] = (ImageView)findViewById(R.id.Player0Cards);
		userCards[1] = (ImageView)findViewById(R.id.Player2Cards);
		userCards[2] = (ImageView)findViewById(R.id.Player3Cards);
		userCards[3] = (ImageView)findViewById(R.id.Player4Cards);
		
		// One shared image view reused for every pick and discard animation; it is added to and
		// removed from cardAnimationLayout each time.
		animatingCard = new ImageView(RummyGame.this);
		cardAnimationLayout = (RelativeLayout)findViewById(R.id.cardOfUserLayout);
		
		cardDistributioinLayout = (RelativeLayout)findViewById(R.id.mainBG);

		// Hardware volume keys control the media stream used by the game sounds.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		LinearLayout prizeIconLayout = (LinearLayout)findViewById(R.id.prize_main_Layout);
		ImageView prizeIconImage = (ImageView)findViewById(R.id.prize_main_Image);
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

		// All four pictures share one listener, which tells them apart by view id.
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

	
	/**
	 * Shows or hides all centre-table cards and the joker label together.
	 */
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

	
	/**
	 * Chooses between leaving a running table and quitting. D_QUIT appears when there is no active
	 * room, the room is a limbo room, the own player id is outside the array, the own entry is
	 * missing or this client is not in a game; otherwise D_LEAVE_ROOM appears. The if/else chain
	 * above only logs which case applies.
	 */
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
		// Dialogs that are not listed here, such as D_QUIT, D_NO_CASH, the user overlays and
		// D_WINNER_ANIMATION, are not removed by this method.
		MyLog.myLog(Log.INFO, "RESET_DIALOG => "+from);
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
		connectingDialog.setCancelable(true);
		// Cancelling the connecting dialog only clears dialogs; the connection attempt keeps
		// running.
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


	/**
	 * Connection errors have no retry; the only button returns to RummyPlatform.
	 */
	private Dialog getConnectionErrorDialog()
	{
		View.OnClickListener lsitener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				directShutDown();
			}
		};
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
		
		// Uses the text saved from onJoinRoomError at the moment the dialog is built.
		return getGenericDialog(joinErrorMsg, R.drawable.okay_btn, lsitener);
	}


	/**
	 * Building this dialog also leaves the current room if it is an ordinary room, so a player
	 * without enough balance does not stay seated.
	 */
	private Dialog getNoCashDialog()
	{
		Room tempCurrentRoom = mSFSClient.getActiveRoom();
		if (tempCurrentRoom != null && tempCurrentRoom.isLimbo() == false)
			mSFSClient.leaveRoom(mSFSClient.activeRoomId);
		Dialog dialogCash;
		// Real-cash tables offer a deposit or cancel choice; practice tables show the chip overlay
		// with a single button.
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
					// Deposit needs a network connection: when online it logs out of the zone,
					// shows the club list and opens the deposit page over it; offline it shows the
					// connection error.
					if (Utils.isOnline(RummyGame.this))
					{
						mSFSClient.logout();
						findViewById(R.id.exit_main_Layout).setVisibility(View.INVISIBLE);
						showingDialogWithCheck(D_SHOW_CLUBS);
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

	
	/**
	 * Chip overlay for practice mode. Its only button logs out, which brings back the club list
	 * through onLogout.
	 */
	private Dialog getChipDialog()
	{
		final Dialog chipDialog = new Dialog(this);
		chipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chipDialog.setContentView(R.layout.getcash_overlay);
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
				// dismiss(), not cancel(): the OnCancelListener set below would take the stay path a second time.
				tempDialog.dismiss();
				removeDialog(D_QUIT);
				// Staying returns to the club list if still connected, or reconnects if the
				// connection has gone.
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
				// Staying closes the dialog with the others in resetDialog.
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
					MyLog.myLog(MyLog.D, "getLeaveRoom - butttonQuit - mSFSClient.isConnected()");
					Room tempCurrRoom = mSFSClient.getActiveRoom();
					// Leaving the table: with no active room or a limbo room there is nothing to
					// leave, so the client logs out; otherwise it leaves the room, and onRoomLeft
					// then decides whether to log out.
					if(tempCurrRoom == null || tempCurrRoom.isLimbo())
					{
						MyLog.myLog(MyLog.D, "getLeaveRoom - butttonQuit.setOnClickListener - tempCurrRoom == null || tempCurrRoom.isLimbo");
						mSFSClient.logout();
					}
					else
					{
						MyLog.myLog(MyLog.D, "getLeaveRoom - butttonQuit.setOnClickListener - mSFSClient.leaveRoom(mSFSClient.activeRoomId)");
						mSFSClient.leaveRoom(mSFSClient.activeRoomId);
					}
				}
				else
				{
					MyLog.myLog(MyLog.D, "getLeaveRoom - butttonQuit - mSFSClient.isNOTConnected()");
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

	
	/**
	 * Leaves an active non-limbo room, or returns to RummyPlatform when there is none or the
	 * attempt throws.
	 */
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


	/**
	 * Returns to RummyPlatform with the same four cookies this activity received, releases the
	 * screen wake lock if held, and finishes.
	 */
	private void directShutDown()
	{
		Bundle bundle=new Bundle();
		bundle.putString("S_COOKIE", SFS_SCOOKIE);
		bundle.putString("U_COOKIE", SFS_UCOOKIE);
		bundle.putString("E_COOKIE", SFS_ECOOKIE);
		bundle.putString("N_COOKIE", SFS_NCOOKIE);

		Intent myIntent = new Intent(RummyGame.this, RummyPlatform.class);
		myIntent.putExtras(bundle);

		if (wakeLock.isHeld())
			wakeLock.release();

		startActivity(myIntent);
		finish();
	}


	/**
	 * Builds the zone login password from the three cookies and the key derived from the S cookie,
	 * joined with ":". Codes 1 and 2 add the prefixes "auto&prac#" and "auto&real#"; any other
	 * value gives the plain form.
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
				MyLog.myLog(MyLog.D, "Taking default password code : " + criteria);
				SFS_FINAL_PASSWORD = SFS_UCOOKIE + ":" + SFS_ECOOKIE + ":"+ SFS_NCOOKIE + ":"
						+ RummyGameInfo.getSecretKey(SFS_SCOOKIE);
			}
			}
		}
		catch (Exception e)
		{
			// If the password cannot be built, the activity leaves.
			MyLog.myLog(MyLog.D, "Could not create the password for Rummy. Exiting Application");
			leavingRummyRoom();
		}
	}


	/**
	 * Only D_CON_ERROR is handled, and other codes are ignored. Dialog work is posted with
	 * runOnUiThread, so callers on any thread can use this method.
	 */
	public void handleEventInMainThread(final int whichFunction)
	{
		runOnUiThread(new Runnable()
		{
			public void run() 
			{
				if(whichFunction == D_CON_ERROR)
				{
					resetDialog("handleEventInMainThread");
					showingDialogWithCheck(whichFunction);
				}
			}
		});
	}

	
	/**
	 * Builds the final card table after a game: one row per entry in the game-over stats, sorted
	 * by rank, showing avatar, name with score, amount won or lost and the 13 final cards. Any
	 * exception falls back to the waiting dialog.
	 */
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

			// Entries are separated by ";" and fields by "%". The code reads field 0 as the user
			// id, 1 as the winner flag, 2 as the amount, 3 as the score, 4 as the declared cards,
			// 6 as the undeclared cards, 11 as the stats and 12 as the display name.
			String gOverStats[] = currentGame.getGameOverStats().split(";");
			LinearLayout cardViewLayout = null,cardLayout = null;
			// Sorts in place by field 8, so rows appear in ascending order of that value.
			sortingGameOverStats(gOverStats);
			// Rows past the number of entries are hidden and emptied.
			for(int userIterator=0;userIterator<tableRow.length || userIterator<gOverStats.length;userIterator++)
			{
				if(userIterator<gOverStats.length)
				{
					tableRow[userIterator].setVisibility(TableRow.VISIBLE);

					// Pattern.quote keeps "%" literal for the regex split.
					String[] playerInfo = gOverStats[userIterator].split(Pattern.quote("%"));
					// The own row also updates the own score from field 3.
					if(mSFSClient.myUserId == Integer.parseInt(playerInfo[0]))
					{
						userArray[mSFSClient.playerId-1].setScore(Integer.parseInt(playerInfo[3]));
					}
					MyLog.myLog(MyLog.D, "gOverStats length : " + gOverStats.length + "\t\tplayerInfo.length : " + playerInfo.length);

					for (int detailAtitr=0;detailAtitr<playerInfo.length;detailAtitr++)
					{
						MyLog.myLog(MyLog.D, "Detail at "+detailAtitr+" is: " + playerInfo[detailAtitr]);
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
						// An empty field 4 means this player did not declare: the declared-card
						// container is removed and the undeclared one fills the row, and the
						// reverse when field 4 has cards.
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
					MyLog.myLog(MyLog.D, "detailAt length = " + playerInfo.length + "userArray length = " + userArray.length);

					// Only users still mapped to a player id get their stats updated and their
					// cached avatar; others show the default picture.
					int localPlayerId = -1;
					if(userIdToPlayerId!=null && !userIdToPlayerId.equals(null) && userIdToPlayerId.size()>0 && userIdToPlayerId.get(userIdInDetail)!=null)
					{
						localPlayerId = userIdToPlayerId.get(userIdInDetail);
					}
					else
					{
						MyLog.myLog(MyLog.D, "userIdToPlayerId is null i: " + userIdToPlayerId);
					}
					MyLog.myLog(MyLog.D, "localPlayerId = " + localPlayerId);
					if(localPlayerId!=-1)
					{
						userArray[localPlayerId-1].setStats(playerInfo[11]);
						imageExists = uiDrawableFromUrl[userArray[localPlayerId-1].getSeatIndex()];
					}

					MyLog.myLog(MyLog.D, "detailAt[11] = " + playerInfo[11]);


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
						// Only the first entry flagged "1" in sorted order sets the result toast.
						if(playerInfo[1].equalsIgnoreCase("1"))
						{
							toSetGameMsg = false;

							// The message comes from a string resource named "res_string_" plus
							// the winning code, with the placeholder "WWWWWW" replaced by the
							// winner's name.
							String displayText = resourceObject.getString(resourceObject.getIdentifier("res_string_" + currentGame.getWinningCode(), "string", getPackageName()));

							displayText = displayText.replace("WWWWWW", playerInfo[12]);

							toastAtBottom(displayText, Toast.LENGTH_LONG);
						}
					}
					TextView userName = (TextView) tableRow[userIterator].findViewById(R.id.row_username);
					userName.setText(playerInfo[12]+" ("+playerInfo[3]+")");

					TextView userWinningAmt = (TextView) tableRow[userIterator].findViewById(R.id.row_difference);
					// Zero or more shows "Won n" in green. A negative value shows "Lost" followed
					// by the raw field, minus sign included, in red.
					int winningAmt = Integer.parseInt(playerInfo[2]);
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


					MyLog.myLog(MyLog.D, "detailAt[4]- " + playerInfo[4]);
					MyLog.myLog(MyLog.D, "detailAt[6]- " + playerInfo[6]);

					if(playerInfo[4].equals(""))
					{
						// Cards are joined by "#". Exactly 13 views are filled, so a list with
						// fewer than 13 numbers throws and the whole dialog falls back to the
						// waiting dialog.
						String unDeclaredCards[] = playerInfo[6].split("#");
						for(int cardsIterator = 0;cardsIterator<cardView.length;cardsIterator++)
						{

							setCardOnImageView(cardView[cardsIterator], unDeclaredCards[cardsIterator]);
						}
					}
					else
					{
						// Pattern.quote removes every "|" literally before the "#" split.
						playerInfo[4] = playerInfo[4].replaceAll(Pattern.quote("|"), "");
						String declaredCards[] = playerInfo[4].split("#");
						MyLog.myLog(MyLog.D,"Length of declared cards " + declaredCards.length);
						for(int i=0;i<declaredCards.length;i++)
							MyLog.myLog(MyLog.D,"declared cards ["+i+"] "+declaredCards[i]);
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
			// The game is over, so the screen no longer needs to stay on.
			if(wakeLock.isHeld())	{wakeLock.release();}//release the wake lock

			// SendRestartTimer writes its countdown into this view while this dialog (109) is the
			// one showing.
			timerTextViewInDialog=(TextView)dialog.findViewById(R.id.countTimer);
			exitFromGame=(TextView)dialog.findViewById(R.id.exitGame);

			// Leaving from the results cancels the pending restart before leaving the room, so
			// "restart" is not sent for a table this client has left.
			exitFromGame.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					sendRestartForNewGame.cancel();
					mSFSClient.leaveRoom(mSFSClient.activeRoomId);

					cancelAllTimers();
				}
			});


			setHeaderInformation();
		}
		catch(Exception e)
		{
			MyLog.myLog(e);
			dialog=getWaitingDialog();
		}

		return dialog;
	}


	/**
	 * Shows a user at their seat with name, "waiting" status and default picture, then fetches the
	 * real avatar in the background.
	 */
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
	 * Download runs on a new thread so the UI is not blocked. On any failure the default picture
	 * is used, so a drawable is always handed to showAvatarInUI.
	 */
	private void getAvatarFromURL(final String imageURL, final int uiPosition) 
	{
		MyLog.myLog(MyLog.D, "IMAGE: " + imageURL + " -> "+ uiPosition);
		new Thread() {
			public void run() 
			{
				Drawable temp = null;
				try 
				{
					MyLog.myLog(MyLog.D, "Getting ibibo Avatar for position "+ uiPosition +".");
					MyLog.myLog(MyLog.D, "URL : " + imageURL);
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


	/**
	 * Caches the avatar for the seat and shows it, on the UI thread because this is called from
	 * the download thread.
	 */
	private void showAvatarInUI(final Drawable temp, final int uiPosition) 
	{
		MyLog.myLog(MyLog.D, "IMAGE_FOUND for -> "+ uiPosition);
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				uiDrawableFromUrl[uiPosition] = temp;
				uiUserImage[uiPosition].setImageDrawable(temp);
			}
		});
	}


	private Drawable LoadImageFromWeb(String url)
	{
		Drawable drawable;
		try 
		{
			// Decodes the avatar straight from the URL stream; any error, such as a bad URL or a
			// network failure, returns the default picture.
			try (InputStream stream = (InputStream) new URL(url).getContent()) {
				drawable = Drawable.createFromStream(stream, "src name");
			}
		}
		catch (Exception e)
		{
			drawable = resourceObject.getDrawable(R.drawable.userpic);
		}
		return drawable;
	}

	/**
	 * Shows the own score: from the seated entry when a player id is known, otherwise from the
	 * logOK record. Also makes the card overlay visible.
	 */
	private void setHeaderInformation() 
	{
		cardAnimationLayout.setVisibility(View.VISIBLE);
		TextView scoreTV=(TextView)findViewById(R.id.selfScore);
		if(mSFSClient.playerId != -1)
		{
			MyLog.myLog(MyLog.D, "setHeaderInformation : " + userArray[mSFSClient.playerId-1].getScore());
			scoreTV.setText("Score: "+userArray[mSFSClient.playerId-1].getScore());
		}
		else if(selfUserObject != null && !selfUserObject.equals(null))
		{
			MyLog.myLog(MyLog.D, "setHeaderInformation : " + selfUserObject.getScore());
			scoreTV.setText("Score: "+selfUserObject.getScore());
		} 
	}


	/**
	 * Sends run on a new thread each time to keep network I/O off the UI thread. The XT_ ids map
	 * to extension commands. Any other id is only logged, and send failures are only logged.
	 */
	private void sendExtensionMessage(final int messageId, final SFSObject sendObject)
	{
		MyLog.myLog(MyLog.D, "sendExtensionMessage : " + messageId);
		// The room id is read from the client when the thread runs, so it is the active room at
		// send time, not at call time.
		new Thread()
		{
			public void run()
			{
				try
				{
					switch(messageId)
					{
					case XT_READY:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"ready",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case XT_PREPUP:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"prepTimeUp",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case XT_PICK:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"pick",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case XT_DISCARD:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"discard",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case XT_TIMEUP:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"timeUp",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case XT_SHOW:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"show",sendObject,mSFSClient.activeRoomId); //Declare a hand
						break;
					}
					case XT_DEC_TIME_UP:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"decTimeUp",sendObject,mSFSClient.activeRoomId); //Declare-time-up
						break;
					}
					case XT_RESTART:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"restart",sendObject,mSFSClient.activeRoomId); //Restart a New Game
						break;
					}
					case XT_QUICK_PLAY:
					{//Play again request
						mSFSClient.sendXtMessage(EXTENSION_NAME,"QuickPlay",sendObject,mSFSClient.activeRoomId);
						break;
					}
					case XT_VLOBBY:
					{
						mSFSClient.sendXtMessage(EXTENSION_NAME,"vLobby",sendObject,mSFSClient.activeRoomId);
						break;
					}
					default:
					{
						MyLog.myLog(MyLog.D, "Taking default SFS message : " + messageId);
					}
					
					}
				}
				catch(Exception e)
				{
					MyLog.myLog(MyLog.D, "Error in thread exception: "+messageId);
				}
			}
		}.start();
	}


	/**
	 * Puts up to 14 dealt cards on the strip, storing each view's number, then shows image 58 in
	 * the extra slot and moves the player block above the hand.
	 */
	private void distributeCardsOnUI(String[] cardArray, String from)
	{
		MyLog.myLog(MyLog.D, "distributeCardsOnUI : " + from);
		for(int i=0;i<cv_cardSelf.size() && i<cardArray.length;i++)
		{
			setCardOnImageView(cv_cardSelf.get(i), cardArray[i]);
		
			cv_cardSelf.get(i).setCardNumber(cardArray[i]);
			cv_cardSelf.get(i).setVisibility(View.VISIBLE);
		}
		setCardOnImageView(cv_cardSelf.get(13), 58);
		cv_cardSelf.get(13).setVisibility(View.VISIBLE);
		
		moveToRight();
	}


	/**
	 * Stores the number on the view first, then draws it through the string overload.
	 */
	private void setCardOnImageView(CardView whichDeck, int cardNumber)
	{
		whichDeck.setCardNumber(cardNumber);
		setCardOnImageView(whichDeck, cardNumber+"");
	}


	// Card drawables are named "c" plus a two-digit card number.
	private void setCardOnImageView(CardView whichDeck, String cardNumber)
	{
		// Numbers are trimmed and one-digit values padded: "7" loads drawable c07 and "42" loads
		// c42. Unlike the int overload, this one does not change the view's stored number.
		String s = cardNumber.trim();
		if(s.length() == 1)
			whichDeck.setImageResource(resourceObject.getIdentifier("c0"+s,"drawable",getPackageName()));
		else
			whichDeck.setImageResource(resourceObject.getIdentifier("c"+s,"drawable",getPackageName()));
	}

	/****************** Other Variables ******************/

	private void inviAllTimerViews(){
		uiTimerFrame[0].setVisibility(View.INVISIBLE);
		uiTimerFrame[1].setVisibility(View.INVISIBLE);
		uiTimerFrame[2].setVisibility(View.INVISIBLE);
		uiTimerFrame[3].setVisibility(View.INVISIBLE);
	}

	/**
	 * Starts the turn clock for the seat in nextTurnSeatIndex. It marks that player as in the
	 * game, clears the pick state so a new pick is needed, cancels the old clock and starts a new
	 * one only when the seat is 0..3.
	 */
	private void highLightNextTurn(String fromClass){
		resetDialog("highLightNextTurn."+fromClass);
		userArray[nextTurnPlayerIndex-1].setInGame(true);
		MyLog.myLog(Log.INFO, "highLightNextTurn : "+fromClass+" -> "+nextTurnSeatIndex);
		sPickedUpCardInt	=	-1;
		sPickedUpCardBool	=	false;
		timerLinearLayoutVariable.removeAllViews();
		// The first turn has no clock yet; the exception is caught and logged.
		try{timerUserTurn.cancel();}catch(Exception E){MyLog.myLog(Log.INFO, "Time exception found for turn time");}
		inviAllTimerViews();
		// Turn time is treated as seconds: 30 gives 30000 ms, redrawn every 20 ms.
		TIMER_TOTAL_TURN    =	currentGame.getTurnTime()	*	1000;
		TIMER_TICK_TURN 	  	=	20;	// 20 millisecond for each update
		// The old clock's extra-time flag is cleared; the new clock below starts with onExtraTime
		// false.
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
			// The arc follows the active seat; the rectangle takes this layout's current size, so
			// a layout not yet measured gives a zero-size arc.
			timerLinearLayoutVariable	=	uiTimerLayout[nextTurnSeatIndex];
			rectCircleTimer = new RectF(0, 0, timerLinearLayoutVariable.getWidth(), timerLinearLayoutVariable.getHeight());
			uiStatusText[nextTurnSeatIndex].setText("Playing");
			timerUserTurn.start();
		}
	}


	/**
	 * Convenience overload that turns the card number into text.
	 */
	private void showCardAnimation(int userWhoInitiated,int cardNumber,ANIMATION_TYPE action,int time){

		showCardAnimation( userWhoInitiated, "" + cardNumber, action, time);
	}


	/**
	 * Animates a card between the centre decks and a seat's card back for other players' picks and
	 * discards. Seats mapped to this client's player id return at once.
	 */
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
			// A closed pick never reveals the card, so image 59 is used whatever the caller
			// passed.
			cardNumber = "59";
			startX = cv_deck_closed.getLeft();startY = cv_deck_closed.getTop();			
			endX = userCards[userWhoInitiated].getLeft(); endY = userCards[userWhoInitiated].getTop();
			// Movement is relative to the start point. Closed deck at (300,200) and seat card at
			// (50,400) give a move of (-250, 200).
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
			// Left and top padding place the image at the start point inside the overlay; the
			// translation then moves it to the end.
			animatingCard.setPadding(startX,startY, 0, 0);

			animatingCard.setAdjustViewBounds(true);

			try
			{
				// Removing first avoids adding a view that already has a parent when an earlier
				// animation has not ended.
				cardAnimationLayout.removeView(animatingCard);
			}
			catch (IllegalStateException e )
			{
				MyLog.myLog(e);
				MyLog.myLog(Log.DEBUG, "View not cleared before adding another animation.");
			}

			cardAnimationLayout.addView(animatingCard);
			animatingCard.clearAnimation();

			notifier.playSound(NotificationsClass.CARD_DEAL);
			animatingCard.startAnimation(animation);
		}
	}


	/**
	 * Each list holds users separated by "#", with fields separated by "&" and the user id first,
	 * for example "17&...#23&...". Waiting users are marked out of the game and playing users in
	 * it; an error stops only the list being processed.
	 */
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

	/**
	 * Records the pick locally and sends it with "stock" 0 for the open pile or 1 for the closed
	 * stock, judged by whether the picked view is the open deck.
	 */
	private void myPick(CardView v)
	{
		sPickedUpCardBool	=	true;
		sPickedUpCardInt	=	v.getCardNumber(); 
		MyLog.myLog(MyLog.D, "MY PICK CARD : '" + sPickedUpCardInt + "' at '" + v.getId() + "'");

		// The extra slot becomes visible to receive the card; pickedFromDeck fills it.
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

		sendExtensionMessage(XT_PICK,objPick);
		/** Sending Pick Detail To Server ******************/
	}

	/**
	 * Sends the discard with the picked card, the discarded card, the stock of the pick and the
	 * show flag, plus a hash of them. The open pile shows the discard at once, and the pick is
	 * then cleared.
	 */
	private void myDrop(CardView v,boolean showDeclare)
	{
		MyLog.myLog(Log.INFO, "myDrop drop "+v.getCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.getCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.getCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.getCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.getCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.getCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.getCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.getCardNumber());
		MyLog.myLog(Log.INFO, "myDrop drop "+v.getCardNumber());
		int dropCard	=	v.getCardNumber();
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
		cv_deck_open.setCardNumber(dropCard);

		//show flag if user wants to show
		if( showDeclare )
		{
			objDrop.putNumber("show", 1);
		}
		else
		{
			objDrop.putNumber("show", 0);
		}

		// Plain text for the hash. Picked 12, discarded 30 from the closed stock without a show
		// gives "12#30#1#0#".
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
		// If hashing fails, "msg" is sent as an empty string.
		objDrop.put("msg", toSend);

		MyLog.myLog(Log.INFO,msg);
		MyLog.myLog(Log.INFO,toSend);

		sendExtensionMessage(XT_DISCARD,objDrop);
		sPickedUpCardInt = -1;

	}


	/**
	 * Holds the card chosen for declaration and asks for confirmation; myDrop with the show flag
	 * runs only after the user confirms.
	 */
	private void myDropForShow(CardView cardDrop)
	{
		MyLog.myLog(Log.INFO, "myDropForShow = "+cardDrop.getId()+" "+cardDrop.getCardNumber());
		cardDropped	=	cardDrop;
		showingDialogWithCheck(D_CONFIRM_DEC);

	}


	/**
	 * Appends the own user id to the message and returns its MD5 hash as 32 upper-case hex digits.
	 */
	private String getConfirmationString(String msg) throws NoSuchAlgorithmException
	{
		String key	=	"";

		// The user id is appended before hashing, so "12#30#1#0#" from user 5 hashes
		// "12#30#1#0#5".
		msg	=	msg	+	mSFSClient.myUserId;
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] b = msg.getBytes();
		digest.update(b, 0, b.length);
		// Signum 1 makes the digest a non-negative number; the %032X format then zero-pads it to
		// 32 upper-case hex digits.
		BigInteger bi = new BigInteger(1, digest.digest());  

		key = String.format("%1$032X", bi);

		return	key;
	}


	/**
	 * Handles a server "declare" announcement. The declarer opens its own card screen; a
	 * two-player opponent still in the game gets a forced confirm dialog; everyone else waits
	 * declare time plus 15 seconds in D_WAIT_FOR_OTHER_TO_DEC.
	 */
	private void cardDeclarationRequestReceived(int userId,int declarationType){
		MyLog.myLog(Log.INFO, "cardDeclarationRequestReceived: initiator - "+userId+", nop - "+declarationType+", isInGame : "+userArray[mSFSClient.playerId-1].isInGame());
		if(timerUserTurn!=null)
			timerUserTurn.cancel();
		if(userId==mSFSClient.myUserId){	//this request was sent by me
			// Two or fewer players uses the two-player request code.
			if(declarationType<=2){
				startCardSubmissionActivity(CARD_SUBMISSION_SELF_DECLARE_2P);
			}
			else{
				startCardSubmissionActivity(CARD_SUBMISSION_SELF_DECLARE_4P);
			}

		}else{
			if(declarationType<=2 && userArray[mSFSClient.playerId-1].isInGame()==true){
				toastAtCentre(resourceObject.getString(R.string.res_toast_other_dec), Toast.LENGTH_SHORT);
				startCardSubmissionActivity(CARD_SUBMISSION_OTHR_DECLARE_2P);

			}else{
				toastAtCentre(resourceObject.getString(R.string.res_toast_other_verify), Toast.LENGTH_SHORT);
				// Declare time 20 gives a 35-second wait, after which "decTimeUp" is sent.
				timerDeclarationWait4PO	=	new DeclarationWaitTimer(currentGame.getDeclareTime()+15);
				timerDeclarationWait4PO.start();
				showingDialogWithCheck(D_WAIT_FOR_OTHER_TO_DEC);
			}
		}
	}


	/**
	 * Opens the card-submission step for the given request code if this client is in the game.
	 * Other declarers' cases go through the forced confirm dialogs; own declarations launch
	 * RummyDeclareSelfCard with hand slots 0 to 12 and the declare time. A player not in the game
	 * waits declare time plus 15 seconds instead.
	 */
	private void startCardSubmissionActivity(int activityType){

		MyLog.myLog(Log.INFO, "startCardSubmissionActivity: "+activityType+", I am inGame: "+userArray[mSFSClient.playerId-1].isInGame());
		if(userArray[mSFSClient.playerId-1].isInGame()==true){
			MyLog.myLog(Log.INFO, "startCardSubmissionActivity - starting card submission");
			if(activityType == CARD_SUBMISSION_OTHR_DECLARE_2P){
				showingDialogWithCheck(D_CONFIRM_DISCARD);
			}else if(activityType == CARD_SUBMISSION_OTHR_DECLARE_4P){
				showingDialogWithCheck(D_CONFIRM_DISCARD_SHOW);
			}else{
				// The extra slot at index 13 is left out, so only 13 cards are submitted.
				int[] intArrayTemp	=	new int[cv_cardSelf.size()-1];
				for(int i	=	0;i<intArrayTemp.length;i++){
					intArrayTemp[i]	=	cv_cardSelf.get(i).getCardNumber();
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
			showingDialogWithCheck(D_FAKE_DEC);
		}
	}


	/**
	 * Both real activity results and forcedDeclarationCall's direct submissions go through
	 * processAfterActivityResult.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		processAfterActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Sends the four declared sets, each a "#"-joined card list: set1 is the four-card set and
	 * set2 to set4 are the three-card sets. "msg" carries a hash of the four joined together.
	 */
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
		sendExtensionMessage(XT_SHOW,showCard);

	}

	/**
	 * A rejected declarer is marked out of the game and labelled packed; if that is this client,
	 * its hand is folded away.
	 */
	private void receivedInvalidDeclaration(int userIdPacked){
		resetDialog("receivedInvalidDeclaration."+userIdPacked);
		// Unboxing throws if the user id is unknown; handleEvent's catch absorbs it.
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

	/**
	 * Accepted declaration: another player's acceptance labels that seat as declared and starts
	 * this client's own forced submission; an own acceptance waits declare time plus 15 seconds
	 * for the others.
	 */
	private void receivedValidDeclaration(int userIdDeclare){
		MyLog.myLog(MyLog.I, "receivedValidDeclaration: "+userIdDeclare);

		toastAtCentre(resourceObject.getString(R.string.res_toast_dec_valid), Toast.LENGTH_SHORT);
		int pIdLocal	=	userIdToPlayerId.get(userIdDeclare);
		try{
			if(userIdDeclare!=mSFSClient.myUserId){
				MyLog.myLog(MyLog.I, "receivedValidDeclaration not self");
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
				startCardSubmissionActivity(CARD_SUBMISSION_OTHR_DECLARE_4P);
			}else{
				MyLog.myLog(MyLog.I, "receivedValidDeclaration self - "+(currentGame.getDeclareTime()+15));

				timerAllDeclarationTimeUp	=	new AllDeclarationTimeUpTimer(currentGame.getDeclareTime()+15);
				timerAllDeclarationTimeUp.start();
				showingDialogWithCheck(D_FAKE_DEC);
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


	/**
	 * Cancels each countdown separately, so a null or failing one does not stop the others. Called
	 * at every phase change that must not let an old timer send a message.
	 */
	private void cancelAllTimers(){
		MyLog.myLog(MyLog.I, "ALL TIMERS CANCELED");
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

	
	// To hit the rummy log api
	//
	private void logUserInMobile() {
		MyLog.myLog(MyLog.I, "Logging user entry");
		
		try{
			// Posts the session id, E cookie and app-user string as a form to the log API;
			// failures are only logged.
			new Thread(){
				public void run(){
					try{
						MyLog.myLog(MyLog.D, "Log API");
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
	}
	
	/**
	 * Builds the shared wait dialog for D_FAKE_DEC and D_WAIT_FOR_OTHER_TO_DEC. Its second message
	 * view becomes timerTextViewInDialog, which the declaration timers overwrite with their
	 * countdown.
	 */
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
        
        // Only D_FAKE_DEC and D_WAIT_FOR_OTHER_TO_DEC set a message; any other code leaves the layout's own text.
        if(whichDialogToShow == D_FAKE_DEC){
            dummyMsg1.setText("Everyone is declaring.");
        } else if(whichDialogToShow == D_WAIT_FOR_OTHER_TO_DEC) {
        	dummyMsg1.setText("Declaration has been called by user.");
        }
        
        dummyMsg1.        setVisibility(View.VISIBLE);
        timerTextViewInDialog.         setText("Please wait for the next round.");
        timerTextViewInDialog.         setVisibility(View.VISIBLE);
        ((ImageView)dialog.findViewById(R.id.cdo_x)).setVisibility(View.INVISIBLE);
        // Overrides the earlier setCancelable(true), so the wait cannot be dismissed with back.
        dialog.        setCancelable(false);
        return dialog;
	}
	
	/**
	 * Registers the four drop zones with the drag handler: open pile, closed stock, hand strip and
	 * declare slot.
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
	}
	
	/**
	 * The drag handler is created only once, the first time the window gains focus, and then kept
	 * for the life of the activity.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			gameLayout = (RelativeLayout)findViewById(R.id.mainBG);
			if(mDragDropHandler == null){
				// Start the drag and drop handler
				//
				mDragDropHandler = new DragDropHandler(gameLayout, RummyGame.this, this);
				initDropTargets();
				mDragDropHandler.updateLocationInWindow();
			} 
		}
	}
	
	/**
	 * Card dropped on the declare slot. It needs this client's turn and a completed pick;
	 * otherwise the card goes back and a toast explains why. Cards above 52 are ignored.
	 */
	@Override
	public void droppedOnDeclaredDeck(CardView sourceCard) {
		MyLog.myLog(MyLog.D, "droppedOnDeclaredDeck = "+sourceCard.getId()+" "+sourceCard.getCardNumber());
        resetSelfCardHighlight();
        
        if(nextTurnSeatIndex == 0) {
            if (sPickedUpCardInt == -1 || (!sPickedUpCardBool)) {
            	sourceCard.setVisibility(View.VISIBLE);
            	setCardOnImageView(sourceCard, sourceCard.getCardNumber());
		        toastAtCentre(resourceObject.getString(R.string.res_toast_pick_dec), Toast.LENGTH_SHORT);
            } else {
	            if (sourceCard.getCardNumber()>52) { return ; }
	            // A card dragged straight from a deck is first placed, hidden, in the extra slot,
	            // so the confirm and cancel paths always work with a hand view.
	            if(sourceCard==cv_deck_closed){
	                //Depick from DeckClosed
	               	cv_cardSelf.get(MAX_SELF_CARDS-1).setVisibility(View.GONE);
	                setCardOnImageView(cv_cardSelf.get(MAX_SELF_CARDS-1), sourceCard.getCardNumber());
	                sourceCard = cv_cardSelf.get(MAX_SELF_CARDS-1);
	            } else if (sourceCard == cv_deck_open){
	                //Depick from DeckOpen
	                cv_cardSelf.get(MAX_SELF_CARDS-1).setVisibility(View.GONE);
	                setCardOnImageView(cv_cardSelf.get(MAX_SELF_CARDS-1), sourceCard.getCardNumber());
	                sourceCard = cv_cardSelf.get(MAX_SELF_CARDS-1);
	                setCardOnImageView(cv_deck_open, CARD_DROP_HERE);
	            }	
	            myDropForShow(sourceCard);
            }
        } else {
			sourceCard.setVisibility(View.VISIBLE);
			setCardOnImageView(sourceCard, sourceCard.getCardNumber());
	        toastAtCentre(resourceObject.getString(R.string.res_toast_not_ur_turn), Toast.LENGTH_SHORT);
        }
	}

	/**
	 * Discard by dropping on the open pile. With a pick made on this client's turn, the card is
	 * sent and the strip closes the gap, with the extra slot hidden; otherwise a toast explains
	 * why.
	 */
	@Override
	public void dropOnOpenDeck(CardView sourceCard) {
		MyLog.myLog(MyLog.D, "dropOnOpenDeck = "+sourceCard.getId()+" "+sourceCard.getCardNumber());
		sourceCard.setVisibility(View.VISIBLE);
		resetSelfCardHighlight();
		
		if(nextTurnSeatIndex == 0) {
		    if (sPickedUpCardInt ==-1 || (!sPickedUpCardBool)) {
		        toastAtCentre(resourceObject.getString(R.string.res_toast_pick_to_drop), Toast.LENGTH_SHORT);
		    } else {
		        if(sourceCard.getCardNumber() > 52){
		           return ;
		        }
		        myDrop(sourceCard, false);
		        // A card that is not in the hand strip is sent but leaves the strip unchanged.
		        if(cv_cardSelf.contains(sourceCard)){
					moveToCardStrip(cv_cardSelf.indexOf(sourceCard),true);
					MyLog.myLog(MyLog.D,"dropOnOpenDeck -> "+ sourceCard.getId()+":"+sourceCard.getCardNumber() );
				    cv_cardSelf.get(MAX_SELF_CARDS - 1).setVisibility(View.INVISIBLE);
				}
		    }
	    } else {
	        toastAtCentre(resourceObject.getString(R.string.res_toast_wait_turn), Toast.LENGTH_SHORT);
	    }
	}
	
	/**
	 * Drag from a deck into the hand. isPick true asks to pick, allowed only on this client's turn
	 * and once per turn. isPick false places the card: in the extra slot when there is no target,
	 * or just after the target card.
	 */
	@Override
	public void pickedFromDeck(CardView sourceCard, CardView targetCard, boolean isPick) {
		MyLog.myLog(MyLog.D, "pickedFromDeck sourceCard.getId()           - "+sourceCard.getId());
		MyLog.myLog(MyLog.D, "pickedFromDeck sourceCard.getCardNumber() - "+sourceCard.getCardNumber());
		MyLog.myLog(MyLog.D, "pickedFromDeck isPick - "             +isPick);
		MyLog.myLog(MyLog.D, "pickedFromDeck nextTurnSeatIndex - "  +nextTurnSeatIndex);
		MyLog.myLog(MyLog.D, "pickedFromDeck sPickedUpCardBool - "  +sPickedUpCardBool);
		MyLog.myLog(MyLog.D, "pickedFromDeck targetCard - "         +targetCard);
		
		resetSelfCardHighlight();
		
		if(isPick) {
		    if(nextTurnSeatIndex == 0){
		        if (!sPickedUpCardBool) {
		            myPick(sourceCard);
		            // Play the joker sound when the picked card has the joker's rank
		            if((cv_deck_jokar.getCardNumber()%13) == (sourceCard.getCardNumber()%13)){
		            	notifier.playSound(NotificationsClass.JOKER_WOW);
		            }
		        } else {
		            toastAtCentre(resourceObject.getString(R.string.res_toast_already_picked), Toast.LENGTH_SHORT); 
		        }
		    }else{
		        toastAtCentre(resourceObject.getString(R.string.res_toast_wait_turn), Toast.LENGTH_SHORT);
		    }
		} else {
			if(targetCard == null){
			    targetCard = cv_cardSelf.get(13);
				targetCard.setVisibility(View.VISIBLE);
				setCardOnImageView(targetCard, sourceCard.getCardNumber());
			} else {
				moveToCardStrip(13, sourceCard.getCardNumber(), targetCard, getBitmap(sourceCard.getCardNumber()));
			}
			findViewById(R.id.cardextra).setVisibility(View.VISIBLE);
			// The open pile shows the empty-slot image once its card is in the hand.
			if(sourceCard == cv_deck_open) {
				setCardOnImageView(cv_deck_open, CARD_DROP_HERE);
			}
		}
	}

	/**
	 * Reorders the hand by dragging one slot onto another; numbers above 52 are ignored.
	 */
	@Override
	public void reArranageCards(CardView sourceCard, CardView targetCard) {
		MyLog.myLog(MyLog.D, "pickedFromDeck = "+sourceCard.getId()+" "+sourceCard.getCardNumber());
		resetSelfCardHighlight();
		
		if(sourceCard.getCardNumber() > 52) {
			return;
		} else {
			sourceCard.setVisibility(View.VISIBLE);
			moveToCardStrip(sourceCard, targetCard);
		}
	}
	
	/**
	 * Reorder using the source view's current bitmap, read from its drawable.
	 */
	private void moveToCardStrip(CardView source, CardView target) {
		int sourceIndex = cv_cardSelf.indexOf(source);
		Bitmap srcBitmap = ((BitmapDrawable) source.getDrawable()).getBitmap();
		moveToCardStrip(sourceIndex, source.getCardNumber(), target, srcBitmap);
	}
	
	/**
	 * Shifts the cards between source and target and puts the source card just after the target.
	 * Source 5 onto target 2: slots 3 and 4 move up to 4 and 5, and the source lands in 3. Source
	 * 2 onto target 5: slots 3 to 5 move down to 2 to 4, and the source lands in 5.
	 */
	private void moveToCardStrip(int sourceIndex, int sourceCardNo, CardView target, Bitmap srcBitmap){
        CardView curImgView;
        CardView prevImgView;
        CardView nextImgView;
        int i;
		int targetIndex = cv_cardSelf.indexOf(target);
		System.out.println("Source Card No :: "+sourceCardNo);
		if (sourceIndex > targetIndex)	{
			// Views are found again by id, and both bitmap and number are copied, so image and
			// stored card stay in step.
			for (i = sourceIndex; i >= targetIndex + 2; i--) {
				if(i > 0) {
					curImgView = (CardView)findViewById(cv_cardSelf.get(i).getId());
					prevImgView = (CardView)findViewById(cv_cardSelf.get(i - 1).getId());
					curImgView.setImageBitmap(((BitmapDrawable)prevImgView.getDrawable()).getBitmap());
					curImgView.setCardNumber(prevImgView.getCardNumber());
				}
			}
			// Field for Target CardView
			//
			((CardView)this.findViewById(cv_cardSelf.get(targetIndex + 1).getId())).setImageBitmap(srcBitmap);
			cv_cardSelf.get(targetIndex + 1).setCardNumber(sourceCardNo);
			System.out.println("Card position :: "+(targetIndex + 1)+" source card number "+sourceCardNo);
		} else if(targetIndex > sourceIndex) {	
			for (i = sourceIndex; i <= targetIndex; i++) {
				if (i < cv_cardSelf.size() - 1) {
					curImgView =  (CardView)findViewById(cv_cardSelf.get(i).getId());
					nextImgView = (CardView)findViewById(cv_cardSelf.get(i + 1).getId());
					curImgView.setImageBitmap(((BitmapDrawable)nextImgView.getDrawable()).getBitmap());
					curImgView.setCardNumber(nextImgView.getCardNumber());
				}
			}
			// Field for Target CardView
			//
			((CardView)this.findViewById(cv_cardSelf.get(targetIndex).getId())).setImageBitmap(srcBitmap);
			cv_cardSelf.get(targetIndex).setCardNumber(sourceCardNo);
		}
		MyLog.myLog(MyLog.V, "index of source = "+sourceIndex+" index of target = "+targetIndex);
    }

	
	/**
	 * Closes the gap left by a discarded card: every card from index + 1 to 13 moves one slot
	 * left, and the extra slot then shows image 58. A negative index skips the shift.
	 */
	private void moveToCardStrip(int index, boolean isleft) {		
        if(index >= 0){
            for (int i = index; i <= 12; i++) {
            	 if (i < cv_cardSelf.size()) {
            		CardView curImgView =  (CardView)findViewById(cv_cardSelf.get(i).getId());
            		CardView nextImgView = (CardView)findViewById(cv_cardSelf.get(i + 1).getId());
                    curImgView.setImageBitmap(((BitmapDrawable)nextImgView.getDrawable()).getBitmap());
                    curImgView.setCardNumber(nextImgView.getCardNumber());
                }
            }
        }
        CardView curImgView = (CardView)findViewById(cv_cardSelf.get(13).getId());
        setCardOnImageView(curImgView,58);
    }
	
	/**
	 * Cancelling the wait leaves the current room.
	 */
	private Dialog getWaitingDialog() {
		ProgressDialog connectingDialog = new ProgressDialog(this);
		MyLog.myLog(MyLog.D, "getWaitingDialog");
        connectingDialog.setMessage(getString(R.string.res_wait_usr));
        connectingDialog.setCancelable(true);
        connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mSFSClient.leaveRoom(mSFSClient.activeRoomId);
			}
		});
		return connectingDialog;
	}
	
	/**
	 * Single-button form; -1 as the second image tells the full form to hide the second button.
	 */
	private Dialog getGenericDialog(String message, int yesButtonImageRes, View.OnClickListener yesListener) {
		return getGenericDialog(message, yesButtonImageRes, -1, yesListener, null);
	}
	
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
        
        // Second button only when an image is given; otherwise the first button is centred alone.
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
	}
	
	/**
	 * A null bundle leaves the club lists as they were.
	 */
	private void getZoneList(Bundle bundle){
		if(bundle != null) {
			isPractice     = bundle.getBoolean("CLUB_VIRTUAL_CASH");
			clubList2Player = bundle.getParcelableArrayList("PLAYER_LIST_2");
			clubList4Player = bundle.getParcelableArrayList("PLAYER_LIST_4");
		}
		MyLog.myLog(MyLog.D, "Rummy Game :: 2 Player List "+clubList2Player.size());
		MyLog.myLog(MyLog.D, "Rummy Game :: 4 Player List "+clubList4Player.size());
	}
	
	/**
	 * showDialog is skipped while the activity is finishing.
	 */
	private void showingDialogWithCheck(int dialogId){
		if(!this.isFinishing()){
			showDialog(dialogId);
		}
	}
	
	/**
	 * Loads a card bitmap by the same "c" plus two-digit rule; null when the resource is missing.
	 */
	private Bitmap getBitmap(int cardNumber) {
		int resId;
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
	}
	
	/////////////////// Options Menu ///////////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu icons reflect the current sound and vibration settings kept by the notifier.
		getMenuInflater().inflate(R.menu.game_menu, menu);
		
		MenuItem soundItem = menu.findItem(R.id.menuSound);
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
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
        {
		case R.id.menuSound:
			// Each tap toggles the setting and swaps the icon to match.
			notifier.changeSoundState();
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
	}



	/***
	 * Plays the card distribution animation one tick at a time, then lays the cards out.
	 */
	public class DistributionTimer extends CountDownTimer {

		/**
		 * Deal animations still to play; distributionAnimation sets it to eight per seated player.
		 */
		public int distributionCount = 16;

		public DistributionTimer(long millisInFuture, long countDownInterval) {
			super ( millisInFuture , countDownInterval );
		}

		/**
		 * Dealt card numbers kept for onFinish, and the sorted seat list the deal cycles through.
		 */
		public String[] cards = null;
		public List<Integer> positionList = null;



		/**
		 * After the deal, the real cards are laid out on the strip.
		 */
		@Override
		public void onFinish() {
			cancel();

			distributeCardsOnUI( cards, "onFinish" );

		}

		@Override
		public void onTick(long millisUntilFinished) {

			if(distributionCount > 0){
				
				// Cycles seats by the remaining count. With seats [0,1,2] and a count of 24, the
				// deal goes to seats 0, 2, 1, 0 and so on.
				int posAnim = distributionCount % positionList.size();
				distributionCount--;
				
				MyLog.myLog(MyLog.D, posAnim + " - > " +  positionList.get(posAnim));	
				distributionAnimation( positionList.get(posAnim), 90 );
			}
		}

	}


	/**
	 * Profile overlay for the player in a seat: picture, name, level and game counts, a profile
	 * link and an add-friend button. Any exception, such as an empty seat, returns null.
	 */
	private Dialog showUserOverlay(int seatNumber) {
		Dialog dialog;
		try {
			// Same id the overlay was shown under, so closing it removes that managed dialog.
			final int USER_OVERLAY_LOCAL = seatNumber + 114;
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
			// A null seat entry still throws on the getters below and ends in the catch.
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

			// Profile link and id are copied into finals for the click listeners.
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
			// Add-friend is shown only for other seats whose user is flagged as a platform user
			// and was marked by the friendship lookup.
			if (seatNumber != 0 && userArray[userNumber].isIbiboUser() && userArray[userNumber].showAddFriend())
				userAddFriend.setVisibility(View.VISIBLE);
			userAddFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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


	/**
	 * Bubble sort of the game-over entries, ascending by field 8 parsed as an integer; equal
	 * values keep their order. Ranks [2,1,3] put the second entry first.
	 */
	private void sortingGameOverStats(String[] gameOverStats) {
		int length = gameOverStats.length;
		int[] rank = new int[length];
		for (int itr1 = 0; itr1 < length; itr1++) {
			rank[itr1] = Integer.parseInt(gameOverStats[itr1].split("%")[8]);
		}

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


	/**
	 * Finds the first entry flagged "1" in the game-over stats, looks up that user's seat to reuse
	 * the cached avatar, and stores the name and image for the winner dialog. With no such entry
	 * the name stays empty and the image null.
	 */
	private void processGameOverToWinnerAnimation() {
		String[] gOverArray = currentGame.getGameOverStats().split(";");
		int lengthOfStats = gOverArray.length;
		int seatId = -1;
		int userId = -1;
		String name = "";
		for (int jtr = 0; jtr < lengthOfStats; jtr++) {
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
			// Stops after the first winner entry.
			break;
		}

		Drawable d = null;
		MyLog.myLog(Log.INFO, "processGameOverToWinnerAnimation : seat Id = " + seatId);
		if (seatId != -1) {
			d = uiDrawableFromUrl[seatId];
		}
		winnerImage = d;
		winnerName = name;
		showingDialogWithCheck(D_WINNER_ANIMATION);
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


	/**
	 * Sorts all 14 strip slots in ascending order after swapping two number blocks: 27 to 39 go up
	 * by 13 and 40 to 52 down by 13, and the mapping is undone after sorting. So 30 sorts as 43
	 * and 45 as 32. Only the visible strip is sorted.
	 */
	private void sortingTheCards() {
		if (cardLayout.isShown()) {
			int sizeOfCardView = cv_cardSelf.size();
			int[] cardValue = new int[sizeOfCardView];

			for (int cardItr = 0; cardItr < sizeOfCardView; cardItr++) {
				int cardVal = cv_cardSelf.get(cardItr).getCardNumber();
				// The mapping only exchanges those two blocks, so applying it twice gives back the
				// original number.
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
				if (cardVal > 26 && cardVal <= 39)
					cardVal = cardVal + 13;
				else if (cardVal > 39 && cardVal <= 52)
					cardVal = cardVal - 13;
				setCardOnImageView(cv_cardSelf.get(cardItr), cardVal);
			}

		} else {
			// With the hand hidden, sorting is refused with a toast.
			String displayText = resourceObject.getString(R.string.res_toast_fail_sort);
			toastAtCentre(displayText, Toast.LENGTH_SHORT);
		}
	}


	/**
	 * Confirm dialog for a declaration. Dropping sends the card as a discard with the show flag
	 * and closes the gap in the strip; cancel or back restores the card.
	 */
	private Dialog getConfirmDec() {
		if (cardDropped == cv_deck_open) {
			MyLog.myLog(Log.INFO, "getConfirmDec:cv_deck_open : " + cardDropped.getCardNumber());
		} else if (cardDropped == cv_deck_closed) {
			MyLog.myLog(Log.INFO, "getConfirmDec:cv_deck_closed : " + cardDropped.getCardNumber());
		} else if (cv_cardSelf.contains(cardDropped)) {
			MyLog.myLog(Log.INFO, "getConfirmDec:cv_cardSelf : " + cardDropped.getCardNumber());
		} else {
			MyLog.myLog(Log.INFO, "getConfirmDec other : " + cardDropped.getCardNumber());
		}
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dec_conf_dialog);
		dialog.setCancelable(true);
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
				MyLog.myLog(Log.INFO, "getConfirmDec:butttonDrop " + cardDropped.getCardNumber());
				cardDropped.setVisibility(View.VISIBLE);
				myDrop(cardDropped, true);
				moveToCardStrip(cv_cardSelf.indexOf(cardDropped), true);
				MyLog.myLog(Log.INFO, "getConfirmDec -> " + cardDropped.getId() + ":" + cardDropped.getCardNumber());
				cv_cardSelf.get(MAX_SELF_CARDS - 1).setVisibility(View.INVISIBLE);
				removeDialog(D_CONFIRM_DEC);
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


	/**
	 * Puts back a card taken for declaration: a card from either deck returns to the extra slot,
	 * and a hand card becomes visible again with its image redrawn.
	 */
	private void cancelDeclarationCall() {
		removeDialog(D_CONFIRM_DEC);
		if (cardDropped == cv_deck_open) {
			MyLog.myLog(Log.INFO, "getConfirmDec:setOnCancelListener open : " + cardDropped.getCardNumber());
			cv_cardSelf.get(MAX_SELF_CARDS - 1).setVisibility(View.VISIBLE);
			setCardOnImageView(cv_cardSelf.get(MAX_SELF_CARDS - 1), cardDropped.getCardNumber());

		} else if (cardDropped == cv_deck_closed) {
			MyLog.myLog(Log.INFO, "getConfirmDec:setOnCancelListener close : " + cardDropped.getCardNumber());
			cv_cardSelf.get(MAX_SELF_CARDS - 1).setVisibility(View.VISIBLE);
			setCardOnImageView(cv_cardSelf.get(MAX_SELF_CARDS - 1), cardDropped.getCardNumber());
		} else if (cv_cardSelf.contains(cardDropped)) {
			cardDropped.setVisibility(View.VISIBLE);
			MyLog.myLog(Log.INFO, "getConfirmDec:setOnCancelListener self card : " + cardDropped.getCardNumber());
			setCardOnImageView(cardDropped, cardDropped.getCardNumber());
		} else {
			MyLog.myLog(Log.INFO, "getConfirmDec:setOnCancelListener other : " + cardDropped.getCardNumber());
		}
	}


	/**
	 * Listener with empty callbacks; the deal animation attaches one because nothing must happen
	 * when each dealt card lands.
	 */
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


	/**
	 * Folds the hand away: the player block moves to the bottom centre, every slot shows image 55
	 * and the extra slot image 58.
	 */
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

		setCardOnImageView(cv_cardSelf.get(cv_cardSelf.size() - 1), 58);
	}


	/**
	 * Shows the hand with the player block above it on the left.
	 */
	private void moveToRight() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, cardLayout.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		uiUserContainer[0].setLayoutParams(lp);
		cardLayout.setVisibility(View.VISIBLE);
	}


	/**
	 * The dragged hand card is hidden so only the drag image is visible; the drop callbacks show
	 * it again.
	 */
	@Override
	public void dragStartedSelfCard(CardView sourceCard) {
		MyLog.myLog(Log.INFO, "dragStartedSelfCard -> " + sourceCard.getId() + ":" + sourceCard.getCardNumber());
		sourceCard.setVisibility(View.INVISIBLE);
	}


	@Override
	public void setViewOnWrongDrop(CardView sourceCard) {
		MyLog.myLog(Log.INFO, "setViewOnWrongDrop -> " + sourceCard.getId() + ":" + sourceCard.getCardNumber());
		resetSelfCardHighlight();
		sourceCard.setVisibility(View.VISIBLE);
	}


	/**
	 * Cancelling the preparation wait leaves the room.
	 */
	private Dialog getPreparationDialog() {
		ProgressDialog prepDialog = new ProgressDialog(this);
		MyLog.myLog(Log.INFO, "getPreparationDialog");
		prepDialog.setMessage(getString(R.string.res_game_prep));
		prepDialog.setCancelable(true);
		prepDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mSFSClient.leaveRoom(mSFSClient.activeRoomId);
			}
		});
		return prepDialog;
	}


	/**
	 * Turns the prize string into amounts per place. The first and last characters are stripped,
	 * the rest is split on commas and each value is a percentage of the pot. Players "3", pot
	 * "1000" and "[50,30,20]" give 500, 300 and 200.
	 */
	private void processPrizeDetails(String players, String pot, String prize) {
		String[] prizeArr = prize.substring(1, prize.length() - 1).split(",");
		int l = Integer.parseInt(players);
		int potAmt = Integer.parseInt(pot);

		// The array holds one amount for each player, and the integer cast truncates.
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
			// At most four places have text views; any amounts beyond the fourth are not shown.
			for (int iLocal = 0; iLocal < prizeArray.length; iLocal++) {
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


	/**
	 * Starts the deal animation: one flying card per tick, eight per seated player, over two
	 * seconds, after which the timer lays out the real hand.
	 */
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
		// Tick length is two seconds divided by eight per seat: 3 seats give 2000 / 24 = 83 ms.
		int delayPerAbstration = millis / (8 * localPositionList.size());
		DistributionTimer distributionTimer = new DistributionTimer(millis, delayPerAbstration);
		distributionTimer.cards = cards;
		distributionTimer.positionList = localPositionList;
		distributionTimer.distributionCount = 8 * distributionTimer.positionList.size();
		distributionTimer.start();
	}


	/**
	 * Flies the deal card from the screen centre to a seat's card back over the given time.
	 */
	private void distributionAnimation(int seatAnimation, int time) {
		ImageView distributingCard = (ImageView) findViewById(R.id.deck_anim);
		Display display = getWindowManager().getDefaultDisplay();
		int animStartX = display.getWidth() / 2;
		int animStartY = display.getHeight() / 2;
		int animEndX = userCards[seatAnimation].getLeft();
		int animEndY = userCards[seatAnimation].getTop();
		MyLog.myLog(Log.INFO, "distributionAnimation : " + seatAnimation);
		TranslateAnimation animationTranslate = new TranslateAnimation(0, animEndX - animStartX, 0, animEndY - animStartY);
		ClosedPickAnimation animListener = new ClosedPickAnimation();
		animationTranslate.setAnimationListener(animListener);
		MyLog.myLog(Log.INFO, "distributionAnimation center : (" + animStartX + "," + animStartY + ") => "
				+ seatAnimation + " : (" + animEndX + "," + animEndY + ")");
		animationTranslate.setDuration(time);
		notifier.playSound(NotificationsClass.CARD_DEAL);
		if (cardAnimationLayout == null)
			MyLog.myLog(Log.INFO, "cardDistributioinLayout : " + cardAnimationLayout);
		else {
			MyLog.myLog(Log.INFO, "Adding Distributing card to the layout :: " + distributingCard);
			// The deal view is added once; later deals reuse it.
			if (cardAnimationLayout.indexOfChild(distributingCard) < 0)
				cardAnimationLayout.addView(distributingCard);
			else
				MyLog.myLog(Log.INFO, "Adding Distributing card to the layout NO NEED");
		}
		distributingCard.clearAnimation();
		distributingCard.startAnimation(animationTranslate);
	}


	/**
	 * Labels every seated room user as playing at game start.
	 */
	private void setPlayingAndWaitingStatus() {
		for (User user : currentRoomObj.getUserList().values()) {
			if (user.getPlayerId() >= 1 && user.getPlayerId() <= 4) {
				int seatId = userArray[user.getPlayerId() - 1].getSeatIndex();
				uiStatusText[seatId].setText(R.string.res_playing);
			}
		}
	}


	/**
	 * Plays the joker sound once if any hand card matches the joker modulo 13.
	 */
	private void playWowSound() {
		for (CardView c : cv_cardSelf) {
			int jokerMod = cv_deck_jokar.getCardNumber() % 13;
			int cardMod = c.getCardNumber() % 13;
			if (jokerMod == cardMod) {
				notifier.playSound(NotificationsClass.JOKER_WOW);
				break;
			}
		}
	}


	//Called when a card on open deck *may* be dropped on a card in my deck. 
	@Override
	public void moveCard( CardView source , CardView target ){
		// Highlights the hand card under a drag from the open pile: yellow background and 2 dp
		// padding, that is 3 px at density 1.5. resetSelfCardHighlight clears it on the next drop.
		resetSelfCardHighlight();
		if( target != null ){
			int deckPos = cv_cardSelf.indexOf(target);
			if( deckPos != -1 ){
				CardView deckCard = cv_cardSelf.get(deckPos);
				int paddingPixel = 2;
				float scale = this.getResources().getDisplayMetrics().density;
				int pixelPadding = (int) (paddingPixel* scale);
				deckCard.setPadding(pixelPadding,pixelPadding, pixelPadding, pixelPadding);
				deckCard.setBackgroundColor(Color.YELLOW);
			}
		}
	}

	/**
	 * Clears the drag highlight from every hand slot.
	 */
	private void resetSelfCardHighlight(){
		for( CardView cv : cv_cardSelf )
		{
			cv.setPadding(0,0,0,0);
			cv.setBackgroundColor(Color.TRANSPARENT);
		}
	}


	/***
	 * Adding the dialog to get declaration condition for forced declaration
	 * Calls {@link #forcedDeclarationCall}
	 */
	private Dialog getConfirmDecForced(final int whichDeclarationCase)  {

		// The forced countdown starts when the dialog is built, not when it is shown, and the
		// start time is saved for forcedDeclarationCall.
		forcedDeclarationTimer = new ForcedDeclarationTimer(currentGame.getDeclareTime(),whichDeclarationCase);
		forcedDeclarationTimeStart = System.currentTimeMillis();
		forcedDeclarationTimer.start();
		// custom dialog
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dec_conf_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);		

		Button buttonCancel = (Button) dialog.findViewById(R.id.qd_stay);
		Button butttonDrop = (Button) dialog.findViewById(R.id.qd_bye);


		buttonCancel.setEnabled(true);
		// Both cancel paths submit the current order; only the drop button opens the declare
		// screen.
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
		// Stops the countdown first so the timer cannot submit a second time.
		try{
			forcedDeclarationTimer.cancel();
		}catch(Exception e){
			MyLog.myLog(e);
		}

		// Remaining whole seconds: declare time 30 after 12.4 s gives 30 - 12 = 18.
		int remainDeclareTime=currentGame.getDeclareTime()-(int)((System.currentTimeMillis()-forcedDeclarationTimeStart)/1000);

		// Slots 0 to 12 in their current order; the extra slot is left out.
		int[] intArrayTemp = new int[cv_cardSelf.size()-1];
		for(int i=0;i< intArrayTemp.length;i++){
			intArrayTemp[i]=cv_cardSelf.get(i).getCardNumber();
		}
		if(!decBtn){

			Intent i = new Intent();
			// The current order is cut into sets: slots 0 to 3 form the four-card set, then 4 to
			// 6, 7 to 9 and 10 to 12 form the three-card sets.
			i.putExtra("FINAL_4CARD_SET", intArrayTemp[0]+"#"+intArrayTemp[1]+"#"+intArrayTemp[2]+"#"+intArrayTemp[3]+"#");
			i.putExtra("FINAL_3CARD_SET_1", intArrayTemp[4]+"#"+intArrayTemp[5]+"#"+intArrayTemp[6]+"#");
			i.putExtra("FINAL_3CARD_SET_2", intArrayTemp[7]+"#"+intArrayTemp[8]+"#"+intArrayTemp[9]+"#");
			if(intArrayTemp.length==13)
				i.putExtra("FINAL_3CARD_SET_3", intArrayTemp[10]+"#"+intArrayTemp[11]+"#"+intArrayTemp[12]+"#");
			i.putExtra("TIME_LEFT", remainDeclareTime);

			// Handled as if the declare screen had returned RESULT_OK with these sets.
			processAfterActivityResult(whichDeclarationCase, Activity.RESULT_OK, i);

		}else{

			// The declare screen gets only the time remaining, not the full declare time.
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
	 * @param requestCodeA CARD_SUBMISSION_SELF_DECLARE_4P is a show, the other CARD_SUBMISSION_ codes
	 *        are declarations, and WINNER_ANIMATION_ACTIVITY restarts the game.
	 * @param resultCodeA Only RESULT_OK sends the cards to the server.
	 * @param dataA The declared card sets.
	 */

	private void processAfterActivityResult(int requestCodeA,
			int resultCodeA, Intent dataA) {

		// Single entry for declaration results, whether from RummyDeclareSelfCard or from
		// forcedDeclarationCall.
		MyLog.myLog(MyLog.D, "onActivityResult, req:" + requestCodeA + ", res:" + resultCodeA);

		switch (requestCodeA) {
		case CARD_SUBMISSION_SELF_DECLARE_2P:
		case CARD_SUBMISSION_OTHR_DECLARE_2P:
		case CARD_SUBMISSION_OTHR_DECLARE_4P:

			// D_FAKE_DEC is shown for every declaration result, even one that was not RESULT_OK.
			showingDialogWithCheck(D_FAKE_DEC);

			if (resultCodeA == Activity.RESULT_OK){

				sendShowCards(dataA);

				// After sending, this client waits for the others for 15 seconds plus the time it
				// had left: 18 left gives a 33-second timer.
				int newTimer = 15 + dataA.getIntExtra("TIME_LEFT", 0);

				MyLog.myLog(MyLog.D, "on activity result - newTimer : " + newTimer);

				timerAllDeclarationTimeUp = new AllDeclarationTimeUpTimer(newTimer);
				timerAllDeclarationTimeUp.start();
			}
			break;

		case CARD_SUBMISSION_SELF_DECLARE_4P:
			if (resultCodeA == Activity.RESULT_OK){	
				sendShowCards(dataA);
			} 
			break;

		// Restart after the winner screen, 10 seconds later.
		case WINNER_ANIMATION_ACTIVITY:
			sendRestartForNewGame = new SendRestartTimer(10);
			sendRestartForNewGame.start();
			break;
		}
	}


	/**
	 * Offers to move to another room. Accepting sets the change flag and sends "vLobby"; keeping
	 * the table only shows the connecting dialog.
	 */
	private Dialog changeRoomDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Waiting Too Much?")
		.setMessage("There are playing waiting in other tables.")
		.setCancelable(true)
		.setPositiveButton("Change Room",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// The flag records that the player chose to change rooms. XT_VLOBBY carries the
				// requested and current room ids.
				changeRoomBundle.putBoolean("changeRoom", true);

				// Asks for the room offered in "varRoom" and reports the current room id.
				SFSObject mSFSObject = new SFSObject();

				mSFSObject.putNumber("reqRid", changeRoomBundle.getInt("varRoom"));
				mSFSObject.putNumber("curRid", mSFSClient.activeRoomId);

				sendExtensionMessage(XT_VLOBBY, mSFSObject);

				showingDialogWithCheck(D_CONNECTING);

			}
		})

		.setNegativeButton("Keep Waiting",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				showingDialogWithCheck(D_CONNECTING);

			}
		});
		return builder.create();

	}


	/**
	 * Asks the HTTP helper for friendship flags of the listed users; the answer arrives in
	 * myHandler.
	 */
	private void findFriendshipDetails(String userGUID, String friendGUID) {
	ibiboHTTPRequest.getObjectInstance().updateFriendshipDetails(userGUID, friendGUID, SFS_ECOOKIE,getResources().getString(R.string.res_app_user), this.myHandler);
	}


	/**
	 * Sends an add-friend request; myHandler reports the outcome with a toast.
	 */
	private void sendFriendshipRequest(String userGUID, String friendGUID) {
		ibiboHTTPRequest.getObjectInstance().addFriendTeenPatti(userGUID, friendGUID, SFS_ECOOKIE,getResources().getString(R.string.res_app_user), this.myHandler);
	}




	/**
	 * Delay before asking for the next game, in seconds; it ticks once per second.
	 */
	public class SendRestartTimer extends CountDownTimer {
		/**
		 * 10 gives a 10000 ms countdown.
		 */
		public SendRestartTimer(long secondsInFuture) {
			super(secondsInFuture * 1000, 1000);
		}

		@Override
		public void onFinish() {
			
			MyLog.myLog(MyLog.W, "SendRestartTimer-onFinish-mSFSClient.playerId: "+mSFSClient.playerId);
			// Check mSFSClient.playerId is within 1 to 4 before indexing 'userArray'
			if( mSFSClient.playerId<1 || mSFSClient.playerId>4){
				// Without a valid seat the restart cannot run, so the client logs out.
				toastAtCentre(resourceObject.getString(R.string.res_toast_restart_array_out_of_bounds), Toast.LENGTH_SHORT);
				mSFSClient.logout();
				return;
			}
			
			MyLog.myLog(MyLog.D, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(MyLog.D, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(MyLog.D, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(MyLog.D, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(MyLog.D, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(MyLog.D, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			MyLog.myLog(MyLog.W, "userscore at restart "	+ userArray[mSFSClient.playerId-1].getScore());
			
			// Restarts only if the own score still covers the entry amount; otherwise the no-cash
			// dialog appears.
			if( userArray[mSFSClient.playerId-1].getScore() >= currentGame.getEntryAmount() )
			{
				SFSObject  mSFSObject = new SFSObject();
				sendExtensionMessage(XT_RESTART, mSFSObject);
				resetDialog("SendRestartTimer.onFinish");
				showingDialogWithCheck(D_WAITING_DIALOG);  
			}
			else
				showingDialogWithCheck(D_NO_CASH);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			MyLog.myLog(MyLog.D, "SendRestartTimer : " + millisUntilFinished);

			// The countdown text is written only while dialog 110, 113 or 109 is the one showing.
			if (! (timerTextViewInDialog == null) && !timerTextViewInDialog.equals(null)) {
				if( whichDialogIsShowing == 110 ||
						whichDialogIsShowing == 113 ||
						whichDialogIsShowing == 109
						){
					timerTextViewInDialog.setText(((int) (millisUntilFinished / 1000)) + " seconds.");
				}
			}
		}

	}


	/**
	 * Waits for another player's declaration; when it runs out it tells the server with
	 * "decTimeUp".
	 */
	public class DeclarationWaitTimer extends CountDownTimer {
		public DeclarationWaitTimer(long secondsInFuture) {
			super(secondsInFuture * 1000, 1000);
		}

		@Override
		public void onFinish() { 

			SFSObject mSFSObject = new SFSObject();			

			sendExtensionMessage(XT_DEC_TIME_UP, mSFSObject);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			if (millisUntilFinished < 5000)
				notifier.playSound(NotificationsClass.TIME_DEC);
			else if(millisUntilFinished < 10000)
				notifier.playSound(NotificationsClass.TIME_DEC, 0.5f);

			MyLog.myLog(MyLog.D, "DeclarationWaitTimer4PO : " + millisUntilFinished);

			// Countdown text only in the waiting dialog, id 110.
			if (! (timerTextViewInDialog == null) && !timerTextViewInDialog.equals(null)) {
				if (whichDialogIsShowing == 110) {
					timerTextViewInDialog.setText("Please wait for " + ((int) (millisUntilFinished / 1000)) + " seconds");
				}
			}
		}
	}



	/**
	 * Waits for every player to finish declaring, then reports the time-up with timer name
	 * "fysGraceTimer" and declare set to 1.
	 */
	public class AllDeclarationTimeUpTimer extends CountDownTimer {
		public AllDeclarationTimeUpTimer(long secondsInFuture) {
			super(secondsInFuture * 1000, 1000);
		}

		@Override
		public void onFinish() {
			MyLog.myLog(MyLog.D, "AllDeclarationTimeUpTimer onFinish");

			SFSObject mSFSObject = new SFSObject();
			mSFSObject.put("tName", "fysGraceTimer");
			mSFSObject.putNumber("t", nextTurnPlayerIndex);
			mSFSObject.putNumber("declare", 1);

			sendExtensionMessage(XT_TIMEUP, mSFSObject);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (millisUntilFinished < 5000)
				notifier.playSound(NotificationsClass.TIME_DEC);
			else if(millisUntilFinished < 10000)
				notifier.playSound(NotificationsClass.TIME_DEC, 0.5f);

			MyLog.myLog(MyLog.D, "AllDeclarationTimeUpTimer : " + millisUntilFinished);

			// Countdown text in dialog 110 or 113.
			if (! (timerTextViewInDialog == null) && !timerTextViewInDialog.equals(null) ) {
				if (whichDialogIsShowing == 110 ||
						whichDialogIsShowing == 113) {
					timerTextViewInDialog.setText("Please wait for " + ((int) (millisUntilFinished / 1000)) + " seconds");
				}
			}
		}
	}


	/**
	 * Turn clock ticking every 20 ms so the arc moves smoothly. The first expiry for another seat
	 * adds 15 seconds of extra time; an expiry on this client's turn acts at once.
	 */
	public class UserTurnTimer extends CountDownTimer {

		/**
		 * True for the extra-time clock; a second expiry then reports time-up instead of granting
		 * more time.
		 */
		public boolean onExtraTime = false;

		public UserTurnTimer(long millisInFuture,long countDownInterval) {
			super ( millisInFuture , countDownInterval );
			timeInstant = millisInFuture;
		}
		/**
		 * Time left at the last one-second sound check, so sounds play about once a second despite
		 * the 20 ms ticks.
		 */
		private long timeInstant = 0;

		@Override
		public void onFinish() 
		{
			MyLog.myLog ( 4, "User Turn Over");
			// On this client's own turn, an unfinished move is ended for the player.
			if( nextTurnSeatIndex == 0 ){
				// With a card already picked, the clock discards it automatically. It finds the
				// slot holding the picked number, or falls back to the extra slot 13.
				if(sPickedUpCardInt != -1){
					toastAtCentre(resourceObject.getString(R.string.res_toast_timeup_drop),Toast.LENGTH_SHORT);
					int dropCardPos = 13;
					for (int i = 0; i < cv_cardSelf.size(); i++)
					{
						if( sPickedUpCardInt == cv_cardSelf.get(i).getCardNumber() )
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
					// Time-up message hashed like a discard: turn player 2 gives "2#myTimer#0#"
					// before the user id is appended.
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
					sendExtensionMessage(XT_TIMEUP, mSFSObject);
				}
				notifier.playSound(NotificationsClass.TURN_TIME_UP, 0.5f);
			}else{
				// Another seat already on extra time: report its time-up.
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
					sendExtensionMessage(XT_TIMEUP, mSFSObject);
				}else{
					// First expiry for another seat: start a 15-second extra clock with 50 ms
					// ticks and label the seat.
					onExtraTime = true;
					TIMER_TOTAL_TURN = 15000;
					TIMER_TICK_TURN = 50;
					uiStatusText[nextTurnSeatIndex].setText(resourceObject.getString(R.string.res_extra_time_status));
					timerUserTurn = new UserTurnTimer(TIMER_TOTAL_TURN , TIMER_TICK_TURN);
					timerUserTurn.onExtraTime = true;
					timerUserTurn.start();
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Sounds are rate-limited to about one per second. In normal time they follow the
			// under-5 s and under-10 s rule; in extra time every check plays.
			if(timeInstant-millisUntilFinished > 1000 ){
				timeInstant = millisUntilFinished;
				if(!onExtraTime){
					if (millisUntilFinished < 5000)
						notifier.playSound(NotificationsClass.TIME_DEC);
					else if(millisUntilFinished < 10000)
						notifier.playSound(NotificationsClass.TIME_DEC, 0.5f);
				}else{
					notifier.playSound(NotificationsClass.TIME_DEC);
				}

			}
			// Redraw the turn timer arc
			timerLinearLayoutVariable.removeView(gView);
			// Elapsed time against the current total. At 10000 ms left of 30000, 20000 ms are
			// gone, giving a 240-degree arc.
			long millisGone = TIMER_TOTAL_TURN - millisUntilFinished;
			gView = new GraphicsView( RummyGame.this,millisGone);
			timerLinearLayoutVariable.addView(gView);
		}

	}
}
