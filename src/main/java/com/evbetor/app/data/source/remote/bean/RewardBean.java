/*
 * Body for reward: bookId is renamed to book_id while coin keeps its own name.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class RewardBean {

    @SerializedName("book_id")
    public int bookId;

    public int coin;

    public RewardBean(int bookId, int coin) {
        this.bookId = bookId;
        this.coin = coin;
    }
}
