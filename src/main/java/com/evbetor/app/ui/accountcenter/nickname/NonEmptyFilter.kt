/*
 * Predicate that passes only strings containing at least one non-whitespace character.
 */
package com.evbetor.app.ui.accountcenter.nickname

import io.reactivex.functions.Predicate

object NonEmptyFilter : Predicate<String> {
    override fun test(it: String): Boolean {
        return it.isNotBlank()
    }
}
