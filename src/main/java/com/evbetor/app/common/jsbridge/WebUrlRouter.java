/*
 * Decides what happens when the WebView is about to open a URL, and loads pages with the app's own
 * request headers. route checks, in order, for bridge-scheme URLs, book detail links, links on the
 * app's web host and then anything else. It returns true in every branch, so the WebView itself
 * never loads the new URL. MethodCall URLs only reach a handler after registerBridge has finished
 * registering BridgeImpl.
 */
package com.evbetor.app.common.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.common.SearchableWebActivity;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUrlRouter {

    public static void registerBridge() {
        // Register Java API for JS bridge
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // Registration runs asynchronously on the computation scheduler, so a call that
            // arrives before it finishes finds no method and is dropped.
            BridgeDispatcher.register(BridgeImpl.class);
            emitter.onComplete();
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    public static void loadWithHeaders(WebView webView, String url) {
        // These headers go with this load request only, carrying the channel, the version name and
        // the current auth token.
        Map<String, String> extraHeaders = new android.support.v4.util.ArrayMap<>();
        extraHeaders.put("User-Agent", "YanQingBaApp/Android");
        extraHeaders.put("X-App-Channel", AppConfig.channel);
        extraHeaders.put("X-App-Version", AppConfig.versionName);
        extraHeaders.put("Authorization", ApiClient.getInstance().getAuthToken());
        webView.loadUrl(url, extraHeaders);
    }

    public static boolean route(WebView webView, String url) throws UnsupportedEncodingException, JSONException {
        Uri uri = Uri.parse(url);

        if (BridgeConstants.bridgeScheme.equals(uri.getScheme())) {
            if (uri.getHost().equals("MethodCall")) {
                String methodName = uri.getLastPathSegment();
                String argsString = uri.getEncodedFragment();
                JSONObject argsJson;
                // With no fragment the handler gets an empty object, whose required keys then
                // throw inside the handler. Malformed JSON throws out of route to its caller.
                if (TextUtils.isEmpty(argsString)) {
                    argsJson = new JSONObject();
                } else {
                    // The fragment is taken still encoded and then decoded here; URLDecoder also
                    // turns '+' into a space.
                    argsString = URLDecoder.decode(argsString, "utf-8");
                    argsJson = new JSONObject(argsString);
                }
                // The whole query string becomes the callback name, and it is null when there is
                // no query.
                String callback = uri.getQuery();
                BridgeDispatcher.dispatch(methodName, webView, argsJson, callback);
            } else if (uri.getHost().equals("Navigator")) {
                // The navigation intent is started only when some activity resolves it; otherwise
                // the URL is silently consumed.
                PackageManager packageManager = webView.getContext().getPackageManager();
                Intent intent = new Intent("elritix.intent.action.NAVIGATION");
                intent.setData(uri);
                intent.addCategory("android.intent.category.DEFAULT");
                if (!packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                    webView.getContext().startActivity(intent);
                }
            }
            return true;
        } else if (uri.toString().matches(".*/book/[0-9]{1,6}\\.html")) {
            // The regex must match the whole URL, which must end in /book/ followed by one to six
            // digits and .html. So .../book/123.html matches, while .../book/1234567.html or a URL
            // with a trailing query does not.
            PackageManager packageManager = webView.getContext().getPackageManager();
            Intent intent = new Intent("elritix.intent.action.NAVIGATION");
            intent.setData(uri);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            if (!packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                webView.getContext().startActivity(intent);
            }
            return true;
        } else if (BridgeConstants.bridgeHost.equals(uri.getHost())) {
            // Only auth=1 requires a session. Without one, the login screen opens instead of the
            // page, and the page is not reopened here afterwards.
            final String auth = uri.getQueryParameter("auth");
            if (!TextUtils.isEmpty(auth) && "1".equals(auth)) {
                AppRepository repository = RepositoryProvider.getRepository(webView.getContext().getApplicationContext());
                if (repository.isLoggedIn()) {
                    SearchableWebActivity.launch(webView.getContext(), url);
                } else {
                    LoginActivity.launch(webView.getContext());
                }
            } else {
                SearchableWebActivity.launch(webView.getContext(), url);
            }

            return true;
        } else {
            // Every other URL, including other hosts and unknown schemes, is offered to external
            // apps.
            openExternal(webView, url);
            return true;
        }
    }

    private static void openExternal(WebView webView, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app takes this link; the page stays as it is.
        }
    }
}
