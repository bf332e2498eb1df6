/*
 * Adapts an untyped RxJava Consumer to ReaderMvpView: each emitted item is cast to Book and passed
 * to showBookInfo, so a non-Book item throws ClassCastException.
 */
package com.evbetor.app.ui.reader;

import com.evbetor.app.data.pojo.Book;

import io.reactivex.functions.Consumer;

final class ShowBookInfoConsumer implements Consumer {
  private final ReaderMvpView view;

  private ShowBookInfoConsumer(ReaderMvpView view) {
    this.view = view;
  }

  static Consumer create(ReaderMvpView view) {
    return new ShowBookInfoConsumer(view);
  }

  @Override public void accept(Object t) {
    view.showBookInfo((Book) t);
  }
}
