/*
 * Binds SearchHintFragment's five view fields to views found by id in the inflated layout, and
 * nulls them again on unbind. Every lookup is required, so a missing id fails at binding time, as
 * does a view of the wrong type for the typed lookups.
 */
package com.evbetor.app.ui.search;

import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

import elritix.io.component.widget.FlowLayout;

public class SearchHintFragment_ViewBinding implements Unbinder {
  private SearchHintFragment target;

  public SearchHintFragment_ViewBinding(SearchHintFragment target, View source) {
    this.target = target;

    target.mHistoryArea = Utils.findRequiredView(source, R.id.search_hint_history, "field 'mHistoryArea'");
    target.mHistoryContainer = Utils.findRequiredViewAsType(source, R.id.search_history_container, "field 'mHistoryContainer'", LinearLayoutCompat.class);
    target.mHistoryClear = Utils.findRequiredView(source, R.id.search_history_clear, "field 'mHistoryClear'");
    target.mRecommendList = Utils.findRequiredViewAsType(source, R.id.search_hint_recommend_list, "field 'mRecommendList'", RecyclerView.class);
    target.mHotContainer = Utils.findRequiredViewAsType(source, R.id.search_hint_hot_container, "field 'mHotContainer'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    SearchHintFragment target = this.target;
    // unbind works only once: target is nulled right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHistoryArea = null;
    target.mHistoryContainer = null;
    target.mHistoryClear = null;
    target.mRecommendList = null;
    target.mHotContainer = null;
  }
}
