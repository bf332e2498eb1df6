/*
 * Adapts a Kotlin lambda to an RxJava Consumer and discards the lambda's return value.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val callback: (Any) -> (Any)) : Consumer<Any> {

    override fun accept(t: Any) {
        callback(t)
    }
}
