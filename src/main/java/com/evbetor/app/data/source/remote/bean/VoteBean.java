package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

/**
 * Vote request; bookId is a String here though other beans use int ids.
 */
public class VoteBean {

    @c(a = "book_id")
    public String bookId;
    @c(a = "vote_num")
    public int quantity;
    @c(a = "vote_type")
    public int type;

    /**
     * No-argument constructor leaves every field at its default value.
     */
    public VoteBean() {

    }

    public VoteBean(String bookId, int quantity, int type) {
        this.bookId = bookId;
        this.quantity = quantity;
        this.type = type;
    }
}
