/*
 * Body for signIn; the field phone is sent under the key username.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class SignInBean {

    @SerializedName("username")
    public String phone;
    @SerializedName("password")
    public String password;
    /**
     * The field is spelt deciveId, but the annotation fixes the key as device_id.
     */
    @SerializedName("device_id")
    public String deciveId;

    public SignInBean(String phone, String password, String deviceId) {
        this.phone = phone;
        this.password = password;
        this.deciveId = deviceId;
    }
}
