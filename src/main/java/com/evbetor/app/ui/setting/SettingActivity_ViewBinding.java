/*
 * Fills the settings screen's twelve view fields from the layout and nulls them again on unbind.
 * One constructor searches the window's decor view, the other a given root. Each required lookup
 * throws if its id is missing or, for typed fields, if the view has another type.
 */
package com.evbetor.app.ui.setting;

import android.support.annotation.CallSuper;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanqingba.app.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searching from the decor view needs setContentView to have run first, as SettingActivity
    // does before it binds.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The toolbar id comes from the imported R while the others use com.evbetor.app.R, so both
    // classes must hold the ids used.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
        Toolbar.class);
    // Plain View fields use findRequiredView, which checks only that the view exists; these rows
    // are only clicked.
    target.mAbout = Utils.findRequiredView(source, com.evbetor.app.R.id.setting_about, "field 'mAbout'");
    target.mAutoSubscribe = Utils.findRequiredView(source, com.evbetor.app.R.id.setting_subscribe, "field 'mAutoSubscribe'");
    target.mFlipAnimation = Utils.findRequiredView(source, com.evbetor.app.R.id.setting_flip_animation, "field 'mFlipAnimation'");
    // Typed lookups cast the found view, so a layout that swaps this TextView for another class
    // fails here rather than at use.
    target.mFlipValue = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.setting_flip_value, "field 'mFlipValue'",
        TextView.class);
    target.mClearImageCache = Utils.findRequiredView(source, com.evbetor.app.R.id.setting_clear_image_cache, "field 'mClearImageCache'");
    target.mClearBookCache = Utils.findRequiredView(source, com.evbetor.app.R.id.setting_clear_book_cache, "field 'mClearBookCache'");
    target.mUpdate = Utils.findRequiredView(source, com.evbetor.app.R.id.setting_update, "field 'mUpdate'");
    target.mReceivePush = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.setting_receive_push, "field 'mReceivePush'",
        SwitchCompat.class);
    target.mCheckUpdateProgress = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.setting_check_update_progress,
        "field 'mCheckUpdateProgress'", ProgressBar.class);
    target.mImageCacheSize = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.setting_image_cache_size,
        "field 'mImageCacheSize'", TextView.class);
    target.mBookCacheSize = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.setting_book_cache_size,
        "field 'mBookCacheSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // target doubles as the bound flag: it is nulled first, so a second unbind throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the activity no longer holds the views
    // after unbind.
    target.mToolbar = null;
    target.mAbout = null;
    target.mAutoSubscribe = null;
    target.mFlipAnimation = null;
    target.mFlipValue = null;
    target.mClearImageCache = null;
    target.mClearBookCache = null;
    target.mUpdate = null;
    target.mReceivePush = null;
    target.mCheckUpdateProgress = null;
    target.mImageCacheSize = null;
    target.mBookCacheSize = null;
  }
}
