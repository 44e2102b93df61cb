package play.com.ibibo.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/**
 * Runs in an 800 by 480 dp landscape configuration, so the game's landscape layouts are the ones
 * inflated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ExtrasTest {
	@After
	public void tearDown() throws Exception {
		GameServer.refuseRoomChange = null;
		Table.leaveAll();
	}

	/**
	 * Assumes the view with this id exists in the dialog and is a TextView; otherwise the cast or
	 * the call throws and the test fails.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Waits for the room-change question (not the preparation dialog under it) and accepts. */
	private static void acceptRoomChange() throws Exception {
		// ProgressDialog is itself an AlertDialog, so the second check is what skips the
		// preparation dialog and waits for the question shown on top of it.
		Harness.waitFor(() -> Table.dialog() instanceof AlertDialog && !(Table.dialog() instanceof ProgressDialog)
				&& Table.dialog().isShowing());
		((AlertDialog) Table.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void prizeDialogSplitsThePot() throws Exception {
		Table table = new Table(5000).start().seated().dealt();
		table.game.findViewById(R.id.prize_main_Layout).performClick();
		assertEquals("1st Prize : Chips 180", text(Table.dialog(), R.id.cdo_message1));
		assertEquals("2nd Prize : Chips 0", text(Table.dialog(), R.id.cdo_message2));
	}

	@Test
	public void playerOverlayShowsStatsProfileAndAddsFriend() throws Exception {
		final Table table = new Table(5000).start().seated();
		table.game.findViewById(R.id.PlayerImage2).performClick();
		Dialog overlay = Table.dialog();
		assertEquals("Robo Rummy", text(overlay, R.id.overlayUserName));
		assertTrue(text(overlay, R.id.overlayUserGamePlay).startsWith("Played: "));
		overlay.findViewById(R.id.overlayUserProfile).performClick();
		Intent profile = shadowOf(table.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, profile.getAction());
		assertTrue(profile.getDataString().startsWith("http://m.portal.example/mobile/profile/view/gh"));

		// The overlay is opened a second time before the add-friend button is looked up, because
		// the profile click came first.
		table.game.findViewById(R.id.PlayerImage2).performClick();
		View addFriend = Table.dialog().findViewById(R.id.overlayUserAddFriend);
		assertEquals(View.VISIBLE, addFriend.getVisibility());
		addFriend.performClick();
		Harness.waitFor(() -> "Friendship request sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void menuTogglesSoundAndVibrationAndChatPlaysItsSound() throws Exception {
		Table table = new Table(5000).start().seated();
		NotificationsClass notifier = NotificationsClass.getInstance();
		assertTrue(notifier.getCurrentSoundState());
		shadowOf(table.game).clickMenuItem(R.id.menuSound);
		assertFalse(notifier.getCurrentSoundState());
		// Clicked twice so sound ends back on; vibration is turned off only once.
		shadowOf(table.game).clickMenuItem(R.id.menuSound);
		shadowOf(table.game).clickMenuItem(R.id.menuVibration);
		assertFalse(notifier.getCurrentVibrationState());

		// Taken before the chat arrives, so the later check looks at the same pool the chat sound
		// is played on.
		final SoundPool sounds = Table.sounds();
		table.server.opponentChats("Hello");
		Harness.waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.chat));
	}

	@Test
	public void scoreUpdateCountsOnlyForTheZoneKind() throws Exception {
		Table table = new Table(5000).start().seated();
		// Only the update sent with false should count: the score shown after dealing is 4321, not
		// 9999.
		table.server.scoreUpdate(false, 4321);
		table.server.scoreUpdate(true, 9999);
		table.dealt();
		assertEquals("Score: 4321", table.text(R.id.selfScore));
	}

	@Test
	public void roomChangeOfferAsksAndMovesUnlessRefused() throws Exception {
		GameServer.refuseRoomChange = "VL102";
		final Table table = new Table(5000).start().seated();
		table.server.offerRoomChange();
		acceptRoomChange();
		Harness.waitFor(() -> table.game.getString(R.string.res_toast_vLobby_VL102).equals(ShadowToast.getTextOfLatestToast()));

		// Cleared so the second offer is accepted, which ends in the success toast and the table
		// preparing again.
		GameServer.refuseRoomChange = null;
		table.server.offerRoomChange();
		acceptRoomChange();
		Harness.waitFor(() -> table.game.getString(R.string.res_toast_vLobby_ok).equals(ShadowToast.getTextOfLatestToast()));
		Harness.waitFor(table::preparing);
	}
}
