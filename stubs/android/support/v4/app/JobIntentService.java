// Stand-in for android.support.v4.app.JobIntentService (support-compat): a Service that runs the
// work enqueued for it, one Intent at a time, on a background thread, and stops when done.
package android.support.v4.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class JobIntentService extends Service {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final AtomicInteger mPending = new AtomicInteger();
    private volatile boolean mStopped;
    private boolean mInterruptIfStopped;

    public JobIntentService() {
    }

    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        enqueueWork(context, new ComponentName(context, cls), jobId, work);
    }

    /**
     * The jobId is ignored and the work always goes through startService, unlike the support
     * library, which on Android O and up schedules the work as a job under that jobId.
     */
    public static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
        if (work == null) {
            throw new IllegalArgumentException("work must not be null");
        }
        Intent intent = new Intent(work);
        intent.setComponent(component);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mPending.incrementAndGet();
        mExecutor.execute(() -> {
            try {
                if (!mStopped) {
                    onHandleWork(intent);
                }
            } finally {
                if (mPending.decrementAndGet() == 0) {
                    stopSelf();
                }
            }
        });
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStopped = true;
        if (mInterruptIfStopped) {
            mExecutor.shutdownNow();
        } else {
            mExecutor.shutdown();
        }
    }

    protected abstract void onHandleWork(Intent intent);

    public void setInterruptIfStopped(boolean interruptIfStopped) {
        mInterruptIfStopped = interruptIfStopped;
    }

    public boolean isStopped() {
        return mStopped;
    }

    public boolean onStopCurrentWork() {
        return true;
    }
}
