/*
 * Fields all have defaults; only textBg is var and may change later.
 */
package com.alsania.domain

data class RegionTagBean(
    val id: Int = 0,
    val status: Int = 0,
    val displayText: String = "",
    val displayOrder: String = "",
    val languageName: String = "",
    var textBg: Boolean = false
)
