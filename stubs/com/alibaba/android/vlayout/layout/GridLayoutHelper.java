// Stand-in for vlayout (alibaba/vlayout): lays out its items in rows of spanCount columns of equal
// width, with gaps between rows (vGap) and columns (hGap); a SpanSizeLookup lets an item take
// several columns, and with autoExpand the items of a last, short row share its whole width.
package com.alibaba.android.vlayout.layout;

import android.graphics.Rect;

public class GridLayoutHelper extends MarginLayoutHelper {
  private int mSpanCount;
  private int mVGap = 0;
  private int mHGap = 0;
  private boolean mIsAutoExpand = true;
  private boolean mIgnoreExtra = false;
  private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

  public GridLayoutHelper(int spanCount) {
    setSpanCount(spanCount);
  }

  public void setSpanCount(int spanCount) {
    if (spanCount < 1) {
      throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
    }
    mSpanCount = spanCount;
  }

  public int getSpanCount() {
    return mSpanCount;
  }

  public void setVGap(int vGap) {
    mVGap = Math.max(0, vGap);
  }

  public void setHGap(int hGap) {
    mHGap = Math.max(0, hGap);
  }

  public void setGap(int gap) {
    setVGap(gap);
    setHGap(gap);
  }

  public void setAutoExpand(boolean isAutoExpand) {
    mIsAutoExpand = isAutoExpand;
  }

  /** Kept for the library's API; the stand-in's layout keeps no extra space to ignore. */
  public void setIgnoreExtra(boolean ignoreExtra) {
    mIgnoreExtra = ignoreExtra;
  }

  public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
    if (spanSizeLookup != null) {
      spanSizeLookup.setStartPosition(mSpanSizeLookup.getStartPosition());
      mSpanSizeLookup = spanSizeLookup;
    }
  }

  @Override
  protected void onRangeChange(int start, int end) {
    mSpanSizeLookup.setStartPosition(start);
  }

  private int columnsOf(int position) {
    return Math.max(1, Math.min(mSpanCount, mSpanSizeLookup.getSpanSize(position)));
  }

  @Override
  protected int getSpanSize(int position, int totalSpans) {
    int unit = totalSpans / mSpanCount;
    if (mIsAutoExpand && mSpanSizeLookup instanceof DefaultSpanSizeLookup) {
      int count = getItemCount();
      int remainder = count % mSpanCount;
      int indexInRange = position - getRangeStart();
      if (remainder != 0 && indexInRange >= count - remainder) {
        return totalSpans / remainder;
      }
    }
    return unit * columnsOf(position);
  }

  @Override
  protected void getItemOffsets(Rect outRect, int position, int totalSpans) {
    // the first column of the item, found by walking the range from its start
    int column = 0;
    int columnOfItem = 0;
    for (int p = getRangeStart(); p <= position; p++) {
      int span = columnsOf(p);
      if (column + span > mSpanCount) {
        column = 0;
      }
      columnOfItem = column;
      column += span;
    }
    int lastColumn = columnOfItem + columnsOf(position) - 1;
    // every column keeps the same room: the outer spaces and the gaps shared out
    float perColumn = (startSpace() + endSpace() + (mSpanCount - 1) * mHGap) / (float) mSpanCount;
    outRect.left = Math.round(startSpace() + columnOfItem * (mHGap - perColumn));
    outRect.right = Math.round(perColumn - (startSpace() + lastColumn * (mHGap - perColumn)));
    int rowOfItem = rowOf(position);
    outRect.top = rowOfItem == 0 ? topSpace() : mVGap;
    outRect.bottom = rowOfItem == rowOf(getRangeEnd()) ? bottomSpace() : 0;
  }

  private int rowOf(int position) {
    int column = 0;
    int row = 0;
    for (int p = getRangeStart(); p <= position; p++) {
      int span = columnsOf(p);
      if (column + span > mSpanCount) {
        row++;
        column = 0;
      }
      column += span;
    }
    return row;
  }

  /** The columns an item takes; positions are global, startPosition is the range's first. */
  public abstract static class SpanSizeLookup {
    private int mStartPosition = 0;

    public abstract int getSpanSize(int position);

    public void setStartPosition(int startPosition) {
      mStartPosition = startPosition;
    }

    public int getStartPosition() {
      return mStartPosition;
    }
  }

  static final class DefaultSpanSizeLookup extends SpanSizeLookup {
    @Override
    public int getSpanSize(int position) {
      return 1;
    }
  }
}
