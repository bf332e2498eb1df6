/*
 * Maps Book objects to and from database rows. toValues builds the catalogue and status columns,
 * readProgressValues builds only the reading-progress columns for a partial update, and fromCursor
 * rebuilds a Book from a cursor the caller has already positioned on a row.
 */
package com.evbetor.app.data.source.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.DateUtils2;

class BookTable {

    /**
     * Only the four lastRead columns are set, so an update with these values leaves the rest of
     * the row untouched; index is stored as a long under lastReadPosition.
     */
    static ContentValues readProgressValues(int chapterId, String chapterTitle, long index) {
        ContentValues values = new ContentValues();

        values.put("lastReadChapter", chapterId);
        values.put("lastReadPosition", index);
        values.put("lastReadTitle", chapterTitle);
        // The timestamp is taken at call time and formatted by DateUtils2, so it records when the
        // values were built, not when they are written.
        values.put("lastReadTime", DateUtils2.formatTime(System.currentTimeMillis()));

        return values;
    }

    static ContentValues toValues(Book book) {
        ContentValues values = new ContentValues();

        // Checked after ContentValues is allocated but before any field is read, so a null book
        // fails with a clear message.
        if (book == null) {
            throw new NullPointerException("book is null.");
        }

        values.put("id", book.id);
        values.put("name", book.name);
        values.put("updateTime", book.updateTime);
        values.put("chapterCount", book.chapterCount);
        values.put("authorName", book.authorName);
        values.put("authorId", book.authorId);
        values.put("book_price", book.price);
        values.put("cover", book.cover);
        values.put("category", book.category);
        values.put("subcategory", book.subcategory);
        values.put("description", book.intro);
        values.put("vote_number", book.voteNumber);
        values.put("status", book.status);
        values.put("lastChapterId", book.lastChapterId);
        values.put("lastChapterTitle", book.lastChapterTitle);
        values.put("favorite", book.favorite);
        // subscribe is written as 1 or 0 to match the == 1 test in fromCursor.
        values.put("subscribe", book.subscribe ? 1 : 0);
        values.put("dirty", book.dirty);
        values.put("words_count", book.wordsCount);
        values.put("deleted", book.deleted);
        // No lastRead columns, auto_subscribe, chapterUpdateTime or new_update are written here,
        // though fromCursor reads them, so those columns must be set elsewhere.
        values.put("tags", book.tags);

        return values;
    }

    static Book fromCursor(Cursor cursor) {
        Book book = new Book();

        // Rejects a closed cursor or one positioned before the first or after the last row, so
        // every read below targets a real row.
        if (cursor.isClosed() || cursor.isAfterLast() || cursor.isBeforeFirst()) {
            throw new CursorIndexOutOfBoundsException("cursor not point to the row.");
        }

        // The query must select every column read here, since getColumnIndex returns -1 for an
        // absent one.
        book.id = cursor.getInt(cursor.getColumnIndex("id"));
        book.name = cursor.getString(cursor.getColumnIndex("name"));
        book.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
        book.lastReadTime = cursor.getString(cursor.getColumnIndex("lastReadTime"));
        book.lastReadChapter = cursor.getInt(cursor.getColumnIndex("lastReadChapter"));
        book.lastChapterId = cursor.getInt(cursor.getColumnIndex("lastChapterId"));
        book.lastReaderPosition = cursor.getLong(cursor.getColumnIndex("lastReadPosition"));
        book.chapterCount = cursor.getInt(cursor.getColumnIndex("chapterCount"));
        book.price = cursor.getInt(cursor.getColumnIndex("book_price"));
        book.authorName = cursor.getString(cursor.getColumnIndex("authorName"));
        book.lastReadChapterTitle = cursor.getString(cursor.getColumnIndex("lastReadTitle"));
        book.authorId = cursor.getInt(cursor.getColumnIndex("authorId"));
        book.cover = cursor.getString(cursor.getColumnIndex("cover"));
        // A flag is true only for a stored 1; any other number, such as 2, reads as false.
        book.subscribe = cursor.getInt(cursor.getColumnIndex("subscribe")) == 1;
        book.favorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 1;
        book.autoSubscribe = cursor.getInt(cursor.getColumnIndex("auto_subscribe")) == 1;
        book.chapterUpdateTime = cursor.getString(cursor.getColumnIndex("chapterUpdateTime"));
        book.lastChapterTitle = cursor.getString(cursor.getColumnIndex("lastChapterTitle"));
        book.intro = cursor.getString(cursor.getColumnIndex("description"));
        book.category = cursor.getString(cursor.getColumnIndex("category"));
        book.subcategory = cursor.getString(cursor.getColumnIndex("subcategory"));
        book.voteNumber = cursor.getInt(cursor.getColumnIndex("vote_number"));
        book.status = cursor.getInt(cursor.getColumnIndex("status"));
        book.dirty = (cursor.getInt(cursor.getColumnIndex("dirty")));
        book.wordsCount = cursor.getInt(cursor.getColumnIndex("words_count"));
        book.newUpdate = cursor.getInt(cursor.getColumnIndex("new_update"));
        book.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;
        book.tags = cursor.getString(cursor.getColumnIndex("tags"));

        return book;
    }
}
