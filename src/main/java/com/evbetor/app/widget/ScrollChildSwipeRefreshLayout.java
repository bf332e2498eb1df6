package com.evbetor.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout whose scrolling child need not be its direct child: pull to refresh starts
 * only when the given view is scrolled to its top.
 */
public class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {

    private View scrollUpChild;

    public ScrollChildSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollUpChild != null) {
            // -1 asks whether the view can still scroll up. True means it is not at its top, which
            // blocks the pull.
            return scrollUpChild.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    /**
     * With null, the default check on the direct child applies again.
     */
    public void setScollUpChild(View view) {
        scrollUpChild = view;
    }
}
