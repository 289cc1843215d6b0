/*
 * Shows the rooms in a random multi-room PK match, with a cancel control and an optional reset
 * countdown. initView and updateInviteList draw the avatar row and enter the matching state.
 * setMatchingState switches the texts and starts or stops MatchCountdownTimer, whose ticks refresh
 * the seconds left and whose end leaves the matching state. Cancel asks for confirmation while
 * matching, otherwise it posts at once. A successful reply closes the dialog, and dismiss stops
 * the timer whenever the dialog closes.
 */
package app.pk2

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.databinding.RandomMatchBinding
import app.network.HttpClient
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import app.pk.dialog.CircleTextImageView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.FlexboxLayout
import com.hilive.live.R
import com.alsania.show.bean.RoomPkInviteBean
import com.alsania.utils.Utils
import com.alsania.view.BaseBindingDialog

class RandomPkDialog(
    context: Context,
    private val roomId: Int,
    private val resetTimes: Int,
    roomPkInviteList: List<RoomPkInviteBean>
) : BaseBindingDialog<RandomMatchBinding>(
    context,
    width = ViewGroup.LayoutParams.MATCH_PARENT,
    height = SizeUtils.dp2px(500F)
) {

    /**
     * Replaced by updateInviteList; the avatar row is drawn from it.
     */
    private var inviteList = roomPkInviteList
    /**
     * Decides whether a cancel tap asks for confirmation before sending.
     */
    private var matching: Boolean = false
    /**
     * At most one timer is held: startCountdown cancels the old one first, and cancelCountdown
     * nulls the field.
     */
    private var countDownTimer: MatchCountdownTimer? = null

    override fun initListeners() {
        super.initListeners()
        binding.cancelLayout.setOnClickListener { onCancelClicked(it) }
    }

    private fun onCancelClicked(view: View) {
        if (matching) { //取消匹配需要提醒
            Utils.showConfirmDialog(context,"",
                StringUtils.getString(R.string.random_multi_pk_matching_cancel_tip),
                StringUtils.getString(R.string.positive),ColorUtils.getColor(R.color.GrayColor),
                StringUtils.getString(R.string.negative),ColorUtils.getColor(R.color.ThemeColor),
                { onCancelConfirmed(it) },
                false
            )
        } else {
            sendOperate(true)
        }
    }

    private fun onCancelConfirmed(cancelMatching: Boolean) {
        // Only a false result from the confirm dialog sends a request, with operateCode 2 rather
        // than the code 1 used when not matching.
        if (!cancelMatching) {
            sendOperate(false)
        }
    }

    private fun sendOperate(isCancel: Boolean) {
        HttpClient.request("v2/ygames/pkgame/multipk/operate",
            mapOf(
                "roomid" to roomId,
                "operateCode" to (if (isCancel) 1 else 2)
            )
        ).execute(object : ResponseCallback() {
            override fun onResponse(statusCode: Int, message: String, response: ApiResponse) {
                ToastUtils.showShort(message)
                // setMatchingState(isCancel) passes no times, so no new countdown starts; dismiss
                // then stops any running one.
                if (statusCode == 0 && response.optBoolean("success")) {
                    setMatchingState(isCancel)
                    dismiss()
                }
            }
        })
    }

    fun setMatchingState(isMatching: Boolean, times: Int = 0) {
        this.matching = isMatching
        if (matching) {
            binding.randomMatchText.visibility = View.GONE
            binding.cancelOneText.visibility = View.VISIBLE
            binding.cancelTwoText.visibility = View.GONE
            // With times of 0 the countdown line stays hidden and no timer starts; one already
            // running keeps going.
            if (times > 0) {
                binding.cancelTwoText.visibility = View.VISIBLE
                binding.cancelTwoText.text = StringUtils.getString(R.string.matchmaking_reset_times, times)
                startCountdown(times)
            }
        } else {
            cancelCountdown()
            binding.randomMatchText.visibility = View.VISIBLE
            binding.cancelOneText.visibility = View.GONE
            binding.cancelTwoText.visibility = View.GONE
        }
    }

    /**
     * 开启倒计时
     */
    private fun startCountdown(second: Int) {
        if (second > 0) {
            cancelCountdown()
            // For example, 15 seconds gives a 15000 ms timer ticking each second.
            countDownTimer = MatchCountdownTimer(second * 1000L, 1000)
            countDownTimer?.start()
        }
    }

    /**
     * 取消倒计时
     */
    private fun cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    override fun dismiss() {
        super.dismiss()
        cancelCountdown()
    }

    private inner class MatchCountdownTimer(millisInFuture: Long, countDownInterval: Long)
        : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * setMatchingState(false) also runs cancelCountdown, which drops the reference to this
         * finished timer.
         */
        override fun onFinish() {
            setMatchingState(false)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Ticks change nothing once the countdown text is hidden or the dialog is closed.
            if (binding.cancelTwoText.isShown && isShowing){
                // Integer division truncates: 14600 ms shows 14, and a tick with under 1000 ms
                // left gives 0, which ends matching and closes the dialog.
                val second = millisUntilFinished.toString().toInt() / 1000
                if (second > 0) {
                    binding.cancelTwoText.text = StringUtils.getString(R.string.matchmaking_reset_times, second)
                } else {
                    setMatchingState(false)
                    dismiss()
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setMatchingState(true, resetTimes)

        val listSize = inviteList.size
        for (i in 0 until listSize){
            val rowPkInviteBean = inviteList[i]
            val avatarView = CircleTextImageView(context, rowPkInviteBean.nickName, rowPkInviteBean.avatar)
            binding.matchList.addView(avatarView)
            if (i != listSize-1 && (i + 1) % 3 != 0) {
                val vsView = ImageView(context)
                vsView.setImageResource(R.drawable.pk_vs)
                val layoutParams =
                    FlexboxLayout.LayoutParams(SizeUtils.dp2px(36F), SizeUtils.dp2px(28F))
                layoutParams.marginStart = SizeUtils.dp2px(5F)
                layoutParams.marginEnd = SizeUtils.dp2px(5F)
                vsView.layoutParams = layoutParams
                binding.matchList.addView(vsView)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater): RandomMatchBinding {
        return RandomMatchBinding.inflate(inflater)
    }

    fun updateInviteList(list: List<RoomPkInviteBean>?, resetTimes: Int) {
        list?.let { mainList ->
            this.inviteList = mainList
            // Old avatars are removed first so the new list is not appended to the previous one.
            binding.matchList.removeAllViews()
            val listSize = inviteList.size
            for (i in 0 until listSize){
                val rowPkInviteBean = inviteList[i]
                val avatarView = CircleTextImageView(context, rowPkInviteBean.nickName, rowPkInviteBean.avatar)
                binding.matchList.addView(avatarView)
                if (i != listSize-1 && (i + 1) % 3 != 0) {
                    val vsView = ImageView(context)
                    vsView.setImageResource(R.drawable.pk_vs)
                    val layoutParams =
                        FlexboxLayout.LayoutParams(SizeUtils.dp2px(36F), SizeUtils.dp2px(28F))
                    layoutParams.marginStart = SizeUtils.dp2px(5F)
                    layoutParams.marginEnd = SizeUtils.dp2px(5F)
                    vsView.layoutParams = layoutParams
                    binding.matchList.addView(vsView)
                }
            }
        }

        // Runs even for a null list: the old avatars stay, but the matching state and countdown
        // restart from resetTimes.
        setMatchingState(true, times = resetTimes)
    }
}
