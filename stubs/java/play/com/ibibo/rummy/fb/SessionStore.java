// Stand-in for the Facebook SDK sample's SessionStore (a sign-in service, not rebuilt here): keeps the
// access token in the app's preferences.
package play.com.ibibo.rummy.fb;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";

	/**
	 * Only the access token is saved and restored here, whereas the Facebook SDK sample's
	 * SessionStore also keeps the token's expiry time.
	 */
	public static boolean save(Facebook session, Context context) {
		return prefs(context).edit().putString(TOKEN, session.getAccessToken()).commit();
	}

	public static boolean restore(Facebook session, Context context) {
		session.setAccessToken(prefs(context).getString(TOKEN, null));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}
}
