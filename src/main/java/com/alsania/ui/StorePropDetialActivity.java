/*
 * Shows one store prop passed in the launching intent under "prop", fills the detail views from
 * it, and lets the user buy it for immediate use. onCreate reads the prop and the ConfigManager
 * instance before init, because init dereferences both. Tapping buy compares the prop's VIP level
 * with the user's stored VIP level. A higher requirement opens a dialog leading to VIPActivity;
 * otherwise a confirm dialog calls submitUseProp. submitUseProp queues request 10085 with this
 * activity as receiver, and refresh handles the reply: it offers recharge on status -300, or
 * broadcasts a store refresh and toasts the server message.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.config.ConfigManager;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

public class StorePropDetialActivity extends BaseActivity {

	/**
	 * Deserialized from the intent extra; init and submitUseProp both read it without a null
	 * check, so the activity needs the extra to be present.
	 */
	private PropInfo prop;
	private ImageView ivPropImage;
	private ImageView ivPropPreview;
	private ImageView ivPropVip;
	private TextView tvPropName;
	private TextView tvPropPrice;
	private TextView tvPropSell;
	private TextView tvPropDesc;
	private Button btnBuy;//购买按钮呢
	private Button btnNavLeft;
	private ConfigManager propManager;
	
	/**
	 * Blocks duplicate purchases. It is set when a buy request is queued and cleared only in
	 * refresh, so confirms made while a reply is pending do nothing.
	 */
	private boolean requesting;
	
	/**
	 * Builds the purchase parameters from the stored login info, with the same user id filling
	 * both uid and fuid. It then queues request 10085; refresh later clears the flag and dismisses
	 * the progress dialog shown here.
	 */
	private void submitUseProp(){
		if(requesting){
			return;
		}
		requesting = true;
		LoginResultInfo zhubo = AppPrefs.loadLoginInfo(getApplicationContext());
		HashMap<Object, Object> obj = new HashMap<Object, Object>();
		obj.put("admin_pid", prop.getAdmin_pid());//道具id
		obj.put("uid", zhubo.getUserId());//购买者的id
		obj.put("fuid", zhubo.getUserId());//主播id
		obj.put("used", 1);//标识是买了马上使用还是放进仓库
		addTask(new RequestTask(10085, obj),this );
		Utils.showProgressDialog(this);
	}
	
	/**
	 * Only the positive button submits; the negative button has a null listener, so it just closes
	 * the dialog.
	 */
	private void showBuyConfirmDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(StorePropDetialActivity.this);
		builder.setMessage(getString(R.string.buy_prop_prompt));
		builder.setPositiveButton(getString(R.string.positive), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				submitUseProp();
			}
		});
		builder.setNegativeButton(getString(R.string.negative), null);
		builder.create().show();
	}
	
	/**
	 * Used both by the VIP-level check and by the -300 reply. The action is chosen by comparing
	 * positiveText with the get_money_free string: that text opens recharge (the H5 payment path
	 * when enabled, ProductsActivity otherwise), and any other text opens VIPActivity.
	 */
	private void showVipDialog(String text, final String positiveText, final String negativeText){
		AlertDialog.Builder builder = new AlertDialog.Builder(StorePropDetialActivity.this);
		builder.setMessage(text);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(getString(R.string.get_money_free).equals(positiveText)){
					if(AppConstants.isRechargeUseH5Enabled()){
						LakalaPay.pay(StorePropDetialActivity.this);
					}else{
						startActivity(new Intent(getApplicationContext(), ProductsActivity.class));
					}
				}else{
					startActivity(new Intent(getApplicationContext(), VIPActivity.class));
				}
			}
		});
		builder.setNegativeButton(negativeText, null);
		builder.create().show();
	}

	@Override
	public void init() {
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		title.setText(R.string.product_info);

		//返回
		btnNavLeft = (Button) findViewById(R.id.btn_nav_left);
		btnNavLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivPropImage = (ImageView) findViewById(R.id.iv_prop_image);
		ImageLoader2.loadImage(prop.getImage(),ivPropImage);
		ivPropVip = (ImageView) findViewById(R.id.iv_prop_vip);
		// A level of 0 leaves the VIP badge at its layout visibility; any other level loads that
		// level's icon URL from ConfigManager and shows the badge.
		if(prop.getVip_level()!=0){
			String imageVip = propManager.getVipIconUrl(prop.getVip_level(), 0);
			ImageLoader2.loadImage(imageVip,ivPropVip);
			ivPropVip.setVisibility(View.VISIBLE);
		}
		ivPropPreview = (ImageView) findViewById(R.id.iv_propt_preview);
		// The preview image is hidden when its URL is null or empty, and loaded otherwise.
		if(TextUtils.isEmpty(prop.getPreview_image())){
			ivPropPreview.setVisibility(View.GONE);
		}else{
			ImageLoader2.loadImage(prop.getPreview_image(), ivPropPreview);
		}
		tvPropName = (TextView) findViewById(R.id.tv_prop_name);
		tvPropName.setText(prop.getName());
		tvPropPrice = (TextView) findViewById(R.id.tv_prop_price);
		tvPropPrice.setText(prop.getSpend()+StringUtils.getString(R.string.store_prop_detial_activity_line_93_match_1));
		tvPropSell = (TextView) findViewById(R.id.tv_prop_sell);

		tvPropSell.setText(prop.getRecent_num());
		tvPropDesc = (TextView) findViewById(R.id.tv_prop_desc);
		tvPropDesc.setText(prop.getDescr());
		btnBuy = (Button) findViewById(R.id.btn_buy);
		btnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int zhuboVip = LoginPrefs.getInstance().getVip();//当前用户的VIP等级
				String vipName = null;

				// Only levels 1 to 3 map to a card name, and the message built from it is shown
				// only when the VIP dialog opens.
				if (prop.getVip_level() == 1)
					vipName = getString(R.string.card_vip_level1);
				else if (prop.getVip_level() == 2)
					vipName = getString(R.string.card_vip_level2);
				else if (prop.getVip_level() == 3)
					vipName = getString(R.string.card_vip_level3);

				String message = getString(R.string.card_prop_alert1)
						+ vipName + getString(R.string.card_prop_alert2)
						+ vipName + getString(R.string.card_prop_alert3);

				// Example: a level 2 prop with a level 1 user gives 2 > 1 and opens the VIP
				// dialog; a user at level 2 or higher gets the purchase confirmation instead.
				if(prop.getVip_level()>zhuboVip){//购买的道具需要的vip等级大于玩家目前的等级，则提示用户去充值以达到道具的使用等级
					showVipDialog(message, getString(R.string.buy_vip), getString(R.string.negative));
				}else{
					showBuyConfirmDialog();
				}
			}
		});
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prop_detial_of_store);
		prop = (PropInfo) getIntent().getSerializableExtra("prop");
		propManager = ConfigManager.getInstance();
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

	@Override
	public void refresh(Object... params) {
		// Cleared before anything else, so the buy flow is usable again after any reply,
		// successful or not.
		requesting = false;
		Utils.dismissProgressDialog(this);
		TaskHelper.finishTask(this);
		// params[0] carries the request code and params[1] the result map holding the status code
		// and message.
		int url = (Integer) params[0];
		HashMap<String, Object> data = (HashMap<String, Object>) params[1];
		int statusCode = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
		String message = (String) data.get(ApiUrls.MESSAGE_KEY);
		switch (url) {
		case 10085:
			// Reuses showVipDialog with the get_money_free text, which routes the positive button
			// to recharge rather than to VIPActivity.
			if(statusCode== -300){//金币不足了，提示去充值
				showVipDialog(message, getString(R.string.get_money_free), getString(R.string.negative));
			}else{
				// Every status other than -300 takes this branch: the store refresh broadcast goes
				// out and the server message is toasted.
				Intent intent = new Intent("com.valsatia.refresh.stor");
				this.sendBroadcast(intent);//购买道具成功后发送刷新广播
				Utils.toast(message);
			}
			break;
		default:
			break;
		}
	}
}
