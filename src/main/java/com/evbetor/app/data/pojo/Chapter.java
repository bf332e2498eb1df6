/*
 * A chapter and its content as the server sends them. Every mapped field carries @Expose, so a
 * Gson instance that honours only exposed fields still reads and writes all of them. The transient
 * subscribe field is skipped in both directions and is false after any parse.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 章节内容信息
 */
public class Chapter {

    @Expose
    @SerializedName("book_id")
    public int bookId;

    @Expose
    @SerializedName("chapter_id")
    public int chapterId;

    @Expose
    @SerializedName("chapter_title")
    public String title;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("chapter_note")
    public String note;

    @Expose
    @SerializedName("chapter_type")
    public int type;

    @Expose
    @SerializedName("chapter_words")
    public int wordCount;

    /**
     * An int here, unlike the String vip on Book, so the two are compared in different ways.
     */
    @Expose
    @SerializedName("chapter_vip")
    public int vip;

    /**
     * The publish time stays the raw string from the server.
     */
    @Expose
    @SerializedName("chapter_pubtime")
    public String pubtime;

    @Expose
    @SerializedName("chapter_code")
    public int code;

    public transient boolean subscribe;

    /**
     * Includes the whole content text, so the output grows with the length of the chapter.
     */
    @Override
    public String toString() {
        return "Chapter{" +
                "bookId=" + bookId +
                ", chapterId=" + chapterId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", note='" + note + '\'' +
                ", type=" + type +
                ", wordCount=" + wordCount +
                ", vip=" + vip +
                ", pubtime='" + pubtime + '\'' +
                ", code=" + code +
                ", subscribe=" + subscribe +
                '}';
    }
}
