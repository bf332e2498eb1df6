package com.evbetor.app.ui.bookshelf.manager;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.c.j;
import io.reactivex.q;

import java.util.List;
import java.util.Set;

public class BookshelfManagerPresenter {

  private BookshelfManagerView view;
  private AppRepository repository;
  /**
   * When this is set, only subscribed books are shown. Right now it is always false.
   */
  private boolean subscribedOnly = false;

  private io.reactivex.disposables.a disposables = new io.reactivex.disposables.a();

  public BookshelfManagerPresenter(
      AppRepository repository,
      BookshelfManagerView view) {
    this.view = view;
    this.repository = repository;
  }

  public void loadBooks() {
    // Earlier loads are cancelled first, so an old result cannot overwrite a newer one.
    dispose();

    disposables.a(repository.getBookshelf()
        .b(io.reactivex.f.a.a())
        .a(io.reactivex.f.a.a())
        .c((List<Book> books) -> q.b(books)
            .a((j<Book>) book -> !subscribedOnly || book.subscribe)
            .m()
            .c())
        .a(io.reactivex.a.b.a.a())
        .c(new ErrorObserver<List<Book>>() {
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
    // The view is not reloaded here. Refreshing depends on getBookshelf emitting again.
    repository.deleteBooks(selected);
  }

  public void dispose() {
    disposables.a();
  }

  interface BookshelfManagerView {

    void showBooks(List<Book> bookshelf);

    void showError(String message);
  }
}
