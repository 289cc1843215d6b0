/*
 * Builds a title, three masked fields and a button in code. The button runs submit, which checks
 * the fields on the device before anything is sent. The request posts uid, the current password
 * and the new one. On statusCode 0 the screen updates the saved account's password and closes; on
 * any other code it shows the server's message and stays open.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.utils.Utils;

import app.net2.ApiUrls;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;

import java.util.HashMap;

/**
 * Changes the password of an account-and-password login: the current password, the new one
 * twice (6 to 16 letters or digits); on success the stored login takes the new password.
 */
public class ChangePasswordActivity extends BaseActivity {

	private EditText currentInput;
	private EditText newInput;
	private EditText confirmInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = DensityUtils.dp2px(this, 16);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, 0, pad, pad);
		TextView title = new TextView(this);
		title.setText(R.string.modify_password_str);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 48)));
		currentInput = addInput(root, R.string.juvenile_input_current_password);
		newInput = addInput(root, R.string.juvenile_input_new_password);
		confirmInput = addInput(root, R.string.juvenile_confirm_new_password);
		Button submit = new Button(this);
		submit.setText(R.string.modify_password_str);
		submit.setOnClickListener(v -> submit());
		root.addView(submit);
		setContentView(root);
	}

	/**
	 * Adds a single-line masked field with the given hint to the column and returns it so submit
	 * can read it later.
	 */
	private EditText addInput(LinearLayout root, int hintRes) {
		EditText input = new EditText(this);
		input.setHint(hintRes);
		input.setSingleLine();
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return input;
	}

	private void submit() {
		String current = currentInput.getText().toString();
		final String password = newInput.getText().toString();
		// The checks run in this order, and the first failure shows its toast and stops: an empty
		// current password, then a new password out of form, then a confirmation that differs.
		if (TextUtils.isEmpty(current)) {
			Utils.showToastRes(R.string.input_pwd);
			return;
		}
		// The whole string must match. "abc123" passes, while "abc12" (5 characters), "abc_123"
		// (an underscore) and anything over 16 characters fail.
		if (!password.matches("[A-Za-z0-9]{6,16}")) {
			Utils.showToastRes(R.string.error_pwd);
			return;
		}
		if (!password.equals(confirmInput.getText().toString())) {
			Utils.showToastRes(R.string.juvenile_password_not_match);
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		// The user id comes from the login info stored by AppPrefs.
		params.put("uid", AppPrefs.loadLoginInfo(this).getUserId());
		params.put("password", current);
		params.put("newpassword", password);
		HttpClient.post(BaseHttpRequest.convertUrl(ApiUrls.EDIT_PASSWORD_API, 0), params, this).enqueue(new ResponseCallback() {
			@Override
			public void onResponse(int statusCode, String message, ApiResponse response) {
				if (statusCode != 0) {
					Utils.showToastText(message);
					return;
				}
				// Only a common_account saved in the myLoginInfo preferences gets the new
				// password; without one, nothing stored changes.
				String account = getSharedPreferences("myLoginInfo", 0).getString("common_account", null);
				if (account != null) {
					LoginPrefs.getInstance().saveAccount(0, account, password);
				}
				Utils.showToastRes(R.string.juvenile_change_password_success);
				// The screen closes only after a success.
				finish();
			}
		});
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}
}
