/*
 * Shows VIP levels, the user's owned cards and a money line, loaded by task 10078 with the saved
 * gender when the pull-to-refresh header fires; a refresh starts 200 ms after the view is built.
 * handler is also passed to the adapter, and onTaskResult handles task codes 10079, 10076 and
 * 10080 besides 10078. Messages with what 1 are instead parsed as payment result strings. A
 * successful 10080 result of type 1 reloads the list and broadcasts the action PropStoreFragment
 * listens for; other types open a recharge prompt. Page views are tracked when the fragment
 * becomes visible and on resume while visible.
 */
package app.live.fragment;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.VipStoreAdapter;
import app.mall.route.MallRouter;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.util2.AppPrefs;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.VIPDetial;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import app.config.ConfigManager;
import app.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipFragment extends Fragment
		implements PullToRefreshView.OnHeaderRefreshListener {

	private Context appContext;
	private BaseActivity activity;
	ConfigManager configManager;
    private PullToRefreshView refreshView;
	private ListView vipList;
	private boolean loading;
	private VipStoreAdapter vipAdapter;
	private ImageView goldCardImage, silverCardImage, copperCardImage;
	private TextView bottomMoneyText;
	private TextView goldCardText, silverCardText, copperCardText;
	private LoginResultInfo loginInfo;
	private LinearLayout vipHeader, ownedVipContainer;
	/**
	 * Final list shared with the adapter and changed in place, so the adapter sees new rows after
	 * notifyDataSetChanged.
	 */
	private final List<VIPDetial> vips = new ArrayList<VIPDetial>();
	/**
	 * onDestroy nulls this field, which stops late messages; the try/catch logs any exception from
	 * parsing or result handling instead of letting it escape.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			try {
				// what == 1 carries a payment result string
				if (msg.what == 1) {
					String strData = (String) msg.obj;
					dismissProgress();

					// 14 is the length of "resultStatus={", so "resultStatus={9000};memo=…" yields
					// "9000"; if either marker is missing, indexOf gives -1, substring throws, and
					// the catch below means no toast is shown.
					String result = strData.substring(
							strData.indexOf("resultStatus={") + 14,
							strData.indexOf("};memo=")).trim();
					boolean isOk = strData.contains("success=\"true\"");
					// The success toast needs both the status text and the success="true" marker;
					// anything else shows the failure toast.
					if ("9000".equals(result) && isOk) {
						Utils.showToast(appContext, R.string.recharge_success);
					} else {
						Utils.showToast(appContext, R.string.recharge_fail);
					}
				} else {
					onTaskResult(msg.what, msg.obj, msg.arg1);
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private ProgressDialog progressDialog = null;
	/**
	 * Remembers the last visibility hint so onResume tracks a page view only when the fragment was
	 * last marked visible.
	 */
	private boolean visibleToUser;
	boolean rechargePending;

	public VipFragment() {
	}

	private void trackPageView() {
		MallRouter.trackPropertyList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity= (BaseActivity) getActivity();
		appContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.refresh_layout, null, false);
        configManager =ConfigManager.getInstance();
        refreshView = view.findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        vipList = (ListView) view.findViewById(R.id.lv_store_content);

		vipHeader = (LinearLayout) LayoutInflater.from(appContext).inflate(
				R.layout.vip_content_header, null);
		vipHeader.setVisibility(View.GONE);
		vipAdapter = new VipStoreAdapter(activity,
				vips, handler);
        vipList.setAdapter(vipAdapter);
		view.findViewById(
				R.id.vip_bottom_money).setVisibility(
				View.VISIBLE);

		goldCardImage = (ImageView) view
				.findViewById(R.id.vip_goldcard_img);
		goldCardText = (TextView) view
				.findViewById(R.id.vip_goldcard_text);
		silverCardImage = (ImageView) view
				.findViewById(R.id.vip_silvercard_img);
		silverCardText = (TextView) view
				.findViewById(R.id.vip_silvercard_text);
		copperCardImage = (ImageView) view
				.findViewById(R.id.vip_coppercard_img);
		copperCardText = (TextView) view
				.findViewById(R.id.vip_coppercard_text);
		
		// Levels 3, 2 and 1 map to the gold, silver and copper cards, the same mapping
		// updateVipInfo uses for owned cards.
		ImageLoader2.loadImage(configManager.getVipImageUrl(3, 0), goldCardImage);
		ImageLoader2.loadImage(configManager.getVipImageUrl(2, 0), silverCardImage);
		ImageLoader2.loadImage(configManager.getVipImageUrl(1, 0), copperCardImage);
		bottomMoneyText = (TextView) view
				.findViewById(R.id.vip_bottom_money_text);
		ownedVipContainer = (LinearLayout) vipHeader
				.findViewById(R.id.ll_vip_content_myvip);
		// Loaded here because onHeaderRefresh reads its gender for every request.
		loginInfo = AppPrefs.loadLoginInfo(appContext);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startRefreshing();
            }
        }, 200);

		return view;
	}

	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (visibleToUser) {
			trackPageView();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Stored before tracking so a later onResume knows whether to track again.
		visibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			trackPageView();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Nulls the field after dismissing, so repeated calls do nothing; any exception from dismiss
	 * is only logged.
	 */
	void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!loading) {
			loading = true;
			HashMap<Object, Object> params = new HashMap<>();
			params.put("gender", loginInfo.getGender());
			RequestTask task = new RequestTask(10078, params);
			activity.addTask(task, appContext, handler);
		}
	}

	public void onTaskResult(Object... params) {
		// Flag, header and loading indicator are reset before the null-map check, so a failed
		// result still unblocks the next refresh.
		loading = false;
		refreshView.resetHeader();
		Utils.dismissLoading(null);
		int taskCode = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
		if (map == null)
			return;
		Integer statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
		String message = (String) map.get(ApiUrls.MESSAGE_KEY);
		switch (taskCode) {
		case 10078:
			if (statusCode == 0) {
				// Labels and owned cards are updated before the list is replaced.
				updateVipInfo(map);
				List<VIPDetial> temp = (List<VIPDetial>) map.get("vips");
				if (temp != null) {
					vips.clear();
					// The adapter's vips list is cleared as well before refilling; if the result
					// has no list, the old rows stay but the header is still shown.
					vipAdapter.vips.clear();
					vips.addAll(temp);
				}
				vipHeader.setVisibility(View.VISIBLE);
				vipAdapter.notifyDataSetChanged();
			} else {
				Utils.showToastText(appContext, message);
			}

			break;
		case 10079:
			Utils.showToastText(appContext, message);
			// The server message is shown whatever the status; only success reloads the list.
			if (statusCode == 0) {
				refreshView.startRefreshing();
			}
			break;

		case 10076:
			rechargePending = false;
			if (statusCode == 0) {
                Integer ret = (Integer) map.get("ret");
                String retMsg = (String) map.get("retmsg");
                // A missing or non-zero ret shows the returned message in an alert; ret 0 shows
                // nothing.
                if (ret == null || ret != 0) {
                    showRechargeAlert(retMsg);
                }

			}else{
                Utils.showToastText(appContext, message);
            }
			break;
		case 10080:
			if (statusCode == 0) {
				int type = (Integer) map.get("type");
				String retmsg = (String) map.get("retmsg");
				if (type == 1) {
					refreshView.startRefreshing();
					Utils.showToast(appContext, R.string.buy_success);
					// Same action PropStoreFragment's receiver registers, so its prop list and
					// money reload.
					activity.sendBroadcast(new Intent("com.valsatia.refresh.stor"));
				} else {
					showRechargePrompt(retmsg);
				}
			}
			break;
		}
	}

	private void showRechargePrompt(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.prompt);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// An app-wide flag chooses between the pay helper and opening ProductsActivity.
				if (AppConstants.isRechargeUseH5Enabled()) {
					LakalaPay.pay(getActivity());
				} else {
					activity.startActivity(new Intent(appContext, ProductsActivity.class));
				}
			}
		});
		builder.setNegativeButton(R.string.negative, null);
		builder.create().show();
	}

	private void updateVipInfo(HashMap<Object, Object> map) {
		bottomMoneyText.setText((String) map
				.get("info"));
		
		List<VIPDetial> vips = (List<VIPDetial>) map.get("vips");
		List<MineVIP> own = (List<MineVIP>) map.get("owns");
		int btnShow = (Integer) map.get("btn_show");
		
		// All three labels are reset to the default text first, so a level no longer owned does
		// not keep old remaining text.
		ownedVipContainer.removeAllViews();
		goldCardText.setText(StringUtils.getString(R.string.vip_fragment_line_277_match_1));
		silverCardText.setText(StringUtils.getString(R.string.vip_fragment_line_277_match_1));
		copperCardText.setText(StringUtils.getString(R.string.vip_fragment_line_277_match_1));
		if (own != null && own.size() > 0) {
			
			for (int i = 0; i < own.size(); i++) {
				if (own.get(i).getVip() == 3) {
					// For an owned entry with vip 3 and left 15, the gold label shows the prefix
					// string, then 15, then the suffix string.
					goldCardText.setText(StringUtils.getString(R.string.vip_fragment_line_283_match_1)
							+ own.get(i).getLeft()+StringUtils.getString(R.string.recharge_activity_line_331_match_1));
				}else if (own.get(i).getVip() == 2) {
					silverCardText.setText(StringUtils.getString(R.string.vip_fragment_line_283_match_1)
							+ own.get(i).getLeft()+StringUtils.getString(R.string.recharge_activity_line_331_match_1));
					
				}else if (own.get(i).getVip() == 1) {
					copperCardText.setText(StringUtils.getString(R.string.vip_fragment_line_283_match_1)
							+ own.get(i).getLeft()+StringUtils.getString(R.string.recharge_activity_line_331_match_1));
				}
			}

		}


	}
	/**
	 * The single button has an empty listener, so it only closes the dialog; back or an outside
	 * tap also closes it since it is cancelable.
	 */
	private void showRechargeAlert(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.recharge_alert);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog ProductsSelectDialog = builder.create();
		ProductsSelectDialog.setCancelable(true);
		ProductsSelectDialog.show();
	}
}
