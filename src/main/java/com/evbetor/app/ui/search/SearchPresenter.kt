/*
 * Turns a stream of search keywords into book searches and pushes every result or error, as a
 * Resource, into one shared result stream. subscribeSearch searches page 0 for each keyword.
 * loadPage fetches one more page for whichever keyword is current.
 */
package com.evbetor.app.ui.search

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject

internal class SearchPresenter(
    private val dataSource: AppRepository,
    keyword: String
) {
    private val disposables = CompositeDisposable()

    /**
     * Keeps the latest keyword, so a subscriber added after the constructor or after submitKeyword
     * still gets that keyword at once.
     */
    private val searchKeySubject: io.reactivex.subjects.BehaviorSubject<String> = io.reactivex.subjects.BehaviorSubject.create()
    /**
     * A PublishSubject does not replay, so callers of getSearchResults only see results emitted
     * after they subscribe.
     */
    private val searchResultSubject: PublishSubject<Resource<List<Book>>> = PublishSubject.create()

    init {
        searchKeySubject.onNext(keyword)
    }

    private fun searchBooks(key: String, page: Int): Observable<Resource<List<Book>>> {
        return dataSource.search(key, page)
            .map(Function { resources -> Resource(resources) })
            .onErrorReturn(Function { Resource<List<Book>>(ResourceState.ERROR, "获取结果出错") })
    }

    private fun observeSearchKeys(): Observable<String> {
        return searchKeySubject.hide()
    }

    fun subscribeSearch() {
        // Clearing first drops any earlier keyword subscription and any pending loadPage requests,
        // so repeat calls never leave two subscriptions delivering results.
        disposables.clear()
        disposables.add(
            observeSearchKeys()
                .filter(Predicate { k -> k.isNotEmpty() })
                .flatMap { key -> searchBooks(key, 0) }
                .subscribe(Consumer { value -> searchResultSubject.onNext(value) }, Consumer { it.printStackTrace() })
        )
    }

    /**
     * Each call searches this page of the current keyword once; a later keyword does not
     * trigger the pages loaded before it.
     */
    fun loadPage(page: Int) {
        disposables.add(observeSearchKeys()
            .take(1)
            .filter(Predicate { k -> k.isNotEmpty() })
            .flatMap { key -> searchBooks(key, page) }
            .subscribe(Consumer { value -> searchResultSubject.onNext(value) }, Consumer { e -> e.printStackTrace() })
        )
    }

    fun submitKeyword(keyword: String) {
        searchKeySubject.onNext(keyword)
    }

    fun clear() {
        // CompositeDisposable.clear disposes everything added so far but stays usable, so
        // subscribeSearch can be called again later.
        disposables.clear()
    }

    fun getSearchResults(): Observable<Resource<List<Book>>> {
        return searchResultSubject.hide()
    }
}
