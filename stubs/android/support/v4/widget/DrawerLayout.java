// Stand-in for android.support.v4.widget.DrawerLayout (support-core-ui): the content child fills the
// layout; children with layout_gravity START/END (LEFT/RIGHT) are drawers that slide in over it
// when opened (in code, or closed by a tap on the dimmed content), telling DrawerListeners.
package android.support.v4.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides drawers only when they are opened or closed in code, or closed by a tap on the dimmed
 * content. Unlike the support DrawerLayout, there is no edge swipe or drag, so STATE_DRAGGING is
 * never reported. The back key closes nothing, and open drawers and lock modes are not saved
 * across a restore. Measuring without MeasureSpec.EXACTLY throws nothing here.
 */
public class DrawerLayout extends ViewGroup {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;
    public static final int LOCK_MODE_UNDEFINED = 3;

    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;
    private static final long SETTLE_DURATION = 250;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    private final List<DrawerListener> mListeners = new ArrayList<>();
    private int mLockModeLeft = LOCK_MODE_UNLOCKED;
    private int mLockModeRight = LOCK_MODE_UNLOCKED;
    private int mScrimColor = DEFAULT_SCRIM_COLOR;
    private int mDrawerState = STATE_IDLE;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeDrawerListener(DrawerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Clears every listener, including those added with addDrawerListener; the support class only
     * replaces the one given to its previous setDrawerListener call.
     */
    @Deprecated
    public void setDrawerListener(DrawerListener listener) {
        mListeners.clear();
        addDrawerListener(listener);
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    public void setDrawerLockMode(int lockMode) {
        setDrawerLockMode(lockMode, Gravity.LEFT);
        setDrawerLockMode(lockMode, Gravity.RIGHT);
    }

    public void setDrawerLockMode(int lockMode, int edgeGravity) {
        int absGravity = Gravity.getAbsoluteGravity(edgeGravity, getLayoutDirection());
        if (absGravity == Gravity.LEFT) {
            mLockModeLeft = lockMode;
        } else if (absGravity == Gravity.RIGHT) {
            mLockModeRight = lockMode;
        }
        if (lockMode != LOCK_MODE_UNLOCKED) {
            View drawer = findDrawerWithGravity(absGravity);
            if (drawer != null) {
                if (lockMode == LOCK_MODE_LOCKED_OPEN) {
                    openDrawer(drawer);
                } else if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
                    closeDrawer(drawer);
                }
            }
        }
    }

    /**
     * Accepts any child, where the support class throws IllegalArgumentException for a view
     * without a drawer layout_gravity.
     */
    public void setDrawerLockMode(int lockMode, View drawerView) {
        setDrawerLockMode(lockMode, ((LayoutParams) drawerView.getLayoutParams()).gravity);
    }

    public int getDrawerLockMode(int edgeGravity) {
        int absGravity = Gravity.getAbsoluteGravity(edgeGravity, getLayoutDirection());
        if (absGravity == Gravity.LEFT) {
            return mLockModeLeft;
        } else if (absGravity == Gravity.RIGHT) {
            return mLockModeRight;
        }
        return LOCK_MODE_UNLOCKED;
    }

    public int getDrawerLockMode(View drawerView) {
        return getDrawerLockMode(getDrawerViewAbsoluteGravity(drawerView));
    }

    int getDrawerViewAbsoluteGravity(View drawerView) {
        int gravity = ((LayoutParams) drawerView.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    boolean isDrawerView(View child) {
        int absGravity = getDrawerViewAbsoluteGravity(child);
        return (absGravity & Gravity.LEFT) == Gravity.LEFT || (absGravity & Gravity.RIGHT) == Gravity.RIGHT;
    }

    View findDrawerWithGravity(int gravity) {
        int absHorizGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((getDrawerViewAbsoluteGravity(child) & Gravity.HORIZONTAL_GRAVITY_MASK) == absHorizGravity) {
                return child;
            }
        }
        return null;
    }

    public void openDrawer(int gravity) {
        openDrawer(gravity, true);
    }

    public void openDrawer(int gravity, boolean animate) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
        }
        openDrawer(drawer, animate);
    }

    public void openDrawer(View drawerView) {
        openDrawer(drawerView, true);
    }

    /**
     * No check that drawerView is a drawer, unlike the support class, which throws
     * IllegalArgumentException; here the content child would be shifted as if it were a right-edge
     * drawer.
     */
    public void openDrawer(View drawerView, boolean animate) {
        settle(drawerView, 1f, animate);
    }

    public void closeDrawer(int gravity) {
        closeDrawer(gravity, true);
    }

