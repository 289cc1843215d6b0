/*
 * Holds one avatar frame record with its prices, images and timing fields; status is the only
 * field that can be changed in place.
 */
package com.alsania.domain.avatarframe

data class AvatarFrameBean (
        val adminPropId: Int,
        val category: Int,
        val deadline: Int,
        val duration: Int,
        val expire: Int,
        val icon: String,
        val conner: String,
        val name: String,
        val playWeight: Int,
        val price: Int,
        val renewPrice: Int,
        val screenUrl: String,
        val note: String,
        var status: Int,
        val subCategory: Int,
        val uid: Int
)
