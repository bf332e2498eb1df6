package com.evbetor.app.ui.coupon;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Coupon;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Holds coupon list, page state and one-off event streams for the coupon screens; subscribers get
 * read-only observables.
 */
class CouponViewModel {
  protected CompositeDisposable disposables;
  protected PublishSubject<String> eventSubject;
  protected io.reactivex.subjects.BehaviorSubject<List<Coupon>> couponsSubject;
  protected AppRepository repository;
  protected io.reactivex.subjects.BehaviorSubject<PageState> pageStateSubject;

  public CouponViewModel(AppRepository appRepository) {
    // Both subjects are built by the same create() factory call and start with nothing emitted.
    this.couponsSubject = io.reactivex.subjects.BehaviorSubject.create();
    this.pageStateSubject = io.reactivex.subjects.BehaviorSubject.create();
    this.eventSubject = PublishSubject.create();
    this.repository = appRepository;
    this.disposables = new CompositeDisposable();
  }

  /**
   * reset and dispose do the same thing: both call disposables.clear().
   */
  public void reset() {
    this.disposables.clear();
  }

  public void dispose() {
    this.disposables.clear();
  }

  public Observable<List<Coupon>> observeCoupons() {
    // Exposing hide() rather than the subject keeps callers from pushing values into it.
    return this.couponsSubject.hide();
  }

  public Observable<String> observeEvents() {
    return this.eventSubject.hide();
  }

  public Observable<PageState> observePageStates() {
    return this.pageStateSubject.hide();
  }
}
