package com.evbetor.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbetor.app.data.RepositoryProvider;

/**
 * The data-migration flags, kept in the package-named preferences: "data_migrate" is set by the
 * database upgrade and cleared when the bookshelf has been synced after it.
 */
public class MigrationUtils {

    private static final String KEY_DATA_MIGRATE = "data_migrate";
    private static final String KEY_LAUNCH_FLAG = "migrate_launch_flag";

    private static SharedPreferences preferences(Context context) {
        // This is the same file as the app's other package-named preferences, so these keys must
        // not clash with keys used elsewhere.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Whether a data migration is still to be done. The database is opened first, so that an
     * upgrade still due sets the flag before it is read.
     */
    public static boolean checkMigration(Context context) {
        RepositoryProvider.getRepository(context).openDatabase();
        return preferences(context).getBoolean(KEY_DATA_MIGRATE, false);
    }

    /**
     * The flag is false until setLaunchFlag is called, and nothing in this class clears it.
     */
    public static boolean isLaunchFlagSet(Context context) {
        return preferences(context).getBoolean(KEY_LAUNCH_FLAG, false);
    }

    public static void setLaunchFlag(Context context) {
        // apply updates the in-memory value at once, so later reads in this process see true, but
        // the disk write happens later.
        preferences(context).edit().putBoolean(KEY_LAUNCH_FLAG, true).apply();
    }
}
