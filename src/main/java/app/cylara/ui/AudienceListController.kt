/*
 * Shows the audio room's audience as a horizontal list of at most 20 rows, sorted by daily
 * contribution. loadAudience sends request task 20012 through the activity, and the reply comes
 * back through the handler to handleResponse, which fills the list and the VIP avatar. Room
 * updates feed addMember, removeMember, updateContribution and updateCreditLevel, which rebuild
 * the list from the adapter's data and pass it to applyAudienceList. That method sorts, trims and
 * diffs into AudienceAdapter, and scrolls to the top when the first row's uid changes.
 * AudienceDiffCallback turns single-field changes into payloads, so the adapter rebinds only the
 * view that changed.
 */
package app.cylara.ui

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import poster.PosterCleaner
import org.greenrobot.eventbus.EventBus
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.hilive.live.R
import com.alsania.show.bean.RoomAudienceBean
import com.alsania.ui.show.AudioShowActivity
import app.event.ProfileEvent
import app.event.RoomEvent
import app.util.AppConstants
import app.util.ImageLoader2
import app.net2.ApiUrls
import org.json.JSONObject
import app.util2.AppPrefs
import app.util2.LoginPrefs
import app.util2.LottieLoader
import app.task.RequestTask
import app.task.TaskHelper

/**
 * 音频房间的观众横向列表：负责加载、更新和点击。
 */
