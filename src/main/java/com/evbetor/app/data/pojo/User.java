/*
 * The user's profile as the server sends it. Most mapped fields carry @Expose, but vipExpiry and
 * signIn do not, so Gson reads those two only when exposure is not enforced. lastLoginTime and
 * signTime are transient, so with Gson's default settings they never come from JSON.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @Expose
    @SerializedName("user_id")
    public int id;

    @Expose
    @SerializedName("vip_level")
    public int vipLevel;

    @Expose
    @SerializedName("user_coin")
    public int coin;

    @Expose
    @SerializedName("user_premium")
    public int premium;

    @Expose
    @SerializedName("user_mobile")
    public String mobile;

    @Expose
    @SerializedName("user_avatar")
    public String avatar;

    @Expose
    @SerializedName("user_mobile_verify")
    public boolean mobileVerify;

    @Expose
    @SerializedName("user_nick")
    public String nick;

    @Expose
    @SerializedName("user_level")
    public int level;

    @Expose
    @SerializedName("user_point")
    public int point;

    @Expose
    @SerializedName("user_ticket")
    public int ticket;

    @Expose
    @SerializedName("user_info_complete")
    public boolean completedInfo;

    public transient String lastLoginTime;

    @SerializedName("user_vip_expiry")
    public String vipExpiry;

    public transient String signTime;

    @SerializedName("sign_in")
    public boolean signIn;

}
