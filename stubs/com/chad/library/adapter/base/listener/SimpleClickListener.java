// Stand-in for BaseRecyclerViewAdapterHelper (2.9.x): the item-touch listener behind the click
// listeners added with RecyclerView.addOnItemTouchListener. Like the library it watches the
// touches on the list: a tap on an item (or on one of its addOnClickListener children) and a long
// press are reported with the item's adapter position; header, footer, empty and load-more rows
// report nothing. (It needs touches: performClick on an item view does not reach it.)
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Set;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
  private GestureDetector gestureDetector;
  private RecyclerView recyclerView;
  private BaseQuickAdapter baseQuickAdapter;

  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    if (recyclerView == null || recyclerView != rv) {
      recyclerView = rv;
      gestureDetector = new GestureDetector(rv.getContext(), new Gestures());
    }
    if (!(rv.getAdapter() instanceof BaseQuickAdapter)) {
      return false;
    }
    baseQuickAdapter = (BaseQuickAdapter) rv.getAdapter();
    gestureDetector.onTouchEvent(e);
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    if (gestureDetector != null) {
      gestureDetector.onTouchEvent(e);
    }
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }

  public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

  public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

  public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

  public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

  private boolean isItemRow(RecyclerView.ViewHolder holder) {
    int type = holder.getItemViewType();
    return type != BaseQuickAdapter.HEADER_VIEW && type != BaseQuickAdapter.FOOTER_VIEW
        && type != BaseQuickAdapter.EMPTY_VIEW && type != BaseQuickAdapter.LOADING_VIEW;
  }

  private static boolean inside(View view, MotionEvent e) {
    if (view == null || !view.isShown()) {
      return false;
    }
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(),
        location[1] + view.getHeight());
    return rect.contains((int) e.getRawX(), (int) e.getRawY());
  }

  private class Gestures extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
      return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      View pressed = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (pressed == null) {
        return false;
      }
      RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(pressed);
      // The adapter position is passed as it is, with header rows counted. The library passes the
      // layout position minus the adapter's header count, so the two differ whenever the list has
      // headers.
      int position = holder.getAdapterPosition();
      if (!isItemRow(holder) || position == RecyclerView.NO_POSITION) {
        return false;
      }
      if (holder instanceof BaseViewHolder) {
        Set<Integer> ids = ((BaseViewHolder) holder).getChildClickViewIds();
        for (Integer id : ids) {
          View child = pressed.findViewById(id);
          if (child != null && inside(child, e)) {
            if (child.isEnabled()) {
              onItemChildClick(baseQuickAdapter, child, position);
            }
            return true;
          }
        }
      }
      onItemClick(baseQuickAdapter, pressed, position);
      return true;
    }

    /**
     * Long presses on child views are never reported here, so onItemChildLongClick is not called.
     * The library reports them for the holder's long-click child ids.
     */
    @Override
    public void onLongPress(MotionEvent e) {
      View pressed = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (pressed == null) {
        return;
      }
      RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(pressed);
      int position = holder.getAdapterPosition();
      if (isItemRow(holder) && position != RecyclerView.NO_POSITION) {
        onItemLongClick(baseQuickAdapter, pressed, position);
      }
    }
  }
}
