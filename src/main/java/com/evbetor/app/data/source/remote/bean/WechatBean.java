package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

/**
 * WeChat login payload; the token is sent as "auth_code".
 */
public class WechatBean {

    @c(a = "auth_code")
    public String authCode;
    /**
     * Never set by the constructor, so it defaults to false.
     */
    @c(a = "bind")
    public boolean bind;
    @c(a = "device_id")
    public String deviceId;

    public WechatBean(String authCode, String deviceId) {
        this.authCode = authCode;
        this.deviceId = deviceId;
    }
}
