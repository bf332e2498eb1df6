/*
 * Gson-mapped reader comment: replies nest as the same type in reply, and chapter attaches the
 * comment to a Chapter object.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comment {

    @SerializedName("comment_id")
    public String id;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("user_avatar")
    public String avatar;

    @SerializedName("user_nick")
    public String userNick;

    @SerializedName("user_vip_level")
    public String userVipLevel;

    @SerializedName("comment_content")
    public String content;

    @SerializedName("comment_target")
    public String target;

    /**
     * isTop and isGood are strings while isVip and isAuthor are ints, so these flags are checked
     * in different ways.
     */
    @SerializedName("comment_top")
    public String isTop;

    @SerializedName("comment_good")
    public String isGood;

    @SerializedName("comment_time")
    public String time;

    @SerializedName("vote_num")
    public int voteCount;

    @SerializedName("is_vip")
    public int isVip;

    @SerializedName("is_author")
    public int isAuthor;

    @SerializedName("user_coin_total")
    public int userCoinTotal;

    @SerializedName("reply")
    public List<Comment> reply;

    @SerializedName("chapter")
    public Chapter chapter;

    public boolean liked;

}
