/*
 * Rejects every value, so a stream filtered through it passes nothing on.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import io.reactivex.functions.Predicate

internal object FalseFilter : Predicate<Any> {
  override fun test(t: Any): Boolean {
    return false
  }
}
