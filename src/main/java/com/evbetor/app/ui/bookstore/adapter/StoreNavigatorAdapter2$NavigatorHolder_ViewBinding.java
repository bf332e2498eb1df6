/*
 * Fills the icon and name of StoreNavigatorAdapter2's NavigatorHolder with required lookups, so a
 * layout missing either id throws while the holder is built instead of leaving a null field.
 * unbind clears both fields and throws if called a second time.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class StoreNavigatorAdapter2$NavigatorHolder_ViewBinding implements Unbinder {
  private StoreNavigatorAdapter2.NavigatorHolder target;

  public StoreNavigatorAdapter2$NavigatorHolder_ViewBinding(StoreNavigatorAdapter2.NavigatorHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.store_item_navigation_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.store_item_navigation_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    StoreNavigatorAdapter2.NavigatorHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
  }
}
