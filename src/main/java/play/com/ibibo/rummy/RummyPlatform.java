/*
 * Shows the signed-in player's hub screen. It reads session cookies from the launching intent and
 * saves them to the default shared preferences, then shows the name, balances and live-user count,
 * and loads the avatar on a background thread. A club button goes through fetchClubs, which checks
 * connectivity and the server-reported version before sendZoneRequest asks the shared
 * ibiboHTTPRequest instance for club lists. Replies arrive on myhandler: case 5 stores the four
 * lists in static fields, and goToGameActivity hands them with the cookies to RummyGame and
 * finishes this screen. Dialogs are built lazily by onCreateDialog from the D_ ids and dropped
 * with removeDialog, so each showing rebuilds them.
 */
package play.com.ibibo.rummy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.com.ibibo.contacts.ibiboContactActivity;
import app.com.ibibo.contacts.ibiboHTTPRequest;
import app.com.ibibo.dto.RummyClub;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * User Platform. One can view player zones from here. Lists of users etc would
 * be available here.
 */
public class RummyPlatform extends Activity {
	/**
	 * Dialog ids for showDialog and removeDialog. Only D_NONET, D_QUIT, D_LOADING_CLUBS,
	 * D_FACEBOOK_USER, D_NEW_VERSION and D_ACCOUNT_OPTION have a builder in onCreateDialog; any
	 * other id falls through to the superclass.
	 */
	private static final int D_NONET = 200;
	private static final int D_PRAC = 201;
	private static final int D_REAL = 202;
	private static final int D_MACC = 203;
	private static final int D_BOOK = 204;
	private static final int D_QUIT = 205;
	private static final int D_LOADING_CLUBS = 206;
	private static final int D_FACEBOOK_USER = 207;
	private static final int D_NEW_VERSION = 208;
	private static final int D_ACCOUNT_OPTION = 209;

	/**
	 * GET_USER_PIC is the event code checked in handleUIEvent. INVITE_TRUE is the request code
	 * that ties the contact picker's result back in onActivityResult.
	 */
	private static final int GET_USER_PIC = 298;
	private static final int INVITE_TRUE = 299;

	/**
	 * Holds the newest version code reported by handler case 7. While it is -1, fetchClubs skips
	 * the version check. viewClicked keeps the pressed button while the version dialog is open, so
	 * Cancel can still send the request.
	 */
	private int VERSION_AVAILABLE = -1;
	private View viewClicked = null;

	/**
	 * These lists are filled only by setZones and read only by goToGameActivity. Being static,
	 * they outlive the instance that finishes after launching the game.
	 */
	private static ArrayList<RummyClub> zone_VC_2PLAYER_LIST;
	private static ArrayList<RummyClub> zone_RC_4PLAYER_LIST;
	private static ArrayList<RummyClub> zone_VC_4PLAYER_LIST;
	private static ArrayList<RummyClub> zone_RC_2PLAYER_LIST;

	private RummyClub.CLUB_TYPE fetchingClubType = RummyClub.CLUB_TYPE.VIRTUAL_CASH;
	/**
	 * True while a club-list request is outstanding, so repeated clicks send no second request.
	 * Handler cases 4 and 5 clear it, and so does cancelling the loading dialog.
	 */
	private boolean isFetching = false;

	/**
	 * Only the deposit page is opened with the login cookies; the other three pages get none.
	 */
	static String mCashDepositLink = "https://play.gamehub.example/rummy-game/qp.php?ref=1&amod=mob";
	private String mBankDetailsLink = "http://play.gamehub.example/rummy-game/mobaccount.php?amod=mob";
	private String mCashWithdrawLink = "http://play.gamehub.example/rummy-game/mobaccount.php?page=withdraw&amod=mob";
	private String mBankingTransactionLink = "http://play.gamehub.example/rummy-game/banktransaction.php?amod=mob";

	/**
	 * These hold the cookie values from the launching intent. SFS_SCOOKIE also keys the avatar
	 * URL, the score request and invites. SFS_NCOOKIE is shown as the user name.
	 */
	private String SFS_SCOOKIE;
	private String SFS_UCOOKIE;
	private String SFS_ECOOKIE;
	private String SFS_NCOOKIE;

