package app.cylara.dialog

import android.app.AlertDialog
import android.content.Context
import app.cylara.event.MicSeatEvents
import com.hilive.live.R
import org.greenrobot.eventbus.EventBus

/**
 * The seat actions of one mic seat in a voice room, as a list to pick from.
 *
 * @param userId the user on the seat, or -1 for an empty or locked seat
 * @param bottomMic the seat is locked: the only action is to unlock it
 * @param anchorMic the picker manages the room, so an empty seat can be locked too
 */
class MicActionDialog(
    private val context: Context,
    private val userId: Int,
    private val roomId: Int,
    private val micIndex: Int,
    private val bottomMic: Boolean,
    private val anchorMic: Boolean = false
) {
    fun show() {
        val labels = ArrayList<String>()
        val events = ArrayList<MicSeatEvents>()
        when {
            bottomMic -> {
                labels.add(context.getString(R.string.mic_action_unlock))
                events.add(MicSeatEvents.unlockMic(roomId, micIndex))
            }
            userId >= 0 -> {
                // The user's own seat.
                labels.add(context.getString(R.string.mic_action_leave))
                events.add(MicSeatEvents.downMic(roomId))
            }
            else -> {
                labels.add(context.getString(R.string.mic_action_take))
                events.add(MicSeatEvents.MicSeatEventFactory.create(roomId, micIndex))
                if (anchorMic) {
                    labels.add(context.getString(R.string.mic_action_lock))
                    events.add(MicSeatEvents.lockMic(roomId, micIndex))
                }
            }
        }
        AlertDialog.Builder(context)
            .setItems(labels.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                EventBus.getDefault().post(events[which])
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
