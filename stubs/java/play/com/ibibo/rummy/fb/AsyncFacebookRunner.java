// Stand-in for the Facebook SDK's AsyncFacebookRunner (a sign-in service, not rebuilt here): WelcomePage
// only creates one.
package play.com.ibibo.rummy.fb;

public class AsyncFacebookRunner {
	/**
	 * Ignores the Facebook it is given. The SDK's runner keeps it to make its calls in the
	 * background.
	 */
	public AsyncFacebookRunner(Facebook facebook) {
	}
}
