/*
 * Screen for binding or unbinding the account's phone number, chosen by the stored login info's
 * mobile status (1 means bound). init lays out one of two forms, a text watcher enables submit
 * only when both inputs are filled, and the pin button goes through the verification presenter
 * before asking LoginModel to send a code. The fields phoneNumber and bindType are rewritten by
 * both requestPinCode and submitBind, so each request uses the number read at that moment. On
 * success the updated login info is saved, and when opened with a room id the room is re-entered
 * before finishing.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.hilive.live.R;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import app.launch.LoginModel;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.util2.PhoneRegPresenter;
import callback.CallbackResult;

import java.io.Serializable;
import java.util.HashMap;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
	/** 绑定类型：绑定手机 */
	private static final int MOBILE_TYPE_BINDPHONE = 1;
	/** 绑定类型：解绑手机 */
	private static final int MOBILE_TYPE_UNBINDPHONE = 4;

	/**
	 * Room to re-enter when leaving; 0 means none, and every exit path checks this before calling
	 * RoomEntryHelper.
	 */
	private int roomId = 0;
	private Button submitButton;// 提交按钮
	private Button getPinButton;
	private TextView areaCodeText;// 国家区号
	private EditText accountEdit;// 绑定手机
	private EditText pinEdit;// 验证码
	private CountryAreaInfo selectedArea;
	private LoginResultInfo loginInfo;
	/**
	 * Copied from loginInfo in onCreate; 1 selects the unbind flow everywhere below, any other
	 * value the bind flow.
	 */
	private int mobileStatus;
	private int bindType;//绑定类型
	private String phoneNumber;//手机号
	private TextView bindedPhoneText;
	private Button navLeftButton;
	private TextView navTitle;
	/**
	 * True while the countdown shows a positive number; onClick ignores the pin button while it is
	 * set.
	 */
	private boolean isCounting;
	private boolean isPinSending;
	/** 倒计时数字 */
	protected int countdownSeconds;
	/** 计时Message */
	protected int tickMessageWhat;
	/**
	 * attach in onCreate and detach in onDestroy bracket its use by requestPinCode.
	 */
	private PhoneRegPresenter verifyHelper = new PhoneRegPresenter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpass_get_act);
		setLightMode();
		// The room id is read only if the extras carry the "roomid" key; otherwise roomId stays 0.
		Bundle bundle = getIntent().getExtras();
		if ((bundle != null) && bundle.containsKey("roomid")) {
			roomId = (Integer) bundle.get("roomid");
		}
		loginInfo = AppPrefs.loadLoginInfo(this);
		mobileStatus = loginInfo.getMobilestatus();
		verifyHelper.attach(this);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) with a room id re-enters the room and
		// finishes, and the default back handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (roomId != 0) {
				RoomEntryHelper.enterRoomWithContext(this, roomId, null, RoomEntryHelper.EntryType.BIND_PHONE_PAGE.getCode());
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void init() {
		navTitle = (TextView) findViewById(R.id.tv_nav_title);
		navLeftButton = (Button)findViewById(R.id.btn_nav_left);
		accountEdit = (EditText) findViewById(R.id.et_findpass_account);
		bindedPhoneText = (TextView) findViewById(R.id.tv_binded_phone_num);
		getPinButton = (Button) findViewById(R.id.btn_get_pin);
		pinEdit = (EditText) findViewById(R.id.et_findpass_pin);
		submitButton = (Button) findViewById(R.id.btn_findpass_getidentify_submit);
		areaCodeText = (TextView) findViewById(R.id.tv_reg_phone_tag);
        areaCodeText.setOnClickListener(this);
		// Bound mode hides the number input, shows the stored number masked, and uses the unbind
		// button style.
		if (mobileStatus == 1) {//已绑定手机
			navTitle.setText(R.string.remove_bind_phone);
			accountEdit.setVisibility(View.GONE);
			findViewById(R.id.tv_binded_phone).setVisibility(View.VISIBLE);
			bindedPhoneText.setVisibility(View.VISIBLE);
			// The mask keeps three leading digits and everything from index 7, e.g. 13812345678
			// becomes 138****5678; the number needs at least seven characters for the substrings.
			String phone = loginInfo.getMobile();
			// 隐藏手机号第4到第7位
			phone = phone.substring(0, 3) + "****" + phone.substring(7);
			bindedPhoneText.setText(phone);
			findViewById(R.id.rl_warm_prompt).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_unbind).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_bind).setVisibility(View.GONE);
			submitButton.setText(R.string.remove_bind);
			submitButton.setBackgroundResource(R.drawable.remove_bind_phone_bg);
		} else {//未绑定手机
			navTitle.setText(R.string.bind_phone);
			accountEdit.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_binded_phone).setVisibility(View.GONE);
			bindedPhoneText.setVisibility(View.GONE);
			accountEdit.setHint(R.string.register_get_pin_num_note);
			accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			// Only the unbound form watches the number field, since in bound mode the number comes
			// from loginInfo.
			accountEdit.addTextChangedListener(inputWatcher);

			findViewById(R.id.tv_bind_phone_note).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_unbind).setVisibility(View.GONE);
			findViewById(R.id.ll_bind).setVisibility(View.VISIBLE);
			submitButton.setText(R.string.positive);
			submitButton.setBackgroundResource(R.drawable.custom_unclickable_button);
		}
		pinEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		pinEdit.addTextChangedListener(inputWatcher);
		navLeftButton.setOnClickListener(this);
		getPinButton.setOnClickListener(this);
		// Submit starts with no listener; inputWatcher attaches one once the pin and number are
		// both non-empty.
		submitButton.setOnClickListener(null);
		isCounting = false;
		isPinSending = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode , data);
		// The area picker is started from the area-code label; only its chosen-area result with a
		// CountryAreaInfo extra replaces selectedArea.
		if (requestCode == ApiUrls.REQUEST_CHOOSE_AREA && resultCode == ApiUrls.RESULT_AREA_CHOSEN) {
			Serializable area = data.getSerializableExtra("chooseAreaInfo");
			if (area instanceof CountryAreaInfo) {
				selectedArea = (CountryAreaInfo) area;
				areaCodeText.setText("+" + selectedArea.getArea());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_nav_left:
				if (roomId != 0) {
					RoomEntryHelper.enterRoomWithContext(this, roomId, null, RoomEntryHelper.EntryType.BIND_PHONE_PAGE.getCode());
				}
				finish();
				break;
			case R.id.btn_get_pin:
				// Taps during a running countdown are dropped, so a new code cannot be requested
				// until it reaches 0.
				if (!isCounting)
					requestPinCode();
				break;
			case R.id.tv_reg_phone_tag:
				Intent i = new Intent(this, ChooseAreaActivity.class);
				startActivityForResult(i, ApiUrls.REQUEST_CHOOSE_AREA);
				break;
			case R.id.btn_findpass_getidentify_submit:
				submitBind();
				break;
		}
	}

	/**
	 * Shared by both input fields; each edit re-checks both values and toggles the submit style
	 * and listener together.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			String pin = pinEdit.getText().toString();
			String loginMobile = "";
			if (mobileStatus == 1) {
				loginMobile = loginInfo.getMobile();
			} else {
				loginMobile = accountEdit.getText().toString().trim();
			}
			if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(loginMobile)) {
				submitButton.setBackgroundResource(R.drawable.custom_unclickable_button);
				submitButton.setOnClickListener(null);
			} else {
				submitButton.setBackgroundResource(R.drawable.login_btn);
				submitButton.setOnClickListener(BindPhoneActivity.this);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	/**
	 * Repeats the empty checks even though the watcher gates the button, then dispatches by mode
	 * to unbind or bind.
	 */
	private void submitBind() {

		String pin = pinEdit.getText().toString().trim();
		if (mobileStatus == 1) {
			phoneNumber = loginInfo.getMobile();
			bindType = MOBILE_TYPE_UNBINDPHONE;
		} else {
			phoneNumber = accountEdit.getText().toString().trim();
			bindType = MOBILE_TYPE_BINDPHONE;
		}
		int id;
		if (TextUtils.isEmpty(phoneNumber)) {
			Utils.showToast(BindPhoneActivity.this, R.string.register_get_pin_num_note);
			return;
		}
		if (TextUtils.isEmpty(pin)) {
			Utils.showToast(BindPhoneActivity.this, R.string.input_code);
			return;
		}

		if(bindType == MOBILE_TYPE_UNBINDPHONE) {
			// A stored nation code of 0 falls back to 86, matching requestPinCode.
			id = loginInfo.getNationCode() != 0 ? loginInfo.getNationCode() : 86;

			Utils.showProgressDialog(this);
			LoginModel.unbindMobile(id, phoneNumber, pin, (isSuccess, errorCode, msg, response) -> {
				Utils.dismissProgressDialog(this);
				ToastUtils.showShort(msg);
				if (isSuccess) {
					// A successful unbind clears number and nation code and sets status 0 before
					// saving, so the next visit shows the bind form.
					loginInfo.setMobilestatus(0);
					loginInfo.setMobile("");
					loginInfo.setNationCode(0);
					AppPrefs.saveLoginInfo(this, loginInfo);
					if (roomId != 0) {
						RoomEntryHelper.enterRoomWithContext(this, roomId, null, RoomEntryHelper.EntryType.BIND_PHONE_PAGE.getCode());
					}
					finish();
				}
				return null;
			});
		} else if (bindType == MOBILE_TYPE_BINDPHONE) {
			// The area comes from the picker, or 86 if none was chosen.
			id = selectedArea != null ? selectedArea.getArea() : 86;
			Utils.showProgressDialog(this);

			// Copied into a local because id is reassigned in another branch, and the lambda needs
			// a value that never changes.
			int areaId = id;
			LoginModel.bindMobile(id, phoneNumber, pin, (isSuccess, errorCode, msg, response) -> {
				Utils.dismissProgressDialog(this);
				ToastUtils.showShort(msg);
				if (isSuccess) {
					loginInfo.setMobilestatus(1);
					loginInfo.setMobile(phoneNumber);
					loginInfo.setNationCode(areaId);
					AppPrefs.saveLoginInfo(this, loginInfo);

					if (roomId != 0) {
						RoomEntryHelper.enterRoomWithContext(this, roomId, null, RoomEntryHelper.EntryType.BIND_PHONE_PAGE.getCode());
					}
					finish();
				}
				return null;
			});
		}
	}

	/**
	 * 发送绑定验证码
	 */
	private void requestPinCode() {
		// 86 is used unless the stored nation code (bound) or the picked area (unbound) supplies
		// another.
		int areaCode = 86;// 默认区号
		if (mobileStatus == 1) {
			phoneNumber = loginInfo.getMobile();
			bindType = MOBILE_TYPE_UNBINDPHONE;
			if (loginInfo.getNationCode() != 0) {
				areaCode = loginInfo.getNationCode();
			}
		} else {
			phoneNumber = accountEdit.getText().toString().trim();
			bindType = MOBILE_TYPE_BINDPHONE;
			if (selectedArea != null) {
				areaCode = selectedArea.getArea();
			}
		}
		if (TextUtils.isEmpty(phoneNumber)) {
			Utils.showToast(BindPhoneActivity.this, R.string.register_get_pin_num_note);
			return;
		}
		int id = areaCode;

		// The presenter runs its verification step first; the map it supplies is passed unchanged
		// with the area code to sendPinWithCaptcha.
		verifyHelper.requestVerify(map -> sendPinWithCaptcha(id, map));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks are removed so the countdown cannot touch views after destruction.
		countdownHandler.removeCallbacksAndMessages(null);
		verifyHelper.detach();
	}

	/**
	 * 激活计时器
	 */
	private final Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick decrements first and then redraws, rescheduling itself every 1000 ms while
			// the count stays above 0; from 60 the button shows 59 down to 1, then resets at 0.
			if (BindPhoneActivity.this.countdownHandler == null)
				return;
			try {
				if (msg.what == tickMessageWhat) {
					countdownSeconds--;
					refreshPinButton();
					if (countdownSeconds > 0)
						sendEmptyMessageDelayed(tickMessageWhat, 1000);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};

	/**
	 * 刷新按钮
	 */
	protected void refreshPinButton() {
		// Background, label and isCounting are updated together, so the pin button's look always
		// matches whether clicks are accepted.
		if (countdownSeconds > 0) {
			getPinButton.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
			getPinButton.setText("" + countdownSeconds + getString(R.string.register_pin_button_wait));
			isCounting = true;
		} else {
			getPinButton.setBackgroundResource(R.drawable.register_pin_button_bg);
			getPinButton.setText(getString(R.string.register_pin_button));
			isCounting = false;
		}
	}

	/**
	 * Reads the phoneNumber field set by requestPinCode just before. The return value is always
	 * null.
	 */
	private CallbackResult sendPinWithCaptcha(int areaCode, HashMap map) {
		LoginModel.loginBySmsCode(areaCode, phoneNumber, map, (isSuccess, errorCode, msg, response) -> {
			Utils.dismissProgressDialog(this);
			if (isSuccess) {
				// The tick is only queued here and runs after this callback returns, so setting
				// countdownSeconds to 60 on the next line still takes effect before the first
				// decrement.
				countdownHandler.sendEmptyMessage(tickMessageWhat);
				countdownSeconds = 60;
				Utils.showMessage(this, msg);
			}
			ToastUtils.showShort(msg);

			return null;
		});
		return null;
	}
}
