/*
 * Frame layout that, when fitsSystemWindows is set, grows its measured height by the bottom system
 * window inset. The insets listener stores the insets, or null when the view is not fitting, and
 * requests a new layout only when the value differs from the last stored one. onMeasure then adds
 * the stored bottom inset. Inside a CoordinatorLayout it gets HeaderFitStatusBarBehavior by
 * default.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import elritix.io.component.view.HeaderFitStatusBarBehavior;

@CoordinatorLayout.DefaultBehavior(HeaderFitStatusBarBehavior.class)
public class FitSystemLayout extends FrameLayout {
    
    private WindowInsetsCompat lastInsets;

    public FitSystemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return applyInsets(insets);
            }
        });
    }

    /**
     * Null-safe equality: two nulls count as equal, and otherwise equals is called on the first
     * value.
     */
    static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    WindowInsetsCompat applyInsets(WindowInsetsCompat insets) {

        WindowInsetsCompat newInset = null;
        if (ViewCompat.getFitsSystemWindows(this)) {
            newInset = insets;
        }
        if (!objectsEqual(lastInsets, newInset)) {
            lastInsets = newInset;
            requestLayout();
        }
        // The insets are returned as received, not consumed.
        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, a measured height of 600 with a bottom inset of 48 becomes 648.
        int height = getMeasuredHeight() + (lastInsets == null ? 0 : lastInsets.getSystemWindowInsetBottom());

        setMeasuredDimension(
                getMeasuredWidth(),
                height
        );
    }
}
