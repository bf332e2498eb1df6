package com.evbetor.app.ui.reader.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Sliding turn: both pages move together, the moving page to the left of the edge and the other
 * page right after it.
 */
public class HorizontalPageAnimation extends PageAnimation {

    @Override
    protected void drawMoving(Canvas canvas, Bitmap under, Bitmap over, float offsetX, float offsetY) {
        // The moving page spans offsetX minus its width up to offsetX, and the other page starts
        // at offsetX. With width 1080 and offset 300, they sit at -780 and 300.
        drawBitmap(canvas, over, offsetX - over.getWidth(), 0);
        drawBitmap(canvas, under, offsetX, 0);
    }
}
