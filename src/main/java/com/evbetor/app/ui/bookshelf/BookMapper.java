/*
 * Wraps the repository in a raw RxJava Function that casts each incoming value to int and returns
 * getBook for it; a non-Integer input throws ClassCastException.
 */
package com.evbetor.app.ui.bookshelf;

import com.evbetor.app.data.AppRepository;

import io.reactivex.functions.Function;

final class BookMapper implements Function {
    private final AppRepository dataSource;

    private BookMapper(AppRepository dataSource) {
        this.dataSource = dataSource;
    }

    static Function create(AppRepository dataSource) {
        return new BookMapper(dataSource);
    }

    @Override
    public Object apply(Object t) {
        return dataSource.getBook((int) t);
    }
}
