/*
 * Lists the payment channels for a selected region together with the user's money and diamond
 * balances, and sends a tapped channel to either the Google Play screen or a web page. Every load
 * goes through the pull-to-refresh layout: onResume, a region change and a manual pull all trigger
 * its refresh listener, which calls loadChannels. The regionId field is written by the region
 * picker callback and read when the endpoint is built.
 */
package com.alsania.pay.google

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import app.net2.ApiUrls
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hilive.live.R
import com.alsania.domain.ChargeChannelBean
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader
import com.alsania.ui.BaseActivity
import com.alsania.ui.HtmlDisplayActivity
import androidx.databinding.ViewDataBinding
import app.databinding.PaymentBinding
import googlepay.RegionSelectPopup
import app.network.HttpClient
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import app.util.ImageLoader2
import java.util.Locale

class PaymentActivity : BaseActivity<ViewDataBinding>() {

    /**
     * Inflated on first use and set as the content view in onCreate, so the views exist before
     * initView and bindClicks run.
     */
    private val binding: PaymentBinding by lazy {
        PaymentBinding.inflate(layoutInflater)
    }

    /**
     * Stays 0 until a region is picked; it fills the placeholder in PAY_CHANNEL_PATH.
     */
    private var regionId: Int = 0

    private fun loadChannels() {
        // Locale.US keeps the formatted region number in ASCII digits whatever the device
        // language.
        val endpoint = String.format(Locale.US, ApiUrls.PAY_CHANNEL_PATH, regionId)
        HttpClient.get(endpoint, emptyMap()).enqueue(object : ResponseCallback() {
            override fun onResponse(i: Int, message: String, baseResp: ApiResponse) {
                // Called before the result check, so the refresh spinner stops on failure as well
                // as on success.
                binding.refreshLayout.finishRefresh()
                // Here a result code of 0 means success, and the channel list and the money and
                // diamond counts are all read from the same response.
                if (i == 0) {
                    val list = baseResp.getList(ChargeChannelBean::class.java, "channels")
                    val money = baseResp.getInt("money")
                    val diamond = baseResp.getInt("diamond")
                    binding.tvDiamond.text = diamond.toString()
                    binding.tvMoney.text = money.toString()
                    channelAdapter.setNewData(list)
                } else {
                    ToastUtils.showShort(message)
                }
            }
        })
    }

    private fun bindClicks() {
        binding.btnBack.setOnClickListener {
            finish()
        }
        binding.tvRegion.setOnClickListener {
            showRegionPicker()
        }
        binding.regionLayout.setOnClickListener {
            showRegionPicker()
        }
    }

    private fun showRegionPicker() {
        // The popup is given the current region to preselect; choosing a region updates the label
        // and starts a refresh, which reloads channels for the new id.
        RegionSelectPopup(this, regionId) { region ->
            regionId = region.id
            binding.tvRegion.text = region.displayText
            binding.refreshLayout.autoRefresh()
        }.show()
    }

    private fun initView() {
        binding.channelList.adapter = channelAdapter
        binding.refreshLayout.setRefreshHeader(DefaultPullToRefreshHeader(this, ColorUtils.string2Int("#F6F6F6")))
        binding.refreshLayout.setOnRefreshListener {
            loadChannels()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        setContentView(binding.root)
        initView()
        bindClicks()
    }

    override fun onResume() {
        super.onResume()
        // Reloads balances and channels each time the screen comes back to the front, including
        // when a payment screen started from here closes.
        binding.refreshLayout.autoRefresh()
    }

    /**
     * Lazy, so it is built on first access in initView even though it is declared further down.
     */
    private val channelAdapter: ChannelAdapter by lazy{
        ChannelAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as ChargeChannelBean
                // An isH5 of 0 opens the native Google Play recharge screen, and 1 opens the
                // channel's web page with its name, URL and channel id; any other value does
                // nothing.
                if (item.isH5 == 0) {
                    val intent = Intent(this@PaymentActivity, GooglePayActivity::class.java)
                    intent.putExtra("title", "Google Wallet")
                    startActivity(intent)
                } else if (item.isH5 == 1) {
                    val intent = Intent(this@PaymentActivity, HtmlDisplayActivity::class.java)
                    intent.putExtra("title", item.name)
                    intent.putExtra("url", item.h5Url)
                    intent.putExtra("channelId", item.channelId)
                    startActivity(intent)
                }
            }
        }
    }

    private class ChannelAdapter: BaseQuickAdapter<ChargeChannelBean, BaseViewHolder>(R.layout.item_pay_channel) {
        override fun convert(holder: BaseViewHolder, item: ChargeChannelBean) {
            ImageLoader2.loadImage(item.image, holder.getView<ImageView>(R.id.iv_image));
            holder.setText(R.id.tv_name, item.name)
        }
    }

}
