package com.evbetor.app.ui.migrate;

import com.evbetor.app.data.AppRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.a;
import io.reactivex.disposables.b;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the bookshelf sync off the main thread and reports completion on the main thread.
 */
public class DataMigratePresenter {

    private AppRepository dataRepository;
    private MigrateView view;

    private a disposables;

    public DataMigratePresenter(AppRepository dataRepository, MigrateView view) {
        this.dataRepository = dataRepository;
        this.view = view;
        this.disposables = new a();
    }

    void startMigration() {
        disposables.a();

        b disposable = dataRepository.syncBookshelf()
                .b(Schedulers.b())
                .a(AndroidSchedulers.a())
                .a(() -> view.onMigrateComplete());

        disposables.a(disposable);
    }

    void stop() {
        // Disposing the container makes it reject later additions, so startMigration cannot be
        // reused after stop.
        disposables.dispose();
        disposables.a();
    }

    interface MigrateView {
        void onMigrateComplete();
    }
}
