/*
 * Holds an integer premium amount with a text description.
 */
package com.evbetor.app.data.pojo

class UserWelfare(val premium: Int, val desc: String)
