/*
 * Holds two RxJava transformers: one turns HTTP 401 into a retry driven by authorizationRetry and
 * HTTP 403 into UserNotLoginException, the other ties each item to a surplusSource call.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.exception.UserNotLoginException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import retrofit2.HttpException;

class ErrorTransformers {

    static <T> ObservableTransformer<T, T> refreshOnUnauthorized(final Observable<Authorization> authorizationRetry) {
        return upstream -> upstream.retryWhen(source -> source.flatMap(err -> {
            if (err instanceof HttpException) {
                HttpException httpError = (HttpException) err;
                int statusCode = httpError.code();
                // Each emission of authorizationRetry resubscribes upstream; if authorizationRetry
                // errors, that error ends the stream.
                if (statusCode == 401) {
                    return authorizationRetry;
                }
                if (statusCode == 403) {
                    return Observable.error(new UserNotLoginException(httpError.message()));
                }
            }
            return Observable.error(err);
        }));
    }

    static <T> ObservableTransformer<T, T> withSurplusFallback(final Observable<Surplus> surplusSource) {
        // Each item is re-emitted once per Surplus; an error from surplusSource yields the item
        // once, but an empty completion drops it.
        return source -> source.flatMap(item ->
                surplusSource.map(o -> item)
                        .onErrorReturn(err -> item));
    }
}
