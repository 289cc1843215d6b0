/*
 * Audience member of a room whose identity rests on uid alone: equals, hashCode and toString
 * ignore every other field, so two beans with the same uid but different levels or avatars count
 * as duplicates in sets and maps.
 */
package com.alsania.show.bean

import java.util.Objects

/**
 * 房间观众数据
 */
data class RoomAudienceBean(
    var uid: Int = 0,
    var creditLevel: Int = 0,
    var avatar: String = "",
    var avatarFrame: String = "",
    var verifiedUrl: String = "",
    var showValue: String = "",
    var dayContribute: Int = 0,
    var levelUrl: String = ""
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || RoomAudienceBean::class.java != other.javaClass){
            return false
        }
        return this.uid == (other as RoomAudienceBean).uid
    }
    override fun hashCode(): Int {
        return Objects.hash(this.uid)
    }

    override fun toString(): String {
        return this.uid.toString()
    }
}
