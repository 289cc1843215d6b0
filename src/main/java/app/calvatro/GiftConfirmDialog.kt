/*
 * Shows a centered dialog 300 dp wide with confirm and cancel buttons. Each button passes the
 * dialog to its own nullable callback, so the caller decides what happens and when to dismiss. A
 * null callback makes its button do nothing.
 */
package app.calvatro

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.alsania.view.BaseBindingDialog
import app.databinding.GiftConfirmBinding

class GiftConfirmDialog(
    context: Context,
    private val onConfirm: ((dialog: Dialog) -> Unit)?,
    private val onCancel: ((dialog: Dialog) -> Unit)?
) : BaseBindingDialog<GiftConfirmBinding>(context, width = SizeUtils.dp2px(300f), gravity = Gravity.CENTER) {

    private fun onConfirmClick(view: View) {
        onConfirm?.invoke(this)
    }

    private fun onCancelClick(view: View) {
        onCancel?.invoke(this)
    }

    override fun initListeners() {
        super.initListeners()
        binding.btnConfirm.setOnClickListener { onConfirmClick(it) }
        binding.btnCancel.setOnClickListener { onCancelClick(it) }
    }

    override fun initView() {
        super.initView()
    }

    override fun createBinding(inflater: LayoutInflater): GiftConfirmBinding {
        return GiftConfirmBinding.inflate(inflater)
    }
}
