/*
 * Draws a rounded vertical thumb that follows a RecyclerView's scroll position, and lets the user
 * drag it to jump through the list. attachToRecyclerView registers a scroll listener and an
 * adapter observer. Both keep scrollRange, scrollOffset and scrollExtent current, and onDraw turns
 * these into the thumb's top and height. When the content is more than twice the view's height,
 * the thumb is drawn at a fixed minimum height and can be dragged. Showing and hiding are posted
 * runnables that fade the alpha, so scroll and touch handlers remove one before posting the other.
 */
package elritix.io.component.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import elritix.io.component.R;
import elritix.io.component.utils.DensityUtil;

/**
 * A custom view for showing scroll bar
 */
public class FastScroller extends View {


    /**
     * Both listener objects are kept in fields so that the same instances can later be removed
     * from the RecyclerView or unregistered from the adapter.
     */
    private ScrollListener scrollListener = new ScrollListener();
    private DataObserver dataObserver = new DataObserver();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Vertical scroll metrics in pixels: range is the total content height, offset is how far it
     * is scrolled, and extent is the visible part. They are refreshed by updateScrollState,
     * onScrolled and onLayout.
     */
    private int scrollRange;
    private int scrollOffset;
    private int scrollExtent;
    private boolean fastScrollEnabled = true;
    private Paint paint;
    private int barWidth;
    private float cornerRadius;
    private int minThumbHeight;
    /**
     * True between ACTION_DOWN and ACTION_UP on the thumb, so that an idle scroll state does not
     * schedule a fade-out in the middle of a drag.
     */
    private boolean isDragging = false;
    private RectF thumbRect = new RectF();
    /**
     * Fades the view out to alpha 0 and only sets it GONE once the fade ends. Cancelling first
     * stops a running fade-in from overriding the fade-out.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {

            animate().cancel();
            animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.GONE);
                }
            });
        }
    };
    /**
     * The view becomes VISIBLE as the fade-in starts, because a GONE view would not draw the
     * animation.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            animate().cancel();
            animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(View.VISIBLE);
                }
            });
        }
    };

    float lastTouchY = 0;

    /**
     * Constructor
     *
     * @param context Context
     */
    public FastScroller(Context context) {

        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   Attribute set
     */
    public FastScroller(Context context, AttributeSet attrs) {

        super(context, attrs);

        final float density = context.getResources().getDisplayMetrics().density;

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FastScroller);
        final int barColor = a.getColor(R.styleable.FastScroller_fastScrollBarColor, Color.DKGRAY);
        // The default width is 8dp converted to pixels; for example, density 2 gives 16px.
        barWidth = (int) a.getDimension(R.styleable.FastScroller_fastScrollBarWidth, 8 * density);

        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);

