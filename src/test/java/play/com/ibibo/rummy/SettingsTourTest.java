/*
 * Robolectric tests of the settings screen and the game tour. The settings tests click rows and
 * check labels, checkbox icons and started intents. The sound and vibration choices are stored, so
 * a new settings screen and the notifier's initSounds both read what the earlier screen set. The
 * tour test steps a ViewFlipper with its next and back buttons and checks that both the close
 * button and back finish it.
 */
package play.com.ibibo.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTourTest {
	private static String label(RummySettings settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	private static int icon(RummySettings settings, int id) {
		// Reports the drawable resource the icon was built from, such as checkbox_off after sound
		// is turned off.
		return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void soundAndVibrationRowsToggleAndReachTheNotifier() {
		RummySettings settings = Robolectric.buildActivity(RummySettings.class).setup().get();
		assertEquals("Sound On", label(settings, R.id.summary_sound));
		settings.findViewById(R.id.sound).performClick();
		assertEquals("Sound Off", label(settings, R.id.summary_sound));
		assertEquals(R.drawable.checkbox_off, icon(settings, R.id.image_sound));
		settings.findViewById(R.id.vibration).performClick();
		assertEquals("Vibration Off", label(settings, R.id.summary_vibration));

		// initSounds reads the stored choices, so the singleton reflects the clicks made on the
		// settings screen.
		NotificationsClass notifier = NotificationsClass.getInstance();
		notifier.initSounds(settings);
		assertFalse(notifier.getCurrentSoundState());
		assertFalse(notifier.getCurrentVibrationState());

		// A new screen starts from the stored Sound Off, and one click turns it back on.
		settings = Robolectric.buildActivity(RummySettings.class).setup().get();
		assertEquals("Sound Off", label(settings, R.id.summary_sound));
		settings.findViewById(R.id.sound).performClick();
		assertEquals("Sound On", label(settings, R.id.summary_sound));
		assertEquals(R.drawable.checkbox_on, icon(settings, R.id.image_sound));
	}

	@Test
	public void aboutHelpAndRealCashLinks() {
		RummySettings settings = Robolectric.buildActivity(RummySettings.class).setup().get();
		settings.findViewById(R.id.summary_about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutRummyGame.class.getName(), about.getComponent().getClassName());
		AboutRummyGame shown = Robolectric.buildActivity(AboutRummyGame.class, about).setup().get();
		// The about screen opened from settings shows the app name.
		assertEquals(settings.getString(R.string.res_app_name), ((TextView) shown.findViewById(R.id.about_text)).getText().toString());
		settings.findViewById(R.id.summary_help).performClick();
		assertEquals(GameTour.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.realCashDownload).performClick();
		Intent link = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The real-cash row opens a view intent whose data is the string resource itself.
		assertEquals(settings.getString(R.string.res_real_cash_rummy), link.getDataString());
	}

	@Test
	public void tourFlipsPagesAndCloses() {
		GameTour tour = Robolectric.buildActivity(GameTour.class).setup().get();
		ViewFlipper pages = tour.findViewById(R.id.ViewFlipper01);
		assertEquals(8, pages.getChildCount());
		// Two forward clicks from page 0 reach page 2, and one back click returns to page 1.
		tour.findViewById(R.id.Button01).performClick();
		tour.findViewById(R.id.Button01).performClick();
		assertEquals(2, pages.getDisplayedChild());
		tour.findViewById(R.id.Button02).performClick();
		assertEquals(1, pages.getDisplayedChild());
		tour.findViewById(R.id.TextxBtn).performClick();
		assertTrue(tour.isFinishing());

		tour = Robolectric.buildActivity(GameTour.class).setup().get();
		// Back finishes the tour directly, with no question asked.
		tour.onBackPressed();
		assertTrue(tour.isFinishing());
	}
}
