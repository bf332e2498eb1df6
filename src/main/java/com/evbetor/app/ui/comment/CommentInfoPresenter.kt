/*
 * Loads a book's summary and its comment count from the repository and republishes each through a
 * BehaviorSubject, exposed read-only via hide(). Because a BehaviorSubject replays its latest
 * value, a view that subscribes after a load has finished still receives the current book and
 * count. Errors are only printed, so after a failed load the streams keep their last value and
 * emit nothing new.
 */
package com.evbetor.app.ui.comment

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.CommentCount
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class CommentInfoPresenter(private val dataSource: AppRepository, private val bookId: Int) {

    private val disposables = CompositeDisposable()

    private val mCommentCount = io.reactivex.subjects.BehaviorSubject.create<CommentCount>()
    private val mBook = io.reactivex.subjects.BehaviorSubject.create<Book>()

    val bookStream: Observable<Book>
        get() = mBook.hide()

    val commentCountStream: Observable<CommentCount>
        get() = mCommentCount.hide()

    fun refresh() {
        // Dropping any pending requests first means a slow earlier load cannot overwrite the
        // result of this newer one.
        clearDisposables()

        loadBook()
        loadCommentCount()
    }

    fun clearDisposables() {
        disposables.clear()
    }

    fun isLoggedIn(): Boolean {
        return dataSource.isLoggedIn()
    }

    private fun loadCommentCount() {
        disposables.add(dataSource.getCommentCount(bookId, 0)
                .subscribe(mCommentCount::onNext, Throwable::printStackTrace))
    }

    private fun loadBook() {
        disposables.add(dataSource.getBookSummary(bookId)
                .subscribe(mBook::onNext, Throwable::printStackTrace))
    }
}
