/*
 * Loads the signed-in user's details from the repository and republishes the outcome through two
 * subjects. The BehaviorSubject replays the latest user to each new subscriber, and the
 * PublishSubject carries failure texts. loadUser clears earlier subscriptions before starting, so
 * only the newest request can emit. Callers expose only the hidden observables and call
 * clearDisposables when their view goes away.
 */
package com.evbetor.app.ui.accountcenter

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.User
import com.evbetor.app.exception.ErrorObserver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Func: 用户詳情介面(实现)
 */
class AccountPresenter(private val repository: AppRepository) {

    val userSubject: BehaviorSubject<User> = BehaviorSubject.create()
    val messageSubject: PublishSubject<String> = PublishSubject.create()

    val userObservable: Observable<User>
        get() = userSubject.hide()

    val messageObservable: Observable<String>
        get() = messageSubject.hide()

    private var disposables = CompositeDisposable()

    fun loadUser() {
        // Clearing first disposes a request still in flight, so a slower older response cannot
        // overwrite a newer one.
        clearDisposables()
        disposables.add(repository.refreshUserInfo().subscribeWith(object : ErrorObserver<User>() {
            override fun onSuccess(t: User) {
                userSubject.onNext(t)
            }

            override fun onFailure(code: Int, message: String?) {
                // A null failure message falls back to a default text, so subscribers still get a
                // string.
                messageSubject.onNext(message ?: "加载失败")
            }
        }))
    }

    fun isLoggedIn(): Boolean {
        return repository.isLoggedIn
    }

    fun clearDisposables() {
        disposables.clear()
    }
}
