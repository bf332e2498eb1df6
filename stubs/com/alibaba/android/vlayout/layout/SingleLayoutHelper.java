// Stand-in for vlayout (alibaba/vlayout): lays out one item across the whole width.
package com.alibaba.android.vlayout.layout;

import android.graphics.Rect;

public class SingleLayoutHelper extends MarginLayoutHelper {
  @Override
  public void setItemCount(int itemCount) {
    super.setItemCount(itemCount > 0 ? 1 : 0);
  }

  @Override
  protected int getSpanSize(int position, int totalSpans) {
    return totalSpans;
  }

  @Override
  protected void getItemOffsets(Rect outRect, int position, int totalSpans) {
    outRect.set(startSpace(), topSpace(), endSpace(), bottomSpace());
  }
}
