/*
 * Draws a battery gauge from its bounds alone: setPercent and setColor store state and invalidate,
 * and draw scales stroke, cap and fill to whatever size the bounds give. One shared paint and one
 * reused rect serve all three shapes, so draw sets the paint's style before each of them.
 */
package com.evbetor.app.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Battery gauge drawn in the reader's page footer: an outlined body with a terminal cap on the
 * right, filled from the left in proportion to the charge.
 */
public class BatteryIcon extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int percent = 100;

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * @param percent charge from 0 to 100; values outside are clamped
     */
    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float height = bounds.height();
        // Stroke is an eighth of the height and the cap a twelfth of the width, both at least one
        // pixel; e.g. 48x24 bounds give stroke 3, cap 4 and a body ending 44 px from the left.
        float stroke = Math.max(1f, height / 8f);
        float capWidth = Math.max(1f, bounds.width() / 12f);
        float bodyRight = bounds.right - capWidth;

        // body outline
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the outline's stroke stays inside the bounds.
        rect.set(bounds.left + stroke / 2, bounds.top + stroke / 2, bodyRight - stroke / 2, bounds.bottom - stroke / 2);
        canvas.drawRect(rect, paint);

        paint.setStyle(Paint.Style.FILL);
        // terminal cap
        rect.set(bodyRight, bounds.top + height / 4, bounds.right, bounds.bottom - height / 4);
        canvas.drawRect(rect, paint);

        // charge level
        float inset = stroke * 2;
        float innerWidth = bodyRight - bounds.left - inset * 2;
        // Skipped when the bounds are too small to leave room inside the outline, or at zero
        // charge.
        if (innerWidth > 0 && percent > 0) {
            rect.set(bounds.left + inset, bounds.top + inset,
                    bounds.left + inset + innerWidth * percent / 100f, bounds.bottom - inset);
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
