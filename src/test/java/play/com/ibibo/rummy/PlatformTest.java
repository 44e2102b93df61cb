package play.com.ibibo.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.ibibo.contacts.ibiboContactActivity;
import app.com.ibibo.dto.RummyClub;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.Portal;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private Portal.Account account;

	@Before
	public void setUp() throws Exception {
		Harness.standIns();
		// The name carries nanoTime so each test gets a new account in the portal, whose accounts
		// outlive a test.
		account = Portal.register("platuser" + System.nanoTime(), "secret1", "Plat User", null);
	}

	@After
	public void tearDown() {
		Portal.appCode = 0;
	}

	private RummyPlatform open(String smimid) throws Exception {
		// Carries the cookies the platform reads; only S_COOKIE varies, and the other values are
		// built from it or fixed.
		Intent intent = new Intent().putExtra("S_COOKIE", smimid).putExtra("U_COOKIE", "u-" + smimid)
				.putExtra("E_COOKIE", "e").putExtra("N_COOKIE", account.name);
		final RummyPlatform platform = Robolectric.buildActivity(RummyPlatform.class, intent).setup().get();
		// The cash field shows the fetching text until the portal answers, so waiting for it to
		// change means the data is loaded.
		Harness.waitFor(() -> !platform.getString(R.string.res_fetching_str).equals(text(platform, R.id.TextCash)));
		return platform;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String nextActivity(Activity activity) {
		// Consumes the next started intent; if none was started the chained call throws and the
		// test fails.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsUserAvatarAndBalances() throws Exception {
		account.realCash = 25;
		final RummyPlatform platform = open(account.smimid);
		assertEquals("Plat User", text(platform, R.id.platfromUserName));
		assertEquals("5000", text(platform, R.id.TextCash));
		assertEquals("25", text(platform, R.id.TextRealCash));
		assertEquals(String.valueOf(GameServer.onlineCount()), text(platform, R.id.userNum));
		final ImageView pic = platform.findViewById(R.id.platfromPic);
		// The picture changes from the default once the avatar loads; for an unknown session it
		// stays the default.
		Harness.waitFor(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.userpic);

		final RummyPlatform unknown = open("nobody");
		Harness.waitFor(() -> shadowOf(((ImageView) unknown.findViewById(R.id.platfromPic)).getDrawable())
				.getCreatedFromResId() == R.drawable.userpic);
	}

	@Test
	public void backAndExitAskToQuitLogoutHelpSettings() throws Exception {
		RummyPlatform platform = open(account.smimid);
		// Back and the exit button share the quit dialog: stay keeps the platform, bye finishes
		// it.
		platform.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.qd_stay).performClick();
		assertFalse(platform.isFinishing());
		platform.findViewById(R.id.exit_teenpattiplatform).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qd_bye).performClick();
		assertTrue(platform.isFinishing());

		// Opened again because the first platform is finishing.
		platform = open(account.smimid);
		platform.findViewById(R.id.help).performClick();
		assertEquals(GameTour.class.getName(), nextActivity(platform));
		platform.findViewById(R.id.settings).performClick();
		assertEquals(RummySettings.class.getName(), nextActivity(platform));
		platform.findViewById(R.id.logoutUser).performClick();
		assertEquals(WelcomePage.class.getName(), nextActivity(platform));
		// Logging out must drop the saved session preference.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(platform).contains("ibibo_s"));
	}

	@Test
	public void practiceFetchesClubsAndStartsGame() throws Exception {
		final RummyPlatform platform = open(account.smimid);
		platform.findViewById(R.id.pracButton).performClick();
		final Intent[] next = new Intent[1];
		Harness.waitFor(() -> (next[0] = shadowOf(platform).getNextStartedActivity()) != null);
		assertEquals(RummyGame.class.getName(), next[0].getComponent().getClassName());
		// Practice hands the club lists to RummyGame as parcelable lists keyed by player count,
		// with the virtual-cash flag set.
		assertTrue(next[0].getBooleanExtra("CLUB_VIRTUAL_CASH", false));
		ArrayList<RummyClub> two = next[0].getParcelableArrayListExtra("PLAYER_LIST_2");
		assertEquals("PracticeA", two.get(0).getClub());
		assertEquals(100, two.get(0).getEntryFees());
		assertEquals(1, next[0].<RummyClub>getParcelableArrayListExtra("PLAYER_LIST_4").size());
	}

	@Test
	public void practiceAsksToUpdateOrIsOffline() throws Exception {
		// App code 1 lets practice go ahead; code 2 shows a version dialog whose negative button
		// still starts an activity.
		Portal.appCode = 1;
		final RummyPlatform current = open(account.smimid);
		current.findViewById(R.id.pracButton).performClick();
		Harness.waitFor(() -> shadowOf(current).getNextStartedActivity() != null);

		Portal.appCode = 2;
		final RummyPlatform platform = open(account.smimid);
		platform.findViewById(R.id.pracButton).performClick();
		AlertDialog mismatch = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(mismatch.isShowing());
		mismatch.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Harness.waitFor(() -> shadowOf(platform).getNextStartedActivity() != null);

		RummyPlatform offline = open(account.smimid);
		// Turned off after the platform has loaded, so only the practice click sees no network; it
		// shows the no-internet dialog and starts nothing.
		Harness.setOffline();
		offline.findViewById(R.id.pracButton).performClick();
		assertEquals("We are not able to find internet connectivity.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cdo_message1)).getText().toString());
		assertEquals(null, shadowOf(offline).getNextStartedActivity());
	}

	/** The device's contacts, as the host's contacts provider would give them. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The first name appears twice with different numbers, one written with dashes, so it
			// forms one group with two children; the five-digit number is expected not to be
			// listed, which leaves two groups.
			cursor.addRow(new Object[] { 1, "Asha", "9876543210" });
			cursor.addRow(new Object[] { 2, "Asha", "98-765-43211" });
			cursor.addRow(new Object[] { 3, "Bob", "12345" });
			cursor.addRow(new Object[] { 4, "Chen", "9123456789" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void inviteChosenContactsThroughPortal() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		final RummyPlatform platform = open(account.smimid);
		shadowOf(platform).clickMenuItem(R.id.menuInvite);
		Intent intent = shadowOf(platform).getNextStartedActivityForResult().intent;
		assertEquals(ibiboContactActivity.class.getName(), intent.getComponent().getClassName());

		ibiboContactActivity contacts = Robolectric.buildActivity(ibiboContactActivity.class, intent).setup().get();
		assertEquals(2, contacts.getExpandableListAdapter().getGroupCount());
		assertEquals(2, contacts.getExpandableListAdapter().getChildrenCount(0));
		TextView number = (TextView) contacts.getExpandableListAdapter().getChildView(0, 1, false, null, null);
		// The test expects these two clicks to select and unselect the number, so the third click,
		// on a fresh view of the same child, selects it again.
		number.performClick();
		number.performClick();
		contacts.getExpandableListAdapter().getChildView(0, 1, false, null, null).performClick();
		// The second group's only number is chosen too; menu item 1 then returns both, with the
		// dashes removed: 98-765-43211 gives 9876543211.
		contacts.getExpandableListAdapter().getChildView(1, 0, false, null, null).performClick();
		shadowOf(contacts).clickMenuItem(1);
		Intent result = shadowOf(contacts).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		assertEquals("9876543211", result.getStringArrayExtra("CONTACT_NUMBER")[0]);
		assertEquals("Chen", result.getStringArrayExtra("CONTACT_NAME")[1]);

		// Handing the result back makes the platform invite the two chosen contacts through the
		// portal and report it in a toast.
		shadowOf(platform).receiveResult(intent, Activity.RESULT_OK, result);
		Harness.waitFor(() -> "Invitation sent to 2 friends.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void inviteCancelAndBackReturnNone() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		ibiboContactActivity contacts = Robolectric.buildActivity(ibiboContactActivity.class).setup().get();
		// Menu item 2 cancels the picker.
		shadowOf(contacts).clickMenuItem(2);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(contacts).getResultCode());

		contacts = Robolectric.buildActivity(ibiboContactActivity.class).setup().get();
		contacts.getExpandableListAdapter().getChildView(1, 0, false, null, null).performClick();
		// Back with a selection asks first instead of finishing; the negative answer then finishes
		// without an OK result.
		contacts.onBackPressed();
		assertFalse(contacts.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		final ibiboContactActivity asked = contacts;
		Harness.waitFor(asked::isFinishing);
		assertNotEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
	}
}
