package com.evbetor.app.ui.reader.dialog;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.a;
import io.reactivex.disposables.b;

/**
 * Buys a single chapter and reports the outcome through BuyChapterView.
 */
class BuyChapterPresenter {
  private AppRepository service;
  private a disposables;
  private BuyChapterView callback;

  BuyChapterPresenter(AppRepository service, BuyChapterView callback) {
    this.service = service;
    this.callback = callback;

    disposables = new a();
  }

  void dispose() {
    disposables.a();
  }

  void buyChapter(int bookId, int chapterId) {
    // The toggleSubscribe result is ignored; success only means the call completed.
    b disposable = service.toggleSubscribe(bookId, chapterId).a(
        AndroidSchedulers.mainThread()).c(new ErrorObserver<Object>() {

      @Override public void onFailure(int httpCode, String message) {
        callback.onSubscribeError(message);
        // onRequestFinished always follows the success or error callback.
        callback.onRequestFinished();
      }

      @Override public void onSuccess(Object user) {
        callback.onSubscribeSuccess();
        callback.onRequestFinished();
      }
    });
    disposables.a(disposable);
  }

  void detach() {
    // callback is nulled before the requests are cleared, so a result that arrives late would
    // throw a NullPointerException.
    callback = null;
    disposables.a();
  }

  public boolean isEnabled() {
    return service.isLoggedIn();
  }

  interface BuyChapterView {
    void onSubscribeSuccess();

    void onRequestFinished();

    void onSubscribeError(String message);
  }
}
