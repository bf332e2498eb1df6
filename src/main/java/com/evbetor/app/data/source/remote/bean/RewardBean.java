package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

/**
 * Reward request; coin has no annotation and serializes under its field name.
 */
public class RewardBean {

    @c(a = "book_id")
    public int bookId;

    public int coin;

    public RewardBean(int bookId, int coin) {
        this.bookId = bookId;
        this.coin = coin;
    }
}
