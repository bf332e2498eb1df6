/*
 * ButterKnife binding for WebFragment. The constructor looks up the refresh layout, web view and
 * progress bar in the given root view and stores them in the fragment's fields. unbind() nulls
 * those fields again so the fragment stops holding the views.
 */
package com.evbetor.app.ui.common.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;

public class WebFragment_ViewBinding implements Unbinder {
    private WebFragment target;

    public WebFragment_ViewBinding(WebFragment webFragment, View view) {
        this.target = webFragment;
        webFragment.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.web_refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
        webFragment.mWebView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'mWebView'", WebView.class);
        webFragment.mProgressBar = Utils.findRequiredViewAsType(view, R.id.web_progress, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WebFragment webFragment = this.target;
        // The target is nulled on the first unbind(), so a second call finds it null and throws
        // instead of doing nothing.
        if (webFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        webFragment.mRefreshLayout = null;
        webFragment.mWebView = null;
        webFragment.mProgressBar = null;
    }
}
