/*
 * Measures children into rows of spanCount equal-width columns and reports taps on a child to an
 * item click listener. onMeasure forces every child to the column width and walks the rows to find
 * the height. onLayout is not overridden, so placement and the horizontalSpacing and
 * verticalSpacing values come from FlowLayout. Taps go through a gesture detector, and
 * ChildViewFinder finds the tapped child.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import elritix.io.component.R;

/**
 * A custom flow layout for showing items correctly in grids with different width and heights
 */
public class GridFlowLayout extends FlowLayout {


    private OnItemClickListener itemClickListener;
    private GestureDetectorCompat gestureDetector;
    private int spanCount = 1;

    /**
     * Constructor
     *
     * @param context Context
     */
    public GridFlowLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   Attribute set
     */
    public GridFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridFlowLayout);
        // The number of columns defaults to 4.
        spanCount = a.getInt(R.styleable.GridFlowLayout_span_count, 4);
        a.recycle();

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Accepting every down is needed for the detector to receive the rest of the
                // gesture and confirm a tap.
                return true;
            }

            // A confirmed tap arrives only after the double-tap timeout passes without a second
            // tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                int x = (int) e.getX();
                int y = (int) e.getY();
                View childView = ChildViewFinder.findChildAt(GridFlowLayout.this, x, y);
                if (childView != null && itemClickListener != null) {
                    int position = indexOfChild(childView);
                    itemClickListener.onItemClick(GridFlowLayout.this, childView, position);
                    return true;
                }

                return super.onSingleTapConfirmed(e);
            }
        });
        // Long press is disabled, so holding a finger down still ends in a tap.
        gestureDetector.setIsLongpressEnabled(false);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes the spec's size for EXACTLY or AT_MOST, and 0 for UNSPECIFIED.
        int width = resolveSize(0, widthMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int childCount = getChildCount();


        // For example, width 1000, padding 20 on each side, spacing 10 and 4 columns give (1000 -
        // 40 - 30) / 4 = 232.
        int childSpecWidth = MeasureSpec.makeMeasureSpec(
                (width - paddingLeft - paddingRight - (spanCount - 1) * horizontalSpacing) / spanCount,
                MeasureSpec.EXACTLY
        );

        int left = 0;
        int top = paddingTop;

        left = paddingLeft;
        int currentLineHeight = 0;

        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);

            measureChild(child, childSpecWidth, heightMeasureSpec);


            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            currentLineHeight = Math.max(childHeight, currentLineHeight);

            // A child that would pass the right padding starts a new row. Top moves down by the
            // row height plus the vertical spacing, and the row height restarts from this child.
            // With 232px columns, left runs 20, 262, 504, 746, 988, and the fifth child wraps.
            if (left + childWidth + paddingRight > width) {
                left = paddingLeft;
                top += (verticalSpacing + currentLineHeight);
                currentLineHeight = childHeight;
                left += childWidth;
            } else {
                left += (childWidth + horizontalSpacing);
            }

        }

        // The last row's bottom plus the bottom padding is resolved against the height spec.
        int height = resolveSize(
                top + currentLineHeight + paddingBottom,
                heightMeasureSpec
        );
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector. Its true result on down keeps the gesture coming to
        // this layout.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Must be at least 1, since the column width is divided by it; requestLayout remeasures with
     * the new column width.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        requestLayout();
    }
}
