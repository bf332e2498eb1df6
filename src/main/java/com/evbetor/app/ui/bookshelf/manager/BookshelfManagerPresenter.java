/*
 * Loads the bookshelf for the manager view and passes deletions on to the repository. loadBooks
 * reads the shelf off the main thread and can narrow it to subscribed books. It hands the list, or
 * an error message, to the view on the main thread. All load subscriptions sit in one composite,
 * so dispose can cancel them together.
 */
package com.evbetor.app.ui.bookshelf.manager;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public class BookshelfManagerPresenter {

  private BookshelfManagerView view;
  private AppRepository repository;
  /**
   * When true, only books with subscribe set pass the filter; when false, every book passes.
   */
  private boolean subscribedOnly = false;

  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  public BookshelfManagerPresenter(
      AppRepository repository,
      BookshelfManagerView view) {
    this.view = view;
    this.repository = repository;
  }

  public void loadBooks() {
    // Cancels any earlier load so that only one result stream feeds the view.
    dispose();

    disposables.add(repository.getBookshelf()
        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
        .observeOn(io.reactivex.schedulers.Schedulers.computation())
        .flatMap((List<Book> books) -> Observable.fromIterable(books)
            .filter(book -> !subscribedOnly || book.subscribe)
            .toList()
            .toObservable())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(new ErrorObserver<List<Book>>() {
          @Override
          public void onFailure(int code, String msg) {
            view.showError(msg);
          }

          @Override
          public void onSuccess(List<Book> books) {
            view.showBooks(books);
          }
        }));
  }

  public void deleteBooks(Set<Integer> selected) {
    repository.deleteBooks(selected);
  }

  public void dispose() {
    // clear rather than dispose keeps the composite usable, so loadBooks can add new subscriptions
    // after this call.
    disposables.clear();
  }

  interface BookshelfManagerView {

    void showBooks(List<Book> bookshelf);

    void showError(String message);
  }
}
