/*
 * Loads payment orders one page at a time from the repository and sends the results to the base
 * class's subjects. Each list goes to the items subject, followed by a page state, plus a message
 * on failure. Requests are kept in disposables so that reset and release can cancel them.
 */
package com.evbetor.app.ui.payment.log;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.exception.ErrorObserver;
import com.evbetor.app.ui.payment.BasePagePresenter;

import io.reactivex.disposables.Disposable;

import java.util.List;

class PaymentLogPresenter extends BasePagePresenter<PaymentOrder> {

  PaymentLogPresenter(AppRepository appRepository) {
    super(appRepository);
  }

  @Override
  public void reset() {
    // Clearing first stops pages from earlier requests being appended to a list that was just
    // emptied.
    disposables.clear();
    loadPage(null);
  }

  void loadPage(String lastId) {
    // A null or empty cursor means the first page and is sent as "0". reset relies on this by
    // passing null.
    if (lastId == null || lastId.equals("")) {
      lastId = "0";
    }
    Disposable disposable = dataRepository.getPaymentOrders(lastId)
        .doOnNext(SubjectConsumer.of(itemsSubject))
        .subscribeWith(new ErrorObserver<List<PaymentOrder>>() {
          @Override
          public void onFailure(int code, String msg) {
            messageSubject.onNext(msg);
            pageStateSubject.onNext(PageState.ERROR);
          }

          @Override
          public void onSuccess(List<PaymentOrder> paymentOrders) {
            if (paymentOrders.isEmpty()) {
              pageStateSubject.onNext(PageState.EMPTY);
            } else {
              pageStateSubject.onNext(PageState.COMPLETE);
            }
          }
        });

    disposables.add(disposable);
  }

  @Override
  public void release() {
    disposables.clear();
  }

}
