// Stand-in for vlayout (alibaba/vlayout): the layout manager of a page made of sections, each
// laid out by its own LayoutHelper. The stand-in lays the page out as a vertical grid of
// TOTAL_SPANS spans: each item takes the spans its helper gives it, and the helper's margins,
// paddings and gaps are kept as item offsets (a decoration DelegateAdapter adds to its list).
package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VirtualLayoutManager extends GridLayoutManager {
  /** Divisible by every column count up to 6, so each helper's columns are whole spans. */
  public static final int TOTAL_SPANS = 60;

  private List<LayoutHelper> layoutHelpers = new ArrayList<>();
  private final RecyclerView.ItemDecoration helperOffsets = new RecyclerView.ItemDecoration() {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
      int position = parent.getChildAdapterPosition(view);
      LayoutHelper helper = findLayoutHelperByPosition(position);
      if (helper != null) {
        helper.getItemOffsets(outRect, position, TOTAL_SPANS);
      } else {
        outRect.set(0, 0, 0, 0);
      }
    }
  };

  public VirtualLayoutManager(Context context) {
    super(context, TOTAL_SPANS);
    setSpanSizeLookup(new SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        LayoutHelper helper = findLayoutHelperByPosition(position);
        if (helper == null) {
          return TOTAL_SPANS;
        }
        return Math.max(1, Math.min(TOTAL_SPANS, helper.getSpanSize(position, TOTAL_SPANS)));
      }
    });
  }

  public void setLayoutHelpers(List<LayoutHelper> helpers) {
    // Helper ranges are kept as set, unlike vlayout, which gives each helper its range here from
    // the item counts.
    layoutHelpers = helpers == null ? new ArrayList<LayoutHelper>() : new ArrayList<>(helpers);
    requestLayout();
  }

  public List<LayoutHelper> getLayoutHelpers() {
    return Collections.unmodifiableList(layoutHelpers);
  }

  public LayoutHelper findLayoutHelperByPosition(int position) {
    for (LayoutHelper helper : layoutHelpers) {
      if (!helper.isOutOfRange(position)) {
        return helper;
      }
    }
    return null;
  }

  /** The offsets the helpers keep around their items, added by DelegateAdapter to its list. */
  RecyclerView.ItemDecoration getHelperOffsets() {
    return helperOffsets;
  }
}
