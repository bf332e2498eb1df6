/*
 * Gson data class pairing the limit_free flag with the integer limit_time from JSON.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

data class LimitedFree(@field:SerializedName("limit_free")
                       val free: Boolean,
                       @field:SerializedName("limit_time")
                       val time: Int)
