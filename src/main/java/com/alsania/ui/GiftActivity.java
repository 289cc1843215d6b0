/*
 * Shows three tabs (gifts, VIP gifts and props) and sends the chosen item to another user, whose
 * id comes from the launching intent. A pull-down refresh sends request 10053. Its reply reaches
 * refresh(), which replaces the three lists and the balance and then posts message 10 to the
 * handler; the handler updates the balance text and refills the adapter for the current tab.
 * Tapping an item checks the stored VIP level and opens a detail dialog, whose buy button sends
 * request 10057. On success the activity either returns the chosen item to its caller and
 * finishes, or reloads the lists. The shared tabType field decides which list is shown and which
 * send type is used.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.PullToRefreshView;

import app.adapter.GiftGridAdapter;
import app.adapter.GiftListAdapter;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.util2.LoginPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private TextView moneyText;
	private ListView giftListView;
	private GiftListAdapter giftAdapter;
	private GiftGridAdapter propAdapter;
	private List<GiftInfo> giftList = new ArrayList<GiftInfo>();
	private List<GiftInfo> vipGiftList = new ArrayList<GiftInfo>();
	private List<PropInfo> propList;
	private GiftBackClickListener backListener;
	private PullToRefreshView refreshView;
	
	private final int firstIndex = 0;
	private final int pageSize = 20;
	
	/**
	 * Recipient uid, read from the "fuid" extra; it is sent with every send request and passed on
	 * to AuctionActivity.
	 */
	private int friendUid = 0;
	
	/**
	 * When 1, a successful send that finishes the activity also puts the chosen item's id, name
	 * and image into the result intent.
	 */
	private int giftFlag;
	/**
	 * A value of 1 keeps the screen open and reloads after a successful send; any other value,
	 * including the default 0, finishes the activity.
	 */
	private int fromSource;
	
	float fieldScale = 0;
	
	/**
	 * One-based index of the tab shown first; initTabs receives tabIndex - 1 because the tab view
	 * counts from 0.
	 */
	int tabIndex = 1;
	/**
	 * 0 means gifts, 1 VIP gifts and 2 props; it is set only in showTabByName and read by the
	 * handler, the dialogs and the buy buttons.
	 */
	private int tabType = 0;
	/** 礼物ID */
	private int selectedGiftId;
	/**
	 * These two fields and selectedGiftId above are set when a buy button is tapped and read only
	 * when a send succeeds, so they describe the last item a send was issued for.
	 */
	private String selectedGiftName;
	private String selectedGiftImage;

	/**
	 * Balance parsed from the list reply; it keeps its previous value when a reply carries no
	 * "money".
	 */
	private int userMoney = 0;
	
	/**
	 * Filled with "0" in init and with a balance bucket by the handler; this class never reads it
	 * back.
	 */
	private final Map<String, String> rangeByKey = new HashMap<String, String>();

	/**
	 * Runs on the thread that created the activity, and acts only on message 10, which refresh
	 * posts after a successful list load.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				moneyText.setText(getString(R.string.my_money) + userMoney);
				// Buckets the balance using inclusive upper bounds. For example, 999 goes to
				// "0-999" and 1000 to "1000-9999", while 15000 passes the first two tests and
				// lands in "10000-49999".
				if (userMoney <= 999) {
					rangeByKey.put(StringUtils.getString(R.string.gift_activity_line_84_match_1), "0-999");
				}else if(userMoney > 999 && userMoney <= 9999){
					rangeByKey.put(StringUtils.getString(R.string.gift_activity_line_84_match_1), "1000-9999");
				}else if(userMoney > 9999 && userMoney <= 49999){
					rangeByKey.put(StringUtils.getString(R.string.gift_activity_line_84_match_1), "10000-49999");	//10000-50000
				}else if(userMoney > 49999 && userMoney <= 99999){
					rangeByKey.put(StringUtils.getString(R.string.gift_activity_line_84_match_1), "50000-99999");	//50000-10万
				}else if(userMoney > 99999 && userMoney <= 499999){
					rangeByKey.put(StringUtils.getString(R.string.gift_activity_line_84_match_1), "100000-499999");	//100000-50万
				}else if(userMoney > 499999 && userMoney <= 999999){
					rangeByKey.put(StringUtils.getString(R.string.gift_activity_line_84_match_1), "500000-999999");	//50万---100万
				}else if(userMoney > 999999){
					rangeByKey.put(StringUtils.getString(R.string.gift_activity_line_84_match_1), "1000000-");		//100万---最多
				}
				// Only the adapter for the visible tab is refilled; the other lists are picked up
				// when showTabByName switches to their tab.
				if (tabType == 0) {
					giftAdapter.setMode(tabType);
					giftAdapter.setGifts(giftList);
				} else if (tabType == 1) {
					giftAdapter.setMode(tabType);
					giftAdapter.setGifts(vipGiftList);
				} else {
					propAdapter.setItems(propList);
				}
			}
		}

	};

	/**
	 * init must run before startRefreshing so that the refresh listener and the adapters exist
	 * when the reply arrives. The intent must carry an extras bundle with "fuid"; "from" and
	 * "gift" are optional and leave their fields at 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift);
		init();
		refreshView.startRefreshing();
		Bundle bundle = getIntent().getExtras();
		friendUid = bundle.getInt("fuid");
		if (bundle.containsKey("from")) {
			fromSource = bundle.getInt("from");
		}
		if (bundle.containsKey("gift")) {
			giftFlag = bundle.getInt("gift");
		}
	}

	/**
	 * Posts action 10053 with the paging fields "startindex" and "recordnum"; the reply comes back
	 * through refresh under the same action code.
	 */
	private void requestGiftList(int startIndex, int pageSize) {
		HashMap<Object, Object> postData = new HashMap<Object, Object>();
		postData.put("startindex", startIndex);
		postData.put("recordnum", pageSize);
		RequestTask task = new RequestTask(10053, postData);
		addTask(task, this.getApplicationContext());
	}

	/**
	 * Posts action 10057. The buy buttons pass type 0 for a normal gift, 101 for a VIP gift and
	 * 102 for a prop, with gids holding a single id as text.
	 */
	private void sendGift(int fuid, String gids, int type, String note) {

		HashMap<Object, Object> postData = new HashMap<Object, Object>();
		postData.put("fuid", fuid);
		postData.put("type", type);
		postData.put("gids", gids);
		postData.put("note", note);
		RequestTask task = new RequestTask(10057, postData);
		addTask(task, this.getApplicationContext());
	}

	private class GiftBackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_nav_left) {
				GiftActivity.this.finish();
			}
		}

	}

	/**
	 * Wires the title, back button, refresh listener and list view. propAdapter starts with
	 * propList still null because props arrive only with the first list reply.
	 */
	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.card_user_sucess_gift);
		((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(backListener = new GiftBackClickListener());

		giftListView = (ListView) findViewById(R.id.lv_gift_photo);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_gift);
		refreshView.setOnHeaderRefreshListener(this);

		moneyText = (TextView) findViewById(R.id.tv_gift_money);
		
		giftAdapter = new GiftListAdapter(giftList, this);
		giftListView.setAdapter(giftAdapter);
		giftAdapter.notifyDataSetChanged();

		propAdapter = new GiftGridAdapter(this, propList);

		rangeByKey.put(StringUtils.getString(R.string.gift_activity_line_187_match_1), 0 + "");
		
		
		// The order of the titles matches switchTab positions 1, 2 and 3.
		String [] titles = { 
				StringUtils.getString(R.string.gift_activity_line_188_match_1),
				StringUtils.getString(R.string.gift_activity_line_188_match_1),
				StringUtils.getString(R.string.gift_activity_line_188_match_1), 
				};

		EnCustomTabView customTabView = (EnCustomTabView) findViewById(R.id.custom_tab_view_friend);
		customTabView.initTabs(titles, tabIndex - 1);

		customTabView.setTabListener(new EnCustomTabView.OnTabSelectListener() {
			@Override
			public void onTabSelected(EnCustomTabView tabView, int position) {
				// Tab view positions start at 0; adding 1 converts them to switchTab's one-based
				// numbering.
				switchTab(position + 1);
			}
		});
		// Shows the first tab at startup, so the list view has an adapter before any data arrives.
		this.switchTab(tabIndex);
	}
	
	
	/**
	 * Maps 1, 2 and 3 to "gift", "vip" and "packsack"; any other position keeps the default
	 * "gift".
	 */
	private void switchTab(int position) {
		String tag = "gift";

		switch (position) {
		case 1:
			tag = "gift";
			break;
		case 2:
			tag = "vip";
			break;
		case 3:
			tag = "packsack";
			break;
		}

		showTabByName(tag);
	}

	/**
	 * 选中标签
	 * 
	 * @param tabId
	 */
	private void showTabByName(String tabId) {
		// Matches the tag by its ending. The gift and VIP tabs share giftAdapter and differ only
		// in mode and list, while the props tab swaps the grid adapter onto the same list view.
		if (tabId.endsWith("gift")) {
			tabType = 0;
			giftListView.setAdapter(giftAdapter);
			giftAdapter.setMode(tabType);
			giftAdapter.setGifts(giftList);
		} else if (tabId.endsWith("vip")) {
			tabType = 1;
			giftListView.setAdapter(giftAdapter);
			giftAdapter.setMode(tabType);
			giftAdapter.setGifts(vipGiftList);
		} else if (tabId.endsWith("packsack")) {
			tabType = 2;
			giftListView.setAdapter(propAdapter);
			propAdapter.setItems(propList);
		}
	}

	/**
	 * Gift id 9999 skips the VIP check and the dialog and opens AuctionActivity with the recipient
	 * and the gift image. Otherwise, a stored VIP level below the gift's level shows an alert that
	 * offers VIPActivity, and anything else opens the detail dialog.
	 */
	public void onGiftItemClick(int position, GiftInfo gift) {
		LoginPrefs gPrefs = LoginPrefs.getInstance();
		if(gift.getGiftId() == 9999){
			Intent intent = new Intent(this.getApplicationContext(), AuctionActivity.class);
			intent.putExtra("fuid", friendUid);
			intent.putExtra("gid", 9999);
			intent.putExtra("gift_image", gift.getImage());
			startActivity(intent);
			return;
		}
		if (gPrefs.getVip() < gift.getVip_level()) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.send_gift_alert)
			.setMessage(R.string.vip_level_alert1)
			.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent vipIntent = new Intent(getApplicationContext(), VIPActivity.class);
					startActivity(vipIntent);
				}
			})
			.setNegativeButton(R.string.negative, null)
			.create()
			.show();
		} else {
			showGiftDialog(gift);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Every pull-down reloads from index 0, with 20 records.
		requestGiftList(0, 20);
	}

	/**
	 * params[0] is the action code and params[1] is the reply map. The loading indicator and the
	 * header are reset first, so they clear even on a failed or null reply.
	 */
	@Override
	public void refresh(Object... params) {
		TaskHelper.dismissLoading(this);
		refreshView.resetHeader();
		int action = (Integer) params[0];
		HashMap<String, Object> data = (HashMap<String, Object>) params[1];
		if (data != null) {
			int statusCode = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) data.get(ApiUrls.MESSAGE_KEY);
			switch (action) {
			case 10053:
				if (statusCode == 0) {
					// All three lists are replaced; a key missing from the reply sets that list to
					// null.
					giftList = (List<GiftInfo>) data.get("gifts");
					vipGiftList = (List<GiftInfo>) data.get("vip");
					propList = (List<PropInfo>) data.get("props");
					Object moneyChange = data.get("money");
					if (moneyChange != null && !TextUtils.isEmpty(moneyChange.toString())) {
						// The value is cast to String and parsed, so the reply must carry money as
						// decimal text.
						userMoney = Integer.parseInt((String) data.get("money"));
					}
					// The on-screen update is posted through the handler as message 10 rather than
					// applied here.
					Message m = new Message();
					m.what = 10;
					handler.sendMessage(m);
				} else {
					Utils.showToast(this, message);
				}
				break;
			case 10057:
				if (statusCode == 0) {
					Utils.showToast(this, message);
					// With "from" equal to 1 the lists reload in place; otherwise the activity
					// finishes, and when "gift" is 1 it first returns the item as RESULT_OK on its
					// own launch intent.
					if (fromSource != 1) {
						if (giftFlag == 1) {
							Intent intent = getIntent();
							intent.putExtra("giftid", this.selectedGiftId);
							intent.putExtra("giftName", this.selectedGiftName);
							intent.putExtra("giftImage", this.selectedGiftImage);
							setResult(Activity.RESULT_OK, intent);
						}
						this.finish();
					} else {
						refreshView.startRefreshing();
					}
				} else if (statusCode == -300 || statusCode == -310) {
					showRechargeDialog(message);
				} else {
					Utils.showToast(this, message);
				}
				break;

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Both gift lists are emptied and dropped; propList is left as it is.
		if (giftList != null) {
			giftList.clear();
			giftList = null;
		}
		if (vipGiftList != null) {
			vipGiftList.clear();
			vipGiftList = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the screen comes back into view, for example after the VIP or recharge
		// screens, so that the balance and the lists are fetched again.
		refreshView.startRefreshing();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void showRechargeDialog(String message){
		new AlertDialog.Builder(this)
		.setTitle(R.string.send_gift_alert)
		.setMessage(message)
		.setPositiveButton(R.string.get_money_free, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// When H5 recharge is enabled, LakalaPay handles payment; otherwise
				// ProductsActivity opens.
				if(AppConstants.isRechargeUseH5Enabled()){
					LakalaPay.pay(GiftActivity.this);
				}else{
					Intent getMoneyIntent = new Intent(GiftActivity.this, ProductsActivity.class);
					startActivity(getMoneyIntent);
				}
			}
		}).setNegativeButton(R.string.negative, null).show();
	}
	
	/**
	 * Reuses the detail dialog layout with the gold and renewal views hidden; the description
	 * shows the spend followed by the validity and its unit. The buy button sends only while
	 * tabType is 2, using type 102 and the prop's admin pid, and it closes the dialog in every
	 * case.
	 */
	public void showPropDialog(final PropInfo prop) {
		final BottomDialog helper = new BottomDialog();
		final View contentView = View.inflate(this, R.layout.show_prop_dialog, null);
		ImageView propImageView = (ImageView) contentView.findViewById(R.id.iv_show_prop_pic);
		ImageLoader2.loadImage(prop.getImage(), propImageView);
		TextView propNameView = (TextView) contentView.findViewById(R.id.tv_content);
		propNameView.setText(prop.getName());

		TextView propGoldView = (TextView) contentView.findViewById(R.id.tv_show_prop_gold);
		TextView propRenewalsView = (TextView) contentView.findViewById(R.id.tv_show_prop_renewals);
		propGoldView.setVisibility(View.GONE);
		propRenewalsView.setVisibility(View.GONE);

		TextView propDesView = (TextView) contentView.findViewById(R.id.show_prop_descr);
		String desStr = StringUtils.getString(R.string.gift_activity_line_417_match_1) + prop.getSpend() + "\n" + getString(R.string.service_time_add) + prop.getValid() + prop.getUnit();
		propDesView.setText(desStr);
		propDesView.setGravity(Gravity.CENTER);
		final Button buyButton = (Button) contentView.findViewById(R.id.bt_buy);
		buyButton.setText(StringUtils.getString(R.string.gift_activity_line_421_match_1));
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tabType == 2) {
					selectedGiftId = prop.getAdmin_pid();
					selectedGiftName = prop.getName();
					selectedGiftImage = prop.getImage();
					sendGift(friendUid, "" + selectedGiftId, 102, "");
				}
				helper.cancelIfShowing();
			}
		});

		contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.cancelIfShowing();
			}
		});

		helper.createDialogWithAnimation(this, contentView, 1.0f, Gravity.CENTER, R.style.anim_sclae_inout_style);
	}

	/**
	 * Applies the same VIP gate as gift items, but has no special auction id.
	 */
	public void onPropItemClick(int position, PropInfo prop) {
		LoginPrefs gPrefs = LoginPrefs.getInstance();
		if (gPrefs.getVip() < prop.getVip_level()) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.send_gift_alert)
			.setMessage(R.string.vip_level_alert1)
			.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent vipIntent = new Intent(getApplicationContext(), VIPActivity.class);
					startActivity(vipIntent);
				}
			})
			.setNegativeButton(R.string.negative, null)
			.create()
			.show();
		} else {
			showPropDialog(prop);
		}
	}
	
	/**
	 * The description depends on tabType: tab 0 uses a formatted string with the price, beauty
	 * value and wealth value, tab 1 shows the price and desc1, and any other tab leaves the
	 * layout's text. The buy button sends type 0 or 101 to match.
	 */
	public void showGiftDialog(final GiftInfo gift) {
		final BottomDialog helper = new BottomDialog();
		final View v = View.inflate(GiftActivity.this, R.layout.show_prop_dialog, null);

		ImageView ivImage = (ImageView) v.findViewById(R.id.iv_show_prop_pic);
		ImageLoader2.loadImage(gift.getImage(), ivImage);

		TextView tvName = (TextView) v.findViewById(R.id.tv_content);
		tvName.setText(gift.getName());

		TextView tvGiftGold = (TextView) v.findViewById(R.id.tv_show_prop_gold);
		TextView tvGiftRenewals = (TextView) v.findViewById(R.id.tv_show_prop_renewals);
		tvGiftGold.setVisibility(View.GONE);
		tvGiftRenewals.setVisibility(View.GONE);

		TextView tvDescr = (TextView) v.findViewById(R.id.show_prop_descr);
		if (tabType == 0) {
			tvDescr.setText(getString(R.string.gift_type_value, gift.getMoney(), gift.getBeautyValue(), gift.getWealthValue()));
		} else if (tabType == 1) {
			tvDescr.setText(StringUtils.getString(R.string.dialog_giftpacket_gift_text_0) + gift.getMoney() + "\n" + getString(R.string.service_time_add) + gift.getDesc1());
		}
		tvDescr.setGravity(Gravity.CENTER);
		final Button btnBuy = (Button) v.findViewById(R.id.bt_buy);
		btnBuy.setText(StringUtils.getString(R.string.gift_activity_line_421_match_1));
		btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tabType == 0) {
					selectedGiftId = gift.getGiftId();
					selectedGiftName = gift.getName();
					selectedGiftImage = gift.getImage();
					sendGift(friendUid, "" + selectedGiftId, 0, "");
				} else if (tabType == 1) {
					selectedGiftId = gift.getGiftId();
					selectedGiftName = gift.getName();
					selectedGiftImage = gift.getImage();
					sendGift(friendUid, "" + selectedGiftId, 101, "");
				}
				helper.cancelIfShowing();
			}
		});

		v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.cancelIfShowing();
			}
		});

		helper.createDialogWithAnimation(GiftActivity.this, v, 1.0f, Gravity.CENTER, R.style.anim_sclae_inout_style);
	}
	
}
