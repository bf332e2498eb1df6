/*
 * Loads boutique recommendations page by page and keeps one running result for the view. refresh()
 * clears old subscriptions, subscribes a chain to the page-request subject and asks for page 0.
 * Each later requestPage(n) feeds that chain. scan folds its results into a growing list and
 * pushes it to a BehaviorSubject, which observeRecommends exposes to late subscribers too.
 */
package com.evbetor.app.ui.bookrecommend.boutique

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.MainRecommends
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class BoutiquePresenter(private val dataSource: AppRepository) {
    private val disposables = CompositeDisposable()
    /**
     * A PublishSubject drops values sent while nothing is subscribed, so requestPage has no effect
     * until refresh has subscribed the chain.
     */
    private val pageRequests: PublishSubject<Int> = PublishSubject.create()
    private val recommendsSubject: BehaviorSubject<Resource<List<MainRecommends>>> = BehaviorSubject.create()

    fun refresh() {
        dispose()
        subscribePages()
        requestPage(0)
    }


    fun requestPage(page: Int) {
        pageRequests.onNext(page)
    }

    fun dispose() {
        disposables.clear()
    }

    fun observeRecommends(): Observable<Resource<List<MainRecommends>>> = recommendsSubject.hide()

    private fun subscribePages() {
        pageRequests
                .flatMap { dataSource.getMainRecommendsPage(it) }
                .map(BoutiqueListToResource)
                .onErrorReturn(BoutiqueErrorToResource)
                .scan(Resource(ResourceState.LOADING, "加载中"), BoutiqueCombineResults)
                .subscribe { recommendsSubject.onNext(it) }
                .let { disposables.add(it) }
    }

    private object BoutiqueListToResource : Function<List<MainRecommends>, Resource<List<MainRecommends>>> {
        override fun apply(it: List<MainRecommends>): Resource<List<MainRecommends>> =
                if (it.isEmpty())
                    Resource(ResourceState.COMPLETE, "已全部加载", it)
                else Resource(it)

    }

    private object BoutiqueErrorToResource : io.reactivex.functions.Function<Throwable, Resource<List<MainRecommends>>> {
        override fun apply(it: Throwable): Resource<List<MainRecommends>> =
                Resource(ResourceState.ERROR, "获取书籍失败")
    }

    // Appends each new page to the accumulated list, taking the latest state and message.
    private object BoutiqueCombineResults : BiFunction<Resource<List<MainRecommends>>,
            Resource<List<MainRecommends>>,
            Resource<List<MainRecommends>>> {
        override fun apply(
                t1: Resource<List<MainRecommends>>,
                t2: Resource<List<MainRecommends>>): Resource<List<MainRecommends>> =
                t1.copy(state = t2.state, msg = t2.msg,
                        data = (t1.data ?: emptyList()) + (t2.data ?: emptyList()))

    }
}
