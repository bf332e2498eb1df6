/*
 * Spaces the rows of a bookshelf RecyclerView and draws dividers between them. getItemOffsets
 * gives the first row a top gap and the last item a larger bottom gap. onDraw works only for plain
 * linear lists: it draws a light gray line under each visible child, inset by the parent's padding
 * plus the constructor's padding.
 */
package com.evbetor.app.ui.bookshelf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.evbetor.app.util.DisplayUtils;

public class BookshelfItemDecoration extends RecyclerView.ItemDecoration {

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float padding;

  public BookshelfItemDecoration(float padding) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.WHITE);
    this.padding = padding;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    int padding24 = DisplayUtils.dip2px(1, 24);

    RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) parent.getLayoutManager();

    if (layoutManager instanceof StaggeredGridLayoutManager) {
      if (parent.getChildAdapterPosition(view) <= 3) {
        outRect.top = padding24;
      } else {
        outRect.top = (int) (padding24 * 1.25 + view.getTranslationY());
      }
    }

    // The if/else below assigns outRect.top again for every layout manager, so it decides the
    // final top offset.
    int itemCount = parent.getAdapter().getItemCount();

    // only the first row gets a top offset
    if (layoutManager instanceof GridLayoutManager) {
      // In a grid the first row is every position below the span count: with 3 spans, positions 0
      // to 2 get the gap and position 3 does not.
      if (parent.getChildAdapterPosition(view) < ((GridLayoutManager) layoutManager).getSpanCount()) {
        outRect.top = padding24;
      } else {
        outRect.top = 0;
      }
    } else if (parent.getChildAdapterPosition(view) == 0) {
      outRect.top = padding24;
    } else {
      outRect.top = 0;
    }

    // Only the last adapter position gets the bottom gap, for example position 9 of 10 items,
    // which leaves room below the end of the list.
    if (parent.getChildAdapterPosition(view) == itemCount - 1) {
      outRect.bottom = DisplayUtils.dip2px(1, 48);
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    // GridLayoutManager extends LinearLayoutManager, so this early return is what keeps grids from
    // getting the divider lines drawn below.
    if (parent.getLayoutManager() instanceof GridLayoutManager) {
      return;
    }
    if (parent.getLayoutManager() instanceof LinearLayoutManager) {
      int left = (int) (parent.getPaddingLeft() + padding);
      int right = (int) (parent.getWidth() - parent.getPaddingRight() - padding);

      // Set on every draw because otherwise the paint keeps the white it was given in the
      // constructor.
      paint.setColor(Color.LTGRAY);

      // divider line under each child
      final int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
        final View child = parent.getChildAt(i);
        final RecyclerView.LayoutParams params =
            (RecyclerView.LayoutParams) child.getLayoutParams();

        // Adding the child's translationY keeps each line attached to its item while the item
        // animates.
        final int top = child.getBottom() + params.bottomMargin + Math
            .round(child.getTranslationY());
        final int bottom = top + 1;
        c.drawLine(left, top, right, bottom, paint);
      }
    }
  }

}