class AudienceListController(
    private val activity: AudioShowActivity,
    private val vipImage: ImageView
) {

    /** 暴露给 Activity 使用的根 View。 */
    val rootView: View =
        View.inflate(activity, R.layout.room_horizontal_audience_layouyt, null)
    private val recyclerView: RecyclerView = rootView.findViewById(R.id.lv_horizontal_audience)
    /**
     * The adapter is created on first access, which is the init block below. Clicks on a row go to
     * handleItemClick.
     */
    private val adapter by lazy { AudienceAdapter(activity).apply { setOnItemClickListener(::handleItemClick) } }
    /**
     * Guards against overlapping audience requests. loadAudience sets it and only the start of
     * handleResponse clears it, so calling loadAudience again while a request is pending does
     * nothing.
     */
    private var loading = false

    /**
     * Attaching the adapter here also forces the lazy adapter to be created at construction.
     */
    init {
        recyclerView.adapter = adapter
    }

    /** Handler 回调，封装到类内部。 */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // The message's what is passed as the task id, obj as the result map and arg1
            // unchanged.
            this@AudienceListController.dispatchMessage(msg.what, msg.obj, msg.arg1)
        }
    }

    /**
     * Requests members starting at index 0 with 20 records, which matches the 20-row cap in
     * applyAudienceList.
     */
    fun loadAudience() {
        if (loading) {
            return
        }
        loading = true
        val params = HashMap<Any, Any>()
        params["roomid"] = activity.roomId
        params["startindex"] = 0
        params["recordnum"] = 20
        activity.addTask(RequestTask(20012, params), activity, handler)
    }

    /**
     * Rebinds every row in full, so bindContribution checks again whether contributions should be
     * hidden.
     */
    fun refresh() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Adds or replaces a member. The anchor is skipped. An existing row with the same uid is
     * removed first, so no uid appears twice. The sort in applyAudienceList places the new entry,
     * and it is trimmed away if it ranks below 20th.
     */
    fun addMember(data: JSONObject?) {
        data ?: return
        val member = RoomAudienceBean()
        member.uid = data.optInt("uid")
        member.avatar = data.optString("avatar")
        member.creditLevel = data.optInt("creditLevel")
        member.levelUrl = data.optString("creditUrl")
        member.showValue = data.optString("userShowValue")
        member.dayContribute = data.optInt("day_contribute")
        // When no frame or screen URL is found, an empty string is stored, and playAvatarFrame
        // then hides the Lottie view.
        member.avatarFrame = AppConstants.getAvatarFrame(data.optInt("avatarFrame"))?.screenUrl
            ?: ""
        if (activity.anchor != null && member.uid == activity.anchor.anchor_uid) {
            return
        }
        val list = adapter.data.toMutableList()
        val index = list.indexOfFirst { it.uid == member.uid }
        if (index != -1) {
            list.removeAt(index)
        }
        list.add(member)
        applyAudienceList(list)
    }

    /**
     * Drops the row whose uid matches. Only uid is used for the match, and nothing is applied when
     * that uid is not in the list.
     */
    fun removeMember(expiredMember: JSONObject?) {
        expiredMember ?: return
        val member = RoomAudienceBean()
        member.uid = expiredMember.optInt("uid")
        member.avatar = expiredMember.optString("avatar")
        member.creditLevel = expiredMember.optInt("creditLevel")
        member.showValue = expiredMember.optString("userShowValue")
        val currentList = adapter.data
        val index = currentList.indexOfFirst { it.uid == member.uid }
        if (index != -1) {
            val newList = currentList.toMutableList()
            newList.removeAt(index)
            applyAudienceList(newList)
        }
    }

    /**
     * A user's entrance effect (packet 291) plays on the room's game layer, as its other
     * animations do.
     */
    fun playEnterEffect(data: JSONObject?) {
        data ?: return
        activity.sendToCocos(data)
    }

    /**
     * Removes the member and appends the result of copy() with the new daily contribution, and the
     * sort then puts it back in rank. If copy() yields null, the member is left out of the list.
     * An unknown uid changes nothing.
     */
    fun updateContribution(data: JSONObject?) {
        data ?: return
        val uid = data.optInt("uid")
        val dayContribute = data.optInt("day_contribute")
        val list = adapter.data.toMutableList()
        val index = list.indexOfFirst { it.uid == uid }
        if (index != -1) {
            val audience = list.removeAt(index)
            audience?.copy()?.apply {
                this.dayContribute = dayContribute
                list.add(this)
            }
            applyAudienceList(list)
        }
    }

    /**
     * Acts only when the member is present with a different level, so repeating the same level
     * does nothing. levelUrl is recomputed as well because AudienceDiffCallback compares levelUrl,
     * not creditLevel. That change is what lets the level icon be rebound through PAYLOAD_LEVEL.
     */
    fun updateCreditLevel(uid: Int, newLevel: Int) {
        val list = adapter.data.toMutableList()
        val index = list.indexOfFirst { it.uid == uid && it.creditLevel != newLevel }
        if (index != -1) {
            val audience = list.removeAt(index)
            audience?.copy()?.apply {
                creditLevel = newLevel
                levelUrl = com.alsania.utils.Utils.getLevelUrl(newLevel)
                list.add(this)
            }
            applyAudienceList(list)
        }
    }

    /**
     * Clears the loading flag and the loading indicator before the task id and status are checked,
     * so a failed reply also lets loadAudience run again.
     */
    private fun handleResponse(taskId: Int, result: Any, arg1: Int) {
        loading = false
        TaskHelper.cancelLoading(activity)
        @Suppress("UNCHECKED_CAST")
        val response = result as HashMap<Any, Any>
        val statusCode = response[ApiUrls.STATUS_CODE_KEY] as Int
        if (taskId == 20012 && ApiUrls.SUCCESS_CODE == statusCode) {
            try {
                // The total count is posted as an UPDATE_AUDIENCE_COUNT RoomEvent with the number
                // as text. The member list then replaces the current rows.
                val count = response["count"] as Int
                EventBus.getDefault().post(RoomEvent(RoomEvent.RoomEventType.UPDATE_AUDIENCE_COUNT, "" + count))
                @Suppress("UNCHECKED_CAST")
                val members = response["roommembers"] as ArrayList<RoomAudienceBean>?
                members?.let { applyRoomMembers(it) }
                val vipUser = response["vipUser"] as RoomAudienceBean?
                if (vipUser != null) {
                    ImageLoader2.loadCircleImage(
                        activity,
                        vipUser.avatar,
                        R.drawable.icon_vip_default,
                        R.drawable.icon_vip_default,
                        vipImage
                    )
                } else {
                    // Resetting to the default icon stops a previous VIP avatar from staying on
                    // screen.
                    vipImage.setImageResource(R.drawable.icon_vip_default)
                }
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }

    private fun applyRoomMembers(list: ArrayList<RoomAudienceBean>) {
        applyAudienceList(list)
    }

    /**
     * Sorts in place, keeps the first 20 and hands the result to the adapter's diff. headChanged
     * compares the top uid before and after, treating an empty list as -1; for example, old top 7
     * and new top 12 gives true. The extra notifyItemRangeChanged with PAYLOAD_CONTRIBUTION
     * rebinds every row's contribution view. Its color and background depend on layoutPosition,
     * which a row that only moved, with unchanged contents, would not otherwise refresh.
     */
    private fun applyAudienceList(source: MutableList<RoomAudienceBean>) {
        source.sortWith { o1, o2 -> compareByContribution(o1, o2) }
        val headChanged = (source.firstOrNull()?.uid ?: -1) != (adapter.data.firstOrNull()?.uid ?: -1)
        val finalList = if (source.size > 20) {
            source.take(20).toMutableList()
        } else {
            source
        }
        adapter.setData(finalList)
        adapter.notifyItemRangeChanged(0, finalList.size, AudienceDiffCallback.PAYLOAD_CONTRIBUTION)
        if (headChanged) {
            // Posted so the scroll runs after the RecyclerView has taken in the new data.
            recyclerView.post { scrollToTopAfterUpdate() }
        }
        if (headChanged) {
            recyclerView.post { scrollToTopAfterUpdate() }
        }
    }

    /** 滚动到列表头部。 */
    private fun scrollToTopAfterUpdate() {
        recyclerView.scrollToPosition(0)
    }

    /**
     * 顺序：dayContribute DESC，dayContribute 相同则 showValue DESC。
     */
    private fun compareByContribution(a: RoomAudienceBean, b: RoomAudienceBean): Int {
        // showValue is a String, so ties are broken by text comparison in descending order.
        return if (a.dayContribute == b.dayContribute) {
            b.showValue.compareTo(a.showValue)
        } else {
            b.dayContribute.compareTo(a.dayContribute)
        }
    }

    /**
     * Binds one audience row. Full binds set all four views, and payload binds set only the view
     * named by each payload. minCreditLevel is read once, when the adapter is created.
     */
    private class AudienceAdapter(private val host: AudioShowActivity) : BaseQuickAdapter<RoomAudienceBean, BaseViewHolder>(R.layout.room_audience_horizontal_item_layout) {
        private val minCreditLevel = AppConstants.getHallRankLimitCreditLevel()

        override fun convert(helper: BaseViewHolder, item: RoomAudienceBean) {
            bindContribution(helper, item)
            loadAvatar(helper, item)
            bindLevelIcon(helper, item)
            loadAvatarFrame(helper, item)
        }

        /**
         * Each payload is an Int constant from AudienceDiffCallback. Several may arrive for one
         * row, and each rebinds its own view; other values are ignored.
         */
        override fun convertPayloads(helper: BaseViewHolder, item: RoomAudienceBean, payloads: MutableList<Any>) {
            payloads.forEach {
                when (it) {
                    AudienceDiffCallback.PAYLOAD_CONTRIBUTION -> bindContribution(helper, item)
                    AudienceDiffCallback.PAYLOAD_LEVEL -> bindLevelIcon(helper, item)
                    AudienceDiffCallback.PAYLOAD_AVATAR -> loadAvatar(helper, item)
                    AudienceDiffCallback.PAYLOAD_FRAME -> loadAvatarFrame(helper, item)
                }
            }
        }

        private fun bindContribution(helper: BaseViewHolder, item: RoomAudienceBean) {
            val tv = helper.getView<TextView>(R.id.tv_money_num)
            // The contribution is hidden when host.isVisible is false and isContributionHidden()
            // is true. It is always hidden when the value is 0 or less.
            val hideContribution = !host.isVisible && isContributionHidden()
            if (hideContribution || item.dayContribute <= 0) {
                tv.visibility = View.GONE
            } else {
                tv.visibility = View.VISIBLE
                // Rows 0, 1 and 2 get their own text color and background. Every later row shares
                // white text and room_audience_info_bg_3.
                val position = helper.layoutPosition
                tv.text = formatCount("" + item.dayContribute)
                when (position) {
                    0 -> tv.setTextColor(host.resources.getColor(R.color.color_914A00))
                    1 -> tv.setTextColor(host.resources.getColor(R.color.color_3D405C))
                    2 -> tv.setTextColor(host.resources.getColor(R.color.color_9A510C))
                    else -> tv.setTextColor(host.resources.getColor(R.color.WhiteColor))
                }
                // 增加背景图标
                setRankBackground(tv, position)
            }
        }

        private fun loadAvatar(helper: BaseViewHolder, item: RoomAudienceBean) {
            ImageLoader2.loadCircleImage(
                host,
                item.avatar,
                R.drawable.rank_item_head_icon_default,
                R.drawable.rank_item_head_icon_default,
                helper.getView(R.id.iv_audience_item_avatar)
            )
        }

        private fun bindLevelIcon(helper: BaseViewHolder, item: RoomAudienceBean) {
            ImageLoader2.loadImage(item.levelUrl, helper.getView(R.id.iv_audience_item_level))
        }

        private fun loadAvatarFrame(helper: BaseViewHolder, item: RoomAudienceBean) {
            val lav = helper.getView<LottieAnimationView>(R.id.lav_avatar_frame)
            playAvatarFrame(lav, item.avatarFrame)
        }

        private fun playAvatarFrame(lav: LottieAnimationView, url: String) {
            // Rows are recycled, so an animation left over from a previous item is stopped before
            // the new frame is loaded or hidden.
            if (lav.isAnimating()) {
                lav.cancelAnimation()
            }
            if (TextUtils.isEmpty(url)) {
                lav.visibility = View.GONE
            } else {
                lav.visibility = View.VISIBLE
                LottieLoader.load(lav, url)
            }
        }

        /**
         * Visitors always have contributions hidden. Logged-in users see them only if they are
         * white users or their credit_level reaches minCreditLevel.
         */
        private fun isContributionHidden(): Boolean {
            // 游客视为隐藏
            if (LoginPrefs.isVisitorLogin()) {
                return true
            }
            val loginInfo = AppPrefs.getLoginInfo()
            return !(loginInfo.whiteUser || loginInfo.credit_level >= minCreditLevel)
        }

        /**
         * Shortens a digit string by cutting it, not rounding. For example, "12345" gives 1.234万,
         * "123456" gives 12.34万, "12345678" gives 1234万 with no dot, and "123456789" gives 1.234亿.
         * Strings of up to four digits are returned unchanged.
         */
        private fun formatCount(value: String): String {
            val sb = StringBuilder()
            if (value.length > 4 && value.length < 9) {
                sb.append(value.substring(0, 4))
                if (value.length != 8) {
                    sb.insert(value.length - 4, ".")
                }
                sb.append("万")
            } else if (value.length >= 9) {
                sb.append(value.substring(0, 4))
                sb.insert(value.length - 8, ".")
                sb.append("亿")
            } else {
                sb.append(value)
            }
            return sb.toString()
        }

        private fun setRankBackground(tv: TextView, position: Int) {
            when (position) {
                0 -> tv.setBackgroundResource(R.drawable.room_audience_info_bg_0)
                1 -> tv.setBackgroundResource(R.drawable.room_audience_info_bg_1)
                2 -> tv.setBackgroundResource(R.drawable.room_audience_info_bg_2)
                else -> tv.setBackgroundResource(R.drawable.room_audience_info_bg_3)
            }
        }

        /**
         * The second argument is true so that rows which only change rank are detected as moves.
         */
        fun setData(newDataList: List<RoomAudienceBean>) {
            // 使用 DiffUtil 计算最少更新，避免整列表刷新。
            setNewDiffData(AudienceDiffCallback(newDataList), true)
        }
    }

    private fun dispatchMessage(taskId: Int, result: Any, arg1: Int) {
        handleResponse(taskId, result, arg1)
    }

    /**
     * Only rows with a positive uid react. The user card is shown through PosterCleaner, and a
     * SHOW_PROFILE_DIALOG event carries the uid.
     */
    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position]
        if (item is RoomAudienceBean && item.uid > 0) {
            PosterCleaner.showUserCard(activity.roomId, item.uid)
            EventBus.getDefault().post(
                ProfileEvent(
                    ProfileEvent.ProfileEventType.SHOW_PROFILE_DIALOG,
                    ProfileEvent.ProfileEventPayload(item.uid)
                )
            )
        }
    }

    /**
     * Rows are the same user when their uid matches. Contents compare only dayContribute, avatar,
     * levelUrl and avatarFrame, so a change to creditLevel or showValue alone does not rebind a
     * row.
     */
    private class AudienceDiffCallback(newList: List<RoomAudienceBean>) : BaseQuickDiffCallback<RoomAudienceBean>(newList) {
        override fun areItemsTheSame(oldItem: RoomAudienceBean, newItem: RoomAudienceBean): Boolean {
            return oldItem.uid == newItem.uid
        }

        override fun areContentsTheSame(oldItem: RoomAudienceBean, newItem: RoomAudienceBean): Boolean {
            return oldItem.dayContribute == newItem.dayContribute &&
                oldItem.avatar == newItem.avatar &&
                oldItem.levelUrl == newItem.levelUrl &&
                oldItem.avatarFrame == newItem.avatarFrame
        }

        /**
         * Reports the differing field when only one differs. The adapter then rebinds only the
         * view for that field. When several differ, null is returned and the whole row is rebound.
         */
        override fun getChangePayload(oldItem: RoomAudienceBean, newItem: RoomAudienceBean): Any? {
            return when {
                listOf(
                    oldItem.dayContribute != newItem.dayContribute,
                    oldItem.levelUrl != newItem.levelUrl,
                    oldItem.avatar != newItem.avatar,
                    oldItem.avatarFrame != newItem.avatarFrame
                ).count { it } > 1 -> null
                // With exactly one difference, the checks below pick its payload. For example,
                // when only avatar changed, the result is PAYLOAD_AVATAR and only loadAvatar runs.
                oldItem.dayContribute != newItem.dayContribute -> PAYLOAD_CONTRIBUTION
                oldItem.levelUrl != newItem.levelUrl -> PAYLOAD_LEVEL
                oldItem.avatar != newItem.avatar -> PAYLOAD_AVATAR
                oldItem.avatarFrame != newItem.avatarFrame -> PAYLOAD_FRAME
                else -> null
            }
        }

        /**
         * These values are passed as payload objects and matched in convertPayloads, so each must
         * stay distinct.
         */
        companion object {
            const val PAYLOAD_CONTRIBUTION = 0
            const val PAYLOAD_LEVEL = 1
            const val PAYLOAD_AVATAR = 2
            const val PAYLOAD_FRAME = 3
        }
    }
}
