// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the members WelcomePage calls.
// It reaches no server: authorize() signs in the one stand-in profile below at once, and request("me")
// answers with that profile. A test or a try may put another profile in its place.
package play.com.ibibo.rummy.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	/** The profile that signs in: a Graph "me" answer. */
	public static String standInProfile = "{\"id\":\"100001\",\"first_name\":\"Demo\",\"last_name\":\"Player\","
			+ "\"gender\":\"male\",\"birthday\":\"01/01/1990\",\"username\":\"demo.player\"}";

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions) {
		accessToken = "stand-in-token-" + appId;
		SessionStore.save(this, activity);
		SessionEvents.onLoginSuccess();
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// authorize() finishes at once; there is no other activity to come back from
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/**
	 * Ignores the parameters and answers "{}" for any path other than "me". The SDK's request
	 * calls the Graph API over HTTP.
	 */
	public String request(String graphPath, Bundle parameters) {
		return "me".equals(graphPath) ? standInProfile : "{}";
	}
}
