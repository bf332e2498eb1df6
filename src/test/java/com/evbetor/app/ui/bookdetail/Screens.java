package com.evbetor.app.ui.bookdetail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evbetor.app.AppStart;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.RepositoryProvider;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Drives the screens of the book detail, reader and comment jobs in tests. */
public final class Screens {

    private Screens() {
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

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the activity that {@code from} started last. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return launch(intent);
    }

    /** The book detail screen, started as the app starts it. */
    public static BookDetailActivity detail(int bookId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailActivity.Launcher.start(host, bookId);
        return next(host);
    }

    public static String text(View root) {
        return AppStart.visibleText(root, new StringBuilder()).toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    public static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    public static void login(String phone, String password) throws Exception {
        DataTestSupport.await(RepositoryProvider.getRepository(DataTestSupport.app())
                .loginByMobile(phone, password, "device-1"));
    }

    /** A real tap on the list's item at {@code position}, as BRVAH listeners need. */
    public static void tapItem(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no item view at " + position, item);
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    /** Draws the window once, as the display does each frame, after 16 ms of the clock. */
    public static void frame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
