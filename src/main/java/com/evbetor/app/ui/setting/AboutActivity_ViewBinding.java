/*
 * Fills the about screen's three view fields by id and nulls them again on unbind; one binding
 * object serves one target.
 */
package com.evbetor.app.ui.setting;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanqingba.app.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Without an explicit root, views are searched in the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // The toolbar id resolves through the imported R class, the other two through
    // com.evbetor.app.R; each required lookup throws if its view is missing.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
        Toolbar.class);
    target.mVersion = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.about_version, "field 'mVersion'",
        TextView.class);
    target.mLogo = Utils.findRequiredView(source, com.evbetor.app.R.id.about_logo, "field 'mLogo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mVersion = null;
    target.mLogo = null;
  }
}
