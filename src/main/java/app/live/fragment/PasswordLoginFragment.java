/*
 * Password sign-in screen. initViews finds the phone and password fields and wires up the click
 * and text listeners. onClick sends each tap to area picking, password recovery or submitLogin.
 * submitLogin checks connectivity and the trimmed inputs, shows a progress indicator and hands the
 * account, password and area code to LoginModel. onLoginResult then hides the indicator and passes
 * the outcome to the host PhoneRegActivity. The area code comes from selectedArea, which
 * onActivityResult sets when the chooser returns, and falls back to 86.
 */
package app.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hilive.live.R;
import app.army.BindingFragment;
import app.launch.LoginModel;
import app.net2.ApiUrls;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.Utils;
import app.network.response.ApiResponse;
import callback.CallbackResult;
import app.util2.LoginPrefs;
import tracker.PageTracker;

import java.io.Serializable;

public class PasswordLoginFragment extends BindingFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText passwordInput;
    private TextView loginButton; //登录按钮
    private TextView forgetPasswordLink;//忘记密码项
    private PhoneRegActivity activity;
    private InputMethodManager inputMethodManager;//输入法管理
    private String account;//账号
    private String password;//输入密码
    private LoginPrefs userManager;


    private TextView areaTag;// +86 +1区号提示
    private CountryAreaInfo selectedArea;

    /**
     * Both fields share this watcher, so an edit in either one recomputes the pair. Text made only
     * of spaces counts as filled here, even though submitLogin trims it to empty.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            boolean hasPhone = !TextUtils.isEmpty(phoneInput.getText());
            boolean hasPassword = !TextUtils.isEmpty(passwordInput.getText());
            onInputFilled(hasPhone && hasPassword);
        }
    };

    /**
     * Hook that receives true only when both fields hold text. The base body does nothing, so any
     * button highlighting belongs in an override.
     */
    protected void onInputFilled(boolean filled) {
    }

    /** 隐藏软键盘 */
    @Override
    public void onReady() {
        // Uses the phone field's window token, so it relies on initViews having assigned
        // inputMethodManager and phoneInput.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    /**
     * 检查网络和输入，并发出登录请求
     */
    private void submitLogin() {
        PageTracker.track();
        // The network check comes first, so with no connection nothing is read or validated and
        // only a toast appears.
        if (! Utils.isNetworkConnected(getHostActivity())) {
            Utils.showToast(activity, getResources().getString(R.string.no_connectivity_internet));
        } else {
            account = phoneInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // trim never returns null, so the empty-string test is what rejects blank input; for
            // example "  " becomes "" and stops here.
            if (account == null || account.equals("")) {
                Utils.showToastRes(activity, R.string.input_login_username);
                return;
            }
            if (password == null || password.equals("")) {
                Utils.showToastRes(activity, R.string.input_pwd);
                return;
            }
            // The format check runs only after both emptiness checks pass, so an empty password
            // gets the input prompt rather than the format error.
            if (! Utils.isPasswordValid(password)) {
                Utils.showToastRes(getActivity(), R.string.error_pwd);
                return;
            }
            // Shown only once every check passes; onLoginResult is where it is dismissed.
            Utils.showProgress(activity);
            //发送请求
            int area = selectedArea != null ? selectedArea.getArea() : 86;// 默认86中国区号
            LoginModel.loginByPassword(account, password, area, this::onLoginResult);
        }
    }


    /**
     * 登录请求回调
     */
    private CallbackResult onLoginResult(Boolean result, Integer code, String msg, ApiResponse response) {
        // Dismissed before forwarding, so the indicator is gone whatever the host does with the
        // result. The null return is the value the callback type expects.
        Utils.dismissProgress(activity);
        activity.onLoginResult(result, code, msg);
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_AREA_CHOSEN reply to the chooser started with REQUEST_CHOOSE_AREA updates
        // the area. Any other result leaves the previous choice and label.
        if (requestCode == ApiUrls.REQUEST_CHOOSE_AREA && resultCode == ApiUrls.RESULT_AREA_CHOSEN) {
            Serializable areaSerializable = data.getSerializableExtra("chooseAreaInfo");
            // instanceof is false for a missing extra, so an absent or different object leaves
            // selectedArea unchanged. For example, area 44 is shown as "+44".
            if (areaSerializable instanceof CountryAreaInfo) {
                selectedArea = (CountryAreaInfo) areaSerializable;
                areaTag.setText("+" + selectedArea.getArea());
                // Focus moves to the phone field only while it is empty, so a number already typed
                // keeps the user's current focus.
                if (TextUtils.isEmpty(phoneInput.getText().toString()))
                    phoneInput.requestFocus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                getHostActivity().finish();
                break;
            // The area label and the arrow icon share one action: both open the chooser, whose
            // reply is handled in onActivityResult.
            case R.id.tv_reg_phone_tag:
            case R.id.iv_more_country:
                Intent intent = new Intent(activity, ChooseAreaActivity.class);
                startActivityForResult(intent, ApiUrls.REQUEST_CHOOSE_AREA);
                break;
            case R.id.btn_phone_reg://登录按钮
                submitLogin();
                break;
            case R.id.tv_forget_the_password://忘记密码
                Intent intentFind = new Intent();
                intentFind.setClass(activity, FindPassGetIdentifyActivity.class);
                intentFind.putExtra("setPassword", false);
                startActivity(intentFind);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // Throws ClassCastException if the host is not a PhoneRegActivity. submitLogin and
        // onLoginResult both depend on this field.
        activity = (PhoneRegActivity) getActivity();
        userManager = LoginPrefs.getInstance();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        phoneInput = (EditText) findView(R.id.et_phone_reg_num);
        passwordInput = (EditText) findView(R.id.et_reg_password);
        loginButton = (TextView) findView(R.id.btn_phone_reg);
        forgetPasswordLink = (TextView) findView(R.id.tv_forget_the_password);
        loginButton.setOnClickListener(this);
        forgetPasswordLink.setOnClickListener(this);

        phoneInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);

        areaTag = (TextView) findView(R.id.tv_reg_phone_tag);
        areaTag.setOnClickListener(this);
        findView(R.id.iv_more_country).setOnClickListener(this);
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent, so the root view's layout_ attributes are not resolved
        // against a container here.
        return View.inflate(getActivity(), R.layout.phone_reg_fragment_layout_password, null);
    }


}
