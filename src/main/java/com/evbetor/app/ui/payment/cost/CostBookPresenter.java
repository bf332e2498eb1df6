/*
 * Loads pages of paid-book entries for CostBookFragment. Each page's list is pushed to the items
 * subject, and the outcome is reported on the page-state subject. Errors also send their message.
 */
package com.evbetor.app.ui.payment.cost;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.PaymentCost;
import com.evbetor.app.exception.ErrorObserver;
import com.evbetor.app.ui.payment.BasePagePresenter;

import io.reactivex.disposables.Disposable;

import java.util.List;

@Deprecated
public class CostBookPresenter extends BasePagePresenter<PaymentCost> {

    public CostBookPresenter(AppRepository repository) {
        super(repository);
    }

    // Resets the base state and requests the first page again.
    @Override
    public void reset() {
        super.reset();
        // Page 0 is requested right after the base state is reset, so every reset is followed by a
        // fresh first page.
        loadPage(0);
    }

    void loadPage(int page) {
        // The page number is sent to the repository as text. The fragment passes its loaded row
        // count here, so page 0 is the start of the list.
        Disposable disposable =
                dataRepository.getPaymentCosts(String.valueOf(page))
                        .doOnNext(paymentCosts -> itemsSubject.onNext(paymentCosts))
                        .subscribeWith(new ErrorObserver<List<PaymentCost>>() {
                            @Override
                            public void onSuccess(List<PaymentCost> paymentCosts) {
                                // An empty list means nothing more to load, and the fragment shows
                                // the empty status or turns load-more off. A non-empty list
                                // reports COMPLETE.
                                if (paymentCosts.isEmpty()) {
                                    pageStateSubject.onNext(PageState.EMPTY);
                                } else {
                                    pageStateSubject.onNext(PageState.COMPLETE);
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                // The message is sent before ERROR, so the toast is queued ahead
                                // of the status change.
                                messageSubject.onNext(message);
                                pageStateSubject.onNext(PageState.ERROR);
                            }
                        });
        // The request is kept in the base class's container, along with the other requests this
        // presenter starts.
        disposables.add(disposable);
    }
}
