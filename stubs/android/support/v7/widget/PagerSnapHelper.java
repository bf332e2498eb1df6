// Stand-in for android.support.v7.widget.PagerSnapHelper (recyclerview-v7): after a fling or a drag
// the RecyclerView settles with one item centred, a fling moving at most one item.
package android.support.v7.widget;

import android.view.View;

/**
 * A plain class, unlike the library's PagerSnapHelper, which extends SnapHelper and is itself the
 * OnFlingListener it installs.
 */
public class PagerSnapHelper {
    private RecyclerView mRecyclerView;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        private boolean mScrolled;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                snapToCenter();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                mScrolled = true;
            }
        }
    };

    private final com.android.internal.widget.RecyclerView.OnFlingListener mFlingListener =
            new com.android.internal.widget.RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    RecyclerView.LayoutManager lm = (RecyclerView.LayoutManager) mRecyclerView.getLayoutManager();
                    if (lm == null || mRecyclerView.getAdapter() == null) {
                        return false;
                    }
                    View center = findCenterView(lm);
                    if (center == null) {
                        return false;
                    }
                    int position = lm.getPosition(center);
                    int velocity = lm.canScrollHorizontally() ? velocityX : velocityY;
                    int target = velocity > 0 ? position + 1 : position - 1;
                    target = Math.max(0, Math.min(lm.getItemCount() - 1, target));
                    // smoothScrollToPosition may stop once the item is in view. The library's own
                    // smooth scroller stops with the item centred; here the idle-state snap
                    // centres it afterwards.
                    mRecyclerView.smoothScrollToPosition(target);
                    return true;
                }
            };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.setOnFlingListener(null);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            if (recyclerView.getOnFlingListener() != null) {
                throw new IllegalStateException("An instance of OnFlingListener already set.");
            }
            recyclerView.addOnScrollListener(mScrollListener);
            recyclerView.setOnFlingListener(mFlingListener);
            snapToCenter();
        }
    }

    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findCenterView(layoutManager);
    }

    private View findCenterView(RecyclerView.LayoutManager lm) {
        boolean horizontal = lm.canScrollHorizontally();
        int center = horizontal ? mRecyclerView.getWidth() / 2 : mRecyclerView.getHeight() / 2;
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            // Takes the child's own bounds, where the library measures from its decorated bounds,
            // item offsets included.
            int childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2 : (child.getTop() + child.getBottom()) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    void snapToCenter() {
        RecyclerView.LayoutManager lm = (RecyclerView.LayoutManager) mRecyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        View view = findCenterView(lm);
        if (view == null) {
            return;
        }
        if (lm.canScrollHorizontally()) {
            int dx = (view.getLeft() + view.getRight()) / 2 - mRecyclerView.getWidth() / 2;
            if (dx != 0) {
                mRecyclerView.smoothScrollBy(dx, 0);
            }
        } else {
            int dy = (view.getTop() + view.getBottom()) / 2 - mRecyclerView.getHeight() / 2;
            if (dy != 0) {
                mRecyclerView.smoothScrollBy(0, dy);
            }
        }
    }
}
