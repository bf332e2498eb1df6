/*
 * Wraps a LocalDataSource in an RxJava Consumer that only create can build; each accepted Book
 * goes to updateBook rather than saveBook, the call the saving consumers make.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.source.database.LocalDataSource;

import io.reactivex.functions.Consumer;

/**
 * Passes each emitted Book to LocalDataSource.updateBook, so the stored row is rewritten.
 */
final class BookUpdater implements Consumer<Book> {

    private final LocalDataSource delegate;

    private BookUpdater(LocalDataSource delegate) {
        this.delegate = delegate;
    }

    static Consumer<Book> create(LocalDataSource delegate) {
        return new BookUpdater(delegate);
    }

    @Override
    public void accept(Book book) {
        delegate.updateBook(book);
    }
}
