/*
 * Gson model wrapping comment_count, kept as a string rather than a number.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class CommentCount(@field:SerializedName("comment_count")
                   var count: String)
