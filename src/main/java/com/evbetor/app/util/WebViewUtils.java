package com.evbetor.app.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

    /**
     * Settings the app's web pages need: JavaScript (the pages call the JS bridge), DOM storage,
     * and a page fitted to the view's width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode opens the page zoomed out to the view's width,
        // honouring its viewport meta tag.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Cached pages are used as their HTTP headers allow.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Behaves exactly as configure.
     */
    public static void setup(WebView webView) {
        configure(webView);
    }
}
