/*
 * BottomNavigationView that pads its bottom by a window inset pushed in through
 * setWindowBottomInset, which the scroll behavior calls from onApplyWindowInsets. When built from
 * XML it also listens for insets itself. It keeps them only when fitsSystemWindows is on and
 * requests layout when they change. onMeasure rewrites the bottom padding before each measure, so
 * the measured height accounts for the inset.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;

public class ExtraBottomNavigationView extends android.support.design.widget.BottomNavigationView {

    private WindowInsetsCompat bottomInset;

    private int windowBottomInset;

    public ExtraBottomNavigationView(Context context) {
        super(context);
    }

    public ExtraBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registered only by this constructor; the single-argument constructor keeps the default
        // inset handling.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> applyInsets(insets));
    }

    static boolean objectsEqual(Object a, Object b) {
        // Null-safe equality: two nulls are equal, and a null never equals a non-null.
        return a == b || (a != null && a.equals(b));
    }

    WindowInsetsCompat applyInsets(WindowInsetsCompat insets) {
        // Insets count only with fitsSystemWindows, otherwise null is stored; returning them
        // unchanged leaves them available to other views.
        WindowInsetsCompat newInsets = ViewCompat.getFitsSystemWindows(this) ? insets : null;
        if (!objectsEqual(bottomInset, newInsets)) {
            if (!isInEditMode()) {
                com.orhanobut.logger.Logger.d("bottom view inset changed: %s", insets.getSystemWindowInsetBottom());
            }
            bottomInset = newInsets;
            // Trigger another layout pass
            requestLayout();
        }
        return insets;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int bottomInset = (this.bottomInset == null) ? 0 : this.bottomInset.getSystemWindowInsetBottom();
        // Any bottom padding from XML is replaced on every measure by windowBottomInset, which is
        // 0 until the behavior supplies one.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), windowBottomInset);
        if (!isInEditMode()) {
            com.orhanobut.logger.Logger.d("bottom view inset:%s", bottomInset);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWindowBottomInset(int windowBottomInset) {
        this.windowBottomInset = windowBottomInset;
        requestLayout();
        invalidate();
    }
}
