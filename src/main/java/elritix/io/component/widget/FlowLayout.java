/*
 * Wraps its children into rows. onMeasure and onLayout walk the children with the same
 * row-breaking rule, so the rows that are measured are the rows that are laid out, and GONE
 * children take no space in either. Measure records the farthest right edge and the total height,
 * and layout places each child at its measured size. The view claims touches only when an item
 * click listener is set.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import elritix.io.component.R;

/**
 * Lays its children out left to right in rows, starting a new row when the next child does not
 * fit; spacings come from the horizontal_spacing and vertical_spacing attributes. A tap on a child
 * is reported to the item click listener.
 */
public class FlowLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    protected int horizontalSpacing;
    protected int verticalSpacing;

    private OnItemClickListener itemClickListener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontal_spacing, 0);
        verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_vertical_spacing, 0);
        a.recycle();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unbounded width the right limit is effectively infinite, so all children stay on
        // one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int right = maxWidth - getPaddingRight();

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int usedWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child gets the parent's specs minus padding only; the spacings are not
            // subtracted.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The left > paddingLeft test keeps a row's first child on that row even when it alone
            // is too wide, so no empty row is made. Example with no padding, right 100 and spacing
            // 8: a 60-wide child sits at 0..60 and left becomes 68; then 68+50 > 100, so a 50-wide
            // child starts a new row.
            if (left > getPaddingLeft() && left + childWidth > right) {
                left = getPaddingLeft();
                top += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            // The widest row end, taken from child edges only, so the trailing horizontal spacing
            // is never counted.
            usedWidth = Math.max(usedWidth, left + childWidth);
            left += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }

        int width = resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec);
        // The top of the last row plus its tallest child; with no visible children this is just
        // the vertical padding.
        int height = resolveSize(top + lineHeight + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Row breaks are recomputed from the final width, so they match measure whenever that
        // width equals the measured one.
        int right = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (left > getPaddingLeft() && left + childWidth > right) {
                left = getPaddingLeft();
                top += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(left, top, left + childWidth, top + childHeight);
            left += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemClickListener == null) {
            return super.onTouchEvent(event);
        }
        // Only ACTION_UP fires the listener. Returning true for every event, ACTION_DOWN included,
        // is what makes this view receive the later ACTION_UP.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            View child = ChildViewFinder.findChildAt(this, (int) event.getX(), (int) event.getY());
            if (child != null) {
                // indexOfChild counts GONE children too, so the position is the child's place
                // among all children, not just the visible ones.
                itemClickListener.onItemClick(this, child, indexOfChild(child));
            }
        }
        return true;
    }
}
