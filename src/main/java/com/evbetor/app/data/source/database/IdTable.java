/*
 * Builds a one-entry ContentValues holding the given id, sized for that single entry.
 */
package com.evbetor.app.data.source.database;

import android.content.ContentValues;

public class IdTable {

    static ContentValues toValues(String id) {
        ContentValues values = new ContentValues(1);
        values.put("id", id);

        return values;
    }
}
