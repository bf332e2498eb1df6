package com.evbetor.app.ui.bookshelf;

import com.evbetor.app.data.AppRepository;

import io.reactivex.c.g;

import java.util.Collection;

/**
 * Deletes books by id off the caller's flow and reports back once all of them are done.
 */
class BookRemover {
    private AppRepository dataSource;
    private RemoveListener listener;

    private io.reactivex.disposables.a disposables;

    BookRemover(AppRepository dataSource, RemoveListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.disposables = new io.reactivex.disposables.a();
    }

    /**
     * This disposes pending removals so the listener is not called after the owner is gone.
     */
    void clear() {
        disposables.a();
    }

    void removeBooks(Collection<Integer> ids) {
        // Each id is passed through BookMapper in turn, and the listener fires only when
        // everything completes; an error is handed to the error handler instead.
        disposables.a(io.reactivex.q.b(ids)
                .c(BookMapper.create(dataSource))
                .a(io.reactivex.a.b.a.a())
                .g()
                .a((g<Throwable>) com.google.a.a.a.a.a.a::a)
                .a(() -> listener.onRemoved()));
    }

    public interface RemoveListener {
        void onRemoved();
    }
}
