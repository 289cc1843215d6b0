/*
 * Moves the user on from the login and account screens. logout and switchAccount reset the visitor
 * flag from a server constant, stop or start ShowselfService depending on visitor login, and post
 * account events on EventCenter. enterHome picks the juvenile hall or one of two home screens, and
 * may first cache a splash ad image on an IO thread before starting it. The other helpers open
 * screens with extras or build a rule dialog whose two tappable bracketed titles open agreement
 * pages. Several entry points finish the calling activity after starting the next one.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.login.accountswitch.AccountSwitchActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.vest.checkVersion.activity.HomeVestActivity;

import bus.EventCenter;

import app.util.AppConstants;

import app.event.MessageStateEvent;
import app.event.RoomStateEvent;

import app.image.ImageSaver;

import app.juvenile.SupervisionConfig;

import app.game.ResourcePreloader;

import app.util2.AppPrefs;
import app.util2.CacheNameUtils;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.ServiceUtils;
import app.util2.XmppConnectionManager;

import java.io.File;

/**
 * Holds only static helpers and keeps no fields of its own.
 */
public class LaunchHelper {
    /**
     * Logout resets the visitor flag. A visitor then gets no service. Anyone else is reconnected
     * to XMPP, gets preloading, and starts the running service again, which reloads the login.
     * ADD_ACCOUNT is posted, then the caller and the login list are finished.
     */
    public static void logout(final Activity activity) {
        //重置游客模式开关
        LoginPrefs.getInstance().setVisitorEnable(AppConstants.getConstantInt("login.visitor.enable") == 1);

        // Read before the branch so the background task can capture it; on the non-visitor path it
        // must be non-null, since getUserId is called on it off the UI thread.
        final LoginResultInfo loginInfo = AppPrefs.getLoginInfo();

        //游客模式直接关闭服务
        if (LoginPrefs.isVisitorLogin()) {
            // Stops the service only when it is running, so logging out with no service running
            // does nothing here.
            if (ServiceUtils.isRunning(ShowselfService.class)) {
                activity.stopService(new Intent(activity.getApplicationContext(), ShowselfService.class));
            }
        } else {
            // The XMPP work runs on a cached background thread and onSuccess is empty, so the rest
            // of logout never waits for the reconnect and ignores its result.
            ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    XmppConnectionManager.getInstance().disconnect();
                    XmppConnectionManager manager = XmppConnectionManager.getInstance();
                    if (manager != null) {
                        manager.connect(loginInfo.getUserId());
                    }
                    return null;
                }

                @Override
                public void onSuccess(Object result) {
                }
            });

            // 启动预加载服务
            if (AppConstants.isPreLoadEnabled() && !ResourcePreloader.isCacheFull()) {
                // Preloading needs both checks: the feature is enabled and the resource cache
                // isn't full.
                Intent preloadIntent = new Intent(activity, DownloadService.class);
                activity.startService(preloadIntent);
            }

            // 启动showself服务
            activity.startService(new Intent(activity, ShowselfService.class));
        }

        // 通知登录成功
        EventCenter.getDefault().post(new MessageStateEvent(
                MessageStateEvent.MessageStateEventType.ADD_ACCOUNT));

        // Finishing runs right after the event is posted, before the background reconnect has
        // necessarily completed.
        activity.finish();
        // Also closes the login list screen, not only the caller.
        BaseActivity.finishLoginListActivity();
    }

    //缓存开屏图像广告位图像
    //文件不存在的时候需要启动下载
    private static void cacheAdImage(String adImageUrl, Runnable runAfterDownload) {
        // The file work runs on an IO thread, and runAfterDownload is called from onSuccess, which
        // ThreadUtils delivers on the main thread, so the callback may start activities.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                // An empty name skips all file work but still reaches onSuccess, so the callback
                // runs either way.
                if (!TextUtils.isEmpty(adImageUrl)) {
                    File cacheFileTemp = new File(ShowSelfApp.getContext().getCacheDir(), CacheNameUtils.getCacheName(adImageUrl));
                    // Downloads only when the file is missing or zero length; an existing
                    // non-empty file is reused and the saved name is left as it is.
                    if (!cacheFileTemp.exists() || cacheFileTemp.length() <= 0) {
                        ImageSaver saver = new ImageSaver();
                        saver.downloadFile(adImageUrl, cacheFileTemp);
                        //读取之前的图像文件
                        String fileNamePrev = AppPrefs.getAdPath(ShowSelfApp.getContext());
                        // The old image is deleted only when its saved name differs from the new
                        // one; e.g. saved name A and new name B deletes A, while the same name
                        // keeps it.
                        if (!TextUtils.isEmpty(fileNamePrev)
                                && !fileNamePrev.equals(CacheNameUtils.getCacheName(adImageUrl))) {
                            File cacheFilePrev = new File(ShowSelfApp.getContext().getCacheDir(), fileNamePrev);
                            if (cacheFilePrev.exists()) {
                                cacheFilePrev.delete();
                            }
                        }
                        //保存文件名称
                        String fileNameCurr = CacheNameUtils.getCacheName(adImageUrl);
                        // Saving the current name is what lets the next change of image find and
                        // delete this file.
                        AppPrefs.saveAdPath(ShowSelfApp.getContext(), fileNameCurr);
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                // If doInBackground throws, onSuccess is not reached, so runAfterDownload and the
                // deferred home start are skipped.
                runAfterDownload.run();
            }
        });
    }

    /**
     * Non-visitors get the service started. Juvenile mode opens the juvenile hall with the spv
     * switch. Otherwise a home screen gets the custom URL, room id and push protocol as extras.
     * When the login carries a loading ad with an image, the home screen starts only after
     * cacheAdImage finishes, with the ad extras added.
     */
    public static void enterHome(final Activity activity, String customUrl, int roomId, String protocol) {
        if (!LoginPrefs.isVisitorLogin()) {
            Utils.startService(ShowSelfApp.getContext(), new Intent(ShowSelfApp.getContext(), ShowselfService.class));
        }

        if (Utils.isJuvenileMode()) {
            Intent intent = new Intent(ShowSelfApp.getContext(), JuvenileHallActivity.class);
            intent.putExtra("spvSwitch", AppPrefs.getLoginInfo().getSpvswitch());
            ActivityUtils.startActivity(intent);
        } else {
            final LoginResultInfo loginInfo = AppPrefs.getLoginInfo();
            // A viewStatus of 2 selects HomeVestActivity; any other value selects HomeActivity.
            Class<?> target = (loginInfo.getViewStatus() == 2) ?
                    HomeVestActivity.class : HomeActivity.class;
            Intent intent = new Intent(ShowSelfApp.getContext(), target);
            intent.putExtra("custom_url", customUrl);
            intent.putExtra("roomId", roomId);
            intent.putExtra("PUSH_PROTOCOL", protocol);

            // 预加载广告图像，完成后带广告参数启动首页
            if (loginInfo.mLoadingAdBean != null &&
                    !TextUtils.isEmpty(loginInfo.mLoadingAdBean.image)) {
                final String fileName = Utils.getImageFileName(loginInfo.mLoadingAdBean.image);
                // The home screen is started from the callback, so it waits for the IO task; the
                // captured intent gets its ad extras in startAdActivity.
                cacheAdImage(fileName, () -> {
                    startAdActivity(intent, fileName, loginInfo, activity);
                });
            } else {
                activity.startActivity(intent);
            }
        }

        // Runs right away in every branch, including before the deferred ad start.
        activity.finish();
    }

    /**
     * Passes the room id under the lower-case key roomid, unlike enterHome's roomId, so the
     * receiving screen must read that key.
     */
    public static void openLoading(Activity activity, int roomId) {
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("roomid", roomId);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Starts the login list with the error code and message, closes any PullStreamActivity, then
     * finishes the caller.
     */
    public static void openLoginWithError(Activity activity, int errorCode, String errorMessage,
                                          int roomId, String pushProtocol) {
        Intent intent = new Intent(ShowSelfApp.getContext(), LoginListActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("PUSH_PROTOCOL", pushProtocol);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", errorMessage);
        ActivityUtils.startActivity(intent);
        ActivityUtils.finishActivity(PullStreamActivity.class);
        activity.finish();
    }

    /**
     * Used by both clickable spans in the rule dialog; it doesn't finish the caller.
     */
    public static void openAgreement(Activity activity, String url) {
        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
        intent.putExtra("title", StringUtils.getString(R.string.clause_str));
        intent.putExtra("currentType", 2);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Adds the cached file name, the ad link and the ad interval to the home intent.
     * loginInfo.mLoadingAdBean must be non-null, which enterHome checks before calling.
     */
    private static void startAdActivity(Intent homeIntent,
                                        String fileName,
                                        LoginResultInfo loginInfo,
                                        Activity activity) {
        homeIntent.putExtra("ad_display_url", fileName);
        homeIntent.putExtra("ad_hyper_link", loginInfo.mLoadingAdBean.ref_html);
        homeIntent.putExtra("time_count", loginInfo.mLoadingAdBean.interv);
        activity.startActivity(homeIntent);
    }

    private static void dismissDialog(BottomDialog dialogHelper, View v) {
        dialogHelper.dismissIfShowing();
    }

    /**
     * Closing the dialog and then selecting the passed view is how agreeing is recorded on the
     * caller's radio button.
     */
    private static void dismissAndSelect(BottomDialog dialogHelper, View selectView, View v) {
        dialogHelper.dismissIfShowing();
        selectView.setSelected(true);
    }

    /**
     * The first 《…》 pair in the rule text opens the user agreement and the next pair opens the
     * privacy policy. Each title is drawn in ThemeColor without an underline.
     */
    public static void showLoginRuleDialog(Activity activity, View radioButton) {
        BottomDialog dialogHelper = new BottomDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_login_show_rule, null);
        TextView tvRuleContent = view.findViewById(R.id.tv_rule_content);
        View tvRuleExit = view.findViewById(R.id.tv_rule_exit);
        View tvRuleAgree = view.findViewById(R.id.tv_rule_agree);

        String text = Utils.getResString(R.string.login_rule_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text);

        // 1. 配置《用户协议》
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                String url = "https://h5.streaming.example/mobile/userAgreement";
                openAgreement(activity, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Adding 1 includes the closing 》 in the span; e.g. text "read 《A》 and 《B》" gives start 5
        // and end 8. A text without 《 gives -1 and setSpan throws.
        int clickStart1 = text.indexOf("《");
        int clickEnd1 = text.indexOf("》") + 1;
        ssb.setSpan(clickableSpan1, clickStart1, clickEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRuleContent.setText(ssb);
        ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.ThemeColor)), clickStart1, clickEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 2. 配置《隐私政策》
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                String url = "https://h5.streaming.example/mobile/privacyPolicy";
                openAgreement(activity, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Searching past the first pair finds the second; with the example above this gives start
        // 13 and end 16. If there is no second pair an index is -1 and setSpan throws.
        int clickStart2 = text.indexOf("《", clickEnd1 + 1);
        int clickEnd2 = text.indexOf("》", clickEnd1) + 1;
        ssb.setSpan(clickableSpan2, clickStart2, clickEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.ThemeColor)), clickStart2, clickEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 3. 设置点击事件
        tvRuleContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the text again once every span is in place, together with LinkMovementMethod,
        // makes both titles respond to taps.
        tvRuleContent.setText(ssb);
        // A highlight color of 0 removes the tint behind a tapped span.
        tvRuleContent.setHighlightColor(0);

        tvRuleExit.setOnClickListener(v -> dismissDialog(dialogHelper, v));
        // Agree closes the dialog and selects radioButton; exit only closes it.
        tvRuleAgree.setOnClickListener(v -> dismissAndSelect(dialogHelper, radioButton, v));

        // Touches outside the dialog are ignored, so it closes through exit or agree.
        dialogHelper.setCanceledOnTouchOutside(false);
        // The dialog is 275 by 152 dp, converted to pixels, and centered.
        dialogHelper.createDialogWithTheme(activity, view, 1.0f, Gravity.CENTER,
                DensityUtils.dp2px(275),
                DensityUtils.dp2px(152),
                0, R.style.dialog);
    }

    /**
     * Enters the room with null extras, the unknown entry type and both flags false.
     */
    private static void showRoomAfterSwitch(Activity activity, int roomId) {
        RoomEntryHelper.enterRoomWithOptions(activity, roomId, null, null,
                RoomEntryHelper.EntryType.UNKNOWN.getCode(), false, false);
    }

    /**
     * Account switch does the same visitor and service steps as logout, without preloading (the
     * switch's logout has stopped the service; its start connects this user).
     * The caller is finished only when supervision sends the user to the juvenile hall.
     */
    public static void switchAccount(final Activity activity, final int roomId) {
        // Only a positive roomId sends the user back to a room after the switch; zero or a
        // negative value skips that.
        boolean mJumpToVideoRoom = false;
        if (roomId > 0) {
            mJumpToVideoRoom = true;
        }

        //重置游客模式开关
        LoginPrefs.getInstance().setVisitorEnable(AppConstants.getConstantInt("login.visitor.enable") == 1);

        //游客模式直接关闭服务
        if (LoginPrefs.isVisitorLogin()) {
            if (ServiceUtils.isRunning(ShowselfService.class)) {
                activity.stopService(new Intent(activity.getApplicationContext(), ShowselfService.class));
            }
        } else {
            // 启动showself服务
            if (!ServiceUtils.isRunning(ShowselfService.class)) {
                // Unlike logout, the service is started only when it isn't already running.
                activity.startService(new Intent(activity, ShowselfService.class));
            }
        }
        // Both events are posted whether or not the user is a visitor.
        EventCenter.getDefault().post(new RoomStateEvent(
                RoomStateEvent.RoomStateEventType.SWITCH_ACCOUNT));
        EventCenter.getDefault().post(new MessageStateEvent(
                MessageStateEvent.MessageStateEventType.CHANGE_ACCOUNT));

        boolean toJuvenileHall = false;
        // The juvenile hall is chosen only when supervision is enabled and the saved login has
        // spvswitch 1.
        if (SupervisionConfig.isEnabled()) {
            LoginResultInfo login = AppPrefs.loadLoginInfo(activity);
            if (login.getSpvswitch() == 1) {
                toJuvenileHall = true;
                activity.startActivity(new Intent(activity, JuvenileHallActivity.class));
                activity.finish();
            }
        }

        // Closes the stream and switch screens even when going to the juvenile hall; the room is
        // reopened only otherwise.
        if (mJumpToVideoRoom) {
            ActivityUtils.finishActivity(PullStreamActivity.class);
            ActivityUtils.finishActivity(AccountSwitchActivity.class);

            if (!toJuvenileHall) {
                // Delays room entry by 500 ms on the UI thread, after the two screens have been
                // asked to finish.
                ThreadUtils.runOnUiThreadDelayed(() -> showRoomAfterSwitch(activity, roomId),
                        500);
            }
        }
    }
}
