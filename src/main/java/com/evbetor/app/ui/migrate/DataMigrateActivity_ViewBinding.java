/*
 * ButterKnife binding for DataMigrateActivity. The constructor finds the data_migrate_tips
 * TextView in the given root, by default the window's decor view, and assigns it to mMigrateTips.
 * unbind clears that field again. unbind works only once; a second call throws.
 */
package com.evbetor.app.ui.migrate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class DataMigrateActivity_ViewBinding implements Unbinder {
  private DataMigrateActivity target;

  @UiThread
  public DataMigrateActivity_ViewBinding(DataMigrateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataMigrateActivity_ViewBinding(DataMigrateActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextView, so a layout without data_migrate_tips
    // fails at bind time.
    target.mMigrateTips = Utils.findRequiredViewAsType(source, R.id.data_migrate_tips, "field 'mMigrateTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataMigrateActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mMigrateTips = null;
  }
}
