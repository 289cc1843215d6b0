/*
 * Lets the user pick a recharge item and start a payment. onCreate reads the title, type, category
 * and room id from the intent and requests the item list. refresh turns that list into labels and
 * pops up a chooser whose pick sets selectedMoney and selectedProductId. The right nav button then
 * submits the chosen product, and a successful reply opens YBWebviewRecharge with the returned
 * retmsg as url and closes this screen. isPaying blocks a second submit until the submit reply
 * reaches refresh.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.RechargeValue;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.track.ProductTracker;
import app.util2.AppPrefs;

/**
 * 充值页面
 */
public class YBDepositPayActivity extends BaseActivity {
	/**
	 * True from submitRecharge until refresh handles reply 10076; while it is set, the recharge
	 * button only toasts a wait message.
	 */
	private boolean isPaying = false;
	private String title;
	/**
	 * Intent extra "category", default 1; 1 selects the gold-style item labels, any other value
	 * the VIP-style labels.
	 */
	private int category;
	/**
	 * Intent extra "type", default 121; sent unchanged with both requests.
	 */
	private int rechargeType; ///充值类型
	private LinearLayout type2Layout;  //支付的框框
	private TextView amountView;
	private List<RechargeValue> rechargeList; /// 充值的东西
	/**
	 * One label per rechargeList entry in the same order, so the chooser's index picks the
	 * matching RechargeValue.
	 */
	private String[] rechargeItemNames; //充值的项目
	private ProgressDialog progressDialog = null;
	private Button rightButton;
	/**
	 * Set to the first item's product id when the list loads, then replaced by each pick.
	 */
	private int selectedProductId;
	/**
	 * Stays 0 until the user picks an item, so the preselected first product cannot be submitted
	 * without a pick.
	 */
	private int selectedMoney = 0;
	private int roomId;

	/**
	 * 获取充值项的列表数据
	 */
	private void loadRechargeList() {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", rechargeType);
		params.put("category", category);
		addTask(new RequestTask(10075, params), this);
	}

