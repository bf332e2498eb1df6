/*
 * ButterKnife binding for PayFragment. The constructor finds the refresh layout, WebView and
 * progress bar in the inflated view and assigns them to the fragment's fields. unbind nulls them
 * again. unbind works only once; a second call throws because the target is already cleared.
 */
package com.evbetor.app.ui.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;

public class PayFragment_ViewBinding implements Unbinder {
  private PayFragment target;

  @UiThread
  public PayFragment_ViewBinding(PayFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type, so any layout
    // bound this way must contain all three views.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.web_refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes a repeated unbind hit the check above instead of touching
    // the fragment again.
    this.target = null;

    target.mRefreshLayout = null;
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
