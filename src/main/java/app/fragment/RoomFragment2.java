/*
 * Runs the overlay of a live or audio room. It inflates the room layout, builds controllers for
 * gifts, PK, posters, chat, seats and banners, enters the room over HTTP, then opens an XMPP link
 * whose packets become UI updates. After a successful enter, connectOpenfire runs 500 ms later on
 * a private HandlerThread. A successful connection sends an enter IQ; startTimers
 * (package-visible, like reconnectOpenfire) then starts a one-second HeartbeatTask. Each incoming
 * packet moves from PacketDispatcher to the UI thread as a PacketTask, which first routes template
 * content and then switches on the packet type. EventBus events from elsewhere in the app drive
 * layout changes for PK modes, dialogs and the top and bottom bars. The lifecycle methods pause
 * the heartbeat, drop and restore the link for non-CylaRa rooms, and release everything in
 * onDestroy.
 */
package app.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.enmoli.core.util.JsonUtil;
import com.enmoli.themeservice.api.resolver.FragmentType;
import com.enmoli.themeservice.api.resolver.MessageResolver;
import com.enmoli.themeservice.api.resolver.ResolvedMessage;
import com.hilive.live.R;
import com.alsania.cylara.bean.CylaRaMicGiftBean;
import com.alsania.cylara.view.CylaRaMicView;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.CatchData;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.shortvideo.activity.WorksDetailActivity;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.GiftDialogController;
import com.alsania.ui.LiveStopActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomShowMessageView;
import com.alsania.view.BottomDialog;
import com.sjroomchat.TalkManager;
import com.sjroomchat.domain.PublicMsgInfo;
import com.sjroomchat.domain.WorkCardInfo;

import app.army.BindingFragment;

import app.event.JsonEvent;
import app.event.MessageStateEvent;
import app.event.RoomEvent;
import app.event.SpeakEvent;
import app.event.StreamControlEvent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;

import app.cylara.ui.AnchorRankView;
import app.cylara.ui.AudienceListController;
import app.cylara.ui.AudioPosterController;
import app.cylara.ui.AudioShowMenu;
import app.cylara.ui.BroadcastEffectQueue;
import app.cylara.ui.CameraSettingPanel;
import app.cylara.ui.FaceUnityPropPlayer;
import app.cylara.ui.GlobalMessageBanner;
import app.cylara.ui.ManagerMenuPresenter;
import app.cylara.ui.MagicPropController;
import app.cylara.ui.PosterOverlayManager;
import app.cylara.ui.RedPacketEnterManager;
import app.cylara.ui.ShowMenuController;
import app.cylara.ui.ParentModeDialog;
import app.cylara.ui.ShowStatsTracker;
import app.cylara.ui.StampDialog;
import app.cylara.ui.UserProfileDialogController;
import app.cylara.ui.WeekStarView;

import app.nordara.CylaRaMicManager;
import app.cylara.dialog.MicApplyDialog;

import app.gift.GiftController;
import app.net2.ApiUrls;

import app.pk.BountyPkController;
import app.pk.PkDimens;
import app.pk.PkNewManager;
import app.pk.PkPanel;
import app.pk.PkInviteManager;
import app.pk.PkScorePanel;
import app.pk.RoomMultiPkView;
import app.pk.VoteDialogController;

import app.util2.AppConfig;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.BooleanCallback;
import app.util2.DensityUtils;
import app.util2.LottieLoader;

import app.wishlist.dialog.WishListDialog;
import wishlist.WishListHandler;

import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import show.web.WebEventHandler;

import showoverlay.ShowOverlayManager;

import xmpp.ShowIqRequest;
import xmpp.XmppConnector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import mic.AudioRoomNoticeEvent;
import app.cylara.event.MicSeatEvents;
import mic.MicStatusEvent;
import news.NewsEvent;
import poster.PosterCleaner;
import app.stats.ProfileStatistics;
import crypto.DesUtil;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.network.HttpClient;
import app.task.RequestTask;
import app.task.TaskHelper;
import report.ActionReporter;
import com.annimon.stream.Stream;
import screen.ScreenSizeUtils;
import app.listener.ChatCounter;
import app.chat.ChatLauncher;

/**
 * Lives inside an AudioShowActivity and reads and writes its fields (roomInfo, baseRoomInfo,
 * anchor, loginInfo, showStarted) directly. audioShowActivity and appContext are set in onCreate
 * and most view fields in initViews, so every other member assumes both have run.
 */
public class RoomFragment2 extends BindingFragment {
    private ImageView vipIconHead;
    private AudioShowMenu boxManager;
    private RelativeLayout vipContainer;
    private ImageView giftIcon;
    /**
     * Layout params of talkContainer, captured once in initViews. The adjust methods change width,
     * height and topMargin on this shared object in place, and the change takes effect on the
     * container's next layout pass.
     */
    RelativeLayout.LayoutParams talkContainerParams;
    public ImageView anchorAvatar;
    private GiftDialogController giftPanel;
    private ArrayList<WorkInfo> workList;
    public LottieAnimationView avatarFrame;
    private RelativeLayout pkContainer;
    private PublicMsgInfo workCardMessage;
    public TextView anchorNickname;
    private ImageView pkIconView;
    public TextView roomIdText;
    private View pkDot;
    public ImageView followIcon;
    private PkInviteManager pkInviteManager;
    public TextView timeText;
    private ImageView cameraIcon;
    private RelativeLayout followContainer;
    private ImageView audioMicIcon;
    private RelativeLayout attentionGuideContainer;
    private ImageView audioApplyIcon;
    private RelativeLayout audienceContainer;
    private CameraSettingPanel cameraSettingPanel;
    private TextView membersText;
    private MagicPropController magicPropController;
    private RelativeLayout horizontalAudienceContainer;
    private RedPacketEnterManager redPacketView;
    private ManagerMenuPresenter vipPanel;
    private RelativeLayout redPacketContainer;
    private AudienceListController audienceAdapter;
    private RelativeLayout.LayoutParams redPacketLayoutParams;
    private RelativeLayout rankContainer;
    private int windowHeight;
    private TextView anchorGainText;
    private UserProfileDialogController userProfileController;
    private AnchorRankView anchorRankView;
    /**
     * Fallback weight for flying messages whose packet has no "weight" key. It is read from
     * AppConstants in initViews.
     */
    private int defaultWeight;
    private RelativeLayout scoreSelfContainer;
    private PkScorePanel scoreSelfView;
    private ImageView myAnchorIcon;
    private RelativeLayout msgContainer;
    private ImageView anchorRoomIcon;
    public RelativeLayout globalMsgContainer;
    private RelativeLayout spaceCourseContainer;
    public GlobalMessageBanner globalMsgView;
    private PosterOverlayManager spaceCourseManager;
    private RelativeLayout smallMsgContainer;
    /**
     * Read in initRoomState; while false, type 331 packets are ignored instead of being shown by
     * spaceCourseManager.
     */
    private boolean stampFlag;
    private BroadcastEffectQueue smallMsgView;
    /**
     * Read in initRoomState; while false, handleTemplates skips every FlipIn region.
     */
    private boolean flipInFlag;
    private RelativeLayout broadcastContainer;
    private WebEventHandler webEventHandler;
    private BroadcastEffectQueue broadcastView;
    private View minimizedGameIcon;
    private CustomShowMessageView showMessageView;
    /**
     * Bottom margin of the lower layout, computed in layoutRoomViews. showTopBar reuses it to
     * restore the layout, and the bubble sits 46dp above it.
     */
    private int bottomPadding;
    private RelativeLayout roomCover;
    private RelativeLayout floatContainer;
    private RelativeLayout posterNormalContainer;
    /**
     * Bubbles from roomInfo with show == 1, in server order. Index 0 is the bubble that is
     * displayed or next in line, and clickBubble removes it after a click.
     */
    private ArrayList<RoomInfo.Bubble> bubbles;
    private AudioPosterController posterController;
    private ImageView bubbleView;
    private RelativeLayout posterBannerContainer;
    private Boolean bubblePending;//检查是否有气泡排队
    private RelativeLayout weekStarContainer;
    /**
     * Only the most recently posted bubble runnable is kept. refreshBubbles removes that one from
     * uiHandler before rebuilding the list.
     */
    private Runnable bubbleRunnable;
    private WeekStarView weekStarView;
    private ImageView stampIcon;
    private FaceUnityPropPlayer faceUnityPropPlayer;
    private RelativeLayout pkLayoutContainer;
    private RelativeLayout bountyPkContainer;
    private RelativeLayout rootLayout;
    private PkNewManager pkController;
    private BountyPkController bountyPkController;
    private Context appContext;
    public ShowOverlayManager showOverlayManager;
    private RelativeLayout multiPkContainer;
    private AudioShowActivity audioShowActivity;
    private RelativeLayout roomLowerLayout;
    private PkPanel pkPanel;
    private LoginResultInfo loginInfo;
    private RelativeLayout talkContainer;
    private RoomMultiPkView multiPkView;
    private RelativeLayout publicContainer;
    RelativeLayout.LayoutParams messageLayoutParams;
    private RoomClickListener clickListener;
    private TalkManager talkManager;
    private ProgressDialog progressDialog;
    private LinearLayout bottomBar;
    private WishListDialog wishListDialog;
    private XmppConnector openfireClient;
    private RelativeLayout talkLayout;
    private CylaRaMicView micView;
    private PacketDispatcher packetListener;
    private TextView talkHint;
    private CylaRaMicManager micManager;
    /**
     * Failed connection attempts since the last successful enter. startTimers resets it to 0, and
     * reconnectOpenfire gives up once it reaches 5.
     */
    private int retryCount;
    private VoteDialogController voteController;
    private IntervalHandler intervalHandler;
    private ImageView chatIcon;
    private HandlerThread intervalThread;
    private ImageView userRoomIcon;
    private Timer heartbeatTimer;
    private ChatCounter chatCounter;
    /**
     * Set by onStop after it drops the XMPP link, so that onStart reconnects exactly once and
     * clears it.
     */
    private boolean reconnectOnStart;
    private View chatDot;
    private RelativeLayout topBar;
    private ImageView gameIcon;
    private String pkType;
    private ImageView navLeftIcon;
    private ShowMenuController messageBoard;
    /**
     * Top padding of the talk container while a PK is shown. updatePkLayout computes it from the
     * PK type, and adjustMultiPkLayout sets it to the new-PK value.
     */
    private int pkMarginHeight;
    /**
     * Tracks whether the top bar is shown. hideTalkBar and showTopBar toggle it, and showRichText
     * only posts banners while it is true.
     */
    private boolean talkVisible = true;
    private final int zeroValue;
    /**
     * Height of talkContainer from its first global layout. It stays 0 until then, so margin
     * formulas that use it are only meaningful after listenLayoutChange has fired.
     */
    private int roomHeight;
    /**
     * Keys copied as JSON arrays from a packet into the animation params in handleTemplates, when
     * the packet holds a non-null value under them.
     */
    private final String textArrayKey;
    private final String picArrayKey;
    /**
     * Extra vertical offset added to every message-view margin. It is 20dp during a group multi-PK
     * and reset to 0 when a multi-PK stops.
     */
    private int pkTopOffset;
    /**
     * Makes sendWorkCard run at most once per fragment, on the first type 104 packet.
     */
    private boolean workCardSent;
    /**
     * Receives the stamp-hide message (what 15) and the results of RequestTask jobs queued through
     * addTask. It is nulled in onDestroy.
     */
    private Handler uiHandler;
    /**
     * Boxed flag for an active PK layout. It starts FALSE and is unboxed directly in the layout
     * checks.
     */
    private Boolean isPkMode;
    /**
     * Set by adjustMultiPkLayout and cleared on UPDATE_MULTI_STOP_PK_RELATING_LAYOUT. While set,
     * showTopBar and adjustDialogLayout use the multi-PK margins.
     */
    private boolean wasAudienceOpen;

    /**
     * Registered as the avatar frame's Lottie failure listener, so a frame that fails to load is
     * silently ignored.
     */
    private static void onLottieFailure(Throwable t) {
    }

