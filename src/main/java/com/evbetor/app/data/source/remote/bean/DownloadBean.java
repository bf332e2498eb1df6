/*
 * Body for downloadChapters naming a book, a start chapter and the chapter ids to fetch, under
 * snake_case keys.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadBean {

    @SerializedName("book_id")
    public int bookId;
    @SerializedName("start_chapter_id")
    public int startChapterId;
    @SerializedName("chapter_ids")
    public List<Integer> ids;
}
