package com.evbetor.app.data.source;

import com.evbetor.app.data.source.remote.RemoteDataSource;

import io.reactivex.functions.Function;

/**
 * Maps an order id to the result of getOrderId; the raw Function type leaves callers
 * unchecked.
 */
final class AlipayOrderMapper implements Function<String, Object> {

    private final RemoteDataSource delegate;

    /**
     * Private: instances come only from create.
     */
    private AlipayOrderMapper(RemoteDataSource delegate) {
        this.delegate = delegate;
    }

    static Function create(RemoteDataSource delegate) {
        return new AlipayOrderMapper(delegate);
    }

    @Override
    public Object apply(String platform) {
        // The item goes to getOrderId unchanged; RxJava never hands a null item to a Function.
        return delegate.getOrderId(platform);
    }
}
