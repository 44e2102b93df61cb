/*
 * Turns touches on registered card views into drag-and-drop gestures: touch-down on a drag source
 * adds a floating copy of the card's image to the container, moves reposition it, and lift or
 * cancel hit-tests the point against drop-target rectangles before reporting to whichever listener
 * the constructor received. The setters decide roles: open deck and self cards are sources and
 * targets, closed deck only a source, declare deck only a target. Rectangles exist only after
 * updateLocationInWindow, so it must run once targets are registered and laid out. mDragging and
 * mDragImageView carry one drag's state across events.
 */
package play.com.ibibo.rummy.dragdrop;

import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import play.com.ibibo.rummy.CardView;
import play.com.ibibo.rummy.MyLog;
import play.com.ibibo.rummy.RummyGame;

public class DragDropHandler implements OnTouchListener {
    Context mContext;
    ViewGroup mContainer;
    ImageView mDragImageView;
    /**
     * True only between an accepted ACTION_DOWN and the next UP or CANCEL; MOVE and UP do nothing
     * while it is false.
     */
    boolean mDragging = false;
    /**
     * Order matters: findTargetForLocation scans from the end, so a later-added target wins where
     * rectangles overlap.
     */
    List<DropTarget> dropTargets = new ArrayList<DropTarget>();
    List<CardView> dragSources = new ArrayList<CardView>();

    CardView mOpenDeck;
    CardView mClosedDeck;
    CardView mDeclareDeck;
    List<CardView> mSelfCards;


    /**
     * Each constructor sets one of these two listeners and leaves the other null; a non-null
     * generic listener skips the turn check and the per-type dispatch in onTouch.
     */
    private OnDropListener mListner;
    private OnGenericDropListener mGenericListener;
    private LayoutParams mParams;

