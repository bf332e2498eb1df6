/*
 * Assigns the type list and pager fields from the root view by id, and fails if either view is
 * missing or of another type. unbind nulls both fields and rejects a second call.
 */
package com.evbetor.app.ui.bookrecommend.ranking;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.NoScrollViewPager;

public class RecommendRankingFragment_ViewBinding implements Unbinder {
  private RecommendRankingFragment target;

  public RecommendRankingFragment_ViewBinding(RecommendRankingFragment target, View source) {
    this.target = target;

    target.mTypeList = Utils.findRequiredViewAsType(source, R.id.ranking_type_list, "field 'mTypeList'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ranking_details_viewpager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    RecommendRankingFragment target = this.target;
    // The first unbind cleared target, so this check catches a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeList = null;
    target.mViewPager = null;
  }
}
