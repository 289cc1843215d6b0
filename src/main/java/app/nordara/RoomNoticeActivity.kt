/*
 * Lets a user edit a room's notice: start() passes the room id and current text as extras,
 * onCreate fills a 500-character input and a live counter, and the save button submits the text to
 * the room settings endpoint. A room id of 0, including a missing extra, shows an error toast and
 * closes the screen before any view wiring. On success SaveNoticeCallback posts NoticeChangedEvent
 * with the saved text, shows a toast and finishes; on failure the server message is shown and the
 * screen stays open.
 */
package app.nordara

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import androidx.databinding.ViewDataBinding
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import audioevent.NoticeChangedEvent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.BarUtils
import com.hilive.live.R
import com.alsania.ui.BaseActivity
import com.alsania.utils.Utils
import app.databinding.ActivityRoomNoticeBinding
import app.network.HttpClient
import org.greenrobot.eventbus.EventBus

/**
 * @describe: 房间公告
 */
class RoomNoticeActivity : BaseActivity<ViewDataBinding>() {
    private lateinit var binding: ActivityRoomNoticeBinding
    private var roomId = 0
    private var notice: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        binding = ActivityRoomNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        roomId = intent.getIntExtra("roomId", 0)
        notice = intent.getStringExtra("notice")
        if (roomId == 0) {
            Utils.showToast(getString(R.string.room_num_error))
            finish()
            return
        }
        // 输入框相关
        binding.noticeInput.filters = arrayOf(InputFilter.LengthFilter(500))
        // The watcher is attached before the input is prefilled, so the count also updates for the
        // initial text.
        binding.noticeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateCharCount(editable.toString().length)
            }
        })
        // 初始状态
        binding.noticeInput.setText(notice)
        // The cursor goes to the end of the prefilled text; a null notice gives position 0.
        binding.noticeInput.setSelection(notice?.length ?: 0)
        updateCharCount(notice?.length ?: 0)

        binding.saveButton.setOnClickListener {
            saveNotice()
        }
        binding.closeButton.setOnClickListener {
            finish()
        }
    }

    private fun saveNotice() {
        val content = binding.noticeInput.text.toString()
        val url = "v2/yrooms/anchor/room/setting"
        val params = mapOf(
            "notice" to content,
            "roomId" to roomId
        )

        // The submitted text is captured here and handed to the callback, so the event reports
        // exactly what was sent even if the field changes before the response arrives.
        HttpClient.submit(url, params, this).enqueue(SaveNoticeCallback(content, this))
    }

    /**
     * For 12 characters the counter reads 12/500, with only the number in the accent color.
     */
    private fun updateCharCount(len: Int) {
        SpanUtils.with(binding.countText)
            .append(len.toString()).setForegroundColor(ColorUtils.string2Int("#BF49FE"))
            .append("/500")
            .create()
    }

    private class SaveNoticeCallback(private val noticeText: String, private val activity: RoomNoticeActivity) : ResponseCallback() {
        override fun onResult(code: Int, msg: String?, response: ApiResponse?) {
            if (code != 0) {
                Utils.showToast(msg)
                return
            }
            EventBus.getDefault().post(NoticeChangedEvent(noticeText))
            Utils.showToastById(R.string.change_success)
            activity.finish()
        }
    }

    /**
     * The extra keys must match those read in onCreate. ActivityUtils starts the screen from
     * whichever activity is on top, so callers need no Context.
     */
    companion object Launcher {
        @JvmStatic
        fun start(roomId: Int, notice: String?) {
            val bundle = Bundle()
            bundle.putInt("roomId", roomId)
            bundle.putString("notice", notice)
            ActivityUtils.startActivity(bundle, RoomNoticeActivity::class.java)
        }
    }
}
