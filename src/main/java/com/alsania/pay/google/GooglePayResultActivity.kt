/*
 * Shows the outcome of a Google Play payment with matching text and an icon, and counts successful
 * recharges. Callers go through launch, which passes the result as a boolean extra. initView reads
 * the extra back and treats a missing extra as a failure. Both the back icon and the finish button
 * close the screen.
 */
package com.alsania.pay.google

import android.os.Bundle
import android.view.LayoutInflater
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.hilive.live.R
import com.alsania.ui.BaseBindingActivity
import common.RechargeTracker
import app.databinding.GooglePayResultBinding

class GooglePayResultActivity: BaseBindingActivity<GooglePayResultBinding>() {

    companion object {
        @JvmStatic
        fun launch(payResult: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean("KEY_PAY_RESULT", payResult)
            ActivityUtils.startActivity(bundle, GooglePayResultActivity::class.java)
        }
    }

    override fun onPostInit() {
        super.onPostInit()
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.tvFinish.setOnClickListener {
            finish()
        }
    }

    override fun createBinding(inflater: LayoutInflater): GooglePayResultBinding {
        return GooglePayResultBinding.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        // Each success increments a counter stored in SPUtils, and only the first two successes
        // are reported to RechargeTracker. For example, a stored 1 triggers onSecondRecharge and
        // saves 2, while a stored 2 or more only increments. Failures leave the counter unchanged.
        val payResult = intent.getBooleanExtra("KEY_PAY_RESULT", false)
        if (payResult) {
            val rechargeNum = SPUtils.getInstance().getInt("rechargeNum", 0)
            when {
                rechargeNum == 0 -> {
                    RechargeTracker.onFirstRecharge()
                }

                rechargeNum == 1 -> {
                    RechargeTracker.onSecondRecharge()
                }
            }
            SPUtils.getInstance().put("rechargeNum", rechargeNum + 1)
            binding.tvPayResult.text = StringUtils.getString(R.string.activity_google_pay_result_text_1)
            binding.ivPayResult.setImageResource(R.drawable.ic_google_pay_success)
        } else {
            binding.tvPayResult.text = StringUtils.getString(R.string.activity_google_pay_result_error)
            binding.ivPayResult.setImageResource(R.drawable.ic_google_pay_failed)
        }
    }


}
