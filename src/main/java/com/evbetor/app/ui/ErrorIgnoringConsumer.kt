/*
 * Swallows any error passed to it, so a failing stream ends silently.
 */
package com.evbetor.app.ui

internal object ErrorIgnoringConsumer {
    fun consume(throwable: Throwable) {}
}
