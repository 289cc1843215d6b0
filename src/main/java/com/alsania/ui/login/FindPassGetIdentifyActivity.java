/*
 * Handles the first step of finding or setting a password: the user gives a phone account,
 * optionally picks an area code, requests an SMS code, then enters the code. requestPin passes
 * through PhoneRegPresenter.requestVerify, whose callback map goes to LoginModel.loginBySmsCode.
 * On success, messages to a main-thread Handler count down once per second and relabel the
 * get-code button. pinCounting is shared by the click listener, the send and result callbacks and
 * updatePinButton, and it blocks repeat requests. Submitting passes account, code, area code and
 * mode to FindPassEnterNewPasswordActivity.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hilive.live.R;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

import app.common.Constants;

import app.launch.LoginModel;

import app.util2.AppPrefs;
import app.util2.PhoneRegPresenter;

import app.network.response.ApiResponse;

import callback.CallbackResult;

public class FindPassGetIdentifyActivity extends BaseActivity {


    /**
     * Seconds left before another code may be requested. It is set to 60 after a code is sent and
     * decremented by each handler tick before the button is redrawn.
     */
    private int countdownSeconds;
    /**
     * True while a code request is out or the countdown shows. It blocks repeat taps on the
     * get-code button.
     */
    private boolean pinCounting = false;
    /**
     * Attached in onCreate and detached in onDestroy, so requestVerify is only used while the
     * activity is alive.
     */
    private PhoneRegPresenter pinPresenter = new PhoneRegPresenter();
    private String account;
    private final boolean reservedFlag = false;
    private Button navLeftButton, submitButton, getPinButton;
    private TextView titleView, areaTagView;

    private EditText accountEdit, pinEdit;
    private boolean setPasswordMode = false;
    /**
     * Starts at 86 and changes only when an area is chosen in onActivityResult. It is sent with
     * the code request and forwarded to the next screen.
     */
    private int nationCode = 86;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpass_get_act);
        setLightMode();
        setPasswordMode = getIntent().getBooleanExtra("setPassword", false);
        init();
        pinPresenter.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so the handler no longer touches the button after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        pinPresenter.detach();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {

        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        accountEdit = (EditText) findViewById(R.id.et_findpass_account);
        pinEdit = (EditText) findViewById(R.id.et_findpass_pin);
        submitButton = (Button) findViewById(R.id.btn_findpass_getidentify_submit);
        getPinButton = (Button) findViewById(R.id.btn_get_pin);
        areaTagView = (TextView) findViewById(R.id.tv_reg_phone_tag);

        findViewById(R.id.ll_unbind).setVisibility(View.GONE);

        areaTagView.setOnClickListener(clickListener);
        navLeftButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        getPinButton.setOnClickListener(clickListener);
        if (this.setPasswordMode) {
            titleView.setText(this.getResources().getString(R.string.set_password));
            // In set-password mode the account is the mobile number from the saved login info, and
            // the field is locked so the code goes to that number.
            accountEdit.setText(AppPrefs.loadLoginInfo(this).getMobile());
            accountEdit.setEnabled(false);
            accountEdit.setFocusable(false);
            pinEdit.setSelected(true);
        } else {
            titleView.setText(this.getResources().getString(R.string.find_password));
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.tv_reg_phone_tag:
                    Intent intent = new Intent(FindPassGetIdentifyActivity.this, ChooseAreaActivity.class);
                    // The chosen area comes back through onActivityResult under the same request
                    // code.
                    startActivityForResult(intent, Constants.REQUEST_CHOOSE_AREA);
                    break;
                case R.id.btn_findpass_getidentify_submit:
                    submitVerification();
                    break;
                case R.id.btn_get_pin:
                    // Ignores taps while a request or countdown is running, so only one code request is in
                    // flight per 60-second window.
                    if (!pinCounting) {
                        requestPin();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private CountryAreaInfo selectedArea;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_AREA_CHOSEN result carrying a CountryAreaInfo changes the area code. Any other
        // result leaves nationCode as it was.
        if (requestCode == Constants.REQUEST_CHOOSE_AREA) {
            if (resultCode == Constants.RESULT_AREA_CHOSEN) {
                Serializable object = data.getSerializableExtra("chooseAreaInfo");
                if (object instanceof CountryAreaInfo) {
                    selectedArea = (CountryAreaInfo) object;
                    this.nationCode = selectedArea.getArea();
                    // The label shows the area with a plus sign, e.g. area 44 is displayed as
                    // "+44".
                    areaTagView.setText("+" + selectedArea.getArea());
                }
            }
        }
    }

    private void submitVerification() {
        // The account is read again from the field at submit time rather than reusing the value
        // stored by requestPin.
        this.account = accountEdit.getText().toString().trim();
        String verification = pinEdit.getText().toString().trim();
        if (TextUtils.isEmpty(this.account)) {
            Utils.showToast(this, R.string.register_get_pin_num_note);
            return;
        }

        if (TextUtils.isEmpty(verification)) {
            Utils.showToast(this, R.string.input_code);
            return;
        }
        Intent in = new Intent();
        in.setClass(this, FindPassEnterNewPasswordActivity.class);
        // These keys must match the ones read in FindPassEnterNewPasswordActivity.onCreate. The
        // entered SMS code travels as "token".
        in.putExtra("setPassword", setPasswordMode);
        in.putExtra("account", this.account);
        in.putExtra("token", verification);
        in.putExtra("nationCode", nationCode);
        // This activity stays on the back stack. After a successful reset the next screen finishes
        // it via ActivityUtils.finishActivity.
        ActivityUtils.startActivity(in);

    }

    private void requestPin() {
        this.account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(this.account)) {
            Utils.showToast(this, R.string.register_get_pin_num_note);
            return;
        }
        // The request is routed through pinPresenter.requestVerify. The map its callback receives is sent
        // as-is with the SMS request.
        pinPresenter.requestVerify(args -> sendPinRequest(args));
    }

    private CallbackResult sendPinRequest(HashMap paramMap) {
        // Set before the network call so the click listener ignores taps while the request is in
        // flight. onPinSent clears it on failure.
        pinCounting = true;
        // Dismissed in onPinSent, on success or failure.
        Utils.showProgressDialog(this, this.getString(R.string.getpining), false, false);
        LoginModel.loginBySmsCode(nationCode, this.account, paramMap, this::onPinSent);
        return null;
    }

    private CallbackResult onPinSent(Boolean success, Integer errorCode, String errorMessage, ApiResponse apiResponse) {
        Utils.dismissProgressDialog(this);
        if (success) {
            // Removing any pending tick first keeps a single countdown chain. Two chains would
            // each decrement countdownSeconds and count down twice as fast.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
            // The countdown then runs on the handler: the first tick turns 60 into 59, and after
            // 60 ticks it reaches 0 and the button resets.
            countdownSeconds = 60;
        } else {
            pinCounting = false;
        }

        // The server message is toasted whether or not the code was sent.
        ToastUtils.showShort(errorMessage);
        return null;

    }

    /**
     * A positive count shows a grey label, e.g. 59 followed by the wait string, and keeps
     * pinCounting true. At zero it restores the dark "get code" label and clears pinCounting,
     * which re-enables requests.
     */
    protected void updatePinButton() {
        if (countdownSeconds > 0) {
            getPinButton.setTextColor(Color.parseColor("#bfbfbf"));
            getPinButton.setText(countdownSeconds + this.getString(R.string.register_pin_button_wait));
            pinCounting = true;
        } else {
            getPinButton.setTextColor(Color.parseColor("#202020"));
            getPinButton.setText(this.getString(R.string.register_pin_button));
            pinCounting = false;
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity, so ticks and button updates run
     * there. Message 0 is one countdown tick. It reschedules itself 1000 ms later while the count
     * is still positive, and stops once it reaches 0.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (FindPassGetIdentifyActivity.this.handler == null)
                return;
            try {
                switch (msg.what) {
                    case 0:
                        countdownSeconds--;
                        updatePinButton();
                        if (countdownSeconds > 0)
                            sendEmptyMessageDelayed(0, 1000);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // An exception during a tick is only printed. No next tick is scheduled after it,
                // so the countdown stops there.
                e.printStackTrace();
            }
        }
    };
}
