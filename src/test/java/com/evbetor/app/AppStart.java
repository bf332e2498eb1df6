package com.evbetor.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: the manifest's launcher activity, then each activity it starts,
 * with the main looper running, until the main screen shows text.
 */
public final class AppStart {

    private AppStart() {
    }

    /**
     * Returns the main screen once it shows {@code expectedText}, or, when that is null, once its
     * text has stopped changing.
     */
    public static Activity toMainScreen(String expectedText) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is granted before launch so that permission checks in the start-up activities pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // This is a wall-clock limit; on timeout the current activity is returned, not a failure.
        long deadline = System.currentTimeMillis() + 60_000;
        String lastText = null;
        int steady = 0;
        while (System.currentTimeMillis() < deadline) {
            // Advances the paused main looper by 200ms, running the posts and delayed tasks that
            // fall due, such as start-up timers.
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            // One started intent is taken per round, and only from the current activity.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
            }
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                String text = visibleText(activity.getWindow().getDecorView(), new StringBuilder()).toString();
                // Short-circuit: steady only rises on an unchanged text, so 11 unchanged rounds in
                // a row are needed.
                if (expectedText != null ? text.contains(expectedText) : text.equals(lastText) && ++steady > 10) {
                    return activity;
                }
                // Any change in the text resets the count.
                steady = text.equals(lastText) ? steady : 0;
                lastText = text;
            }
            // Real time lets background threads, such as network calls, move on.
            Thread.sleep(50);
        }
        return activity;
    }

    /** Launches the activity the intent names, as Android would on startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent is null; T is unchecked and
        // chosen by the caller.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Appends the text of every shown text view under {@code view}, one a line.
     */
    public static StringBuilder visibleText(View view, StringBuilder out) {
        // isShown checks every ancestor, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return out;
        }
        // Depth first, a parent's text before its children's; empty text views add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleText(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
