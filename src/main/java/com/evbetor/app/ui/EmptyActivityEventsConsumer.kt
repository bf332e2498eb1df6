/*
 * No-op handler; any activity events passed to it are discarded.
 */
package com.evbetor.app.ui

import com.evbetor.app.data.pojo.ActivityEvent

internal object EmptyActivityEventsConsumer {
    fun consume(activityEvents: List<ActivityEvent>) {}
}
