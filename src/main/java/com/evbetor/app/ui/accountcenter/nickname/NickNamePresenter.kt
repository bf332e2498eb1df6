/*
 * Sends a nickname change to the repository and reports the outcome through two PublishSubjects:
 * the updated User on success and a text on failure. Being PublishSubjects, they drop any event
 * emitted while nothing is subscribed. updateNickName disposes any earlier request before
 * starting, so rapid resubmits keep only the last one.
 */
package com.evbetor.app.ui.accountcenter.nickname

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.User
import com.evbetor.app.exception.ErrorObserver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class NickNamePresenter(private val repository: AppRepository) {
    val messageSubject: PublishSubject<String> = PublishSubject.create()
    val userSubject: PublishSubject<User> = PublishSubject.create()

    fun getMessageObservable(): Observable<String> {
        return messageSubject.hide()
    }

    fun getUserObservable(): Observable<User> {
        return userSubject.hide()
    }

    private var disposables = CompositeDisposable()


    fun updateNickName(name: String) {
        clearDisposables()
        disposables.add(repository.updateNick(name).subscribeWith(object : ErrorObserver<User>() {
            override fun onSuccess(t: User) {
                userSubject.onNext(t)
            }

            override fun onFailure(code: Int, message: String?) {
                // A null failure message is replaced by a default text before it is emitted.
                messageSubject.onNext(message ?: "修改失败")
            }

        }))
    }

    fun clearDisposables() {
        disposables.clear()
    }
}
