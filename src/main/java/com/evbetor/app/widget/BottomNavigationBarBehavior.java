/*
 * Shows or hides a BottomNavigationBar inside a CoordinatorLayout as vertical nested scrolling
 * moves its content. onStartNestedScroll accepts only purely vertical scrolls and zeroes the
 * running distance. onNestedScroll adds each consumed step and, once the total passes the touch
 * slop, calls hide when content moves toward its end (positive dy) and show when it moves back.
 * onStopNestedScroll clears the distance and the remembered direction, and the other overrides
 * defer to the base Behavior.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

public class BottomNavigationBarBehavior extends CoordinatorLayout.Behavior<BottomNavigationBar> {

    private int  totalDy;
    /**
     * Set only by the XML constructor; with the no-argument constructor it stays 0, so any
     * consumed distance passes the threshold.
     */
    private int  touchSlop;
    /**
     * Last direction acted on: 1 shown, 2 hidden, 3 after a gesture ends; it starts at 0, so the
     * first movement always acts.
     */
    private int  lastState;
    private int  viewHeight;

    public BottomNavigationBarBehavior() {
        super();
    }

    public BottomNavigationBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }


    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, BottomNavigationBar child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationBar child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        totalDy = 0;
        // Storing 3 instead of keeping the last direction lets the next gesture act again even in
        // the same direction; the isHidden checks keep that from repeating a show or hide.
        lastState = 3;
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationBar child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The sum is signed, so back-and-forth movement cancels: with a slop of 8, steps of 5 then
        // 4 reach 9 and act, while 5 then -4 leave 1 and return early.
        totalDy += dyConsumed;
        if (Math.abs(totalDy) < touchSlop)
            return;
        // 1: show, 2: hide, 3: no vertical movement
        int currentState = dyConsumed > 0 ? 2 : (dyConsumed < 0 ? 1 : 3);
        // The direction comes from this step's sign, not the sum's, and a repeat of lastState does
        // nothing, so each direction change triggers at most one call.
        if (currentState != 3 && currentState != lastState) {
            switch (currentState) {
                case 1:
                    this.lastState = 1;
                    if(child.isHidden()) {
                        child.show();
                    }
                    break;
                case 2:
                    this.lastState = 2;
                    if (!child.isHidden()) {
                        child.hide();
                    }
                    break;
            }
        }

    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationBar child, int layoutDirection) {
        viewHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout coordinatorLayout, BottomNavigationBar child, Rect rect) {
        return super.getInsetDodgeRect(coordinatorLayout, child, rect);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationBar child, View startingChild, View directTargetChild, int nestedScrollAxes) {
        // Only the exact vertical axis mask qualifies; a mask that also carries horizontal bits
        // falls through to the base class.
        boolean started = nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
        if (started) {
            totalDy = 0;
        }
        if (!started) {
            return super.onStartNestedScroll(coordinatorLayout, child, startingChild, directTargetChild, nestedScrollAxes);
        }
        return true;
    }

}
