/*
 * Body for vote, naming a book, a vote count and a vote type.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class VoteBean {

    @SerializedName("book_id")
    public String bookId;
    @SerializedName("vote_num")
    public int quantity;
    @SerializedName("vote_type")
    public int type;

    /**
     * Leaves bookId null and both ints at 0, for code that sets the fields itself.
     */
    public VoteBean() {

    }

    public VoteBean(String bookId, int quantity, int type) {
        this.bookId = bookId;
        this.quantity = quantity;
        this.type = type;
    }
}
