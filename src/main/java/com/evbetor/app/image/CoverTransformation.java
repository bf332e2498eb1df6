/*
 * Glide bitmap transformation that redraws a cover with rounded corners. Its equals, hashCode and
 * disk-cache key all depend on the radius, so covers rounded at different densities are cached
 * apart.
 */
package com.evbetor.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A book cover with rounded corners (3dp at the context's density).
 */
public class CoverTransformation extends BitmapTransformation {

    private static final String ID = "com.evbetor.app.image.CoverTransformation";

    private final float radius;

    public CoverTransformation(Context context) {
        // E.g. a density of 2 gives a radius of 6 px.
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source's size; outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Drawing the source through a clamped shader fills the rounded rectangle with its pixels
        // at their own positions, so only the corners are cut.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoverTransformation && ((CoverTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key text joins the id with the radius, e.g. the id followed by 6.0 for a radius of
        // 6.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
