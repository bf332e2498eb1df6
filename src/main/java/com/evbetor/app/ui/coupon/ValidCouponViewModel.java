/*
 * Fetches valid coupons from the repository at the requested offset and reports each response
 * through the inherited page-state, coupon and event subjects. reset() runs the inherited reset
 * and then requests offset 0.
 */
package com.evbetor.app.ui.coupon;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Same paging contract as the invalid list, using getValidCoupons instead.
 */
class ValidCouponViewModel extends CouponViewModel {
    public ValidCouponViewModel(AppRepository repository) {
        super(repository);
    }

    @Override
    public void reset() {

        super.reset();
        loadPage(0);
    }

    void loadPage(int start) {
        Disposable disposable = repository.getValidCoupons(start)
                .filter((Predicate<List<Coupon>>) results -> {
                    // Every response sets the page state first. A list of zero coupons emits EMPTY
                    // and stops in the filter; a non-empty one emits COMPLETE and then goes on to
                    // onSuccess, so the state is published before the rows.
                    if (results.isEmpty()) {
                        pageStateSubject.onNext(PageState.EMPTY);
                    } else {
                        pageStateSubject.onNext(PageState.COMPLETE);
                    }
                    return !results.isEmpty();
                }).subscribeWith(new ErrorObserver<List<Coupon>>() {
                    @Override
                    public void onFailure(int status, String msg) {
                        eventSubject.onNext(msg);
                        pageStateSubject.onNext(PageState.ERROR);
                    }

                    @Override
                    public void onSuccess(List<Coupon> results) {
                        couponsSubject.onNext(results);
                    }
                });
        // Each request's disposable joins the inherited container, so a page requested by
        // load-more is tracked alongside earlier ones.
        disposables.add(disposable);
    }
}
