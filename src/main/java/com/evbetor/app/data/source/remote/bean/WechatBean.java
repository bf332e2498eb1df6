/*
 * Login body for loginWithWechat holding an auth code and a device id.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class WechatBean {

    @SerializedName("auth_code")
    public String authCode;
    /**
     * The constructor does not set this, so it is sent as false unless assigned.
     */
    @SerializedName("bind")
    public boolean bind;
    @SerializedName("device_id")
    public String deviceId;

    public WechatBean(String authCode, String deviceId) {
        this.authCode = authCode;
        this.deviceId = deviceId;
    }
}
