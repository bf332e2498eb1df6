/*
 * Converts between ReadHistory objects and ReadHistoryStore rows, using the column names that
 * DatabaseHelper and Migrations create. LocalDataSource and Migrations use toContentValues for
 * both inserts and updates, and LocalDataSource reads rows back with fromCursor.
 */
package com.evbetor.app.data.source.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.ReadHistory;

public class ReadHistoryMappings {
    static class ReadHistoryMapper {
        /**
         * _id is left out, so an update by _id keeps the row's key and an insert receives a new
         * one.
         */
        static ContentValues toContentValues(ReadHistory history) {
            ContentValues values = new ContentValues();
            values.put("book_id", history.getBookId());
            values.put("chapter_id", history.getChapterId());
            values.put("chapter_title", history.getChapterTitle());
            values.put("position", history.getPosition());
            values.put("read_time", history.getReadTime());
            values.put("sync_time", history.getSyncTime());
            return values;
        }

        /**
         * Reads the cursor's current row, so the caller must position it first, as LocalDataSource
         * does with moveToFirst. Columns are found by name, so any SELECT * column order works.
         */
        static ReadHistory fromCursor(Cursor cursor) {
            int bookIdIndex = cursor.getColumnIndex("book_id");
            int chapterIdIndex = cursor.getColumnIndex("chapter_id");
            int chapterTitleIndex = cursor.getColumnIndex("chapter_title");
            int positionIndex = cursor.getColumnIndex("position");
            int readTimeIndex = cursor.getColumnIndex("read_time");
            int syncTimeIndex = cursor.getColumnIndex("sync_time");
            int bookId = cursor.getInt(bookIdIndex);
            int chapterId = cursor.getInt(chapterIdIndex);
            String title = cursor.getString(chapterTitleIndex);
            int position = cursor.getInt(positionIndex);
            Long readTime = cursor.getLong(readTimeIndex);
            Long syncTime = cursor.getLong(syncTimeIndex);
            return new ReadHistory(bookId, chapterId, title, position, readTime, syncTime);
        }
    }
}
