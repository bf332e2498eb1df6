/*
 * Slides an ExtraBottomNavigationView off the bottom of a CoordinatorLayout while vertical nested
 * scrolling moves toward the end of the content, and back when it reverses. It records the view's
 * height on each layout, so hide can translate by exactly that amount. It also forwards the system
 * window bottom inset to the view. Scroll handling uses the same slop-and-direction scheme as the
 * BottomNavigationBar behavior, but animates translationY itself over 350 ms with a
 * fast-out-slow-in curve.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<ExtraBottomNavigationView> {

    private int  totalDy;
    private int  touchSlop;
    private int  lastState;
    /**
     * Height from the latest layout pass; it is 0 before the first one, and then hide moves the
     * view nowhere.
     */
    private int  viewHeight;

    public BottomNavigationViewBehavior() {
        super();
    }

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    private void show(final View v) {
        v.clearAnimation();
        v.animate()
                .translationY(0)
                .setDuration(350)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * A translationY of viewHeight moves the view down by its own height, out of its laid-out
     * area.
     */
    private void hide(final View v) {
        v.clearAnimation();
        v.animate()
                .translationY(viewHeight)
                .setDuration(350)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }


    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, ExtraBottomNavigationView child, WindowInsetsCompat insets) {
        // The inset is handed to the view before the base call, so the view can re-measure with it
        // as bottom padding.
        child.setWindowBottomInset(insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, ExtraBottomNavigationView child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        // Only the distance is cleared; lastState survives, so a new gesture in the same direction
        // as the last action does not animate again.
        totalDy = 0;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, ExtraBottomNavigationView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Signed running sum since the gesture began; net movement smaller than the touch slop in
        // either direction is ignored.
        totalDy += dyConsumed;
        if (Math.abs(totalDy) < touchSlop)
            return;
        // 1: show, 2: hide, 3: no vertical movement
        int currentState = dyConsumed > 0 ? 2 : (dyConsumed < 0 ? 1 : 3);
        // Each direction change starts one animation. Example with a slop of 8: steps of +3 and +6
        // reach 9 and hide; a later -20 brings the sum to -11 and shows.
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
    public boolean onLayoutChild(CoordinatorLayout parent, ExtraBottomNavigationView child, int layoutDirection) {
        // Captured here because hide needs the height, and getHeight only has a value after
        // layout.
        viewHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout coordinatorLayout, ExtraBottomNavigationView child, Rect rect) {
        return super.getInsetDodgeRect(coordinatorLayout, child, rect);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, ExtraBottomNavigationView child, View startingChild, View directTargetChild, int nestedScrollAxes) {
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
