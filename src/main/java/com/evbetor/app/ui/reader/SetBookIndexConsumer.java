/*
 * Adapts an untyped RxJava Consumer to ReaderMvpView: each emitted item is cast to List and passed
 * to setBookIndex, so a non-List item throws.
 */
package com.evbetor.app.ui.reader;

import io.reactivex.functions.Consumer;

import java.util.List;

final class SetBookIndexConsumer implements Consumer {
  private final ReaderMvpView view;

  private SetBookIndexConsumer(ReaderMvpView view) {
    this.view = view;
  }

  static Consumer create(ReaderMvpView view) {
    return new SetBookIndexConsumer(view);
  }

  @Override public void accept(Object t) {
    view.setBookIndex((List) t);
  }
}
