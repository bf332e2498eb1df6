/*
 * Connects the fragment's view fields to views in its inflated layout. The constructor looks up
 * each required view by id and type and assigns it. unbind nulls the four fields and drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

import elritix.io.component.widget.FastScroller;

public class BookshelfManagerFragment_ViewBinding implements Unbinder {

  private BookshelfManagerFragment target;

  public BookshelfManagerFragment_ViewBinding(BookshelfManagerFragment target, View source) {
    this.target = target;

    target.mRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.bookshelf_manager_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mDelete =
        Utils.findRequiredViewAsType(source, R.id.bookshelf_manager_delete, "field 'mDelete'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, com.yanqingba.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroller, "field 'mFastScroller'", FastScroller.class);
  }

  @Override
  public final void unbind() {
    final BookshelfManagerFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first is what makes any later unbind call fail the null check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mDelete = null;
    target.mToolbar = null;
    target.mFastScroller = null;
  }
}
