/*
 * Hosts a web page below a search box. On view creation it binds views, turns cookies off and
 * loads the url that onAttach read from the arguments. The WebView client routes link loads, shows
 * local error pages and injects a bridge init script when a page finishes, while the chrome client
 * drives the progress bar and the activity title. Pull to refresh reloads the same url, and
 * onResume and onPause report page start and end to analytics.
 */
package com.evbetor.app.ui.common.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.jsbridge.BridgeDispatcher;
import com.evbetor.app.common.jsbridge.WebUrlRouter;
import com.evbetor.app.ui.search.SearchActivity;
import com.evbetor.app.util.WebViewUtils;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import elritix.io.component.utils.StreamUtils;

public class SearchWebFragment extends Fragment {

  @BindView(R.id.web_refresh_layout)
  ScrollChildSwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.web_view)
  WebView mWebView;
  @BindView(R.id.web_progress)
  ProgressBar mProgressBar;
  @BindView(R.id.search_web_search_box)
  IconTextView mSearchBox;

  /**
   * One animator is reused for every progress update, so only one animation runs on the bar at a
   * time.
   */
  private ObjectAnimator progressAnimator;
  private String url;
  /**
   * Non-null while a view exists; onCreateView uses it to skip inflating and wiring the view
   * again.
   */
  private View rootView;

  /**
   * Animates the bar from start to end over 200ms, for example from its current 40 to a reported
   * 70.
   */
  private void animateProgress(int start, int end, Animator.AnimatorListener listener) {
    if (progressAnimator != null) {
      // cancel runs before removeAllListeners, so the previous run's listener, such as the
      // hide-on-end one from onPageFinished, still gets onAnimationEnd when a newer update
      // interrupts it.
      progressAnimator.cancel();
      progressAnimator.setIntValues(start, end);
    } else {
      progressAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", start, end);
      progressAnimator.setDuration(200);
      progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }
    progressAnimator.removeAllListeners();
    if (listener != null) {
      progressAnimator.addListener(listener);
    }
    progressAnimator.start();
  }

  /**
   * Passes the page, through loadUrl, the script that BridgeDispatcher builds for the "init" call
   * with a JSON object holding the app version.
   */
  private void initJsBridge(WebView view) {
    Map<String, String> map = new android.support.v4.util.ArrayMap<>();
    map.put("version", AppConfig.versionName);
    view.loadUrl(
        BridgeDispatcher.buildScript("init", new JSONObject(map).toString()));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // onDestroyView clears rootView, so each new view lifecycle inflates, binds and sets up a
    // fresh WebView.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.search_web_frag, container, false);
      ButterKnife.bind(this, rootView);
      setupWebView(rootView, savedInstanceState);
    }
    return rootView;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // onAttach runs before onCreateView, so url is set before setupWebView loads it; a missing
      // key gives an empty string.
      url = bundle.getString("url", "");
    }
  }

  @SuppressWarnings("ConstantConditions")
  public void setupWebView(View view, Bundle savedInstanceState) {
    // This method is called from onCreateView rather than by the framework, so it invokes the
    // superclass onViewCreated itself.
    super.onViewCreated(view, savedInstanceState);
    WebViewUtils.configure(mWebView);
    mRefreshLayout.setScollUpChild(mWebView);

    // Each tap on the search box opens the search screen.
    com.jakewharton.rxbinding2.view.RxView.clicks(mSearchBox).subscribe((Consumer<Object>) o -> SearchActivity.start(getContext()));

    // CookieManager is shared across the whole process, so this turns cookies off for every
    // WebView in the app. Third-party cookies are a per-WebView setting that exists from API 21.
    CookieManager.getInstance().setAcceptCookie(false);
    if (Build.VERSION.SDK_INT >= 21) {
      CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, false);
    }
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // Injects the bridge first, then runs the bar to 100 and hides it when that animation
        // ends.
        initJsBridge(view);
        animateProgress(mProgressBar.getProgress(), 100, new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            mProgressBar.setVisibility(View.GONE);
          }
        });
      }

      @SuppressWarnings("ConstantConditions")
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
          String example = null;
          // Host lookup, timeout and I/O failures show the bundled no-network page, and any other
          // code shows the load-failed page. If the asset cannot be read, the exception is only
          // logged.
          switch (errorCode) {
            case ERROR_HOST_LOOKUP:
            case ERROR_TIMEOUT:
            case ERROR_IO:
              example = StreamUtils.readText(getContext().getAssets().open("nonetwork.html")).toString();
              view.loadDataWithBaseURL(null, example, "text/html", "utf-8", null);
              break;
            default:
              example = StreamUtils.readText(getContext().getAssets().open("loadfailed.html")).toString();
              view.loadDataWithBaseURL(null, example, "text/html", "UTF-8", null);
              break;
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Delegates to the string variant so both callback versions route the same way.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
          // Returning true keeps the WebView from loading the url itself, so the router's result
          // decides whether the page loads.
          return WebUrlRouter.route(view, url);
        } catch (UnsupportedEncodingException | JSONException e) {
          e.printStackTrace();
        }
        // Reached only after a routing exception, so a url that fails to route is not loaded.
        return true;
      }
    });
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        animateProgress(mProgressBar.getProgress(), newProgress,
            (Animator.AnimatorListener) null);
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Activity activity = getActivity();
        // Skips titles that match a web address, so a url is not shown as the activity title.
        if (activity != null && !Patterns.WEB_URL.matcher(title).matches()) {
          activity.setTitle(title);
        }
      }
    });

    WebUrlRouter.loadWithHeaders(mWebView, url);

    com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout.refreshes(mRefreshLayout).subscribe((Consumer<Object>) o -> {
      // The bar takes over as the loading indicator: it restarts from 0 and the swipe spinner is
      // stopped at once.
      mProgressBar.setProgress(0);
      mProgressBar.setVisibility(View.VISIBLE);
      WebUrlRouter.loadWithHeaders(mWebView, url);
      mRefreshLayout.setRefreshing(false);
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaches the view from its old container before the reference is dropped.
    ViewParent parent = rootView.getParent();
    if (parent != null) {
      ((ViewGroup) parent).removeView(rootView);
    }
    rootView = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with onPageEnd in onPause under the same page name.
    MobclickAgent.onPageStart("WebView");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("WebView");
  }
}
