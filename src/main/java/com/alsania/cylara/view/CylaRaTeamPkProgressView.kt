/*
 * Shows a two-sided PK bar whose left part's weight follows the score ratio, plus a remaining-time
 * countdown shown as mm:ss. updateScores reads the scores on screen, computes a clamped ratio and
 * animates PkViewWrapper's weight from the ratio last stored in leftBar's tag, which the animator
 * keeps current on every frame. Starting either countdown first cancels both timers, so at most
 * one of them runs. reset restores a 1:1 split and zero scores, and it also runs on detach.
 */
package com.alsania.cylara.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.AudioRoomTeamPkProgressBinding
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.alsania.show.bean.PkViewWrapper
import com.alsania.utils.Utils

class CylaRaTeamPkProgressView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val binding = AudioRoomTeamPkProgressBinding.inflate(LayoutInflater.from(context), this)
    private val pkWrapper = PkViewWrapper(binding.leftBar)
    private var leftCountdown: CountDownTimer? = null
    private var rightCountdown: CountDownTimer? = null
    private var weightAnimator: ObjectAnimator? = null

    private val baseRatio = 1f
    /**
     * The ratio is clamped to the range 1/3.6875 to 3.6875, about 0.271 to 3.6875.
     */
    private val maxRatio = 3.6875f
    private val screenWidth: Int = ScreenUtils.getScreenWidth()

    init {
        // leftBar's tag always holds the current ratio as a Float, and updateScores casts it back,
        // so anything else stored there would fail.
        binding.leftBar.tag = baseRatio
        pkWrapper.setWeight(baseRatio)
        binding.tvLeftScore.text = "0"
        binding.tvRightScore.text = "0"
    }

    fun startLeftCountdown(millis: Int) = startCountdown(millis, true)

    fun startRightCountdown(millis: Int) = startCountdown(millis, false)

    private fun startCountdown(millis: Int, isLeft: Boolean) {
        cancelTimers()
        // A non-positive duration only stops the running timers and leaves the time text as it
        // was.
        if (millis > 0) {
            val countdown = PkCountdownTimer(millis.toLong(), 1000L)
            if (isLeft) leftCountdown = countdown else rightCountdown = countdown
            countdown.start()
        }
    }

    fun updateScores(challengerScore: Int, opposerScore: Int) {
        var needUpdate = false
        // A shown score that is not numeric counts as 0, and a score is only replaced when the new
        // value is higher, so lower updates are ignored.
        if (challengerScore >  ((binding.tvLeftScore.text.toString().takeIf { Utils.isNumber(it) }?.toLong() ?: 0L))) {
            binding.tvLeftScore.text = challengerScore.toString()
            needUpdate = true
        }
        if (opposerScore > ( (binding.tvRightScore.text.toString().takeIf { Utils.isNumber(it) }?.toLong() ?: 0L))) {
            binding.tvRightScore.text = opposerScore.toString()
            needUpdate = true
        }
        if (needUpdate) {
            val lastRatio = binding.leftBar.tag as Float
            // Both incoming scores feed the ratio, even when only one of them rose.
            val newRatio = calculateRatio(challengerScore.toFloat(), opposerScore.toFloat())
            if (lastRatio != newRatio) {
                animateWeight(lastRatio, newRatio, true)
            }
        }
    }

    private fun calculateRatio(challengerScore: Float, opposerScore: Float): Float {
        return when {
            // Example: 300 vs 100 gives 3.0, and 500 vs 100 gives 5.0, clamped to 3.6875; a
            // positive score against 0 gives infinity, also clamped to 3.6875.
            challengerScore >= opposerScore ->
                (challengerScore / opposerScore).takeIf { it < maxRatio } ?: (maxRatio * baseRatio)

            else ->
                (challengerScore / opposerScore).takeIf { it > 1 / maxRatio } ?: (1 / maxRatio)
        }
    }

    private fun animateWeight(lastWeight: Float, weight: Float, isAnimate: Boolean) {
        // 如果动画正在执行中，先取消它
        if (isAnimate && weightAnimator?.isRunning == true) {
            // The tag keeps the last animated value, so the next animation starts where this one
            // stopped.
            weightAnimator?.cancel()
        }
        if (isAnimate) {
            val anima = ObjectAnimator.ofFloat(pkWrapper, "weight", lastWeight, weight)
            // The duration grows with the weight change scaled by the screen width, passed through
            // SizeUtils.px2dp, then multiplied by 10 ms.
            val duration = lastWeight - weight
            // Example: going from 1.0 to 3.0 on a 1080 px screen gives 2160 px; at density 3 that
            // is 720 dp, so 7200 ms.
            anima.duration =
                SizeUtils.px2dp(Math.abs(duration) * screenWidth) * 10L
            anima.addUpdateListener { animation: ValueAnimator ->
                val v = animation.animatedValue as Float
                // Each frame stores the current weight, so the next updateScores compares against
                // it and animates from it.
                binding.leftBar.tag = v
            }
            anima.start()
            weightAnimator = anima
        } else {
            pkWrapper.setWeight(weight)
        }
    }

    //重置
    fun reset() {
        // 取消动画
        if (weightAnimator?.isRunning == true) {
            weightAnimator?.cancel()
            weightAnimator = null
        }

        // 重置比重
        binding.leftBar.tag = baseRatio
        pkWrapper.setWeight(baseRatio)

        // 重置分数
        binding.tvLeftScore.text = "0"
        binding.tvRightScore.text = "0"

        // 停止所有计时器
        cancelTimers()
    }

    private fun cancelTimers() {
        leftCountdown?.cancel()
        rightCountdown?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Resetting on detach stops the countdowns so they no longer write to the detached view.
        reset()
    }

    fun setPkIcon(iconResId: Int) {
        binding.ivPkIcon.setImageResource(iconResId)
    }

    private inner class PkCountdownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            updateTimeText("00:00")
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the remainder, so 59,999 ms shows as 00:59.
            val totalSeconds = (millisUntilFinished / 1000).toInt()
            val formattedTime = formatTime(totalSeconds)
            updateTimeText(formattedTime)
        }

        private fun formatTime(second: Int): String {
            val time = java.lang.StringBuffer()
            // Example: 125 s gives "02:05" and 600 s gives "10:00"; minutes of 10 or more are not
            // padded, so 6000 s gives "100:00".
            val minutes = second / 60
            if (minutes >= 10) {
                time.append("$minutes:")
            } else if (1 <= minutes && minutes < 10) {
                time.append("0$minutes:")
            } else {
                time.append("00:")
            }
            val seconds = second % 60
            if (seconds >= 10) {
                time.append(seconds)
            } else if (1 <= seconds && seconds < 10) {
                time.append("0$seconds")
            } else {
                time.append("00")
            }
            return time.toString()
        }
    }

    //更新pk剩余时间
    private fun updateTimeText(time: String) {
        binding.tvTime.text = time
    }
}
