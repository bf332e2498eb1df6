package elritix.io.component.utils;

import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Makes the status bar translucent, so the content (and the header behaviors that add the
     * status bar height) draw below it.
     */
    public static void setup(Window window) {
        // The flag is added here and never cleared by these methods.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Does the same as setup.
     */
    public static void setupWindow(Window window) {
        setup(window);
    }
}
