/*
 * Pairs optional data with a ResourceState and a message; the data-only constructor means SUCCESS
 * with an empty message.
 */
package com.evbetor.app.domain

data class Resource<T>(val state: ResourceState,
                       val msg: String,
                       val data: T?) {

    constructor(state: ResourceState, msg: String) : this(state, msg, null)

    constructor(data: T?) : this(ResourceState.SUCCESS, "", data)

}
