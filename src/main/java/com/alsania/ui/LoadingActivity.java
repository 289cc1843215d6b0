/*
 * Runs the launch screen. On create it reads the room id, push protocol and custom URL extras, and
 * closes itself when a launcher intent reaches a task whose root is another activity. It then
 * walks the user through a rule dialog and a permissions dialog, whose agreement flags are saved
 * in AppPrefs. Once both flags are set, initView records a last known location, starts background
 * host loading, registers the auto-login request and session listener, and branches on the stored
 * login type into token login, guest login or the login screen. Each login callback ends in
 * goToMain or handleLoginError, and both carry roomId and pushProtocol forward through
 * LaunchHelper.
 */
package com.alsania.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import http.ApiRequest;
import http.AppConfig;

import app.launch.LaunchHelper;
import app.launch.LoginModel;
import app.net2.ApiUrls;
import app.net2.ServerConfig;
import app.util.AppConstants;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.GrayscaleUtils;
import app.util2.LoginPrefs;
import app.util2.ProfileConstants;
import app.util2.StatusBarHelper;

import callback.CallbackResult;

import app.network.response.ApiResponse;

/**
 * 引导页
 */
public class LoadingActivity extends BaseActivity {
    /**
     * Stored login type read from LoginPrefs in checkLoginStatus; it picks token login, guest
     * login or the login screen.
     */
    private int status;
    /**
     * Set in checkLoginStatus before any login call starts, so onAutoLoginResult can use it for
     * the history list.
     */
    private LoginPrefs session;
    /**
     * Comes from the "roomid" extra and is 0 when that extra is absent or the intent is null; it
     * is passed to every LaunchHelper call.
     */
    private int roomId;
    private String pushProtocol;
    private String customUrl;

    /**
     * With no saved token the login screen opens with code 0 and an empty message, and no toast is
     * shown; otherwise the token login reports to onAutoLoginResult.
     */
    private void loginWithToken(String loginToken) {
        if (TextUtils.isEmpty(loginToken)) {
            LaunchHelper.openLoginWithError(this, 0, "", roomId, pushProtocol);
        } else {
            LoginModel.loginByToken(12, loginToken, this::onAutoLoginResult);
        }
    }

    /**
     * Login types 0, 5, 8, 9, 10 and 11 all use token login, and type 4 is guest login. Any other
     * value, for example 3, opens the login screen directly.
     */
    private void checkLoginStatus() {
        session = LoginPrefs.getInstance();
        status = session.getLoginType();
        String loginToken = session.getLoginToken();
        switch (status) {
            case 0:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
                loginWithToken(loginToken);
                break;
            case 4:
                doGuestLogin();
                break;
            default:
                LaunchHelper.openLoginWithError(this, 0, "", roomId, pushProtocol);
        }
    }


    /**
     * Builds an unencrypted request to the auto login path on the default API URL. The client id
     * is sent both as clientId and as the channelId param, and the app versions and ad ids go in
     * as headers. The request is executed first, and the session listener is registered after it.
     */
    private void requestAutoLogin() {
        ApiRequest request = new ApiRequest(ApiRequest.Platform.ValsaTia, ServerConfig.defaultApiUrl + "/", ServerConfig.hostUrl + "/", false);
        request.setPath("v2/users/login/auto");
        request.clientId = ApiUrls.buildClientId(getApplicationContext());
        request.idfa = AppPrefs.loadSystemInfo(getApplicationContext()).getIdfa();
        request.encrypted = false;
        request.appName = "hilive";
        request.addHeader("android_valsatia_appver", SystemInfo.getShareSystem().getValsatia_appver());
        request.addHeader("android_hilive_appver", AppUtils.getAppVersionName());
        request.addHeader("adjust_adid", SystemInfo.getShareSystem().getAdjustAdId());
        request.addHeader("gps_adid", SystemInfo.getShareSystem().getGoogleAdId());
        request.addParam("tag", "android_hilive_appver");
        request.addParam("l", Utils.getLanguage());
        request.addParam("t", "Android");
        request.addParam("channelId", ApiUrls.buildClientId(getApplicationContext()));
        AppConfig.get().execute(request);
        // The listener reads tokens from LoginPrefs and AppPrefs on each call, so later token
        // changes are picked up without registering it again.
        AppConfig.get().setSessionListener(new AppConfig.SessionListener() {
            @Override
            public void onMessage(String typeCode) {

            }

            @Override
            public String getSessionToken() {
                return LoginPrefs.getInstance().getLoginToken();
            }

            @Override
            public String getTopActivityName() {
                // Reports the canonical class name of whatever activity is on top when called,
                // which need not be this one.
                return getTopActivity().getClass().getCanonicalName();
            }

            @Override
            public void onSessionExpired() {
                // On expiry a broadcast with the session expired action goes only to this app's
                // package. It carries a retry message, skip_to_page 1 and an error_session marker
                // for its receiver.
                Intent intent = new Intent();
                intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                intent.setPackage(Utils.getPackageInfo(ShowSelfApp.getContext()).packageName);
                intent.putExtra("message", StringUtils.getString(R.string.retry_late_str));
                intent.putExtra("skip_to_page", 1);
                intent.putExtra("error_session", "error_session");
                ShowSelfApp.getInstance().getApplicationContext().sendBroadcast(intent);
            }

            @Override
            public String getAccessToken() {
                return AppPrefs.getLoginInfo().getAccessToken();
            }
        });
    }

