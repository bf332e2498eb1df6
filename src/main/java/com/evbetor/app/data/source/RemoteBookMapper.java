package com.evbetor.app.data.source;

import com.evbetor.app.data.source.remote.RemoteDataSource;

import io.reactivex.functions.Function;

/**
 * Maps a book id to the result of getBookPush; create returns a raw Function, so casts are
 * unchecked.
 */
final class RemoteBookMapper implements Function<String, Object> {

    private final RemoteDataSource delegate;

    private RemoteBookMapper(RemoteDataSource delegate) {
        this.delegate = delegate;
    }

    static Function create(RemoteDataSource delegate) {
        return new RemoteBookMapper(delegate);
    }

    @Override
    public Object apply(String bookId) {
        return delegate.getWechatPay(bookId);
    }
}
