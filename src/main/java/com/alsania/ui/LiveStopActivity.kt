/*
 * Shows one room's live statistics. open() packs the room id, avatar and nickname into extras, and
 * the lazy properties read them back under the same keys. onCreate shows the avatar and name, then
 * starts the request whose response fills the count and duration views.
 */
package com.alsania.ui

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.hilive.live.R
import com.alsania.utils.Utils
import app.util.ImageLoader2
import app.databinding.LiveStopBinding
import app.network.HttpClient
import java.util.Locale

/**
 * 直播结束页，展示主播收益和观众数据摘要。
 */
class LiveStopActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun open(roomId: Int, avatar: String, nickName: String) {
            // These keys must match the ones read by the lazy properties below, or the screen
            // falls back to defaults.
            val bundle = Bundle()
            bundle.putInt("roomId", roomId)
            bundle.putString("avatar", avatar)
            bundle.putString("nickName", nickName)
            ActivityUtils.startActivity(bundle, LiveStopActivity::class.java)
        }
    }

    private val binding by lazy { LiveStopBinding.inflate(layoutInflater) }
    /**
     * Defaults to 0 when the extra is missing, and that 0 still goes into the request path.
     */
    private val roomId by lazy { intent.getIntExtra("roomId", 0) }
    private val avatar by lazy { intent.getStringExtra("avatar") }
    private val nickName by lazy { intent.getStringExtra("nickName") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        // Edge-to-edge lets content run under the system bars, so the view with id main is padded
        // by their insets. The layout must contain that id.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        ImageLoader2.loadImage(avatar, binding.ivAvatar)
        binding.tvNickName.text = nickName

        binding.btnClose.setOnClickListener { finish() }

        loadLiveData()
    }

    private fun loadLiveData() {
        Utils.showProgressDialog(this)

        // Locale.US keeps the room id in ASCII digits whatever the device locale, so the path
        // stays valid. No query parameters are sent.
        HttpClient.request(String.format(Locale.US, "v2/yrooms/%d/livedata", roomId), emptyMap()).enqueue(object : ResponseCallback() {
            override fun onResult(
                errCode: Int, msg: String?, rsp: ApiResponse?
            ) {
                // On success, any field missing from rsp, or a null rsp, is shown as 0 instead of
                // leaving the view blank.
                if (errCode == 0) {
                    // The coin count is placed into a string resource template rather than shown
                    // as a bare number like the other counts.
                    binding.tvCoins.text = StringUtils.getString(R.string.str_live_stop_coin, rsp?.getInt("receiveCoins") ?: 0).toString()
                    binding.tvMessageCount.text = (rsp?.getInt("userMsgCount") ?: 0).toString()
                    binding.tvFollowCount.text = (rsp?.getInt("followCount") ?: 0).toString()
                    binding.tvEnterCount.text = (rsp?.getInt("enterCount") ?: 0).toString()
                    binding.tvLiveDuration.text = formatSeconds(rsp?.getInt("showSeconds") ?: 0)
                } else {
                    Utils.showToast(this@LiveStopActivity, msg)
                }
                // Runs on both the success and error branches, so the dialog opened in
                // loadLiveData is always closed once a result arrives.
                Utils.dismissProgressDialog(this@LiveStopActivity)
            }
        })
    }

    /**
     * Only the largest unit is kept. 5400 s is 90 min, giving 1 h and 30 min, so "1h30m". 90000 s
     * is 25 h, which is 1 day, so "1d" with hours and minutes dropped. Anything under 60 s gives
     * "0m".
     */
    private fun formatSeconds(seconds: Int): String {
        val totalMinutes = seconds / 60
        val totalHours = totalMinutes / 60
        val totalDays = totalHours / 24
        val minutes = totalMinutes % 60
        return when {
            totalDays > 0 -> "${totalDays}d"
            totalHours > 0 -> "${totalHours}h${minutes}m"
            else -> "${minutes}m"
        }
    }
}
