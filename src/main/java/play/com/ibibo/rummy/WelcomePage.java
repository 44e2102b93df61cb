/*
 * Runs the app's start screen: it checks connectivity, shows a banner ad, and offers registration,
 * login, or sign-in through a Facebook login button. After a successful Facebook login,
 * SampleAuthListener loads the profile into the fb_* fields and calls preparingFbIbiboConnect.
 * That method starts a background POST in findFbIbiboConnect to look up the linked account. A
 * linked account opens RummyPlatform through goToPlatform. A NOT_LINKED reply starts a second POST
 * in makeFbIbiboLink that creates the account and then also opens RummyPlatform. Worker threads
 * touch the UI only through handleUIEvent, which runs on the UI thread and closes every dialog
 * through resetUI.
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
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

import play.com.ibibo.rummy.fb.AsyncFacebookRunner;
import play.com.ibibo.rummy.fb.Facebook;
import play.com.ibibo.rummy.fb.LoginButton;
import play.com.ibibo.rummy.fb.SessionEvents;
import play.com.ibibo.rummy.fb.SessionEvents.AuthListener;
import play.com.ibibo.rummy.fb.SessionEvents.LogoutListener;
import play.com.ibibo.rummy.fb.SessionStore;

public class WelcomePage extends Activity {
	/**
	 * Filled from the lookup reply when RESULT is 1, then passed on as the S_COOKIE, U_COOKIE,
	 * E_COOKIE and N_COOKIE extras.
	 */
	private String SFS_USERNAME = null;
	private String SFS_VAR_U = null;
	private String SFS_VAR_E = null;
	private String SFS_VAR_N = null;
	private SharedPreferences prefs;
	private AdView ad;
	private static final String PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	/**
	 * Dialog ids used with showDialog and removeDialog; onCreateDialog maps each id to its
	 * builder, so the values only need to be distinct.
	 */
	private final int NETUNAVAILABLE_DIALOG = 101;
	private final int CONNECTING_DIALOG = 102;
	private final int FB_IBIBO_LINK = 103;
	/**
	 * Written by SampleAuthListener.onAuthSucceed and read later by the lookup thread when it
	 * calls makeFbIbiboLink, so they must be set before preparingFbIbiboConnect runs.
	 */
	private String fb_Id, fb_first_name, fb_gender, fb_username,
			fb_access_token, fb_last_name, fb_birthday;
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private LoginButton mLoginButton;
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Last error text, set on worker threads and always handed straight to handleUIEvent.
	 */
	private String fbLoginError;
	/**
	 * Permissions the login button asks for; initUI passes them to mLoginButton.init.
	 */
	private String[] facebookPermissions = { "read_stream", "publish_stream",
			"offline_access", "user_birthday" };

	public static int tempNumber = 0;

	/**
	 * The offline dialog is only informational: initUI builds the screen whether or not a network
	 * is available.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// check network connectivity
		if (!isOnline()) {
			showDialog(NETUNAVAILABLE_DIALOG);
		}
		initUI();
	}

	/**
	 * Depends on initUI having created ad during onCreate.
	 */
	@Override
	protected void onDestroy() {
		ad.destroy();
		super.onDestroy();
	}

	/**
	 * The framework calls this the first time showDialog uses an id and caches the result until
	 * removeDialog, so each builder runs again only after its dialog has been removed.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case NETUNAVAILABLE_DIALOG:
			dialog = getNetUnavailableDialog();
			break;
		case CONNECTING_DIALOG:
			dialog = getConnectingDialog();
			break;
		case FB_IBIBO_LINK:
			dialog = getFacebookNewMappingDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * The content view must be set before any findViewById call, and the ad is added to the root
	 * layout aligned to the bottom. SessionStore.restore runs before mLoginButton.init, so a saved
	 * session is already in mFacebook when the button is bound to it.
	 */
	private void initUI() {
		setContentView(R.layout.landing_new_alt);
		ad = new AdView(this, AdSize.BANNER, PUBLISHER_ID);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.landing_main_layout);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(ad, lp);
		AdRequest req = new AdRequest();
		req.addTestDevice(AdRequest.TEST_EMULATOR);
		ad.loadAd(req);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Facebook login
		mLoginButton = (LoginButton) findViewById(R.id.login);
		mFacebook = new Facebook(APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		SessionStore.restore(mFacebook, this);
		// SampleAuthListener drives the whole account lookup once Facebook authorization succeeds.
		SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());
		mLoginButton.init(this, mFacebook, facebookPermissions);
	}

	/**
	 * Only the R.id.rb and R.id.ib views react. When online, each opens IbiboRegistrationNew or
	 * IbiboLoginPage respectively with an empty bundle and finishes this screen. When offline,
	 * each shows the network dialog. Any other view id does nothing.
	 */
	public void welcomePageClick(View v) {
		if (v.getId() == R.id.rb) {
			if (isOnline()) {
				Bundle bundle = new Bundle();
				Intent myIntent = new Intent(this, IbiboRegistrationNew.class);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
				finish();
			} else {
				showDialog(NETUNAVAILABLE_DIALOG);
			}

		} else if (v.getId() == R.id.ib) {
			if (isOnline()) {
				Bundle bundle = new Bundle();
				Intent myIntent = new Intent(this, IbiboLoginPage.class);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
				finish();
			} else {
				showDialog(NETUNAVAILABLE_DIALOG);
			}
		}

	}

	/**
	 * The close button and a touch outside both dismiss this dialog. The button uses removeDialog,
	 * so the next showDialog builds a fresh instance.
	 */
	private Dialog getNetUnavailableDialog() {
		Dialog dialog;
		dialog = new Dialog(this);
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
		dummyMsg1.setVisibility(TextView.VISIBLE);
		dummyMsg2.setVisibility(TextView.VISIBLE);
		ImageButton buttonOK = (ImageButton) dialog.findViewById(R.id.cdo_x);
		buttonOK.setEnabled(true);
		buttonOK.setVisibility(Button.VISIBLE);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeDialog(NETUNAVAILABLE_DIALOG);
			}
		});
		return dialog;
	}

	/**
	 * A null active network counts as offline; only a present and connected network returns true.
	 */
	public boolean isOnline() {
		boolean ret = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			ret = true;
		}
		return ret;
	}

	public void onBackPressed() {
		finish();
	}

	/**
	 * The same millisecond value is sent as t and used as the prefix of the hashed text. For
	 * example, t=1000 hashes "1000get_guid". If hashing throws, no dialog is shown and only the
	 * toast appears.
	 */
	private void preparingFbIbiboConnect() {
		long current_timestamp = System.currentTimeMillis();
		String hash = new String();
		try {
			hash = this.getMD5(current_timestamp + "get_guid");
			// Shown before the thread starts. It is closed later by resetUI inside handleUIEvent,
			// or by this activity finishing in goToPlatform.
			showDialog(CONNECTING_DIALOG);
			findFbIbiboConnect(fb_Id, Long.toString(current_timestamp), hash);
		} catch (Exception e) {
			Toast.makeText(this, "Could not connect to facebook-ibibo linking",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Hashes the bytes of pass in the platform default charset. BigInteger with signum 1 reads the
	 * digest as non-negative, and %032X prints uppercase hex left-padded with zeros to 32
	 * characters. A digest starting with byte 0x0A therefore begins "0A", not "A".
	 */
	private String getMD5(String pass) throws NoSuchAlgorithmException {
		MessageDigest m = MessageDigest.getInstance("MD5");
		byte[] data = pass.getBytes();
		m.update(data, 0, data.length);
		BigInteger i = new BigInteger(1, m.digest());
		return String.format("%1$032X", i);
	}

	private Dialog getConnectingDialog() {
		ProgressDialog connectingDialog = new ProgressDialog(this);
		connectingDialog
				.setMessage("Finding your ibibo credentials. Please wait...");
		// Not cancelable, so the dialog stays up until resetUI removes it or the activity ends.
		connectingDialog.setCancelable(false);
		return connectingDialog;
	}

	private Dialog getFacebookNewMappingDialog() {
		ProgressDialog connectingDialog = new ProgressDialog(this);
		connectingDialog
				.setMessage("You are new to ibibo, Welcome!! We are creating a new ibibo account for you");
		// Cancelling runs removeDialog so the dialog is rebuilt the next time FB_IBIBO_LINK is
		// shown.
		connectingDialog.setCancelable(true);
		connectingDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				removeDialog(FB_IBIBO_LINK);
			}
		});
		return connectingDialog;
	}

	/**
	 * The arguments are copied into finals for the anonymous thread. The thread posts fbuid, t,
	 * hash and appusr to MOBILE_FBCONNECT_URL, reads the whole reply, parses it as JSON and
	 * branches on RESULT.
	 */
	private void findFbIbiboConnect(String fbuid, String t, String hash) {
		final String fbid = fbuid;
		final String tt = t;
		final String hashh = hash;
		Thread loginThread = new Thread() {
			public void run() {
				try {

					// The request blocks, so it runs on this new thread; every UI change goes
					// through handleUIEvent's runOnUiThread.
					HttpClient httpclient = new DefaultHttpClient();
					Resources res = getResources();
					String loginUrl = res
							.getString(R.string.MOBILE_FBCONNECT_URL);
					HttpPost httppost = new HttpPost(loginUrl);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);
					nameValuePairs.add(new BasicNameValuePair("fbuid", fbid));
					nameValuePairs.add(new BasicNameValuePair("t", tt));
					nameValuePairs.add(new BasicNameValuePair("hash", hashh));
					nameValuePairs.add(new BasicNameValuePair("appusr", res
							.getString(R.string.res_app_user)));
					MyLog.myLog(MyLog.D,
							"FB-FIND-CONNECT API: " + loginUrl);
					MyLog.myLog(MyLog.D, "FB-FIND-CONNECT fbuid="
							+ fbid);
					MyLog.myLog(MyLog.D, "FB-FIND-CONNECT t=" + tt);
					MyLog.myLog(MyLog.D, "FB-FIND-CONNECT hash="
							+ hashh);
					MyLog.myLog(MyLog.D,
							"FB-FIND-CONNECT appusr="
									+ res.getString(R.string.res_app_user));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity resEntity = response.getEntity();

					if (resEntity != null) {
						InputStream instream = resEntity.getContent();
						BufferedInputStream bis = new BufferedInputStream(
								instream);
						// 20 is only the starting capacity; the buffer grows as each byte is
						// appended.
						ByteArrayBuffer baf = new ByteArrayBuffer(20);
						while (true) {
							int current = bis.read();
							if (current == -1) {
								break;
							}
							baf.append((byte) current);
						}
						// The bytes are decoded with the platform default charset.
						String textFromStream = new String(baf.toByteArray());
						MyLog.myLog(MyLog.I,
								"findFbIbiboConnect: " + textFromStream);
						JSONObject jsonResponse = new JSONObject(
								textFromStream);
						// A missing or non-numeric RESULT throws, which ends in the catch below
						// with the generic message.
						int result = jsonResponse.getInt("RESULT");
						// Only RESULT 1 counts as an existing linked account; any other value
						// reads the RESPONSE text instead.
						if (result == 1) {
							SFS_USERNAME = jsonResponse.getString("smimid");
							SFS_VAR_U = jsonResponse
									.getString("u");
							SFS_VAR_E = jsonResponse.getString("e");
							SFS_VAR_N = jsonResponse.getString("name");
							instream.close();
							Bundle bundle = new Bundle();
							bundle.putString("S_COOKIE", SFS_USERNAME);
							bundle.putString("U_COOKIE", SFS_VAR_U);
							bundle.putString("E_COOKIE", SFS_VAR_E);
							bundle.putString("N_COOKIE", SFS_VAR_N);
							goToPlatform(bundle);
						} else {
							fbLoginError = jsonResponse.getString("RESPONSE");
							instream.close();
							// The comparison ignores case. handleUIEvent first swaps the
							// connecting dialog for the account-creation dialog, then registration
							// starts with the profile stored by onAuthSucceed. Any other RESPONSE
							// text becomes a toast and a logout.
							if (fbLoginError.equalsIgnoreCase("NOT_LINKED")) {
								handleUIEvent(fbLoginError);
								makeFbIbiboLink(fb_Id, fb_first_name,
										fb_birthday, fb_gender, fb_last_name,
										fb_username, fb_access_token);
							} else {
								handleUIEvent(fbLoginError);
							}
						}
					} else {
						MyLog.myLog(MyLog.I,
								"findFbIbiboConnect FAILED: API RESPONSE NULL");
						fbLoginError = "Sorry, we could not receive information from our server. Please try again.";
						handleUIEvent(fbLoginError);
					}

				} catch (Exception e) {
					e.printStackTrace();
					fbLoginError = "We failed to handle your request. Please try again.";
					handleUIEvent(fbLoginError);
				}
			}
		};
		loginThread.start();

	}

	/**
	 * The activity finishes after starting RummyPlatform, so pressing back from the platform does
	 * not return here.
	 */
	private void goToPlatform(Bundle bundle) {
		Intent myIntent = new Intent(this, RummyPlatform.class);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		this.finish();
	}

	/**
	 * Runs on the UI thread. resetUI closes all three dialogs first. A value equal to NOT_LINKED,
	 * ignoring case, opens the account-creation dialog. Any other text is shown in a toast, and
	 * mLoginButton.logoutExtra is called.
	 */
	public void handleUIEvent(final String variables) {
		runOnUiThread(new Runnable() {
			public void run() {
				MyLog.myLog(MyLog.I,
						"LOGIN handleUIEvent: " + variables);
				resetUI();
				if (variables.equalsIgnoreCase("NOT_LINKED")) {
					showDialog(FB_IBIBO_LINK);
				} else {
					Toast.makeText(WelcomePage.this,
							"ERROR in ibibo API after FB-Connect " + variables,
							Toast.LENGTH_LONG).show();
					mLoginButton.logoutExtra();
				}

			}
		});
	}

	/**
	 * The parameters shadow the fields of the same names. The POST to MOBILE_FBREGISTER_URL sends
	 * fb_username only when it is non-null, followed by fb_id, fb_fn, fb_ln, fb_g, fb_actk and
	 * appusr.
	 */
	private void makeFbIbiboLink(String fb_Id, String fb_first_name,
			String fb_birthday, String fb_gender, String fb_last_name,
			String fb_username, String fb_access_token) {
		final String fbids = fb_Id;
		final String fbfn = fb_first_name;
		final String g = fb_gender;
		final String fb_actk = fb_access_token;
		final String fbln = fb_last_name;
		final String fb_us = fb_username;
		Thread loginThread = new Thread() {
			public void run() {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					Resources res = getResources();
					String loginUrl = res
							.getString(R.string.MOBILE_FBREGISTER_URL);
					HttpPost httppost = new HttpPost(loginUrl);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							7);

					if (fb_us != null) {
						nameValuePairs
								.add(new BasicNameValuePair("fb_username", fb_us));
					}
					nameValuePairs.add(new BasicNameValuePair("fb_id", fbids));
					nameValuePairs.add(new BasicNameValuePair("fb_fn", fbfn));
					nameValuePairs.add(new BasicNameValuePair("fb_ln", fbln));
					MyLog.myLog(MyLog.D, "API: " + loginUrl);
					// "male" in any letter case maps to 1 and every other value to 2. A null
					// gender throws here and ends in the catch with the connect-failure message.
					if (g.equalsIgnoreCase("male")) {
						nameValuePairs.add(new BasicNameValuePair("fb_g", "1"));
						MyLog.myLog(MyLog.D, "fb_g=1");
					} else {
						nameValuePairs.add(new BasicNameValuePair("fb_g", "2"));
						MyLog.myLog(MyLog.D, "fb_g=2");
					}

					nameValuePairs.add(new BasicNameValuePair("fb_actk", fb_actk));
					nameValuePairs.add(new BasicNameValuePair("appusr", res
							.getString(R.string.res_app_user)));
					MyLog.myLog(MyLog.D, "fb_username=" + fb_us);
					MyLog.myLog(MyLog.D, "fb_id=" + fbids);
					MyLog.myLog(MyLog.D, "fb_fn=" + fbfn);
					MyLog.myLog(MyLog.D, "fb_ln=" + fbln);
					MyLog.myLog(MyLog.D, "fb_actk set: " + (fb_actk != null));
					MyLog.myLog(MyLog.D, "appusr="
							+ res.getString(R.string.res_app_user));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity resEntity = response.getEntity();

					if (resEntity != null) {
						InputStream instream = resEntity.getContent();
						BufferedInputStream bis = new BufferedInputStream(instream);
						ByteArrayBuffer baf = new ByteArrayBuffer(20);
						while (true) {
							int current = bis.read();
							if (current == -1) {
								break;
							}
							baf.append((byte) current);
						}
						String textFromStream = new String(baf.toByteArray());
						MyLog.myLog(MyLog.I, "makeFbIbiboLink: "
								+ textFromStream);

						JSONObject jsonResponse = new JSONObject(
								textFromStream);
						String result = jsonResponse.getString("result");
						// On success, besides the four values also sent after a lookup, the bundle
						// carries NEWUSER_U from "mu" and NEWUSER_P as "facebook_" plus the first
						// name. A first name of Ana gives "facebook_Ana".
						if (result.equalsIgnoreCase("success")) {
							Bundle bundle = new Bundle();
							bundle.putString("S_COOKIE",
									jsonResponse.getString("smimid"));
							bundle.putString("U_COOKIE",
									jsonResponse.getString("u"));
							bundle.putString("E_COOKIE",
									jsonResponse.getString("e"));
							bundle.putString("N_COOKIE",
									jsonResponse.getString("n"));
							bundle.putString("NEWUSER_U",
									jsonResponse.getString("mu"));
							bundle.putString("NEWUSER_P", "facebook_"
									+ fbfn);
							instream.close();
							goToPlatform(bundle);
						} else {
							instream.close();
							// The result text itself becomes the error, so it reaches the toast
							// branch unless it equals NOT_LINKED.
							fbLoginError = jsonResponse.getString("result");
							handleUIEvent(fbLoginError);
						}
					} else {
						MyLog.myLog(MyLog.I,
								"LOGIN FAILED: API RESPONSE NULL");
						fbLoginError = "Sorry, we could not receive information from our server. Please try again.";
						handleUIEvent(fbLoginError);
					}

				} catch (Exception e) {
					e.printStackTrace();
					fbLoginError = "Sorry, we could not connect to our server. Please try again.";
					handleUIEvent(fbLoginError);
				}
			}
		};
		loginThread.start();

	}

	/**
	 * Clears every dialog id this screen uses, so the next showDialog for any of them builds a new
	 * dialog.
	 */
	private void resetUI() {
		removeDialog(NETUNAVAILABLE_DIALOG);
		removeDialog(CONNECTING_DIALOG);
		removeDialog(FB_IBIBO_LINK);
	}

	/**
	 * Hands every activity result to mFacebook.authorizeCallback without calling super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * onAuthSucceed requests "me" synchronously with the listed fields. id, first_name, birthday,
	 * gender and last_name are required: any one missing throws and reports a failure through
	 * handleUIEvent. Only username may be absent, in which case it is left null. The stored values
	 * then feed preparingFbIbiboConnect.
	 */
	public class SampleAuthListener implements AuthListener {

		public void onAuthSucceed() {
			Bundle newBundle = new Bundle();
			newBundle
					.putString(
							"fields",
							"id,first_name,last_name,gender,picture,birthday,username");
			newBundle.putString("access_token", mFacebook.getAccessToken());
			try {
				MyLog.myLog(MyLog.I,
						"Facebook Authentication Through");
				JSONObject jsonResponseMessageMe = new JSONObject(
						mFacebook.request("me", newBundle));
				System.out.println(jsonResponseMessageMe);
				fb_Id = jsonResponseMessageMe.getString("id");
				fb_first_name = jsonResponseMessageMe.getString("first_name");
				fb_birthday = jsonResponseMessageMe.getString("birthday");
				fb_gender = jsonResponseMessageMe.getString("gender");
				fb_last_name = jsonResponseMessageMe.getString("last_name");
				try {
					fb_username = jsonResponseMessageMe.getString("username");
				} catch (Exception e) {
					// username may be missing from the response
					fb_username = null;
					e.printStackTrace();
				}
				fb_access_token = mFacebook.getAccessToken();
				MyLog.myLog(MyLog.I, "fb_Id: " + fb_Id);
				MyLog.myLog(MyLog.I, "fb_access_token set: "
						+ (fb_access_token != null));

				preparingFbIbiboConnect();

			} catch (Exception e) {
				e.printStackTrace();
				fbLoginError = "We failed to handle your request. Please try again.";
				handleUIEvent(fbLoginError);
			}
		}

		/**
		 * Only a short toast is shown; no dialog is opened here, so there is none to reset.
		 */
		public void onAuthFail(String error) {
			Toast.makeText(WelcomePage.this, "Login Failed: " + error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Registered in initUI, but nothing happens when logout begins or finishes.
	 */
	public class SampleLogoutListener implements LogoutListener {
		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
		}
	}
}
