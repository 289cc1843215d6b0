/*
 * Live income statistics for a date range chosen with two pickers. startTime and endTime hold the
 * range as epoch seconds and are what fetchWorkload sends to the server. onCreate sets both to
 * today, with the start at local midnight and the end at the current moment, skipping validation
 * through isCache, and then loads once. Later picks go through applyStartDate or applyEndDate,
 * which reject a reversed or over-long range with a toast. The request button reloads with
 * whatever range is stored.
 */
package com.alsania.ui

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.ViewDataBinding
import com.bigkoo.pickerview.builder.TimePickerBuilder
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.hilive.live.R
import com.alsania.utils.Utils
import app.databinding.ActivityLiveIncomeBinding
import app.network.HttpClient
import java.util.Calendar
import java.util.Date

/**
 * 直播收入统计
 */
class LiveIncomeActivity : BaseActivity<ViewDataBinding>() {

    private val bindingLazy = lazy { ActivityLiveIncomeBinding.inflate(layoutInflater) }
    private val binding get() = bindingLazy.value
    /**
     * Epoch seconds, not milliseconds; both stay 0 until onCreate seeds them.
     */
    private var startTime = 0L
    private var endTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        // System bar insets on all four sides become padding on the root, keeping content clear of
        // both the status and navigation bars after enableEdgeToEdge.
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById<View>(R.id.main)) { v: View, ins: WindowInsetsCompat ->
            val statusBars = ins.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                statusBars.left, statusBars.top, statusBars.right, statusBars.bottom
            )
            ins
        }
        initClick()
        // 初始化日期
        applyStartDate(Date(), true)
        applyEndDate(Date(), true)
        // 请求数据
        fetchWorkload()
    }

    /**
     * 是否超过3个月
     */
    private fun isRangeTooLong(startTime: Long, endTime: Long): Boolean {
        // 60*60*24*90 is 7,776,000 seconds, or 90 days; a span of exactly 90 days still passes
        // because the test is strict.
        return endTime - startTime > 60 * 60 * 24 * 90
    }

    /**
     * 设置开始时间
     */
    private fun applyStartDate(date: Date, isCache: Boolean = false) {
        // Formatting the date and parsing it back drops the time of day, so a pick at 14:30 yields
        // 00:00 of that day in the device time zone.
        val time = TimeUtils.string2Millis(
            TimeUtils.date2String(date, "yyyy") + "-" +
                    TimeUtils.date2String(date, "MM") + "-" +
                    TimeUtils.date2String(date, "dd") + " 00:00:00", "yyyy-MM-dd HH:mm:ss"
        )
        val timeInSecond = (time / 1000L).toLong()
        if (isCache) {
            startTime = timeInSecond
            binding.tvStartDate.text = TimeUtils.date2String(date, "MM/dd/yyyy")
        } else if (timeInSecond > endTime) {
            ToastUtils.showShort(StringUtils.getString(R.string.start_time_cannot_be_greater_than_the_end_time))
        } else if (isRangeTooLong(timeInSecond, endTime)) {
            ToastUtils.showShort(StringUtils.getString(R.string.the_time_interval_cannot_be_greater_than_3_months))
        } else {
            startTime = timeInSecond
            binding.tvStartDate.text = TimeUtils.date2String(date, "MM/dd/yyyy")
        }
    }

    /**
     * 设置结束时间
     */
    private fun applyEndDate(date: Date, isCache: Boolean = false) {
        // Unlike the start, the end keeps its time of day, so the seeded range runs from midnight
        // up to the moment the screen opened.
        val timeInSecond = (TimeUtils.date2Millis(date) / 1000L).toLong()
        if (isCache) {
            endTime = timeInSecond
            binding.tvEndDate.text = TimeUtils.date2String(date, "MM/dd/yyyy")
        } else if (startTime > timeInSecond) {
            ToastUtils.showShort(StringUtils.getString(R.string.start_time_cannot_be_greater_than_the_end_time))
        } else if (isRangeTooLong(startTime, timeInSecond)) {
            ToastUtils.showShort(StringUtils.getString(R.string.the_time_interval_cannot_be_greater_than_3_months))
        } else {
            endTime = timeInSecond
            binding.tvEndDate.text = TimeUtils.date2String(date, "MM/dd/yyyy")
        }
    }

    /**
     * 显示时间选择
     */
    private fun showDatePicker(isStart: Boolean = true) {
        // Dates after now cannot be picked; the non-null assertion on date relies on the picker
        // returning a selection on submit.
        TimePickerBuilder(this) { date, v ->
            if (isStart) {
                applyStartDate(date!!)
            } else {
                applyEndDate(date!!)
            }
        }.setRangDate(
            null, Calendar.getInstance()
        ).setSubmitColor(ColorUtils.getColor(R.color.ThemeColor))
            .setCancelColor(ColorUtils.string2Int("#414141"))
            .setCancelText(StringUtils.getString(R.string.cancel)).setSubmitText(StringUtils.getString(R.string.confirm)).setSubCalSize(18)
            .setContentTextSize(20)
            .setTitleBgColor(ColorUtils.getColor(R.color.white))
            .setLabel("", "", "", "", "", "")
            .build()
            .show()
    }

    /**
     * 请求数据
     */
    private fun fetchWorkload() {
        // The progress dialog opened here is closed in the callback on both the success and the
        // error branch.
        Utils.showProgressDialog(this)
        HttpClient.request(
            "v2/yrooms/anchorsumworkload", mapOf(
                "startDate" to startTime, "endDate" to endTime
            )
        ).execute(object : ResponseCallback() {
            override fun onWorkloadResponse(status: Int, msg: String?, response: ApiResponse?) {
                if (status == 0) {
                    // Absent fields fall back to 0, so a null response shows 0 valid days, 0m and
                    // 0 coins.
                    binding.tvTotalValid.text = (response?.getInt("validDay") ?: 0).toString()
                    binding.tvTotalHour.text = formatDuration(response?.getInt("totalSeconds") ?: 0)
                    binding.tvTotalFlamingo.text =
                        StringUtils.getString(R.string.str_live_stop_coin, response?.getInt("totalCoinAmount") ?: 0)
                } else {
                    ToastUtils.showShort(msg)
                }
                Utils.dismissProgressDialog(this@LiveIncomeActivity)
            }
        })
    }

    /**
     * 秒数转为天或时分
     */
    private fun formatDuration(duration: Int): String {
        val text: String

        val second = duration / 60
        val minutes = second / 60
        val hours = minutes / 24

        val minutesRemain = second % 60

        text = if (hours > 0) {
            hours.toString() + "d"
        } else {
            if (minutes > 0) {
                minutes.toString() + "h" + minutesRemain + "m"
            } else {
                minutesRemain.toString() + "m"
            }
        }
        return text
    }

    private fun initClick() {
        binding.vBack.setOnClickListener { onBackPressed() }
        // The start row uses the default isStart of true, while the end row passes false.
        binding.llStartDate.setOnClickListener { view: View? -> showDatePicker() }
        binding.llEndDate.setOnClickListener { view: View? -> showDatePicker(false) }
        binding.btnRequest.setOnClickListener { view: View? -> fetchWorkload() }
    }
}
