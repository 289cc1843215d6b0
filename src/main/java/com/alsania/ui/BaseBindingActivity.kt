/*
 * Base activity that inflates the view binding returned by createBinding in onCreate and makes its
 * root the content view. It then calls initView, initData and onPostInit, in that order.
 */
package com.alsania.ui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.ViewDataBinding

abstract class BaseBindingActivity<VB : androidx.viewbinding.ViewBinding> : BaseActivity<ViewDataBinding>() {

    /**
     * Assigned only in onCreate, so reading it before super.onCreate finishes throws.
     */
    protected lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding(layoutInflater)
        setContentView(binding.root)
        initView()
        initData()
        onPostInit()
    }

    abstract fun createBinding(inflater: LayoutInflater): VB

    protected open fun onPostInit() {
    }

    protected open fun initData() {
    }

    protected open fun initView() {
    }
}
