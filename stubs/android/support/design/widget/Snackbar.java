// Stand-in for android.support.design.widget.Snackbar (design): a bar with a message and an optional
// action, put at the bottom of the nearest CoordinatorLayout or of the window's content, and taken
// away after its duration, on dismiss() or when its action is pressed.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a bar with a message and an optional action button, attaches it at the bottom of a parent
 * found by walking up from the given view, and removes it on timeout, on dismiss() or when the
 * action is pressed, telling each registered Callback. One static current instance stands in for
 * the library's queue: showing another bar dismisses it with DISMISS_EVENT_CONSECUTIVE. In this
 * stub the bar is added and removed at once, without the library's slide animation, and callbacks
 * run right away rather than when an animation ends.
 */
public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static class Callback {
        /**
         * This stub has no swipe handling, so unlike the library, where a bar inside a
         * CoordinatorLayout can be swiped away, this event is never dispatched.
         */
        public static final int DISMISS_EVENT_SWIPE = 0;
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_MANUAL = 3;
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        public void onShown(Snackbar sb) {
        }

        public void onDismissed(Snackbar transientBottomBar, int event) {
        }
    }

    private static Snackbar sCurrent;

    private final ViewGroup mTargetParent;
    private final LinearLayout mView;
    private final TextView mMessageView;
    private final Button mActionView;
    private final List<Callback> mCallbacks = new ArrayList<>();
    private final Runnable mTimeout = () -> dispatchDismiss(Callback.DISMISS_EVENT_TIMEOUT);
    private int mDuration;

    private Snackbar(ViewGroup parent) {
        mTargetParent = parent;
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setBackgroundColor(0xFF323232);
        int pad = (int) (12 * density);
        mView.setPadding(2 * pad, pad, pad, pad);
        mMessageView = new TextView(context);
        mMessageView.setTextColor(0xFFFFFFFF);
        mMessageView.setMaxLines(2);
        mMessageView.setEllipsize(TextUtils.TruncateAt.END);
        mView.addView(mMessageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mActionView = new Button(context, null, android.R.attr.borderlessButtonStyle);
        mActionView.setTextColor(0xFFFFC107);
        mActionView.setVisibility(View.GONE);
        mView.addView(mActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. "
                    + "Please provide a valid view.");
        }
        Snackbar snackbar = new Snackbar(parent);
        snackbar.setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return (ViewGroup) current;
            } else if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        return setAction(mView.getContext().getText(resId), listener);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            mActionView.setVisibility(View.GONE);
            mActionView.setOnClickListener(null);
        } else {
            mActionView.setVisibility(View.VISIBLE);
            mActionView.setText(text);
            mActionView.setOnClickListener(v -> {
                listener.onClick(v);
                dispatchDismiss(Callback.DISMISS_EVENT_ACTION);
            });
        }
        return this;
    }

    public Snackbar setActionTextColor(ColorStateList colors) {
        mActionView.setTextColor(colors);
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        mActionView.setTextColor(color);
        return this;
    }

    public Snackbar setText(CharSequence message) {
        mMessageView.setText(message);
        return this;
    }

    public Snackbar setText(int resId) {
        return setText(mView.getContext().getText(resId));
    }

    public Snackbar setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public int getDuration() {
        return mDuration;
    }

    public Context getContext() {
        return mView.getContext();
    }

    public View getView() {
        return mView;
    }

    public Snackbar addCallback(Callback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
        return this;
    }

    public Snackbar removeCallback(Callback callback) {
        mCallbacks.remove(callback);
        return this;
    }

    @Deprecated
    public Snackbar setCallback(Callback callback) {
        mCallbacks.clear();
        return addCallback(callback);
    }

    public void show() {
        if (sCurrent != null && sCurrent != this) {
            sCurrent.dispatchDismiss(Callback.DISMISS_EVENT_CONSECUTIVE);
        }
        sCurrent = this;
        if (mView.getParent() == null) {
            ViewGroup.LayoutParams lp;
            if (mTargetParent instanceof CoordinatorLayout) {
                CoordinatorLayout.LayoutParams clp = new CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                clp.gravity = Gravity.BOTTOM;
                lp = clp;
            } else {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
            mTargetParent.addView(mView, lp);
        }
        for (Callback c : new ArrayList<>(mCallbacks)) {
            c.onShown(this);
        }
        HANDLER.removeCallbacks(mTimeout);
        if (mDuration != LENGTH_INDEFINITE) {
            int ms = mDuration == LENGTH_SHORT ? SHORT_DURATION_MS
                    : mDuration == LENGTH_LONG ? LONG_DURATION_MS : mDuration;
            HANDLER.postDelayed(mTimeout, ms);
        }
    }

    public void dismiss() {
        dispatchDismiss(Callback.DISMISS_EVENT_MANUAL);
    }

    public boolean isShown() {
        return sCurrent == this && mView.getParent() != null;
    }

    /**
     * With no queue in this stub, a bar waiting behind another is never reported. Unlike the
     * library, which also returns true for a queued bar, this gives the same answer as isShown().
     */
    public boolean isShownOrQueued() {
        return isShown();
    }

    private void dispatchDismiss(int event) {
        HANDLER.removeCallbacks(mTimeout);
        if (mView.getParent() == null) {
            return;
        }
        mTargetParent.removeView(mView);
        if (sCurrent == this) {
            sCurrent = null;
        }
        for (Callback c : new ArrayList<>(mCallbacks)) {
            c.onDismissed(this, event);
        }
    }
}
