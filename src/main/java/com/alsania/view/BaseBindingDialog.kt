/*
 * Base dialog that inflates a subclass binding in onCreate and applies the constructor's gravity,
 * size and cancel flags to the window. It then calls initView, initData and initListeners in that
 * order. show and dismiss only act while the context's activity is alive, so callers need not
 * check that themselves.
 */
package com.alsania.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.hilive.live.R

/**
 * With the defaults, the dialog wraps its content, sits at the bottom and can be cancelled by back
 * or by an outside touch.
 */
abstract class BaseBindingDialog<VB : androidx.viewbinding.ViewBinding>(
    context: Context,
    themeResId: Int = R.style.dialog_transparent,
    private val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val gravity: Int = Gravity.BOTTOM,
    private val cancelable: Boolean = true,
    private val canceledOnTouchOutside: Boolean = true,
) : Dialog(context, themeResId) {

    protected lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding(layoutInflater)
        setContentView(binding.root)

        // window can be null, in which case gravity and size are silently left unchanged.
        window?.apply {
            setGravity(gravity)
            setLayout(width, height)
        }
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)

        initView()
        initData()
        initListeners()
    }

    abstract fun createBinding(inflater: LayoutInflater): VB

    /**
     * If the host activity is finishing or destroyed, the call is dropped silently.
     */
    override fun show() {
        if (ActivityUtils.isActivityAlive(context)) {
            super.show()
        }
    }

    override fun dismiss() {
        // The isShowing check also makes repeated dismiss calls harmless no-ops.
        if (ActivityUtils.isActivityAlive(context) && isShowing) {
            super.dismiss()
        }
    }

    protected open fun initView() {
    }

    protected open fun initData() {
    }

    protected open fun initListeners() {
    }
}