    public void closeDrawer(int gravity, boolean animate) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
        }
        closeDrawer(drawer, animate);
    }

    public void closeDrawer(View drawerView) {
        closeDrawer(drawerView, true);
    }

    public void closeDrawer(View drawerView, boolean animate) {
        settle(drawerView, 0f, animate);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) {
                closeDrawer(child);
            }
        }
    }

    /**
     * Reads the flag from any child, where the support class throws IllegalArgumentException for a
     * view that is not a drawer; isDrawerVisible behaves the same way.
     */
    public boolean isDrawerOpen(View drawer) {
        return ((LayoutParams) drawer.getLayoutParams()).mOpen;
    }

    public boolean isDrawerOpen(int drawerGravity) {
        View drawer = findDrawerWithGravity(drawerGravity);
        return drawer != null && isDrawerOpen(drawer);
    }

    public boolean isDrawerVisible(View drawer) {
        return ((LayoutParams) drawer.getLayoutParams()).mOnScreen > 0;
    }

    public boolean isDrawerVisible(int drawerGravity) {
        View drawer = findDrawerWithGravity(drawerGravity);
        return drawer != null && isDrawerVisible(drawer);
    }

    private void settle(View drawer, float target, boolean animate) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        if (lp.mAnimator != null) {
            lp.mAnimator.cancel();
            lp.mAnimator = null;
        }
        if (lp.mOnScreen == target) {
            updateOpenState(drawer, target);
            return;
        }
        if (!animate || !isLaidOut()) {
            setDrawerOffset(drawer, target);
            updateOpenState(drawer, target);
            return;
        }
        setDrawerState(STATE_SETTLING);
        ValueAnimator animator = ValueAnimator.ofFloat(lp.mOnScreen, target);
        animator.setDuration(SETTLE_DURATION);
        animator.addUpdateListener(a -> setDrawerOffset(drawer, (Float) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (mCancelled) {
                    return;
                }
                lp.mAnimator = null;
                setDrawerOffset(drawer, target);
                updateOpenState(drawer, target);
                setDrawerState(STATE_IDLE);
            }
        });
        lp.mAnimator = animator;
        animator.start();
    }

    private void setDrawerState(int state) {
        if (mDrawerState != state) {
            mDrawerState = state;
            for (DrawerListener l : new ArrayList<>(mListeners)) {
                l.onDrawerStateChanged(state);
            }
        }
    }

    private void updateOpenState(View drawer, float offset) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        if (offset == 1f && !lp.mOpen) {
            lp.mOpen = true;
            for (DrawerListener l : new ArrayList<>(mListeners)) {
                l.onDrawerOpened(drawer);
            }
        } else if (offset == 0f && lp.mOpen) {
            lp.mOpen = false;
            for (DrawerListener l : new ArrayList<>(mListeners)) {
                l.onDrawerClosed(drawer);
            }
        }
    }

    void setDrawerOffset(View drawer, float offset) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        if (lp.mOnScreen == offset) {
            return;
        }
        lp.mOnScreen = offset;
        drawer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        layoutDrawer(drawer);
        for (DrawerListener l : new ArrayList<>(mListeners)) {
            l.onDrawerSlide(drawer, offset);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (isDrawerView(child)) {
                // A drawer may be as wide as the whole layout; the support class also subtracts a
                // 64dp minimum margin, so some content stays visible beside an open drawer.
                child.measure(getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width),
                        getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height));
            } else {
                child.measure(
                        MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (isDrawerView(child)) {
                layoutDrawer(child);
                if (lp.mOnScreen == 0 && child.getVisibility() == VISIBLE) {
                    child.setVisibility(INVISIBLE);
                }
            } else {
                child.layout(lp.leftMargin, lp.topMargin,
                        lp.leftMargin + child.getMeasuredWidth(), lp.topMargin + child.getMeasuredHeight());
            }
        }
    }

    private void layoutDrawer(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int width = getWidth();
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int childLeft;
        if ((getDrawerViewAbsoluteGravity(child) & Gravity.LEFT) == Gravity.LEFT) {
            childLeft = -childWidth + (int) (childWidth * lp.mOnScreen);
        } else {
            childLeft = width - (int) (childWidth * lp.mOnScreen);
        }
        int top = lp.topMargin;
        if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            top = getHeight() - lp.bottomMargin - childHeight;
        } else if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - childHeight) / 2;
        }
        child.layout(childLeft, top, childLeft + childWidth, top + childHeight);
    }

    private float maxOnScreen() {
        float max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) {
                max = Math.max(max, ((LayoutParams) child.getLayoutParams()).mOnScreen);
            }
        }
        return max;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        float scrim = maxOnScreen();
        if (!isDrawerView(child) && scrim > 0) {
            int baseAlpha = (mScrimColor & 0xff000000) >>> 24;
            int color = ((int) (baseAlpha * scrim)) << 24 | (mScrimColor & 0xffffff);
            canvas.save();
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            canvas.drawColor(color);
            canvas.restore();
        }
        return result;
    }

    private View findOpenDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && ((LayoutParams) child.getLayoutParams()).mOnScreen > 0) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View open = findOpenDrawer();
        if (open == null) {
            return false;
        }
        return !isTouchInside(open, ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View open = findOpenDrawer();
        if (open == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !isTouchInside(open, ev)
                && getDrawerLockMode(open) != LOCK_MODE_LOCKED_OPEN) {
            closeDrawers();
        }
        return true;
    }

    private static boolean isTouchInside(View view, MotionEvent ev) {
        return ev.getX() >= view.getLeft() && ev.getX() < view.getRight()
                && ev.getY() >= view.getTop() && ev.getY() < view.getBottom();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        }
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;
        float mOnScreen;
        boolean mOpen;
        ValueAnimator mAnimator;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            this(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            gravity = source.gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }
}
