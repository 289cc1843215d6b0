/*
 * Shows a dialog where the user enters an account and password. The credentials are checked
 * locally, sent as request 10131, and the result is processed in onResult. Requests go through
 * BaseActivity.addTask with resultHandler, so the context passed in must be a BaseActivity. On a
 * zero status code the account is saved, then, depending on loginType, the local login info is
 * updated or the user is logged out with a session-expired broadcast. The canSubmit flag keeps a
 * single request pending at a time.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;

import app.launch.LoginModel;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import app.config.ConfigManager;
import app.task.RequestTask;

public class RapidLogoutDialog extends Dialog implements View.OnClickListener {

	private final Context context;

	private EditText usernameField;
	private EditText passwordField;
	private TextView cancelView;
	private Button submitView;

	private String account;

	private String password;

	/**
	 * onResult handles the values 0 and 1. Any other value only saves the account and closes the
	 * dialog.
	 */
	private int loginType = -1;

	private final LoginResultInfo loginInfo;

	private final LoginPrefs accountManager;

	/**
	 * This is cleared when a request is sent and set again on a non-zero response code or when
	 * no request could be sent, so one request at a time is pending.
	 */
	private Boolean canSubmit = true;

	/**
	 * Loads the stored login info and the LoginPrefs singleton once, when the dialog is built.
	 */
	public RapidLogoutDialog(Context context, int loginType) {
		super(context);
		this.loginType = loginType;
		this.context = context;
		loginInfo = AppPrefs.loadLoginInfo(context);
		accountManager = LoginPrefs.getInstance();
	}

	/**
	 * When there is no network it shows a toast and sets canSubmit again, since no reply will
	 * arrive to reset it.
	 */
	private void login() {
		if (!Utils.isNetworkAvailable(context)) {
			Utils.showToast(context,
					context.getResources().getString(R.string.no_connectivity_internet));
			canSubmit = true;
			return;
		}
		final Calendar c = Calendar.getInstance();
		c.set(1993, 2, 3);
		c.getTime();

		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("account", account);
		params.put("password", password);
		// The request code 10131 must match the case in onResult, because the handler's message
		// "what" is passed back as the tag.
		RequestTask requestTask = new RequestTask(10131, params);
		((BaseActivity) context).addTask(requestTask, context, resultHandler);
	}

	private void bindListeners() {
		cancelView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}

	/**
	 * 处理快速登录请求的结果
	 * 
	 * @param arguments 请求编号、结果数据和附加参数
	 */
	public void onResult(Object... arguments) {
		// Arguments follow resultHandler's order: the message what as the tag, the response map,
		// then arg1, which this method does not read.
		int tag = ((Integer) arguments[0]).intValue();
		HashMap<Object, Object> resp = (HashMap<Object, Object>) arguments[1];
		Integer code = (Integer) resp.get(ApiUrls.STATUS_CODE_KEY);
		String message = (String) resp.get(ApiUrls.MESSAGE_KEY);
		switch (tag) {
			case 10131: {
				if (code == 0) {
					accountManager.saveAccount(0, account, password);
					// Type 0 changes the alterpwd flag and account string on a freshly loaded
					// LoginResultInfo. Type 1 logs out, resets the config and broadcasts session
					// expiry.
					if (loginType == 0) {
						// 更新本地登录信息
						LoginResultInfo data = AppPrefs.loadLoginInfo(context
								.getApplicationContext());
						data.setAlterpwd(0);
						data.setAccountString(account);
					} else if (loginType == 1) {
						// 注销并发送会话过期广播
						LoginModel.logout(null);
						ConfigManager.getInstance().reset();
						Intent intent = new Intent();
						intent.setAction("SAMPLEAPP_SESSION_EXPIRED_ACTION");
						// Limits the broadcast to receivers in this app's own package. The extra
						// skip_to_page is set to 1.
						intent.setPackage(AppUtils.getAppPackageName());
						intent.putExtra("skip_to_page", 1);
						context.sendBroadcast(intent);
					}
					Utils.showToast(context, message);
					dismiss();
				} else {
					// A failed reply sets canSubmit again, so the user can correct the input and
					// retry.
					canSubmit = true;
					Utils.showToast(context, message);
				}
			}
				break;
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs onResult on the thread that built the
	 * dialog.
	 */
	private final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (resultHandler == null) {
				return;
			}
			onResult(msg.what, msg.obj, msg.arg1);
		}
	};

	/**
	 * Checks run in order: empty account, Utils.isValidAccount, Utils.isValidPassword, empty
	 * password, a password of 6 to 20 characters, then an account of 4 to 18 characters. A failed
	 * validity check also clears the offending field.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rapid_logout_cancle:
				dismiss();
				break;
			case R.id.rapid_logout_submit:
				account = usernameField.getText().toString().trim();
				password = passwordField.getText().toString().trim();

				if (TextUtils.isEmpty(account)) {
					Utils.showToast(context, StringUtils.getString(R.string.rapid_log_out_dia_line_93_match_1));
					break;
				}
				if (!Utils.isValidAccount(account)) {
					Utils.showToastRes(context, R.string.error_login_name);
					usernameField.setText("");
					return;
				} else if (!Utils.isValidPassword(password)) {
					Utils.showToastRes(context, R.string.error_pwd);
					passwordField.setText("");
					return;
				}
				if (TextUtils.isEmpty(password)) {
					Utils.showToast(context, StringUtils.getString(R.string.rapid_log_out_dia_line_107_match_1));
					break;
				}
				if (password.length() > 20 || password.length() < 6) {
					Utils.showToast(context, StringUtils.getString(R.string.rapid_log_out_dia_line_111_match_1));
					break;
				}
				if (account.length() > 18 || account.length() < 4) {
					Utils.showToast(context, StringUtils.getString(R.string.rapid_log_out_dia_line_115_match_1));
					break;
				}
				// Only the first tap sends while a request is pending; canSubmit is set again only
				// on failure.
				if (canSubmit) {
					canSubmit = false;
					login();
				}
				break;
		}
	}

	/**
	 * Listeners are bound only after the fields are found, since bindListeners uses cancelView and
	 * submitView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rapid_logout_dia);
		usernameField = (EditText) findViewById(R.id.rapid_logout_username);
		passwordField = (EditText) findViewById(R.id.rapid_logout_password);
		cancelView = (TextView) findViewById(R.id.rapid_logout_cancle);
		submitView = (Button) findViewById(R.id.rapid_logout_submit);
		bindListeners();
	}

}
