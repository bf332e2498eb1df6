/*
 * Binds CostBookFragment's refresh layout, list and status layout by id, and sets them to null
 * again on unbind.
 */
package com.evbetor.app.ui.payment.cost;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.StatusLayout;

public class CostBookFragment_ViewBinding implements Unbinder {
  private CostBookFragment target;

  public CostBookFragment_ViewBinding(CostBookFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has another type. The quoted name is used
    // in that message.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.payment_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.payment_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.payment_status, "field 'mStatusLayout'", StatusLayout.class);
  }

  @Override
  public void unbind() {
    CostBookFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mStatusLayout = null;
  }
}
