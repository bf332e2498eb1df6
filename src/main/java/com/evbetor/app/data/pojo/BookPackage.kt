/*
 * Gson model for one package entry: its id, name, package id and coin, premium and time costs,
 * each kept as the raw JSON string.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class BookPackage(@field:SerializedName("id")
                  var id: String, @field:SerializedName("cost_time")
                  var costTime: String, @field:SerializedName("cost_coin")
                  var costCoin: String, @field:SerializedName("cost_premium")
                  var costPremium: String, @field:SerializedName("package_id")
                  var packageId: String, @field:SerializedName("package_name")
                  var packageName: String)
