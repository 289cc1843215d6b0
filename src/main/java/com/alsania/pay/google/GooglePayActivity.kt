/*
 * Shows a three-column grid of Google Play recharge products fetched from the server and turns a
 * tapped product into a server order followed by a purchase launch. initData connects the purchase
 * agent to this activity, requests the product list and runs ConsumeOrders for the stored user.
 * onDestroy ends the agent's connection, so init and endConnection bracket the screen's lifetime.
 * A tap goes from the adapter's click listener to createOrder, whose POST callback stores the
 * returned product and order ids in fields and hands them to the agent with the server's payload
 * and store product id.
 */
package com.alsania.pay.google

import android.graphics.Color
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import app.net2.ApiUrls
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hilive.live.R
import com.alsania.domain.GoogleRechargeValue
import com.alsania.domain.LoginResultInfo
import com.alsania.ui.BaseBindingActivity
import com.alsania.utils.Utils
import app.util2.AppPrefs
import app.util2.StatusBarHelper
import app.databinding.GooglePayBinding
import googlepay.GooglePayAgent
import org.json.JSONObject
import app.network.HttpClient
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import app.util.ConsumeOrders

class GooglePayActivity : BaseBindingActivity<GooglePayBinding>() {

    private lateinit var title: String

    /**
     * Set when an order request starts and cleared when its response arrives, so taps in between
     * are dropped instead of creating a second order.
     */
    private var processing: Boolean = false

    private var productId: Long = 0

    private var orderId: Long = 0

    /**
     * Read once when the activity is constructed; its userId feeds the order request, the purchase
     * launch and ConsumeOrders.
     */
    private var loginInfo: LoginResultInfo = AppPrefs.getLoginInfo()

    private val presenter: GooglePayAgent by lazy {
        GooglePayAgent()
    }

    private val adapter: RechargeAdapter by lazy {
        RechargeAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as GoogleRechargeValue
                // Passes both the store-side product id string and the server's numeric product
                // id, because the order request needs both.
                createOrder(item.iapProductId, item.productId)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater): GooglePayBinding {
        return GooglePayBinding.inflate(inflater)
    }

    override fun initData() {
        super.initData()
        presenter.init(this)
        loadRechargeList()
        ConsumeOrders.consumeOrders(loginInfo.userId, this)
    }

    override fun initView() {
        super.initView()
        // Falls back to a fixed label when the launching intent carries no title extra.
        title = intent.getStringExtra("title") ?: "Google Wallet"
        StatusBarHelper.setStatusBarTranslucent(this, null)
        StatusBarHelper.setStatusBarColor(this, binding.statusBar, R.color.WhiteColor, true)
        binding.titleLayout.setBackgroundColor(Color.WHITE)
        binding.navTitleText.text = title
        binding.btnNavLeft.setOnClickListener() {
            finish()
        }

        binding.diamondsRecycler.layoutManager = GridLayoutManager(this, 3)
        binding.diamondsRecycler.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.endConnection()
    }

    private fun createOrder(iapProductId: String, productId: Long) {
        if (processing) {
            return
        }
        processing = true
        Utils.showProgressDialog(this, "Creating order...")
        val params = mapOf(
            "uid" to loginInfo.userId,
            "productId" to productId,
            "iapProductId" to iapProductId)
        HttpClient.post(ApiUrls.PAY_GOOGLE_PATH, params).enqueue(object : ResponseCallback() {
            override fun onResponse(i: Int, message: String, baseResp: ApiResponse) {
                processing = false
                Utils.dismissProgressDialog()
                // On success the response data is parsed as a JSON object; optLong and optString
                // give 0 or an empty string for absent keys instead of throwing.
                if (i == ApiUrls.SUCCESS_CODE) {
                    val json = JSONObject(baseResp.data)
                    this@GooglePayActivity.productId = json.optLong("productId")
                    this@GooglePayActivity.orderId = json.optLong("orderId")
                    val payload = json.optString("payload")
                    // The orderId handed to the agent below is the activity field assigned just
                    // above, so it carries the order id from this response.
                    val iapProductId = json.optString("iapProductId")
                    // productId here is the requested product, not the one returned by the server
                    presenter.launchPurchase(loginInfo.userId.toString(), iapProductId, productId.toString(),
                            orderId.toString(), payload)
                } else {
                    Utils.showToast(message)
                }
            }
        })
    }

    private fun loadRechargeList() {
        HttpClient.get(ApiUrls.PAY_GOOGLE_PRODUCTS_PATH, hashMapOf()).enqueue(object : ResponseCallback() {
            override fun onResponse(i: Int, message: String, baseResp: ApiResponse) {
                if (i == ApiUrls.SUCCESS_CODE) {
                    val list = baseResp.getList(GoogleRechargeValue::class.java, "productList")
                    // Sorts ascending by displayOrder, so orders 3, 1, 2 are shown as 1, 2, 3; a
                    // list of zero or one item is passed through unchanged.
                    if (list.size > 1) {
                        list.sortWith { o1, o2 -> compareValues(o1.displayOrder, o2.displayOrder) }
                    }
                    adapter.setNewData(list)
                } else {
                    Utils.showToast(message)
                }
            }

        })
    }

    /**
     * Binds each product cell to its coin count and to a price label built from the currency
     * symbol, a space and the price, so symbol "$" and price 0.99 show as "$ 0.99".
     */
    private class RechargeAdapter: BaseQuickAdapter<GoogleRechargeValue, BaseViewHolder>(R.layout.item_google_pay) {
        override fun convert(holder: BaseViewHolder, info: GoogleRechargeValue) {
            holder.setText(R.id.tv_diamond, info.coin.toString())
            holder.setText(R.id.tv_price, info.currencySymbol + " " + info.price)
        }
    }

}
