/*
 * Turns the raw stream of touch events into press, tap, long-press, scroll and fling callbacks.
 * onTouchEvent feeds each event to a VelocityTracker and keeps a copy of the down event. Two
 * delayed runnables on the main looper fire show-press and long-press, and movement past the touch
 * slop cancels them and starts scrolling. A gesture ends on up or cancel, and reset() then
 * releases the copied event and the tracker, so every gesture must begin with ACTION_DOWN. Only
 * the coordinates of pointer index 0 are used.
 */
package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Gesture detector for the page view: reports presses, taps, scrolls and flings like the
 * framework's GestureDetector, except that every release after a drag is reported through
 * onFling, whatever the velocity, so the listener can always end the drag (it makes its own
 * minimum-velocity test).
 */
public class TouchGestureDetector {

    public interface GestureListener {
        boolean onDown(MotionEvent e);

        void onShowPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        /**
         * @param e1 the down event that started the gesture
         */
        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onLongPress(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private final GestureListener listener;
    /**
     * Bound to the main looper, so the delayed show-press and long-press callbacks run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The slop is stored squared so the move test can compare squared distances without a square
     * root, e.g. a slop of 8 px gives 64, and a move of (5, 6) gives 61, which still counts as a
     * tap.
     */
    private final int touchSlopSquare;
    /**
     * Upper bound on the velocities passed to onFling, in pixels per second.
     */
    private final int maxFlingVelocity;

    /**
     * Copy of the current gesture's ACTION_DOWN, owned by this detector and recycled on the next
     * down or in reset(). It is null between gestures, so move and up events with no preceding
     * down are ignored.
     */
    private MotionEvent downEvent;
    private VelocityTracker velocityTracker;
    /**
     * Position of the last reported scroll, not of the last event, so moves under a pixel add up
     * until they reach a whole pixel.
     */
    private float lastX, lastY;
    /**
     * True from the down until the finger leaves the slop circle; it decides whether the release
     * counts as a tap.
     */
    private boolean inTapRegion;
    /**
     * Set by the long-press runnable; while it is set, moves are ignored and the release reports
     * nothing.
     */
    private boolean inLongPress;

    private final Runnable showPress = new Runnable() {
        @Override
        public void run() {
            // The null check keeps the callback from reporting when no gesture is active.
            if (downEvent != null) {
                listener.onShowPress(downEvent);
            }
        }
    };

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (downEvent != null) {
                // Marked before the listener is called, so later moves and the release of this
                // gesture are swallowed.
                inLongPress = true;
                listener.onLongPress(downEvent);
            }
        }
    };

    public TouchGestureDetector(Context context, GestureListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        touchSlopSquare = touchSlop * touchSlop;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Created lazily because reset() recycles the tracker at the end of every gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final float x = ev.getX();
        final float y = ev.getY();
        boolean handled = false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that arrives without a prior up or cancel still recycles the previous
                // copy before replacing it.
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(ev);
                lastX = x;
                lastY = y;
                inTapRegion = true;
                inLongPress = false;
                // Clears callbacks left over from an earlier gesture before new ones are
                // scheduled.
                removeCallbacks();
                handler.postDelayed(showPress, ViewConfiguration.getTapTimeout());
                // Long press waits for the tap timeout plus the long-press timeout, so it fires
                // later than show-press.
                handler.postDelayed(longPress,
                        ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
                handled = listener.onDown(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (downEvent == null || inLongPress) {
                    break;
                }
                // Distances are the previous position minus the current one, so a drag to the
                // right or down gives negative values.
                final float scrollX = lastX - x;
                final float scrollY = lastY - y;
                if (inTapRegion) {
                    final int deltaX = (int) (x - downEvent.getX());
                    final int deltaY = (int) (y - downEvent.getY());
                    // The first scroll is reported only once the finger has moved more than the
                    // slop from the down point. It carries the whole distance since the down,
                    // because lastX and lastY still hold the down position.
                    if (deltaX * deltaX + deltaY * deltaY > touchSlopSquare) {
                        inTapRegion = false;
                        removeCallbacks();
                        handled = listener.onScroll(downEvent, ev, scrollX, scrollY);
                        lastX = x;
                        lastY = y;
                    }
                } else if (Math.abs(scrollX) >= 1 || Math.abs(scrollY) >= 1) {
                    // Once the gesture is out of the tap region, a move under one pixel on both
                    // axes is held back; lastX and lastY stay put, so such moves add up.
                    handled = listener.onScroll(downEvent, ev, scrollX, scrollY);
                    lastX = x;
                    lastY = y;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Pending show-press and long-press callbacks are cancelled on every release,
                // including an up with no recorded down.
                removeCallbacks();
                if (downEvent == null) {
                    break;
                }
                if (inLongPress) {
                    // A release that ends a long press reports nothing further.
                    inLongPress = false;
                } else if (inTapRegion) {
                    handled = listener.onSingleTapUp(ev);
                } else {
                    // A release after a drag always ends it through onFling.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Velocity is computed in pixels per second (units of 1000 ms) and clamped to
                    // the maximum fling velocity.
                    handled = listener.onFling(downEvent, ev,
                            velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                }
                reset();
                break;

            case MotionEvent.ACTION_CANCEL:
                removeCallbacks();
                // Only a drag in progress gets a closing callback; a cancelled tap or long press
                // ends without one.
                if (downEvent != null && !inTapRegion && !inLongPress) {
                    // A cancelled drag ends like a release without velocity.
                    handled = listener.onFling(downEvent, ev, 0, 0);
                }
                reset();
                break;
        }
        return handled;
    }

    private void removeCallbacks() {
        handler.removeCallbacks(showPress);
        handler.removeCallbacks(longPress);
    }

    /**
     * Ends the gesture by clearing both flags and recycling the down copy and the tracker; the
     * next down and the next event obtain fresh ones.
     */
    private void reset() {
        inTapRegion = false;
        inLongPress = false;
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
