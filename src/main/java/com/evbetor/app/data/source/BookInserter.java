/*
 * Adapts LocalDataSource.saveBook to an RxJava Consumer, so each Book a stream emits is saved
 * through the shared delegate; create is the only way to build one.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.source.database.LocalDataSource;

import io.reactivex.functions.Consumer;

final class BookInserter implements Consumer<Book> {

    private final LocalDataSource delegate;

    private BookInserter(LocalDataSource delegate) {
        this.delegate = delegate;
    }

    static Consumer<Book> create(LocalDataSource delegate) {
        return new BookInserter(delegate);
    }

    @Override
    public void accept(Book book) {
        delegate.saveBook(book);
    }
}
