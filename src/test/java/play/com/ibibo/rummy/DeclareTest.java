/*
 * Robolectric tests of declaring a hand on an 800x480 landscape screen, played through Table
 * against GameServer with its next hand preset. Helpers pick a card, drop one on the declare deck
 * and confirm. They then build the RummyDeclareSelfCard screen from the intent the game started,
 * and hand its result back as the framework would. Harness.advance moves the clock so timers fire:
 * the arranging timer, the winner's animation, and the wait before the next game. Cases cover a
 * valid declaration, the game-over list and restart, a lost connection, an invalid declaration and
 * an opponent declaring first.
 */
package play.com.ibibo.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DeclareTest {
	/**
	 * Thirteen card numbers in four runs of consecutive numbers (1 to 4, 14 to 16, 27 to 29, 40 to
	 * 42). This is the hand the winning tests deal.
	 */
	private static final int[] SETS = { 1, 2, 3, 4, 14, 15, 16, 27, 28, 29, 40, 41, 42 };

	/**
	 * Every table is left after each test, pass or fail.
	 */
	@After
	public void tearDown() throws Exception {
		Table.leaveAll();
	}

	/** Picks, then drops the picked card on the declare deck and confirms: the arranging screen opens. */
	private static ActivityController<RummyDeclareSelfCard> declare(Table table) throws Exception {
		table.pickClosed(12);
		// After the pick the hand holds fourteen cards, and the one at index 13 is dropped on
		// deck_d.
		Table.drag(table.card(13), table.game.findViewById(R.id.deck_d));
		assertEquals("Declare your cards?", ((TextView) Table.dialog().findViewById(R.id.qd_title)).getText().toString());
		// qd_bye is the confirming button of this dialog.
		Table.dialog().findViewById(R.id.qd_bye).performClick();
		return arranging(table);
	}

	private static ActivityController<RummyDeclareSelfCard> arranging(Table table) throws Exception {
		final ShadowActivity game = shadowOf(table.game);
		// The game may start other activities for result before the arranging screen. Those are
		// taken off the queue so the wait ends only on RummyDeclareSelfCard.
		Harness.waitFor(() -> {
			ShadowActivity.IntentForResult next = game.peekNextStartedActivityForResult();
			if (next != null && !next.intent.getComponent().getClassName().equals(RummyDeclareSelfCard.class.getName())) {
				game.getNextStartedActivityForResult();
				return false;
			}
			return next != null;
		});
		// Only peeked, so the request stays queued for finish to take.
		Intent intent = game.peekNextStartedActivityForResult().intent;
		assertEquals(RummyDeclareSelfCard.class.getName(), intent.getComponent().getClassName());
		ActivityController<RummyDeclareSelfCard> screen = Robolectric.buildActivity(RummyDeclareSelfCard.class, intent).setup();
		// Sends the window-focus callback, which setup does not send.
		screen.windowFocusChanged(true);
		return screen;
	}

	/** Hands the arranging screen's result back to the game, as the host would. */
	private static void finish(Table table, RummyDeclareSelfCard screen) {
		ShadowActivity.IntentForResult request = shadowOf(table.game).getNextStartedActivityForResult();
		assertTrue(screen.isFinishing());
		// Passes the code and intent the screen set to the game, just as onActivityResult would
		// receive them.
		shadowOf(table.game).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Declares and lets the arranging screen's timer send the hand as dealt. */
	private static void declareWhenTimeRunsOut(Table table) throws Exception {
		RummyDeclareSelfCard screen = declare(table).get();
		// 61 s moves the clock past the arranging timer, so the screen finishes on its own with
		// the cards as dealt.
		Harness.advance(61000);
		finish(table, screen);
	}

	/** Declares, and waits past the winner's animation for the list of players. */
	private static void winnerList(Table table) throws Exception {
		declareWhenTimeRunsOut(table);
		Harness.waitFor(() -> winner() != null);
		// 3000 ms carries past the winner's animation to the list of players.
		Harness.advance(3000);
		Harness.waitFor(() -> Table.dialog().findViewById(R.id.WORow1) != null);
	}

	/**
	 * Returns the first WinnerAnimationDialog that is showing, or null while none is up.
	 */
	private static Dialog winner() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof WinnerAnimationDialog && dialog.isShowing()) {
				return dialog;
			}
		}
		return null;
	}

	private static int image(Table table, int card) {
		// Card 42 gives "c42" and card 5 gives "c05", the drawable that card's image is made from.
		return table.game.getResources().getIdentifier(String.format("c%02d", card), "drawable", table.game.getPackageName());
	}

	private static CardView view(Activity activity, String name) {
		// Finds a card by its id name, such as "card03" or "f_card00".
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/**
	 * The declare button starts hidden. With one card dragged into each slot, slot 01 holds card
	 * 2. Reset turns it back into 57, "drop here", and hides the button again. After the first
	 * four card views are dropped on slot 00, declare is pressed. The player is then named the
	 * winner and the valid-declaration toast shows.
	 */
	@Test
	public void declaresValidSetsAndWins() throws Exception {
		GameServer.nextHand = SETS;
		Table table = new Table(5000).start().seated().dealt();
		RummyDeclareSelfCard screen = declare(table).get();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_declare).getVisibility());
		for (int i = 0; i < 13; i++) {
			Table.drag(view(screen, String.format("card%02d", i)), view(screen, String.format("f_card%02d", i)));
		}
		assertEquals(2, view(screen, "f_card01").getCardNumber());
		screen.findViewById(R.id.btn_reset1).performClick();
		assertEquals(57, view(screen, "f_card01").getCardNumber());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_declare).getVisibility());
		for (int i = 0; i < 4; i++) {
			Table.drag(view(screen, String.format("card%02d", i)), view(screen, "f_card00"));
		}
		screen.findViewById(R.id.btn_declare).performClick();
		finish(table, screen);
		Harness.waitFor(() -> winner() != null);
		assertEquals("Asha Rao", ((TextView) winner().findViewById(R.id.WinnerAnimName)).getText().toString());
		assertTrue(ShadowToast.showedToast(table.game.getString(R.string.res_toast_dec_valid)));
	}

	@Test
	public void gameOverListsPlayersRestartsAndTheNextListLeavesTheTable() throws Exception {
		GameServer.nextHand = SETS;
		// a name may hold a dollar sign
		final Table table = new Table(5000, "Asha Rao$").start().seated().dealt();
		winnerList(table);
		TableRow winner = Table.dialog().findViewById(R.id.WORow1), loser = Table.dialog().findViewById(R.id.WORow2);
		// 5000 chips plus the 80 won gives the 5080 shown in the row and in the score; the losing
		// row shows -100.
		assertEquals("Asha Rao$ (5080)", ((TextView) winner.findViewById(R.id.row_username)).getText().toString());
		assertEquals("Won 80", ((TextView) winner.findViewById(R.id.row_difference)).getText().toString());
		assertEquals("Lost -100", ((TextView) loser.findViewById(R.id.row_difference)).getText().toString());
		// The winner's thirteenth card is 42, the last of SETS. The loser's first card is the
		// bot's first card.
		assertEquals(image(table, 42), shadowOf(((CardView) winner.findViewById(R.id.row_usercard13)).getDrawable()).getCreatedFromResId());
		assertEquals(image(table, table.server.botHand.get(0)),
				shadowOf(((CardView) loser.findViewById(R.id.row_usercard1)).getDrawable()).getCreatedFromResId());
		assertEquals("Asha Rao$ won with a valid declaration.", Table.toast());
		assertEquals("Score: 5080", table.text(R.id.selfScore));

		// 11 s after the list, the next game is prepared behind a progress dialog carrying
		// res_game_prep.
		Harness.advance(11000);
		Harness.waitFor(() -> Table.dialog() instanceof ProgressDialog
				&& table.game.getString(R.string.res_game_prep).equals(shadowOf((ProgressDialog) Table.dialog()).getMessage()));

		// In the second round the list offers exitGame, and leaving the table brings up the
		// ClubDialog.
		table.dealt();
		declareWhenTimeRunsOut(table);
		Harness.waitFor(() -> winner() != null);
		Harness.advance(3000);
		Harness.waitFor(() -> Table.dialog().findViewById(R.id.exitGame) != null);
		Table.dialog().findViewById(R.id.exitGame).performClick();
		Harness.waitFor(() -> Table.dialog() instanceof ClubDialog);
	}

	@Test
	public void connectionLostBeforeTheRestartLogsOut() throws Exception {
		GameServer.nextHand = SETS;
		final Table table = new Table(5000).start().seated().dealt();
		winnerList(table);
		// Dropping the connection while the list is up shows res_con_lost. After the same 11 s
		// wait the restart toast appears instead of a new game.
		table.server.dropConnection();
		Harness.waitFor(() -> Table.shown(table.game.getString(R.string.res_con_lost)) != null);
		Harness.advance(11000);
		Harness.waitFor(() -> table.game.getString(R.string.res_toast_restart_array_out_of_bounds).equals(Table.toast()));
	}

	@Test
	public void invalidDeclarationLosesAndLeavesTooFewChips() throws Exception {
		// SETS with 5 in place of 4, which breaks the first run. The declaration fails and the
		// opponent wins.
		GameServer.nextHand = new int[] { 1, 2, 3, 5, 14, 15, 16, 27, 28, 29, 40, 41, 42 };
		// Starts with 150 chips. After the list and the 11 s wait, the dialog holding
		// cash_accept_db comes up, as for a player left with too few chips.
		final Table table = new Table(150).start().seated().dealt();
		declareWhenTimeRunsOut(table);
		Harness.waitFor(() -> ShadowToast.showedToast("Asha has declared invalid cards."));
		Harness.waitFor(() -> winner() != null);
		assertEquals("Robo Rummy", ((TextView) winner().findViewById(R.id.WinnerAnimName)).getText().toString());
		Harness.advance(3000);
		Harness.waitFor(() -> Table.dialog().findViewById(R.id.WORow1) != null);
		Harness.advance(11000);
		Harness.waitFor(() -> Table.with(R.id.cash_accept_db) != null);
	}

	@Test
	public void opponentDeclaresAndTheCurrentOrderIsSent() throws Exception {
		Table table = new Table(5000).start().seated().dealt();
		// The opponent's declaration brings a dialog with qd_stay and qd_bye. qd_stay sends the
		// hand in its current order, and the opponent is named the winner.
		table.server.opponentDeclares();
		Harness.waitFor(() -> Table.dialog().findViewById(R.id.qd_stay) != null);
		assertTrue(ShadowToast.showedToast(table.game.getString(R.string.res_toast_other_dec)));
		Table.dialog().findViewById(R.id.qd_stay).performClick();
		Harness.waitFor(() -> winner() != null);
		assertEquals("Robo Rummy", ((TextView) winner().findViewById(R.id.WinnerAnimName)).getText().toString());
	}

	@Test
	public void opponentDeclaresAndTheArrangingScreenOpens() throws Exception {
		Table table = new Table(5000).start().seated().dealt();
		table.server.opponentDeclares();
		Harness.waitFor(() -> Table.dialog().findViewById(R.id.qd_bye) != null);
		Table.dialog().findViewById(R.id.qd_bye).performClick();
		// qd_bye instead opens the arranging screen, with the 13 held cards in CARD_SERIES.
		assertEquals(13, arranging(table).get().getIntent().getIntArrayExtra("CARD_SERIES").length);
	}
}
