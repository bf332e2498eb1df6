/*
 * Adapts a Kotlin function to RxJava's Consumer, so a lambda can serve as a subscribe callback.
 */
package com.evbetor.app.ui

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    @Throws(Exception::class)
    override fun accept(t: T) {
        function(t)
    }
}
