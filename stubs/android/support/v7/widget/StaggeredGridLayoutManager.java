// Stand-in for android.support.v7.widget.StaggeredGridLayoutManager (recyclerview-v7): lays items out
// in spanCount columns (or rows) through the framework copy's grid, each line as tall as its tallest item.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int GAP_HANDLING_NONE = 0;
    public static final int GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS = 2;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(null, spanCount, orientation, false);
    }

    public StaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(1, VERTICAL);
    }

    /**
     * Ignored here; the library changes its gap handling.
     */
    public void setGapStrategy(int gapStrategy) {
    }
}
