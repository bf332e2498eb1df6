/*
 * No-op book handler, for streams whose books are already forwarded before subscribe.
 */
package com.evbetor.app.ui

import com.evbetor.app.data.pojo.Book

internal object EmptyBookConsumer {
    fun consume(book: Book) {}
}
