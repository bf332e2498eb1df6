/*
 * Binds the activity's view fields to views found by id and clears them again in unbind. The
 * one-argument constructor searches the window's decor view. Each lookup fails with an exception
 * naming the field when the view is absent or has another type.
 */
package com.evbetor.app.ui.bookdetail.index;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.widget.IconTextView;
import com.yanqingba.app.R;

import elritix.io.component.widget.FastScroller;

public class BookIndexActivity_ViewBinding implements Unbinder {
    private BookIndexActivity target;

    public BookIndexActivity_ViewBinding(BookIndexActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BookIndexActivity_ViewBinding(BookIndexActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mIndexList = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.book_index_list, "field 'mIndexList'", RecyclerView.class);
        target.mSortView = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.book_index_sort, "field 'mSortView'", IconTextView.class);
        target.mDownloadView = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.book_index_download, "field 'mDownloadView'", IconTextView.class);
        target.mFastScroller = Utils.findRequiredViewAsType(source, com.evbetor.app.R.id.fastscroller, "field 'mFastScroller'", FastScroller.class);
    }

    @Override
    public void unbind() {
        BookIndexActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mIndexList = null;
        target.mSortView = null;
        target.mDownloadView = null;
        target.mFastScroller = null;
    }
}
