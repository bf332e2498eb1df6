/*
 * Adapts an untyped RxJava Consumer to ReaderMvpView: each emitted item is cast to Book and passed
 * to setBook, so a non-Book item throws ClassCastException.
 */
package com.evbetor.app.ui.reader;

import com.evbetor.app.data.pojo.Book;

import io.reactivex.functions.Consumer;

final class SetBookConsumer implements Consumer {
  private final ReaderMvpView view;

  private SetBookConsumer(ReaderMvpView view) {
    this.view = view;
  }

  static Consumer create(ReaderMvpView view) {
    return new SetBookConsumer(view);
  }

  @Override public void accept(Object t) {
    view.setBook((Book) t);
  }
}
