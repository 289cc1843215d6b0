/*
 * Shows the guard entries passed in by the starting intent and, for the selected entry, its props,
 * and lets the user use, renew or visit them. The anchor list and the prop list share wardList and
 * selectedIndex: tapping an anchor row flags it and swaps the props, and reloads flag the same
 * index again. Prop-row buttons reach WardClickListener, which calls useWard, enterPropRoom or
 * showPropDialog. Renewing goes through RenewClickListener and RenewConfirmListener to
 * sendRenewRequest, whose result comes back through handler into refresh and, on status 0, into
 * loadWardProps. Only the anchor themself sees a switch that toggles wardSwitch on the server and
 * in AppPrefs.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetCardWardParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.PropCardAdapter;
import app.adapter.WarpAnchorAdapter;
import app.cylara.ui.ParentModeDialog;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.util2.AppPrefs;
import app.util2.ImageLayoutCallback;

public class WardMoreActivity extends BaseActivity {
	/**
	 * Entries shown in the anchor list, each carrying its own prop list; a successful reload
	 * replaces the whole list.
	 */
	private ArrayList<WarpAnchorInfo> wardList = new ArrayList<>();////存放数组的
	/**
	 * From the intent extra "id" (default 0); compared with the logged-in user id to decide
	 * ownership, and sent as uid on renew and as anchor_uid on reload.
	 */
	private int anchorId;
	/**
	 * Read from AppPrefs at creation, sent with switch and use requests, and flipped only after a
	 * successful toggle.
	 */
	private int wardSwitch;
	/**
	 * Taken from the flagged entry just before useWard and sent as fuid in that request.
	 */
	private int fuid; ///守护人的id
	private LoginResultInfo loginInfo;
	private ListView gloryUserList;
	private ListView gloryAnchorList;
	private Button leftButton;
	private TextView switchView;
	/**
	 * Set to 1 in init before PropCardAdapter is built, because the adapter receives it at
	 * construction.
	 */
	private int isOwner = 0; ///支持是否开启或者关闭的
	private TextView titleView;
	private LinearLayout motoringListLayout;
	private TextView emptyView;
	private WardClickListener clickListener;
	private PropCardAdapter userAdapter; ///--------适配器
	private WarpAnchorAdapter anchorAdapter; ///------适配器
	/**
	 * Reloads flag wardList.get(selectedIndex) again, so they assume the new list still has an
	 * entry at this index.
	 */
	private int selectedIndex; ///用户点击的索引
	/**
	 * Passed to addTask in sendRenewRequest; each message is forwarded as refresh(what, obj,
	 * arg1), so refresh finds the response map at params[1], which here is msg.obj.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			
			int what = msg.what;
			refresh(what, msg.obj, msg.arg1);
		}
	};

	/**
	 * uid is the shown anchor; fuid and roomid come from the bean, admin_pid is the bean's renew
	 * pid, and type and used are fixed at 2. Because the task is added with handler, its result
	 * reaches refresh, where status 0 reloads the props.
	 */
	final void sendRenewRequest(final PropShallBean bean) {
		HashMap<Object, Object> map = new HashMap<>();
		map.put("uid", anchorId);
		map.put("fuid", bean.getFUid());
		map.put("type", 2);
		map.put("admin_pid", bean.getRenew_pid());
		map.put("used", 2);
		map.put("roomid", bean.getRoomid());
		addTask(new RequestTask(10085, map), this, handler);
	}

	/**
	 * Shown by refresh for statuses -300 and -310 with the server message. The positive button
	 * calls LakalaPay.pay when AppConstants enables H5 recharge and otherwise starts
	 * ProductsActivity; the negative button only closes the dialog.
	 */
	private void showPurchaseDialog(final String text) {
		new AlertDialog.Builder(this).setTitle(R.string.send_gift_alert)
				.setMessage(text)
				.setPositiveButton(R.string.get_money_free,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Utils.isFastClick())
									return;
								if (AppConstants.isRechargeUseH5Enabled()) {
									LakalaPay.pay(WardMoreActivity.this);
								} else {
									Intent intent = new Intent(
											WardMoreActivity.this,
											ProductsActivity.class);
									startActivity(intent);
								}

							}
						}).setNegativeButton(R.string.negative, null).show();
	}

	/**
	 * Opens the prop's room through RoomEntryHelper, tagged with the CARD_PAGE_ROOM_WARD entry
	 * type.
	 */
	private void enterPropRoom(PropShallBean bean) {
		RoomEntryHelper.enterRoomWithContext(this, bean.getRoomid(), null, RoomEntryHelper.EntryType.CARD_PAGE_ROOM_WARD.getCode());
	}

	/**
	 * Requests the first 20 records (startindex 0, recordnum 20, type 2) for anchorId; nothing
	 * past those 20 is fetched here. The parsed map goes to handleWardProps when the request
	 * finishes.
	 */
	private void loadWardProps() { ///获得守护人的信息
		final RequestParams params = new RequestParams(); //请求的参数
		params.putInt("anchor_uid", anchorId);
		params.putInt("type", 2);
		params.putInt("startindex", 0);
		params.putInt("recordnum", 20);
		String url = BaseHttpRequest.convertUrl(
				"serv_getprop_shall.php", 0); //成装填好的连接
		GetPropShallParser parser = new GetPropShallParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.putJson(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> map = (HashMap<Object, Object>) object;
				handleWardProps(map); /// 处理数据的方法
			}
		});
	}

	/**
	 * A null map is ignored. On success the list is replaced from the wardPropsBean key and both
	 * adapters are refilled; any other status only toasts the server message.
	 */
	private void handleWardProps(HashMap<Object, Object> map) { ///处理 数据的方法
		if (map != null) {
			// The status is unboxed directly, so the map must hold it as an Integer.
			int statuscode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY); ///判断状态是否成功
			String message = (String) map.get(ApiUrls.MESSAGE_KEY);
			if (statuscode == ApiUrls.SUCCESS_CODE) {
				userAdapter.notifyDataSetChanged(); ///通知数据更新
				wardList = (ArrayList<WarpAnchorInfo>) map.get("wardPropsBean");
				// After a reload the entry at selectedIndex is flagged again and its props are
				// shown.
				wardList.get(selectedIndex).setSelect(true);
				anchorAdapter.setAnchors(wardList);
				userAdapter.setProps(wardList.get(selectedIndex).getPropShallBean());
			} else {
				Utils.showToast(this, message);
			}
		}
	}

	/**
	 * Sends wardSwitch, the bean's admin pid as ward_id, the fuid set by the caller and the bean's
	 * status as type. The progress dialog is dismissed first in the callback, so it closes even
	 * when the map is null. On success the list is rebuilt as in handleWardProps and the anchor
	 * list scrolls to selectedIndex. Any message is toasted whether or not the call succeeded.
	 */
	private void useWard(final PropShallBean bean) {
		Utils.showProgressDialog(this,null,false,false);

		final RequestParams params = new RequestParams();
		params.putInt("ward_switch", wardSwitch);
		params.putInt("ward_id", bean.getAdmin_pid());
		params.putInt("fuid", fuid);
		params.putInt("type", bean.getStatus());
		String url = BaseHttpRequest.convertUrl(
				ApiUrls.UPDATE_WARD_SWITCH_API, 0);
		GetCardWardParser parser = new GetCardWardParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.putJson(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> map = (HashMap<Object, Object>) object;
				Utils.dismissProgressDialog(WardMoreActivity.this);
				if (map != null) {
					// A missing statuscode skips the list update but still lets the message toast
					// below run.
					if (
							map.get("statuscode") != null
							&& ((Integer) map.get("statuscode")) == ApiUrls.SUCCESS_CODE) {
						if (wardList != null) {
							wardList.clear();
						}
						wardList = (ArrayList<WarpAnchorInfo>) map
								.get("wardPropsBean");
						wardList.get(selectedIndex).setSelect(true);
						gloryAnchorList.setSelection(selectedIndex);
						anchorAdapter.setAnchors(wardList);
						userAdapter.setProps(wardList.get(selectedIndex)
								.getPropShallBean());
					}
					if (map.get("message") != null) {
						Utils.showToast(WardMoreActivity.this,
								(String) map.get("message"));
					}
				}
			}
		});
	}
	/**
	 * Builds a bottom dialog for one prop with its image, name, buy and renew prices and
	 * description. Each price sits between its label string and the unit string, so a price of 100
	 * reads as the buy label, 100, then the unit. The main button is relabeled as renew and wired
	 * to RenewClickListener with this dialog, so confirming can close it; the close icon only
	 * cancels it.
	 */
	public void showPropDialog(PropShallBean bean) {
		final BottomDialog dialog = new BottomDialog();
		View view = View.inflate(this, R.layout.show_prop_dialog,null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
		ImageLoader2.loadBitmap(this, bean.getPic_url(), new ImageLayoutCallback(iv, this));
		TextView tv_name = (TextView) view.findViewById(R.id.tv_content);
		tv_name.setText(bean.getName());
		TextView tv_gold = (TextView) view.findViewById(R.id.tv_show_prop_gold);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_show_prop_renewals);
		tv_gold.setText(getString(R.string.text_buy_price) + bean.getPrice() + getString(R.string.text_buy_unit));
		tv_price.setText(getString(R.string.text_renew_price) + bean.getRenew_price() + getString(R.string.text_buy_unit));
		TextView descriptionView = (TextView) view.findViewById(R.id.show_prop_descr);
		descriptionView.setText(bean.getDesc());
		Button btn_buy = (Button) view.findViewById(R.id.bt_buy);
		btn_buy.setText(R.string.text_renew);
		btn_buy.setOnClickListener(new RenewClickListener(this, dialog,bean));
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancelIfShowing();
			}
		});
		dialog.createDialogWithAnimation(this,view,1.0f, Gravity.CENTER, R.style.anim_sclae_inout_style);

	}
	/**
	 * Sends the current value and flips it locally only when the status is a success. A value of 1
	 * becomes 0 with the switch-on label; any other value becomes 1 with the switch-off label.
	 * This is the same value-to-label mapping init uses, and the new value is saved to AppPrefs.
	 */
	public void toggleWardSwitch() {
		Utils.showProgressDialog(this,null,false,false);

		RequestParams params = new RequestParams();
		params.putInt("ward_switch", wardSwitch);
		String url = BaseHttpRequest.convertUrl(
				ApiUrls.UPDATE_WARD_SWITCH_API, 0);
		ResponseParser parser = new ResponseParser(2);
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.putJson(new OnRequestFinishListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) object;
				Utils.dismissProgressDialog(WardMoreActivity.this);
				if (map != null) {
					if (
							map.get("statuscode") != null
							&& ((Integer) map.get("statuscode")) == ApiUrls.SUCCESS_CODE) {
						if (wardSwitch == 1) {
							wardSwitch = 0;
							switchView.setText(R.string.ward_car_switch_on);
						} else {
							wardSwitch = 1;
							switchView.setText(R.string.ward_car_switch_off);
						}
						AppPrefs.saveCardSwitch(wardSwitch);
					}
					if (map.get("message") != null) {
						Utils.showToast(WardMoreActivity.this,
								(String) map.get("message"));
					}
				}
			}
		});
	}

	/**
	 * Sets RESULT_OK for the caller whichever path reaches finish, including the back button.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		switchView = (TextView) findViewById(R.id.tv_nav_right_more);
		// 开关按钮的状态
		if (wardSwitch == 1) {
			switchView.setText(R.string.ward_car_switch_off);
		} else {
			switchView.setText(R.string.ward_car_switch_on);
		}

		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(StringUtils.getString(R.string.ward_more_activity_line_107_match_1));
		titleView.setSelected(true);
		leftButton.setOnClickListener(clickListener);
		switchView.setOnClickListener(clickListener);
		gloryUserList = (ListView) findViewById(R.id.lv_glory_user);
		gloryAnchorList = (ListView) findViewById(R.id.lv_glory_anchor);
		motoringListLayout = (LinearLayout) findViewById(R.id.ll_motoring_list);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		// The switch shows, and isOwner becomes 1, only when the shown anchor is the logged-in
		// user.
		if (anchorId == loginInfo.getUserId()) {
			isOwner = 1; //是否开启守护车效
			switchView.setVisibility(View.VISIBLE);
		} else {
			switchView.setVisibility(View.GONE);
		}
		if (wardList != null && wardList.size() != 0) { // 如果拥有守护车效 用户和主播就
			anchorAdapter = new WarpAnchorAdapter(this);
			gloryAnchorList.setAdapter(anchorAdapter);
			// The first entry starts flagged, so selectedIndex is reset to 0 to match it.
			wardList.get(0).setSelect(true);
			selectedIndex = 0;
			anchorAdapter.setAnchors(wardList);
			// clickListener is passed in so buttons inside prop rows reach WardClickListener,
			// which expects each button's tag to be its PropShallBean.
			userAdapter = new PropCardAdapter(this, isOwner, clickListener);
			gloryUserList.setAdapter(userAdapter); //将适配器和值结合
			userAdapter.setProps(wardList.get(0).getPropShallBean());
			gloryAnchorList.setOnItemClickListener(new AdapterView.OnItemClickListener() { ///相对应的点击或者
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Flags only the tapped entry and clears all others, so the adapter highlights
					// one row and useWard later takes fuid from it.
					for (int i = 0; i < wardList.size(); i++) {
						if (i == position) {
							wardList.get(i).setSelect(true);
						} else {
							wardList.get(i).setSelect(false);
						}
					}
					selectedIndex = position;
					anchorAdapter.setAnchors(wardList);
					userAdapter.setProps(wardList.get(position).getPropShallBean());

				}
			});
		} else {
			// With a null or empty list the list area is hidden and the no-ward text shown; no
			// adapters are created in this case.
			motoringListLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.no_ward);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motoring_more_layout);
		setLightMode();
		Intent intent = getIntent();
		wardList = (ArrayList<WarpAnchorInfo>) intent.getSerializableExtra("list");
		anchorId = intent.getIntExtra("id", 0);
		wardSwitch = AppPrefs.getCardSwitch();
		loginInfo = AppPrefs.loadLoginInfo(this);
		clickListener = new WardClickListener();
		init();

	}

	@Override
	public void refresh(Object... params) {
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
		if (map != null) {
			int statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
			String statusMsg = (String) map.get(ApiUrls.MESSAGE_KEY);
			switch (statusCode) {
			case 0:
				loadWardProps(); /////守护的车效
				Utils.showToast(this,statusMsg);
				break;

			case -300:
			case -310:
				showPurchaseDialog(statusMsg);
				break;
			default:
				Utils.showToast(this,statusMsg);
				break;
			}
		}
	}
	/**
	 * Shared by the nav buttons and the prop-row buttons; row buttons come in pairs with suffixes
	 * 1 and 2, and both members of a pair are handled the same way.
	 */
	private class WardClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.user_card_motoring_use1:
			case R.id.user_card_motoring_use2: ///-----使用守护车效
				PropShallBean bean1 = (PropShallBean) view.getTag();
				// If several entries were flagged the last one wins; if none is, fuid keeps its
				// previous value.
				for (int i = 0; i < wardList.size(); i++) {
					if (wardList.get(i).isSelect()) {
						fuid = wardList.get(i).getFid();
					}
				}
				useWard(bean1);
				break;
			case R.id.iv_card_motoring_icon1:
			case R.id.iv_card_motoring_icon2:
				PropShallBean bean = (PropShallBean) view.getTag();
				enterPropRoom(bean);
				break;
			case R.id.user_card_motoring_cancleuser1:
			case R.id.user_card_motoring_cancleuser2:
				// When showIfParentMode returns true, the renew dialog is skipped.
				if(ParentModeDialog.showIfParentMode(WardMoreActivity.this)){
					return;
				}
				showPropDialog((PropShallBean) view.getTag());
				break;
			// Only visible to the owner, as set in init.
			case R.id.tv_nav_right_more:
				toggleWardSwitch();
				break;

			default:
				break;
			}
		}
	}
}
