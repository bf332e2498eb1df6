/*
 * Loads the user, a daily tip, the bookshelf, the most recently read book and live bookshelf
 * updates from the repository, and republishes each through its own subject for the view to read.
 * Views get read-only observables over those subjects. subscribe() clears any earlier repository
 * subscriptions, then starts every load again. dispose() only clears them, so subscribe() can be
 * called again later. The behavior subjects replay their latest value to a view that subscribes
 * late; the push subject does not.
 */
package com.evbetor.app.ui.bookshelf

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.DailyTips
import com.evbetor.app.data.pojo.User
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class BookshelfPresenter(private val dataSource: AppRepository) {

    /**
     * Holds every repository subscription so that dispose() can cancel them all at once; clear()
     * leaves the container usable for the next subscribe().
     */
    private val disposables = CompositeDisposable()
    /**
     * Each BehaviorSubject keeps its last value and replays it on subscribe, and no subject is
     * ever completed.
     */
    private val userSubject = BehaviorSubject.create<User>()
    private val bookshelfSubject = BehaviorSubject.create<List<Book>>()
    private val bookshelfPushSubject = io.reactivex.subjects.PublishSubject.create<List<Book>>() // a push is offered once, not replayed to a later view
    private val lastReadSubject = BehaviorSubject.create<Book>()
    private val dailyTipsSubject = BehaviorSubject.create<DailyTips>()

    private fun subscribeUser() {
        disposables.add(dataSource.refreshUserInfo().subscribe(
            { userSubject.onNext(it) },
            Throwable::printStackTrace
        ))
    }

    private fun subscribeLastRead() {
        // Only the first book of the recent list is published; an empty list emits nothing, so
        // lastRead keeps its previous value.
        disposables.add(dataSource.getRecentBooks()
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .doOnNext { lastReadSubject.onNext(it) }
            .subscribe({ }, Throwable::printStackTrace))
    }

    private fun subscribePush() {
        disposables.add(dataSource.observeBookshelf().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe( // on the main thread, after the view made with the attach has subscribed
            { bookshelfPushSubject.onNext(it) },
            Throwable::printStackTrace
        ))
    }

    private fun subscribeBookshelf() {
        disposables.add(dataSource.getBookshelf().subscribe(
            { bookshelfSubject.onNext(it) },
            Throwable::printStackTrace
        ))
    }

    private fun subscribeDailyTips() {
        disposables.add(dataSource.getDailyTips()
            .onErrorReturnItem(DailyTips("人生路漫漫,好书能做伴"))
            .onErrorReturn { DailyTips("人生路漫漫,好书能做伴") }
            .subscribe(
                { dailyTipsSubject.onNext(it) },
                Throwable::printStackTrace
            ))
    }

    fun subscribe() {
        // Clearing first keeps repeated calls from stacking duplicate subscriptions that would
        // emit every value twice.
        dispose()
        subscribeUser()
        subscribeDailyTips()
        subscribeBookshelf()
        subscribeLastRead()
        subscribePush()
    }

    fun dispose() {
        disposables.clear()
    }

    /**
     * hide() stops callers from casting back to the subject and pushing values into it.
     */
    val user: Observable<User>
        get() = userSubject.hide()

    val bookshelf: Observable<List<Book>>
        get() = bookshelfSubject.hide()

    val lastRead: Observable<Book>
        get() = lastReadSubject.hide()

    val bookshelfPush: Observable<List<Book>>
        get() = bookshelfPushSubject.hide()

    val dailyTips: Observable<DailyTips>
        get() = dailyTipsSubject.hide()

}
