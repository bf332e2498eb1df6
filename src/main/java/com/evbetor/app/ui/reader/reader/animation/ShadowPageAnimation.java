/*
 * Draws the overlay turn. The under page is drawn fixed, the over page is shifted so its right
 * edge sits at offsetX, and a left-to-right gradient strip is drawn just past that edge. The
 * strip's width is reported through getShadowWidth so the turn runs far enough to carry the shadow
 * off screen.
 */
package com.evbetor.app.ui.reader.reader.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

/**
 * Overlay turn: the page below stays in place while the moving page slides over it, casting a
 * shadow past its right edge.
 */
public class ShadowPageAnimation extends PageAnimation {

    private final int shadowWidth;
    private final GradientDrawable shadow;

    public ShadowPageAnimation() {
        // 16 dp is converted to pixels with the system display density, e.g. a density of 2.0
        // gives 32 px.
        shadowWidth = Math.round(16 * Resources.getSystem().getDisplayMetrics().density);
        // The gradient runs from partly transparent black at the page edge to fully transparent.
        shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x66000000, 0x00000000});
        shadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    protected void drawMoving(Canvas canvas, Bitmap under, Bitmap over, float offsetX, float offsetY) {
        drawBitmap(canvas, under, 0, 0);
        int width = over.getWidth();
        drawBitmap(canvas, over, offsetX - width, 0);
        // Bounds are truncated to ints; the strip starts at the moving edge and spans the page's
        // full height.
        shadow.setBounds((int) offsetX, 0, (int) offsetX + shadowWidth, over.getHeight());
        shadow.draw(canvas);
    }

    @Override
    public int getShadowWidth() {
        return shadowWidth;
    }
}
