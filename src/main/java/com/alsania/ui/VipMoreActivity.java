/*
 * Shows purchasable cards that the launching Intent passes as "list", for the user whose id it
 * passes as "id", and lets the viewer buy them. onCreate reads the extras and login info and
 * creates the shared click listener, which init then hands to the back button and CardVipAdapter.
 * Tapping a card opens a bottom dialog with picture, name, price and renewal price; Buy asks for
 * confirmation and calls buyProduct. That sends request 10080, whose reply passes through
 * refreshHandler into refresh. On success the list is fetched again from serv_getprop_shall.php
 * and given to the adapter; on failure a dialog offers recharge.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.adapter.CardVipAdapter;
import app.cylara.ui.ParentModeDialog;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.util2.AppPrefs;
import app.util2.ImageLayoutCallback;

import java.util.ArrayList;
import java.util.HashMap;

import app.task.RequestTask;

/**
 * 查看更多
 */
public class VipMoreActivity extends BaseActivity {
	private Button navLeftButton;
	private TextView titleView;
	private LoginResultInfo loginInfo;
	private CardVipAdapter propAdapter;
	private PropClickListener clickListener;
	private ListView propListView;
	private ArrayList<PropShallBean> propList = new ArrayList<PropShallBean>();
	/**
	 * Comes from the Intent extra "id", 0 when absent; compared with the logged-in user to set
	 * selfFlag.
	 */
	private int anchorUid;
	/**
	 * 1 when the cards belong to the logged-in user, else 0; passed to CardVipAdapter in init.
	 */
	private int selfFlag = 0;

	/**
	 * The reply is routed through refreshHandler to refresh, which also dismisses the loading
	 * spinner shown here.
	 */
	public void buyProduct(int productid) {
		HashMap<Object, Object> hash = new HashMap<Object, Object>();
		hash.put("product_id", productid);
		RequestTask rt = new RequestTask(10080, hash);
		addTask(rt, VipMoreActivity.this, refreshHandler);
		Utils.showLoading(this);
	}

