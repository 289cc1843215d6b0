/*
 * SMS-code sign-in screen: the user picks an area, requests a code, then submits the phone number
 * and code. Getting a code runs checkAndRequestPin, then presenter.loadVerifyParams, then
 * sendPinRequest, then LoginModel.loginBySmsCode. A successful reply in onPinSent starts a
 * countdown on countdownHandler that keeps the get-code button busy. Submitting runs
 * submitRegister, then submitPhone, then LoginModel.loginBySms, and onRegisterDone reports the
 * outcome to the host. The presenter is set up in initViews and released in onDestroy, which also
 * drops pending countdown ticks.
 */
package app.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import app.army.BindingFragment;
import app.launch.LoginModel;
import app.net2.ApiUrls;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.utils.Utils;
import app.network.response.ApiResponse;
import callback.CallbackResult;
import app.util2.PhoneRegPresenter;
import tracker.ClickTracker;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Phone number plus SMS code sign-in screen. The host must be a PhoneRegActivity, because
 * initViews casts getActivity() to it and onRegisterDone casts activity to it.
 */
public class PhoneRegCodeFragment extends BindingFragment implements View.OnClickListener {

    private TextView areaTag;// +86 +1区号提示
    private EditText phoneInput;// 手机号输入框
    private EditText pinInput;// 验证码输入框
    private TextView getPinButton;// 获取验证码按钮
    private ImageView moreCountryIcon;
    private TextView registerButton;// 注册登录按钮

    private PhoneRegActivity activity;
    private InputMethodManager inputMethodManager;

    /* 国家/地区信息 */
    private CountryAreaInfo selectedArea;


    /* 倒数框 */
    private final int countdownWhat = 1;
    /**
     * Set only by updateCountdownText. onClick ignores get-code taps while it is true.
     */
    private boolean isCountingDown;// 判断Button是倒计时还是可获取验证码状态
    /**
     * Set to 60 by onPinSent and lowered by one on each handler tick until it reaches 0.
     */
    private int countdown;// 倒数获取验证码剩余秒数

    /* 输入框 */

    private String phone;
    /**
     * Filled by submitRegister and read later by submitPhone, so the two must run in that order
     * for the current code to be sent.
     */
    private String pin;
    private String registerType;// 注册方式
    private int verifyCode = 0;// 随机数

    /**
     * Cleared when the phone is empty and set in sendPinRequest. onClick reads it right after
     * checkAndRequestPin to decide whether focus moves to the code field.
     */
    private boolean pinRequested;
    private PhoneRegPresenter presenter = new PhoneRegPresenter();

    /**
     * 请求消息结果处理
     */
    private final Handler countdownHandler = new Handler() {
        // Built with the no-argument constructor, so it runs on the looper of the thread that
        // created the fragment. Each countdown tick lowers countdown and reposts itself one second
        // later while time remains: from 60 the button shows 59s, 58s and so on, and at 0 it
        // restores itself and stops reposting. Any other what value goes to dispatchMessage.
        @Override
        public void handleMessage(Message msg) {
            if (countdownHandler == null) return;
            try {
                if (msg.what == countdownWhat) {
                    countdown--;
                    updateCountdownText();// 显示倒计时
                    if (countdown > 0) sendEmptyMessageDelayed(countdownWhat, 1000);
                } else {
                    PhoneRegCodeFragment.this.dispatchMessage(msg.what, msg.obj, msg.arg1);
                }
            } catch (Exception e) {
                // An exception is printed and dropped. During a tick it also ends the countdown,
                // because the repost is skipped.
                e.printStackTrace();
            }
        }
    };

    /**
     * 文本状态监听：手机号和验证码输入框
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Runs after edits in either field. Nothing is trimmed here, so spaces alone count as
        // input.
        public void afterTextChanged(Editable s) {
            boolean hasPhone = !TextUtils.isEmpty(phoneInput.getText());//有手机号
            boolean hasPin = !TextUtils.isEmpty(pinInput.getText());//有验证码
            onInputFilled(hasPhone && hasPin);
        }
    };


    /**
     * Receives true only when both the phone and code fields hold text. The base body does
     * nothing.
     */
    protected void onInputFilled(boolean filled) {

    }

