/*
 * Posts form-encoded requests to the portal and turns each answer into a Bundle for the caller's
 * Handler. Every public method builds its parameters with pairs and hands them to call, together
 * with the "what" code for a good answer and, for some, a separate failure code. call runs the
 * POST on a new thread and reads the body as UTF-8 text. answer then picks how to parse that text
 * by the "what" code alone, so a code must mean the same in answer and in the caller's handler.
 * Apart from the one shared instance, the class keeps no state.
 */
package app.com.ibibo.contacts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.com.ibibo.dto.RummyClub;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import play.com.ibibo.rummy.MyLog;

/**
 * The portal calls (login, registration, scores, club lists, invites, friends). Each runs on its own
 * thread and answers the caller's Handler with a "what" code and the Bundle keys its handler reads.
 */
public class ibiboHTTPRequest {
	static final String PORTAL = "http://m.gamehub.example/mobile/";
	static final String LOGIN_URL = PORTAL + "login";
	static final String REGISTER_URL = PORTAL + "register";
	static final String SCORE_URL = PORTAL + "score";
	static final String CLUBS_URL = PORTAL + "clubs";
	static final String INVITE_URL = PORTAL + "invite";
	static final String FRIENDSHIP_URL = PORTAL + "friendship";
	static final String ADD_FRIEND_URL = PORTAL + "addfriend";

	/**
	 * One shared instance, created by the first getObjectInstance call.
	 */
	private static ibiboHTTPRequest _objectInstance = null;

	private ibiboHTTPRequest() {
	}

	public static ibiboHTTPRequest getObjectInstance() {
		if (_objectInstance == null) {
			_objectInstance = new ibiboHTTPRequest();
		}
		return _objectInstance;
	}

	/** Answers what 0: result, message, smimid, e-cookie, u-cookie, name. */
	public void ibiboLogin(String username, String password, String appUser, Handler handler, boolean answer) {
		// With answer false the code is -1. The request still goes out, but call never sends a
		// message for -1, whether it succeeds or fails.
		call(LOGIN_URL, handler, answer ? 0 : -1, -1, pairs("username", username, "password", password, "appusr", appUser));
	}

	/** Answers what 1, with the keys of a login. */
	public void ibiboRegistration(String firstName, String lastName, String username, String password,
			String rePassword, int gender, String appUser, Handler handler, boolean answer) {
		call(REGISTER_URL, handler, answer ? 1 : -1, -1, pairs("fname", firstName, "lname", lastName, "username",
				username, "password", password, "repassword", rePassword, "gender", String.valueOf(gender), "appusr", appUser));
	}

	/** Answers what 7: BALANCE, REAL_CASH, COUNT, APP_CODE. */
	public void getRummyScore(Handler handler, String sCookie) {
		call(SCORE_URL, handler, 7, -1, pairs("smimid", sCookie));
	}

	/** Answers what 5 with the club lists VC_2, VC_4, RC_2, RC_4; what 4 when they can't be had. */
	public void getRummyClubInfo(Handler handler) {
		call(CLUBS_URL, handler, 5, 4, pairs());
	}

	/** Answers what 0 with the portal's message. */
	public void sendInviteToMyFriend(String[] names, String[] numbers, String sCookie, String eCookie,
			String appUser, Handler handler) {
		// Each name is sent with the number at the same index, as repeated "name[]" and "number[]"
		// keys. numbers must be at least as long as names; otherwise the loop throws on the
		// caller's thread before any request is made. Because the code is 0, a failed invite gets
		// the same failure Bundle as a failed login.
		List<NameValuePair> pairs = pairs("smimid", sCookie, "e", eCookie, "appusr", appUser);
		for (int i = 0; i < names.length; i++) {
			pairs.add(new BasicNameValuePair("name[]", names[i]));
			pairs.add(new BasicNameValuePair("number[]", numbers[i]));
		}
		call(INVITE_URL, handler, 0, -1, pairs);
	}

	/** Answers what 11 with the portal's answer as "result". */
	public void updateFriendshipDetails(String userGUID, String friendGUID, String eCookie, String appUser,
			Handler handler) {
		call(FRIENDSHIP_URL, handler, 11, -1, pairs("uid", userGUID, "fids", friendGUID, "e", eCookie, "appusr", appUser));
	}

	/** Answers what 14 with the portal's answer as "result"; what 13 when it can't be had. */
	public void addFriendTeenPatti(String userGUID, String friendGUID, String eCookie, String appUser, Handler handler) {
		call(ADD_FRIEND_URL, handler, 14, 13, pairs("uid", userGUID, "fid", friendGUID, "e", eCookie, "appusr", appUser));
	}

