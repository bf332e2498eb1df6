/*
 * Body carrying a single book id, sent to the server under the key book_id.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class FavoriteBean {

    @SerializedName("book_id")
    public int bookId;

    public FavoriteBean(int bookId) {
        this.bookId = bookId;
    }
}
