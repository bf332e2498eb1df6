// Stand-in for android.support.v4.content.LocalBroadcastManager (support-core-utils): broadcasts
// within the process; receivers whose IntentFilter matches get the Intent on the main thread.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;
    private final Handler mHandler;
    private final List<Registration> mReceivers = new ArrayList<>();

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            mReceivers.add(new Registration(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) {
            mReceivers.removeIf(r -> r.receiver == receiver);
        }
    }

    private List<BroadcastReceiver> matching(Intent intent) {
        List<BroadcastReceiver> result = new ArrayList<>();
        String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
        synchronized (mReceivers) {
            for (Registration r : mReceivers) {
                int match = r.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager");
                // A receiver registered with two matching filters is added once per registration
                // and so gets the same Intent twice, whereas the support library delivers it only
                // once per broadcast.
                if (match >= 0) {
                    result.add(r.receiver);
                }
            }
        }
        return result;
    }

    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> receivers = matching(intent);
        if (receivers.isEmpty()) {
            return false;
        }
        mHandler.post(() -> deliver(receivers, intent));
        return true;
    }

    public void sendBroadcastSync(Intent intent) {
        // Only this Intent is delivered, whereas the support library's synchronous send also runs
        // any broadcasts still pending from earlier sendBroadcast calls.
        deliver(matching(intent), intent);
    }

    private void deliver(List<BroadcastReceiver> receivers, Intent intent) {
        for (BroadcastReceiver receiver : receivers) {
            boolean stillRegistered;
            synchronized (mReceivers) {
                stillRegistered = mReceivers.stream().anyMatch(r -> r.receiver == receiver);
            }
            if (stillRegistered) {
                receiver.onReceive(mAppContext, intent);
            }
        }
    }
}
