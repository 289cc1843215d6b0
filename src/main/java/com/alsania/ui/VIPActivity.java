/*
 * Shows the VIP service screen: a pull-to-refresh list whose header holds the user's current VIP
 * text, an info line and one row per owned VIP with an optional buy button. A pull, init or
 * onRestart leads to onHeaderRefresh, which sends request 10078 with the user's gender. The reply
 * comes back through refresh, which fills the header via bindVipInfo and replaces vipList, the
 * list the adapter reads. A row's buy button opens a confirm dialog that sends request 10079, and
 * a successful reply starts another list refresh. The loading flag keeps list requests from
 * overlapping until refresh clears it.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.VIPDetial;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import app.adapter.VipBoardAdapter;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.ConfigManager;
import app.task.RequestTask;

/** VIP */
public class VIPActivity extends BaseActivity
		implements PullToRefreshView.OnHeaderRefreshListener {
	private Button navLeftButton;
	private ListView vipListView;
	private VipBoardAdapter vipAdapter;
	boolean paying;
	private LinearLayout headerLayout;
	private TextView currDescView;

	private TextView infoView;
	private LinearLayout myVipLayout;

	/**
	 * Set by onHeaderRefresh and cleared at the top of every refresh call, whatever the reply, so
	 * only one list request is in flight at a time.
	 */
	private boolean loading;
	private LoginResultInfo loginInfo;
	ConfigManager iconHelper;
	private PullToRefreshView refreshView;
	/**
	 * Shared with vipAdapter, so it is refilled in place with clear and addAll rather than
	 * reassigned; onDestroy sets it to null.
	 */
	private List<VIPDetial> vipList = new ArrayList<VIPDetial>();

	/** 更新页面 */
	@Override
	public void refresh(Object... params) {
		// The pull header and loading spinner are reset before anything else, so they stop even
		// when the reply map is null or the id matches no case.
		loading = false;
		refreshView.resetHeader();
		Utils.dismissLoading(this);
		// params[0] is the request id and params[1] the parsed reply map, which may be null.
		int id = (Integer) params[0];
		HashMap<Object, Object> hash = (HashMap<Object, Object>) params[1];
		if (hash != null) {
			Integer status_code =
					(Integer) hash.get(ApiUrls.STATUS_CODE_KEY);
			String msg = (String) hash.get(ApiUrls.MESSAGE_KEY);
			switch (id) {
				// 购买结果
				case 10080:
					// Only a status 0 reply is acted on: type 1 stores the returned VIP level and
					// reloads the list, and any other type shows retmsg in a dialog that offers
					// recharge.
					if (status_code == 0) {
						int type = (Integer) hash.get("type");
						String retmsg = (String) hash.get("retmsg");
						int vip;
						vip = (Integer) hash.get("vip");
						if (type == 1) {
							refreshView.startRefreshing();
							LoginPrefs.getInstance().setVip(vip);
							Utils.showToast(this, getString(R.string.buy_success));
						} else {
							showBuyFailDialog(retmsg);
						}
					}

					break;
				// 购买VIP
				case 10079:
					Utils.showToast(this, msg);
					if (status_code == 0) {
						// A successful purchase reloads the list so the header shows the new VIP.
						refreshView.startRefreshing();
					}
					break;
				// 更新VIP列表
				case 10078:
					if (status_code == 0) {
						bindVipInfo(hash);

						// Rows are replaced only when the reply carries a vips list, and the
						// adapter's cached row views are cleared together with the data they were
						// built from.
						List<VIPDetial> list =
								(List<VIPDetial>) hash.get("vips");
						if (list != null) {
							vipList.clear();
							vipAdapter.cachedViews.clear();
							vipList.addAll(list);
						}

						// The header stays hidden from init until the first successful list reply.
						headerLayout.setVisibility(View.VISIBLE);

						vipAdapter.notifyDataSetChanged();

					} else {
						Utils.showToast(this, msg);
					}
					break;
				// 调充值接口
				case 10076:
					paying = false;
					if (status_code == 0) {
						Integer code = (Integer) hash.get("ret");
						String retmsg = (String) hash.get("retmsg");
						// A missing or non-zero ret shows retmsg in the recharge alert instead of
						// starting payment.
						if (code == null || code != 0) {
							showRechargeAlert(retmsg);
						} else {

							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {

								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
							// Any earlier progress dialog is closed before the new one is stored,
							// so progressDialog holds at most one open dialog.
							dismissProgressDialog();
							progressDialog = showProgressDialog(this, null,
									getString(R.string.paying), false, true);
						}
					} else {
						Utils.showToast(this, msg);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 充值警告框
	 */
	private void showRechargeAlert(String msg) {
		// Single-button alert whose button only closes it; back also closes it, since it is
		// cancelable.
		AlertDialog.Builder builder = new AlertDialog.Builder(VIPActivity.this);
		builder.setTitle(this.getString(R.string.recharge_alert));
		builder.setMessage(msg);
		builder.setNegativeButton(this.getString(R.string.positive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		Dialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 展现购买失败的弹窗
	 */
	private void showBuyFailDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(VIPActivity.this);
		builder.setTitle(this.getString(R.string.prompt));
		builder.setMessage(msg);
		builder.setPositiveButton(this.getString(R.string.positive),
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						// Positive button goes to recharge: LakalaPay.pay when the H5 recharge
						// flag is on, otherwise ProductsActivity; the negative button just closes
						// the dialog.
						if (AppConstants.isRechargeUseH5Enabled()) {
							LakalaPay.pay(VIPActivity.this);
						} else {
							startActivity(new Intent(getApplicationContext(),
									ProductsActivity.class));

						}
					}
				});

		builder.setNegativeButton(this.getString(R.string.negative), null);
		builder.create().show();
	}

	/**
	 * vipId is the row's VIP level; confirming sends it as vid in request 10079, whose reply
	 * refresh handles.
	 */
	private void showConfirmBuyDialog(String des, final int vipId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(des);
		builder.setPositiveButton(getString(R.string.positive),
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<Object, Object> hash = new HashMap<Object, Object>();
						hash.put("vid", vipId);
						addTask(new RequestTask(10079, hash),
								VIPActivity.this);
					}
				});
		builder.setNegativeButton(getString(R.string.negative), null);
		builder.create().show();
	}

	/**
	 * 绑定VIP页面
	 */
	@SuppressWarnings("unchecked")
	private void bindVipInfo(HashMap<Object, Object> hash) {
		currDescView.setText((String) hash.get("curr_desc"));

		infoView.setText((String) hash.get("info"));

		List<MineVIP> ownslist = (List<MineVIP>) hash.get("owns");

		// btn_show applies to every owned row: 1 shows and wires the button, 2 hides it, any other
		// value leaves the layout's default.
		final int btnShow = (Integer) hash.get("btn_show");

		// Rows are rebuilt only when owns is non-empty; an empty or missing list leaves previously
		// added rows in place.
		if (ownslist != null && ownslist.size() > 0) {
			myVipLayout.removeAllViews();
			int size = ownslist.size();
			for (int i = 0; i < size; i++) {
				View itemview = View.inflate(this, R.layout.vip_mine_item, null);
				ImageView vipConIv = (ImageView) itemview
						.findViewById(R.id.iv_vip_content_vip_icon);

				TextView contentTv = (TextView) itemview
						.findViewById(R.id.tv_vip_content_desc);

				TextView vipBtn = (TextView) itemview
						.findViewById(R.id.tv_vip_btn);
				// Copied into finals so each row's click listener confirms its own level and alert
				// text.
				final int vipLevel = ownslist.get(i).getVip();
				ImageLoader2.loadImage(iconHelper.getVipIconUrl(vipLevel, 0),
						vipConIv);
				contentTv.setText(ownslist.get(i).getVdes());
				final String alertDesc = ownslist.get(i).getAlert_des();
				if (btnShow == 1) {
					vipBtn.setVisibility(View.VISIBLE);
					vipBtn.setText((ownslist.get(i).getBtn_des()));
					vipBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showConfirmBuyDialog(alertDesc, vipLevel);
						}

					});
				} else if (btnShow == 2) {
					vipBtn.setVisibility(View.GONE);
				}

				myVipLayout.addView(itemview);
			}
		}
	}

	/**
	 * Holds the payment progress dialog opened in refresh; dismissProgressDialog closes it and
	 * resets the field.
	 */
	private ProgressDialog progressDialog = null;

	void dismissProgressDialog() {
		// An exception from dismiss is printed and swallowed, and in that case the field keeps its
		// old dialog.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and shows the dialog, then returns it so the caller can store it for later dismissal.
	 */
	public ProgressDialog showProgressDialog(Context context,
	                                         CharSequence title, CharSequence message, boolean indeterminate,
											 boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
					case 1: {
						// 获取交易状态码
						dismissProgressDialog();
						// The status is the text between "resultStatus={" and "};memo="; the +14
						// skips the 14 characters of "resultStatus={", so "resultStatus={X};memo="
						// yields "X". Success also needs success="true" in the string, and a
						// string without the markers throws and is caught below.
						String tradeStatus = strRet.substring(
								strRet.indexOf("resultStatus={") + 14,
								strRet.indexOf("};memo=")).trim();
						boolean checkSuccess = strRet.contains("success=\"true\"");
						if ("9000".equals(tradeStatus) && checkSuccess) {
							Utils.showToast(VIPActivity.this,
									getString(R.string.recharge_success));
						} else {
							Utils.showToast(VIPActivity.this,
									getString(R.string.recharge_fail));
						}
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_content);
		init();
	}

	/** 初始化 */
	@Override
	public void init() {
		// The header is inflated and added before setAdapter, the order older ListView versions
		// require for header views.
		iconHelper = ConfigManager.getInstance();
		TextView titleTextView = findViewById(R.id.tv_nav_title);
		titleTextView.setText(getString(R.string.vip_service));
		navLeftButton = findViewById(R.id.btn_nav_left);
		navLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshView = findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		vipListView = findViewById(R.id.lv_vip_content);
		headerLayout =
				(LinearLayout) LayoutInflater.from(this).inflate(R.layout.vip_content_header,
						null);

		headerLayout.setVisibility(View.GONE);
		vipListView.addHeaderView(headerLayout);
		vipAdapter = new VipBoardAdapter(this, vipList, null);
		vipListView.setAdapter(vipAdapter);

		currDescView = (TextView) headerLayout.findViewById(R.id.tv_vip_desc);
		infoView = (TextView) headerLayout.findViewById(R.id.tv_vip_info);
		myVipLayout =
				(LinearLayout) headerLayout.findViewById(R.id.ll_vip_content_myvip);
		// Loaded before startRefreshing because onHeaderRefresh reads the gender from loginInfo.
		loginInfo = AppPrefs.loadLoginInfo(this);
		refreshView.startRefreshing();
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
	protected void onRestart() {
		super.onRestart();
		// Reloads on return so the list reflects changes made while the screen was stopped.
		refreshView.startRefreshing();
	}

	@Override
	protected void onDestroy() {
		// Clears the list the adapter reads and releases the adapter before the activity goes
		// away.
		if (vipList != null) {
			vipList.clear();
			vipList = null;
		}

		if (vipAdapter != null) {
			vipAdapter.release();
		}
		super.onDestroy();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull that arrives while a request is pending sends nothing; the header is reset when
		// the pending reply reaches refresh.
		if (!loading) {
			loading = true;
			HashMap<Object, Object> hash = new HashMap<Object, Object>();
			hash.put("gender", loginInfo.getGender());
			RequestTask requestTask =
					new RequestTask(10078, hash);
			addTask(requestTask, this);
		}
	}
}
