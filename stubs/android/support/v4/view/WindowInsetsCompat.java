// Stand-in for android.support.v4.view.WindowInsetsCompat (support-compat): wraps the framework
// WindowInsets.
package android.support.v4.view;

import android.view.WindowInsets;

public class WindowInsetsCompat {
    private final WindowInsets mInsets;

    public WindowInsetsCompat(WindowInsetsCompat src) {
        mInsets = src == null ? null : new WindowInsets(src.mInsets);
    }

    WindowInsetsCompat(WindowInsets insets) {
        mInsets = insets;
    }

    static WindowInsetsCompat wrap(WindowInsets insets) {
        return insets == null ? null : new WindowInsetsCompat(insets);
    }

    static WindowInsets unwrap(WindowInsetsCompat insets) {
        return insets == null ? null : insets.mInsets;
    }

    public int getSystemWindowInsetLeft() {
        return mInsets.getSystemWindowInsetLeft();
    }

    public int getSystemWindowInsetTop() {
        return mInsets.getSystemWindowInsetTop();
    }

    public int getSystemWindowInsetRight() {
        return mInsets.getSystemWindowInsetRight();
    }

    public int getSystemWindowInsetBottom() {
        return mInsets.getSystemWindowInsetBottom();
    }

    public boolean hasSystemWindowInsets() {
        return mInsets.hasSystemWindowInsets();
    }

    public boolean hasInsets() {
        return mInsets.hasInsets();
    }

    public boolean isConsumed() {
        return mInsets.isConsumed();
    }

    public boolean isRound() {
        return mInsets.isRound();
    }

    public WindowInsetsCompat consumeSystemWindowInsets() {
        return new WindowInsetsCompat(mInsets.consumeSystemWindowInsets());
    }

    public WindowInsetsCompat replaceSystemWindowInsets(int left, int top, int right, int bottom) {
        return new WindowInsetsCompat(mInsets.replaceSystemWindowInsets(left, top, right, bottom));
    }

    public int getStableInsetTop() {
        return mInsets.getStableInsetTop();
    }

    public int getStableInsetBottom() {
        return mInsets.getStableInsetBottom();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WindowInsetsCompat)) {
            return false;
        }
        WindowInsetsCompat other = (WindowInsetsCompat) o;
        return mInsets == null ? other.mInsets == null : mInsets.equals(other.mInsets);
    }

    @Override
    public int hashCode() {
        return mInsets == null ? 0 : mInsets.hashCode();
    }
}
