/*
 * Gift pack entry pairing a gift id with a count; equality and hash use only giftid, so entries
 * for the same gift match whatever their count.
 */
package com.alsania.show.bean

/**
 * 包裹数据
 */
data class GiftPackBean(
    val giftid: Int =0,      // 礼物id
    val gift_num: Int =0,   // 礼物数量
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (GiftPackBean::class.java != other?.javaClass) return false
        other as GiftPackBean
        if (giftid != other.giftid) return false
        return true
    }

    override fun hashCode(): Int {
        return giftid
    }
}
