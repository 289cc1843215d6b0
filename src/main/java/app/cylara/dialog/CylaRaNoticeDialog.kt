package app.cylara.dialog

import android.app.AlertDialog
import android.content.Context
import com.hilive.live.R

/**
 * The voice room's notice, as the room's owner wrote it (RoomNoticeActivity edits it).
 */
class CylaRaNoticeDialog(
    private val context: Context,
    private val notice: String,
    private val roomId: Int
) {
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.dialog_title_notice)
            .setMessage(if (notice.isEmpty()) context.getString(R.string.room_notice_empty) else notice)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }
}