	/**
	 * These come from the launching intent; a non-empty NEWUSER_U makes onCreate store both values
	 * and show the new-account dialog.
	 */
	private String NEWUSER_U;
	private String NEWUSER_P;

	private SharedPreferences prefs;
	private ImageView displayUserpicView;
	TextView liveUsersTxtView, practiceChipsTxtView, realCashTxtView;
	private Drawable userImage;

	ibiboHTTPRequest httpRequest;

	WebViewInsideDialog mDepositDialog;
	WebViewInsideDialog mBankDetails;
	WebViewInsideDialog mCashWithdraw;
	WebViewInsideDialog mBankingTransaction;

	/** Receives the results of the HTTP requests. */
	public final Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("message"), Toast.LENGTH_LONG)
						.show();
				break;

			// This case ends a fetch without lists: it clears the busy flag so the next click can
			// send a fresh request.
			case 4:
				isFetching = false;
				removeDialog(D_LOADING_CLUBS);
				break;

			case 5:
				/* Club lists arrived */
				isFetching = false;
				removeDialog(D_LOADING_CLUBS);
				// setZones must run first, because goToGameActivity builds the game intent from
				// the static lists it fills.
				setZones(msg);
				goToGameActivity(fetchingClubType, false);
				break;

			case 7:
				/* User balances, live user count and latest app version */
				practiceChipsTxtView.setText(String.valueOf(msg.getData()
						.getInt("BALANCE")));
				realCashTxtView.setText(String.valueOf(msg.getData().getInt(
						"REAL_CASH")));
				liveUsersTxtView.setText(String.valueOf(msg.getData().getInt(
						"COUNT")));
				// This value is kept for the version check in fetchClubs; until this message
				// arrives it stays -1.
				VERSION_AVAILABLE = msg.getData().getInt("APP_CODE");
				break;

			default:
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		ArrayList<String> loginCookies = new ArrayList<String>();

		// Any failure here is swallowed. With no extras, or a missing cookie, new String(null)
		// throws, the fields stay null, and earlier saved preference values are left untouched.
		try {
			/* We got Cookies from the server so use them to get user info */
			Bundle bundle = getIntent().getExtras();
			SFS_SCOOKIE = new String(bundle.getString("S_COOKIE"));
			SFS_UCOOKIE = new String(bundle.getString("U_COOKIE"));
			SFS_ECOOKIE = new String(bundle.getString("E_COOKIE"));
			SFS_NCOOKIE = new String(bundle.getString("N_COOKIE"));

			NEWUSER_U = bundle.getString("NEWUSER_U");
			NEWUSER_P = bundle.getString("NEWUSER_P");

			SharedPreferences.Editor spe = prefs.edit();
			spe.putString("ibibo_s", SFS_SCOOKIE);
			spe.putString("ibibo_u", SFS_UCOOKIE);
			spe.putString("ibibo_e", SFS_ECOOKIE);
			spe.putString("ibibo_n", SFS_NCOOKIE);
			// commit writes synchronously, so the preference reads below already see these values.
			spe.commit();
		} catch (Exception e) {
		}

		// initUI must run before the avatar and score requests, because their results write into
		// the views it looks up.
		initUI();
		getUserImageFromNet();
		ibiboHTTPRequest.getObjectInstance().getRummyScore(myhandler,
				SFS_SCOOKIE);

		// These entries are built from preferences rather than from the fields, so values saved by
		// an earlier launch are used when this intent carried none. Each reads like
		// "smimid=<value>; path=/; ...".
		loginCookies.add("smimid=" + prefs.getString("ibibo_s", "")
				+ "; path=/; domain=.gamehub.example");
		loginCookies.add("u=" + prefs.getString("ibibo_u", "")
				+ "; path=/; domain=.gamehub.example");
		loginCookies.add("e=" + prefs.getString("ibibo_e", "")
				+ "; path=/; domain=.gamehub.example");

		// The web dialogs are created once here; the account menu reloads each one's URL every
		// time it is opened.
		mDepositDialog = new WebViewInsideDialog(this, mCashDepositLink,
				loginCookies);
		mBankDetails = new WebViewInsideDialog(this, mBankDetailsLink, null);
		mCashWithdraw = new WebViewInsideDialog(this, mCashWithdrawLink, null);
		mBankingTransaction = new WebViewInsideDialog(this,
				mBankingTransactionLink, null);

		if (NEWUSER_U != null && NEWUSER_U.length() > 0) {

			SharedPreferences.Editor spe = prefs.edit();
			spe.putString("login_username", NEWUSER_U);
			spe.putString("login_password", NEWUSER_P);
			spe.commit();

			showMyDialog(D_FACEBOOK_USER);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {

		case D_NONET:
			dialog = getNetUnavailableDialog();
			break;

		case D_QUIT:
			dialog = areYouSureToQuit();
			break;

		case D_LOADING_CLUBS:
			dialog = loadingClubDialog();
			break;

		case D_FACEBOOK_USER:
			dialog = newFacebookUserInfo();
			break;

		case D_NEW_VERSION:
			dialog = getVersionMisMatchDialog();
			break;

		case D_ACCOUNT_OPTION:
			dialog = getAccoutnOptionDialog();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Initialize all the UI components here.
	 */
	private void initUI() {
		// Both balances show the fetching text until handler case 7 replaces them. The name is
		// null if reading the extras failed.
		setContentView(R.layout.plat);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		displayUserpicView = ((ImageView) findViewById(R.id.platfromPic));
		TextView userName = ((TextView) findViewById(R.id.platfromUserName));
		realCashTxtView = ((TextView) findViewById(R.id.TextRealCash));
		practiceChipsTxtView = ((TextView) findViewById(R.id.TextCash));
		liveUsersTxtView = ((TextView) findViewById(R.id.userNum));

		userName.setText(SFS_NCOOKIE);
		realCashTxtView.setText(R.string.res_fetching_str);
		practiceChipsTxtView.setText(R.string.res_fetching_str);
	}

	/**
	 * Takes a View so it can serve as a click handler. For example, if the server reports 12 and
	 * 10 is installed, the version dialog opens and the request waits. If either value is -1, or
	 * the server reports 10, the request goes out at once. With no network, the connectivity
	 * dialog opens instead.
	 */
	public void fetchClubs(View v) {

		MyLog.myLog(MyLog.D, "button id clicked " + v.getId());

		int installedVersion = -1;

		try {
			installedVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.myLog(e);
		}

		if (isOnline()) {
			if (VERSION_AVAILABLE != -1 && installedVersion != -1
					&& VERSION_AVAILABLE > installedVersion) {
				viewClicked = v;
				showMyDialog(D_NEW_VERSION);
			} else
				sendZoneRequest(v);
		} else {
			showMyDialog(D_NONET);
		}
	}

	private void sendZoneRequest(View v) {
		// The loading dialog shows even when a request is already pending; in that case only the
		// isFetching guard stops a second request.
		showDialog(D_LOADING_CLUBS);

		// Only the practice button sets the type here; any other id keeps whatever value the field
		// already holds.
		if (v.getId() == R.id.pracButton) {
			fetchingClubType = RummyClub.CLUB_TYPE.VIRTUAL_CASH;
			MyLog.myLog(MyLog.D, "CLUB_TYPE.VIRTUAL_CASH");
		}

		if (!isFetching)
			ibiboHTTPRequest.getObjectInstance().getRummyClubInfo(myhandler);

		isFetching = true;
		// Once a request is sent, the button saved for the version dialog is no longer needed.
		viewClicked = null;
	}

	/**
	 * For various other user click events.
	 * 
	 * @param v
	 */
	public void otherClickListener(View v) {

		if (v.getId() == R.id.help) {
			goTouring();
		} else if (v.getId() == R.id.logoutUser) {
			signingOut();
		} else if (v.getId() == R.id.exit_teenpattiplatform) {
			onBackPressed();
		}

	}

	/**
	 * Always passes the four cookies. For a zone visit it adds ZONE_BOOL, the cash-type flag and
	 * the matching 2- and 4-player lists. finish() removes this screen, so Back from the game does
	 * not return here.
	 */
	private void goToGameActivity(RummyClub.CLUB_TYPE currClubType,
			boolean isQuickPlay) {

		Bundle bundle = new Bundle();
		bundle.putString("S_COOKIE", SFS_SCOOKIE);
		bundle.putString("E_COOKIE", SFS_ECOOKIE);
		bundle.putString("U_COOKIE", SFS_UCOOKIE);
		bundle.putString("N_COOKIE", SFS_NCOOKIE);

		if (!isQuickPlay) {
			bundle.putBoolean("ZONE_BOOL", true);

			if (currClubType == RummyClub.CLUB_TYPE.VIRTUAL_CASH) {
				bundle.putBoolean("CLUB_VIRTUAL_CASH", true);
				bundle.putParcelableArrayList("PLAYER_LIST_2",
						zone_VC_2PLAYER_LIST);
				bundle.putParcelableArrayList("PLAYER_LIST_4",
						zone_VC_4PLAYER_LIST);
			} else {
				bundle.putBoolean("CLUB_VIRTUAL_CASH", false);
				bundle.putParcelableArrayList("PLAYER_LIST_2",
						zone_RC_2PLAYER_LIST);
				bundle.putParcelableArrayList("PLAYER_LIST_4",
						zone_RC_4PLAYER_LIST);
			}
		}

		Intent myIntent = new Intent(this, RummyGame.class);
		myIntent.putExtras(bundle);

		startActivity(myIntent);
		finish();
	}

	/**
	 * Show game tour.
	 */
	private void goTouring() {
		Intent myIntent = new Intent(this, GameTour.class);
		startActivity(myIntent);
	}

	/**
	 * Inform user that we could not find internet connectivity.
	 * 
	 * @return
	 */
	private Dialog getNetUnavailableDialog() {
		// The shared overlay layout is filled with connectivity text in code. The X button goes
		// through resetDialog, so the dialog is rebuilt the next time it is shown.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.common_dialog_overlay);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView dummyTitle = ((TextView) dialog.findViewById(R.id.cdo_title));
		TextView dummyMsg1 = ((TextView) dialog.findViewById(R.id.cdo_message1));
		TextView dummyMsg2 = ((TextView) dialog.findViewById(R.id.cdo_message2));

		dummyTitle.setText("Connectivity Issue");
		dummyMsg1.setText("We are not able to find internet connectivity.");
		dummyMsg2
		.setText("Please check your connection and restart the application");

		ImageButton buttonOK = (ImageButton) dialog.findViewById(R.id.cdo_x);
		buttonOK.setEnabled(true);
		buttonOK.setVisibility(View.VISIBLE);
		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetDialog();
			}
		});
		return dialog;
	}

	/**
	 * Loading dialog if user is trying to go to virtual cash club.
	 * 
	 * @return
	 */
	private Dialog loadingClubDialog() {
		// Cancelling only clears isFetching. A reply that arrives later still reaches case 5 and
		// opens the game.
		ProgressDialog loadingDialog = new ProgressDialog(this);

		MyLog.myLog(MyLog.D, "getWaitingDialog");
		loadingDialog.setMessage(getResources().getString(
				R.string.res_club_list));
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isFetching = false;
			}
		});
		return loadingDialog;
	}

	/**
	 * Check for network availability.
	 * 
	 * @return
	 */
	public boolean isOnline() {
		// No active network gives null and therefore false; an active but unconnected network also
		// gives false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected())
			return true;

		return false;
	}

	/**
	 * removeDialog on an id never shown does nothing, so this works as a blanket clear of the
	 * listed dialogs.
	 */
	private void resetDialog() {
		removeDialog(D_NONET);
		removeDialog(D_BOOK);
		removeDialog(D_MACC);
		removeDialog(D_PRAC);
		removeDialog(D_REAL);

		removeDialog(D_NONET);
		removeDialog(D_ACCOUNT_OPTION);
	}

	private void getUserImageFromNet() {
		// The download runs off the UI thread. handleUIEvent is called whether or not an image
		// arrived, so the view always gets either the avatar or the default picture.
		new Thread() {
			public void run() {
				try {
					MyLog.myLog(MyLog.I, "PLATFORM Get Image");
					userImage = LoadImageFromWeb();
				} catch (Exception e) {
					e.printStackTrace();
				}
				handleUIEvent(GET_USER_PIC, null);
			}
		}.start();
	}

	/**
	 * The URL is built from SFS_SCOOKIE with a fixed 48 size. Any failure is logged and returns
	 * null, which handleUIEvent turns into the default picture. try-with-resources closes the
	 * stream.
	 */
	private Drawable LoadImageFromWeb() {

		Drawable drawable;
		String imageURL = "http://avatar.gamehubcdn.example/avatar/"
				+ SFS_SCOOKIE + "/48.jpg";
		try {
			try (InputStream is = (InputStream) new URL(imageURL).getContent()) {
				drawable = Drawable.createFromStream(is, "src name");
			}
		} catch (Exception e) {
			MyLog.myLog(MyLog.E, e.toString());
			drawable = null;
		}

		return drawable;
	}

	public void handleUIEvent(final int whichFunction, final String variables) {
		// The caller is the worker thread, so the view update is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (whichFunction == GET_USER_PIC) {
					if (userImage != null && !userImage.equals(null))
						displayUserpicView.setImageDrawable(userImage);
					else {
						MyLog.myLog(MyLog.I, "Could not find the user image");
						displayUserpicView.setImageResource(R.drawable.userpic);
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.plat_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The contact picker is started for a result; onActivityResult matches it by INVITE_TRUE.
		case R.id.menuInvite:
			Intent myIntent = new Intent(this, ibiboContactActivity.class);
			startActivityForResult(myIntent, INVITE_TRUE);
			return true;

		case R.id.menuExit:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Invites are sent only when names and numbers are non-empty and of equal length, paired
		// by index. For example, 3 names with 3 numbers are sent, but 3 names with 2 numbers send
		// nothing.
		if (requestCode == INVITE_TRUE && resultCode == Activity.RESULT_OK) {
			String[] INVITE_NAMES = data
					.getStringArrayExtra("CONTACT_NAME");
			String[] INVITE_NUM = data
					.getStringArrayExtra("CONTACT_NUMBER");

			if (INVITE_NAMES.length > 0
					&& INVITE_NAMES.length == INVITE_NUM.length) {

				ibiboHTTPRequest.getObjectInstance().sendInviteToMyFriend(
						INVITE_NAMES, INVITE_NUM, SFS_SCOOKIE, SFS_ECOOKIE,
						getResources().getString(R.string.res_app_user),
						myhandler);
			}
		}
	}

	/**
	 * Only the four cookie keys are removed; login_username and login_password stay in
	 * preferences. FROM_PLATFORM tells WelcomePage where the user came from.
	 */
	public void signingOut() {
		/*
		 * Simply remove login cookies and send a signal back to welcome page.
		 */
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor spe = prefs.edit();
		spe.remove("ibibo_s");
		spe.remove("ibibo_u");
		spe.remove("ibibo_e");
		spe.remove("ibibo_n");
		spe.commit();

		Bundle bundle = new Bundle();
		bundle.putBoolean("FROM_PLATFORM", true);

		Intent myIntent = new Intent(this, WelcomePage.class);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		MyLog.myLog(MyLog.D, "PLATFORM BACK BUTTON PRESSED");
		showMyDialog(D_QUIT);
	}

	/**
	 * Quit or Not?
	 * 
	 * @return
	 */
	private Dialog areYouSureToQuit() {
		// Stay discards the dialog so it is rebuilt next time; Bye finishes the activity.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.quit_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		ImageButton buttonCancel = (ImageButton) dialog
				.findViewById(R.id.qd_stay);
		ImageButton butttonQuit = (ImageButton) dialog.findViewById(R.id.qd_bye);

		buttonCancel.setEnabled(true);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeDialog(D_QUIT);
			}
		});

		butttonQuit.setEnabled(true);
		butttonQuit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return dialog;
	}

	/**
	 * Reads the VC_2, VC_4, RC_2 and RC_4 lists from the message data. The size() calls expect
	 * each list to be present.
	 */
	private void setZones(Message msg) {
		zone_VC_2PLAYER_LIST = msg.getData().getParcelableArrayList("VC_2");
		System.out.println("Length of VC 2 :: " + zone_VC_2PLAYER_LIST.size());

		zone_VC_4PLAYER_LIST = msg.getData().getParcelableArrayList("VC_4");
		System.out.println("Length of VC 4 :: " + zone_VC_4PLAYER_LIST.size());

		zone_RC_2PLAYER_LIST = msg.getData().getParcelableArrayList("RC_2");
		System.out.println("Length of RC 2 :: " + zone_RC_2PLAYER_LIST.size());

		zone_RC_4PLAYER_LIST = msg.getData().getParcelableArrayList("RC_4");
		System.out.println("Length of RC 4 :: " + zone_RC_4PLAYER_LIST.size());
	}

	/**
	 * Skips showing a dialog once the activity is finishing, for example after the quit button or
	 * a game launch.
	 */
	private void showMyDialog(int id) {
		if (!isFinishing())
			showDialog(id);
	}

	/**
	 * Inform user that we needed to create a new account for him/her from
	 * Facebook credentials.
	 * 
	 * @return
	 */
	private Dialog newFacebookUserInfo() {
		// The new account's name and password are shown in the two message lines of the shared
		// overlay.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.common_dialog_overlay);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView dummyTitle = ((TextView) dialog.findViewById(R.id.cdo_title));
		TextView dummyMsg1 = ((TextView) dialog.findViewById(R.id.cdo_message1));
		TextView dummyMsg2 = ((TextView) dialog.findViewById(R.id.cdo_message2));

		dummyTitle.setText("Welcome to gamehub");
		dummyMsg1.setVisibility(View.VISIBLE);
		dummyMsg1.setText("gamehub Username: " + NEWUSER_U);
		dummyMsg2.setVisibility(View.VISIBLE);
		dummyMsg2.setText("gamehub Password: " + NEWUSER_P);

		ImageButton buttonOK = (ImageButton) dialog.findViewById(R.id.cdo_x);
		buttonOK.setEnabled(true);
		buttonOK.setVisibility(View.VISIBLE);
		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeDialog(D_FACEBOOK_USER);
			}
		});
		return dialog;
	}

	/**
	 * Get to all your Rummy Settings.
	 * 
	 * @param v
	 */
	public void goToSettings(View v) {
		Intent myIntent = new Intent(this, RummySettings.class);
		startActivity(myIntent);
	}

	private Dialog getVersionMisMatchDialog() {
		// Visit opens the store page for this package through a market: URI. Cancel sends the
		// deferred request for viewClicked, so an older install can still reach the clubs.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Version Mismatch")
		.setMessage("Please download the latest version from Android Market.")
		.setCancelable(true)
		.setPositiveButton("Visit",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String marketURI = "market://details?id="
						+ getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(marketURI));
				startActivity(intent);
				removeDialog(D_NEW_VERSION);
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendZoneRequest(viewClicked);
				removeDialog(D_NEW_VERSION);
			}
		});
		return builder.create();
	}

	/**
	 * Each button first removes this menu, then reloads and shows its web dialog, so the page is
	 * fetched fresh on every opening.
	 */
	private Dialog getAccoutnOptionDialog() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_option_layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		((Button) dialog.findViewById(R.id.btn_deposit))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeDialog(D_ACCOUNT_OPTION);
				mDepositDialog.loadUrl(mCashDepositLink);
				mDepositDialog.show();
			}
		});

		((Button) dialog.findViewById(R.id.btn_withdraw))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeDialog(D_ACCOUNT_OPTION);
				mCashWithdraw.loadUrl(mCashWithdrawLink);
				mCashWithdraw.show();
			}
		});

		((Button) dialog.findViewById(R.id.btn_details))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeDialog(D_ACCOUNT_OPTION);
				mBankDetails.loadUrl(mBankDetailsLink);
				mBankDetails.show();
			}
		});

		((Button) dialog.findViewById(R.id.btn_transaction))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeDialog(D_ACCOUNT_OPTION);
				mBankingTransaction.loadUrl(mBankingTransactionLink);
				mBankingTransaction.show();
			}
		});

		dialog.findViewById(R.id.closeButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						removeDialog(D_ACCOUNT_OPTION);
					}
				});

		return dialog;
	}
}
