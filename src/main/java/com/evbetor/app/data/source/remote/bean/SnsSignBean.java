/*
 * Body with uid, device_id, site and nickName sent under username; uid has no annotation, so it
 * keeps its own name.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class SnsSignBean {

    public String uid;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("username")
    public String nickName;
    @SerializedName("site")
    public String site;
}
