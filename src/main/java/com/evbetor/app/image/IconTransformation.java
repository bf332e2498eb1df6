/*
 * Glide bitmap transformation that copies an icon and paints a red dot over its top right corner;
 * it has no settings, so every instance is equal and shares one cache key.
 */
package com.evbetor.app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Marks an icon with a red dot at its top right corner (something waits to be done there).
 */
public class IconTransformation extends BitmapTransformation {

    private static final String ID = "com.evbetor.app.image.IconTransformation";
    /**
     * Encoded once, as the cache key never changes.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFF3B30);
        // The dot's radius is an eighth of the shorter side; a 96x96 icon gets radius 12, centred
        // at (84, 12), so the dot touches the top and right edges.
        float radius = Math.min(width, height) / 8f;
        canvas.drawCircle(width - radius, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IconTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
