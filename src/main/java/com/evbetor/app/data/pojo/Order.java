/*
 * Holds an id and the order_id key as two separate strings.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Order {

    public String id;

    @SerializedName("order_id")
    public String orderId;
}
