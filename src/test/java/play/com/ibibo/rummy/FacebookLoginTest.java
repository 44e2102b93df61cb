package play.com.ibibo.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import play.com.ibibo.rummy.fb.Facebook;
import play.com.ibibo.rummy.fb.SessionEvents;
import standin.Portal;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
	@Before
	public void setUp() throws Exception {
		Harness.standIns();
		// each WelcomePage adds its listeners for good: forget those of earlier tests' pages
		for (String name : new String[] { "authListeners", "logoutListeners" }) {
			// The lists are private static fields, so they are reached by reflection and read with
			// a null target.
			Field field = SessionEvents.class.getDeclaredField(name);
			field.setAccessible(true);
			((List<?>) field.get(null)).clear();
		}
	}

	@After
	public void tearDown() {
		Portal.facebookError = null;
	}

	/**
	 * Returns the intent the sign-in started, or null when it ended in a toast instead.
	 */
	private static Intent signIn(String fbId) throws Exception {
		profile(fbId);
		return tap(Robolectric.buildActivity(WelcomePage.class).setup().get());
	}

	private static void profile(String fbId) {
		// Only the id varies; the rest is a fixed profile. A birthday is included because a
		// profile without one is refused, as portalErrorGivesErrorToast shows.
		Facebook.standInProfile = "{\"id\":\"" + fbId + "\",\"first_name\":\"Ravi\",\"last_name\":\"Kumar\","
				+ "\"gender\":\"male\",\"birthday\":\"01/01/1990\"}";
	}

	/** Taps the Facebook button and waits for where the sign-in leads. */
	private static Intent tap(final WelcomePage page) throws Exception {
		page.findViewById(R.id.login).performClick();
		// One-slot array so the lambda, which may capture only effectively final locals, can hand
		// out the intent it finds.
		final Intent[] next = new Intent[1];
		// Each poll consumes a started activity, so the intent found here must be kept rather than
		// asked for again after the wait.
		Harness.waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null
				|| ShadowToast.getTextOfLatestToast() != null);
		return next[0];
	}

	@Test
	public void newFacebookUserIsLinkedAndSeesNewAccount() throws Exception {
		Intent next = signIn("3001");
		assertEquals(RummyPlatform.class.getName(), next.getComponent().getClassName());
		// A new user gets the name fb_ followed by the profile id, here fb_3001, and the portal
		// records the id on that account.
		assertEquals("fb_3001", next.getStringExtra("NEWUSER_U"));
		assertEquals("3001", Portal.accounts.get("fb_3001").fbId);

		Robolectric.buildActivity(RummyPlatform.class, next).setup();
		TextView user = ShadowDialog.getLatestDialog().findViewById(R.id.cdo_message1);
		assertEquals("gamehub Username: fb_3001", user.getText().toString());
	}

	@Test
	public void linkedFacebookUserLandsDirectly() throws Exception {
		// Registering with profile id 3002 links the account beforehand, so sign-in passes its
		// session cookie and no new-user name.
		Portal.Account account = Portal.register("linked", "secret1", "Ravi Kumar", "3002");
		Intent next = signIn("3002");
		assertEquals(account.smimid, next.getStringExtra("S_COOKIE"));
		assertNull(next.getStringExtra("NEWUSER_U"));
	}

	private static int drawn(WelcomePage page) {
		// Reports which drawable the button was built from, which is how the tests tell the
		// signed-in and signed-out states apart.
		return shadowOf(((ImageView) page.findViewById(R.id.login)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void buttonShowsWhetherSignedIn() throws Exception {
		profile("3004");
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		assertEquals(R.drawable.login_button, drawn(page));
		assertNotNull(tap(page));
		assertEquals(R.drawable.logout_button, drawn(page));
		// Tapping while signed in signs out at once, with no wait needed before the button flips
		// back.
		page.findViewById(R.id.login).performClick();
		assertEquals(R.drawable.login_button, drawn(page));
		assertNotNull(tap(page));
		assertEquals(R.drawable.logout_button, drawn(page));
		// a returning user's session is kept, and his button says so
		assertEquals(R.drawable.logout_button, drawn(Robolectric.buildActivity(WelcomePage.class).setup().get()));
	}

	@Test
	public void portalErrorGivesErrorToast() throws Exception {
		Portal.facebookError = "SERVICE_DOWN";
		assertNull(signIn("3003"));
		assertEquals("ERROR in ibibo API after FB-Connect SERVICE_DOWN", ShadowToast.getTextOfLatestToast());

		// a profile without a birthday can't be linked, and the user is told so
		Portal.facebookError = null;
		// Cleared so the second check reads this attempt's toast, not the first one's.
		ShadowToast.reset();
		Facebook.standInProfile = "{\"id\":\"3005\",\"first_name\":\"Ravi\",\"last_name\":\"Kumar\",\"gender\":\"male\"}";
		assertNull(tap(Robolectric.buildActivity(WelcomePage.class).setup().get()));
		assertEquals("ERROR in ibibo API after FB-Connect We failed to handle your request. Please try again.",
				ShadowToast.getTextOfLatestToast());
	}
}
