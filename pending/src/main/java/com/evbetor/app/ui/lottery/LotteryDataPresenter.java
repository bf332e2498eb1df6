package com.evbetor.app.ui.lottery;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.User;

import io.reactivex.disposables.b;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.q;
import io.reactivex.subjects.a;

import java.util.List;

/**
 * Loads hot books and the current user, replaying the latest value of each to new subscribers.
 */
class LotteryDataPresenter {

    private AppRepository dataRepository;
    private io.reactivex.disposables.a disposables;

    private a<List<Book>> booksSubject = a.a();
    private a<User> userSubject = a.a();

    public LotteryDataPresenter(AppRepository dataRepository) {
        this.dataRepository = dataRepository;
        disposables = new io.reactivex.disposables.a();
    }

    void loadAll() {
        // Clears earlier loads first so repeated calls do not stack duplicate subscriptions.
        disposables.a();

        loadBooks();
        loadUser();
    }

    void release() {
        disposables.a();
    }

    boolean isLoggedIn() {
        return dataRepository.isLoggedIn();
    }

    void loadBooks() {
        b disposable = dataRepository.getHotBooks()
                .b(booksSubject::onNext)
                .a((Consumer<List<Book>>) books -> {
                }, (Consumer<Throwable>) Throwable::printStackTrace);
        disposables.a(disposable);
    }

    void loadUser() {
        b disposable = dataRepository.refreshUserInfo()
                .a((Predicate<User>) user -> user != null)
                .b(SubjectOnNextConsumer.create(userSubject))
                .a((Consumer<User>) u -> {
                }, (Consumer<Throwable>) Throwable::printStackTrace);
        disposables.a(disposable);
    }

    q<List<Book>> getBooks() {
        return booksSubject.f();
    }

    q<User> getUser() {
        return userSubject.f();
    }

}
