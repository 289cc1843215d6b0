/*
 * Runs a live-room screen as a two-page horizontal pager: the left page is an AudioLeftFragment
 * and the right page a RoomFragment, inside a pager that RoomPagerController supplies. onCreate
 * reads the intent and calls init(), which builds the pager. A later onNewIntent switches rooms in
 * place, and it builds a new room page only when the new room's isCylaRa() differs from the
 * current one. EventBus subscribers react to app foreground and background, chest downloads,
 * notices and slide-guide checks, and two Handlers drive a remind dialog and its preset replies.
 * The fields inputVisible and guideShown, together with the inherited isInRoomPaused, all feed
 * updateBottomBar(), which locks or unlocks the controller's scrolling. finish() decides whether
 * playback is handed to a floating window or the RTC engine is stopped.
 */
package com.alsania.ui.show;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import poster.PosterCleaner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.h5notice.H5NoticeManager;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.ui.AccountActivityStack;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;
import com.alsania.view.AudienceRemindController;
import com.alsania.view.CustomViewPager;
import com.alsania.show.view.NewbieChestView;
import com.alsania.view.BottomDialog;
import com.alsania.view.UpdateNoticeDialog;
import com.alsania.view.UserTaskNotificationManager;

import app.juvenile.DialogAction;

import app.event.CodeArgsEvent;
import app.event.DialogVisibilityEvent;
import app.event.CodeArgsMessage;
import app.event.CodeArgsNotice;
import app.event.CodeArgsSignal;
import app.event.MessageStateEvent;
import app.event.RoomEvent;
import app.event.RoomStateEvent;
import app.event.SimpleCodeMessage;
import app.gift.ChestController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.fragment.AudioLeftFragment;
import app.fragment.RoomFragment;

import app.util.AppConstants;

import app.cylara.ui.LeftSlideGuide;
import app.cylara.ui.RoomPagerController;
import app.cylara.ui.RtcManager;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.adapter.TwoFragmentPagerAdapter;

import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import app.util2.ServiceUtils;
import app.util2.StatusBarHelper;
import app.util2.UrlIntentUtil;

import app.task.TaskHelper;

/**
 * Fields such as roomInfo, roomId, isExiting, mode, levelValue and cocosHelper are not declared
 * here, so they come from AudioShowActivity.
 */
public class PullStreamActivity extends AudioShowActivity {


    private RelativeLayout rootLayout;
    /**
     * Lowered by one for each what=1 message that countdownHandler handles; the remind dialog
     * opens once it is no longer above zero.
     */
    private int countdown;
    /**
     * Loaded from AppPrefs in onCreate; audienceHandler uses its id, avatar and name as the sender
     * of the preset private message.
     */
    private LoginResultInfo loginInfo2;
    private InputFragment inputFragment;

    /**
     * Passed to AudienceRemindController; audienceHandler reads indexes 0 to 2 for message codes 1
     * to 3, so it needs at least three entries.
     */
    private String[] messageTexts;
    private String dialogTitle;

    private CustomViewPager viewPager;
    private AudioLeftFragment chatManager;
    /**
     * The right-hand page. onNewIntent replaces it when the room kind changes, and onDestroy sets
     * it to null, which is why several accessors check it for null first.
     */
    public RoomFragment roomPresenter;
    private TwoFragmentPagerAdapter pagerAdapter;

    /**
     * Created in initViewPager, and the pager listener can also assign it from its callback
     * argument.
     */
    public RoomPagerController roomPagerController;

    /**
     * Created lazily by showLoadingDialog and then reused; audienceHandler dismisses it after
     * sending a preset reply.
     */
    public BottomDialog transparentDialog;

    private String bigAvatarUrl;

    /**
     * While true, a first back press is consumed and CHECK_SLIDE_GUIDE does not finish the
     * activity; onNewIntent resets it to false for each new room.
     */
    public boolean backBlocked;
    /**
     * While set, LeftSlideGuide's pager listener ignores the swipe that opens the left slide view.
     */
    public boolean slideDisabled;
    /**
     * Set by the pager listener from its isNoScroll flag; it is one of the three inputs that lock
     * scrolling.
     */
    private boolean inputVisible;
    /**
     * True when the left page is the default page, in which case selectDefaultPage opens page 0
     * with swiping off.
     */
    private boolean guideShown;
    /**
     * Read from preferences in init, and set once on the first forward scroll so that preference
     * is written only one time.
     */
    private boolean slideGuideShown;
    private final int initialPage = 1;
    public boolean firstPageSelected;

