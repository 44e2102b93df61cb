// Stand-in for the Facebook SDK sample's SessionEvents (a sign-in service, not rebuilt here): the
// listeners of sign-in and sign-out, told in the order they were added.
package play.com.ibibo.rummy.fb;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners are only ever added. Unlike the SDK sample, there is no remove method or onLoginError,
 * so every init() keeps its listeners for good.
 */
public class SessionEvents {
	private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();
	private static final List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : new ArrayList<AuthListener>(authListeners)) {
			listener.onAuthSucceed();
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : new ArrayList<LogoutListener>(logoutListeners)) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : new ArrayList<LogoutListener>(logoutListeners)) {
			listener.onLogoutFinish();
		}
	}
}
