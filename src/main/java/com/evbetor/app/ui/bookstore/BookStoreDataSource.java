/*
 * Fetches banners, navigation entries, recommendations and user info from the repository and
 * republishes each result through subjects that the fragment observes. The list and user subjects
 * are BehaviorSubjects, so a subscriber that arrives after a load still gets the latest value.
 * List fetch failures go to a PublishSubject, which reaches only current subscribers. All fetch
 * subscriptions share one CompositeDisposable, so refreshAll can drop pending fetches before
 * starting new ones, and release ends them.
 */
package com.evbetor.app.ui.bookstore;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.data.pojo.Recommend;
import com.evbetor.app.data.pojo.User;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

class BookStoreDataSource {
    private AppRepository api;
    private BehaviorSubject<List<Banner>> bannerSubject = BehaviorSubject.create();
    private BehaviorSubject<List<Navigation>> navigationSubject = BehaviorSubject.create();
    private BehaviorSubject<List<Recommend>> recommendSubject = BehaviorSubject.create();
    private BehaviorSubject<User> userSubject = BehaviorSubject.create();
    /**
     * Carries one fixed message per failed list fetch; a failed user fetch only prints its stack
     * trace.
     */
    private PublishSubject<String> messageSubject = PublishSubject.create();
    private CompositeDisposable disposables;

    public BookStoreDataSource(AppRepository api) {
        this.api = api;
        this.disposables = new CompositeDisposable();
    }

    private void loadBanners() {
        Disposable disposable = api.getBanners()
                .subscribe(banners -> bannerSubject.onNext(banners), throwable -> messageSubject.onNext("获取失败"));
        disposables.add(disposable);
    }

    private void loadNavigations() {
        Disposable disposable = api.getNavigations()
                .subscribe(navigations -> navigationSubject.onNext(navigations), throwable -> messageSubject.onNext("获取失败"));
        disposables.add(disposable);
    }

    private void loadRecommends() {
        Disposable disposable = api.getRecommends()
                .subscribe(recommends -> recommendSubject.onNext(recommends), throwable -> messageSubject.onNext("获取失败"));
        disposables.add(disposable);
    }

    void refreshAll() {
        // Clearing first disposes fetches still in flight, so an older response cannot arrive
        // after and overwrite this round's results.
        disposables.clear();
        loadBanners();
        loadNavigations();
        loadRecommends();
        loadUser();
    }

    void release() {
        // Once disposed, the container disposes anything added later at once, so refreshAll no
        // longer delivers results after this.
        disposables.dispose();
        disposables.clear();
    }

    void loadUser() {
        Disposable disposable = api.refreshUserInfo()
                .subscribe(user -> userSubject.onNext(user), Throwable::printStackTrace);
        disposables.add(disposable);
    }

    Observable<List<Banner>> banners() {
        // hide() exposes only the Observable side, so callers cannot push values into the subject.
        return bannerSubject.hide();
    }

    Observable<List<Navigation>> navigations() {
        return navigationSubject.hide();
    }

    Observable<List<Recommend>> recommends() {
        return recommendSubject.hide();
    }

    Observable<User> user() {
        return userSubject.hide();
    }

    Observable<String> messages() {
        return messageSubject.hide();
    }
}
