/*
 * Turns taps and long presses on a RecyclerView's children into onItemClick and onItemLongClick
 * callbacks, which receive the view holder and its adapter position. onInterceptTouchEvent feeds
 * motion events to a GestureDetectorCompat built for the RecyclerView sending them. The detector's
 * listener maps each gesture's coordinates back to a child. Subclasses override the empty hooks.
 */
package com.evbetor.app.ui.bookstore;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    private RecyclerView recyclerView;

    /**
     * No-op by default; subclasses override only the callbacks they need.
     */
    protected void onItemClick(RecyclerView.ViewHolder vh, int position) {
    }

    protected void onItemLongClick(RecyclerView.ViewHolder vh, int position) {
    }

    private GestureDetectorCompat gestureDetector;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Long presses over empty space between children are ignored.
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemLongClick(vh, vh.getAdapterPosition());
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
            onItemClick(vh, vh.getAdapterPosition());
            // Returning true only marks the tap as consumed inside the detector; the
            // RecyclerView's own handling is unaffected.
            return true;
        }
    };

    // Only touches on clickable children reach the gesture detector; the list itself never intercepts.
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        if (this.recyclerView != view) {
            // Rebuilt when events come from a different RecyclerView, so the listener keeps
            // working if it is moved to another list.
            this.gestureDetector = new GestureDetectorCompat(view.getContext(), this.gestureListener);
            gestureDetector.setIsLongpressEnabled(true);
            this.recyclerView = view;
        }
        View child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && (child.isClickable() || child.isLongClickable())) {
            gestureDetector.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView view, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }
}
