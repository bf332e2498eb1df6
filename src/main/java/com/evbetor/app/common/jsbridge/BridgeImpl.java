/*
 * Holds the static handlers that web pages call through the bridge. Each handler receives the
 * WebView, the JSON arguments decoded from the URL fragment and the callback name taken from the
 * query. Handlers read their arguments, call AppRepository through RxJava observed on the main
 * thread, and then either show a toast or answer the page by loading buildScript output into the
 * same WebView. A missing or mistyped key throws JSONException, which is caught and printed, so
 * the page then gets no reply.
 */
package com.evbetor.app.common.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.WechatPay;
import com.evbetor.app.exception.ErrorObserver;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.thirdparty.WechatLauncher;
import com.evbetor.thirdparty.alipay.AlipayActivity;
import com.evbetor.thirdparty.nowpay.NowPayActivity;

import io.reactivex.functions.Consumer;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class BridgeImpl implements IBridge {

    /**
     * Opens the login screen from the WebView's context; nothing is sent back to the page.
     */
    @JsMethod(name = "login")
    public static void login(WebView webView, JSONObject argsJson, String callback) {
        LoginActivity.launch(webView.getContext());
    }

    @JsMethod(name = "addToBookshelf")
    public static void addToBookshelf(WebView webView, JSONObject argsJson, String callback) {

        // The application context is captured by the observer for toasts, while the page reply
        // still goes through the WebView itself.
        final Context appContext = webView.getContext().getApplicationContext();
        AppRepository repository = RepositoryProvider.getRepository(appContext);

        try {
            // getInt also accepts a numeric string, so "12" gives 12; an absent key throws and
            // skips the request.
            final int bookId = argsJson.getInt("book_id");
            // A zero or negative id does nothing: no request, no toast and no callback.
            if (bookId > 0) {
                // Results are observed on the main thread because the toast and WebView.loadUrl
                // must run there.
                repository.getBook(bookId)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new ErrorObserver<Book>() {
                            // A failure only shows the message; the page callback is not called.
                            @Override
                            public void onFailure(int code, String message) {
                                ToastUtils.show(appContext, message);
                            }

                            @Override
                            public void onSuccess(Book bookDetail) {
                                ToastUtils.show(appContext, "已加入书架收藏");
                                // The reply is a fixed success object; the fetched Book is not
                                // passed to the page.
                                String result = "{\"status\":\"success\"}";
                                String javascript = BridgeDispatcher.buildScript(callback, result);
                                webView.loadUrl(javascript);
                            }
                        });
            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Uses the same flow with getBookDetail and replies success whenever a book arrives. Errors
     * are printed only, so the page hears nothing on failure.
     */
    @Deprecated
    @JsMethod(name = "queryBookshelf")
    public static void queryBookshelf(WebView webView, JSONObject argsJson, String callback) {
        AppRepository repository = RepositoryProvider.getRepository(webView.getContext().getApplicationContext());

        try {
            int bookId = argsJson.getInt("book_id");

            if (bookId > 0) {
                repository.getBookDetail(bookId)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((Consumer<Book>) book -> {
                            String result = "{\"status\":\"success\"}";
                            String javascript = BridgeDispatcher.buildScript(callback, result);
                            webView.loadUrl(javascript);
                        }, com.google.devtools.build.android.desugar.runtime.ThrowableExtension::printStackTrace);
            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Toasts the given message; the callback name is ignored.
     */
    @JsMethod(name = "showMessage")
    public static void showMessage(WebView webView, JSONObject argsJson, String callback) {
        Context appContext = webView.getContext().getApplicationContext();

        try {
            String message = argsJson.getString("message");
            ToastUtils.show(appContext, message);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Picks a payment flow by comparing channel_id as a string. type and order_fee are required,
     * while user_coupon_id is optional and sent as "0" when absent. For example,
     * {"channel_id":"17","type":1,"order_fee":"6.00"} leads to
     * getWechatPrepay("1","17","6.00","0").
     */
    @JsMethod(name = "pay")
    public static void pay(final WebView webView, JSONObject argsJson, String callback) {
        final Context appContext = webView.getContext().getApplicationContext();
        try {
            String channelId = argsJson.getString("channel_id");
            int type = argsJson.getInt("type");
            String orderFee = argsJson.getString("order_fee");

            int userCouponCouponId = 0;
            if (argsJson.has("user_coupon_id"))
                userCouponCouponId = argsJson.getInt("user_coupon_id");

            if (channelId.equals("17")) {
                // The dialog is built on the WebView's own context rather than the application
                // context. It cannot be dismissed by touching outside, and it is dismissed in both
                // the success and the failure branch.
                final LoadingDialog dialog = new LoadingDialog(webView.getContext());
                dialog.setMessage("正在启动微信支付");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                RepositoryProvider.getRepository(appContext)
                        .getWechatPrepay(String.valueOf(type), channelId, orderFee, String.valueOf(userCouponCouponId))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new ErrorObserver<WechatPay>() {
                            @Override
                            public void onSuccess(WechatPay wechatPay) {
                                WechatLauncher.startWechatPay(webView.getContext(), wechatPay);
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                ToastUtils.show(appContext, message);
                                dialog.dismiss();
                            }
                        });

            } else if (channelId.equals("20")) {
                // Same flow as above, but the server returns a payment URL that AlipayActivity
                // opens.
                final LoadingDialog dialog = new LoadingDialog(webView.getContext());
                dialog.setMessage("正在启动支付宝");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                RepositoryProvider.getRepository(appContext)
                        .requestPayment(String.valueOf(type), channelId, orderFee, String.valueOf(userCouponCouponId))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new ErrorObserver<String>() {
                            @Override
                            public void onSuccess(String paymentUrl) {
                                AlipayActivity.launch(webView.getContext(), paymentUrl);
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                ToastUtils.show(appContext, message);
                                dialog.dismiss();
                            }
                        });

            } else if (channelId.equals("19")) {

                // This flow shows no loading dialog and starts NowPayActivity from the application
                // context with the data the server returns.
                RepositoryProvider.getRepository(appContext)
                        .getIpaynowPayData(String.valueOf(type), channelId, orderFee, String.valueOf(userCouponCouponId))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new ErrorObserver<String>() {
                            @Override
                            public void onSuccess(String initData) {
                                NowPayActivity.launch(appContext, initData);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                ToastUtils.show(appContext, message);
                            }
                        });

            } else {
                // Any other channel id only tells the user the method is unsupported.
                ToastUtils.show(appContext, "当前版本不支持该支付方式");
            }

        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Forwards an action with its params string to getJsonConfig. It answers through the success
     * or failed function named in the arguments; the query callback is not used. For example, a
     * failure with code 401 and message "x" loads javascript:failedFn({"code":"401",
     * "message":"x"}); with the code written as a string.
     */
    @JsMethod(name = "interactProxy")
    public static void interactProxy(final WebView webView, JSONObject argsJson, final String callback) {
        try {

            String action = argsJson.getString("action");
            String params = argsJson.getString("params");

            // The key is required; any value other than 1 skips the login check.
            boolean auth = argsJson.getInt("authorization") == 1;
            final String success = argsJson.getString("success");
            final String failed = argsJson.getString("failed");

            Context appContext = webView.getContext().getApplicationContext();
            AppRepository repository = RepositoryProvider.getRepository(appContext);

            // When login is required but absent, the login screen opens and neither page function
            // is called.
            if (auth && !repository.isLoggedIn()) {
                LoginActivity.launch(appContext);
                return;
            }

            repository.getJsonConfig(action, params)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ErrorObserver<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement bridgeResult) {
                            // The JSON element is written back verbatim as the argument of the
                            // success function.
                            String result = bridgeResult.toString();
                            String javascript = BridgeDispatcher.buildScript(success, result);
                            webView.loadUrl(javascript);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            String result = String.format(Locale.CHINA, "{\"code\":\"%d\", \"message\":\"%s\"}", code, message);
                            String javascript = BridgeDispatcher.buildScript(failed, result);
                            webView.loadUrl(javascript);
                        }
                    });

        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
