/*
 * Shows the pretty numbers (靓号) owned by the user whose id arrives in the "id" extra, and lets the
 * viewer act on each entry. onCreate reads that id and the stored login info, then init wires the
 * views, sets mode to 1 when the id matches the logged-in user, and fetches the list. Clicks from
 * the back button and from the adapter rows all go to one shared listener, which either switches
 * to a number or, after a confirmation dialog, renews it. The change call redraws the list from
 * its own response, while the renew call fetches the whole list again on success.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PrettyNumberBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.adapter.PrettyNumberAdapter;
import app.cylara.ui.ParentModeDialog;
import app.util.LakalaPay;
import app.util2.AppPrefs;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

public class LuckNumMoreActivity extends BaseActivity{
	// 用户界面的title显示和返回按钮
	private Button backButton;
	private TextView titleView;
	private ListView listView;
	private LinearLayout listLayout;
	private TextView emptyView;
	// 靓号的适配器
	private PrettyNumberAdapter prettyNumberAdapter;
	// 靓号的响应监听器
	private PrettyNumberClickListener clickListener;
	/**
	 * Starts empty and is replaced wholesale by each successful fetch or change reply; a reply
	 * with no entities list may set it to null.
	 */
	private ArrayList<PrettyNumberBean> prettyNumbers = new ArrayList<PrettyNumberBean>();
	// 本人的信息
	private LoginResultInfo loginInfo;
	// 查看的对象的id
	private int targetUserId;
	// 靓号的展示模式，如果是本人则是本人的模式，否则是查看其他人的模式
	private int mode = 0;
	/**
	 * Passes each message's what, obj and arg1 to refresh in that order; nothing in this class
	 * posts to this handler.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			int what = msg.what;
			refresh(what, msg.obj, msg.arg1);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motoring_more_layout);
		setLightMode();
		// A missing extra gives 0.
		targetUserId = getIntent().getIntExtra("id", 0);
		loginInfo = AppPrefs.loadLoginInfo(this);
		// Must be created before init, because init gives it to the back button and to each
		// adapter built later.
		clickListener = new PrettyNumberClickListener();
		init();
	}

	@Override
	public void finish() {
		// Every exit, the back button included, reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}
	// 初始化操作
	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(StringUtils.getString(R.string.luck_num_more_activity_line_86_match_1));
		titleView.setSelected(true);
		backButton.setOnClickListener(clickListener);
		// The same layout serves the manager screen too; the anchor list is hidden so only the
		// user list shows.
		findViewById(R.id.lv_glory_anchor).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_glory_user);
		listLayout = (LinearLayout) findViewById(R.id.ll_motoring_list);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		// mode must be set before loadPrettyNumbers runs, since each adapter created from the
		// reply is built with it.
		if (targetUserId == loginInfo.getUserId()) {
			mode = 1;
		}
		loadPrettyNumbers();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class PrettyNumberClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_nav_left:
					finish();
					break;
				case R.id.user_card_motoring_use1:
				case R.id.user_card_motoring_use2:
					// The row supplies its bean through the view tag; the cast fails if the tag
					// holds anything else.
					PrettyNumberBean prettyNumber = (PrettyNumberBean) v.getTag();
					changePrettyNumber(prettyNumber);
					break;
				case R.id.user_card_motoring_cancleuser1:
				case R.id.user_card_motoring_cancleuser2:
					// When this returns true the click is dropped and no confirmation dialog
					// appears.
					if (ParentModeDialog.showIfParentMode(LuckNumMoreActivity.this)) return;
					final PrettyNumberBean prettyNumber1 = (PrettyNumberBean) v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							LuckNumMoreActivity.this);
					// The prompt is the question text followed by the number's name and a question
					// mark.
					builder.setMessage(StringUtils.getString(R.string.luck_num_more_activity_line_213_match_1)
							+ prettyNumber1.getName()
							+ "?");
					builder.setPositiveButton(StringUtils.getString(R.string.showself_service_line_1137_match_1),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Returns without renewing when the helper reports a fast
									// repeated tap.
									if (Utils.isFastDoubleClick()) {
										return;
									}
									renewPrettyNumber(prettyNumber1);
								}
							});
					builder.setNegativeButton(StringUtils.getString(R.string.showself_service_line_1133_match_1),
							new DialogInterface.OnClickListener() {

								// Only the double-tap check runs here; the dialog closes on its
								// own, as AlertDialog buttons do.
								public void onClick(DialogInterface dialog, int which) {
									if (Utils.isFastDoubleClick()) {
										return;
									}
								}
							});
					builder.create().show();
					break;
			}
		}
	}

	/**
	 * 获取用户的靓号列表
	 */
	private void loadPrettyNumbers() {
		HashMap<String, Object> param = new HashMap<>();
		// The user id goes into the path, formatted with Locale.US so the digits are plain ASCII;
		// the parameter map stays empty.
		HttpClient.get(String.format(Locale.US, "v2/users/prettynumber/%d", targetUserId), param).enqueue(new ResponseCallback() {
			@Override
			public void onResponse(int errCode, String description, ApiResponse response) {
				// A non-zero code leaves the screen as it was and shows nothing.
				if (errCode == 0) {
					prettyNumbers = response.parseList(PrettyNumberBean.class, "entities");
					// A null or empty list hides the list container and shows the no-number text;
					// otherwise a new adapter is built for each result instead of updating the old
					// one.
					if (prettyNumbers == null || prettyNumbers.size() == 0) {
						listLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setText(R.string.no_lucky_number);
					} else {
						prettyNumberAdapter = new PrettyNumberAdapter(LuckNumMoreActivity.this, mode, clickListener);
						listView.setAdapter(prettyNumberAdapter);
						prettyNumberAdapter.setItems(prettyNumbers);
					}
				}

			}
		});
	}

	private void changePrettyNumber(PrettyNumberBean bean) {
		HashMap<String, Object> param = new HashMap<>();
		// Sends the page owner's id with the entry's adminPropId and its current status as read
		// from the bean.
		param.put("uid", targetUserId);
		param.put("adminPropId", bean.getAdminPropId());
		param.put("status", bean.getStatus());
		HttpClient.post(String.format("v2/users/prettynumber/change", targetUserId), param).enqueue(new ResponseCallback() {
			@Override
			public void onResponse(int errCode, String description, ApiResponse response) {
				if (errCode == 0) {
					// The reply already holds the updated list, so, unlike renew, no second fetch
					// is made.
					prettyNumbers = response.parseList(PrettyNumberBean.class, "entities");
					if (prettyNumbers == null || prettyNumbers.size() == 0) {
						listLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setText(R.string.no_lucky_number);
					} else {
						prettyNumberAdapter = new PrettyNumberAdapter(LuckNumMoreActivity.this, mode, clickListener);
						listView.setAdapter(prettyNumberAdapter);
						prettyNumberAdapter.setItems(prettyNumbers);
					}
				}
				// The description is toasted for success and failure alike.
				ToastUtils.showShort(description);
			}
		});
	}

	private void renewPrettyNumber(PrettyNumberBean bean) {
		HashMap<String, Object> param = new HashMap<>();
		param.put("uid", targetUserId);
		param.put("adminPropId", bean.getAdminPropId());
		HttpClient.post(String.format("v2/users/prettynumber/renew", targetUserId), param).enqueue(new ResponseCallback() {
			@Override
			public void onResponse(int errCode, String description, ApiResponse response) {
				if (errCode == 0) {
					// Success fetches the list again so the renewed entry shows.
					loadPrettyNumbers();
				}
				// Codes -300 and -310 open a dialog with the server text; every other code, 0
				// included, only toasts it.
				if(errCode == -300 || errCode == -310){
					showRenewDialog(description);
				}else {
					ToastUtils.showShort(description);
				}
			}
		});
	}

	private void showRenewDialog(String msg){
		// The positive button, after the double-tap guard, calls the imported pay helper with this
		// activity; the negative button only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(R.string.send_gift_alert)
				.setMessage(msg)
				.setPositiveButton(R.string.get_money_free, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						LakalaPay.pay(LuckNumMoreActivity.this);
					}
				})
				.setNegativeButton(R.string.negative, null).show();
	}
}
