/*
 * Rx observer that forwards each item to onSuccess and turns any error into a single
 * onFailure(code, message) call, while completion does nothing. HTTP errors have their error body
 * parsed with the shared Gson into an Error, and the status decides which code and message are
 * passed on. Other exception types map to fixed codes and messages, and anything not recognised is
 * logged and reported as -2 with the exception message appended.
 */
package com.evbetor.app.exception;

import com.evbetor.app.common.AppLauncher;
import com.evbetor.app.data.pojo.Error;
import com.evbetor.app.data.source.remote.ApiClient;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public abstract class ErrorObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            ResponseBody body = exception.response().errorBody();
            try {
                // Any parsing failure, including a missing body, falls into the catch below and is
                // reported as -2 with a parse-error message.
                Error error = ApiClient.getInstance().getGson().fromJson(body.charStream(), Error.class);
                switch (exception.code()) {
                    case 400:
                        onFailure(error.error, error.message);
                        break;
                    case 403:
                        onFailure(error.error, error.message);
                        break;
                    // A 401 keeps the server's code but replaces its message with "token expired".
                    case 401:
                        onFailure(error.error, "token expired");
                        break;
                    // Any other status, such as 500, ignores the parsed body and reports -2.
                    default:
                        onFailure(-2, "服务器出错了, 请稍后重试。");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                onFailure(-2, "数据解析出错, 稍后可以反馈给我们，谢谢。");
            }
        } else if (e instanceof UserNotLoginException) {
            onFailure(-199, "请登录后继续");
        } else if (e instanceof LoginExpiredException) {
            // The main screen is launched before the failure callback runs.
            AppLauncher.launchMain();
            onFailure(-1, "登录已过期，请重新登录");
        } else if (e instanceof IOException) {
            onFailure(-1, "网络连接出现问题");
        } else if (e instanceof ApiErrorException) {
            ApiErrorException exception = (ApiErrorException) e;
            onFailure(exception.code(), exception.message());
        } else {
            Logger.e(e, e.getMessage());
            onFailure(-2, "未知错误:" + e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(int code, String message);
}
