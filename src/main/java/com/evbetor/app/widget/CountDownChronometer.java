/*
 * Text view counting down to an absolute end time in epoch milliseconds, showing the remaining
 * whole seconds through DateUtils2.formatSeconds. Ticking runs only while the view is both started
 * and window-visible. updateRunning compares that pair with the running flag and either posts the
 * first delayed message or removes pending ones. Each handled message recomputes the time,
 * notifies the TickListener and reposts itself one second later while still running. When the end
 * time passes, updateTime shows zero, clears started and reports onFinish.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import com.evbetor.app.util.DateUtils2;

@RemoteViews.RemoteView
public class CountDownChronometer extends AppCompatTextView {

    private long     endTime;
    private long     remaining;
    private boolean  running;
    private boolean  started;
    private boolean  visible;
    private TickListener listener;

    /**
     * Messages use what = 2, so removeMessages(2) in updateRunning cancels exactly these ticks;
     * the Handler runs on the looper of the thread that creates the view.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (running) {
                updateTime(System.currentTimeMillis());
                notifyTick();
                // Checked again because updateTime may have ended the countdown during this tick.
                if (running)
                    sendMessageDelayed(Message.obtain(this, 2), 1000);
            }
        }
    };

    public interface TickListener {
        void onTick(CountDownChronometer chronometer);
        void onFinish(CountDownChronometer chronometer);
    }

    public CountDownChronometer(Context context) {
        this(context, null, 0);
    }

    public CountDownChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String formatTime(long time) {
        return DateUtils2.formatSeconds(time);
    }

    private synchronized void updateTime(long now) {
        // Example: an endTime 61,500 ms after now shows 61 seconds; with 999 ms left, integer
        // division shows 0, and onFinish waits until the difference turns negative.
        long time = endTime - now;
        if (time < 0) {
            remaining = 0;
            started = false;
            updateRunning();
            setText(formatTime(0));
            // Clearing started also clears running, so the handler stops ticking and onFinish
            // fires once.
            notifyFinished();
        } else {
            remaining = time / 1000;
            setText(formatTime(this.remaining));
        }
    }

    private void updateRunning() {
        // The view must be both started and visible; hiding the window pauses ticking without
        // clearing started, so ticking resumes when the window shows again.
        boolean running = visible && started;
        if (running != this.running) {
            if (running) {
                updateTime(System.currentTimeMillis());
                notifyTick();
                // The text is refreshed immediately and the first tick follows one second later,
                // so the display never waits a second after starting.
                tickHandler.sendMessageDelayed(Message.obtain(tickHandler, 2), 1000);
            } else {
                tickHandler.removeMessages(2);
            }
            this.running = running;
        }
    }

    public void start() {
        started = true;
        updateRunning();
    }

    public void stop() {
        started = false;
        updateRunning();
    }

    void notifyFinished() {
        if (listener != null)
            listener.onFinish(this);
    }

    void notifyTick() {
        if (listener != null)
            listener.onTick(this);
    }

    public TickListener getOnChronometerTickListener() {
        return listener;
    }

    /**
     * Whole seconds left as of the last update, not a live value.
     */
    public long getTime() {
        return remaining;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching counts as invisible, so pending ticks are removed.
        visible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        updateRunning();
    }

    public void setOnChronometerTickListener(TickListener listener) {
        this.listener = listener;
    }

    public void setStarted(boolean started) {
        this.started = started;
        updateRunning();
    }

    /**
     * time is an absolute end in milliseconds compared with System.currentTimeMillis, not a
     * duration; this only refreshes the text and does not start ticking.
     */
    public void setTime(long time) {
        this.endTime = time;
        updateTime(System.currentTimeMillis());
    }

}
