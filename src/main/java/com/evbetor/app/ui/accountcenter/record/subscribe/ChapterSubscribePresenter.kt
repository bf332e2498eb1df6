/*
 * Fetches a book's payment cost details one page at a time and turns them into section records
 * grouped by month label. Each page first reports EMPTY or COMPLETE on statusSubject, and the
 * filter drops empty pages before records are built. Failures send the error text and then ERROR.
 * The inherited months collection outlives a single call, so a month already seen on an earlier
 * page gets no second header. reset runs the base reset, then reloads from cursor 0.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe

import com.evbetor.app.common.config.PageState
import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.ui.accountcenter.record.RecordPresenter

class ChapterSubscribePresenter(mRepository: AppRepository, private val bookId: String) : RecordPresenter<Record>(mRepository) {

    override fun loadPage(id: Int) {
        loadPayments(bookId, id)
    }

    private fun loadPayments(bookId: String, id: Int) {
        val disposable = repository.getPaymentCostDetails(bookId, id.toString())
                .filter { paymentCostDetails ->
                    if (paymentCostDetails.isEmpty()) {
                        statusSubject.onNext(PageState.EMPTY)
                    } else {
                        statusSubject.onNext(PageState.COMPLETE)
                    }
                    !paymentCostDetails.isEmpty()
                }
                .subscribe({ paymentCostDetails ->
                    val newRecords = ArrayList<Record>()
                    for (detail in paymentCostDetails) {
                        // A section header is inserted the first time a month label shows up
                        val label = formatMonthLabel(detail.time!!)
                        // Three details, two in one month and one in the next, yield header,
                        // detail, detail, header, detail.
                        if (!months.contains(label)) {
                            months.add(label)
                            newRecords.add(Record(true, label))
                        }
                        newRecords.add(Record(detail))
                    }
                    recordSubject.onNext(newRecords)
                }) { throwable ->
                    msgSubject.onNext(throwable.message.toString())
                    statusSubject.onNext(PageState.ERROR)
                }

        // The subscription goes into the inherited disposables so it can be cancelled together
        // with the presenter's other work.
        disposables.add(disposable)
    }

    override fun reset() {
        super.reset()
        loadPayments(bookId, 0)
    }
}
