/*
 * Holds the access and refresh token pair; @Expose includes both fields when Gson serializes only
 * exposed fields.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Authorization {

    @Expose
    @SerializedName("access_token")
    public String accessToken;

    @Expose
    @SerializedName("refresh_token")
    public String refreshToken;
}
