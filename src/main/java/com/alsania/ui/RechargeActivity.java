/*
 * Lets the user buy a recharge product with a card number and password. onCreate reads the options
 * from the Intent, init shows the input pair that matches type, and requestRechargeList asks the
 * server for the product list. Server replies arrive in refresh, keyed by request code: the list
 * reply fills rechargeValues and itemNames and opens a picker, and the submit reply either shows
 * the result or starts a countdown whose end sends an order query. The money and productId fields
 * carry the picked item from the picker to submitRecharge, and paying blocks a second submit until
 * the submit reply returns.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.RechargeTracker;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.RechargeValue;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

public class RechargeActivity extends BaseActivity {
	private Button navLeftButton;
	private Button navRightButton;
	private TextView navTitle;
	private TextView amountText;
	private EditText cardNumInput;
	private EditText pwInput;
	private LinearLayout chargeTypeLayout;
	private String title;
	private int type;
	private String noHint;
	private String pwHint;
	/**
	 * Only 1 and 2 are tested below: 2 shows the prompt line and trims the list to items at or
	 * above realValue, and 1 builds labels with gold. onCreate overwrites it from the Intent with
	 * the same default.
	 */
	private int category=1;
	private int vipProductId;
	private TextView promptText;
	private String prompt;
	private int realValue;
	private int roomId;
	private List<RechargeValue> rechargeValues;
	private String[] itemNames;
	private int money;
	private int productId;
	private String cardNum;
	private String password;
	/**
	 * Set when the submit request is queued and cleared when its reply reaches refresh; while set,
	 * the recharge button only shows a wait toast.
	 */
	private boolean paying = false;// 是否在充值中
	/**
	 * Seconds left before the order query is sent; replaced by the server's actiontime when one
	 * comes back, and counted down on a background thread.
	 */
	private int countdown = 10;// 充值倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		title = getIntent().getStringExtra("title");
		// Picks which card-number and password views init shows and which length rules checkInput
		// applies; 103 is used when the Intent carries none.
		type = getIntent().getIntExtra("type", 103);
		noHint = getIntent().getStringExtra("nohint");
		pwHint = getIntent().getStringExtra("pwhint");
		category = getIntent().getIntExtra("category", 1);
		vipProductId = getIntent().getIntExtra("vip_productid", 0);
		prompt = getIntent().getStringExtra("prompt");
		realValue = getIntent().getIntExtra("realvalue", 0);
		roomId = getIntent().getIntExtra("roomid", 0);
		init();
		// Sent after init so the reply can fill amountText and the picker from views that already
		// exist.
		requestRechargeList();
	}

	@Override
	public void init() {
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		navTitle = (TextView) findViewById(R.id.tv_nav_title);
		navRightButton = (Button) findViewById(R.id.btn_nav_right);
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setText(getString(R.string.recharge));
		navRightButton.setBackgroundDrawable(null);
		navTitle.setText(title);
		navLeftButton.setOnClickListener(clickListener);
		navRightButton.setOnClickListener(clickListener);
		findViewById(R.id.tv_recharge_type1_item).setOnClickListener(clickListener);
		chargeTypeLayout = (LinearLayout) findViewById(R.id.ll_charge_type1);
		chargeTypeLayout.setVisibility(View.VISIBLE);
		amountText = (TextView) findViewById(R.id.tv_recharge_type1_amount);
		amountText.setOnClickListener(clickListener);
		// Each pair of codes shares one set of input views and gets the hints from the Intent.
		switch (type) {
		case 103:
		case 123:
			cardNumInput = (EditText) findViewById(R.id.et_recharge_cardnum_yidong);
			pwInput = (EditText) findViewById(R.id.et_recharge_pw_yidong);
			cardNumInput.setVisibility(View.VISIBLE);
			pwInput.setVisibility(View.VISIBLE);
			cardNumInput.setHint(noHint);
			pwInput.setHint(pwHint);
			break;
		case 106:
		case 124:
			cardNumInput = (EditText) findViewById(R.id.et_recharge_cardnum_liantong);
			pwInput = (EditText) findViewById(R.id.et_recharge_pw_liantong);
			cardNumInput.setVisibility(View.VISIBLE);
			pwInput.setVisibility(View.VISIBLE);
			cardNumInput.setHint(noHint);
			pwInput.setHint(pwHint);
			break;
		case 112:
		case 125:
			cardNumInput = (EditText) findViewById(R.id.et_recharge_cardnum_dianxin);
			pwInput = (EditText) findViewById(R.id.et_recharge_pw_dianxin);
			cardNumInput.setVisibility(View.VISIBLE);
			pwInput.setVisibility(View.VISIBLE);
			cardNumInput.setHint(noHint);
			pwInput.setHint(pwHint);
			break;

		default:
			break;
		}
		if (category == 2) {
			promptText = (TextView) findViewById(R.id.tv_recharge_prompt);
			promptText.setText(prompt);
			promptText.setVisibility(View.VISIBLE);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;

			case R.id.btn_nav_right:
				// Checks run in order: an item must be picked (money stays 0 until the picker sets
				// it), then the card number and password must pass checkInput, then no earlier
				// submit may be in flight.
				if (money != 0) {
					if (checkInput()) {
						if (paying) {
							Utils.showToast(RechargeActivity.this, getString(R.string.paying_wait));
						} else {
							submitRecharge();
						}
					} else {
						Utils.showToast(RechargeActivity.this,getString(R.string.account_pwd_error));
					}
				} else {
					Utils.showToast(RechargeActivity.this, getString(R.string.select_recharge_item));
				}
				break;

			case R.id.tv_recharge_type1_item:
			case R.id.tv_recharge_type1_amount:
				// Reopens the same picker that refresh shows after the list loads; before the list
				// arrives itemNames is null and the tap does nothing.
				if (itemNames != null && (itemNames.length) > 0) {
					new AlertDialog.Builder(RechargeActivity.this).setCancelable(true)
							.setItems(itemNames, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// which indexes rechargeValues directly, so itemNames must
									// stay built from the same list in the same order.
									money = rechargeValues.get(which).getMoney();
									productId = rechargeValues.get(which).getProduct_id();
									amountText.setText(money + StringUtils.getString(R.string.recharge_activity_line_272_match_1));
								}
							}).show();
				}
				break;

			default:
				break;
			}
		}
	};

	// 提交充值请求
	private void submitRecharge() {
		// productId here is the picked item's, since the recharge button only reaches this once
		// the picker has set money.
		RechargeTracker.trackRecharge(productId);
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// cardNum and password come from the checkInput call that just passed, so this must only
		// run right after it.
		map.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
		map.put("type", type);
		map.put("category", category);
		map.put("product_id", productId);
		map.put("vip_productid", vipProductId);
		map.put("cardnum", cardNum);
		map.put("password", password);
		map.put("roomid", roomId);
		addTask(new RequestTask(10076, map), this);
		// Both the flag and the progress dialog are cleared in refresh when the submit reply
		// arrives.
		paying = true;
		Utils.showProgressDialog(this);
	}

	// 检查卡号和密码的格式
	private boolean checkInput() {
		// Stores the trimmed values in the fields submitRecharge sends, so a passing check also
		// fixes what is submitted.
		cardNum = cardNumInput.getText().toString().trim();
		password = pwInput.getText().toString().trim();
		if (cardNum == null || password == null) {
			return false;
		}
		// Each type pair needs an exact count of digits and nothing else: for 112 or 125 a
		// 19-digit card number with an 18-digit password passes, while an 18-digit card number, a
		// space or a letter fails. Types outside the three pairs always fail.
		switch (type) {
		case 112:
		case 125:
			if (cardNum.matches("\\d{19}")) {
				if (password.matches("\\d{18}")) {
					return true;
				}
			}
			break;
		case 106:
		case 124:
			if (cardNum.matches("\\d{15}")) {
				if (password.matches("\\d{19}")) {
					return true;
				}
			}
			break;
		case 103:
		case 123:
			if (cardNum.matches("\\d{17}")) {
				if (password.matches("\\d{18}")) {
					return true;
				}
			}
			break;

		default:
			break;
		}
		return false;
	}

	// 充值结果返回后，倒计时
	private void startCountdown(final String time, final String orderId) {
		// A null time keeps the current value, 10 at first; otherwise the server's string sets it
		// and must parse as an integer.
		if (time != null) {
			countdown = Integer.parseInt(time);
		}
		new Thread() {
			@Override
			public void run() {
				// The loop runs while countdown is zero or more, so a start of 10 sleeps eleven
				// times, about eleven seconds, before the query is queued.
				while (countdown >= 0) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					countdown--;
				}
				// Queued from the background thread after the wait; its reply comes back to
				// refresh under the order-query code and ends in showResultDialog.
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				map.put("orderid", orderId);
				addTask(new RequestTask(10077, map), RechargeActivity.this);
			}
		}.start();
	}

	// 请求充值列表
	private void requestRechargeList() {
		// The progress dialog stays up until refresh dismisses it on the reply.
		Utils.showProgressDialog(this);
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("type", type);
		map.put("category", category);
		addTask(new RequestTask(10075, map), this);
	}

	/**
	 * Shows the server's message; the only button closes the whole activity, while cancelling the
	 * dialog leaves the activity open.
	 */
	private void showResultDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(StringUtils.getString(R.string.recharge_activity_line_384_match_1));
		builder.setMessage(msg);
		builder.setNegativeButton(StringUtils.getString(R.string.showself_service_line_1137_match_1), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		Dialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// Every reply dismisses the progress dialog first, whichever request it answers.
		Utils.dismissProgressDialog(this);
		int what = (Integer) params[0];
		HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
		// Cleared before the map check so a submit reply with no data still unblocks the recharge
		// button.
		if (what == 10076) {
			paying = false;
		}
		if (map != null) {
			int statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) map.get(ApiUrls.MESSAGE_KEY);
			switch (what) {
			case 10075:
				if (statusCode == ApiUrls.CODE_SUCCESS) {
					rechargeValues = (List<RechargeValue>) map.get("recharge_list");
					if (rechargeValues != null && rechargeValues.size() > 0) {
						// The first item's product id is stored before any filtering, so productId
						// has a value before any pick.
						productId = rechargeValues.get(0).getProduct_id();
						if (category == 2) {
							// Keeps the first item whose money reaches realValue and every item
							// after it. Example: money 10, 30, 50, 100 with realValue 50 leaves 50
							// and 100; if no item reaches realValue the full list stays.
							for (int i = 0; i < rechargeValues.size(); i++) {
								if (rechargeValues.get(i).getMoney() >= realValue) {
									rechargeValues = rechargeValues.subList(i, rechargeValues.size());
									break;
								}
							}
						}
						itemNames = new String[rechargeValues.size()];
						for (int i = 0; i < rechargeValues.size(); i++) {
							RechargeValue value = rechargeValues.get(i);
							// Category 1 labels join money and gold with the same string resource
							// used twice; other categories show money only, in amountText's
							// format.
							if (category == 1) {
								itemNames[i] = value.getMoney() + StringUtils.getString(R.string.recharge_activity_line_329_match_1) + value.getGold()
										+ StringUtils.getString(R.string.recharge_activity_line_329_match_1);
							} else {
								itemNames[i] = value.getMoney() + StringUtils.getString(R.string.recharge_activity_line_272_match_1);
							}
						}
					}
					// On a first load with an empty or missing list itemNames stays null, so no
					// picker opens.
					if (itemNames != null && (itemNames.length) > 0) {
						new AlertDialog.Builder(RechargeActivity.this).setCancelable(true).setItems(itemNames, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								money = rechargeValues.get(which).getMoney();
								productId = rechargeValues.get(which).getProduct_id();
								amountText.setText(money + StringUtils.getString(R.string.recharge_activity_line_272_match_1));
							}
						}).show();
					}
				} else {
					Utils.showToast(this, message);
				}
				break;
			case 10076:
				paying = false;
				if (statusCode == ApiUrls.CODE_SUCCESS) {
					Integer ret = (Integer) map.get("ret");
					String retmsg = (String) map.get("retmsg");
					String actiontime = (String) map.get("actiontime");
					String orderid = (String) map.get("orderid");
					// A missing or non-zero ret ends at once with the server's message; only ret 0
					// waits and then queries the order by orderid.
					if (ret == null || ret != 0) {
						showResultDialog(retmsg);
					} else {
						Utils.showWaitingDialog(this, false);
						startCountdown(actiontime, orderid);
					}
				} else {
					Utils.showToast(this, message);
				}
				break;
			case 10077:
				if (statusCode == ApiUrls.CODE_SUCCESS) {
					String retmsg = (String) map.get("retmsg");
					showResultDialog(retmsg);
				} else {
					Utils.showToast(this, message);
				}
				break;

			default:
				break;
			}
		}
		// Runs after every reply, whether or not map was null.
		TaskHelper.onRefreshDone(this);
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
	protected void onDestroy() {
		super.onDestroy();
		// Clearing empties the list the picker reads, and nulling it drops the reference.
		if (rechargeValues != null) {
			rechargeValues.clear();
			rechargeValues = null;
		}
	}
}
