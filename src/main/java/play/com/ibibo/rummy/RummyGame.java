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

public class RummyGame extends Activity implements ISFSEventListener,OnDropListener {

    public class ForcedDeclarationTimer extends CountDownTimer {
        int declarationCondition = 0;

        public ForcedDeclarationTimer(long secInFuture, int whichDeclaration) {
            // The argument is in seconds and CountDownTimer wants milliseconds, so 30 becomes
            // 30000 ms with one tick per second.
            super((secInFuture * 1000), 1000);
            declarationCondition = whichDeclaration;
        }
        /** Callback fired when the time is up. */
        @Override
        public void onFinish() {
            // The stored condition is passed on, so one timer class serves every declaration case.
            RummyGame.this.forcedDeclarationCall(false, declarationCondition);
        }

        /** Callback fired as time progresses. */
        @Override
        public void onTick(long millisUntilFinished) {
            // The shorter bound must be tested first. Under 5 seconds the sound plays at full
            // volume, from 5 to 10 seconds at half volume, and above 10 seconds nothing plays.
            if (millisUntilFinished < 5000) {
                notifier.playSound(6);
            } else if (millisUntilFinished < 10000) {
                notifier.playSound(6, 0.5f);
            }
        }
    }
    /**
     * This class is static, so it can read only static state; that is why rectCircleTimer and
     * TIMER_TOTAL_TURN are static.
     */
    private static class GraphicsView extends View {
        private float animAngle = 0;

