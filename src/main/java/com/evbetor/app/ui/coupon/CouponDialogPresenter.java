/*
 * Claims an event's coupons through the repository and reports the outcome on two PublishSubjects:
 * the failure message on the error stream and a fixed success text on the success stream. Views
 * subscribe through observeErrors and observeSuccess, which hide the subjects. A PublishSubject
 * replays nothing, so results emitted before a view subscribes are lost.
 */
package com.evbetor.app.ui.coupon;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class CouponDialogPresenter {
    protected CompositeDisposable disposables;
    private PublishSubject<String> errorSubject = PublishSubject.create();
    private PublishSubject<String> successSubject = PublishSubject.create();
    protected AppRepository repository;

    CouponDialogPresenter(AppRepository appRepository) {
        this.repository = appRepository;
        this.disposables = new CompositeDisposable();
    }

    void clear() {
        this.disposables.clear();
    }

    void exchangeCoupon(String str) {
        // The failure code is ignored; only the message is forwarded to the error stream.
        this.repository.takeCoupon(str)
                .subscribe(new ErrorObserver<Object>() {
                    @Override
                    public void onFailure(int i, String str) {
                        CouponDialogPresenter.this.errorSubject.onNext(str);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        CouponDialogPresenter.this.successSubject.onNext("领取成功");
                    }
                });
    }

    void dispose() {
        this.disposables.clear();
    }

    /**
     * Claiming is allowed only for a logged-in user; the dialog sends everyone else to login.
     */
    boolean canExchange() {
        return this.repository.isLoggedIn();
    }

    Observable<String> observeErrors() {
        return this.errorSubject.hide();
    }

    Observable<String> observeSuccess() {
        return this.successSubject.hide();
    }
}
