/*
 * Loads subscription records page by page from the repository and publishes results on subjects
 * inherited from BasePagePresenter: items, page states and messages. reset clears the base state,
 * then requests offset 0; each request is kept in the base disposables.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.SubscribeRecord;
import com.evbetor.app.exception.ErrorObserver;
import com.evbetor.app.ui.payment.BasePagePresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.List;

public class SubscribeRecordPresenter extends BasePagePresenter<SubscribeRecord> {

  public SubscribeRecordPresenter(AppRepository dataRepository) {
    super(dataRepository);
  }

  // Starts again from the first page.
  @Override public void reset() {
    super.reset();
    // Runs after the base reset so the new request is not cleared with the old state.
    loadPage(0);
  }

  /**
   * start is the number of rows already loaded and is sent to the repository as a string.
   */
  void loadPage(int start) {
    // Publishes the page state for every result and passes on only non-empty pages.
    Disposable disposable = dataRepository.getSubscribeRecords(String.valueOf(start))
        .filter(new Predicate<List<SubscribeRecord>>() {
          public boolean test(List<SubscribeRecord> data) {
            // An empty list publishes EMPTY and never reaches onSuccess; a list of 10 publishes
            // COMPLETE and then the 10 items.
            SubscribeRecordPresenter.this.pageStateSubject.onNext(data.isEmpty() ? PageState.EMPTY : PageState.COMPLETE);
            return !data.isEmpty();
          }
        })
        .subscribeWith(new ErrorObserver<List<SubscribeRecord>>() {
          @Override
          public void onSuccess(List<SubscribeRecord> data) {
            SubscribeRecordPresenter.this.itemsSubject.onNext(data);
          }

          @Override
          public void onFailure(int code, String msg) {
            // The message is published before ERROR, so the toast and the status change both come
            // from one failure.
            SubscribeRecordPresenter.this.messageSubject.onNext(msg);
            SubscribeRecordPresenter.this.pageStateSubject.onNext(PageState.ERROR);
          }
        });
    this.disposables.add(disposable);
  }
}