        public GraphicsView(Context context) {
            super(context);
        }
        public GraphicsView(Context context, long countDownInterval) {
            super(context);
            // The sweep is proportional to the turn length: with TIMER_TOTAL_TURN at 30000, an
            // interval of 15000 gives 180 degrees and 30000 gives a full 360. The one-argument
            // constructor leaves the angle at 0, so nothing is drawn.
            animAngle = (360f * countDownInterval) / TIMER_TOTAL_TURN;
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#06212A"));
            paint.setAntiAlias(true);
            canvas.restore();
            // With useCenter true the arc is drawn as a filled wedge starting at 225 degrees.
            // rectCircleTimer must be set before the first draw.
            canvas.drawArc(rectCircleTimer, 225f, animAngle, true, paint);
        }
    }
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
            animatingCard.setVisibility(View.INVISIBLE);
            cv_deck_open.setVisibility(View.VISIBLE);
            cardAnimationLayout.removeView(animatingCard);
            // The image is refreshed from the open deck's own card number, not from cardNumber.
            // Hiding and removing the moving copy first avoids showing the card twice.
            setCardOnImageView(cv_deck_open, cv_deck_open.aaGetCardNumber());
        }
        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }
    }
    /**
     * Ticks only log, and all the work happens in onFinish.
     */
    public class PreparationTimer extends CountDownTimer {

        public PreparationTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /** Callback fired when the time is up. */
        @Override
        public void onFinish() {
            // When preparation time ends, XT_PREPUP is sent with an empty payload.
            RummyGame.this.sendExtensionMessage(XT_PREPUP, new SFSObject());
        }
        /** Callback fired as time progresses. */
        @Override
        public void onTick(long millisUntilFinished) {
            MyLog.myLog(4, "PreparationTimer : " + (millisUntilFinished));
        }
    }
    static final int CLUB_SELECTED = 100;
    static final int CLUB_NOT_SELECTED = 101;
    public static final int CARD_DROP_HERE = 57;
    /**
     * These values overlap CLUB_SELECTED, CLUB_NOT_SELECTED, XT_VLOBBY and DIALOG_BASE. The groups
     * are separate code spaces and must never be switched on together.
     */
    private static final int CARD_SUBMISSION_OTHR_DECLARE_2P = 101;
    private static final int CARD_SUBMISSION_OTHR_DECLARE_4P = 103;
    private static final int CARD_SUBMISSION_SELF_DECLARE_2P = 100;
    private static final int CARD_SUBMISSION_SELF_DECLARE_4P = 102;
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
     * Dialog ids are DIALOG_BASE plus an offset; offsets 6 and 7 are not assigned here.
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
    static private final int XT_VLOBBY = 100;
    private static final int PWD_AUTO_PRAC = 1;
    private static final int PWD_AUTO_REAL = 2;
    private static final int PWD_DEFAULT = 0;
    private static RummyGameInfo currentGame;
    private static CardView cv_deck_closed;
    private static CardView cv_deck_dec;
    private static CardView cv_deck_jokar;
    private static CardView cv_deck_open;
    private static RectF rectCircleTimer;
    private static Resources resourceObject;
    private static RummyUserInfo selfUserObject;
    /**
     * A value of -1 means no dialog is showing.
     */
    private static int whichDialogIsShowing = -1;
    private final static String EXTENSION_NAME = new String("ZoneManager2");
    public static int MAX_SELF_CARDS = 14;
    private static RummyUserInfo[] userArray = new RummyUserInfo[4];
    private static HashMap<Integer, Integer> userIdToPlayerId = new HashMap<>();
    /**
     * Seats are indexed 0 to 3, and -1 marks a seat with no player.
     */
    private static int[] userSeatToPlayerId = {-1, -1, -1, -1};
    private static int passwordCode = 0;
    private static int TIMER_TOTAL_TURN = 30000;
    private static int TIMER_TICK_TURN = 1000;
    public static int nextTurnSeatIndex = -1;
    private static ImageView[] userCards = new ImageView[4];
    private String SFS_ECOOKIE;
    private String SFS_FINAL_PASSWORD;
    private String SFS_NCOOKIE;
    private String SFS_SCOOKIE;
    private String SFS_UCOOKIE;
    GoogleAnalyticsTracker analyticsTracker;
    private RelativeLayout cardDistributioinLayout;
    private LinearLayout cardLayout;
    private ArrayList<RummyClub> clubList2Player;
    private ArrayList<RummyClub> clubList4Player;
    private Room currentRoomObj;
    private ForcedDeclarationTimer forcedDeclarationTimer;
    private RelativeLayout gameLayout;
    private ArrayList<RummyClub> loginTriedList;
    private DragDropHandler mDragDropHandler;
    private SmartFoxClient mSFSClient;
    NotificationsClass notifier;
    int[] prizeArray;
    private IbiboRummyMessages rummyMessages;
    private RummyClub selectedClub;
    private DeclarationWaitTimer timerDeclarationWait4PO;
    private UserTurnTimer timerUserTurn;
    private Vibrator vibrateMe;
    Bundle changeRoomBundle = null;
    private Drawable winnerImage = null;
    private String winnerName = null;
    private boolean isPractice = true;
    private RelativeLayout[] uiUserContainer = new RelativeLayout[4];
    private TextView[] uiNameText = new TextView[4];
    private TextView[] uiStatusText = new TextView[4];
    private ImageView[] uiUserImage = new ImageView[4];
    private ImageView[] uiUserCardImage = new ImageView[4];
    private FrameLayout[] uiTimerFrame = new FrameLayout[4];
    private LinearLayout[] uiTimerLayout = new LinearLayout[4];
    private Drawable[] uiDrawableFromUrl = new Drawable[4];
    long forcedDeclarationTimeStart = 0L;
    private int nextTurnPlayerIndex = -1;
    List<CardView> cv_cardSelf = new ArrayList<>();
    private int sPickedUpCardInt;
    public static boolean sPickedUpCardBool = false;
    private ImageView animatingCard;
    private RelativeLayout cardAnimationLayout;
    private boolean sPickedFromCloseStock = false;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private String joinErrorMsg = null;

    /**
     * Finds the position of a club in the list by comparing club names, ignoring case.
     *
     * @param arrayList list of clubs to search
     * @param rummyClub club to look for
     * @return index of the matching club, or -1 if none matches
     */
    private int getIndex(ArrayList<RummyClub> arrayList, RummyClub rummyClub) {
        // The first club whose name matches, ignoring case, wins. If none matches, -1 is returned.
        int returnValue = -1;
        for (RummyClub club : arrayList) {
            if (club.getClub().equalsIgnoreCase(rummyClub.getClub())) {
                returnValue = arrayList.indexOf(club);
                break;
            }
        }
        return returnValue;
    }

    Animation.AnimationListener closedPickAnim = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Exceptions in these animation callbacks are logged rather than thrown, so a failed
            // view update does not stop the animation.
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

    Animation.AnimationListener openPickAnim = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animatingCard.setVisibility(View.VISIBLE);
            cv_deck_open.setVisibility(View.VISIBLE);
            // While the card leaves the open deck, the slot shows the CARD_DROP_HERE image instead
            // of a card.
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

    OpenDropAnimationListener openDropAnim = new OpenDropAnimationListener();

    /**
     * The handler is created with the activity, so messages are handled on the main thread.
     */
    public final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The connecting dialog goes up before the login is sent. loginTriedList restarts
                // with only this club, and the S cookie is used as the login name.
                case CLUB_SELECTED:
                    RummyGame.this.showingDialogWithCheck(D_CONNECTING);
                    selectedClub = msg.getData().getParcelable(CLUB_NAME);
                    MyLog.myLog(4, "Club : " + selectedClub.getClub() + ", Entry : "
                            + selectedClub.getEntryFees() + ", CurrP : "
                            + selectedClub.getCurrentPlayers() + ", MaxPl : "
                            + selectedClub.getCurrentPlayers());
                    loginTriedList = new ArrayList<RummyClub>();
                    loginTriedList.add(selectedClub);
                    loginToZone(selectedClub.getClub(), SFS_SCOOKIE, SFS_FINAL_PASSWORD);
                    findViewById(R.id.exit_main_Layout).setVisibility(View.VISIBLE);
                    break;
                case CLUB_NOT_SELECTED:
                    RummyGame.this.resetDialog("handleMessage." + msg.what);
                    findViewById(R.id.exit_main_Layout).setVisibility(View.VISIBLE);
                    RummyGame.this.directShutDown();
                    break;
                case 11:
                    try {
                        String getResultString = msg.getData().getString("result");
                        MyLog.myLog(4, "ibiboHTTPRequest.FIND_FRIEND_SUCCESS : " + getResultString);
                        // Results shorter than 36 characters are not parsed, and every seat's
                        // add-friend flag then stays as it was.
                        if (getResultString.length() >= 36) {
                            JSONObject jsonResponseFindFriend = new JSONObject(getResultString);
                            if (userArray != null) {
                                // Empty seats are skipped. A seat whose id is missing from the
                                // response keeps its old flag. Only a value equal to "1", ignoring
                                // case, turns the flag on.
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
                case 14:
                    try {
                        // Any parse failure is reported with the same failure toast that case 13
                        // shows.
                        JSONObject jsonResponseAddFriend = new JSONObject(msg.getData().getString(
                                "result"));
                        String displayText;
                        if (jsonResponseAddFriend.has("result")
                                && jsonResponseAddFriend.get("result").toString().equalsIgnoreCase("success")) {
                            displayText = "Friendship request sent successfully.";
                        } else {
                            displayText = "Friendship request sending failed.";
                        }
                        RummyGame.this.toastAtCentre(displayText, 0);
                    } catch (JSONException e) {
                        MyLog.myLog(e);
                        String displayText = "Friendship request sending failed.";
                        RummyGame.this.toastAtCentre(displayText, 0);
                    }
                    break;
                case 13:
                    String displayText = "Friendship request sending failed.";
                    RummyGame.this.toastAtCentre(displayText, 0);
                    break;
                // Order matters here: the winner animation dialog is closed, then the restart
                // timer starts, then the winner list is shown while that timer runs.
                case 999:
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vibrateMe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Wake lock for keeping the screen on while playing rummy
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock keeps the screen bright, wakes it when acquired and keeps it lit briefly after
        // release. It is only created here, not acquired.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "RUMMY");

        resourceObject = getResources();

        analyticsTracker = GoogleAnalyticsTracker.getInstance();
        // The session started here ends at the last line of onDestroy.
        analyticsTracker.startNewSession(resourceObject.getString(R.string.res_GOOGLE_ANALYTICS), this);

        try {

            Bundle bundle = getIntent().getExtras();
            try {
                // Each copy throws if the bundle or its key is missing. The catch then leaves that
                // cookie and every later one null, and setup carries on.
                SFS_SCOOKIE = new String(bundle.getString("S_COOKIE"));
                SFS_UCOOKIE = new String(bundle.getString("U_COOKIE"));
                SFS_ECOOKIE = new String(bundle.getString("E_COOKIE"));
                SFS_NCOOKIE = new String(bundle.getString("N_COOKIE"));

            } catch (Exception E) {
            }

            analyticsTracker.trackEvent("RUMMY", "onCreate", SFS_SCOOKIE, 0);

            logUserInMobile();

            // passwordCode is static and starts at PWD_DEFAULT. Its value lasts across activity
            // instances in the same process.
            createSFSpassword(passwordCode);

            rummyMessages = IbiboRummyMessages.getObjectInstance();
            currentGame = RummyGameInfo.getInstance();
            initUI();
            mDepositDialog = new WebViewInsideDialog(this, RummyPlatform.mCashDepositLink,null);
            getZoneList(bundle);
            resetDialog("onCreate");
            // Listeners are registered before connectToServer so the connection event cannot
            // arrive unheard. onDestroy removes this same list of names, so the two lists must
            // stay in step.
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
            MyLog.myLog(3, "Error at ibiboRummy onCreate");
            MyLog.myLog(E);
        }
    }

    /** Clean up memory before leaving this activity. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            cancelAllTimers();
            resetDialog("onDestroy");

            if (mSFSClient != null) {
                try {
                    // Logout is sent only while connected and after a zone has been set, meaning a
                    // login has happened.
                    if (mSFSClient.isConnected() && mSFSClient.defaultZone != null
                            && mSFSClient.defaultZone.length() > 0) {
                        MyLog.myLog(2, "mSFSClient.logout");
                        mSFSClient.logout();
                    }
                } catch (Exception E) {
                    MyLog.myLog(3, "Exception while logout");
                    MyLog.myLog(E);
                }
                // Listeners are removed before disconnecting, so events raised by the disconnect
                // do not reach an activity that is being destroyed.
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
                        MyLog.myLog(2, "mSFSClient.disconnect");
                        mSFSClient.disconnect();
                    } catch (Exception E)
                    {
                        Log.e("TEENPATTI", "Exception while disconnecting");
                        MyLog.myLog(E);
                    }
                }
                // The client reference is cleared on both the normal path and the exception path.
                mSFSClient = null;
            }

            MyLog.myLog(4, "Finishing the RUMMY activity");

        } catch (Exception E) {
            mSFSClient = null;
            MyLog.myLog(3, "Exception occurred at Rummy onDestroy");
            MyLog.myLog(E);
        }
        // This runs outside the try, so the session stops even if cleanup throws.
        analyticsTracker.stopSession();
    }

    View.OnClickListener userOverLay = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are matched by id to seats 0 to 3. A click on any other view does nothing.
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
        showingDialogWithCheck(D_CONNECTING);
        // The client is captured in a final local so the anonymous thread can call connect on it.
        final SmartFoxClient sfs = mSFSClient;

        // Creates a new Thread so the Android UI is not blocked
        new Thread() {

            @Override
            public void run() {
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
                    int serverPort = Integer.parseInt(ServerIP);
                    int intBlueBoxPort = Integer.parseInt(blueBoxPort);

                    MyLog.myLog(4, "Tryign to Connect to " + ServerLink + ":" + serverPort);
                    // The BlueBox address and port must be set before connect, so the client has
                    // them if it falls back to that transport.
                    mSFSClient.blueBoxIpAddress=ServerLink;
                    mSFSClient.blueBoxPort=intBlueBoxPort;
                    sfs.connect(ServerLink, serverPort);

                } catch (Exception E) {
                    MyLog.myLog(E);
                    // The error is handed to the main thread, because dialogs cannot be shown from
                    // this worker thread.
                    handleEventInMainThread(D_CON_ERROR);
                }

            }
        }.start();
    }

    private void loginToZone(String loginZone, String loginUsername, String loginPassword) {
        MyLog.myLog(4, "loginToZone " + loginZone + ":" + loginUsername);
        analyticsTracker.trackEvent("RUMMY", loginZone, loginUsername, 0);
        mSFSClient.login(loginZone, loginUsername, loginPassword);
    }

    private void logoutFromZone() {
        MyLog.myLog(4, "logoutFromZone");
        try {
            if (mSFSClient.defaultZone != null && mSFSClient.defaultZone.length() != 0) {
                mSFSClient.logout();
            }
        } catch (Exception E) {
            MyLog.myLog(E);
        }

    }

    /**
     * This is the key under which the selected club is stored in the handler message's bundle.
     */
    static String CLUB_NAME = "CLUB_NAME";

    private PreparationTimer timerPrepration;
    private AllDeclarationTimeUpTimer timerAllDeclarationTimeUp;

    private TextView timerTextViewInDialog;
    private LinearLayout timerLinearLayoutVariable;
    private CardView cardDropped;
    private GraphicsView gView;

    WebViewInsideDialog mDepositDialog;
}
