/*
 * Draws a white rectangle with a dark, downward-offset shadow behind each visible child, so each
 * child looks lifted. The paint is set up once in the constructor and reused on every draw pass.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import elritix.io.component.utils.DensityUtil;

/**
 * A frame that draws a soft shadow under each of its children.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blur radius of 4dp in whole pixels, and the shadow drops by half of it: at density 2
        // that is an 8px blur and a 4px drop.
        int radius = DensityUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4);
        shadowPaint.setColor(0xFFFFFFFF);
        shadowPaint.setShadowLayer(radius, 0, radius / 2f, 0x66000000);
        // Shadow layers are drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                // Drawn before super.dispatchDraw, so the child covers the rectangle and only the
                // shadow's edge shows.
                canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), shadowPaint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
