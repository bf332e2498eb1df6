// Stand-in for android.support.v4.graphics.drawable.DrawableCompat (support-compat): the framework
// Drawable tint calls of this API level.
package android.support.v4.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    private DrawableCompat() {
    }

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static <T extends Drawable> T unwrap(Drawable drawable) {
        @SuppressWarnings("unchecked")
        T result = (T) drawable;
        return result;
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    /**
     * Nothing is returned here, unlike the support library's version, which returns whether the
     * change altered how the drawable looks.
     */
    public static void setLayoutDirection(Drawable drawable, int layoutDirection) {
        drawable.setLayoutDirection(layoutDirection);
    }
}
