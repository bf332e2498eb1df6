/*
 * Shows one web page whose url is given to newInstance. onCreateView binds the views, and
 * onViewCreated turns cookies off, sets the WebView and chrome clients and loads the url. The
 * WebView client routes link loads, shows local error pages and injects a bridge init script, and
 * the chrome client drives the progress bar and the activity title. Pull to refresh loads the page
 * again, the page also reloads on every resume, and the WebView is destroyed with the view.
 */
package com.evbetor.app.ui.common.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evbetor.app.util.WebViewUtils;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import elritix.io.component.utils.StreamUtils;

public class WebFragment extends Fragment {

  @BindView(R.id.web_refresh_layout)
  ScrollChildSwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.web_view)
  WebView mWebView;
  @BindView(R.id.web_progress)
  ProgressBar mProgressBar;

  /**
   * Shared by every progress update, so a new update cancels and retargets the running animation.
   */
  private ObjectAnimator progressAnimator;
  private String url;

  /**
   * Animates the bar over 200ms, for example from its current 40 to a reported 70.
   */
  private void animateProgress(int start, int end, Animator.AnimatorListener listener) {
    if (progressAnimator != null) {
      // cancel runs before the old listeners are removed, so an interrupted finishing animation
      // still fires its hide-on-end listener.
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
   * Sends the page the "init" bridge call with a JSON object holding the app version, through a
   * script url built by BridgeDispatcher.
   */
  private void initJsBridge(WebView view) {
    Map<String, String> map = new android.support.v4.util.ArrayMap<>();
    map.put("version", AppConfig.versionName);
    view.loadUrl(
        BridgeDispatcher.buildScript("init", new JSONObject(map).toString()));
  }

  /**
   * Stores the url under the "url" key that onAttach reads back.
   */
  public static WebFragment newInstance(String url) {
    Bundle args = new Bundle(1);
    args.putString("url", url);
    WebFragment fragment = new WebFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.web_frag, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // A missing key gives an empty string; with no arguments at all, url stays null.
      url = bundle.getString("url", "");
    }
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    WebViewUtils.configure(mWebView);
    mRefreshLayout.setScollUpChild(mWebView);

    // CookieManager is process-wide, so this disables cookies for every WebView in the app. The
    // third-party setting applies per WebView and exists from API 21.
    CookieManager.getInstance().setAcceptCookie(false);
    if (Build.VERSION.SDK_INT >= 21) {
      CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, false);
    }
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // Injects the bridge before the bar runs to 100 and hides itself when that animation ends.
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
          // Host lookup, timeout and I/O errors load the bundled no-network page, and other codes
          // load the load-failed page. Both are loaded as HTML with no base URL.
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
          // If the asset cannot be read, the failure is only logged and no replacement page is
          // shown.
          e.printStackTrace();
        }
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
      }

      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Converts the request to its url string so both callback versions share one routing path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
          // true means the WebView does not load the url itself; on a routing exception the
          // fallback below also returns true.
          return WebUrlRouter.route(view, url);
        } catch (UnsupportedEncodingException | JSONException e) {
          e.printStackTrace();
        }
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
        // Titles that match a web address are skipped, so the url is not shown as the title.
        if (activity != null && !Patterns.WEB_URL.matcher(title).matches()) {
          activity.setTitle(title);
        }
      }
    });

    WebUrlRouter.loadWithHeaders(mWebView, url);

    com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout.refreshes(mRefreshLayout).subscribe((Consumer<Object>) o -> {
      // Restarts the bar from 0 as the loading indicator and stops the swipe spinner straight
      // away.
      mProgressBar.setProgress(0);
      mProgressBar.setVisibility(View.VISIBLE);
      WebUrlRouter.loadWithHeaders(mWebView, url);
      mRefreshLayout.setRefreshing(false);
    });
  }

  /**
   * Cleans up Fragment-specific resources before it is destroyed.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After destroy this WebView must not be used again; the next onCreateView inflates a new one.
    mWebView.destroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("WebView");
    // Runs on every resume, including the first one just after onViewCreated started the initial
    // load.
    mWebView.reload();
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("WebView");
  }
}
