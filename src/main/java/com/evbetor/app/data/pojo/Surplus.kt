/*
 * Data class holding two integer balances, coin and premium.
 */
package com.evbetor.app.data.pojo

data class Surplus(
        val coin: Int,
        val premium: Int)
