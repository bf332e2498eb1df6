// Stand-in for android.support.constraint.ConstraintLayout (constraint-layout): places each child by
// its app:layout_constraint{Left,Right,Start,End,Top,Bottom}_to{...}Of anchors (the parent or a
// sibling id), margins and bias; a 0dp side stretches between its two anchors. Chains, ratios,
// guidelines and barriers are not solved.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ConstraintLayout extends ViewGroup {
    static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Group) {
                ((Group) child).updateReferenced(this);
            }
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean wrapWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY;
        boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        if (wrapWidth || wrapHeight) {
            solve(wrapWidth ? -1 : width, wrapHeight ? -1 : height, widthMeasureSpec, heightMeasureSpec);
            int maxRight = 0;
            int maxBottom = 0;
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                if (getChildAt(i).getVisibility() != GONE) {
                    maxRight = Math.max(maxRight, lp.mRight + lp.rightMargin);
                    maxBottom = Math.max(maxBottom, lp.mBottom + lp.bottomMargin);
                }
            }
            if (wrapWidth) {
                int w = maxRight + getPaddingRight();
                width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(w, width) : w;
            }
            if (wrapHeight) {
                int h = maxBottom + getPaddingBottom();
                height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(h, height) : h;
            }
        }
        solve(width, height, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    /** Measures and places every child for a parent of the given size (-1: not known, anchors to the far side ignored). */
    private void solve(int width, int height, int widthSpec, int heightSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.mResolvedH = false;
            lp.mResolvedV = false;
            if (child.getVisibility() == GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                continue;
            }
            int cw = lp.width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width;
            int ch = lp.height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
            child.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight()
                            + lp.leftMargin + lp.rightMargin, cw),
                    getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom()
                            + lp.topMargin + lp.bottomMargin, ch));
        }
        boolean progress = true;
        for (int pass = 0; pass <= count && progress; pass++) {
            progress = false;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (!lp.mResolvedH && resolve(child, lp, true, width)) {
                    progress = true;
                }
                if (!lp.mResolvedV && resolve(child, lp, false, height)) {
                    progress = true;
                }
            }
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!lp.mResolvedH) {
                lp.mLeft = getPaddingLeft() + lp.leftMargin;
                lp.mRight = lp.mLeft + child.getMeasuredWidth();
            }
            if (!lp.mResolvedV) {
                lp.mTop = getPaddingTop() + lp.topMargin;
                lp.mBottom = lp.mTop + child.getMeasuredHeight();
            }
            if (child.getVisibility() != GONE && (lp.mRight - lp.mLeft != child.getMeasuredWidth()
                    || lp.mBottom - lp.mTop != child.getMeasuredHeight())) {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.mRight - lp.mLeft), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, lp.mBottom - lp.mTop), MeasureSpec.EXACTLY));
            }
        }
    }

    /** Position of an anchor: the parent's edge, or a placed sibling's edge; null if not known yet. */
    private Integer anchorPosition(int target, boolean targetFarEdge, boolean horizontal, int parentSize) {
        if (target == LayoutParams.PARENT) {
            if (!targetFarEdge) {
                return horizontal ? getPaddingLeft() : getPaddingTop();
            }
            if (parentSize < 0) {
                return null;
            }
            return horizontal ? parentSize - getPaddingRight() : parentSize - getPaddingBottom();
        }
        View sibling = findViewById(target);
        if (sibling == null || sibling.getParent() != this) {
            return null;
        }
        LayoutParams slp = (LayoutParams) sibling.getLayoutParams();
        if (horizontal ? !slp.mResolvedH : !slp.mResolvedV) {
            return null;
        }
        if (horizontal) {
            return targetFarEdge ? slp.mRight : slp.mLeft;
        }
        return targetFarEdge ? slp.mBottom : slp.mTop;
    }

    private boolean resolve(View child, LayoutParams lp, boolean horizontal, int parentSize) {
        int startTarget = horizontal ? lp.mStartTarget : lp.mTopTarget;
        boolean startFar = horizontal ? lp.mStartToFar : lp.mTopToFar;
        int endTarget = horizontal ? lp.mEndTarget : lp.mBottomTarget;
        boolean endFar = horizontal ? lp.mEndToFar : lp.mBottomToFar;
        // A view anchored to a gone sibling still uses these ordinary margins; ConstraintLayout
        // would switch to its layout_goneMargin values, which this stub never reads.
        int startMargin = horizontal ? lp.leftMargin : lp.topMargin;
        int endMargin = horizontal ? lp.rightMargin : lp.bottomMargin;
        int size = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
        // A 0dp side always stretches across the whole space between its anchors; the
        // default-mode, min, max and percent dimension attributes that ConstraintLayout reads are
        // ignored in this stub.
        boolean stretch = (horizontal ? lp.width : lp.height) == 0;
        float bias = horizontal ? lp.horizontalBias : lp.verticalBias;
        boolean gone = child.getVisibility() == GONE;
        if (gone) {
            startMargin = 0;
            endMargin = 0;
        }
        Integer start = startTarget != LayoutParams.UNSET ? anchorPosition(startTarget, startFar, horizontal, parentSize) : null;
        Integer end = endTarget != LayoutParams.UNSET ? anchorPosition(endTarget, endFar, horizontal, parentSize) : null;
        int first;
        int second;
        if (startTarget != LayoutParams.UNSET && endTarget != LayoutParams.UNSET) {
            if (start == null) {
                return false;
            }
            if (end == null) {
                if (parentSize >= 0 || endTarget != LayoutParams.PARENT) {
                    return false;
                }
                first = start + startMargin;
                second = first + size;
            } else if (stretch && !gone) {
                first = start + startMargin;
                second = Math.max(first, end - endMargin);
            } else {
                int free = (end - endMargin) - (start + startMargin) - size;
                first = start + startMargin + Math.round(bias * free);
                second = first + size;
            }
        } else if (startTarget != LayoutParams.UNSET) {
            if (start == null) {
                return false;
            }
            first = start + startMargin;
            second = first + size;
        } else if (endTarget != LayoutParams.UNSET) {
            if (end == null) {
                return false;
            }
            second = end - endMargin;
            first = second - size;
        } else {
            // With no anchor on this axis the child sits at the padding edge plus its start
            // margin, whereas ConstraintLayout applies a margin only to a side that has a
            // constraint.
            first = (horizontal ? getPaddingLeft() : getPaddingTop()) + startMargin;
            second = first + size;
        }
        if (horizontal) {
            lp.mLeft = first;
            lp.mRight = second;
            lp.mResolvedH = true;
        } else {
            lp.mTop = first;
            lp.mBottom = second;
            lp.mResolvedV = true;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.mLeft, lp.mTop, lp.mRight, lp.mBottom);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        static final int PARENT = PARENT_ID;

        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;
        int mStartTarget = UNSET;
        boolean mStartToFar;
        int mEndTarget = UNSET;
        boolean mEndToFar;
        int mTopTarget = UNSET;
        boolean mTopToFar;
        int mBottomTarget = UNSET;
        boolean mBottomToFar;
        boolean mResolvedH;
        boolean mResolvedV;
        int mLeft;
        int mTop;
        int mRight;
        int mBottom;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                LayoutParams p = (LayoutParams) source;
                horizontalBias = p.horizontalBias;
                verticalBias = p.verticalBias;
                mStartTarget = p.mStartTarget;
                mStartToFar = p.mStartToFar;
                mEndTarget = p.mEndTarget;
                mEndToFar = p.mEndToFar;
                mTopTarget = p.mTopTarget;
                mTopToFar = p.mTopToFar;
                mBottomTarget = p.mBottomTarget;
                mBottomToFar = p.mBottomToFar;
            } else if (source instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) source;
                leftMargin = m.leftMargin;
                topMargin = m.topMargin;
                rightMargin = m.rightMargin;
                bottomMargin = m.bottomMargin;
            }
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs == null) {
                return;
            }
            horizontalBias = attrs.getAttributeFloatValue(APP_NS, "layout_constraintHorizontal_bias", 0.5f);
            verticalBias = attrs.getAttributeFloatValue(APP_NS, "layout_constraintVertical_bias", 0.5f);
            // Start and End fill the same slots as Left and Right with no regard to layout
            // direction, unlike ConstraintLayout, which mirrors them in right-to-left layouts;
            // baseline and circular constraints are not read at all.
            String[][] horizontal = {
                    {"layout_constraintLeft_toLeftOf", "S", "N"}, {"layout_constraintLeft_toRightOf", "S", "F"},
                    {"layout_constraintStart_toStartOf", "S", "N"}, {"layout_constraintStart_toEndOf", "S", "F"},
                    {"layout_constraintRight_toRightOf", "E", "F"}, {"layout_constraintRight_toLeftOf", "E", "N"},
                    {"layout_constraintEnd_toEndOf", "E", "F"}, {"layout_constraintEnd_toStartOf", "E", "N"}};
            for (String[] a : horizontal) {
                int target = target(attrs, a[0]);
                if (target != UNSET) {
                    if (a[1].equals("S")) {
                        mStartTarget = target;
                        mStartToFar = a[2].equals("F");
                    } else {
                        mEndTarget = target;
                        mEndToFar = a[2].equals("F");
                    }
                }
            }
            String[][] vertical = {
                    {"layout_constraintTop_toTopOf", "S", "N"}, {"layout_constraintTop_toBottomOf", "S", "F"},
                    {"layout_constraintBottom_toBottomOf", "E", "F"}, {"layout_constraintBottom_toTopOf", "E", "N"}};
            for (String[] a : vertical) {
                int target = target(attrs, a[0]);
                if (target != UNSET) {
                    if (a[1].equals("S")) {
                        mTopTarget = target;
                        mTopToFar = a[2].equals("F");
                    } else {
                        mBottomTarget = target;
                        mBottomToFar = a[2].equals("F");
                    }
                }
            }
        }

        private static int target(AttributeSet attrs, String name) {
            String value = attrs.getAttributeValue(APP_NS, name);
            if (value == null) {
                return UNSET;
            }
            int id = attrs.getAttributeResourceValue(APP_NS, name, 0);
            return id != 0 ? id : PARENT;
        }
    }
}
