// Stand-in for android.support.v4.widget.SlidingPaneLayout (support-core-ui): a left pane and a
// content pane; when both do not fit, the content slides over the left pane, opened and closed in
// code, telling its PanelSlideListener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves the content pane only when code asks, jumping to the new offset at the next layout. Unlike
 * the support SlidingPaneLayout, there is no touch drag or animation, and the listener gets the
 * slide and open or close calls at once.
 */
public class SlidingPaneLayout extends ViewGroup {
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelOpened(View panel) {
        }

        @Override
        public void onPanelClosed(View panel) {
        }
    }

    private PanelSlideListener mListener;
    private float mSlideOffset;
    private boolean mCanSlide;

    public SlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    public boolean openPane() {
        return slideTo(1f);
    }

    public boolean closePane() {
        return slideTo(0f);
    }

    public boolean isOpen() {
        return !mCanSlide || mSlideOffset == 1f;
    }

    public boolean isSlideable() {
        return mCanSlide;
    }

    private boolean slideTo(float offset) {
        // Before the first measure mCanSlide is still false, so with two children this returns
        // false where the support class returns true.
        if (!mCanSlide && getChildCount() >= 2) {
            return false;
        }
        View panel = getChildCount() >= 2 ? getChildAt(1) : null;
        mSlideOffset = offset;
        requestLayout();
        if (mListener != null && panel != null) {
            mListener.onPanelSlide(panel, offset);
            if (offset == 1f) {
                mListener.onPanelOpened(panel);
            } else {
                mListener.onPanelClosed(panel);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = lp.width == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            used += child.getMeasuredWidth();
        }
        mCanSlide = used > width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childLeft = left;
            if (i == 1 && mCanSlide) {
                childLeft = (int) (getChildAt(0).getMeasuredWidth() * mSlideOffset);
            }
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            left = childLeft + child.getMeasuredWidth();
        }
    }
}
