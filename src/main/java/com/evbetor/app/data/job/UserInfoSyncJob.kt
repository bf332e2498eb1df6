/*
 * Refreshes the logged-in user's data as android-job background work; schedule enqueues it as
 * user_info_sync, replacing any pending request with that tag.
 */
package com.evbetor.app.data.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.User

class UserInfoSyncJob : Job() {
    override fun onRunJob(params: Job.Params): Job.Result {
        val repository = RepositoryProvider.getRepository(context)
        // Blocks until the fetch ends; errors are only printed, so the job still reports success.
        if (repository.isLoggedIn()) repository.getCurrentUser().blockingSubscribe({ }, { it.printStackTrace() })
        return Job.Result.SUCCESS
    }

    companion object {

        @JvmStatic
        fun schedule(immediately: Boolean) {
            // Exact delay in milliseconds: 1 or 5000.
            val delay = if (immediately) {
                1L
            } else {
                (1000 * 5).toLong()
            }
            JobRequest.Builder("user_info_sync")
                    .setExact(delay)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule()
        }
    }
}