    /**
     * Empty: this screen does its setup in onCreate and initView instead.
     */
    @Override
    public void init() {
    }

    /**
     * Opens a terms page in HtmlDisplayActivity with the clause title and currentType 2; both
     * links in the rule dialog go through here.
     */
    private void openHtmlPage(String url) {
        Intent intent = new Intent();
        intent.setClass(this, HtmlDisplayActivity.class);
        intent.putExtra("title", getString(R.string.clause_str));
        intent.putExtra("currentType", 2);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * On success it adds the logged-in user id to the session's history list for the current app
     * version, only when that id is not already there, so repeated launches add no duplicates. For
     * example, user 42 is stored as "42". It returns null on both paths.
     */
    private CallbackResult onAutoLoginResult(Boolean result, Integer code, String message, ApiResponse response) {
        if (result) {
            LoginResultInfo mLoginInfo = AppPrefs.loadLoginInfo(this);
            boolean hasHistory = session.hasHistoryUser(mLoginInfo.getUserId() + "", SystemInfo.getShareSystem().getA_appver());
            if (!hasHistory) {
                session.addHistoryUser(mLoginInfo.getUserId() + "", SystemInfo.getShareSystem().getA_appver());
            }
            goToMain();
        } else {
            handleLoginError(code, message);
        }
        return null;
    }

    /**
     * Callback for guest login; unlike onAutoLoginResult, it writes no history entry.
     */
    private CallbackResult onLoginResult(Boolean result, Integer code, String message, ApiResponse response) {
        if (result) {
            goToMain();
        } else {
            handleLoginError(code, message);
        }
        return null;
    }

    /**
     * A toast appears unless the code equals the silent error code, and the login screen then
     * opens with that code and message in both cases.
     */
    private void handleLoginError(int code, String message) {
        if (code != ApiUrls.SILENT_ERROR_CODE) {
            Utils.showToast(message);
        }
        LaunchHelper.openLoginWithError(this, code, message, roomId, pushProtocol);
    }

    private void doGuestLogin() {
        LoginModel.loginAsVisitor(this::onLoginResult);
    }

    /**
     * Saves the current saturation type before entering home with the custom URL, room id and push
     * protocol taken from the launch intent.
     */
    private void goToMain() {
        AppPrefs.saveSaturationType(AppConstants.getSaturationType());
        LaunchHelper.enterHome(this, customUrl, roomId, pushProtocol);
    }

    /**
     * Shown after the rule dialog is accepted, or on a later launch when only the permissions flag
     * is still unset. The app name fills the description's format argument.
     */
    private void showPermissionsDialog() {
        BottomDialog dialog = new BottomDialog();
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_show_permissions, null);
        TextView tvPermissionsDescription = (TextView) inflate.findViewById(R.id.tv_permissions_description);
        TextView tvKnow = (TextView) inflate.findViewById(R.id.tv_know);
        String permissionsDescription = String.format(getString(R.string.permissions_description), getString(com.sobot.chat.R.string.app_name));
        tvPermissionsDescription.setText(permissionsDescription);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before initView runs, so the next launch skips this dialog.
                // Dismissal by touching outside is turned off below.
                dialog.dismissIfShowing();
                AppPrefs.setMsgShowPermissions(true);
                initView();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is centered and sized 275 by 327 dp.
        dialog.createDialogWithTheme(this, inflate, 1.0f, Gravity.CENTER, DensityUtils.dp2px(275), DensityUtils.dp2px(327), 0, R.style.dialog);
    }

