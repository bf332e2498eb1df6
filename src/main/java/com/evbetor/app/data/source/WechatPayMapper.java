package com.evbetor.app.data.source;

import com.evbetor.app.data.source.remote.RemoteDataSource;

import io.reactivex.functions.Function;

/**
 * Maps an order id to the result of getWechatPay; create returns a raw Function, so casts are
 * unchecked.
 */
final class WechatPayMapper implements Function<String, Object> {

    private final RemoteDataSource delegate;

    /**
     * Private: instances come only from create.
     */
    private WechatPayMapper(RemoteDataSource delegate) {
        this.delegate = delegate;
    }

    static Function create(RemoteDataSource delegate) {
        return new WechatPayMapper(delegate);
    }

    @Override
    public Object apply(String bookId) {
        // The item goes to getWechatPay unchanged; RxJava never hands a null item to a Function.
        return delegate.getWechatPay(bookId);
    }
}