    /**
     * Starts true and is cleared after a successful redirect, so isGuideJumpNeeded returns false
     * for the rest of this activity's life.
     */
    public boolean guideJumpPending = true;

    /**
     * Once set by a CodeArgsSignal with code 1, platform animations from the game layer are
     * dropped until onNewIntent clears it for a new room.
     */
    private boolean animationFinished = false;

    /**
     * A redirect is needed only when the room asks for one and it has not happened yet;
     * live_status 3 checks the off-show switch, and every other status checks the on-show switch.
     * For example, status 3 with the off-show switch disabled gives false.
     */
    private boolean isGuideJumpNeeded() {
        if (!roomInfo.isGuideJump() || !guideJumpPending) return false;
        return (roomInfo.getLive_status() != 3 && AppConstants.isGuideJumpOnShowEnabled())
                || (roomInfo.getLive_status() == 3 && AppConstants.isGuideJumpOffShowEnabled());
    }

    /**
     * GETs "v2/homepage/<roomId>/guidejump", so room 1234 gives "v2/homepage/1234/guidejump", with
     * Locale.US keeping the digits ASCII. A null response, a non-zero statuscode, or missing data
     * or roomid all finish the activity; otherwise the app enters the target room.
     */
    private void requestGuideJump() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/homepage/%d/guidejump", getRoomId()), 1);
        ResponseParser parser = new ResponseParser(1);
        new BaseHttpRequest(url, params, parser, this).get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                JSONObject respJson = (JSONObject) object;
                if (respJson == null) { finish(); return; }
                if (respJson.optInt("statuscode") != 0) { finish(); return; }
                JSONObject data = respJson.optJSONObject("data");
                if (data == null || data.isNull("roomid")) { finish(); return; }
                int targetRoomId = data.optInt("roomid");
                PosterCleaner.onRoomJump(getRoomId(), targetRoomId);
                RoomEntryHelper.enterRoom(PullStreamActivity.this, targetRoomId, RoomEntryHelper.EntryType.WECHAT_USER_REDIRECT.getCode());
                guideJumpPending = false;
            }
        });
    }

    private void initViewPager() {
        RoomPagerController.RoomPagerListener listener = new RoomPagerController.RoomPagerListener() {
            @Override
            public void onRoomListChanged(RoomPagerController controller, boolean isNoScroll) {
                // Covers a callback that runs while the field is still null, such as one made
                // before the constructor's result is stored below.
                if (roomPagerController == null) roomPagerController = controller;
                // The controller's no-scroll flag becomes inputVisible, which updateBottomBar
                // turns into a scroll lock.
                setInputVisible(isNoScroll);
            }

            @Override
            public void onScrollForward() {
                // Only the first forward scroll records that the slide guide is no longer needed.
                if (!slideGuideShown) {
                    slideGuideShown = true;
                    AppPrefs.setMsgShowGuideSlide(true);
                }
            }
        };
        roomPagerController = new RoomPagerController(this, listener);
        viewPager = roomPagerController.getHorizontalPager();
        chatManager = new AudioLeftFragment();
        roomPresenter = new RoomFragment();
        pagerAdapter = new TwoFragmentPagerAdapter(getSupportFragmentManager(), chatManager, roomPresenter);
        viewPager.setAdapter(pagerAdapter);
        // Page 0 is the left page. Selecting it schedules animation removal and marks the room as
        // paused, and both of these feed the scroll lock.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0)
                    removeAnimationLater(0);
                isInRoomPaused = position == 0;
                updateBottomBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCustomOnTouchListener(LeftSlideGuide.createPageListener(this));
        // Rooms whose isCylaRa() is true are pinned to the room page with swiping disabled; other
        // rooms use the configured default page.
        if (roomInfo.isCylaRa()) {
            viewPager.setNoScroll(true);
            viewPager.setCurrentItem(1);
        } else {
            selectDefaultPage();
        }
    }

    /**
     * Finishes only when shouldExit() returns false. isExiting is set before finish() so both
     * handlers stop acting on queued messages.
     */
    private void finishIfNotAllowed() {
        if (!shouldExit()) {
            isExiting = true;
            finish();
        }
    }

    private BoxItemBean findBoxItem(String levelStr) {
        if(roomPresenter == null){
            return null;
        }
        return roomPresenter.getBoxItem(levelStr);
    }

    /**
     * Synchronized on the activity so overlapping calls do not pick or remove the same notice
     * twice. Nothing is shown while spvswitch is non-zero or the update dialog is visible.
     * Otherwise the first notice located at "room" or "all" is taken; if the H5 dialog is already
     * showing, the notice stays queued. It is removed from the list and shown only while this
     * activity is on top.
     */
    private void checkH5Notice() {
        synchronized (this) {
            if (loginInfo.getSpvswitch() != 0) {
                return;
            }
            if (UpdateNoticeDialog.getInstance().isDialogShowing()){
                return;
            }
            List<NewsNoticeInfo> infoList = H5NoticeManager.getNotification();
            NewsNoticeInfo newsNoticeInfo = null;
            if (infoList != null) {
                AppLog.error("H5NoticeManager---AudioShow", infoList.size() + "");
                for (NewsNoticeInfo info : infoList) {
                    if (info == null) continue;
                    String location = info.getLocation();
                    if (!TextUtils.isEmpty(location) && (location.equals("room") || location.equals("all"))) {
                        newsNoticeInfo = info;
                        AppLog.error("H5NoticeManager-AudioShow", info.toString());
                        break;
                    }
                }
                boolean showing = H5NotificationDialog.getInstance().dialogIsShowing();
                if (newsNoticeInfo != null) {
                    String location = newsNoticeInfo.getLocation();
                    if (!TextUtils.isEmpty(location)) {
                        if (location.equals("all")) {
                            if (showing) return;
                            if (Utils.isTopActivity(PullStreamActivity.class.getCanonicalName())) {
                                H5NoticeManager.removeNotice(infoList, newsNoticeInfo);
                                H5NoticeManager.showH5Notice(this, newsNoticeInfo);
                            }
                        } else if (location.equals("room")) {
                            if (showing) return;
                            if (Utils.isTopActivity(PullStreamActivity.class.getCanonicalName())) {
                                H5NoticeManager.removeNotice(infoList, newsNoticeInfo);
                                H5NoticeManager.showH5Notice(this, newsNoticeInfo);
                            }
                        }
                    } else H5NoticeManager.removeNotice(infoList, newsNoticeInfo);
                }
            }
        }
    }

    /**
     * Saves the preference first so the guide appears only once, then posts the guide event and
     * stops swiping while it is shown.
     */
    private void showSlideGuide() {
        AppPrefs.setMsgShowGuideSlide(true);
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SLIDE_GUIDE));
        viewPager.setNoScroll(true);
    }

    /**
     * Left page as default means page 0 with swiping disabled; otherwise page 1, the room page,
     * with swiping allowed.
     */
    private void selectDefaultPage() {
        guideShown = Utils.isLeftPageDefault();
        viewPager.setNoScroll(guideShown);
        viewPager.setCurrentItem(guideShown ? 0 : 1);
        updateBottomBar();
    }

    private void updateBottomBar() {
        // True is passed to setScrollLocked when any one holds: the left page is selected, input
        // is visible, or the guide is shown.
        boolean canScroll = isInRoomPaused || inputVisible || guideShown;
        roomPagerController.setScrollLocked(canScroll);
    }

    @Override
    public void onGameStateChanged(int roomProp) {
        // The value is passed straight through as the input field's message length limit.
        if (inputFragment != null)
            inputFragment.setMsgLimit(roomProp);
    }

    public boolean isRoomReady() {
        if (roomPresenter == null) {
            return false;
        }
        return roomPresenter.canShowMic();
    }

    @Override
    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        if (roomPresenter == null) {
            return null;
        }
        return roomPresenter.getGiftCategories();
    }

    /**
     * With no room page the task runs at once; otherwise the room page decides when to run it
     * after its mic check.
     */
    public void runWhenReady(Runnable task) {
        if (roomPresenter == null) {
            task.run();
        } else {
            roomPresenter.checkMicBeforeAction(task);
        }
    }

    public String getBigAvatarUrl() {
        return bigAvatarUrl;
    }

    public void resetBottomBar() {
        roomPagerController.requestRecommendRooms();
    }

    public boolean isChatReady() {
        return roomPresenter.isGameActive();
    }

    @Override
    public void finish() {
        if (!isCylaRa() && AppConstants.isFloatWindowEnabled()) {
            if (LoginPrefs.getInstance().isFloatingWindow() && sourceClassName.equals("com.alsania.ui.HomeActivity") && levelValue != RoomEntryHelper.EntryType.SHORT_VIDEO_PAGE.getCode() && levelValue != RoomEntryHelper.EntryType.SHORT_VIDEO_FOLLOW_PAGE.getCode() && !("" + levelValue).contains("" + RoomEntryHelper.EntryType.SHORT_TOPIC_VIDEO_ID.getCode())) {
                EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateEventType.EXIT_ROOM, roomId, roomInfo.getLive_status(), isAudience, 0, roomInfo.getMedia_url_app(), roomPagerController.getPlayerTag()));
            } else {
                RtcManager.getEngine().stop();
            }
        } else {
            RtcManager.getEngine().stop();
        }
        ShowSelfApp.splashShown = false;
        super.finish();
    }

    public void showLoadingDialog() {
        if (transparentDialog == null) {
            transparentDialog = new BottomDialog();
        }
        // A new remind view is built only when no dialog is showing, and the BottomDialog instance
        // is reused.
        if (!transparentDialog.isShowing()) {
            // A new remind view is built only when no dialog is showing, and the BottomDialog
            // instance is reused.
            AudienceRemindController remindController = new AudienceRemindController(this, messageTexts, dialogTitle, baseRoomInfo.getAnchor().getAnchor_avatar());
            View view = remindController.createView();
            transparentDialog.createDialogWithTheme(this, view, 1f, Gravity.CENTER, -1, -1, 0, R.style.dialog_transparent_land);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageStateEvent msg) {
        // Forwards app background and foreground changes to the game layer, and only when it
        // exists.
        switch (msg.getType()) {
            case APP_BACKGROUND:
                if (cocosHelper != null) {
                    cocosHelper.sendBackground();
                }
                break;
            case APP_FOREGROUND:
                if (cocosHelper != null) {
                    cocosHelper.sendForeground();
                }
                break;
        }
    }

    /** showself://newbieChestDialog (UrlIntentUtil posts the event): the newbie chests of this room, in a sheet. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogVisibilityEvent(DialogVisibilityEvent event) {
        if (event.type != DialogVisibilityEvent.DialogVisibilityEventType.SHOW_DIALOG) {
            return;
        }
        ChestController chests = new ChestController(this);
        // A one-element array lets the callback keep the view it built: the first load opens the
        // bottom sheet, and any later callback only refreshes its chest list.
        NewbieChestView[] chestView = new NewbieChestView[1];
        chests.loadChests(getRoomId(), () -> {
            if (chestView[0] == null) {
                chestView[0] = new NewbieChestView(this, chests);
                new BottomDialog().createDialogWithSize(this, chestView[0], 1.0f, Gravity.BOTTOM, -1, -2, 0);
            } else {
                chestView[0].setData(chests.getChestList());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent event) {
        if (event == null) return;
        checkH5Notice();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar and content view are set up before init() runs, because init looks up
        // views from R.layout.audio_show.
        super.onCreate(savedInstanceState);
        StatusBarHelper.setLightStatusBar(this, false);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.room_bg));
        setContentView(R.layout.audio_show);
        StatusBarHelper.setTranslucentForView(this, null);
        Intent intent = getIntent();
        // levelValue and mode both take the entry code, and the UNKNOWN code is used when the
        // extra is absent.
        bigAvatarUrl = intent.getStringExtra("bigAvatar");
        levelValue = mode = intent.getIntExtra("userRoute", RoomEntryHelper.EntryType.UNKNOWN.getCode());//入口
        cachedText = intent.getStringExtra(UrlIntentUtil.ExtraKey.Protocol.name());
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        loginInfo2 = AppPrefs.loadLoginInfo(this);
        init();
        AccountActivityStack.finishAccount();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {
        // super.init runs first, and the game layer is attached to fl_anim_container before any
        // views from this screen are used.
        super.init();
        initCocosFrame(R.id.fl_anim_container);

        inputFragment = (InputFragment) findViewById(R.id.room_input_view);
        rootLayout = (RelativeLayout) findViewById(R.id.root_my);
        rootLayout.setFitsSystemWindows(true);

        // VIP rooms raise the input length limit to the configured room message limit.
        if ((roomInfo != null) && (roomInfo.getVipLevel() > 0)) {
            onGameStateChanged(AppConstants.getRoomMessageLengthLimit());
        }

        initViewPager();
        // Read after initViewPager, so this preference is what decides later onScrollForward
        // writes.
        slideGuideShown = AppPrefs.isMsgShowGuideSlide();

        UserTaskNotificationManager.attach(this, (ViewGroup) findViewById(R.id.root_my));
    }

    @Override
    public void exitRoom(boolean force) {
        // Exiting waits for the room page's mic check and then finishes unless shouldExit() says
        // otherwise.
        roomPresenter.checkMicBeforeAction(() -> finishIfNotAllowed());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AccountActivityStack.finishAccount();
        int newRoomId = intent.getIntExtra("roomid", 0);
        if (newRoomId == 0) {
            return;
        }
        boolean isNoScroll = intent.getBooleanExtra("isNoScroll", false);
        if (newRoomId == roomId && !isNoScroll) {
            return;
        }
        pendingMessages.clear();
        //新建直播间时清除动画
        removeAllAnimations();
        animationFinished = false;
        Serializable serializable = intent.getSerializableExtra("roomInfo");
        // Must be computed before roomInfo is replaced, since it compares the new kind with the
        // old one; for example, old isCylaRa() true and new false gives otherKind true. An extra
        // that is not a RoomInfo keeps the old roomInfo.
        boolean otherKind = serializable instanceof RoomInfo && ((RoomInfo) serializable).isCylaRa() != roomInfo.isCylaRa();
        if (serializable instanceof RoomInfo) {
            roomInfo = (RoomInfo) serializable;
        }
        mode = intent.getIntExtra("userRoute", RoomEntryHelper.EntryType.UNKNOWN.getCode());//入口
        cachedText = intent.getStringExtra(UrlIntentUtil.ExtraKey.Protocol.name());
        roomId = newRoomId;
        pendingText = null;

        bigAvatarUrl = intent.getStringExtra("bigAvatar");
        roomPagerController.switchRoom(roomId, bigAvatarUrl);
        PosterCleaner.onRoomSwitch(roomId);
        if (otherKind) {
            // The room page sets its kind (seats, or the camera and PK controls) as it is built: a room of the
            // other kind gets a new one, which enters it, as a room opened from the list does.
            getSupportFragmentManager().beginTransaction().remove(roomPresenter).commitNow();
            roomPresenter = new RoomFragment();
            pagerAdapter = new TwoFragmentPagerAdapter(getSupportFragmentManager(), chatManager, roomPresenter);
            viewPager.setAdapter(pagerAdapter);
        } else {
            // The same kind of room reuses the existing room page after resetting its state.
            roomPresenter.resetRoomState();
        }


        if (roomInfo.isCylaRa()) {
            viewPager.setNoScroll(true);
            viewPager.setCurrentItem(1);
        } else {
            selectDefaultPage();
        }

        // A new room starts with back presses unblocked, its notices rechecked and its input
        // emptied.
        setBackBlocked(false);
        checkH5Notice();
        if (inputFragment != null)
            inputFragment.clearInput();
        super.onNewIntent(intent);
    }

    @Override
    public void onCocosToAppMinimize(int hostStatus, String hostMsg) {
        // Stores the host status, then covers the game area with the host message.
        lastState = hostStatus;
        roomPresenter.showGameCover(true, hostMsg);
    }

    @Override
    public void onToAppPlayPlatFormAnimation(JSONObject obj) {
        // "svga" is checked before "vap", so an object with both posts only the svga message, and
        // one with neither posts nothing.
        if (animationFinished) return;
        if (!TextUtils.isEmpty(obj.optString("svga"))) {
            EventBus.getDefault().post(new SimpleCodeMessage(0, obj));
        } else if (!TextUtils.isEmpty(obj.optString("vap"))) {
            EventBus.getDefault().post(new CodeArgsMessage(0, obj));
        }
    }


    // Counts down once per second and shows the remind dialog when it reaches zero
    public Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isExiting) {
                AppLog.debug("PullStreamActivity", "mRookieHandler->mShouldExitActivity=true");
                return;
            }

            try {
                switch (msg.what) {
                    case 1:
                        countdown--;
                        if (countdown > 0) {
                            if (isPaused)
                                removeMessages(1);
                            else
                                sendEmptyMessageDelayed(1, 1000);
                        } else {
                            showLoadingDialog();
                            removeMessages(1);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Sends the chosen preset text when the remind dialog is showing, then dismisses it
    public Handler audienceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PullStreamActivity.this == null || isExiting) {
                AppLog.debug("PullStreamActivity", "mAudienceHandler->mShouldExitActivity=true");
                return;
            }

            String text = null;
            try {
                switch (msg.what) {
                    case 1:
                        text = messageTexts[0];
                        break;

                    case 2:
                        text = messageTexts[1];
                        break;
                    case 3:
                        text = messageTexts[2];
                        break;
                }

                // Drops any queued copies of the same code so one choice sends only once.
                audienceHandler.removeMessages(msg.what);

                if (transparentDialog != null && transparentDialog.isShowing()) {
                    transparentDialog.dismissIfShowing();

                    if (inputFragment != null) {
                        inputFragment.sendPrivateMessage(loginInfo2.getUserId(), getRoomId(),
                                loginInfo2.getAvatar(), loginInfo2.getUserName(), text, baseRoomInfo.getAnchor().getAnchor_nickname(), baseRoomInfo.getAnchor().getAnchor_uid());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the input only when it is shown; the game manager is reset either way.
     */
    public void hideInputAndReset() {
        if (inputFragment.isShown())
            inputFragment.hideInputLayout();
        roomPresenter.resetGameManager();
    }

    @Override
    protected void onDestroy() {
        AppLog.debug(this.getClass().getName(), "onDestroy start");
        // Tasks and the player are released, and both handlers are emptied and set to null, so no
        // delayed message reaches a destroyed activity.
        TaskHelper.cancelTasks(this);
        roomPagerController.releasePlayer();
        if (audienceHandler != null) {
            audienceHandler.removeCallbacksAndMessages(null);
            audienceHandler = null;
        }

        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
            countdownHandler = null;
        }


        roomPresenter = null;
        chatManager = null;
        pagerAdapter = null;
        // The adapter is detached before super.onDestroy so the pager drops its fragments.
        viewPager.setAdapter(null);

        super.onDestroy();

        AppLog.debug(this.getClass().getName(), "onDestroy end");

        // Runs after super.onDestroy, and relies on rootLayout having been set in init.
        rootLayout.setFitsSystemWindows(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    if (isGameRunning()) {
                        removeGmLayerIfReady();
                        resetGameRunning();
                        return true;
                    } else if (!AppPrefs.isMsgShowGuideSlide() && roomPagerController.hasNextRoom()) {
                        showSlideGuide();
                        return true;
                    }
                    if (!backBlocked) {
                        return super.onKeyDown(keyCode, event);
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 is forwarded to the room page when one exists, and super is still
        // called for every result.
        if (requestCode == 111) {
            if (roomPresenter != null) {
                roomPresenter.handleActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also rechecks notices and starts ShowselfService only when ServiceUtils reports it is
        // not running.
        roomPagerController.pausePlayer();
        checkH5Notice();
        if (!ServiceUtils.isRunning(ShowselfService.class)) {
            Utils.startService(this, new Intent(this, ShowselfService.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogAction action) {
        switch (action.getType()) {
            case FINISH_ACTIVITY:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsEvent msg) {
        BoxItemBean item = findBoxItem(((String) msg.args[0]));
        if (item != null) {
            item.progress = (int) msg.args[1];
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsNotice msg) {
        String level = (String) msg.args[0];
        BoxItemBean item = findBoxItem(level);
        if (item != null) {
            boolean success = (boolean) msg.args[2];
            if (success && !isGameRunning && roomId == (int) msg.args[3]) {
                try {
                    startGame(Integer.parseInt(level));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            item.downloadState = success ? 2 : 0;
            item.progress = success ? 100 : 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveAnimMsg(CodeArgsSignal msg) {
        // Only code 1 stops further platform animations.
        if (msg.code == 1) {
            animationFinished = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(RoomEvent event) {
        // The checks run in priority order: a pending redirect, then a slide guide that has not
        // been shown, and only then finishing after the mic check, unless back is blocked.
        switch (event.getType()) {
            case CHECK_SLIDE_GUIDE:
                if (isGuideJumpNeeded()) {
                    requestGuideJump();
                    return;
                }
                if (!AppPrefs.isMsgShowGuideSlide()) {
                    showSlideGuide();
                    return;
                }
                if (!backBlocked)
                    roomPresenter.checkMicBeforeAction(this::finish);
        }
    }


    public void setBackBlocked(boolean backBlocked) {
        this.backBlocked = backBlocked;
    }

    public void setInputVisible(boolean visible) {
        // Each change recomputes the scroll lock right away.
        inputVisible = visible;
        updateBottomBar();
    }
}
