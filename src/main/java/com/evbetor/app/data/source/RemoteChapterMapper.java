package com.evbetor.app.data.source;

import com.evbetor.app.data.source.remote.RemoteDataSource;

import io.reactivex.functions.Function;

/**
 * Maps a chapter url to getStringValue's result; create returns a raw Function, so result typing
 * is unchecked.
 */
final class RemoteChapterMapper implements Function<String, Object> {

    private final RemoteDataSource delegate;

    private RemoteChapterMapper(RemoteDataSource delegate) {
        this.delegate = delegate;
    }

    static Function create(RemoteDataSource delegate) {
        return new RemoteChapterMapper(delegate);
    }

    @Override
    public Object apply(String chapterUrl) {
        return delegate.getStringValue(chapterUrl);
    }
}
