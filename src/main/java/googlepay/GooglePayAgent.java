/*
 * Runs one in-app purchase through Google Play Billing and then credits it through the app server.
 * init builds the BillingClient with this object as its purchase, consume and connection listener
 * and connects; a setup result of 0 sets connected and queries existing purchases. launchPurchase
 * stores uid, productId and orderId in fields, looks up the SKU and opens the billing flow.
 * Purchases from either path go through handlePurchases, which consumes each one in the purchased
 * state. A successful consume posts submitOrder to the main thread, which saves the order locally,
 * posts it to the server and deletes the saved copy only when the server returns code 0.
 */
package googlepay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.pay.google.GooglePayResultActivity;
import com.alsania.utils.Utils;

import app.event.CardEvent;
import app.net2.ApiUrls;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.util2.AppLog;
import app.util2.AppPrefs;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayAgent implements PurchasesUpdatedListener, ConsumeResponseListener, BillingClientStateListener {
	private String uid;//用户Id
	/**
	 * Set by launchPurchase and read by submitOrder, so it always holds the values of the latest
	 * launch.
	 */
	private String orderId;
	private String productId;//商品Id
	/**
	 * Set in handlePurchases just before consuming and read in onConsumeResponse once the consume
	 * succeeds.
	 */
	private Purchase pendingPurchase;//正在消费的订单
	private Handler handler;//在主线程进行加币
	/**
	 * True only after setup reported code 0; launchPurchase will not start a purchase while it is
	 * false.
	 */
	private boolean connected = false;

	private final String tag = "GooglePayAgent";
	private BillingClient billingClient;

	private Activity activity;


	/**
	 * 连接谷歌支付服务
	 */
	private void connectBilling() {
		// A connection is started only while isReady() returns false, so calling this repeatedly from
		// several paths does nothing extra while isReady() is true.
		if (!billingClient.isReady()) {
			AppLog.logToConsole(tag, "BillingClient: Start connection...");
			billingClient.startConnection(this);
		}
	}

	/**
	 * 商品消耗成功后，开始加币
	 *
	 * @param purchase 消耗订单
	 */
	private void submitOrder(Purchase purchase) {
		// Integer.parseInt needs uid to be a decimal integer string, which launchPurchase
		// supplies; a null or non-numeric uid throws NumberFormatException. The order is saved
		// before the request, so the saved copy stays behind if the server call fails.
		AppPrefs.saveOrderInfo(Integer.parseInt(uid), orderId, purchase.getOriginalJson(), productId);
		Utils.showProgressDialog(activity, "Processing order...");
		Map<String, Object> params = new HashMap<>();
		params.put("uid", uid);
		params.put("productId", productId);
		params.put("orderId", orderId);
		params.put("purchaseData", purchase.getOriginalJson());
		HttpClient.post(ApiUrls.PAY_GOOGLE_CONSUME_PATH, params).enqueue(new ResponseCallback() {
			@Override
			public void onResult(int code, String msg, ApiResponse apiResponse) {
				Utils.dismissProgressDialog();
				// Code 0 is the server's success; only then is the saved order removed and card
				// data refreshed through EventBus.
				if (code == 0) {
					EventBus.getDefault().post(new CardEvent(CardEvent.CardEventType.REFRESH_CARD_DATA));
					AppPrefs.removeOrderInfo(Integer.parseInt(uid));
					AppLog.debug(tag, "加币成功");
					ToastUtils.showShort(R.string.pay_succeed);
				} else {
					AppLog.debug(tag, "加币失败");
					ToastUtils.showShort(R.string.pay_failed);
				}

				// Launched from both branches, with the flag telling the result screen whether the
				// server accepted the order.
				GooglePayResultActivity.launch(code == 0);
			}
		});

	}

	/**
	 * 异步加载所有的交易
	 */
	public void queryPurchases() {
		// The query is not queued: when the client is not ready, this only starts a connection,
		// and the query runs from onBillingSetupFinished once setup returns 0.
		if (!billingClient.isReady()) {
			AppLog.logToConsole(tag, "queryPurchases: BillingClient is not ready");
			connectBilling();
			return;
		}
		Utils.showProgressDialog(activity, "queryPurchases");
		// "inapp" limits the query to one-time products. Results take the same handlePurchases
		// path as new purchases, so a purchase left unconsumed earlier is consumed and submitted
		// here.
		billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult responseCode, List<Purchase> purchases) {
				handlePurchases(responseCode, purchases);
			}
		});
	}

	/***
	 * 消耗谷歌返回的商品订单
	 *
	 * @param purchaseToken 商品订单
	 */
	private void consumePurchase(String purchaseToken) {
		// An empty token ends the flow and dismisses the dialog that earlier steps may have shown.
		if (TextUtils.isEmpty(purchaseToken)) {
			AppLog.logToConsole(tag, "ConsumePurchase: purchaseToken null");
			AppLog.debug(tag, "\u6d88\u8d39\u8ba2\u5355token\u4e3a\u7a7a");
			Utils.dismissProgressDialog();
			return;
		}
		try {
			Utils.showProgressDialog(activity, "paying...");
			ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
			AppLog.logToConsole(tag, "ConsumePurchase");
			// The outcome arrives in onConsumeResponse on this object.
			billingClient.consumeAsync(consumeParams, this);
		} catch (Exception e) {
			AppLog.logToConsole(tag, "e=" + e.getMessage());
			Utils.dismissProgressDialog();
		}

	}

	/**
	 * 谷歌支付初始化连接服务后回调此方法
	 * -1 服务断开时重新连接，0 成功，3 设备不支持时弹窗提示，其它提示错误信息
	 *
	 * @param billingResult 返回code
	 */
	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		final int responseCode = billingResult.getResponseCode();
		String debugMessage = billingResult.getDebugMessage();
		Utils.dismissProgressDialog();
		AppLog.logToConsole(tag, "onBillingSetupFinished: responseCode=" + responseCode + ",debugMessage= " + debugMessage);
		switch (responseCode) {
			case 0:
				AppLog.logToConsole(tag, "onBillingSetupFinished OK");
				// 谷歌支付，初始化成功才表示商店可用
				connected = true;
				// Runs right after each successful connection so purchases still owned but not
				// consumed get handled.
				queryPurchases();
				break;
			case -1:
				connected = false;
				// Retries at once; every further -1 result starts another connection.
				connectBilling();
				break;
			case 3:
				connected = false;
				GooglePayAgent agent = this;
				Utils.showCustomDialog(activity, null, Utils.getString(R.string.pay_device_not_work), null, 0, Utils.getString(R.string.positive),
						Utils.getColor(R.color.custom_dialog_positive), (confirm) -> {
							// Confirming the dialog closes the activity passed to init.
							agent.finishActivity(confirm);
						}, false);
				break;
			default:
				connected = false;
				ToastUtils.showShort(debugMessage);
				AppLog.logToConsole(tag, "onBillingSetupFinished Fail: " + debugMessage);
				break;
		}
	}

	/***
	 *谷歌支付服务断开连接
	 */
	@Override
	public void onBillingServiceDisconnected() {
		AppLog.logToConsole(tag, "onBillingServiceDisconnected");
		// 谷歌支付服务连接失败后，变为不可用，需要重新连接服务
		connected = false;
		try {
			AppLog.logToConsole(tag, "BillingClient: onBillingServiceDisconnected...");
			AppLog.debug(tag, "\u8c37\u6b4c\u652f\u4ed8\u670d\u52a1\u65ad\u5f00\uff0c\u5f00\u59cb\u91cd\u8fde\u670d\u52a1");
			// 重新连接服务
			connectBilling();
		}catch (Exception e){
			AppLog.logException("GooglePayAgentBillingDisconnected: ", e.getMessage(), e);
			AppLog.debug(tag, "\u91cd\u8fde\u8c37\u6b4c\u652f\u4ed8\u670d\u52a1\u5931\u8d25\uff0cException=" + e.getMessage());
		}
	}

	/***
	 * 交易更新后回调此方法
	 *
	 * @param responseCode 根据返回code，判断结果
	 * @param purchases    订单信息
	 */
	@Override
	public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
		// New purchases from the billing flow share the handling used for queried purchases.
		handlePurchases(responseCode, purchases);
	}

	/**
	 * 处理谷歌返回的订单，已购买的订单开始消耗
	 */
	private void handlePurchases(BillingResult result, List<Purchase> purchases) {
		final int responseCode = result.getResponseCode();
		Utils.dismissProgressDialog();
		AppLog.debug(tag, "\u8c37\u6b4c\u652f\u4ed8\u4ea4\u6613\u66f4\u65b0 result:" + result + ";purchases:" + purchases);
		// Only code 0 carries purchases. Any other code shows getErrorMessage text, e.g. code 1
		// shows pay_failed followed by google_pay_cancel_buy.
		if (responseCode == 0) {
			if (purchases != null) {
				for (Purchase purchase : purchases) {
					int purchaseState = purchase.getPurchaseState();
					AppLog.logToConsole(tag, "handlerPurchase,purchaseState=" + purchaseState);
					// 1: 已购买
					if(purchaseState == 1){
						// Overwritten for each purchased item in the loop; the main-thread
						// runnable in onConsumeResponse reads the field when it runs, not when it
						// was posted.
						pendingPurchase = purchase;
						// 处理商品
						consumePurchase(purchase.getPurchaseToken());
					}
				}
			}
		} else {
			ToastUtils.showShort(getErrorMessage(responseCode));
		}
	}

	/***
	 * 消耗商品后走次方法
	 * @param result 消耗结果
	 * @param purchaseToken 商品信息token
	 */
	@Override
	public void onConsumeResponse(BillingResult result, String purchaseToken) {
		if (result == null) {
			AppLog.debug(tag, "\u6d88\u8d39\u8ba2\u5355\u56de\u8c03billingResult\u4e3a\u7a7a");
			Utils.dismissProgressDialog();
			return;
		}

		int responseCode = result.getResponseCode();
		AppLog.logToConsole(tag, "onConsumeResponse,responseCode=" + responseCode);
		if (responseCode == 0) {
			// handler is null before init, and pendingPurchase is set only in handlePurchases;
			// without both the order is not submitted.
			if (handler != null && pendingPurchase != null) {
				AppLog.debug(tag, "\u6d88\u8d39\u8c37\u6b4c\u8ba2\u5355\u6210\u529f\uff0c\u5f00\u59cb\u52a0\u5e01");
				// handler is bound to the main looper, so submitOrder, its dialog and its toasts
				// run on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						submitOrder(pendingPurchase);
					}
				});

			} else {
				ToastUtils.showShort(R.string.pay_failed);
				Utils.dismissProgressDialog();
			}
		} else {
			Utils.dismissProgressDialog();
			ToastUtils.showShort(R.string.pay_failed);
		}
	}

	/**
	 * Builds pay_failed followed by a reason chosen by the billing response code; a code outside
	 * -2..7 gets the prefix alone. Example: -2 gives pay_failed plus
	 * google_pay_device_not_support.
	 */
	private static String getErrorMessage(int responseCode) {
		String error_msg = StringUtils.getString(R.string.pay_failed);
		switch (responseCode) {
			case -2:
				error_msg += StringUtils.getString(R.string.google_pay_device_not_support);
				break;
			case -1:
				error_msg += StringUtils.getString(R.string.google_pay_service_not_connect);
				break;
			case 1:
				error_msg += StringUtils.getString(R.string.google_pay_cancel_buy);
				ToastUtils.showShort("");
				break;
			case 2:
				error_msg += StringUtils.getString(R.string.google_pay_service_not_use);
				break;
			case 3:
				error_msg += StringUtils.getString(R.string.google_play_device_not_support_list);
				break;
			case 4:
				error_msg += StringUtils.getString(R.string.google_pay_not_goods);
				break;
			case 5:
				error_msg += StringUtils.getString(R.string.google_play_developer_error);
				break;
			case 6:
				error_msg += StringUtils.getString(R.string.google_pay_common_error);
				break;
			case 7:
				error_msg += StringUtils.getString(R.string.google_pay_has_goods);
				break;
			default:
				break;
		}
		return error_msg;
	}


	/**
	 * 调用谷歌开始支付
	 *
	 * @param uid              Uid
	 * @param skuId            商品skuId
	 * @param productId        加币ProductId
	 * @param orderId          订单Id
	 * @param obfuscatedUserId obfuscatedId
	 */
	public void launchPurchase(String uid, final String skuId, String productId, String orderId, String obfuscatedUserId) {
		// Before setup has reported code 0 the request is dropped after starting a connection, so
		// the caller must call again later.
		if (!connected) {
			connectBilling();
			return;
		}
		// Kept for submitOrder, which runs after the billing flow and consume finish.
		this.orderId = orderId;
		this.productId = productId;
		this.uid = uid;

		Utils.showProgressDialog(activity, "Checking billing info...");
		List<String> skuList = new ArrayList<>();
		skuList.add(skuId);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType("inapp");
		billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
				Utils.dismissProgressDialog();
				AppLog.debug(tag, "\u67e5\u8be2\u5546\u54c1\u8be6\u60c5 result:" + result + ";skuDetailsList:" + skuDetailsList);
				int responseCode = result.getResponseCode();
				if (responseCode != 0) {
					ToastUtils.showShort(getErrorMessage(responseCode));
				} else {
					// A flow opens for each detail whose getSku() equals skuId. If none match, nothing
					// happens beyond dismissing the dialog.
					if (skuDetailsList != null && skuDetailsList.size() > 0) {
						for (SkuDetails skuDetails : skuDetailsList) {
							// Details for other SKUs in the response are skipped.
							if (skuId.equals(skuDetails.getSku())) {
								BillingFlowParams billingFlowParams =
										BillingFlowParams.newBuilder()
												.setSkuDetails(skuDetails)
												.setObfuscatedAccountId(uid)
												.setObfuscatedProfileId(obfuscatedUserId) //传入用户的id
												.build();
								Utils.showProgressDialog(activity, "Launching billing...");
								// The purchase result itself arrives later in onPurchasesUpdated;
								// the code returned here is only logged.
								int responseCode2 = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
								AppLog.debug(tag, "google pay launchBillingFlow responseCode: " + responseCode2);
							}

						}
					}
				}
			}
		});
	}

	/**
	 * 初始化谷歌支付
	 *
	 * @param activity 发起支付的页面
	 */
	public void init(Activity activity) {
		this.activity = activity;
		// Pending purchases are enabled, but handlePurchases consumes only purchases in state 1.
		billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		connectBilling();
		// onConsumeResponse skips submitOrder while this handler is null, so init must run before
		// any consume completes.
		handler = new Handler(Looper.getMainLooper());

	}

	/***
	 *  断开谷歌支付连接
	 */
	public void endConnection(){
		// Does nothing before init, or while isReady() is false.
		if (billingClient!=null){
			if (billingClient.isReady()) {
				billingClient.endConnection();
			}
		}
	}

	/**
	 * A rapid repeat tap, as reported by Utils.isFastDoubleClick, returns without finishing the
	 * activity.
	 */
	private void finishActivity(boolean confirm) {
		if (Utils.isFastDoubleClick())
			return;
		activity.finish();
	}
}
