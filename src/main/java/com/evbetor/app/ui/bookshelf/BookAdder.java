package com.evbetor.app.ui.bookshelf;

import com.evbetor.app.data.AppRepository;

import java.util.Collection;

/**
 * Adds books to the shelf by id off the caller's flow and reports back once all of them are done.
 */
class BookAdder {
    private AppRepository dataSource;
    private AddListener listener;

    private io.reactivex.disposables.CompositeDisposable disposables;

    BookAdder(AppRepository dataSource, AddListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * This disposes pending additions so the listener is not called after the owner is gone.
     */
    void clear() {
        // clear() rather than dispose() keeps the container usable, so addBooks still works after
        // it.
        disposables.clear();
    }

    /**
     * An empty collection completes at once, so the listener is called on the main thread with
     * nothing added.
     */
    void addBooks(Collection<Integer> ids) {
        // Each id is passed through BookMapper in turn, and the listener fires only when
        // everything completes; an error is handed to the error handler instead.
        disposables.add(io.reactivex.Observable.fromIterable(ids)
                .flatMap(BookMapper.create(dataSource))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .ignoreElements()
                .doOnError(Throwable::printStackTrace)
                .subscribe(() -> listener.onAdded(), throwable -> { /* already printed by doOnError */ }));
    }

    public interface AddListener {
        void onAdded();
    }
}
