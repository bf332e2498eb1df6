/*
 * Fetches book-package records one page at a time from the repository and turns each page into
 * header and item rows grouped by month. Each request reports the page state on statusSubject,
 * errors on msgSubject and rows on recordSubject, and its subscription is kept in disposables. The
 * months collection is shared across requests, so a month that spans two pages still gets only one
 * header.
 */
package com.evbetor.app.ui.accountcenter.record.bookpackage

import com.evbetor.app.common.config.PageState
import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.BookPackage
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.exception.ErrorObserver
import com.evbetor.app.ui.accountcenter.record.RecordPresenter

class BookPackagePresenter(mRepository: AppRepository) : RecordPresenter<Record>(mRepository) {

    override fun loadPage(id: Int) {
        requestRecords(id)
    }

    override fun reset() {
        super.reset()
        // super.reset runs first, so whatever the base class resets is done before page 0 is
        // requested.
        requestRecords(0)
    }

    private fun requestRecords(from: Int) {
        // The cursor goes to the repository as a string: 0 for the first page, then the id of the
        // last loaded row.
        disposables.add(repository.getBookPackages(from.toString())
                .filter {
                    // An empty page sends EMPTY and is dropped here, so onSuccess only sees
                    // non-empty lists; otherwise COMPLETE is sent before the rows are emitted.
                    statusSubject.onNext(if (it.isEmpty()) PageState.EMPTY else PageState.COMPLETE)
                    it.isNotEmpty()
                }
                .subscribeWith(object : ErrorObserver<List<BookPackage>>() {
                    override fun onFailure(code: Int, message: String?) {
                        // A fixed fallback text is used when the error carries no message.
                        msgSubject.onNext(message ?: "加载失败")
                        statusSubject.onNext(PageState.ERROR)
                    }

                    override fun onSuccess(data: List<BookPackage>) {
                        val records = ArrayList<Record>()
                        for (d in data) {
                            val month = formatMonthLabel(d.costTime)
                            // Example: a page whose rows fall in months A, A, B yields [header A,
                            // a1, a2, header B, b1]; a later page with B, C yields [b2, header C,
                            // c1], since B is already in months.
                            if (months.contains(month)) {
                                records.add(Record(d))
                            } else {
                                months.add(month)
                                records.add(Record(true, month))
                                records.add(Record(d))
                            }
                        }
                        recordSubject.onNext(records)
                    }
                }))
    }
}
