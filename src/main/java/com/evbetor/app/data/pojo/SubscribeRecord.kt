/*
 * Gson model of one subscription record: user and book ids, total coin and premium spent, site,
 * chapter count, time and a whole_subscribe code.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class SubscribeRecord {
    /**
     * Has no SerializedName, so Gson maps it from a JSON key named book.
     */
    var book: Book
    @SerializedName("user_id")
    var userId: String
    @SerializedName("book_id")
    var bookId: String
    @SerializedName("total_cost_coin")
    var totalCoin: Int = 0
    @SerializedName("total_cost_premium")
    var totalPremium: Int = 0
    @SerializedName("cost_site")
    var costSite: String
    /**
     * Reads cost_num and stays a string despite holding a count.
     */
    @SerializedName("cost_num")
    var chapterCount: String
    @SerializedName("cost_time")
    var time: String
    @SerializedName("whole_subscribe")
    var wholeSubscribe: Int = 0

    /**
     * Assigns every property, so the zero initialisers on the Int fields are overwritten here.
     */
    constructor(book: Book, userId: String, bookId: String, totalCoin: Int, totalPremium: Int, costSite: String, chapterCount: String, time: String, wholeSubscribe: Int) {
        this.book = book
        this.userId = userId
        this.bookId = bookId
        this.totalCoin = totalCoin
        this.totalPremium = totalPremium
        this.costSite = costSite
        this.chapterCount = chapterCount
        this.time = time
        this.wholeSubscribe = wholeSubscribe
    }

    /**
     * Codes for per-chapter (0) and whole-book (1) subscription, matching the integer shape of
     * wholeSubscribe.
     */
    companion object {
        const val SUBSCRIBE_CHAPTER = 0 //章节订购
        const val SUBSCRIBE_BOOK = 1 //整书订购
    }
}
