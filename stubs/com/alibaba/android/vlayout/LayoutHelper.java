// Stand-in for vlayout (alibaba/vlayout): how one range of a VirtualLayoutManager's items is laid
// out. The stand-in lays items out on a GridLayoutManager: a helper tells the span each of its
// items takes out of VirtualLayoutManager.TOTAL_SPANS and the room kept around it.
package com.alibaba.android.vlayout;

import android.graphics.Rect;

public abstract class LayoutHelper {
  private int rangeStart = -1;
  private int rangeEnd = -1;
  private int itemCount = 0;

  /** Sets the first and last (global) positions this helper lays out. */
  public void setRange(int start, int end) {
    // Takes any range; vlayout throws when end is below start.
    rangeStart = start;
    rangeEnd = end;
    onRangeChange(start, end);
  }

  public int getRangeStart() {
    return rangeStart;
  }

  public int getRangeEnd() {
    return rangeEnd;
  }

  public boolean isOutOfRange(int position) {
    return position < rangeStart || position > rangeEnd;
  }

  public void setItemCount(int itemCount) {
    this.itemCount = itemCount;
  }

  public int getItemCount() {
    return itemCount;
  }

  protected void onRangeChange(int start, int end) {
  }

  /** The spans out of totalSpans the item at a global position takes. */
  protected abstract int getSpanSize(int position, int totalSpans);

  /** The room kept around the item at a global position. */
  protected abstract void getItemOffsets(Rect outRect, int position, int totalSpans);
}
