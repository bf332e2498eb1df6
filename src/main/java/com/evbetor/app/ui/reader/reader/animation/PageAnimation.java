package com.evbetor.app.ui.reader.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a page turn for BookPageView. The view hands over two pages: under, the page the turn
 * uncovers or pushes, and over, the page that moves. The moving page's right edge (bottom edge for
 * vertical turns) sits at offsetX (offsetY): a next-page turn runs the offset from the page size
 * down to minus the shadow width, a previous-page turn from minus the shadow width up to the page
 * size.
 */
public abstract class PageAnimation {

    /**
     * @param under  the page below or beside the moving one; the only page drawn when not moving
     * @param over   the moving page, may be null
     * @param moving false in the static state, where only under is drawn at its place
     */
    public void drawPage(Canvas canvas, Bitmap under, Bitmap over, float offsetX, float offsetY, boolean moving) {
        // A null over page falls back to the static drawing even while moving, so drawMoving can
        // assume over is present.
        if (!moving || over == null) {
            drawBitmap(canvas, under, 0, 0);
            return;
        }
        drawMoving(canvas, under, over, offsetX, offsetY);
    }

    /**
     * Draws both pages of a turn in progress.
     */
    protected abstract void drawMoving(Canvas canvas, Bitmap under, Bitmap over, float offsetX, float offsetY);

    /**
     * Width of the shadow drawn past the moving page's edge; the turn overshoots by this much so
     * the shadow leaves the screen too.
     */
    public int getShadowWidth() {
        // Sliding turns draw no shadow, so by default the offset needs no overshoot.
        return 0;
    }

    /**
     * Null and recycled bitmaps are skipped, since drawing a recycled bitmap throws.
     */
    static void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }
}
