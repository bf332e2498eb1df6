/*
 * Defines the SQLite schema for the app's local store, naming the database file after the
 * application package and taking the schema version from the caller. A new install gets every
 * table at once in onCreate. An existing database is brought forward in onUpgrade, which first
 * records in AppPreferences that a data migration happened and then runs the Migrations steps
 * starting from the old version. LocalDataSource builds this helper with version 8 and wraps it,
 * so the tables and columns declared here are the ones its queries name.
 */
package com.evbetor.app.data.source.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evbetor.app.data.source.preferences.AppPreferences;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept only so onUpgrade can reach AppPreferences.
     */
    private Context context;

    public DatabaseHelper(Context context, int version) {
        // The package name becomes the database name, and a null cursor factory means the platform
        // default cursors are used.
        super(context, context.getPackageName(), null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column has no AUTOINCREMENT, so callers supply the book's own id; LocalDataSource
        // depends on an insert with CONFLICT_IGNORE returning -1 when that id is already stored.
        // Soft deletion and shelf membership are carried by the deleted and favorite flags rather
        // than by removing rows.
        db.execSQL("CREATE TABLE BookStore("
                + "id INTEGER PRIMARY KEY"
                + ",name TEXT"
                + ",updateTime TEXT"
                + ",lastReadTime TEXT"
                + ",lastReadChapter INTEGER DEFAULT 0"
                + ",lastReadPosition INTEGER DEFAULT 0"
                + ",chapterUpdateTime TEXT"
                + ",chapterCount INTEGER"
                + ",book_price INTEGER"
                + ",authorName TEXT"
                + ",lastReadTitle TEXT"
                + ",authorId INTEGER"
                + ",cover TEXT"
                + ",description TEXT default ''"
                + ",category TEXT default ''"
                + ",subcategory TEXT"
                + ",deleted INTEGER DEFAULT 0"
                + ",subscribe INTEGER"
                + ",lastChapterId INTEGER"
                + ",lastChapterTitle TEXT"
                + ",favorite INTEGER"
                + ", vote_number INTEGER default 0"
                + ", status INTEGER default 1"
                + ", auto_subscribe INTEGER"
                + ", words_count INTEGER"
                + ", new_update INTEGER default 0"
                + ", dirty INTEGER default 0"
                + ", tags TEXT"
                + ")");

        // LocalDataSource keeps at most one row here, and getAuthorizedUsers joins this id to
        // UserStore.id.
        db.execSQL("CREATE TABLE AuthorizationStore("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", token TEXT"
                + ",refreshToken TEXT"
                + ")");

        db.execSQL("CREATE TABLE UserStore"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",nick TEXT"
                + ",mobile TEXT"
                + ",mobile_verify INTEGER"
                + ",level INTEGER"
                + ",coin INTEGER"
                + ",premium INTEGER"
                + ",vip_level INTEGER"
                + ",avatar TEXT"
                + ",sign_time TEXT"
                + ",vip_expired_time TEXT"
                + ",sign_in INTEGER"
                + ",ticket INTEGER"
                + ",point INTEGER"
                + ",complete_info INTEGER"
                + ",lastLoginTime TEXT"
                + ")");

        // Keyed by comment id so that updateCommentLike's replace-on-conflict keeps one like state
        // per comment.
        db.execSQL("CREATE TABLE CommentLikeStore("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", like INTEGER DEFAULT 0"
                + ")");

        // Because keyword is UNIQUE, saving a keyword again replaces its row with a new, higher
        // _id, which moves it to the top of the _id DESC listing in getSearchKeywords.
        db.execSQL("CREATE TABLE SearchHistoryStore("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", keyword TEXT UNIQUE"
                + ")");

        // The composite key lets the same event be stored once per user, and it is what makes
        // saveActivityEvents' ignore-on-conflict inserts keep existing take_part and hint values.
        db.execSQL("CREATE TABLE ActivityEventStore("
                + "event_id TEXT"
                + ", user_id INTEGER"
                + ", expired_time TEXT"
                + ", take_part INTEGER DEFAULT 0 "
                + ", hint_time TEXT"
                + ",hint INTEGER DEFAULT 0"
                + ", PRIMARY KEY(event_id,user_id)"
                + ")");

        // book_id is not unique; LocalDataSource keeps one row per book by looking the row up
        // before choosing between update and insert. read_time and sync_time hold millisecond
        // timestamps.
        db.execSQL("CREATE TABLE ReadHistoryStore ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "book_id INTEGER, "
                + "chapter_id INTEGER, "
                + "chapter_title TEXT NOT NULL, "
                + "position INTEGER, "
                + "read_time INTEGER NOT NULL, "
                + "sync_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        com.orhanobut.logger.Logger.d((Object) "数据需要迁移");
        // The flag is written before any step runs, so it stays set even if a later step throws
        // and the upgrade is rolled back.
        new AppPreferences(context).setDataMigrate(true);
        // Cases fall through so every later migration step runs as well.
        switch (oldVersion) {
            // Example: a database at version 5 enters at case 5 and runs createActivityEventTable,
            // addBookTags and migrateReadHistory in that order.
            case 1:
                Migrations.addVipExpiredTime(db);
            case 2:
                Migrations.addBookColumns(db);
            case 3:
                Migrations.addNewUpdateColumn(db);
            case 4:
                Migrations.createLikeAndSearchTables(db);
            case 5:
                Migrations.createActivityEventTable(db);
            case 6:
                Migrations.addBookTags(db);
            case 7:
                Migrations.migrateReadHistory(db);
        }
    }
}
