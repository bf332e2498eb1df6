/*
 * Binds CostDetailActivity's toolbar by id and clears it on unbind.
 */
package com.evbetor.app.ui.payment.cost;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanqingba.app.R;

public class CostDetailActivity_ViewBinding implements Unbinder {
  private CostDetailActivity target;

  public CostDetailActivity_ViewBinding(CostDetailActivity target) {
    // Without an explicit source, the lookup runs on the window's decor view, which holds the
    // activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public CostDetailActivity_ViewBinding(CostDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CostDetailActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
