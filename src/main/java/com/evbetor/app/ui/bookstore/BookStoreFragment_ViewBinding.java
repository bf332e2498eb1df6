package com.evbetor.app.ui.bookstore;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;

public class BookStoreFragment_ViewBinding implements Unbinder {

    private BookStoreFragment target;

    public BookStoreFragment_ViewBinding(BookStoreFragment target, View source) {
        this.target = target;

        // Views are looked up by id from the inflated layout and assigned to the fragment fields,
        // with the quoted field names used in error messages.
        target.mSearchBox = Utils.b(source, R.id.book_store_search_box, "field 'mSearchBox'", IconTextView.class);
        target.mRecommends = Utils.b(source, R.id.book_store_recommends, "field 'mRecommends'", RecyclerView.class);
        target.mRefreshLayout = Utils.b(source, R.id.book_store_refresh, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
        target.mTopPanel = Utils.a(source, R.id.book_store_top_panel, "field 'mTopPanel'");
        target.mViewSign = Utils.a(source, R.id.book_store_sign, "field 'mViewSign'");
    }
}
