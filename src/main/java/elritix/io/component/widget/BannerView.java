/*
 * Auto-scrolling image carousel built from a horizontal RecyclerView with a PagerSnapHelper and a
 * row of dot indicators along its bottom. The adapter reports Integer.MAX_VALUE items and maps
 * each position back with modulo, so paging seems endless in both directions; setData starts near
 * the middle on a multiple of the item count. A Handler runnable advances currentPosition every
 * interval. The scroll listener resyncs currentPosition with the snapped page and pauses play
 * while the user drags. Attach, detach and visibility changes start and stop play through
 * playState.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.R;
import elritix.io.component.graphic.ImageLoader;
import elritix.io.component.utils.DensityUtil;

/**
 * Banner View, with auto play ability
 */

public class BannerView extends FrameLayout {


    // region extends

    public interface OnItemClickListener {
        /**
         * position is already reduced modulo the item count, so it indexes the list given to
         * setData.
         */
        void onItemClick(View view, int position, Object data);
    }

    /**
     * getClickData is what reaches the click listener; getImageUrl feeds both the image loader and
     * the adapter's stable ids.
     */
    public interface BannerItem<T> {
        T getClickData();
        String getImageUrl();
    }

    /**
     * The item view itself is the ImageView, so image and itemView are the same object.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }

    private class BannerAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private OnItemClickListener listener;
        private List<BannerItem> items;

        BannerAdapter() {
            this.items = new ArrayList<>();
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            ImageView itemView = new ImageView(context);
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT));

            final ImageViewHolder holder = new ImageViewHolder(itemView);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // Adapter positions run through the virtual range, so modulo maps a tap back
                    // to the real item, e.g. 1073741824 with 3 items is item 1.
                    int position = holder.getAdapterPosition() % items.size();
                    BannerItem item = items.get(position);
                    listener.onItemClick(v, position, item.getClickData());
                }
            });
            return holder;
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // With no items, modulo by size would throw ArithmeticException, so binding stops
            // early.
            if (items.isEmpty()) {
                return;
            }
            position %= items.size();
            BannerItem item = items.get(position);
            ImageLoader.with(holder.itemView.getContext())
                    .load(item.getImageUrl())
                    .into(holder.image);
        }

        @Override
        public int getItemCount() {
            if (items.isEmpty()) {
                return 0;
            }
            // A virtual count of Integer.MAX_VALUE lets the user page a very long way in either
            // direction from the middle start.
            return Integer.MAX_VALUE;
        }

        @Override
        public long getItemId(int position) {
            position %= items.size();
            // Stable ids come from the image URL, so every repeat of one item in the virtual range
            // shares one id, and so do two items with the same URL.
            return items.get(position).getImageUrl().hashCode();
        }
    }

    // endregion extends

    private BannerAdapter adapter;

    // region View

    private LinearLayout indicatorContainer;
    private RecyclerView recyclerView;

    // endregion View

    // region State

    private GradientDrawable normalIndicator;
    private GradientDrawable selectedIndicator;


    /**
     * Width divided by height; onMeasure derives the height from it, and the default 1 gives a
     * square.
     */
    private float ratio = 1;
    /**
     * 0 means never started, 1 playing and 2 stopped; startAutoPlay and stopAutoPlay switch
     * between them.
     */
    private int playState;
    private int currentPosition;
    private long intervalMillis = 5000;

    // endregion State

    private Handler handler = new Handler();
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself first, so the loop keeps ticking while hidden or empty
            // and those ticks only skip a step.
            handler.postDelayed(this, intervalMillis);
            if (!isShown()) {
                return;
            }
            int mMaxPosition = adapter.items.size();
            if (mMaxPosition == 0) {
                return;
            }

