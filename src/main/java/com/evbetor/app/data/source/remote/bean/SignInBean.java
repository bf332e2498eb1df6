package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

/**
 * Login credentials; phone is sent under the key "username".
 */
public class SignInBean {

    @c(a = "username")
    public String phone;
    @c(a = "password")
    public String password;
    /**
     * Field name is spelled deciveId, but the JSON key is "device_id".
     */
    @c(a = "device_id")
    public String deciveId;

    public SignInBean(String phone, String password, String deviceId) {
        this.phone = phone;
        this.password = password;
        this.deciveId = deviceId;
    }
}
