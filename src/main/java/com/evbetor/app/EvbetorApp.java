package com.evbetor.app;

import android.app.Application;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.jsbridge.WebUrlRouter;
import com.evbetor.app.data.job.AppJobCreator;
import com.evbetor.app.data.job.BookshelfSyncJob;
import com.evernote.android.job.JobManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.paperdb.Paper;

/**
 * The application: sets up what every screen and background job relies on.
 */
public class EvbetorApp extends Application {

    /**
     * This build holds no push account, so the push client registers without one.
     */
    private static final String PUSH_APP_ID = "";
    private static final String PUSH_APP_KEY = "";

    /**
     * Set first in onCreate, so code run by the later init calls can already reach the application
     * through app.
     */
    public static EvbetorApp app;

    /**
     * The tab the main screen opens on when the app returns to it.
     */
    public static String homeTag = "recommend";

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        Paper.init(this);
        AppConfig.init(this);
        // The job creator is added before scheduleSync, so the job manager can build the sync job
        // when it runs.
        JobManager.create(this).addJobCreator(new AppJobCreator());
        BookshelfSyncJob.scheduleSync();
        WebUrlRouter.registerBridge();
        MiPushClient.registerPush(this, PUSH_APP_ID, PUSH_APP_KEY);
    }
}
