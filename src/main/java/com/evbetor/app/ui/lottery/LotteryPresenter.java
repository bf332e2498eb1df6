/*
 * Requests a lottery draw for a level and splits the outcome into two hot streams, one for drawn
 * prizes and one for user-facing messages. ApiObserver delivers a success to onResult and a
 * failure to onFailure with a code and message. These callbacks feed PublishSubjects that
 * getLotteries and getMessages expose read-only. PublishSubjects replay nothing, so a view must
 * subscribe before calling loadLottery or it misses the result.
 */
package com.evbetor.app.ui.lottery;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

class LotteryPresenter {

    private AppRepository dataRepository;
    private PublishSubject<Lottery> lotterySubject = PublishSubject.create();
    private PublishSubject<String> messageSubject = PublishSubject.create();
    private CompositeDisposable disposables;

    public LotteryPresenter(AppRepository dataRepository) {
        this.dataRepository = dataRepository;
        disposables = new CompositeDisposable();
    }

    void dispose() {
        // dispose and release both clear the same composite; clear leaves it usable for later
        // work.
        disposables.clear();
    }

    void loadLottery(int level) {
        // doOnError only prints the error. The error still travels on to the ApiObserver below.
        dataRepository.drawLottery(level)
                .doOnError((Consumer<Throwable>) Throwable::printStackTrace)
                .subscribe(new ApiObserver<Lottery>() {
                    @Override
                    public void onFailure(int code, String message) {
                        // 11900: already signed in today
                        if (code == 11900) {
                            messageSubject.onNext("今日您已签到");
                        } else {
                            messageSubject.onNext(message);
                        }
                    }

                    @Override
                    public void onResult(Lottery object) {
                        // Emits only to subscribers present at this moment.
                        lotterySubject.onNext(object);
                    }
                });
    }

    void release() {
        disposables.clear();
    }

    Observable<Lottery> getLotteries() {
        return lotterySubject.hide();
    }

    Observable<String> getMessages() {
        return messageSubject.hide();
    }
}
