/*
 * Runs the broadcaster's side of a live room: it picks the stream fragment, builds the swipeable
 * side and message pages, and checks the microphone. It then routes event-bus, script-layer and
 * activity callbacks to those fragments. onCreate sets the layout and then calls init, which must
 * run before anything that reads the fragment fields. When roomInfo.isCylaRa() is true,
 * audioPushFragment is used and pushFragment stays null, so each pushFragment call is
 * null-guarded. Queued H5 notices are shown through checkH5Notice on resume and on each
 * NewsHandleEvent. Box-item download progress arrives as CodeArgsEvent and CodeArgsNotice events,
 * and a finished download can start its game.
 */
package com.alsania.ui.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.SubtitleInfo;
import com.alsania.h5notice.H5NoticeManager;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.view.StartLivePanel;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;
import com.alsania.view.UpdateNoticeDialog;
import com.alsania.view.BottomDialog;

import app.event.SimpleCodeMessage;
import app.event.CodeArgsMessage;
import app.event.CodeArgsNotice;
import app.event.CodeArgsEvent;
import app.event.MessageStateEvent;

import app.fragment.CameraLiveFragment;
import app.fragment.RoomFragment2;
import app.fragment.AudioLeftFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.adapter.TwoFragmentPagerAdapter;

import app.util2.ServiceUtils;
import app.util2.StatusBarHelper;
import app.util2.AppLog;

import app.nordara.CylaRaFragment;

import app.util.AppConstants;

public class PushStreamActivity extends AudioShowActivity {
    /**
     * 推流交互控制界面 fragment。
     */
    private CameraLiveFragment pushFragment;
    private CylaRaFragment audioPushFragment;


    /**
     * 输入框界面。
     */
    private InputFragment inputFragment;

    /**
     * 互动消息界面
     */
    public RoomFragment2 giftFragment;

    /**
     * 直播侧边栏
     */
    private AudioLeftFragment sideFragment;

    private FragmentManager fragmentManager;
    private CustomViewPager viewPager;
    private TwoFragmentPagerAdapter pagerAdapter;

    /**
     * Display size taken in init from getMetrics; screenHeight is also handed to giftFragment as
     * its "mWindowHeight" argument.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Kept so applySubtitle can show the same subtitle again on pushFragment after it was first
     * set.
     */
    public SubtitleInfo subtitleInfo;

    /**
     * Gates notices whose location is "room" in checkH5Notice; notices for "all" ignore it.
     */
    public boolean isRoomNoticeAllowed = false;

    /**
     * While set, the room's request for the customer-service chat opens nothing.
     */
    public boolean customerServiceShown;


    /**
     * Tapping empty space in the input view brings back the message page's top bar.
     */
    private void onBlankAreaClick(View view) {
        giftFragment.showTopBar();
    }

    private BoxItemBean findBoxItem(String mId) {
        if (giftFragment == null) return null;
        return giftFragment.findBoxItem(mId);
    }

    /**
     * Passes the value through to inputFragment.setMsgLimit; init also calls it with the room
     * message length limit for VIP users.
     */
    @Override
    public void onGameStateChanged(int state) {
        if (inputFragment != null) {
            inputFragment.setMsgLimit(state);
        }
    }

    public void applySubtitle() {
        if (subtitleInfo != null) {
            if (pushFragment != null) {
                pushFragment.showSubtitle(subtitleInfo);
            }
        }

    }

    public void setSubtitleInfo(SubtitleInfo subtitleInfo) {
        this.subtitleInfo = subtitleInfo;
        if (pushFragment != null) {
            pushFragment.showSubtitle(subtitleInfo);
        }

    }

    /**
     * Probes the microphone by recording at 22050 Hz, mono, 16-bit PCM with the minimum buffer
     * size. getRecordingState returns RECORDSTATE_STOPPED (1) when recording did not start. Any
     * other state counts as success, and the recorder is stopped and released. If construction or
     * start throws, or the state stays stopped, isOK remains 0: any recorder that was created is
     * released and the message dialog is shown.
     */
    public void checkMicrophone() {
        int isOK = 0;
        android.media.AudioRecord audioRecord = null;
        try {
            int iSampleRate = 22050;
            int MINBuffSize = AudioRecord.getMinBufferSize(iSampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new android.media.AudioRecord(
                    MediaRecorder.AudioSource.MIC, iSampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, MINBuffSize);
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != 1) {
                audioRecord.stop();// 停止录音
                audioRecord.release();
                isOK = 1;
            }

        } catch (Exception e) {
        }
        if (isOK == 0 && audioRecord != null) {
            audioRecord.release();
        }
        if (isOK == 0) {
            showMessageDialog(StringUtils.getString(R.string.card_own_fragment_line_1069_match_1));
        }


    }

    public void stopPushStream() {
        if (null != pushFragment) {
            pushFragment.stopRtc();
        }
    }