	private class PropClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener serves the back button and the adapter's card buttons; card buttons
			// carry their PropShallBean as the view tag.
			switch (v.getId()) {
				case R.id.btn_nav_left:
					finish();
					break;
				case R.id.user_card_motoring_cancleuser1:
				case R.id.user_card_motoring_cancleuser2:
					// In parent mode the dialog shown by ParentModeDialog replaces the purchase
					// dialog.
					if (ParentModeDialog.showIfParentMode(VipMoreActivity.this))
						return;
					PropShallBean bean = (PropShallBean) v.getTag();
					showPropDialog(bean);
					break;
			}
		}
	}

	/**
	 * Holds the bottom dialog and item it was built for; confirming closes the bottom dialog and
	 * buys, cancelling only closes it.
	 */
	private class BuyPropClickListener implements View.OnClickListener {
		private PropShallBean bean;

		private BottomDialog dialog;
		private VipMoreActivity activity;

		protected BuyPropClickListener(VipMoreActivity activity,
									   BottomDialog dialog, PropShallBean bean) {
			this.activity = activity;
			this.dialog = dialog;
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// Rapid repeat taps are ignored so one tap opens one confirm alert.
			if (Utils.isFastClick()) return;
			AlertDialog.Builder builder =
					new AlertDialog.Builder(activity);
			builder.setMessage(R.string.buy_prop_prompt);
			builder.setPositiveButton(
					StringUtils.getString(
							R.string.showself_service_line_1137_match_1),
					new ConfirmBuyListener());

			builder.setNegativeButton(
					StringUtils.getString(
							R.string.showself_service_line_1133_match_1),
					new CancelBuyListener());
			builder.create().show();
		}

		private class ConfirmBuyListener
				implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.cancelIfShowing();
				activity.buyProduct(bean.getProductid());
			}
		}

		private class CancelBuyListener
				implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (Utils.isFastClick()) return;
				dialog.cancelIfShowing();
			}
		}
	}

	@Override
	public void init() {
		navLeftButton = findViewById(R.id.btn_nav_left);
		titleView = findViewById(R.id.tv_nav_title);
		titleView.setText(StringUtils.getString(
						R.string.vip_more_activity_line_96_match_1));
		titleView.setSelected(true);
		navLeftButton.setOnClickListener(clickListener);
		propListView = findViewById(R.id.lv_glory_user);
		// Needs loginInfo, which onCreate loads before calling init.
		if (anchorUid == loginInfo.getUserId()) {
			selfFlag = 1;
		}
		propAdapter = new CardVipAdapter(VipMoreActivity.this, selfFlag, clickListener);
		propListView.setAdapter(propAdapter);
		propAdapter.setData(propList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.motoring_more_layout);
		Intent intent = getIntent();
		// Replaces the field's initial empty list with the Intent's list, which is null when the
		// extra is missing.
		propList = (ArrayList<PropShallBean>) intent.getSerializableExtra("list");
		anchorUid = intent.getIntExtra("id", 0);
		loginInfo = AppPrefs.loadLoginInfo(this);
		// Created before init because init passes it to the back button and the adapter.
		clickListener = new PropClickListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/** 更新页面 */
	@Override
	@SuppressWarnings("unchecked")
	public void refresh(Object... params) {
		Utils.dismissLoading(null);
		((Integer) params[0]).intValue();
		HashMap<Object, Object> hash = (HashMap<Object, Object>) params[1];
		if (hash != null) {
			// Any reply with status 0 is treated as a purchase result: type 1 reloads the list and
			// shows success, any other type shows retmsg with recharge options.
			int status_code = (Integer) hash.get(ApiUrls.STATUS_CODE_KEY);
			String msg = (String) hash.get(ApiUrls.MESSAGE_KEY);
			// 用户购买商品通知
			if (status_code == 0) {
				int type = (Integer) hash.get("type");
				String retmsg = (String) hash.get("retmsg");
				if (type == 1) {
					requestPropList();
					Utils.showToastRes(this,
							R.string.buy_success);
				} else {
					showBuyFailDialog(retmsg);
				}
			}
		}
	}

	/**
	 * Passes msg.what as the id, msg.obj as the reply map and msg.arg1 as a third argument into
	 * refresh, which reads only the map.
	 */
	private final Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (refreshHandler == null) {
				return;
			}
			int id = msg.what;
			refresh(id, msg.obj, msg.arg1);
		}
	};

	/**
	 * 展现购买失败的弹窗
	 */
	private void showBuyFailDialog(String msg) {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(VipMoreActivity.this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.positive,
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						if (AppConstants.isRechargeUseH5Enabled()) {
							LakalaPay.pay(VipMoreActivity.this);
						} else {
							startActivity(new Intent(
									VipMoreActivity.this,
									ProductsActivity.class));

						}
					}
				});

		builder.setNegativeButton(R.string.negative, null);
		builder.create().show();
	}

	public void showPropDialog(final PropShallBean bean) {
		final BottomDialog dialog = new BottomDialog();
		View contentView =
				View.inflate(VipMoreActivity.this, R.layout.show_prop_dialog,
						null);
		ImageView imageView =
				contentView.findViewById(R.id.iv_show_prop_pic);
		// The picture is loaded asynchronously into the dialog's ImageView through
		// ImageLayoutCallback.
		ImageLoader2.loadBitmap(this,
				bean.getV_url(),
				new ImageLayoutCallback(imageView, VipMoreActivity.this));
		TextView content = contentView.findViewById(R.id.tv_content);
		TextView price =
				(TextView) contentView.findViewById(R.id.tv_show_prop_gold);
		TextView renewal =
				(TextView) contentView.findViewById(R.id.tv_show_prop_renewals);
		content.setText(bean.getName());
		// Both price lines join a label, the number and a unit string.
		price.setText(
				getString(R.string.text_buy_price) +
						bean.getPrice() +
						getString(R.string.text_buy_unit));
		renewal.setText(
				getString(R.string.text_renew_price) +
						bean.getRenew_price() +
						getString(R.string.text_buy_unit));
		Button button = (Button) contentView.findViewById(R.id.bt_buy);
		// The buy listener keeps this bottom dialog so it can close it when the purchase is
		// confirmed or cancelled.
		button.setOnClickListener(
				new BuyPropClickListener(this, dialog, bean));
		contentView.findViewById(R.id.iv_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancelIfShowing();
					}
				});
		// Shown centered at full width scale with the scale-in/out animation style.
		dialog.createDialogWithAnimation(this, contentView, 1.0f,
				Gravity.CENTER, R.style.anim_sclae_inout_style);
	}

	/**
	 * Requests type 2 items for anchorUid, the first 20 records from index 0; the parsed reply
	 * arrives in the putJson callback.
	 */
	private void requestPropList() {
		RequestParams params = new RequestParams();
		params.putInt("anchor_uid", anchorUid);
		params.putInt("type", 2);
		params.putInt("startindex", 0);
		params.putInt("recordnum", 20);
		String url = BaseHttpRequest.convertUrl("serv_getprop_shall.php", 0);
		GetPropShallParser parser = new GetPropShallParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.putJson(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> hash = (HashMap<Object, Object>) result;
				handlePropList(hash);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void handlePropList(HashMap<Object, Object> hash) {
		if (hash != null) {
			int status_code = (Integer) hash.get(ApiUrls.STATUS_CODE_KEY);
			String msg = (String) hash.get(ApiUrls.MESSAGE_KEY);
			// On success propList is replaced by the reply's vipPropsBean list and handed to the
			// adapter with setData; otherwise the server message is shown.
			if (status_code == ApiUrls.SUCCESS_CODE) {
				propAdapter.notifyDataSetChanged();
				propList = (ArrayList<PropShallBean>) hash.get("vipPropsBean");
				propAdapter.setData(propList);
			} else {
				Utils.showToast(VipMoreActivity.this, msg);
			}
		}
	}
}
