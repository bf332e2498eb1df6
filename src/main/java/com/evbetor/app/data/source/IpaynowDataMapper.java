package com.evbetor.app.data.source;

import com.evbetor.app.data.source.remote.RemoteDataSource;

import io.reactivex.functions.Function;

/**
 * Maps an order id to getStringValue's result; create returns a raw Function, so result typing
 * is unchecked.
 */
final class IpaynowDataMapper implements Function<String, Object> {

    private final RemoteDataSource delegate;

    /**
     * Private: instances come only from create.
     */
    private IpaynowDataMapper(RemoteDataSource delegate) {
        this.delegate = delegate;
    }

    static Function create(RemoteDataSource delegate) {
        return new IpaynowDataMapper(delegate);
    }

    @Override
    public Object apply(String chapterUrl) {
        // The item goes to getStringValue unchanged; RxJava never hands a null item to a Function.
        return delegate.getStringValue(chapterUrl);
    }
}
