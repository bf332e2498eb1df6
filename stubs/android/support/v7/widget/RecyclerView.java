// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7): hands on to the framework's
// own copy, com.android.internal.widget.RecyclerView; the nested support types extend (or wrap) its
// nested types so adapters, holders, decorations and listeners run there unchanged.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends com.android.internal.widget.RecyclerView {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private final Map<OnItemTouchListener, com.android.internal.widget.RecyclerView.OnItemTouchListener>
            mItemTouchListeners = new HashMap<>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * getAdapter() and getLayoutManager() keep the framework's return types: with covariant
     * overrides Kotlin sees no setter for the adapter and layoutManager properties. Cast them.
     */
    public void setAdapter(android.support.v7.widget.RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
    }


    public void setLayoutManager(android.support.v7.widget.RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
    }


    @Override
    public ViewHolder getChildViewHolder(View child) {
        return (ViewHolder) super.getChildViewHolder(child);
    }

    @Override
    public ViewHolder findContainingViewHolder(View view) {
        return (ViewHolder) super.findContainingViewHolder(view);
    }

    @Override
    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return (ViewHolder) super.findViewHolderForLayoutPosition(position);
    }

    @Override
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return (ViewHolder) super.findViewHolderForAdapterPosition(position);
    }

    @Override
    public ViewHolder findViewHolderForItemId(long id) {
        return (ViewHolder) super.findViewHolderForItemId(id);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        com.android.internal.widget.RecyclerView.OnItemTouchListener bridge =
                new com.android.internal.widget.RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(com.android.internal.widget.RecyclerView rv, MotionEvent e) {
                        return listener.onInterceptTouchEvent((RecyclerView) rv, e);
                    }

                    @Override
                    public void onTouchEvent(com.android.internal.widget.RecyclerView rv, MotionEvent e) {
                        listener.onTouchEvent((RecyclerView) rv, e);
                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                        listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
                    }
                };
        mItemTouchListeners.put(listener, bridge);
        super.addOnItemTouchListener(bridge);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        com.android.internal.widget.RecyclerView.OnItemTouchListener bridge = mItemTouchListeners.remove(listener);
        if (bridge != null) {
            super.removeOnItemTouchListener(bridge);
        }
    }

    public abstract static class ViewHolder extends com.android.internal.widget.RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder>
            extends com.android.internal.widget.RecyclerView.Adapter<VH> {
        public Adapter() {
        }

        // declared again over the support ViewHolder, so a raw subclass's overrides match
        @Override
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        @Override
        public abstract void onBindViewHolder(VH holder, int position);

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        @Override
        public void onViewRecycled(VH holder) {
        }

        @Override
        public boolean onFailedToRecycleView(VH holder) {
            return false;
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
        }

        @Override
        public final void onAttachedToRecyclerView(com.android.internal.widget.RecyclerView recyclerView) {
            onAttachedToRecyclerView((RecyclerView) recyclerView);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        @Override
        public final void onDetachedFromRecyclerView(com.android.internal.widget.RecyclerView recyclerView) {
            onDetachedFromRecyclerView((RecyclerView) recyclerView);
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }
    }

    public abstract static class AdapterDataObserver
            extends com.android.internal.widget.RecyclerView.AdapterDataObserver {
    }

    /** Every support layout manager is a grid (one span for a list) of the framework's copy. */
    public abstract static class LayoutManager extends com.android.internal.widget.GridLayoutManager {
        public LayoutManager() {
            // A subclass that does not override onLayoutChildren still lays children out here as a
            // one-span grid, where the library's default lays out nothing and logs an error.
            super(null, 1);
        }

        LayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        // Rows carry the support RecyclerView.LayoutParams, as the library's layout managers give
        // them (the inherited simple name LayoutParams would be the framework grid's own).
        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            // Yields the framework grid's defaults, match_parent across the scroll axis and
            // wrap_content along it, where the library's LinearLayoutManager gives wrap_content
            // both ways.
            com.android.internal.widget.RecyclerView.LayoutParams p = super.generateDefaultLayoutParams();
            return new RecyclerView.LayoutParams(p.width, p.height);
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new RecyclerView.LayoutParams(c, attrs);
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                return new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) lp);
            }
            return new RecyclerView.LayoutParams(lp);
        }

        @Override
        public boolean checkLayoutParams(com.android.internal.widget.RecyclerView.LayoutParams lp) {
            // Accepts only the support LayoutParams, where the library's default accepts any
            // non-null one.
            return lp instanceof RecyclerView.LayoutParams;
        }
    }

    /**
     * This is a grid's LayoutParams and carries span fields. In the library,
     * RecyclerView.LayoutParams extends MarginLayoutParams, and GridLayoutManager.LayoutParams
     * extends it in turn.
     */
    public static class LayoutParams extends com.android.internal.widget.GridLayoutManager.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((com.android.internal.widget.RecyclerView.LayoutParams) source);
        }
    }

    /** The layout state of one pass, read through the framework's copy. */
    public static class State {
        final com.android.internal.widget.RecyclerView.State mState;

        public State() {
            this(new com.android.internal.widget.RecyclerView.State());
        }

        State(com.android.internal.widget.RecyclerView.State state) {
            mState = state;
        }

        public boolean isMeasuring() {
            return mState.isMeasuring();
        }

        public boolean isPreLayout() {
            return mState.isPreLayout();
        }

        public boolean willRunPredictiveAnimations() {
            return mState.willRunPredictiveAnimations();
        }

        public boolean willRunSimpleAnimations() {
            return mState.willRunSimpleAnimations();
        }

        public void remove(int resourceId) {
            mState.remove(resourceId);
        }

        public <T> T get(int resourceId) {
            return mState.get(resourceId);
        }

        public void put(int resourceId, Object data) {
            mState.put(resourceId, data);
        }

        public int getTargetScrollPosition() {
            return mState.getTargetScrollPosition();
        }

        public boolean hasTargetScrollPosition() {
            return mState.hasTargetScrollPosition();
        }

        public boolean didStructureChange() {
            return mState.didStructureChange();
        }

        public int getItemCount() {
            return mState.getItemCount();
        }

        @Override
        public String toString() {
            return mState.toString();
        }
    }

    public abstract static class ItemDecoration extends com.android.internal.widget.RecyclerView.ItemDecoration {
        @Override
        public final void onDraw(Canvas c, com.android.internal.widget.RecyclerView parent,
                com.android.internal.widget.RecyclerView.State state) {
            // Each of these three callbacks wraps the state in a new State on every call, so a
            // decoration gets a different object each time, unlike the library, which passes its
            // one State.
            onDraw(c, (RecyclerView) parent, new State(state));
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        @Override
        public final void onDrawOver(Canvas c, com.android.internal.widget.RecyclerView parent,
                com.android.internal.widget.RecyclerView.State state) {
            onDrawOver(c, (RecyclerView) parent, new State(state));
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, com.android.internal.widget.RecyclerView parent,
                com.android.internal.widget.RecyclerView.State state) {
            getItemOffsets(outRect, view, (RecyclerView) parent, new State(state));
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener extends com.android.internal.widget.RecyclerView.OnScrollListener {
        @Override
        public final void onScrollStateChanged(com.android.internal.widget.RecyclerView recyclerView, int newState) {
            onScrollStateChanged((RecyclerView) recyclerView, newState);
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public final void onScrolled(com.android.internal.widget.RecyclerView recyclerView, int dx, int dy) {
            onScrolled((RecyclerView) recyclerView, dx, dy);
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class SimpleOnItemTouchListener implements OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
