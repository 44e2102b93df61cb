/*
 * Logs a user in. Saved credentials from the default shared preferences prefill the form. On
 * submit, both fields must be non-empty and a username without "@" gets a fixed suffix before
 * format validation. The user is asked whether to save the password unless both values match the
 * saved ones. Then a connecting dialog opens and ibiboLogin runs with myHandler. The handler
 * closes every dialog and, on "success", hands the returned cookies to RummyPlatform. All popups
 * are managed dialogs keyed by the D_ ids: showMyDialog opens them, onCreateDialog builds them,
 * and removeDialogs throws them away so they are rebuilt next time.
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
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.com.ibibo.contacts.ibiboHTTPRequest;

public class IbiboLoginPage extends Activity {
	ibiboHTTPRequest httpRequestObject;
	private String ibiboUsername, ibiboPassword, savedUsername, savedPassword;
	private String loginErrorDetails;

	/**
	 * Ids passed to showMyDialog and mapped to builders in onCreateDialog.
	 */
	private final int D_CONNECTING = 101;
	private final int D_NET_ERROR = 102;
	private final int D_LOGIN_ERR = 103;
	private final int D_SAVE_UP = 104;
	
	private SharedPreferences prefs;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs =  PreferenceManager.getDefaultSharedPreferences(this);
		// Both fall back to empty strings when nothing has been saved yet.
		savedUsername = prefs.getString("login_username", "");
		savedPassword = prefs.getString("login_password", "");
		
		httpRequestObject = ibiboHTTPRequest.getObjectInstance();
		// The offline dialog is requested before the layout is set; initUI still runs, so the form
		// appears behind it.
		if (!isOnline()) {
			showMyDialog(D_NET_ERROR);
		}
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called only the first time an id is shown after it was last removed, so text read while
	 * building, such as loginErrorDetails, is current only because removeDialogs forces a rebuild.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog myDialog;
		switch (id) {
		case D_CONNECTING:
			myDialog = getConnectingDialog();
			break;
		case D_NET_ERROR:
			myDialog = getNetUnavailableDialog();
			break;
		case D_LOGIN_ERR:
			myDialog = getLoginErrDialog();
			break;
		case D_SAVE_UP:
			myDialog = savePasswordOption();
			break;
		default:
			myDialog = super.onCreateDialog(id);
			break;
		}
		return myDialog;
	}

	/**
	 * Closes whichever dialog is showing and drops all four, so each later showDialog builds a
	 * fresh instance.
	 */
	private void removeDialogs() {
		removeDialog(D_CONNECTING);
		removeDialog(D_LOGIN_ERR);
		removeDialog(D_NET_ERROR);
		removeDialog(D_SAVE_UP);
	}

	private void initUI() {
		setContentView(R.layout.login_new);
		((EditText)findViewById(R.id.text_username)).setText(savedUsername);
		((EditText)findViewById(R.id.text_password)).setText(savedPassword);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void loginPageClick(View cView) {

		// Dispatches on the clicked view's id: the submit button validates and continues the
		// login, and either registration link leaves for registration.
		if (cView.getId() == R.id.login_submit) {
			VerificationCheckEmail emailCheck;
			ibiboUsername = ((EditText) findViewById(R.id.text_username))
					.getText().toString();
			ibiboPassword = ((EditText) findViewById(R.id.text_password))
					.getText().toString();

			if (ibiboUsername.equalsIgnoreCase("")
					|| ibiboPassword.equalsIgnoreCase("")) {
				Toast.makeText(this,
						"Either username or/and password is empty.",
						Toast.LENGTH_SHORT).show();
			} else {
				if (!ibiboUsername.contains("@")) {
					ibiboUsername = ibiboUsername + "@login.example";
				}
				emailCheck = new VerificationCheckEmail();
				if (emailCheck.validate(ibiboUsername)) {
					askSavePasswordOption();
				} else {
					Toast.makeText(this,
							"Username you entered does not have valid characters.",
							Toast.LENGTH_SHORT).show();
				}
			}

		} else if(cView.getId() == R.id.login_to_reg_1 ||
				cView.getId() == R.id.login_to_reg_2) {
			toRegistration();
		}

	}

	protected void tryingLogin(String _ibiboUsername, String _ibiboPassword,
			String _appUser, Handler _activityHandler) {
		httpRequestObject.ibiboLogin(_ibiboUsername, _ibiboPassword, _appUser,
				_activityHandler, true);
	}

	/**
	 * Copies four values from the login reply under new keys for RummyPlatform, then finishes so
	 * back does not return to this page.
	 */
	private void accessGranted(Message pMsg) {
		Bundle bundle = new Bundle();
		bundle.putString("S_COOKIE", pMsg.getData().getString("smimid"));
		bundle.putString("E_COOKIE", pMsg.getData().getString("e-cookie"));
		bundle.putString("U_COOKIE", pMsg.getData().getString("u-cookie"));
		bundle.putString("N_COOKIE", pMsg.getData().getString("name"));

		Intent myIntent = new Intent(this, RummyPlatform.class);
		myIntent.putExtras(bundle);

		startActivity(myIntent);// switch over to the next activity:
								// RummyPlatform
		finish();
	}

	/**
	 * Cancelling removes the dialog so the next showDialog builds a new one; it does not touch the
	 * login request already sent.
	 */
	private Dialog getConnectingDialog() {
		ProgressDialog connectingDialog = new ProgressDialog(this);
		connectingDialog.setMessage(getString(R.string.res_login_connecting));
		connectingDialog.setCancelable(true);
		connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				removeDialog(D_CONNECTING);
			}
		});
		return connectingDialog;
	}

	/**
	 * Fills the shared overlay layout with the network texts; its X button removes the dialog
	 * instead of only dismissing it.
	 */
	private Dialog getNetUnavailableDialog() {
		Dialog netUnavailableDialog = new Dialog(this);
		netUnavailableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		netUnavailableDialog.setContentView(R.layout.common_dialog_overlay);
		netUnavailableDialog.setCancelable(true);
		netUnavailableDialog.setCanceledOnTouchOutside(true);
		TextView dummyTitle = (TextView) netUnavailableDialog
				.findViewById(R.id.cdo_title);
		TextView dummyMsg1 = (TextView) netUnavailableDialog
				.findViewById(R.id.cdo_message1);
		TextView dummyMsg2 = (TextView) netUnavailableDialog
				.findViewById(R.id.cdo_message2);
		dummyTitle.setText(R.string.res_net_title);
		dummyMsg1.setText(R.string.res_net_unavailable);
		dummyMsg2.setText(R.string.res_net_start);
		dummyMsg1.setVisibility(View.VISIBLE);
		dummyMsg2.setVisibility(View.VISIBLE);
		ImageButton buttonOK = (ImageButton) netUnavailableDialog
				.findViewById(R.id.cdo_x);
		buttonOK.setEnabled(true);
		buttonOK.setVisibility(View.VISIBLE);
		buttonOK.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				removeDialog(D_NET_ERROR);
			}
		});
		return netUnavailableDialog;
	}

	private Dialog getLoginErrDialog() {
		Dialog getLoginErrDialog = new Dialog(this);
		getLoginErrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getLoginErrDialog.setContentView(R.layout.common_dialog_overlay);
		getLoginErrDialog.setCancelable(true);
		getLoginErrDialog.setCanceledOnTouchOutside(true);
		TextView dummyTitle = (TextView) getLoginErrDialog
				.findViewById(R.id.cdo_title);
		TextView dummyMsg1 = (TextView) getLoginErrDialog
				.findViewById(R.id.cdo_message1);
		TextView dummyMsg2 = (TextView) getLoginErrDialog
				.findViewById(R.id.cdo_message2);
		dummyTitle.setText("Login Failed");
		// Falls back to a generic message when no detail was set, for example before any
		// validation error.
		if (loginErrorDetails == null || loginErrorDetails.equals(null)
				|| loginErrorDetails.equals("")) {
			dummyMsg1.setText("Sorry, the login failed.");
		} else {
			dummyMsg1.setText(loginErrorDetails);
		}
		dummyMsg2.setText("Please try again.");
		ImageButton buttonOK = (ImageButton) getLoginErrDialog
				.findViewById(R.id.cdo_x);
		buttonOK.setEnabled(true);
		buttonOK.setVisibility(View.VISIBLE);
		buttonOK.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				removeDialog(D_LOGIN_ERR);
			}
		});
		return getLoginErrDialog;
	}

	/**
	 * Created as a field with no looper argument, so it is bound to the thread that constructs the
	 * activity. Every reply first closes all dialogs. Only what == 0 is handled: a "success"
	 * result opens RummyPlatform, and anything else shows the reply's message as a toast.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			removeDialogs();
			switch (msg.what) {
				case 0 :
					if (msg.getData().getString("result").equals("success")) {
						accessGranted(msg);
					} else {
						Toast
								.makeText(IbiboLoginPage.this,
										msg.getData().getString("message"), Toast.LENGTH_SHORT)
								.show();
					}

					break;
				default :
					break;
			}
		}
	};

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	 @Override
		public void onBackPressed()
		{
		   leavingIbiboLoginPage();
		}
		
		/**
		 * Back always goes to WelcomePage with a slide transition and an empty bundle, then
		 * finishes this page.
		 */
		public void leavingIbiboLoginPage()
		{
			Bundle bundle = new Bundle();
			Intent myIntent = new Intent(this, WelcomePage.class);

			myIntent.putExtras(bundle);

			startActivity(myIntent);// switch over to the next activity:
									// WelcomePage
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			finish();
		}
		
		public void askSavePasswordOption() {
			// When both typed values equal the saved ones the prompt is skipped and the login
			// proceeds without writing them again.
			removeDialogs();
			if(ibiboUsername.equals(savedUsername)
					&& ibiboPassword.equals(savedPassword)) {
				savePasswordOptionSelection(false);
			}
			else
				showMyDialog(D_SAVE_UP);
		}
		
		public Dialog savePasswordOption() {
			// "Yes" stores the credentials before logging in, "No" only logs in; either way
			// savePasswordOptionSelection continues the flow.
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage("Do you want to save your password?");
			alertbox.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							savePasswordOptionSelection(true);
			            }
			        });
			alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					savePasswordOptionSelection(false);
				}
			});
			return alertbox.create();
		}
		
		public void savePasswordOptionSelection(boolean saveOption) {
			// Order: save if chosen, then confirm the network, then check for empty fields, and
			// only then show the connecting dialog and send the request whose reply arrives in
			// myHandler.
			removeDialogs();
			if(saveOption) {
				//remember the password
				SharedPreferences.Editor spe = prefs.edit();
				spe.putString("login_username", ibiboUsername);
				spe.putString("login_password", ibiboPassword);
				spe.commit();
			}
			if (!isOnline()) {
				showMyDialog(D_NET_ERROR);
			} else if (ibiboUsername.length() == 0) {
				loginErrorDetails = "Please enter your username";
				showMyDialog(D_LOGIN_ERR);
			} else if (ibiboPassword.length() == 0) {
                loginErrorDetails = "Please enter your password";
                showMyDialog(D_LOGIN_ERR);
			} else {
				showMyDialog(D_CONNECTING);
				MyLog.myLog(MyLog.D, "IbiboLoginPage->" + ibiboUsername);
				tryingLogin(ibiboUsername, ibiboPassword,
						getResources().getString(R.string.res_app_user), myHandler);
			}
		}
		
		private void showMyDialog(int pID) {
			// Skips showing when the activity is already finishing, for example when a reply
			// arrives after the user has left.
			if(!isFinishing())
				showDialog(pID);
		}
		
		/**
		 * Finishes this page, so returning from registration does not come back here.
		 */
		private void toRegistration() {
			Intent myIntent = new Intent(this,
					IbiboRegistrationNew.class);
			startActivity(myIntent);
			finish();
		}
}
