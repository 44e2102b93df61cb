package play.com.ibibo.rummy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import standin.GameServer;
import standin.Portal;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameTest {
	@After
	public void tearDown() throws Exception {
		// Tests fill these clubs to force fallbacks; the counts live in the static portal and
		// would otherwise carry into later tests.
		Portal.clubs.get("PracticeA").players = 0;
		Portal.clubs.get("PracticeB").players = 0;
		GameServer.opponentWaits = false;
		GameServer.refuseNextJoin = null;
		Table.leaveAll();
	}

	private static ViewGroup clubCards() {
		return Table.dialog().findViewById(R.id.ssc_tableRow);
	}

	/**
	 * Reads the entry line of the card at this position in the club row; position 0 is the first
	 * card.
	 */
	private static String entry(int card) {
		return ((TextView) clubCards().getChildAt(card).findViewById(R.id.cl_roomEntry)).getText().toString();
	}

	@Test
	public void clubDialogFoldsFeesAndSwitchesLists() throws Exception {
		Table table = new Table(5000).start();
		// With the two-player list shown there are four cards spread over two pager pages.
		assertEquals(4, clubCards().getChildCount());
		assertEquals("Entry: 100 Chips", entry(1));
		assertEquals("Entry: 500 Chips", entry(2));
		assertEquals(2, ((PagerControl) Table.dialog().findViewById(R.id.pageControl)).getNumPages());
		((CheckBox) Table.dialog().findViewById(R.id.player_4_chk)).setChecked(true);
		assertFalse(((CheckBox) Table.dialog().findViewById(R.id.player_2_chk)).isChecked());
		assertEquals(3, clubCards().getChildCount());

		Table.dialog().findViewById(R.id.exit_main_Layout).performClick();
		// Exit starts another activity and finishes the game screen.
		Harness.waitFor(() -> shadowOf(table.game).getNextStartedActivity() != null);
		assertTrue(table.game.isFinishing());
	}

	@Test
	public void emptyClubListShowsNoCards() throws Exception {
		// Removing PracticeD leaves the four-player list empty; the finally block puts it back
		// because the portal map is shared by every test.
		Portal.Club four = Portal.clubs.remove("PracticeD");
		try {
			new Table(5000).start();
			((CheckBox) Table.dialog().findViewById(R.id.player_4_chk)).setChecked(true);
			assertEquals(0, clubCards().getChildCount());
		} finally {
			Portal.clubs.put("PracticeD", four);
		}
	}

	@Test
	public void fullZoneFallsBackToNextClubWithSameFee() throws Exception {
		// Two players fill PracticeA, so seating must land in PracticeB, the next club with the
		// same fee.
		Portal.clubs.get("PracticeA").players = 2;
		Table table = new Table(5000).start().seated();
		assertEquals("PracticeB", table.server.zone);

		Portal.clubs.get("PracticeB").players = 2;
		final Table full = new Table(5000).start();
		// With both clubs full, picking the card leads to the club-full toast and back to the club
		// dialog.
		clubCards().getChildAt(1).performClick();
		Harness.waitFor(() -> full.game.getString(R.string.res_toast_club_full).equals(Table.toast())
				&& Table.dialog() instanceof ClubDialog);
	}

	@Test
	public void joinsTableShowsSeatsAndDeals() throws Exception {
		Table table = new Table(5000).start().seated();
		assertEquals("Score: 5000", table.text(R.id.selfScore));
		assertEquals("Asha", table.text(R.id.PlayerName0));
		assertEquals("Robo", table.text(R.id.PlayerName2));
		assertEquals("Waiting", table.text(R.id.PlayerStatus2));
		assertEquals(View.VISIBLE, table.game.findViewById(R.id.UserContainer2).getVisibility());
		table.dealt();
		// The first 13 slots of the strip hold the server's hand in the order it was dealt.
		assertEquals(table.server.hand, table.strip().subList(0, 13));
		assertEquals(table.server.joker, table.number(R.id.deck_j));
		assertEquals(57, table.number(R.id.deck_o));
		assertEquals("Playing", table.text(R.id.PlayerStatus0));
	}

	@Test
	public void tooFewChipsShowsTheChipDialog() throws Exception {
		// 50 chips is below the 100-chip entry of the club at position 1, so the chip dialog
		// appears, and accepting it returns to the club list.
		new Table(50).start();
		clubCards().getChildAt(1).performClick();
		Harness.waitFor(() -> Table.dialog().findViewById(R.id.cash_accept_db) != null);
		Table.dialog().findViewById(R.id.cash_accept_db).performClick();
		Harness.waitFor(() -> Table.dialog() instanceof ClubDialog);
	}

	@Test
	public void playsATurnAgainstTheOpponent() throws Exception {
		final Table table = new Table(5000).start().seated().dealt();
		// Keeps the opponent from playing at once, so the turn stays with him while the user's
		// wrong-turn drags are checked.
		GameServer.opponentWaits = true;
		// a drag that the system cancels puts the card back and leaves no floating copy
		ViewGroup layout = table.game.findViewById(R.id.mainBG);
		int views = layout.getChildCount();
		long now = SystemClock.uptimeMillis();
		// Down and cancel come at the same point and time; afterwards the card must be visible
		// again and the layout must have as many children as before.
		table.card(2).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		table.card(2).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		assertEquals(View.VISIBLE, table.card(2).getVisibility());
		assertEquals(views, layout.getChildCount());

		// his own pick and throw sound as they come back from the server
		final SoundPool sounds = Table.sounds();
		shadowOf(sounds).clearPlayed();
		// The closed deck's top card is read first so it can be matched after the pick.
		final int top = table.number(R.id.deck_c);
		table.pickClosed(5);
		Harness.waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.dealing));
		// The picked card sits in slot 6 and the server's hand entries from 6 on move one slot
		// right, so slot 13 holds hand index 12.
		assertEquals(top, table.card(6).getCardNumber());
		assertEquals((int) table.server.hand.get(6), table.card(7).getCardNumber());
		assertEquals((int) table.server.hand.get(12), table.card(13).getCardNumber());

		final int thrown = table.card(2).getCardNumber();
		shadowOf(sounds).clearPlayed();
		// Throwing on the open deck must reach the server, which sets the turn to seat 1, and the
		// throw sound plays when the move comes back.
		Table.drag(table.card(2), table.game.findViewById(R.id.deck_o));
		Harness.waitFor(() -> table.server.open.contains(thrown) && RummyGame.nextTurnSeatIndex == 1);
		Harness.waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.dealing));
		assertEquals(13, table.server.hand.size());
		// After the throw the hand is 13 cards again; sorted copies are compared because the
		// server and the strip may order them differently.
		ArrayList<Integer> held = new ArrayList<Integer>(table.server.hand), shown = new ArrayList<Integer>(table.strip().subList(0, 13));
		Collections.sort(held);
		Collections.sort(shown);
		assertEquals(held, shown);

		// On the opponent's turn both decks refuse a drop, each with its own toast.
		Table.drag(table.card(0), table.game.findViewById(R.id.deck_o));
		assertEquals(table.game.getString(R.string.res_toast_wait_turn), Table.toast());
		Table.drag(table.card(0), table.game.findViewById(R.id.deck_d));
		assertEquals(table.game.getString(R.string.res_toast_not_ur_turn), Table.toast());

		// frames wait for the clock, so his moving card can be seen on its way: his pick flies from the closed deck, his throw lands on the open deck
		ShadowChoreographer.setPaused(true);
		table.server.opponentPlays();
		final int[] closed = Table.at(table.game.findViewById(R.id.deck_c)), his = Table.at(table.game.findViewById(R.id.Player2Cards));
		Harness.waitFrames(() -> Arrays.equals(closed, table.moving(false)));
		Harness.waitFrames(() -> Arrays.equals(his, table.moving(false)));
		assertArrayEquals(Table.at(table.game.findViewById(R.id.deck_o)), table.moving(true));
		ShadowChoreographer.setPaused(false);
		Harness.waitFor(() -> RummyGame.nextTurnSeatIndex == 0);
		// The last card on the server's open pile is the one he threw.
		final int dropped = table.server.open.get(table.server.open.size() - 1);
		final ImageView open = table.game.findViewById(R.id.deck_o);
		// Drawable names are c plus the card number in two digits; card 7, for example, gives c07.
		final int image = table.game.getResources().getIdentifier(String.format("c%02d", dropped), "drawable",
				table.game.getPackageName());
		// the open deck shows the thrown card once the opponent's throw has been animated
		Harness.waitFor(() -> shadowOf(open.getDrawable()).getCreatedFromResId() == image);
		assertEquals(dropped, table.number(R.id.deck_o));
	}

	@Test
	public void opponentsTurnRunsIntoExtraTimeThenTimesOut() throws Exception {
		final Table table = new Table(5000).start().seated().dealt();
		GameServer.opponentWaits = true;
		table.pickClosed(0);
		Table.drag(table.card(1), table.game.findViewById(R.id.deck_o));
		Harness.waitFor(() -> RummyGame.nextTurnSeatIndex == 1);
		// Just past the turn limit his seat shows the extra-time status; the further 15.1 s then
		// runs the extra time out.
		Harness.advance(GameServer.TURN_SECONDS * 1000 + 100);
		assertEquals(table.game.getString(R.string.res_extra_time_status), table.text(R.id.PlayerStatus2));
		Harness.advance(15100);
		// the app's timeUp for his seat hands the turn back to the user
		Harness.waitFor(() -> table.server.turn == 1 && RummyGame.nextTurnSeatIndex == 0);
	}

	@Test
	public void opponentLeavingHidesHisSeatAndCards() throws Exception {
		final Table table = new Table(5000).start().seated().dealt();
		assertEquals(View.VISIBLE, table.game.findViewById(R.id.Player2Cards).getVisibility());
		table.server.opponentLeaves();
		Harness.waitFor(() -> table.game.findViewById(R.id.UserContainer2).getVisibility() == View.INVISIBLE
				&& table.game.findViewById(R.id.Player2Cards).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void pickFirstToastsAndTimeouts() throws Exception {
		final Table table = new Table(5000).start().seated().dealt();
		// Before picking, both drops are refused with pick-first toasts.
		Table.drag(table.card(0), table.game.findViewById(R.id.deck_o));
		assertEquals(table.game.getString(R.string.res_toast_pick_to_drop), Table.toast());
		Table.drag(table.card(0), table.game.findViewById(R.id.deck_d));
		assertEquals(table.game.getString(R.string.res_toast_pick_dec), Table.toast());

		final int openBefore = table.server.open.size();
		// 31 s with no move passes the turn: the server puts one card on the open pile and moves
		// the turn to seat 1, and because the opponent does not wait, the turn comes back to seat
		// 0.
		Harness.advance(31000);
		Harness.waitFor(() -> table.server.open.size() == openBefore + 1 && table.server.turn == 1);
		Harness.waitFor(() -> RummyGame.nextTurnSeatIndex == 0);

		table.pickClosed(12);
		// Read right after picking, because the timeout throws this same card and the test then
		// looks for it on the open pile.
		final int picked = table.server.picked;
		Harness.advance(31000);
		Harness.waitFor(() -> table.server.open.contains(picked) && table.server.turn == 1);
		assertEquals(table.game.getString(R.string.res_toast_timeup_drop), Table.toast());
	}

	@Test
	public void sortAndRearrangeTheStrip() throws Exception {
		Table table = new Table(5000).start().seated().dealt();
		ArrayList<Integer> before = table.strip();
		// Dragging card 0 onto card 5 takes it out and puts it after the old card 5, so cards 1 to
		// 5 move left; [a,b,c,d,e,f,g] becomes [b,c,d,e,f,a,g].
		Table.drag(table.card(0), table.card(5));
		ArrayList<Integer> moved = new ArrayList<Integer>(before.subList(1, 6));
		moved.add(before.get(0));
		assertEquals(moved, table.strip().subList(0, 6));

		table.game.findViewById(R.id.sort_button).performClick();
		// Expected sort order: cards 27 to 39 and 40 to 52 swap places by a shift of 13, so the
		// 40s sort ahead of the 30s; 30 gets key 43 and 45 gets key 32. The same shift maps each
		// key back, since 43 returns to 30.
		ArrayList<Integer> keys = new ArrayList<Integer>();
		for (int card : before) {
			keys.add(card > 26 && card <= 39 ? card + 13 : card > 39 && card <= 52 ? card - 13 : card);
		}
		Collections.sort(keys);
		ArrayList<Integer> sorted = new ArrayList<Integer>();
		for (int key : keys) {
			sorted.add(key > 26 && key <= 39 ? key + 13 : key > 39 && key <= 52 ? key - 13 : key);
		}
		assertEquals(sorted, table.strip());
	}

	@Test
	public void backBeforeTheGameAsksToQuit() throws Exception {
		Table table = new Table(5000).start().seated();
		// Before the deal, back asks whether to quit, and staying returns to the club dialog.
		table.game.onBackPressed();
		assertEquals("Do you wish to quit and go back?", ((TextView) Table.dialog().findViewById(R.id.quit_message)).getText().toString());
		Table.dialog().findViewById(R.id.qd_stay).performClick();
		Harness.waitFor(() -> Table.dialog() instanceof ClubDialog);
	}

	@Test
	public void backInTheGameLeavesTheTable() throws Exception {
		Table table = new Table(5000).start().seated().dealt();
		// After the deal, back asks about leaving the table, and leaving returns to the club
		// dialog.
		table.game.onBackPressed();
		assertEquals("Are you sure you want to leave this Table?", ((TextView) Table.dialog().findViewById(R.id.quit_message)).getText().toString());
		Table.dialog().findViewById(R.id.qd_bye).performClick();
		Harness.waitFor(() -> Table.dialog() instanceof ClubDialog);
	}

	@Test
	public void joinErrorShowsItsMessage() throws Exception {
		// The next join is refused with this text, which the app shows in a dialog.
		GameServer.refuseNextJoin = "The table is closed.";
		new Table(5000).start();
		clubCards().getChildAt(1).performClick();
		Harness.waitFor(() -> Table.shown("The table is closed.") != null);
	}

	@Test
	public void lostConnectionReturnsToThePlatform() throws Exception {
		final Table lost = new Table(5000).start().seated();
		// A dropped connection shows the connection-lost dialog, and its yes button opens
		// RummyPlatform.
		lost.server.dropConnection();
		Harness.waitFor(() -> Table.shown(lost.game.getString(R.string.res_con_lost)) != null);
		Table.shown(lost.game.getString(R.string.res_con_lost)).findViewById(R.id.genericdiag_yes).performClick();
		assertEquals(RummyPlatform.class.getName(), shadowOf(lost.game).getNextStartedActivity().getComponent().getClassName());
	}
}
