/*
 * Wraps a BehaviorSubject as a consumer that pushes each page list onto it as one item. The
 * presenter uses it in doOnNext to feed its items subject.
 */
package com.evbetor.app.ui.payment.log;

import com.evbetor.app.data.pojo.PaymentOrder;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

final class SubjectConsumer implements Consumer<List<PaymentOrder>> {

  private final BehaviorSubject subject;

  private SubjectConsumer(BehaviorSubject subject) {
    this.subject = subject;
  }

  static Consumer<List<PaymentOrder>> of(BehaviorSubject subject) {
    return new SubjectConsumer(subject);
  }

  @Override public void accept(List<PaymentOrder> list) {
    subject.onNext(list);
  }
}
