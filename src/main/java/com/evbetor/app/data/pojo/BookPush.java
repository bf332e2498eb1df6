/*
 * Gson-mapped batch of pushed books with its batch time as a raw string; toString prints both for
 * logging.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookPush {

    @SerializedName("list")
    public List<Book> books;

    @SerializedName("batch_time")
    public String batchTime;

    @Override
    public String toString() {
        return "BookPush{" +
                "batchTime='" + batchTime + '\'' +
                ", books=" + books +
                '}';
    }
}
