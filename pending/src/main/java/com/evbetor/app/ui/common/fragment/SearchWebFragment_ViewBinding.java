package com.evbetor.app.ui.common.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.evbetor.app.R;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;

/**
 * Assigns the fragment's view fields from the inflated layout. Each lookup uses the given id, and
 * the field-name string is used in the error raised when the view is missing or has the wrong
 * type.
 */
public class SearchWebFragment_ViewBinding implements Unbinder {
  private SearchWebFragment target;

  public SearchWebFragment_ViewBinding(SearchWebFragment target, View source) {
    this.target = target;

    target.mRefreshLayout =
        b.b(source, R.id.web_refresh_layout, "field 'mRefreshLayout'",
            ScrollChildSwipeRefreshLayout.class);
    target.mWebView = b.b(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = b.b(source, R.id.web_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mSearchBox =
        b.b(source, R.id.search_web_search_box, "field 'mSearchBox'", IconTextView.class);
  }
}
