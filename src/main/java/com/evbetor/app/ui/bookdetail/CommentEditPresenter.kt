/*
 * Posts a comment through the repository and republishes each outcome as a Resource on a
 * PublishSubject. A PublishSubject keeps nothing for late subscribers, so a result emitted before
 * observeResults is subscribed is lost.
 */
package com.evbetor.app.ui.bookdetail

import com.evbetor.app.data.AppRepository
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import com.evbetor.app.exception.ErrorObserver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class CommentEditPresenter(private val dataSource: AppRepository) {
    private val mDisposables = CompositeDisposable()

    private val mResultSubject = PublishSubject.create<Resource<String>>()

    fun dispose() {
        // clear cancels pending posts but leaves the presenter usable.
        mDisposables.clear()
    }

    fun publishComment(commentType: Int, bookId: Int, chapterId: Int, text: String) {

        val disposable = dataSource.postComment(commentType, bookId, chapterId, text)
                .subscribeWith(object : ErrorObserver<Any?>() {
                    override fun onFailure(code: Int, msg: String?) {
                        // A null message falls back to a generic error text.
                        mResultSubject.onNext(Resource(ResourceState.ERROR, msg ?: "系统出错, 请稍后再试"))
                    }

                    override fun onSuccess(o: Any?) {
                        mResultSubject.onNext(Resource("发布成功,请等待审核"))
                    }
                })
        mDisposables.add(disposable)
    }

    fun observeResults(): Observable<Resource<String>> {
        // hide returns a view that cannot push values into the subject.
        return mResultSubject.hide()
    }

}
