package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.source.database.LocalDataSource;

import io.reactivex.functions.Consumer;

/**
 * Despite the name, this calls updateBook rather than deleting, so the row is kept and rewritten.
 */
final class BookRemover implements Consumer<Book> {

    private final LocalDataSource delegate;

    private BookRemover(LocalDataSource delegate) {
        this.delegate = delegate;
    }

    static Consumer<Book> create(LocalDataSource delegate) {
        return new BookRemover(delegate);
    }

    @Override
    public void accept(Book book) {
        delegate.updateBook(book);
    }
}
