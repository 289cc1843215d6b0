/*
 * Builds and drives an account settings screen: it fills a column of rows that share one row
 * layout, keeps their switches in line with stored preferences and server replies, and opens the
 * screens or dialogs each row leads to. onCreate stores the host activity and application context,
 * which initViews then uses to wire every row, register a broadcast receiver for the red dot, and
 * start the version check. The version reply comes back through messageHandler into
 * handleVersionInfo, and that method fills the fields the update row's click handler reads later.
 * onResume reloads the login info and refreshes the rows that depend on it, and onDestroy drops
 * the handler and unregisters the receiver.
 */
package app.army;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.BlacklistActivity;
import com.alsania.ui.ChangePasswordActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.InvitationCodeActivity;
import com.alsania.ui.LanguageActivity;
import com.alsania.ui.NetWorkDiagnosisActivity;
import com.alsania.ui.ParentModeActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.RapidLogoutDialog;
import com.alsania.view.SlipButton;
import com.sobot.chat.ZCSobotApi;

import com.hilive.live.R;

import app.event.RoomStateEvent;
import app.juvenile.SupervisionConfig;
import app.launch.LoginModel;
import app.util.AppConstants;
import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.cylara.ui.SobotChatManager;
import app.cylara.ui.ParentModeDialog;
import app.util2.AppPrefs;
import app.util2.BooleanCallback;
import app.util2.LoginPrefs;
import app.util2.PhotoUtils;
import app.util2.PkConfig;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.navigation.CylaRaNavigator;
import app.config.ConfigManager;
import app.data.ServiceHelper;
import app.task.RequestTask;
import app.report.ReportHelper;
import app.media.MediaCacheHelper;
import app.cache.CacheCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SettingsFragment extends BindingFragment {
    /**
     * Remaining anonymous time in seconds. It starts at 0 and only loadAnonymousValidity sets it;
     * the anonymous switch's touch listener reads it to decide between toggling and showing the
     * purchase dialog.
     */
    private int anonymousRemainingSeconds;
    /**
     * Host cast to BaseActivity in onCreate; used to queue the version task and to show dialogs,
     * so the fragment expects to be attached to a BaseActivity.
     */
    private BaseActivity hostActivity;
    /**
     * One listener shared by most navigation rows; it tells rows apart by view id.
     */
    private SettingItemClickListener clickListener;

    private Context context;
    /**
     * Preference store for login type and switch states; fetched in both initViews and onResume.
     */
    private LoginPrefs loginManager;
    /**
     * Login info snapshot, reloaded in initViews and again on every onResume, so fields read in
     * click handlers reflect the latest resume.
     */
    private LoginResultInfo userInfo;
    private RelativeLayout mysteriousLayout;
    private TextView mysteriousDaysText;

    private SlipButton chatLimitToggle;
    private TextView logoutButton;
    private TextView chooseAccountButton;
    private ParentModeDialog.ParentModeCallback emptyTabListener;

    private View juvenileDividerLine;
    private TextView juvenileStatusText;
    private TextView certStatusText;
    private TextView passwordActionText;
    private PermissionManager permissionHelper;

    /**
     * Only null-checked before use by the receiver below.
     */
    private ImageView redDotView;

    /**
     * Recomputes the red dot whenever one of the four actions registered in initViews is
     * broadcast.
     */
    private class RedDotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dot shows when either count query for the current user returns more than zero,
            // and hides when both return zero; the receiver reads userInfo, which initViews loads
            // before registering it.
            if (ServiceHelper.getInstance(SettingsFragment.this.context).getUnreadCount(userInfo.getUserId(), 3, 4) > 0
                    || ServiceHelper.getInstance(SettingsFragment.this.context).getCountByType(userInfo.getUserId(), 2) > 0) {
                if (redDotView != null) {
                    redDotView.setVisibility(View.VISIBLE);
                }
            } else {
                if (redDotView != null) {
                    redDotView.setVisibility(View.GONE);
                }
            }
        }
    }

    private RedDotReceiver redDotReceiver;
    private SlipButton sharePrivacyToggle;
    private SlipButton pushNotificationToggle2;
    private SlipButton mysteriousToggle2;
    private SlipButton followNotifyToggle;
    private TextView notificationCountText;
    private TextView loginNameValueText;
    private TextView bindPhoneValueText;
    private TextView updateVersionText;
    private FrameLayout modificationPasswordLayout;
    private FrameLayout floatingWindowLayout;
    private View floatingWindowLine;
    private View modificationPasswordItem;
    private View softUpdateItem;
    private View modificationPasswordLine;
    private TextView parentModeValueText;

    /**
     * Receives the reply to the task queued by checkAppUpdate and passes what, obj and arg1 to
     * handleVersionInfo as varargs.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets the field to null, so a reply arriving after the fragment is
            // destroyed stops here instead of touching views.
            if (messageHandler == null) {
                return;
            }
            int what = msg.what;
            handleVersionInfo(what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hostActivity and context are set before super.onCreate because createContentView,
        // initViews and the receiver registration all read them.
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing the handler makes late version replies return early in handleMessage.
        messageHandler = null;
        if (redDotReceiver != null) {
            // Pairs with the registration in initViews; redDotReceiver is null only if initViews
            // never ran.
            hostActivity.unregisterReceiver(redDotReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is created lazily in requestPermissions, so this forwarding relies on
        // that method having run before any result arrives.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected View createContentView() {
        // Inflated with a null parent and the application context; the base class is responsible
        // for attaching the returned view.
        return LayoutInflater.from(context).inflate(R.layout.setting_content,null);
    }

    /**
     * Asks the server whether a newer version exists. The task id 10032 is the same action that
     * handleVersionInfo checks, and messageHandler is the route the reply takes back.
     */
    public void checkAppUpdate() {
        HashMap<Object, Object> args_get = new HashMap<>();
        args_get.put("nt", 2);
        args_get.put("uid", userInfo.getUserId());
        args_get.put("version_str", Utils.getPackageInfo(hostActivity).versionName);
        RequestTask tk = new RequestTask(10032, args_get);
        hostActivity.addTask(tk, hostActivity, messageHandler);
    }

    private String downloadUrl;
    private String latestVersion;
    private String currentVersion;
    private boolean needUpdate;

    /**
     * params[0] is the message's what, used as the action, and params[1] is the reply map. Only
     * action 10032 with status code 0 and a non-null data object changes the screen; anything else
     * leaves the update row unclickable and hidden.
     */
    private void handleVersionInfo(Object... params) {
        // Closes any progress dialog first, so it is dismissed even when the reply is ignored.
        Utils.dismissProgressDialog(null);
        int action = (Integer) params[0];
        HashMap<?, ?> hm = (HashMap<?, ?>) params[1];

        if (hm != null) {
            int flag = (Integer) hm.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) hm.get(ApiUrls.MESSAGE_KEY);
            if (action == 10032) {
                if (flag == 0) {
                    JSONObject data = (JSONObject) hm.get("data");
                    if (data != null) {
                        // These four fields keep the last reply; the update row's click handler
                        // reads needUpdate, currentVersion and latestVersion when it builds its
                        // dialog.
                        currentVersion = data.optString("currentVersion");
                        latestVersion = data.optString("latestVersion");
                        downloadUrl = data.optString("downloadUrl");
                        needUpdate = data.optBoolean("needUpdate");
                        // With no update, the whole label is gray: the cur_version prefix followed
                        // by the current version.
                        if (!needUpdate) {
                            updateVersionText.setTextColor(Color.parseColor("#666666"));
                            updateVersionText.setText(getString(R.string.cur_version) + currentVersion);
                        }else{
                            // With an update, the label gets two colour spans. For example, if the
                            // prefix is 8 characters, gray covers 0–8, and the theme colour covers
                            // 8 to the end, which is the version plus the can_update text appended
                            // after it.
                            String st = getString(R.string.cur_version);
                            SpannableStringBuilder textBuilder = new SpannableStringBuilder(st);
                            textBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0,st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textBuilder.append(currentVersion + getString(R.string.can_update));
                            textBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.valsatia_theme_color)), st.length(),textBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            updateVersionText.setText(textBuilder);
                        }
                        updateVersionText.setVisibility(View.VISIBLE);
                        // initViews leaves the row unclickable until this point, so taps before a
                        // successful reply do nothing.
                        softUpdateItem.setClickable(true);
                    }
                }
            }
        }
    }

    public void showLogoutDialog() {
        // Accounts whose stored alterpwd is 1 get the dedicated quick-logout dialog (mode 1) with
        // no title; all other accounts get a plain confirm dialog.
        if (AppPrefs.loadLoginInfo(context.getApplicationContext()).getAlterpwd() ==1){
            Dialog  rappidLoginOutDialog = new RapidLogoutDialog(getActivity(),1);
            rappidLoginOutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rappidLoginOutDialog.show();
        }else{
            new AlertDialog.Builder(hostActivity)
                    .setTitle(R.string.setting_content_text_3)
                    .setMessage(R.string.logout_hint).setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm handler tears down in this order: clear the support chat
                            // user, unregister its receiver, broadcast a LOGOUT room event, log
                            // out, clear cached config, release and notify the navigator with the
                            // show id as a string, and finally restart to the login screen, which
                            // leaves this screen.
                            ZCSobotApi.outCurrentUserZCLibInfo(context, "");
                            SobotChatManager.getInstance().unregisterReceiver();

                            org.greenrobot.eventbus.EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateEventType.LOGOUT));
                            LoginModel.logout(null);
                            ConfigManager.getInstance().clearAll();
                            CylaRaNavigator.release();
                            CylaRaNavigator.onLogout("" + userInfo.getShowid());
                            Utils.restartToLogin();
                        }
                    }).show();
        }
    }


    /**
     * Shows the "no anonymous time" dialog, which offers a purchase page; the anonymous switch's
     * touch listener calls it when no time remains.
     */
    public void showMysteriousDialog() {
        View inflate = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_mysterious_not_have, null);

        // The dialog takes 75% of the screen width; for example, 1080 px gives 810 px.
        int width = (int) (Utils.getScreenWidth() * 0.75);

        BottomDialog dialog = new BottomDialog();

        inflate.findViewById(R.id.iv_close_mysterious).setOnClickListener(v -> {
            dialog.dismissIfShowing();
        });
        // Buying closes the dialog first, then opens the mall page full screen with the page's own
        // title bar hidden.
        inflate.findViewById(R.id.tv_buy_mysterious).setOnClickListener(v -> {
            dialog.dismissIfShowing();
            Intent intent = new Intent(context, HtmlDisplayActivity.class);
            intent.putExtra("url", AppConstants.getHiliveMallH5Url());
            intent.putExtra("displayTitle", false);
            intent.putExtra("showType", "4");
            startActivity(intent);
        });

        dialog.setCanceledOnTouchOutside(true);

        // Centred, with a fixed width and content height, and the given animation and theme
        // styles.
        dialog.createDialogWithThemeAndBackKey(requireContext(), inflate, 1.0f, Gravity.CENTER, width, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.anim_sclae_inout_style, R.style.full_dialog, false);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so changes made in screens opened from here, such as binding a
        // phone or setting a password, show on return.
        userInfo = AppPrefs.loadLoginInfo(context);
        loginManager = LoginPrefs.getInstance();
        int userInfoType = loginManager.getLoginType();
        // Types 5, 8 and 9 show a fixed label instead of an account name; any other type shows the
        // stored mobile number.
        switch (userInfoType) {
            case 5:
                loginNameValueText.setText(R.string.wechat_login);
                break;
            case 8:
                loginNameValueText.setText("@GOOGLE");
                break;
            case 9:
                loginNameValueText.setText("@FACEBOOK");
                break;
            default:
                loginNameValueText.setText(userInfo.getMobile());
                break;
        }

        // Only spvswitch 1 counts as on; any other value shows the closed text.
        if (userInfo.getSpvswitch() == 1) {
            juvenileStatusText.setText(R.string.juvenile_mode_open);
        } else {
            juvenileStatusText.setText(R.string.juvenile_mode_closed);
        }
        // When supervision is off, both the divider and the juvenile row container are hidden,
        // although the row itself is still wired in initViews.
        if (!SupervisionConfig.isEnabled()) {
            findView(R.id.setting_juvenile_divider_line).setVisibility(View.GONE);
            juvenileDividerLine.setVisibility(View.GONE);
        }

        // Login types 10 and 11 have a password that can be modified or set
        if (userInfoType == 10 || userInfoType == 11) {
            modificationPasswordLayout.setVisibility(View.VISIBLE);
            modificationPasswordLine.setVisibility(View.VISIBLE);

            // Type 11 sees "set password" and type 10 sees "modify password"; the click handler
            // uses the same two types to pick the target screen.
            if (userInfoType == 11) {
                passwordActionText.setText(R.string.set_password_str);

            } else {
                passwordActionText.setText(R.string.modify_password_str);
            }

        } else {
            modificationPasswordLayout.setVisibility(View.GONE);
            modificationPasswordLine.setVisibility(View.GONE);
        }
        // Mobilestatus 1 means bound: the number is shown in gray. Any other value shows the
        // not-bound text in the theme colour as a prompt.
        if (userInfo.getMobilestatus() == 1) {
            bindPhoneValueText.setText(userInfo.getMobile());
            bindPhoneValueText.setTextColor(getResources().getColor(R.color.ccapl_gray));
        } else {
            bindPhoneValueText.setText(R.string.not_bind);
            bindPhoneValueText.setTextColor(getResources().getColor(R.color.valsatia_theme_color));
        }
        // Asks the server for the chat limit state on every resume; the switch is corrected when
        // the reply arrives.
        loadAccountSwitch();
        // These three switches come from local preferences only and are not checked against the
        // server.
        sharePrivacyToggle.setState(loginManager.isTeleOn());
        pushNotificationToggle2.setState(loginManager.isSoundOn());
        followNotifyToggle.setState(loginManager.isFloatingWindow());
        certStatusText.setText(userInfo.getCertTitle());
    }

    @Override
    public void onReady() {
        // A null total hides the badge; any non-null string, including "0", is shown as it is.
        String shareMessageNum = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (shareMessageNum == null) {
            notificationCountText.setVisibility(View.GONE);
        } else {
            notificationCountText.setVisibility(View.VISIBLE);
            notificationCountText.setText(shareMessageNum);
        }
    }

    @Override
    protected void initViews() {

        // The receiver registered below reads userInfo, so it is loaded before registering.
        userInfo = AppPrefs.loadLoginInfo(context);
        loginManager = LoginPrefs.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.action_refresh_progress");
        intentFilter.addAction("com.valsatia.action_finish");
        intentFilter.addAction("com.valsatia.action_exception");
        intentFilter.addAction("com.valsatia.action_status");
        redDotReceiver = new RedDotReceiver();
        // Registered on the fragment's activity from the base class and exported, so it receives
        // these four actions from any sender.
        ContextCompat.registerReceiver(activity,redDotReceiver,intentFilter, ContextCompat.RECEIVER_EXPORTED);
        View telephone = findView(R.id.telephone);
        View setting_message_reminder = findView(R.id.setting_message_reminder);
        View setting_floating_window = findView(R.id.setting_floating_window);

        View setting_delete_image = findView(R.id.setting_delete_image);
        View setting_delete_media = findView(R.id.setting_delete_media);
        View setting_privacy_set = findView(R.id.setting_privacy_set);

        View setting_language = findView(R.id.setting_language);
        View setting_log = findView(R.id.setting_log);

        juvenileDividerLine = findView(R.id.fl_setting_juvenile_mode);
        View setting_juvenile_mode = findView(R.id.setting_juvenile_mode);
        View setting_authentication_mode = findView(R.id.setting_authentication_mode);
        View setting_login_name = findView(R.id.setting_login_name);
        View setting_black_name = findView(R.id.setting_black_name);
        View setting_bind_phone = findView(R.id.setting_bind_phone);
        View setting_invitation_code = findView(R.id.setting_invitation_code);
        View setting_parent_mode = findView(R.id.setting_parent_mode);
        modificationPasswordItem = findView(R.id.setting_modification_password);

        View setting_idea_back = findView(R.id.setting_idea_back);
        softUpdateItem = findView(R.id.setting_soft_update);
        View setting_clause = findView(R.id.setting_clause);
        View setting_about = findView(R.id.setting_about);
        View setting_network_diagnosis = findView(R.id.setting_network_diagnosis);

        // The telephone row is hidden, but it is still configured and its switch still backs
        // sharePrivacyToggle.
        telephone.setVisibility(View.GONE);
        floatingWindowLayout = (FrameLayout) findView(R.id.fl_floating_window);
        mysteriousLayout = (RelativeLayout) findView(R.id.rl_mysterious);
        floatingWindowLine = findView(R.id.line_floating_window);

        // Rows share one layout: a switch (slipbutton_telephone), an arrow group
        // (ll_setting_arrows), a title (tv_text) and an optional value (tv_setting_item_username).
        // Switch rows show the switch and hide the arrow; navigation rows do the opposite.
        telephone.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        telephone.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) telephone.findViewById(R.id.tv_text))
                .setText(R.string.setting_layout_text_0);

        View onlySendMeByAttention = findView(R.id.set_chat_limit);
        ((TextView) onlySendMeByAttention.findViewById(R.id.tv_text))
                .setText(R.string.only_send_me_by_attention);
        chatLimitToggle = onlySendMeByAttention.findViewById(R.id.slipbutton_telephone);
        onlySendMeByAttention.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        // Every change of this switch triggers a server update through setChatLimit, which may
        // later put the switch back.
        chatLimitToggle.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean userChanged) {
                setChatLimit(userChanged);
            }
        });

        setting_message_reminder.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        setting_message_reminder.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) setting_message_reminder.findViewById(R.id.tv_text))
                .setText(R.string.message_hint_voice);

        setting_floating_window.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        setting_floating_window.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) setting_floating_window.findViewById(R.id.tv_text))
                .setText(R.string.exit_small_window);
        // The floating window row and its divider appear only when the app-wide flag enables
        // floating windows.
        if (AppConstants.isFloatWindowEnabled()) {
            floatingWindowLayout.setVisibility(View.VISIBLE);
            floatingWindowLine.setVisibility(View.VISIBLE);
        } else {
            floatingWindowLayout.setVisibility(View.GONE);
            floatingWindowLine.setVisibility(View.GONE);
        }

        setting_delete_image.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_delete_image.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_delete_image.findViewById(R.id.tv_text))
                .setText(R.string.clear_image_cache);
        setting_delete_media.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_delete_media.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_delete_media.findViewById(R.id.tv_text))
                .setText(R.string.clear_local_cache);
        setting_privacy_set.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_privacy_set.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_privacy_set.findViewById(R.id.tv_text))
                .setText(R.string.privacy_set);

        // Language and log rows use their own lambdas rather than the shared click listener.
        setting_language.setOnClickListener(v -> openLanguage(v));
        setting_language.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_language.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_language.findViewById(R.id.tv_text))
                .setText(R.string.privacy_language);
        setting_log.setOnClickListener(v -> shareLogFromClick(v));
        setting_log.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_log.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_log.findViewById(R.id.tv_text))
                .setText(R.string.privacy_log);

        setting_juvenile_mode.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_juvenile_mode.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_juvenile_mode.findViewById(R.id.tv_text))
                .setText(R.string.juvenile_mode);
        // The value views of the juvenile, authentication and bind-phone rows stay empty here;
        // onResume fills them.
        juvenileStatusText = setting_juvenile_mode.findViewById(R.id.tv_setting_item_username);
        juvenileStatusText.setVisibility(View.VISIBLE);
        juvenileStatusText.setTextColor(getResources().getColor(R.color.valsatia_theme_color));
        setting_authentication_mode.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_authentication_mode.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_authentication_mode.findViewById(R.id.tv_text))
                .setText(R.string.real_name_authentication);
        certStatusText = setting_authentication_mode.findViewById(R.id.tv_setting_item_username);
        certStatusText.setTextColor(Color.parseColor("#58ba4e"));
        certStatusText.setVisibility(View.VISIBLE);

        setting_login_name.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_login_name.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) setting_login_name.findViewById(R.id.tv_text))
                .setText(R.string.register_account_tag);
        setting_black_name.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_black_name.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_black_name.findViewById(R.id.tv_text)).setText(R.string.blacklist);
        setting_bind_phone.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_bind_phone.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_bind_phone.findViewById(R.id.tv_text))
                .setText(R.string.home_vest_card_layout_text_4);
        bindPhoneValueText = setting_bind_phone.findViewById(R.id.tv_setting_item_username);
        bindPhoneValueText.setTextColor(ColorUtils.getColor(R.color.valsatia_theme_color));
        bindPhoneValueText.setVisibility(View.VISIBLE);
        setting_invitation_code.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_invitation_code.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_invitation_code.findViewById(R.id.tv_text))
                .setText(R.string.activity_first_login_edit_profile_text_3);
        setting_parent_mode.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_parent_mode.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_parent_mode.findViewById(R.id.tv_text))
                .setText(R.string.setting_parent_mode);
        parentModeValueText = setting_parent_mode.findViewById(R.id.tv_setting_item_username);
        parentModeValueText.setVisibility(View.VISIBLE);
        // Holds an empty callback implementation.
        emptyTabListener = new ParentModeDialog.ParentModeCallback() {};
        modificationPasswordLayout = (FrameLayout) findView(R.id.rl_setting_modification_password);
        modificationPasswordLine = findView(R.id.setting_modifcation_pw_line);
        modificationPasswordItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        modificationPasswordItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        // Only the title view is kept; onResume sets it to set or modify depending on the login
        // type.
        passwordActionText = modificationPasswordItem.findViewById(R.id.tv_text);

        setting_idea_back.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_idea_back.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_idea_back.findViewById(R.id.tv_text))
                .setText(R.string.opinion_retroaction);
        // The feedback row is hidden but still gets the shared listener below.
        setting_idea_back.setVisibility(View.GONE);
        softUpdateItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        softUpdateItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        TextView updateTagView = ((TextView) softUpdateItem.findViewById(R.id.tv_text));
        updateVersionText = softUpdateItem.findViewById(R.id.tv_setting_item_username);
        // Stays unclickable until handleVersionInfo receives a usable reply.
        softUpdateItem.setClickable(false);
        updateTagView.setText(R.string.update_app);
        // The version check runs once per view creation, not on every resume.
        checkAppUpdate();
        setting_clause.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_clause.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_clause.findViewById(R.id.tv_text))
                .setText(R.string.clause_str);
        setting_about.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        setting_about.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) setting_about.findViewById(R.id.tv_text))
                .setText(R.string.home_vest_card_layout_text_9);
        setting_network_diagnosis.findViewById(R.id.slipbutton_telephone).setVisibility(
                View.GONE);
        setting_network_diagnosis.findViewById(R.id.ll_setting_arrows).setVisibility(
                View.VISIBLE);
        // The network diagnosis row is hidden, so its permission flow is reachable only if the row
        // is shown again.
        setting_network_diagnosis.setVisibility(View.GONE);
        ((TextView) setting_network_diagnosis.findViewById(R.id.tv_text))
                .setText(R.string.network_diagnosis_str);

        TextView nav_left_btn = (TextView) findView(R.id.btn_nav_left);
        TextView nav_title = (TextView) findView(R.id.tv_nav_title);
        nav_title.setText(R.string.room_pk_start_layout_text_2);
        AppPrefs.isNeedUpdateSystem(context);
        notificationCountText = (TextView) findView(R.id.tv_notification_num);

        clickListener = new SettingItemClickListener();
        pushNotificationToggle2 = setting_message_reminder.findViewById(R.id.slipbutton_telephone);
        mysteriousToggle2 = mysteriousLayout.findViewById(R.id.slipbutton_mysterious);
        mysteriousDaysText = mysteriousLayout.findViewById(R.id.tv_mysterious_left_days);
        sharePrivacyToggle = telephone.findViewById(R.id.slipbutton_telephone);
        followNotifyToggle = setting_floating_window
                .findViewById(R.id.slipbutton_telephone);
        // The message reminder switch writes two settings, the ads flag and the sound preference,
        // from the same value.
        pushNotificationToggle2.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean userChanged) {
                ShowSelfApp.setAdsEnabled(userChanged);
                loginManager.setSoundOn(userChanged);
            }
        });

        // The hidden telephone row's switch also writes two settings: the ads opt-in and the tele
        // flag.
        sharePrivacyToggle.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean userChanged) {
                ShowSelfApp.setAdsOptIn(userChanged);
                loginManager.setTeleOn(userChanged);
            }
        });
        followNotifyToggle.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean userChanged) {
                loginManager.setFloatingWindow(userChanged);
            }
        });

        mysteriousToggle2.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean userChanged) {
                // Only changes the switch marks as user-made send a request: on sends 1 and off
                // sends 2. States set by loadAnonymousStatus or a failed reply do not.
                if (mysteriousToggle2.userChanged) {
                    setAnonymousMode(userChanged ? 1 : 2);
                }
            }
        });
        // Without remaining anonymous time, the touch opens the purchase dialog instead of toggling
        mysteriousToggle2.setOnTouchXListener(new SlipButton.OnTouchXListener() {
            @Override
            public boolean onTouchX() {
                // Returning false lets the switch handle the touch; returning true consumes it.
                // Because the seconds field stays 0 until loadAnonymousValidity returns a positive
                // value, touches before that open the dialog.
                if (anonymousRemainingSeconds > 0) {
                    return false;
                } else {
                    showMysteriousDialog();
                    return true;
                }
            }
        });

        nav_left_btn.setOnClickListener(clickListener);
        setting_about.setOnClickListener(clickListener);
        setting_clause.setOnClickListener(clickListener);
        setting_network_diagnosis.setOnClickListener(clickListener);
        setting_idea_back.setOnClickListener(clickListener);
        softUpdateItem.setOnClickListener(clickListener);
        modificationPasswordItem.setOnClickListener(clickListener);
        setting_delete_image.setOnClickListener(clickListener);
        setting_delete_media.setOnClickListener(clickListener);
        setting_privacy_set.setOnClickListener(clickListener);
        setting_juvenile_mode.setOnClickListener(clickListener);
        setting_authentication_mode.setOnClickListener(clickListener);
        setting_black_name.setOnClickListener(clickListener);
        setting_bind_phone.setOnClickListener(clickListener);
        setting_invitation_code.setOnClickListener(clickListener);
        setting_parent_mode.setOnClickListener(clickListener);
        findView(R.id.iv_mysterious_tip).setOnClickListener(clickListener);

        loginNameValueText = setting_login_name
                .findViewById(R.id.tv_setting_item_username);
        loginNameValueText.setVisibility(View.VISIBLE);
        chooseAccountButton = (TextView) this.findView(R.id.choose_account);
        // Drawing the text with fill and a 0.8 px stroke makes it look bolder without changing the
        // font.
        TextPaint tp = chooseAccountButton.getPaint();
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(0.8f);
        chooseAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CylaRaNavigator.openRoomList(getHostActivity(), true, 0);
            }
        });

        logoutButton = (TextView) this.findView(R.id.btn_setting_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        // The anonymous section is fetched and shown only when the default value is 1; otherwise
        // the layout keeps its inflated visibility and its requests are never sent.
        if (AppConstants.getDefaultValue() == 1){
            loadAnonymousStatus();

            loadAnonymousValidity();

            mysteriousLayout.setVisibility(View.VISIBLE);
        }
        View settingPush = findView(R.id.setting_push);
        settingPush.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        settingPush.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) settingPush.findViewById(R.id.tv_text)).setText(R.string.message_push);
        SlipButton pushToggle = settingPush.findViewById(R.id.slipbutton_telephone);
        // The listener is attached before the stored state is applied, and this switch is read
        // from preferences only here, not in onResume.
        pushToggle.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean userChanged) {
                loginManager.setPushEnabled(userChanged);
            }
        });

        pushToggle.setState(loginManager.isPushEnabled());
    }

    /**
     * Fetches the remaining anonymous time. Only a statuscode of 0 with a data object updates the
     * field, and the label is written only when the seconds are positive; with 0 it keeps its
     * previous text.
     */
    private void loadAnonymousValidity(){
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.convertUrl(String.format(Locale.CHINA,"v2/anonyvips/getValidityDay?uid=%d",AppPrefs.loadLoginInfo(getActivity()).getUserId()),1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.optInt("statuscode") == 0 && jsonObject.optJSONObject("data") != null) {
                        anonymousRemainingSeconds = jsonObject.optJSONObject("data").optInt("seconds",0);
                        if (anonymousRemainingSeconds>0){
                            // The duration is formatted by PkConfig.formatDuration and placed
                            // inside a fixed label template.
                            mysteriousDaysText.setText(String.format(Locale.CHINA,"(剩余%s)", PkConfig.formatDuration(anonymousRemainingSeconds)));
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the anonymous switch from the data object's success flag, which is false when the flag
     * is missing; the switch's listener ignores this because it is not a user change.
     */
    private void loadAnonymousStatus(){
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.convertUrl(String.format(Locale.CHINA,"v2/users/%d/anonymous",AppPrefs.loadLoginInfo(getActivity()).getUserId()),1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.optInt("statuscode") == 0 && jsonObject.optJSONObject("data") != null) {
                        boolean status = jsonObject.optJSONObject("data").optBoolean("success",false);
                        mysteriousToggle2.setState(status);
                    }
                }
            }
        });
    }

    /**
     * Reads the private-message restriction for the current user and applies it to the chat limit
     * switch; replies that are not JSON, or that have a non-zero statuscode or no data, leave
     * everything unchanged.
     */
    private void loadAccountSwitch() {
        RequestParams risParams = new RequestParams();
        ResponseParser risParser = new ResponseParser(1);
        String settingUrl = BaseHttpRequest.convertUrl(String.format(Locale.CHINA,ApiUrls.PRIVATE_MESSAGE_STATUS_PATH, AppPrefs.loadLoginInfo(getActivity()).getUserId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(settingUrl, risParams, risParser, getActivity());
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.optInt("statuscode") == 0 && jsonObject.optJSONObject("data") != null) {
                        JSONObject data =jsonObject.optJSONObject("data");
                        boolean status = data.optBoolean("success",false);
                        boolean chatLimitOn = status;
                        chatLimitToggle.setState(chatLimitOn);
                        // The value is stored per user id because setChatLimit reads it back as
                        // the old state when deciding what a failed reply sets.
                        loginManager.setChatLimited(userInfo.getUserId(), chatLimitOn);
                    }
                }
            }
        });
    }


    /**
     * Status is 1 to turn anonymity on and 2 to turn it off, matching the value sent by the switch
     * listener.
     */
    private void setAnonymousMode(int status){
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        // A failed request sets the toggle back; the stored state is not touched.
        String url = BaseHttpRequest.convertUrl(String.format(Locale.CHINA,"v2/users/%d/anonymous/%d",AppPrefs.loadLoginInfo(getActivity()).getUserId(),status),1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.postJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.optInt("statuscode") == 0 ) {
                        jsonObject.optJSONObject("data");
                        return;
                    }
                }
                // A reply that is not JSON also lands here. For example, a failed request with
                // status 1 sets the switch to off, and a failed request with status 2 sets it to
                // on.
                mysteriousToggle2.setState(status != 1);
            }
        });
    }


    private void openLanguage(View v) {
        ActivityUtils.startActivity(LanguageActivity.class);
    }

    private void shareLogFromClick(View v) {
        shareLogFiles();
    }

    /**
     * Tells the bind screen whether a number is already bound: 1 when mobilestatus is 1, otherwise
     * 0.
     */
    private void openBindPhone() {
        if (userInfo.getMobilestatus() == 1) {
            Intent intent = new Intent(context, BindPhoneActivity.class);
            intent.putExtra("bindPhoneStatus", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, BindPhoneActivity.class);
            intent.putExtra("bindPhoneStatus", 0);
            startActivity(intent);
        }
    }

    /**
     * Runs on the worker thread started by the clear-local-cache row; the cacheCleared flag is set
     * on the app instance after both clears.
     */
    private void clearLoginCache() {
        CacheCleaner.clear();
        AppPrefs.clearCache();
        ShowSelfApp.getInstance().cacheCleared = true;
    }

    private void setChatLimit(final boolean userChanged) {
        // While another request is in flight this returns at once: nothing is sent and the switch
        // keeps the position the user gave it.
        if (Utils.isRequesting()) return;

        Utils.showProgressDialog(getActivity(), null, false, false);

        RequestParams params = new RequestParams();
        // The body parameters always carry status "true"; the user's requested state goes in the
        // map that buildUrl takes together with the path.
        params.putString("status", String.valueOf("true"));
        params.putInt("uid", AppPrefs.loadLoginInfo(getActivity()).getUserId());
        params.putString("accessToken", AppPrefs.loadLoginInfo(getActivity()).getSessionId());
        ResponseParser parser = new ResponseParser(1);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("status", userChanged);
        map.put("uid", AppPrefs.loadLoginInfo(getActivity()).getUserId());
        map.put("accessToken", AppPrefs.loadLoginInfo(getActivity()).getSessionId());
        String url = ApiConfig.getInstance().buildUrl(String.format(Locale.CHINA,ApiUrls.PRIVATE_MESSAGE_BLOCK_PATH, AppPrefs.loadLoginInfo(getActivity()).getUserId()), map);

        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                // The progress dialog is closed for any result; a result that is not JSON changes
                // neither the switch nor the stored flag.
                Utils.dismissProgressDialog(getActivity());
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    int statuscode = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString(ApiUrls.MESSAGE_KEY);
                    // On success the toggle and stored flag take the requested state. On any
                    // other statuscode the toggle goes back to the stored value, undoing the
                    // user's flip.
                    boolean oldStatus = loginManager.isChatLimited(userInfo.getUserId());
                    if (statuscode == 0) {
                        chatLimitToggle.setState(userChanged);
                        loginManager.setChatLimited(userInfo.getUserId(), userChanged);
                        Utils.showToast(message);
                    } else {
                        chatLimitToggle.setState(oldStatus);
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    /**
     * Zips matching log files from the app's external files directory on an IO thread, then offers
     * the zip through the share sheet on the main thread.
     */
    private void shareLogFiles() {
        Utils.showLoadingDialog(getActivity());
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
            @Override
            public File doInBackground() throws Throwable {
                // A missing directory, or a listFiles call that returns null, yields a null
                // result, which onSuccess reports as a share error.
                File dirFile = getActivity().getExternalFilesDir(null);
                if (dirFile != null && dirFile.exists()) {
                    File[] list = dirFile.listFiles();
                    if (list == null) return null;
                    File outFile = new File(dirFile, "share_log.zip");
                    // An old zip is deleted first so each share writes a fresh archive.
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    Collection<File> collection = new ArrayList<>();
                    for (File entry : list) {
                        if (entry == null || entry.isDirectory()) {
                            continue;
                        }
                        // Only plain files whose names contain the fixed fragment are collected;
                        // for example, a directory holding one matching file, one other file and a
                        // subfolder yields a one-file archive.
                        if (entry.getName().contains("zegoavlog")) {
                            collection.add(entry);
                        }
                    }
                    // With nothing to zip the user sees this toast and then, from onSuccess, the
                    // generic share error.
                    if (collection.isEmpty()) {
                        ToastUtils.showShort("没有可分享的日志文件");
                        return null;
                    }
                    try {
                        ZipUtils.zipFiles(collection, outFile);
                        return outFile;
                    } catch (Exception e) {
                        ToastUtils.showShort("压缩日志失败");
                        return null;
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(File result) {
                Utils.dismissLoadingDialog();
                if (result != null) {
                    // The file is exposed through the app's FileProvider, and the read-permission
                    // flag lets the receiving app open it.
                    Uri logUri = FileProvider.getUriForFile(getActivity(),
                            "com.hilive.live.fileprovider",
                            result);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/zip");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, logUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share log file"));
                } else {
                    ToastUtils.showShort(StringUtils.getString(R.string.share_error));
                }
            }

            @Override
            public void onCancel() {
                // Cancel and failure only close the loading dialog; no toast is shown.
                Utils.dismissLoadingDialog();
            }

            @Override
            public void onFail(Throwable t) {
                Utils.dismissLoadingDialog();
            }
        });
    }
    /**
     * Used by the network diagnosis row: it makes sure the phone state permission is held before
     * opening the diagnosis screen.
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(getActivity());
        }
        // When the permission is missing, an explanation tip is shown before the system request;
        // when it is already held, the request goes straight to onGranted.
        if (!PermissionUtil.hasPermissions(hostActivity, Manifest.permission.READ_PHONE_STATE)) {
            permissionHelper.showPermissionTip(hostActivity,
                    getString(R.string.phone_permission_title), getString(R.string.phone_permission_text));
        }

        permissionHelper.requestFromFragment(this, new String[]{
                Manifest.permission.READ_PHONE_STATE
        }, new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent();
                intent.setClass(context, NetWorkDiagnosisActivity.class);
                intent.putExtra("title", getString(R.string.network_diagnosis_str));
                startActivity(intent);
            }

            @Override
            public void onDenied(String denied) {
                String message = getString(R.string.permission_failed_network_diagnosis_note);
                // On denial, a dialog points the user to system settings, naming the denied
                // permission.
                PermissionSettingsNavigator helper = new PermissionSettingsNavigator(getActivity());
                helper.showSettingsDialog(message, denied);
            }
        });
    }

    private class SettingItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Branches on the id of the tapped row, so each row passed this listener in initViews
            // needs its own case; any other id falls to default and does nothing.
            switch (view.getId()) {
                case R.id.setting_juvenile_mode:
                    Intent intent = new Intent(hostActivity, JuvenileStateActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_delete_image:
                    final ProgressDialog imageDialog = new ProgressDialog(hostActivity);
                    imageDialog.setMessage(getString(R.string.clear_crashing));
                    imageDialog.setCancelable(false);
                    imageDialog.setCanceledOnTouchOutside(false);
                    imageDialog.show();
                    // Clearing Glide's disk cache must not run on the main thread, so the work
                    // goes to a new thread and only the toast is posted back to the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            Glide.get(hostActivity).clearDiskCache();
                            PhotoUtils.clearPhotoDirs();
                            PhotoUtils.clearMyPhotos();
                            imageDialog.dismiss();
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showToastMessage(context,
                                                            getString(R.string.clear_bitmap_cache_success));
                                }
                            });
                        }
                    }.start();
                    break;

                case R.id.setting_delete_media:
                    final ProgressDialog mediaDialog = new ProgressDialog(hostActivity);
                    mediaDialog.setMessage(getString(R.string.clear_crashing));
                    mediaDialog.setCancelable(false);
                    mediaDialog.setCanceledOnTouchOutside(false);
                    mediaDialog.show();

                    new Thread() {
                        @Override
                        public void run() {
                            // Local data, the login cache and the media cache are cleared in
                            // sequence on a worker thread while a non-cancelable dialog blocks the
                            // screen.
                            Utils.clearLocalData();
                            clearLoginCache();
                            MediaCacheHelper.clearCache(getContext());
                            mediaDialog.dismiss();
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showToastRes(context, R.string.clear_local_cache_success);
                                }
                            });
                        }
                    }.start();
                    break;
                case R.id.setting_privacy_set:
                    intent = new Intent(hostActivity, PrivacySetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_about:
                    intent = new Intent();
                    intent.setClass(context, AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_nav_left:
                    hostActivity.finish();
                    break;
                case R.id.setting_soft_update:
                    // needUpdate is false until handleVersionInfo stores a reply saying otherwise,
                    // so without a reply this branch shows the already-newest toast.
                    if (needUpdate) {

                            String message=StringUtils.getString(R.string.update_app_hitn,  currentVersion, latestVersion);
                            String title=getString(R.string.update_str);
                            String cancelStr=Utils.getStringRes(R.string.negative);
                            Utils.showUpdateDialog(hostActivity, null, message,  cancelStr,Color.parseColor("#a3a3a3"),title, ColorUtils.getColor(R.color.valsatia_theme_color), new BooleanCallback() {
                                @Override
                                public void onResult(boolean confirm) {
                                    // Confirming reports the click, then opens the store listing
                                    // for this package through a market details URI in a new task.
                                    if (confirm) {
                                        ReportHelper.reportUpdateClick();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=" + com.blankj.utilcode.util.AppUtils.getAppPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ActivityUtils.startActivity(intent);
                                    }
                                }
                            },true);
                    } else {
                        Utils.showToastRes(R.string.already_newest_versions);
                    }
                    break;
                case R.id.setting_clause:
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", getString(R.string.clause_str));
                    // Opens a fixed terms page with currentType 2.
                    intent.putExtra("currentType", 2);
                    intent.putExtra("url", "https://h5.example/mobile/clause");
                    startActivity(intent);
                    break;
                case R.id.setting_idea_back:
                    // The web feedback page is used only when the config flag is 1 and the
                    // configured URL is not empty; otherwise the native advice screen opens with
                    // type 1.
                    int useLocalH5Enable = AppConstants.getResourceInt("constants", "key",
                                    "h5.user.feedback.enabled", "value");
                    String feedbackH5Url = AppConstants.getResourceString("constants", "key",
                                    "h5.user.feedback", "value");
                    Intent feedIntent = new Intent();
                    if (useLocalH5Enable == 1 && !TextUtils.isEmpty(feedbackH5Url)) {
                            feedIntent.setClass(context, HtmlDisplayActivity.class);
                            feedIntent.putExtra("type", 2);
                            feedIntent.putExtra("url",feedbackH5Url);
                            feedIntent.putExtra("displayTitle", false);
                            startActivity(feedIntent);
                    }else{
                        feedIntent.putExtra("type", 1);
                        feedIntent.setClass(context, AdviceActivity.class);
                        startActivity(feedIntent);
                    }
                    break;
                case R.id.setting_network_diagnosis:
                    requestPermissions();
                    break;
                case R.id.setting_authentication_mode:
                    Intent authIntent = new Intent(hostActivity, HtmlDisplayActivity.class);
                    authIntent.putExtra("title", getString(R.string.bind_user_info));
                    authIntent.putExtra("url", AppConstants.getUserIdCardValidUrl());
                    authIntent.putExtra("type", 0);
                    authIntent.putExtra("bindState", 1);

                    // Started through the host activity rather than the fragment, with bindState 1
                    // and type 0.
                    hostActivity.startActivity(authIntent);
                    break;
                case R.id.setting_black_name:
                    Intent blackNameIntent = new Intent();
                    blackNameIntent.setClass(context, BlacklistActivity.class);
                    startActivity(blackNameIntent);
                    break;
                case R.id.setting_bind_phone:
                    openBindPhone();
                    break;
                case R.id.setting_invitation_code:
                    intent = new Intent(context,InvitationCodeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_parent_mode:
                    intent = new Intent(context,ParentModeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_modification_password:
                    intent = new Intent();
                    // The login type is read again at tap time: 10 opens change password, 11 opens
                    // the identity check in set-password mode, and any other type gets a toast,
                    // since onResume shows this row only for 10 and 11.
                    int loginType = loginManager.getLoginType();
                    if (loginType == 10) {
                        intent.setClass(context, ChangePasswordActivity.class);
                        startActivity(intent);
                    } else if (loginType == 11) {
                        intent.setClass(context, FindPassGetIdentifyActivity.class);
                        intent.putExtra("setPassword", true);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(R.string.this_type_not_modify_password);
                    }
                    break;
                case R.id.iv_mysterious_tip:
                    String tips = AppConstants.getAnonymousUserTips();
                    NewsNoticeInfo noticeInfo = new NewsNoticeInfo();
                    // The tips URL is shown in a closeable notice on the top activity, and the
                    // close icon is hidden right after showing it.
                    noticeInfo.setH5url(tips);
                    noticeInfo.setCloseable(true);
                    H5NotificationDialog.getInstance().dialogShowNotification(BaseActivity.getTopActivity(), noticeInfo,null);
                    H5NotificationDialog.getInstance().hideCloseIcon();
                    break;
                default:
                    break;
            }
        }
    }
}
