/*
 * A frame with two children, front and back, that flips from one to the other by turning around
 * the Y axis like a card. onFinishInflate stores the children and sets the back edge-on and
 * invisible. flip then turns the front away and the back into view. Clipping is turned off so the
 * rotating children can draw outside the frame's bounds.
 */
package com.evbetor.app.ui.lottery.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FlipLayout extends FrameLayout {

    private View frontView;
    private View backView;

    public FlipLayout(Context context) {
        this(context, null);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setClipChildren(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(false);
        }
        setClipToPadding(false);
    }

    public void flip() {
        // The front turns to 90 degrees (edge-on) while fading out over 300 ms. The back starts
        // 148 ms later, turning from -90 to 0 and fading in, so it appears about halfway through
        // the front's turn.
        frontView.animate().rotationY(90).alpha(0).setDuration(300);
        backView.animate().rotationY(0).setStartDelay(148).alpha(1).setDuration(300);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The check is skipped in the layout editor; at runtime any child count other than two
        // throws.
        if (getChildCount() != 2 && !isInEditMode()) {
            throw new IllegalStateException("The ClipLayout must be 2 child view.");
        }
        frontView = getChildAt(0);
        backView = getChildAt(1);

        // The back starts edge-on and transparent, matching the start values that flip animates
        // from.
        backView.setRotationY(-90);
        backView.setAlpha(0);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


}
