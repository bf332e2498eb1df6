/*
 * Builds the ContentValues for storing an ActivityEvent against a user id, copying the event's id
 * and expiry and filling the rest with defaults.
 */
package com.evbetor.app.data.source.database;

import android.content.ContentValues;

import com.evbetor.app.data.pojo.ActivityEvent;

class ActivityEventTable {

    static class ActivityEventValues {

        static ContentValues toValues(ActivityEvent event, String userId) {
            ContentValues values = new ContentValues();
            values.put("event_id", event.id);
            values.put("user_id", userId);
            // New rows start with take_part 0 and the epoch as hint_time.
            values.put("take_part", 0);
            values.put("hint_time", "1970-01-01 00:00:00");
            values.put("expired_time", event.expiredTime);

            return values;
        }
    }
}
