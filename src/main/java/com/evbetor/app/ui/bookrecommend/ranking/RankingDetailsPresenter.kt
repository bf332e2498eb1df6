/*
 * Fetches books for one ranking type and publishes each page as a resource through a
 * BehaviorSubject. setType must come first: it stores the type, cancels pending requests and loads
 * page 0. Later requestPage calls reuse the stored type.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject

class RankingDetailsPresenter(private val dataSource: AppRepository) {
    /**
     * Stays null until setType is called, and requestPage passes it on unchanged.
     */
    private var rankingType: String? = null

    private val disposables = CompositeDisposable()

    private val detailsSubject: BehaviorSubject<Resource<List<Book>>> = BehaviorSubject.create()

    fun dispose() {
        disposables.clear()
    }

    fun setType(type: String) {
        rankingType = type
        dispose()
        requestPage(0)
    }

    fun requestPage(page: Int) {
        dataSource.getRankingList(rankingType, page)
                .map(RankingListToResource)
                .onErrorReturn(RankingErrorToResource)
                .subscribe({ detailsSubject.onNext(it) }, Throwable::printStackTrace)
                .let { disposables.add(it) }
    }

    fun observeDetails(): Observable<Resource<List<Book>>> = detailsSubject.hide()

    private object RankingListToResource : Function<List<Book>, Resource<List<Book>>> {
        override fun apply(it: List<Book>): Resource<List<Book>> = Resource(it)
    }

    private object RankingErrorToResource : io.reactivex.functions.Function<Throwable, Resource<List<Book>>> {
        override fun apply(it: Throwable): Resource<List<Book>> =
                Resource(ResourceState.ERROR, "获取排行榜书籍失败")
    }
}
