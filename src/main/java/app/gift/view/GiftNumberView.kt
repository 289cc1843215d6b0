/*
 * Shows a horizontal strip of preset gift quantities followed by one extra slot for a custom
 * quantity. The slot holds -1, drawn as a fixed label, unless the starting selectedNum is not a
 * preset; in that case the slot holds that number. Tapping a cell selects it and reports the value
 * through onNumChanged. Tapping the last slot also opens a bottom dialog with a number field,
 * which reports its open and closed state through onSelectChanged. On confirm, the dialog writes
 * the typed value, capped at 10000, into the last slot. resetSelection clears both the selection
 * and the slot.
 */
package app.gift.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hilive.live.R

class GiftNumberView(
    context: Context,
    private val datas: List<Int>,
    private var selectedNum: Int,
    private val onSelectChanged: ((Boolean) -> Unit)?,
    private var onNumChanged: ((Int) -> Unit)?
) : RecyclerView(context) {

    // 末尾一项为自定义数量
    private val realDatas by lazy {
        // With presets [1, 10, 99], a selectedNum of 66 gives [1, 10, 99, 66], while 10 or -1
        // gives [1, 10, 99, -1].
        ArrayList<Int>().apply {
            addAll(datas)
            add(if (selectedNum == -1 || datas.contains(selectedNum)) -1 else selectedNum)
        }
    }
    /**
     * -1 means no cell is selected.
     */
    private var selectedIndex = -1

    private val mAdapter by lazy {
        return@lazy NumberAdapter(
            realDatas
        ).apply {
            setOnItemClickListener { adapter, view, position ->
                selectItem(position)
                //点击了自定义
                if (position == data.size - 1) {
                    showInputDialog()
                }
            }
        }
    }

    init {
        // indexOf finds either a preset or the trailing custom value; for example, selectedNum 10
        // with the presets above gives index 1.
        selectedIndex = if (selectedNum == -1) -1 else realDatas.indexOf(selectedNum)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        setAdapter(mAdapter)
    }

    private fun showInputDialog() {
        val dialogLayoutView = View.inflate(context, R.layout.dialog_select_num, null)
        createDialog(dialogLayoutView).show()

    }

    /**
     * 创建自定义输入数量的弹出框
     */
    private fun createDialog(inputView: View): Dialog {
        val inputGiftNum: EditText = inputView.findViewById(R.id.et_defined_giftnum)
        val defineSureBtn: TextView = inputView.findViewById(R.id.tv_defined_sure)
        val dialog = Dialog(context, R.style.dialog_transparent)
        dialog.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setContentView(inputView)
            setOnShowListener {
                onDialogShow(it)
            }

            inputGiftNum.isFocusable = true
            inputGiftNum.isFocusableInTouchMode = true
            // Focus is requested before the dialog is shown, and SOFT_INPUT_STATE_VISIBLE makes
            // the keyboard open together with it.
            inputGiftNum.requestFocus()
            // Cancel, an outside touch and confirm all end here, so the keyboard is hidden and
            // false is reported in every case.
            setOnDismissListener {
                onDialogDismiss(inputGiftNum, it)
            }

            window?.apply {
                setGravity(Gravity.BOTTOM)
                setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                )
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        inputGiftNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Parsing as BigInteger handles long digit strings without overflow, and
                // non-numeric text leaves the field unchanged. A value above 10000, such as 12345,
                // is replaced by "10000" with the caret at its end, after five characters.
                val isInputNumLegal = !s.isNullOrEmpty() &&
                    s.toString().toBigIntegerOrNull()?.let { it > java.math.BigInteger.valueOf(10000) } == true
                if (isInputNumLegal) {
                    inputGiftNum.setText("10000")
                    inputGiftNum.setSelection(5)
                }
            }
        })
        defineSureBtn.setOnClickListener {
            onConfirmClick(inputGiftNum, dialog, it)
        }
        return dialog
    }

    private fun onDialogShow(it: DialogInterface?) {
        onSelectChanged?.invoke(true)
    }

    private fun onDialogDismiss(inputGiftNum: EditText, it: DialogInterface?) {
        KeyboardUtils.hideSoftInput(inputGiftNum)
        onSelectChanged?.invoke(false)
    }

    private fun onConfirmClick(inputGiftNum: EditText, alertDialog: Dialog?, it: View?) {
        if (!inputGiftNum?.text.isNullOrEmpty()) {
            // The watcher has already capped the text, so the cap on the next line repeats that
            // limit.
            val num = inputGiftNum?.text.toString().toInt()
            val realNum = if (num > 10000) 10000 else num
            mAdapter.selectNum(realNum)
        }
        KeyboardUtils.hideSoftInput(inputGiftNum)
        alertDialog?.dismiss()
    }


    private inner class NumberAdapter(datas: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(
        R.layout.item_gift_num,
        datas
    ) {


        override fun convert(helper: BaseViewHolder, item: Int) {
            helper.bindItem(realNum = item)
        }


        fun selectNum(realNum: Int) {
            // Replaces only the last slot's value and reports it; the highlight stays where
            // selectItem put it.
            setData(data.lastIndex, realNum)
            onNumChanged?.invoke(realNum)
        }

        fun selectItem(position: Int) {
            // A tap on the cell that is already selected does nothing, so onNumChanged fires only
            // on a change. Otherwise every cell is rebound to move the highlight.
            if (selectedIndex != position) {
                selectedIndex = position
                selectedNum = data[position]
                notifyDataSetChanged()
                onNumChanged?.invoke(selectedNum)
            }
        }

        private fun BaseViewHolder.bindItem(realNum: Int) {
            val curPos = layoutPosition
            // In the last slot, a value of zero or below (-1 at start, 0 after reset) shows the
            // fixed label; a positive value shows the number plus the edit icon.
            getView<TextView>(R.id.tv_num).text = if (curPos == data.lastIndex && realNum <= 0) {
                "其他数量"
            } else {
                realNum.toString()
            }
            getView<View>(R.id.iv_edit).visibility =
                if (curPos == data.lastIndex && realNum > 0) VISIBLE else GONE
            itemView.run {
                // A new background is built on every bind: a left-to-right gradient for the
                // selected cell and a flat translucent color for the others.
                background = android.graphics.drawable.GradientDrawable().apply {
                    cornerRadius = SizeUtils.dp2px(16f).toFloat()
                    if (selectedIndex == curPos) {
                        setColors(intArrayOf(ColorUtils.string2Int("#F82FD4"), ColorUtils.string2Int("#813CF9")))
                        orientation = android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT
                    } else {
                        setColor(ColorUtils.string2Int("#4D0F0C13"))
                    }
                }
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                // The custom slot has a fixed 125dp width and no end margin; preset cells wrap
                // their content, with 10dp gaps and 18dp side padding.
                if (curPos == data.lastIndex) {
                    layoutParams.width = SizeUtils.dp2px(125f)
                    layoutParams.marginEnd = 0
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.marginEnd = SizeUtils.dp2px(10f)
                    setPadding(SizeUtils.dp2px(18f), 0, SizeUtils.dp2px(18f), 0)
                }
                itemView.layoutParams = layoutParams
            }
        }
    }

    /**
     * Acts only when something is selected. It sets the slot to 0 so the label shows again, and
     * setNewData rebinds the strip.
     */
    fun resetSelection() {
        if (selectedIndex != -1) {
            selectedIndex = -1
            realDatas[realDatas.lastIndex] = 0
            mAdapter.setNewData(realDatas)
        }
    }
}
