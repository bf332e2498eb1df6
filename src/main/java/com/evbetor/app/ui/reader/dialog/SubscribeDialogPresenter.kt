/*
 * Backs a subscription dialog for one chapter of a book: start loads the reader's balance and the
 * chapter's subscription info, and the results or a failure text reach the view through three
 * BehaviorSubjects exposed read-only. Because they are behavior subjects, a view that subscribes
 * after a load finishes still receives the last value.
 */
package com.evbetor.app.ui.reader.dialog

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.SubscribeInfo
import com.evbetor.app.data.pojo.Surplus
import com.evbetor.app.exception.ErrorObserver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class SubscribeDialogPresenter(
    private val dataSource: AppRepository,
    private val bookId: Int,
    private val chapterId: Int
) {

    private val disposables = CompositeDisposable()
    private val subscribeInfoSubject = BehaviorSubject.create<SubscribeInfo>()
    private val surplusSubject = BehaviorSubject.create<Surplus>()
    private val messageSubject = BehaviorSubject.create<String>()

    fun start() {
        disposables.clear()
        loadSurplus()
        loadSubscribeInfo()
    }

    fun stop() {
        disposables.clear()
    }

    fun getSubscribeInfo(): Observable<SubscribeInfo> {
        return subscribeInfoSubject.hide()
    }

    fun getSurplus(): Observable<Surplus> {
        return surplusSubject.hide()
    }

    fun getMessage(): Observable<String> {
        return messageSubject.hide()
    }

    private fun loadSubscribeInfo() {
        dataSource.getSubscribeInfo(bookId.toString(), chapterId.toString())
            .subscribe(object : ErrorObserver<SubscribeInfo>() {
                override fun onSuccess(info: SubscribeInfo?) {
                    // A null info emits nothing, since the return leaves onSuccess before onNext
                    // runs.
                    subscribeInfoSubject.onNext(info ?: return)
                }

                override fun onFailure(code: Int, message: String?) {
                    // The failure text carries the error code and message, joined by a hyphen.
                    messageSubject.onNext("无法获取订阅信息, 原因：$code-$message")
                }
            })
    }

    private fun loadSurplus() {
        val d = dataSource.refreshUserInfo()
            .map { Surplus(it.coin, it.premium) }
            .doOnNext(surplusSubject::onNext)
            .subscribe({}, Throwable::printStackTrace)
        disposables.add(d)
    }
}
