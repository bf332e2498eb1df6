/*
 * Update check result; version maps to versionCode, while url, note, hash and minVersionCode use
 * their own names as keys.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Update {

    public String url;

    @SerializedName("version")
    public int versionCode;

    @SerializedName("version_name")
    public String versionName;

    public String note;

    public String hash;

    public int minVersionCode;
}
