/*
 * Data class pairing a ranking type string with a name; equality compares both.
 */
package com.evbetor.app.data.pojo

data class RankingType(
        val type: String,
        val name: String)
