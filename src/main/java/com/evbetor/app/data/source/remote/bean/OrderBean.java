/*
 * Body for createOrder; the Java names differ from the wire keys, so money goes out as order_fee
 * and orderType as type.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class OrderBean {

    @SerializedName("order_fee")
    public String money;
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("type")
    public String orderType;
    @SerializedName("user_coupon_id")
    public String couponId;

    /**
     * Parameters run money, orderType, channelId, couponId; all are Strings, so callers must keep
     * this order.
     */
    public OrderBean(String money, String orderType, String channelId, String couponId) {
        this.money = money;
        this.channelId = channelId;
        this.orderType = orderType;
        this.couponId = couponId;
    }
}
