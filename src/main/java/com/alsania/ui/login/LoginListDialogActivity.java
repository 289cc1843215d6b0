/*
 * Presents a login screen as an activity offering SMS pin login, third-party logins and a link to
 * account registration, and opens the room loading screen once a login succeeds. Every click goes
 * through one shared LoginClickListener, which applies a double-click guard and, for login
 * actions, requires the agreement checkbox. A pin request passes a captcha check, sends the SMS
 * request, and on success starts a one-second Handler countdown that locks the resend button.
 * Third-party flows run through a LoginDelegate whose result type picks one of three LoginModel
 * calls. Every login callback ends in enterRoom or handleLoginError, and onCreate binds the layout
 * before init wires the listeners.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.databinding.PhoneLoginBinding;

import app.launch.LaunchHelper;
import app.launch.LoginModel;

import app.net2.ApiUrls;

import app.share.sdk.LoginDelegate;
import app.share.sdk.LoginListener;

import app.util.ShowOffDialogs;

import app.util2.PhoneRegPresenter;
import app.util2.StatusBarHelper;
import app.util2.LoginPrefs;

import androidx.databinding.DataBindingUtil;

import org.greenrobot.eventbus.EventBus;

import callback.CallbackResult;

import sharemodel.LoginResult;

import app.network.response.ApiResponse;

import text.SimpleTextWatcher;

import track.TrackHelper;

public class LoginListDialogActivity extends BaseActivity {

    private PhoneLoginBinding binding;
    private Activity activity;
    private LoginPrefs userManager;
    /**
     * Area code sent with pin requests and pin logins; it stays 86 until the country dialog picks
     * another.
     */
    private int areaCode = 86;
    private final LoginClickListener clickListener = new LoginClickListener();
    /**
     * Created on first use and reused afterwards, so its list is loaded only once.
     */
    private CountryAreaDialog areaDialog;
    private int roomId;
    /**
     * When true, onResume posts one EventBus event and then clears the flag.
     */
    private boolean sendEventBusMsg;
    private PhoneRegPresenter captchaHelper = new PhoneRegPresenter();
    private LoginDelegate authHelper;
    private LoginListener authCallback;
    /**
     * Seconds left before another pin can be requested; the countdown handler decrements it.
     */
    private int countdownSeconds;

    // Counts the pin resend countdown down once per second
    private final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownHandler == null) {
                return;
            }
            // Only message 1 is handled. Each tick lowers the count and schedules the next one
            // 1000 ms later while the count is still positive. A count of 60 therefore gives 60
            // ticks, and the last one calls updateCountdown(0), which re-enables the button and
            // ends the chain.
            if (msg.what == 1) {
                countdownSeconds--;
                updateCountdown(countdownSeconds);
                if (countdownSeconds > 0) {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    /**
     * Launches unconditionally with the room id, unlike the overloads below, which launch only for
     * visitor logins.
     */
    public static void startActivity(Activity activity, int roomId) {
        Intent intent = new Intent(activity, LoginListDialogActivity.class);
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        // Hides the keyboard and swaps in the fade animation for every close path, including the
        // close icon and taps on the root view.
        super.finish();
        Utils.hideKeyboard(this);
        overridePendingTransition(R.anim.window_alpha_enter, R.anim.window_alpha_exit);
    }

    /**
     * If the box is unchecked, it shows the rules dialog and then re-reads the selection, so the
     * caller continues only when the box ends up checked.
     */
    private boolean isAgreementChecked() {
        if (!binding.agreementIcon.isSelected()) {
            LaunchHelper.showLoginRuleDialog(this, binding.agreementIcon);
        }
        return binding.agreementIcon.isSelected();
    }

    // ========== TextWatcher
    private final TextWatcher phoneTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            //监听手机号位数，以控制登录按钮状
            int phoneInputNum = binding.phoneInput.getText().toString().length();
            int codeInputNum = binding.codeInput.getText().toString().length();
            // Marks the login button selected only when the phone has exactly 11 characters and
            // the code exactly 6; 11 and 5 leaves it unselected. This is visual only, because
            // submitPinLogin does its own checks.
            binding.loginPinButton.setSelected(phoneInputNum == 11 && codeInputNum == 6);
            //发送验证码
            binding.getPinButton.setTextColor(getResources().getColor(binding.getPinButton.isEnabled() && phoneInputNum != 11 ? R.color.login_list_text_color_et : R.color.login_list_text_color_red));
        }
    };

    private void loginByAccount(String openId, String tokenId, long expiry) {
        // Handles result type 9 from the delegate and reports through onAccountLoginResult.
        LoginModel.loginByGoogle(openId, tokenId, expiry, this::onAccountLoginResult);
    }

    private void requestPinCode(final String phoneNum, final int phoneCode) {
        if (TextUtils.isEmpty(phoneNum)) {
            Utils.showToastRes(R.string.register_get_pin_num_note);
            return;
        }
        // A pin is requested only after the captcha check passes, and the check's ticket map is
        // forwarded as request parameters.
        captchaHelper.verifyCaptcha(captchaTicket -> sendPinRequest(phoneCode, phoneNum, captchaTicket));
    }

    @Override
    public void init() {
        activity = this;
        // A missing roomId extra defaults to 0, which is passed on to the registration screen and
        // to enterRoom.
        roomId = getIntent().getIntExtra("roomId", 0);
        sendEventBusMsg = getIntent().getBooleanExtra("sendEventBusMsg", false);
        // init values
        userManager = LoginPrefs.getInstance();
        // init views
        bindListeners();

        // The one-key button is hidden even though bindListeners gives it a click listener.
        binding.oneKeyButton.setVisibility(View.GONE);
    }

    private void bindListeners() {
        // Tapping the root view closes the screen. contentLayout has its own listener, which only
        // hides the keyboard.
        binding.getRoot().setOnClickListener(this::onBackClick);
        binding.areaCodeListView.setOnClickListener(clickListener);
        binding.closeIcon.setOnClickListener(clickListener);
        binding.areaCodeView.setOnClickListener(clickListener);
        binding.oneKeyLink.setOnClickListener(clickListener);
        binding.getPinButton.setOnClickListener(clickListener);
        binding.googleIcon.setOnClickListener(clickListener);
        binding.loginPinButton.setOnClickListener(clickListener);
        binding.loginAccountLink.setOnClickListener(clickListener);
        binding.contentLayout.setOnClickListener(clickListener);
        binding.loginAccountButton.setOnClickListener(clickListener);
        binding.oneKeyButton.setOnClickListener(clickListener);
        binding.agreementIcon.setOnClickListener(clickListener);
        binding.userAgreementButton.setOnClickListener(clickListener);
        binding.privacyButton.setOnClickListener(clickListener);

        // One watcher serves both fields, because the login button's state depends on both
        // lengths.
        binding.phoneInput.addTextChangedListener(phoneTextWatcher);
        binding.codeInput.addTextChangedListener(phoneTextWatcher);
    }

    /**
     * While seconds remain, it shows "Ns" and disables the button. At zero it restores the label,
     * re-enables the button and chooses the color by phone length, as the text watcher does.
     */
    protected void updateCountdown(int second) {
        if (second > 0) {
            binding.getPinButton.setTextColor(getResources().getColor(R.color.login_list_text_color_red));
            binding.getPinButton.setText(second + "s");
            binding.getPinButton.setEnabled(false);
        } else {
            binding.getPinButton.setText(StringUtils.getString(R.string.login_list_dialog_activity_line_336_match_1));
            binding.getPinButton.setEnabled(true);

            int phoneInputNum = binding.phoneInput.getText().toString().length();
            binding.getPinButton.setTextColor(getResources().getColor(phoneInputNum != 11 ? R.color.login_list_text_color_et : R.color.login_list_text_color_red));
        }
    }

    /**
     * Each of the four login result callbacks works the same way: success opens the room loading
     * screen, and failure goes to handleLoginError with the server's code and message. The null
     * return carries nothing.
     */
    private CallbackResult onPhoneLoginResult(Boolean success, Integer resultCode, String errorMessage, ApiResponse response) {
        if (success) {
            enterRoom();
        } else {
            handleLoginError(resultCode, errorMessage);
        }
        return null;
    }

    /**
     * Closes the loading dialog that sendPinRequest opened, and on success moves focus to the code
     * field.
     */
    private CallbackResult onPinSent(Boolean success, Integer error, String message, ApiResponse response) {
        Utils.dismissLoading(this);
        if (success) {
            // The tick is queued before the count is set to 60, and the handler reads the field
            // only when it processes the message.
            countdownHandler.sendEmptyMessage(1);
            countdownSeconds = 60;
            binding.phoneInput.clearFocus();
            binding.codeInput.requestFocus();
        }

        // The server message is shown whether the request succeeded or failed.
        ToastUtils.showShort(message);
        return null;
    }

    private CallbackResult onPinLoginResult(Boolean success, Integer resultCode, String errorMessage, ApiResponse response) {
        if (success) {
            enterRoom();
        } else {
            handleLoginError(resultCode, errorMessage);
        }
        return null;
    }

    private CallbackResult onTokenLoginResult(Boolean success, Integer resultCode, String errorMessage, ApiResponse response) {
        if (success) {
            enterRoom();
        } else {
            handleLoginError(resultCode, errorMessage);
        }
        return null;
    }

    private CallbackResult onAccountLoginResult(Boolean success, Integer resultCode, String errorMessage, ApiResponse response) {
        if (success) {
            enterRoom();
        } else {
            handleLoginError(resultCode, errorMessage);
        }
        return null;
    }

    /**
     * codeType receives the selected area code, and params is the captcha ticket map. The loading
     * dialog opened here is closed in onPinSent.
     */
    private CallbackResult sendPinRequest(final int codeType, final String phoneNum, HashMap params) {
        Utils.showLoading(this, getString(R.string.getpining), false, false);
        LoginModel.loginBySmsCode(codeType, phoneNum, params, this::onPinSent);
        return null;
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Chooses the LoginModel call by the delegate's result type: 5 uses the login token, 9 and 8
     * use the open id, access token and expiry. Any other type is ignored.
     */
    private void handleLoginEvent(LoginResult result) {
        switch (result.getType()) {
            case 5:
                loginWithToken(result.getLoginToken());
                break;
            case 9:
                loginByAccount(result.getOpenId(), result.getAccessToken(), result.getExpiry());
                break;
            case 8:
                loginByPhoneCode(result.getOpenId(), result.getAccessToken(), result.getExpiry());
                break;
        }
    }

    private class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Rapid repeat clicks are dropped before any branch runs.
            if (Utils.isFastDoubleClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.rl_content:
                    Utils.hideKeyboard(activity);
                    break;
                case R.id.v_icon_close:
                    finish();
                    break;
                case R.id.v_icon_google:
                    if (!isAgreementChecked()) {
                        return;
                    }
                    // Method 7 goes through the shared delegate flow, and its result arrives in
                    // handleLoginEvent.
                    startThirdPartyLogin(7);
                    break;

                case R.id.tv_get_pin:
                    // Sends the trimmed phone number with the current areaCode, and no agreement
                    // check is needed.
                    requestPinCode(binding.phoneInput.getText().toString().trim(), areaCode);
                    break;
                case R.id.v_login_pin:
                    if (!isAgreementChecked()) {
                        return;
                    }
                    submitPinLogin();
                    break;

                case R.id.v_area_code_list:
                case R.id.tv_area_code:
                    // The callback updates areaCode through onAreaSelected. A dialog that is
                    // already showing is dismissed and shown again rather than stacked.
                    if (areaDialog == null) {
                        areaDialog = new CountryAreaDialog(activity, (areaCode, areaName) -> onAreaSelected(areaCode, areaName));
                    }
                    if (areaDialog.isShowing()) {
                        areaDialog.dismiss();
                    }
                    areaDialog.show();
                    break;
                case R.id.tv_login_account:
                    if (!isAgreementChecked()) {
                        return;
                    }
                    // Opens registration with the room id and a visitor flag; this screen stays
                    // open underneath.
                    Intent intent = new Intent(activity, PhoneRegActivity.class);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("isVisitor", true);
                    startActivity(intent);
                    break;
                case R.id.tv_login_one_key:
                    TrackHelper.trackClick();
                    if (!isAgreementChecked()) {
                        return;
                    }
                    // Method 5 starts only when Utils reports one-key login as available;
                    // otherwise a failure toast is shown.
                    if (Utils.isOneKeyAvailable()) {
                        startThirdPartyLogin(5);
                    } else {
                        Utils.showToast(getString(R.string.get_phone_num_fail));
                    }
                    break;

                case R.id.v_icon_articles:
                    // Toggles the agreement checkbox that isAgreementChecked tests.
                    binding.agreementIcon.setSelected(!binding.agreementIcon.isSelected());
                    break;
                case R.id.tv_user_agreement:
                    // Both agreement links open a fixed page through LaunchHelper.
                    LaunchHelper.openAgreement(activity, "https://h5.app.example/mobile/userAgreement");
                    break;
                case R.id.tv_privacy_articles:
                    LaunchHelper.openAgreement(activity, "https://h5.app.example/mobile/privacyPolicy");
                    break;
            }
        }

        private void onAreaSelected(int areaCode, String areaName) {
            // The qualified name is needed because the parameter hides the field. The label shows
            // the code as "+ 86".
            LoginListDialogActivity.this.areaCode = areaCode;
            binding.areaCodeView.setText("+ " + LoginListDialogActivity.this.areaCode);
        }

    }

    /**
     * Each call replaces authHelper, so onActivityResult forwards results to the most recent flow
     * only. Errors and cancels only show a toast.
     */
    private void startThirdPartyLogin(int loginMethod) {
        authHelper = new LoginDelegate(loginMethod, this);
        authCallback = new LoginListener() {
            @Override
            public void onError(String from, String error) {
                Utils.showToastRes(R.string.author_fail);
            }

            @Override
            public void onSuccess(LoginResult result) {
                handleLoginEvent(result);
            }

            @Override
            public void onCancel() {
                Utils.showToastRes(R.string.author_cancel);
            }
        };
        authHelper.setLoginListener(authCallback);
        authHelper.login();
    }

    private void loginByPhoneCode(String openId, String tokenId, long expiry) {
        LoginModel.loginByFacebook(openId, tokenId, expiry, this::onPhoneLoginResult);
    }

    private void loginWithToken(String tokenId) {
        LoginModel.loginByWeixin(tokenId, this::onTokenLoginResult);
    }

    private void handleLoginError(int errorCode, String errorMessage) {
        // Only this error code with a non-empty message shows the dialog; every other failure
        // shows the message as a toast.
        if (errorCode == ApiUrls.ERROR_CODE_NEG_1122 && !TextUtils.isEmpty(errorMessage)) {
            ShowOffDialogs.showOffNumberDialog(activity, errorMessage);
        } else {
            Utils.showToast(errorMessage);
        }
    }

    private void enterRoom() {
        // Every successful login path ends here with the stored room id.
        LaunchHelper.openLoading(activity, roomId);
    }

    /**
     * Requires a non-empty phone number and code, checked in that order with one toast each. It
     * then hides the keyboard and logs in with the current areaCode.
     */
    private void submitPinLogin() {
        //登录呗
        String phoneString = binding.phoneInput.getText().toString().trim();
        String pinCodeString = binding.codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneString)) {
            Utils.showToast(getString(R.string.register_get_pin_num_note));
            return;
        }
        if (TextUtils.isEmpty(pinCodeString)) {
            Utils.showToast(getString(R.string.input_code));
            return;
        }
        // 隐藏键盘 - Hide
        Utils.hideKeyboard(this);
        LoginModel.loginBySms(areaCode, phoneString, pinCodeString, this::onPinLoginResult);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarHelper.setStatusBar(this, null);
        if (sendEventBusMsg) {
            sendEventBusMsg = false;
            EventBus.getDefault().post(new CategoryRoomFragmentItem("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", false));
        }
    }

    public static boolean startActivity(Activity activity) {
        return startActivity(activity, false);
    }

    public static boolean startActivity(Activity activity, boolean sendEventBusMsg) {
        // Returns whether the screen was launched, which happens only for visitor logins.
        if (LoginPrefs.isVisitorLogin()) {
            Intent intent = new Intent(activity, LoginListDialogActivity.class);
            intent.putExtra("sendEventBusMsg", sendEventBusMsg);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    // ========== Activity LifeCycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before init, because bindListeners and the text watchers use it.
        binding = DataBindingUtil.setContentView(this, R.layout.loginlist_dialog_layout);
        StatusBarHelper.setStatusBar(this, null);
        // 开启页面切换动画 - Open Anim
        overridePendingTransition(R.anim.window_alpha_enter, R.anim.window_alpha_enter);
        init();
        // Attached after the views are set up and detached in onDestroy.
        captchaHelper.attach(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party flows return through activity results, so they are handed to the delegate
        // when one has been started.
        if (authHelper != null) {
            authHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ========== Life Cycle
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unRegist
        captchaHelper.detach();
        if (countdownHandler != null) {
            // Drops any pending countdown tick so the handler stops touching the binding after
            // destruction.
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }
}
