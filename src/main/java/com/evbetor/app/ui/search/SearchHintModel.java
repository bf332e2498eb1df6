package com.evbetor.app.ui.search;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Book;

import io.reactivex.disposables.b;
import io.reactivex.q;
import io.reactivex.subjects.a;

import java.util.List;

/**
 * Holds the latest hot keywords, history and recommended books in replaying subjects, so observers
 * subscribing after load still get the last value.
 */
class SearchHintModel {
    private a<List<String>> hotKeywordsSubject = a.a();
    private a<List<String>> historySubject = a.a();
    private a<List<Book>> recommendSubject = a.a();
    private AppRepository repository;
    private io.reactivex.disposables.a disposables;

    public SearchHintModel(AppRepository repository) {
        this.repository = repository;
        disposables = new io.reactivex.disposables.a();
    }

    private q<List<String>> hotKeywordsSource() {
        return repository.getHotSearchWords();
    }

    private q<List<String>> historySource() {
        return repository.getSearchHistory();
    }

    private q<List<Book>> recommendSource() {
        return repository.getFreeBooks();
    }

    /**
     * Fetches all three sources and pushes each result into its subject. Errors are only printed,
     * so a failing source leaves its subject with its old value or empty.
     */
    public void load() {
        // drop earlier subscriptions before subscribing again
        disposables.a();

        final b hotKeywordsDisposable = hotKeywordsSource()
                .a(data -> hotKeywordsSubject.onNext(data),
                        Throwable::printStackTrace);
        final b historyDisposable = historySource()
                .a(data -> historySubject.onNext(data),
                        Throwable::printStackTrace);
        final b recommendDisposable = recommendSource().
                a(data -> recommendSubject.onNext(data),
                        Throwable::printStackTrace);
        disposables.a(hotKeywordsDisposable);
        disposables.a(historyDisposable);
        disposables.a(recommendDisposable);
    }

    public void removeHistory(String keyword) {
        // Removes a single keyword from the stored history through the repository.
        repository.clearToken(keyword);
    }

    public void clear() {
        // Stops pending loads; the subjects keep their last values.
        disposables.a();
    }

    public q<List<String>> observeHotKeywords() {
        // Exposed as an observable so callers cannot push values into the subject.
        return hotKeywordsSubject.f();
    }

    public q<List<String>> observeHistory() {
        return historySubject.f();
    }

    public q<List<Book>> observeRecommends() {
        return recommendSubject.f();
    }

    public void clearCache() {
        // Clears the stored history, which the history clear button triggers.
        repository.clearCache();
    }
}
