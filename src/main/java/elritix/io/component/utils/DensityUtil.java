package elritix.io.component.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts a value in a {@link TypedValue} unit (COMPLEX_UNIT_PX, _DIP, _SP...) into whole pixels,
 * with the system display metrics. All the names below do that one job.
 */
public class DensityUtil {

    /**
     * The result is rounded to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5, which
     * becomes 28. System metrics ignore any app-level configuration.
     */
    public static int applyDimension(int unit, float value) {
        return Math.round(TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics()));
    }

    public static int dpToPx(int dp) {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static int dp2px(int dp) {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    /**
     * Still rounded to whole pixels; only the return type is float.
     */
    public static float dp2px(float dp) {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static int dp2px(int unit, int value) {
        return applyDimension(unit, value);
    }

    public static int toPx(int unit, int value) {
        return applyDimension(unit, value);
    }

    public static int toPixels(int unit, int value) {
        return applyDimension(unit, value);
    }
}
