package app.pk;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.PKInfoBean;
import com.alsania.pk.view.PkResultView;
import com.alsania.show.bean.InvitePkRoomBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.X5WebView;

import app.event.PkEvent;
import app.event.RoomEvent;
import app.event.StreamControlEvent;
import app.event.PkStatusEvent;
import app.live.request.RoomRequest;
import app.databinding.RoomPkLayoutBinding;
import app.pk.dialog.PkRegalDialogView;
import app.util.AppConstants;
import app.util2.AppPrefs;
import app.util2.AppLog;
import app.util2.DensityUtils;

import app.bus.EventDispatcher;
import app.statistics.PkStatistics;
import liveroom.CountdownController;
import liveroom.CountdownView;
import shape.RoundedBackgroundFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the mutable state of one PK session, such as ids, the opponent room and poster sizing.
 * Message handlers overwrite that state in place, and later clicks, gift panels and RTC events
 * read it.
 */
public class PkNewManager {
    /**
     * Static sizes are read once, when the class loads, from resources and the screen metrics.
     */
    public static final int PK_BAR_HEIGHT = (int) Utils.getResources().getDimension(R.dimen.room_pk_progress_bar_height);
    public static final int PK_VIEW_HEIGHT = Utils.getPkVideoHeight() + PK_BAR_HEIGHT;
    /**
     * The poster strip uses a 100:750 ratio of the screen width, so a 1080 px wide screen gives
     * 1080 * 100 / 750 = 144 px.
     */
    public static final int POSTER_HEIGHT = Utils.getScreenWidth() * 100 / 750;
    /**
     * The container is sized to hold the video, the progress bar and the poster strip together;
     * initViews applies this height.
     */
    public static final int PK_LAYOUT_HEIGHT = PK_VIEW_HEIGHT + POSTER_HEIGHT;