        cornerRadius = 2f * density;
        minThumbHeight = DensityUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36);
        // The view starts hidden (alpha 0 and GONE) until a scroll or touch posts showRunnable.
        setAlpha(0.f);

        setVisibility(View.GONE);

    }

    /**
     * Maps the scroll offset to a thumb top in pixels. With the fixed thumb, the travel is the
     * view height minus the thumb height, scaled by offset over the maximum offset (range minus
     * extent). For example, height 1000, thumb 72, offset 500, range 3000 and extent 1000 give 928
     * * 0.25 = 232. Otherwise the top is the height times offset/range, which fits a thumb sized
     * proportionally to the extent.
     */
    private float computeThumbPosition(boolean minThumbHeightApplied) {
        if (fastScrollEnabled && minThumbHeightApplied) {
            int minThumbHeight = this.minThumbHeight;
            int height = getMeasuredHeight() - minThumbHeight;
            float offsetRatio = scrollOffset / (float) (scrollRange - scrollExtent);

            return (int) (height * offsetRatio);
        } else {
            int height = getMeasuredHeight();
            float offsetRatio = scrollOffset / (float) scrollRange;

            return (int) (height * offsetRatio);
        }
    }

    /**
     * Scales a drag fraction by the item count to get an adapter position; for example, 0.5 of 200
     * items is position 100.
     */
    private int fractionToPosition(float fraction) {
        int count = recyclerView.getAdapter().getItemCount();
        return (int) (count * fraction);
    }

    /**
     * Unregisters from the previously stored adapter before registering with the current one, so
     * that an old adapter stops driving updates. The new adapter is stored so the next call can
     * unregister it.
     */
    private void updateAdapter() {
        if (adapter != null)
            adapter.unregisterAdapterDataObserver(dataObserver);

        RecyclerView.Adapter adapter = (RecyclerView.Adapter) recyclerView.getAdapter();
        if (adapter != null)
            adapter.registerAdapterDataObserver(dataObserver);

        this.adapter = adapter;
    }

    /**
     * Returns either the fixed minimum height or the view height scaled by extent/range; for
     * example, 1000 * 1000/3000 gives 333.
     */
    private float computeThumbHeight(boolean minThumbHeightApplied) {

        if (fastScrollEnabled && minThumbHeightApplied) {
            return minThumbHeight;
        } else {
            int thumbRange = getMeasuredHeight();
            float proportion = scrollExtent / (float) scrollRange;

            return (int) (thumbRange * proportion);
        }
    }

    /**
     * Re-reads range and offset from the RecyclerView. A redraw is posted only when the range
     * differs from the stored value.
     */
    private void updateScrollState() {
        final RecyclerView rv = recyclerView;
        final int scrollRange = rv.computeVerticalScrollRange();
        scrollOffset = rv.computeVerticalScrollOffset();

        if (scrollRange != this.scrollRange) {
            this.scrollRange = scrollRange;
            postInvalidate();
        }
    }

    /**
     * Content counts as scrollable only when its range exceeds twice the view's height; for
     * example, a 1000px view needs a range over 2000. Otherwise the thumb is proportional and
     * touches are ignored.
     */
    private boolean hasScrollableRange() {
        return getMeasuredHeight() * 2 < scrollRange;
    }

    /**
     * Attach view to a recycler view
     *
     * @param rv Recycler view
     */
    public void attachToRecyclerView(RecyclerView rv) {

        // Detaches the listener from any previous RecyclerView, so that re-attaching does not
        // leave two lists updating this view.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }

        recyclerView = rv;
        recyclerView.addOnScrollListener(scrollListener);
        // The adapter is read only at this moment, so attach after the RecyclerView's adapter has
        // been set.
        updateAdapter();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean hasScrollableRange = hasScrollableRange();

        int top = (int) computeThumbPosition(hasScrollableRange);
        int height = (int) computeThumbHeight(hasScrollableRange);

        // The thumb spans x from barWidth to 2 * barWidth, which is the middle third of the
        // measured width.
        thumbRect.set(
                barWidth,
                top,
                barWidth * 2,
                top + height
        );

        canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final RecyclerView rv = recyclerView;
        if (rv != null) {
            // The range is re-read after layout because it depends on the laid-out sizes.
            scrollRange = rv.computeVerticalScrollRange();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width is capped at three bar widths, which leaves a bar-wide gap on each side of the
        // thumb; the height is taken as the parent gives it.
        final int width = barWidth * 3;
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                heightMeasureSpec
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false when disabled or not scrollable lets the touch pass to views underneath.
        boolean hasScrollableRange = hasScrollableRange();
        if (!fastScrollEnabled) return false;
        if (!hasScrollableRange) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The hit area is the thumb's vertical span across the full view width, so a touch
                // beside the narrow thumb still starts a drag.
                RectF thumbTrack = new RectF(
                        0,
                        thumbRect.top,
                        getMeasuredWidth(),
                        thumbRect.bottom
                );

                if (!thumbTrack.contains(event.getX(), event.getY())) {
                    return false;
                }

                animate().cancel();
                removeCallbacks(hideRunnable);

                post(showRunnable);

                lastTouchY = event.getY();
                isDragging = true;
                // Keeps the parent from intercepting the following move events while dragging.
                getParent().requestDisallowInterceptTouchEvent(true);

                return true;

            case MotionEvent.ACTION_UP:

                // clear callbacks to hide the thumb
                removeCallbacks(showRunnable);
                // After release, the thumb fades out once 1000 ms have passed.
                postDelayed(hideRunnable, 1000);

                isDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);

                return true;

            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // The finger y is taken over the thumb's travel height. For example, y 464 in a
                // 1000px view with a 72px thumb gives 0.5, which becomes item 100 of 200.
                float totalHeight = getMeasuredHeight() - computeThumbHeight(true);
                float fraction = y / totalHeight;

                recyclerView.scrollToPosition(fractionToPosition(fraction));
                // Re-reads the metrics so that the thumb follows the jump.
                updateScrollState();
                lastTouchY = y;
                postInvalidate();
                break;
        }

        return true;
    }

    /**
     * Set color for the scroll bar
     *
     * @param color Color
     */
    public void setFastScrollBarColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    /**
     * Enable or disable fast scroller
     *
     * @param enabled true if enable, false if disable
     */
    public void setFastScrollEnabled(boolean enabled) {
        // When disabled, the thumb is drawn proportionally and touches are ignored.
        this.fastScrollEnabled = enabled;
        postInvalidate();
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops and no drag is active, a hide is scheduled after one second.
            // Any other state shows the thumb and refreshes the metrics.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !isDragging) {
                // clear callbacks to hide the thumb
                removeCallbacks(showRunnable);
                postDelayed(hideRunnable, 1000);
            } else {
                // clear any pending hide runnables and force thumb to show
                removeCallbacks(hideRunnable);
                post(showRunnable);
                updateScrollState();
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            // The offset is accumulated from dy between full refreshes in updateScrollState, while
            // the extent is re-read on every scroll.
            scrollOffset += dy;
            scrollExtent = rv.computeVerticalScrollExtent();
            postInvalidate();
        }
    }

    /**
     * Every kind of adapter change re-reads the scroll metrics, since the range depends on the
     * items.
     */
    private class DataObserver extends RecyclerView.AdapterDataObserver {


        @Override
        public void onChanged() {
            updateScrollState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateScrollState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateScrollState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateScrollState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateScrollState();
        }
    }
}
