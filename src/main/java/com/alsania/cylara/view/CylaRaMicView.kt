/*
 * Renders a voice room's host seat and eight ordinary mic seats, and also the team PK progress,
 * countdown and result animations. setData fills every seat from a full seat list, setDataSingle
 * updates one seat by its seatNum, and both then post a CylaRaMicGiftEvent describing who sits
 * where. Seat clicks combine myRole, the seat status and whether the current user is already
 * seated to pick an outcome: an action dialog, a take-seat event, a profile event or a toast. The
 * view listens on EventBus only while attached, to show the host's speaking animation.
 */
package com.alsania.cylara.view

import android.animation.Animator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.cylara.dialog.CylaRaNoticeDialog
import app.cylara.dialog.MicActionDialog
import app.cylara.event.CylaRaMicGiftEvent
import app.cylara.event.AudioSpeakingEvent
import app.cylara.event.MicSeatEvents
import app.databinding.CylaRaMicBinding
import app.event.ProfileEvent
import app.event.ProfileEvent.ProfileEventPayload
import app.event.ProfileEvent.ProfileEventType
import app.util.AppConstants
import app.util.ImageLoader2
import app.util2.AppPrefs
import app.util2.LottieLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.blankj.utilcode.util.ThreadUtils
import com.hilive.live.R
import com.alsania.cylara.bean.CylaRaMicGiftBean
import com.alsania.cylara.bean.CylaRaMicInfo
import com.alsania.cylara.bean.CylaRaMicInfos
import com.alsania.h5notice.H5NotificationDialog
import com.alsania.ui.show.AudioShowActivity
import com.alsania.utils.Utils
import org.greenrobot.eventbus.ThreadMode

/**
 * ## 语音房间的麦位容器View
 *
 */
class CylaRaMicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setActivity runs; until then requestRecordPermission calls are skipped, so
     * permission-gated seat actions do nothing.
     */
    private var activity: AudioShowActivity? = null

    /**
     * Passing this as parent adds the inflated layout directly into this ConstraintLayout.
     */
    private val binding = CylaRaMicBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Host seat (seat 0) data, written only by setAnchorData and read by the anchor click,
     * speaking and membership checks.
     */
    private var micInfo: CylaRaMicInfo? = null

    // 房间id
    private var roomId: Int = 0

    // 我的角色（10: 房主管理, 11: 管理员），和麦位点击一起控制上麦，踢麦等操作
    private var myRole: Int = 0

    /**
     * Position i in this list shows seatNum i + 1. Lazy creation defers attaching
     * micClickListener, declared below, until it has been initialized.
     */
    private val micItemList: List<CylaRaMicItemView> by lazy {
        listOf(
            binding.micSeat1, binding.micSeat2, binding.micSeat3, binding.micSeat4,
            binding.micSeat5, binding.micSeat6, binding.micSeat7, binding.micSeat8
        ).apply {
            forEach { it.setOnClickListener(micClickListener) }
        }
    }

    // 麦位状态：0 空麦，1 锁麦，2、3 麦上有人
    private val micClickListener = OnClickListener { v: View ->
        if (Utils.isFastClick()) return@OnClickListener
        // Clicks are ignored while the activity reports its HUD as hidden.
        if (activity?.isHudHidden == true) return@OnClickListener
        val myUserId = AppPrefs.getLoginInfo().userId
        // Only seat item views carry a micBean; a seat without data ignores the click.
        if (v is CylaRaMicItemView) {
            val micBean = v.micBean ?: return@OnClickListener
            // The seat number comes from the view's tag, which must be a String; for example tag
            // "3" gives micIndex 3, and a non-numeric tag gives 0.
            val micIndex = (v.tag as String).toIntOrNull() ?: 0
            // A seat occupied by another user skips the permission request and goes straight to
            // that user's profile; every other case first asks for record permission.
            if (!(
                    (
                        micBean.status == 2 ||
                            micBean.status == 3
                        ) &&
                    myUserId != micBean.userId
                )
            ) {
                // Everything below runs only inside the permission callback.
                activity?.requestRecordPermission {
                    // 区分点击
                    when (micBean.status) {
                        // Status 0 is an empty seat.
                        0 -> {
                            // Already seated: role 10, or role 11 while holding the host seat,
                            // gets the action dialog; anyone else posts a take-seat event for this
                            // index.
                            if (isSelfOnMic()) {
                                // 我在麦上
                                if (myRole == 10 || (myRole == 11 && isSelfOnAnchor())) {
                                    // 管理员点击空麦弹出操作弹窗
                                    MicActionDialog(
                                        context,
                                        -1,
                                        this@CylaRaMicView.roomId,
                                        micIndex,
                                        bottomMic = false,
                                        anchorMic = true
                                    ).show()
                                } else {
                                    // 其他情况直接发送上麦事件
                                    EventBus.getDefault().post(MicSeatEvents.MicSeatEventFactory.create(roomId, micIndex))
                                }
                            } else {
                                // 我不在麦上。
                                if (myRole == 10) { // 房主管理点空麦
                                    // Not seated: only role 10 gets the dialog for an empty seat.
                                    MicActionDialog(
                                        context,
                                        -1,
                                        this@CylaRaMicView.roomId,
                                        micIndex,
                                        bottomMic = false,
                                        anchorMic = true
                                    ).show()
                                } else { // 其他人点空麦都是直接上麦
                                    // Posts the take-seat request for this seat index.
                                    EventBus.getDefault().post(MicSeatEvents.MicSeatEventFactory.create(roomId, micIndex))
                                }
                            }
                        }

                        // Status 1 is a locked seat.
                        1 -> {
                            // Role 10, or role 11 holding the host seat, may manage a locked seat;
                            // others only see the locked toast.
                            if (myRole == 10 ||
                                myRole == 11 && isSelfOnAnchor()
                            ) {
                                // bottomMic = true marks the dialog as opened from a locked seat.
                                MicActionDialog(
                                    context,
                                    -1,
                                    this@CylaRaMicView.roomId,
                                    micIndex,
                                    bottomMic = true
                                ).show() // 管理员才可以弹出锁麦操作弹窗
                            } else {
                                Utils.showToast(context.getString(R.string.mic_set_locked))
                            }
                        }

                        // Statuses 2 and 3 both mean the seat is occupied.
                        3, 2 -> {
                            if (myUserId == micBean.userId) {
                                // Clicking one's own seat opens the action dialog with the user's
                                // id.
                                MicActionDialog(this@CylaRaMicView.context, myUserId, roomId, micIndex, bottomMic = false).show()
                            } else {
                                EventBus.getDefault().post(ProfileEvent(ProfileEventType.SHOW_PROFILE_DIALOG, ProfileEventPayload(micBean.userId)))
                            }
                        }
                    }
                }
            } else {
                EventBus.getDefault().post(ProfileEvent(ProfileEventType.SHOW_PROFILE_DIALOG, ProfileEventPayload(micBean.userId)))
            }
        }
    }

    /**
     * Host-seat counterpart of micClickListener; the seat index is always 0.
     */
    private val anchorClickListener = OnClickListener { _: View? ->
        if (Utils.isFastClick()) return@OnClickListener
        // Same HUD-hidden guard as the ordinary seats.
        if (activity != null && activity!!.isHudHidden) return@OnClickListener
        val myUserId = AppPrefs.getLoginInfo().userId
        // An occupied host seat held by someone else goes straight to that user's profile without
        // a permission request.
        if (!(
                (
                    micInfo?.status == 2 ||
                        micInfo?.status == 3
                    ) &&
                    myUserId != micInfo?.userId
                )
        ) {
            activity?.requestRecordPermission {
                // A locked host seat (status 1) falls into the empty else branch and does nothing.
                when (micInfo?.status) {
                    0 -> {
                        // Only roles 10 and 11 may take an empty host seat; everyone else gets a
                        // toast.
                        if (myRole == 10 || myRole == 11) {
                            // 房主、管理员点空主麦直接上麦
                            EventBus.getDefault().post(MicSeatEvents.MicSeatEventFactory.create(roomId, 0))
                        } else {
                            Utils.showToast(this@CylaRaMicView.context.getString(R.string.only_host_room_can_take))
                        }
                    }

                    2, 3 -> {
                        // The user is on the host seat: open their own action dialog with index 0.
                        if (myUserId == micInfo!!.userId) {
                            // 点的是自己
                            MicActionDialog(this@CylaRaMicView.context, myUserId, roomId, 0, bottomMic = false).show()
                        } else {
                            // 点的是别人
                            EventBus.getDefault().post(ProfileEvent(ProfileEventType.SHOW_PROFILE_DIALOG, ProfileEventPayload(micInfo!!.userId)))
                        }
                    }

                    else -> {}
                }
            }
        } else {
            // Reached only when the host seat is occupied by another user, so micInfo is non-null
            // here.
            EventBus.getDefault().post(ProfileEvent(ProfileEventType.SHOW_PROFILE_DIALOG, ProfileEventPayload(micInfo!!.userId)))
        }
    }

    /**
     * Clears all three PK result animations; used when PK is hidden and after a result has been
     * shown.
     */
    private fun resetPkAnimations() {
        LottieLoader.reset(binding.lavPkResultDeuce)
        LottieLoader.reset(binding.lavOwnPkResult)
        LottieLoader.reset(binding.lavOtherPkResult)
    }

    /**
     * A null micInfo only clears the stored host data and leaves the host views unchanged. The
     * listener is attached again on every call.
     */
    private fun setAnchorData(micInfo: CylaRaMicInfo?) {
        this.micInfo = micInfo
        binding.anchorMicLayout.setOnClickListener(anchorClickListener)
        micInfo?.let {
            // Stops any speaking animation before the seat is redrawn.
            with(binding.lavAnchorSpeaking) {
                cancelAnimation()
                visibility = INVISIBLE
            }
            binding.tvAnchorValue.text = it.value.toString()
            // The hat is cleared first and shown again only when the new data has a non-empty
            // hatIcon.
            binding.ivAnchorHat.setImageResource(0)
            binding.ivAnchorHat.visibility = View.GONE
            // A userId of -1 marks an empty host seat: empty-seat background, no avatar, no name
            // and no frame.
            if (it.userId == -1) { // 空麦
                binding.ivAnchorAvatar.setBackgroundResource(it.micEmptyDrawable)
                binding.ivAnchorAvatar.setImageResource(0)
                binding.tvAnchorName.text = ""
                binding.ivAnchorMicStatus.setImageResource(it.micSoundStatusDrawable)
                binding.lavAnchorAvatarFrame.visibility = View.GONE
            } else {
                ImageLoader2.loadCircleImage(it.userAvatar, binding.ivAnchorAvatar)
                val hatIcon = it.hatIcon
                if (hatIcon != null && hatIcon.isNotEmpty()) {
                    binding.ivAnchorHat.visibility = View.VISIBLE
                    ImageLoader2.loadImage(hatIcon, binding.ivAnchorHat)
                }
                binding.tvAnchorName.text = it.userName
                binding.ivAnchorMicStatus.setImageResource(it.micSoundStatusDrawable)
                if (TextUtils.isEmpty(it.avatarFrameUrl)) {
                    binding.lavAnchorAvatarFrame.visibility = View.GONE
                } else {
                    // The view's tag holds the frame url currently loaded; the frame is reloaded
                    // only when it is not animating or the url changed, so refreshes don't restart
                    // the same animation.
                    if (!binding.lavAnchorAvatarFrame.isAnimating() || binding.lavAnchorAvatarFrame.tag != it.avatarFrameUrl) {
                        binding.lavAnchorAvatarFrame.setTag(it.avatarFrameUrl)
                        LottieLoader.load(binding.lavAnchorAvatarFrame, it.avatarFrameUrl!!)
                    }
                }
            }
            // The speaking animation stays hidden after an update until the next
            // AudioSpeakingEvent shows it.
            if (binding.lavAnchorSpeaking.isAnimating()) {
                binding.lavAnchorSpeaking.cancelAnimation()
            }
            binding.lavAnchorSpeaking.visibility = View.GONE
        }
    }

    /**
     * seatNum must be between 1 and 8, because it maps to list position seatNum - 1.
     */
    private fun setOtherData(micInfo: CylaRaMicInfo?) {
        micInfo?.let {
            micItemList[it.seatNum - 1].setMicData(micInfo)
        }
    }

    /**
     * Starts the PK phase. Times arrive in seconds and the progress view takes milliseconds, so 90
     * becomes 90000.
     */
    fun showPkStart(pkLeftTime: Int, scores: List<Int>) {
        // 开始pk了 更新进度, 显示pk控制
        binding.groupTeamPk.visibility = View.VISIBLE
        // Clears any result still on screen from a previous round.
        binding.groupTeamPkResult.visibility = View.GONE
        updatePkScore(scores)
        binding.pkProgressView.setPkIcon(R.drawable.ic_room_audio_pk_icon)
        binding.pkProgressView.startLeftCountdown(pkLeftTime * 1000)
    }

    /**
     * Publish phase uses the right-hand countdown and its own icon.
     */
    fun showPkPublish(publishLeftTime: Int, pkScores: List<Int>? = null) {
        binding.groupTeamPk.visibility = View.VISIBLE
        binding.groupTeamPkResult.visibility = View.GONE
        // Null or empty scores keep the scores already shown.
        if (!pkScores.isNullOrEmpty()) {
            updatePkScore(pkScores)
        }
        binding.pkProgressView.setPkIcon(R.drawable.ic_room_audio_pk_publish_icon)
        binding.pkProgressView.startRightCountdown(publishLeftTime * 1000)
    }

    /**
     * Only the first two values are used: own team first, other team second; a shorter list is
     * ignored.
     */
    fun updatePkScore(scores: List<Int>) {
        if (scores.size >= 2) {
            binding.pkProgressView.updateScores(scores[0], scores[1])
        }
    }

    /**
     * 获取麦位上的用户id 和 麦位号
     *
     */
    public fun getMicAvatarUid(): List<CylaRaMicGiftBean> {
        // Host entry first, then seats numbered 1 to 8 by list position; entries for which the
        // factory returns null are left out.
        val result = ArrayList<CylaRaMicGiftBean>()

        CylaRaMicGiftBean.fromAnchor(micInfo)?.let(result::add)

        var index = 1
        micItemList.forEach { item ->
            CylaRaMicGiftBean.from(item.micBean, index)?.let(result::add)
            index++
        }

        return result
    }

    fun getMicSeatNum(): Int {
        // Searches only the eight ordinary seats, so a user on the host seat also gets -1.
        return micItemList.firstOrNull { it.micBean?.userId == AppPrefs.getLoginInfo().userId }?.micBean?.seatNum ?: -1
    }

    /**
     * Every attach resets all seats to the default data, replacing anything set before attaching,
     * and this posts a gift event.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 初始化
        setData(CylaRaMicInfos.getDefault())

        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the register in onAttachedToWindow so a detached view receives no events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Host speaking indicator, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRipper(event: AudioSpeakingEvent) {
        // Events are kept only when the key contains "_" plus the host userId (for example "_42")
        // or the room id text; with no host data the first check looks for "_null".
        if (!event.key.contains("_${micInfo?.userId}") &&
            !event.key.contains(roomId.toString())
        ) {
            return
        }
        // Only status 2 shows the speaking animation; status 3 and not speaking both hide it.
        if (event.speaking && micInfo?.status == 2) { // 在麦上
            // The isShown check keeps an animation already playing from being restarted on
            // repeated events.
            if (!binding.lavAnchorSpeaking.isShown) {
                with(binding.lavAnchorSpeaking) {
                    visibility = View.VISIBLE
                    playAnimation()
                }
            }
        } else {
            if (binding.lavAnchorSpeaking.isShown) {
                with(binding.lavAnchorSpeaking) {
                    cancelAnimation()
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Toggles the hat rule entry opened by the hat click handler in init.
     */
    fun showHatRule(show: Boolean) {
        binding.groupHatRule.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Swaps the PK and normal layouts; INVISIBLE keeps the hidden one's space in the layout.
     * Leaving PK also clears all PK state.
     */
    fun setPkVisible(visible: Boolean) {
        if (visible) {
            binding.pkLayout.visibility = View.VISIBLE
            binding.normalLayout.visibility = View.INVISIBLE
        } else {
            binding.pkLayout.visibility = View.INVISIBLE
            binding.normalLayout.visibility = View.VISIBLE
            hidePk()
        }
    }

    /**
     * Hides progress and results and resets their animations and countdowns.
     */
    fun hidePk() {
        binding.groupTeamPk.visibility = View.GONE
        binding.groupTeamPkResult.visibility = View.GONE
        resetPkAnimations()
        binding.pkProgressView.reset()
    }

    /**
     * The activity must be an AudioShowActivity or the cast throws; each seat item receives it
     * too, which also creates micItemList.
     */
    fun setActivity(requireActivity: FragmentActivity) {
        activity = requireActivity as AudioShowActivity
        micItemList.forEach { it.setActivity(requireActivity) }
    }

    /**
     * Click handlers read the activity at click time, so they use values from the activity set
     * later.
     */
    init {
        // 初始化
        binding.noticeView.setOnClickListener {
            // Before setActivity the notice dialog gets an empty notice and room id 0.
            CylaRaNoticeDialog(context, activity?.roomInfo?.notice ?: "", activity?.roomId ?: 0).show()
        }
        // Shared by the hat rule view and the host hat icon.
        fun onHatClick() {
            H5NotificationDialog.getInstance().dialogShowNotification(
                activity,
                AppConstants.getHatGameInfoUrl(),
                false,
                null
            )
        }

        binding.hatRuleView.setOnClickListener {
            onHatClick()
        }

        binding.ivAnchorHat.setOnClickListener {
            onHatClick()
        }
    }

    /**
     * Index 0 of seatList is the host; index i from 1 goes to micItemList[i - 1], so at most nine
     * entries fit. roomId is updated before any seat is drawn.
     */
    fun setData(roomMicInfos: CylaRaMicInfos) {
        roomId = roomMicInfos.roomId
        roomMicInfos.seatList.forEachIndexed { index: Int, micInfo: CylaRaMicInfo? ->
            if (index == 0) {
                setAnchorData(micInfo)
            } else {
                micItemList[index - 1].setMicData(micInfo)
            }
        }
        // The gift event is built from the incoming data, not from the views.
        EventBus.getDefault().post(CylaRaMicGiftEvent(CylaRaMicGiftBean.fromMicInfoBean(roomMicInfos)))
    }

    /**
     * seatNum 0 is the host, any other value an ordinary seat.
     */
    fun setDataSingle(micInfo: CylaRaMicInfo?) {
        micInfo?.let {
            if (it.seatNum == 0) {
                setAnchorData(micInfo)
            } else {
                setOtherData(micInfo)
            }
        }
        // Posted even for null input, built from the current view state.
        EventBus.getDefault().post(CylaRaMicGiftEvent(getMicAvatarUid()))
    }

    /**
     * 10 is room owner and 11 is admin, as used by the click handlers.
     */
    fun setMyRole(myRole: Int) {
        this.myRole = myRole
    }

    /**
     * False when no host data is set, since null never equals the login userId.
     */
    fun isSelfOnAnchor(): Boolean {
        return micInfo?.userId == AppPrefs.getLoginInfo().userId
    }

    fun isSelfOnMic(): Boolean {
        // True when the user is on the host seat or on any of the eight seats.
        return isSelfOnAnchor() || micItemList.any { it.micBean?.userId == AppPrefs.getLoginInfo().userId }
    }

    /**
     * scores[0] is the own team. Equal scores play the draw animation; for example [120, 80] plays
     * win on the own side and lose on the other.
     */
    fun showPkResult(scores: List<Int>) {
        // Fewer than two scores shows nothing.
        if (scores.size < 2) return
        binding.groupTeamPkResult.visibility = View.VISIBLE
        if (scores[0] == scores[1]) {
            binding.lavOwnPkResult.visibility = View.GONE
            binding.lavOtherPkResult.visibility = View.GONE
            binding.lavPkResultDeuce.visibility = View.VISIBLE
            LottieLoader.play(binding.lavPkResultDeuce, "lottie/audio_room_pk_deuce.json", false)
        } else {
            binding.lavOwnPkResult.visibility = View.VISIBLE
            binding.lavOtherPkResult.visibility = View.VISIBLE
            binding.lavPkResultDeuce.visibility = View.GONE
            if (scores[0] > scores[1]) {
                LottieLoader.play(binding.lavOwnPkResult, "lottie/audio_room_pk_win.json", false)
                LottieLoader.play(binding.lavOtherPkResult, "lottie/audio_room_pk_lose.json", false)
            } else {
                LottieLoader.play(binding.lavOwnPkResult, "lottie/audio_room_pk_lose.json", false)
                LottieLoader.play(binding.lavOtherPkResult, "lottie/audio_room_pk_win.json", false)
            }
        }
        // 如果是展示时间到 就不展示了
        ThreadUtils.runOnUiThreadDelayed({
            // Each call schedules its own hide five seconds later.
            binding.groupTeamPkResult.visibility = View.GONE
            resetPkAnimations()
        }, 5000)
    }

    /**
     * Plays the PK start animation once and hides it when it ends.
     */
    fun startPkAnimation() {
        binding.lavPkStart.visibility = View.VISIBLE
        // Stops a run that is still playing so the animation starts from the beginning.
        if (binding.lavPkStart.isAnimating()) {
            binding.lavPkStart.cancelAnimation()
        }
        binding.lavPkStart.setAnimation("lottie/audio_room_pk_start.json")
        // Listeners are cleared before adding one, so repeated calls don't stack end handlers.
        binding.lavPkStart.removeAllAnimatorListeners()
        binding.lavPkStart.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            // On end the view is hidden and the animation is stopped.
            override fun onAnimationEnd(animation: Animator) {
                binding.lavPkStart.visibility = View.GONE
                binding.lavPkStart.cancelAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {}
        })
        binding.lavPkStart.playAnimation()
    }
}
