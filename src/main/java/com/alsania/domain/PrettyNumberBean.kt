/*
 * Immutable item record: price, duration, deadline, statuses, icon, use level; every field
 * required.
 */
package com.alsania.domain

data class PrettyNumberBean(
    val adminPropId: Int,
    val deadline: Int,
    val defStatus: Int,
    val duration: Int,
    val icon: String,
    val name: String,
    val price: Int,
    val status: Int,
    val uid: Int,
    val useLevel: Int
)
