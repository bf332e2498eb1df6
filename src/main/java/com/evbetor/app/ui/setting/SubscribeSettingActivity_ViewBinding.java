/*
 * Binds the toolbar and the book list of the auto-subscribe screen, using the window's decor view
 * when no root is given, and nulls both on unbind.
 */
package com.evbetor.app.ui.setting;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanqingba.app.R;

public class SubscribeSettingActivity_ViewBinding implements Unbinder {
  private SubscribeSettingActivity target;

  public SubscribeSettingActivity_ViewBinding(SubscribeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscribeSettingActivity_ViewBinding(SubscribeSettingActivity target, View source) {
    this.target = target;

    // The toolbar id comes from the imported R, the list id from com.evbetor.app.R; either lookup
    // throws if its view is missing or has the wrong type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
        Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.auto_subscribe_list,
        "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