    public DragDropHandler(ViewGroup container, Context ctx, OnDropListener listener) {
        mContainer = container;
        mContext = ctx;
        mListner = listener;
        mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public DragDropHandler(ViewGroup container, Context ctx, OnGenericDropListener listener) {
        mContainer = container;
        mContext = ctx;
        mGenericListener = listener;
        mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    public void setOpenDeck(CardView view) {
        mOpenDeck = view;
        addDropTarget(view, DROP_TARGET_TYPE.OPEN_DECK);
        addDragSource(view);
    }

    public void setClosedDeck(CardView view) {
        mClosedDeck = view;
        addDragSource(view);
    }

    public void setDeclareDeck(CardView view) {
        mDeclareDeck = view;
        addDropTarget(view, DROP_TARGET_TYPE.DECLARE_DECK);
    }

    public void setSelfCards(List<CardView> views) {
        mSelfCards = views;
        for (CardView cardView : views) {
            addDropTarget(cardView, DROP_TARGET_TYPE.CARD);
            addDragSource(cardView);
        }
    }

    public void addDragSource(CardView v) {
        dragSources.add(v);
        v.setOnTouchListener(this);
    }

    public void addDropTarget(CardView v) {
        DropTarget t = new DropTarget();
        t.v = v;
        dropTargets.add(t);
    }

    private void addDropTarget(CardView v, DROP_TARGET_TYPE type) {
        DropTarget t = new DropTarget();
        t.v = v;
        t.targetType = type;
        dropTargets.add(t);
    }

    /**
     * Drag sources keep their touch listener; only the hit-test list is emptied.
     */
    public void clearAllDropTargets() {
        dropTargets.clear();
    }

    /**
     * Note: Must be called after every changes in layout.
     */
    public void updateLocationInWindow() {
        for (DropTarget t : dropTargets) {
            int[] loc = new int[2];
            t.v.getLocationInWindow(loc);
            // Rectangle is a snapshot of the view's current position and size, so it goes stale
            // after any layout change until recomputed.
            t.rect =
                    new Rect(loc[0], loc[1], loc[0] + t.v.getWidth(), loc[1] + t.v.getHeight());
        }
    }

    /**
     * Returns the last-registered target containing the point, or null if none does; e.g. a self
     * card overlapping the open deck is found first because it was added later.
     */
    private DropTarget findTargetForLocation(int x, int y) {
        DropTarget target = null;
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget t = dropTargets.get(i);
            if (t.rect.contains(x, y)) {
                target = t;
                break;
            }
        }

        return target;
    }

    @Override
    public boolean onTouch(View sourceCard, MotionEvent event) {
        // Touches on unregistered views are not consumed.
        if(!dragSources.contains(sourceCard))
            return false;
        // The drop-here card is never dragged
        if ( ((CardView)sourceCard).getCardNumber() == RummyGame.CARD_DROP_HERE )
            return true;

        // Raw coordinates are used so the point does not depend on which card received the event.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // In typed mode, a deck touch when seat 0 is not next or a card is already picked
                // is consumed without starting a drag; the inner if is the outer if's only body.
                // Because mDragging stays false, the gesture's later events are ignored.
                if(mGenericListener == null)
                    if( (sourceCard == mOpenDeck || sourceCard == mClosedDeck) && (RummyGame.nextTurnSeatIndex != 0 || RummyGame.sPickedUpCardBool))
                        return true;
                mDragging = true;
                mDragImageView = new ImageView(mContext);
                MyLog.myLog(Log.INFO, "View that has been selected for dragging BEFORE= " + sourceCard.getId() + ":" + ((CardView)sourceCard).getCardNumber());
                // Self cards announce the drag start; deck cards report a pick with init true and
                // no target.
                if (mListner != null && mSelfCards != null && mSelfCards.contains(sourceCard)) {
                    mListner.dragStartedSelfCard((CardView) sourceCard);
                } else if (mListner != null && (mOpenDeck == sourceCard || mClosedDeck == sourceCard)) {
                    mListner.pickedFromDeck((CardView) sourceCard, null, true);
                }
                mDragImageView.setImageBitmap(getBitmap(((CardView) sourceCard).getCardNumber()));
                // Padding centres the image on the finger: a 100x140 card touched at (500,600)
                // gets padding (450,530).
                mDragImageView.setPadding(X - sourceCard.getWidth() / 2, Y - sourceCard.getHeight() / 2, 0, 0);
                mContainer.addView(mDragImageView, mParams);
                MyLog.myLog(Log.INFO, "View that has been selected for dragging AFTER= " + sourceCard.getId() + ":" + ((CardView)sourceCard).getCardNumber());
                break;

            // A gesture that the parent or the system cancels ends as a drop on no target.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                MyLog.myLog(Log.INFO, "View that has been selected for dragging ACTION UP= " + sourceCard.getId() + ":" + ((CardView)sourceCard).getCardNumber());
                if (mDragging) {
                    // A cancelled gesture is treated as a drop on no target.
                    DropTarget target = event.getActionMasked() == MotionEvent.ACTION_CANCEL ? null : findTargetForLocation(X, Y);
                    if (target == null) {
                        MyLog.myLog(Log.INFO, "Source was not dropped on the target");

                        // On a miss, deck sources get pickedFromDeck with init false and no
                        // target, other sources get setViewOnWrongDrop; the generic listener is
                        // not told.
                        if (mListner != null && ((sourceCard == mOpenDeck) || (sourceCard == mClosedDeck)))
                            mListner.pickedFromDeck((CardView) sourceCard, null, false);
                        else if(mListner != null)
                            mListner.setViewOnWrongDrop((CardView) sourceCard);
                    } else {
                        if (mGenericListener != null) {
                            mGenericListener.onDrop((CardView) sourceCard, target.v);
                        } else {
                            switch (target.targetType) {
                                case OPEN_DECK:
                                    // Dropping the open deck back on itself counts as a pick with
                                    // no target.
                                    if (sourceCard == mOpenDeck)
                                        mListner.pickedFromDeck((CardView) sourceCard, null, false);
                                    else
                                        mListner.dropOnOpenDeck((CardView) sourceCard);
                                    break;

                                case DECLARE_DECK:
                                    mListner.droppedOnDeclaredDeck((CardView) sourceCard);
                                    break;

                                case CARD:
                                    // ax is the floating image's left edge, not the finger: with
                                    // image left 0, X 500 and width 100, ax is 450, so the card
                                    // under that edge becomes the target.
                                    int ax = mDragImageView.getLeft() + (X - sourceCard.getWidth() / 2);
                                    DropTarget aTarget = findTargetForLocation(ax, Y);
                                    if ((mOpenDeck == sourceCard) ||
                                            (mClosedDeck == sourceCard))
                                        mListner.pickedFromDeck((CardView) sourceCard, aTarget != null ? aTarget.v : null, false);
                                    else
                                        mListner.reArranageCards((CardView) sourceCard, aTarget != null ? aTarget.v : null);
                                    break;
                            }
                        }
                    }
                    // Runs after every drag that started, so the floating image never outlives the
                    // gesture.
                    mDragging = false;
                    mContainer.removeView(mDragImageView);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                MyLog.myLog(Log.INFO, "View that has been selected for dragging ACTION_MOVE= " + sourceCard.getId() + ":" + ((CardView)sourceCard).getCardNumber());
                if (mDragging) {
                    // Subtracting the full height lifts the image above the finger during moves:
                    // touch (500,600) on a 100x140 card gives padding (450,460).
                    mDragImageView.setPadding(X - sourceCard.getWidth() / 2, Y - sourceCard.getHeight(), 0, 0);
                    mDragImageView.invalidate();

                    // Each move reports the card under the image's left edge, or null, so the
                    // listener can preview placement.
                    if (mListner != null) {
                        int ax = mDragImageView.getLeft() + (X - sourceCard.getWidth() / 2);
                        DropTarget aTarget = findTargetForLocation(ax, Y);
                        mListner.moveCard((CardView) sourceCard, aTarget != null ? aTarget.v : null);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Builds a two-digit drawable name, e.g. 5 becomes "c05" and 12 becomes "c12"; a missing
     * resource is logged and null is returned.
     */
    private Bitmap getBitmap(int cardNumber) {
        Drawable drawable;
        int resId;
        if (cardNumber < 10)
            resId = mContext.getResources().getIdentifier("c0" + cardNumber, "drawable", mContext.getPackageName());
        else
            resId = mContext.getResources().getIdentifier("c" + cardNumber, "drawable", mContext.getPackageName());
        Bitmap bm = null;
        try {
            drawable = mContext.getResources().getDrawable(resId);
            bm = ((BitmapDrawable) drawable).getBitmap();
        } catch (NotFoundException nfe) {
            MyLog.myLog(nfe);
        }
        return bm;
    }

    enum DROP_TARGET_TYPE {
        OPEN_DECK, DECLARE_DECK, CARD
    }
}
