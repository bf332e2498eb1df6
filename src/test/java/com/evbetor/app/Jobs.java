package com.evbetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Intent;

import com.evbetor.app.ui.Screens;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app's scheduled jobs as Android runs them (tests use AppTestRunner). */
public final class Jobs {

    private Jobs() {
    }

    /**
     * Runs the one job the app holds under {@code tag} and returns its result. A job for later is
     * started as JobScheduler starts it, in its job service with its parameters; a job to run now,
     * which the job library hands to its service at once, in the service it asked to start.
     */
    public static Job.Result run(String tag) throws Exception {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        // Exactly one request may exist for the tag.
        assertEquals("requests for " + tag, 1, requests.size());
        int id = requests.iterator().next().getJobId();
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the job is not held by the scheduler, as for a job to run now.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(id);
        if (job != null) {
            JobService service = Robolectric.buildService(
                    Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
            // This constructor is not public API; its arguments must match the SDK level the tests
            // run on.
            service.onStartJob(new JobParameters(null, null, id, job.getExtras(), job.getTransientExtras(),
                    null, 0, false, false, false, null, null, null));
            // Waits until the service calls jobFinished.
            Screens.waitFor(tag + " finished", () -> shadowOf(service).getIsJobFinished());
        } else {
            Intent start = shadowOf(app).getNextStartedService();
            // Started services for other job ids are passed over.
            while (start != null && start.getIntExtra("EXTRA_JOB_ID", -1) != id) {
                start = shadowOf(app).getNextStartedService();
            }
            assertNotNull("the system holds no job for " + tag + ", nor was its service started", start);
            Service service = Robolectric.buildService(
                    Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
                    .create().startCommand(0, 1).get();
            // The service is done once it stops itself.
            Screens.waitFor(tag + " finished", () -> shadowOf(service).isStoppedBySelf());
        }
        return JobManager.instance().getAllJobResults().get(id);
    }
}
