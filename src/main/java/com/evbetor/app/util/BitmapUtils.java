/*
 * Decodes a drawable resource subsampled toward three quarters of the screen width. The first pass
 * reads only the bounds, and the second pass decodes the pixels.
 */
package com.evbetor.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    public static Bitmap decodeSampledBitmap(Resources resources, int resourceId) {
        float maxWidth = resources.getDisplayMetrics().widthPixels * 0.75f;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, options);
        // Example: a 2160 px image on a 1080 px screen gives maxWidth 810 and a scale of 2.67,
        // which rounds to 3. The decoder lowers that to the power of two 2, and a scale under 0.5
        // rounds to 0, which the decoder treats as 1.
        float mScale = options.outWidth / maxWidth;

        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.round(mScale);
        return BitmapFactory.decodeResource(resources, resourceId, options);
    }
}
