// Stand-in for vlayout (alibaba/vlayout): a layout helper with margins and paddings around its
// whole range of items.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public abstract class MarginLayoutHelper extends LayoutHelper {
  protected int mPaddingLeft;
  protected int mPaddingRight;
  protected int mPaddingTop;
  protected int mPaddingBottom;
  protected int mMarginLeft;
  protected int mMarginRight;
  protected int mMarginTop;
  protected int mMarginBottom;

  public void setPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
    mPaddingLeft = leftPadding;
    mPaddingTop = topPadding;
    mPaddingRight = rightPadding;
    mPaddingBottom = bottomPadding;
  }

  public void setPaddingLeft(int paddingLeft) {
    mPaddingLeft = paddingLeft;
  }

  public void setPaddingRight(int paddingRight) {
    mPaddingRight = paddingRight;
  }

  public void setPaddingTop(int paddingTop) {
    mPaddingTop = paddingTop;
  }

  public void setPaddingBottom(int paddingBottom) {
    mPaddingBottom = paddingBottom;
  }

  public void setMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
    mMarginLeft = leftMargin;
    mMarginTop = topMargin;
    mMarginRight = rightMargin;
    mMarginBottom = bottomMargin;
  }

  public void setMarginLeft(int marginLeft) {
    mMarginLeft = marginLeft;
  }

  public void setMarginRight(int marginRight) {
    mMarginRight = marginRight;
  }

  public void setMarginTop(int marginTop) {
    mMarginTop = marginTop;
  }

  public void setMarginBottom(int marginBottom) {
    mMarginBottom = marginBottom;
  }

  protected int startSpace() {
    return mMarginLeft + mPaddingLeft;
  }

  protected int endSpace() {
    return mMarginRight + mPaddingRight;
  }

  protected int topSpace() {
    return mMarginTop + mPaddingTop;
  }

  protected int bottomSpace() {
    return mMarginBottom + mPaddingBottom;
  }
}
