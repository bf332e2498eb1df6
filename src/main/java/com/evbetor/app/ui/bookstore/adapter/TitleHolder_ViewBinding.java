/*
 * Binds TitleHolder's name, chronometer and hint with required lookups, so a layout missing any of
 * the three ids throws while the holder is built. hint is looked up as a plain View with no type
 * cast. unbind nulls the three fields and throws on a second call.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.ui.bookstore.widget.LimitChronometer;

public class TitleHolder_ViewBinding implements Unbinder {
  private TitleHolder target;

  public TitleHolder_ViewBinding(TitleHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.store_item_title_name, "field 'name'", TextView.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.store_item_title_chronometer, "field 'chronometer'", LimitChronometer.class);
    target.hint = Utils.findRequiredView(source, R.id.store_item_title_hint, "field 'hint'");
  }

  @Override
  public void unbind() {
    TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.chronometer = null;
    target.hint = null;
  }
}
