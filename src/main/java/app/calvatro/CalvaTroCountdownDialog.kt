/*
 * Shows a full-width dialog, 335 dp tall, that counts down the given seconds in its title and
 * shows the money amount and a hint built from coin price and unit minutes. initView fills the
 * texts and starts an inner CountDownTimer that rewrites the title once a second. Detaching the
 * dialog from its window cancels that timer. The confirm button passes the dialog to the
 * onRecharge callback, and the recharge button calls LakalaPay.pay and then dismisses.
 */
package app.calvatro

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.SizeUtils
import com.hilive.live.R
import com.alsania.view.BaseBindingDialog
import app.databinding.GiftCountdownBinding
import app.util.LakalaPay

class CalvaTroCountdownDialog(
    context: Context,
    private val seconds: Int,
    private val money: Int,
    private val coinPrice: Int,
    private val unitMinute: Int,
    private val onRecharge: ((dialog: Dialog) -> Unit)?
) :
    BaseBindingDialog<GiftCountdownBinding>(context, width = LayoutParams.MATCH_PARENT, height = SizeUtils.dp2px(335f)) {

    /**
     * Holds at most one running timer; cancelTimer stops and clears it, so a restart or a detach
     * leaves no timer still writing to the binding.
     */
    private var timer: CountdownTimer? = null

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    private fun onConfirmClick(view: View) {
        onRecharge?.invoke(this)
    }

    private fun onRechargeClick(view: View) {
        LakalaPay.pay(context)
        dismiss()
    }

    /**
     * Cancels any earlier timer first, so calling this twice never leaves two timers updating the
     * title.
     */
    private fun startCountdown(time: Int) {
        cancelTimer()
        timer = CountdownTimer(time.toLong())
        timer?.start()
    }

    override fun initListeners() {
        super.initListeners()
        binding.btnConfirm.setOnClickListener { onConfirmClick(it) }
        binding.btnRecharge.setOnClickListener { onRechargeClick(it) }
    }

    override fun initView() {
        super.initView()
        binding.tvTitle.text = StringUtils.getString(R.string.dialog_gift_room_will_due_title, seconds)
        binding.tvMoney.text = money.toString()
        binding.tvHint.text =
            StringUtils.getString(R.string.dialog_gift_room_will_due_hint, coinPrice, unitMinute)
        // Converts seconds to milliseconds for the timer; for example, 30 becomes 30000.
        startCountdown(seconds * 1000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelTimer()
    }

    override fun createBinding(inflater: LayoutInflater): GiftCountdownBinding {
        return GiftCountdownBinding.inflate(inflater)
    }

    private inner class CountdownTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {
        override fun onFinish() {
            // On finish the title reads 0 seconds, whatever the last tick showed.
            binding.tvTitle.text =
                StringUtils.getString(R.string.dialog_gift_room_will_due_title, 0)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the remainder, so 4500 ms left shows 4 in the title.
            val seconds = millisUntilFinished.toInt() / 1000
            binding.tvTitle.text =
                StringUtils.getString(R.string.dialog_gift_room_will_due_title, seconds)
        }
    }
}
