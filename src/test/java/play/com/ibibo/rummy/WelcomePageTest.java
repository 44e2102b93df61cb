/*
 * Checks WelcomePage under Robolectric. On a normal start, the register (rb) and login (ib)
 * buttons show, an AdView is the main layout's last child, and no dialog opens. Each button starts
 * its own page, and register also finishes WelcomePage. Offline, a no-network overlay shows at
 * start; once it is closed, neither button starts anything and a shown dialog comes back.
 */
package play.com.ibibo.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {
	@Test
	public void startsWithRegisterLoginAndAdBar() {
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.rb).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ib).getVisibility());
		android.view.ViewGroup main = page.findViewById(R.id.landing_main_layout);
		// The ad bar must be the very last child of the layout, so anything appended after it
		// fails this test.
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerAndLoginOpenTheirPages() {
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		page.findViewById(R.id.rb).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(IbiboRegistrationNew.class.getName(), next.getComponent().getClassName());
		assertTrue(page.isFinishing());

		// A fresh WelcomePage is built because the first one is finishing after the register
		// click.
		page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		page.findViewById(R.id.ib).performClick();
		next = shadowOf(page).getNextStartedActivity();
		assertEquals(IbiboLoginPage.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void offlineShowsNoNetworkDialogAndStaysPut() {
		// setOffline runs before the activity is built, because the dialog is expected as soon as
		// setup() returns.
		Harness.setOffline();
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(page.getString(R.string.res_net_unavailable),
				((TextView) dialog.findViewById(R.id.cdo_message1)).getText().toString());
		dialog.findViewById(R.id.cdo_x).performClick();
		page.findViewById(R.id.rb).performClick();
		page.findViewById(R.id.ib).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
		// Tapping a button while offline brings a shown dialog back instead of starting an
		// activity.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
