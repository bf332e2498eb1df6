/*
 * Hosts the payment web page in a WebView, with pull-to-refresh, a progress bar, JS bridge
 * start-up and routed URL handling. onAttach reads the auto_back argument and gets the repository.
 * onCreateView binds the views and registers a local receiver for payment-result broadcasts.
 * onViewCreated sets up the WebView, loads PAY_URL, wires refresh and shows a coupon dialog for
 * the first activity event. A successful payment broadcast triggers a balance query that may
 * finish the host activity. onDestroyView unregisters the receiver, destroys the WebView and
 * clears subscriptions.
 */
package com.evbetor.app.ui.payment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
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

import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.config.ConfigConstants;
import com.evbetor.app.common.jsbridge.BridgeDispatcher;
import com.evbetor.app.common.jsbridge.WebUrlRouter;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.ui.coupon.CouponDialogFragment;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.util.WebViewUtils;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import elritix.io.component.utils.StreamUtils;

public class PayFragment extends Fragment {

    /**
     * The payment page address, built from the configured base URL.
     */
    private static final String PAY_URL = ConfigConstants.BASE_URL + "pay/index/v3";

    @BindView(R.id.web_refresh_layout)
    ScrollChildSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.web_progress)
    ProgressBar mProgressBar;

    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private AppRepository dataRepository;

    /**
     * When true, a successful balance query after a payment result finishes the host activity.
     */
    private boolean autoBack;

    /**
     * Stores auto_back in the arguments Bundle, so it survives fragment recreation; onAttach reads
     * it back and defaults to false.
     */
    public static PayFragment newInstance(final boolean autoBack) {
        PayFragment fragment = new PayFragment();
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("auto_back", autoBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Full reload for refresh: resets the bar to 0 and shows it, reloads PAY_URL with the router's
     * headers, and shows the spinner until onPageFinished hides it.
     */
    private void loadPage() {
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        WebUrlRouter.loadWithHeaders(mWebView, PAY_URL);
        mRefreshLayout.setRefreshing(true);
    }

    /**
     * A single animator is reused for every progress update, so a new target cancels the running
     * animation instead of stacking a second one.
     */
    private ObjectAnimator progressAnimator;

    private void animateProgress(final int start, final int end, final Animator.AnimatorListener
            listener) {
        if (progressAnimator != null) {
            // cancel runs before removeAllListeners. A listener from the previous call therefore
            // still gets its end callback, so a pending hide-on-finish listener fires even when a
            // new update interrupts it.
            progressAnimator.cancel();
            progressAnimator.setIntValues(start, end);
        } else {
            progressAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", start, end);
            progressAnimator.setDuration(200);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        // Listeners are replaced on every call, so only the latest caller hears the end of this
        // run.
        progressAnimator.removeAllListeners();
        if (listener != null) {
            progressAnimator.addListener(listener);
        }
        progressAnimator.start();
    }

    private void initJsBridge(WebView webView) {
        Map<String, String> initData = new ArrayMap<>();
        // Sends the app's version name to the page as a one-field JSON object under the key
        // version.
        initData.put("version", AppConfig.versionName);
        String args = new JSONObject(initData).toString();
        String script = BridgeDispatcher.buildScript("init", args);
        // The script from BridgeDispatcher is passed to loadUrl so it runs inside the current
        // page.
        webView.loadUrl(script);
    }

    /**
     * Handles payment-result broadcasts. Status 1 shows the message and queries the balance. Any
     * other status, including a missing one (read as 0), only shows the message. A broadcast
     * without extras is ignored.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int status = bundle.getInt("status");
                String msg = bundle.getString("message");
                if (status == 1) {
                    ToastUtils.show(getContext(), msg);
                    queryPaymentResult();
                } else {
                    ToastUtils.show(getContext(), msg);
                }
            }
        }
    };

    private void queryPaymentResult() {
        final LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.setMessage("查询充值结果");
        // The dialog stays up until the balance query succeeds or fails; both paths dismiss it.
        dialog.show();
        io.reactivex.disposables.Disposable disposable = dataRepository
                .getSurplus()
                .subscribe((Consumer<Surplus>) surplus -> {
                    // Success is signalled by the query returning; the balance value itself is not
                    // read here.
                    dialog.dismiss();
                    if (autoBack) {
                        getActivity().finish();
                    }
                }, (Consumer<Throwable>) throwable -> {
                    dialog.dismiss();
                    ToastUtils.show(getContext(), "查询出错，请稍后自行刷新余额");
                });
        // Kept in disposables, so onDestroyView cancels a query still running.
        disposables.add(disposable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_frag, container, false);
        ButterKnife.bind(this, view);
        // 注册支付结果监听
        IntentFilter intentFilter = new IntentFilter("elritix.intent.action.PAY_RESULT");
        // Registered in onCreateView and unregistered in onDestroyView, so the two must stay paired.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(resultReceiver, intentFilter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument falls back to false, so the activity stays open after payment.
            autoBack = bundle.getBoolean("auto_back", false);
        }
        dataRepository = RepositoryProvider.getRepository(getContext().getApplicationContext());
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebViewUtils.setup(mWebView);
        mRefreshLayout.setScollUpChild(mWebView);
        // CookieManager is process-wide, so turning off cookies here affects every WebView in the
        // app. Third-party cookies are set per WebView and only on Lollipop and above.
        CookieManager.getInstance().setAcceptCookie(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, false);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The Lollipop request overload forwards to the String overload, so both API paths
                // share one routing decision.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Returning true tells the WebView not to load the URL itself.
                    return WebUrlRouter.route(view, url);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
                // If routing throws an encoding or JSON error, the URL is still reported as
                // handled, so the WebView does not navigate to it.
                return true;
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The base call returns null, which lets the WebView fetch the resource normally.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bridge init runs after every page finish, including reloads and the offline
                // or error pages loaded below.
                initJsBridge(view);
                // Animates the bar from its current value to 100, then hides it when that
                // animation ends.
                animateProgress(mProgressBar.getProgress(), 100, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
                // Stops the pull-to-refresh spinner that loadPage turned on.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                try {
                    // errorCode有很多，这里只处理三种
                    switch (errorCode) {
                        case WebViewClient.ERROR_HOST_LOOKUP:
                        case WebViewClient.ERROR_IO:
                        case WebViewClient.ERROR_TIMEOUT:
                            //加载断网页面
                            view.loadDataWithBaseURL(null,
                                    StreamUtils.readText(getContext().getAssets().open("nonetwork.html")).toString(), "text/html", "utf-8", null);
                            break;
                        // other error
                        default:
                            view.loadDataWithBaseURL(null,
                                    StreamUtils.readText(getContext().getAssets().open("loadfailed.html")).toString(), "text/html", "UTF-8", null);
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each report animates from the bar's current value. For example, reports of 30
                // then 70 animate 30 to 70 over 200 ms and cancel the earlier run.
                animateProgress(mProgressBar.getProgress(), newProgress, null);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Activity activity = getActivity();
                // Sets the activity title to the page title unless the title matches the web-URL
                // pattern; a detached fragment is skipped.
                if (activity != null && !Patterns.WEB_URL.matcher(title).matches()) {
                    activity.setTitle(title);
                }
            }
        });

        // Initial load; unlike loadPage, it neither resets the bar nor shows the refresh spinner.
        WebUrlRouter.loadWithHeaders(mWebView, PAY_URL);

        // Each pull-to-refresh gesture runs loadPage.
        RxSwipeRefreshLayout.refreshes(mRefreshLayout)
                .subscribe((Consumer<Object>) o -> loadPage());


        io.reactivex.disposables.Disposable disposable = dataRepository.getActivityEvents()
                .filter((Predicate<List<ActivityEvent>>) notices -> notices != null && !notices.isEmpty())
                .map(notices -> {
                    return notices.get(0);
                })
                .subscribe((Consumer<ActivityEvent>) activityEvent -> {
                    CouponDialogFragment couponDialogFragment = CouponDialogFragment.newInstance(activityEvent);
                    // Closing the coupon dialog triggers a full page reload through loadPage.
                    couponDialogFragment.setOnDismissListener(di -> loadPage());

                    couponDialogFragment.show(getFragmentManager(), CouponDialogFragment.class.getName());

                }, (Consumer<Throwable>) Throwable::printStackTrace);

        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; a view created again registers the receiver
        // afresh.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultReceiver);
        mWebView.destroy();
        // Uses clear rather than dispose, so the composite still accepts subscriptions if the view
        // is created again.
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here pairs with the page end in onPause, both under the name
        // pay.
        MobclickAgent.onPageStart("pay"); //统计页面
        // Reloads on every resume, including the first one right after the initial load in
        // onViewCreated.
        mWebView.reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("pay");
    }
}
