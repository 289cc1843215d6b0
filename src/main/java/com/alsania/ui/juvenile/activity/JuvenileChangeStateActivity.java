/*
 * Screen that turns the juvenile supervision mode on or off, depending on the spvswitch value in
 * the saved login info. When supervision is off, the password is entered twice and sent to the
 * supervise endpoint. When it is on, a single entry is sent to cancelSupervision and a
 * forgot-password link is shown. On success the saved login info is updated, the matching next
 * screen starts and this one closes; on failure the entry is reset. Typed characters drive four
 * JuvenilePasswordDotViews through PasswordStateWatcher, which submits at four characters, and the
 * requesting flag keeps a single request in flight.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.juvenile.JuvenilePasswordDotView;
import com.alsania.utils.Utils;
import com.vest.checkVersion.activity.HomeVestActivity;

import app.juvenile.DialogAction;
import app.util2.AppPrefs;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class JuvenileChangeStateActivity extends BaseActivity implements View.OnClickListener {
    private Button leftNavButton;
    private TextView stateView;
    private TextView titleView;
    private TextView forgetView;
    private JuvenilePasswordDotView dot1;
    private JuvenilePasswordDotView dot2;
    private JuvenilePasswordDotView dot3;
    private JuvenilePasswordDotView dot4;
    private EditText passwordInput;
    /**
     * True when spvswitch in the saved login info is 1, read in init; it selects the one-entry or
     * two-entry flow and the endpoint.
     */
    private boolean supervised;
    private boolean requesting;
    // 开启青少年模式，二次输入密码
    private String firstPassword = "";

    /**
     * Text under four characters is ignored. With supervision off, the first entry is stored and
     * the second compared, e.g. 5678 then 5678 submits, while 5678 then 5679 restarts. With
     * supervision on, each entry goes straight to the server.
     */
    private void onPasswordEntered(final String password) {
        if (password.length() < 4) return;
        if (supervised) {
            submitSupervision(password);
        }
        else {
            if (firstPassword.equals("")) {
                firstPassword = password;
                stateView.setText(getString(R.string.juvenile_confirm_password));
                passwordInput.setText("");
            }
            else if (firstPassword.equals(password)) {
                submitSupervision(password);
            }
            else {
                // 两次密码不一致，弹出toast，重新输入
                Utils.showToast(R.string.juvenile_password_not_match);
                firstPassword = "";
                stateView.setText(getString(R.string.input_password));
                passwordInput.setText("");
            }
        }
    }

    private void submitSupervision(final String password) {
        if (!Utils.isNetworkAvailable(JuvenileChangeStateActivity.this)) {
            Utils.showToast(R.string.network_cannot_use);
            return;
        }
        // The network check comes first, so an offline attempt does not set requesting and can be
        // retried.
        if (requesting) return;
        requesting = true;
        // Only the password is sent; the action the server takes follows from the endpoint chosen
        // by supervised.
        String url = supervised ? "v2/users/usersupervisions/cancelSupervision" : "v2/users/usersupervisions/supervise";
        url = BaseHttpRequest.convertUrl(url, 1);
        RequestParams params = new RequestParams();
        params.putString("password", password);
        ResponseParser responseParser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, JuvenileChangeStateActivity.this);
        request.putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                try {
                    // Cleared before any other step, so every reply, including a null or rejected
                    // one, allows the next submission.
                    requesting = false;
                    if (result == null) {
                        Utils.showToast(R.string.network_cannot_use);
                        return;
                    }
                    JSONObject response = (JSONObject) result;
                    int statusCode = response.optInt("statuscode");
                    String message = response.optString("message");
                    JSONObject data = response.optJSONObject("data");
                    // A non-zero status code or a missing data object resets the screen to the
                    // first entry and shows the server message.
                    if (statusCode != 0 || data == null) {
                        stateView.setText(getString(R.string.input_password));
                        passwordInput.setText("");
                        firstPassword = "";
                        Utils.showToastText(message);
                        return;
                    }
                    boolean success = data.optBoolean("success");

                    if (success) {
                        LoginResultInfo loginResultInfo = AppPrefs.loadLoginInfo(JuvenileChangeStateActivity.this);
                        Intent intent = new Intent();
                        // Closing: spvswitch becomes 0, FINISH_ACTIVITY is posted over EventBus,
                        // and the home screen is picked by viewStatus, with 2 selecting
                        // HomeVestActivity.
                        if (supervised) {
                            loginResultInfo.setSpvswitch(0);
                            Utils.showToast(R.string.juvenile_mode_close_success);
                            EventBus.getDefault().post(new DialogAction(DialogAction.ActionType.FINISH_ACTIVITY));
                            if (loginResultInfo.getViewStatus() == 2) {
                                intent.setClass(JuvenileChangeStateActivity.this, HomeVestActivity.class);
                            }
                            else {
                                intent.setClass(JuvenileChangeStateActivity.this, HomeActivity.class);
                            }
                        }
                        else {
                            // Opening: spvswitch becomes 1 and the next screen is
                            // JuvenileHallActivity.
                            loginResultInfo.setSpvswitch(1);
                            Utils.showToast(R.string.juvenile_mode_open_success);
                            intent.setClass(JuvenileChangeStateActivity.this, JuvenileHallActivity.class);
                        }
                        supervised = !supervised;
                        // The updated login info is saved before the next activity starts, so
                        // later loadLoginInfo calls see the new spvswitch.
                        AppPrefs.saveLoginInfo(JuvenileChangeStateActivity.this, loginResultInfo);
                        startActivity(intent);
                        JuvenileChangeStateActivity.this.finish();
                    }
                    else {
                        // A rejected cancel is reported as a wrong password, and a rejected
                        // opening shows the server message. Both restart from the first entry.
                        if (supervised) {
                            Utils.showToast(R.string.juvenile_password_error);
                        }
                        else {
                            Utils.showToastText(message);
                        }
                        stateView.setText(getString(R.string.input_password));
                        passwordInput.setText("");
                        firstPassword = "";
                    }
                }
                catch (Exception ex) {
                    // Any exception while reading the reply, including a result that is not a
                    // JSONObject, ends with the network toast.
                    Utils.showToast(R.string.network_cannot_use);
                }
            }
        });
    }

    @Override
    public void init() {
        leftNavButton = (Button) findViewById(R.id.btn_nav_left);
        leftNavButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        leftNavButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        stateView = (TextView) findViewById(R.id.tv_juvenile_state);
        passwordInput = (EditText) findViewById(R.id.et_content);
        dot1 = (JuvenilePasswordDotView) findViewById(R.id.d1);
        dot2 = (JuvenilePasswordDotView) findViewById(R.id.d2);
        dot3 = (JuvenilePasswordDotView) findViewById(R.id.d3);
        dot4 = (JuvenilePasswordDotView) findViewById(R.id.d4);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new PasswordStateWatcher());
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Treats the enter key as a submit attempt on every key action, down and up alike,
                // and consumes it.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    onPasswordEntered(passwordInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        forgetView = (TextView) findViewById(R.id.tv_forget_password);
        LoginResultInfo loginResultInfo = AppPrefs.loadLoginInfo(this);
        supervised = loginResultInfo.getSpvswitch() == 1;
        // The forgot-password link is shown only when supervision is on, the one case where an
        // existing password is entered. Its whole text is styled as a coloured link, and clicks go
        // to onClick.
        if (supervised) {
            titleView.setText(getString(R.string.input_password));
            forgetView.setVisibility(View.VISIBLE);
            SpannableString styledText = new SpannableString(getString(R.string.juvenile_forget_password_title));
            styledText.setSpan(new URLSpan(""), 0, getString(R.string.juvenile_forget_password_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.valsatia_theme_color)), 0, getString(R.string.juvenile_forget_password_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            forgetView.setText(styledText);
            forgetView.setOnClickListener(this);
        }
        else {
            titleView.setText(getString(R.string.juvenile_mode_to_open));
            forgetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        }
        else if (id == R.id.tv_forget_password) {
            startActivity(new Intent(JuvenileChangeStateActivity.this, JuvenileForgetPasswordActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_change_state_activity_layout);
        this.setLightMode();
        init();
    }

    /**
     * Uses the same four-dot mapping as the change-password screen: n characters fill the first n
     * dots, four characters submit the entry, and longer text is ignored.
     */
    private class PasswordStateWatcher implements TextWatcher {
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
                    // Clearing the field inside onPasswordEntered re-enters this watcher with
                    // length 0, which empties the dots for the next entry.
                    onPasswordEntered(s.toString());
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }
}
