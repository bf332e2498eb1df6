/*
 * Book record used both for server JSON and for per-device state. Fields with @SerializedName come
 * from the server. Transient fields are skipped by Gson's default settings and by Java
 * serialization; they hold the read position, the deleted and dirty marks, auto-subscribe and the
 * new-update count. clone makes a shallow field copy, and toString lists most fields for logging
 * (not tags, readNum, deleted, dirty or newUpdate).
 */
package com.evbetor.app.data.pojo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 书籍
 */
public class Book implements Cloneable, Serializable {

    @SerializedName("book_id")
    public int id;

    @SerializedName("book_name")
    public String name;

    @SerializedName("book_cover")
    public String cover;

    @SerializedName("book_status")
    public int status;

    @SerializedName("book_update")
    public String updateTime;

    @SerializedName("author_name")
    public String authorName;

    /**
     * The author id is read from the user_id key and kept as an int.
     */
    @SerializedName("user_id")
    public int authorId;

    @SerializedName("class_name")
    public String category;

    @SerializedName("subclass_name")
    public String subcategory;

    @SerializedName("book_intro")
    public String intro;

    /**
     * The vip value stays a String here, while Chapter.vip is an int.
     */
    @SerializedName("book_vip")
    public String vip;

    @SerializedName("book_price")
    public int price;

    @SerializedName("book_chapters")
    public int chapterCount;

    @SerializedName("book_words")
    public int wordsCount;

    /**
     * Transient, so favorite comes back false after the Book passes through Gson or Java
     * serialization.
     */
    public transient boolean favorite;

    @SerializedName("book_subscribe")
    public boolean subscribe;

    @SerializedName("book_last_read_time")
    public String lastReadTime;

    @SerializedName("book_download")
    public String download;

    @SerializedName("last_chapter_id")
    public int lastChapterId;

    @SerializedName("last_chapter_title")
    public String lastChapterTitle;

    @SerializedName("vote_number")
    public int voteNumber;

    @SerializedName("book_label")
    public String label;

    @SerializedName("book_tags")
    public String tags;

    @SerializedName("book_short_intro")
    public String shortIntro;

    @SerializedName("read_num")
    public int readNum;

    /**
     * This read-position group is transient too, so a Book parsed from JSON or deserialized has 0
     * and null here.
     */
    public transient int lastReadChapter;

    public transient String lastReadChapterTitle;

    public transient long lastReaderPosition;

    public transient boolean deleted;

    public transient int dirty;

    public transient String chapterUpdateTime;

    public transient boolean autoSubscribe;

    public transient int newUpdate;

    @Override
    public Book clone() {
        try {
            // Object.clone copies field values; the String fields are shared, which is harmless
            // because Strings are immutable.
            return (Book) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice, since Book implements Cloneable; the null return only
            // closes the checked exception path.
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "Book{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", status=" + status +
                ", updateTime='" + updateTime + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorId=" + authorId +
                ", category='" + category + '\'' +
                ", subcategory='" + subcategory + '\'' +
                ", intro='" + intro + '\'' +
                ", vip='" + vip + '\'' +
                ", price=" + price +
                ", chapterCount=" + chapterCount +
                ", wordsCount=" + wordsCount +
                ", favorite=" + favorite +
                ", subscribe=" + subscribe +
                ", lastReadTime='" + lastReadTime + '\'' +
                ", download='" + download + '\'' +
                ", lastChapterId=" + lastChapterId +
                ", lastChapterTitle='" + lastChapterTitle + '\'' +
                ", voteNumber=" + voteNumber +
                ", label='" + label + '\'' +
                ", shortIntro='" + shortIntro + '\'' +
                ", lastReadChapter=" + lastReadChapter +
                ", lastReadChapterTitle='" + lastReadChapterTitle + '\'' +
                ", lastReaderPosition=" + lastReaderPosition +
                ", chapterUpdateTime='" + chapterUpdateTime + '\'' +
                ", autoSubscribe=" + autoSubscribe +
                '}';
    }
}
