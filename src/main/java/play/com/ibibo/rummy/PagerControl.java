/*
 * Draws a rounded bar split into equal segments, one per page, and fills the current page's
 * segment in the highlight colour. Colours, radius and fade timing are read once in the
 * constructor. setNumPages and setCurrentPage change the state and ask for a redraw.
 * setCurrentPage also restarts a fade that hides the bar after a pause.
 */
package play.com.ibibo.rummy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar cut into one segment a page, the current page highlighted. Colours, corner radius and fading
 * come from the play.ibibo.rummy.PagerControl attributes of its layout.
 */
public class PagerControl extends View {
	private int numPages = 1;
	private int currentPage = 0;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float roundRectRadius;
	private final int fadeDelay, fadeDuration;

	public PagerControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults apply for any attribute the layout leaves out: a dark grey bar, a white
		// highlight, radius 4, and a fade after 2000 ms lasting 500 ms. recycle must follow the
		// last read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.play_ibibo_rummy_PagerControl);
		barPaint.setColor(a.getColor(R.styleable.play_ibibo_rummy_PagerControl_barColor, 0xFF444444));
		highlightPaint.setColor(a.getColor(R.styleable.play_ibibo_rummy_PagerControl_highlightColor, 0xFFFFFFFF));
		roundRectRadius = a.getDimension(R.styleable.play_ibibo_rummy_PagerControl_roundRectRadius, 4f);
		fadeDelay = a.getInteger(R.styleable.play_ibibo_rummy_PagerControl_fadeDelay, 2000);
		fadeDuration = a.getInteger(R.styleable.play_ibibo_rummy_PagerControl_fadeDuration, 500);
		a.recycle();
	}

	public void setNumPages(int numPages) {
		// Kept at one page or more so onDraw never divides by zero. A count of 0 or less gives one
		// full-width segment.
		this.numPages = Math.max(1, numPages);
		invalidate();
	}

	public int getNumPages() {
		return numPages;
	}

	/** Shows the bar with this page highlighted; it fades out fadeDelay ms later, over fadeDuration ms. */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		// Cancelling first stops a fade still running from an earlier call. Each call therefore
		// shows the bar fully again and restarts the wait.
		animate().cancel();
		setAlpha(1f);
		animate().alpha(0f).setStartDelay(fadeDelay).setDuration(fadeDuration);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), page = w / numPages;
		canvas.drawRoundRect(new RectF(0, 0, w, h), roundRectRadius, roundRectRadius, barPaint);
		// Clamps the highlight to the last segment. For example, with width 300 and 3 pages each
		// segment is 100 wide, and currentPage 5 puts the highlight at left 200, the last segment.
		float left = page * Math.min(currentPage, numPages - 1);
		canvas.drawRoundRect(new RectF(left, 0, left + page, h), roundRectRadius, roundRectRadius, highlightPaint);
	}
}
