/*
 * Login body for loginWithQq; accessCode is sent under the key access_token.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class QqBean {

    @SerializedName("access_token")
    public String accessCode;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("openid")
    public String openid;

    /**
     * No constructor sets bind, so it is sent as false unless assigned afterwards.
     */
    @SerializedName("bind")
    public boolean bind;

    public QqBean(String accessCode, String deviceId, String openId) {
        this.accessCode = accessCode;
        this.deviceId = deviceId;
        this.openid = openId;
    }
}
