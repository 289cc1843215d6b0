/*
 * Shows a one-time quick-chat guide bar in an audio room once two EventBus inputs have both
 * arrived: the newbie chest banner state, with the banner not showing, and guide data that is
 * enabled and has items. An input-shown event blocks the bar. tryShowGuide is the single gate: it
 * inflates the ViewStub on first use, binds the data, plays an enter animation and posts a
 * 15-second auto-hide on a main-looper Handler. Messages sent from the bar come back through
 * onSendMessage, are length-checked, routed by room role to a direct send or a cooldown path, and
 * leave as a ShowIqRequest posted on the bus. onHide resets the gate flags so a later pair of
 * events can show the bar again, and onDestroy unregisters and drops pending callbacks.
 */
package app.cylara.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.event.DataEvent;
import app.event.GuideEvent;
import app.event.RoomEvent;

import app.stats.BubbleManager;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;

import app.gift.GuideCallbacks;
import app.gift.GuideData;
import app.gift.QuickChatListener;

import xmpp.ShowIqRequest;

import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间引导消息条控制器
 * <p>
 * 收到引导数据、且新人宝箱横幅未显示、输入框未弹出时显示一次引导条，15 秒后自动隐藏。
 */
public class RoomGuideController implements QuickChatListener, LifecycleListener {

    // 依赖
    private final AudioShowActivity activity;
    private final ViewStub guideStub;
    private final LoginPrefs prefs;
    private final LoginResultInfo loginInfo;

    // View
    private RoomInputQuickChatView guideView;

    // 状态
    private boolean hasContent;
    private boolean hasLoaded;       // 数据是否已返回
    private boolean isNewbieBanner;  // 是否已收到新人宝箱横幅状态
    private boolean isBannerShowing; // 新人宝箱横幅是否显示中
    /**
     * Set when the bar is shown and cleared only in onHide, so tryShowGuide shows the bar at most
     * once per onHide cycle.
     */
    private boolean isShow;
    /**
     * Set by HAS_SHOW_INPUT; once true the bar stays blocked until onHide clears it.
     */
    private boolean hasShowInput;

    // 数据（由 ON_DATA_OBTAINED 事件传入）
    private GuideData data;

    // 消息发送相关
    private String lastMsg = "";
    /**
     * lastMsg and lastSendTime are written on every send and compared in sendWithCooldown to
     * reject repeats and too-fast sends; until the first send, the interval check compares against
     * 0.
     */
    private long lastSendTime;

    // 系统限制配置（可通过 EventBus 事件动态更新）
    private int maxTextLength = 100;  // 最大文本长度

    // 自动关闭
    private Handler handler;

    /**
     * Both dependencies must be non-null. Registering with the default EventBus here means
     * onDestroy must run to unregister, otherwise the instance stays subscribed.
     */
    public RoomGuideController(AudioShowActivity activity, ViewStub guideStub) {
        this.activity   = Objects.requireNonNull(activity);
        this.guideStub  = Objects.requireNonNull(guideStub);
        this.prefs      = LoginPrefs.getInstance();
        this.loginInfo  = AppPrefs.getLoginInfo();

        registerEvents();
        EventBus.getDefault().register(this);
    }

    // ========== 埋点 ==========

    private void trackSend(int sendType, String msg) {
        BubbleManager.reportGuideMessage(activity.getRoomId(), msg, sendType);
    }

    // ========== UI 管理 ==========

