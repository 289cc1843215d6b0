/*
 * Pairs anchor name and avatar with roomId and uid, no defaults.
 */
package com.alsania.domain

data class UserManager(
    val anchorAvatar: String,
    val anchorName: String,
    val roomId: Int,
    val uid: Int
)