    /**
     * 检查手机号并获取验证码
     */
    private void checkAndRequestPin() {
        // Stored in the field because sendPinRequest, run later from the presenter callback, sends
        // this value rather than re-reading the input.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(activity, R.string.register_get_pin_num_note);
            pinRequested = false;
            return;
        }
        // sendPinRequest runs only through this callback and passes whatever map the presenter
        // supplies straight into the request.
        presenter.loadVerifyParams(data -> sendPinRequest(data));
    }

    /** 请求获取验证码（此处不检查手机号） */
    private CallbackResult sendPinRequest(HashMap data) {
        // Set before the request goes out, so it marks an attempt, not a success.
        pinRequested = true;
        int area = selectedArea != null ? selectedArea.getArea() : 86;// 默认86中国区号
        Utils.showProgressDialog(activity, getString(R.string.getpining), false, false);
        // onPinSent receives the reply and closes the progress dialog opened above.
        LoginModel.loginBySmsCode(area, phone, data, this::onPinSent);
        return null;
    }

    /**
     * 验证码请求回来
     */
    private CallbackResult onPinSent(Boolean result, Integer code, String msg, ApiResponse response) {
        Utils.dismissProgress(activity);
        // Only a successful reply starts the countdown. The server message is toasted either way.
        if (result) {
            // sendEmptyMessage only queues the tick. When this callback runs on the handler's own
            // thread, countdown is already 60 by the time handleMessage runs, so the first text
            // shown is 59s.
            countdownHandler.sendEmptyMessage(countdownWhat);
            countdown = 60; //倒计时，默认60
        }
        ToastUtils.showShort(msg);
        return null;
    }

    /** 提交手机号和验证码 */
    private void submitPhone() {
        // Re-reads the phone, but pin is taken from the field that submitRegister fills.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(activity, R.string.register_get_pin_num_note);
            return;
        }
        int area = selectedArea != null ? selectedArea.getArea() : 86;// 默认86中国区号
        Utils.showProgress(activity);
        LoginModel.loginBySms(area, phone, pin, this::onRegisterDone);
    }

    /**
     * 注册请求回来
     */
    private CallbackResult onRegisterDone(Boolean result, Integer code, String msg, ApiResponse response) {
        // Dismisses the progress shown in submitPhone, then forwards the result, code and message
        // to the host activity.
        Utils.dismissProgress(activity);
        activity.onLoginResult(result, code, msg);
        return null;
    }


    /**
     * 点击注册登录
     */
    private void submitRegister() {
        ClickTracker.track();
        phone = phoneInput.getText().toString().trim();
        pin = pinInput.getText().toString().trim();
        // The phone is checked before the code, so with both empty the user sees the phone prompt.
        if (TextUtils.isEmpty(phone)) {
            Utils.showToast(activity, getString(R.string.register_get_pin_num_note));
            return;
        }
        if (TextUtils.isEmpty(pin)) {
            Utils.showToast(activity, getString(R.string.input_code));
            return;
        }
        // The keyboard is hidden only after both checks pass.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        registerType = "mobile";
        //发送提交手机号
        submitPhone();
    }

    /** 隐藏软键盘 */
    @Override
    public void onReady() {
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    /**
     * 更新倒数框显示
     */
    protected void updateCountdownText() {
        // The label is the resource prefix, the seconds and "s）"; countdown 42 gives prefix +
        // "42s）". At 0 the normal label returns and isCountingDown is cleared, so taps work again.
        if (countdown > 0) {
            //更新button为验证码倒计时状态
            getPinButton.setTextColor(Color.parseColor("#bfbfbf"));
            getPinButton.setText(StringUtils.getString(R.string.phone_reg_code_fragment_line_116_match_1) + countdown + "s）");
            isCountingDown = true;
        } else {
            //恢复可获取验证码状态
            getPinButton.setTextColor(Color.parseColor("#202020"));
            getPinButton.setText(getString(R.string.register_pin_button));
            isCountingDown = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a chosen-area reply to the chooser opened in onClick is accepted. Other results,
        // and extras that are not a CountryAreaInfo, leave selectedArea as it is.
        if (requestCode == ApiUrls.REQUEST_CHOOSE_AREA && resultCode == ApiUrls.RESULT_AREA_CHOSEN) {
            Serializable areaSerializable = data.getSerializableExtra("chooseAreaInfo");
            if (areaSerializable instanceof CountryAreaInfo) {
                selectedArea = (CountryAreaInfo) areaSerializable;
                areaTag.setText("+" + selectedArea.getArea());
                if (TextUtils.isEmpty(phoneInput.getText().toString()))
                    phoneInput.requestFocus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_get_pin://获取验证码（异步检查手机号）
                // During the countdown the tap is ignored completely.
                if (!isCountingDown) {
                    checkAndRequestPin();
                    // Focus moves to the code field only if pinRequested is true at this point.
                    // That depends on whether the presenter callback has already run
                    // sendPinRequest; an empty phone always clears the flag.
                    if (pinRequested) {
                        phoneInput.clearFocus();
                        pinInput.requestFocus();
                    }
                }
                break;
            case R.id.tv_reg_phone_tag:
            case R.id.iv_more_country:
                Intent intent = new Intent(activity, ChooseAreaActivity.class);
                startActivityForResult(intent, ApiUrls.REQUEST_CHOOSE_AREA);
                break;
            case R.id.btn_phone_reg:
                submitRegister();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Removing pending ticks stops the handler from touching views after destruction.
        // Releasing the presenter pairs with presenter.init in initViews.
        countdownHandler.removeMessages(countdownWhat);
        presenter.release();

        super.onDestroy();
    }

    /** 处理Message消息（默认不处理） */
    public void dispatchMessage(Object... data) {
    }

    @Override
    public void initViews() {
        activity = (PhoneRegActivity) getActivity();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 四位随机数
        verifyCode = (int) (Math.random() * 9000 + 1000);
        phoneInput = (EditText) findView(R.id.et_phone_reg_num);
        pinInput = (EditText) findView(R.id.et_reg_pin);
        getPinButton = (TextView) findView(R.id.btn_reg_get_pin);
        registerButton = (TextView) findView(R.id.btn_phone_reg);
        areaTag = (TextView) findView(R.id.tv_reg_phone_tag);
        moreCountryIcon = (ImageView) findView(R.id.iv_more_country);
        getPinButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        areaTag.setOnClickListener(this);
        moreCountryIcon.setOnClickListener(this);

        // Starts in the get-code state; updateCountdownText flips this during a countdown.
        isCountingDown = false;
        // 输入框监听
        phoneInput.addTextChangedListener(inputWatcher);
        pinInput.addTextChangedListener(inputWatcher);
        // Must run after activity is assigned. onDestroy calls release as the matching cleanup.
        presenter.init(activity);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.phone_reg_fragment_layout_copy, null);
    }


}
