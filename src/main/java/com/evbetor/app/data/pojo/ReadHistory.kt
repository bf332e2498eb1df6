/*
 * Gson model of a reading position within a book chapter; syncTime is transient, so Gson neither
 * writes nor reads it.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class ReadHistory(@SerializedName("book_id") val bookId: Int, @SerializedName("chapter_id") val chapterId: Int,
                  @SerializedName("chapter_title") val chapterTitle: String, val position: Int,
                  @SerializedName("readtime") val readTime: Long, @Transient val syncTime: Long)