    /**
     * Both this method and hideInput use giftFragment without a null check, so they are only valid
     * after init.
     */
    public boolean isPanelShowing() {
        return giftFragment.isMessageBoardShowing();
    }

    /**
     * Closes the input layout first if it is visible, then toggles the message board on
     * giftFragment.
     */
    public void hideInput() {
        if (inputFragment.isShown()) {
            inputFragment.hideInputLayout();
        }
        giftFragment.toggleMessageBoard();
    }


    @Override
    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        if (giftFragment == null) return null;
        return giftFragment.getGiftMap();
    }

    @Override
    public void refresh(Object... param) {

    }

    /**
     * Runs only while the update dialog is hidden. It takes the first non-null notice whose
     * location is "room" or "all", in list order. A notice is shown only if no H5 dialog is open
     * and this activity is in the foreground; "room" notices also need isRoomNoticeAllowed. The
     * notice is removed from the queue before it is shown, so it is not offered again. It is
     * synchronized on the activity because both onResume and the news event call it.
     */
    public void checkH5Notice() {
        synchronized (PushStreamActivity.this) {
            if (!UpdateNoticeDialog.getInstance().isDialogShowing()) {
                List<NewsNoticeInfo> noticeInfos = H5NoticeManager.getNotification();
                if (noticeInfos != null) {
                    AppLog.error("H5NoticeManager---AudioShow", noticeInfos.size() + "");
                    NewsNoticeInfo noticeInfo = null;
                    for (NewsNoticeInfo info : noticeInfos) {
                        if (info == null)
                            continue;
                        String location = info.getLocation();
                        if (!TextUtils.isEmpty(location)) {
                            if (location.equals("room") || location.equals("all")) {
                                AppLog.error("H5NoticeManager-AudioShow", info.toString());
                                noticeInfo = info;
                                break;
                            }
                        }
                    }
                    boolean dialogShowing = H5NotificationDialog.getInstance().dialogIsShowing();
                    if (noticeInfo != null) {
                        String location = noticeInfo.getLocation();
                        if (!TextUtils.isEmpty(location)) {
                            if (location.equals("all")) {
                                if (dialogShowing) {
                                    return;
                                }
                                if (Utils.isForegroundActivity(PushStreamActivity.class.getCanonicalName())) {
                                    H5NoticeManager.removeNotice(noticeInfos, noticeInfo);
                                    H5NoticeManager.showH5Notice(PushStreamActivity.this, noticeInfo);
                                }

                            } else if (location.equals("room")) {
                                if (dialogShowing) {
                                    return;
                                }
                                if (Utils.isForegroundActivity(PushStreamActivity.class.getCanonicalName()) && isRoomNoticeAllowed) {
                                    H5NoticeManager.removeNotice(noticeInfos, noticeInfo);
                                    H5NoticeManager.showH5Notice(PushStreamActivity.this, noticeInfo);
                                }
                            }
                        } else {
                            H5NoticeManager.removeNotice(noticeInfos, noticeInfo);
                        }
                    }
                }

            }
        }
    }


    protected void addAnimationView() {
        new BottomDialog().setCancelable2(false);
        StartLivePanel startLiveAnimView = new StartLivePanel(this);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        addContentView(startLiveAnimView.createView(), params);
    }

    /**
     * 处理消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageStateEvent event) {
        switch (event.getType()) {
            case APP_BACKGROUND:
                if (cocosHelper != null)
                    cocosHelper.sendBackground();
                break;
            case APP_FOREGROUND:
                if (cocosHelper != null)
                    cocosHelper.sendForeground();
                break;
        }
    }

    /**
     * 处理消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent event) {
        if (event == null) return;
        checkH5Notice();
    }

    @Override
    public void init() {
        super.init();
        initCocosFrame(R.id.fl_anim_container);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        isVisible = true;
        fragmentManager = getSupportFragmentManager();
        // Audio rooms get CylaRaFragment and pushFragment stays null. Every pushFragment use in
        // this class is null-guarded for that case.
        if(roomInfo.isCylaRa()){
            // Each branch uses replace with a tag, so only one stream fragment is ever in
            // room_push_container.
            audioPushFragment = CylaRaFragment.newInstance(roomInfo.getRoomBgUrl(), roomInfo.getParam_quality());
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.room_push_container, audioPushFragment, "audioPush")
                    .commitAllowingStateLoss();
        }else{
            pushFragment = CameraLiveFragment.newInstance(roomInfo.getParam_quality());
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.room_push_container, pushFragment, "push")
                    .commitAllowingStateLoss();
        }

        inputFragment = findViewById(R.id.room_input_view);
        inputFragment.setOnBlankClickListener(v -> onBlankAreaClick(v));
        if (roomInfo != null && roomInfo.getVipLevel() > 0) {
            onGameStateChanged(AppConstants.getRoomMessageLengthLimit());
        }

        // giftFragment must exist before the pager adapter is built; many methods here use it
        // without a null check.
        giftFragment = new RoomFragment2();
        Bundle args = new Bundle();
        args.putInt("mWindowHeight", screenHeight);
        giftFragment.setArguments(args);
        sideFragment = new AudioLeftFragment();
        viewPager = findViewById(R.id.horizontal_view_pager);
        pagerAdapter = new TwoFragmentPagerAdapter(fragmentManager, sideFragment, giftFragment);
        viewPager.setAdapter(pagerAdapter);
        // When roomInfo.isCylaRa() is true, swiping is turned off, so the user stays on the page
        // selected below.
        if(roomInfo.isCylaRa()){
            viewPager.setNoScroll(true);
        }
        // The pager starts on page 1. Moving to page 0 marks the room as paused and removes
        // animations; any other page clears the pause.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    isInRoomPaused = true;
                    removeAnimationLater(0);
                } else {
                    isInRoomPaused = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Forwards each pager touch to the camera fragment and returns false, so the pager still
        // gets and handles the event.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pushFragment != null) {
                    pushFragment.dispatchTouch(event);
                }
                return false;
            }
        });
        // Real metrics include the system bars. For example, with a real height of 2400 px and a
        // status bar of 80 px, the push container gets 2320 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
        } else {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        int realHeight = outMetrics.heightPixels;
        // 修改布局的高度
        ViewGroup.LayoutParams params = findViewById(R.id.room_push_container).getLayoutParams();
        params.height = realHeight - Utils.getStatusBarHeight();

        addAnimationView();
        //检测麦克风权限
        checkMicrophone();
    }

    @Override
    public void exitRoom(boolean hasConfirmed) {
        // When shouldExit() is false, a room with no baseRoomInfo simply finishes. Otherwise
        // giftFragment runs the stop-live confirmation, with hasConfirmed telling it whether the
        // user already confirmed.
        if (!shouldExit()) {
            if (baseRoomInfo == null) {
                setExiting(true);
                finish();
            } else {
                giftFragment.confirmStopLive(hasConfirmed);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 111 goes to giftFragment; super still sees every result.
        if (requestCode == 111) {
            if (giftFragment != null) {
                giftFragment.handleActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onCocosToAppMinimize(int direction, String targetView) {
        // Keeps the direction for later use, then shows the cover for the target view on the
        // message page.
        lastState = direction;
        giftFragment.showCover(true, targetView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setLightMode(this, false);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.room_bg));
        // The layout must be set before init, because init looks up views by id.
        setContentView(R.layout.layout_activity_live_streaming);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents whose "roomid" extra is missing or 0 are dropped without calling super.
        if (intent.getIntExtra("roomid", 0) == 0) {
            return;
        }
        super.onNewIntent(intent);
    }

    /**
     * 处理事件总线消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsEvent codeArgsEvent) {
        // args[0] is the box item id and args[1] is its download progress as an Integer; unknown
        // ids are ignored.
        BoxItemBean item = findBoxItem((String) codeArgsEvent.args[0]);
        if (item != null) {
            item.progress = (Integer) codeArgsEvent.args[1];
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        checkH5Notice();
        // Starts ShowselfService on each resume if it is not already running.
        if (!ServiceUtils.isRunning(ShowselfService.class)) {
            Utils.startService(this, new Intent(this, ShowselfService.class));
        }
    }

    @Override
    public void onToAppPlayPlatFormAnimation(JSONObject jsonObject) {
        // An "svga" animation takes precedence over a "vap" one; if the JSON has neither, nothing
        // is posted.
        if (!TextUtils.isEmpty(jsonObject.optString("svga"))) {
            EventBus.getDefault().post(new SimpleCodeMessage(0, jsonObject));
        } else if (!TextUtils.isEmpty(jsonObject.optString("vap"))) {
            EventBus.getDefault().post(new CodeArgsMessage(0, jsonObject));
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Clears the room-entry flag on every focus change, whether focus is gained or lost.
        RoomEntryHelper.isEntering = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsNotice codeArgsNotice) {
        // args[0] is the item id, args[2] says whether the download succeeded, and args[3] is the
        // room id it belongs to.
        String id = (String) codeArgsNotice.args[0];
        BoxItemBean toItem = findBoxItem(id);
        if (toItem != null) {
            // A finished download starts its game only if no game is running and it is for this
            // room; an id that is not a number is caught and skipped.
            if ((Boolean) codeArgsNotice.args[2] && !isGameRunning && roomId == (int) codeArgsNotice.args[3]) {
                try {
                    startGame(Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Success sets downloadState 2 and progress 100; failure resets the item to state 0
            // and progress 0.
            toItem.downloadState = (Boolean) codeArgsNotice.args[2] ? 2 : 0;
            // 2 载入完成, 0 未载入, 1载入中
            toItem.progress = (Boolean) codeArgsNotice.args[2] ? 100 : 0;
        }
    }
}
