/*
 * Body for postComment; the annotations fix the JSON keys, so renaming a field does not change
 * what the server receives.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class CommentBean {

    @SerializedName("book_id")
    public int bookId;
    @SerializedName("chapter_id")
    public int chapterId;
    @SerializedName("comment_type")
    public int type;
    @SerializedName("comment_content")
    public String content;
}
