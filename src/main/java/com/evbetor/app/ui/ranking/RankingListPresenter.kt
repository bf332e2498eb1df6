/*
 * Fetches ranking pages for one type and publishes each result as a Resource on a BehaviorSubject,
 * which replays the latest value to new subscribers and is exposed read-only through hide().
 */
package com.evbetor.app.ui.ranking

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class RankingListPresenter(
    private val dataSource: AppRepository,
    private val type: String
) {

  private val disposables = CompositeDisposable()

  private val mRankingList = io.reactivex.subjects.BehaviorSubject.create<Resource<List<Book>>>()
  val rankingList: Observable<Resource<List<Book>>>
    get() = mRankingList.hide()

  /**
   * Disposes in-flight page requests first, so their results cannot reach the subject after a
   * reload.
   */
  fun refresh() {
    clearDisposables()
    fetchPage(0)
  }

  fun fetchPage(page: Int) {
    // Failures become an ERROR Resource instead of an error signal, so the subject never
    // terminates.
    val disposable = dataSource.getRankingList(type, page)
        .map { Resource(it) }
        .onErrorReturn { Resource(ResourceState.ERROR, "获取排行榜书籍失败") }
        .subscribe({ mRankingList.onNext(it) }, Throwable::printStackTrace)
    disposables.add(disposable)
  }

  fun clearDisposables() {
    disposables.clear()
  }

}
