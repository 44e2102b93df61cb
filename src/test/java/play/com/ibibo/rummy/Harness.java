package play.com.ibibo.rummy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import standin.StandIns;

/** What the tests share: the stand-ins, the network switch, and waiting for the app's threads. */
class Harness {
	/** Starts the stand-ins; screens are drawn as a phone draws them. */
	static void standIns() throws Exception {
		// Real draw traversals make layout and drawing run as on a device, which the drawable and
		// position checks rely on.
		ShadowView.setUseRealDrawTraversals(true);
		StandIns.start();
	}

	static void setOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 0);
	}

	/** Like waitFor, but moves the app's clock a frame at a time while the Choreographer is paused. */
	static void waitFrames(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 16);
	}

	/** Moves the app's clock on by step each round (0: only what is due runs). */
	private static void waitFor(Callable<Boolean> condition, long step) throws Exception {
		// The 10 s limit is wall-clock time, not looper time, so tests that move the clock far
		// still get the full wait.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			advance(step);
			if (condition.call()) {
				return;
			}
			// Sleeping gives the app's own threads time to post their results to the main looper
			// before the next round.
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Moves the app's clock on, running what falls due. */
	static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}
}
