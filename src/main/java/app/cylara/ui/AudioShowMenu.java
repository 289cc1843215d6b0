/*
 * Runs the action menu of an audio show room. onActionClick turns an action code into a web page,
 * a new activity, a bottom dialog or a background request. Requests sent through activity.addTask
 * return on the Handler, which passes them to handleResponse. handleResponse reads actionType and
 * teamMode, which were set before the request went out, to pick what to open. The boxItems list is
 * shared with the activity: refreshBoxItems rebuilds it and showBoxDialog and showRankDialog draw
 * from it. The two red packet flags are re-armed only by the onRefresh and onShown callbacks.
 */
package app.cylara.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.view.RedPacketSendDialog;
import com.alsania.show.view.RedPacketSendDialog2;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.TaskAwardActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.FansConsumptionView;
import com.alsania.view.PropShopDialog;
import com.alsania.view.RecommendListController;
import com.alsania.view.RoomManageView;
import com.alsania.view.RoomPkRecordView;

import app.event.RoomEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.game.GameDownloadManager;
import app.report.FansReporter;
import report.RoomReporter;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;

public class AudioShowMenu implements PanelControl, ViewVisibilityListener, RefreshCallback {
    private final AudioShowActivity activity;
    private final Context appContext;
    private final MassClickListener clickListener;
    private final int screenWidth;
    /**
     * The same list object as activity.boxItems, so clearing and refilling it in refreshBoxItems
     * also changes what the activity and any open panel read.
     */
    private final ArrayList<BoxItemBean> boxItems;
    private final LoginResultInfo loginInfo;
    /**
     * Action codes accepted by onActionClick. For _BTN_CHEST, _BTN_RANK and _BTN_DANMAKU,
     * handleResponse later maps the code to prop type 1, 3 or 16.
     */
    private final int _BTN_CHEST = 1;
    private final int _BTN_RANK = 2;
    private final int _BTN_DANMAKU = 3;
    private final int _BTN_PRODUCTS = 4;
    private final int _BTN_RANDOM_CALL = 9;
    private final int _BTN_HIDDEN_RANK = 10;

    private final int _ARMY_DISBURSE_RECORD = 20;

    private final int _BTN_GIFTPACK = 11;  //礼包
    /**
     * This action does not send the mass directly; it first calls requestUserStatus, and the
     * ID_USER_STATUS reply decides the next step.
     */
    private final int _ARMYSENDMASS = 3125;
    private final int _JOIN_TEAM = 22;
    private final int _RED_PACKET = 23;
    /**
     * The only dialog setPanelLocked acts on. It is created lazily in showRankDialog and reused
     * after that.
     */
    private BottomDialog rankDialog;

    /**
     * Written on every onActionClick and read only when an ID_PROP_LIST reply arrives. If a second
     * click comes before that reply, the later action code picks the dialog.
     */
    private int actionType;
    private int armyGroupId;
    /**
     * 1 means the join-team flow and 2 means the send-mass flow. It is set just before
     * requestArmyJoin and read when the ID_JOIN_TEAM reply is handled.
     */
    private int teamMode;
    /**
     * True while an ID_JOIN_TEAM request is outstanding. handleResponse clears it before any other
     * check, so a failed or null reply still allows a retry.
     */
    private boolean requesting;
    private int armyJoinStatus;
    private int armyRole;
    /**
     * Set each time showMassDialog builds its view and read by sendMass, so sendMass must not run
     * before the mass dialog has been shown.
     */
    private EditText roomNumInput;
    private BottomDialog massDialog;
    /**
     * Refreshed from baseRoomInfo whenever the box or rank dialog is opened, and sent as
     * anchor_uid in the prop list request.
     */
    public int anchorUid;
    private LinkedHashMap<String, ArrayList<ShowProp>> propList;
    /**
     * One slot shared by the hidden-rank, gift, task, shop and prop dialogs. Each show method
     * dismisses whatever is in it before replacing it, so at most one of them is open.
     */
    private BottomDialog mainDialog;
    private BottomDialog boxDialog;
    private RoomFunctionManager boxPanel;
    /**
     * Filter ids rebuilt by parseUnlockedIds; an empty list means no filter in refreshBoxItems.
     */
    ArrayList<Integer> unlockedIds = new ArrayList();
    public static int dialogSequence = 0;