    public RoomFragment2() {
        zeroValue = 0;
        roomHeight = 0;
        textArrayKey = "textArray";
        picArrayKey = "picArray";
        pkTopOffset = 0;
        workCardSent = false;
        // The no-argument Handler binds to the Looper of the thread running this constructor. The
        // views it touches therefore need that to be the main thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // After onDestroy nulls uiHandler, any message still being dispatched is dropped
                // here instead of touching released views.
                if (uiHandler != null) {
                    int what = msg.what;
                    if (what != 15) {
                        // The what code, the result object and arg1 are passed as varargs, so
                        // onHandlerMessage reads them back by position as msg[0], msg[1] and
                        // msg[2].
                        onHandlerMessage(what, msg.obj, msg.arg1);
                    } else {
                        hideStamp();
                    }
                }
            }
        };
        isPkMode = Boolean.FALSE;
        wasAudienceOpen = false;
    }

    private void onHandlerMessage(Object... msg) {
        // Every task result first closes any progress UI, whatever its request code or status.
        dismissProgress();
        TaskHelper.dismissLoading(audioShowActivity);
        final int requestCode = (Integer) msg[0];
        HashMap<String, Object> data = (HashMap<String, Object>) msg[1];
        if (data != null) {
            final int statusCode = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) data.get(ApiUrls.MESSAGE_KEY);
            // Only request code 20101, queued by requestBagMoney, is acted on. On success its
            // RedPacketSetBean's current money, parsed as an int, replaces baseRoomInfo's money,
            // but only when the activity, the room info and the config all exist.
            if (requestCode == 20101) {
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    RedPacketSetBean gameConf = (RedPacketSetBean) data.get("gameConf");
                    if (audioShowActivity != null && audioShowActivity.baseRoomInfo != null && gameConf != null) {
                        if (gameConf.getCurrentMoney() != null) {
                            audioShowActivity.baseRoomInfo
                                    .setMoney(Integer.parseInt(gameConf.getCurrentMoney()));
                        }
                    }
                }
            }
        }
    }

    private void pullGiftTarget(UserBean data) {
        if (this.giftPanel != null) {
            if (this.audioShowActivity.anchor != null) {
                PosterCleaner.onGiftPanelOpen(this.audioShowActivity.getRoomId());
                List<CylaRaMicGiftBean> speakerUids = null;
                // In a CylaRa room the seat list goes to the gift panel so the user can pick a
                // recipient. Any seat whose uid matches the target is marked selected first.
                if (this.audioShowActivity.isCylaRa()) {
                    speakerUids = this.micView.getMicAvatarUid();
                    if (speakerUids != null) {
                        // Example: seats with uids 11 and 42 and a target uid of 42 mark only the
                        // second entry. markSelectedMic only sets the flag, never clears it.
                        Stream.of(speakerUids).forEach(mic -> markSelectedMic(data, mic));
                    }
                }
                this.giftPanel.showUserGiftPanel(data, speakerUids);
                // Logs the opening with the user id, the room id and the panel's first tab name.
                // The login info is reloaded from prefs here, not taken from the loginInfo field.
                ActionReporter.report(AppPrefs.loadLoginInfo(this.audioShowActivity).getUserId()
                        , this.audioShowActivity.getRoomId(), "", this.giftPanel.getFirstTabName());
            }
        }
    }

    private static void markSelectedMic(UserBean user, CylaRaMicGiftBean mic) {
        if (mic.getUid() == user.getUid()) {
            mic.setSelected(true);
        }
    }

    private void disconnectOpenfire() {
        if (this.openfireClient != null) {
            this.openfireClient.disconnect();
        }
    }

    private void setInputVisible(boolean visible) {
        // Inverted on purpose: the poster banner is hidden while the soft keyboard is up and shown
        // when it closes. INVISIBLE keeps its layout space.
        if (visible) {
            posterBannerContainer.setVisibility(View.INVISIBLE);
        }
        else {
            posterBannerContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showBottomBar() {
        // The animation starts before the visibility change, so the slide-in plays on a view that
        // is already VISIBLE.
        Animation enter = AnimationUtils.loadAnimation(appContext, R.anim.bottom_enter);
        roomLowerLayout.startAnimation(enter);
        roomLowerLayout.setVisibility(View.VISIBLE);
    }

    private void hideBottomBar() {
        Animation exit = AnimationUtils.loadAnimation(appContext, R.anim.bottom_exit);
        // GONE both hides the lower layout and collapses its space after the exit animation
        // starts.
        roomLowerLayout.startAnimation(exit);
        roomLowerLayout.setVisibility(View.GONE);
    }

    public void sendPrivilegeRequest(int requestType, int targetUid, String text) {
        HashMap<String, Object> paramsdata = new HashMap<>();
        // Each request sends the target uid as fuid. Types other than 5, 6, 7, 9 and 10 send
        // nothing.
        paramsdata.put("fuid", targetUid);
        switch (requestType) {
            case 5:
            case 6:
            case 7:
                paramsdata.put("roomid", audioShowActivity.getRoomId());
                paramsdata.put("action", requestType);
                paramsdata.put("content", text);
                // Types 5 to 7 share one endpoint that also carries the room id, the type as
                // action and the free text. Every reply is just shown as a toast.
                HttpClient.post("v2/php/forward/interact", paramsdata).enqueue(new ResponseCallback() {
                    @Override
                    public void onResult(int statusCode, String message, ApiResponse response) {
                        Utils.showToast(message);
                    }
                });
                break;
            case 9:
                // Type 9 makes the target a room manager and type 10 removes them; both only call
                // setUserRole when statusCode is 0. The role becomes 1 after type 9 and 0 after
                // type 10, so the open profile dialog reflects the change.
                HttpClient.post(String.format("v2/yrooms/%s/managers", audioShowActivity.getRoomId()), paramsdata).enqueue(new ResponseCallback() {
                    @Override
                    public void onResult(int statusCode, String message, ApiResponse response) {
                        Utils.showToast(message);
                        if (statusCode == 0) {
                            userProfileController.setUserRole(1);
                        }
                    }
                });
                break;
            case 10:
                HttpClient.delete(String.format("v2/yrooms/%s/managers", audioShowActivity.getRoomId()), paramsdata).enqueue(new ResponseCallback() {
                    @Override
                    public void onResult(int statusCode, String message, ApiResponse response) {
                        Utils.showToast(message);
                        if (statusCode == 0) {
                            userProfileController.setUserRole(0);
                        }
                    }
                });
                break;
        }
    }

    private void sendHeartbeat(String heartbeatJson) throws JSONException {
        if (loginInfo == null) {
            // Called on the Timer thread. loginInfo is loaded lazily so the heartbeat can still
            // run if it was never filled.
            loginInfo = AppPrefs.loadLoginInfo(audioShowActivity);
        }

        if (openfireClient != null) {//未注册消息监听
            // The listener can be absent after onStop removed it. Re-adding it before each
            // heartbeat restores packet delivery without adding a duplicate.
            if (!openfireClient.hasPacketListener(packetListener)) {
                openfireClient.addPacketListener(packetListener);
            }
        }

        ShowIqRequest iq = new ShowIqRequest(heartbeatJson) {
            @Override
            public void onResponse(JSONObject response) {
                // 无响应时重新登录 openfire
                if (response == null) {
                    if (loginInfo == null) {
                        return;
                    }
                    if (audioShowActivity.isFinishing()) {
                        return;
                    }
                    // A null answer causes a synchronous disconnect and reconnect with the same
                    // user id and room password, then re-adds the listener for the new connection.
                    // Nothing happens once login info is gone or the activity is finishing.
                    if (openfireClient != null) {
                        openfireClient.disconnect();
                        openfireClient.connect(loginInfo.getUserId(), audioShowActivity.roomInfo.getOpenfirePassword());
                        if (!openfireClient.hasPacketListener(packetListener)) {
                            openfireClient.addPacketListener(packetListener);
                        }
                    }

                }
            }
        };
        if (openfireClient != null) {
            openfireClient.sendIQ(iq);
        }
    }

    private void setAudienceCount(String count) {
        membersText.setText(Utils.formatNumber(count));
    }

    private void startTimer() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

        // Called from onResume. The heartbeat starts only after the enter request has loaded
        // baseRoomInfo and the user was not kicked (kick 1); before that, startTimers starts it
        // once the enter IQ is answered.
        if (this.audioShowActivity.baseRoomInfo != null && this.audioShowActivity.baseRoomInfo.getKick() != 1) {
            this.heartbeatTimer = new Timer();
            this.heartbeatTimer.schedule(new HeartbeatTask(), 1000, 1000);//定时器1秒后开始执行
        }
    }

    private void openWorksDetail(int position) {
        Intent intent = new Intent(audioShowActivity, WorksDetailActivity.class);
        // The complete work list from the card is passed with the tapped position, and hasMore is
        // false, so the detail screen pages only through these works.
        intent.putParcelableArrayListExtra("workList", workList);
        intent.putExtra("initialPosition", position);
        intent.putExtra("uid", audioShowActivity.anchor.getAnchor_uid());
        intent.putExtra("hasMore", false);
        intent.putExtra("fromCard", true);

        audioShowActivity.startActivity(intent);
    }

    public void showChatInput() {
        // A muted user (silent 1) gets a toast and no input. Otherwise the top bar hides and a
        // NORMAL_SPEAK event asks the input UI to open, as the rl_talk click does.
        if (this.audioShowActivity.baseRoomInfo.getSilent() == 1) {
            Utils.toastMessage(this.appContext, StringUtils.getString(R.string.input_fragment_line_320_match_1));
            return;
        }
        hideTalkBar();
        SpeakEvent event = new SpeakEvent(SpeakEvent.SpeakEventType.NORMAL_SPEAK, new SpeakEvent.SpeakEventPayload(false));
        EventBus.getDefault().post(event);
    }

    private String optStringOrFallback(JSONObject json, String jsonKey, String backupKey) {
        // optString returns "" for an absent key, so absence and empty both fall through to the
        // backup key. Example: {"from_avatar":"x"} with keys avatar and from_avatar gives "x".
        String str = json.optString(jsonKey);
        if (TextUtils.isEmpty(str)) {
            str = json.optString(backupKey);
        }
        return str;
    }

    private void onOpenfireConnected(boolean success) {
        if (success) {
            try {
                // Set as the connect listener in connectOpenfire. The enter IQ carries type 104
                // with the user's id, room id, avatar and nickname, so loginInfo must already be
                // loaded, as initViews does.
                JSONObject data = new JSONObject();
                data.put("type", 104);
                data.put("uid", loginInfo.getUserId());
                data.put("roomid", this.audioShowActivity.getRoomId());
                data.put("avatar", loginInfo.getAvatar());
                data.put("nickname", loginInfo.getUserName());
                ShowIqRequest request = enterRequest(data.toString());
                if (this.openfireClient != null) {
                    this.openfireClient.sendIQ(request);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            reconnectOpenfire("connected failed");//连接失败后3秒重新连接
        }
    }

    /** The enter IQ, whose answer starts the room's timers or reconnects. */
    ShowIqRequest enterRequest(String payload) {
        return new ShowIqResponseListener(this, payload);
    }

    final void reconnectOpenfire(String reason) {
        // Example: calls one to four each schedule a retry 3 s later, and the fifth call shows the
        // dialog instead. A null intervalHandler, after onDestroy, also leads straight to the
        // dialog.
        this.retryCount++;
        if (this.retryCount >= 5 || this.intervalHandler == null) {
            // The dialog and disconnect run on the UI thread because this method can be called
            // from the interval thread or from a connection callback.
            this.audioShowActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            RoomFragment2.this.audioShowActivity.showMessageDialog(StringUtils.getString(R.string.dialog_text_can_not_connect_openfire, new Object[]{reason}));
                            RoomFragment2.this.disconnectOpenfire();
                        }
                    });
        } else {
            // Retries run on the interval thread, so connectOpenfire's blocking connect stays off
            // the main thread. A retry is skipped if the activity reports it should exit.
            this.intervalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!RoomFragment2.this.audioShowActivity.shouldExit()) {
                        try {
                            RoomFragment2.this.connectOpenfire();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppLog.debug("PullStreamActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                    }
                }
            }, 3000);
        }
    }

    private void refreshBubbles() {

        // Only the last posted bubble runnable is tracked, and it is removed before the list is
        // rebuilt from the current room info.
        if (uiHandler != null && bubbleRunnable != null) {
            uiHandler.removeCallbacks(bubbleRunnable);
        }

        this.bubblePending = Boolean.valueOf(false);
        ArrayList<RoomInfo.Bubble> bubbles = this.audioShowActivity.roomInfo.getBubbles();
        this.bubbles = new ArrayList<>();
        if (bubbles != null) {
            if (bubbles.size() > 0) {
                // Only bubbles with show == 1 are kept, in server order. Their indexes in this
                // filtered list decide which one shows at once in showBubble.
                for (int i = 0; i < bubbles.size(); i++) {
                    RoomInfo.Bubble bubble = bubbles.get(i);
                    if (bubble.show == 1) {
                        this.bubbles.add(bubble);
                    }
                }
            }
        }

        if (this.bubbles.size() > 0) {
            // Each kept bubble gets its own countdown. Example: countDowns of 3 and 10 show the
            // first bubble at 3 s, and at 10 s the second only marks bubblePending unless it can
            // show straight away.
            for (int i = 0; i < this.bubbles.size(); i++) {
                RoomInfo.Bubble ballon = this.bubbles.get(i);
                scheduleBubbleCountdown(ballon, i);//倒计时后显示气泡
            }
        } else {
            this.bubbleView.setVisibility(View.GONE);
        }
    }

    private void scheduleBubble(RoomInfo.Bubble bubble, int delay) {
        // Replaces the tracked runnable, so a later schedule makes the earlier runnable
        // unreachable for removal.
        bubbleRunnable = () -> displayBubble(bubble);
        uiHandler.postDelayed(bubbleRunnable, delay);
    }

    private void scheduleBubbleCountdown(RoomInfo.Bubble bubble, int index) {
        bubbleRunnable = () -> showBubble(index, bubble);
        // countDown is in seconds, and multiplying by 1000L does the math in long so a large
        // countdown cannot overflow int.
        uiHandler.postDelayed(bubbleRunnable, bubble.countDown * 1000L);
    }

    private void displayBubble(RoomInfo.Bubble bubble) {
        bubbleView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        // The right margin is tuned so the bubble's arrow sits over its bottom icon: type 1 over
        // the gift icon, any other type over the game icon. Example: toPx giving 96 makes scale
        // 1.4769; with dp2px(24.5F) at 73, type 1 gets (int)(73 - 53.17) = 19.
        float scale = DensityUtils.toPx(requireContext(), 32.0F) / 65.0F;
        if (bubble.type == 1) {
            layoutParams.rightMargin = (int) (DensityUtils.dp2px(24.5F) - scale * 36.0F);
        } else {
            layoutParams.rightMargin = (int) (DensityUtils.dp2px(63.5F) - scale * 109.0F);
        }
        // The margin is changed on the existing params object, so it applies when the image load
        // triggers the next layout.
        ImageLoader2.loadImage(bubble.bg, bubbleView);
    }

    private void clickBubble(int bubbleType, int refId) {
        // A click while no bubble is shown changes nothing, so the list stays in step with what
        // the user saw.
        if (bubbleView.getVisibility() == View.GONE) {
            return;
        }
        bubbleView.setVisibility(View.GONE);
        bubbles.remove(0);
        // bubblePending turns true only once a later bubble's countdown has fired. The next bubble
        // appears 500 ms after the click only if its own timer already elapsed.
        if (bubbles.size() > 0 && bubblePending) {
            scheduleBubble(bubbles.get(0), 500);
        }
        RequestParams params = new RequestParams();
        // Locale.CHINA keeps %d in ASCII digits. The bubble type and reference id tell the server
        // which bubble was tapped.
        String url = BaseHttpRequest.convertUrl(String.format(Locale.CHINA,
                "v2/yrooms/%d/bubble/click?bubbleType=%d&refId=%d", Integer.valueOf(audioShowActivity.getRoomId()),
                Integer.valueOf(bubbleType), Integer.valueOf(refId)), 1);
        ResponseParser parser = new ResponseParser(1);
        new BaseHttpRequest(url, params, parser, requireContext()).postJson((request, result) -> onBubbleClickResult(request, result));
    }

    private static void onBubbleClickResult(BaseHttpRequest request, Object result) {
        JSONObject object = (JSONObject) result;
        if (object != null) {
            object.optInt("statuscode");
        }
    }

    final void startTimers() {
        // Reaching this means the enter IQ was answered, so the reconnect budget starts over.
        this.retryCount = 0;
        if (this.heartbeatTimer != null) {
            this.heartbeatTimer.cancel();
        }
        this.heartbeatTimer = new Timer();
        // Any timer from onResume's startTimer is cancelled first, so only one HeartbeatTask runs.
        this.heartbeatTimer.schedule(new HeartbeatTask(), 1000, 1000);//定时发送心跳

        this.audioShowActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The anchor's stamp time is in seconds and showStamp takes milliseconds. Example:
                // 5 becomes 5000.
                RoomFragment2.this.showStamp(RoomFragment2.this.audioShowActivity.anchor.getStampUrl(), RoomFragment2.this.audioShowActivity.anchor.getStampTime() * 1000);
                RoomFragment2.this.posterController.requestPosters();
                RoomFragment2.this.audienceAdapter.loadAudience();
                // In a CylaRa room the seat panel is refreshed instead of posting START_STREAM,
                // which other rooms use to begin streaming.
                if (RoomFragment2.this.audioShowActivity.roomInfo.isCylaRa() && RoomFragment2.this.micManager != null) {
                    // The seat panel shows for role 10 or when the room is already live.
                    RoomFragment2.this.micManager.updatePanel(isHost() || (RoomFragment2.this.audioShowActivity.roomInfo.getLive_status() == 1));
                } else {
                    EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.START_STREAM, Boolean.valueOf(true)));
                }
            }

        });
        // Set right after the UI runnable is posted, so isStreaming can report true before that
        // runnable has run.
        this.audioShowActivity.showStarted = true;
    }

    /**
     * The room's show has started once startTimers has run.
     */
    public boolean isStreaming() {
        return this.audioShowActivity.showStarted;
    }

    private boolean isHost() {
        return this.audioShowActivity.roomInfo.getRole() == 10;
    }

    private void connectOpenfire() {
        // Needs the activity to be alive and the enter request to have set baseRoomInfo and
        // anchor. It runs on the interval thread after enter or a retry, and on the main thread
        // from onStart.
        if (!this.audioShowActivity.isFinishing() && this.audioShowActivity.baseRoomInfo != null && this.audioShowActivity.anchor != null) {
            if (this.audioShowActivity.roomInfo != null && this.openfireClient != null) {
                // Host and port are read from roomInfo on every attempt, so a reconnect uses the
                // current server address.
                this.openfireClient.setHost(this.audioShowActivity.roomInfo.getShall_serv_ip());
                this.openfireClient.setPort(this.audioShowActivity.roomInfo.getShall_serv_port());
                this.openfireClient.setListener(isLogin -> RoomFragment2.this.onOpenfireConnected(isLogin));
                this.openfireClient.connect(this.loginInfo.getUserId(), this.audioShowActivity.roomInfo.getOpenfirePassword());
                this.openfireClient.addPacketListener(this.packetListener);
            }
        }
    }

    public void refreshAvatarFrame() {
        // Any running frame animation is stopped before a new frame loads or the view is hidden.
        if (this.avatarFrame.isAnimating()) {
            this.avatarFrame.cancelAnimation();
        }
        if (this.audioShowActivity.roomInfo != null) {
            String avatarFrame = this.audioShowActivity.roomInfo.getAvatarFrame();
            if (TextUtils.isEmpty(avatarFrame)) {
                this.avatarFrame.setVisibility(View.GONE);
            } else {
                // A non-empty frame URL goes to LottieLoader, and the view's visibility is left
                // unchanged here.
                LottieLoader.load(this.avatarFrame, avatarFrame);
            }
        } else {
            this.avatarFrame.setVisibility(View.GONE);
        }
    }

    private void openGiftPanel(String giftType) {
        if (this.audioShowActivity.anchor != null) {
            PosterCleaner.onGiftPanelOpen(this.audioShowActivity.getRoomId());
            List speakerUids = null;
            // CylaRa rooms pass the seat list so gifts can target seated users. No seat is
            // preselected here, unlike pullGiftTarget.
            if (this.audioShowActivity.roomInfo.isCylaRa()) {
                speakerUids = this.micView.getMicAvatarUid();
            }
            this.giftPanel.showTabGifts(giftType, speakerUids);
        }
    }

    private void openGiftByTab(int tabId) {
        // Maps the numeric category to the panel's tab key, then opens that tab and logs it with
        // the room id from roomInfo.
        String tabKey = giftPanel.getTabNameByCategory(tabId);
        openGiftPanel(tabKey);
        ActionReporter.report(AppPrefs.loadLoginInfo(audioShowActivity).getUserId(), audioShowActivity.roomInfo.getRoomId(), "", tabKey);
    }

    public void showGame(int id) {
        if (this.boxManager == null) {
            return;
        }
        this.boxManager.openGameBox(id);
    }

    public void showStampDialog(int baseID, String upid) {
        // The stamp dialog is laid out full width and 371dp tall, with gravity 80
        // (Gravity.BOTTOM), so it sits at the bottom of the screen.
        BottomDialog dialogHelper = new BottomDialog();
        StampDialog stampDialog = new StampDialog(audioShowActivity, boxManager, baseID, upid, dialogHelper);
        dialogHelper.show(audioShowActivity, stampDialog.createDialogView(), 1.0f, 80,
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(audioShowActivity, 371), 0);
    }

    public void toggleMessageBoard() {
        if (this.messageBoard == null) {
            return;
        }
        messageBoard.showMenu();
    }

    private void setMicIcon(boolean muted) {
        audioMicIcon.setVisibility(View.VISIBLE);
        if (muted) {
            audioMicIcon.setImageResource(R.drawable.icon_audio_room_bottom_mic_close);
        } else {
            audioMicIcon.setImageResource(R.drawable.icon_audio_room_bottom_mic_open);
        }

    }

    private void updateTotalMoney(int money) {
        // Values of 0 or below show 0 and values below 10000 show as integers. Larger values are
        // divided by 10000 with up to two decimals and a w suffix. Example: 123456 gives "12.35w",
        // and 10000 gives "1w".
        String currentTotalStr = StringUtils.getString(R.string.cur_course_money, 0);
        if (money > 0) {
            if (money >= 10000) {
                final DecimalFormat df = new DecimalFormat("#.##w");
                currentTotalStr = StringUtils.getString(R.string.cur_course_money, df.format(money / 10000d));
            } else {
                currentTotalStr = StringUtils.getString(R.string.cur_course_money, money);
            }
        }
        anchorGainText.setText(currentTotalStr);
    }

    private void hideMicIcon() {
        audioMicIcon.setVisibility(View.GONE);
    }

    private void resumeMinimizedGame() {
        audioShowActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                audioShowActivity.appToCocoMaximize();
            }
        });
        // Hiding the cover also gives touch handling back to the activity.
        showCover(false, null);
    }

    private void hideMinimizedGame() {
        this.minimizedGameIcon.setVisibility(View.GONE);
        // The background is cleared so the decoded cover bitmap is no longer held by the view.
        this.minimizedGameIcon.setBackground(null);
    }

    private void requestBagMoney() {
        HashMap<Object, Object> data = new HashMap<>();
        data.put("packetType", 0);
        // Request code 20101 comes back through uiHandler to onHandlerMessage, which updates the
        // room's money.
        audioShowActivity.addTask(new RequestTask(20101, data), appContext, uiHandler);
    }

    private void showBubble(int i, RoomInfo.Bubble bubble) {
        // The first bubble shows as soon as its countdown ends. A later one marks a bubble as
        // waiting, and shows itself only if nothing is on screen and it is the only bubble left.
        if (i == 0) {
            scheduleBubble(bubble, 0);
        } else {
            bubblePending = true;
            if (this.bubbleView.getVisibility() == View.GONE && this.bubbles.size() == 1) {
                scheduleBubble(bubble, 0);
            }
        }
    }

    public void showStamp(String url, int duration) {
        ImageLoader2.loadImage(url, this.stampIcon);
        if (this.uiHandler != null) {
            // Any earlier hide message is removed, so a new stamp stays for its full duration.
            // duration is in milliseconds. Once uiHandler is null the stamp is not auto-hidden.
            this.uiHandler.removeMessages(15);
            this.uiHandler.sendEmptyMessageDelayed(15, (long) duration);
        }

        this.stampIcon.setVisibility(View.VISIBLE);
    }

    public void hideStamp() {
        this.stampIcon.setVisibility(View.GONE);
    }

    public void applyRoomInfo() {
        // Called after a successful enter, which guarantees baseRoomInfo is non-null for the
        // getMember_num call below.
        this.bindRoomInfo(this.audioShowActivity.baseRoomInfo);
        this.refreshAvatarFrame();
        this.setAudienceCount(this.audioShowActivity.baseRoomInfo.getMember_num());
        // The talk manager gets the resource data lists and a resolver backed by the shared
        // resource provider, so it can render templated chat messages.
        DefaultResourceProvider provider = DefaultResourceProvider.getInstance();
        MessageResolver messageResolver = new MessageResolver();
        messageResolver.setResourceProvider(provider);
        Map<String, List<Map<String, Object>>> dataLists = provider.getResourceMap().getDataLists();
        this.talkManager.setResourceData(dataLists, messageResolver);
        this.giftPanel.refreshGifts();

    }

    public void bindRoomInfo(BaseInfoInRoom roomInfo) {
        if (roomInfo == null) {
            return;
        }
        AnchorBean anchor = this.audioShowActivity.anchor;
        if (anchor != null) {
            // Exceptions while filling the header are swallowed, so one bad anchor field leaves
            // the rest of the header as it was.
            try {
                ImageLoader2.loadCircleImage(this.appContext, anchor.getAnchor_avatar(), this.anchorAvatar);
                String nickname = anchor.getAnchor_nickname();
                anchorNickname.setText(nickname);
                roomIdText.setText("" + this.audioShowActivity.getRoomId());
                setRankLevel(anchor.getGrade());
                followIcon.setVisibility(View.VISIBLE);
                // The header clock shows the time of binding in HH:mm and is not refreshed
                // afterwards.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                timeText.setText(dateFormat.format(new Date()));//显示当前时间
            } catch (Exception e) {

            }
        }

    }

    public void setRankLevel(int grade) {
        if (this.anchorRankView != null) {
            this.anchorRankView.setLevel(grade);
        }
    }

    public BoxItemBean findBoxItem(String path) {
        // boxManager is nulled in onDestroy, so lookups after that return null.
        if (boxManager == null) {
            return null;
        }
        return boxManager.findBoxItemByGameCode(path);
    }

    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        return giftPanel.getGiftMap();
    }

    public void showCover(boolean on, String bgUrl) {
        Bitmap bitmap = null;
        if (on) {
            minimizedGameIcon.setVisibility(View.VISIBLE);

            // bgUrl is treated as a local file path. An empty path or a file that does not decode
            // falls back to the default image.
            if (!TextUtils.isEmpty(bgUrl)) {
                bitmap = BitmapFactory.decodeFile(bgUrl);
            }

            if (bitmap != null) {
                minimizedGameIcon.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                minimizedGameIcon.setBackgroundResource(R.drawable.defalt_big_image);
            }

            // While the cover is shown the activity stops handling touches; showCover(false, ...)
            // restores them.
            audioShowActivity.setShouldHandleTouch(false);
        } else {
            minimizedGameIcon.setVisibility(View.GONE);
            minimizedGameIcon.setBackground(null);
            audioShowActivity.setShouldHandleTouch(true);
        }
    }

    public void adjustMultiPkLayout() {
        if (this.audioShowActivity.isCylaRa()) {
            return;
        }
        // Marks the multi-PK layout as active, which later showTopBar and adjustDialogLayout calls
        // rely on.
        wasAudienceOpen = true;
        pkMarginHeight = PkDimens.topInset + PkDimens.scoreBarHeight;
        if (talkContainer != null) {
            // The talk layout is left alone while the top bar is hidden, because hideTalkBar has
            // repositioned the lower layout.
            if (topBar.getVisibility() == View.GONE) return;

            talkContainerParams.width = talkContainer.getWidth();
            talkContainerParams.height = roomHeight;
            // The message view is lifted 178dp + 23dp, plus the group-PK offset. Example: at
            // density 3 with no offset that is -534 - 69 = -603px.
            messageLayoutParams.topMargin = -DensityUtils.dp2px(178) - DensityUtils.dp2px(23) + pkTopOffset;
            talkContainer.setPadding(
                    DensityUtils.dip2px(audioShowActivity, 5),
                    DensityUtils.dp2px(8),
                    DensityUtils.dip2px(audioShowActivity, 50),
                    0);
        }
    }

    public void updatePkLayout(String playType, boolean enable) {
        if (this.audioShowActivity.isCylaRa()) {
            return;
        }
        // The margin starts at 0 for unknown types. PK_TYPE_NEW_PK uses the PK inset plus the
        // score bar, and PK_TYPE_FIGHT_KING_PK uses 35dp.
        isPkMode = enable;
        pkType = playType;
        pkMarginHeight = 0;

        if ("PK_TYPE_NEW_PK".equals(playType)) {
            pkMarginHeight = PkDimens.topInset + PkDimens.scoreBarHeight;
        } else if ("PK_TYPE_FIGHT_KING_PK".equals(playType)) {
            pkMarginHeight = DensityUtils.dp2px(35);
        }
        if (talkContainer != null) {
            // Turning PK off returns the talk area to its compact size; turning it on gives it the
            // full room height.
            adjustTalkLayout(!enable);
            if (enable) {
                talkContainer.setPadding(
                        DensityUtils.dip2px(audioShowActivity, 5),
                        pkMarginHeight,
                        DensityUtils.dip2px(audioShowActivity, 50),
                        0);
            } else {
                talkContainer.setPadding(
                        DensityUtils.dip2px(audioShowActivity, 8),
                        0,
                        DensityUtils.dip2px(audioShowActivity, 50),
                        0);
            }
        }
        // The poster is force-hidden only for a new-style PK whose poster container sits within
        // the top bars, where the PK panel would cover it.
        if ("PK_TYPE_NEW_PK".equals(playType) && isPanelNearTop()) {
            this.posterController.setForceHidden(enable);
        }
    }

    /**
     * No game of this room registers a game handler, so there is none.
     */
    public WishListHandler getGameHandler() {
        return null;
    }

    /**
     * Whether the user holds a seat of this audio room.
     */
    boolean isOnMic() {
        return micManager != null && micManager.isOnMic();
    }

    public WishListDialog getWishListView() {
        return wishListDialog;
    }

    private void adjustDialogLayout(boolean isOpen, int dialogHeight) {
        if (this.audioShowActivity.isCylaRa()) {
            return;
        }
        // isNormalPkmode is simply the inverse of isPkMode.
        boolean isNormalPkmode = isPkMode ? false : true;
        int navBarHeight = 0;
        // The nav bar height counts only while the bar is visible, because it reduces the space
        // under the player.
        if (BarUtils.isNavBarVisible(audioShowActivity)) {
            navBarHeight = BarUtils.getNavBarHeight();
        }

        if (isNormalPkmode) {
            if (isOpen) {
                // Space under the player = screen - status bar - player top margin - player height
                // - nav bar. Example: 2000 - 60 - 150 - 700 - 0 = 1090px.
                int spaceBelowPlayer = Utils.getScreenHeight()
                        - Utils.getStatusBarHeight()
                        - (int) getResources().getDimension(R.dimen.room_player_top_margin)
                        - Utils.getPlayerHeight()
                        - navBarHeight;
                // With the numbers above, a 800px dialog and density 3 give -510 + 1090 - 800 =
                // -220px.
                messageLayoutParams.topMargin = -DensityUtils.dp2px(170) + spaceBelowPlayer - dialogHeight + pkTopOffset;
            }
            else {
                // When the dialog closes in normal mode the compact formula from adjustTalkLayout
                // is restored.
                messageLayoutParams.topMargin = roomHeight - DensityUtils.dp2px(276) - DensityUtils.dp2px(170) - DensityUtils.dp2px(23) + pkTopOffset;
            }
        }
        else {
            adjustTopMargin(isOpen, dialogHeight, navBarHeight, 170, 0, 0);
        }
        // In PK mode this call sets the final margin with the 23dp gap, plus 20dp more when the
        // space left under the PK panel is smaller than the top bar. It overrides the value set
        // above.
        if (isPkMode) {
            int topBarHeight = Utils.getTopBarHeight();
            adjustTopMargin(isOpen, dialogHeight, navBarHeight, 170, 23,
                    Utils.getScreenHeight() - Utils.getStatusBarHeight() - PkDimens.panelHeight - dialogHeight - navBarHeight < topBarHeight
                            ? DensityUtils.dp2px(20) : 0);
        } else {
            // Outside PK, an active multi-PK layout replaces the margin with the 178dp and 23dp
            // variant.
            if (wasAudienceOpen) {
                adjustTopMargin(isOpen, dialogHeight, navBarHeight, 178, 23, 0);
            }
        }
    }

    private void adjustTopMargin(boolean isOpen, int dialogHeight, int navBarHeight, int topMarginValue, int constantValue, int additionalOffset) {
        // The dialog height matters only when it is taller than the space under the player.
        // Otherwise the margin is the fixed lift. Example at density 3, with space 1090, dialog
        // 1200, 170 and 23: -510 + 1090 - 1200 - 69 = -689px; with a 800px dialog it is -579px.
        if (isOpen) {
            int i = Utils.getScreenHeight()
                    - Utils.getStatusBarHeight()
                    - (int) getResources().getDimension(R.dimen.room_player_top_margin)
                    - Utils.getPlayerHeight()
                    - navBarHeight;
            if (dialogHeight > i) {
                messageLayoutParams.topMargin = -DensityUtils.dp2px(topMarginValue) + i - dialogHeight - DensityUtils.dp2px(constantValue) - additionalOffset + pkTopOffset;
            } else {
                messageLayoutParams.topMargin = -DensityUtils.dp2px(topMarginValue) - DensityUtils.dp2px(constantValue) + pkTopOffset;
            }
        } else {
            messageLayoutParams.topMargin = -DensityUtils.dp2px(topMarginValue) - DensityUtils.dp2px(constantValue) + pkTopOffset;
        }
    }

    private void listenLayoutChange() {
        talkContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Only the first layout's height is kept, and the listener removes itself,
                        // so later layout passes never change roomHeight.
                        if (roomHeight == 0) {
                            roomHeight = talkContainer.getHeight();
                        }
                        adjustTalkLayout(true);
                        talkContainer.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    private void adjustTalkLayout(boolean compact) {
        if (audioShowActivity.isCylaRa()) {
            return;
        }
        if (topBar.getVisibility() == View.GONE) {
            return;
        }

        // Compact mode gives the talk area 210dp and places the message view relative to the full
        // room height. Example at density 3 with roomHeight 1500: 1500 - 828 - 510 - 69 = 93px.
        if (compact) {
            talkContainerParams.width = talkContainer.getWidth();
            talkContainerParams.height = DensityUtils.dp2px(210);
            messageLayoutParams.topMargin = roomHeight - DensityUtils.dp2px(276) - DensityUtils.dp2px(170) - DensityUtils.dp2px(23) + pkTopOffset;
        } else {
            talkContainerParams.width = talkContainer.getWidth();
            talkContainerParams.height = roomHeight;

            messageLayoutParams.topMargin = -DensityUtils.dp2px(170) + pkTopOffset;
        }
        // In PK mode the message view is always lifted 193dp (plus any offset), whatever compact
        // says.
        if (isPkMode) {
            messageLayoutParams.topMargin = -DensityUtils.dp2px(170) - DensityUtils.dp2px(23) + pkTopOffset;
        }
    }

    private void layoutRoomViews() {
        // 52dp is the minimum reserved height under the poster banner; the branches below may
        // enlarge it.
        int rootHeight = DensityUtils.dp2px(52);

        RelativeLayout.LayoutParams lowerLayoutParams = (RelativeLayout.LayoutParams) roomLowerLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams posterLayoutParams = (ViewGroup.MarginLayoutParams) posterBannerContainer.getLayoutParams();

        // In a CylaRa room the bottom padding is a fixed 10dp and adds to the reserved height.
        if (this.audioShowActivity.roomInfo.isCylaRa()) {
            rootHeight += bottomPadding = DensityUtils.dp2px(10);
        } else {
            // Runs from rootLayout.post, so the root is already measured. coverHeight is the root
            // height minus getBarHeight. Example at density 3 (52dp = 156px): cover 700 gives
            // padding 544 and height 700; cover 100 gives padding 100 and height 312; cover 0 or
            // less gives padding 0.
            int coverHeight = rootLayout.getMeasuredHeight() - ScreenSizeUtils.getBarHeight();
            if (coverHeight > rootHeight) {
                bottomPadding = coverHeight - rootHeight;
                rootHeight = coverHeight;
            } else if (coverHeight > 0 && coverHeight <= rootHeight) {
                bottomPadding = coverHeight;
                rootHeight *= 2;
            } else {
                bottomPadding = 0;
            }
        }

        // The lower layout is anchored below the seat view in CylaRa rooms and below the player
        // cover otherwise, with the computed bottom padding.
        if (this.audioShowActivity.roomInfo.isCylaRa()) {
            lowerLayoutParams.addRule(RelativeLayout.BELOW, R.id.roomMicView);
            lowerLayoutParams.setMargins(0, SizeUtils.dp2px(10.0F), 0, bottomPadding);
        } else {
            lowerLayoutParams.addRule(RelativeLayout.BELOW, R.id.room_player_cover);
            lowerLayoutParams.setMargins(0, 0, 0, bottomPadding);
        }
        roomLowerLayout.setLayoutParams(lowerLayoutParams);
        posterLayoutParams.bottomMargin = rootHeight;
        posterBannerContainer.setLayoutParams(posterLayoutParams);

        // The bubble keeps 46dp above the bottom padding; hideTalkBar sets it to 0 and showTopBar
        // restores it.
        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        bubbleLayoutParams.bottomMargin = bottomPadding + DensityUtils.dp2px(46);

        // Only video rooms wait for the talk container's first layout to capture roomHeight.
        if (!audioShowActivity.roomInfo.isCylaRa()) {
            listenLayoutChange();
        }

    }

    private boolean isPanelNearTop() {
        // Compares the poster container's window y with the combined height of the color bar, top
        // bar and status bar.
        int threshold = PkDimens.colorBarHeight + Utils.getTopBarHeight() + Utils.getStatusBarHeight();
        int[] pos = new int[2];
        posterNormalContainer.getLocationInWindow(pos);
        return pos[1] < threshold;
    }

    private void showRichText(String text, String extra, String style, String trackType, String trackJson) {
        // Global rich-text banners are shown only while the top bar is visible; otherwise the
        // container is hidden and the text is dropped.
        if (talkVisible) {
            globalMsgContainer.setVisibility(View.VISIBLE);
            globalMsgView.postMessage(text, extra, style, trackType, trackJson);
        } else {
            globalMsgContainer.setVisibility(View.GONE);
        }
    }

    private void sendWorkCard() {
        GiftDialogController panel = giftPanel;
        if (panel != null && panel.getWorkData() != null) {
            WorkData workData = giftPanel.getWorkData();
            ArrayList<WorkInfo> works = workList;
            // The list is cleared and reused, so the detail screen opened from the card sees the
            // latest works.
            if (works == null) {
                workList = new ArrayList<>();
            } else {
                works.clear();
            }
            if (workData.getWorks() != null) {
                workList.addAll(workData.getWorks());
                workCardMessage = new PublicMsgInfo();
                WorkCardInfo cardInfo = new WorkCardInfo();
                cardInfo.setWorkCardContent(workData.getCardText());
                cardInfo.setAvatarUrl(audioShowActivity.anchor.getAnchor_avatar());
                cardInfo.setUid(audioShowActivity.anchor.getAnchor_uid());
                cardInfo.setFollowStatus(audioShowActivity.baseRoomInfo.getRelation());
                ArrayList<String> coverUrls = new ArrayList<>();
                for (WorkInfo work : workData.getWorks()) {
                    coverUrls.add(work.getThumbUrl());
                }
                cardInfo.setCoverUrlList(coverUrls);
                // More than one work gives card type 2 and a single work gives type 1. The cover
                // list follows the order of the works.
                if (workData.getWorks().size() > 1) {
                    cardInfo.setWorkCardType(2);
                } else {
                    cardInfo.setWorkCardType(1);
                }
                workCardMessage.setWorkCardInfo(cardInfo);
                talkManager.addWorkCard(workCardMessage);
            }
        }
    }

    public void hideTalkBar() {
        // Hides the top bar with its PK and score views and moves the lower layout up under
        // tv_top. The offset is 65dp in PK mode and 125dp otherwise.
        Animation exit = AnimationUtils.loadAnimation(appContext, R.anim.top_exit);
        topBar.startAnimation(exit);

        topBar.setVisibility(View.GONE);//顶栏
        talkVisible = false;
        globalMsgContainer.setVisibility(View.GONE);
        scoreSelfContainer.setVisibility(View.GONE);
        scoreSelfView.setShown(false);
        pkController.getPkView().hide();
        if (pkController != null) {
            int navBarHeight = BarUtils.isNavBarVisible(audioShowActivity) ? BarUtils.getNavBarHeight() : 0;
            // The poster area gets all the height below the status bar and PK inset, minus the nav
            // bar when it is visible.
            this.pkController.setPosterLayout(true, Utils.getScreenHeight() - Utils.getStatusBarHeight() - PkDimens.topInset - navBarHeight);
        }
        if (!audioShowActivity.isCylaRa()) {
            RelativeLayout.LayoutParams lowerLayoutParams = (RelativeLayout.LayoutParams) roomLowerLayout.getLayoutParams();
            lowerLayoutParams.addRule(RelativeLayout.BELOW, R.id.tv_top);
            if (isPkMode) lowerLayoutParams.setMargins(0, DensityUtils.dp2px(65), 0, 0);
            else lowerLayoutParams.setMargins(0, DensityUtils.dp2px(125), 0, 0);
            roomLowerLayout.setLayoutParams(lowerLayoutParams);
        }
        // The bottom action bar is hidden too, and the bubble drops to the bottom edge.
        bottomBar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        bubbleLayoutParams.bottomMargin = 0;
    }

    public void showTopBar() {
        // Reverses hideTalkBar and also restores the talk background that SCROLLTOBOTTOM removes.
        roomLowerLayout.setBackgroundResource(R.drawable.show_talk_vertical_bg);
        Animation enter = AnimationUtils.loadAnimation(appContext, R.anim.top_enter);
        topBar.startAnimation(enter);
        topBar.setVisibility(View.VISIBLE);
        talkVisible = true;
        globalMsgContainer.setVisibility(View.VISIBLE);
        // The self score panel returns only in a single PK (not multi-PK) and only once the
        // activity has finished loading.
        if (isPkMode && !wasAudienceOpen && !audioShowActivity.isLoading) {
            scoreSelfContainer.setVisibility(View.VISIBLE);
            scoreSelfView.setShown(true);
            this.pkController.getPkView().show();
        }
        if (pkController != null) {
            this.pkController.setPosterState(true, 0);
        }
        if (showMessageView != null) {
            showMessageView.setVisibility(View.VISIBLE);
            showMessageView.resume();
        }
        // The lower layout goes back under the seat view or the player cover, with the padding
        // from layoutRoomViews.
        if (audioShowActivity.roomInfo.isCylaRa()) {
            RelativeLayout.LayoutParams showLayoutParams = (RelativeLayout.LayoutParams) roomLowerLayout.getLayoutParams();
            showLayoutParams.addRule(RelativeLayout.BELOW, R.id.roomMicView);
            showLayoutParams.setMargins(0, 0, 0, bottomPadding);
            roomLowerLayout.setLayoutParams(showLayoutParams);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams showLayoutParams = (RelativeLayout.LayoutParams) roomLowerLayout.getLayoutParams();
            showLayoutParams.addRule(RelativeLayout.BELOW, R.id.room_player_cover);
            showLayoutParams.setMargins(0, 0, 0, bottomPadding);
            roomLowerLayout.setLayoutParams(showLayoutParams);
            bottomBar.setVisibility(View.VISIBLE);
        }

        if (!audioShowActivity.isCylaRa()) {
            // Video rooms reapply the multi-PK layout only when it is active and pendingCode is
            // not 1; otherwise the compact or PK talk layout comes back.
            if (wasAudienceOpen && audioShowActivity.pendingCode != 1) {
                this.adjustMultiPkLayout();
            } else {
                adjustTalkLayout(!isPkMode);
            }
        }
        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        bubbleLayoutParams.bottomMargin = bottomPadding + DensityUtils.dp2px(46);
    }

    public void confirmStopLive(boolean askFirst) {
        // With askFirst, a confirm dialog is shown, with its own text and button in CylaRa rooms.
        // Confirming runs the stop path below and then opens the end-of-show screen.
        if (askFirst) {
            String msg = StringUtils.getString(R.string.room_ui_push_stream_fragment_line_2959_match_1);
            String okText = getString(R.string.positive);
            if (audioShowActivity.isCylaRa()) {
                msg = StringUtils.getString(R.string.room_ui_push_stream_fragment_line_2962_match_1);
                okText = StringUtils.getString(R.string.room_ui_push_stream_fragment_line_2963_match_1);
            }
            Utils.showConfirmDialog(audioShowActivity,
                    null,
                    msg,
                    getString(R.string.negative),
                    getResources().getColor(R.color.color_666666),
                    okText,
                    getResources().getColor(R.color.ThemeColor),
                    new BooleanCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                confirmStopLive(false);
                                LiveStopActivity.open(audioShowActivity.getRoomId(), audioShowActivity.anchor.getAnchor_avatar(), audioShowActivity.anchor.getAnchor_nickname());
                            }
                        }
                    }, true);

        }
        else {
            // The exiting flag is set before the stop IQ and finish, so the activity can tell a
            // deliberate exit from other teardown.
            audioShowActivity.setExiting(true);
            sendStopLive();
            audioShowActivity.finish();
        }


    }

    class RoomTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsEvent event) {
        // Acts only while PushStreamActivity is the top activity, so these requests are not
        // handled from behind another screen.
        if (event != null && Utils.isActivityOnTop(PushStreamActivity.class.getCanonicalName())) {
            switch (event.type) {
                case PULL_UP_POSTER:
                    audioShowActivity.openUrl((String) event.args[0]);
                    break;
                // A first argument that is not a UserBean throws ClassCastException, which is
                // ignored.
                case PULL_UP_GIFT_TARGET_USER: {
                    Object[] args = event.args;
                    if (args != null && args.length > 0) {
                        try {
                            pullGiftTarget((UserBean) args[0]);
                        } catch (Exception e) {
                            // 参数不是 UserBean 时忽略
                        }
                    }
                    break;
                }
                case PULL_UP_GIFT:
                    // In parent mode the parent-mode dialog is shown instead and the gift panel
                    // does not open.
                    if (ParentModeDialog.showIfParentMode(audioShowActivity)) {
                        return;
                    }
                    openGiftPanel("default");
                    break;
                case PULL_UP_GIFT_KNAPSACK:
                    if (ParentModeDialog.showIfParentMode(audioShowActivity)) {
                        return;
                    }
                    openGiftPanel(GiftController.BAG_TAB_NAME);
                    break;
                case PULL_UP_GIFT_BY_TAB_ID:
                    if (ParentModeDialog.showIfParentMode(audioShowActivity)) {
                        return;
                    }
                    // The tab id arrives as a string and is parsed to an int category.
                    openGiftByTab(Integer.parseInt((String) event.args[0]));
                    break;
                case PULL_UP_GAME:
                    showGame((Integer) event.args[0]);
                    break;
                case PULL_UP_CUSTOMER_SERVICE:
                    // Customer service opens only while the activity does not already report it as
                    // shown.
                    if (((PushStreamActivity) audioShowActivity).customerServiceShown) {
                        break;
                    }
                    ChatLauncher.getInstance().open(audioShowActivity, 1);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(RoomEvent msg) {
        RoomEvent.RoomEventPayload payload = msg.getPayload();
        switch (msg.getType()) {
            // Only money in baseRoomInfo is updated; no view is refreshed here.
            case UPDATE_MONEY:
                if (payload != null && audioShowActivity != null) {
                    BaseInfoInRoom baseInfo = audioShowActivity.baseRoomInfo;
                    if (baseInfo != null) {
                        baseInfo.setMoney(payload.getPrimaryValue());
                    }
                }
                break;
            case UPDATE_AUDIENCE_COUNT:
                setAudienceCount((String) msg.getArgs()[0]);
                break;
            case UPDATE_PK_RELATING_LAYOUT:
                updatePkLayout((String) msg.getArgs()[0], (Boolean) msg.getArgs()[1]);
                break;
            case UPDATE_MULTI_START_PK_RELATING_LAYOUT:
                adjustMultiPkLayout();
                break;
            // The group variant sets the 20dp offset first, so adjustMultiPkLayout already
            // includes it.
            case UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT:
                pkTopOffset = DensityUtils.dp2px(20);
                adjustMultiPkLayout();
                break;
            // Stopping a multi-PK only clears the flags; the margins change on the next layout
            // call.
            case UPDATE_MULTI_STOP_PK_RELATING_LAYOUT:
                wasAudienceOpen = false;
                pkTopOffset = 0;
                break;
            case UPDATE_PK_ICON:
                if (this.pkIconView != null) {
                    this.pkIconView.setImageResource(((Boolean) msg.getArgs()[0]).booleanValue() ?
                            R.drawable.icon_show_pk_light : R.drawable.icon_show_pk);
                }
                break;
            case UPDATE_PK_MESSAGE_DOT_STATUS:
                boolean show = (Boolean) msg.getArgs()[0];
                if (show) {
                    pkDot.setVisibility(View.VISIBLE);
                } else {
                    pkDot.setVisibility(View.GONE);
                }
                break;
            case SHOW_STAMP_DIALOG:
                showStampDialog((Integer) msg.getArgs()[0], (String) msg.getArgs()[1]);
                break;
            // args[0] is true while the soft keyboard is shown.
            case SOFT_INPUT://软输入法
                boolean isShowKeyBroad = (Boolean) msg.getArgs()[0];
                setInputVisible(isShowKeyBroad);
                break;
            case HIDE_BOTTOM:
                hideBottomBar();
                break;
            case SHOW_BOTTOM:
                showBottomBar();
                break;
            case SHOW_TOP:
                showTopBar();
                break;
            // The IQ built elsewhere arrives in the payload and goes out over the current XMPP
            // connection.
            case SEND_IQ:
                sendPacket(payload.getHandle());
                break;
            case SHOW_BEAUTY_SETTING:
                EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.SHOW_BEAUTY_DIALOG));
                break;
            // Entering the room makes the root visible and starts the HTTP enter; a pushing
            // activity also checks its H5 notice.
            case ENTER_ROOM:
                enterRoom();
                if (audioShowActivity instanceof PushStreamActivity) {
                    ((PushStreamActivity) audioShowActivity).checkH5Notice();
                }
                break;
            case SEND_START_OF:
                sendStartLive();
                break;
            case SEND_STOP_OF:
                sendStopLive();
                break;
            case SEND_PRIVILEGE_REQUEST: {
                Object[] args = msg.getArgs();
                sendPrivilegeRequest((Integer) args[0], (Integer) args[1], (String) args[2]);
                break;
            }
            // The payload value is the dialog height. It moves the PK poster, then lifts the
            // message view above the dialog.
            case SHOW_DIALOG:
                if (pkController != null && msg.getPayload() != null) {
                    pkController.setPosterState(true, msg.getPayload().getPrimaryValue());
                }
                adjustDialogLayout(true, msg.getPayload().getPrimaryValue());
                break;
            // Closing a dialog restores the message margin and, through the fall-through,
            // reapplies the payload height as the overlay offset.
            case DISMISS_DIALOG:
                if (pkController != null && msg.getPayload() != null) {
                    pkController.setPosterState(false, msg.getPayload().getPrimaryValue());
                }
                adjustDialogLayout(false, 0);
                // falls through to UPDATE_POSTER_LAYOUT
            case UPDATE_POSTER_LAYOUT:
                if (posterNormalContainer != null && msg.getPayload() != null) {
                    int height = msg.getPayload().getPrimaryValue();
                    // The overlay offset is set only when the poster container exists and a
                    // payload is present.
                    showOverlayManager.setOffsetY(height);
                }
                break;
            case CLOSEREDPACKET:// 关闭红包
                redPacketView.stop();
                break;
            case EMOJIOPEN: {
                payload.getPrimaryValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) roomLowerLayout.getLayoutParams();
                layoutParams.setMargins(0, DensityUtils.dp2px(115), 0, 0);
                roomLowerLayout.setLayoutParams(layoutParams);
                break;
            }
            case UPDATE_REDPACKET_LOCATION: {
                redPacketLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(audioShowActivity, 40),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                redPacketLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Location codes map to top margins in dp: 0 to 5, 1 to 40, 2 to 60, 3 to 25, and
                // 4 to 5 or 40 depending on whether the self score panel is shown. Any other code
                // uses 35.
                int imgY = 35;
                int location = (Integer) msg.getArgs()[0];
                if (location == 0) {
                    imgY = 5;
                } else if (location == 1) {
                    imgY = 40;
                } else if (location == 2) {
                    imgY = 60;
                } else if (location == 3) {
                    imgY = 25;
                } else if (location == 4) {
                    if (!scoreSelfContainer.isShown()) {
                        imgY = 5;
                    } else {
                        imgY = 40;
                    }
                }
                redPacketLayoutParams.setMargins(DensityUtils.dip2px(audioShowActivity, 12), DensityUtils.dip2px(audioShowActivity, imgY), 0, 0);
                if (redPacketContainer != null) {
                    redPacketContainer.setLayoutParams(redPacketLayoutParams);
                }
                break;
            }
            case EMOJICLOSE:
                ((RelativeLayout.LayoutParams) roomLowerLayout.getLayoutParams()).setMargins(0, DensityUtils.dp2px(115), 0, 0);
                break;
            case SCROLLTOBOTTOM:
                roomLowerLayout.setBackgroundDrawable(null);
                break;
            case UPDATE_BAG_MONEY:
                requestBagMoney();
                break;
            case SHOW_SELF_RECHARGE:
                webEventHandler.openRecharge(audioShowActivity, LakalaPay.payUrlHalf);
                break;
            case PLAY_BUBBLE_MSG:
                try {
                    JSONObject JsonContentData = new JSONObject(payload.getText());
                    CatchData catchData = new CatchData();
                    // The larger of num and realnum is used as the gift count.
                    catchData.giftCount = Math.max(JsonContentData.optInt("num"), JsonContentData.optInt("realnum"));
                    catchData.headUrl = JsonContentData.optString("avatar");
                    catchData.type = JsonContentData.optInt("flipInType");
                    catchData.textTag = JsonContentData.optString("flipinText");
                    catchData.contentUrl = JsonContentData.optString("flipinUrl");
                    catchData.nickName = JsonContentData.optString("nickname");
                    showCatchData(catchData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RESUME_MINIMIZED_GAME:
                resumeMinimizedGame();
                break;
            case ON_GAME_CLOSED:
                hideMinimizedGame();
                break;
            // Closes the gift dialog; giftPanel is non-null until onDestroy.
            case CLOSE_GIFT_DIALOG:
                giftPanel.dismissGiftDialog();
                break;
            case POSTER_VISIBLE_CHANGE:
                ((RelativeLayout.LayoutParams) talkContainer.getLayoutParams()).rightMargin = AudioPosterController.posterOffset;
                break;
            case PRIVATE_CHAT: {
                UserBean user = msg.getPayload().getUser();
                messageBoard.showUserInfo(user.getUid(), user.getNickname(), user.getAvatar(), "0");
                break;
            }
            case START_CHAT:
                showChatInput();
                break;
            case GET_EXTRA_INFO:
                refreshBubbles();
                break;
            case UPDATE_WISH_BANNER: {
                float wishTopMargin = 40.0F;
                wishListDialog.refresh();
                redPacketLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(audioShowActivity, 40),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                redPacketLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The red packet entry sits 5dp from the top while the wish list is collapsed and
                // 40dp while it is expanded.
                redPacketLayoutParams.setMargins(DensityUtils.dip2px(audioShowActivity, 12),
                        DensityUtils.dip2px(audioShowActivity, !wishListDialog.isExpanded() ? 5.0F : wishTopMargin), 0, 0);
                if (redPacketContainer != null) {
                    redPacketContainer.setLayoutParams(redPacketLayoutParams);
                }
                break;
            }
            case CLOSE_VIP_DIALOG: {
                vipPanel.dismissDialog();
                Object[] objArr = msg.getArgs();
                if (objArr != null && objArr.length > 0) {
                    // "1" triggers box action 1 and "2" opens the gift panel, unless parent mode
                    // blocks it; other values only close the VIP dialog.
                    if (objArr[0].equals("1")) {
                        boxManager.onActionClick(1);
                        break;
                    }
                    if (objArr[0].equals("2")) {
                        if (ParentModeDialog.showIfParentMode(audioShowActivity)) {
                            return;
                        }
                        openGiftPanel("default");
                    }
                }
                break;
            }
            // args[0] chooses between the group-PK offset and no top margin for the talk
            // container.
            case UPDATE_MARGIN_TOP:
                boolean isOpen = (Boolean) msg.getArgs()[0];
                setTopMarginFlag(isOpen);
                break;
            case AUDIO_ROOM_TOTAL_MONEY_CHANGE:
                Object[] objects = msg.getArgs();
                if (objects != null && objects.length > 0) {
                    int totalMoney = (Integer) objects[0];
                    updateTotalMoney(totalMoney);
                }
                break;
            // Box items are refreshed from the current room info's play codes and treasure boxes.
            case TREASURE_BOXES_CHANGED:
                if (boxManager != null) {
                    boxManager.refreshBoxItemsAndPanel(audioShowActivity.roomInfo.getPlayBoxCodes(), audioShowActivity.roomInfo.getTreasureBoxes());
                }
                break;
            default:
                break;
        }
    }

    private void showCatchData(CatchData data) {
        showMessageView.addCatchData(data);
    }

    private void setTopMarginFlag(boolean value) {
        if (this.talkContainerParams == null) {
            return;
        }

        // true applies pkTopOffset and false resets to 0. Only the params change; the container
        // picks them up on its next layout.
        if (value == true) {
            this.talkContainerParams.topMargin = this.pkTopOffset;
        } else {
            this.talkContainerParams.topMargin = 0;
        }

    }

    public void adjustPosterMargin(int margin) {
        if (floatContainer != null && floatContainer.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatContainer.getLayoutParams();
            params.bottomMargin = DensityUtils.dp2px(10) + margin;
            floatContainer.setLayoutParams(params);
        }
    }

    public void sendStartLive() {
        try {
            JSONObject data = new JSONObject();
            // The IQ carries status 3 with live_status 1. It goes out over XMPP and is mirrored by
            // the HTTP push status below.
            data.put("type", 221);
            data.put("uid", loginInfo.getUserId());
            data.put("roomid", audioShowActivity.getRoomId());
            data.put("status", 3);
            data.put("live_status", 1);

            ShowIqRequest request = new ShowIqRequest(data.toString());
            openfireClient.sendIQ(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pushStatus(true);
    }

    private void sendStopLive() {
        try {
            JSONObject data = new JSONObject();
            data.put("type", 221);
            data.put("uid", loginInfo.getUserId());
            data.put("roomid", audioShowActivity.getRoomId());
            // Status 4 without live_status marks the stop; the HTTP push status is then set to
            // false.
            data.put("status", 4);

            ShowIqRequest request = new ShowIqRequest(data.toString());
            openfireClient.sendIQ(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pushStatus(false);
    }

    private void pushStatus(boolean status) {
        RequestParams args = new RequestParams();
        ResponseParser rp = new ResponseParser(1);
        // The room id is formatted with %d, and the flag is sent as the text "true" or "false".
        String url = BaseHttpRequest.convertUrl(String.format(Locale.CHINA, "v2/yrooms/%d/pushStatus?pushStatus=%s&liveType=1",
                Integer.valueOf(audioShowActivity.getRoomId()), status ? "true" : "false"), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, args, rp, audioShowActivity);
        request.postJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
            }
        });
    }

    private class PacketDispatcher implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            // Smack delivers packets on its own thread, so each one is moved to the UI thread
            // before handlers touch views.
            RoomFragment2.this.audioShowActivity.runOnUiThread(new PacketTask(packet));
        }
    }

    /**
     * Ticks once a second. tickCount starts at -1, so the first run counts 0 and sends a heartbeat
     * right away. After a send it resets to 0, so the next sends fall on every 15th tick, 15 s
     * apart.
     */
    private class HeartbeatTask extends TimerTask {
        private String payload;
        private final int intervalTicks;
        int tickCount;

        private HeartbeatTask() {
            super();
            intervalTicks = 15;
            tickCount = -1;
        }

        @Override
        public void run() {

            this.tickCount++;
            try {
                // Once the activity is finishing, the timer cancels itself and no further ticks
                // run.
                if (audioShowActivity.isFinishing()) {
                    if (heartbeatTimer != null) {
                        heartbeatTimer.cancel();
                    }
                    return;
                }
                // The heartbeat JSON (type 109, user id, room id) is built once and reused.
                if (TextUtils.isEmpty(this.payload)) {
                    this.payload = new JSONObject().put("type", 109).put("uid", loginInfo.getUserId()).put("roomid", audioShowActivity.getRoomId()).toString();
                }
                if (audioShowActivity.pendingMessages != null && !audioShowActivity.pendingMessages.isEmpty()) {
                    // While the room is paused the queued play templates are dropped. Otherwise at
                    // most one is played per tick, and only after the GL view exists and the token
                    // has been refreshed.
                    if (audioShowActivity.isInRoomPaused) {
                        audioShowActivity.pendingMessages.clear();
                    } else {
                        if (audioShowActivity.mGLSurfaceView != null) {
                            if (ShowSelfApp.getInstance().tokenRefreshed) {
                                JSONObject pendingMessage = audioShowActivity.pendingMessages.remove(0);
                                audioShowActivity.handlePlayTemplate(pendingMessage);
                            }
                        }
                    }
                }

                // Advances the face-unity prop queue once per second, independent of the heartbeat
                // interval.
                faceUnityPropPlayer.playNext();
                // 每 15 次计时发送一次心跳
                if (this.tickCount % this.intervalTicks != 0) {
                    return;
                }
                // Without network the tick is skipped and the counter is not reset. The next send
                // is then on the next multiple of 15, for example tick 30.
                if (!Utils.isNetworkAvailable(audioShowActivity)) {
                    return;
                }
                this.tickCount = 0;
                sendHeartbeat(this.payload);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    class RoomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Rapid repeat clicks are ignored. Until the enter request has loaded baseRoomInfo,
            // only the back button works.
            if (Utils.isFastClick()) return;
            if (audioShowActivity.baseRoomInfo == null && v.getId() != R.id.btn_nav_left) {
                return;
            }

            switch (v.getId()) {
                case R.id.btn_nav_left:
                    // Viewers leave through the slide-guide check, and an anchor is asked to
                    // confirm ending the show.
                    if (audioShowActivity instanceof PullStreamActivity) { // a viewer leaves the room, the anchor ends the show
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.CHECK_SLIDE_GUIDE));
                    } else {
                        confirmStopLive(true);
                    }
                    break;
                case R.id.icon_audio_apply_list:
                    new MicApplyDialog(audioShowActivity, audioShowActivity.getRoomId(),
                            true, true, true).show();
                    break;
                case R.id.icon_audio_mic:
                    if (micManager != null) {
                        // The mic button toggles: seated users get a down-mic event, others an
                        // up-mic event, both for the current room.
                        if (micManager.isOnMic()) {
                            EventBus.getDefault().post(MicSeatEvents.downMic(audioShowActivity.getRoomId()));
                        } else {
                            EventBus.getDefault().post(MicSeatEvents.upMic(audioShowActivity.getRoomId()));
                        }
                    }
                    break;
                case R.id.icon_show_anchor_my:
                case R.id.icon_show_anchor_room:
                case R.id.icon_show_user_room:
                    boxManager.showBoxDialog();
                    break;
                case R.id.icon_show_camera:
                    cameraSettingPanel.showCameraSettingPopup(cameraIcon);
                    break;
                case R.id.icon_show_chat:
                    messageBoard.showMenu();
                    break;
                case R.id.icon_show_game:
                    // A type 2 bubble at the head of the list is consumed by a tap on the game
                    // icon; the gift icon consumes type 1 in the same way.
                    if (bubbles != null && bubbles.size() > 0 && bubbles.get(0).type == 2) {
                        clickBubble(2, bubbles.get(0).refId);
                    }
                    boxManager.showRankDialog();
                    break;
                case R.id.icon_show_gift: // 点击礼物图标，显示礼物面板
                    if (ParentModeDialog.showIfParentMode(audioShowActivity)) {
                        return;
                    }
                    if (bubbles != null && bubbles.size() > 0 && bubbles.get(0).type == 1) {
                        clickBubble(1, bubbles.get(0).refId);
                    }

                    openGiftPanel("default");

                    break;
                case R.id.iv_head_icon:
                    PosterCleaner.onAnchorAvatarClick(audioShowActivity.getRoomId());
                    AnchorBean anchor = audioShowActivity.anchor;
                    userProfileController.showProfile(anchor.getAnchor_uid());
                    break;
                case R.id.rl_audience_number:
                    // The audience count and VIP entries open the same menu, on tab 0 and tab 1.
                    vipPanel.showMenu(0, true);
                    break;
                case R.id.rl_show_pk:
                    pkInviteManager.requestPkInfo();
                    break;
                case R.id.rl_talk:
                    // Same check as showChatInput: muted users get a toast instead of the input.
                    if (audioShowActivity.baseRoomInfo.getSilent() != 1) {
                        hideTalkBar();
                        SpeakEvent event = new SpeakEvent(SpeakEvent.SpeakEventType.NORMAL_SPEAK, new SpeakEvent.SpeakEventPayload(false));
                        EventBus.getDefault().post(event);
                    } else {
                        Utils.toastMessage(appContext, StringUtils.getString(R.string.input_fragment_line_320_match_1));
                    }
                    break;
                case R.id.rl_vip:
                    vipPanel.showMenu(1, true);
                    break;
                case R.id.rl_vote:
                    voteController.showVoteDialog();
                    break;
                case R.id.view_minimized_game_icon:
                    resumeMinimizedGame();
                    break;
                default:
                    break;
            }
        }

    }

    private class TalkCallback implements TalkManager.Callback {
        @Override
        public void onWorksClick(int position, int source) {
            openWorksDetail(position);
        }

        @Override
        public void onMuteToggle(boolean enabled) {
            PosterCleaner.onMuteToggle(audioShowActivity.getRoomId(), audioShowActivity.loginInfo.getUserId(), enabled ? "off" : "on");// 屏蔽、去屏蔽用户发言
        }

        @Override
        public void onAnchorMentioned(int uid) {
            // Shows a toast only when the mentioned uid is the current anchor.
            if (uid == audioShowActivity.anchor.getAnchor_uid()) {
                Utils.showCenterToast(StringUtils.getString(R.string.room_ui_push_stream_fragment_line_3367_match_1));
            }
        }

        @Override
        public void onLinkClick(String label, String url) {
            Utils.openUrl(url, audioShowActivity);
        }

        @Override
        public void onUserLinkClick(String tag, String url) {
            // substring(11) drops the 11-character scheme part ending in "://". A link ending in
            // user/123 then splits into user and 123, and 123 becomes the target uid.
            if (url.startsWith("showself://user/")) {
                int targetUid = 0;
                try {
                    if (!TextUtils.isEmpty(url) && url.startsWith("showself")) {
                        String[] parts = url.substring(11).split("/");
                        if (parts.length > 1 && "user".endsWith(parts[0])) {
                            targetUid = Integer.parseInt(parts[1]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    targetUid = 0;
                }

                // A parse failure leaves the uid at 0. Zero or negative uids and the current user
                // are ignored, so a user cannot mention themself.
                if (targetUid > 0 && targetUid != audioShowActivity.loginInfo.getUserId()) {

                    ProfileStatistics.onUserClick(targetUid, audioShowActivity.getRoomId());

                    UserBean userinfo = new UserBean();
                    userinfo.setNickname(tag);
                    userinfo.setUid(targetUid);
                    EventBus.getDefault().post(new SpeakEvent(SpeakEvent.SpeakEventType.APPEND_USER, new SpeakEvent.SpeakEventPayload(userinfo, false)));
                    PosterCleaner.onUserNameClick(audioShowActivity.getRoomId(), audioShowActivity.loginInfo.getUserId(), targetUid);// 点击用户名统计
                }
            }
        }
    }

    private class PacketTask implements Runnable {
        private final Packet packet;

        public PacketTask(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            // The body may wrap JSON in CDATA markers, which are stripped before parsing. A body
            // that is still not JSON throws and is caught at the end.
            String jsonString = "";
            try {
                org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
                String xmlContent = msg.getBody();
                if (TextUtils.isEmpty(xmlContent) || audioShowActivity.baseRoomInfo == null) {
                    return;
                }
                jsonString = xmlContent.replaceAll("<!\\[CDATA\\[", "");
                jsonString = jsonString.replaceAll("\\]\\]>", "");
                JSONObject json = new JSONObject(jsonString);
                int type = json.optInt("type");
                int roomId = json.optInt("roomid");

                // Types 222 and 236 are accepted from any room. Every other type needs a roomid
                // equal to this room, and an absent roomid reads as 0.
                if (type != 222 && type != 236 && roomId != audioShowActivity.getRoomId())
                {
                    return;
                }

                AppLog.debug(">>>", "type: " + type + ";msg: " + jsonString);
                // Template content is handled before the type switch, so a packet can both render
                // templates and run its typed handler.
                handleTemplates(roomId, json, jsonString);
                switch (type) {
                    case 103:
                        audienceAdapter.removeMember(json);//房间人员变化
                        break;

                    case 104:
                        audienceAdapter.addMember(json);//房间人员变化
                        // The first member-join packet also posts the anchor's work card into
                        // chat, once per fragment.
                        if (!workCardSent) {
                            workCardSent = true;
                            sendWorkCard();
                        }
                        break;

                    case 105:
                        json.optInt("flowerTotalNum");
                        break;

                    case 107:
                    case 208: {
                        // isAppShow 2 leaves the audience count alone; subtype 41 also carries a
                        // new rank level.
                        if (json.optInt("isAppShow") != 2) {
                            String print = json.optString("vnum_plus_guest");
                            if (!TextUtils.isEmpty(print)) {
                                audioShowActivity.baseRoomInfo.setMember_num(print);
                                setAudienceCount(print);
                            }
                        }

                        if (json.optInt("subtype") == 41) {
                            int fansGroupLevel = json.optInt("level");
                            setRankLevel(fansGroupLevel);
                        }
                        // A positive host value is added to the anchor rank progress; types 111
                        // and 226 do the same.
                        int addHostValue = json.optInt("giftAddHostValue");
                        if (addHostValue > 0) {
                            anchorRankView.addBrick(addHostValue);
                        }
                        break;
                    }

                    case 111: {
                        int value = json.optInt("giftAddHostValue");
                        if (value > 0) {
                            anchorRankView.addBrick(value);
                        }
                        break;
                    }

                    case 114: {
                        // dataJson is a nested JSON string; a non-empty taskUrl in it is opened.
                        JSONObject dataJson = new JSONObject(json.optString("dataJson"));
                        if (!TextUtils.isEmpty(dataJson.optString("taskUrl"))) {
                            audioShowActivity.openUrl(dataJson.optString("taskUrl"));
                        }
                        break;
                    }

                    case 121: {
                        String subType = json.optString("subType");
                        String subposterurl = json.optString("subposterurl");
                        String data = json.optString("data");
                        // halfView opens a poster and popView refreshes the H5 dialog. Any other
                        // subtype with a non-empty URL updates the poster title.
                        if (!TextUtils.isEmpty(subType) && "halfView".equals(subType)) {
                            audioShowActivity.showPoster(subposterurl, data);
                        } else if (!TextUtils.isEmpty(subType) && "popView".equals(subType)) {
                            H5NotificationDialog.getInstance().refreshHalfWebview(subposterurl, data);
                        } else {
                            if (!TextUtils.isEmpty(subposterurl)) {
                                posterController.updateTitle(subposterurl, data);
                            }
                        }
                        break;
                    }

                    case 201:
                    case 221:
                        // A live status of 3 for the current user's own uid ends the show without
                        // asking.
                        if (json.optInt("liveStatus") == 3) {
                            if (loginInfo.getUserId() == json.optInt("uid")) {
                                confirmStopLive(false);
                            }
                        }
                        break;

                    case 202: {
                        // totalCount is used only when the key is present and not null, so 0 can
                        // still be shown.
                        if (!json.isNull("totalCount")) {
                            String memberCount = "" + json.optInt("totalCount");
                            setAudienceCount(memberCount);
                        }
                        JSONObject object = json.optJSONObject("anchorPower");
                        if (object != null) {
                            scoreSelfView.setPower(object.optInt("pkGrade"), object.optInt("pkPower"));
                            scoreSelfView.setWinTimes(object.optInt("winTimes"));
                        }
                        break;
                    }

                    case 209: {
                        // Gifts to the anchor add host value. The prop branch below runs only when
                        // the recipient is both the anchor and the logged-in user, and giftType or
                        // gift_type is 7.
                        if (audioShowActivity.anchor.getAnchor_uid() == json.optInt("toUid")) {
                            json.optInt("flowerTotalNum");
                            int addHostValue = json.optInt("giftAddHostValue");
                            if (addHostValue > 0) {
                                anchorRankView.addBrick(addHostValue);
                            }
                        }
                        if (audioShowActivity.anchor != null && loginInfo != null
                                && json.optInt("toUid") == audioShowActivity.anchor.getAnchor_uid()
                                && json.optInt("toUid") == loginInfo.getUserId()
                                && (json.optInt("giftType") == 7 || json.optInt("gift_type") == 7)) {
                            // Builds a resource lookup. Example: giftId 12 and templateId 3 look
                            // up the animUrl property of giftTemplateAnimations for those two ids.
                            String path = String.format(Locale.CHINA, "{\"res\":\"giftTemplateAnimations\", \"cons\":{\"giftId\":\"%d\",\"templateId\":\"%d\"},\"property\":\"%s\"}",
                                    json.optInt("giftId"), json.optInt("templateId"), "animUrl");
                            String faceUnityPropPath = (String) AppConstants.getResource(path);
                            int animationTimes = json.optInt("animationTimes");
                            // faceUnitType defaults to 1 only when the key is absent; a present 0
                            // stays 0.
                            int faceUnitType = json.has("faceUnitType") ? json.optInt("faceUnitType") : 1;
                            String code = json.optString("ar_punish_effects");
                            boolean player3DModel;
                            // An ar_punish_effects of "1" marks the PK-failed state and plays the
                            // prop as a 3D model.
                            if (!TextUtils.isEmpty(code) && code.equals("1")) {
                                EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.IS_PK_FAILED_STATE, Boolean.valueOf(true)));
                                player3DModel = true;
                            } else {
                                player3DModel = false;
                            }
                            if (!TextUtils.isEmpty(faceUnityPropPath)) {
                                faceUnityPropPlayer.addProp(faceUnityPropPath, faceUnitType, 1, animationTimes, player3DModel);
                            }
                        }
                        break;
                    }

                    case 219:
                        if (json.optInt("subtype") == 2 && audioShowActivity != null && !audioShowActivity.isFinishing()
                                && audioShowActivity instanceof PushStreamActivity) {
                            // Subtype 2 clears all posters, and only on a pushing activity that is
                            // still alive.
                            audioShowActivity.posterView.hideAll();
                        }
                        break;

                    case 220: {
                        String vnum_plus_guest = json.optString("vnum_plus_guest");
                        if (!TextUtils.isEmpty(vnum_plus_guest)) {
                            audioShowActivity.baseRoomInfo.setMember_num(vnum_plus_guest);
                            setAudienceCount(vnum_plus_guest);
                        }
                        JSONObject anchorPower = json.optJSONObject("anchorPower");
                        if (anchorPower != null) {
                            scoreSelfView.setPower(anchorPower.optInt("pkGrade"), anchorPower.optInt("pkPower"));
                            scoreSelfView.setWinTimes(anchorPower.optInt("winTimes"));
                        }
                        break;
                    }

                    case 222: {
                        // richTextV2 is preferred over richtext. The chosen value is Base64 text
                        // of a JSON object whose text and style feed the banner.
                        String richxmlbase64 = !TextUtils.isEmpty(json.optString("richTextV2")) ? json.optString("richTextV2")
                                : json.optString("richtext");
                        String richtext = new String(Base64.decode(richxmlbase64, Base64.DEFAULT));
                        JSONObject richjson = new JSONObject(richtext);
                        String trackType = json.optString("trackType");
                        String trackJson = json.optString("trackJson");
                        showRichText(richjson.optString("text"), null, richjson.optString("style"), trackType, trackJson);
                        break;
                    }

                    case 223: {
                        int subtype = json.optInt("subtype");
                        String richxmlbase64 = json.optString("richtext");
                        // Subtypes 2 and 3 refresh the VIP dialog, 1 updates levels and the top
                        // contributor avatar, 5 posts a broadcast effect, and 6 and 8 play
                        // effects.
                        switch (subtype) {
                            case 2:
                            case 3:
                                vipPanel.refreshDialog();
                                break;
                            case 1:
                                int event_type = json.optInt("event_type");
                                int newlevel = json.optInt("newlevel");
                                if (event_type == 11 && newlevel != 0) {
                                    setRankLevel(newlevel);
                                }
                                JSONArray tempArray = json.optJSONArray("templates");
                                if (tempArray != null) {
                                    for (int i = 0; i < tempArray.length(); i++) {
                                        // The avatar is replaced only for a
                                        // ContributeRankUpdateMessage template with periodType 1
                                        // and rank 1.
                                        if (((String) tempArray.get(i)).equals("ContributeRankUpdateMessage")
                                                && json.optInt("periodType") == 1 && json.optInt("rank") == 1) {
                                            String avatar = json.optString("avatar");
                                            if (!TextUtils.isEmpty(avatar)) {
                                                ImageLoader2.loadCircleImage(audioShowActivity, avatar, vipIconHead);
                                            }
                                        }
                                    }
                                }
                                break;

                            case 5:
                                String richtext = new String(Base64.decode(richxmlbase64, Base64.DEFAULT));
                                JSONObject richjson = new JSONObject(richtext);
                                broadcastContainer.setVisibility(View.VISIBLE);
                                broadcastView.postEffect(richjson.optString("text"), richjson.optString("color"), null);
                                break;

                            case 6:
                                audioShowActivity.playEffect(56);
                                break;
                            case 8:
                                // A positive level plays the configured full-screen effect;
                                // otherwise effect 100 is played.
                                if (json.optInt("level") > 0) {
                                    audioShowActivity.playFullScreenEffect(AppConstants.getFullScreenEffectId());
                                } else {
                                    audioShowActivity.playFullScreenEffect(100);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    case 225: {
                        int giftId = json.optInt("giftId");
                        if (giftId > 0) {
                            giftPanel.unlockGift(giftId);
                        }
                        break;
                    }

                    case 226: {
                        int addHostValue = json.optInt("giftAddHostValue");
                        if (addHostValue > 0) {
                            anchorRankView.addBrick(addHostValue);
                        }
                        break;
                    }

                    case 229: {
                        int subtype = json.optInt("subtype");
                        int massRoomId = json.optInt("massRoomId");
                        String massRoomName = json.optString("massRoomName");
                        String sendMassNickname = json.optString("sendMassNickname");
                        if (subtype == 1) {
                            Utils.showMassInvite(audioShowActivity, sendMassNickname, massRoomName, massRoomId);
                        } else if (subtype == 2) {
                            Utils.showMassNotice(audioShowActivity, sendMassNickname, massRoomName, massRoomId);
                        }
                        break;
                    }

                    case 232:
                        if (json.optInt("isAnchor") == 1) {
                            int toStampId = json.optInt("toStampId");
                            if (toStampId > 0) {
                                String stampUrl = Utils.getStampUrl(toStampId);
                                int time = json.optInt("duration");
                                showStamp(stampUrl, time * 1000);
                            }
                        }
                        break;

                    case 234:
                        // Product 76051 goes to the bounty PK controller; every other product goes
                        // to the regular PK manager.
                        if (json.optInt("productId") == 76051) {
                            bountyPkController.onBountyMessage(json);
                        } else {
                            pkController.onPkMessage(json);
                        }
                        break;

                    case 239: {
                        JSONObject dataJson = new JSONObject(json.optString("dataJson"));
                        // basetime comes from the nested dataJson, and only product 7612 proceeds
                        // to the packet list.
                        long basetime = dataJson.optLong("basetime");
                        if (json.optInt("productId") != 7612) {
                            break;
                        }
                        JSONArray packetList = json.optJSONArray("packetList");
                        if (packetList != null) {
                            for (int i = 0; i < packetList.length(); i++) {
                                JSONObject msgItem = packetList.optJSONObject(i);
                                if (msgItem != null) {
                                    String avatar = msgItem.optString("avatar");
                                    String nickname = msgItem.optString("nickname");
                                    int uid = msgItem.optInt("uid");
                                    int gameId = msgItem.optInt("gameId");
                                    long dateline = msgItem.optLong("dateline");
                                    GetRedPacketEnterBean redPacketEnterBean = new GetRedPacketEnterBean();
                                    redPacketEnterBean.setSendAvatar(avatar);
                                    redPacketEnterBean.setSendNickName(nickname);
                                    redPacketEnterBean.setGameId(gameId);
                                    redPacketEnterBean.setRoomId(roomId);
                                    redPacketEnterBean.setSendUid(uid);
                                    redPacketEnterBean.setDateline(dateline);
                                    redPacketEnterBean.setBasetime(basetime);
                                    // An entry dated after basetime updates an existing entry, and
                                    // otherwise a new entry is shown. Example: basetime 1000 with
                                    // dateline 1005 updates, and dateline 1000 shows.
                                    if (dateline - basetime > 0) {
                                        redPacketView.updateEnter(redPacketEnterBean);
                                    } else {
                                        redPacketView.showEnter(redPacketEnterBean);
                                    }
                                }
                            }
                        }
                        break;
                    }

                    case 240:
                    case 400: {// 绑定完成修改用户手机号绑定状态
                        String phoneNum = json.optString("phone_number");
                        int uid = json.optInt("uid");
                        // The stored login info is updated and saved only for the current user and
                        // a non-empty phone number.
                        if (!TextUtils.isEmpty(phoneNum) && loginInfo.getUserId() == uid) {
                            loginInfo.setMobilestatus(1);
                            loginInfo.setMobile(phoneNum);
                            AppPrefs.saveLoginInfo(audioShowActivity, loginInfo);
                        }
                        break;
                    }

                    case 241:
                        audioShowActivity.handleActivityNotice(json);
                        break;

                    case 255:
                        EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.START_STREAM, Boolean.valueOf(false)));
                        break;

                    case 260: {
                        int subtype = json.optInt("subtype");
                        if (subtype == 17) {
                            // dataJson arrives with single quotes, which are replaced by double
                            // quotes so it parses as JSON.
                            String dataJson = json.optString("dataJson").replace("'", "\"");
                            JSONObject jsonObject = new JSONObject(dataJson);
                            int punishType = jsonObject.optInt("punishType");
                            int punishTotalSeconds = jsonObject.optInt("punishTotalSeconds");
                            EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.ANCHOR_VIOLATIONS,
                                    Integer.valueOf(punishType), Integer.valueOf(punishTotalSeconds)));
                        } else if (subtype == 13) {
                            String dataJson = json.optString("dataJson").replace("'", "\"");
                            String dialogueUrl = new JSONObject(dataJson).optString("dialogueUrl");
                            if (!TextUtils.isEmpty(dialogueUrl)) {
                                audioShowActivity.posterView.showPosterDialog(audioShowActivity, dialogueUrl, dataJson, audioShowActivity.getRoomId());
                            }
                        }
                        break;
                    }

                    case 265:// 吃礼物倒计时
                        if (json.optInt("subtype") == 1) {
                            // Only subtype 1 with swallowType 1 starts the gift-devour countdown,
                            // with its total seconds.
                            String dataJson = json.optString("dataJson").replace("'", "\"");
                            JSONObject jsonObject = new JSONObject(dataJson);
                            int swallowType = jsonObject.optInt("swallowType");
                            if (swallowType == 1) {
                                int swallowTotalSeconds = jsonObject.optInt("swallowTotalSeconds");
                                EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.ANCHOR_DEVOURE_GIFT,
                                        Integer.valueOf(swallowType), Integer.valueOf(swallowTotalSeconds)));
                            }
                        }
                        break;

                    case 271: {
                        // getInt throws for an absent subtype, which the outer catch absorbs. Only
                        // subtype 2 continues.
                        if (json.getInt("subtype") != 2) {
                            break;
                        }
                        // The prop name is the last path segment without .zip. Example:
                        // a/b/rose.zip gives rose.
                        String[] split = json.optString("ar_anim").split("/");
                        String reward_name = split[split.length - 1].replace(".zip", "");
                        EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.ERASE_FACE_UNITY_PROP, reward_name));
                        break;
                    }

                    case 280: {
                        int subtype = json.optInt("subtype");
                        int eventType = json.optInt("event_type");
                        int newLevel = json.optInt("newlevel");
                        // A level-up updates the rank view only for subtype 1, event type 11, a
                        // non-zero level and the anchor's own uid.
                        if (subtype == 1 && eventType == 11 && newLevel != 0
                                && audioShowActivity.anchor.getAnchor_uid() == json.optInt("uid")) {
                            setRankLevel(newLevel);
                        }
                        break;
                    }

                    case 291:// 入场动画
                        audienceAdapter.playEnterEffect(json);
                        break;

                    case 299:
                        // Once the token is refreshed, the whole packet is forwarded to the game
                        // on the GL thread.
                        if (ShowSelfApp.getInstance().tokenRefreshed) {
                            audioShowActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    audioShowActivity.appToCocoXmppMessage(json.toString());
                                }
                            });
                        }
                        // Subtype 100000 starts a game with its code and role. The gmData object,
                        // when present, is decrypted first, and an empty string is passed
                        // otherwise.
                        if (json.optInt("subtype") == 100000) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                int gmcode = data.optInt("gmcode");
                                int role = data.optInt("role");
                                JSONObject gmDataJson = data.optJSONObject("gmData");
                                String gmData = "";
                                if (gmDataJson != null) {
                                    gmData = DesUtil.decrypt(gmDataJson.toString(), Utils.getDecryptKey());
                                }
                                audioShowActivity.startGameWithLevelCheck(gmcode, role, gmData);
                            }
                        }
                        break;

                    case 302:
                        giftPanel.refreshGifts();
                        break;

                    case 331:
                        // Type 331 posters are shown only when stamps are enabled.
                        if (stampFlag) {
                            spaceCourseManager.showPoster(jsonString);
                        }
                        break;

                    case 334:
                        posterController.handlePosterJson(json);
                        break;

                    case 388: {
                        // Subtype 1 stores the packet as the expired-gift notice, and subtype 2
                        // clears it with an empty string.
                        int subtype = json.optInt("subtype");
                        if (subtype == 1) {
                            audioShowActivity.updateExpiredGiftNotice(json.toString());
                        } else if (subtype == 2) {
                            audioShowActivity.updateExpiredGiftNotice("");
                        }
                        break;
                    }

                    case 410:
                        if (roomId == audioShowActivity.getRoomId() && micManager != null) {
                            micManager.handleLantaRenMsg(json);
                        }
                        break;

                    case 411:
                        if (roomId == audioShowActivity.getRoomId() && micManager != null) {
                            micManager.handleRoleChange(json);
                        }
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Packets are parsed a second time into a Map for the resolver. Only packets with a
         * templates key are resolved, and each resolved message is routed by its region name.
         */
        private void handleTemplates(int roomId, JSONObject json, String packet) {

            try {
                int type = json.optInt("type");
                DefaultResourceProvider resourceProvider = DefaultResourceProvider.getInstance();
                MessageResolver messageResolver = new MessageResolver();
                messageResolver.setResourceProvider(resourceProvider);
                Map data = JsonUtil.fromJson(packet, Map.class);
                if (data.containsKey("templates")) {
                    List<ResolvedMessage> resolvedMessages = messageResolver.resolve(data);
                    for (int i = 0; i < resolvedMessages.size(); ++i) {
                        ResolvedMessage message = resolvedMessages.get(i);
                        String region = message.getRegion().name();

                        List<ResolvedMessage.Fragment> fragments = message.getFragments();
                        // Messages with no fragments are skipped, so every branch below can assume
                        // at least one fragment.
                        if (fragments == null || fragments.size() == 0) {
                            continue;
                        }

                        if ("Animation".equals(region)) {
                            HashMap params = new HashMap<>();
                            String animationUrl = "";
                            int faceDetection = 0;
                            // The Animation fragment provides the URL, an optional faceDetection
                            // flag and its own entries as params. A Param fragment adds its JSON
                            // object to the same map.
                            for (ResolvedMessage.Fragment fragment : fragments) {
                                String fragmentType = fragment.getType().name();
                                if ("Animation".equals(fragmentType)) {
                                    animationUrl = (String) fragment.getValue();
                                    if (fragment.containsKey("faceDetection")) {
                                        faceDetection = (Integer) fragment.get("faceDetection");
                                    }
                                    params.putAll(fragment);
                                } else if ("Param".equals(fragmentType)) {
                                    String param = (String) fragment.getValue();
                                    if (!TextUtils.isEmpty(param)) {
                                        params.putAll(JsonUtil.fromJson(param, HashMap.class));
                                    }
                                }
                            }

                            if (!json.isNull(textArrayKey)) {
                                params.put(textArrayKey, json.optJSONArray(textArrayKey));
                            }
                            if (!json.isNull(picArrayKey)) {
                                params.put(picArrayKey, json.optJSONArray(picArrayKey));
                            }

                            int animationTimes = json.optInt("animationTimes");
                            // Zero or a missing animationTimes means one play.
                            if (animationTimes < 1) animationTimes = 1;
                            String playTemplate = (String) params.get("playTemplate");
                            // Animations run only with a URL and faceDetection 0; other values are
                            // not played from here.
                            if (!TextUtils.isEmpty(animationUrl) && faceDetection == 0) {
                                int formUid = json.optInt("fromUid");
                                int toUid = json.optInt("uid");
                                int triggeredUid = json.optInt("triggeredUid");
                                int loginUid;
                                if (audioShowActivity.loginInfo != null) {
                                    loginUid = audioShowActivity.loginInfo.getUserId();
                                } else {
                                    loginUid = AppPrefs.loadLoginInfo(audioShowActivity).getUserId();
                                }
                                // The animation is attributed to the current user when they sent
                                // or received it, and to triggeredUid otherwise. Example: fromUid
                                // 5, uid 9 and login 9 give 9; login 7 gives triggeredUid.
                                int uid = formUid == loginUid ? formUid : toUid == loginUid ? toUid : triggeredUid;
                                audioShowActivity.handleLiveMessage(roomId, uid, "gift", animationUrl, animationTimes, params, playTemplate);
                            }

                        } else if ("PublicMessage".equals(region) && roomId == audioShowActivity.getRoomId()) {

                            if (talkManager != null) {
                                String newBg = json.optString("newBg");
                                // A relative newBg is turned into a full URL, and noBg 1
                                // suppresses the bubble background.
                                if (!StringUtils.isEmpty(newBg)) {
                                    newBg = Utils.getFullUrl(newBg);
                                }

                                boolean noBg = json.optInt("noBg") == 1;
                                boolean newLine = json.optBoolean("newLine", false);

                                talkManager.addMessage(newLine, fragments, newBg, noBg, type, null);
                            }

                        } else if ("FlyingMessage".equals(region)) {
                            String flyBg = json.optString("flyBg");
                            // Each flying message is stamped with the current time and its weight,
                            // defaulting to the configured level.
                            int weight = json.optInt("weight", defaultWeight);
                            long time = System.currentTimeMillis();
                            showOverlayManager.showFlying(fragments, flyBg, time, weight);

                        } else if ("FlyingSuperMessage".equals(region)) {
                            String flyStyle = json.optString("flyStyle");
                            String avatar = json.optString("avatar");
                            Object templates = data.get("templates");
                            String refer = json.optString("refer");
                            showOverlayManager.showBanner(fragments, flyStyle, refer, avatar, templates);

                        } else if ("FlipIn".equals(region) && flipInFlag) {
                            String url = null;
                            String textTag = null;
                            for (Iterator<ResolvedMessage.Fragment> iterator = fragments.iterator(); iterator.hasNext(); ) {
                                ResolvedMessage.Fragment fragment = iterator.next();
                                String fragmentType = fragment.getType().name();
                                if (FragmentType.Text.name().equals(fragmentType)) {
                                    textTag = (String) fragment.getValue();
                                } else if (FragmentType.Image.name().equals(fragmentType)) {
                                    url = (String) fragment.getValue();
                                }
                            }
                            CatchData catchData = new CatchData();
                            catchData.contentUrl = url;
                            catchData.textTag = textTag;
                            catchData.isLian = json.optInt("subcategory");
                            catchData.to_nickname = json.optString("toNickname");
                            catchData.fromUid = json.optInt("uid");
                            catchData.toUid = json.optInt("toUid");
                            catchData.giftId = json.optInt("giftId");
                            catchData.giftName = json.optString("giftName");
                            catchData.giftCount = json.optInt("realnum");
                            catchData.headUrl = optStringOrFallback(json, "avatar", "from_avatar");
                            catchData.nickName = optStringOrFallback(json, "nickname", "from_nickname");
                            catchData.type = json.optInt("flipInType");
                            catchData.duration = json.optInt("duration", 3);
                            catchData.flipInBg = json.optString("newFlipInBg");
                            catchData.petName = json.optString("petName");
                            JSONArray giftNum = json.optJSONArray("reward_nums");
                            JSONArray giftTimes = json.optJSONArray("reward_times");
                            // With reward lists and a URL, one card is shown per reward unit,
                            // using reward_times to format the URL. Example: nums [2,1] and times
                            // [1,3] show three cards, two with 1 and one with 3.
                            if (giftNum != null && giftTimes != null && !TextUtils.isEmpty(url)) {
                                int len = Math.min(giftNum.length(), giftTimes.length());
                                for (int j = 0; j < len; ++j) {
                                    for (int k = 0; k < giftNum.getInt(j); ++k) {
                                        // Pairs beyond the shorter of the two lists are ignored.
                                        catchData.contentUrl = String.format(Locale.CHINA, url, giftTimes.optInt(j));
                                        showCatchData(catchData);
                                    }
                                }
                            } else {
                                showCatchData(catchData);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void initViews() {
        // The room cache is cleared and login info loaded before any view exists. The root stays
        // invisible until enterRoom shows it.
        AppPrefs.setRoomCache(null);
        loginInfo = AppPrefs.loadLoginInfo(this.audioShowActivity);
        rootLayout = (RelativeLayout) findView(R.id.rl_root);
        rootLayout.setVisibility(View.INVISIBLE);

        faceUnityPropPlayer = new FaceUnityPropPlayer(audioShowActivity);
        clickListener = new RoomClickListener();
        // The XMPP connector and its dispatcher are created here but not connected; enterRoom
        // triggers the first connect.
        openfireClient = new XmppConnector();
        packetListener = new PacketDispatcher();

        topBar = (RelativeLayout) findView(R.id.ll_show_top);//顶层布局
        // The top bar height follows Utils.getTopBarHeight, which other margins in this class also
        // use.
        topBar.getLayoutParams().height = Utils.getTopBarHeight();

        anchorAvatar = (ImageView) findView(R.id.iv_head_icon);
        avatarFrame = (LottieAnimationView) findView(R.id.lav_avatar_frame);
        avatarFrame.setFailureListener(RoomFragment2::onLottieFailure);
        bubbleView = (ImageView) findView(R.id.tv_bubble_tips);
        anchorAvatar.setOnClickListener(clickListener);
        anchorNickname = (TextView) findView(R.id.tv_anchor_nickname);
        roomIdText = (TextView) findView(R.id.tv_roomid);
        followContainer = (RelativeLayout) findView(R.id.rl_follow);
        followContainer.setVisibility(View.GONE);
        attentionGuideContainer = (RelativeLayout) findView(R.id.rl_attention_guid);
        attentionGuideContainer.setVisibility(View.GONE);

        navLeftIcon = (ImageView) findView(R.id.btn_nav_left);
        navLeftIcon.setOnClickListener(clickListener);
        audienceContainer = (RelativeLayout) findView(R.id.rl_audience_number);
        audienceContainer.setOnClickListener(clickListener);
        membersText = (TextView) findView(R.id.tv_members);
        vipContainer = (RelativeLayout) findView(R.id.rl_vip);
        vipIconHead = (ImageView) findView(R.id.iv_vip_icon_head);
        vipContainer.setOnClickListener(clickListener);

        horizontalAudienceContainer = (RelativeLayout) findView(R.id.rl_horizontal_audience_container);
        audienceAdapter = new AudienceListController(audioShowActivity, vipIconHead);
        // The audience list controller gets the VIP head image so it can update it.
        horizontalAudienceContainer.addView(audienceAdapter.getRootView());

        vipPanel = new ManagerMenuPresenter(audioShowActivity);
        rankContainer = (RelativeLayout) findView(R.id.rl_anchor_rank_container);
        anchorGainText = (TextView) findView(R.id.tvAnchorGain);
        anchorRankView = new AnchorRankView(audioShowActivity);
        anchorRankView.createView(rankContainer);

        // CylaRa rooms show the gift total text starting at 0 in place of the anchor rank bar.
        if (audioShowActivity.isCylaRa()) {
            rankContainer.setVisibility(View.GONE);
            anchorGainText.setVisibility(View.VISIBLE);
            updateTotalMoney(0);
        }
        else {
            rankContainer.setVisibility(View.VISIBLE);
            anchorGainText.setVisibility(View.GONE);
        }

        msgContainer = (RelativeLayout) findView(R.id.rl_small_global_msg_and_broadcast);
        globalMsgContainer = (RelativeLayout) findView(R.id.fl_global_msg);
        globalMsgContainer.setVisibility(View.GONE);
        globalMsgView = new GlobalMessageBanner(audioShowActivity, globalMsgContainer);
        smallMsgContainer = (RelativeLayout) findView(R.id.small_global_msg);
        smallMsgContainer.setVisibility(View.GONE);
        smallMsgView = new BroadcastEffectQueue(audioShowActivity, smallMsgContainer, false);
        broadcastContainer = (RelativeLayout) findView(R.id.broadcast_msg);
        broadcastContainer.setVisibility(View.GONE);
        broadcastView = new BroadcastEffectQueue(audioShowActivity, broadcastContainer, true);

        showMessageView = (CustomShowMessageView) findView(R.id.cmv_show_message);
        if (wishListDialog == null) {
            wishListDialog = new WishListDialog(this.audioShowActivity, (FrameLayout) findView(R.id.fl_wish_list));
        }
        spaceCourseContainer = (RelativeLayout) findView(R.id.rl_space_course);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spaceCourseContainer.getLayoutParams();
        // The space-course overlay starts 36dp above the bottom of the top bar.
        layoutParams.topMargin = Utils.getTopBarHeight() - DensityUtils.dp2px(36);
        spaceCourseManager = new PosterOverlayManager(audioShowActivity, spaceCourseContainer);

        roomCover = (RelativeLayout) findView(R.id.room_player_cover);//房间封面
        roomCover.setOnTouchListener(new RoomTouchListener());
        // The player cover height follows Utils.getPlayerHeight, which adjustDialogLayout also
        // uses for its space math.
        roomCover.getLayoutParams().height = Utils.getPlayerHeight();
        posterNormalContainer = (RelativeLayout) findView(R.id.rl_poster_normal_container);
        posterController = new AudioPosterController(audioShowActivity);
        posterNormalContainer.addView(posterController.getPosterView());
        findView(R.id.rl_free_flower_container).setVisibility(View.GONE);

        weekStarContainer = (RelativeLayout) findView(R.id.rl_week_star_container);
        weekStarView = new WeekStarView(audioShowActivity);
        weekStarView.createView(weekStarContainer);

        stampIcon = (ImageView) findView(R.id.iv_stamp);

        scoreSelfContainer = (RelativeLayout) findView(R.id.rl_score_self_container);
        scoreSelfView = new PkScorePanel(audioShowActivity);
        scoreSelfView.attachTo(scoreSelfContainer);
        RelativeLayout scoreToContainer = (RelativeLayout) findView(R.id.rl_score_to_container);
        ViewGroup.MarginLayoutParams scoreToParams = (ViewGroup.MarginLayoutParams) scoreToContainer.getLayoutParams();
        // The opponent score panel starts 7dp past the screen's horizontal middle.
        scoreToParams.leftMargin = Utils.getScreenWidth() / 2 + DensityUtils.dp2px(7);

        PkScorePanel scorePanel = new PkScorePanel(audioShowActivity);
        scorePanel.attachTo(scoreToContainer);
        multiPkContainer = (RelativeLayout) findView(R.id.rl_multi_pk_container);//多对多pk
        pkPanel = new PkPanel(audioShowActivity, multiPkContainer);

        multiPkView = new RoomMultiPkView(audioShowActivity, multiPkContainer);

        pkInviteManager = new PkInviteManager(audioShowActivity);
        pkLayoutContainer = (RelativeLayout) findView(R.id.rl_pk_container);
        // The PK manager shares the two score panels, the invite manager, the multi-PK panel and
        // the multi-PK view created above.
        pkController = new PkNewManager(audioShowActivity, pkLayoutContainer, scoreSelfView, scorePanel, pkInviteManager, pkPanel, multiPkView, true);
        bountyPkContainer = (RelativeLayout) findView(R.id.rl_bounty_pk_container);//赏金pk
        bountyPkController = new BountyPkController(audioShowActivity, bountyPkContainer);

        showOverlayManager = new ShowOverlayManager(audioShowActivity, rootLayout);

        roomLowerLayout = (RelativeLayout) findView(R.id.ll_room_lower_layout);
        talkContainer = (RelativeLayout) findView(R.id.rl_talk_container);
        publicContainer = (RelativeLayout) findView(R.id.fl_public);
        talkManager = new TalkManager(audioShowActivity, audioShowActivity.getRoomId(), new TalkCallback());
        talkManager.setAppTag("valsatia", false);
        talkManager.setPublic(true);
        publicContainer.addView(talkManager.getView());
        // Chat rendering starts now; applyRoomInfo later gives it the resolver data for templated
        // lines.
        talkManager.start();
        publicContainer.setVisibility(View.VISIBLE);

        posterBannerContainer = (RelativeLayout) findView(R.id.rl_poster_banner_container);//海报
        posterController.createBannerView(posterBannerContainer);
        bottomBar = (LinearLayout) findView(R.id.ll_room_bottom);
        talkLayout = (RelativeLayout) findView(R.id.rl_talk);//输入框布局
        talkHint = (TextView) findView(R.id.tv_talk_hint);
        talkLayout.setOnClickListener(clickListener);

        chatIcon = (ImageView) findView(R.id.icon_show_chat);
        chatCounter = new ChatCounter();
        chatDot = findView(R.id.dot_room_chat);
        chatIcon.setOnClickListener(clickListener);
        userRoomIcon = (ImageView) findView(R.id.icon_show_user_room);
        userRoomIcon.setVisibility(View.VISIBLE);
        userRoomIcon.setOnClickListener(clickListener);
        gameIcon = (ImageView) findView(R.id.icon_show_game);
        gameIcon.setOnClickListener(clickListener);
        messageBoard = new ShowMenuController(audioShowActivity);
        boxManager = new AudioShowMenu(audioShowActivity);
        giftIcon = (ImageView) findView(R.id.icon_show_gift);
        giftIcon.setOnClickListener(clickListener);
        giftPanel = new GiftDialogController(audioShowActivity, boxManager);
        pkContainer = (RelativeLayout) findView(R.id.rl_show_pk);
        pkIconView = (ImageView) findView(R.id.icon_show_pk);
        pkDot = findView(R.id.dot_room_pk);
        cameraIcon = (ImageView) findView(R.id.icon_show_camera);
        micView = (CylaRaMicView) findView(R.id.roomMicView);

        audioMicIcon = (ImageView) findView(R.id.icon_audio_mic);
        audioApplyIcon = (ImageView) findView(R.id.icon_audio_apply_list);

        // CylaRa rooms show the seat view and the mic and apply buttons and create the seat
        // manager. Other rooms show the PK and camera buttons instead, and micManager stays null.
        if (audioShowActivity.roomInfo.isCylaRa()) {
            micView.setVisibility(View.VISIBLE);
            cameraIcon.setVisibility(View.GONE);
            pkContainer.setVisibility(View.GONE);
            pkDot.setVisibility(View.GONE);
            audioMicIcon.setVisibility(View.GONE);
            audioMicIcon.setOnClickListener(clickListener);
            audioApplyIcon.setVisibility(View.VISIBLE);
            audioApplyIcon.setOnClickListener(clickListener);

            micManager = new CylaRaMicManager(audioShowActivity, micView);
        } else {
            micView.setVisibility(View.GONE);
            pkContainer.setVisibility(View.VISIBLE);
            pkContainer.setOnClickListener(clickListener);
            pkDot.setVisibility(View.GONE);
            cameraIcon.setVisibility(View.VISIBLE);
            cameraIcon.setOnClickListener(clickListener);
            audioMicIcon.setVisibility(View.GONE);
            audioApplyIcon.setVisibility(View.GONE);
        }

        cameraSettingPanel = new CameraSettingPanel(audioShowActivity);
        magicPropController = new MagicPropController(audioShowActivity, (RelativeLayout) findView(R.id.rl_magic_prop));

        redPacketContainer = (RelativeLayout) findView(R.id.rl_home_red_packet);
        redPacketContainer.setVisibility(View.GONE);
        redPacketView = new RedPacketEnterManager(audioShowActivity);
        redPacketView.attachTo(redPacketContainer);
        userProfileController = new UserProfileDialogController(audioShowActivity);

        myAnchorIcon = (ImageView) findView(R.id.icon_show_anchor_my);
        anchorRoomIcon = (ImageView) findView(R.id.icon_show_anchor_room);

        myAnchorIcon.setOnClickListener(clickListener);
        anchorRoomIcon.setOnClickListener(clickListener);
        minimizedGameIcon = findView(R.id.view_minimized_game_icon);
        minimizedGameIcon.setOnClickListener(clickListener);

        // Captured before layoutRoomViews runs, because the talk layout methods write into these
        // params.
        talkContainerParams = (RelativeLayout.LayoutParams) talkContainer.getLayoutParams();

        webEventHandler = new WebEventHandler();

        defaultWeight = AppConstants.getFlyMessageDefaultLevel();
        // initRoomState starts the interval thread, which enterRoom and reconnectOpenfire need for
        // their delayed connects.
        initRoomState();
        // post defers the layout math until the root is measured and until after this method
        // returns.
        rootLayout.post(() -> layoutRoomViews());

        // Assigned before the posted layoutRoomViews runs, which leads to adjustTalkLayout using
        // these params.
        messageLayoutParams = (RelativeLayout.LayoutParams) showMessageView.getLayoutParams();

        if (!audioShowActivity.isCylaRa()) {
            // Video rooms start the message view 5dp from the top until a talk layout call moves
            // it.
            messageLayoutParams.topMargin = DensityUtils.dp2px(5);
        }
    }

    private void initRoomState() {
        // Backgrounds are cleared so the room starts transparent over the player.
        topBar.setBackgroundDrawable(null);
        roomLowerLayout.setBackgroundDrawable(null);
        startIntervalThread();

        boxManager.refreshBoxItems(audioShowActivity.roomInfo.getPlayBoxCodes(), audioShowActivity.roomInfo.getTreasureBoxes());

        // Both feature flags are read once per view creation.
        stampFlag = AppConstants.isStampEnabled();
        flipInFlag = AppConstants.isFlipInMessageEnabled();
    }

    private void startIntervalThread() {
        // Any previous interval thread is quit, so only one thread and its handler serve delayed
        // connects.
        if (this.intervalThread != null) {
            this.intervalThread.quit();
            this.intervalThread = null;
        }

        this.intervalThread = new HandlerThread("ShowIntervalThread");
        this.intervalThread.start();
        Looper looper = this.intervalThread.getLooper();
        this.intervalHandler = new IntervalHandler(looper);
    }

    void enterRoom() {
        // The gift selection is reset and the root made visible before the enter request goes out.
        giftPanel.resetGiftSelection();
        rootLayout.setVisibility(View.VISIBLE);
        String url = String.format("v2/yrooms/%s/enter", audioShowActivity.getRoomId());
        Map<String, Object> params = new HashMap<>();
        params.put("uid", AppPrefs.getLoginInfo().getUserId());
        params.put("start_show", 1);
        params.put("isApp", true);

        HttpClient.post(url, params, audioShowActivity).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse response) {
                // Ends early once the fragment is detached, so a late reply cannot touch a page
                // that has gone.
                if (!isAdded()) {
                    return; // the room's page has gone (a switch to a room of the other kind)
                }
                if (ApiUrls.SUCCESS_CODE == code) {
                    audioShowActivity.userLevel = response.getInt("grade");
                    // baseRoomInfo is replaced from the reply. A kick value of 1 shows the server
                    // message and drops the XMPP link.
                    audioShowActivity.baseRoomInfo = BaseInfoInRoom.jsonToBean(response.data);
                    if (audioShowActivity.baseRoomInfo != null) {
                        if (audioShowActivity.baseRoomInfo.getKick() == 1) {//被踢出房间时提示
                            audioShowActivity.showMessageDialog(audioShowActivity.baseRoomInfo.getMsg());
                            disconnectOpenfire();
                        } else {
                            if (audioShowActivity.baseRoomInfo.getAnchor() == null)
                                audioShowActivity.anchor = null;

                            else
                                audioShowActivity.anchor = audioShowActivity.baseRoomInfo.getAnchor();
                            // An off video room's photo stage asks the album of the anchor now known.
                            if (audioShowActivity instanceof PullStreamActivity && !audioShowActivity.roomInfo.isCylaRa() && audioShowActivity.roomInfo.getLive_status() != 1)
                                ((PullStreamActivity) audioShowActivity).roomPagerController.setPlayerLiveStatus(audioShowActivity.roomInfo.getLive_status());
                            anchorRankView.setProgress(audioShowActivity.anchor.getScore(),
                                    audioShowActivity.anchor.getScore_up(),
                                    audioShowActivity.anchor.getHostvalue(), audioShowActivity.anchor.getGrade());
                            // The violation state is always posted. The devour countdown is posted
                            // only when no punishment is active, so one overlay never hides the
                            // other.
                            EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.ANCHOR_VIOLATIONS,
                                    Integer.valueOf(audioShowActivity.roomInfo.getPunishType()), Integer.valueOf(audioShowActivity.roomInfo.getPunishLeftSeconds())));
                            if (audioShowActivity.roomInfo.getPunishType() == 0 && audioShowActivity.roomInfo.getPunishLeftSeconds() <= 0) {
                                EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.ANCHOR_DEVOURE_GIFT,
                                        Integer.valueOf(audioShowActivity.roomInfo.getSwallowType()), Integer.valueOf(audioShowActivity.roomInfo.getSwallowLeftSeconds())));
                            }
                            applyRoomInfo();
                            EventBus.getDefault().post(new SpeakEvent(SpeakEvent.SpeakEventType.INIT));

                            // The XMPP resource is the prefix, the room id and 2 joined by
                            // underscores. Example: prefix P and room 123 give P_123_2.
                            String shallRes = XmppConnector.appResourcePrefix + "_" + audioShowActivity.getRoomId();
                            shallRes = shallRes + "_" + 2;
                            if (openfireClient != null) {
                                openfireClient.setResource(shallRes);
                            }

                            // The first connect runs 500 ms later on the interval thread, unless
                            // the activity is exiting by then.
                            if (intervalHandler != null) {//500毫秒后连接openfire
                                intervalHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!audioShowActivity.shouldExit()) {
                                            try {
                                                connectOpenfire();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            AppLog.debug("PullStreamActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                                        }
                                    }
                                }, 500);
                            }

                            if (audioShowActivity.rankView != null) {
                                audioShowActivity.rankView.startRankTimer();
                            }

                            if (audioShowActivity.isCylaRa() && micManager != null) {
                                micManager.refreshSeats();
                            }
                        }
                    } else {
                        // A closed or banned room just finishes the activity. Other empty replies
                        // show a failure dialog and disconnect.
                        if (code == ApiUrls.ROOM_CLOSED_CODE || code == ApiUrls.ROOM_BANNED_CODE) {
                            audioShowActivity.finish();
                        } else {
                            audioShowActivity.showNoticeDialogRes(R.string.dialog_text_get_baseinfo_failed);
                            disconnectOpenfire();
                        }
                    }
                } else if (code == -4111) {
                    audioShowActivity.finish();
                } else if (code == -4009) {
                    ShowSelfApp.setForceLogout(true);
                    audioShowActivity.showMessageDialog(message);
                    disconnectOpenfire();
                } else if (code == -4000 || code == -4049) {
                    audioShowActivity.showMessageDialog(message);
                    disconnectOpenfire();
                } else {
                    audioShowActivity.showNoticeDialogRes(R.string.dialog_text_can_not_connect_serv);
                    disconnectOpenfire();
                }
            }
        });
    }

    public void sendPacket(ShowIqRequest iqRequest) {
        // Sending does nothing after onDestroy has nulled the client.
        if (openfireClient != null) {
            openfireClient.sendIQ(iqRequest);
        }
    }

    public void dismissProgress() {
        // The reference is cleared even when the dialog was not showing, and dismiss errors are
        // only logged.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMessageBoardShowing() {
        // Reports false when the menu controller does not exist.
        if (this.messageBoard == null) {
            return false;
        }
        return messageBoard.isMenuShowing();
    }

    public boolean isMicPanelShowing() {
        // Video rooms have no seat manager, so this is always false there.
        if (this.micManager == null) {
            return false;
        }
        return micManager.isPanelShowing();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passes activity results to the message board, which may have started activities.
        if (this.messageBoard != null) {
            messageBoard.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private class IntervalHandler extends Handler {
        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only logs. All real work on the interval thread arrives as posted runnables, which
            // never reach handleMessage.
            if (audioShowActivity.shouldExit()) {
                AppLog.debug("PullStreamActivity", "IntervalHandler->mShouldExitActivity=true");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and EventBus are unregistered first, so no broadcast or event reaches
        // members released below.
        this.audioShowActivity.unregisterReceiver(this.openfireReceiver);
        EventBus.getDefault().unregister(this);
        ShowStatsTracker.getInstance().stop();
        if (this.boxManager != null) {
            this.boxManager.release();
            this.boxManager = null;
        }

        if (this.giftPanel != null) {
            this.giftPanel.onDestroy();
            this.giftPanel = null;
        }
        if (this.globalMsgView != null) {
            this.globalMsgView.release();
            this.globalMsgView = null;
        }
        if (this.showOverlayManager != null) {
            this.showOverlayManager.release();
        }
        if (this.smallMsgView != null) {
            this.smallMsgView.release();
            this.smallMsgView = null;
        }
        if (this.broadcastView != null) {
            this.broadcastView.release();
            this.broadcastView = null;
        }
        if (this.weekStarView != null) {
            this.weekStarView.hide();
        }
        if (this.pkController != null) {
            this.pkController.destroy();
        }
        if (this.bountyPkController != null) {
            this.bountyPkController.destroy();
        }
        if (this.posterController != null) {
            this.posterController.release();
        }
        if (this.userProfileController != null) {
            this.userProfileController.unregisterEvents();
        }
        if (this.cameraSettingPanel != null) {
            this.cameraSettingPanel.unregister();
        }
        if (this.magicPropController != null) {
            this.magicPropController.release();
        }
        if (this.pkInviteManager != null) {
            this.pkInviteManager.refreshMatchDialog();
        }
        if (this.faceUnityPropPlayer != null) {
            this.faceUnityPropPlayer.release();
        }
        if (this.vipPanel != null) {
            this.vipPanel.unregister();
        }
        if (this.redPacketView != null) {
            this.redPacketView.hide();
        }
        if (this.spaceCourseManager != null) {
            this.spaceCourseManager.closeAll();
        }
        if (this.micManager != null) {
            this.micManager.onDestroy();
        }

        // The web handler and talk manager are released without null checks, so they must have
        // been created in initViews.
        this.webEventHandler.unregister();
        this.talkManager.release();
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
            // Pending stamp-hide messages and task results are dropped before the handler is
            // nulled.
            this.uiHandler = null;
        }

        if (this.intervalHandler != null) {
            this.intervalHandler.removeCallbacksAndMessages(null);
            this.intervalHandler = null;
        }

        if (this.intervalThread != null) {
            this.intervalThread.quit();
            this.intervalThread = null;
        }

        // The heartbeat timer is cancelled so no task runs against the released views.
        if (this.heartbeatTimer != null) {
            this.heartbeatTimer.cancel();
            this.heartbeatTimer = null;
        }

        if (this.openfireClient != null) {
            try {
                // The listener is cleared and the packet listener removed before disconnecting, so
                // teardown callbacks cannot reach this fragment.
                this.openfireClient.setListener(null);
                this.openfireClient.removePacketListener(this.packetListener);
                this.openfireClient.disconnect();
                this.openfireClient.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.openfireClient = null;
            this.packetListener = null;
        }
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; the base fragment decides where the view is attached.
        return View.inflate(audioShowActivity, R.layout.room_ui_main_fragment_layout, null);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(JsonEvent event) {
        JSONObject json = event.getJson();
        // A JSON event opens a poster with its h5url and extraInfo. Errors are only logged.
        if (json != null) {
            try {
                String url = json.optString("h5url");
                String extraInfo = json.optString("extraInfo");
                audioShowActivity.showPoster(url, extraInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 麦上公告
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCylaRaNotice(AudioRoomNoticeEvent event) {
        // Only non-empty notices are stored, and only for a CylaRa room whose room info is loaded.
        // The value is kept on roomInfo, and nothing is redrawn here.
        if (!TextUtils.isEmpty(event.getNotice()) && audioShowActivity != null
                && audioShowActivity.roomInfo != null && audioShowActivity.roomInfo.isCylaRa()
        ) {
            audioShowActivity.roomInfo.setNotice(event.getNotice());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be an AudioShowActivity, because most members use its fields.
        audioShowActivity = (AudioShowActivity) this.getActivity();
        appContext = getHostActivity().getApplicationContext();
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.receive_openfiremsg");
        filter.addAction(AppConfig.notificationNumAction);
        // The receiver is registered as exported for either action and only refreshes the unread
        // chat dot.
        ContextCompat.registerReceiver(this.audioShowActivity, openfireReceiver,
                filter, ContextCompat.RECEIVER_EXPORTED);
        // The fragment must be created with arguments holding mWindowHeight, or getArguments
        // returns null here.
        this.windowHeight = getArguments().getInt("mWindowHeight");
    }

    private final BroadcastReceiver openfireReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Both actions lead to onReady, which recounts unread private chats.
            if (intent != null) {
                String act = intent.getAction();
                if ("com.valsatia.receive_openfiremsg".equals(act)
                        || AppConfig.notificationNumAction.equals(act)) {
                    RoomFragment2.this.onReady();
                }
            }

        }
    };

    @Override
    public void onReady() {
        if (chatDot != null) {//有未读私聊时显示红点
            // The unread count for the current user is stored in the shared NotificationNumber,
            // and the dot shows when it is above 0.
            NotificationNumber.getShareNotificationNum().setChatNum(chatCounter.getUnreadCount(loginInfo.getUserId()));
            if (NotificationNumber.getShareNotificationNum().getChatNum() > 0) {
                chatDot.setVisibility(View.VISIBLE);
            } else {
                chatDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The link is reconnected only after onStop dropped it, and the flag is cleared so later
        // starts do not reconnect again.
        if (reconnectOnStart) {
            connectOpenfire();//重新连接openfire
            reconnectOnStart = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageStateEvent event) {
        // A recalled message pauses the message board's overlays; other states are ignored.
        switch (event.getType()) {
            case RECALLED_MESSAGE:
                if (this.messageBoard != null) {
                    this.messageBoard.pauseOverlays();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCylaRaMicStatusChange(MicStatusEvent evt) {
        // A visible status shows the mic icon in muted or open form; otherwise the icon is hidden.
        if (evt.isVisible()) {
            setMicIcon(evt.isMuted());
        } else {
            hideMicIcon();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The heartbeat stops while paused, and onResume restarts it through startTimer.
        stopTimer();
    }

    private void stopTimer() {
        if (this.heartbeatTimer != null) {
            this.heartbeatTimer.cancel();
            this.heartbeatTimer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.openfireClient != null) {
            try {
                // CylaRa rooms keep their connection while stopped. Other rooms drop it and mark
                // it for reconnection in onStart.
                if (!this.audioShowActivity.isCylaRa()) {
                    this.openfireClient.removePacketListener(this.packetListener);
                    this.openfireClient.disconnect();
                    this.reconnectOnStart = true;
                    AppLog.debug("ShowTimerTask", "called cleanup onStop");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The heartbeat restarts only when the enter request has loaded room info and the user was
        // not kicked; the unread dot is refreshed too.
        startTimer();
        onReady();
    }

}
