package com.alsania.pay.google

import android.os.Bundle
import android.view.LayoutInflater
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.a0_2
import com.blankj.utilcode.util.e_2
import com.blankj.utilcode.util.w_2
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
        e_2.h(this)
        e_2.f(this, true)
        // A missing extra counts as failure and shows the error screen.
        val payResult = intent.getBooleanExtra("KEY_PAY_RESULT", false)
        if (payResult) {
            // The count under "rechargeNum" picks the tracker event: 0 fires the first-recharge
            // event, 1 the second, and higher values fire neither.
            val rechargeNum = w_2.a().d("rechargeNum", 0)
            when {
                rechargeNum == 0 -> {
                    RechargeTracker.onFirstRecharge()
                }

                rechargeNum == 1 -> {
                    RechargeTracker.onSecondRecharge()
                }
            }
            // Written back one higher after every success, so the first and second events each
            // fire once for the stored count.
            w_2.a().h("rechargeNum", rechargeNum + 1)
            binding.tvPayResult.text = a0_2.c(R.string.activity_google_pay_result_text_1)
            binding.ivPayResult.setImageResource(R.drawable.ic_google_pay_success)
        } else {
            binding.tvPayResult.text = a0_2.c(R.string.activity_google_pay_result_error)
            binding.ivPayResult.setImageResource(R.drawable.ic_google_pay_failed)
        }
    }


}
