/*
 * Loads invalid coupons at a given offset from the repository and publishes each response on the
 * subjects inherited from CouponViewModel, which the fragment observes. reset() runs the inherited
 * reset and then asks for offset 0.
 */
package com.evbetor.app.ui.coupon;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.List;

class InvalidCouponViewModel extends CouponViewModel {
    public InvalidCouponViewModel(AppRepository repository) {
        super(repository);
    }

    @Override
    public void reset() {

        super.reset();
        loadPage(0);
    }

    void loadPage(int start) {
        Disposable disposable = repository.getInvalidCoupons(start)
                .filter((Predicate<List<Coupon>>) results -> {
                    // The filter publishes the page state for every response before it decides. An
                    // empty list sends EMPTY and is dropped there, so only non-empty lists reach
                    // couponsSubject.
                    if (results.isEmpty()) {
                        pageStateSubject.onNext(PageState.EMPTY);
                    } else {
                        pageStateSubject.onNext(PageState.COMPLETE);
                    }
                    return !results.isEmpty();
                }).subscribeWith(new ErrorObserver<List<Coupon>>() {
                    @Override
                    public void onFailure(int status, String msg) {
                        // The message is sent before ERROR, and the fragment shows it as a toast.
                        eventSubject.onNext(msg);
                        pageStateSubject.onNext(PageState.ERROR);
                    }

                    @Override
                    public void onSuccess(List<Coupon> results) {
                        couponsSubject.onNext(results);
                    }
                });
        disposables.add(disposable);
    }
}
