/*
 * Loads one book's cost records page by page and turns each page into rows for CostDetailAdapter.
 * A month header is inserted the first time a month appears. Months already given a header are
 * kept in seenMonths across pages, so a month running over a page break gets one header only.
 * reset() clears that set and starts again from "0". Each response also sets the page state, and a
 * failure sends its message and then ERROR.
 */
package com.evbetor.app.ui.payment.cost;

import android.support.v4.util.ArraySet;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.PaymentCostDetail;
import com.evbetor.app.exception.ErrorObserver;
import com.evbetor.app.ui.payment.BasePagePresenter;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.ObjectUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CostDetailPresenter extends BasePagePresenter<CostDetailAdapter.CostDetailEntity> {
    private String bookId;
    /**
     * This set lasts across loadPage calls and is emptied only by reset(), so headers are not
     * repeated on later pages.
     */
    private ArraySet<String> seenMonths = new ArraySet();

    public CostDetailPresenter(AppRepository repository, String bookId) {
        super(repository);
        this.bookId = bookId;
    }

    // Resets the base state and the month headers, then requests the first page again.
    @Override
    public void reset() {
        super.reset();
        // The set is cleared before the reload starts, so the reloaded first page gets its headers
        // again.
        seenMonths.clear();
        // "0" asks for the first page. Later calls pass the id of the last loaded record.
        loadPage("0");
    }

    void loadPage(String last) {
        Disposable disposable =
                dataRepository.getPaymentCostDetails(bookId, last)
                        .filter(list -> {
                            // The page state is sent here, before the items, and empty lists stop
                            // at this filter. So COMPLETE reaches the fragment before that page's
                            // rows, and EMPTY comes with no rows at all.
                            if (list.isEmpty()) {
                                pageStateSubject.onNext(PageState.EMPTY);
                            } else {
                                pageStateSubject.onNext(PageState.COMPLETE);
                            }
                            return !list.isEmpty();
                        })
                        .subscribeWith(new ErrorObserver<List<PaymentCostDetail>>() {
                            @Override
                            public void onSuccess(List<PaymentCostDetail> paymentCostDetails) {
                                // A month header is inserted before the first record of each month.
                                List<CostDetailAdapter.CostDetailEntity> items = new ArrayList<>();
                                // Example: records in months M1, M1, M2, with M1 already seen on
                                // an earlier page, become rows r1, r2, header M2, r3.
                                for (PaymentCostDetail item : paymentCostDetails) {
                                    String month = formatMonth(item.time);
                                    if (!hasMonth(month)) {
                                        seenMonths.add(month);
                                        items.add(new CostDetailAdapter.CostDetailEntity(month));
                                    }
                                    items.add(new CostDetailAdapter.CostDetailEntity(item));
                                }
                                // One list per page is emitted, with headers and records in
                                // response order.
                                itemsSubject.onNext(items);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                messageSubject.onNext(message);
                                pageStateSubject.onNext(PageState.ERROR);
                            }
                        });

        disposables.add(disposable);
    }

    boolean hasMonth(String month) {
        return seenMonths.contains(month);
    }

    String formatMonth(String time) {
        // The month key is the record's yyyy-MM. The device clock decides which month counts as
        // current.
        String month = DateUtils2.format(DateUtils2.parse(time, "yyyy-MM-dd"), "yyyy-MM");
        String thisMonth = DateUtils2.format(System.currentTimeMillis(), "yyyy-MM");
        if (ObjectUtils.equals(month, thisMonth)) {
            // The current month uses a fixed label rather than its year-month text. That label is
            // what seenMonths stores for it.
            return "本月";
        }
        return month;
    }
}
