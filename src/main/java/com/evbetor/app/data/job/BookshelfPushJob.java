package com.evbetor.app.data.job;

import com.evernote.android.job.Job;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.RepositoryProvider;

/**
 * 书籍 push 任务
 */
public class BookshelfPushJob extends Job {


    /**
     * Runs observeBookshelf to its end on the job thread: SUCCESS once the pushed books are taken
     * in (or none are due), RESCHEDULE on an error.
     */
    @Override
    protected Job.Result onRunJob(Job.Params params) {
        AppRepository repository = RepositoryProvider.getRepository(getContext());
        Throwable throwable = repository.observeBookshelf().ignoreElement().blockingGet();
        return throwable == null ? Job.Result.SUCCESS : Job.Result.RESCHEDULE;
    }
}
