package com.evbetor.thirdparty.qq;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbetor.app.common.bus.BusHolder;
import com.evbetor.app.common.config.ConfigConstants;

/**
 * QQ sign-in through the web: shows the login page in a WebView and watches its redirects. A
 * redirect carrying {@code login_code} ends it with {@link QQWebLoginEvent#SUCCESS}, one carrying
 * {@code error} with {@link QQWebLoginEvent#FAILURE}; the event goes to the app's bus and the
 * fragment leaves the back stack. Leaving the page without a result posts nothing (cancelled).
 */
public class WebLoginFragment extends Fragment {
  private static final String ARG_URL = "url";

  private WebView webView;
  private boolean finished;

  /** @param url the login page; empty for the project's own QQ login page */
  public static Fragment newInstance(String url) {
    WebLoginFragment fragment = new WebLoginFragment();
    Bundle args = new Bundle();
    args.putString(ARG_URL, url);
    fragment.setArguments(args);
    return fragment;
  }

  private String loginUrl() {
    // Missing arguments and a missing or empty url both fall back to the project page.
    String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
    if (TextUtils.isEmpty(url)) {
      // The path is joined to baseUrl() with no separator added.
      url = ConfigConstants.baseUrl() + "qq/login";
    }
    return url;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    webView = new WebView(inflater.getContext());
    webView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from loading the url; false lets it load as usual.
        return handleRedirect(url);
      }
    });
    // the page's background is the fragment's: it sits over the sign-in screen
    webView.setBackgroundColor(0xFFFFFFFF);
    return webView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    webView.loadUrl(loginUrl());
  }

  /** @return true when the url was the end of the login and is not to be loaded */
  boolean handleRedirect(String url) {
    Uri uri = Uri.parse(url);
    // getQueryParameter throws on opaque URIs such as mailto:, so they are passed on to load.
    if (uri.isOpaque()) {
      return false;
    }
    String code = uri.getQueryParameter("login_code");
    String error = uri.getQueryParameter("error");
    // The code is checked first, so a redirect carrying both a code and an error counts as a
    // success.
    if (!TextUtils.isEmpty(code)) {
      finish(QQWebLoginEvent.SUCCESS.withCode(code));
      return true;
    }
    if (!TextUtils.isEmpty(error)) {
      String description = uri.getQueryParameter("error_description");
      // On failure the event's code holds the description when there is one, else the error value.
      finish(QQWebLoginEvent.FAILURE.withCode(TextUtils.isEmpty(description) ? error : description));
      return true;
    }
    return false;
  }

  private void finish(QQWebLoginEvent event) {
    // A later redirect or a repeated call posts nothing more; the first result wins.
    if (finished) {
      return;
    }
    finished = true;
    // When the fragment is detached there is no manager to pop, but the event is still posted.
    if (getFragmentManager() != null) {
      getFragmentManager().popBackStack();
    }
    // popBackStack only schedules the pop, so subscribers may run while the fragment is still
    // shown.
    BusHolder.getBus().post(event);
  }

  @Override
  public void onDestroyView() {
    // The view is nulled so that later calls after this point see no WebView.
    if (webView != null) {
      webView.stopLoading();
      webView.destroy();
      webView = null;
    }
    super.onDestroyView();
  }
}
