/*
 * Shows the rooms in a PK invite as avatars joined by VS icons and lets the user answer with
 * accept or reject. Each button posts an operate code through BaseHttpRequest, and
 * onOperateResponse either closes the dialog on a success status or toasts the server message.
 * showResult decides in initView whether the answer buttons or the result text appears.
 */
package app.pk2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.databinding.PkInviteBinding
import app.net2.ApiUrls
import app.pk.PkInviteManager
import app.pk.dialog.CircleTextImageView
import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.FlexboxLayout
import com.hilive.live.R
import com.alsania.basehttp.BaseHttpRequest
import com.alsania.basehttp.RequestParams
import com.alsania.basehttp.ResponseParser
import com.alsania.show.bean.RoomPkInviteBean
import com.alsania.utils.Utils
import com.alsania.view.BaseBindingDialog
import org.json.JSONObject

class PkInviteDialog(
    context: Context,
    private val roomPkList: ArrayList<RoomPkInviteBean>,
    private val showResult: Boolean
) : BaseBindingDialog<PkInviteBinding>(
    context,
    width = ViewGroup.LayoutParams.MATCH_PARENT,
    height = SizeUtils.dp2px(500F)
) {
    override fun initListeners() {
        super.initListeners()
        binding.acceptButton.setOnClickListener { onAcceptClicked(it) }
        binding.rejectButton.setOnClickListener { onRejectClicked(it) }
    }

    override fun initView() {
        super.initView()
        // A true showResult hides both buttons, so a dialog opened to show an outcome cannot send
        // an answer.
        setButtonsVisible(showResult)
        val listSize = roomPkList.size
        for (i in 0 until listSize){
            val rowPkInviteBean = roomPkList[i]
            val avatarView = CircleTextImageView(context, rowPkInviteBean.nickName, rowPkInviteBean.avatar)
            binding.matchList.addView(avatarView)
            // A VS icon follows every avatar except the last and each third one, so five entries
            // read A vs B vs C, D vs E.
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

    /**
     * true hides accept and reject and shows resultText, false does the reverse, so exactly one of
     * the two groups is visible.
     */
    fun setButtonsVisible(visible: Boolean) {
        if (visible) {
            binding.acceptButton.visibility = View.GONE
            binding.rejectButton.visibility = View.GONE
            binding.resultText.visibility = View.VISIBLE
        } else {
            binding.acceptButton.visibility = View.VISIBLE
            binding.rejectButton.visibility = View.VISIBLE
            binding.resultText.visibility = View.GONE
        }
    }

    override fun createBinding(inflater: LayoutInflater): PkInviteBinding {
        return PkInviteBinding.inflate(inflater)
    }

    private fun onAcceptClicked(view: View) {
        sendOperate(PkInviteManager.OP_STOP_INVITE)
    }

    private fun onRejectClicked(view: View) {
        sendOperate(PkInviteManager.OP_START_AGAIN)
    }

    /**
     * Accept sends OP_STOP_INVITE and reject OP_START_AGAIN, each with a fixed pkTypeCode of 3.
     * The same code is passed on to onOperateResponse so it knows which action the reply answers.
     */
    private fun sendOperate(operateCode: Int) {
        val requestParams = RequestParams()
        requestParams.putInt("operateCode", operateCode)
        requestParams.putInt("pkTypeCode", 3)
        val url = BaseHttpRequest.convertUrl(ApiUrls.INVITED_OPERATE_PATH, 1)
        val parser = ResponseParser(1)
        BaseHttpRequest(url, requestParams, parser, context).putJson { request, result ->
            onOperateResponse(operateCode, request, result)
        }
    }

    private fun onOperateResponse(operateCode: Int, request: BaseHttpRequest, result: Any?) {
        // A reply that is not a JSONObject is ignored, leaving the dialog open with no message.
        if (result is JSONObject){
            if (result.optInt(ApiUrls.STATUS_CODE_KEY) == ApiUrls.SUCCESS_CODE){
                // Accept and reject are the only callers of sendOperate, so every successful reply
                // closes the dialog.
                if (operateCode == PkInviteManager.OP_STOP_INVITE
                    || operateCode == PkInviteManager.OP_START_AGAIN){
                    dismiss()
                }
            }else{
                Utils.showToast(result.optString(ApiUrls.MESSAGE_KEY))
            }
        }
    }
}
