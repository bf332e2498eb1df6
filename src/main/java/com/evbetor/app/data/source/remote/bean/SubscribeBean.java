/*
 * Body for subscribe, with whole sent as whole_subscribe and start as start_chapter_id.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class SubscribeBean {

    @SerializedName("book_id")
    public int bookId;
    @SerializedName("whole_subscribe")
    public int whole;
    @SerializedName("limit")
    public int limit;
    @SerializedName("start_chapter_id")
    public int start;

    /**
     * Takes (bookId, start, limit); whole is not a parameter and stays 0 unless set later, as
     * subscribe does.
     */
    public SubscribeBean(int bookId, int start, int limit) {
        this.bookId = bookId;
        this.limit = limit;
        this.start = start;
    }
}
