// Stand-in for android.support.v4.widget.SwipeRefreshLayout (support-core-ui): holds one scrolling
// child; pulling down past the trigger distance while the child is at its top starts a refresh and
// calls the listener; a spinner shows while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Starts a refresh only through touch interception. Unlike the support SwipeRefreshLayout, it
 * takes no part in nested scrolling. The small ProgressBar stays at a fixed place instead of
 * following the finger down.
 */
public class SwipeRefreshLayout extends ViewGroup {
    public static final int LARGE = 0;
    public static final int DEFAULT = 1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }

    private final ProgressBar mSpinner;
    private final int mTouchSlop;
    private View mTarget;
    private OnRefreshListener mListener;
    private OnChildScrollUpCallback mChildScrollUpCallback;
    private boolean mRefreshing;
    private float mTotalDragDistance;
    private int mSpinnerOffsetEnd;
    private int mOriginalOffsetTop;
    private float mInitialDownY;
    private boolean mIsBeingDragged;
    private float mDragDistance;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTotalDragDistance = 64 * density;
        mSpinnerOffsetEnd = (int) (64 * density);
        mOriginalOffsetTop = 0;
        mSpinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(View.GONE);
        addView(mSpinner);
    }

    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mSpinner) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mTarget) {
            mTarget = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                            MeasureSpec.EXACTLY));
        }
        mSpinner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        int sw = mSpinner.getMeasuredWidth();
        int sh = mSpinner.getMeasuredHeight();
        int spinnerTop = mOriginalOffsetTop + Math.max(0, mSpinnerOffsetEnd - sh) / 2;
        mSpinner.layout(width / 2 - sw / 2, spinnerTop, width / 2 + sw / 2, spinnerTop + sh);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        mChildScrollUpCallback = callback;
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing && notify && mListener != null) {
            mListener.onRefresh();
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setProgressViewOffset(boolean scale, int start, int end) {
        mOriginalOffsetTop = start;
        mSpinnerOffsetEnd = end;
        requestLayout();
    }

    public void setProgressViewEndTarget(boolean scale, int end) {
        mSpinnerOffsetEnd = end;
        requestLayout();
    }

    public int getProgressViewStartOffset() {
        return mOriginalOffsetTop;
    }

    public int getProgressViewEndOffset() {
        return mSpinnerOffsetEnd;
    }

    public void setDistanceToTriggerSync(int distance) {
        mTotalDragDistance = distance;
    }

    /**
     * Ignores size; the support class switches the spinner between its LARGE and DEFAULT
     * diameters.
     */
    public void setSize(int size) {
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getContext().getColor(colorResIds[i]);
        }
        setColorSchemeColors(colors);
    }

    /**
     * Tints with the first color only; the support class cycles its progress arc through all the
     * given colors.
     */
    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            mSpinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setProgressBackgroundColorSchemeResource(int colorRes) {
        setProgressBackgroundColorSchemeColor(getContext().getColor(colorRes));
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        mSpinner.setBackgroundColor(color);
    }

    public boolean canChildScrollUp() {
        if (mChildScrollUpCallback != null) {
            return mChildScrollUpCallback.canChildScrollUp(this, getTarget());
        }
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mInitialDownY > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mDragDistance = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragDistance = ev.getY() - mInitialDownY;
                mSpinner.setVisibility(mDragDistance > mTouchSlop ? View.VISIBLE : View.GONE);
                return true;
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                mDragDistance = ev.getY() - mInitialDownY;
                // Compares the raw finger travel with the trigger distance. The support class
                // first subtracts the touch slop and halves the travel, so a pull there must be
                // about twice as long. At density 2 the trigger is 128px, so a 130px pull
                // refreshes here.
                if (mDragDistance > mTotalDragDistance) {
                    setRefreshing(true, true);
                } else {
                    mSpinner.setVisibility(View.GONE);
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mSpinner.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
                return false;
            default:
                return true;
        }
    }
}