    private void hideGuideView() {
        // Hides at once with no animation and leaves any pending auto-hide callback queued; when
        // that callback later runs, it finds the view GONE and only clears the handler.
        if (guideView != null && guideView.getVisibility() != View.GONE) {
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * 播放退出动画并隐藏引导条
     */
    private void hideGuideWithAnimation() {
        if (guideView != null && guideView.getVisibility() != View.GONE) {
            Animation slideDownAnimation = AnimationUtils.loadAnimation(
                    guideView.getContext(), R.anim.bottom_exit);

            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only when the exit animation ends, so the bar stays on
                    // screen while it slides out.
                    guideView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            guideView.startAnimation(slideDownAnimation);
        }
        
        // 清除所有待执行的回调
        if (handler != null) {
            // Passing null removes every callback and message on this handler, including the
            // pending 15-second auto-hide, so nothing stays queued after the bar is hidden.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initGuideView() {
        // A ViewStub can be inflated only once; the null check in tryShowGuide keeps this from
        // running twice.
        guideView = guideStub.inflate().findViewById(R.id.room_input_quick_chat_guide);
        guideView.setListener(this);
        // The handler only exists after inflation, so scheduleAutoHide relies on tryShowGuide
        // having called initGuideView first.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 自动隐藏引导条
     */
    private void dismissGuide() {
        hideGuideWithAnimation();
    }

    /**
     * 设置自动关闭定时器
     */
    private void scheduleAutoHide() {
        // 15000 ms means dismissGuide runs on the main thread 15 seconds after the bar is shown.
        handler.postDelayed(this::dismissGuide, 15000);
    }

    // ========== 消息发送 ==========

    /**
     * 检查并发送引导消息
     *
     * @param userInfo 用户信息
     * @param msg      消息内容
     */
    private void checkAndSendGuide(LoginPrefs userInfo, String msg) {
        // 检查消息长度是否超过系统最大限制
        if (msg.length() > maxTextLength) {
            Utils.showToastRes(R.string.send_chat_msg_over_max_note);
            return;
        }

        // Without room info the role is unknown, so the message is dropped silently.
        if (activity.baseRoomInfo == null) {
            return;
        }

        // Roles 0 and 1 compare user grade with the minimum wealth credit. For example, grade 5
        // against 3 gives 107 and a direct send, while grade 2 gives 106 and the cooldown path.
        // Role 2 always sends 106 directly, and any other role sends nothing.
        int role = activity.baseRoomInfo.getRole();
        switch (role) {
            case 0:
            case 1:
                int sendType = userInfo.getUserGrade() > userInfo.getMinWealthCredit()
                        ? 107 : 106;
                if (sendType == 106) {
                    sendWithCooldown(userInfo, msg);
                } else {
                    sendGuideMessage(sendType, msg);
                }
                break;
            case 2:
                sendGuideMessage(106, msg);
                break;
        }
    }

    /**
     * 发送引导消息 (106/107)
     *
     * @param sendType 消息类型 (106 或 107)
     * @param msg      消息内容
     */
    private void sendGuideMessage(int sendType, String msg) {
        trackSend(sendType, msg);

        JSONObject body = new JSONObject();
        // Fields are added only for types 106 and 107. A JSONException is printed and the partly
        // filled body is still sent.
        if (sendType == 106 || sendType == 107) {
            try {
                body.put("type", sendType)
                        .put("subtype", 1)
                        .put("roomid", activity.getRoomId())
                        .put("nickname", loginInfo.getUserName())
                        .put("text", msg)
                        .put("uid", loginInfo.getUserId())
                        .put("levelUrl", activity.baseRoomInfo.getLevelUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ShowIqRequest showIqRequest = new ShowIqRequest(body.toString()) {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null && json.optJSONObject("status") != null
                        && json.optJSONObject("status").optInt("statuscode") == 0) {
                    if (body.optInt("type") == 106) {
                        try {
                            body.put("msgid", json.optInt("msgid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        lastMsg = msg;
        lastSendTime = System.currentTimeMillis();

        // The request is not sent here. It travels as a SEND_IQ RoomEvent to whichever subscriber
        // performs it.
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_IQ, new RoomEvent.RoomEventPayload(showIqRequest)));
        EventBus.getDefault().post(new GuideEvent(GuideEvent.GuideEventType.ON_SEND_GUIDE_MESSAGE, msg, lastMsg));
        activity.isPaused = true;
    }

    /**
     * 发送消息（含冷却和防重复检查）
     */
    private void sendWithCooldown(LoginPrefs userInfo, String msg) {
        long now = System.currentTimeMillis();
        // Checks run in this order: interval, then repeat, then length. With a 3000 ms minimum
        // interval and a last send 2000 ms ago, the min-send alert shows. An identical text gives
        // the repeat alert. A non-VIP text longer than the maximum length gives the too-long
        // alert.
        if (now - lastSendTime > userInfo.getMinSendInterval()) {
            if (!lastMsg.equals(msg)) {
                if (activity.roomInfo.getVipLevel() <= 0
                        && msg.length() > userInfo.getMaxMsgLength()) {
                    Utils.showToastMessage(userInfo.getMsgTooLongAlert());
                } else {
                    sendGuideMessage(107, msg);
                }
            } else {
                Utils.showToastMessage(userInfo.getRepeatSendAlert());
            }
        } else {
            Utils.showToastMessage(userInfo.getMinSendMsgAlert());
        }
    }

    // ========== 显示逻辑 ==========

    /**
     * 尝试显示引导条（内部逻辑，判断条件是否满足）
     * <p>
     * 显示条件：
     * - 已收到新人宝箱横幅状态且横幅未显示
     * - 数据已返回（hasLoaded）且有内容（hasContent）
     * - 输入框未显示过，引导条未显示过
     */
    private void tryShowGuide() {
        // Called from both data events, so it works in either arrival order. For example, banner
        // state false arriving first does nothing because hasLoaded is false. Data with enabled
        // true and 3 items arriving next then satisfies every flag and shows the bar.
        if (isNewbieBanner && hasLoaded
                && hasContent && !isBannerShowing && !hasShowInput
                && !isShow) {
            if (guideView == null) {
                initGuideView();
            }
            // isShow is set before showing so a repeated event cannot start a second show or a
            // second timer.
            isShow = true;
            refreshQuickChat();
            showGuideView();
            scheduleAutoHide();
        }
    }

    /**
     * 播放进入动画并显示引导条
     */
    private void showGuideView() {
        // Skipped when already visible, so the enter animation does not restart.
        if (guideView != null && guideView.getVisibility() != View.VISIBLE) {
            guideView.setVisibility(View.VISIBLE);

            Animation slideUpAnimation = AnimationUtils.loadAnimation(
                    guideView.getContext(), R.anim.bottom_alpha_enter);

            guideView.startAnimation(slideUpAnimation);
        }
    }

    // ========== QuickChatListener（引导消息条专用） ==========

    @Override
    public void onSendMessage(String msg, long sendTime) {
        // Uses the prefs captured at construction for all limits and alerts.
        checkAndSendGuide(prefs, msg);
    }

    @Override
    public void onHide() {
        hideGuideView();
        // hasContent and data are kept, but hasLoaded and isNewbieBanner are cleared, so the bar
        // reappears only after both events arrive again.
        hasLoaded    = false;
        isNewbieBanner = false;
        isBannerShowing = false;
        isShow       = false;
        hasShowInput = false;

        lastMsg              = "";
        lastSendTime         = 0;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void refreshQuickChat() {
        // Needs both guideView and data set; tryShowGuide calls it only after inflating and after
        // ON_DATA_OBTAINED has stored data.
        guideView.setData(data.items);
    }

    @Override
    public void onMoreClick() {
        EventBus.getDefault().post(new GuideEvent(GuideEvent.GuideEventType.ON_GUIDE_MORE_BUTTON_CLICK));
    }

    @Override public void onClose() { GuideCallbacks.onClose(this); }
    @Override public void onEventClick(String eventUrl, boolean isAnimation) { GuideCallbacks.onEventClick(this, eventUrl, isAnimation); }

    @Override public void onPriceClick(String price, String des) {
        GuideCallbacks.onPriceClick(this, price, des);
    }

    @Override
    public void onDestroy() {
        // Unregisters before dropping the handler, so no event reaches this instance afterwards.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // ========== 事件订阅 ==========

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(DataEvent event) {
        switch (event.type) {
            case UPDATE_NEWBIE_CHEST_BANNER_STATE:
                // 新人宝箱横幅状态变化
                isNewbieBanner = true;
                isBannerShowing = (boolean) event.args[0];
                tryShowGuide();
                break;
            case ON_DATA_OBTAINED:
                // 数据异步返回
                hasLoaded = true;
                data = (GuideData) event.args[0];
                // A disabled flag or an empty item list sets hasContent false, which keeps
                // tryShowGuide from showing the bar.
                hasContent = data.enabled && data.items.size() > 0;
                tryShowGuide();
                break;
            case HAS_SHOW_INPUT:
                // 输入框显示时隐藏引导条
                hasShowInput = true;
                // Hides without animation, and hasShowInput keeps tryShowGuide from showing the
                // bar again.
                hideGuideView();
                break;
            case ON_UPDATE_MSG_LIMITED_LENGTH:
                // 消息长度限制更新事件
                maxTextLength = (int) event.args[0];
        }
    }

    /**
     * Called from the constructor; this registration goes through ObserverRegistrar, separately
     * from the EventBus registration.
     */
    public void registerEvents() {
        ObserverRegistrar.register(this);
    }
}
