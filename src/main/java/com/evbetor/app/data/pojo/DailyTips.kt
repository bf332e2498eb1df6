/*
 * With no SerializedName, any Gson mapping uses the field name desc.
 */
package com.evbetor.app.data.pojo

class DailyTips(val desc: String)
