package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

/**
 * Comment payload; Gson serializes fields under the snake_case names given.
 */
public class CommentBean {

    @c(a = "book_id")
    public int bookId;
    @c(a = "chapter_id")
    public int chapterId;
    @c(a = "comment_type")
    public int type;
    @c(a = "comment_content")
    public String content;
}
