/*
 * Shows a countdown beside a description and a close button. setTime turns seconds into a timer
 * that ticks once per second and writes the remaining time into tvTime. Starting a timer cancels
 * the previous one, and detaching the view also cancels it, so at most one timer updates the view.
 */
package com.alsania.calvatro

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.databinding.ViewGiftRoomTimeBinding

/**
 * 描述:自定义倒计时控件
 */
class CalvaTroTimeView constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : FrameLayout(
        context, attrs, defStyleAttr) {

    private val binding = ViewGiftRoomTimeBinding.inflate(LayoutInflater.from(context), this, true)

    private var countDownTimer: CalvaTroCountDownTimer? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelTimer()
    }

    private fun startTimer(interval: Int) {
        // Cancel first so an earlier timer cannot keep overwriting tvTime.
        cancelTimer()
        countDownTimer = CalvaTroCountDownTimer(interval.toLong())
        countDownTimer?.start()
    }

    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun setTime(time: Int) {
        // Zero or negative seconds are ignored and leave any running timer as it is; for example,
        // 90 becomes 90000 ms.
        if (time > 0) {
            startTimer(time * 1000)
        }
    }

    fun setDesc(desc: String) {
        binding.tvDesc.text = desc
    }

    fun setOnCloseClickListener(listener: View.OnClickListener) {
        binding.ivClose.setOnClickListener(listener)
    }

    // 通过重写CountDownTimer实现倒计时 CalvaTroCountDownTimer
    private inner class CalvaTroCountDownTimer(interval: Long) : CountDownTimer(interval, 1000L) {
        override fun onFinish() {
            // The last tick can land above zero, so the final state is written here.
            binding.tvTime.text = "00:00"
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the partial second: 65400 ms gives 65, which is shown as
            // 01:05.
            val time = formatTime((java.lang.Long.toString(millisUntilFinished).toInt() / 1000))
            binding.tvTime.text = time
        }

        // 格式化时间
        @SuppressLint("DefaultLocale")
        fun formatTime(time: Int): String {
            // For example, 3725 s gives 1 h, 2 min and 5 s, formatted as 01:02:05; under an hour,
            // only minutes and seconds show.
            val hour = time / 3600
            val minute = time % 3600 / 60
            val second = time % 60
            return when {
                hour > 0 -> {
                    String.format("%02d:%02d:%02d", hour, minute, second)
                }
                else -> {
                    String.format("%02d:%02d", minute, second)
                }
            }
        }
    }
}
