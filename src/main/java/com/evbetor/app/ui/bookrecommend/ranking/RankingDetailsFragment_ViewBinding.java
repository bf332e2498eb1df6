/*
 * Fills the fragment's three view fields from the inflated root by id, and fails if any view is
 * missing or has another type. unbind nulls those fields and throws if it is called a second time.
 */
package com.evbetor.app.ui.bookrecommend.ranking;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.evbetor.app.widget.StatusLayout;

public class RankingDetailsFragment_ViewBinding implements Unbinder {
  private RankingDetailsFragment target;

  public RankingDetailsFragment_ViewBinding(RankingDetailsFragment target, View source) {
    this.target = target;

    // The lookup is by layout id, and the quoted field name only labels the error.
    target.mViewList = Utils.findRequiredViewAsType(source, R.id.ranking_details_list, "field 'mViewList'", RecyclerView.class);
    target.mViewRefresh = Utils.findRequiredViewAsType(source, R.id.ranking_details_refresh, "field 'mViewRefresh'", ScrollChildSwipeRefreshLayout.class);
    target.mViewStatus = Utils.findRequiredViewAsType(source, R.id.ranking_details_status, "field 'mViewStatus'", StatusLayout.class);
  }

  @Override
  public void unbind() {
    RankingDetailsFragment target = this.target;
    // The first unbind set target to null, so this check catches a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewList = null;
    target.mViewRefresh = null;
    target.mViewStatus = null;
  }
}
