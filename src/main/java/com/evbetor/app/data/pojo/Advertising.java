/*
 * Gson-mapped advertisement: an id and type, a target url or book id, the image (kept in cover),
 * and start and end times as raw strings.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Advertising {

    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public String type;

    @SerializedName("url")
    public String url;

    @SerializedName("image")
    public String cover;

    /**
     * Declared as an int, so a missing book_id deserializes as 0.
     */
    @SerializedName("book_id")
    public int bookId;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

}
