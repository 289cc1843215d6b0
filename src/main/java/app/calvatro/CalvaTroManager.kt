/*
 * Turns room messages into UI: a time view inside the container, a confirm dialog and a countdown
 * dialog. handleMessage reads subType from the JSON and passes the other fields to showTimeView,
 * showConfirmDialog or showCountdownDialog, and it posts RoomEvent values on EventBus to show or
 * remove the room timer. The confirm and countdown dialogs both reach sendGift, which posts one
 * gift to the anchor and toasts the server message. The manager keeps references to its dialogs
 * and time view, so a repeated message updates or skips instead of stacking a second copy.
 */
package app.calvatro

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.hilive.live.R
import com.alsania.calvatro.CalvaTroTimeView
import com.alsania.ui.show.AudioShowActivity
import com.alsania.utils.Utils
import app.network.HttpClient
import app.util2.AppLog
import org.json.JSONArray
import org.json.JSONObject
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import app.util.LakalaPay
import java.util.Locale

class CalvaTroManager(private val activity: AudioShowActivity, private val flCalvaTroContainer: FrameLayout) {

    private val tag: String = "CalvaTroManager"
    private var confirmDialog: GiftConfirmDialog? = null
    private var countdownDialog: CalvaTroCountdownDialog? = null
    private var timeView: CalvaTroTimeView? = null
    /**
     * Set once the user closes the time view. After that, showTimeView returns early for the life
     * of this manager, while subType 2 can still remove the view.
     */
    private var closedByUser = false;

    /**
     * The cast requires the container's layout params to be RelativeLayout.LayoutParams; the
     * container is placed 10 dp from the left and 15 dp below the status bar.
     */
    init {
        val params = flCalvaTroContainer.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = SizeUtils.dp2px(10f)
        params.topMargin = (Utils.getStatusBarHeight() + SizeUtils.dp2px(15f))
        flCalvaTroContainer.layoutParams = params
    }

    private fun isConfirmShowing(): Boolean {
        return confirmDialog?.isShowing ?: false
    }

    private fun isCountdownShowing(): Boolean{
        return countdownDialog?.isShowing ?: false
    }

    private fun removeTimeView() {
        timeView?.let {
            flCalvaTroContainer.removeView(it)
            timeView = null
        }
    }

    private fun sendGift(giftId: Int, giftTplId: Int) {
        // The room id fills the path, and receiveUserList holds a single uid: the anchor's, or 0
        // when room info or anchor is null.
        HttpClient.request(
            String.format(Locale.US, "v2/yrooms/%d/userSendGift", activity.roomId),
            mapOf(
                "fromBag" to false,
                "giftId" to giftId,
                "giftTplId" to giftTplId,
                "giftNum" to 1,
                "receiveUserList" to JSONArray().put(activity.baseRoomInfo?.anchor?.anchor_uid ?: 0)
            )
        ).enqueue(object : ResponseCallback() {
            override fun onResponse(code: Int, message: String, response: ApiResponse?) {
                // Code -300 also opens an alert that offers LakalaPay.pay; every code, including 0
                // and unknown ones, still toasts the message.
                when (code) {
                    // nothing extra on success; the message is still toasted below
                    0 -> {}
                    -300 -> showAlert(message)
                }
                ToastUtils.showShort(message)
            }
        })
    }

    private fun showConfirmDialog(giftId: Int, giftTplId: Int) {
        if (isConfirmShowing()) return;
        // The first callback, on the confirm button, dismisses the dialog and finishes the
        // activity; the second, on the cancel button, sends the gift and dismisses.
        confirmDialog = GiftConfirmDialog(activity, {
            it.dismiss()
            getActivity().finish()
        }, {
            sendGift(giftId, giftTplId)
            it.dismiss()
        })
        confirmDialog?.show()
    }

    private fun showTimeView(time: Int, coinPrice: Int, unitMinute: Int) {
        if (closedByUser) return
        // The view is created and added only once; later calls just refresh its hint and time.
        if (timeView == null) {
            timeView = CalvaTroTimeView(activity)
            timeView?.setOnCloseClickListener { onTimeViewCloseClick(it) }
            flCalvaTroContainer.addView(timeView)
        }
        timeView?.setDesc(StringUtils.getString(R.string.dialog_gift_room_will_due_hint, coinPrice, unitMinute))
        timeView?.setTime(time)
    }

    private fun showCountdownDialog(second: Int, giftId: Int, giftTplId: Int, money: Int, coinPrice: Int, unitMinute: Int){
        if (isCountdownShowing()) return
        // The trailing lambda becomes onRecharge, so the dialog's confirm button sends the gift.
        countdownDialog =
                CalvaTroCountdownDialog(activity, second, money, coinPrice, unitMinute) {
                    sendGift(giftId, giftTplId)
                    it.dismiss()
                }
        countdownDialog?.show()
    }

    private fun showAlert(message: String) {
        AlertDialog.Builder(activity).setTitle(R.string.send_gift_alert).setMessage(message)
            .setPositiveButton(
                R.string.get_money_free,
                DialogInterface.OnClickListener { dialog, which ->
                    if (Utils.isFastDoubleClick()) return@OnClickListener
                    // Fast repeated taps are ignored before LakalaPay.pay is called; the negative
                    // button only dismisses.
                    LakalaPay.pay(activity)
                }).setNegativeButton(R.string.negative, null).show()
    }

    private fun onTimeViewCloseClick(view: View) {
        closedByUser = true
        removeTimeView()
    }

    fun getActivity(): AudioShowActivity {
        return activity
    }

    fun handleMessage(msg: JSONObject) {
        AppLog.debug(tag, "handleMsg: $msg")
        // optInt yields 0 for missing fields, so an absent second, price or id reaches the views
        // and requests as 0; unknown subTypes are ignored.
        when (msg.optInt("subType")) {
            1 ->
                showTimeView(
                    msg.optInt("second"),
                    msg.optInt("coinPrice"),
                    msg.optInt("unitMinute")
                )
            2 -> {
                // Subtype 2 clears the time view before asking for confirmation; subtype 3 posts
                // the show event and brings the view back unless the user closed it.
                removeTimeView()
                EventBus.getDefault().post(RoomEvent(RoomEvent.TYPE_REMOVE_GIFT_ROOM_TIME))
                showConfirmDialog(msg.optInt("giftId"), msg.optInt("tplId"))
            }

            3 -> {
                EventBus.getDefault().post(RoomEvent(RoomEvent.TYPE_SHOW_GIFT_ROOM_TIME))
                showTimeView(
                    msg.optInt("second"),
                    msg.optInt("coinPrice"),
                    msg.optInt("unitMinute")
                )
            }
            4 -> {
                showCountdownDialog(
                    msg.optInt("second"),
                    msg.optInt("giftId"),
                    msg.optInt("tplId"),
                    msg.optInt("money"),
                    msg.optInt("coinPrice"),
                    msg.optInt("unitMinute")
                )
            }
        }
    }
}
