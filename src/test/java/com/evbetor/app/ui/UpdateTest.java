/*
 * Drives the forced-update flow from the app's launcher start. Each case makes the local server
 * announce release 1.1.0 and backdates the update timestamp in the preference preferences by a
 * day, so the app checks again on start. The cases check three things: the dialog appears with the
 * expected message; closing the main screen before the server answers shows no dialog; accepting
 * the dialog enqueues a download, which the test completes by hand, after which the app starts a
 * package installer for the file through a content URI.
 */
package com.evbetor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.evbetor.app.AppStart;
import com.evbetor.app.AppTestRunner;
import com.evbetor.app.data.DataTestSupport;

import apistub.ApiStubServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(AppTestRunner.class)
public class UpdateTest {

    /** A release file whose SHA-1 begins with two zeros (0039294a...). */
    private static final byte[] APK = "apk of release 1.1.0 #116".getBytes(StandardCharsets.UTF_8);

    /** Starts the app from the launcher with release 1.1.0 out, below which the app may not run. */
    private static AlertDialog startWithForcedUpdate() throws Exception {
        ApiStubServer server = DataTestSupport.startServer();
        server.release(2, 2, "1.1.0", APK);
        // The app last looked for an update a day ago (a real time: Robolectric's own clock
        // stands in 1970, which the framework's DateUtils takes for today).
        DataTestSupport.app().getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                .putLong("update", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)).apply();
        AppStart.toMainScreen("青云志");
        // waitFor runs the main looper until the check's answer has produced the dialog.
        Screens.waitFor("update dialog", () -> updateDialog() != null);
        return updateDialog();
    }

    /**
     * Finds the update dialog by its title text among the dialogs shown so far, because other
     * dialogs may also be listed.
     */
    private static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing skips dialogs that were dismissed but are still recorded by ShadowDialog.
            if (dialog.isShowing() && Screens.text(dialog).contains("版本更新提示")) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void releaseAboveTheMinimumVersionForcesTheUpdateDialog() throws Exception {
        AlertDialog dialog = startWithForcedUpdate();

        // The message is expected as the second line of the dialog's visible text.
        assertEquals("您的应用版本过低，无法正常使用服务，请升级到最新版本后使用。", Screens.text(dialog).split("\n")[1]);
    }

    @Test
    public void mainScreenClosedBeforeTheUpdateCheckAnswersShowsNoDialog() throws Exception {
        ApiStubServer server = DataTestSupport.startServer();
        server.release(2, 2, "1.1.0", APK);
        DataTestSupport.app().getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                .putLong("update", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)).apply();
        Activity host = Screens.host();
        // start only queues the intent on the host. Nothing is launched yet.
        MainActivity.start(host);
        // The server answers nothing (it works under its own lock) until the screen is gone.
        synchronized (server) {
            // The activity is built from the queued intent and taken through setup to destroy
            // while the server's lock is held, so the update check is still unanswered when the
            // screen closes.
            Robolectric.buildActivity(MainActivity.class, shadowOf(host).getNextStartedActivity()).setup()
                    .pause().stop().destroy();
        }

        // For 3 s the looper keeps running so a late answer would be delivered. A dialog appearing
        // at any point fails the test.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            assertNull("update dialog on the closed screen", updateDialog());
        }
    }

    @Test
    public void downloadedReleaseWhoseHashStartsWithZeroIsInstalled() throws Exception {
        AlertDialog dialog = startWithForcedUpdate();
        // As on a device, the public folders (Download) lie on the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The positive button starts the download of the release.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The system's download manager fetches the file and announces it.
        Application app = DataTestSupport.app();
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        long id;
        File file;
        // The enqueued request supplies its id, destination path and source URL. The test fetches
        // the source from the local server and writes it to the destination.
        try (Cursor cursor = downloads.query(new DownloadManager.Query())) {
            cursor.moveToFirst();
            id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            file = new File(Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
            try (InputStream in = new URL(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))).openStream()) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), in.readAllBytes());
            }
        }
        // Marks the request successful, so the app's query on completion sees a finished download.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Registers the downloaded file's bytes at the download's content URI, so the app can read
        // them through the content resolver.
        shadowOf(app.getContentResolver()).registerInputStream(
                ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), id), new FileInputStream(file));
        // The broadcast carries the id, so the receiver can match it to its own download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // The installer is started from the application context, so it is read from the
        // application's shadow.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("no installer started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected URI ends with the encoded file name under external/Download.
        assertEquals(Uri.parse("content://com.yanqingba.app.provider/external/Download/" + Uri.encode(file.getName())),
                install.getData());
    }
}
