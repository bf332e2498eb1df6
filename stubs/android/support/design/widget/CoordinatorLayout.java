// Stand-in for android.support.design.widget.CoordinatorLayout (design / support-core-ui): a
// FrameLayout-like parent whose children may carry a Behavior (from layout_behavior, the
// DefaultBehavior annotation or setBehavior) that measures and lays the child out, follows the
// views it depends on, takes part in nested scrolling, touches and window insets; layout_anchor
// places a child against another.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoordinatorLayout extends FrameLayout {
    static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    static final String WIDGET_PACKAGE_NAME = CoordinatorLayout.class.getPackage().getName();

    @Retention(RetentionPolicy.RUNTIME)
    public @interface DefaultBehavior {
        Class<? extends Behavior> value();
    }

    private final Map<View, Rect> mLastChildRects = new HashMap<>();
    private final ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = () -> {
        onChildViewsChanged();
        return true;
    };
    private View mBehaviorTouchView;
    private WindowInsetsCompat mLastInsets;

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The insets listener is installed whatever fitsSystemWindows is set to; the design
        // library installs it only when this layout fits system windows and clears it otherwise.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> setWindowInsets(insets));
    }

    // ---- layout params ----

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    LayoutParams getResolvedLayoutParams(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (!lp.mBehaviorResolved) {
            lp.mBehaviorResolved = true;
            if (lp.mBehavior == null) {
                Class<?> cls = child.getClass();
                DefaultBehavior defaultBehavior = null;
                while (cls != null && (defaultBehavior = cls.getAnnotation(DefaultBehavior.class)) == null) {
                    cls = cls.getSuperclass();
                }
                if (defaultBehavior != null) {
                    try {
                        lp.setBehavior(defaultBehavior.value().getDeclaredConstructor().newInstance());
                    } catch (Exception e) {
                        throw new RuntimeException("Default behavior class " + defaultBehavior.value().getName()
                                + " could not be instantiated.", e);
                    }
                }
            }
        }
        return lp;
    }

    static Behavior parseBehavior(Context context, AttributeSet attrs, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String fullName;
        if (name.startsWith(".")) {
            fullName = context.getPackageName() + name;
        } else if (name.indexOf('.') >= 0) {
            fullName = name;
        } else {
            fullName = WIDGET_PACKAGE_NAME + '.' + name;
        }
        try {
            Class<?> cls = Class.forName(fullName, false, context.getClassLoader());
            Constructor<?> c = cls.getConstructor(Context.class, AttributeSet.class);
            c.setAccessible(true);
            return (Behavior) c.newInstance(context, attrs);
        } catch (Exception e) {
            throw new RuntimeException("Could not inflate Behavior subclass " + fullName, e);
        }
    }

    // ---- measure and layout ----

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        Behavior b = getResolvedLayoutParams(child).getBehavior();
        if (b == null || !b.onMeasureChild(this, child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed)) {
            onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }
    }

    public void onMeasureChild(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int layoutDirection = getLayoutDirection();
        for (View child : sortedChildren()) {
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = getResolvedLayoutParams(child);
            Behavior b = lp.getBehavior();
            if (b == null || !b.onLayoutChild(this, child, layoutDirection)) {
                onLayoutChild(child, layoutDirection);
            }
        }
    }

    /** Children in an order where every child comes after the views it depends on. */
    private List<View> sortedChildren() {
        List<View> result = new ArrayList<>();
        List<View> pending = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            pending.add(getChildAt(i));
        }
        while (!pending.isEmpty()) {
            boolean progressed = false;
            for (View child : new ArrayList<>(pending)) {
                boolean ready = true;
                for (View dep : getDependencies(child)) {
                    if (pending.contains(dep)) {
                        ready = false;
                        break;
                    }
                }
                if (ready) {
                    pending.remove(child);
                    result.add(child);
                    progressed = true;
                }
            }
            if (!progressed) {
                result.addAll(pending);
                break;
            }
        }
        return result;
    }

    public void onLayoutChild(View child, int layoutDirection) {
        LayoutParams lp = getResolvedLayoutParams(child);
        // An anchor id that matches no view leaves the child unanchored in this stub; the design
        // library throws an IllegalStateException in that case, and also when the anchor is this
        // layout or lies inside the anchored child.
        View anchor = lp.mAnchorId != View.NO_ID ? findViewById(lp.mAnchorId) : null;
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        Rect out = new Rect();
        if (anchor != null) {
            Rect anchorRect = new Rect();
            getDescendantRect(anchor, anchorRect);
            int anchorGravity = Gravity.getAbsoluteGravity(
                    lp.anchorGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : lp.anchorGravity, layoutDirection);
            int gravity = Gravity.getAbsoluteGravity(
                    lp.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : lp.gravity, layoutDirection);
            int l;
            switch (anchorGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.RIGHT:
                    l = anchorRect.right;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    l = anchorRect.left + anchorRect.width() / 2;
                    break;
                default:
                    l = anchorRect.left;
                    break;
            }
            int t;
            switch (anchorGravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.BOTTOM:
                    t = anchorRect.bottom;
                    break;
                case Gravity.CENTER_VERTICAL:
                    t = anchorRect.top + anchorRect.height() / 2;
                    break;
                default:
                    t = anchorRect.top;
                    break;
            }
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    l -= width;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    l -= width / 2;
                    break;
                default:
                    break;
            }
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    t -= height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    t -= height / 2;
                    break;
                default:
                    break;
            }
            // The anchored rectangle is not clamped to this layout's padding or to the child's
            // margins, unlike the design library, which keeps anchored children inside the parent.
            out.set(l, t, l + width, t + height);
        } else {
            Rect parent = new Rect(getPaddingLeft() + lp.leftMargin, getPaddingTop() + lp.topMargin,
                    getWidth() - getPaddingRight() - lp.rightMargin, getHeight() - getPaddingBottom() - lp.bottomMargin);
            int gravity = lp.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | GravityCompat.START : lp.gravity;
            Gravity.apply(gravity, width, height, parent, out, layoutDirection);
        }
        child.layout(out.left, out.top, out.right, out.bottom);
    }

    public void getDescendantRect(View descendant, Rect out) {
        out.set(0, 0, descendant.getWidth(), descendant.getHeight());
        offsetDescendantRectToMyCoords(descendant, out);
    }

    public boolean isPointInChildBounds(View child, int x, int y) {
        Rect r = new Rect();
        getDescendantRect(child, r);
        return r.contains(x, y);
    }

    public boolean doViewsOverlap(View first, View second) {
        if (first.getVisibility() != VISIBLE || second.getVisibility() != VISIBLE) {
            return false;
        }
        Rect a = new Rect();
        Rect b = new Rect();
        getDescendantRect(first, a);
        getDescendantRect(second, b);
        return Rect.intersects(a, b);
    }

    // ---- dependencies ----

    public List<View> getDependencies(View child) {
        List<View> deps = new ArrayList<>();
        LayoutParams lp = getResolvedLayoutParams(child);
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            if (other == child) {
                continue;
            }
            if (lp.dependsOn(this, child, other)) {
                deps.add(other);
            }
        }
        return deps;
    }

    public List<View> getDependents(View child) {
        List<View> dependents = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            if (other != child && getResolvedLayoutParams(other).dependsOn(this, other, child)) {
                dependents.add(other);
            }
        }
        return dependents;
    }

    public void dispatchDependentViewsChanged(View view) {
        for (View dependent : getDependents(view)) {
            Behavior b = getResolvedLayoutParams(dependent).getBehavior();
            if (b != null) {
                b.onDependentViewChanged(this, dependent, view);
            }
        }
    }

    void onChildViewsChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect now = new Rect();
            getDescendantRect(child, now);
            Rect last = mLastChildRects.get(child);
            if (now.equals(last)) {
                continue;
            }
            mLastChildRects.put(child, now);
            for (View dependent : getDependents(child)) {
                Behavior b = getResolvedLayoutParams(dependent).getBehavior();
                if (b != null) {
                    b.onDependentViewChanged(this, dependent, child);
                }
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        mLastChildRects.remove(child);
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            LayoutParams lp = (LayoutParams) other.getLayoutParams();
            Behavior b = lp.getBehavior();
            if (b != null && b.layoutDependsOn(this, other, child)) {
                b.onDependentViewRemoved(this, other, child);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);
        super.onDetachedFromWindow();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mBehaviorTouchView = null;
        }
        if (mBehaviorTouchView == null) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                Behavior b = getResolvedLayoutParams(child).getBehavior();
                // Once a behavior intercepts, the other behaviors get no ACTION_CANCEL in this
                // stub, and blocksInteractionBelow is never consulted; the design library does
                // both.
                if (b != null && b.onInterceptTouchEvent(this, child, ev)) {
                    mBehaviorTouchView = child;
                    break;
                }
            }
        }
        return mBehaviorTouchView != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (mBehaviorTouchView != null) {
            Behavior b = getResolvedLayoutParams(mBehaviorTouchView).getBehavior();
            handled = b != null && b.onTouchEvent(this, mBehaviorTouchView, ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mBehaviorTouchView = null;
        }
        return handled || super.onTouchEvent(ev);
    }

    // ---- nested scrolling ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            Behavior b = lp.getBehavior();
            lp.mNestedScrollAccepted = view.getVisibility() != GONE && b != null
                    && b.onStartNestedScroll(this, view, child, target, nestedScrollAxes);
            handled |= lp.mNestedScrollAccepted;
        }
        return handled;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(child, target, nestedScrollAxes);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (lp.mNestedScrollAccepted) {
                lp.getBehavior().onNestedScrollAccepted(this, view, child, target, nestedScrollAxes);
            }
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (lp.mNestedScrollAccepted) {
                lp.getBehavior().onStopNestedScroll(this, view, target);
            }
            lp.mNestedScrollAccepted = false;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        boolean accepted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (lp.mNestedScrollAccepted && view.getVisibility() != GONE) {
                lp.getBehavior().onNestedScroll(this, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                accepted = true;
            }
        }
        if (accepted) {
            onChildViewsChanged();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int xConsumed = 0;
        int yConsumed = 0;
        boolean accepted = false;
        int[] temp = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (lp.mNestedScrollAccepted && view.getVisibility() != GONE) {
                temp[0] = temp[1] = 0;
                lp.getBehavior().onNestedPreScroll(this, view, target, dx, dy, temp);
                xConsumed = dx > 0 ? Math.max(xConsumed, temp[0]) : Math.min(xConsumed, temp[0]);
                yConsumed = dy > 0 ? Math.max(yConsumed, temp[1]) : Math.min(yConsumed, temp[1]);
                accepted = true;
            }
        }
        consumed[0] = xConsumed;
        consumed[1] = yConsumed;
        if (accepted) {
            onChildViewsChanged();
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (lp.mNestedScrollAccepted && view.getVisibility() != GONE) {
                handled |= lp.getBehavior().onNestedFling(this, view, target, velocityX, velocityY, consumed);
            }
        }
        return handled;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (lp.mNestedScrollAccepted && view.getVisibility() != GONE) {
                handled |= lp.getBehavior().onNestedPreFling(this, view, target, velocityX, velocityY);
            }
        }
        return handled;
    }

    // ---- window insets ----

    final WindowInsetsCompat setWindowInsets(WindowInsetsCompat insets) {
        mLastInsets = insets;
        WindowInsetsCompat result = insets;
        for (int i = 0; i < getChildCount() && !result.isConsumed(); i++) {
            View child = getChildAt(i);
            Behavior b = getResolvedLayoutParams(child).getBehavior();
            if (b != null && child.getFitsSystemWindows()) {
                result = b.onApplyWindowInsets(this, child, result);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getFitsSystemWindows()) {
                ViewCompat.dispatchApplyWindowInsets(child, result);
            }
        }
        return result;
    }

    public final WindowInsetsCompat getLastWindowInsets() {
        return mLastInsets;
    }

    // ---- nested types ----

    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public void onAttachedToLayoutParams(LayoutParams params) {
        }

        public void onDetachedFromLayoutParams() {
        }

        public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        /**
         * This layout never asks for the scrim values, so nothing is drawn behind a child; the
         * design library paints the scrim whenever the opacity is above zero.
         */
        public int getScrimColor(CoordinatorLayout parent, V child) {
            return 0xFF000000;
        }

        public float getScrimOpacity(CoordinatorLayout parent, V child) {
            return 0f;
        }

        public boolean blocksInteractionBelow(CoordinatorLayout parent, V child) {
            return getScrimOpacity(parent, child) > 0f;
        }

        public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        }

        public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed,
                int parentHeightMeasureSpec, int heightUsed) {
            return false;
        }

        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        public static void setTag(View child, Object tag) {
            ((LayoutParams) child.getLayoutParams()).mBehaviorTag = tag;
        }

        public static Object getTag(View child) {
            return ((LayoutParams) child.getLayoutParams()).mBehaviorTag;
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int nestedScrollAxes) {
            return false;
        }

        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int nestedScrollAxes) {
        }

        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        }

        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                int[] consumed) {
        }

        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
                float velocityY, boolean consumed) {
            return false;
        }

        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
                float velocityY) {
            return false;
        }

        public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child,
                WindowInsetsCompat insets) {
            return insets;
        }

        public boolean onRequestChildRectangleOnScreen(CoordinatorLayout coordinatorLayout, V child, Rect rectangle,
                boolean immediate) {
            // This layout never calls onRequestChildRectangleOnScreen, getInsetDodgeRect or the
            // save and restore hooks below, whereas the design library routes each of them to the
            // child's behavior and saves behavior state keyed by child id.
            return false;
        }

        public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        }

        public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
            return View.BaseSavedState.EMPTY_STATE;
        }

        public boolean getInsetDodgeRect(CoordinatorLayout parent, V child, Rect rect) {
            return false;
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int anchorGravity = Gravity.NO_GRAVITY;
        public int keyline = -1;
        public int insetEdge = Gravity.NO_GRAVITY;
        public int dodgeInsetEdges = Gravity.NO_GRAVITY;
        int mAnchorId = View.NO_ID;
        Behavior mBehavior;
        boolean mBehaviorResolved;
        boolean mNestedScrollAccepted;
        Object mBehaviorTag;

        public LayoutParams(int width, int height) {
            super(width, height);
            gravity = Gravity.NO_GRAVITY;
        }

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
            if (attrs != null) {
                mAnchorId = attrs.getAttributeResourceValue(APP_NS, "layout_anchor", View.NO_ID);
                anchorGravity = attrs.getAttributeIntValue(APP_NS, "layout_anchorGravity", Gravity.NO_GRAVITY);
                // Keyline, insetEdge and dodgeInsetEdges are stored but nothing in this stub uses
                // them, unlike the design library, which positions children by keyline and moves
                // them away from inset edges.
                keyline = attrs.getAttributeIntValue(APP_NS, "layout_keyline", -1);
                insetEdge = attrs.getAttributeIntValue(APP_NS, "layout_insetEdge", Gravity.NO_GRAVITY);
                dodgeInsetEdges = attrs.getAttributeIntValue(APP_NS, "layout_dodgeInsetEdges", Gravity.NO_GRAVITY);
                String behavior = attrs.getAttributeValue(APP_NS, "layout_behavior");
                if (behavior != null) {
                    mBehaviorResolved = true;
                    setBehavior(parseBehavior(context, attrs, behavior));
                }
            }
        }

        public LayoutParams(LayoutParams p) {
            super((MarginLayoutParams) p);
            gravity = p.gravity;
            anchorGravity = p.anchorGravity;
            keyline = p.keyline;
            insetEdge = p.insetEdge;
            dodgeInsetEdges = p.dodgeInsetEdges;
            mAnchorId = p.mAnchorId;
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
            gravity = Gravity.NO_GRAVITY;
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
            gravity = Gravity.NO_GRAVITY;
        }

        public int getAnchorId() {
            return mAnchorId;
        }

        public void setAnchorId(int id) {
            mAnchorId = id;
        }

        public Behavior getBehavior() {
            return mBehavior;
        }

        public void setBehavior(Behavior behavior) {
            if (mBehavior != behavior) {
                if (mBehavior != null) {
                    mBehavior.onDetachedFromLayoutParams();
                }
                mBehavior = behavior;
                mBehaviorResolved = true;
                if (behavior != null) {
                    behavior.onAttachedToLayoutParams(this);
                }
            }
        }

        boolean dependsOn(CoordinatorLayout parent, View child, View dependency) {
            return (mAnchorId != View.NO_ID && dependency.getId() == mAnchorId)
                    || (mBehavior != null && mBehavior.layoutDependsOn(parent, child, dependency));
        }
    }
}
