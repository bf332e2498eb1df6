/*
 * Builds a version 7 database that has no ReadHistoryStore table and holds one favourite book with
 * last-read fields. Opening LocalDataSource then upgrades it. The test checks that the book
 * survives, that its last-read chapter id and title reappear as read history, and that the
 * data_migrate flag is set in the package-named shared preferences.
 */
package com.evbetor.app.data.source.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.ReadHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void upgradeFromVersion7KeepsBooksAndCopiesReadHistory() {
        Application app = RuntimeEnvironment.getApplication();
        // A version 7 database: the schema of that time had no ReadHistoryStore yet.
        SQLiteDatabase old = new DatabaseHelper(app, 7).getWritableDatabase();
        // The helper still creates ReadHistoryStore at version 7, so the table is dropped by hand
        // to match the old schema.
        old.execSQL("DROP TABLE ReadHistoryStore");
        old.execSQL("INSERT INTO BookStore (id, name, lastReadChapter, lastReadTitle, lastReadPosition, favorite)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{10001, "青云志", 100102, "第二章", 35, 1});
        old.close();

        // Opening the store at its current version runs the upgrade from version 7.
        LocalDataSource store = new LocalDataSource(app);

        Book book = store.getBook(10001);
        assertEquals("青云志", book.name);
        ReadHistory history = store.getReadHistory(10001);
        assertEquals(100102, history.getChapterId());
        assertEquals("第二章", history.getChapterTitle());
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("data_migrate", false));
    }
}
