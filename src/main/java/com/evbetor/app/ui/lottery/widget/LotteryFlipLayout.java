/*
 * A grid of FlipLayout cards that plays the lottery reveal. The tapped card flips first and the
 * others follow one by one. Then every card slides onto the second card's position, and all but
 * the tapped one fade out. flipChildren schedules the flips and the gathering step with
 * postDelayed on this view. gatherChildren notifies the OnEndFlipListener when its animation set
 * ends. Every child must be a FlipLayout, because flipChildren casts each one.
 */
package com.evbetor.app.ui.lottery.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.widget.GridFlowLayout;

public class LotteryFlipLayout extends GridFlowLayout {

    public LotteryFlipLayout(Context context) {
        super(context);
    }

    public LotteryFlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void gatherChildren(final int index) {
        // The second child's position is where all cards gather, so the grid needs at least two
        // children.
        final float x = this.getChildAt(1).getX();
        final float y = this.getChildAt(1).getY();

        final AnimatorSet animatorSet = new AnimatorSet();
        final List<Animator> animatorList = new ArrayList<>();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = this.getChildAt(i);
            // Each translation is the distance from the child's current position to the target.
            // For example, a child at x=400 with the target at x=200 animates translationX to
            // -200.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "translationX", x - v.getX());
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "translationY", y - v.getY());
            // The chosen card keeps its alpha and every other card fades to 0, so only the chosen
            // card stays visible at the gathering point.
            if (i != index) {
                ObjectAnimator a = ObjectAnimator.ofFloat(v, "alpha", v.getAlpha(), 0);
                animatorList.add(a);
            }
            animatorList.add(animatorX);
            animatorList.add(animatorY);
        }
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener field is read when the animation ends, so a listener set after
                // start still gets the callback.
                if (endFlipListener != null) {
                    endFlipListener.onFlipEnd();
                }
            }
        });
        animatorSet.start();
    }

    public void flipChildren(View btn) {
        // Views that are not FlipLayout are ignored.
        if (btn instanceof FlipLayout) {
            int index = this.indexOfChild(btn);
            int childCount = this.getChildCount();
            List<FlipLayout> indexNewList = new ArrayList<>();
            // The tapped card goes first in the list, followed by the others in child order.
            indexNewList.add(((FlipLayout) btn));
            for (int i = 0; i < childCount; i++) {
                View child = this.getChildAt(i);
                if (i != index) {
                    indexNewList.add(((FlipLayout) child));
                }
            }
            for (int i = 0; i < indexNewList.size(); i++) {
                FlipLayout child = indexNewList.get(i);
                if (i > 0) {
                    // The card at list position i flips after 300 + i*300 ms. With four cards, the
                    // flips start at 0 ms (tapped), 600, 900 and 1200 ms.
                    postDelayed(FlipLayoutRunnable.create(child), 300 + i * 300);
                } else {
                    child.flip();
                }
            }
            // Gathering starts after childCount*300 + 600 ms; with four cards that is 1800 ms. By
            // then the last flip, starting at 1200 ms and taking 148 + 300 ms, has finished.
            postDelayed(() -> gatherChildren(index), childCount * 300 + 600);
        }
    }

    /**
     * Called through onFlipEnd when the gather animation finishes; may be null.
     */
    private OnEndFlipListener endFlipListener;

    public void setOnEndFlipListener(OnEndFlipListener listener) {
        this.endFlipListener = listener;
    }

    public interface OnEndFlipListener {
        void onFlipEnd();
    }
}