	/**
	 * Reads its arguments as key, value, key, value. With an odd count the loop's i + 1 test drops
	 * the last key. With no arguments it returns an empty list, which is what getRummyClubInfo
	 * sends.
	 */
	private static List<NameValuePair> pairs(String... keyValues) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			pairs.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		return pairs;
	}

	private void call(final String url, final Handler handler, final int what, final int failWhat,
			final List<NameValuePair> pairs) {
		// The request, the parse and the send all run off the caller's thread, and the Handler
		// delivers on its own looper. Any exception, from the network or from the JSON, lands in
		// the one catch. A body that lacks a required field therefore counts as a failed call.
		new Thread() {
			public void run() {
				// The message is obtained before the request, so the success and failure paths
				// share its target and code.
				Message msg = Message.obtain(handler, what);
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(url);
					httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpEntity entity = httpclient.execute(httppost).getEntity();
					String text = EntityUtils.toString(entity, "UTF-8");
					MyLog.myLog(MyLog.I, url + ": " + text);
					// answer throws before setData when the body can't be parsed, so a failure
					// message carries data only if the catch sets it.
					msg.setData(answer(what, text));
				} catch (Exception e) {
					MyLog.myLog(e);
					// A separate failure code (4 or 13) replaces the code and is sent with no
					// data. Codes 0 and 1 get a failure Bundle shaped like an answer. Every other
					// call (score, friendship) sends nothing at all.
					if (failWhat != -1) {
						msg.what = failWhat;
					} else if (what == 0 || what == 1) {
						msg.setData(failure("Sorry, we could not connect to our server. Please try again."));
					} else {
						return;
					}
				}
				// Skips -1, the code login and registration use when the caller asked for no
				// answer.
				if (msg.what != -1) {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Needs only the code and the body text, with no request or thread. Codes 11 and 14 pass the
	 * raw body through as "result". Code 7 reads four required ints and code 5 reads four club
	 * arrays. Any other code, including -1, is read as a login-style answer.
	 */
	static Bundle answer(int what, String text) throws Exception {
		Bundle data = new Bundle();
		if (what == 11 || what == 14) {
			data.putString("result", text);
			return data;
		}
		JSONObject json = new JSONObject(text);
		if (what == 7) {
			// getInt throws when a field is missing or not a number, so a score answer lacking any
			// of the four sends nothing.
			data.putInt("BALANCE", json.getInt("balance"));
			data.putInt("REAL_CASH", json.getInt("real_cash"));
			data.putInt("COUNT", json.getInt("count"));
			data.putInt("APP_CODE", json.getInt("app_code"));
		} else if (what == 5) {
			// Each name is both the JSON field and the Bundle key. The "VC" prefix marks
			// virtual-cash clubs and the rest are real cash. A missing array throws, and the
			// caller gets code 4 instead.
			for (String list : new String[] { "VC_2", "VC_4", "RC_2", "RC_4" }) {
				data.putParcelableArrayList(list, clubs(json.getJSONArray(list),
						list.startsWith("VC") ? RummyClub.CLUB_TYPE.VIRTUAL_CASH : RummyClub.CLUB_TYPE.REAL_CASH));
			}
		} else {
			// optString gives "" for a missing result or message. The four cookie and name keys
			// default to null instead, so a handler can tell an absent value by null.
			data.putString("result", json.optString("result"));
			data.putString("message", json.optString("message"));
			for (String key : new String[] { "smimid", "e-cookie", "u-cookie", "name" }) {
				data.putString(key, json.optString(key, null));
			}
		}
		return data;
	}

	/**
	 * Every field of every club is required: one club without "prize" fails the whole answer.
	 * Clubs keep the array's order, and an empty array gives an empty list.
	 */
	private static ArrayList<RummyClub> clubs(JSONArray array, RummyClub.CLUB_TYPE type) throws Exception {
		ArrayList<RummyClub> clubs = new ArrayList<RummyClub>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			RummyClub club = new RummyClub();
			club.setClub(json.getString("club"));
			club.setName(json.getString("name"));
			club.setEntryFees(json.getInt("entry"));
			club.setCurrentPlayers(json.getInt("players"));
			club.setPlayerCapacity(json.getInt("capacity"));
			club.setPrizeMoney(json.getInt("prize"));
			club.setClubType(type);
			clubs.add(club);
		}
		return clubs;
	}

	/**
	 * Uses the same "result" and "message" keys as a parsed login answer, so the handler treats a
	 * connection failure like a refusal from the portal.
	 */
	private static Bundle failure(String message) {
		Bundle data = new Bundle();
		data.putString("result", "failure");
		data.putString("message", message);
		return data;
	}
}
