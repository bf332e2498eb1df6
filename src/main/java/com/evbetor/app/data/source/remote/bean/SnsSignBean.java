package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

/**
 * Third-party sign-in fields; uid has no annotation and serializes under its field name.
 */
public class SnsSignBean {

    public String uid;
    @c(a = "device_id")
    public String deviceId;
    @c(a = "username")
    public String nickName;
    @c(a = "site")
    public String site;
}
