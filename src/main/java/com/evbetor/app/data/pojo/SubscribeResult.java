/*
 * Answer to a chapter subscription: coins, cost count, the first and last chapter ids and names
 * covered, and a subscribed count.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class SubscribeResult {

    @SerializedName("coin")
    public int coin;

    @SerializedName("cost_count")
    public int costCount;

    @SerializedName("start_chapter_id")
    public int startChapterId;

    @SerializedName("end_chapter_id")
    public int endChpaterId;

    @SerializedName("start_chapter_name")
    public String startChpaterName;

    @SerializedName("end_chapter_name")
    public String endChapterName;

    @SerializedName("subscribed_count")
    public int subscribedCount;

}
