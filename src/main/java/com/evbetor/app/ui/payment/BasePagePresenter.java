/*
 * Generic base for list-page presenters. Subclasses push the current items and page state into
 * BehaviorSubjects, which replay their latest value to new subscribers. One-off messages go into a
 * PublishSubject, which delivers only to current subscribers. Views read all three through hidden
 * Observables, so they cannot emit into them. Subclasses add their repository subscriptions to
 * disposables, which reset and release clear.
 */
package com.evbetor.app.ui.payment;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.AppRepository;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class BasePagePresenter<T> {

    /**
     * Protected so subclasses can emit into it directly; each new subscriber first receives the
     * last list.
     */
    protected BehaviorSubject<List<T>> itemsSubject = BehaviorSubject.create();

    protected BehaviorSubject<PageState> pageStateSubject = BehaviorSubject.create();

    /**
     * Messages sent before a view subscribes are lost.
     */
    protected PublishSubject<String> messageSubject = PublishSubject.create();

    protected io.reactivex.disposables.CompositeDisposable disposables;

    protected AppRepository dataRepository;

    public BasePagePresenter(AppRepository dataRepository) {
        this.dataRepository = dataRepository;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * reset and release both clear subscriptions, so the presenter can still take new work
     * afterwards.
     */
    public void reset() {
        disposables.clear();
    }

    public void release() {
        disposables.clear();
    }

    public Observable<List<T>> getItems() {
        return itemsSubject.hide();
    }

    public Observable<PageState> getPageState() {
        return pageStateSubject.hide();
    }

    public Observable<String> getMessages() {
        return messageSubject.hide();
    }

}
