/*
 * Loads the sign-in book list and a refreshed user from the repository and replays the latest of
 * each to the UI. Each load subscribes once and pushes its results into a BehaviorSubject. The
 * load's Disposable goes into the shared CompositeDisposable. getBooks and getUser expose the
 * subjects read-only, so a view that subscribes after a load still receives the last value.
 * loadAll and release cancel pending loads, but the subjects keep whatever they last held.
 */
package com.evbetor.app.ui.lottery;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.User;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

class LotteryDataPresenter {

    private AppRepository dataRepository;
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * A BehaviorSubject hands its most recent list to each new subscriber. It never errors,
     * because load errors are only printed.
     */
    private BehaviorSubject<List<Book>> booksSubject = BehaviorSubject.create();
    private BehaviorSubject<User> userSubject = BehaviorSubject.create();

    public LotteryDataPresenter(AppRepository dataRepository) {
        this.dataRepository = dataRepository;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    void loadAll() {
        // Cancels any earlier load still in flight before starting new ones, so an old result
        // cannot arrive after a newer one.
        disposables.clear();

        loadBooks();
        loadUser();
    }

    void release() {
        // Uses clear rather than dispose, so loadAll can still be called afterwards.
        disposables.clear();
    }

    boolean isLoggedIn() {
        return dataRepository.isLoggedIn();
    }

    void loadBooks() {
        // The subscriber itself does nothing: results reach the subject through doOnNext. Errors
        // are printed, not forwarded, so a failed load leaves the previous list in place.
        Disposable disposable = dataRepository.getSignInBooks()
                .doOnNext(booksSubject::onNext)
                .subscribe(books -> {
                }, (Consumer<Throwable>) Throwable::printStackTrace);
        disposables.add(disposable);
    }

    void loadUser() {
        // The filter drops null users, so userSubject only receives real users; doOnNext forwards
        // each one through SubjectOnNextConsumer.
        Disposable disposable = dataRepository.refreshUserInfo()
                .filter((Predicate<User>) user -> user != null)
                .doOnNext(SubjectOnNextConsumer.create(userSubject))
                .subscribe(u -> {
                }, (Consumer<Throwable>) Throwable::printStackTrace);
        disposables.add(disposable);
    }

    Observable<List<Book>> getBooks() {
        return booksSubject.hide();
    }

    Observable<User> getUser() {
        return userSubject.hide();
    }

}