            // The indicator moves at once rather than when the smooth scroll settles; the scroll
            // listener resyncs it on idle.
            currentPosition++;
            recyclerView.smoothScrollToPosition(currentPosition);
            updateIndicators(currentPosition);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int defaultIndicatorSize = DensityUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView);

        int indicatorSize = typedArray.getDimensionPixelSize(R.styleable.BannerView_elritix_indicator_size, defaultIndicatorSize);
        int indicatorNormalColor = typedArray.getColor(R.styleable.BannerView_elritix_indicator_color_default, 0x7BFFFFFF);
        int indicatorSelectedColor = typedArray.getColor(R.styleable.BannerView_elritix_indicator_color_selected, 0xFFFFFFFF);
        ratio = typedArray.getFloat(R.styleable.BannerView_elritix_ratio, 1);
        typedArray.recycle();

        adapter = new BannerAdapter();
        adapter.setHasStableIds(true);
        recyclerView = new RecyclerView(context);
        indicatorContainer = new LinearLayout(context);

        // -1 is MATCH_PARENT, so the list fills the banner in both directions.
        addView(recyclerView, new LayoutParams(-1, -1));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper snaps each fling to one page, so the first visible position on idle is
        // the page on screen.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An idle state resyncs currentPosition with the page really shown. startAutoPlay
                // posts only when not already playing, so the end of an automatic scroll does not
                // queue a second loop, while the end of a drag restarts play with a full interval.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int position = layoutManager.findFirstVisibleItemPosition();
                    currentPosition = position;
                    updateIndicators(currentPosition);
                    startAutoPlay(intervalMillis);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    stopAutoPlay();
                }
            }
        });

        indicatorContainer.setPadding(indicatorSize, indicatorSize, indicatorSize, indicatorSize);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams indicatorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        indicatorLayoutParams.bottomMargin = DensityUtil.dpToPx(16);
        addView(indicatorContainer, indicatorLayoutParams);

        normalIndicator = new GradientDrawable();
        normalIndicator.setSize(indicatorSize, indicatorSize);
        normalIndicator.setColor(indicatorNormalColor);
        // A corner radius of the full size rounds each square indicator into a dot.
        normalIndicator.setCornerRadius(indicatorSize);

        selectedIndicator = new GradientDrawable();
        selectedIndicator.setSize(indicatorSize, indicatorSize);
        selectedIndicator.setColor(indicatorSelectedColor);
        selectedIndicator.setCornerRadius(indicatorSize);
    }

    private void updateIndicators(int position) {
        int indicatorCount = indicatorContainer.getChildCount();
        if (indicatorCount == 0) {
            return;
        }
        // Example: position 1073741824 with 3 dots gives 1, so the second dot is selected.
        int realPosition = position % indicatorCount;
        for (int i = 0; i < indicatorCount; i++) {
            ImageView indicator = (ImageView) indicatorContainer.getChildAt(i);
            indicator.setImageDrawable(i == realPosition ? selectedIndicator : normalIndicator);
        }
    }

    public void stopAutoPlay() {
        if (playState == 1) {
            playState = 2;
            // Passing null removes every pending post on this handler, including the runnable's
            // own repost.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void startAutoPlay(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        // The new interval is stored even when already playing and takes effect at the runnable's
        // next repost.
        if (playState != 1) {
            playState = 1;
            handler.postDelayed(autoPlayRunnable, intervalMillis);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay(intervalMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure supplies the width and the height is derived from it, e.g. width
        // 1080 with ratio 2 gives 540; the parent's height spec is not consulted.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = (int) (w / ratio);
        measureChildren(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also fires when an ancestor's visibility changes, so hiding a parent pauses play
        // too.
        if (visibility == View.VISIBLE) {
            startAutoPlay(intervalMillis);
        } else {
            stopAutoPlay();
        }
    }

    public void setData(List<? extends BannerItem> items) {
        // An empty list is ignored and the previous items and indicators stay.
        if (items.isEmpty()) {
            return;
        }

        // Clearing first stops a tick timed for the old list from firing early; it is reposted
        // only while playing, which restarts the interval.
        handler.removeCallbacksAndMessages(null);
        // A running auto play starts its interval again for the new items.
        if (playState == 1) {
            handler.postDelayed(autoPlayRunnable, intervalMillis);
        }

        // Dot spacing is a third of 8 dip on each side, independent of the configured indicator
        // size.
        int indicatorSize = DensityUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8);

        indicatorContainer.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            indicator.setImageDrawable(i == 0 ? selectedIndicator : normalIndicator);
            indicator.setPadding(indicatorSize / 3, 0, indicatorSize / 3, 0);
            indicatorContainer.addView(indicator, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        }

        // The list is copied, so later changes to the caller's list do not reach the adapter.
        adapter.items = new ArrayList<>(items);
        adapter.notifyDataSetChanged();

        // Starts at the largest multiple of the item count not above Integer.MAX_VALUE / 2, so
        // item 0 shows first and the user can page backwards; with 3 items that is 1073741823
        // itself, with 4 items 1073741820.
        currentPosition = Integer.MAX_VALUE / 2;
        currentPosition -= (currentPosition % items.size());
        // Jumps without animation; it matches the first indicator selected above.
        recyclerView.scrollToPosition(currentPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

}
