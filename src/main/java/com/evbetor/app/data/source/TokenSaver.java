/*
 * Adapts ApiClient.setAuthToken to an RxJava Consumer, so each token string a stream emits is
 * handed to the wrapped client; instances come only from create.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.source.remote.ApiClient;

import io.reactivex.functions.Consumer;

final class TokenSaver implements Consumer<String> {

    private final ApiClient delegate;

    private TokenSaver(ApiClient delegate) {
        this.delegate = delegate;
    }

    static Consumer<String> create(ApiClient delegate) {
        return new TokenSaver(delegate);
    }

    @Override
    public void accept(String token) {
        delegate.setAuthToken(token);
    }
}
