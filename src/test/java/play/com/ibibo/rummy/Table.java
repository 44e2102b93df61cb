/*
 * Drives one registered player through the app's views, as a person would. The constructor
 * registers a fresh Portal account with the given balance. start() opens RummyPlatform with that
 * account's cookies and follows the practice button into RummyGame; seated() takes the first club
 * and keeps the newest GameServer session; dealt() advances the clock until the deal is done and
 * the user's turn is up. These calls must come in that order, because each one waits for the
 * dialog or server state the one before left behind. The other helpers read cards, texts and
 * dialogs, fake a drag with two touch events, and clear the server between tests.
 */
package play.com.ibibo.rummy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.Portal;

/** A player at the game-server stand-in, driven through RummyGame as a person would. */
class Table {
	/**
	 * Registered once per Table. Its balance is set directly, and its smimid and name become the
	 * intent cookies in start().
	 */
	final Portal.Account account;
	/**
	 * Set by start() and null before it, so every view helper needs start() to have run first.
	 */
	RummyGame game;
	/**
	 * The newest GameServer session at the time seated() ran, read as this player's. It stays null
	 * until then.
	 */
	GameServer.Session server;

	Table(int balance) throws Exception {
		this(balance, "Asha Rao");
	}

	Table(int balance, String name) throws Exception {
		Harness.standIns();
		// System.nanoTime() gives each Table its own login, so several Tables in one run get
		// distinct accounts.
		account = Portal.register("player" + System.nanoTime(), "secret1", name, null);
		account.balance = balance;
	}

	/** RummyGame as RummyPlatform's practice button starts it; the club dialog is up. */
	Table start() throws Exception {
		// The cookie extras handed to RummyPlatform. U_COOKIE is smimid with a "u-" prefix, and
		// E_COOKIE is the fixed "e".
		Intent intent = new Intent().putExtra("S_COOKIE", account.smimid).putExtra("U_COOKIE", "u-" + account.smimid)
				.putExtra("E_COOKIE", "e").putExtra("N_COOKIE", account.name);
		final RummyPlatform platform = Robolectric.buildActivity(RummyPlatform.class, intent).setup().get();
		platform.findViewById(R.id.pracButton).performClick();
		final Intent[] next = new Intent[1];
		// The started intent is polled rather than read once. The one-element array carries it out
		// of the lambda.
		Harness.waitFor(() -> (next[0] = shadowOf(platform).getNextStartedActivity()) != null);
		// Robolectric only records a started activity and does not launch it, so RummyGame is
		// built by hand from that intent. Window focus is delivered separately because setup()
		// does not give it.
		ActivityController<RummyGame> controller = Robolectric.buildActivity(RummyGame.class, next[0]).setup();
		controller.windowFocusChanged(true);
		game = controller.get();
		// start() returns only once ClubDialog is the latest dialog, which seated() relies on.
		Harness.waitFor(() -> dialog() instanceof ClubDialog);
		return this;
	}

	/** Chooses the first club card and waits for the preparation dialog. */
	Table seated() throws Exception {
		((ViewGroup) dialog().findViewById(R.id.ssc_tableRow)).getChildAt(1).performClick();
		// GameServer.latest() is read only after preparing() holds, that is, once the club click
		// has taken effect.
		Harness.waitFor(this::preparing);
		server = GameServer.latest();
		return this;
	}

	/** The preparation dialog shows, as it does once the user has sat down at a table. */
	boolean preparing() {
		// The message must equal the res_game_prep string, so any other ProgressDialog does not
		// count. The isShowing check excludes a dialog that has already been dismissed.
		return dialog() instanceof ProgressDialog && dialog().isShowing()
				&& game.getString(R.string.res_game_prep).equals(shadowOf((ProgressDialog) dialog()).getMessage());
	}

	/** Lets the preparation and the dealing run out: the user's turn comes next. */
	Table dealt() throws Exception {
		// Moving the clock 5000 ms lets the preparation end. The wait then holds until the server
		// reports play and the joker view shows the server's joker.
		Harness.advance(5000);
		Harness.waitFor(() -> server.playing && number(R.id.deck_j) == server.joker);
		// Another 2500 ms lets the dealing finish. The last strip slot (index 12) must match the
		// server's thirteenth card, and UserTimer0 must be visible, which marks the user's turn.
		Harness.advance(2500);
		Harness.waitFor(() -> card(12).getCardNumber() == server.hand.get(12)
				&& game.findViewById(R.id.UserTimer0).getVisibility() == View.VISIBLE);
		return this;
	}

