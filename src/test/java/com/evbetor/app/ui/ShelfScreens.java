package com.evbetor.app.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evbetor.app.AppStart;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.RepositoryProvider;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Drives the shelf, store, recommend, ranking, search and read-log screens in tests. */
public final class ShelfScreens {

    private ShelfScreens() {
    }

    /** Lets the main looper run until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen opened on a tab, as MainActivity.start(context, tag) opens it. */
    public static MainActivity tab(String tag) throws Exception {
        Activity host = host();
        MainActivity.start(host, tag);
        return next(host);
    }

    public static AppRepository repository() {
        return RepositoryProvider.getRepository(DataTestSupport.app());
    }

    /** Logs in and runs the shelf sync that the login schedules as a job. */
    public static void loginAndSync(String phone, String password) throws Exception {
        DataTestSupport.await(repository().loginByMobile(phone, password, "device-1"));
        Throwable error = repository().clearLocalData().blockingGet();
        if (error != null) {
            throw new AssertionError(error);
        }
    }

    public static String text(View root) {
        return AppStart.visibleText(root, new StringBuilder()).toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** Waits until the view shows every one of the texts. */
    public static void waitForText(View root, String... texts) throws InterruptedException {
        waitFor(String.join(", ", texts), () -> {
            String shown = text(root);
            for (String t : texts) {
                if (!shown.contains(t)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** A real tap on the list's item at {@code position}, as BRVAH listeners need. */
    public static void tapItem(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no item view at " + position, item);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
