/*
 * Schedules and runs the bookshelf sync, which blocks on AppRepository.syncBookshelf and reports
 * the outcome to the job library. scheduleSync creates the hourly periodic request once and
 * schedules existing periodic requests again; runSyncNow queues an immediate one-off run under the
 * same tag.
 */
package com.evbetor.app.data.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.RepositoryProvider;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BookshelfSyncJob extends Job {

    public static void scheduleSync() {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("bookshelf_sync_job");
        if (requests.isEmpty()) {
            // Built only when no request with this tag exists: it runs hourly with a 55 minute
            // flex window, and only on an unmetered network while charging and idle, and
            // setRequirementsEnforced makes the library check these conditions before each run.
            new JobRequest.Builder("bookshelf_sync_job")
                    .setPeriodic(TimeUnit.MINUTES.toMillis(60), TimeUnit.MINUTES.toMillis(55))
                    .setRequiredNetworkType(JobRequest.NetworkType.UNMETERED)
                    .setRequiresCharging(true)
                    .setRequiresDeviceIdle(true)
                    .setRequirementsEnforced(true)
                    .build()
                    .schedule();
        }
        // Iterates the set fetched before the build above, so a request created just now is not
        // scheduled twice; only periodic requests already present are scheduled again.
        for (JobRequest request : requests) {
            if (request.isPeriodic() == true) {
                request.schedule();
            }
        }
    }

    public static void runSyncNow() {
        // setUpdateCurrent cancels pending requests with the same tag before this one is
        // scheduled, and scheduleSync creates the periodic request again only when it finds no
        // request with this tag.
        new JobRequest.Builder("bookshelf_sync_job")
                .startNow()
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        AppRepository repository = RepositoryProvider.getRepository(getContext());
        // blockingGet on a Completable waits on the job thread and returns the error, or null on
        // success; an error is printed and answered with RESCHEDULE so the library runs the job
        // again later.
        Throwable throwable = repository.syncBookshelf().blockingGet();
        if (throwable != null) {
            ThrowableExtension.printStackTrace(throwable);
            return Result.RESCHEDULE;
        } else {
            return Result.SUCCESS;
        }
    }
}
