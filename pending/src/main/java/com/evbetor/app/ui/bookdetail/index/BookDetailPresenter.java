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
    private io.reactivex.subjects.a<List<Chapter>> chapters = io.reactivex.subjects.a.a();
    private io.reactivex.subjects.a<User> user = io.reactivex.subjects.a.a();
    private io.reactivex.subjects.a<LimitedFree> limitedFree = io.reactivex.subjects.a.a();
    private CompositeDisposable disposables;

    BookDetailPresenter(AppRepository repository,
                        BookDetailCallback callback) {
        this.repository = repository;
        this.callback = callback;
        disposables = new CompositeDisposable();
    }

    void start() {
        disposables.a();
        observeUser();
    }

    void stop() {
        disposables.a();
    }

    void loadChapters(int bookId) {
        Observable<Map<Integer, Chapter>> chapterMapSource = repository.getChapterList(bookId, false)
                .d((Function<List<Chapter>, Map<Integer, Chapter>>) list -> {
                    // Chapters are keyed by chapterId, so a duplicate id keeps only the last
                    // chapter seen, and null entries are dropped.
                    Map<Integer, Chapter> map = new ArrayMap<>();
                    for (Chapter chapter : list) {
                        if (chapter != null) {
                            map.put(chapter.chapterId, chapter);
                        }
                    }
                    return map;
                });

        Observable<ArrayList<Chapter>> chaptersSource = Observable.a(chapterMapSource,
                repository.getChapterIds(bookId)
                        .c(new Observable<List<Integer>>() {
                            @Override
                            protected void subscribeActual(Observer<? super List<Integer>> observer) {
                                // This fallback emits a single empty list, so no chapter is marked
                                // subscribed. It never completes and never calls onSubscribe.
                                observer.onNext(Collections.<Integer>emptyList());
                            }
                        }),
                (map, list) -> {
                    // Sets the subscribe flag on the chapter objects held in the map itself, so
                    // the list built from the map afterwards carries the flags.
                    for (Integer id : list) {
                        map.get(id).subscribe = true;
                    }
                    return map;
                })
                .d((Function<Map<Integer, Chapter>, ArrayList<Chapter>>) map ->
                        new ArrayList<>(map.values()));

        Disposable disposable = chapterMapSource
                .c((Function<Map<Integer, Chapter>, ObservableSource<? extends ArrayList<Chapter>>>) map -> chaptersSource)
                .b(io.reactivex.f.a.a())
                .a(io.reactivex.a.b.a.a())
                .c(new ErrorObserver<ArrayList<Chapter>>() {

                    @Override
                    public void onFailure(int code, String error) {
                        // Only the error text reaches the callback; the code is not passed on.
                        callback.showMessage(error);
                    }

                    @Override
                    public void onSuccess(ArrayList<Chapter> data) {
                        chapters.onNext(data);
                    }
                });
        disposables.a(disposable);
    }

    public boolean isLoggedIn() {
        return repository.isLoggedIn();
    }

    q<List<Chapter>> getChaptersPlaceholder() {
        return null;
    }
}
