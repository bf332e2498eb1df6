package com.evbetor.app.ui.splash;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Advertising;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads what the splash screen shows: the data migration when one is pending, else the ad.
 */
public class SplashViewModel {

    private final AppRepository repository;

    public SplashViewModel(AppRepository repository) {
        this.repository = repository;
    }

    /**
     * The streams below are subscribed and disposed by the activity; nothing is held here.
     */
    public void attach() {
    }

    public void detach() {
    }

    /**
     * Marks the whole bookshelf for the next sync, then emits once.
     */
    public Observable<Boolean> migrate() {
        // Marking runs on the io scheduler, and true follows only after it completes. A failure
        // skips the true and arrives as onError. The value is emitted on the io thread.
        return repository.markBooksDirty().subscribeOn(Schedulers.io()).andThen(Observable.just(true));
    }

    public Observable<Advertising> loadAdvertising() {
        // The ad is fetched on io and delivered on the main thread.
        return repository.getAdvertising().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
