/*
 * Fills the add button, close view and grid fields from the sheet's view by id, and fails on a
 * missing or mistyped view. unbind nulls all three fields and rejects a second call.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class BookPushBottomDialog_ViewBinding implements Unbinder {
  private BookPushBottomDialog target;

  public BookPushBottomDialog_ViewBinding(BookPushBottomDialog target, View source) {
    this.target = target;

    target.mAdd = Utils.findRequiredViewAsType(source, R.id.book_push_add, "field 'mAdd'", Button.class);
    // The close control is bound as a plain View, so a view of any type with that id fits.
    target.mClose = Utils.findRequiredView(source, R.id.book_push_close, "field 'mClose'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.book_push_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BookPushBottomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdd = null;
    target.mClose = null;
    target.mRecyclerView = null;
  }
}
