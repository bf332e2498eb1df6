package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

/**
 * QQ login payload; the token goes out as "access_token".
 */
public class QqBean {

    @c(a = "access_token")
    public String accessCode;
    @c(a = "device_id")
    public String deviceId;
    @c(a = "openid")
    public String openid;

    /**
     * Never set by the constructor, so it serializes as false unless assigned.
     */
    @c(a = "bind")
    public boolean bind;

    public QqBean(String accessCode, String deviceId, String openId) {
        this.accessCode = accessCode;
        this.deviceId = deviceId;
        this.openid = openId;
    }
}
