/*
 * Lets the user turn a room's time limit on or off and sends the choice to the server. Two toggle
 * buttons set timeLimitEnabled, and updateToggleState copies it into their selected states. The
 * submit button posts it to the room's switchTimeLimit endpoint. On success the finish listener
 * runs and the dialog closes; otherwise the server message is toasted and the dialog stays open.
 */
package app.calvatro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.alsania.view.BaseBindingDialog
import app.databinding.TimeLimitBinding
import app.network.HttpClient
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import java.util.Locale

class TimeLimitDialog (
    context: Context,
    private val roomId: Int,
    private val onFinishListener: () -> Unit
) : BaseBindingDialog<TimeLimitBinding>(
    context,
    width = LayoutParams.MATCH_PARENT,
    height = SizeUtils.dp2px(335f)
) {

    /**
     * Starts enabled, so the On toggle is selected when initView first syncs the buttons.
     */
    private var timeLimitEnabled = true;

    fun getOnFinishListener(): () -> Unit {
        return onFinishListener
    }

    private fun onTimeLimitOnClick(view: View) {
        timeLimitEnabled = true
        updateToggleState()
    }

    private fun onTimeLimitOffClick(view: View) {
        timeLimitEnabled = false
        updateToggleState()
    }

    private fun onSubmitClick(view: View) {
        submitTimeLimit()
    }

    /**
     * Keeps exactly one of the two toggles selected, matching the flag.
     */
    private fun updateToggleState() {
        binding.timeLimitOn.isSelected = timeLimitEnabled
        binding.timeLimitOff.isSelected = !timeLimitEnabled
    }

    private fun submitTimeLimit() {
        HttpClient.request(
            String.format(Locale.US, "v2/yrooms/%d/switchTimeLimit", roomId),
            mapOf(
                "timeLimit" to if (!timeLimitEnabled) 1 else 0
            )
        ).enqueue(object : ResponseCallback() {
            override fun onResponse(code: Int, message: String?, response: ApiResponse?) {
                // Any nonzero code keeps the dialog open so the user can submit again.
                if (code == 0) {
                    getOnFinishListener().invoke()
                    dismiss()
                    return
                }
                ToastUtils.showShort(message)
            }
        })
    }

    override fun initListeners() {
        super.initListeners()
        binding.timeLimitOn.setOnClickListener { onTimeLimitOnClick(it) }
        binding.timeLimitOff.setOnClickListener {  onTimeLimitOffClick(it) }
        binding.submit.setOnClickListener {  onSubmitClick(it) }
    }

    override fun initView() {
        updateToggleState()
    }

    override fun createBinding(inflater: LayoutInflater): TimeLimitBinding {
        return TimeLimitBinding.inflate(inflater)
    }
}
