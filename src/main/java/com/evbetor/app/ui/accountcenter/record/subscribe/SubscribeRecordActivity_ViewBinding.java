/*
 * Connects SubscribeRecordActivity's toolbar field to its view and clears it again; the
 * one-argument constructor searches the window's decor view, and lookup throws if the id is
 * missing or not a Toolbar.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanqingba.app.R;

public class SubscribeRecordActivity_ViewBinding implements Unbinder {
  private SubscribeRecordActivity activity;

  public SubscribeRecordActivity_ViewBinding(SubscribeRecordActivity subscribeRecordActivity) {
    this(subscribeRecordActivity, subscribeRecordActivity.getWindow().getDecorView());
  }

  public SubscribeRecordActivity_ViewBinding(SubscribeRecordActivity subscribeRecordActivity,
      View view) {
    this.activity = subscribeRecordActivity;
    subscribeRecordActivity.mToolbar =
        Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SubscribeRecordActivity subscribeRecordActivity = this.activity;
    // activity doubles as the bound flag: the first unbind nulls it, so a second call throws.
    if (subscribeRecordActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.activity = null;
      subscribeRecordActivity.mToolbar = null;
    }
  }
}
