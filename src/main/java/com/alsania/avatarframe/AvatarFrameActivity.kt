/*
 * Shows the avatar frame screen under a transparent, light-mode status bar and returns RESULT_OK
 * to the caller whether the user leaves by the left nav button or by back.
 */
package com.alsania.avatarframe

import android.os.Bundle
import android.widget.Button
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.BarUtils
import com.hilive.live.R
import com.alsania.ui.BaseActivity

class AvatarFrameActivity : BaseActivity<ViewDataBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_frame)
        findViewById<Button>(R.id.btn_nav_left).setOnClickListener{finishWithResult()}
    }

    override fun onBackPressed() {
        // The result is set before the superclass finishes the activity, so the caller receives
        // it.
        setResult(RESULT_OK)
        super.onBackPressed()
    }
    private fun finishWithResult(){
        setResult(RESULT_OK)
        finish()
    }
}
