/*
 * Loads the auto-subscribe book list from the repository into the view and writes switch changes
 * back; start and stop bracket the load subscription.
 */
package com.evbetor.app.ui.setting;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Book;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class SubscribePresenter {

  private AppRepository repository;
  private SubscribePresenter.SubscribeView view;
  private CompositeDisposable disposables;

  public SubscribePresenter(AppRepository repository,
      SubscribeView view) {
    this.repository = repository;
    this.view = view;
    this.disposables = new CompositeDisposable();
  }

  private void loadBooks() {
    // A missing or failed result becomes an empty list, so the view gets an empty list instead of
    // nothing or an error.
    disposables.add(repository.getAutoSubscribeBooks()
        .defaultIfEmpty(new ArrayList<>())
        .onErrorReturn(throwable -> new ArrayList<>())
        .doOnNext(view::showBooks)
        .subscribe());
  }

  public void start() {
    // Clearing first stops a load from an earlier start before a new one begins.
    disposables.clear();
    loadBooks();
  }

  public void setAutoSubscribe(int bookId, boolean subscribe) {
    repository.setAutoSubscribe(bookId, subscribe)
        .onErrorReturn(throwable -> false)
        .subscribe();
  }

  public void stop() {
    disposables.clear();
  }

  interface SubscribeView {

    void showBooks(List<Book> books);
  }
}
