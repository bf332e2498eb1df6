/*
 * Converts an Authorization to and from a database row: toValues writes both tokens under a
 * caller-chosen id, fromCursor reads them back from the cursor's current row.
 */
package com.evbetor.app.data.source.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.Authorization;

class AuthorizationTable {

    static ContentValues toValues(int id, Authorization authorization) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("token", authorization.accessToken);
        values.put("refreshToken", authorization.refreshToken);
        return values;
    }

    static Authorization fromCursor(Cursor cursor) {
        Authorization authorization = new Authorization();
        // The query must select token and refreshToken, since getColumnIndex gives -1 for a
        // missing column; id is not read back.
        authorization.accessToken = cursor.getString(cursor.getColumnIndex("token"));
        authorization.refreshToken = cursor.getString(cursor.getColumnIndex("refreshToken"));
        return authorization;
    }
}
