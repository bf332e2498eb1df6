/*
 * Fetches pages of comments for one book and comment type and pushes each result, wrapped in a
 * Resource, into a PublishSubject. Failures become an ERROR resource with a message, so the stream
 * never terminates and later pages can still arrive. refresh cancels pending loads and starts
 * again from offset 0.
 */
package com.evbetor.app.ui.comment

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Comment
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class CommentListPresenter(private val dataSource: AppRepository, private val type: Int, private val bookId: Int) {

    private val disposables = CompositeDisposable()

    /**
     * A PublishSubject does not replay, so only observers subscribed at the time of an emission
     * receive it.
     */
    private val mCommentList =  PublishSubject.create<Resource<List<Comment>>>()
    fun getCommentListStream(): Observable<Resource<List<Comment>>> = mCommentList.hide()

    fun refresh() {
        clearDisposables()
        loadComments(0)
    }

    fun loadComments(page: Int) {
        disposables.add(dataSource.getCommentReplies(bookId, page, 40, type)
                .map { Resource(it) }
                .onErrorReturn { Resource<List<Comment>>(ResourceState.ERROR, "获取评论列表失败") }
                .subscribe(mCommentList::onNext, Throwable::printStackTrace))
    }

    fun likeComment(id: String) {
        dataSource.likeComment(id, true)
    }

    fun clearDisposables() {
        disposables.clear()
    }

    val isLoggedIn: Boolean get() = dataSource.isLoggedIn()
}
