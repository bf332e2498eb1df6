/*
 * Gson-mapped payment order: coin and premium amounts, fee, status, type, channel and user, with
 * creation and modification times. Every value, numeric ones included, stays the string as
 * received.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class PaymentOrder {

    @SerializedName("id")
    public String id;

    @SerializedName("order_coin")
    public String coin;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("order_fee")
    public String orderFee;

    @SerializedName("order_create")
    public String createTime;

    @SerializedName("order_modify")
    public String modifyTime;

    @SerializedName("order_status")
    public String status;

    @SerializedName("order_type")
    public String orderType;

    @SerializedName("order_premium")
    public String premium;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("user_id")
    public String userId;

}
