package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.exception.UserNotLoginException;

import io.reactivex.q;
import io.reactivex.v;

import retrofit2.HttpException;

class ErrorTransformers {

    /**
     * A 401 resubscribes upstream once authorizationRetry emits, a 403 becomes
     * UserNotLoginException, and any other error is passed on unchanged.
     */
    static <T> v<T, T> refreshOnUnauthorized(final q<Authorization> authorizationRetry) {
        return upstream -> upstream.g(source -> source.c(err -> {
            if (err instanceof HttpException) {
                HttpException httpError = (HttpException) err;
                int statusCode = httpError.code();
                if (statusCode == 401) {
                    return authorizationRetry;
                }
                if (statusCode == 403) {
                    return q.a(new UserNotLoginException(httpError.message()));
                }
            }
            return q.a(err);
        }));
    }

    /**
     * Runs surplusSource for each item, then emits the original item whether the surplus call
     * succeeds or fails.
     */
    static <T> v<T, T> withSurplusFallback(final q<Surplus> surplusSource) {
        return source -> source.c(item ->
                surplusSource.d(o -> item)
                        .f(err -> item));
    }
}
