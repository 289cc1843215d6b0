/*
 * Lets the user enter an invitation code and submit it to the server, closing the screen when the
 * server accepts it. init() wires the cancel and submit buttons and a text watcher that copies the
 * input into inviteCode, which submitInviteCode() reads.
 */
package com.alsania.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;

import java.util.HashMap;
import java.util.Map;

import app.databinding.ActivityInvitationCodeBinding;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

public class InvitationCodeActivity extends BaseActivity {

    private ActivityInvitationCodeBinding binding;
    /**
     * Null until the first edit, then kept equal to the input text by afterTextChanged.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(InvitationCodeActivity.this, R.layout.activity_invitation_code);
        setLightMode();
        init();
    }

    private void submitInviteCode() {
        // Input that is empty or never typed shows a prompt instead of sending a request.
        if(TextUtils.isEmpty(inviteCode)) {
            ToastUtils.showShort(StringUtils.getString(R.string.invitation_code_activity_line_69_match_1));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("inviteCode", inviteCode);

        // Posts the code to v2/users/code and shows the server message whatever the outcome. Only
        // code 0 closes the screen, so the user can correct a rejected code and submit again.
        HttpClient.request("v2/users/code", params)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResult(int code, String message, ApiResponse response) {
                        ToastUtils.showShort(message);
                        if(code == 0){
                            finish();
                        }
                    }
                });
    }


    @Override
    public void init() {
        binding.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 18);
        binding.titleText.setText(StringUtils.getString(R.string.invitation_code_activity_line_39_match_1));

        binding.cancelButton.setOnClickListener((view)->{
            onCancelClicked(view);
        });
        binding.inviteCodeInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Captures the full text after each change, so submit always sends what is
                        // currently in the field.
                        inviteCode=s.toString();
                    }
                }
        );

        binding.submitButton.setOnClickListener((view)->{
            onSubmitClicked(view);
        });
    }

    /**
     * Does nothing; the submit result is handled in the request callback instead.
     */
    @Override
    public void refresh(Object... params) {
    }
    /**
     * 取消
     */
    private void onCancelClicked(View view) {
        finish();
    }

    /**
     * 提交
     */
    private void onSubmitClicked(View view) {
        submitInviteCode();
    }
}
