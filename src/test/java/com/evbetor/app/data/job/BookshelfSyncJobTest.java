/*
 * Checks that, once the test application is up, the job library holds a periodic request tagged
 * bookshelf_sync_job with a 60-minute interval. It also checks that the platform JobScheduler
 * holds the matching job, which requires charging, device idle and an unmetered network. The test
 * then fakes those device conditions, runs the job through Jobs.run, and expects success with the
 * request still registered only once.
 */
package com.evbetor.app.data.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.evbetor.app.AppTestRunner;
import com.evbetor.app.Jobs;
import com.evbetor.app.data.DataTestSupport;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(AppTestRunner.class)
public class BookshelfSyncJobTest {

    @Test
    public void startSchedulesTheHourlyShelfSyncWhichTheSystemRunsOnAChargingIdleUnmeteredDevice() throws Exception {
        // Points the app at the local server, so the sync that the job performs gets answers.
        DataTestSupport.startServer();
        Application app = DataTestSupport.app();

        // iterator().next() throws NoSuchElementException when no request carries the tag, which
        // fails the test.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag("bookshelf_sync_job").iterator().next();
        assertTrue(request.isPeriodic());
        assertEquals(TimeUnit.MINUTES.toMillis(60), request.getIntervalMs());
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(request.getJobId());
        assertTrue(job.isPeriodic() && job.isRequireCharging() && job.isRequireDeviceIdle());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());

        // The system runs it only once the device meets what the job requires.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // A non-interactive power state is set for the device-idle requirement.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // A connected Wi-Fi network, reported as available, meets the unmetered requirement.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        assertEquals(Job.Result.SUCCESS, Jobs.run("bookshelf_sync_job"));
        // A periodic request stays registered after a successful run. A count of one shows the run
        // neither dropped the request nor scheduled a second.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("bookshelf_sync_job").size());
    }
}
