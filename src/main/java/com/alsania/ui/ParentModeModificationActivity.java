/*
 * Collects a four-digit parent-mode password from an on-screen keypad and sends it to the accounts
 * endpoint to turn parent mode on or off. What isFeatureDisabled reports for the user decides the
 * flow. When it reports false, the digits are entered twice and must match before submitting; when
 * it reports true, a single entry is submitted. onClick appends digits, the delete key removes
 * them, and pwdBoxs mirrors the length of whichever builder is active. A successful reply flips
 * the stored flag and closes the screen, while a rejected password or a mismatch opens a dialog.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import org.json.JSONObject;

public class ParentModeModificationActivity extends BaseActivity implements View.OnClickListener {

    /** 密码*/
    private StringBuilder password = new StringBuilder();
    /**
     * Second entry, used only on the two-entry path; it is compared with password once both hold
     * four digits.
     */
    private StringBuilder confirmPassword = new StringBuilder();
    private TextView tvText;
    private TextView tvParentModeEnter;
    /**
     * Four box ids, so pwdBoxs.length is 4 and sets the password length; box i is visible while
     * the active entry has more than i digits.
     */
    private int[] pwdBoxIds;
    private View[] pwdBoxs;
    private View[] keyViews;
    /**
     * Ids for keys 0 to 9; each key view is tagged with its own index, which onClick appends as
     * the digit.
     */
    private int[] keyIds;
    private View keyDelete;
    /** 是否已输入完第一次密码*/
    private boolean over;
    /**
     * Loaded once in init; submitPassword, onClick and the delete key read the user id from it.
     */
    private LoginResultInfo user;
    private LoginPrefs parentModeStore;

    /**
     * Builds the request from the first entry, with action 2 when isFeatureDisabled reports true
     * for the user and 1 otherwise, and sends it through BaseHttpRequest.putJson.
     */
    private void submitPassword() {
        RequestParams params = new RequestParams();
        params.putString("password", password.toString());
        if (parentModeStore.isFeatureDisabled(user.getUserId())) {
            params.putInt("action", 2);
        } else {
            params.putInt("action", 1);
        }
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.convertUrl(ApiUrls.ACCOUNTS_MANAGE_PATH, 1);
        new BaseHttpRequest(url, params, parser, this).putJson(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object json) {
                // Replies that are not a JSONObject are ignored, leaving the screen and the
                // entered digits unchanged.
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) json;
                    int statuscode = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString("message");
                    // Only statuscode 0 with a data object reaches the success check; any other
                    // reply shows its message text as a toast.
                    if (statuscode == 0 && jsonObject.optJSONObject("data") != null) {
                        boolean success = jsonObject.optJSONObject("data").optBoolean("success", false);
                        if (success) {
                            // The state is read again when the reply arrives and the stored flag
                            // is set to the opposite of it, e.g. a true result is stored as false
                            // and the disabled toast is shown.
                            if (parentModeStore.isFeatureDisabled(user.getUserId())) {
                                parentModeStore.setParentMode(user.getUserId(), false);
                                Utils.showToastRes(com.hilive.live.R.string.setting_parent_mode_modification_disabled);
                            } else {
                                parentModeStore.setParentMode(user.getUserId(), true);
                                Utils.showToastRes(com.hilive.live.R.string.setting_parent_mode_modification_enabled);
                            }
                            ParentModeModificationActivity.this.finish();
                        } else {
                            // The server answered with success false or no success field, so the
                            // password was not accepted.
                            showWrongPasswordDialog();
                        }
                    } else {
                        Utils.showToastText(message);
                    }
                }
            }
        });
    }

    /**
     * Shows a centered dialog whose cancel button only dismisses it; the entered digits and
     * visible boxes stay as they are.
     */
    public void showWrongPasswordDialog() {
        final BottomDialog dialog = new BottomDialog();
        dialog.setCancelable2(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, com.hilive.live.R.layout.layout_parent_mode_pwd_error_dialog, null);

        view.findViewById(com.hilive.live.R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
            }
        });

        dialog.createDialogWithTheme(this, view, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, com.hilive.live.R.style.anim_sclae_inout_style, com.hilive.live.R.style.dialog);
    }

    /**
     * Shown when the two entries differ; its cancel button resets both entries so the user starts
     * again from the first one.
     */
    public void showMismatchDialog() {
        final BottomDialog dialog = new BottomDialog();
        dialog.setCancelable2(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, com.hilive.live.R.layout.layout_parent_mode_pwd_error, null);

        view.findViewById(com.hilive.live.R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏两次输入的密码
                for (int i = 0; i < pwdBoxs.length; i++) {
                    pwdBoxs[i].setVisibility(View.GONE);
                }
                //清空两次输入的密码
                password = new StringBuilder();
                confirmPassword = new StringBuilder();
                over = false;
                //改变提示文本
                tvParentModeEnter.setText(com.hilive.live.R.string.setting_parent_mode_enter_password);
                dialog.dismissIfShowing();
            }
        });

        dialog.createDialogWithTheme(this, view, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, com.hilive.live.R.style.anim_sclae_inout_style, com.hilive.live.R.style.dialog);
    }

    @Override
    public void init() {
        // user and parentModeStore must be set before anything below reads the user id, including
        // the title choice and every later key press.
        user = AppPrefs.loadLoginInfo(ParentModeModificationActivity.this);
        parentModeStore = LoginPrefs.getInstance();

        tvText = (TextView) findViewById(com.hilive.live.R.id.tv_nav_title);

        findViewById(com.hilive.live.R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentModeModificationActivity.this.finish();
            }
        });

        // The title follows the same state check that decides between the one-entry and two-entry
        // flows.
        if (parentModeStore.isFeatureDisabled(user.getUserId())) {
            tvText.setText(com.hilive.live.R.string.setting_parent_mode_modification_disable);
        } else {
            tvText.setText(com.hilive.live.R.string.setting_parent_mode_modification_enable);
        }

        tvParentModeEnter = (TextView) findViewById(com.hilive.live.R.id.tv_parent_mode_enter_password);
        tvParentModeEnter.setText(com.hilive.live.R.string.setting_parent_mode_enter_password);

        pwdBoxIds = new int[]{com.hilive.live.R.id.password_1, com.hilive.live.R.id.password_2, com.hilive.live.R.id.password_3, com.hilive.live.R.id.password_4};
        pwdBoxs = new View[pwdBoxIds.length];
        for (int i = 0; i < pwdBoxIds.length; i++) {
            pwdBoxs[i] = findViewById(pwdBoxIds[i]);
            // Boxes start hidden; one becomes visible as each digit is typed.
            pwdBoxs[i].setVisibility(View.GONE);
        }

        keyIds = new int[]{com.hilive.live.R.id.rl_password_key_0, com.hilive.live.R.id.rl_password_key_1, com.hilive.live.R.id.rl_password_key_2, com.hilive.live.R.id.rl_password_key_3, com.hilive.live.R.id.rl_password_key_4,
                com.hilive.live.R.id.rl_password_key_5, com.hilive.live.R.id.rl_password_key_6, com.hilive.live.R.id.rl_password_key_7, com.hilive.live.R.id.rl_password_key_8, com.hilive.live.R.id.rl_password_key_9};
        keyViews = new View[keyIds.length];
        for (int i = 0; i < keyIds.length; i++) {
            keyViews[i] = findViewById(keyIds[i]);
            // The tag is the digit value, read back in onClick by casting to int.
            keyViews[i].setTag(i);
            keyViews[i].setOnClickListener(this);
        }
        keyDelete = findViewById(com.hilive.live.R.id.rl_password_key_delete);
        keyDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // over picks which builder the key edits. Example: with confirmPassword "12", the
                // box at index 1 is hidden and the builder becomes "1".
                if (over) {
                    //如果已经输入完第一次密码
                    if (confirmPassword.length() > 0) {
                        int index = confirmPassword.length() - 1;
                        pwdBoxs[index].setVisibility(View.GONE);
                        confirmPassword.deleteCharAt(confirmPassword.length() - 1);
                    }
                } else {
                    //第一次密码
                    if (password.length() > 0) {
                        int index = password.length() - 1;
                        pwdBoxs[index].setVisibility(View.GONE);
                        password.deleteCharAt(password.length() - 1);
                    }
                }
            }
        });
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        // The tag set in init is an Integer from 0 to 9, unboxed here.
        int keyIndex = (int) v.getTag();
        // While the first entry is short of four digits, every key goes to it. Example: keys 5, 0,
        // 2, 7 give "5027" and show boxes 0 to 3.
        if (password.length() < pwdBoxs.length) {
            //第一次密码
            password.append(keyIndex);
            pwdBoxs[password.length() - 1].setVisibility(View.VISIBLE);
            // On the fourth digit the two-entry path hides the boxes and switches to the confirm
            // prompt, while the one-entry path submits at once.
            if (password.length() == pwdBoxs.length) {
                if (!parentModeStore.isFeatureDisabled(user.getUserId())) {
                    for (int i = 0; i < pwdBoxs.length; i++) {
                        pwdBoxs[i].setVisibility(View.GONE);
                    }
                    tvParentModeEnter.setText(com.hilive.live.R.string.setting_parent_mode_confirm_password);
                    over = true;
                } else {
                    submitPassword();
                }
            }
        } else {
            // On the one-entry path a full first entry means submission has already started, so
            // further keys are ignored.
            if (parentModeStore.isFeatureDisabled(user.getUserId())) {
                return;
            }
            //第二次密码
            if (confirmPassword.length() < pwdBoxs.length) {
                confirmPassword.append(keyIndex);
                pwdBoxs[confirmPassword.length() - 1].setVisibility(View.VISIBLE);
                if (confirmPassword.length() == pwdBoxs.length) {
                    // Both four-digit strings are compared as text; on a match password is
                    // submitted, which equals confirmPassword.
                    if (password.toString().equals(confirmPassword.toString())) {
                        submitPassword();
                    } else {
                        showMismatchDialog();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views.
        setContentView(com.hilive.live.R.layout.layout_activity_parent_mode_modification);
        setLightMode();
        init();
    }
}