	CardView card(int index) {
		int[] ids = { R.id.card00, R.id.card01, R.id.card02, R.id.card03, R.id.card04, R.id.card05, R.id.card06,
				R.id.card07, R.id.card08, R.id.card09, R.id.card10, R.id.card11, R.id.card12, R.id.cardextra };
		// Indexes 0 to 12 map to card00 to card12, and 13 maps to cardextra. Any index above 13
		// throws ArrayIndexOutOfBoundsException.
		return game.findViewById(ids[index]);
	}

	int number(int id) {
		return ((CardView) game.findViewById(id)).getCardNumber();
	}

	String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/** The card numbers of the strip, in order. */
	ArrayList<Integer> strip() {
		ArrayList<Integer> cards = new ArrayList<Integer>();
		// Reads all 14 slots, cardextra included, so the list always has 14 entries.
		for (int i = 0; i < 14; i++) {
			cards.add(card(i).getCardNumber());
		}
		return cards;
	}

	/** Picks the closed deck's top card into the strip, after the card at index. */
	void pickClosed(int after) throws Exception {
		// The top card is read before the drag, so the wait can compare the server's picked card
		// with it.
		final int top = number(R.id.deck_c);
		drag(game.findViewById(R.id.deck_c), card(after));
		Harness.waitFor(() -> server.picked == top);
	}

	/** A view's corner in the window. */
	static int[] at(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at;
	}

	/** Where the card of another player's move starts, or ends, in the window; null while none moves. */
	int[] moving(boolean end) {
		ViewGroup layer = game.findViewById(R.id.cardOfUserLayout);
		// Only child 1 of the layer is taken as the moving card, and only while it carries an
		// animation.
		View card = layer.getChildCount() > 1 ? layer.getChildAt(1) : null;
		if (card == null || card.getAnimation() == null) {
			return null;
		}
		// With end false the translation stays zero, so the result is the layer's corner plus the
		// card's padding.
		float[] moved = new float[9];
		if (end) {
			Transformation last = new Transformation();
			// The animation is restarted at time 0 on a zero-sized frame and sampled at its full
			// duration, which gives its final translation. For example, a layer at (100, 40),
			// padding (10, 5) and a final translate of (300, -20) give (410, 25).
			card.getAnimation().initialize(0, 0, 0, 0);
			card.getAnimation().setStartTime(0);
			card.getAnimation().getTransformation(card.getAnimation().getDuration(), last);
			last.getMatrix().getValues(moved);
		}
		int[] layerAt = at(layer);
		return new int[] { layerAt[0] + card.getPaddingLeft() + (int) moved[Matrix.MTRANS_X],
				layerAt[1] + card.getPaddingTop() + (int) moved[Matrix.MTRANS_Y] };
	}

	/**
	 * The most recently shown dialog, which may have been dismissed since. This is why preparing()
	 * also checks isShowing.
	 */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The showing dialog that holds a view with this id. */
	static Dialog with(int id) {
		// Scans every dialog shown during the test and skips those no longer showing. Returns null
		// when no dialog holds the id.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** The showing dialog whose message (generic or overlay) is this text. */
	static Dialog shown(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			for (int id : new int[] { R.id.genericdiag_message, R.id.cdo_message1 }) {
				// A dismissed dialog yields null for both ids and is passed over. The text must
				// match exactly.
				TextView text = dialog.isShowing() ? (TextView) dialog.findViewById(id) : null;
				if (text != null && message.equals(text.getText().toString())) {
					return dialog;
				}
			}
		}
		return null;
	}

	/** The sound pool the app plays its sounds on. */
	static SoundPool sounds() throws Exception {
		// Reads NotificationsClass's private mSoundPool by reflection. This throws
		// NoSuchFieldException if that field does not exist.
		Field pool = NotificationsClass.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		return (SoundPool) pool.get(NotificationsClass.getInstance());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drags a view and lets go over another, as a finger would. */
	static void drag(View source, View target) {
		int[] from = new int[2], to = new int[2];
		source.getLocationInWindow(from);
		target.getLocationInWindow(to);
		long now = SystemClock.uptimeMillis();
		// Both events carry the same time and are sent to the source view, with no MOVE between
		// them. DOWN lands at the source's centre and UP at the target's centre, both in window
		// coordinates, so the drop is found from where UP lands.
		source.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				from[0] + source.getWidth() / 2, from[1] + source.getHeight() / 2, 0));
		source.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				to[0] + target.getWidth() / 2, to[1] + target.getHeight() / 2, 0));
	}

	/** Ends every connection to the game server, so the next test finds its clubs empty. */
	static void leaveAll() throws Exception {
		// Works on a copy because dropConnection() may change GameServer.sessions while it is
		// being walked.
		for (GameServer.Session session : new ArrayList<GameServer.Session>(GameServer.sessions)) {
			session.dropConnection();
		}
		Harness.waitFor(() -> GameServer.onlineCount() == 0);
	}
}
