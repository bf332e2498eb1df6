/*
 * Sits between the search hint screen and AppRepository. load() subscribes to the repository's hot
 * words, search history and free books, and forwards each list into a BehaviorSubject that keeps
 * the latest value. Views read those subjects through the observe methods. clear() stops the
 * repository subscriptions without resetting the subjects, so the last lists remain for the next
 * subscriber. History edits go straight to the repository.
 */
package com.evbetor.app.ui.search;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Book;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

class SearchHintModel {
    /**
     * Each subject holds only its latest list and replays it to new subscribers; the shown code
     * only calls onNext on them, never completing or erroring them.
     */
    private BehaviorSubject<List<String>> hotKeywordsSubject = BehaviorSubject.create();
    private BehaviorSubject<List<String>> historySubject = BehaviorSubject.create();
    private BehaviorSubject<List<Book>> recommendSubject = BehaviorSubject.create();
    private AppRepository repository;
    private io.reactivex.disposables.CompositeDisposable disposables;

    public SearchHintModel(AppRepository repository) {
        this.repository = repository;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    private Observable<List<String>> hotKeywordsSource() {
        return repository.getHotSearchWords();
    }

    private Observable<List<String>> historySource() {
        return repository.getSearchHistory();
    }

    private Observable<List<Book>> recommendSource() {
        return repository.getFreeBooks();
    }

    public void load() {
        // drop earlier subscriptions before subscribing again
        disposables.clear();

        final Disposable hotKeywordsDisposable = hotKeywordsSource()
                .subscribe(data -> hotKeywordsSubject.onNext(data),
                        Throwable::printStackTrace);
        final Disposable historyDisposable = historySource()
                .subscribe(data -> historySubject.onNext(data),
                        Throwable::printStackTrace);
        final Disposable recommendDisposable = recommendSource().
                subscribe(data -> recommendSubject.onNext(data),
                        Throwable::printStackTrace);
        disposables.add(hotKeywordsDisposable);
        disposables.add(historyDisposable);
        disposables.add(recommendDisposable);
    }

    /**
     * Nothing is emitted here or in clearCache; the shown history changes only if historySource
     * emits a new list.
     */
    public void removeHistory(String keyword) {
        repository.deleteSearchKeyword(keyword);
    }

    public void clear() {
        disposables.clear();
    }

    public Observable<List<String>> observeHotKeywords() {
        // hide() stops callers from casting the result back to the subject and pushing values into
        // it.
        return hotKeywordsSubject.hide();
    }

    public Observable<List<String>> observeHistory() {
        return historySubject.hide();
    }

    public Observable<List<Book>> observeRecommends() {
        return recommendSubject.hide();
    }

    public void clearCache() {
        repository.clearSearchHistory();
    }
}
