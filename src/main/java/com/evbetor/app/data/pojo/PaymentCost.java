/*
 * Deprecated per-book spending record: coin and premium totals, a cost count, a time and a type,
 * plus a nested Book.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class PaymentCost {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("book_id")
    public String bookId;

    @SerializedName("total_cost_coin")
    public int totalCoin;

    @SerializedName("total_cost_premium")
    public int totalPremium;

    @SerializedName("cost_num")
    public int chapterCount;

    public Book book;

    @SerializedName("cost_time")
    public String time;

    @SerializedName("cost_type")
    public String type;


}
