/*
 * Language picker screen with four rows: follow system, English, simplified Chinese and
 * traditional Chinese. initData marks the row of the locale LanguageUtils reports as applied.
 * onPostInit wires each row to confirmLanguageChange with its locale, or with null for follow
 * system. A different choice opens a confirmation dialog, whose callback hands the locale to
 * applyLanguage. initView pads the root view below the status bar and stretches its height to
 * match.
 */
package com.alsania.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.blankj.utilcode.util.LanguageUtils
import com.hilive.live.R
import com.alsania.utils.Utils
import app.databinding.ActivityLanguageBinding
import java.util.Locale

/**
 * 语言
 */
class LanguageActivity : BaseBindingActivity<ActivityLanguageBinding>() {

    /**
     * 设置语言样式
     */
    private fun showCurrentLanguage() {
        // All four marks are hidden first so that exactly one is visible after the when below; any
        // applied locale other than the three exact constants, such as Locale.UK, falls to the
        // follow-system mark.
        binding.ivFollowSystem.visibility = View.GONE
        binding.ivFollowEnglish.visibility = View.GONE
        binding.ivFollowChinese.visibility = View.GONE
        binding.ivFollowChineseTw.visibility = View.GONE

        // 语言
        val language = LanguageUtils.getAppliedLanguage()
        when (language) {
            Locale.SIMPLIFIED_CHINESE -> {
                binding.ivFollowChinese.visibility = View.VISIBLE
            }

            Locale.TRADITIONAL_CHINESE -> {
                binding.ivFollowChineseTw.visibility = View.VISIBLE
            }

            Locale.US -> {
                binding.ivFollowEnglish.visibility = View.VISIBLE
            }

            else -> {
                binding.ivFollowSystem.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 跟随系统
     */
    private fun onSystemClick(view: View) {
        confirmLanguageChange(null)
    }

    /**
     * English
     */
    private fun onEnglishClick(view: View) {
        confirmLanguageChange(Locale.US)
    }

    /**
     * 简体中文
     */
    private fun onChineseClick(view: View) {
        confirmLanguageChange(Locale.SIMPLIFIED_CHINESE)
    }

    /**
     * 繁体中文
     */
    private fun onTraditionalChineseClick(view: View) {
        confirmLanguageChange(Locale.TRADITIONAL_CHINESE)
    }

    /**
     * 确认语言选择
     */
    private fun confirmLanguageChange(locale: Locale?) {
        // Locale equality compares language, country and variant, so tapping the row that is
        // already applied opens no dialog and changes nothing.
        if (locale != LanguageUtils.getAppliedLanguage()) {
            Utils.showCustomDialog(
                this@LanguageActivity,
                resources.getString(R.string.prompt),
                resources.getString(R.string.language_change_hint),
                null,
                0,
                resources.getString(R.string.positive),
                resources.getColor(R.color.custom_dialog_positive),
                { applyLanguage(locale, it) },
                false
            )
        }
    }

    /**
     * 应用
     */
    private fun applyLanguage(locale: Locale?, isConfirm: Boolean) {
        // A null locale means follow system and takes the applySystemLanguage branch instead of applyLanguage.
        if (locale == null) {
            LanguageUtils.applySystemLanguage(true)
        } else {
            LanguageUtils.applyLanguage(locale, true)
        }
    }

    override fun createBinding(inflater: LayoutInflater): ActivityLanguageBinding {
        return ActivityLanguageBinding.inflate(inflater)
    }

    override fun initView() {
        super.initView()
        // enableEdgeToEdge draws content under the status bar, which is why the insets listener
        // below must push the content down.
        enableEdgeToEdge()
        ViewCompat.setOnApplyWindowInsetsListener(binding.main) { v, ins ->
            val statusBars = ins.getInsets(WindowInsetsCompat.Type.statusBars())
            // 设置顶部状态栏
            val clTitleLayoutParams = v.layoutParams as LinearLayout.LayoutParams
            // Top padding equals the status bar height, and the height becomes that plus the title
            // bar dimension; with a 60 px status bar and a 150 px title bar, the view is 210 px
            // tall with content starting 60 px down.
            v.setPadding(v.paddingLeft, statusBars.top, v.paddingRight, v.paddingBottom)
            // 标题栏设置
            val clTitleChildLayoutParams = v.layoutParams
            clTitleChildLayoutParams.height = statusBars.top + resources.getDimensionPixelSize(R.dimen.titlebar_high)
            v.layoutParams = clTitleChildLayoutParams
            v.layoutParams = clTitleLayoutParams
            // 返回数据
            return@setOnApplyWindowInsetsListener ins
        }
    }

    override fun initData() {
        super.initData()
        showCurrentLanguage()
    }

    override fun onPostInit() {
        super.onPostInit()
        // 点击事件
        binding.run {
            clSystem.setOnClickListener { onSystemClick(it) }
            clEnglish.setOnClickListener { onEnglishClick(it) }
            clChinese.setOnClickListener { onChineseClick(it) }
            clTraditionalChinese.setOnClickListener { onTraditionalChineseClick(it) }
        }
    }
}
