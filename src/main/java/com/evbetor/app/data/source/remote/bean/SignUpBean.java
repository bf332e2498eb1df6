package com.evbetor.app.data.source.remote.bean;

import com.google.gson.a.c;

/**
 * Registration payload with snake_case keys for the server.
 */
public class SignUpBean {

    @c(a = "code")
    public String code;
    @c(a = "phone_number")
    public String phone;
    @c(a = "password")
    public String password;
    @c(a = "user_nick")
    public String nickname;
    @c(a = "device_id")
    public String deviceId;

    public SignUpBean(String code, String phone, String password, String nickname, String deviceId) {
        this.code = code;
        this.phone = phone;
        this.password = password;
        this.nickname = nickname;
        this.deviceId = deviceId;
    }

    /**
     * The returned text includes the password in plain form, so any log or display of this object
     * exposes it.
     */
    @Override
    public String toString() {
        return "SignUpBean{" +
                "code='" + code + '\'' +
                ", phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", nickname='" + nickname + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
