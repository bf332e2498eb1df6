/*
 * Gson-mapped activity event with the coupons it offers; it is Serializable together with its
 * Coupon items, so the whole event can go through Java serialization.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivityEvent implements Serializable {

    @SerializedName("event_id")
    public String id;

    @SerializedName("event_name")
    public String name;

    @SerializedName("gift_image_url")
    public String giftUrl;

    @SerializedName("items")
    public List<Coupon> coupons;

    /**
     * Both times stay as the raw strings the server sends; nothing here parses them.
     */
    @SerializedName("expiry_time")
    public String expiredTime;

    @SerializedName("active_time")
    public String activeTime;

}
