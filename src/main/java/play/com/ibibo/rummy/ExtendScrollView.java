/*
 * Turns a horizontal scroll view into a pager that snaps to whole pages of featureWidth pixels
 * when a touch ends, and reports the page index to pagerControlObj. setFeatureWidth stores a
 * nonzero width in the default shared preferences and then reads it back, so a later call with 0
 * reuses the last stored width.
 */
package play.com.ibibo.rummy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ExtendScrollView extends HorizontalScrollView {

	private SharedPreferences prefs;
	private int activeFeature = 0;
	public int featureWidth = 0;
	/**
	 * Scroll offset of the last snap target, compared with the current offset to tell a rightward
	 * drag from a leftward one.
	 */
	int prevScrollX = 0;
	public PagerControl pagerControlObj;

	public ExtendScrollView(Context context) {
		super(context);
		onTouchCallForScroll();
	}

	public ExtendScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onTouchCallForScroll();
	}

	public ExtendScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onTouchCallForScroll();
	}

	public int getFeatureWidth() {
		return featureWidth;
	}

	public void setFeatureWidth(int pWidth) {
		
		prefs =  PreferenceManager.getDefaultSharedPreferences(getContext());
		
		if (pWidth != 0) {
			SharedPreferences.Editor spe = prefs.edit();
			spe.putInt("club_view_size", pWidth);
			spe.commit();
		}
		featureWidth = prefs.getInt("club_view_size", pWidth);
	}

	public void onTouchCallForScroll() {

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_UP)
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {

					int scrollX = getScrollX();
					int scrollTo = 0;
					if (featureWidth != 0) {
					// snap forward when scrolling right, backward otherwise
					if(prevScrollX<scrollX)
					{
						
						// A rightward drag rounds up: with width 300, previous 0 and scrollX 450,
						// (300+450)/300 gives page 2 and a scroll to 600; a leftward drag from 600
						// to 450 gives 450/300, page 1.
						activeFeature = (featureWidth + scrollX) / featureWidth;
					}
					else
					{
						activeFeature = scrollX / featureWidth;}
					
					// Keeps the page within range, so pagerControlObj must be assigned before any
					// touch ends.
					if (activeFeature >= pagerControlObj.getNumPages()) {
						activeFeature = pagerControlObj.getNumPages() - 1;
					}
					scrollTo = activeFeature * featureWidth;} else {activeFeature = 0;}										
					smoothScrollTo(scrollTo, 0);
					pagerControlObj.setCurrentPage(activeFeature);				
					prevScrollX = scrollTo;			
					// Up and cancel events are consumed; all others return false so the view still
					// drags normally.
					return true;
				}
				return false;
			}
		});
	}
}
