package com.evbetor.app.ui.bookrecommend.ranking;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.evbetor.app.R;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.evbetor.app.widget.StatusLayout;

/**
 * Binds the three views of RankingDetailsFragment by id; each lookup is type-checked against the
 * declared field class.
 */
public class RankingDetailsFragment_ViewBinding implements Unbinder {
  private RankingDetailsFragment target;

  public RankingDetailsFragment_ViewBinding(RankingDetailsFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the failure message when a view is missing or of the
    // wrong type.
    target.mViewList = b.b(source, R.id.ranking_details_list, "field 'mViewList'", RecyclerView.class);
    target.mViewRefresh = b.b(source, R.id.ranking_details_refresh, "field 'mViewRefresh'", ScrollChildSwipeRefreshLayout.class);
    target.mViewStatus = b.b(source, R.id.ranking_details_status, "field 'mViewStatus'", StatusLayout.class);
  }

}
