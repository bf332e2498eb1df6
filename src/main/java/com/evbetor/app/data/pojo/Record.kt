/*
 * Adapter section entry built either as a header with text or around any item.
 */
package com.evbetor.app.data.pojo

import com.chad.library.adapter.base.entity.SectionEntity

class Record : SectionEntity<Any> {
    constructor(any: Any) : super(any)

    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
}
