/*
 * Callback DragDropHandler calls in generic mode when a dragged card lands on a target.
 */
package play.com.ibibo.rummy.dragdrop;

import play.com.ibibo.rummy.CardView;

public interface OnGenericDropListener {
    void onDrop(CardView dragView, CardView dropView);
}
