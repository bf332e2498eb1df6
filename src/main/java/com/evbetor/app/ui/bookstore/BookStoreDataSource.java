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
import io.reactivex.subjects.a;

import java.util.List;

class BookStoreDataSource {
    private AppRepository api;
    /**
     * These subjects keep the latest value, so a subscriber that arrives after loading still gets
     * the last result; messages use a plain publish subject and are not replayed.
     */
    private a<List<Banner>> bannerSubject = a.a();
    private a<List<Navigation>> navigationSubject = a.a();
    private a<List<Recommend>> recommendSubject = a.a();
    private a<User> userSubject = a.a();
    private PublishSubject<String> messageSubject = PublishSubject.a();
    private CompositeDisposable disposables;

    public BookStoreDataSource(AppRepository api) {
        this.api = api;
        this.disposables = new CompositeDisposable();
    }

    private void loadBanners() {
        Disposable disposable = api.getBanners()
                .a(banners -> bannerSubject.onNext(banners), throwable -> messageSubject.onNext("获取失败"));
        disposables.a(disposable);
    }

    private void loadNavigations() {
        Disposable disposable = api.getNavigations()
                .a(navigations -> navigationSubject.onNext(navigations), throwable -> messageSubject.onNext("获取失败"));
        disposables.a(disposable);
    }

    private void loadRecommends() {
        Disposable disposable = api.getRecommends()
                .a(recommends -> recommendSubject.onNext(recommends), throwable -> messageSubject.onNext("获取失败"));
        disposables.a(disposable);
    }

    void refreshAll() {
        // Pending requests are cleared before new ones start, so an earlier slow response cannot
        // overwrite a newer one.
        disposables.a();
        loadBanners();
        loadNavigations();
        loadRecommends();
        loadUser();
    }

    void release() {
        disposables.dispose();
        disposables.a();
    }

    void loadUser() {
        Disposable disposable = api.refreshUserInfo()
                .a(user -> userSubject.onNext(user), Throwable::printStackTrace);
        disposables.a(disposable);
    }

    Observable<List<Banner>> banners() {
        return bannerSubject.f();
    }

    Observable<List<Navigation>> navigations() {
        return navigationSubject.f();
    }

    Observable<List<Recommend>> recommends() {
        return recommendSubject.f();
    }

    Observable<User> user() {
        return userSubject.f();
    }

    Observable<String> messages() {
        return messageSubject.f();
    }
}
