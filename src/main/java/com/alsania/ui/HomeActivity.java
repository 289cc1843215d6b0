package com.alsania.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.domain.HallGuideBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.eventbus.LiveShowFragmentItem;
import com.alsania.h5notice.H5NoticeManager;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.shortvideo.activity.InteractiveMessageActivity;
import com.alsania.shortvideo.view.VideoRefreshPop;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.ChatOfficialMsgActivity;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.UpdateNoticeDialog;
import com.alsania.view.UserTaskNotificationManager;
import com.sobot.chat.conversation.SobotChatActivity;

import sdk.ShareHelper;

import app.army.BindingFragment;
import app.army.LiveShowFragment;
import app.army.NotificationBoxFragment;

import app.event.CardEvent;
import app.event.CodeArgsNotice;
import app.event.BottomIconEvent;
import app.event.CustomerServiceEvent;
import app.event.InstallEvent;
import app.event.JsonEvent;
import app.event.MessageStateEvent;
import app.event.RoomStateEvent;

import app.comment.ShortVideoCommentManager;
import app.live.fragment.FollowFragment;
import app.profile.OwnCardFragment;
import app.profile.ProfileFragment;
import app.juvenile.JuvenileDialogs;
import app.shortvideo.ShortVideoFragment2;
import app.util.AppConstants;
import app.util.ShareUtil;
import app.game.ResourcePreloader;
import app.cylara.ui.SobotChatManager;
import app.cylara.ui.RtcManager;
import common.ResponseKeys;
import app.util2.AppConfig;
import app.util2.AppLog;
import app.util2.AppPrefs;
import util.AppStateTracker;
import app.util2.CacheNameUtils;
import app.util2.ChatToastHelper;
import app.util2.DensityUtils;
import app.util2.GrayscaleUtils;
import util.ImageRecycler;
import app.util2.LoginPrefs;
import app.util2.MediaDownloader;
import app.util2.PhotoUtils;
import app.util2.ServiceUtils;
import app.util2.StatusBarHelper;
import app.util2.UrlIntentUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.navigation.CylaRaNavigator;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsSdk;
import analytics.EventTracker;

import notice.GiftMessageEvent;
import notice.ReminderEvent;
import app.event.VideoEvent;

import report.HomeAnalytics;
import session.SessionCleaner;
import network.NetworkInit;
import app.player.AudioPlayerHelper;
import app.listener.ChatCounter;
import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;
import app.chat.ChatLauncher;
import emoji.EmojiBitmapCache;
import app.task.RequestTask;

public class HomeActivity extends BaseActivity {

    private static final int MSG_COUNTDOWN = 0;
    public static boolean sHasAccount;
    private RelativeLayout commentLayout;
    public ShortVideoCommentManager commentPopup;
    private String chatCacheKey;

    private LinearLayout bottomNav;
    private HallGuideBean whiteGuide;
    private HallGuideBean blackGuide;
    private VideoRefreshPop videoRefreshPop;
    private LoginResultInfo loginInfo;
    private View liveTab;
    private View videoTab;
    private View messageTab;
    public TextView videoMsgBadge;
    private TextView meMsgBadge;
    private TextView messageNumber;
    private TextView videoNumBadge;
    private View boardTab;
    private View meTab;
    private View selectedTab;
    private RelativeLayout adLayout;
    private ImageView adImage;
    private TextView adCountdownText;
    private ImageView splashBg;
    private FrameLayout splashAdContainer;
    private FragmentManager fragmentManager;
    public BindingFragment currentFragment;

    private int countdown = 3;
    private final boolean enabled = true;
    private boolean noticeBlocked = true;
    private final String defaultTag = null;
    private final int initialState = 0;
    public boolean adShowing = false;
    private long lastBackTime = 0;

    private final boolean isBlocked = false;
    private final boolean isAllowed = false;

