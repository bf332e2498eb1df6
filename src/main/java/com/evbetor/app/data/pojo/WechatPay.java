/*
 * Holds the prepay fields the server returns for a WeChat payment; several are renamed from their
 * JSON keys, among them package, which is a Java keyword and cannot be a field name.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WechatPay  implements Serializable {

    public String appid;
    @SerializedName("partnerid")
    public String mchId;
    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("package")
    public String packageValue;
    @SerializedName("noncestr")
    public String nonceStr;
    public String timestamp;
    public String sign;

}
