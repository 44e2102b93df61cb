/*
 * Robolectric tests of the login and registration screens, run against Portal after
 * Harness.standIns prepares it for each test. Helpers fill a form and press submit. Waits poll
 * until the background request answers and the screen starts another activity or shows a toast.
 * Cases cover the hand-off to RummyPlatform with its cookie extras, the per-field hint rows,
 * portal refusals, the offline dialog, the save-password prompt, and the links and back
 * navigation.
 */
package play.com.ibibo.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Portal;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() throws Exception {
		Harness.standIns();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Builds a fresh registration screen on every call, so one test can submit twice and read a
	 * new hint toast each time. Submit is clicked before returning.
	 */
	private static IbiboRegistrationNew fillRegistration(String first, String last, String user, String pass, String repeat) {
		IbiboRegistrationNew page = Robolectric.buildActivity(IbiboRegistrationNew.class).setup().get();
		type(page, R.id.register_text_fname, first);
		type(page, R.id.register_text_lname, last);
		type(page, R.id.register_text_username, user);
		type(page, R.id.register_text_password, pass);
		type(page, R.id.register_text_repassword, repeat);
		page.findViewById(R.id.regSubmit).performClick();
		return page;
	}

	/**
	 * The request answers on another thread, so a check right after the click would find nothing
	 * started yet. The one-element array carries the result out of the lambda, which can capture
	 * only effectively final locals.
	 */
	private static Intent waitForActivity(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		Harness.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * A dialog shows as soon as submit is pressed. Once the portal answers, RummyPlatform opens
	 * with S_COOKIE equal to the account's smimid, N_COOKIE the first and last names joined by a
	 * space, and some E_COOKIE.
	 */
	@Test
	public void registerOpensPlatformWithCookies() throws Exception {
		IbiboRegistrationNew page = fillRegistration("Anna", "Singh", "annasingh", "secret1", "secret1");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent next = waitForActivity(page);
		assertEquals(RummyPlatform.class.getName(), next.getComponent().getClassName());
		Portal.Account account = Portal.accounts.get("annasingh");
		assertEquals(account.smimid, next.getStringExtra("S_COOKIE"));
		assertEquals("Anna Singh", next.getStringExtra("N_COOKIE"));
		assertNotNull(next.getStringExtra("E_COOKIE"));
	}

	@Test
	public void registrationChecksShowOneHintRowPerFailingField() {
		// Expected flags: a two-letter first name and the username "short". The last name, the
		// seven-character password and the rest pass, but the differing repeat shows its row.
		fillRegistration("Al", "Singh", "short", "secret1", "secret2");
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals(View.VISIBLE, toast.findViewById(R.id.layout_firstname).getVisibility());
		assertEquals(View.GONE, toast.findViewById(R.id.layout_lastname).getVisibility());
		assertEquals(View.VISIBLE, toast.findViewById(R.id.layout_username).getVisibility());
		assertEquals(View.GONE, toast.findViewById(R.id.layout_password).getVisibility());
		assertEquals(View.VISIBLE, toast.findViewById(R.id.layout_repeat).getVisibility());

		// When the five-character password is itself flagged, the mismatched repeat's row stays
		// hidden.
		fillRegistration("Ann", "Lee", "annlee", "short", "other");
		toast = ShadowToast.getLatestToast().getView();
		assertEquals(View.VISIBLE, toast.findViewById(R.id.layout_password).getVisibility());
		assertEquals(View.GONE, toast.findViewById(R.id.layout_repeat).getVisibility());
	}

	@Test
	public void takenUsernameShowsPortalMessage() throws Exception {
		// Registering the name first makes the portal refuse it. Its message reaches the toast
		// word for word, and nothing is started.
		Portal.register("takenname", "secret1", "Taken Name", null);
		final IbiboRegistrationNew page = fillRegistration("Anna", "Singh", "takenname", "secret1", "secret1");
		Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The username takenname is taken.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void registrationOfflineLinksAndBack() {
		// Offline, submit shows the network-unavailable dialog rather than sending a request.
		Harness.setOffline();
		IbiboRegistrationNew page = fillRegistration("Anna", "Singh", "annasingh2", "secret1", "secret1");
		assertEquals(page.getString(R.string.res_net_unavailable),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cdo_message1)).getText().toString());
		page.findViewById(R.id.reg_login_link_1).performClick();
		assertEquals(IbiboLoginPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// A fresh screen, because the first one has already started the login page.
		page = Robolectric.buildActivity(IbiboRegistrationNew.class).setup().get();
		page.onBackPressed();
		assertEquals(WelcomePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	private static IbiboLoginPage login(String user, String pass) {
		IbiboLoginPage page = Robolectric.buildActivity(IbiboLoginPage.class).setup().get();
		type(page, R.id.text_username, user);
		type(page, R.id.text_password, pass);
		page.findViewById(R.id.login_submit).performClick();
		return page;
	}

	@Test
	public void loginSavesPasswordAndOpensPlatform() throws Exception {
		// register returns the account whose smimid the login should pass on.
		Portal.Account account = Portal.register("loginuser", "secret1", "Login User", null);
		IbiboLoginPage page = login("loginuser", "secret1");
		// Login first asks whether to save the password; the positive button saves it and goes on
		// with the login.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = waitForActivity(page);
		assertEquals(RummyPlatform.class.getName(), next.getComponent().getClassName());
		assertEquals(account.smimid, next.getStringExtra("S_COOKIE"));

		// A fresh login screen comes up filled in: the username in the address form the assertion
		// expects, and the saved password.
		page = Robolectric.buildActivity(IbiboLoginPage.class).setup().get();
		assertEquals("loginuser@login.example", ((EditText) page.findViewById(R.id.text_username)).getText().toString());
		assertEquals("secret1", ((EditText) page.findViewById(R.id.text_password)).getText().toString());
	}

	@Test
	public void loginFormChecksAndWrongPassword() throws Exception {
		// An empty field and a name with a space are stopped with a toast before any prompt or
		// request.
		login("", "secret1");
		assertEquals("Either username or/and password is empty.", ShadowToast.getTextOfLatestToast());
		login("bad name", "secret1");
		assertEquals("Username you entered does not have valid characters.", ShadowToast.getTextOfLatestToast());

		Portal.register("wrongpass", "secret1", "Wrong Pass", null);
		// The negative button declines saving but still sends the login. The portal's refusal
		// comes back as a toast, and no activity starts.
		IbiboLoginPage page = login("wrongpass", "nope123");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Harness.waitFor(() -> "Wrong username or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void loginLinksAndBack() {
		IbiboLoginPage page = Robolectric.buildActivity(IbiboLoginPage.class).setup().get();
		page.findViewById(R.id.login_to_reg_2).performClick();
		assertEquals(IbiboRegistrationNew.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.onBackPressed();
		assertEquals(WelcomePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
