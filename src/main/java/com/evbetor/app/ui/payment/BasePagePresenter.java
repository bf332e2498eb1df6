package com.evbetor.app.ui.payment;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.AppRepository;

import io.reactivex.q;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.a;

import java.util.List;

/**
 * Base for paged screens: replays the latest items and page state, while messages reach only
 * current listeners.
 */
public class BasePagePresenter<T> {

    protected a<List<T>> itemsSubject = a.a();

    protected a<PageState> pageStateSubject = a.a();

    protected PublishSubject<String> messageSubject = PublishSubject.a();

    protected io.reactivex.disposables.a disposables;

    protected AppRepository dataRepository;

    public BasePagePresenter(AppRepository dataRepository) {
        this.dataRepository = dataRepository;
        disposables = new io.reactivex.disposables.a();
    }

    /**
     * dispose and release both clear subscriptions, so the presenter can still take new work
     * afterwards.
     */
    public void dispose() {
        disposables.a();
    }

    public void release() {
        disposables.a();
    }

    public q<List<T>> getItems() {
        return itemsSubject.f();
    }

    public q<PageState> getPageState() {
        return pageStateSubject.f();
    }

    public q<String> getMessages() {
        return messageSubject.f();
    }

}
