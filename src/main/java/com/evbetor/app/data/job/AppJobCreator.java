/*
 * Tells the android-job library which Job to build for a given tag. Each of the three sync and
 * push tags maps to its own class, and any tag starting with the read progress prefix maps to
 * PostReadProgressJob, so one creator serves a whole per-book tag family.
 */
package com.evbetor.app.data.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "bookshelf_sync_job":
                return new BookshelfSyncJob();
            case "user_info_sync":
                return new UserInfoSyncJob();
            case "bookshelf_push_job":
                return new BookshelfPushJob();
            default:
                // 阅读进度任务的 tag 以书籍 id 作为后缀
                if (tag.startsWith("PostReadProgressJob")) {
                    return new PostReadProgressJob();
                }
                break;
        }

        // Returning null tells the library that this creator does not handle the tag.
        return null;
    }
}
