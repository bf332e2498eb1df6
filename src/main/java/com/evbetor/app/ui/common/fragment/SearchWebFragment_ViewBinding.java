/*
 * Fills the fragment's four annotated view fields by id from a given root view, and clears them
 * again on unbind. Each lookup throws if the view is missing or has another type, and its message
 * names the field.
 */
package com.evbetor.app.ui.common.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;

public class SearchWebFragment_ViewBinding implements Unbinder {
  private SearchWebFragment target;

  public SearchWebFragment_ViewBinding(SearchWebFragment target, View source) {
    this.target = target;

    target.mRefreshLayout =
        Utils.findRequiredViewAsType(source, R.id.web_refresh_layout, "field 'mRefreshLayout'",
            ScrollChildSwipeRefreshLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mSearchBox =
        Utils.findRequiredViewAsType(source, R.id.search_web_search_box, "field 'mSearchBox'", IconTextView.class);
  }

  @Override
  public void unbind() {
    SearchWebFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Drops the fragment reference first, then clears each bound field so the fragment holds no
    // views.
    this.target = null;
    target.mRefreshLayout = null;
    target.mWebView = null;
    target.mProgressBar = null;
    target.mSearchBox = null;
  }
}
