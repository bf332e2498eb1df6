/*
 * Navigation entry; only appLink is renamed, and the other keys match the field names.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Navigation {

    @SerializedName("app_link")
    public String appLink;

    public int id;

    public String icon;

    public String title;

    public String url;
}
