/*
 * Gson model of one reward entry for a book: ids, name and coin, premium and time costs, all held
 * as raw JSON strings.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class Reward(@field:SerializedName("id")
             var id: String, @field:SerializedName("cost_time")
             var costTime: String, @field:SerializedName("cost_coin")
             var costCoin: String, @field:SerializedName("cost_premium")
             var costPremium: String, @field:SerializedName("book_id")
             var bookId: String, @field:SerializedName("book_name")
             var bookName: String)
