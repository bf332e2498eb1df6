package elritix.io.component.utils;

/**
 * Gives the same result as DensityUtil.applyDimension, rounded to whole pixels.
 */
public class DimensionUtils {

    /**
     * A value in a {@link android.util.TypedValue} unit, in whole pixels.
     */
    public static int toPx(int unit, int value) {
        return DensityUtil.applyDimension(unit, value);
    }
}
