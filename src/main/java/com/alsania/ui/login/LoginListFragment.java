/*
 * Shows the login choices (WeChat, Facebook, Google, guest and phone login) and lets each one
 * proceed only after the user accepts the agreement. Arguments from newInstance are read in
 * onCreate, the views are wired in onViewCreated through initViews, and every tap goes through
 * onClick. A third-party login runs through LoginLauncher.start, whose LoginResult is sent by its
 * type code to a LoginModel call. Every result handler ends in onLoginSuccess or showLoginError.
 * The shared handler times the agreement hint: a check, a repeated hint or onDestroy clears it.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.launch.LaunchHelper;
import app.launch.LoginModel;

import app.net2.ApiUrls;

import app.share.sdk.LoginCallback;
import app.share.sdk.LoginLauncher;

import app.util.AppConstants;
import app.util.ShowOffDialogs;

import app.util2.AppPrefs;
import app.util2.GrayscaleUtils;

import app.network.response.ApiResponse;

import callback.CallbackResult;

import sharemodel.LoginResult;

public class LoginListFragment extends Fragment implements View.OnClickListener {


    private TextView userAgreementText;
    private TextView privacyAgreementText;
    private TextView otherPhoneLoginText;
    protected View rootView;
    private ImageView logoImage;
    private Activity activity;

    private LinearLayout agreementLayout;
    private CheckBox agreementCheckBox;
    private ImageView wechatLoginButton;
    private ImageView facebookLoginButton;
    private ImageView googleLoginButton;
    private ImageView touristLoginButton;
    /**
     * Read from the arguments or from the intent extras, defaulting to 0.
     */
    public int type;
    /**
     * Defaults to true when the argument is absent, so the banned dialog shows unless the caller
     * turns it off.
     */
    private boolean showBannedDialog;
    private ImageView backButton;
    private int errorCode;
    private String errorMsg;
    /**
     * Picks the one-key layout: logo and agreement row hidden, oneKeyAgreed used instead of the
     * checkbox, and LoginLauncher released in onDestroy.
     */
    private boolean isOneKeyLoginPage = false;
    private ImageView lastLoginTypeIcon;
    /**
     * Passed to enterHome on success; handleErrorCode resets it to 0 after closing the audio room.
     */
    private int roomId;
    private String pushProtocol;
    private TextView agreementHintText;
    /**
     * Owns only the hint auto-hide runnable, so removeCallbacksAndMessages(null) clears nothing
     * else.
     */
    private final Handler handler = new Handler();
    /**
     * The value "SwitchAccountAdd" hides guest login, shows the back button and makes a successful
     * login log out instead of entering home.
     */
    private String accountLoginType;

    /**
     * The consent flag checkAgreement reads on the one-key page, where the checkbox is hidden.
     */
    private boolean oneKeyAgreed = false;

    private View inflateLayout() {
        return View.inflate(activity, R.layout.fragment_login_list, null);
    }

    /**
     * Acts only for ERROR_CODE_NEG_1122 with a non-empty message. With showBannedDialog set, it
     * first closes any AudioShowActivity when a room id was given and zeroes roomId, so a later
     * enterHome gets 0; otherwise it shows a fixed toast and not errorMsg.
     */
    private void handleErrorCode() {
        if (ApiUrls.ERROR_CODE_NEG_1122 ==  errorCode) {
            if (!TextUtils.isEmpty(errorMsg)) {
                if (showBannedDialog) {
                    if (roomId > 0) {
                        if (ActivityUtils.isActivityExistsInStack(AudioShowActivity.class)) {
                            ActivityUtils.finishActivity(AudioShowActivity.class);
                        }
                        roomId = 0;
                    }
                    // Uses the top activity rather than the field, since onCreate may have just
                    // finished LoginListActivity.
                    ShowOffDialogs.showOffNumberDialog(ActivityUtils.getTopActivity(), errorMsg);
                } else {
                    Utils.showToast(StringUtils.getString(R.string.login_list_fragment_line_389_match_1));
                }
            }
        }
    }

    /**
     * Sends the authorization code from the WeChat SDK result to the server; the reply reaches
     * handleWechatResult.
     */
    private void loginByWechat(String code) {
        LoginModel.loginWithWechat(code, (success, errorCode, err, resp) -> handleWechatResult(success, errorCode, err, resp));
    }

    /**
     * Returns false and shows the hint when consent is missing. Each login entry in onClick calls
     * it first, but the agreement links do not.
     */
    private boolean checkAgreement() {
        if (isOneKeyLoginPage) {
            if (!oneKeyAgreed) {
                showAgreementHint();
                return false;
            }
        } else {
            if (!agreementCheckBox.isChecked()) {
                showAgreementHint();
                return false;
            }
        }
        return true;
    }

    private void loginByFacebook(String openId, String accessToken, long expiresInMillis) {
        LoginModel.loginWithFacebook(openId, accessToken, expiresInMillis, (success, errorCode, err, resp) -> handleFacebookResult(success, errorCode, err, resp));
    }

    private void finishActivity() {
        activity.finish();
    }

    /**
     * The caller's bundle, if given, is changed in place by adding isOneKeyLoginPage; a null
     * bundle is replaced by a new one.
     */
    public static LoginListFragment newInstance(Bundle bundle, boolean isOneKeyLoginPage) {
        LoginListFragment fragment = new LoginListFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isOneKeyLoginPage", isOneKeyLoginPage);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void loginByGoogle(String openId, String idToken, long expiresAt) {
        LoginModel.loginWithGoogle(openId, idToken, expiresAt, (success, errorCode, err, resp) -> handleGoogleResult(success, errorCode, err, resp));
    }


    /**
     * Runs from onViewCreated, so it can run again on a reused rootView; the checkbox is reset to
     * unchecked each time.
     */
    private void initViews() {
        logoImage = (ImageView) rootView.findViewById(R.id.ivLogo);

        agreementLayout = (LinearLayout) rootView.findViewById(R.id.llAgreement);
        agreementCheckBox = (CheckBox) rootView.findViewById(R.id.cbAgreement);
        userAgreementText = (TextView) rootView.findViewById(R.id.tvUserAgreement);
        userAgreementText.setOnClickListener(this);
        privacyAgreementText = (TextView) rootView.findViewById(R.id.tvPrivacyAgreement);
        privacyAgreementText.setOnClickListener(this);

        logoImage.setVisibility(isOneKeyLoginPage ? View.GONE : View.VISIBLE);
        agreementLayout.setVisibility(isOneKeyLoginPage ? View.GONE : View.VISIBLE);
        agreementCheckBox.setChecked(false);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking has an effect: it cancels the pending auto-hide and hides the hint
                // at once. Unchecking leaves the hint as it is.
                if (isChecked) {
                    handler.removeCallbacksAndMessages(null);
                    agreementHintText.setVisibility(View.GONE);
                }
            }
        });


        otherPhoneLoginText = (TextView) rootView.findViewById(R.id.tvOtherPhoneLogin);
        if (isOneKeyLoginPage) {
            otherPhoneLoginText.setText(StringUtils.getString(R.string.login_list_fragment_line_168_match_1));
            otherPhoneLoginText.setBackgroundResource(R.drawable.shape_other_login);
            otherPhoneLoginText.setTextColor(getResources().getColor(R.color.white));

        } else {
            otherPhoneLoginText.setText(StringUtils.getString(com.hilive.live.R.string.login_list_fragment_line_172_match_1));
            otherPhoneLoginText.setBackgroundResource(R.drawable.shape_other_login);
            otherPhoneLoginText.setTextColor(getResources().getColor(R.color.WhiteColor));

        }
        otherPhoneLoginText.setOnClickListener(this);

        wechatLoginButton = (ImageView) rootView.findViewById(R.id.ivWechatLogin);
        wechatLoginButton.setOnClickListener(this);


        googleLoginButton = (ImageView) rootView.findViewById(R.id.ivGoogleLogin);
        // The Google and Facebook buttons start hidden but keep their click listeners, so showing
        // them later needs no rewiring.
        googleLoginButton.setVisibility(View.GONE);
        googleLoginButton.setOnClickListener(this);

        facebookLoginButton = (ImageView) rootView.findViewById(R.id.ivFacebookLogin);
        facebookLoginButton.setVisibility(View.GONE);
        facebookLoginButton.setOnClickListener(this);

        touristLoginButton = (ImageView) rootView.findViewById(R.id.ivTouristLogin);
        touristLoginButton.setOnClickListener(this);


        lastLoginTypeIcon = (ImageView) rootView.findViewById(R.id.ivLastLoginType);
        agreementHintText = (TextView) rootView.findViewById(R.id.ivAgreementHint);

        backButton = (ImageView) rootView.findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        // TextUtils.isEmpty guards equals, since accountLoginType stays null when onCreate
        // received no arguments.
        if (!TextUtils.isEmpty(accountLoginType)) {
            if (accountLoginType.equals("SwitchAccountAdd")) {
                touristLoginButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Opens the given page in HtmlDisplayActivity with the clause title and currentType 2.
     */
    private void openWebPage(String url) {
        Intent clauseIntent = new Intent();
        clauseIntent.setClass(activity, HtmlDisplayActivity.class);
        clauseIntent.putExtra("title", StringUtils.getString(R.string.clause_str));
        clauseIntent.putExtra("currentType", 2);
        clauseIntent.putExtra("url", url);
        startActivity(clauseIntent);
    }

    /**
     * The four result handlers share one shape; they return null only because the LoginModel
     * callback type needs a CallbackResult.
     */
    private CallbackResult handleFacebookResult(Boolean success, Integer code, String msg, ApiResponse resp) {
        if (success) {
            onLoginSuccess();
        } else {
            showLoginError(code, msg);
        }
        return null;
    }

    private CallbackResult handleGoogleResult(Boolean success, Integer code, String msg, ApiResponse resp) {
        if (success) {
            onLoginSuccess();
        } else {
            showLoginError(code, msg);
        }
        return null;
    }

    private CallbackResult handleTouristResult(Boolean success, Integer code, String msg, ApiResponse resp) {
        if (success) {
            onLoginSuccess();
        } else {
            showLoginError(code, msg);
        }
        return null;
    }

    private CallbackResult handleWechatResult(Boolean success, Integer code, String msg, ApiResponse resp) {
        if (success) {
            onLoginSuccess();
        } else {
            showLoginError(code, msg);
        }
        return null;
    }

    /**
     * Unlike handleErrorCode, this ignores showBannedDialog and uses the attached activity. Any
     * code other than ERROR_CODE_NEG_1122, or an empty message, falls through to a toast of the
     * raw message.
     */
    private void showLoginError(int errorCode, String message) {
        if (ApiUrls.ERROR_CODE_NEG_1122 == errorCode &&
                !TextUtils.isEmpty(message)) {
            ShowOffDialogs.showOffNumberDialog(activity, message);
        } else {
            Utils.showToast(message);
        }
    }

    private void loginAsTourist() {
        LoginModel.loginAsTourist((success, errorCode, err, resp) -> handleTouristResult(success, errorCode, err, resp));
    }

    /**
     * Any accountLoginType other than "SwitchAccountAdd", including empty, saves the saturation
     * type and enters home. The host activity is finished in every branch.
     */
    private void onLoginSuccess() {
        if (!TextUtils.isEmpty(accountLoginType)) {
            if (accountLoginType.equals("SwitchAccountAdd")) {
                LaunchHelper.logout(activity);
            } else {
                AppPrefs.saveSaturationType(AppConstants.getSaturationType());
                LaunchHelper.enterHome(activity, "", roomId, pushProtocol);
            }
        } else {
            AppPrefs.saveSaturationType(AppConstants.getSaturationType());
            LaunchHelper.enterHome(activity, "", roomId, pushProtocol);
        }
        finishActivity();
    }


    /**
     * Codes other than 2, 6 and 7 are dropped without feedback. For Facebook and Google, unionId
     * goes into the token parameter (accessToken or idToken), and expiresIn goes with it.
     */
    private void dispatchLoginResult(LoginResult loginResult) {
        int loginType = loginResult.getLoginType();
        String openId = loginResult.getOpenId();
        String unionId = loginResult.getUnionId();
        long expiresIn = loginResult.getExpiresIn();
        // Login type codes: 2 = WeChat, 6 = Facebook, 7 = Google
        switch (loginType) {
            case 2:
                loginByWechat(loginResult.getAuthCode());
                break;
            case 6:
                loginByFacebook(openId, unionId, expiresIn);
                break;
            case 7:
                loginByGoogle(openId, unionId, expiresIn);
                break;
        }
    }

    /**
     * Reads the same keys as onCreate but from an intent, and stops room voice in the current
     * activity, which it casts to BaseActivity. The banned dialog here does not check
     * showBannedDialog.
     */
    protected void readIntentExtras(Intent intent) {

        pushProtocol = intent.getStringExtra("PUSH_PROTOCOL");
        errorCode = intent.getIntExtra("errorCode", 0);
        errorMsg = intent.getStringExtra("errorMsg");
        type = intent.getIntExtra("type", 0);
        if (ShowSelfApp.getInstance().getCurrentActivity() != null) {
            ((BaseActivity) ShowSelfApp.getInstance().getCurrentActivity()).stopRoomVoice();
        }
        if (ApiUrls.ERROR_CODE_NEG_1122 == errorCode) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ShowOffDialogs.showOffNumberDialog(activity, errorMsg);
            }
        }
    }

    public void showAgreementHint() {
        // Cancels any earlier timer so that a repeated tap restarts the full five-second display.
        handler.removeCallbacksAndMessages(null);
        agreementHintText.setVisibility(View.VISIBLE);
        // The existing layout params are changed in place, and rules added by addRule stay on them
        // across calls.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) agreementHintText.getLayoutParams();
        // On the one-key page the hint sits 100dp above the bottom and 42dp from the left;
        // otherwise it sits 2dp above the agreement row and aligned with its start.
        if (isOneKeyLoginPage) {
            layoutParams.bottomMargin = SizeUtils.dp2px(100);
            layoutParams.leftMargin = SizeUtils.dp2px(42);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.bottomMargin = SizeUtils.dp2px(2);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.llAgreement);
            layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.llAgreement);
        }
        // Hides the hint after 5000 ms unless a check or a repeat call removes this runnable
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                agreementHintText.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * This overload and onAttach(Activity) at the end both fill the activity field, which covers
     * whichever one the platform calls. The field must be set before onCreate uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            activity = ((Activity) context);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finishActivity();
                break;
            case R.id.ivFacebookLogin:
                if (checkAgreement()) {
                    // The codes 6, 7 and 2 passed here are the ones dispatchLoginResult switches
                    // on for the returned result.
                    startLogin(6);
                }
                break;
            case R.id.ivGoogleLogin:
                if (checkAgreement()) {
                    startLogin(7);
                }
                break;
            case R.id.ivTouristLogin:
                if (checkAgreement()) {
                    loginAsTourist();
                }
                break;
            case R.id.ivWechatLogin:
                if (checkAgreement()) {
                    startLogin(2);
                }
                break;
            case R.id.tvOtherPhoneLogin:
                if (checkAgreement()) {
                    Intent other = new Intent(activity, PhoneRegActivity.class);
                    // Passes the account type and page mode on, so phone registration can keep the
                    // switch-account and one-key behavior.
                    other.putExtra("accountLoginType", accountLoginType);
                    other.putExtra("isOneKeyLoginPage", isOneKeyLoginPage);
                    other.putExtra("isVisitor", false);
                    startActivity(other);
                }
                break;
            case R.id.tvUserAgreement:
                // The agreement links open without checkAgreement, since the user may need to read
                // them before consenting.
                openWebPage("https://h5.streaming.example/mobile/userAgreement");
                break;
            case R.id.tvPrivacyAgreement:
                openWebPage("https://h5.streaming.example/mobile/privacyPolicy");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity set in onAttach, which has run by the time onCreate is called.
        BarUtils.transparentStatusBar(activity);
        Bundle arguments = getArguments();
        Log.d("LoginListFragment", "arguments: " + arguments);
        if (arguments != null) {
            isOneKeyLoginPage = arguments.getBoolean("isOneKeyLoginPage", false);
            roomId = arguments.getInt("roomid", 0);

            type = arguments.getInt("type", 0);
            errorCode = arguments.getInt("errorCode", 0);
            // errorMsg and accountLoginType default to empty strings, but pushProtocol may stay
            // null.
            errorMsg = arguments.getString("errorMsg", "");
            showBannedDialog = arguments.getBoolean("showBannedDialog", true);
            accountLoginType = arguments.getString("accountLoginType", "");
            pushProtocol = arguments.getString("PUSH_PROTOCOL");
        }
        // Greys out the decor view of the top activity when one exists with a window, guarding
        // against nulls during transitions.
        if (ActivityUtils.getTopActivity() != null && ActivityUtils.getTopActivity().getWindow() != null) {
            GrayscaleUtils.grayscaleIfStatusNot0(ActivityUtils.getTopActivity().getWindow().getDecorView());
        }
        // On the one-key page, any LoginListActivity is closed and an error code passed with the
        // arguments is handled at once.
        if (isOneKeyLoginPage) {
            ActivityUtils.finishActivity(LoginListActivity.class);
            handleErrorCode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused rootView must leave its old parent first, because a view can have only one
        // parent and adding it again would throw.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = inflateLayout();
        }
        return rootView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.releaseResources();
        // Drops the pending hint runnable so it cannot touch agreementHintText after the fragment
        // is gone.
        handler.removeCallbacksAndMessages(null);
        if (isOneKeyLoginPage) {
            // Only the one-key page releases LoginLauncher.
            LoginLauncher.release();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    /**
     * Starts the SDK flow for loginType, hosted by the attached activity. A null result is
     * ignored; any other result goes to dispatchLoginResult. The account type and the fragment's
     * arguments go along to the launcher.
     */
    public void startLogin(int loginType) {
        Activity host = activity;
        LoginLauncher.start(loginType, host,
                new LoginCallback(host, new LoginCallback.ResultListener() {
                    @Override
                    public void onResult(LoginResult result) {
                        if (result != null) {
                            dispatchLoginResult(result);
                        }
                    }
                }), accountLoginType, getArguments());
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context != null) {
            activity = context;
        }

    }
}
