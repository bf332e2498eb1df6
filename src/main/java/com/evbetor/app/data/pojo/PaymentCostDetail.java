/*
 * Gson-mapped line of spending detail. Every field is a String, amounts and ids included, so
 * callers must parse numbers themselves. Unlike PaymentCost, it names the book, author and chapter
 * directly instead of nesting a Book.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class PaymentCostDetail {

    @SerializedName("id")
    public String id;

    @SerializedName("cost_type")
    public String costType;

    @SerializedName("cost_premium")
    public String premium;

    @SerializedName("cost_coin")
    public String coin;

    @SerializedName("book_name")
    public String bookName;

    @SerializedName("book_id")
    public String bookId;

    @SerializedName("cost_from")
    public String from;

    @SerializedName("author_name")
    public String author;

    @SerializedName("cost_time")
    public String time;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("chapter_title")
    public String chapterTitle;

    @SerializedName("chapter_id")
    public String chapterId;

    @SerializedName("cost_channel")
    public String channel;


}
