/*
 * Carries a type telling listeners to show (1) or remove (0) the room timer.
 */
package app.calvatro

class RoomEvent(val type: Int, private val params: List<Any> = listOf()) {
    companion object {
        const val TYPE_SHOW_GIFT_ROOM_TIME: Int = 0x01
        const val TYPE_REMOVE_GIFT_ROOM_TIME: Int = 0x00
    }
}
