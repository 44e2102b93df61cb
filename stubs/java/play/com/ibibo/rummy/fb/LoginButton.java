// Stand-in for the Facebook SDK sample's LoginButton (a sign-in service, not rebuilt here): the view
// R.id.login on WelcomePage. A tap signs in through the Facebook stand-in, or out when signed in; it
// shows login_button while signed out and logout_button while signed in.
package play.com.ibibo.rummy.fb;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import play.com.ibibo.rummy.R;

public class LoginButton extends ImageButton implements View.OnClickListener {
	private Activity activity;
	private Facebook facebook;
	private String[] permissions;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity activity, Facebook facebook, String[] permissions) {
		this.activity = activity;
		this.facebook = facebook;
		this.permissions = permissions;
		setOnClickListener(this);
		showState();
		SessionEvents.addAuthListener(new SessionEvents.AuthListener() {
			public void onAuthSucceed() {
				showState();
			}

			public void onAuthFail(String error) {
				showState();
			}
		});
		SessionEvents.addLogoutListener(new SessionEvents.LogoutListener() {
			public void onLogoutBegin() {
			}

			public void onLogoutFinish() {
				showState();
			}
		});
	}

	private void showState() {
		setImageResource(facebook.isSessionValid() ? R.drawable.logout_button : R.drawable.login_button);
	}

	public void onClick(View v) {
		// Signs out at once on the calling thread, with no server call. The SDK sample logs out
		// through AsyncFacebookRunner in the background.
		if (facebook.isSessionValid()) {
			logoutExtra();
		} else {
			facebook.authorize(activity, permissions);
		}
	}

	/** Signs out after the portal refused the Facebook user. */
	public void logoutExtra() {
		SessionEvents.onLogoutBegin();
		facebook.setAccessToken(null);
		SessionStore.clear(activity);
		SessionEvents.onLogoutFinish();
	}
}
