/*
 * Extends ImageView only so each card image carries its card number; the class comment lists what
 * the numbers mean.
 */
package play.com.ibibo.rummy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image of one card that knows its card number: 1..52 real cards, 53/54 jokers, 55 blank,
 * 57 "drop here", 58 an empty extra slot, 59 the closed deck's back. The image itself is set by
 * the caller, from the drawable cNN of the same number.
 */
public class CardView extends ImageView {
	/**
	 * 55, the blank card, until a number is set.
	 */
	private int cardNumber = 55;

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCardNumber(int number) {
		cardNumber = number;
	}

	public void setCardNumber(String number) {
		// Trims first, so " 7" reads as 7; any other non-numeric text throws
		// NumberFormatException.
		cardNumber = Integer.parseInt(number.trim());
	}

	public int getCardNumber() {
		return cardNumber;
	}
}
