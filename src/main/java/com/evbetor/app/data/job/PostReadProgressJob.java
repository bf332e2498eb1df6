/*
 * Uploads one book's read history in the background: scheduleJob queues an immediate job for each
 * book id, and onRunJob blocks on AppRepository.uploadReadHistory, retrying only non-HTTP failures
 * a limited number of times.
 */
package com.evbetor.app.data.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.RepositoryProvider;

import retrofit2.HttpException;

/**
 * 阅读进度同步任务
 */
public class PostReadProgressJob extends Job {

    public static void scheduleJob(int id) {
        System.out.println("start schedule job: " + id);
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putInt("id", id);
        // The id goes into both the tag and the extras; with setUpdateCurrent a new request for
        // the same book replaces a pending one, while jobs for other books are kept.
        new JobRequest.Builder("PostReadProgressJob:" + id)
                .setExtras(extras)
                .startNow()
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Job.Params params) {
        // -1 is the fallback when the extra is absent, so a book id of -1 cannot be uploaded and
        // fails at once.
        int id = params.getExtras().getInt("id", -1);
        if (id == -1) {
            return Result.FAILURE;
        }
        AppRepository repository = RepositoryProvider.getRepository(getContext());
        Throwable throwable = repository.uploadReadHistory(id).blockingGet();
        if (throwable != null) {
            // 非 HTTP 错误时重新调度
            if (params.getFailureCount() <= 6 && !(throwable instanceof HttpException)) {
                return Result.RESCHEDULE;
            } else {
                return Result.FAILURE;
            }
        } else {
            return Result.SUCCESS;
        }
    }
}
