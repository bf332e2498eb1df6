/*
 * Lottery result: the lottery_list ints and a premium value read from the key premium.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Lottery {

    @SerializedName("lottery_list")
    public int[] list;

    public int premium;

}
