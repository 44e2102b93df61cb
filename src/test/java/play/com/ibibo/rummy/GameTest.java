package play.com.ibibo.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;
import standin.Portal;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameTest {
	private Portal.Account account;

	@Before
	public void setUp() throws Exception {
		Harness.standIns();
		account = Portal.register("player" + System.nanoTime(), "secret1", "Asha Rao", null);
	}

	/** RummyGame as RummyPlatform's practice button starts it. */
	private RummyGame startGame() throws Exception {
		Intent intent = new Intent().putExtra("S_COOKIE", account.smimid).putExtra("U_COOKIE", "u-" + account.smimid)
				.putExtra("E_COOKIE", "e").putExtra("N_COOKIE", account.name);
		final RummyPlatform platform = Robolectric.buildActivity(RummyPlatform.class, intent).setup().get();
		platform.findViewById(R.id.pracButton).performClick();
		final Intent[] game = new Intent[1];
		Harness.waitFor(() -> (game[0] = shadowOf(platform).getNextStartedActivity()) != null);
		ActivityController<RummyGame> controller = Robolectric.buildActivity(RummyGame.class, game[0]).setup();
		controller.windowFocusChanged(true);
		Harness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ClubDialog);
		return controller.get();
	}

	private static ViewGroup clubCards() {
		return ShadowDialog.getLatestDialog().findViewById(R.id.ssc_tableRow);
	}

	static CardView card(RummyGame game, int index) {
		int[] ids = { R.id.card00, R.id.card01, R.id.card02, R.id.card03, R.id.card04, R.id.card05, R.id.card06,
				R.id.card07, R.id.card08, R.id.card09, R.id.card10, R.id.card11, R.id.card12, R.id.cardextra };
		return game.findViewById(ids[index]);
	}

	static int number(RummyGame game, int id) {
		return ((CardView) game.findViewById(id)).aaGetCardNumber();
	}

	/** Drags a view and lets go over another, as a finger would. */
	static void drag(View source, View target) {
		int[] from = new int[2], to = new int[2];
		source.getLocationInWindow(from);
		target.getLocationInWindow(to);
		long now = SystemClock.uptimeMillis();
		source.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				from[0] + source.getWidth() / 2, from[1] + source.getHeight() / 2, 0));
		source.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				to[0] + target.getWidth() / 2, to[1] + target.getHeight() / 2, 0));
	}

	/** Chooses the first club, gets seated and dealt: the user's turn comes next. */
	private RummyGame dealt() throws Exception {
		final RummyGame game = startGame();
		clubCards().getChildAt(1).performClick();
		Harness.waitFor(() -> GameServer.latest() != null && GameServer.latest().playing == false
				&& ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()
				&& game.getString(R.string.res_game_prep).equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
		Harness.advance(5000);
		Harness.waitFor(() -> GameServer.latest().playing);
		Harness.advance(2500);
		Harness.waitFor(() -> card(game, 12).aaGetCardNumber() == GameServer.latest().hand.get(12)
				&& game.findViewById(R.id.UserTimer0).getVisibility() == View.VISIBLE);
		return game;
	}

	@Test
	public void playsATurn() throws Exception {
		final RummyGame game = dealt();
		final GameServer.Session table = GameServer.latest();
		for (int i = 0; i < 13; i++) {
			assertEquals((int) table.hand.get(i), card(game, i).aaGetCardNumber());
		}
		assertEquals(table.joker, number(game, R.id.deck_j));
		assertEquals(57, number(game, R.id.deck_o));
		final int top = table.stock.get(table.stock.size() - 1);
		assertEquals(top, number(game, R.id.deck_c));

		drag(game.findViewById(R.id.deck_c), card(game, 5));
		Harness.waitFor(() -> table.picked == top);
		assertEquals(top, card(game, 6).aaGetCardNumber());
		assertEquals((int) table.hand.get(6), card(game, 7).aaGetCardNumber());
		assertEquals((int) table.hand.get(12), card(game, 13).aaGetCardNumber());

		final int thrown = card(game, 2).aaGetCardNumber();
		drag(card(game, 2), game.findViewById(R.id.deck_o));
		Harness.waitFor(() -> table.turn == 1 && table.open.size() == 2);
		assertTrue(table.open.contains(thrown));
		Harness.waitFor(() -> number(game, R.id.deck_o) == table.open.get(1));
	}

	@Test
	public void connectsAndJoinsATable() throws Exception {
		final RummyGame game = startGame();
		assertEquals(4, clubCards().getChildCount());
		clubCards().getChildAt(1).performClick();
		Harness.waitFor(() -> ((TextView) game.findViewById(R.id.selfScore)).getText().toString().equals("Score: 5000"));
		Harness.waitFor(() -> GameServer.latest().toString() != null && ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
	}
}
