/*
 * Asks the repository to subscribe a run of chapters and hands the outcome to the batch subscribe
 * dialog on the main thread. A success goes to showResult, and a failure goes to an error or a
 * toast depending on its code. dispose and detach both clear the same composite.
 */
package com.evbetor.app.ui.reader.dialog;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class BatchSubscribePresenter {
  private AppRepository service;
  private CompositeDisposable disposables;
  private BatchSubscribeDialog dialog;

  public BatchSubscribePresenter(AppRepository service, BatchSubscribeDialog dialog) {
    this.service = service;
    this.dialog = dialog;
    this.disposables = new CompositeDisposable();
  }

  public void dispose() {
    disposables.clear();
  }

  /**
   * Nothing is loaded before the user picks a count; the dialog shows its choices at once.
   */
  public void start() {
  }

  /**
   * book_id, the starting chapter_id and size go to the repository unchanged. Results are observed
   * on the main thread because both callbacks touch dialog views.
   */
  public void subscribeChapters(int book_id, int chapter_id, int size) {
    service.subscribeChapters(book_id, chapter_id, size)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new ErrorObserver<SubscribeResult>() {
        @Override
        public void onFailure(int code, String message) {
          // Only failure code 11601 goes through showError; every other code, including HTTP
          // failures, becomes a toast.
          if (code == 11601) {
            dialog.showError(message);
          } else {
            dialog.showToast(message);
          }
        }

        @Override
        public void onSuccess(SubscribeResult subscribeResult) {
          dialog.showResult(subscribeResult);
        }
      });
  }

  public void detach() {
    disposables.clear();
  }
}
