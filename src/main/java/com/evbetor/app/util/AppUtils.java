/*
 * Static helpers over Android system services: package version lookup, update download and
 * install, immersive system bars, the soft keyboard, window brightness and battery broadcasts. The
 * state they read or change is held by the platform, not by this class. The two version getters
 * share one package lookup and fall back to 0 or an empty name when it fails.
 */
package com.evbetor.app.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {

    /**
     * Looks up the app's own package with no extra flags, returning null when the package manager
     * cannot find it; the two getters below turn that null into their defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Downloads an update package into the public Downloads folder through the system
     * DownloadManager, with a notification; PackageInstallReceiver installs it when done.
     */
    public static long downloadApk(Context context, String url, String fileName) {
        // The file is saved under fileName in the public Downloads folder, and the notification
        // stays after completion so the user can open the finished file from it.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns the id the DownloadManager assigns to this download, the handle for querying or
        // removing it later.
        return manager.enqueue(request);
    }

    /**
     * Opens the system installer on a package (a content Uri from the FileProvider on API 24+).
     */
    public static void installApk(Context context, Uri uri) {
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read a content Uri it does not own,
        // and FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Full screen: status and navigation bars hidden until the user swipes them in.
     */
    public static void hideSystemUi(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Shows the system bars again, the layout staying where hideSystemUi put it.
     */
    public static void showSystemUi(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void setKeyboardVisible(View view, boolean visible) {
        // A null view, or a missing input method service below, makes the call do nothing instead
        // of throwing.
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        if (visible) {
            // showSoftInput acts on the view that holds focus, so focus is moved here first.
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding only needs the window token, so any attached view of the window will do.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        setKeyboardVisible(view, false);
    }

    /**
     * Sets this window's brightness, 0..255.
     */
    public static void setScreenBrightness(Window window, int brightness) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Clamps to 0..255 and scales to the 0..1 fraction the window expects: 128 gives about
        // 0.502, 300 gives 1.0, and -5 gives 0.0.
        params.screenBrightness = Math.max(0, Math.min(brightness, 255)) / 255f;
        window.setAttributes(params);
    }

    /**
     * The system brightness setting, 0..255.
     */
    public static int getScreenBrightness(Context context) {
        // 125 is returned when the setting cannot be found.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * Registers the receiver for battery changes on this context; the caller unregisters it there.
     */
    public static void registerBatteryReceiver(Context context, BroadcastReceiver receiver) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is handed the current
        // battery state right after registering, not just on the next change.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
