/*
 * Login body with an access token, a device id and a uid, laid out like QqBean.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class WeiboBean {

    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("uid")
    public String uid;

    @SerializedName("bind")
    public boolean bind;

    /**
     * bind is not a parameter and stays false until it is set.
     */
    public WeiboBean(String accessToken, String deviceId, String uid) {
        this.accessToken = accessToken;
        this.deviceId = deviceId;
        this.uid = uid;
    }
}
