package com.evbetor.app.ui.accountcenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evbetor.app.AppStart;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.RepositoryProvider;

import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test support for the account, login, coupon, lottery, payment and setting screens. */
public final class T3Screens {

    private T3Screens() {
    }

    /** Lets the main looper run until {@code condition} holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    public static String text(Activity activity) {
        return AppStart.visibleText(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    public static void waitForText(Activity activity, String expected) throws InterruptedException {
        waitFor("'" + expected + "' on " + activity.getClass().getSimpleName(), () -> text(activity).contains(expected));
    }

    /** Logs the user in through the app's repository, as the phone sign-in does. */
    public static void login(String phone, String password) throws InterruptedException {
        DataTestSupport.await(RepositoryProvider.getRepository(DataTestSupport.app()).loginByMobile(phone, password, "test"));
    }

    /** Launches the activity the intent names, as Android would on startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the application or {@code from} was asked to start, launched. */
    public static <T extends Activity> T launchNext(Activity from) throws Exception {
        Intent next = from == null ? shadowOf(DataTestSupport.app()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        return launch(next);
    }

    /**
     * Clicks the view. ButterKnife's click listeners ignore a click until a runnable posted by the
     * previous one has run; an earlier test's looper may have dropped it, so it is let run first.
     */
    public static void click(View view) throws ReflectiveOperationException {
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
    }

    /** A finger tap (down, up) at the centre of {@code child}, sent to {@code parent}. */
    public static void tap(ViewGroup parent, View child) {
        int[] p = new int[2];
        int[] c = new int[2];
        parent.getLocationInWindow(p);
        child.getLocationInWindow(c);
        float x = c[0] - p[0] + child.getWidth() / 2f;
        float y = c[1] - p[1] + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
