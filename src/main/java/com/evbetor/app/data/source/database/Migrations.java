/*
 * Holds one schema step per old database version. DatabaseHelper.onUpgrade calls them in ascending
 * order with fall-through, so each step can rely on the tables and columns added by the steps
 * before it. They work on the SQLiteDatabase that SQLiteOpenHelper passes to onUpgrade, so a
 * throwing step aborts the whole upgrade. The last step creates ReadHistoryStore and copies into
 * it the reading position already stored on BookStore rows.
 */
package com.evbetor.app.data.source.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbetor.app.data.pojo.ReadHistory;

import java.util.ArrayList;
import java.util.List;

class Migrations {
    @Deprecated
    static void addVipExpiredTime(final SQLiteDatabase db) {
        db.execSQL("ALTER TABLE UserStore ADD COLUMN vip_expired_time TEXT");
    }

    @Deprecated
    static void addBookColumns(final SQLiteDatabase db) {
        // ADD COLUMN with a default fills the new column for every existing row.
        db.execSQL("ALTER TABLE BookStore ADD COLUMN description TEXT default ''");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN category TEXT default ''");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN subcategory TEXT default ''");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN vote_number INTEGER default 0");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN status INTEGER default 0");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN dirty INTEGER default 0");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN words_count INTEGER default 0");
    }

    @Deprecated
    static void addNewUpdateColumn(final SQLiteDatabase db) {
        db.execSQL("ALTER TABLE BookStore ADD COLUMN new_update INTEGER default 0");
    }

    @Deprecated
    static void createLikeAndSearchTables(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CommentLikeStore("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", like INTEGER DEFAULT 0"
                + ")");

        db.execSQL("CREATE TABLE SearchHistoryStore("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", keyword TEXT UNIQUE"
                + ")");
    }

    /**
     * Same definition as in DatabaseHelper.onCreate; the key allows one row per event and user
     * pair.
     */
    static void createActivityEventTable(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ActivityEventStore("
                + "event_id TEXT"
                + ", user_id INTEGER"
                + ", expired_time TEXT"
                + ", take_part INTEGER DEFAULT 0 "
                + ", hint_time TEXT"
                + ",hint INTEGER DEFAULT 0"
                + ", PRIMARY KEY(event_id,user_id)"
                + ")");
    }

    static void addBookTags(final SQLiteDatabase db) {
        db.execSQL("ALTER TABLE BookStore Add COLUMN tags TEXT");
    }

    /**
     * Reads every qualifying BookStore row into a list and closes the cursor before any insert, so
     * the scan and the writes never run over the same open cursor.
     */
    static void migrateReadHistory(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ReadHistoryStore ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "book_id INTEGER, "
                + "chapter_id INTEGER, "
                + "chapter_title TEXT NOT NULL, "
                + "position INTEGER, "
                + "read_time INTEGER NOT NULL, "
                + "sync_time INTEGER NOT NULL)");

        List<ReadHistory> tempHistory;
        // The postfix "NOT NULL" is SQLite's form of IS NOT NULL, and it keeps the NOT NULL
        // chapter_title constraint from failing on insert. BookStore's primary key means each book
        // contributes at most one history row.
        try (Cursor cursor = db.rawQuery("SELECT * FROM BookStore"
                + " where lastReadTitle NOT NULL"
                + " ORDER BY lastReadTime DESC", null)) {
            ReadHistory history;
            tempHistory = new ArrayList<>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int chapterId = cursor.getInt(cursor.getColumnIndex("lastReadChapter"));
                String title = cursor.getString(cursor.getColumnIndex("lastReadTitle"));
                int position = cursor.getInt(cursor.getColumnIndex("lastReadPosition"));
                Long time = cursor.getLong(cursor.getColumnIndex("lastReadTime"));
                // A sync time of 0 marks these copied rows as never synced, the same as a first
                // read in updateReadHistory.
                history = new ReadHistory(id, chapterId, title, position, time, 0L);
                tempHistory.add(history);
            }
        }

        for (ReadHistory history : tempHistory) {
            ContentValues values = ReadHistoryMappings.ReadHistoryMapper.toContentValues(history);
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a
            // rejected row is skipped silently.
            db.insert("ReadHistoryStore", null, values);
        }
    }
}
