package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

/**
 * Weibo login payload; bind is left false by the constructor.
 */
public class WeiboBean {

    @c(a = "access_token")
    public String accessToken;
    @c(a = "device_id")
    public String deviceId;
    @c(a = "uid")
    public String uid;

    @c(a = "bind")
    public boolean bind;

    public WeiboBean(String accessToken, String deviceId, String uid) {
        this.accessToken = accessToken;
        this.deviceId = deviceId;
        this.uid = uid;
    }
}
