/*
 * Wraps LocalDataSource.saveBook as an RxJava Consumer; each Book passed to accept goes straight
 * to the delegate, and any exception it throws propagates out of accept to the stream.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.source.database.LocalDataSource;

import io.reactivex.functions.Consumer;

final class BookSaver implements Consumer<Book> {

    private final LocalDataSource delegate;

    private BookSaver(LocalDataSource delegate) {
        this.delegate = delegate;
    }

    static Consumer<Book> create(LocalDataSource delegate) {
        return new BookSaver(delegate);
    }

    @Override
    public void accept(Book book) {
        delegate.saveBook(book);
    }
}
