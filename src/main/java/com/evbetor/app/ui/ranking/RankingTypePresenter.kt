/*
 * Loads the ranking types from the repository once started and republishes them through a
 * BehaviorSubject, so a late subscriber to rankingTypes still gets the latest list; stop drops the
 * pending load.
 */
package com.evbetor.app.ui.ranking

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.RankingType
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class RankingTypePresenter(
    private val dataSource: AppRepository
) {
    private val disposables = CompositeDisposable()
    private val rankingTypeSubject = BehaviorSubject.create<List<RankingType>>()

    fun start() {
        // Clearing first keeps repeated start calls from stacking loads.
        stop()
        subscribeRankingTypes()
    }

    fun stop() {
        disposables.clear()
    }

    val rankingTypes: Observable<List<RankingType>> get() = rankingTypeSubject.hide()

    private fun subscribeRankingTypes() {
        val d = dataSource.getRankingTypes()
            .subscribe(rankingTypeSubject::onNext, Throwable::printStackTrace)
        disposables.add(d)
    }
}
