/*
 * Runs the registration screen: it shows the form, checks the typed fields locally, then sends a
 * registration request through the shared ibiboHTTPRequest instance, and myHandler receives the
 * reply. Dialogs are managed by integer id through showDialog and onCreateDialog. The reply, the
 * cancel listener and the close buttons all clear the three ids with removeAllDialogs, so each
 * later show builds a fresh dialog. A successful reply forwards the returned session values to
 * RummyPlatform and finishes this activity; back goes to WelcomePage and either login link goes to
 * IbiboLoginPage.
 */
package play.com.ibibo.rummy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.com.ibibo.contacts.ibiboHTTPRequest;

public class IbiboRegistrationNew extends Activity {

	/**
	 * Ids passed to showDialog and resolved in onCreateDialog. Callers pass the literals 901 and
	 * 902, so these values and those literals must change together.
	 */
	private final int REG_CONNECTING_ID = 901, NETUNAVAILABLE_DIALOG = 902,
			REG_ERROR = 903;

	SharedPreferences prefs;

	ibiboHTTPRequest httpRequestObject;

	Bundle bundle;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registration call and the reply handling both go through this shared instance.
		httpRequestObject = ibiboHTTPRequest.getObjectInstance();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The offline dialog is requested before the content view is set, so it appears over the
		// form once initUI runs.
		if (!isOnline()) {

			showMyDialogOverride(902);
		}
		initUI();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog myDialog;
		switch (id) {

		case REG_CONNECTING_ID:
			myDialog=getConnectingDialog();
			break;
		case NETUNAVAILABLE_DIALOG:
			myDialog=getNetUnavailableDialog();
			break;
		case REG_ERROR:
			myDialog=getRegEfforDialog();
			break;
		default:
			myDialog=super.onCreateDialog(id);
		}

