/*
 * Loads home-screen data from AppRepository and republishes welfare and book results through
 * BehaviorSubjects, which replay the latest value to each new subscriber. All load subscriptions
 * share one CompositeDisposable, so refresh cancels pending loads before it restarts them.
 */
package com.evbetor.app.ui

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.Update
import com.evbetor.app.data.pojo.UserWelfare
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class HomePresenter(private val deviceId: String,
                    private var dataSource: AppRepository) {

    private val disposables = CompositeDisposable()
    val userWelfareSubject = io.reactivex.subjects.BehaviorSubject.create<UserWelfare>()
    val bookSubject = io.reactivex.subjects.BehaviorSubject.create<Book>()

    fun getUpdateStream(): Observable<Update> {
        return dataSource.checkUpdate()
    }

    private fun loadActivityEvents() {
        disposables.add(dataSource.activityEvents
                .subscribe({ activityEvents -> EmptyActivityEventsConsumer.consume(activityEvents) },
                        FunctionConsumer<Throwable> { it.printStackTrace() }))
    }


    private fun loadUserWelfare() {
        // Welfare is fetched only when the user is not logged in; otherwise the subject keeps the
        // value it already holds.
        if (dataSource.isLoggedIn) {
            return
        }

        disposables.add(dataSource.getUserWelfare(deviceId)
                .subscribe({ w -> userWelfareSubject.onNext(w) },
                        FunctionConsumer<Throwable> { it.printStackTrace() }))
    }

    fun getUserWelfareStream(): Observable<UserWelfare> {
        return userWelfareSubject.hide()
    }

    fun getBookStream(): Observable<Book> {
        return bookSubject.hide()
    }

    fun loadBook(bookId: Int) {
        // Each book goes into bookSubject in doOnNext; errors are swallowed and never reach
        // bookSubject.
        disposables.add(dataSource.getBook(bookId)
                .doOnNext { b -> bookSubject.onNext(b) }
                .subscribe(EmptyBookConsumer::consume, ErrorIgnoringConsumer::consume))
    }

    fun refresh() {
        // clear() cancels the pending loads but leaves the container usable, so new loads can be
        // added to it afterwards.
        disposables.clear()
        loadActivityEvents()
        loadUserWelfare()
    }

    fun unload() {
        disposables.clear()
    }
}