    /**
     * Counts the splash ad down once a second. With time_count 3, loadAdImage shows 3 and posts
     * the first tick after 1500 ms. The ticks then show 2 at 1.5 s, 1 at 2.5 s and 0 at 3.5 s, and
     * at 0 decreaseCountdown hides the ad.
     */
    private final Handler countdownHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                String label = StringUtils.getString(R.string.home_activity_line_199_match_1);
                adCountdownText.setText(label + decreaseCountdown());
                // No re-post once the count reaches 0. decreaseCountdown has already cleared
                // pending ticks, so the chain stops here.
                if (countdown > 0) {
                    countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                } else {
                    adShowing = false;
                }
            }
        }
    };
    private boolean newsBlocked = true;
    private BaseHttpRequest requestTask;
    private int pendingFlag;
    private int tabState;
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (refreshHandler == null)
                return;
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };
    private final Handler cleanupHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isPaused = false;
    private boolean requestingRoom = false;

    private final View.OnClickListener adClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (Utils.isFastDoubleClick())
                return;
            switch (v.getId()) {
                case R.id.iv_ad_pic:
                    String url = (String) v.getTag();
                    if (url == null || TextUtils.isEmpty(url))
                        return;
                    HomeAnalytics.trackAdClick();
                    Intent intent = null;
                    try {
                        intent = UrlIntentUtil.buildIntent(url, getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After opening the ad link, the ad is hidden one second later, not at once.
                    // If no intent can be built, the ad stays up.
                    if (intent != null) {
                        countdownHandler.removeCallbacksAndMessages(null);
                        UrlIntentUtil.startActivity(HomeActivity.this, intent);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                setAdVisible(false);
                            }
                        }, 1000);
                    }
                    break;
                // Tapping the countdown label skips the ad immediately.
                case R.id.tv_ad_pic:
                    countdownHandler.removeCallbacksAndMessages(null);
                    setAdVisible(false);
                    break;
            }
        }
    };
    /**
     * Tab views and fragment tags do not share names. Tab 3 (videoTab) uses tag "message" and
     * holds ShortVideoFragment. Tab 4 (messageTab) uses tag "find" and holds
     * NotificationBoxFragment. Tag "board" holds FollowFragment. Keep this mapping in step with
     * switchTab and with every findFragmentByTag call.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (Utils.isFastDoubleClick())
                return;
            LiveShowFragment liveFragment = (LiveShowFragment) fragmentManager.findFragmentByTag("liveshow");
            switch (v.getId()) {
                case R.id.home_bottom_tab1:
                    HomeAnalytics.trackLiveTab(liveRefreshMode ? 2 : 1);
                    // Tapping the live tab while it is already selected refreshes the room list
                    // instead of switching.
                    if (!liveTab.isSelected()) {
                        switchTab("liveshow");
                    } else {
                        LiveShowFragment fragment = (LiveShowFragment) fragmentManager.findFragmentByTag("liveshow");
                        if (fragment != null) {
                            fragment.refreshCategoryRoom();
                        }
                    }
                    break;
                case R.id.home_bottom_tab2:
                    HomeAnalytics.trackTab(ModuleType.Following);
                    if (!boardTab.isSelected()) {
                        switchTab("board");
                    }
                    break;
                case R.id.home_bottom_tab3:
                    if (!videoTab.isSelected()) {
                        HomeAnalytics.trackMessageTab();
                        switchTab("message");
                        showVideoRefreshPop();
                    } else {
                        resetVideoPop();
                    }
                    // Any tap on the video tab resets the stored action count to 0 and hides its
                    // badge.
                    AppPrefs.saveAllActionShowId(loginInfo.getShowid(), 0);
                    refreshVideoBadge();
                    break;
                case R.id.home_bottom_tab4:
                    HomeAnalytics.trackTab(ModuleType.News);
                    if (!messageTab.isSelected()) {
                        switchTab("find");
                    }
                    break;
                case R.id.home_bottom_tab5:
                    if (!meTab.isSelected()) {
                        HomeAnalytics.trackMeTab();
                        switchTab("me");
                    }
                    break;
            }
        }
    };

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConfig.notificationNumAction.equals(intent.getAction())
                    || "com.valsatia.receive_openfiremsg".equals(intent.getAction())
                    || "com.valsatia.receive_sobot_msg".equals(intent.getAction())) {
                String unread = refreshMessageBadges();
                String sobotUnread = NotificationNumber.getShareNotificationNum()
                        .getShowSelfMsgTotalNum(HomeActivity.this, true);
                // `&&` binds tighter than `||`. A notice is raised for the sobot action when the
                // sobot unread text is non-empty, or for the openfire action when the count from
                // refreshMessageBadges is non-empty. notificationNumAction only refreshes the
                // badges.
                if ("com.valsatia.receive_sobot_msg".equals(intent.getAction()) && !TextUtils.isEmpty(sobotUnread)
                        || "com.valsatia.receive_openfiremsg".equals(intent.getAction())
                                && !TextUtils.isEmpty(unread)) {
                    // messages of type 4 raise no notice
                    if (intent.getIntExtra("type", 0) == 4) {
                        return;
                    }
                    handleNewMessage(unread, intent);
                }
            }
        }
    };

    private static void exitApp() {
        exit();
    }

    private static void onStartupDismissed(DialogInterface d) {
    }

    /**
     * Keeps the tip anchored to the video tab while "message" is selected, and hides it for any
     * other tab.
     */
    private void updateVideoPopup(String tag) {
        if (videoRefreshPop != null) {
            if (TextUtils.equals(tag, "message")) {
                videoRefreshPop.showPopupWindow(videoTab);
            } else {
                videoRefreshPop.dismiss(false);
            }
        }
    }

    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConfig.notificationNumAction);
        filter.addAction("com.valsatia.receive_openfiremsg");
        filter.addAction("com.valsatia.receive_sobot_msg");
        // Registered as not exported, so only this app can deliver these three actions. It is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(this, messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Shows at most one H5 notice per call. It does nothing while the update dialog or the ad is
     * up, and while either noticeBlocked or newsBlocked is set. Both flags start true.
     * noticeBlocked is cleared only when the ad is hidden. newsBlocked is cleared only by the
     * juvenile-check callbacks.
     */
    private synchronized void showNewsNotice() {
        NewsNoticeInfo notice = null;
        if (UpdateNoticeDialog.getInstance().isDialogShowing())
            return;
        if (adShowing)
            return;
        if (noticeBlocked)
            return;
        if (newsBlocked)
            return;

        List<NewsNoticeInfo> list = H5NoticeManager.getNotification();
        if (list != null) {
            String tag = "H5NoticeManager---Home";
            AppLog.error(tag, "" + list.size());
            // Takes the first entry whose location is "hall", "all" or "allpage". Null entries and
            // entries with an empty location are skipped.
            for (NewsNoticeInfo info : list) {
                if (null == info)
                    continue;
                String location = info.getLocation();
                if (TextUtils.isEmpty(location))
                    continue;
                if (location.equals("hall") || location.equals("all") || location.equals("allpage")) {
                    tag = "H5NoticeManager";
                    AppLog.error(tag, info.toString());
                    notice = info;
                    break;
                }
            }

            boolean isDialogShowing = H5NotificationDialog.getInstance().dialogIsShowing();
            if (notice != null && !TextUtils.isEmpty(notice.getLocation())) {
                String location = notice.getLocation();
                // "hall" and "all" notices are shown only over the live tab while this activity is
                // on top. A notice is removed from the list only when it is actually shown, so a
                // blocked notice is retried on the next call.
                if (location.equals("hall") || location.equals("all")) {
                    if (currentFragment instanceof LiveShowFragment) {
                        if (!isDialogShowing) {
                            if (Utils.isActivityTop(HomeActivity.class.getCanonicalName())) {
                                H5NoticeManager.removeNotice(list, notice);
                                H5NoticeManager.showH5Notice(this, notice);
                            }
                        }
                    }
                } else if (location.equals("allpage")) {
                    // "allpage" notices are shown on whatever activity is on top, provided this
                    // activity is still running.
                    if (!isDialogShowing) {
                        if (BaseActivity.isHomeActivityRunning()) {
                            H5NoticeManager.removeNotice(list, notice);
                            H5NoticeManager.showH5Notice(BaseActivity.getTopActivity(), notice);
                        }
                    }
                }
            } else {
                if (notice != null) {
                    H5NoticeManager.removeNotice(list, notice);
                }
            }
        }
    }

    private void showChatNotice(String content) {
        ChatToastHelper.showToast(content, this::onChatClick);
    }

    private void showSobotNotice() {
        String message = NotificationNumber.getShareNotificationNum().getShowSelfMsgTotalNum(this, true);
        ChatToastHelper.showToast(message, this::onSobotClick);
    }

    private void dispatchNotification(String content, Intent intent) {
        if ("com.valsatia.receive_sobot_msg".equals(intent.getAction())) {
            showSobotNotice();
        } else {
            showChatNotice(content);
        }
    }

    /**
     * The video refresh tip is shown once; the pref is written before it appears. It dismisses
     * itself after 5000 ms.
     */
    private void showVideoRefreshPop() {
        if (AppPrefs.isShowVideoRefreshPop()) {
            AppPrefs.setShowVideoRefreshPop();
            videoRefreshPop = new VideoRefreshPop(this);
            videoRefreshPop.setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                    .setOutSideDismiss(false).setBackPressEnable(false).setBackgroundColor(0).showPopupWindow(videoTab);
            new Handler().postDelayed(() -> dismissVideoPop(), 5000);
        }
    }

    /**
     * Any running download service is stopped first. It is restarted only for a logged-in
     * non-visitor with preloading enabled and a cache that is not full.
     */
    private void toggleDownloadService() {
        if (ShowSelfApp.getInstance().isInitialized()) {
            stopService(new Intent(this, DownloadService.class));
        }
        if (!LoginPrefs.isVisitorLogin() && AppConstants.isPreLoadEnabled() && !ResourcePreloader.isCacheFull()) {
            Utils.startServiceSafely(this, new Intent(this, DownloadService.class));
        }
    }

    /**
     * Tabs that need login (board, find, me) return before the selection changes when the login
     * dialog starts. A null or unknown tag selects nothing and leaves currentFragment as it was,
     * but the video popup is still updated first.
     */
    private void switchTab(String tag) {
        updateVideoPopup(tag);
        BindingFragment target = null;
        if ("liveshow".equals(tag)) {
            selectBottomTab(liveTab);
            target = (BindingFragment) fragmentManager.findFragmentByTag(tag);
            if (target == null) {
                target = new LiveShowFragment();
            }
            EventBus.getDefault().post(new LiveShowFragmentItem("LIVE_SHOW_FRAGMENT_CHANGE_STATUS_BAR_MODE"));
        } else if ("board".equals(tag)) {
            if (LoginListDialogActivity.startActivity(this, true))
                return;
            selectBottomTab(boardTab);
            target = (BindingFragment) fragmentManager.findFragmentByTag(tag);
            if (target == null) {
                target = FollowFragment.newInstance(AppPrefs.loadLoginInfo(this).getUserId(), true);
            } else {
                ((FollowFragment) target).refresh();
            }
        } else if ("message".equals(tag)) {
            selectBottomTab(videoTab);
            target = (BindingFragment) fragmentManager.findFragmentByTag(tag);
            if (target == null) {
                target = new ShortVideoFragment2();
            }
            EventTracker.track(
                    AnalyticsEventBuilder.create().withCategory(ModuleType.ShortVideo)
                            .withPage(PageType.ShortVideoPage)
                            .withAction(TrackAction.ShortVideoView).withType(TrackType.Click).getEvent());
        } else if ("find".equals(tag)) {
            if (LoginListDialogActivity.startActivity(this, true))
                return;
            selectBottomTab(messageTab);
            target = (BindingFragment) fragmentManager.findFragmentByTag(tag);
            if (target == null) {
                target = NotificationBoxFragment.newInstance(true);
            } else {
                NotificationBoxFragment fragment = (NotificationBoxFragment) target;
                fragment.setupStatusBar();
                fragment.loadLoginInfo();
            }
        } else if ("me".equals(tag)) {
            if (LoginListDialogActivity.startActivity(this, true))
                return;
            selectBottomTab(meTab);
            target = (BindingFragment) fragmentManager.findFragmentByTag(tag);
            if (target == null) {
                target = ProfileFragment.newInstance(loginInfo.getUserId(), 1, true);
            } else {
                ProfileFragment fragment = (ProfileFragment) target;
                fragment.setStatusBarTheme();
                fragment.reloadUserInfo();
            }
        }
        // currentFragment is set before showNewsNotice so that its live-tab check sees the new
        // fragment. A fragment that is already added is only made current; no transaction runs.
        if (fragmentManager != null && target != null) {
            currentFragment = target;
            if ("liveshow".equals(tag)) {
                showNewsNotice();
            }
            if (target.isAdded())
                return;
            // Each newly added fragment is pushed on the back stack under its own tag, which is
            // the tag findFragmentByTag looks up later.
            fragmentManager.beginTransaction().replace(R.id.home_container, target, tag).addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Hiding also clears adShowing and noticeBlocked, recycles both ad bitmaps and starts the
     * juvenile check. That check runs onAdDismissed, which clears newsBlocked, so H5 notices can
     * only appear after the ad is gone. Every hide call repeats all of this.
     */
    private void setAdVisible(boolean show) {
        if (show) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adShowing = false;
            adLayout.setVisibility(View.GONE);
            splashBg.setVisibility(View.GONE);
            ImageRecycler.recycle(splashBg);
            ImageRecycler.recycle(adImage);
            splashAdContainer.removeAllViews();
            splashAdContainer.setVisibility(View.GONE);
            noticeBlocked = false;
            JuvenileDialogs.checkJuvenileEnter(this, this::onAdDismissed);
        }
    }

    private void refreshVideoBadge() {
        if (videoNumBadge != null) {
            int count = AppPrefs.getAllActionShowId(loginInfo.getShowid());
            videoNumBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clears selection on all five tabs and on the previously selected one before marking the new
     * tab. The live label reads "refresh" only when live is selected and refresh mode is on.
     */
    private void selectBottomTab(View tab) {
        liveTab.setSelected(false);
        liveTab.findViewById(R.id.iv_icon).setSelected(false);
        boardTab.setSelected(false);
        boardTab.findViewById(R.id.iv_icon).setSelected(false);
        videoTab.setSelected(false);
        videoTab.findViewById(R.id.iv_icon).setSelected(false);
        messageTab.setSelected(false);
        messageTab.findViewById(R.id.iv_icon).setSelected(false);
        meTab.setSelected(false);
        meTab.findViewById(R.id.iv_icon).setSelected(false);
        if (selectedTab != null) {
            selectedTab.setSelected(false);
            selectedTab.findViewById(R.id.iv_icon).setSelected(false);
        }

        tab.setSelected(true);
        tab.findViewById(R.id.iv_icon).setSelected(true);
        selectedTab = tab;
        TextView label = liveTab.findViewById(R.id.tv_text);
        if (tab == liveTab && liveRefreshMode) {
            label.setText(R.string.home_bottom_refresh);
        } else {
            label.setText(R.string.home_bottom_live);
        }
    }

    /**
     * Exiting needs two back presses within 2000 ms. For example, presses at 0 ms and 1500 ms
     * exit, while a second press at 2500 ms only shows the toast again and restarts the window. On
     * exit, the launcher is brought forward and the session is cleared, and the process exits 500
     * ms later.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Utils.showToast(getString(R.string.exit_app));
            lastBackTime = System.currentTimeMillis();
        } else {
            Utils.cleanUp();
            try {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SessionCleaner.clear();
            liveTab.postDelayed(HomeActivity::exitApp, 500);
        }
    }

    /**
     * Hides the ad and drops queued ticks as soon as the count reaches 0 or less. The handler
     * re-checks countdown right after this call, so the value returned must be the new one.
     */
    private int decreaseCountdown() {
        countdown--;
        if (countdown <= 0) {
            setAdVisible(false);
            countdownHandler.removeCallbacksAndMessages(null);
        }
        return countdown;
    }

    private void onNoticeDismissed(DialogInterface dialog) {
        newsBlocked = false;
        showNewsNotice();
    }

    private void onAdDismissed(DialogInterface dialog) {
        newsBlocked = false;
        showNewsNotice();
    }

    /**
     * Clears the comment input and the toast, then routes by the top activity. On the home screen
     * it opens the message tab; in a live room it closes the input; elsewhere it opens
     * ChatMenuActivity.
     */
    private void onChatClick(View v) {
        if (Utils.isFastDoubleClick())
            return;
        if (commentPopup != null) {
            if (commentPopup.isCommentVisible()) {
                commentPopup.resetInput();
            }
        }
        ChatToastHelper.dismissToast();
        Activity top = BaseActivity.getTopActivity();
        if (top instanceof HomeActivity) {
            if (!messageTab.isSelected()) {
                switchTab("find");
            }
        } else if (top instanceof PullStreamActivity) {
            ((PullStreamActivity) top).hideInputAndReset();
        } else if (top instanceof PushStreamActivity) {
            PushStreamActivity pusher = (PushStreamActivity) top;
            // A pusher that allows room notices only has its input hidden; otherwise the chat menu
            // is opened.
            if (pusher.isRoomNoticeAllowed) {
                pusher.hideInput();
            } else {
                Intent intent = new Intent(top, ChatMenuActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(top, ChatMenuActivity.class);
            startActivity(intent);
        }
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.News).withPage(PageType.PrivateChat)
                .withAction(TrackAction.UserProfile).withType(TrackType.Click)
                .addParam("uid", loginInfo.getUserId()).getEvent());
    }

    private void onSobotClick(View v) {
        if (Utils.isFastDoubleClick())
            return;
        if (commentPopup != null) {
            if (commentPopup.isCommentVisible()) {
                commentPopup.resetInput();
            }
        }
        ChatToastHelper.dismissToast();
        Activity top = BaseActivity.getTopActivity();
        int showId = AppPrefs.getLoginInfo().getShowid();
        ChatLauncher.getInstance().launch(top, 1, showId);
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.News)
                .withPage(PageType.PrivateChat)
                .withAction(TrackAction.UserProfile).withType(TrackType.Click)
                .addParam("uid", loginInfo.getUserId()).getEvent());
    }

    private void dismissVideoPop() {
        if (videoRefreshPop != null) {
            videoRefreshPop.dismiss();
            videoRefreshPop = null;
        }
    }

    private void requestHomeData() {
        HashMap<Object, Object> params = new HashMap<>();
        addTask(new RequestTask(20025, params), this, this.refreshHandler);
    }

    /**
     * No in-app notice while any chat screen is on top, while the message tab is selected here, or
     * while a live room's chat panel is open. With LoadingActivity on top, the notice is delayed
     * 300 ms.
     */
    private void handleNewMessage(String unread, Intent intent) {
        Activity top = BaseActivity.getTopActivity();
        boolean isChatPage = false;
        if (top instanceof HomeActivity) {
            isChatPage = messageTab.isSelected();
        } else if (top instanceof PullStreamActivity) {
            isChatPage = ((PullStreamActivity) top).isChatReady();
        } else if (top instanceof PushStreamActivity) {
            isChatPage = ((PushStreamActivity) top).isPanelShowing();
        }
        if (!Utils.isActivityTop(ChatServiceCenterActivity.class.getCanonicalName()) &&
                !Utils.isActivityTop(ChatMenuActivity.class.getCanonicalName()) &&
                !Utils.isActivityTop(SobotChatActivity.class.getCanonicalName()) &&
                !Utils.isActivityTop(InteractiveMessageActivity.class.getCanonicalName()) &&
                !Utils.isActivityTop(ChatOfficialMsgActivity.class.getCanonicalName()) &&
                !Utils.isActivityTop(ChatActivity.class.getCanonicalName()) &&
                !isChatPage) {
            if (top instanceof LoadingActivity) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dispatchNotification(unread, intent);
                    }
                }, 300);
            } else {
                dispatchNotification(unread, intent);
            }
        }
    }

    private void handlePushProtocol(Intent intent) {
        String proto = intent.getStringExtra("PUSH_PROTOCOL");
        if (!TextUtils.isEmpty(proto)) {
            try {
                UrlIntentUtil.startActivity(this,
                        UrlIntentUtil.buildIntentFromUrl(proto, this, RoomEntryHelper.EntryType.PUSH_NOTIFICATION));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void findAdViews() {
        adImage = findViewById(R.id.iv_ad_pic);
        adCountdownText = findViewById(R.id.tv_ad_pic);
        adLayout = findViewById(R.id.rl_ad_pic);
        splashBg = findViewById(R.id.splash_ad_bg);
        splashAdContainer = findViewById(R.id.fl_splash_ad_container);
        loadAdImage();
    }

    /**
     * A roomId extra of 0 means no room. splashShown is set to true only when a room is entered
     * from the intent.
     */
    private void handleRoomIntent(Intent intent) {
        ShowSelfApp.splashShown = false;
        int id = intent.getIntExtra("roomId", 0);
        if (id != 0) {
            ShowSelfApp.splashShown = true;
            RoomEntryHelper.enterRoom(this, id, RoomEntryHelper.EntryType.HOME_EXTRA_INTENT.getCode());
        }
    }

    /**
     * The ad shows only when the cached file for ad_display_url exists, is non-empty and decodes
     * to a bitmap. A missing URL, a missing file or one that does not decode hides it at once,
     * which also releases the notice gates.
     */
    private void loadAdImage() {
        adCountdownText.setOnClickListener(adClickListener);
        adCountdownText.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adCountdownText.getLayoutParams();
        // Puts the countdown label 10 dp below the status bar so it is not drawn under it.
        lp.topMargin = DensityUtils.dpToPx(10.0F) + StatusBarHelper.getStatusBarHeight();
        String displayUrl = getIntent().getStringExtra("ad_display_url");
        String hyperLink = getIntent().getStringExtra("ad_hyper_link");
        // Ad length in seconds comes from the launching intent, and defaults to 3.
        countdown = getIntent().getIntExtra("time_count", 3);
        adImage.setOnClickListener(adClickListener);
        // The click link travels in the image's tag; adClickListener reads it back from there.
        adImage.setTag(hyperLink);
        if (!TextUtils.isEmpty(displayUrl)) {
            File cacheFile = new File(getCacheDir(), CacheNameUtils.fileName(displayUrl));
            if (cacheFile.exists() && cacheFile.length() > 0) {
                FileInputStream is = null;
                Bitmap bitmap = null;
                try {
                    is = new FileInputStream(cacheFile);
                    bitmap = BitmapFactory.decodeStream(is);
                    if (bitmap != null) {
                        String category;
                        adShowing = true;
                        setAdVisible(true);
                        category = StringUtils.getString(R.string.home_activity_line_199_match_1);
                        adCountdownText.setText(category + countdown);
                        adImage.setImageBitmap(bitmap);
                        HomeAnalytics.trackAdShow();
                        countdownHandler.sendEmptyMessageDelayed(0, 1500);
                    } else {
                        setAdVisible(false);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                setAdVisible(false);
            }
        } else {
            setAdVisible(false);
        }
    }

    private void loadLoginInfo() {
        loginInfo = AppPrefs.loadLoginInfo(this);
    }

    private void resetVideoPop() {
        if (videoRefreshPop != null) {
            videoRefreshPop.dismiss();
            videoRefreshPop = null;
        }
        ShortVideoFragment2 fragment = (ShortVideoFragment2) fragmentManager.findFragmentByTag("message");
        if (fragment != null) {
            EventBus.getDefault().post(new VideoEvent(7));
        }
    }

    /**
     * The me badge shows when there is unread text or a relevant-message flag. Visitors never see
     * either badge. The method returns the second count, which callers pass on as the notice text.
     */
    public String refreshMessageBadges() {
        String unread = NotificationNumber.getShareNotificationNum().getShowSelfMsgTotalNum(this, true);
        String videoCount = NotificationNumber.getShareNotificationNum().getShowSelfMsgTotalNum(this, false);
        int meVisibility = (unread != null || AppPrefs.isMsgRelevant(loginInfo.getUserId())) ? View.VISIBLE : View.GONE;
        meMsgBadge.setVisibility(meVisibility);
        if (videoCount != null) {
            messageNumber.setText(videoCount);
            messageNumber.setVisibility(View.VISIBLE);
        } else {
            messageNumber.setVisibility(View.GONE);
        }
        if (LoginPrefs.isVisitorLogin()) {
            messageNumber.setVisibility(View.GONE);
            meMsgBadge.setVisibility(View.GONE);
        }
        // Both the current fragment and the live fragment are told to refresh after every badge
        // update.
        if (currentFragment != null) {
            currentFragment.onReady();
        }
        LiveShowFragment liveFragment = (LiveShowFragment) fragmentManager.findFragmentByTag("liveshow");
        if (liveFragment != null) {
            liveFragment.onReady();
        }
        return videoCount;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PullCustomerServiceEvent(CustomerServiceEvent event) {
        switch (event.type) {
            case PULL_UP_CUSTOMER_SERVICE: {
                // Does not open customer service again when the Sobot chat screen is already on
                // top.
                if (!Utils.isActivityTop(SobotChatActivity.class.getCanonicalName())) {
                    int showId = AppPrefs.getLoginInfo().getShowid();
                    ChatLauncher.getInstance().launch(this, 1, showId);
                }
                break;
            }
            default:
                break;
        }
    }

    private boolean liveRefreshMode = false;

    /**
     * The live tab label changes only when the mode flips. Turning the mode on shows the refresh
     * text only while the live tab is selected.
     */
    public void setLiveRefreshMode(boolean isChat) {
        if (isChat) {
            if (!liveRefreshMode) {
                int resId = liveTab.isSelected() ? R.string.home_bottom_refresh : R.string.home_bottom_live;
                TextView label = liveTab.findViewById(R.id.tv_text);
                label.setText(resId);
            }
        } else {
            if (liveRefreshMode) {
                int resId = R.string.home_bottom_live;
                TextView label = liveTab.findViewById(R.id.tv_text);
                label.setText(resId);
            }
        }
        liveRefreshMode = isChat;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageStateEvent event) {
        if (event == null) {
            return;
        }
        MessageStateEvent.MessageStateEventType type = event.type;
        // After an account change, login info is reloaded before the unread chat count is
        // recomputed for the new user.
        if (type == MessageStateEvent.MessageStateEventType.ADD_ACCOUNT
                || type == MessageStateEvent.MessageStateEventType.CHANGE_ACCOUNT) {
            EventBus.getDefault().post(new VideoEvent(1));
            loginInfo = AppPrefs.loadLoginInfo(this);
            int count = new ChatCounter().countUnread(loginInfo.getUserId());
            NotificationNumber.getShareNotificationNum().setChatNum(count);
            ShareUtil.requestShareConfig(this);
            refreshMessageBadges();
            CylaRaNavigator.getInstance().reset();
            if (currentFragment instanceof OwnCardFragment) {
                ((OwnCardFragment) currentFragment).onAccountChanged();
                ((OwnCardFragment) currentFragment).reloadUserData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent event) {
        if (event == null) {
            return;
        }
        showNewsNotice();
    }

    @Override
    public void init() {
        findAdViews();
        bottomNav = findViewById(R.id.ll_home_bottom_nav);
        GrayscaleUtils.grayscaleIfStatusNot0(findViewById(R.id.ll_home_bottom_nav));
        liveTab = findViewById(R.id.home_bottom_tab1);
        boardTab = findViewById(R.id.home_bottom_tab2);
        videoTab = findViewById(R.id.home_bottom_tab3);
        messageTab = findViewById(R.id.home_bottom_tab4);
        meTab = findViewById(R.id.home_bottom_tab5);
        liveTab.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.home_bottom_show_iv_selector);
        boardTab.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.home_bottom_board_iv_selector);
        videoTab.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.home_bottom_shipin_iv_selector);
        messageTab.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.home_bottom_message_iv_selector);
        meTab.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.home_bottom_find_iv_selector);
        ((TextView) liveTab.findViewById(R.id.tv_text)).setText(R.string.home_bottom_live);
        ((TextView) boardTab.findViewById(R.id.tv_text)).setText(R.string.home_bottom_follow);
        ((TextView) videoTab.findViewById(R.id.tv_text)).setText(R.string.home_bottom_video);
        ((TextView) messageTab.findViewById(R.id.tv_text)).setText(R.string.home_bottom_message);
        ((TextView) meTab.findViewById(R.id.tv_text)).setText(R.string.home_bottom_me);
        videoMsgBadge = videoTab.findViewById(R.id.tv_msg);
        meMsgBadge = meTab.findViewById(R.id.tv_msg);
        messageNumber = messageTab.findViewById(R.id.tv_msg_number);
        videoNumBadge = videoTab.findViewById(R.id.tv_tab_video_num);
        liveTab.setOnClickListener(tabClickListener);
        boardTab.setOnClickListener(tabClickListener);
        videoTab.setOnClickListener(tabClickListener);
        messageTab.setOnClickListener(tabClickListener);
        meTab.setOnClickListener(tabClickListener);
        liveTab.setSelected(true);
        registerMessageReceiver();
        switchTab("liveshow");
        // Badges are first refreshed one second after setup.
        liveTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMessageBadges();
            }
        }, 1000);
        // The bottom bar stays invisible for the first 180 ms and then appears.
        bottomNav.setVisibility(View.INVISIBLE);
        liveTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomNav.setVisibility(View.VISIBLE);
            }
        }, 180);
        AnalyticsSdk.getInstance().init(getApplicationContext());
        String url = AppConstants.getResourceString("constants", "key", "emoji.json.url", "value");
        EmojiBitmapCache.load(url);
        commentLayout = findViewById(R.id.rl_comment);
        commentPopup = new ShortVideoCommentManager(this);
        commentPopup.createView(commentLayout);
        commentPopup.initView();
        JuvenileDialogs.checkJuvenileEnter(this, HomeActivity::onStartupDismissed);
    }

    public FollowFragment getBoardFragment() {
        return (FollowFragment) fragmentManager.findFragmentByTag("board");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBottomIcon(BottomIconEvent event) {
        switch (event.type) {
            case UPDATE_BOTTOM_ICON: {
                // args[0] must be a Boolean; the cast fails otherwise.
                boolean isRefresh = (boolean) event.args[0];
                setLiveRefreshMode(isRefresh);
                break;
            }
            default:
                break;
        }
    }

    /**
     * EventBus registration comes before init. fragmentManager and loginInfo must be set before
     * init, because switchTab and the badge refresh use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShowSelfApp.splashShown = false;
        EventBus eventBus = EventBus.getDefault();
        eventBus.register(this);
        setContentView(R.layout.home);
        GrayscaleUtils.grayscaleIfStatusNot0(getWindow().getDecorView());
        overridePendingTransition(0, 0);
        fragmentManager = getSupportFragmentManager();
        toggleDownloadService();
        NetworkInit.init(AppConstants.getVideoMaxDurationMillis());
        ShowSelfApp.getInstance().initMicLinkKeys();
        String key = "hilive.dy.sdk.cert";
        String certUrl = AppConstants.getConstantValue(key);
        String ext = ".licbag";
        MediaDownloader downloader = new MediaDownloader(certUrl, ext, new MediaDownloader.DownloadListener2() {
            @Override
            public void onProgress(int current, int total) {
            }

            // The downloaded file is saved under a fixed name before the share SDK is prepared,
            // and prepare runs only when the SDK is not yet ready.
            @Override
            public void onFinished(String path) {
                String fileName = "weilian_20241206_20251209_com.hilive.live_4.4.1_2259.licbag";
                AudioPlayerHelper.getInstance().saveLicense(path, fileName);
                ShareHelper sdk = new ShareHelper();
                if (!sdk.isReady()) {
                    sdk.prepare();
                }
            }
        });
        downloader.start();
        chatCacheKey = LoginPrefs.uniqueKey("valsatia_" + AppPrefs.getLoginInfo().getUserId());
        loadLoginInfo();
        init();
        String customUrl = getIntent().getStringExtra("custom_url");
        UrlIntentUtil.openUrl(this, customUrl);
        ShareUtil.requestShareConfig(this);
        StatusBarHelper.applyStatusBar(this, null);
        requestHomeData();
        handleRoomIntent(getIntent());
        ChatCounter cc = new ChatCounter();
        int uid = AppPrefs.loadLoginInfo(this).getUserId();
        int cnt = cc.countUnread(uid);
        // The chat count is stored before the broadcast so that the receiver registered in init
        // reads the new value.
        NotificationNumber.getShareNotificationNum().setChatNum(cnt);
        Intent i = new Intent(AppConfig.notificationNumAction);
        sendBroadcast(i);
        initHomeState();
        handlePushProtocol(getIntent());
        LoginResultInfo info = AppPrefs.getLoginInfo();
        int showId = info.getShowid();
        SobotChatManager.getInstance().init(this, showId);
        UserTaskNotificationManager.attach(this, (ViewGroup) findViewById(R.id.rl_root));
        PhotoUtils.deleteStaleFileAsync();
    }

    @Override
    protected void onDestroy() {
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
        if (cleanupHandler != null) {
            cleanupHandler.removeCallbacksAndMessages(null);
        }
        if (requestTask != null) {
            requestTask.cancel();
        }
        RtcManager.release();
        EventBus.getDefault().unregister(this);
        AppLog.debug("xxxxxxxxxxxx", "onDestroyonDestroy");
        super.onDestroy();
    }

    /**
     * Sticky like the reminder event. When the interactive message screen is on top it receives
     * the action directly. Otherwise, type 1 adds to the like count and type 2 adds to the comment
     * count.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInterActionMsg(GiftMessageEvent event) {
        String json = event.content;
        try {
            JSONObject root = new JSONObject(json);
            JSONObject action = root.optJSONObject("extraInfo");
            Activity top = BaseActivity.getTopActivity();
            int actionType = action.optInt("type");
            if (top instanceof InteractiveMessageActivity) {
                ((InteractiveMessageActivity) top).handleNewMessage(actionType, action);
            } else {
                if (actionType == 1) {
                    int count = AppPrefs.getInterActionLikeShowId(loginInfo.getShowid());
                    AppPrefs.saveInterActionLikeShowId(loginInfo.getShowid(), count + 1);
                } else if (actionType == 2) {
                    int count = AppPrefs.getInterActionCommentShowId(loginInfo.getShowid());
                    AppPrefs.saveInterActionCommentShowId(loginInfo.getShowid(), count + 1);
                }
                // Visitors always get a chat count of 0. The broadcast is then handled by
                // messageReceiver, which refreshes the badges.
                int cnt = LoginPrefs.isVisitorLogin() ? 0 : new ChatCounter().countUnread(loginInfo.getUserId());
                NotificationNumber.getShareNotificationNum().setChatNum(cnt);
                Intent intent = new Intent(AppConfig.notificationNumAction);
                sendBroadcast(intent);
                String unread = refreshMessageBadges();
                handleNewMessage(unread, intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the open comment input. Only when no comment input is open does it
        // count toward exiting. The key is always consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentPopup.isCommentVisible()) {
                commentPopup.resetInput();
            } else {
                handleBackPress();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters here. Login info and the chat count are reloaded before switching to the tab
     * named by the "to" extra. A visitor landing on the me tab is sent back to live.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        loginInfo = AppPrefs.loadLoginInfo(this);
        int cnt = LoginPrefs.isVisitorLogin() ? 0 : new ChatCounter().countUnread(loginInfo.getUserId());
        NotificationNumber.getShareNotificationNum().setChatNum(cnt);
        sendBroadcast(new Intent(AppConfig.notificationNumAction));
        toggleDownloadService();
        String tag = intent.getStringExtra("to");
        switchTab(tag);
        EventBus.getDefault().post(new VideoEvent(1));
        if (LoginPrefs.isVisitorLogin() && meTab.isSelected()) {
            switchTab("liveshow");
        }
        loadLoginInfo();
        if (!LoginPrefs.isVisitorLogin()) {
            EventBus.getDefault().post(new CardEvent(CardEvent.CardEventType.REFRESH_CARD_DATA));
        }
        LiveShowFragment liveFragment = (LiveShowFragment) fragmentManager.findFragmentByTag("liveshow");
        // Notices are blocked again until the juvenile check's callback onNoticeDismissed clears
        // the flag.
        newsBlocked = true;
        JuvenileDialogs.checkJuvenileEnter(this, this::onNoticeDismissed);
        handleRoomIntent(intent);
        initHomeState();
        handlePushProtocol(intent);
        LoginResultInfo info = AppPrefs.getLoginInfo();
        int showId = info.getShowid();
        SobotChatManager.getInstance().init(this, showId);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(RoomStateEvent event) {
        switch (event.type) {
            case ENTER_ROOM:
            case LOGOUT:
            case SWITCH_ACCOUNT:
                // Entering a room, logging out or switching account drops pending work and cancels
                // the request. Only an account switch asks for home data again.
                cleanupHandler.removeCallbacksAndMessages(null);
                if (requestTask != null) {
                    requestTask.cancel();
                }
                if (event.type == RoomStateEvent.RoomStateEventType.SWITCH_ACCOUNT) {
                    requestHomeData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginInfo = AppPrefs.loadLoginInfo(this);
        // The background service is started only for logged-in non-visitors and only when it is
        // not already running.
        if (!LoginPrefs.isVisitorLogin() && !ServiceUtils.isRunning(ShowselfService.class)) {
            Utils.startService(this, new Intent(this, ShowselfService.class));
        }
        refreshMessageBadges();
        RtcManager.updateUserInfo();
        ShowSelfApp.setDebugEnabled(false);
        AppStateTracker.getInstance().setState(tabState);
        AppStateTracker.getInstance().onResume();
        // The stream resumes only when pendingFlag is positive and tabState is 1.
        if (pendingFlag > 0 && tabState == 1) {
            RtcManager.getEngine().resume();
        }
        showNewsNotice();
        refreshVideoBadge();
    }

    /**
     * Sticky, so the last posted event is delivered again whenever this activity registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVideoUpdateMsgEvent(ReminderEvent event) {
        String json = event.content;
        try {
            JSONObject root = new JSONObject(json);
            int subType = root.optInt("subType");
            Activity top = BaseActivity.getTopActivity();
            // subType 1 adds one to the video action count unless the video tab is already visible
            // on the home screen.
            if (subType == 1) {
                if (!(top instanceof HomeActivity) || !videoTab.isSelected()) {
                    int count = AppPrefs.getAllActionShowId(loginInfo.getShowid());
                    AppPrefs.saveAllActionShowId(loginInfo.getShowid(), count + 1);
                    refreshVideoBadge();
                }
            } else if (subType == 2) {
                // subType 2 is not counted when the user is already on the last short-video page,
                // meaning currentPosition equals fragments.size() - 1.
                if (top instanceof HomeActivity && videoTab.isSelected()) {
                    // the last video page is already on screen
                    if (currentFragment instanceof ShortVideoFragment2
                            && ((ShortVideoFragment2) currentFragment).currentPosition
                                    == ((ShortVideoFragment2) currentFragment).fragments.size() - 1) {
                        return;
                    }
                }
                int count = AppPrefs.getFollowActionShowId(loginInfo.getShowid());
                AppPrefs.saveFollowActionShowId(loginInfo.getShowid(), count + 1);
                EventBus.getDefault().post(new VideoEvent(5));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * objects holds msg.what, msg.obj and msg.arg1 in that order, as passed by refreshHandler.
     * Only task 20010 is acted on here; other task ids are ignored.
     */
    @Override
    public void refresh(Object... objects) {
        requestingRoom = false;
        int taskId = (Integer) objects[0];
        HashMap<?, ?> result = (HashMap<?, ?>) objects[1];
        if (result != null) {
            int code = (Integer) result.get(ResponseKeys.STATUS_CODE);
            if (taskId == 20010) {
                if (code == 0) {
                    ArrayList<?> rooms = (ArrayList<?>) result.get("rooms");
                    // Enters the first returned room, but only when the list is non-empty and no
                    // push-stream activity is running.
                    if (rooms != null && !rooms.isEmpty()) {
                        if (!BaseActivity.isPushActivityRunning()) {
                            ShowRoomInfo room = (ShowRoomInfo) rooms.get(0);
                            int roomId = room.roomid;
                            int entryCode = RoomEntryHelper.EntryType.HOME_EXTRA_INTENT.getCode();
                            RoomEntryHelper.enterRoom(this, roomId, entryCode);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(JsonEvent event) {
        JSONObject json = event.getJson();
        if (json != null) {
            try {
                String url = json.optString("h5url");
                String extraInfo = json.optString("extraInfo");
                H5NotificationDialog.getInstance().refreshHalfWebview(url, extraInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHomeBottomUI(LiveShowFragmentItem event) {
        String key = event.getKey();
        switch (key) {
            case "LIVE_SHOW_FRAGMENT_CHANGE_HOME_BOTTOM_LOTTIE":
                Object value = event.getValue();
                if (value != null) {
                    Map<?, ?> map = (HashMap<?, ?>) value;
                    whiteGuide = (HallGuideBean) map.get("white");
                    blackGuide = (HallGuideBean) map.get("black");
                    selectBottomTab(selectedTab);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(InstallEvent event) {
        if (event != null && event.type == InstallEvent.InstallEventType.UPDATE_APP) {
            Activity top = BaseActivity.getTopActivity();
            if (top != null) {
                // The update dialog needs a top activity; without one the event is dropped.
                JSONObject result = (JSONObject) event.args[0];
                UpdateNoticeDialog.getInstance().show(top, result);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsNotice event) {
        // args[1] is the resource name and args[2] is the success flag. A toast appears only on
        // failure.
        Object[] args = event.args;
        String name = (String) args[1];
        boolean success = (boolean) args[2];
        if (!success) {
            Utils.showLongToast(name + getString(R.string.game_download_failed));
        }
    }

    private void initHomeState() {
    }
}
