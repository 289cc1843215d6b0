/*
 * Keeps an audio room's seat panel in step with the server: it fetches seat, treasure-box and
 * hat-game state over HTTP, applies room pushes by subType, and turns seat actions into seat
 * requests. Construction registers the instance on the default EventBus and runs the first
 * fetches, so onDestroy must run to unregister it. Results go straight into the CylaRaMicView or
 * out as EventBus posts (mute, Zego, room and profile events) for other listeners. The hasMicSeat
 * and voiceMuted flags are the shared state: seat fetches and pushes set them, and Zego events of
 * type 1 and other classes read them.
 */
package app.nordara

import android.util.Log
import androidx.core.content.ContextCompat
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import audioevent.AudioRoomMuteEvent
import audioevent.AudioRoomRefreshEvent
import audioevent.AudioRoomZegoEvent
import app.cylara.event.MicSeatEvents
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.hilive.live.R
import com.alsania.cylara.bean.CylaRaMicInfo
import com.alsania.cylara.bean.CylaRaMicInfos
import com.alsania.cylara.view.CylaRaMicView
import com.alsania.ui.show.AudioShowActivity
import com.alsania.utils.Utils
import app.event.ProfileEvent
import app.event.RoomEvent
import app.network.HttpClient
import app.cylara.ui.LifecycleListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import app.util2.AppLog
import app.util2.AppPrefs
import java.util.Locale

