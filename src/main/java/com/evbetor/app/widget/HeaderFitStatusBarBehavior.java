/*
 * Makes a header ViewGroup taller by the status bar height when the theme draws a translucent
 * status bar. The constructor reads windowTranslucentStatus on KitKat and later and stores the
 * height only when that attribute is true. onMeasureChild then measures the child twice to add
 * that height on top of its content.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import elritix.io.component.utils.StatusBarUtils;

public class HeaderFitStatusBarBehavior<V extends ViewGroup> extends CoordinatorLayout.Behavior<V> {

    private int statusBarHeight;

    public HeaderFitStatusBarBehavior() {
    }

    public HeaderFitStatusBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TypedArray arr = context.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
            if (arr.getBoolean(0, false)){
                statusBarHeight = StatusBarUtils.getStatusBarHeight();
            }
            arr.recycle();
        }
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Returning false leaves measuring to CoordinatorLayout as usual.
        if (statusBarHeight == 0) {
            return false;
        }
        // Measure the content, then add the status bar height on top of it
        child.measure(parentWidthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(parentHeightMeasureSpec), View.MeasureSpec.UNSPECIFIED));
        // The first pass finds the content's natural height with the parent's height only as a
        // hint; this pass fixes the height at that plus the bar, e.g. 56 + 24 = 80 px.
        child.measure(parentWidthMeasureSpec, View.MeasureSpec.makeMeasureSpec(child.getMeasuredHeight() + statusBarHeight, View.MeasureSpec.EXACTLY));

        return true;
    }
}
