/*
 * Gives the app one entry point for its local SQLite data: books and the shelf, the signed-in user
 * and tokens, reading history, activity events, comment likes and search history. It wraps
 * DatabaseHelper in SqlBrite's BriteDatabase on the io scheduler. Methods that return a
 * createQuery Observable re-emit whenever a write through this same BriteDatabase touches the
 * named table, so writes made here refresh the views that observe them. Methods that return plain
 * values run synchronously on the caller's thread. Multi-step writes run inside BriteDatabase
 * transactions, so observers are notified once, after the transaction ends. Reading progress is
 * kept both in BookStore and in ReadHistoryStore, and new_update marks books whose stored
 * updateTime differs from a newer copy.
 */
package com.evbetor.app.data.source.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.util.DateUtils2;
import com.squareup.sqlbrite2.BriteDatabase;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class LocalDataSource {

    /**
     * Every read and write goes through this wrapper; writing to the underlying SQLiteDatabase
     * directly would bypass the change notifications that createQuery streams rely on.
     */
    private BriteDatabase database;
    private Context context;

    public LocalDataSource(Context context) {
        this.context = context;
        // Version 8 is the schema level DatabaseHelper.onUpgrade migrates older databases up to.
        database = new com.squareup.sqlbrite2.SqlBrite.Builder()
                .logger(PrintStreamLogger.create(System.out))
                .build()
                .wrapDatabaseHelper(new DatabaseHelper(context, 8), io.reactivex.schedulers.Schedulers.io());
        // Logging is switched off, so the PrintStreamLogger set above prints nothing unless this
        // is turned on.
        database.setLoggingEnabled(false);
    }

    /**
     * Returns the stored book or null when the id is absent; the cursor is closed on every
     * path.
     */
    public Book getBook(int bookId) {
        Cursor cursor = database.query("SELECT * FROM BookStore WHERE id = ?", new String[]{String.valueOf(bookId)});
        if (cursor.moveToFirst()) {
            Book book = BookTable.fromCursor(cursor);
            cursor.close();
            return book;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Shows only books that are on the shelf and not soft-deleted, most recently read first, and
     * emits a new list after each BookStore write.
     */
    public Observable<List<Book>> getBookshelf() {
        return database.createQuery("BookStore", "SELECT * FROM BookStore WHERE deleted=0  AND favorite=1  ORDER BY lastReadTime DESC",
                new String[0])
                .mapToList((Function<Cursor, Book>) BookTable::fromCursor);
    }

    /**
     * Nothing runs until subscription. Each book goes through its own addToFavorites transaction
     * with isUpdate false, and the Observable emits true once all of them are done. If one book
     * fails, the stream ends with an error, but the books already processed stay saved.
     */
    public Observable<Boolean> addFavorites(final List<Book> books) {
        return Observable.fromCallable((Callable<Boolean>) () -> {
            for (Book book : books) {
                addToFavorites(book, false);
            }
            return true;
        });
    }

    /**
     * mapToOne emits nothing while the table is empty, and saveAuthorization keeps it to one row.
     * With waitUntilFinished set, firstElement completes after the first token is emitted, which
     * may mean waiting for a save; otherwise the stream keeps emitting on every change.
     */
    public Observable<Authorization> queryAuthorizations(boolean waitUntilFinished) {
        if (waitUntilFinished) {
            return database.createQuery("AuthorizationStore", "SELECT * FROM AuthorizationStore", new String[0])
                    .mapToOne((Function<Cursor, Authorization>) AuthorizationTable::fromCursor)
                    .firstElement().toObservable();
        } else {
            return database.createQuery("AuthorizationStore", "SELECT * FROM AuthorizationStore", new String[0])
                    .mapToOne((Function<Cursor, Authorization>) AuthorizationTable::fromCursor);
        }
    }

    /**
     * Writes the reading position to ReadHistoryStore and BookStore inside one transaction, so
     * observers see both changes together.
     */
    public void updateReadHistory(int bookId, int chapterId, String chapterTitle, long position) {
        BriteDatabase.Transaction transaction = database.newTransaction();
        Cursor cursor = database.query("SELECT * FROM ReadHistoryStore WHERE book_id=?",
                new String[]{String.valueOf(bookId)});
        if (cursor.moveToFirst()) {
            // Updating by _id targets exactly the row that was found, even if several rows share
            // the book_id.
            int id = cursor.getInt(cursor.getColumnIndex("_id"));

            ReadHistory history = ReadHistoryMappings.ReadHistoryMapper.fromCursor(cursor);
            // The previous sync time is carried over so that only updateSyncTime advances it; the
            // read time becomes now.
            history = new ReadHistory(bookId, chapterId, chapterTitle, (int) position, System.currentTimeMillis(), history.getSyncTime());
            database.update("ReadHistoryStore",
                    ReadHistoryMappings.ReadHistoryMapper.toContentValues(history),
                    "_id=?",
                    String.valueOf(id));
        } else {
            // A sync time of 0 marks a history row that has never been synced.
            ReadHistory history = new ReadHistory(bookId, chapterId, chapterTitle, (int) position, System.currentTimeMillis(), 0L);
            database.insert("ReadHistoryStore",
                    ReadHistoryMappings.ReadHistoryMapper.toContentValues(history));
        }
        cursor.close();

        ContentValues contentValues = BookTable.readProgressValues(chapterId, chapterTitle, position);
        // Reading the book clears the new-chapter flag that addToFavorites and updateBook set.
        contentValues.put("new_update", 0);
        database.update("BookStore", contentValues, "id=?",
                String.valueOf(bookId));
        transaction.markSuccessful();
        transaction.end();
    }

    /**
     * Delete-then-insert leaves exactly one token row, which the mapToOne readers need. Doing both
     * in one transaction keeps observers from seeing an empty table in between.
     */
    public void saveAuthorization(int userId, Authorization authorization) {
        BriteDatabase.Transaction transaction = database.newTransaction();
        database.delete("AuthorizationStore", null);
        database.insert("AuthorizationStore",
                AuthorizationTable.toValues(userId, authorization),
                SQLiteDatabase.CONFLICT_REPLACE);

        transaction.markSuccessful();
        transaction.end();
    }

    /**
     * Only updates, so nothing changes when no UserStore row has this id.
     */
    public void updateAvatar(int userId, Avatar avatar) {
        database.update("UserStore", EntityMapper.toAvatarValues(avatar), "id=?",
                String.valueOf(userId));
    }

    public void updateSurplus(int userId, Surplus surplus) {
        com.orhanobut.logger.Logger.d((Object) "更新余额数据库");
        database.update("UserStore", EntityMapper.toSurplusValues(surplus), "id=?",
                String.valueOf(userId));
    }

    /**
     * ContentValues stores the boolean as 1 or 0, and sign_time is stamped with the current time.
     */
    public void updateSignIn(int userId, boolean signIn) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sign_in", signIn);
        contentValues.put("sign_time", DateUtils2.formatTime(System.currentTimeMillis()));
        database.update("UserStore", contentValues,
                "id=?", String.valueOf(userId));
    }

    /**
     * An existing row with this id is left untouched; updateBook or addToFavorites change stored
     * books.
     */
    public void saveBook(Book book) {
        database.insert("BookStore", BookTable.toValues(book),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Upserts the book onto the shelf. The insert adds it if absent, then the update forces
     * deleted to 0 and favorite to 1 and writes the BookTable.toValues columns over an existing
     * row. An ignored insert (id -1) triggers the updateTime comparison. Example: stored "A" and
     * incoming "B" set new_update to 1, while two nulls or two equal strings leave the flag alone.
     */
    public void addToFavorites(Book book, boolean isUpdate) {
        BriteDatabase.Transaction b = database.newTransaction();
        try {
            // Sets the flag on the caller's Book object as well, so both toValues calls carry it.
            book.favorite = true;
            final long id = database.insert("BookStore", BookTable.toValues(book),
                    SQLiteDatabase.CONFLICT_IGNORE);
            final ContentValues values = BookTable.toValues(book);
            values.put("deleted", 0);
            values.put("favorite", 1);
            if (isUpdate) {
                // addFavorites passes false, so batch adds do not stamp the current time here.
                values.put("lastReadTime", DateUtils2.formatTime(System.currentTimeMillis()));
            }
            // The insert was ignored, so the book is already stored: flag it when its update time changed.
            if (id == -1) {
                Cursor cursor = database.query("SELECT * FROM BookStore WHERE id = ?", new String[]{String.valueOf(book.id)});
                if (cursor.moveToFirst()) {
                    String u = cursor.getString(cursor.getColumnIndex("updateTime"));
                    if ((u == book.updateTime) || (u != null && u.equals(book.updateTime))) {
                    } else {
                        values.put("new_update", 1);
                    }
                }
                cursor.close();
            }
            database.update("BookStore", values, "id=?", String.valueOf(book.id));
            b.markSuccessful();
        } finally {
            // If markSuccessful was not reached, ending the transaction rolls back the insert and
            // update.
            b.end();

        }
    }

    /**
     * Insert-or-ignore followed by an update makes this an upsert by user id, and the transaction
     * notifies observers only once.
     */
    public void saveUser(User user) {
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            database.insert("UserStore",
                    EntityMapper.toUserValues(user),
                    SQLiteDatabase.CONFLICT_IGNORE);

            database.update("UserStore",
                    EntityMapper.toUserValues(user),
                    "id=?", String.valueOf(user.id));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Setting take_part to 1 removes the event from the pending set that hasPendingEvent and
     * updateHint select.
     */
    public void markEventTaken(String eventId, int userId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("take_part", 1);
        database.update("ActivityEventStore", contentValues,
                "event_id=? and user_id=?",
                eventId, String.valueOf(userId));
    }

    /**
     * Replace-on-conflict keeps a single row per comment id, and the boolean is stored as 1 or 0,
     * which isCommentLiked compares against.
     */
    public void updateCommentLike(String id, boolean like) {
        ContentValues values = IdTable.toValues(id);
        values.put("like", like);
        database.insert("CommentLikeStore",
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Makes the user's stored events match the given list. New pairs are inserted, existing pairs
     * keep their take_part and hint because of CONFLICT_IGNORE, and the user's rows whose event_id
     * is not in the list are deleted. Example: events a and b produce "event_id not in (?,?) AND
     * user_id=?" with arguments a, b and userId. With an empty list the clause is "not in ()",
     * which SQLite treats as true, so all of the user's events are deleted.
     */
    public void saveActivityEvents(List<ActivityEvent> activityEvents, String userId) {
        StringBuilder whereClause = new StringBuilder();
        List<String> args = new ArrayList<>();
        whereClause.append("event_id");
        whereClause.append(" not in (");
        for (ActivityEvent event : activityEvents) {
            database.insert("ActivityEventStore", ActivityEventTable.ActivityEventValues.toValues(event, userId),
                    SQLiteDatabase.CONFLICT_IGNORE);
            args.add(event.id);
            whereClause.append("?,");
        }
        if (!activityEvents.isEmpty()) {
            // Drops the trailing comma left by the last placeholder.
            whereClause.deleteCharAt(whereClause.length() - 1);
        }
        whereClause.append(") AND ")
                .append("user_id")
                .append("=?");
        args.add(userId);

        database.delete("ActivityEventStore", whereClause.toString(), args.toArray(new String[0]));
    }

    /**
     * Soft-deletes the books: favorite stays 1 so getDeletedFavoriteBookIds can still report them
     * until clearDeletedFavorites runs. fromIterable has no scheduler, so the loop runs
     * synchronously. An error ends the transaction without markSuccessful, which rolls back every
     * update in it, and an empty set commits an empty transaction.
     */
    public void deleteBooks(Set<Integer> ids) {
        BriteDatabase.Transaction transaction = database.newTransaction();
        Observable.fromIterable(ids)
                .subscribe((Consumer<Integer>) id -> {
                    ContentValues values = new ContentValues();
                    values.put("deleted", 1);
                    values.put("favorite", 1);
                    database.update("BookStore", values, "id=?", String.valueOf(id));
                }, (Consumer<Throwable>) throwable -> {
                    transaction.end();
                    com.orhanobut.logger.Logger.e(throwable, "LocalDataSource.deleteBooks() error");
                }, () -> {
                    transaction.markSuccessful();
                    transaction.end();
                });

    }

    /**
     * Returns false when the comment has no stored row.
     */
    public boolean isCommentLiked(String commentId) {
        Cursor cursor = database.query("SELECT * FROM CommentLikeStore WHERE id=?",
                new String[]{commentId});
        if (cursor.moveToFirst()) {
            boolean liked = cursor.getInt(cursor.getColumnIndex("like")) == 1;
            cursor.close();
            return liked;
        }
        cursor.close();
        return false;
    }

    /**
     * Takes every stored book, including soft-deleted ones, most recently read first, and keeps
     * those with a last-read chapter title. flatMap rebuilds the filtered list on each BookStore
     * change. take limits the stream to 100 emitted lists and then completes; it does not limit
     * how many books a list holds.
     */
    public Observable<List<Book>> getRecentBooks() {
        return database
                .createQuery("BookStore", "SELECT * FROM BookStore ORDER BY lastReadTime DESC", new String[0])
                .flatMap(cursors ->
                        cursors.asRows(BookTable::fromCursor)
                                .filter((Predicate<Book>) book -> !TextUtils.isEmpty(book.lastReadChapterTitle))
                                .toList()
                                .toObservable())
                .take(100L);
    }

    /**
     * The update happens when this method is called, not on subscription, and the Observable only
     * echoes the requested value whether or not a row matched.
     */
    public Observable<Boolean> updateAutoSubscribe(int bookId, boolean subscribe) {
        ContentValues values = new ContentValues();
        values.put("auto_subscribe", subscribe);
        database.update("BookStore", values, "id=?", String.valueOf(bookId));
        return io.reactivex.Observable.just(subscribe);
    }

    public void markBookDirty(int bookId) {
        ContentValues values = new ContentValues(1);
        values.put("dirty", 1);
        database.update("BookStore", values, "id=?", String.valueOf(bookId));
    }

    /**
     * Unlike addToFavorites, this never inserts, so a book that is not stored is left unchanged.
     * The nested checks set new_update only when the stored and incoming updateTime differ, with
     * two nulls counting as equal.
     */
    public void updateBook(Book book) {
        final ContentValues values = BookTable.toValues(book);
        Cursor cursor = database.query("SELECT * FROM BookStore WHERE id = ?", new String[]{String.valueOf(book.id)});
        if (cursor.moveToFirst()) {
            String u = cursor.getString(cursor.getColumnIndex("updateTime"));
            if (!(u == book.updateTime)) {
                if (u == null || !u.equals(book.updateTime)) {
                    values.put("new_update", 1);
                }
            }
        }
        cursor.close();

        database.update("BookStore", values, "id=?", String.valueOf(book.id));
    }

    /**
     * Replace-on-conflict with the UNIQUE keyword column turns a repeated search into a move to
     * the most recent position.
     */
    public void saveSearchKeyword(String q) {
        ContentValues values = new ContentValues(1);
        values.put("keyword", q);
        database.insert("SearchHistoryStore", values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the first history row for the book, or null when none exists.
     */
    public ReadHistory getReadHistory(int bookId) {
        String query = "SELECT * FROM ReadHistoryStore WHERE book_id=?";
        Cursor cursor = database.query(query, new String[]{String.valueOf(bookId)});
        if (cursor.moveToFirst()) {
            ReadHistory history = ReadHistoryMappings.ReadHistoryMapper.fromCursor(cursor);
            cursor.close();
            return history;
        }
        cursor.close();
        return null;
    }

    /**
     * Emits the UserStore row whose id matches the stored token row, and nothing while no token is
     * saved.
     */
    public io.reactivex.Observable<User> getAuthorizedUsers() {
        String query = "select UserStore.* from UserStore join AuthorizationStore on UserStore.id = AuthorizationStore.id";
        return database.createQuery("UserStore", query, new String[0]).mapToOne((Function<Cursor, User>) EntityMapper::toUser);
    }

    public void deleteSearchKeyword(String q) {
        database.delete("SearchHistoryStore",
                "keyword=?", q);
    }

    public Observable<Authorization> getAuthorizations() {
        return queryAuthorizations(false);
    }

    /**
     * Updates every history row for the book, stamping the current time in milliseconds.
     */
    public void updateSyncTime(int bookId) {
        ContentValues sync = new ContentValues();
        sync.put("sync_time", System.currentTimeMillis());
        database.update("ReadHistoryStore", sync,
                "book_id=?", String.valueOf(bookId));
    }

    /**
     * Picks one event that is neither taken nor hinted and marks it hinted with the current time.
     * Without an ORDER BY, SQLite does not guarantee which matching row LIMIT 1 returns.
     */
    public void updateHint(String userId) {
        Cursor cursor = database.query("SELECT * FROM ActivityEventStore WHERE user_id=?  AND take_part=0  AND hint=0  limit 1",
                new String[]{userId});
        String id = "";
        if (cursor.moveToFirst()) {
            id = cursor.getString(cursor.getColumnIndex("event_id"));
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("hint_time", DateUtils2.formatTime(System.currentTimeMillis()));
        values.put("hint", 1);
        database.update("ActivityEventStore", values,
                "user_id=? AND event_id=?",
                userId, id);
    }

    /**
     * Returns 1 or 0 rather than a boolean. It uses the same filter as updateHint, so it drops to
     * 0 once every pending event has been hinted or taken.
     */
    public int hasPendingEvent(String userId) {
        Cursor cursor = database.query("SELECT * FROM ActivityEventStore WHERE user_id=?  AND take_part=0  AND hint=0  limit 1",
                new String[]{userId});
        boolean has = cursor.moveToFirst();
        cursor.close();
        return has ? 1 : 0;
    }

    /**
     * Observers of AuthorizationStore re-query afterwards, and their mapToOne streams emit nothing
     * for the empty table.
     */
    public void clearAuthorizations() {
        database.delete("AuthorizationStore", null);
    }

    public void updateChapterUpdateTime(int bookId) {
        ContentValues values = new ContentValues();
        values.put("chapterUpdateTime", DateUtils2.formatTime(System.currentTimeMillis()));
        database.update("BookStore", values, "id=?", String.valueOf(bookId));
    }

    /**
     * Does not filter on deleted, so soft-deleted books with auto_subscribe set are included.
     */
    public Observable<List<Book>> getAutoSubscribeBooks() {
        return database.createQuery("BookStore",
                "SELECT * FROM BookStore WHERE auto_subscribe=1  ORDER BY lastReadTime DESC",
                new String[0])
                .mapToList((Function<Cursor, Book>) BookTable::fromCursor);
    }

    /**
     * Emits the current flag and emits again after each BookStore change; when the book is not
     * stored there is no emission.
     */
    public Observable<Boolean> isAutoSubscribe(int bookId) {
        return database.createQuery("BookStore", "SELECT * FROM BookStore WHERE id = ?",
                new String[]{String.valueOf(bookId)}).mapToOne((Function<Cursor, Book>) BookTable::fromCursor).map(book -> book.autoSubscribe);
    }

    /**
     * Includes soft-deleted books, since favorite stays 1 until clearDeletedFavorites runs. A full
     * Book is built for each row only to read its id.
     */
    public List<Integer> getFavoriteBookIds() {
        Cursor cursor = database.query("SELECT * FROM BookStore WHERE favorite=1 ", new String[0]);
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = BookTable.fromCursor(cursor).id;
            ids.add(id);
        }
        cursor.close();
        return ids;
    }

    /**
     * Lists the books deleteBooks soft-deleted that clearDeletedFavorites has not yet cleared.
     */
    public List<Integer> getDeletedFavoriteBookIds() {
        Cursor cursor = database.query("SELECT * FROM BookStore WHERE deleted=1 AND favorite=1 ", new String[0]);
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = BookTable.fromCursor(cursor).id;
            ids.add(id);
        }
        cursor.close();
        return ids;
    }

    /**
     * Soft-deleted rows then drop out of both favorite id lists. addToFavorites can bring a book
     * back by resetting deleted and favorite.
     */
    public void clearDeletedFavorites() {
        ContentValues values = new ContentValues();
        values.put("favorite", 0);
        database.update("BookStore", values, "deleted=1", new String[0]);
    }

    /**
     * Opens the database through the one helper every query uses, running its upgrade if due.
     */
    public void open() {
        database.getWritableDatabase();
    }

    /**
     * Covers every stored row, deleted or not, most recently read first.
     */
    public List<Integer> getAllBookIds() {
        Cursor cursor = database.query("SELECT * FROM BookStore ORDER BY lastReadTime DESC", new String[0]);
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = BookTable.fromCursor(cursor).id;
            ids.add(id);
        }
        cursor.close();
        return ids;
    }

    /**
     * Column index 1 is keyword because SELECT * returns _id first. The five highest _id values
     * are the five most recently saved keywords.
     */
    public Observable<List<String>> getSearchKeywords() {
        return database.createQuery("SearchHistoryStore",
                "SELECT * FROM SearchHistoryStore ORDER BY _id DESC LIMIT 5 ",
                new String[0])
                .mapToList(cursor -> cursor.getString(1));
    }

    public void clearSearchHistory() {
        database.delete("SearchHistoryStore", null);
    }

}
