/*
 * Wraps a FlipLayout in a Runnable that calls flip when run. LotteryFlipLayout uses it to schedule
 * each card's flip with postDelayed.
 */
package com.evbetor.app.ui.lottery.widget;

final class FlipLayoutRunnable implements Runnable {
    private final FlipLayout layout;

    private FlipLayoutRunnable(FlipLayout layout) {
        this.layout = layout;
    }

    static Runnable create(FlipLayout layout) {
        return new FlipLayoutRunnable(layout);
    }

    @Override
    public void run() {
        layout.flip();
    }
}