    /**
     * The login info and screen width are read once here. Later changes to either are not seen by
     * this menu.
     */
    public AudioShowMenu(AudioShowActivity activity) {
        this.activity = activity;
        this.boxItems = activity.boxItems;
        this.appContext = activity.getApplicationContext();
        this.loginInfo = AppPrefs.loadLoginInfo(activity);
        this.clickListener = new MassClickListener();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width in pixels at construction time, used only to size the mass dialog.
        this.screenWidth = dm.widthPixels;
    }

    /**
     * Shows the hidden-rank view in mainDialog. data is the raw hiddenRank string from
     * requestHiddenRank, handed to FansConsumptionView unchanged.
     */
    private void showHiddenRankDialog(String data) {
        if (this.mainDialog != null && this.mainDialog.isShowing()) {
            this.mainDialog.dismissIfShowing();
        }

        this.mainDialog = new BottomDialog();
        FansConsumptionView recommendListController = new FansConsumptionView(this.activity, this.activity.getRoomId(), data, this.mainDialog);
        this.mainDialog.createDialogWithSize(this.activity, recommendListController.createView(), 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Builds the army mass dialog. It is centred, screen width minus 30 dp wide and 240 dp tall;
     * for example, on a 1080 px screen where 30 dp is 90 px, it is 990 px wide.
     */
    private void showMassDialog() {
        if (this.massDialog != null && this.massDialog.isShowing()) {
            this.massDialog.dismissIfShowing();
        }

        this.massDialog = new BottomDialog();
        @SuppressLint("InflateParams") View view = View.inflate(this.activity, R.layout.army_send_mass_dialog, null);
        this.roomNumInput = (EditText) view.findViewById(R.id.et_mass_room);
        Button btnSendMass = (Button) view.findViewById(R.id.btn_send_mass);
        ImageView ivMassClose = (ImageView) view.findViewById(R.id.iv_mass_close);
        // Pre-fills the current room id; concatenating with "" turns the int into text.
        this.roomNumInput.setText("" + this.activity.getRoomId());
        // Both controls share one listener, which tells them apart by view id.
        btnSendMass.setOnClickListener(this.clickListener);
        ivMassClose.setOnClickListener(this.clickListener);
        this.massDialog.createDialogWithSize(this.activity, view, 1.0F, Gravity.CENTER, this.screenWidth - DensityUtils.dp2px(this.appContext, 30.0F), DensityUtils.dp2px(this.appContext, 240.0F), 0);
    }

    /**
     * Shows a RecommendListController view for the current room in mainDialog.
     */
    private void showGiftDialog() {
        if (this.mainDialog != null && this.mainDialog.isShowing()) {
            this.mainDialog.dismissIfShowing();
        }

        this.mainDialog = new BottomDialog();
        RecommendListController recommendListController = new RecommendListController(this.activity, this.mainDialog, this.activity.getRoomId());
        this.mainDialog.createDialogWithSize(this.activity, recommendListController.createView(), 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Shows a RoomManageView for the current room in mainDialog.
     */
    private void showTaskDialog() {
        if (this.mainDialog != null && this.mainDialog.isShowing()) {
            this.mainDialog.dismissIfShowing();
        }

        this.mainDialog = new BottomDialog();
        RoomManageView roomManageView = new RoomManageView(this.activity, this.mainDialog, this.activity.getRoomId());
        this.mainDialog.createDialogWithSize(this.activity, roomManageView.createView(), 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Shows a RoomPkRecordView for the current room in mainDialog.
     */
    private void showShopDialog() {
        if (this.mainDialog != null && this.mainDialog.isShowing()) {
            this.mainDialog.dismissIfShowing();
        }

        this.mainDialog = new BottomDialog();
        RoomPkRecordView roomPkRecordView = new RoomPkRecordView(this.activity, this.mainDialog, this.activity.getRoomId());
        this.mainDialog.createDialogWithSize(this.activity, roomPkRecordView.createView(), 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Closes the rank dialog quietly through setPanelLocked(false) and then shows the prop shop.
     * The shop gets this menu's handler, so any messages it posts end up in handleResponse.
     * Nothing is opened if the activity is finishing.
     */
    private void showPropDialog(LinkedHashMap<String, ArrayList<ShowProp>> propList, int prop_type) {
        setPanelLocked(false);
        if (this.mainDialog != null && this.mainDialog.isShowing()) {
            this.mainDialog.dismissIfShowing();
        }

        if (this.activity != null && !this.activity.isFinishing()) {
            this.mainDialog = new BottomDialog();
            PropShopDialog propShopDialog = new PropShopDialog(this.activity, this.mainDialog, this.handler, prop_type, propList);
            // Unlike the other mainDialog uses, the width here is WRAP_CONTENT rather than
            // MATCH_PARENT.
            this.mainDialog.createDialogWithSize(this.activity, propShopDialog.createDialogView(), 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }
    }
    /**
     * Each red packet dialog is created at most once until its flag is reset.
     * redPacketDialogAllowed is reset only by onRefresh and redPacketDialog2Allowed only by onShown.
     */
    private boolean redPacketDialogAllowed = true;
    private boolean redPacketDialog2Allowed = true;

    /**
     * Does nothing when no saved login was found at construction; otherwise it tries to open the
     * first red packet dialog for this room and user.
     */
    private void requestRedPacketDialog() {
        if (this.loginInfo != null) {
            this.showRedPacketSendDialog(this.activity, 1, this.activity.getRoomId(), this.loginInfo.getUserId());
        }
    }

    /**
     * Same as requestRedPacketDialog but for the second dialog, which has its own flag.
     */
    private void requestRedPacketDialog2() {
        if (this.loginInfo != null) {
            this.showRedPacketSendDialog2(this.activity, 1, this.activity.getRoomId(), this.loginInfo.getUserId());
        }
    }
    /**
     * No reference to the dialog is kept, so the flag alone stops a second one from being built
     * before onRefresh runs. The type argument is not read here.
     */
    private void showRedPacketSendDialog(Context context, int type, int roomid, int uid) {
        if (redPacketDialogAllowed) {
            new RedPacketSendDialog(this, context, roomid, uid);
            redPacketDialogAllowed = false;
        }
    }
    /**
     * Same as above; only onShown re-arms this one.
     */
    private void showRedPacketSendDialog2(Context context, int type, int roomid, int uid) {
        if (redPacketDialog2Allowed) {
            new RedPacketSendDialog2(this, context, roomid, uid);
            redPacketDialog2Allowed = false;
        }
    }

    /**
     * Asks for the user's status. The reply comes back as ID_USER_STATUS and decides whether the
     * panel is locked or the first red packet dialog opens.
     */
    private void requestUserStatus() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", this.loginInfo.getUserId());
        RequestTask requestTask = new RequestTask(ID_USER_STATUS, params);
        this.activity.addTask(requestTask, this.appContext, this.handler);
    }

    /**
     * Non-Cocos games start at once. For Cocos games, downloadState 0 is marked 1 and a download
     * begins. State 2 resumes the minimized game if it is the one running, warns with a dialog if
     * another game is running, or starts it if none is. Any other state, such as 1 during a
     * download, is ignored.
     */
    private void handleBoxItemClick(BoxItemBean itemBean) {
        if (!this.activity.isCocosGame(itemBean.gameCode)) {
            this.activity.startGameWithDefaults(itemBean.gameCode);
        } else {
            switch (itemBean.downloadState) {
                case 0:
                    itemBean.downloadState = 1;
                    GameDownloadManager.getInstance().startDownload(itemBean, this.activity.getRoomId());
                    break;
                case 2:
                    if (this.activity.isGameRunning) {
                        if (this.activity.lastState == itemBean.gameCode) {
                            // The running game matches this item, so an event is posted to bring
                            // it back instead of starting it again.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.RESUME_MINIMIZED_GAME));
                        } else {
                            Utils.showCustomDialog(this.activity, Utils.getString(R.string.prompt),
                                    StringUtils.getString(R.string.chest_manager_line_727_match_1), null, 0,
                                    Utils.getString(R.string.positive), R.color.custom_dialog_positive_btn, null, true);
                        }
                    } else {
                        this.activity.startGame(itemBean.gameCode);
                    }
                    break;
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this menu. handleResponse reads only what and obj; arg1 is passed through but not
     * used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Shows the server's failure text. The positive button opens the self-recharge flow or
     * ProductsActivity for this room, and rapid repeat taps are dropped by isFastClick.
     */
    private void showRechargeDialog(String msg) {
        new AlertDialog.Builder(this.activity)
                .setMessage(msg)
                .setPositiveButton(R.string.get_money_free, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isFastClick()) return;
                        if (AppConstants.isSelfRechargeEnabled()) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SELF_RECHARGE));
                        } else {
                            Intent intent = new Intent(AudioShowMenu.this.activity, ProductsActivity.class);
                            intent.putExtra("roomid", AudioShowMenu.this.activity.getRoomId());
                            AudioShowMenu.this.activity.startActivity(intent);
                        }
                    }
                }).setNegativeButton(R.string.negative, null).show();
    }

    /**
     * Rebuilds unlockedIds from two JSON arrays, first array first. For example, "[3,5]" and "[7]"
     * give [3,5,7]. Both strings are parsed before anything is added, so if either is invalid the
     * list stays empty, and refreshBoxItems then shows every enabled box. optInt turns non-numeric
     * entries into 0.
     */
    private void parseUnlockedIds(String json, String newjson) {
        this.unlockedIds.clear();
        try {
            JSONArray sequenceArray = new JSONArray(json);
            JSONArray newSequenceArray = new JSONArray(newjson);
            if (sequenceArray.length() > 0) {
                for (int i = 0; i < sequenceArray.length(); i++) {
                    this.unlockedIds.add(sequenceArray.optInt(i));
                }
            }

            if (newSequenceArray.length() > 0) {
                for (int i = 0; i < newSequenceArray.length(); i++) {
                    this.unlockedIds.add(newSequenceArray.optInt(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fetches the hidden rank for this room. statuscode 0 with a data object unlocks the panel and
     * shows the hiddenRank string. Any other status toasts the server message, and a reply that is
     * not a JSONObject toasts the network error.
     */
    private void requestHiddenRank() {
        String url = BaseHttpRequest.convertUrl(String.format(ApiUrls.YROOM_HIDDEN_RANK_PATH, this.activity.getRoomId()), 1);
        ResponseParser responseParser = new ResponseParser(1);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, new RequestParams(), responseParser, this.appContext);
        baseHttpRequest.get(new OnRequestFinishListener() {
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object object) {
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    int statuscode = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString("message");
                    if (statuscode == 0 && jsonObject.optJSONObject("data") != null) {
                        String gifthistory = jsonObject.optJSONObject("data").optString("hiddenRank");
                        AudioShowMenu.this.setPanelLocked(false);
                        AudioShowMenu.this.showHiddenRankDialog(gifthistory);
                    } else {
                        Utils.toast(message);
                    }
                } else {
                    Utils.toastRes(R.string.network_cannot_use);
                }

            }
        });
    }

    @SuppressWarnings("unchecked")
    private void handleResponse(Object... objs) {
        Utils.dismissProgressDialog(this.activity);
        TaskHelper.onTaskDone(this.activity);
        int id = (Integer) objs[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) objs[1];
        // Cleared before the null check so that a join request which got no result can be sent
        // again.
        if (id == ID_JOIN_TEAM) requesting = false;
        if (map == null) return;
        int statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
        String message = (String) map.get(ApiUrls.MESSAGE_KEY);
        switch (id) {
            case ID_PROP_LIST: {
                if (statusCode == 0) {
                    propList = (LinkedHashMap<String, ArrayList<ShowProp>>) map.get("prop_list");
                    // An empty or missing prop list opens nothing. An actionType other than the
                    // three prop buttons is also ignored here.
                    if (propList != null && propList.size() > 0) {
                        if (actionType == (_BTN_CHEST)) {
                            FansReporter.reportChestPropsOpen(this.activity.getRoomId());
                            showPropDialog(propList, 1);
                        } else if (actionType == (_BTN_RANK)) {
                            FansReporter.reportRankPropsOpen(this.activity.getRoomId());
                            showPropDialog(propList, 3);
                        } else if (actionType == (_BTN_DANMAKU)) {
                            showPropDialog(propList, 16);
                        }
                    }
                } else {
                    Utils.showToast(appContext, message);
                }
                break;
            }
            // On success, a non-zero money value updates the room's balance and 0 leaves it
            // unchanged. On failure, the server message goes into the recharge dialog.
            case ID_RECHARGE_AGENT: {
                if (statusCode == 0) {
                    Integer money = (Integer) map.get("money");
                    if (money != 0)
                        activity.baseRoomInfo.setMoney(money);
                    Utils.showToast(appContext, message);
                } else {
                    showRechargeDialog(message);
                }
                break;
            }
            // userStatus 0 locks the panel and shows the server text. Any other value goes on to
            // requestRedPacketDialog, which opens the first red packet dialog.
            case ID_USER_STATUS: {
                if (statusCode == 0) {
                    int userStatus = (Integer) map.get("userStatus");
                    String info = (String) map.get("message");
                    if (userStatus == 0) {
                        setPanelLocked(true);
                        Utils.showToast(appContext, info);
                    } else {
                        setPanelLocked(false);
                        requestRedPacketDialog();
                    }
                } else {
                    setPanelLocked(true);
                    Utils.showToast(appContext, message);
                }
                break;
            }

            // Reads isJoin, armyGroupId and role from a successful reply; armyGroupId is kept for
            // sendMass. With teamMode 1, the activity opened depends on isJoin, and the rank panel
            // is closed with its dismiss listener kept in every case. With teamMode 2, only roles
            // 1 and 2 reach the mass dialog.
            case ID_JOIN_TEAM: {
                requesting = false;
                if (statusCode == 0) {
                    armyJoinStatus = (int) map.get("isJoin");  //0:没有入团;1:已经入团
                    armyGroupId = (int) map.get("armyGroupId");
                    armyRole = (int) map.get("role");  //军团成员role:0:普通成员;1:管理员;2:盟主
                    if (teamMode == 1) {
                        if (armyJoinStatus == 0) {
                            Intent configIntent = new Intent(activity, JoinTeamGroupActivity.class);
                            activity.startActivity(configIntent);
                        } else if (armyJoinStatus == 1) {
                            Intent intent = new Intent(activity, TeamPersonActivity.class);
                            intent.putExtra("jid", armyGroupId);
                            activity.startActivity(intent);
                        }
                        setPanelLocked(true);
                    } else if (teamMode == 2) {
                        if (armyRole == 2 || armyRole == 1) {
                            setPanelLocked(false);
                            showMassDialog();
                        } else if (armyRole == 0) {
                            setPanelLocked(true);
                            Utils.showToast(appContext, activity.getString(R.string.no_jurisdiction));
                        }
                    }
                } else {
                    setPanelLocked(true);
                    Utils.showToast(appContext, message);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Request ids passed to RequestTask and returned as msg.what. They must differ from one
     * another for the switch in handleResponse to route replies.
     */
    private final int ID_JOIN_TEAM = 200029;
    private final int ID_USER_STATUS = 200030;
    private final int ID_PROP_LIST = 20007;
    private final int ID_RECHARGE_AGENT = 10085;

    /**
     * Needs roomNumInput, which showMassDialog creates. A blank or whitespace-only room number
     * only shows a hint. Otherwise it sends the uid, the armyGroupId from the last join reply and
     * the typed room number.
     */
    protected void sendMass() {
        String roomNum = roomNumInput.getText().toString().trim();
        if (TextUtils.isEmpty(roomNum)) {
            Utils.showToastRes(activity, R.string.mass_input_room_num);
        } else {
            Utils.showProgressDialog(activity);
            RequestParams params = new RequestParams();
            params.putInt("uid", loginInfo.getUserId());
            params.putInt("armyGroupId", armyGroupId); //军团id
            params.putString("roomId", roomNum);
            String url = BaseHttpRequest.convertUrl("armyservice/custarmygroupsendmass/sendmass.do", 1);
            GetBaseParser baseParser = new GetBaseParser();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, baseParser, activity);
            baseHttpRequest.putJson(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object result) {
                    HashMap hashMapDate = (HashMap) result;
                    // The reply map, which may be null, goes to handleMassResult, which also
                    // closes the progress dialog.
                    handleMassResult(hashMapDate);
                }
            });
        }

    }

    /**
     * On success it confirms and closes the mass dialog. On failure it keeps the dialog open with
     * the server message, so the room number can be corrected and sent again.
     */
    private void handleMassResult(HashMap<Object, Object> result) {
        Utils.dismissProgressDialog(activity);
        if (result != null) {
            int statusCode = (int) result.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            if (statusCode == 0) {
                Utils.showToast(activity, activity.getResources().getString(R.string.army_start_assemble));
                if (massDialog != null && massDialog.isShowing()) {
                    massDialog.dismissIfShowing();
                }
            } else {
                Utils.showToast(activity, message);
            }
        }
    }

    /**
     * Sends at most one join request at a time. teamMode is set by the caller before this check,
     * so clicking join and then mass before the reply sends one request that is handled as mode 2.
     */
    private void requestArmyJoin() {
        if (!requesting) {
            requesting = true;
            HashMap<Object, Object> params = new HashMap<>();
            params.put("uid", loginInfo.getUserId());
            RequestTask requestTask = new RequestTask(ID_JOIN_TEAM, params);
            activity.addTask(requestTask, appContext, handler);
        }
    }

    @Override
    public void setPanelLocked(boolean locked) {
        if (rankDialog != null && rankDialog.isShowing()) {
            if (!locked) {
                rankDialog.setOnDismissListener(null);
            }
            rankDialog.dismissIfShowing();
        }
    }

    @Override
    public void onShown() {
        redPacketDialog2Allowed = true;
    }

    @Override
    public void onRefresh() {
        redPacketDialogAllowed = true;
    }

    /**
     * Closes the box dialog and drops every queued handler message, so replies already posted are
     * not handled. Because the field is then null, later requests pass null to addTask.
     */
    public void release() {
        dismissBoxDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Closes whichever dialog currently holds mainDialog.
     */
    public void dismissGiftPopup() {
        if (mainDialog != null && mainDialog.isShowing()) {
            mainDialog.dismissIfShowing();
        }
    }

    public void dismissBoxDialog() {
        if (boxDialog != null && boxDialog.isShowing()) {
            boxDialog.dismissIfShowing();
        }
    }

    // Returns true when an enabled box with id 1061 is among the listed items
    public boolean refreshBoxItems(String playBoxCodes, String treasureBoxes) {
        // The arguments only filter. The box catalogue itself comes from the "treasureBoxes"
        // resource list in AppConstants.
        parseUnlockedIds(playBoxCodes, treasureBoxes);
        // Cleared before the catalogue is read, so an empty catalogue leaves an empty list.
        boxItems.clear();
        List<BoxItemBean> itemlist = AppConstants.parseResourceList(BoxItemBean.class, "treasureBoxes");
        List<BoxItemBean> matchItemList = new ArrayList();
        boolean timeLimitFlag = false;
        if (itemlist.size() > 0) {
            for (int i = 0; i < itemlist.size(); ++i) {
                BoxItemBean item = itemlist.get(i);
                if (item.enabled) {
                    // Example: the catalogue has enabled 20 (seq 1) and 1061 (seq 2) and disabled
                    // 30, and unlockedIds is [1061, 20]. The result is [20, 1061] and the method
                    // returns true. Because of the breaks, a duplicate id in unlockedIds still
                    // adds the item only once.
                    if (unlockedIds.size() != 0) {
                        for (int j = 0; j < unlockedIds.size(); ++j) {
                            if (item.id == unlockedIds.get(j)) {
                                matchItemList.add(item);
                                if (item.id == 1061) {
                                    timeLimitFlag = true;
                                    break;
                                }
                                break;
                            }
                        }
                    } else {
                        matchItemList.add(item);
                        if (item.id == 1061) {
                            timeLimitFlag = true;
                        }
                    }
                }
            }
            if (matchItemList.size() > 0) {
                // Sorts ascending by seq, so a lower seq appears earlier in the panel.
                Collections.sort(matchItemList, (lhs, rhs) -> lhs.seq - rhs.seq);
            }
            boxItems.addAll(matchItemList);
        }
        return timeLimitFlag;
    }

    /**
     * The int gameCode is turned into text so that it can be compared with the string argument. A
     * null argument never matches, and the method returns null.
     */
    public BoxItemBean findBoxItemByGameCode(String gameCode) {
        String tempcode;
        if (this.boxItems != null && this.boxItems.size() > 0) {
            for (int i = 0; i < this.boxItems.size(); ++i) {
                BoxItemBean item = this.boxItems.get(i);
                tempcode = "" + item.gameCode;
                if (tempcode.equals(gameCode)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Stores the code in actionType, then dispatches. The chest and rank codes open a configured
     * web page when enabled; otherwise they, like danmaku, request the prop list.
     */
    public void onActionClick(int action) {
        actionType = action;
        if (actionType == this._BTN_RANK || actionType == this._BTN_DANMAKU || actionType == this._BTN_CHEST) {
            if (action == _BTN_CHEST && AppConstants.isChestWebEnabled()) {
                String url = AppConstants.getChestWebUrl();
                if (url != null) {
                    // Adds anchorId with the right separator. For example, page becomes
                    // page?anchorId=42 and page?a=1 becomes page?a=1&anchorId=42. If no URL is
                    // configured, nothing happens and no prop list is requested.
                    if (url.contains("?")) {
                        url += "&anchorId=" + AudioShowMenu.this.activity.anchor.getAnchor_uid();
                    } else {
                        url += "?anchorId=" + AudioShowMenu.this.activity.anchor.getAnchor_uid();
                    }
                    AudioShowMenu.this.activity.openUrl(url);
                    setPanelLocked(false);
                }
            } else if (action == _BTN_RANK && AppConstants.isRankWebEnabled()) {
                String url =AppConstants.getRankWebUrl();
                AudioShowMenu.this.activity.openUrl(url);
                setPanelLocked(false);
            } else {
                // The reply arrives as ID_PROP_LIST, and the actionType stored above picks the
                // prop type.
                HashMap<Object, Object> params = new HashMap();
                params.put("anchor_uid", this.anchorUid);
                RequestTask requestTask = new RequestTask(ID_PROP_LIST, params);
                this.activity.addTask(requestTask, this.appContext, this.handler);
            }
        } else if (action == this._BTN_PRODUCTS) {
            // In parent mode it returns before the report and before any recharge screen.
            if (ParentModeDialog.showIfParentMode(this.activity)) {
                return;
            }

            FansReporter.reportRechargeClick(this.activity.getRoomId());
            this.setPanelLocked(true);

            if (AppConstants.isSelfRechargeEnabled()) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SELF_RECHARGE));
            } else {
                Intent intent = new Intent();
                intent.setClass(this.activity, ProductsActivity.class);
                intent.putExtra("roomid", this.activity.getRoomId());
                this.activity.startActivity(intent);
            }
        } else if (action == this._BTN_RANDOM_CALL) {
            (new ClickSongPresenter(activity, this)).showSongDialogIfLive();
        } else if (action == this._BTN_GIFTPACK) {
            setPanelLocked(true);
            Intent intent = new Intent(activity, GiftPackActivity.class);
            intent.putExtra("roomid", activity.getRoomId());
            intent.putExtra("anchor_uid", activity.baseRoomInfo.getAnchor().getAnchor_uid());
            activity.startActivity(intent);
        } else if (action == this._BTN_TASK_AWARD) {
            setPanelLocked(true);
            Intent intent = new Intent(activity, TaskAwardActivity.class);
            activity.startActivity(intent);
        } else if (action == this._BTN_GIFT) {
            setPanelLocked(false);
            showGiftDialog();
        } else if (action == this._BTN_TASK) {
            FansReporter.reportRoomManageClick(activity.getRoomId());
            setPanelLocked(false);
            showTaskDialog();
        } else if (action == this._SHOP) {
            setPanelLocked(false);
            showShopDialog();
        } else if (action == this._BTN_RECHARGE) {
            if (ParentModeDialog.showIfParentMode(activity)) {
                return;
            }
            setPanelLocked(false);
            // Opens the second red packet dialog, subject to its flag and the parent-mode check.
            requestRedPacketDialog2();
        } else if (action == this._ARMY_DISBURSE_RECORD) {
            RoomReporter.reportDisburseRecordClick(activity.getRoomId());
            setPanelLocked(true);
            activity.showDisburseRecord();
        } else if (action == this._ARMYSENDMASS) {
            requestUserStatus();
        } else if (action == this._BTN_HIDDEN_RANK) {
            requestHiddenRank();
        } else if (action == this._JOIN_TEAM) {
            FansReporter.reportArmyJoinClick(activity.getRoomId());
            teamMode = 1;
            requestArmyJoin();
        } else if (action == this._RED_PACKET) {
            FansReporter.reportArmyMassClick(activity.getRoomId());
            teamMode = 2;
            requestArmyJoin();
        }
    }

    /**
     * Updates download states first so handleBoxItemClick sees the current value. The first item
     * with a matching code closes the gift dialog through an event and is handled; if none
     * matches, a game-offline toast is shown.
     */
    public void openGameBox(int gameCode) {
        GameDownloadManager.getInstance().updateDownloadStates(boxItems);

        boolean found = false;
        for (int i = 0; i < boxItems.size(); ++i) {
            if (boxItems.get(i).gameCode == gameCode) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.CLOSE_GIFT_DIALOG));
                handleBoxItemClick(boxItems.get(i));
                found = true;
                break;
            }
        }

        if (!found) {
            Utils.toastRes(R.string.game_offline);
        }

    }

    /**
     * The boolean from refreshBoxItems is dropped here. The panel is redrawn only while the box
     * dialog is visible.
     */
    public void refreshBoxItemsAndPanel(String playBoxCodes, String treasureBoxes) {
        refreshBoxItems(playBoxCodes, treasureBoxes);
        if (boxDialog != null && boxDialog.isShowing() && boxPanel != null) {
            boxPanel.refresh();
        }

    }

    /**
     * Handles the mass dialog's send and close controls, ignoring taps that isFastClick treats as
     * too fast.
     */
    class MassClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) return;
            switch (v.getId()) {
                case R.id.btn_send_mass:
                    AudioShowMenu.this.sendMass();
                    break;
                case R.id.iv_mass_close:
                    if (massDialog != null && massDialog.isShowing()) {
                        massDialog.dismissIfShowing();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * More action codes for onActionClick. Every value must differ from the other action codes,
     * since the dispatch takes the first equal branch.
     */
    private final int _BTN_TASK_AWARD = 13;  //领奖中心
    private final int _BTN_GIFT = 14;  //礼物列表
    private final int _BTN_TASK = 15; //房间管理
    private final int _SHOP = 17;
    private final int _BTN_RECHARGE = 18;


    /**
     * Reuses one BottomDialog. A new RoomFunctionManager is built only when the dialog is not
     * already showing and is kept in boxPanel so refreshBoxItemsAndPanel can redraw it.
     */
    public void showBoxDialog() {
        FansReporter.reportFunctionPanelOpen(this.activity.getRoomId());
        if (this.activity.baseRoomInfo != null) {
            this.anchorUid = this.activity.baseRoomInfo.getAnchor().getAnchor_uid();
        }

        if (this.boxDialog == null) {
            this.boxDialog = new BottomDialog();
        }

        if (!this.boxDialog.isShowing()) {
            this.boxPanel = new RoomFunctionManager(this.activity, this.boxItems, this);
            this.boxDialog.createDialogWithTheme(this.activity, this.boxPanel.createView(), 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
        }

    }

    /**
     * Same pattern with a ChestBoxView in rankDialog. The open event is reported only when the
     * dialog is actually opened, not when it is already showing.
     */
    public void showRankDialog() {
        if (this.activity.baseRoomInfo != null) {
            this.anchorUid = this.activity.baseRoomInfo.getAnchor().getAnchor_uid();
        }

        if (this.rankDialog == null) {
            this.rankDialog = new BottomDialog();
        }

        if (!this.rankDialog.isShowing()) {
            FansReporter.reportChestBoxOpen(this.activity.getRoomId());
            ChestBoxView chestBoxView = new ChestBoxView(this.activity, this.boxItems, this);
            this.rankDialog.createDialogWithTheme(this.activity, chestBoxView.createView(), 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
        }

    }
}
