/*
 * Adapts a Kotlin lambda to RxJava's Consumer, ignoring its return value.
 */
package com.evbetor.app.ui.bookdetail

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (Any?) -> Any?) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }
}
