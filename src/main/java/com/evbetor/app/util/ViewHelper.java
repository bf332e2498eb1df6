/*
 * Puts the application icon, loaded through the package manager, into a logo view; a view that is
 * not an ImageView is left unchanged.
 */
package com.evbetor.app.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class ViewHelper {

    /**
     * Shows the application's icon in the logo view.
     */
    public static void setLogo(Context context, View logo) {
        if (logo instanceof ImageView) {
            ((ImageView) logo).setImageDrawable(
                    context.getApplicationInfo().loadIcon(context.getPackageManager()));
        }
    }
}