    /**
     * pk类型
     */
    private int pkType;
    /**
     * pk状态
     */
    private int pkStatus;
    /**
     * pk记录id
     */
    private int pkId;
    /**
     * 重新匹配的pkId
     */
    private int restartPkId;
    /**
     * 对方 roomId
     */
    private int roomId;
    /**
     * 自己房间 信息
     */
    private InvitePkRoomBean selfRoom;
    /**
     * 对方房间 信息
     */
    private InvitePkRoomBean otherRoom;
    /**
     * Seconds of the critical countdown for the current contest. startPk starts the tick timer
     * with it, and onCountdownTick compares each tick to it to pick the intro frames.
     */
    private int firstGiftSeconds;
    /**
     * pk参与房间ids
     */
    public String fromRoomIds = "";
    /**
     * Poster visibility and height are stored by setPosterLayout and setPosterState.
     * updatePosterLayout and hidePkLayout read them to compute the container offset.
     */
    private boolean posterShown = false;
    private int posterHeight;
    /**
     * Host-only H5 dialog. It stays non-null while it exists, so later messages refresh its page
     * instead of building a new one. onPkDialogDismiss sets it back to null.
     */
    private Dialog pkDialog;
    /**
     * Gates the critical countdown UI. startPk sets it to true; hideCriticalView sets it to false
     * so later ticks cannot show the view again.
     */
    private boolean criticalEnabled = true;
    private final PkInviteManager dialogManager;
    private final Context appContext;
    private final AudioShowActivity activity;
    private final RelativeLayout pkContainer;
    private final PkScorePanel fromStreak;
    private final PkScorePanel toStreak;
    private final PkEventListener pkEventListener;
    /**
     * Created together with pkDialog and destroyed in onPkDialogDismiss.
     */
    private X5WebView h5WebView;
    /**
     * Owns the PK state value and the stage, count-up and tick timers. Its callbacks arrive in
     * pkEventListener.
     */
    private final CountdownController pkTimer;
    /**
     * Cancelled before each repositioning so that two margin animations never run at the same
     * time.
     */
    private ValueAnimator marginAnimator;
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.error("PkNewManager--shouldOverrideUrlLoading", url);
            try {
                // The close command ends the PK only when the last single-PK status was 24, the
                // disconnect prompt. Dismissing the dialog then triggers onPkDialogDismiss, which
                // cleans up the WebView.
                if (url.startsWith("showself://closedialog")) {//关闭弹窗
                    if (pkStatus == 24) {
                        endPk();
                    }
                    pkDialog.dismiss();
                } else if (url.startsWith("showself://cancel/cm")) {//断开连麦
                    endPk();
                } else {
                    // Any other URL is reloaded in the same view. Returning true below stops the
                    // WebView from handling the navigation a second time.
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                // An exception thrown while handling a command is printed, and the URL is still
                // reported as handled.
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // An AlertDialog needs an Activity context, so the prompt is built only when the view
            // has one.
            if (view.getContext() instanceof Activity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
                builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
                builder.setPositiveButton(StringUtils.getString(R.string.continue_ok), (dialog, which) -> {
                    handler.cancel();
                });
                builder.setOnCancelListener(dialog -> handler.cancel());
                builder.setNegativeButton(StringUtils.getString(R.string.cancel), (dialog, which) -> {
                    handler.cancel();
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

        }
    };
    /**
     * Inflated once in initViews and attached to pkContainer. Every view update in this class goes
     * through it.
     */
    private RoomPkLayoutBinding binding;
    /**
     * Non-null while a gift panel is open. The dismiss listener sets it back to null, so
     * showGiftPanel opens at most one panel at a time.
     */
    private BottomDialog giftPanel;
    /**
     * Decides whether this client sends RTC start and stop events, shows invite and H5 dialogs,
     * and refreshes the match dialog.
     */
    private final boolean isHost;
    private final PkPanel multiPkHelper;
    private final RoomMultiPkView randomPkHelper;

    /**
     * The listener is created before pkTimer because the controller takes it as its callback.
     * pkContainer must already have margin layout params, because initViews casts them.
     */
    public PkNewManager(AudioShowActivity activity, RelativeLayout pkContainer,
                        PkScorePanel fromStreak, PkScorePanel toStreak,
                        PkInviteManager dialogPkInvite,
                        PkPanel multiPkHelper, RoomMultiPkView randomPkHelper, boolean isHost) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.pkContainer = pkContainer;
        this.isHost = isHost;
        this.fromStreak = fromStreak;
        this.toStreak = toStreak;
        this.dialogManager = dialogPkInvite;
        this.multiPkHelper = multiPkHelper;
        this.randomPkHelper = randomPkHelper;
        this.pkEventListener = new PkEventListener();
        this.pkTimer = new CountdownController(activity, pkEventListener);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The height is set before the top margin. The cast works only if the container's parent
        // supplies MarginLayoutParams, as RelativeLayout does.
        pkContainer.getLayoutParams().height = PK_LAYOUT_HEIGHT;
        ((ViewGroup.MarginLayoutParams) pkContainer.getLayoutParams()).topMargin = Utils.getPkTopMargin();

        // attachToRoot is true, so the PK layout becomes a child of pkContainer at once.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_pk_layout, pkContainer, true);
        // The progress bar, the kill view and the opponent bar stay hidden until a PK or pre-PK
        // message shows them.
        binding.pkProgressView.setVisibility(View.GONE);
        binding.pkKillView.setVisibility(View.GONE);
        binding.rlOpponent.setVisibility(View.GONE);
        // A corner radius of half the view's height gives the opponent bar a pill shape.
        binding.rlOpponent.setBackground(RoundedBackgroundFactory.create("#4d000000", binding.rlOpponent.getLayoutParams().height / 2));
        binding.rlOpponent.setOnClickListener(this::onPkBarClick);
        binding.pkResultView.setOnResultAnimationFinishedListener(new PkResultListener());
        binding.pkContributeView.setOnItemClickListener(this::onItemClick);

        binding.tvSelfAdd.setTextColor(Color.parseColor("#e91f0c"));
        binding.tvOtherAdd.setTextColor(Color.parseColor("#0090ff"));

        // Tapping the critical countdown area asks the room, over the bus, to pull up the gift
        // panel.
        this.binding.rlCritical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_GIFT));
            }
        });
    }


    /**
     * While activity.pendingText is non-empty, the tap only shows a notice. Single-PK messages set
     * pendingText from the bean's cross-platform value, and status 8 clears it. Otherwise a viewer
     * enters the opponent room held in roomId.
     */
    private void onPkBarClick(View pkLayout) {
        if (!TextUtils.isEmpty(activity.pendingText)) {
            if (activity != null) {
                activity.showNoticeDialog(StringUtils.getString(R.string.pk_new_manager_line_136_match_1));
                return;
            }
        }
        if (!isHost) {
            RoomEntryHelper.enterRoomWithContext(activity, roomId, null, RoomEntryHelper.EntryType.PK_NORMAL.getCode());
        }
    }

    public void destroy() {
        // A state of 0 means there is no active contest, so the PK and RTC teardown is skipped.
        // The helper release calls below run in every case.
        if (pkTimer.getState() != 0) {
            if (isHost) {
                // Only the host tells the stream layer to stop RTC and tells viewers that the PK
                // status is now false.
                EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.STOP_RTC));
                EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, false));
            }
            stopPk();
            if (pkDialog != null && pkDialog.isShowing()) {
                pkDialog.dismiss();
            }
        }
        if (multiPkHelper != null) {
            multiPkHelper.release();
        }
        if (randomPkHelper != null) {
            randomPkHelper.release();
        }
    }

    /**
     * 暂停pk
     */
    public void onPkPause() {
        // An active contest is fully stopped. In state 0, an opponent bar left visible, for
        // example by the pre-PK stage, is cleared by hand instead.
        if (pkTimer.getState() != 0) {
            stopPk();
        } else if (binding != null && binding.rlOpponent != null && binding.rlOpponent.getVisibility() == View.VISIBLE) {
            binding.tvOpponentName.setText("");
            binding.rlOpponent.setVisibility(View.GONE);
        }
        // The critical view and the multi-room timer are cleared whichever branch ran above.
        hideCriticalView();
        if (multiPkHelper != null) {
            multiPkHelper.cancelTimer();
        }
    }

    /**
     * 处理PK信息
     * @param amfBean
     */
    public void onPkMessage(org.json.JSONObject amfBean) {
        try {
            String nickname = amfBean.optString("nickname");
            String dataJson = amfBean.optString("dataJson");
            int subtype = amfBean.optInt("subtype");

            // optString returns an empty string, not null, for a missing key. An empty value then
            // makes the JSONObject constructor throw, and the catch below absorbs it.
            if (dataJson != null) {
                JSONObject jsonObject = new JSONObject(dataJson);
                // A missing status reads as 0 and so falls into the single-PK branch. For example,
                // status 107 goes to handleRoomPkStatus and status 203 goes to
                // handleRandomMultiPkMsg.
                if (jsonObject.optInt("status") < 101) {
                    handlePkInfoMsg(amfBean, subtype, jsonObject, nickname);
                } else if (isHost && jsonObject.optInt("status") >= 101 && jsonObject.optInt("status") <= 104) {
                    //处理pk邀请信息
                    RoomPkInviteBean inviteBean = RoomPkInviteBean.jsonToBean(jsonObject);
                    int status = inviteBean.status;
                    dialogManager.onPkEvent(status, inviteBean);

                } else if (jsonObject.optInt("status") >= 105 && jsonObject.optInt("status") <= 111) {
                    handleRoomPkStatus(jsonObject, subtype);

                } else if (jsonObject.optInt("status") == 112) {
                    int roomId = jsonObject.optInt("roomId");
                    //邀请pk超时
                    dialogManager.onInviteTimeout(roomId);
                } else if (jsonObject.optInt("status") >= 201 && jsonObject.optInt("status") <= 205) {
                    //处理随机多人的信息
                    handleRandomMultiPkMsg(jsonObject, subtype);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理单人PK信息(status小于101)
     */
    private void handlePkInfoMsg(JSONObject amfBean, int subtype, JSONObject jsonObject, String nickname) {
        if (subtype == 2) {
            PKInfoBean bean = PKInfoBean.jsonToBean(jsonObject, true, null);
            if (bean != null) {
                // The ids are stored first, so the result view and a later gift panel use this
                // PK's id.
                pkId = bean.getId();
                pkType = bean.getPkType();
                binding.pkResultView.setPkId(pkId);
                if (bean.isPrePk()) {
                    handlePrePk(bean);
                } else {
                    // Only the user whose id matches the bean's top user gets the countdown.
                    // Seconds become milliseconds, so 30 becomes 30000.
                    if (bean.getTopUser() == AppPrefs.loadLoginInfo(appContext).getUserId()) {
                        binding.pkResultView.startTopUserCountDown(bean.getFirstUserCountDownSeconds() * 1000L);
                    }
                    activity.pendingText = bean.getCrossPlatform();
                    // show == 1 resumes in the show-time layout with state 2. Any other value
                    // starts a timed contest with state 1 and then applies the flashing room.
                    if (bean.getShow() == 1) {
                        startShowTimePk(bean);
                    } else {
                        startPk(bean);
                        updateFlashRoom(bean.getFlashRoomId());
                    }
                    // Statuses 14 and 15 restore the kill view. setPunishState shows it only in
                    // state 1, so call order matters here: the start calls above set the state
                    // first.
                    if (bean.getStatus() == 14) {
                        setPunishState(true, Utils.getGiftImageUrl(bean.getGiftId()));
                    } else if (bean.getStatus() == 15) {
                        setPunishState(false, null);
                    }
                    // The host restarts RTC toward the opponent room under the bean's cmId and
                    // marks PK status as active.
                    if (isHost) {
                        List<String> rtcRoomIds = new ArrayList<>();
                        rtcRoomIds.add("" + bean.getRoomid());
                        EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.START_RTC, "" + bean.getCmId(), rtcRoomIds));
                        EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, true));
                    }
                }
                hidePunishView(bean);
            }
        } else {
            PKInfoBean bean = PKInfoBean.jsonToBean(jsonObject, false, nickname);
            // An id of 0 keeps the previous pkId, because incremental messages may not carry the
            // id.
            if (bean.getId() != 0) {
                pkId = bean.getId();
            }
            pkType = bean.getPkType();
            binding.pkResultView.setPkId(pkId);
            int status = bean.getStatus();
            // Stored so the H5 close command can tell whether it follows the status 24 prompt.
            pkStatus = status;
            switch (status) {
                case 1:
                    AppLog.error("PkNewManager-pk\u5f00\u59cb", amfBean.toString());
                    activity.pendingText = bean.getCrossPlatform();
                    // Status 1: the contest starts. The host also closes any pre-PK H5 dialog and
                    // refreshes the match dialog.
                    startPk(bean);
                    if (isHost) {
                        if (pkDialog != null && pkDialog.isShowing()) {
                            pkDialog.dismiss();
                        }
                        refreshPoster();
                    }
                    break;
                case 2:
                    AppLog.error("PkNewManager-pk\u7ed3\u675f\uff0c\u60e9\u7f5a\u5f00\u59cb", amfBean.toString());
                    // Status 2: the top user's countdown uses the configured punish seconds.
                    // resumePk then moves the bar into the result phase with state 2.
                    if (bean.getTopUser() == AppPrefs.loadLoginInfo(appContext).getUserId()) {
                        binding.pkResultView.startTopUserCountDown(AppConstants.getPunishCountDownSeconds() * 1000L);
                    }
                    resumePk(bean);
                    break;
                case 5:
                    AppLog.error("PkNewManager--\u5371\u9669\u95ea\u70c1", amfBean.toString());
                    // Status 5 reads flashRoomId straight from the JSON. A value of 0 stops the
                    // blinking, but only in state 1.
                    updateFlashRoom(jsonObject.optInt("flashRoomId"));
                    break;
                case 8:
                    binding.punishLayout.setVisibility(View.GONE);
                    AppLog.error("PkNewManager--\u60e9\u7f5a\u7ed3\u675f", amfBean.toString());
                    // Status 8 resets the view without posting STOP_PK and keeps the streak
                    // panels. It then shows the H5 result to the host and clears pendingText so
                    // taps on the opponent bar work again.
                    resetPkView();
                    showH5Dialog(amfBean.toString(), false);
                    activity.pendingText = null;
                    break;
                case 12:
                    AppLog.error("PkNewManager--\u65b0\u7684\u9080\u8bf7", amfBean.toString());
                    // Status 12 only asks the host side to refresh its invite records.
                    if (isHost) {
                        EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_INVITE_RECORD));
                    }
                    break;
                case 13:
                    AppLog.error("PkNewManager--\u66f4\u65b0\u6218\u529b\u503c", amfBean.toString());
                    // Status 13 updates both contribution ranks and animates the score change, if
                    // the contest is in state 1.
                    binding.pkContributeView.updateRanks(bean.getCurrentAttributeRank(), bean.getAnotherContributeRank());
                    updatePkScores(bean, true);
                    break;
                case 14:
                    AppLog.error("PkNewManager--\u7edd\u6740", amfBean.toString());
                    setPunishState(true, Utils.getGiftImageUrl(bean.getGiftId()));
                    break;
                case 15:
                    AppLog.error("PkNewManager--\u53cd\u7edd\u6740", amfBean.toString());
                    setPunishState(false, null);
                    break;
                case 20:
                    AppLog.error("PkNewManager--\u9884\u6c9f\u901a20", amfBean.toString());
                    // Status 20: pre-PK stage. Any open invite dialog is closed, and the host sees
                    // a toast.
                    handlePrePk(bean);
                    if (dialogManager != null && dialogManager.invitePkDialog != null && dialogManager.invitePkDialog.isShowing()) {
                        dialogManager.invitePkDialog.dismiss();
                    }
                    if (isHost) {
                        Utils.showToast(StringUtils.getString(R.string.pk_new_manager_line_323_match_1));
                    }
                    break;
                case 21:
                case 22:
                case 23:
                    AppLog.error("PkNewManager--\u9884\u6c9f\u901a21\uff0c22\uff0c23", amfBean.toString());
                    // For viewers, showH5Dialog with false does nothing, so statuses 21 to 23,
                    // like 27 below, only affect hosts.
                    showH5Dialog(amfBean.toString(), false);
                    break;
                case 24:
                    AppLog.error("PkNewManager--\u65ad\u5f00\u8fde\u9ea624", amfBean.toString());
                    // When keepOnRefused is 1, a host sees the H5 prompt and the PK ends later
                    // through the close command, because pkStatus is 24. A viewer's PK ends at
                    // once inside showH5Dialog.
                    if (bean.getKeepOnRefused() == 1) {
                        showH5Dialog(amfBean.toString(), true);
                        break;
                    }
                    endPk();
                    break;
                case 25:
                    AppLog.error("PkNewManager--\u80dc\u5229\u65b9\u5173\u95edshowTime25", amfBean.toString());
                    // Status 25 is only logged.
                    break;
                case 26:
                    AppLog.error("PkNewManager--\u9884\u6c9f\u901a\u9636\u6bb5\u6302\u65ad26", amfBean.toString());
                    endPk();
                    // After ending, only the host whose room is the affected one gets the long
                    // toast.
                    if (isHost && activity.getRoomId() == bean.getAffectedRoomId()) {
                        Utils.showLongToast(StringUtils.getString(R.string.pk_new_manager_line_355_match_1));
                    }
                    break;
                case 27:
                    AppLog.error("PkNewManager--27 \u518d\u6765\u4e00\u5c40\u6216\u597d\u53cbPK", amfBean.toString());
                    showH5Dialog(amfBean.toString(), false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The ids and type are copied into the shared fields before the switch, so gift panels, RTC
     * events and the layout code use this message's values.
     */
    private void handleRandomMultiPkMsg(JSONObject jsonObject, int subtype) {
        AppLog.debug("onReceiveRandomMultiPkMsg", "subtype:" + subtype + ";msg:" + jsonObject.toString());
        RoomInvitePkBean invitePkBean = RoomInvitePkBean.jsonToBean(jsonObject);
        int status = invitePkBean.status;
        this.pkId = invitePkBean.pkId;
        this.restartPkId = invitePkBean.restartPkId;
        this.pkType = invitePkBean.pkType;
        this.fromRoomIds = invitePkBean.fromRoomIds.toString();
        // A null room list counts as 0 rooms. The online count fallbacks below then pass 0.
        int pkCount = invitePkBean.pkRooms != null ? invitePkBean.pkRooms.size() : 0;
        // The helper is reconfigured on every message, before any of the show or bind calls below.
        randomPkHelper.configure(pkId, pkType, isHost);
        activity.isLoading = false;
        switch (status) {
            case 201:
                if (isHost) {
                    // Status 201 is host-only. Only match statuses 1, 2 and 3 are forwarded to the
                    // invite manager, together with the room list and the countdown.
                    int matchStatus = jsonObject.optInt("matchStatus");
                    int countDown = jsonObject.optInt("countDown");
                    List<RoomPkInviteBean> roomInfoList = RoomPkInviteBean.jsonToBeanList(jsonObject.optJSONArray("roomInfoList"));
                    if (matchStatus == 1 || matchStatus == 2 || matchStatus == 3) {
                        dialogManager.onPkStatusChanged(matchStatus, roomInfoList, countDown);
                    }
                }
                break;
            case 202:
                // Status 202 launches the random PK, and the host starts multi-room RTC. The
                // online count prefers the size of the online room list and falls back to the room
                // count.
                randomPkHelper.showPkLaunching(invitePkBean);
                updateMultiLayout(invitePkBean);
                if (isHost) {
                    randomPkHelper.startMultiRtc(restartPkId, pkId, subtype);
                }
                if ((invitePkBean.onlineRoomidList != null) && (!invitePkBean.onlineRoomidList.isEmpty())) {
                    updateOnlineCount(invitePkBean.onlineRoomidList.size());
                }else {
                    updateOnlineCount(pkCount);
                }
                refreshPoster();
                // stopRtcIfNeeded and endPkLocal read pendingLevel later to choose between a
                // single and a multi RTC stop.
                activity.pendingLevel = pkCount;
                break;
            case 203:
                // Status 203 only rebinds the room data.
                randomPkHelper.bindPkRooms(invitePkBean);
                break;
            case 204:
                // Status 204 with subtype 2 shows the type icon and, for a host, starts RTC. Other
                // subtypes rebind the rooms and refresh their status views.
                if (subtype == 2) {
                    randomPkHelper.showPkWithTypeIcon(invitePkBean);
                } else {
                    randomPkHelper.bindPkRooms(invitePkBean);
                    randomPkHelper.updatePkStatusView(invitePkBean);
                }
                updateMultiLayout(invitePkBean);
                if (isHost && subtype == 2) {
                    randomPkHelper.startMultiRtc(restartPkId, pkId, subtype);
                }
                if ((invitePkBean.onlineRoomidList != null) && (invitePkBean.onlineRoomidList.size() > 0)) {
                    updateOnlineCount(invitePkBean.onlineRoomidList.size());
                }else {
                    updateOnlineCount(pkCount);
                }
                break;
            case 205:
                //主持端关闭多人rtc流
                if (isHost) {
                    // Status 205 ends the random PK. The host stops multi-room RTC. Every client
                    // hides the PK and resets the stream level to 0.
                    refreshPoster();
                    EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.STOP_MULTI_RTC));
                    EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, false));
                }
                randomPkHelper.hidePk();
                randomPkHelper.setActivityPkFlag(pkType, false);
                randomPkHelper.updateLayout(pkType, true);
                activity.setStreamLevel(0);
                activity.isLoading = false;
                break;
        }
    }

    /**
     * Collects the online room ids, notes whether the current room is among them, and derives the
     * layout from how many rooms are online.
     */
    private void handleOnlineRoomIds(JSONObject jsonObject, int pkCount) {
        JSONArray jsonArray = jsonObject.optJSONArray("onlineRoomIds");
        List<Integer> onLineRoomIds = new ArrayList<>();
        boolean isContainRoomId = false;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // A bad entry is skipped on its own, and the rest of the array is still read.
                    onLineRoomIds.add(jsonArray.getInt(i));
                    if (activity.getRoomId() == jsonArray.getInt(i)) {
                        isContainRoomId = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // When the only online room is the current one, the PK-related layout is hidden.
                if (jsonArray.length() == 1 && jsonArray.getInt(0) == activity.getRoomId()) {
                    EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_RELATING_LAYOUT,
                            "PK_TYPE_NEW_PK", false));
                }
                // pendingCode holds the raw number of online rooms.
                activity.pendingCode = jsonArray.length();
                if (activity.pendingCode > 1) {
                    // && binds tighter than ||, so this reads as pkType 4, or pkType 3 or 5 with
                    // more than 2 rooms. pkType 3 with pkCount 2 does not get the multi layout.
                    if (pkType == 4 ||
                            (pkType == 3 || pkType == 5) && pkCount > 2) {
                        EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MULTI_START_PK_RELATING_LAYOUT));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The online ids go to the helper only if the current room is still online, under the same
        // type rule as above.
        if (isContainRoomId) {
            if (pkType == 4 ||
                    (pkType == 3 || pkType == 5) && pkCount > 2) {
                multiPkHelper.setOnlineRoomIds(onLineRoomIds);
            }
        }
        // Uses the number of ids parsed, which is 0 when the array is missing.
        updateOnlineCount(onLineRoomIds.size());
    }

    /**
     * For example, pkType 4 with count 3 gives the full layout, hides the treasure and sets the
     * stream level to dp2px(20). pkType 5 gets the full layout and the treasure only at count 4,
     * and its stream level is 0.
     */
    private void updateOnlineCount(int count) {
        if (pkType == 5) {
            multiPkHelper.updateLayout(pkType, count == 4);
        } else {
            multiPkHelper.updateLayout(pkType, true);
        }
        multiPkHelper.setTreasureVisible(pkType, count == 4);
        if (count > 2) {
            activity.setStreamLevel(DensityUtils.dp2px(pkType == 5 ? 0.0F : 20.0F));
        }
    }

    /**
     * A null list or any size other than 1 posts the multi layout event. Exactly one online room
     * leaves the layout unchanged.
     */
    private void updateMultiLayout(RoomInvitePkBean inviteBean) {
        if (inviteBean.onlineRoomidList == null
                || inviteBean.onlineRoomidList.size() != 1) {
            EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MULTI_START_PK_RELATING_LAYOUT));
        }
    }

    /**
     * Full teardown of the single PK UI. STOP_PK is posted first and the state is set to 0 last,
     * so later checks see the contest as idle. RTC is not touched here; endPk, endPkLocal and
     * destroy send those events.
     */
    public void stopPk() {
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkEventType.STOP_PK));
        this.binding.pkContributeView.reset();
        pkTimer.cancelCountDownTimer();
        pkTimer.stopCountUpTimer();
        hidePkLayout();
        toStreak.setStreak(0);
        toStreak.setGradeVisible(false);
        fromStreak.setGradeVisible(false);
        fromStreak.setHighlight(false);
        this.binding.tvOpponentName.setText("");
        this.binding.rlOpponent.setVisibility(View.GONE);
        this.binding.pkResultView.reset();
        binding.tvSelfAdd.reset();
        binding.tvOtherAdd.reset();
        binding.pkProgressView.reset();
        binding.pkKillView.reset();
        pkTimer.setState(0);
    }

    /**
     * Acts only while the critical view is visible. Clearing criticalEnabled and stopping the tick
     * timer keep the next tick from showing it again.
     */
    private void hideCriticalView() {
        if (binding != null) {
            if (binding.rlCritical != null && binding.lottieCritical != null && binding.rlCritical.getVisibility() == View.VISIBLE) {
                criticalEnabled = false;
                pkTimer.stopTickTimer();
                if (binding.lottieCritical.isAnimating()) {
                    binding.lottieCritical.cancelAnimation();
                }
                binding.rlCritical.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理多人pk信息
     * @param jsonObject
     * @param subtype
     */
    private void handleRoomPkStatus(JSONObject jsonObject, int subtype) {
        RoomInvitePkBean invitePkBean = RoomInvitePkBean.jsonToBean(jsonObject);

        int status = invitePkBean.status;
        this.pkId = invitePkBean.pkId;
        this.restartPkId = invitePkBean.restartPkId;
        this.pkType = invitePkBean.pkType;

        this.fromRoomIds = invitePkBean.fromRoomIds.toString();
        // pkRooms must be non-null here. Status 111 below recounts it after its own null check.
        int pkCount = invitePkBean.pkRooms.size();//参与pk的主播数
        // The room whose id matches the current room becomes selfRoom. startMatchPk, updateMoney
        // and sendStartRtcMsg read selfRoom and otherRoom later.
        if (pkCount == 2) {
            if (invitePkBean.pkRooms.get(0).roomId == activity.getRoomId()) {
                selfRoom = invitePkBean.pkRooms.get(0);
                otherRoom = invitePkBean.pkRooms.get(1);
            } else {
                selfRoom = invitePkBean.pkRooms.get(1);
                otherRoom = invitePkBean.pkRooms.get(0);
            }
            // Type 3 with two rooms uses the single result view. Type 4 goes through the multi
            // helper even with two rooms.
            if (pkType == 3) {
                binding.pkResultView.setPkId(pkId);
            } else if (pkType == 4 ) {
                multiPkHelper.setPkInfo(pkId, pkType, isHost);
            }
        } else if (pkCount > 2) {
            multiPkHelper.setPkInfo(pkId, pkType, isHost);
        }

        // Set to true for every multi message. Status 108, and status 111 when the current room
        // has dropped out, set it back to false.
        activity.isLoading = true;

        switch (status) {
            case 105:
                // Status 105 starts the PK. Type 3 starts a timed match, and type 4 shows the
                // multi view. Pair RTC is started in both cases, host-only inside sendStartRtcMsg.
                if (pkCount == 2) {//一对一
                    if (pkType == 3) {
                        startMatchPk(invitePkBean);
                    } else if (pkType == 4) {
                        multiPkHelper.showMultiPk(invitePkBean);
                        updateMultiLayout(invitePkBean);
                    }
                    sendStartRtcMsg();
                } else if (pkCount > 2) {//多人PK
                    multiPkHelper.showMultiPk(invitePkBean);
                    updateMultiLayout(invitePkBean);
                    if (isHost) {
                        //开启多人rtc
                        multiPkHelper.startMultiRtc(restartPkId, pkId, subtype);
                    }
                    if ((invitePkBean.onlineRoomidList != null) && (invitePkBean.onlineRoomidList.size() > 0)) {
                        updateOnlineCount(invitePkBean.onlineRoomidList.size());
                    }else {
                        updateOnlineCount(pkCount);
                    }
                }

                if (isHost) {
                    // The host's match dialog is closed once the PK has started.
                    if (dialogManager != null && dialogManager.pkMatchDialog != null && dialogManager.pkMatchDialog.isShowing()) {
                        dialogManager.pkMatchDialog.dismiss();
                    }
                }
                activity.pendingLevel = pkCount;
                break;
            case 106:
                // Status 106 updates the scores only for types 3 and 5. Type 4 updates are not
                // applied here.
                if (pkType == 3 || pkType == 5) {
                    if (pkCount == 2) {
                        binding.pkContributeView.updateRanks(selfRoom.contributeRank, otherRoom.contributeRank);
                        updateMoney(true);
                    } else if (pkCount > 2) {
                        multiPkHelper.setPkData(invitePkBean);
                    }
                }
                break;
            case 107://连麦
                // Status 107: subtype 2 starts an invite PK that counts up from pkSeconds, then
                // starts RTC. Other subtypes move an existing pair into the result phase.
                // Exceptions there are caught locally, so the dialog dismissals below still run.
                if (subtype == 2) {
                    if (pkCount == 2) {//一对一
                        startInvitePk(invitePkBean);
                        sendStartRtcMsg();
                    }
                } else {
                    if (pkCount == 2) {//一对一
                        try {
                            startRandomPk(invitePkBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // With more than 2 rooms, subtype 2 shows the matching view and starts multi-room
                // RTC on the host. Other subtypes refresh the data and the timer.
                if (pkCount > 2) {//多人pk
                    if (subtype == 2) {
                        multiPkHelper.showMatching(invitePkBean);
                    } else {
                        multiPkHelper.setPkData(invitePkBean);
                        multiPkHelper.showPkTypeAndTimer(invitePkBean);
                    }
                    updateMultiLayout(invitePkBean);
                    if (isHost && subtype == 2) {
                        //开启多人rtc
                        multiPkHelper.startMultiRtc(restartPkId, pkId, subtype);
                    }
                    if ((invitePkBean.onlineRoomidList != null) && (invitePkBean.onlineRoomidList.size() > 0)) {
                        updateOnlineCount(invitePkBean.onlineRoomidList.size());
                    }else {
                        updateOnlineCount(pkCount);
                    }
                }
                // The host closes the received-invite list and the invite dialog once the
                // connection is made.
                if (isHost) {
                    if (dialogManager != null && dialogManager.specificInviteDialog != null && dialogManager.specificInviteDialog.isShowing()) {
                        dialogManager.dismissReceiveList();
                    }
                }
                if (isHost) {
                    if (dialogManager != null && dialogManager.invitePkDialog != null && dialogManager.invitePkDialog.isShowing()) {
                        dialogManager.invitePkDialog.dismiss();
                    }
                }
                break;
            case 108://断开连麦
                // Status 108 disconnects. Type 3 ends the PK locally. Type 4 lets stopRtcIfNeeded
                // pick single or multi RTC from pendingLevel. Multi-room PKs stop multi-room RTC
                // and restore the layout and stream level.
                if (pkCount == 2) {//一对一
                    if (pkType == 3) {
                        endPkLocal();
                    } else if (pkType == 4 ) {
                        if (isHost) {
                            stopRtcIfNeeded();
                        }
                        multiPkHelper.stopPk();
                    }
                } else if (pkCount > 2) {//多人pk
                    if (isHost) {
                        EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.STOP_MULTI_RTC));
                        EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, false));
                    }
                    multiPkHelper.stopPk();
                    multiPkHelper.setTreasureVisible(pkType, false);
                    multiPkHelper.updateLayout(pkType, true);
                    activity.setStreamLevel(0);
                }
                if (pkType == 3 || pkType == 5) {
                    // The operator's name is placed in front of a message chosen by type.
                    Utils.showToast(invitePkBean.operateUserName + StringUtils.getString(R.string.pk_new_manager_line_495_match_1));
                } else if (pkType == 4 ) {
                    Utils.showToast(invitePkBean.operateUserName + StringUtils.getString(R.string.pk_new_manager_line_497_match_1));
                }
                refreshPoster();
                activity.isLoading = false;
                break;
            case 109:
                // Status 109 rematches. For type 3 the multi helper is cleared before the new
                // timed match. Pair RTC restarts for any type.
                if (pkCount == 2) {//一对一
                    if (pkType == 3) {
                        multiPkHelper.stopPk();
                        startMatchPk(invitePkBean);
                    }
                    sendStartRtcMsg();
                } else if (pkCount > 2) {//多人PK
                    multiPkHelper.showMultiPk(invitePkBean);
                    updateMultiLayout(invitePkBean);
                    if (isHost) {
                        //开启多人rtc
                        multiPkHelper.startMultiRtc(restartPkId, pkId, subtype);
                    }
                    if ((invitePkBean.onlineRoomidList != null) && (invitePkBean.onlineRoomidList.size() > 0)) {
                        updateOnlineCount(invitePkBean.onlineRoomidList.size());
                    }else {
                        updateOnlineCount(pkCount);
                    }
                }
                refreshPoster();
                break;
            case 110:
                //在线房间
                handleOnlineRoomIds(jsonObject, pkCount);
                break;
            case 111:
                //pk房间信息
                boolean isContainRoomId = false;
                if (!(invitePkBean.pkRooms == null || invitePkBean.pkRooms.isEmpty())) {
                    for (InvitePkRoomBean pkRoom : invitePkBean.pkRooms) {
                        if (pkRoom.roomId == activity.getRoomId()) {
                            isContainRoomId = true;
                        }
                    }
                    pkCount = invitePkBean.pkRooms.size();
                    updateOnlineCount(pkCount);
                }
                if (isContainRoomId) {
                    multiPkHelper.setPkData(invitePkBean);
                } else {
                    if (isHost) {
                        stopRtcIfNeeded();
                    }
                    multiPkHelper.stopPk();
                    activity.isLoading = false;
                }
                break;
        }
    }

    /**
     * Uses pendingLevel, the last recorded room count: 2 stops single RTC and above 2 stops multi
     * RTC. Other values, such as 0, send only the PK status event.
     */
    private void stopRtcIfNeeded() {
        if (activity != null && activity.pendingLevel == 2) {
            //关闭单人rtc流
            EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.STOP_RTC));
        } else if (activity != null && activity.pendingLevel > 2) {
            //关闭多人rtc流
            EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.STOP_MULTI_RTC));
        }
        //通知播放端的pk状态变更
        EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, false));
    }

    /**
     * Resumes a PK that is already in show time, with state 2. It counts down getRestTime() in
     * mode 0 and shows the scores without animation.
     */
    private void startShowTimePk(PKInfoBean bean) {
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkEventType.START_PK));
        roomId = bean.getRoomid();
        pkTimer.setState(2);
        fromStreak.setStreak(bean.getFromStreak());
        toStreak.setStreak(bean.getToStreak());
        binding.rlOpponent.setVisibility(View.VISIBLE);
        binding.tvOpponentName.setText(bean.getNickname());
        binding.pkProgressView.applyNormalLayout();
        showPkLayout();
        pkTimer.startStageCountdown(bean.getRestTime(), 0);
        binding.pkContributeView.setShowTimeRanks(bean.getCurrentAttributeRank(), bean.getAnotherContributeRank());
        updatePkScores(bean, false);
    }

    /**
     * Starts an invite PK with state 2, counting up from pkSeconds. It reads otherRoom, so
     * handleRoomPkStatus must already have set it. No stopPk runs first.
     */
    private void startInvitePk(RoomInvitePkBean bean) {
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkEventType.START_PK));
        roomId = otherRoom.roomId;

        pkTimer.setState(2);
        binding.rlOpponent.setVisibility(View.VISIBLE);
        binding.tvOpponentName.setText(otherRoom.nickName);
        binding.pkProgressView.applyNormalLayout();
        showPkLayout();
        pkTimer.startCountUp(bean.pkSeconds);
        binding.pkContributeView.setShowTimeRanks(selfRoom.contributeRank, otherRoom.contributeRank);
        updateMoney(false);
    }

    /**
     * Moves an existing pair PK into the result phase without rebuilding it. onCountdownNext is
     * called directly to clear the alert and show time-up, and then the timer counts up.
     */
    private void startRandomPk(RoomInvitePkBean bean) {
        binding.pkKillView.cancel();
        pkEventListener.onCountdownNext();
        pkTimer.setState(2);
        pkTimer.startCountUp(bean.pkSeconds);
        binding.pkContributeView.switchToShowTimeRanks(selfRoom.contributeRank, otherRoom.contributeRank);
        binding.pkResultView.showInviteResult(selfRoom,otherRoom, bean);
        binding.pkProgressView.resetToNormalLayout();
        binding.pkProgressView.clearPending();
        updateMoney(false);
    }

    /**
     * Host-only. The restart id is used when non-zero, so pkId 500 with restartPkId 0 sends "500",
     * and restartPkId 512 sends "512".
     */
    private void sendStartRtcMsg() {
        if (isHost) {
            //开启单人rtc流
            List<String> rtcRoomIds = new ArrayList<>();
            rtcRoomIds.add(otherRoom.roomId + "");
            EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.START_RTC, "" + (restartPkId == 0 ? pkId : restartPkId), rtcRoomIds));
            EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, true));
        }
    }

    /**
     * 重置pk界面
     */
    private void resetPkView() {
        binding.pkContributeView.reset();
        pkTimer.cancelCountDownTimer();
        hidePkLayout();
        binding.pkResultView.reset();
        binding.tvSelfAdd.reset();
        binding.tvOtherAdd.reset();
        binding.pkProgressView.reset();
        binding.pkKillView.reset();
        pkTimer.setState(0);
    }

    /**
     * Acts only while the progress bar is shown. Example: with a 2340 px screen height, a 120 px
     * navigation bar, a PK_VIEW_HEIGHT of 900 and a 144 px poster, the expected margin is 1176. A
     * current margin of 1300 then snaps to 1176 and posts an offset of 124.
     */
    public void setPosterLayout(boolean posterShown, int posterHeightValue) {
        this.posterShown = posterShown;
        posterHeight = posterHeightValue;
        if (binding.pkProgressView.isShown()) {
            int fromTopMargin = Utils.getPkTopMargin();
            int expectedTopMargin = Utils.getScreenHeight() - Utils.getNavigationBarHeight() - PK_VIEW_HEIGHT - posterHeight;
            if (marginAnimator != null) {
                marginAnimator.cancel();
            }
            ViewGroup.MarginLayoutParams  layoutParams = (ViewGroup.MarginLayoutParams ) pkContainer.getLayoutParams();
            if (this.posterShown && fromTopMargin >= expectedTopMargin) {
                layoutParams.topMargin = expectedTopMargin;
                EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_POSTER_LAYOUT, new RoomEvent.RoomEventPayload(fromTopMargin - expectedTopMargin, posterHeight)));
            } else {
                layoutParams.topMargin = fromTopMargin;
                EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_POSTER_LAYOUT, new RoomEvent.RoomEventPayload(0, posterHeight)));
            }
        }
    }

    /**
     * Runs from fromTopMargin to endMargin over 100 ms and writes each frame's value into the
     * container's margin.
     */
    private void animateTopMargin(final int endMargin, int fromTopMargin) {
        marginAnimator = ValueAnimator.ofInt(fromTopMargin, endMargin);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentTopMargin = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pkContainer.getLayoutParams();
                layoutParams.topMargin = currentTopMargin;
            }
        });
        marginAnimator.setDuration(100);
        marginAnimator.start();
    }

    /**
     * The kill view is shown only in state 1, during a timed contest. Dismissing it works in any
     * state.
     */
    public void setPunishState(boolean isPunished, String giftId) {
        if (isPunished) {
            if (pkTimer.getState() == 1) {
                binding.pkKillView.show(giftId);
            }
        } else {
            binding.pkKillView.dismiss();
        }
    }

    /** The opponent's score panel, which goes and comes back with the room's top bar. */
    public PkScorePanel getPkView() {
        return toStreak;
    }

    /**
     * Resets the opponent's score panel only.
     */
    public void resetStreak() {
        toStreak.reset();
    }

    /**
     * Like setPosterLayout, but it uses the real screen height, also subtracts the status bar
     * height when the bar is visible, and animates the move. The margin is assigned first, and the
     * animator then rewrites it from fromTopMargin down to the target.
     */
    public void updatePosterLayout() {
        int fromTopMargin = Utils.getPkTopMargin();
        int barHeight = com.blankj.utilcode.util.BarUtils.isStatusBarVisible(activity) ? com.blankj.utilcode.util.BarUtils.getStatusBarHeight() : 0;
        int expectedTopMargin = Utils.getRealScreenHeight() - Utils.getNavigationBarHeight() - PK_VIEW_HEIGHT - posterHeight - barHeight;
        if (marginAnimator != null) {
            marginAnimator.cancel();
        }
        ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams)pkContainer.getLayoutParams();
        if (posterShown && fromTopMargin >= expectedTopMargin) {
            layoutParams.topMargin = expectedTopMargin;
            animateTopMargin(expectedTopMargin, fromTopMargin);
            EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_POSTER_LAYOUT, new RoomEvent.RoomEventPayload(fromTopMargin - expectedTopMargin, posterHeight)));
        } else {
            layoutParams.topMargin = fromTopMargin;
            EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_POSTER_LAYOUT, new RoomEvent.RoomEventPayload(0, posterHeight)));
        }
    }

    public void hideStreakLayout() {
        toStreak.hide();
    }

    public void hidePunishLayout() {
        binding.punishLayout.setVisibility(View.GONE);
    }

    /**
     * The values are stored even while the bar is hidden. The next showPkLayout applies them
     * through updatePosterLayout.
     */
    public void setPosterState(boolean posterShown, int posterHeightValue) {
        this.posterShown = posterShown;
        posterHeight = posterHeightValue;
        if (binding.pkProgressView.isShown()) {
            updatePosterLayout();
        }
    }

    /**
     * An active contest is stopped first. The match then counts down from pkSeconds converted to
     * milliseconds in mode 1, so 300 s becomes 300000.
     */
    private void startMatchPk(RoomInvitePkBean bean) {
        if (pkTimer.getState() != 0) {
            stopPk();
        }
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkEventType.START_PK));
        pkTimer.setState(1);
        roomId = otherRoom.roomId;
        binding.rlOpponent.setVisibility(View.VISIBLE);
        binding.tvOpponentName.setText(otherRoom.nickName);

        showPkLayout();
        pkTimer.startStageCountdown(bean.pkSeconds * 1000, 1);
        binding.pkContributeView.setRanks(selfRoom.contributeRank, otherRoom.contributeRank);
        binding.pkProgressView.applyPkLayout(1);
        updateMoney(false);
    }


    /**
     * Used for status 2. It counts down getShowTime() with state 2, swaps in the show-time ranks
     * and shows the PK result.
     */
    private void resumePk(PKInfoBean bean) {
        binding.pkKillView.cancel();
        pkEventListener.onCountdownNext();
        pkTimer.setState(2);
        pkTimer.startStageCountdown(bean.getShowTime(), 0);
        binding.pkContributeView.switchToShowTimeRanks(bean.getCurrentAttributeRank(), bean.getAnotherContributeRank());

        binding.pkResultView.showResult(bean);
        binding.pkProgressView.resetToNormalLayout();
        binding.pkProgressView.clearPending();
        updatePkScores(bean, false);
    }

    /**
     * An active contest is stopped first, so its timers and views do not carry over. The critical
     * countdown is re-enabled and started only when firstGiftSeconds is above 0.
     */
    private void startPk(PKInfoBean pk) {
        if (pkTimer.getState() != 0) {
            stopPk();
        }
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkEventType.START_PK));
        pkTimer.setState(1);
        roomId = pk.getRoomid();
        fromStreak.initStreak(pk.getFromStreak());
        toStreak.initStreak(pk.getToStreak());

        binding.rlOpponent.setVisibility(View.VISIBLE);
        binding.tvOpponentName.setText(pk.getNickname());
        showPkLayout();
        pkTimer.startStageCountdown(pk.getRestTime(), 0);
        this.firstGiftSeconds = pk.firstGiftSeconds;
        criticalEnabled = true;
        if (firstGiftSeconds > 0) {
            pkTimer.startCountdown(firstGiftSeconds);
        }
        binding.pkContributeView.setRanks(pk.getCurrentAttributeRank(), pk.getAnotherContributeRank());
        binding.pkProgressView.applyPkLayout(0);
        updatePkScores(pk, false);
        hidePunishView(pk);
    }

    /**
     * 预沟通阶段
     */
    private void handlePrePk(PKInfoBean bean) {
        pkTimer.setState(0);
        roomId = bean.getRoomid();
        fromStreak.initStreak(bean.getFromStreak());
        toStreak.initStreak(bean.getToStreak());
        updateStreakGrade(bean);
        binding.rlOpponent.setVisibility(View.VISIBLE);
        binding.tvOpponentName.setText(bean.getNickname());
        hidePkLayout();
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkEventType.START_PK));
        if (isHost) {
            List<String> rtcRoomIds = new ArrayList<>();
            rtcRoomIds.add("" + bean.getRoomid());
            EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.START_RTC, "" + bean.getCmId(), rtcRoomIds));
            EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, true));
        }
        AppLog.error("PKNewManager--preHandle", bean.toString());
    }

    /**
     * Hides the punish layout whatever the bean holds.
     */
    private void hidePunishView(PKInfoBean pk) {
        binding.punishLayout.setVisibility(View.GONE);
    }

    /**
     * The poster margin is recalculated before the layout events are posted and the bar is shown.
     */
    private void showPkLayout() {
        updatePosterLayout();
        EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", true));
        EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_ICON, true));
        binding.pkProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * The poster offset is reset to 0 only when a poster is shown.
     */
    private void hidePkLayout() {
        EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", false));
        EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_ICON, false));
        if (posterShown) {
            EventDispatcher.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_POSTER_LAYOUT, new RoomEvent.RoomEventPayload(0, posterHeight)));
        }
        binding.pkProgressView.setVisibility(View.GONE);
    }


    /**
     * 刷新pk分数
     * @param pk
     * @param showAnim
     */
    private void updatePkScores(PKInfoBean pk, boolean showAnim) {
        if (showAnim && pkTimer.getState() == 1) {
            binding.pkProgressView.updateProgress(pk.getSelfMoney(), pk.getToMoney());
            if (pk.getAffectedRoomId() == activity.getRoomId()) {
                this.binding.tvSelfAdd.showAddValue(pk.getAddValue());
                if (pk.firstGiftSeconds<=0) {
                    hideCriticalView();
                }
            } else {
                binding.tvOtherAdd.showAddValue(pk.getAddValue());
            }
            updateStreakGrade(pk);
        } else {
            binding.pkProgressView.updateProgress(pk.getSelfMoney(), pk.getToMoney());

            updateStreakGrade(pk);
        }
    }

    /**
     * Both panels get their grade and power, and only the current room's panel is highlighted.
     */
    private void updateStreakGrade(PKInfoBean pk) {
        fromStreak.setGrade(pk.getFromPkGrade(), pk.getFromPkPower());
        toStreak.setGrade(pk.getToPkGrade(), pk.getToPkPower());
        toStreak.setGradeVisible(true);

        fromStreak.setGradeVisible(true);
        fromStreak.setHighlight(true);
    }

    /**
     * flashRoomId 0 means no room flashes. The blink is stopped only during state 1, and any other
     * id starts blinking for that room.
     */
    private void updateFlashRoom(int flashRoomId) {
        if (flashRoomId == 0) {
            if (pkTimer.getState() == 1) {
                binding.pkProgressView.stopBlink();
            }
        } else {
            binding.pkProgressView.startBlink(flashRoomId);
        }
    }

    /**
     * Session and persistent cookies are removed on every API level. API 21 and above use flush(),
     * and older versions use CookieSyncManager.sync().
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Clears pkStatus. A host picks multi or single RTC stop from pendingLevel, announces the
     * status change and closes the H5 dialog before the shared stopPk.
     */
    private void endPkLocal() {
        pkStatus = 0;
        if (isHost) {
            if (activity != null && activity.pendingLevel > 2) {
                //关闭多人rtc流
                EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.STOP_MULTI_RTC));
            } else {
                //关闭单人rtc流
                EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.STOP_RTC));
            }
            //通知播放端的pk状态变更
            EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, false));
            if (pkDialog != null && pkDialog.isShowing()) {
                pkDialog.dismiss();
            }
        }
        stopPk();
    }

    /**
     * A host always sends the single RTC stop here, closes the H5 dialog and refreshes the match
     * dialog. Every client also closes an open voice PK dialog.
     */
    private void endPk() {
        pkStatus = 0;
        if (isHost) {
            EventDispatcher.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.STOP_RTC));
            //通知播放端的pk状态变更
            EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, false));
            if (pkDialog != null && pkDialog.isShowing()) {
                pkDialog.dismiss();
            }
            refreshPoster();
        }
        stopPk();
        if (dialogManager != null && dialogManager.voicePkDialog != null && dialogManager.voicePkDialog.isShowing()) {
            dialogManager.voicePkDialog.dismiss();
        }
    }

    /**
     * The clicked view carries its flag as the plain tag and the contribution type as a tag keyed
     * by its own id.
     */
    private void onItemClick(View v) {
        showGiftPanel((Boolean) v.getTag(), (Integer) v.getTag(v.getId()));
    }

    /**
     * isFirst picks the current room, and otherwise the opponent room stored in roomId. The panel
     * height fills the screen below the PK view: 2340 - 120 - 300 - 900 = 1020 px. Open and close
     * are both reported with the same ids.
     */
    private void showGiftPanel(boolean isFirst, int type) {
        if (giftPanel == null) {
            giftPanel = new BottomDialog();
            int currentRoomId = isFirst ? activity.getRoomId() : roomId;
            PkRegalDialogView dialogView = new PkRegalDialogView(activity, giftPanel, pkId, pkType, currentRoomId, isFirst, type);
            PkStatistics.reportGiftPanelOpen(activity.getRoomId(), pkId, pkType, currentRoomId);
            int dialogHeight = Utils.getScreenHeight() - Utils.getNavigationBarHeight() - Utils.getPkTopMargin() - PK_VIEW_HEIGHT;
            giftPanel.setOnDismissListener(dialog -> {
                giftPanel = null;
                PkStatistics.reportGiftPanelClose(activity.getRoomId(), pkId, pkType, currentRoomId);
            });
            giftPanel.createDialogWithTheme(activity, dialogView, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight, 0, R.style.dialog_transparent);
        }
    }

    /**
     * Only a host with a dialog manager refreshes its match dialog.
     */
    private void refreshPoster() {
        if (isHost) {
            if (dialogManager != null) {
                dialogManager.refreshMatchDialog();
            }
        }
    }

    /**
     * Reads selfRoom and otherRoom, so it is only valid after a two-room message has assigned
     * them. The added values animate only in state 1.
     */
    private void updateMoney(boolean showAnim) {
        if (showAnim && pkTimer.getState() == 1) {
            binding.pkProgressView.updateProgress(selfRoom.money, otherRoom.money);
            binding.tvSelfAdd.showAddValue(selfRoom.addMoney);
            binding.tvOtherAdd.showAddValue(otherRoom.addMoney);
        } else {
            binding.pkProgressView.updateProgress(selfRoom.money, otherRoom.money);
        }
    }

    /**
     * Loading a blank page and nulling pkDialog come first, so the next showH5Dialog builds a
     * fresh dialog. Web storage and cookies are then cleared and the WebView is detached and
     * destroyed.
     */
    private void onPkDialogDismiss(RelativeLayout rootView, DialogInterface dialog) {
        h5WebView.loadUrl("about:blank");
        pkDialog = null;
        WebStorage.getInstance().deleteAllData();
        clearCookies();
        rootView.removeView(h5WebView);
        h5WebView.removeAllViews();
        h5WebView.destroy();
    }

    /**
     * 显示H5弹窗处理
     * @param alertData
     * @param isKeepOnRefused
     */
    private void showH5Dialog(String alertData, boolean isKeepOnRefused) {
        if (isHost) {
            String url = AppConstants.getPkPrepkScreenH5Url();
            Map<String, Object> params = new HashMap<>();
            params.put("alertData", URLEncoder.encode(alertData));//使用URLEncoder.encode对特殊和不可见字符进行编码

            String requestUrl = Utils.buildUrl(url, params);
            AppLog.error("PkNewManager-H5--url", requestUrl);
            if (pkDialog == null) {
                AppLog.error("PkNewManager", "showDialog");
                pkDialog = new Dialog(activity, R.style.grey_dialog);
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_room_h5, null);
                h5WebView = view.findViewById(R.id.wv_show_poster_show);
                h5WebView.getSettings().setJavaScriptEnabled(true);
                h5WebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                h5WebView.getSettings().setDomStorageEnabled(true);
                h5WebView.getSettings().setUseWideViewPort(true);
                h5WebView.getSettings().setLoadWithOverviewMode(true);
                h5WebView.getSettings().setSupportZoom(false);
                h5WebView.getSettings().setBuiltInZoomControls(false);
                h5WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    h5WebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                RelativeLayout rootView = view.findViewById(R.id.rl_show_poster_show);
                h5WebView.loadUrl(requestUrl);
                h5WebView.setBackgroundColor(Color.TRANSPARENT);
                h5WebView.setWebViewClient(webViewClient);
                pkDialog.setContentView(view);
                Window window = pkDialog.getWindow();
                if (window == null) {
                    return;
                }
                window.setDimAmount(0f);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
                // The dialog cannot be cancelled by touch or back, so it closes only through the
                // close command, endPk, endPkLocal, destroy or status 1.
                pkDialog.setCanceledOnTouchOutside(false);
                pkDialog.setCancelable(false);
                pkDialog.setOnDismissListener(dialog -> onPkDialogDismiss(rootView, dialog));

                pkDialog.show();
            } else {
                AppLog.error("PkNewManager", "updateDialog");
                if (pkDialog.isShowing() && h5WebView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        h5WebView.evaluateJavascript("refresh(" + alertData + ")", null);
                    } else {
                        // Before KitKat the script runs as a javascript: URL. % is escaped to %25
                        // so that URL decoding restores it: "50%" becomes "50%25" and then "50%"
                        // again.
                        h5WebView.loadUrl("javascript:refresh(" + alertData.replace("%", "%25") + ")");
                    }
                }
            }
        } else {
            if (isKeepOnRefused) {
                endPk();
            }
        }
    }

    /**
     * When the result animation finishes, each streak panel shows a win only when its win value
     * equals 2.
     */
    private class PkResultListener implements PkResultView.OnResultAnimationFinishedListener {
        @Override
        public void onPkResult(PKInfoBean pk) {
            fromStreak.showResult(pk.getWin() == 2, pk.getFromStreak());
            toStreak.showResult(pk.getToWin() == 2, pk.getToStreak());
        }
    }

    /**
     * Receives pkTimer callbacks and maps them onto the progress, result and critical views.
     */
    private class PkEventListener implements CountdownView {
        @Override
        public void onCountdownTick(int seconds) {
            if (criticalEnabled) {
                if (seconds == firstGiftSeconds) {
                    binding.lottieCritical.setAnimation("lottie/critical.json");
                    binding.lottieCritical.setMinAndMaxFrame(1, 25);
                } else if (seconds <= 0) {
                    binding.lottieCritical.cancelAnimation();
                    binding.lottieCritical.setVisibility(View.GONE);
                    binding.rlCritical.setVisibility(View.GONE);
                    return;
                } else {
                    binding.lottieCritical.setMinAndMaxFrame(25, 50);
                    binding.lottieCritical.loop(true);
                }
                binding.tvCriticalTime.setText(seconds + "s");
                binding.lottieCritical.playAnimation();
                binding.rlCritical.setVisibility(View.VISIBLE);
                binding.lottieCritical.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCountdownNext() {
            pkTimer.setAlerted(false);
            binding.pkResultView.onTimeUp();
        }

        @Override
        public void animateProgress(float progress) {
            binding.pkResultView.setProgress(progress);
        }

        @Override
        public void onCountdownFinish() {
            resetPkView();
        }

        @Override
        public void showTime(String time) {
            // Countdown time text, as formatted by the controller.
            binding.pkProgressView.setTimeText(time);
        }


        @Override
        public void showElapsedTime(String time) {
            // Count-up time text, passed to the raw setter.
            binding.pkProgressView.setTimeTextRaw(time);
        }

    }
}