		return myDialog;
	}

	private void initUI() {

		setContentView(R.layout.registration_new);
		
		// The hardware volume keys then adjust the media stream instead of the ringer while this
		// screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Shared click handler: submit validates and registers only when a network is active, and
	 * either login link leaves for the login page. Views with any other id do nothing.
	 */
	public void registrationPageClick(View v) {
		if (v.getId() == R.id.regSubmit) {

			if (isOnline()) {

				boolean variableCorrect = true;
				boolean mainNameCheck = true;
				boolean lastNameCheck = true;
				boolean usernameCheck = true;
				boolean passwordCheck = true;
				boolean clonepwdCheck = true;
				String strFName = ((EditText) findViewById(R.id.register_text_fname))
						.getText().toString();
				String strLName = ((EditText) findViewById(R.id.register_text_lname))
						.getText().toString();
				String strUName = ((EditText) findViewById(R.id.register_text_username))
						.getText().toString();
				String strPWord = ((EditText) findViewById(R.id.register_text_password))
						.getText().toString();
				String strRPWord = ((EditText) findViewById(R.id.register_text_repassword))
						.getText().toString();
				// Gender code sent to the server is "1" unless the female button is checked, then
				// "2"; tryinRegistrationViaHandler parses it back to an int.
				String strGender = "1";
				if (((RadioButton) findViewById(R.id.registerFemale))
						.isChecked()) {
					strGender = "2";
				}

				// Minimum lengths are 3 for both names and 6 for username and password. Every rule
				// is checked, not just the first, so the toast lists all failing fields at once: a
				// 2-letter first name and a 4-letter password mark both rows.
				if (strFName.length() < 3) {
					mainNameCheck = false;
					variableCorrect = false;
				}
				if (strLName.length() < 3) {
					lastNameCheck = false;
					variableCorrect = false;
				}
				if (strUName.length() < 6) {
					usernameCheck = false;
					variableCorrect = false;
				}
				if (strPWord.length() < 6) {
					passwordCheck = false;
					variableCorrect = false;
				}
				// The retype is compared only when the password is long enough, so a short
				// password shows only the password row and never the repeat row.
				if (passwordCheck == true && !strPWord.equals(strRPWord)) {

					clonepwdCheck = false;
					variableCorrect = false;
				}

				// The progress dialog is shown before the request is sent, and myHandler removes
				// it when the reply arrives.
				if (variableCorrect) {
					showMyDialogOverride(901);
					tryinRegistrationViaHandler(strFName, strLName, strUName,
							strPWord, strGender);
				} else {
					showErrorToast(mainNameCheck, lastNameCheck, usernameCheck,
							passwordCheck, clonepwdCheck);
				}
			} else {
				showMyDialogOverride(902);// no connection
			}

		} else if (v.getId() == R.id.reg_login_link_1 || v.getId()==R.id.reg_login_link_2) {
			toLogin();
		}
	}

	/**
	 * Passes the same password for both password parameters and the gender parsed to 1 or 2, with
	 * myHandler as the reply target. myHandler acts only on a Message whose what is 1.
	 */
	private void tryinRegistrationViaHandler(String fName, String lName,
			String uName, String pWord, String genDer) {
		httpRequestObject.ibiboRegistration(
				fName,
				lName,
				uName,
				pWord,
				pWord,
				Integer.parseInt(genDer),
				getResources().getString(R.string.res_app_user), myHandler, true);

	}

	/**
	 * Created on the thread that constructs the activity, normally the main thread, so
	 * handleMessage can touch views and dialogs directly. Every message first clears all dialogs.
	 * For what 1 the Bundle's "result" decides: "success" opens the game, and anything else shows
	 * the Bundle's "message" text as a long toast.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// remove all dialogs
			removeAllDialogs();

			switch (msg.what) {
			case 1:
				if (msg.getData().getString("result").equals("success")) {
					accessGranted(msg);
				} else {
					Toast.makeText(IbiboRegistrationNew.this,
							msg.getData().getString("message"),
							Toast.LENGTH_LONG).show();
				}
				break;

			}
		}
	};

	private Dialog getConnectingDialog() {
		ProgressDialog connectingDialog = new ProgressDialog(
				IbiboRegistrationNew.this);
		connectingDialog.setMessage(getString(R.string.res_reg_connecting));
		// Back dismisses the spinner, and the cancel listener also discards it and any other
		// managed dialog so the next show rebuilds it.
		connectingDialog.setCancelable(true);
		connectingDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				removeAllDialogs();
			}
		});
		return connectingDialog;
	}

	/**
	 * Both overlay dialogs use the common_dialog_overlay layout and differ only in their title and
	 * two message strings. Back or a tap outside cancels them, and the close button removes every
	 * managed dialog.
	 */
	private Dialog getNetUnavailableDialog() {
		Dialog dialog = new Dialog(IbiboRegistrationNew.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.common_dialog_overlay);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView dummyTitle = (TextView) dialog.findViewById(R.id.cdo_title);
		TextView dummyMsg1 = (TextView) dialog.findViewById(R.id.cdo_message1);
		TextView dummyMsg2 = (TextView) dialog.findViewById(R.id.cdo_message2);
		dummyTitle.setText(R.string.res_net_title);
		dummyMsg1.setText(R.string.res_net_unavailable);
		dummyMsg2.setText(R.string.res_net_start);
		dummyMsg1.setVisibility(View.VISIBLE);
		dummyMsg2.setVisibility(View.VISIBLE);

		ImageButton buttonOK = (ImageButton) dialog.findViewById(R.id.cdo_x);
		buttonOK.setEnabled(true);
		buttonOK.setVisibility(View.VISIBLE);
		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				removeAllDialogs();
			}
		});
		return dialog;
	}

	/**
	 * Built for id REG_ERROR; it matches the network dialog except for the registration failure
	 * strings.
	 */
	private Dialog getRegEfforDialog() {
		Dialog dialog = new Dialog(IbiboRegistrationNew.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.common_dialog_overlay);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView dummyTitle = (TextView) dialog.findViewById(R.id.cdo_title);
		TextView dummyMsg1 = (TextView) dialog.findViewById(R.id.cdo_message1);
		TextView dummyMsg2 = (TextView) dialog.findViewById(R.id.cdo_message2);
		dummyTitle.setText(R.string.res_register_title);
		dummyMsg1.setText(R.string.res_register_sorry);
		dummyMsg2.setText(R.string.res_register_again);
		dummyMsg1.setVisibility(View.VISIBLE);
		dummyMsg2.setVisibility(View.VISIBLE);

		ImageButton buttonOK = (ImageButton) dialog.findViewById(R.id.cdo_x);
		buttonOK.setEnabled(true);
		buttonOK.setVisibility(View.VISIBLE);
		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				removeAllDialogs();
			}
		});
		return dialog;
	}

	public boolean isOnline() {
		// getActiveNetworkInfo returns null when no network is active, hence the null check before
		// isConnected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * Replaces this screen with the welcome page using a left slide, and finish keeps this
	 * activity off the back stack.
	 */
	private void goToWelcome() {

		Intent myIntent = new Intent(IbiboRegistrationNew.this,
				WelcomePage.class);
		startActivity(myIntent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();

	}

	@Override
	public void onBackPressed() {

		goToWelcome();
	}

	/**
	 * removeDialog ignores ids that were never shown, so this can be called whichever dialog, if
	 * any, is open.
	 */
	private void removeAllDialogs() {
		removeDialog(REG_CONNECTING_ID);
		removeDialog(NETUNAVAILABLE_DIALOG);
		removeDialog(REG_ERROR);
	}

	/**
	 * Skips showing while the activity is finishing, since a dialog cannot be attached to a window
	 * that is going away.
	 */
	private void showMyDialogOverride(int dialogNumber) {
		if (!isFinishing())
			showDialog(dialogNumber);
	}

	/**
	 * Copies the reply fields into extras under new names: "smimid" to S_COOKIE, "e-cookie" to
	 * E_COOKIE, "u-cookie" to U_COOKIE and "name" to N_COOKIE. It then finishes, so back from
	 * RummyPlatform does not return to the form.
	 */
	private void accessGranted(Message msg) {
		Bundle bundle = new Bundle();
		bundle.putString("S_COOKIE", msg.getData().getString("smimid"));
		bundle.putString("E_COOKIE", msg.getData().getString("e-cookie"));
		bundle.putString("U_COOKIE", msg.getData().getString("u-cookie"));
		bundle.putString("N_COOKIE", msg.getData().getString("name"));
		// open the rummy platform with the session cookies
		Intent myIntent = new Intent(IbiboRegistrationNew.this,
				RummyPlatform.class);
		myIntent.putExtras(bundle);

		startActivity(myIntent);

		finish();
	}

	private void showErrorToast(boolean mainNameCheck, boolean lastNameCheck,
			boolean usernameCheck, boolean passwordCheck, boolean clonepwdCheck) {

		Context context = getApplicationContext();
		// Inflated with no parent because it becomes the Toast's custom view. Each false flag
		// reveals its matching row, and rows for passing checks keep the visibility given in the
		// layout.
		View layout = getLayoutInflater().inflate(R.layout.toast_layout, null);
		if (mainNameCheck == false) {
			((LinearLayout) layout.findViewById(R.id.layout_firstname))
					.setVisibility(View.VISIBLE);
		}
		if (lastNameCheck == false) {
			((LinearLayout) layout.findViewById(R.id.layout_lastname))
					.setVisibility(View.VISIBLE);
		}
		if (usernameCheck == false) {
			((LinearLayout) layout.findViewById(R.id.layout_username))
					.setVisibility(View.VISIBLE);
		}
		if (passwordCheck == false) {
			((LinearLayout) layout.findViewById(R.id.layout_password))
					.setVisibility(View.VISIBLE);
		}
		if (clonepwdCheck == false) {
			((LinearLayout) layout.findViewById(R.id.layout_repeat))
					.setVisibility(View.VISIBLE);
		}
		// A Toast with a custom view is built with the constructor rather than makeText.
		Toast toast = new Toast(context);

		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();

	}
	
	/**
	 * Opens the login page and finishes this one, with no transition override.
	 */
	private void toLogin()
	{
		Intent myIntent = new Intent(IbiboRegistrationNew.this,
				IbiboLoginPage.class);
		startActivity(myIntent);
		finish();

	}

}
