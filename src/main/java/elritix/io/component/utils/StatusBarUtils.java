package elritix.io.component.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class StatusBarUtils {

    /**
     * The system status bar height in pixels; 24dp when the system does not say.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist.
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        // The fallback is rounded like any dp value, e.g. 72px at density 3.
        return DensityUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24);
    }
}
