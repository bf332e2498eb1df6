/*
 * Connects the fragment's view fields to the inflated layout: the constructor looks up six views
 * by id and assigns them, with Utils reporting the named field if a view is missing or of the
 * wrong type, and unbind sets those same six fields back to null.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanqingba.app.R;

public class BookshelfFragment_ViewBinding implements Unbinder {
    private BookshelfFragment target;

    public BookshelfFragment_ViewBinding(BookshelfFragment target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.bookshelf_shelf_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.book_shelf_title, "field 'mTitleView'", TextView.class);
        target.mLatestReadView = Utils.findRequiredView(source, com.evbetor.app.R.id.bookshelf_latest_read, "field 'mLatestReadView'");
        target.mLatestBookView = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.bookshelf_latest_read_title, "field 'mLatestBookView'", TextView.class);
        target.mDailyTips = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.bookshelf_daily_tips, "field 'mDailyTips'", TextView.class);
    }

  @Override
  public void unbind() {
    BookshelfFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views.
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mTitleView = null;
    target.mLatestReadView = null;
    target.mLatestBookView = null;
    target.mDailyTips = null;
  }
}
