/*
 * Runs the repository's markBooksDirty step as a single subscription held in a
 * CompositeDisposable. startMigration clears any earlier run first, and stop disposes the
 * composite. Errors are only printed, so a failed migration never calls onMigrateComplete and the
 * screen stays where it is.
 */
package com.evbetor.app.ui.migrate;

import com.evbetor.app.data.AppRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Marks every stored book dirty off the main thread and reports completion on the main thread.
 */
public class DataMigratePresenter {

    private AppRepository dataRepository;
    private MigrateView view;

    private CompositeDisposable disposables;

    public DataMigratePresenter(AppRepository dataRepository, MigrateView view) {
        this.dataRepository = dataRepository;
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    void startMigration() {
        disposables.clear();

        Disposable disposable = dataRepository.markBooksDirty()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> view.onMigrateComplete(), Throwable::printStackTrace);

        disposables.add(disposable);
    }

    void stop() {
        // A disposed composite disposes anything added later at once, so after stop this instance
        // cannot run another migration.
        disposables.dispose();
        disposables.clear();
    }

    interface MigrateView {
        void onMigrateComplete();
    }
}
