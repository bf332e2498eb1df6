/*
 * Loads the list of ranking types on each refresh and republishes it through a BehaviorSubject, so
 * a view that subscribes late still gets the last list. refresh clears earlier loads first.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.RankingType
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.subjects.BehaviorSubject

class RankingTypePresenter(private val dataSource: AppRepository) {
    private val disposables = CompositeDisposable()

    private val rankingTypeSubject: BehaviorSubject<List<RankingType>> = BehaviorSubject.create()

    fun refresh() {
        dispose()
        loadRankingTypes()
    }

    fun dispose() {
        disposables.clear()
    }

    fun observeRankingTypes(): Observable<List<RankingType>> = rankingTypeSubject.hide()

    private fun loadRankingTypes() {
        dataSource.getRankingTypes()
                .filter(NonEmptyListPredicate)
                .subscribe({ rankingTypeSubject.onNext(it) }, Throwable::printStackTrace)
                .let { disposables.add(it) }
    }

    private object NonEmptyListPredicate : Predicate<List<RankingType>> {
        override fun test(it: List<RankingType>): Boolean = it.isNotEmpty()
    }
}
