/*
 * Holds one drop target: its card view, its window rectangle set by
 * DragDropHandler.updateLocationInWindow, and its role.
 */
package play.com.ibibo.rummy.dragdrop;

import android.graphics.Rect;

import play.com.ibibo.rummy.CardView;

public class DropTarget {
    CardView v;
    Rect rect;
    DragDropHandler.DROP_TARGET_TYPE targetType;
}
