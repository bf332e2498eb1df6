/*
 * Unwraps a file resource to its data and throws NullPointerException when that data is null.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import com.evbetor.app.domain.Resource
import io.reactivex.functions.Function
import java.io.File

internal object ResourceFileMapper : Function<Resource<File>, File> {
  override fun apply(it: Resource<File>): File {
    return it.data!!
  }
}
