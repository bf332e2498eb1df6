/*
 * Opens the main screen from the application object, passing the home tag.
 */
package com.evbetor.app.common;

import com.evbetor.app.EvbetorApp;
import com.evbetor.app.ui.MainActivity;

public class AppLauncher {

    public static void launchMain() {
        MainActivity.start(EvbetorApp.app, EvbetorApp.homeTag);
    }
}
