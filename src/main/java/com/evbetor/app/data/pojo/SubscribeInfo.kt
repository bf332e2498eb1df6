/*
 * Gson data class for a subscription's title, summary and integer price.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

data class SubscribeInfo(@field:SerializedName("title")
                         val title: String,
                         @field:SerializedName("summary")
                         val summary: String,
                         @field:SerializedName("price")
                         val price: Int,
                         @field:SerializedName("whole_subscribe")
                         val Whole: Int)
