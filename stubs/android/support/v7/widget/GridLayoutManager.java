// Stand-in for android.support.v7.widget.GridLayoutManager (recyclerview-v7): the framework copy's
// grid layout manager, with the support SpanSizeLookup.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayoutManager extends LinearLayoutManager {
    public static final int DEFAULT_SPAN_COUNT = -1;

    private SpanSizeLookup mSupportLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setSpanSizeLookup(mSupportLookup);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The attributes are ignored and the span count is always 1; the library reads spanCount
        // from them.
        this(context, 1);
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSupportLookup = spanSizeLookup;
        super.setSpanSizeLookup(spanSizeLookup);
    }

    @Override
    public SpanSizeLookup getSpanSizeLookup() {
        return mSupportLookup;
    }

    public abstract static class SpanSizeLookup extends com.android.internal.widget.GridLayoutManager.SpanSizeLookup {
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }

        @Override
        public int getSpanIndex(int position, int spanCount) {
            return position % spanCount;
        }
    }
}
