/*
 * Loads reward records page by page from the repository and converts each page into month header
 * rows and reward item rows. Every request publishes its page state to statusSubject, any error
 * message to msgSubject and the built rows to recordSubject, and its subscription is added to
 * disposables. Headers are tracked in the months collection, which is kept across requests, so
 * each month label gets a single header even when its rewards arrive over several pages.
 */
package com.evbetor.app.ui.accountcenter.record.reward

import com.evbetor.app.common.config.PageState
import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.data.pojo.Reward
import com.evbetor.app.exception.ErrorObserver
import com.evbetor.app.ui.accountcenter.record.RecordPresenter

class RewardPresenter(mRepository: AppRepository) : RecordPresenter<Record>(mRepository) {
    override fun loadPage(id: Int) {
        requestRecords(id)
    }

    override fun reset() {
        super.reset()
        // The base reset runs before the first page is requested, so whatever it clears is cleared
        // before any new rows arrive.
        requestRecords(0)
    }

    private fun requestRecords(from: Int) {
        // The numeric cursor is sent as a string: 0 on reset, otherwise the id of the last reward
        // shown.
        disposables.add(repository.getRewards(from.toString())
                .filter {
                    // The state is sent for every response: EMPTY when the page has no rewards,
                    // which are then filtered out, and COMPLETE when it has some.
                    statusSubject.onNext(
                            if (it.isEmpty()) {
                                PageState.EMPTY
                            } else {
                                PageState.COMPLETE
                            }
                    )
                    it.isNotEmpty()
                }
                .subscribeWith(object : ErrorObserver<List<Reward>>() {
                    override fun onFailure(code: Int, message: String?) {
                        // When the error has no message, a fixed fallback text is shown instead.
                        msgSubject.onNext(message ?: "加载失败")
                        statusSubject.onNext(PageState.ERROR)
                    }

                    override fun onSuccess(data: List<Reward>) {
                        val records = ArrayList<Record>()
                        for (d in data) {
                            val month = formatMonthLabel(d.costTime)
                            // Example: the rewards [x in month M, y in M, z in N] become [header
                            // M, x, y, header N, z]; if the next page starts in N, its first row
                            // gets no new header.
                            if (months.contains(month)) {
                                records.add(Record(d))
                            } else {
                                months.add(month)
                                records.add(Record(true, month))
                                records.add(Record(d))
                            }
                        }

                        // The whole page is emitted as one list, so headers and items reach the
                        // adapter together and in order.
                        recordSubject.onNext(records)
                    }
                }))
    }
}
