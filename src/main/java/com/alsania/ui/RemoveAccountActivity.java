/*
 * Runs a two-step account deletion gated by an agreement checkbox, a phone number and an SMS code.
 * The user ticks the checkbox and requests a code, which starts a 60-second countdown on the code
 * button. Tapping remove first sends a GET that returns the account's "wealth", shown in a bottom
 * dialog. Choosing continue there sends the deletion PUT; on success the screen releases the
 * navigator entry, resets the config manager, broadcasts a session-expired action and finishes.
 * One isRequesting flag, checked before every send and cleared first in each callback, keeps the
 * three requests from overlapping, and a single onClick dispatches every click, including the
 * dialog's buttons.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.HashMap;

import app.navigation.CylaRaNavigator;

import org.json.JSONObject;

import app.util2.AppPrefs;
import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.config.ConfigManager;

public class RemoveAccountActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private Button leftNavButton;
    private TextView titleView;
    private LinearLayout readStateLayout;//选择框布局
    private View readStateView;//选择框背景状态
    private EditText phoneEdit;//手机号输入
    private EditText verifyCodeEdit;//验证码输入
    private TextView getVerifyCodeView;//获取验证码
    private TextView removeAccountView;//注销账号

    /**
     * Starts false and flips only when the checkbox row is tapped; both request paths refuse to
     * proceed while it is false, and the remove button's styling depends on it.
     */
    private boolean agreedToRead;//是否阅读
    /**
     * Loaded once in init; its user id goes into every request's URL or body, so init must run
     * before any click can be handled.
     */
    private LoginResultInfo loginInfo;//登录信息

    /**
     * Created on the first successful code request and set back to null in onFinish and onDestroy,
     * so the next successful request builds a fresh timer.
     */
    private RemoveAccountActivity.VerifyCodeTimer verifyCodeTimer;//验证码倒计时
    /**
     * Set true just before a request is sent and false at the start of its callback; while it is
     * true, new taps on either request path are dropped without a message.
     */
    private boolean isRequesting;//接口请求中
    private BottomDialog assetsDialog;//资产提示弹框


    @Override
    public void init() {
        titleLayout = (RelativeLayout) findViewById(R.id.btn_title_relative);
        titleLayout.setBackgroundColor(Color.WHITE);
        leftNavButton = (Button) findViewById(R.id.btn_nav_left);
        leftNavButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        leftNavButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.remove_account);

        readStateLayout = (LinearLayout) findViewById(R.id.ll_read_state);
        readStateLayout.setOnClickListener(this);
        readStateView = findViewById(R.id.view_read_state);

        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        // Both inputs share one watcher, so any edit in either field re-evaluates the remove
        // button styling.
        phoneEdit.addTextChangedListener(inputWatcher);
        phoneEdit.setOnClickListener(this);

        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        verifyCodeEdit.addTextChangedListener(inputWatcher);
        verifyCodeEdit.setOnClickListener(this);
        getVerifyCodeView = (TextView) findViewById(R.id.tv_get_verify_code);
        getVerifyCodeView.setOnClickListener(this);

        // When the stored mobile status is 1, the number is prefilled and the field locked, and
        // the prefix label shows the stored nation code, using 86 when that code is 0.
        loginInfo = AppPrefs.loadLoginInfo(this);
        if (loginInfo.getMobilestatus() == 1) {
            int nationCode = AppPrefs.getLoginInfo().getNationCode();
            if (nationCode == 0) {
                nationCode = 86;
            }
            TextView nationCodeTextView = findViewById(R.id.tvNationCode);
            nationCodeTextView.setText("+" + nationCode);
            phoneEdit.setText(loginInfo.getMobile());
            phoneEdit.setEnabled(false);
        }
        // The remove button is looked up only after the prefill; setText above already fires the
        // watcher, which runs while this field is still null.
        removeAccountView = (TextView) findViewById(R.id.tv_remove_account);
        removeAccountView.setOnClickListener(this);
    }

    /**
     * 输入框内容变化监听
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //输入框输入改变时更新注销账号按钮
            updateRemoveButtonState();
        }
    };

    /**
     * 更新注销账号按钮状态
     */
    private void updateRemoveButtonState() {
        // Needed because the watcher can fire from the prefill in init before removeAccountView is
        // assigned.
        if (removeAccountView != null) {
            // Only the look changes here; the button stays clickable in both states, and
            // onRemoveAccountClicked repeats the checks with a toast for each failure.
            if (agreedToRead && Utils.isValidPhone(phoneEdit.getText().toString().trim()) && Utils.isValidVerifyCode(verifyCodeEdit.getText().toString().trim())) {
                removeAccountView.setBackgroundResource(R.drawable.remove_account_positive_bg);
                removeAccountView.setTextColor(Color.WHITE);
            } else {
                removeAccountView.setBackgroundResource(R.drawable.remove_account_negative_bg);
                removeAccountView.setTextColor(Color.parseColor("#b0b0b0"));
            }
        }
    }

    /**
     * 点击注销账号的动作
     */
    private void onRemoveAccountClicked() {
        // Checks run in a fixed order: agreement, empty phone, phone format, empty code, code
        // format. The first failure shows its own toast and stops, so an empty phone never reaches
        // the format check.
        if (!agreedToRead) {
            Utils.showToastRes(R.string.remove_account_read_prompt);
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(R.string.remove_account_phone_type_in);
            return;
        }
        if (!Utils.isValidPhone(phone)) {
            Utils.showToastRes(R.string.remove_account_phone_format_error);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            Utils.showToastRes(R.string.remove_account_verify_code_type_in);
            return;
        }
        if (!Utils.isValidVerifyCode(verifyCode)) {
            Utils.showToastRes(R.string.remove_account_verify_code_format_error);
            return;
        }

        // The in-flight check comes after validation, so repeated taps still show validation
        // toasts but send at most one request.
        if (isRequesting) {
            return;
        }

        // This step only fetches the wealth figure with a GET and an empty body; the user id fills
        // the path's format placeholder, and nothing is deleted here.
        String url = BaseHttpRequest.convertUrl(String.format(ApiUrls.DELETE_USER_WEALTH_PATH, loginInfo.getUserId()), 1);
        RequestParams requestParams = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        OnRequestFinishListener listener = new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                isRequesting = false;

                // The cast to JSONObject matches the parser built with 1; the code request uses a
                // parser built with 2 and casts its result to a HashMap instead.
                JSONObject jsonObject = (JSONObject) data;
                if (jsonObject != null) {
                    int statusCode = jsonObject.optInt(ApiUrls.STATUS_CODE_KEY);
                    String msg = jsonObject.optString(ApiUrls.MESSAGE_KEY);
                    // Status 0 with a data object opens the dialog, and a missing "wealth" reads
                    // as 0 through optInt. Status 0 without data, or a null response, shows
                    // nothing; any other status shows the server message.
                    if (statusCode == 0) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        if (jsonData != null) {
                            int assets = jsonData.optInt("wealth");
                            showAssetsDialog(assets);
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                }
            }

        };
        isRequesting = true;
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, requestParams, parser, this);
        baseHttpRequest.get(listener);
    }

    private class VerifyCodeTimer extends CountDownTimer {

        private final long interval;

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            interval = countDownInterval;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so with a 1000 ms interval a tick at 59,400 ms left
            // shows "59s".
            long second = millisUntilFinished / interval;
            if (second >= 0) {
                getVerifyCodeView.setText(second + "s");
            }
        }

        @Override
        public void onFinish() {
            // Clearing the field lets the next successful code request build a new timer rather
            // than restart this finished one.
            verifyCodeTimer = null;
            getVerifyCodeView.setBackgroundResource(R.drawable.remove_account_verify_code_positive_bg);
            getVerifyCodeView.setTextColor(Color.WHITE);
            getVerifyCodeView.setText(R.string.remove_account_get_verify_code);
            getVerifyCodeView.setEnabled(true);
        }

    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // Applies the same first three checks as the remove path, but never checks the code field.
        if (!agreedToRead) {
            Utils.showToastRes(R.string.remove_account_read_prompt);
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(R.string.remove_account_phone_type_in);
            return;
        }
        if (!Utils.isValidPhone(phone)) {
            Utils.showToastRes(R.string.remove_account_phone_format_error);
            return;
        }

        if (isRequesting) {
            return;
        }

        // The nation code, again defaulting to 86 when it is 0, goes into the URL query through
        // buildUrl. Phone, source, type and uid go into the JSON body sent by putJson.
        int nationCode = AppPrefs.getLoginInfo().getNationCode();
        if (nationCode == 0) {
            nationCode = 86;
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("nationCode", nationCode);
        String url = ApiConfig.getInstance().buildUrl(ApiUrls.DELETE_SMS_VERIFY_SEND_PATH, params);
        RequestParams requestParams = new RequestParams();
        requestParams.putString("phone", phone);
        requestParams.putInt("source", 5);
        requestParams.putInt("type", 3);
        requestParams.putInt("uid", loginInfo.getUserId());
        isRequesting = true;
        ResponseParser parser = new ResponseParser(2);
        OnRequestFinishListener listener = new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                isRequesting = false;

                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) data;
                if (map != null) {
                    int statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
                    String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
                    if (statusCode == 0) {
                        // On success the button is disabled and greyed, and its label is set to
                        // "60s" so it reads correctly before the timer's first tick.
                        getVerifyCodeView.setBackgroundResource(R.drawable.remove_account_verify_code_negative_bg);
                        getVerifyCodeView.setText("60s");
                        getVerifyCodeView.setEnabled(false);
                        getVerifyCodeView.setTextColor(Color.parseColor("#888888"));
                        if (verifyCodeTimer == null) {
                            // The countdown runs for 60,000 ms in 1,000 ms ticks, which matches
                            // the "60s" label above.
                            verifyCodeTimer = new RemoveAccountActivity.VerifyCodeTimer(60 * 1000, 1000);
                        }
                        verifyCodeTimer.start(); //开启倒计时
                        Utils.showToast(StringUtils.getString(R.string.remove_account_activity_line_199_match_1));
                    } else {
                        Utils.showToast(msg);
                    }
                }
            }

        };
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, requestParams, parser, this);
        baseHttpRequest.putJson(listener);
    }

    /**
     * 点击继续，确认注销
     */
    private void confirmRemoveAccount() {
        // Reached only from the dialog's continue button. It does not revalidate the inputs and
        // relies on the checks that passed before the dialog opened.
        if (isRequesting) {
            return;
        }

        int nationCode = AppPrefs.getLoginInfo().getNationCode();
        if (nationCode == 0) {
            nationCode = 86;
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("nationCode", nationCode);
        // The user id fills the deletion path's placeholder, and the nation code goes into the
        // query as in requestVerifyCode; the phone and code from the fields form the body.
        String url = ApiConfig.getInstance().buildUrl(String.format(ApiUrls.DELETE_USER_PATH, loginInfo.getUserId()), params);
        String phone = phoneEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        RequestParams requestParams = new RequestParams();
        requestParams.putString("phone", phone);
        requestParams.putString("code", verifyCode);
        isRequesting = true;

        ResponseParser parser = new ResponseParser(1);
        OnRequestFinishListener listener = new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                isRequesting = false;

                JSONObject jsonObject = (JSONObject) data;
                if (jsonObject != null) {
                    int statusCode = jsonObject.optInt(ApiUrls.STATUS_CODE_KEY);
                    String msg = jsonObject.optString(ApiUrls.MESSAGE_KEY);
                    if (statusCode == 0) {
                        // Success order: release the navigator entry by show id as a string, reset
                        // the config, broadcast the session-expired action limited to this app's
                        // package with skip_to_page 1, finish, then toast.
                        CylaRaNavigator.release(loginInfo.getShowid() + "");
                        ConfigManager.getInstance().reset();

                        //退出登录
                        Intent intent = new Intent();
                        intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                        intent.setPackage(getPackageName());
                        intent.putExtra("skip_to_page", 1);
                        sendBroadcast(intent);

                        finish();

                        Utils.showToast(StringUtils.getString(R.string.remove_account_activity_line_345_match_1));
                    } else {
                        Utils.showToast(msg);
                    }
                }
            }

        };
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, requestParams, parser, this);
        baseHttpRequest.putJson(listener);
    }

    /**
     * A new BottomDialog replaces the field on each call, so "abandon" dismisses only the most
     * recent dialog.
     */
    private void showAssetsDialog(int assets) {
        // A new dialog and a newly inflated view are built on every call.
        assetsDialog = new BottomDialog();
        View dialogView = View.inflate(this, R.layout.remove_account_dialog_layout, null);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.remove_account_current_assets));
        // start marks where the number begins, so the color span covers only its digits; for
        // example, a 10-character prefix and 1500 assets give a span from 10 to 14.
        int start = builder.length();
        builder.append(Integer.toString(assets));
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#df60ff")), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvAssets = (TextView) dialogView.findViewById(R.id.tv_assets);
        tvAssets.setText(builder);
        // Both dialog buttons report to this activity, so their taps arrive in onClick under the
        // tv_abandon and tv_continue ids.
        dialogView.findViewById(R.id.tv_abandon).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_continue).setOnClickListener(this);
        assetsDialog.show(this, dialogView,
                1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style,
                R.style.dialog);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views from it.
        setContentView(R.layout.activity_remove_account);
        setLightMode();
        init();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise update getVerifyCodeView after the
        // screen is gone.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
            verifyCodeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.ll_read_state://协议处选择框
                // Each tap toggles the flag and swaps the checkbox drawable, then restyles the
                // remove button.
                agreedToRead = !agreedToRead;
                if (agreedToRead) {
                    readStateView.setBackgroundResource(R.drawable.remove_account_has_read);
                } else {
                    readStateView.setBackgroundResource(R.drawable.remove_account_not_read);
                }
                //阅读状态改变时更新注销账号按钮
                updateRemoveButtonState();
                break;
            case R.id.tv_remove_account://注销账号
                onRemoveAccountClicked();
                break;
            case R.id.tv_get_verify_code://获取验证码
                requestVerifyCode();
                break;
            case R.id.tv_abandon://放弃
                // tv_abandon gets this listener only in showAssetsDialog, after assetsDialog has
                // been assigned.
                assetsDialog.dismiss();
                break;
            case R.id.tv_continue://确认注销账号
                confirmRemoveAccount();
                break;
        }
    }
}
