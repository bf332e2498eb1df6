/*
 * Finds the refresh layout, the list and the status layout under the source view by id and type,
 * and assigns them to PaymentLogFragment's fields. unbind sets the three fields back to null.
 * ButterKnife.bind in the fragment reaches this class.
 */
package com.evbetor.app.ui.payment.log;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.StatusLayout;

public class PaymentLogFragment_ViewBinding implements Unbinder {
  private PaymentLogFragment target;

  public PaymentLogFragment_ViewBinding(PaymentLogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing under source or the
    // view has a different type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.payment_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.payment_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.payment_status, "field 'mStatusLayout'", StatusLayout.class);
  }

  @Override
  public void unbind() {
    PaymentLogFragment target = this.target;
    // target is nulled on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mStatusLayout = null;
  }
}
