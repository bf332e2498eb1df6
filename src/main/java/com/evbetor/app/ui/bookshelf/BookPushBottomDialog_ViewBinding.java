package com.evbetor.app.ui.bookshelf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.evbetor.app.R;

/**
 * Binds the add button, close view and grid of BookPushBottomDialog by id.
 */
public class BookPushBottomDialog_ViewBinding implements Unbinder {
  private BookPushBottomDialog target;

  public BookPushBottomDialog_ViewBinding(BookPushBottomDialog target, View source) {
    this.target = target;

    target.mAdd = b.b(source, R.id.book_push_add, "field 'mAdd'", Button.class);
    // The close view is bound as a plain View, so no type check is done for it.
    target.mClose = b.a(source, R.id.book_push_close, "field 'mClose'");
    target.mRecyclerView = b.b(source, R.id.book_push_list, "field 'mRecyclerView'", RecyclerView.class);
  }

}
