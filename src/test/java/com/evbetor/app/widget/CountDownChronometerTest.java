/*
 * Shows a CountDownChronometer in a visible activity and sets its end time one second from now. It
 * then advances both the wall clock and the main looper for about four seconds. The finish
 * callback must fire exactly once and the text must end at 0秒.
 */
package com.evbetor.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownChronometerTest {

    @Test
    public void aShownCountdownFinishesOnceAtItsEnd() throws Exception {
        // A visible activity gives the view a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        CountDownChronometer chronometer = new CountDownChronometer(activity);
        activity.setContentView(chronometer);
        // the window shown, as Android reports it to its views (Robolectric's window stays GONE)
        chronometer.dispatchWindowVisibilityChanged(View.VISIBLE);
        // A one-element array lets the anonymous listener change the count.
        int[] finished = {0};
        chronometer.setOnChronometerTickListener(new CountDownChronometer.TickListener() {
            @Override
            public void onTick(CountDownChronometer c) {
            }

            @Override
            public void onFinish(CountDownChronometer c) {
                finished[0]++;
            }
        });

        // the end time is read from the wall clock: one second from now, then four seconds pass
        chronometer.setTime(System.currentTimeMillis() + 1000);
        // Starts the countdown toward the end time set just before.
        chronometer.start();
        // Each step sleeps 100 ms of real time and runs 100 ms of looper time, because the
        // remaining time is taken from the wall clock while the ticks are posted to the main
        // looper.
        for (int step = 0; step < 40; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }

        // Ticks after the end must not call onFinish again.
        assertEquals(1, finished[0]);
        assertEquals("0秒", chronometer.getText().toString());
    }
}