	/**
	 * 提交充值入口
	 */
	private void submitRecharge() {
		// Tracks the product, then sends the logged-in user id, type, category, product id and
		// room id as task 10076. isPaying is set and a loading dialog shown until refresh handles
		// the reply.
		ProductTracker.track(selectedProductId);
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
		params.put("type", rechargeType);////充值类型
		params.put("category", category); //////充值类型   按照金币还是按照VP来充值 ----1是金币  2是VP充值
		params.put("product_id", selectedProductId);
		params.put("roomid", roomId);
		addTask(new RequestTask(10076, params), this);
		isPaying = true;
		Utils.showLoadingDialog(this);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				// Submitting needs a pick with nonzero money; while a submit is pending, taps only
				// show the wait toast.
				if (selectedMoney != 0) { ///直接调用充值发起请求充值的接口
					if (isPaying) {
						Utils.showToastRes(YBDepositPayActivity.this, R.string.paying_wait);
						return;
					}
					submitRecharge();
				} else {
					if (selectedMoney == 0) {
						Utils.showToastRes(YBDepositPayActivity.this, R.string.select_recharge_item);
						return;
					}
				}
				break;
			// Tapping either the amount or the item row reopens the chooser if labels exist. A
			// pick updates money, product id and the amount text; for example, money 6 shows as 6
			// followed by the currency string.
			case R.id.tv_recharge_type2_amount:
				/// 在弹出第三方充值页面之前选中金额
			case R.id.tv_recharge_type2_item:
				if (rechargeItemNames != null && rechargeItemNames.length > 0) {
					new AlertDialog.Builder(YBDepositPayActivity.this)
							.setCancelable(true)
							.setItems(rechargeItemNames,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											selectedMoney = rechargeList.get(which)
													.getMoney();
											selectedProductId = rechargeList.get(
													which).getProduct_id();
											amountView.setText(selectedMoney
													+ getString(R.string.money_rmb));
										}
									}).show();
				}
				break;
			}
		}
	};

	@Override
	public void init() {
		TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
		Button leftButton = (Button) findViewById(R.id.btn_nav_left);
		findViewById(R.id.tv_recharge_tip).setVisibility(View.GONE);
		titleView.setText(title);
		leftButton.setOnClickListener(clickListener);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setBackgroundDrawable(null);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.recharge);
		rightButton.setOnClickListener(clickListener);

		type2Layout = (LinearLayout) findViewById(R.id.ll_charge_type2);
		type2Layout.setVisibility(View.VISIBLE);

		TextView type2Item = (TextView) findViewById(R.id.tv_recharge_type2_item);
		type2Item.setOnClickListener(clickListener);

		amountView = (TextView) findViewById(R.id.tv_recharge_type2_amount);
		amountView.setOnClickListener(clickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) { ///oncreate 生命周期函数的
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		rechargeType = intent.getIntExtra("type", 121);
		category = intent.getIntExtra("category", 1);
		roomId = intent.getIntExtra("roomid", 0 );
		init();
		loadRechargeList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != rechargeList) {
			rechargeList.clear();
			rechargeList = null;
		}
		rechargeItemNames = null;
	}

	@Override
	protected void onResume() { ///------//////生命周期的 --------onresume
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		Utils.dismissProgressDialog(this);
		int requestId = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
		if (requestId == 10076) {
			isPaying = false;
		}
		if (map != null) {
			int statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
			String statusMsg = (String) map.get(ApiUrls.MESSAGE_KEY);
			if (requestId == 10076) {
				isPaying = false;
				if (statusCode == ApiUrls.SUCCESS_CODE) {
					Integer ret = (Integer) map.get("ret");
					String retmsg = (String) map.get("retmsg");
					Intent intent = new Intent(YBDepositPayActivity.this,
							YBWebviewRecharge.class);
					// The success reply's retmsg becomes the url extra for the web view.
					intent.putExtra("url", retmsg);
					intent.putExtra("title", StringUtils.getString(R.string.recharge));
					startActivity(intent);
					YBDepositPayActivity.this.finish();
				} else {
					Utils.showToast(this,statusMsg);
				}
			} else if (requestId == 10075) { ////充值目录
				if (statusCode == ApiUrls.SUCCESS_CODE) {
					rechargeList = (List<RechargeValue>) map.get("recharge_list");
					if (rechargeList != null && rechargeList.size() > 0) {
						selectedProductId = rechargeList.get(0).getProduct_id();
						rechargeItemNames = new String[rechargeList.size()];
						// Each label is money, a connector string, gold, then a suffix. For
						// example, money 6 and gold 60 with category 1 give 6, recharge_item, 60,
						// pay_money.
						for (int i = 0; i < rechargeList.size(); i++) {
							RechargeValue value = rechargeList.get(i);
							if (category == 1) {
								rechargeItemNames[i] = value.getMoney()
										+ getString(R.string.recharge_item)
										+ value.getGold()
										+ getString(R.string.pay_money);
							} else {
								rechargeItemNames[i] = value.getMoney()
										+ getString(R.string.recharge_item_vip)
										+ value.getGold()
										+ getString(R.string.recharge_item_day);
							}
						}
					}
					// The chooser opens automatically once the list loads; an empty or missing
					// list builds no labels, so no chooser appears on the first load.
					if (rechargeItemNames != null && rechargeItemNames.length > 0) {
						new AlertDialog.Builder(YBDepositPayActivity.this)
								.setCancelable(true)
								.setItems(rechargeItemNames,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												selectedMoney = rechargeList.get(
														which).getMoney();
												selectedProductId = rechargeList
														.get(which)
														.getProduct_id();
												amountView.setText(selectedMoney
														+ getString(R.string.money_rmb));
											}
										}).show();
					}
				} else {
					Utils.showToast(this,statusMsg);
				}
			}
		}
		TaskHelper.finishTask(this);
	}

}
