package com.evbetor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evbetor.app.AppStart;
import com.evbetor.app.Jobs;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evernote.android.job.Job;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Drives the app's screens in tests: launching, waiting, reading their text, tapping and clicking. */
public final class Screens {

    private Screens() {
    }

    /** Lets the main looper run until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A 20 s cap. The assert fails once it passes and names what was awaited.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // idleFor moves the looper clock 50 ms so delayed posts fire. The sleep gives
            // background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    // --- starting screens ---

    /** A plain activity to start screens from. */
    public static Activity host() {
        // setup() takes the activity through create, start and resume, so it can start others.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Launches the activity the intent names, as Android would on startActivity. */
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        return AppStart.launch(intent);
    }

    /** The next activity the application (when {@code from} is null) or {@code from} was asked to start, launched. */
    public static <T extends Activity> T launchNext(Activity from) throws Exception {
        // A null from reads the starts made on the application context, not those of an activity.
        Intent next = from == null ? shadowOf(DataTestSupport.app()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return launch(next);
    }

    /** The main screen opened on a tab, as MainActivity.start(context, tag) opens it. */
    public static MainActivity tab(String tag) throws Exception {
        Activity host = host();
        // This only records the intent. launchNext builds the activity from it.
        MainActivity.start(host, tag);
        return launchNext(host);
    }

    /** The book detail screen, started as the app starts it. */
    public static BookDetailActivity detail(int bookId) throws Exception {
        Activity host = host();
        BookDetailActivity.Launcher.start(host, bookId);
        return launchNext(host);
    }

    // --- data ---

    public static AppRepository repository() {
        return RepositoryProvider.getRepository(DataTestSupport.app());
    }

    /** Logs the user in through the app's repository, as the phone sign-in does. */
    public static void login(String phone, String password) throws InterruptedException {
        DataTestSupport.await(repository().loginByMobile(phone, password, "device-1"));
    }

    /** Logs in and runs the shelf sync job that the login schedules, as the system runs it (AppTestRunner). */
    public static void loginAndSync(String phone, String password) throws Exception {
        login(phone, password);
        // Fails unless the job reports success.
        assertEquals(Job.Result.SUCCESS, Jobs.run("bookshelf_sync_job"));
    }

    // --- text ---

    public static String text(View root) {
        // visibleText appends the texts into the builder it is given.
        return AppStart.visibleText(root, new StringBuilder()).toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    public static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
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

    /** Waits until the activity shows every one of the texts. */
    public static void waitForText(Activity activity, String... texts) throws InterruptedException {
        waitForText(activity.getWindow().getDecorView(), texts);
    }

    // --- input ---

    /**
     * Clicks the view. ButterKnife's click listeners ignore a click until a runnable posted by the
     * previous one has run; an earlier test's looper may have dropped it, so it is let run first.
     */
    public static void click(View view) {
        // Reset before every click, since an earlier test may have left the shared flag off.
        enableButterKnifeClicks();
        view.performClick();
    }

    /** A finger tap (down, up) at ({@code x}, {@code y}) of the view, then the main looper runs. */
    public static void tap(View view, float x, float y) {
        enableButterKnifeClicks();
        // Both events share down time t. The up comes 50 ms later, short enough to be taken as a
        // tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Listeners that post their work run only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap at the centre of {@code child}, sent to {@code parent}. */
    public static void tap(ViewGroup parent, View child) {
        int[] p = new int[2];
        int[] c = new int[2];
        parent.getLocationInWindow(p);
        child.getLocationInWindow(c);
        // Window positions are made relative to the parent. For example, a parent at (0, 100) and
        // an 200x80 child at (20, 300) give a tap at (120, 240).
        tap(parent, c[0] - p[0] + child.getWidth() / 2f, c[1] - p[1] + child.getHeight() / 2f);
    }

    /** A real tap on the list's item at {@code position}, as BRVAH listeners need. */
    public static void tapItem(RecyclerView list, int position) {
        // Null for a position that is not laid out, for example one scrolled off screen.
        View item = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no item view at " + position, item);
        // getLeft and getTop are already relative to the list, so no window offsets are needed.
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    /** Resets ButterKnife's shared click flag, which a dropped re-enable runnable would leave off. */
    private static void enableButterKnifeClicks() {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The receiver is null because the flag is static and shared by all listeners.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // If the class or field name changes, every click fails here instead of being silently
            // ignored.
            throw new AssertionError("cannot reset ButterKnife's click flag", e);
        }
    }

    /** Draws the window once, as the display does each frame, after 16 ms of the clock. */
    public static void frame(Activity activity) {
        // The clock moves 16 ms first, so animations and posts due by this frame run before the
        // draw.
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor's size. A view not laid out, with 0 width or height, makes
        // createBitmap throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
