// Stand-in for vlayout (alibaba/vlayout): lays out its items one under another, across the whole
// width, with a gap (vGap, also called divider height) between them.
package com.alibaba.android.vlayout.layout;

import android.graphics.Rect;

public class LinearLayoutHelper extends MarginLayoutHelper {
  private int mDividerHeight;

  public LinearLayoutHelper() {
    this(0);
  }

  public LinearLayoutHelper(int dividerHeight) {
    // A negative height is kept; vlayout clamps it to 0.
    mDividerHeight = dividerHeight;
  }

  public void setDividerHeight(int dividerHeight) {
    mDividerHeight = Math.max(0, dividerHeight);
  }

  public void setVGap(int vGap) {
    setDividerHeight(vGap);
  }

  @Override
  protected int getSpanSize(int position, int totalSpans) {
    return totalSpans;
  }

  @Override
  protected void getItemOffsets(Rect outRect, int position, int totalSpans) {
    outRect.left = startSpace();
    outRect.right = endSpace();
    outRect.top = position == getRangeStart() ? topSpace() : mDividerHeight;
    outRect.bottom = position == getRangeEnd() ? bottomSpace() : 0;
  }
}
