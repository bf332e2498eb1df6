/*
 * Holds profile state as Rx subjects. The latest user and the latest avatar upload result are
 * replayed to new subscribers through BehaviorSubjects, while one-off error texts go through a
 * PublishSubject. The public streams wrap each subject with hide(), so readers of a stream cannot
 * push values through it. load cancels tracked subscriptions before refreshing the user.
 * uploadAvatar reports its outcome on the avatar stream and, on failure, also as a message.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.User
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import com.evbetor.app.exception.ErrorObserver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File

class UserInfoModel(private val repository: AppRepository) {

    val _userSubject: BehaviorSubject<User> = BehaviorSubject.create()
    val _messageSubject: PublishSubject<String> = PublishSubject.create()
    val _avatarSubject: BehaviorSubject<Resource<File>> = BehaviorSubject.create()
    private val disposables = CompositeDisposable()

    val avatarStream: Observable<Resource<File>>
        get() = _avatarSubject.hide()

    val userStream: Observable<User>
        get() = _userSubject.hide()

    val messageStream: Observable<String>
        get() = _messageSubject.hide()

    fun uploadAvatar(imgPath: File) {
        // Unlike the user refresh, this subscription is not added to disposables, so clear() does
        // not cancel an upload in flight.
        repository.uploadFile(imgPath).subscribeWith(object : ErrorObserver<File>() {
            override fun onFailure(code: Int, msg: String?) {
                // On failure the avatar stream gets an ERROR resource and the message stream gets
                // the same text, with a default when msg is null.
                _avatarSubject.onNext(Resource(ResourceState.ERROR, msg ?: "上传失败"))
                _messageSubject.onNext(msg ?: "上传失败")
            }

            override fun onSuccess(t: File) {
                _avatarSubject.onNext(Resource(t))
            }
        })
    }

    fun load() {
        // Clearing first disposes of any earlier refresh still running, so only the newest load
        // can emit a user.
        clear()
        loadUser()
    }

    val isSignedIn: Boolean
        get() = repository.isLoggedIn()

    fun clear() {
        disposables.clear()
    }

    private fun loadUser() {
        disposables.add(repository.refreshUserInfo().subscribeWith(object : ErrorObserver<User>() {
            override fun onSuccess(user: User) {
                _userSubject.onNext(user)
            }

            override fun onFailure(code: Int, msg: String?) {
                // A null failure message falls back to a default text.
                _messageSubject.onNext(msg ?: "加载失败")
            }
        }))
    }
}
