/*
 * Gson-mapped recommended entry: the book id and read count arrive as strings, and width and
 * height are ints that default to 0 when absent.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class MainRecommends {

    @SerializedName("book_id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("cover")
    public String cover;

    @SerializedName("add_time")
    public String addTime;

    @SerializedName("read_num")
    public String readNum;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

}