    /**
     * The rule text takes the app name for all six of its format arguments. The first 《…》 pair
     * becomes a user agreement link and the next pair after it a privacy policy link; both use the
     * theme color and have no underline.
     */
    private void showRuleDialog() {
        BottomDialog dialog = new BottomDialog();
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_show_rule, null);
        TextView tvRuleContent = (TextView) inflate.findViewById(R.id.tv_rule_content);
        TextView tvRuleExit = (TextView) inflate.findViewById(R.id.tv_rule_exit);
        TextView tvRuleAgree = (TextView) inflate.findViewById(R.id.tv_rule_agree);
        String ruleContent = String.format(getString(R.string.rule_content), getString(com.sobot.chat.R.string.app_name), getString(com.sobot.chat.R.string.app_name), getString(com.sobot.chat.R.string.app_name), getString(com.sobot.chat.R.string.app_name), getString(com.sobot.chat.R.string.app_name), getString(com.sobot.chat.R.string.app_name));
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(ruleContent);
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openHtmlPage("https://h5.hilive.show/mobile/userAgreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去除超链接的下划线
                ds.setUnderlineText(false);
            }
        };
        // Each span ends at lastIndex + 1 because setSpan's end is exclusive. For example, with 《
        // at 10 and 》 at 15 the span covers 10 up to 16, so both brackets are included.
        int index = ruleContent.indexOf("《"), lastIndex = ruleContent.indexOf("》");
        spannable.setSpan(agreement, index, lastIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRuleContent.setText(spannable);
        spannable.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.ThemeColor)), index, lastIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openHtmlPage("https://h5.hilive.show/mobile/privacyPolicy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The search starts just past the first closing bracket, so the second pair is found
        // rather than the first one again.
        int startIndex = ruleContent.indexOf("《", lastIndex + 1), endIndex = ruleContent.indexOf("》", lastIndex + 1);
        spannable.setSpan(privacy, startIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.ThemeColor)), startIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //让链接可点击，要不然没法实现效果
        tvRuleContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set again after every span and the movement method are in place.
        tvRuleContent.setText(spannable);
        //将默认的高亮设置成透明色
        tvRuleContent.setHighlightColor(Color.TRANSPARENT);
        tvRuleExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through this button calls exit and records no agreement flag.
                exit();
            }
        });
        tvRuleAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule flag is saved before the permissions dialog opens, so if that dialog is
                // never accepted the next launch resumes at the permissions step.
                AppPrefs.setMsgShowRule(true);
                dialog.dismissIfShowing();
                showPermissionsDialog();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.createDialogWithTheme(this, inflate, 1.0f, Gravity.CENTER, DensityUtils.dp2px(275), DensityUtils.dp2px(301), 0, R.style.dialog);
    }

    /**
     * Runs only after both consent flags are set. Host loading and preloading are handed off
     * through ThreadUtils. Auto login and the login check start right after, without waiting for that
     * work. With the location permission granted, the device's last known location is kept for
     * the nearby users.
     */
    private void initView() {
        // Reads only the GPS provider's cached fix; when there is no fix yet, the shared
        // coordinates keep their earlier values.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                ProfileConstants.latitude = location.getLatitude();
                ProfileConstants.longitude = location.getLongitude();
            }
        }
        // Host loading and preloading run on an IO thread; onSuccess does nothing with the result.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                Utils.loadInterfaceHosts(ShowSelfApp.getContext());
                Utils.preloadData(ShowSelfApp.getContext());
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        });
        // Order here: the auto-login request and its listener, then activity setup in Utils, then
        // the branch on the stored login type.
        requestAutoLogin();
        Utils.initWithActivity(LoadingActivity.this);
        checkLoginStatus();
    }

    @Override
    public void finish() {
        // The same zoom animation pair is used on exit as on entry.
        super.finish();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grayscale filter is applied to the whole window before the content view is set.
        GrayscaleUtils.grayscaleIfStatusNot0(getWindow().getDecorView());
        setContentView(R.layout.loading_act);
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
        StatusBarHelper.applyStatusBar(this, null);
        if (getIntent() != null) {
            roomId = getIntent().getIntExtra("roomid", 0);
            pushProtocol = getIntent().getStringExtra("PUSH_PROTOCOL");
            customUrl = getIntent().getStringExtra("custom_url");
        }
        // 如果不是根任务，则判断是不是由launcher进来的
        if (!isTaskRoot() && getIntent() != null) {
            String action = getIntent().getAction();
            // A launcher MAIN intent arriving while this activity is not the task root makes the
            // screen close at once, with no dialog and no login flow.
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // Consent order is rule dialog, then permissions dialog, then initView; each dialog's
        // accept button moves on to the next step.
        if (!AppPrefs.isMsgShowRule()) {
            showRuleDialog();

        } else if (!AppPrefs.isMsgShowPermissions()) {
            showPermissionsDialog();

        } else {
            initView();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar style is applied again on every resume, not only at create.
        StatusBarHelper.applyStatusBar(this, null);
    }
}
