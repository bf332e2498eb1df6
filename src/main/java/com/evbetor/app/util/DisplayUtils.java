/*
 * Converts between pixels and density-independent units using the system display metrics.
 */
package com.evbetor.app.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayUtils {
    public static int px2dp(int px) {
        // Example: 300 px at density 2.0 gives 150, rounded to the nearest whole unit.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dip2px(int type, int size) {
        // The size is converted as dip, so 16 at density 3.0 gives 48 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * A value in a {@link TypedValue} unit (1 = dip, 2 = sp...), in whole pixels.
     */
    public static int applyDimension(int unit, int size) {
        return elritix.io.component.utils.DensityUtil.applyDimension(unit, size);
    }
}
