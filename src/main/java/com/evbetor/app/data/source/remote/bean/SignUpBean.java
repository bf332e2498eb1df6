/*
 * Body for signUp mapping each field to its server key, such as phone to phone_number and nickname
 * to user_nick, while code, password and device_id stay as they are.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class SignUpBean {

    @SerializedName("code")
    public String code;
    @SerializedName("phone_number")
    public String phone;
    @SerializedName("password")
    public String password;
    @SerializedName("user_nick")
    public String nickname;
    @SerializedName("device_id")
    public String deviceId;

    /**
     * code comes first here, while signUp takes phone first and reorders its arguments when it
     * calls this constructor.
     */
    public SignUpBean(String code, String phone, String password, String nickname, String deviceId) {
        this.code = code;
        this.phone = phone;
        this.password = password;
        this.nickname = nickname;
        this.deviceId = deviceId;
    }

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
