/*
 * CoordinatorLayout behavior that makes a header ViewGroup taller by the status bar height when
 * the theme asks for a translucent status bar. The height is read once in the XML constructor.
 * With the no-argument constructor, or without a translucent status bar, it stays 0 and measuring
 * is left to the parent.
 */
package elritix.io.component.view;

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

    @SuppressWarnings("unused")
    public HeaderFitStatusBarBehavior() {
    }

    @SuppressWarnings("unused")
    public HeaderFitStatusBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // windowTranslucentStatus exists only from KitKat on, hence the version check around
            // reading it.
            TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});

            boolean translucentStatus = ta.getBoolean(0, false);

            if (translucentStatus) {
                statusBarHeight = StatusBarUtils.getStatusBarHeight();
            }

            ta.recycle();
        }
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (statusBarHeight == 0) {
            return false;
        }
        // The first pass finds the natural height with an unspecified height spec; the second
        // fixes the height at that plus the status bar, e.g. a 120 px header with a 24 px bar ends
        // at exactly 144 px.
        child.measure(parentWidthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(parentHeightMeasureSpec), View.MeasureSpec.UNSPECIFIED));
        child.measure(parentWidthMeasureSpec, View.MeasureSpec.makeMeasureSpec(child.getMeasuredHeight() + statusBarHeight, View.MeasureSpec.EXACTLY));
        return true;
    }

}
