/*
 * Holds the streams a record list observes: a replaying subject for record lists, one for page
 * states, and a publishing subject for messages. Each is exposed read-only through hide().
 * Subclasses implement loadPage and emit into these subjects, while reset clears the month set and
 * pending work.
 */
package com.evbetor.app.ui.accountcenter.record

import com.evbetor.app.common.config.PageState
import com.evbetor.app.data.AppRepository
import com.evbetor.app.util.DateUtils
import com.evbetor.app.util.ObjectUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

abstract class RecordPresenter<T>(val mRepository: AppRepository) {

    // the name the subclasses use
    val repository: AppRepository get() = mRepository

    abstract fun loadPage(page: Int)

    /**
     * A LinkedHashSet keeps insertion order and ignores duplicate labels; reset empties it.
     */
    val months: MutableSet<String> = LinkedHashSet()
    val disposables = CompositeDisposable()
    /**
     * Behavior subjects replay their latest value to a new subscriber, whereas the message subject
     * only delivers messages sent after subscription.
     */
    val recordSubject = BehaviorSubject.create<List<T>>()
    val statusSubject = BehaviorSubject.create<PageState>()
    val msgSubject = PublishSubject.create<String>()

    open fun reset() {
        months.clear()
        disposables.clear()
    }

    open fun dispose() {
        disposables.clear()
    }

    /**
     * hide() stops observers from casting the stream back to a subject and emitting into it.
     */
    val recordObservable: Observable<List<T>> get() = recordSubject.hide()

    val statusObservable: Observable<PageState> get() = statusSubject.hide()

    val msgObservable: Observable<String> get() = msgSubject.hide()

    /**
     * Reduces a yyyy-MM-dd date to yyyy-MM. If that matches the current month it returns the fixed
     * label, otherwise the yyyy-MM string.
     */
    fun formatMonthLabel(date: String): String {
        val yearMonth = DateUtils.formatDatetime(DateUtils.parseDatetime(date, "yyyy-MM-dd"), "yyyy-MM")
        val nowYearMonth = DateUtils.formatDatetime(System.currentTimeMillis(), "yyyy-MM")
        return if (ObjectUtils.equals(yearMonth, nowYearMonth))
            "本月"
        else
            yearMonth
    }
}
