/*
 * Gson-mapped coupon. It is Serializable so that an ActivityEvent listing coupons can be
 * serialized, id and status map to keys of the same name, and times and values stay strings.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupon implements Serializable {

    public String id;

    @SerializedName("coupon_name")
    public String couponName;

    @SerializedName("coupon_type")
    public String couponType;

    @SerializedName("coupon_value")
    public String couponValue;

    @SerializedName("event_id")
    public String eventId;

    @SerializedName("coupon_type_bgcolor")
    public String bgColor;

    @SerializedName("add_time")
    public String addTime;

    @SerializedName("expiry_time")
    public String expiredTime;

    @SerializedName("status_name")
    public String statusDesc;

    public int status;

    @SerializedName("valid_day")
    public String validDay;

    @SerializedName("valid_desc")
    public String validDesc;

}
