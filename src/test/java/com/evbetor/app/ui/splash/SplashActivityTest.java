/*
 * Builds a version-7 database on the test server's application, drops its ReadHistoryStore table
 * and stores one favourite book, then runs the app's start path to the main screen while every io
 * task starts half a second late. The delay makes the splash screen's migration check run before
 * the repository's first query has opened the database. The test then checks two things: the
 * stored data_migrate flag must end up false, and the book row, read through a version-8 helper,
 * must carry dirty = 1.
 */
package com.evbetor.app.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbetor.app.AppStart;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.source.database.DatabaseHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartAfterAVersion7DatabaseMigratesTheShelf() throws Exception {
        DataTestSupport.startServer();
        Application app = DataTestSupport.app();
        // The second argument sets the schema version, so the later open at 8 starts from this
        // older layout.
        SQLiteDatabase old = new DatabaseHelper(app, 7).getWritableDatabase();
        // Drops the table so the start path must also get through a database that lacks it.
        old.execSQL("DROP TABLE ReadHistoryStore");
        old.execSQL("INSERT INTO BookStore (id, name, favorite) VALUES (?, ?, ?)", new Object[]{10001, "青云志", 1});
        old.close();

        // As on a device where the background threads start late, the splash screen gets to the
        // migration check before the repository's first query (on io) has opened the database.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> new Thread(() -> {
            // Each io task gets its own thread and runs only after this pause.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupted sleep drops the task instead of running it early.
                return;
            }
            task.run();
        }).start()));
        try {
            AppStart.toMainScreen("青云志");
        } finally {
            // Restores the default io scheduler even if the start path throws, so later tests are
            // not slowed.
            RxJavaPlugins.reset();
        }

        // The default of true makes a missing key fail, so the flag must have been written as
        // false.
        assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("data_migrate", true));
        // Reading the dirty column also proves the column exists after opening at version 8.
        try (Cursor book = new DatabaseHelper(app, 8).getReadableDatabase()
                .rawQuery("SELECT dirty FROM BookStore WHERE id = ?", new String[]{"10001"})) {
            book.moveToFirst();
            assertEquals(1, book.getInt(0));
        }
    }
}
