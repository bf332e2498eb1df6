/*
 * Binds PaymentCostActivity's toolbar by id and sets it back to null on unbind.
 */
package com.evbetor.app.ui.payment.cost;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanqingba.app.R;

public class PaymentCostActivity_ViewBinding implements Unbinder {
  private PaymentCostActivity target;

  public PaymentCostActivity_ViewBinding(PaymentCostActivity target) {
    // With no source given, views are looked up from the window's decor view, which holds the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public PaymentCostActivity_ViewBinding(PaymentCostActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PaymentCostActivity target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
