/*
 * Issues a reward request through the repository and reports back to a RewardView on the main
 * thread. Each outcome calls its own result method first and onRequestFinished last, so the view
 * can end its loading state after showing the result. The request's disposable is held in a
 * composite that dispose and detach clear; detach also drops the view.
 */
package com.evbetor.app.ui.reader.dialog;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Sends a reward to a book's author and reports the outcome through RewardView.
 */
class RewardPresenter {
  private AppRepository service;
  private CompositeDisposable disposables;
  private RewardView callback;

  RewardPresenter(AppRepository service, RewardView callback) {
    this.service = service;
    this.callback = callback;

    disposables = new CompositeDisposable();
  }

  void dispose() {
    disposables.clear();
  }

  void reward(int bookId, int amount) {
    // The reward result is ignored; success only means the call completed.
    Disposable disposable = service.reward(bookId, amount).observeOn(
        AndroidSchedulers.mainThread()).subscribeWith(new ErrorObserver<Object>() {

      @Override public void onFailure(int httpCode, String message) {
        callback.onSubscribeError(message);
        callback.onRequestFinished();
      }

      @Override public void onSuccess(Object user) {
        callback.onSubscribeSuccess();
        callback.onRequestFinished();
      }
    });
    disposables.add(disposable);
  }

  void detach() {
    // Clearing the composite disposes any pending reward request, so its observer stops reporting
    // to the dropped view.
    callback = null;
    disposables.clear();
  }

  /**
   * The reward action is offered only while the repository reports a logged-in user.
   */
  public boolean isEnabled() {
    return service.isLoggedIn();
  }

  interface RewardView {
    void onSubscribeSuccess();

    void onRequestFinished();

    void onSubscribeError(String message);
  }
}
