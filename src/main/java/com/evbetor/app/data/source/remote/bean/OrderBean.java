package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

/**
 * Payment order request; the fee stays a String so its text reaches the server as given.
 */
public class OrderBean {

    @c(a = "order_fee")
    public String money;
    @c(a = "channel_id")
    public String channelId;
    @c(a = "type")
    public String orderType;
    @c(a = "user_coupon_id")
    public String couponId;

    /**
     * Parameter order is money, orderType, channelId, couponId; createOrder passes fee first to
     * match.
     */
    public OrderBean(String money, String orderType, String channelId, String couponId) {
        this.money = money;
        this.channelId = channelId;
        this.orderType = orderType;
        this.couponId = couponId;
    }
}
