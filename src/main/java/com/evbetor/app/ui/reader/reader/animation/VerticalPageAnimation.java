package com.evbetor.app.ui.reader.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Vertical sliding turn: both pages move together, the moving page above the edge and the other
 * page below it. BookPageView reads the Y offsets for this kind.
 */
public class VerticalPageAnimation extends PageAnimation {

    @Override
    protected void drawMoving(Canvas canvas, Bitmap under, Bitmap over, float offsetX, float offsetY) {
        // The moving page spans offsetY minus its height up to offsetY, and the other page starts
        // at offsetY. At offsetY equal to the height, the moving page fills the view.
        drawBitmap(canvas, over, 0, offsetY - over.getHeight());
        drawBitmap(canvas, under, 0, offsetY);
    }
}
