/*
 * Hit-tests a parent's children by point: each child's drawing rectangle is shifted by the child's
 * x and y position, and the first child in index order whose frame contains the point is returned,
 * or null if none does.
 */
package elritix.io.component.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ChildViewFinder {

    public static View findChildAt(ViewGroup parent, int x, int y) {

        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {

            Rect childFrame = new Rect();
            View child = parent.getChildAt(index);
            int childLeft = (int) child.getX();
            int childTop = (int) child.getY();
            child.getDrawingRect(childFrame);
            childFrame.offset(childLeft, childTop);
            if (childFrame.contains(x, y)) {
                return child;
            }

        }
        return null;
    }

}
