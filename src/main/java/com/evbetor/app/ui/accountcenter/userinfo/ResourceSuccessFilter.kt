/*
 * Passes only file resources in the SUCCESS state and drops every other state before the stream
 * maps their data.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import io.reactivex.functions.Predicate
import java.io.File

internal object ResourceSuccessFilter : Predicate<Resource<File>> {
  override fun test(it: Resource<File>): Boolean {
    return it.state == ResourceState.SUCCESS
  }
}
