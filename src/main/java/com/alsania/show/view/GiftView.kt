/*
 * Full-screen transparent dialog that hosts a shared CocosCreatorView and reacts to its callbacks.
 * onCreate inflates the layout and calls attachWebView, which moves the view into the container
 * and registers a listener. When the view reports it is interactive, the dialog shows itself;
 * requested URLs get the room id added; a closed game schedules a dismiss; and a low balance shows
 * a message. showGame instead shows the dialog and starts a game directly. Both show paths defer
 * their call into the view with post, so it runs after show() has attached the layout.
 */
package com.alsania.show.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.hilive.live.R
import com.alsania.utils.Utils
import com.alsania.view.CocosCreatorView
import app.databinding.DialogGiftBinding

class GiftView(private val mContext: Activity, private val roomId: Int, private val mWebCocos: CocosCreatorView) : Dialog(mContext, R.style.dialog_transparent) {

    private val binding = DialogGiftBinding.inflate(mContext.layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        window?.run {
            setWindowAnimations(0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        attachWebView()
    }


    /**
     * 隐藏
     */
    override fun dismiss() {
        // Every close path runs through here: the cancel button, a closed game, and the delayed
        // dismiss. So currentCode is always cleared before the dialog closes.
        mWebCocos.currentCode = null
        super.dismiss()
    }


    /**
     * 隐藏
     */
    private fun requestDismiss() {
        if (isShowing) {
            // The 200 ms delay lets the close callback return before the dialog goes away;
            // isShowing is checked only when posting, not when the dismiss runs.
            Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, 200L)
        }
    }

    /**
     * 绑定链接
     */
    fun attachWebView() {
        binding.fmContainer.removeAllViews()
        binding.fmContainer.addView(mWebCocos)
        mWebCocos.setCocosCreatorStateListener(object : CocosCreatorView.CocosCreatorStateListener {
            override fun onInteractionEnabled() {
                showWebView()
            }

            override fun onWebUrlRequested(weburl: String): String {
                return Utils.getUrlWithUserInfoAndVersion(weburl, mapOf("roomid" to roomId.toString()))
            }

            override fun onGameClosed() {
                requestDismiss()
            }

            override fun onBalanceNotEnough() {
                Utils.showMessage(mContext, "对不起您的红钻余额不足")
            }

        })
        binding.ivCancel.setOnClickListener {
            dismiss()
        }
    }

    fun detachWebView() {
        binding.fmContainer.removeAllViews()
    }

    /**
     * 显示
     */
    fun showWebView() {
        // Guarded so sendWebviewControl is sent once per opening, not on every interaction signal
        // while the dialog is already up.
        if (!isShowing) {
            show()
            binding.ivCancel.post {
                mWebCocos.sendWebviewControl()
            }
        }
    }

    /**
     * 显示并开始游戏
     */
    fun showGame(gameCode: String, balance: Int, gameData: String) {
        show()
        binding.ivCancel.post {
            mWebCocos.startGame(gameCode, balance, gameData)
        }
    }

}