class CylaRaMicManager(private val mActivity: AudioShowActivity, private val roomMicView: CylaRaMicView) :
    LifecycleListener {

    /**
     * Set only through setInviting and reset to false by onHide.
     */
    private var inviting = false
    private val logTag = "CylaRaMicManager"
    private var voiceMuted = false// 是否处于禁用语音状态。
    private var hasMicSeat = false// 自己是否在麦上

    /**
     * While registered, this instance receives every posted MicSeatEvents and AudioRoomZegoEvent,
     * including its own posts.
     */
    init {
        EventBus.getDefault().register(this)
        roomMicView.setActivity(mActivity)
        roomMicView.setMyRole(mActivity.roomInfo.role)

        initMic()
    }

    /** The panel's first state: seats, treasure boxes and whether the hat game is on. */
    private fun initMic() {
        refreshSeats()
        fetchTreasureBoxes()
        fetchHatGameStatus()
    }

    /**
     * Clears the invite flag, removes any PK display and re-applies the current role, so a
     * reopened panel starts without stale PK or invite state.
     */
    override fun onHide() {
        inviting = false
        roomMicView.hidePk()
        roomMicView.setMyRole(mActivity.roomInfo.role)
    }

    /**
     * Hiding only changes visibility: no request is made and hasMicSeat keeps its last value.
     */
    fun updatePanel(isShow: Boolean) {
        roomMicView.visibility = if (isShow) android.view.View.VISIBLE else android.view.View.GONE
        if (isShow) {
            refreshSeats()// 展示就拉取一次麦位
        }
    }

    /** Whether the user holds a seat, as the last seat fetch found. */
    fun isOnMic(): Boolean = hasMicSeat

    fun isPanelShowing(): Boolean = roomMicView.visibility == android.view.View.VISIBLE

    fun fetchHatGameStatus() {
        val url = String.format(Locale.US, "v2/yrooms/audio/%d/hatGame/status", mActivity.getRoomId())
        val params = mapOf<String, Any>()
        HttpClient.fetch(url, params).enqueue(object : ResponseCallback() {
            override fun onResult(code: Int, msg: String?, response: ApiResponse?) {
                if (code == 0) {// 1:开通
                    // A missing response reads as 0, which hides the hat rule; a nonzero code
                    // leaves the stored status and the view unchanged.
                    val hatGameStatus = response?.getInt("enable") ?: 0
                    mActivity.roomInfo?.cylaRaHatGameStatus = hatGameStatus// 记录帽子游戏开通状态
                    roomMicView.showHatRule(hatGameStatus == 1)
                }
            }
        })
    }

    /**
     * This is the only caller that passes a callback, so it is the only path that updates
     * hasMicSeat; pushes of subType 2 and 9 refresh the view but leave the flag as it was.
     */
    fun refreshSeats() {
        fetchSeatInfo(mActivity.getRoomId()) { canSpeak, isForbidVoice ->
            hasMicSeat = canSpeak
            // The Zego event goes out before the mute event. This manager also receives it, but
            // onCylaRaZegoEvent only acts on type 1, so type 0 comes back without effect.
            EventBus.getDefault().post(AudioRoomZegoEvent(0))
            EventBus.getDefault().post(AudioRoomMuteEvent(canSpeak, isForbidVoice))
        }
    }

    /**
     * Calls the callback with (on seat, seat status is 3): user on a seat with status 3 gives
     * (true, true), on a seat with another status gives (true, false), absent gives (false,
     * false). On a nonzero code the server message is toasted and the callback is not called.
     */
    private fun fetchSeatInfo(roomId: Int, callback: ((Boolean, Boolean) -> Unit)? = null) {
        val url = "v2/yrooms/audio/seat/info"
        val params = mapOf(
            "roomId" to roomId
        )
        HttpClient.query(url, params, mActivity).enqueue(object : ResponseCallback() {
            override fun onResult(code: Int, msg: String?, response: ApiResponse?) {
                if (code != 0) {
                    Utils.showToast(msg)
                    return
                }
                val roomSeatInfo = CylaRaMicInfos.from(response?.data)
                // An unparseable payload stops here silently, with no toast and no callback, so
                // hasMicSeat keeps its old value.
                if (roomSeatInfo == null) {
                    return
                }
                // The room total is posted before the view is updated, on every successful fetch.
                EventBus.getDefault().post(RoomEvent(RoomEvent.RoomEventType.AUDIO_ROOM_TOTAL_MONEY_CHANGE, roomSeatInfo.totalValue))
                roomMicView.setData(roomSeatInfo)
                val seatList = roomSeatInfo.seatList
                val userId = AppPrefs.getLoginInfo().userId
                val isOnSeat = seatList.any { it.userId == userId }
                if (isOnSeat) {
                    // find returns the first seat with the user's id, matching the one any just
                    // found.
                    val isMuted = seatList.find { it.userId == userId }?.status == 3
                    callback?.invoke(true, isMuted)
                } else {
                    callback?.invoke(false, false)
                }
            }
        })
    }

    /**
     * Runs at startup, on a role change and on subType 10 pushes, and sends the current showType
     * and role each time.
     */
    private fun fetchTreasureBoxes() {
        val url = String.format(Locale.US, "v2/yrooms/%d/treasureboxes", mActivity.getRoomId())
        // If roomInfo is missing, showType falls back to 2 and cylaRaRole falls back to 13.
        val params = mapOf("showType" to (mActivity.roomInfo?.showType ?: 2), "cylaRaRole" to (mActivity.roomInfo?.role ?: 13))
        HttpClient.load(url, params).enqueue(object : ResponseCallback() {
            override fun onResult(code: Int, msg: String?, response: ApiResponse?) {
                if (code == 0) {
                    val boxes = response?.getString("entities")
                    // A null or empty entities string keeps the previous boxes and posts nothing.
                    if (!boxes.isNullOrEmpty()) {
                        mActivity.roomInfo.setTreasureBoxes(boxes)
                        EventBus.getDefault().post(RoomEvent(RoomEvent.RoomEventType.TREASURE_BOXES_CHANGED))
                    }
                }
            }
        })
    }

    fun isVoiceMuted(): Boolean {
        return voiceMuted
    }

    /**
     * @param muted
     * false:可以开始说话. true: 禁言。
     */
    private fun setMuted(muted: Boolean) {
        // The mute event always reports the user as able to speak and goes out before voiceMuted
        // changes; the type 4 Zego event then carries the flag as its only list item.
        EventBus.getDefault().post(AudioRoomMuteEvent(true, muted))
        voiceMuted = muted
        EventBus.getDefault().post(AudioRoomZegoEvent(4, listOf(muted)))
    }

    /**
     * A missing subType reads as 0 and reaches the empty else branch, but totalValue, if present,
     * is still forwarded. getInt on a non-integer score entry throws JSONException to the caller.
     */
    @Throws(JSONException::class)
    fun handleLantaRenMsg(jobj: JSONObject) {
        val subType = jobj.optInt("subType")
        AppLog.debug(logTag, "handleLantaRenMsg: subType:$subType;msg:$jobj")
        // Checked before the subType dispatch, so any push type can carry a new room total.
        if (jobj.has("totalValue")) {
            val totalMoney = jobj.optInt("totalValue")
            EventBus.getDefault().post(RoomEvent(RoomEvent.RoomEventType.AUDIO_ROOM_TOTAL_MONEY_CHANGE, totalMoney))
        }
        when (subType) {
            1 -> {
                val seatInfo = jobj.optString("seatInfo")
                applySeatInfo(seatInfo)
            }
            // Refetches without a callback: the view and room total update, hasMicSeat does not.
            2 -> fetchSeatInfo(mActivity.getRoomId())
            3 -> EventBus.getDefault().post(AudioRoomRefreshEvent())
            4 -> setMuted(false)
            5 -> setMuted(true)
            6 -> {
                // The screen stays on while the seat is open. The flag and mute event are set here
                // directly rather than through setMuted, so no type 4 Zego event is posted.
                roomMicView.keepScreenOn = true
                voiceMuted = false// 本地肯定不是禁语状态
                EventBus.getDefault().post(AudioRoomMuteEvent(true, voiceMuted))

                postSeatOpenEvent()
            }
            7 -> {
                // Mirror of subType 6: screen may sleep, speaking is off and a seat-close Zego
                // event follows.
                roomMicView.keepScreenOn = false
                voiceMuted = true
                EventBus.getDefault().post(AudioRoomMuteEvent(false, voiceMuted))

                postSeatCloseEvent()
            }
            8 -> {
                // An absent inviteId becomes an empty string and is still passed to the dialog.
                val inviteId: String = jobj.optString("inviteId")
                showInviteDialog(inviteId)
            }
            9 -> {
                fetchSeatInfo(mActivity.getRoomId())
                Log.e(logTag, "run: 410-9, jobj = $jobj")
            }
            10 -> fetchTreasureBoxes()
            50 -> {
                val status = jobj.optInt("status")
                mActivity.roomInfo.cylaRaHatGameStatus = status
                roomMicView.showHatRule(status == 1)
            }

            51 -> {
                val status = jobj.optInt("status")
                mActivity.roomInfo.cylaRaPkStatus = status
                // Status 1 or 2 hides the PK display; for example, status 3 with pkRestSecond 30
                // and scores [10, 20] calls showPkPublish(30, [10, 20]), and any status other than
                // 0 or 3 collects the scores but shows nothing.
                if (status == 1 || status == 2) {
                    roomMicView.hidePk()
                } else {
                    val scores = mutableListOf<Int>()
                    jobj.optJSONArray("scores")?.let { items ->
                        for (i in 0 until items.length()) {
                            scores.add(items.getInt(i))
                        }
                    }
                    val pkRestSecond = jobj.optInt("pkRestSecond")
                    when (status) {
                        0 -> {
                            roomMicView.showPkStart(pkRestSecond, scores)
                        }
                        3 -> {
                            roomMicView.showPkPublish(pkRestSecond, scores)
                        }
                    }
                }
            }
            52 -> {
                val status = jobj.optInt("status")
                mActivity.roomInfo.cylaRaPkStatus = status

                val scores = mutableListOf<Int>()
                jobj.optJSONArray("scores")?.let { items ->
                    for (i in 0 until items.length()) {
                        scores.add(items.getInt(i))
                    }
                }
                val pkRestSecond = jobj.optInt("pkRestSecond")

                // The start view is drawn before the animation begins, so the animation runs over
                // current scores.
                roomMicView.showPkStart(pkRestSecond, scores)
                roomMicView.startPkAnimation()
            }
            53 -> {
                val status = jobj.optInt("status")
                mActivity.roomInfo.cylaRaPkStatus = status
                roomMicView.hidePk()
            }
            54 -> {
                val status = jobj.optInt("status")
                mActivity.roomInfo.cylaRaPkStatus = status

                val scores = mutableListOf<Int>()
                jobj.optJSONArray("scores")?.let { items ->
                    for (i in 0 until items.length()) {
                        scores.add(items.getInt(i))
                    }
                }
                val pkRestSecond = jobj.optInt("pkRestSecond")
                // The start view gets an empty score list, and the received scores go only to
                // showPkResult.
                roomMicView.showPkStart(pkRestSecond, emptyList())
                roomMicView.showPkResult(scores)
            }
            99 -> {
                Utils.showToast(jobj.optString("message"))
            }
            else -> {}
        }
    }

    /**
     * Runs on the main thread for every seat action, including the accept and refuse events this
     * class posts from the invite dialog, and submits event.toParams() as the request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun micOption(event: MicSeatEvents) {// 操作麦位
        val params = event.toParams()
        HttpClient.submit("v2/yrooms/audio/seat/action", params, mActivity)
            .enqueue(MicOptionCallback())
    }

    /**
     * 更新全局角色，更新UI面板展示角色，根据角色拉取宝箱信息。
     * @param jobj JSONObject
     */
    fun handleRoleChange(jobj: JSONObject) {
        val role = jobj.optInt("role")
        mActivity.roomInfo.role = role
        roomMicView.setMyRole(role)
        fetchTreasureBoxes()
    }

    /**
     * 直接修改单个麦位状态
     * @param json String
     */
    private fun applySeatInfo(json: String) {
        try {
            val info = GsonUtils.fromJson(json, CylaRaMicInfo::class.java)
            roomMicView.setDataSingle(info)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Accepting posts acceptInvite only from inside the requestRecordPermission callback; refusing
     * posts refuseInvite with the inviteId. Both come back to micOption as MicSeatEvents.
     */
    private fun showInviteDialog(sendId: String) {
        Utils.showAlertDialog(
            mActivity, "",
            StringUtils.getString(R.string.invite_mic_play_together),
            StringUtils.getString(R.string.army_approved_no),
            ContextCompat.getColor(mActivity, R.color.color_9877ff),
            StringUtils.getString(R.string.dialog_audio_room_mic_empty_text_4),
            ContextCompat.getColor(mActivity, R.color.color_9877ff),
            {
                if (it) {
                    mActivity.requestRecordPermission {
                        EventBus.getDefault().post(MicSeatEvents.MicSeatEventFactory.acceptInvite(mActivity.getRoomId()))
                    }
                } else {
                    EventBus.getDefault().post(MicSeatEvents.MicSeatEventFactory.refuseInvite(mActivity.getRoomId(), sendId))
                }
            }
            , false
        )
    }

    fun isInviting() = inviting

    fun setInviting(inviting: Boolean) {
        this.inviting = inviting
    }

    private fun postSeatOpenEvent() {
        EventBus.getDefault().post(AudioRoomZegoEvent(2))
    }

    private fun postSeatCloseEvent() {
        EventBus.getDefault().post(AudioRoomZegoEvent(3))
    }

    /**
     * Type 1 asks for the current seat state: the answer is type 2 or type 3, based on hasMicSeat
     * from the last refreshSeats. This handler ignores both answers, so no loop forms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCylaRaZegoEvent(event: AudioRoomZegoEvent) {
        when (event.type) {
            1 -> {
                if (hasMicSeat) {
                    postSeatOpenEvent()
                } else {
                    postSeatCloseEvent()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Without this call the instance stays registered and keeps receiving events.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delegates entirely to the view's isSelfOnAnchor.
     */
    fun isSeatPanelShowing() = roomMicView.isSelfOnAnchor()
    /**
     * On success the profile dialog is told to refresh; on failure the server message is toasted.
     * Neither path refetches seats.
     */
    private class MicOptionCallback : ResponseCallback() {
        override fun onResult(code: Int, msg: String?, response: ApiResponse?) {
            if (code != 0) {
                Utils.showToast(msg)
                return
            }
            EventBus.getDefault().post(ProfileEvent(ProfileEvent.ProfileEventType.REFRESH_PROFILE_DIALOG, null))
        }
    }
}
