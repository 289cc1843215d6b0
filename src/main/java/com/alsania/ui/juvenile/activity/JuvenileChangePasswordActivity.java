/*
 * Password screen for the juvenile mode, serving two flows chosen by the clearTimeLimit intent
 * extra. In the normal flow the user first enters the current password, which the server verifies.
 * On success the screen switches to newPasswordMode, keeps the verified value as oldPassword, asks
 * for the new password twice and submits it. In the time-limit flow a verified password resets the
 * stored usage period and restarts the timer through an EventBus DialogAction. Input arrives
 * through a masked EditText whose PasswordChangeWatcher fills four JuvenilePasswordDotViews and
 * submits at the fourth character, while the requesting flag keeps one server call in flight.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.JuvenilePasswordDotView;
import com.alsania.utils.Utils;

import app.juvenile.DialogAction;
import app.juvenile.JuvenilePrefs;
import app.util2.AppPrefs;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class JuvenileChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView leftNavButton;
    private TextView stateView;
    private TextView titleView;
    private TextView forgetView;
    private JuvenilePasswordDotView dot1;
    private JuvenilePasswordDotView dot2;
    private JuvenilePasswordDotView dot3;
    private JuvenilePasswordDotView dot4;
    private EditText passwordInput;
    /**
     * Set from the clearTimeLimit extra in onCreate before init, which reads it to choose the
     * title and the prompt.
     */
    private boolean fromTimeLimit;
    // 青少年手机模式密码
    private String oldPassword;
    /**
     * First of the two new-password entries; while it is empty, the next four-character entry is
     * treated as the first one.
     */
    private String firstPassword = "";
    /**
     * False while the current password is being checked and true once it has been accepted; it
     * also selects which endpoint submitPassword calls.
     */
    private boolean newPasswordMode;
    /**
     * True while a check or change request waits for its reply; no other is sent meanwhile.
     */
    private boolean requesting;

    /**
     * Called by the watcher at four characters and by the enter key, and shorter text is ignored.
     * In newPasswordMode the entries alternate between storing and comparing, e.g. 1234 then 1234
     * submits, while 1234 then 1235 clears the field and restarts from the first entry.
     */
    private void onPasswordEntered(final String password) {
        if (password.length() < 4) return;
        if (newPasswordMode) {
            if (firstPassword.equals("")) {
                // input new password first time
                firstPassword = password;
                stateView.setText(getString(R.string.juvenile_confirm_new_password));
                // Clearing the field re-enters the watcher with length 0, which empties all four
                // dots for the confirmation entry.
                passwordInput.setText("");
            }
            else if (firstPassword.equals(password)) {
                // 两次新密码一致，提交新密码
                submitPassword(password);
            }
            else {
                // 两次新密码不一致，重新输入新密码
                Utils.showToast(R.string.juvenile_password_not_match);
                firstPassword = "";
                stateView.setText(getString(R.string.juvenile_input_new_password));
                passwordInput.setText("");
            }
        }
        else {
            submitPassword(password);
        }
    }

    /**
     * Calls changePassword in newPasswordMode and the verify endpoint otherwise, and sends both
     * password and oldPassword. oldPassword is only assigned after a successful verification.
     */
    private void submitPassword(final String password) {
        // The offline check comes before the flag is set, so an offline attempt leaves requesting
        // false and can be retried.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showToast(R.string.network_cannot_use);
            return;
        }
        if (requesting) return;
        requesting = true;
        String url = newPasswordMode ? "v2/users/usersupervisions/changePassword" : "v2/users/usersupervisions/authentation";
        url = BaseHttpRequest.convertUrl(url, 1);
        RequestParams params = new RequestParams();
        params.putString("password", password);
        params.putString("oldPassword", oldPassword);
        ResponseParser responseParser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, this);
        request.putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // Cleared first, before any early return, so every reply or failure allows the
                // next submission.
                requesting = false;
                try {
                    if (result == null) {
                        Utils.showToast(R.string.network_cannot_use);
                        return;
                    }
                    JSONObject response = (JSONObject) result;
                    int statusCode = response.optInt("statuscode");
                    String message = response.optString("message");
                    JSONObject data = response.optJSONObject("data");
                    // A non-zero status code or a missing data object counts as a rejection. The
                    // field is cleared, the two-entry sequence restarts in newPasswordMode, and
                    // then the server message is shown.
                    if (statusCode != 0 || data == null) {
                        if (newPasswordMode) {
                            stateView.setText(R.string.juvenile_input_new_password);
                            passwordInput.setText("");
                            firstPassword = "";
                        }
                        else {
                            passwordInput.setText("");
                        }
                        Utils.showToastText(message);
                        return;
                    }
                    boolean success = data.optBoolean("success");
                    if (newPasswordMode) {
                        // 修改密码结果
                        if (success) {
                            // 成功，回上一个界面
                            Utils.showToast(R.string.juvenile_change_password_success);
                            JuvenileChangePasswordActivity.this.finish();
                        }
                        else {
                            stateView.setText(R.string.juvenile_input_new_password);
                            passwordInput.setText("");
                            firstPassword = "";
                            Utils.showToastText(message);
                        }
                    }
                    else {
                        // 校验当前密码结果
                        if (success) {
                            // Time-limit flow: resets the usage period of the logged-in user,
                            // posts START_TIMER so counting starts again, and closes the screen.
                            if (fromTimeLimit) {
                                // 清除防沉迷时长，重新开始计时
                                LoginResultInfo loginResultInfo = AppPrefs.loadLoginInfo(JuvenileChangePasswordActivity.this);
                                JuvenilePrefs.resetPeriod(loginResultInfo.getUserId());
                                EventBus.getDefault().post(new DialogAction(DialogAction.ActionType.START_TIMER));
                                JuvenileChangePasswordActivity.this.finish();
                            }
                            else {
                                // 校验通过，输入新密码
                                passwordInput.setText("");
                                // Keeps the verified value so the later changePassword call can
                                // send it as oldPassword.
                                oldPassword = password;
                                newPasswordMode = true;
                                stateView.setText(R.string.juvenile_input_new_password);
                            }
                        }
                        else {
                            // 当前密码错误，清空输入
                            passwordInput.setText("");
                            Utils.showToast(R.string.juvenile_password_error);
                        }
                    }
                }
                catch (Exception ex) {
                    // Any exception while reading the reply, such as a result that is not a
                    // JSONObject, ends with the network toast.
                    Utils.showToast(R.string.network_cannot_use);
                }
            }
        });
    }

    @Override
    public void init() {
        leftNavButton = findViewById(R.id.btn_nav_left);
        leftNavButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        leftNavButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_nav_title);
        stateView = findViewById(R.id.tv_juvenile_state);
        if (fromTimeLimit) {
            titleView.setText(R.string.input_password);
            stateView.setText(R.string.input_password);
        }
        else {
            titleView.setText(R.string.juvenile_change_password_title);
            stateView.setText(R.string.juvenile_input_current_password);
        }
        forgetView = findViewById(R.id.tv_forget_password);
        SpannableString styledText = new SpannableString(getString(R.string.juvenile_forget_password_title));
        // The whole title gets a URLSpan and the theme colour so it looks like a link. Clicks
        // reach onClick through the listener set below.
        styledText.setSpan(new URLSpan(""), 0, getString(R.string.juvenile_forget_password_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.valsatia_theme_color)), 0, getString(R.string.juvenile_forget_password_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetView.setText(styledText);
        forgetView.setOnClickListener(this);
        passwordInput = findViewById(R.id.et_content);
        dot1 = findViewById(R.id.d1);
        dot2 = findViewById(R.id.d2);
        dot3 = findViewById(R.id.d3);
        dot4 = findViewById(R.id.d4);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new PasswordChangeWatcher());
        // Acts only on ACTION_UP of the enter key but consumes the down event too, so one press
        // triggers a single onPasswordEntered.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        onPasswordEntered(passwordInput.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onBackPressed() {
        // In the time-limit flow, leaving without a password still posts START_TIMER, as the nav
        // button does in onClick.
        super.onBackPressed();
        if (fromTimeLimit) {
            EventBus.getDefault().post(new DialogAction(DialogAction.ActionType.START_TIMER));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_nav_left) {
            if (fromTimeLimit) {
                EventBus.getDefault().post(new DialogAction(DialogAction.ActionType.START_TIMER));
            }
            finish();
        }
        else if (id == R.id.tv_forget_password) {
            startActivity(new Intent(JuvenileChangePasswordActivity.this, JuvenileForgetPasswordActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_change_state_activity_layout);
        this.setLightMode();
        // Must be read before init, because init chooses the title and the prompt from
        // fromTimeLimit.
        fromTimeLimit = getIntent().getBooleanExtra("clearTimeLimit", false);
        init();
    }

    /**
     * Mirrors the field length onto the four dots: n characters fill the first n dots and empty
     * the rest.
     */
    private class PasswordChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            int length = s.toString().length();
            switch (length) {
                case 0: {
                    dot1.setEmpty();
                    dot2.setEmpty();
                    dot3.setEmpty();
                    dot4.setEmpty();
                    break;
                }

                case 1: {
                    dot1.setFilled();
                    dot2.setEmpty();
                    dot3.setEmpty();
                    dot4.setEmpty();
                    break;
                }

                case 2: {
                    dot1.setFilled();
                    dot2.setFilled();
                    dot3.setEmpty();
                    dot4.setEmpty();
                    break;
                }

                case 3: {
                    dot1.setFilled();
                    dot2.setFilled();
                    dot3.setFilled();
                    dot4.setEmpty();
                    break;
                }

                case 4: {
                    dot1.setFilled();
                    dot2.setFilled();
                    dot3.setFilled();
                    dot4.setFilled();
                    // Four characters complete an entry. onPasswordEntered may clear the field,
                    // which calls this watcher again with length 0.
                    onPasswordEntered(s.toString());
                    break;
                }

                // Lengths above four change no dot and submit nothing.
                default: {
                    break;
                }
            }
        }
    }
}
