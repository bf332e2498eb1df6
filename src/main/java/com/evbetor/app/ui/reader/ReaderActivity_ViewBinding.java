/*
 * Looks up the activity's toolbar, reader view, buy button and comment edit view under a given
 * root and stores them in the activity's fields; unbind sets those fields back to null.
 */
package com.evbetor.app.ui.reader;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanqingba.app.R;

public class ReaderActivity_ViewBinding implements Unbinder {
  private ReaderActivity activity;

  /**
   * Uses the window's decor view as the root to search.
   */
  public ReaderActivity_ViewBinding(ReaderActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public ReaderActivity_ViewBinding(ReaderActivity activity, View source) {
    this.activity = activity;
    activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    activity.mReaderView = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.reader_layout, "field 'mReaderView'",
        ReaderView.class);
    activity.mBuy = Utils.findRequiredView(source, com.evbetor.app.R.id.reader_buy, "field 'mBuy'");
    activity.mCommentEdit = Utils.findRequiredView(source, com.evbetor.app.R.id.reader_comment_edit,
        "field 'mCommentEdit'");
  }

  @Override
  public void unbind() {
    ReaderActivity activity = this.activity;
    // A second unbind throws, because the first one sets activity to null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mToolbar = null;
    activity.mReaderView = null;
    activity.mBuy = null;
    activity.mCommentEdit = null;
  }
}
