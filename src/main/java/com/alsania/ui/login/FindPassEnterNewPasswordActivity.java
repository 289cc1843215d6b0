/*
 * Lets the user enter and confirm a new password, then submits it to the server together with the
 * phone account, SMS verification code (the "token" extra) and area code that the previous screen
 * put in the intent. The "setPassword" extra picks the call: set-password mode uses
 * LoginModel.changePasswordBySms, otherwise LoginModel.resetPasswordBySms is used. Each call
 * answers through its own callback. The callback dismisses the progress dialog and shows the
 * server message. On success it either opens HomeActivity or closes the screens of the reset flow.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.utils.Utils;

import app.launch.LoginModel;

import app.util2.StatusBarHelper;

import app.network.response.ApiResponse;

import callback.CallbackResult;

public class FindPassEnterNewPasswordActivity extends BaseActivity {

    private final boolean showFinishDialog = false;
    private String account;
    private String token;
    private String password;
    private boolean setPasswordMode = false;
    /**
     * Defaults to 86 and is overwritten in onCreate by the "nationCode" extra, which also falls
     * back to 86 when absent.
     */
    private int nationCode = 86;

    private Button navLeftButton, finishButton;
    private TextView titleView;

    private EditText newPasswordEdit, confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpass_submit_act);
        setLightMode();
        account = getIntent().getStringExtra("account");
        token = getIntent().getStringExtra("token");
        // Read before init() because init() uses it to pick the title, and submitNewPassword uses
        // it to pick the server call.
        setPasswordMode = getIntent().getBooleanExtra("setPassword", false);
        nationCode = getIntent().getIntExtra("nationCode", 86);
        init();
    }

    @Override
    protected void setLightMode() {
        if (StatusBarHelper.canSetStatusBarColor(this)) {
            StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.WhiteColor), 0);
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        finishButton = (Button) findViewById(R.id.btn_findpass_finish);

        newPasswordEdit = (EditText) findViewById(R.id.et_new_pw);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_pw);

        navLeftButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        if (this.setPasswordMode) {
            titleView.setText(this.getResources().getString(R.string.set_password));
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
                case R.id.btn_findpass_finish:
                    submitNewPassword();
                    break;
            }
        }
    };

    private void submitNewPassword() {
        // Stored in a field and trimmed, so surrounding spaces are never part of the password sent
        // to the server.
        password = newPasswordEdit.getText().toString().trim();
        String comfirmPassword = confirmPasswordEdit.getText().toString().trim();
        // Checks run in a fixed order, and only the first failure is toasted. The order is: empty
        // new password, empty confirmation, mismatch, then length. For example, "abc" typed twice
        // passes the match check but fails the length check.
        if (TextUtils.isEmpty(password)) {
            Utils.showToast(this, R.string.input_pwd);
            return;
        }

        if (TextUtils.isEmpty(comfirmPassword)) {
            Utils.showToast(this, R.string.input_pwd);
            return;
        }
        if (!comfirmPassword.equals(password)) {
            Utils.showToast(this, R.string.pw_not_equal);
            return;
        }
        // Length is measured after trimming. " 12345 " becomes "12345", which has 5 characters, so
        // it is rejected.
        if (password.length()<6) {
            Utils.showToast(this, R.string.error_pwd);
            return;
        }
        // Both result callbacks call Utils.dismissProgressDialog first, whatever the outcome.
        Utils.showWaitingDialog(this, false);
            if (setPasswordMode) {
                LoginModel.changePasswordBySms(nationCode, account, token, password, this::onSetPasswordResult);
            } else {
                LoginModel.resetPasswordBySms(nationCode, account, token, password, this::onResetPasswordResult);
            }

    }

    /**
     * On success it finishes any FindPassGetIdentifyActivity and PhoneRegActivity instances and
     * then this screen, so the user drops back past the whole reset flow. The server message is
     * toasted on success and on failure alike.
     */
    private CallbackResult onResetPasswordResult(Boolean success, Integer errorCode, String errorMessage, ApiResponse apiResponse) {
        Utils.dismissProgressDialog(this);
        if (success) {
            com.blankj.utilcode.util.ActivityUtils.finishActivity(FindPassGetIdentifyActivity.class);
            com.blankj.utilcode.util.ActivityUtils.finishActivity(PhoneRegActivity.class);
            finish();
        }
        com.blankj.utilcode.util.ToastUtils.showShort(errorMessage);
        return null;
    }

    /**
     * On success it opens HomeActivity and closes this screen. On failure the user stays here to
     * retry, and the error message is toasted in both cases.
     */
    private CallbackResult onSetPasswordResult(Boolean success, Integer errorCode, String errorMessage, ApiResponse apiResponse) {
        Utils.dismissProgressDialog(this);
        if (success) {
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
        com.blankj.utilcode.util.ToastUtils.showShort(errorMessage);
        return null;
    }
}
