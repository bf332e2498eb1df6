/*
 * Gson model holding a single image url from the JSON key url.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class Avatar(@field:SerializedName("url")
             var url: String)
