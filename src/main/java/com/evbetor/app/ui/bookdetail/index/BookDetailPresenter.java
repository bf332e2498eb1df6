/*
 * Presents a book's detail screen by loading its chapters, the signed-in user and the limited-free
 * offer from the repository into three BehaviorSubjects that the screen reads through read-only
 * observables. One-off results and errors are pushed back through a callback instead. Every
 * subscription goes into one CompositeDisposable, so start must run before loads that depend on
 * the user, and stop cancels whatever is still pending.
 */
package com.evbetor.app.ui.bookdetail.index;

import android.support.v4.util.ArrayMap;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class BookDetailPresenter {
    private AppRepository repository;
    private BookDetailCallback callback;
    /**
     * BehaviorSubjects replay their latest value, so a screen that subscribes after a load still
     * receives the current chapters, user or offer at once.
     */
    private io.reactivex.subjects.BehaviorSubject<List<Chapter>> chapters = io.reactivex.subjects.BehaviorSubject.create();
    private io.reactivex.subjects.BehaviorSubject<User> user = io.reactivex.subjects.BehaviorSubject.create();
    private io.reactivex.subjects.BehaviorSubject<LimitedFree> limitedFree = io.reactivex.subjects.BehaviorSubject.create();
    private CompositeDisposable disposables;

    BookDetailPresenter(AppRepository repository,
                        BookDetailCallback callback) {
        this.repository = repository;
        this.callback = callback;
        disposables = new CompositeDisposable();
    }

    void start() {
        // Clearing first keeps a repeated start from stacking a second user subscription on the
        // first.
        disposables.clear();
        observeUser();
    }

    void stop() {
        // clear rather than dispose leaves the composite usable, so a later start can add new
        // subscriptions to it.
        disposables.clear();
    }

    void loadChapters(int bookId) {
        Observable<Map<Integer, Chapter>> chapterMapSource = repository.getChapterList(bookId, false)
                .map((Function<List<Chapter>, Map<Integer, Chapter>>) list -> {
                    // Null chapters are skipped, and a repeated chapterId keeps the last chapter
                    // seen. ArrayMap keeps Integer keys in ascending hash order, so ids 5, 2, 9
                    // are later read back as 2, 5, 9.
                    Map<Integer, Chapter> map = new ArrayMap<>();
                    for (Chapter chapter : list) {
                        if (chapter != null) {
                            map.put(chapter.chapterId, chapter);
                        }
                    }
                    return map;
                });

        Observable<ArrayList<Chapter>> chaptersSource = Observable.zip(chapterMapSource,
                repository.getChapterIds(bookId)
                        .onErrorResumeNext(new Observable<List<Integer>>() {
                            @Override
                            protected void subscribeActual(Observer<? super List<Integer>> observer) {
                                observer.onNext(Collections.<Integer>emptyList());
                            }
                        }),
                (map, list) -> {
                    // Each id returned by getChapterIds flags the chapter with that id as already
                    // bought.
                    for (Integer id : list) {
                        map.get(id).subscribe = true;
                    }
                    return map;
                })
                .map((Function<Map<Integer, Chapter>, ArrayList<Chapter>>) map ->
                        new ArrayList<>(map.values()));

        // The map emitted here is discarded. Each emission starts a new subscription to
        // chaptersSource, which requests the chapter list again and zips it with the ids.
        Disposable disposable = chapterMapSource
                .flatMap((Function<Map<Integer, Chapter>, ObservableSource<? extends ArrayList<Chapter>>>) map -> chaptersSource)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<ArrayList<Chapter>>() {

                    @Override
                    public void onFailure(int code, String error) {
                        callback.showMessage(error);
                    }

                    @Override
                    public void onSuccess(ArrayList<Chapter> data) {
                        chapters.onNext(data);
                    }
                });
        disposables.add(disposable);
    }

    public boolean isLoggedIn() {
        return repository.isLoggedIn();
    }

    /**
     * Keeps the signed-in user for the VIP check; no user (logged out) leaves the stream empty.
     */
    private void observeUser() {
        // Errors are only printed, so the user subject keeps whatever value it held before.
        Disposable disposable = repository.refreshUserInfo()
                .subscribe(user::onNext, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    void loadLimitedFree(int bookId) {
        // As with the user, a failed request only prints the error and leaves the previous offer
        // in the subject.
        Disposable disposable = repository.getLimitFree(bookId)
                .subscribe(limitedFree::onNext, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Downloads every free and already bought chapter of the book that is not stored yet; the
     * outcome is reported as a message.
     */
    void downloadBook(int bookId) {
        Disposable disposable = repository.getChapter(bookId, 0)
                .ignoreElements()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> callback.showMessage("下载已完成"),
                        error -> callback.showMessage("下载已中断"));
        disposables.add(disposable);
    }

    /**
     * Buys the chapter, or the whole book when whole is 1. A short balance (11601) asks for a
     * recharge.
     */
    void buyChapters(int bookId, int chapterId, int whole) {
        Disposable disposable = repository.subscribeChaptersWithCoin(bookId, chapterId, 1, whole)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<SubscribeResult>() {
                    @Override
                    public void onFailure(int code, String error) {
                        if (code == 11601) {
                            callback.showDialog(error);
                        } else {
                            callback.showMessage(error);
                        }
                    }

                    @Override
                    public void onSuccess(SubscribeResult result) {
                        // Success passes back only the ids that were requested; the
                        // SubscribeResult itself is not read.
                        callback.onChaptersBought(bookId, chapterId);
                    }
                });
        disposables.add(disposable);
    }

    Observable<User> getUser() {
        // hide stops callers from casting back to the subject and pushing their own values.
        return user.hide();
    }

    Observable<LimitedFree> getLimitedFree() {
        return limitedFree.hide();
    }

    Observable<List<Chapter>> getChapters() {
        return chapters.hide();
    }

    Observable<List<Chapter>> getChaptersPlaceholder() {
        return null;
    }

    /**
     * The presenter reaches the screen only through this interface, and always from the main
     * thread.
     */
    interface BookDetailCallback {
        void onChaptersBought(int bookId, int chapterId);

        void showMessage(String message);

        void showDialog(String message);
    }
}
