/*
 * Slides a header up out of sight while vertical nested scrolling moves toward the end of the
 * content, and back down when it reverses. Unlike the bottom bar behaviors it has no touch slop or
 * running total: the sign of every nonzero consumed step decides. lastState keeps a direction from
 * restarting its animation. The header height captured at layout sets how far up it moves.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class HeaderScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * 1 shown, 2 hidden; 0 at first, so the first movement in either direction acts.
     */
    private int lastState;
    private int headerHeight;

    public HeaderScrollBehavior() {
    }

    public HeaderScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPropertyAnimator starts on its own at the next frame, so no start call is needed; it
     * runs 300 ms with the default interpolator.
     */
    private void show(final View v) {
        v.clearAnimation();
        v.animate()
                .translationY(0)
                .setDuration(300);
    }

    private void hide(final View v) {
        v.clearAnimation();
        // A negative translation lifts the view by its full height; that height is 0 before the
        // first layout.
        v.animate()
                .translationY(-headerHeight)
                .setDuration(300);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // One pixel of consumed movement is enough to flip direction: +1 hides, and a following -1
        // shows.
        int currentState = dyConsumed > 0 ? 2 : (dyConsumed < 0 ? 1 : 3);
        if (currentState != 3 && currentState != lastState) {
            switch (currentState) {
                case 1:
                    this.lastState = 1;
                    show(child);
                    break;
                case 2:
                    this.lastState = 2;
                    hide(child);
                    break;
            }
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        headerHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout coordinatorLayout, V child, Rect rect) {
        return super.getInsetDodgeRect(coordinatorLayout, child, rect);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View startingChild, View directTargetChild, int nestedScrollAxes) {
        // Only the exact vertical mask returns true; returning false means onNestedScroll is never
        // called for that gesture.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, V child, View specifiedChild) {
        return super.onDependentViewChanged(coordinatorLayout, child, specifiedChild);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onDependentViewRemoved(coordinatorLayout, child, target);
    }
}
