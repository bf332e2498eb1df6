/*
 * Wires the fragment's refresh layout, list and status layout from the inflated view and clears
 * them again; each lookup throws if its id is missing or the view has the wrong type.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.StatusLayout;

public class SubscribeRecordFragment_ViewBinding implements Unbinder {
  private SubscribeRecordFragment target;

  public SubscribeRecordFragment_ViewBinding(SubscribeRecordFragment subscribeRecordFragment,
      View view) {
    this.target = subscribeRecordFragment;
    subscribeRecordFragment.mRefreshLayout =
        Utils.findRequiredViewAsType(view, R.id.payment_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    subscribeRecordFragment.mRecyclerView =
        Utils.findRequiredViewAsType(view, R.id.payment_list, "field 'mRecyclerView'", RecyclerView.class);
    subscribeRecordFragment.mStatusLayout =
        Utils.findRequiredViewAsType(view, R.id.payment_status, "field 'mStatusLayout'", StatusLayout.class);
  }

  @Override
  public void unbind() {
    SubscribeRecordFragment subscribeRecordFragment = this.target;
    // target doubles as the bound flag: the first unbind nulls it, so a second call throws.
    if (subscribeRecordFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      // After unbind the fragment's three view fields are null, so fragment code must not use them
      // once the view is gone.
      subscribeRecordFragment.mRefreshLayout = null;
      subscribeRecordFragment.mRecyclerView = null;
      subscribeRecordFragment.mStatusLayout = null;
    }
  }
}
