package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

import java.util.List;

/**
 * Chapter download request naming a book, a start chapter and explicit chapter ids.
 */
public class DownloadBean {

    @c(a = "book_id")
    public int bookId;
    @c(a = "start_chapter_id")
    public int startChapterId;
    @c(a = "chapter_ids")
    public List<Integer> ids;
}
