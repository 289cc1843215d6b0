/*
 * Builds the room function panel: two horizontal lists filled from a shared list of box items,
 * category 1 items in one and category 2 items in the other. Each item's displayState is set from
 * per-user preferences, room status and activity fields. createView inflates the panel and runs
 * initViews, which fills the lists through updateDisplayStates and routes taps to onBoxItemClick;
 * refresh repeats the fill later. Taps toggle stored settings, post EventBus events, open dialogs,
 * URLs or intents, or pass the code to the AudioShowMenu listener. The one network path sends
 * request 20004 through the activity with the Handler; its reply, in handleResponse, flips
 * activity.score and the tapped item's state.
 */
package app.cylara.ui;

import app.cylara.dialog.CylaRaPkConfirmDialog;
import app.cylara.dialog.PkMinuteDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hilive.live.R;
import com.alsania.adapter.FunctionAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.event.PosterStateEvent;
import app.event.RoomEvent;
import app.event.VisibilityEvent;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import app.util2.UrlIntentUtil;

import app.cylara.event.MicSeatEvents;
import app.report.FansReporter;
import app.report.SwitchReporter;
import org.greenrobot.eventbus.EventBus;
import app.navigation.CylaRaNavigator;
import app.tracking.TrackAction;
import app.task.RequestTask;
import app.task.TaskHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomFunctionManager {
    private final Context context;
    private final AudioShowActivity activity;
    private final AudioShowMenu listener;
    private final LoginResultInfo loginInfo;
    private final LoginPrefs userManager;
    private View contentView;
    /**
     * Category 2 items, shown in play_recycler; cleared and refilled in place by initViews and
     * refresh.
     */
    private final ArrayList<BoxItemBean> playItems = new ArrayList<>();
    /**
     * Category 1 items, shown in func_recycler; refilled the same way as playItems.
     */
    private final ArrayList<BoxItemBean> functionItems = new ArrayList<>();
    private FunctionAdapter playAdapter;
    private FunctionAdapter functionAdapter;
    /**
     * Taken from the base room info in initViews and sent as fuid in both switch requests; it
     * stays 0 if that info was missing.
     */
    private int anchorUid;


    public RoomFunctionManager(AudioShowActivity activity,
                               ArrayList<BoxItemBean> boxItems,
                               AudioShowMenu listener) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.loginInfo = AppPrefs.loadLoginInfo(context);
        this.userManager = LoginPrefs.getInstance();
        this.listener = listener;
        // Kept by reference, not copied; this class rewrites the displayState of these items in
        // place.
        this.boxItems = boxItems;
    }

    /**
     * Appends to the two lists without clearing them, so callers clear them first or items would
     * appear twice. Each item is reset to displayState 1 first. An item is listed only if it is
     * enabled, its type is not "Interaction" and its category is 1 or 2, and some codes add
     * further conditions below.
     */
    private void updateDisplayStates() {
        if (boxItems != null && boxItems.size() > 0) {
            for (int i = 0; i < boxItems.size(); i++) {
                int codeKey = boxItems.get(i).codeKey;
                boolean enabled = boxItems.get(i).enabled;
                boxItems.get(i).displayState = 1;
                if (enabled && !boxItems.get(i).type.equals("Interaction")) {
                    int category = boxItems.get(i).category;
                    if (category == 1 || category == 2) {
                        switch (codeKey) {
                            case 1:
                                // Code 1 is listed only while activity.isVisible is false.
                                if (!activity.isVisible) {
                                    addToList(boxItems.get(i));
                                }
                                break;
                            case 10:
                                // Code 10 is never listed for visitor logins. Otherwise it is
                                // listed whenever isVisible is true. When isVisible is false, it
                                // is listed only if the user is a white user or activity.lastTime
                                // exceeds the configured spend threshold.
                                if (LoginPrefs.isVisitorLogin()) {
                                    break;
                                }
                                if (!activity.isVisible) {
                                    if (loginInfo.getWhiteUser() || activity.lastTime > AppConstants.getRoomRankShowSpendMoneyFlag()) {
                                        addToList(boxItems.get(i));
                                    }
                                } else {
                                    addToList(boxItems.get(i));
                                }
                                break;
                            case 5:
                                // Code 5 mirrors activity.score: score 1 gives state 1, score 0
                                // gives state 2, and any other score keeps the reset value 1. The
                                // item is left out entirely while isVisible is true.
                                if (!activity.isVisible) {
                                    if (activity.score == 1) {
                                        boxItems.get(i).displayState = 1;
                                    } else if (activity.score == 0) {
                                        boxItems.get(i).displayState = 2;
                                    }
                                    addToList(boxItems.get(i));
                                }
                                break;
                            case 24: // 上麦海报
                                // This code and codes 13 and 12 show state 2 when the per-user
                                // preference is on and 1 when it is off; onBoxItemClick flips the
                                // same preferences and states.
                                if (userManager.isPosterShown(loginInfo.getUserId())) {
                                    boxItems.get(i).displayState = 2;
                                } else {
                                    boxItems.get(i).displayState = 1;
                                }
                                addToList(boxItems.get(i));
                                break;
                            case 13: // 开场动画
                                if (userManager.isEnterRoomEffectOn(loginInfo.getUserId())) {
                                    boxItems.get(i).displayState = 2;
                                } else {
                                    boxItems.get(i).displayState = 1;
                                }
                                addToList(boxItems.get(i));
                                break;
                            case 12: // 送礼动画
                                if (userManager.isGiftEffectOn(loginInfo.getUserId())) {
                                    boxItems.get(i).displayState = 2;
                                } else {
                                    boxItems.get(i).displayState = 1;
                                }
                                addToList(boxItems.get(i));
                                break;
                            case 26: // 飞屏
                                // Follows the activity's hasVip flag, which the code 26 tap
                                // toggles and stores.
                                if (activity.hasVip) {
                                    boxItems.get(i).displayState = 2;
                                } else {
                                    boxItems.get(i).displayState = 1;
                                }
                                addToList(boxItems.get(i));
                                break;
                            case 1061:
                                // The opposite of the preference codes: a set chest dot gives
                                // state 1. Opening the code 1061 page clears the dot and sets
                                // state 2.
                                if (userManager.getChestDot()) {
                                    boxItems.get(i).displayState = 1;
                                } else {
                                    boxItems.get(i).displayState = 2;
                                }
                                addToList(boxItems.get(i));
                                break;
                            case 1501: // 房间内 PK 赛
                                // PK status 0 or 3 gives state 2 and any other status gives 1. The
                                // tap uses this state to choose between the minute picker and the
                                // confirm dialog.
                                if (activity.roomInfo.getCylaRaPkStatus() == 0
                                        || activity.roomInfo.getCylaRaPkStatus() == 3) {
                                    boxItems.get(i).displayState = 2;
                                } else {
                                    boxItems.get(i).displayState = 1;
                                }
                                addToList(boxItems.get(i));
                                break;

                            case 1502:
                                // Game status 1 gives state 2, which makes a tap post the stop
                                // event instead of the start event.
                                if (activity.roomInfo.getCylaRaHatGameStatus() == 1) {
                                    boxItems.get(i).displayState = 2;
                                } else {
                                    boxItems.get(i).displayState = 1;
                                }
                                addToList(boxItems.get(i));
                                break;
                            default:
                                // Codes without their own rule are listed with the reset state 1.
                                addToList(boxItems.get(i));
                                break;
                        }

                    }

                }
            }
        }
    }

    /**
     * 根据不同的功能项的分类坐不同的处理，添加到不同的列表中
     */
    private void addToList(BoxItemBean boxItem) {
        // Categories other than 1 and 2 are dropped here; updateDisplayStates already filters them
        // out before calling.
        int category = boxItem.category;
        if (category == 1) {
            functionItems.add(boxItem);
        } else if (category == 2) {
            playItems.add(boxItem);
        }
    }

    private void showConfirmDialog() {
        // Shown only when activity.score is 1. Confirming sends request 20004 with action 35,
        // whose success sets the score to 0.
        new AlertDialog.Builder(activity).setTitle(R.string.startremind_title)
                .setMessage(StringUtils.getString(R.string.chest_sub_manager_line_436_match_1) + activity.anchor.getAnchor_nickname() +
                        StringUtils.getString(R.string.chest_sub_manager_line_438_match_1))
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<Object, Object> params = new HashMap<>();
                        params.put("roomid", activity.getRoomId());
                        params.put("fuid", anchorUid);
                        params.put("action", 35);
                        RequestTask task = new RequestTask(20004, params);
                        // The reply comes back through handler to handleResponse.
                        activity.addTask(task, context, handler);
                    }
                }).setNegativeButton(R.string.negative, null).show();
    }

    private void initViews() {
        // Without base room info nothing is built: the recyclers get no adapter, anchorUid stays 0
        // and notifyAdapters does nothing.
        BaseInfoInRoom roomInfo = activity.baseRoomInfo;
        if (roomInfo != null) {
            anchorUid = activity.baseRoomInfo.getAnchor().getAnchor_uid();
            RecyclerView playRecycler = contentView.findViewById(R.id.play_recycler);
            RecyclerView functionRecycler = contentView.findViewById(R.id.func_recycler);
            LinearLayoutManager playLayoutManager = new LinearLayoutManager(activity);
            LinearLayoutManager functionLayoutManager = new LinearLayoutManager(activity);
            playLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            functionLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            playRecycler.setLayoutManager(playLayoutManager);
            functionRecycler.setLayoutManager(functionLayoutManager);


            TextView tvTitle1 = contentView.findViewById(R.id.tv_function_title_1);
            tvTitle1.setText(AppConstants.getTreasureBoxItemName2());

            TextView tvTitle2 = contentView.findViewById(R.id.tv_function_title_2);
            tvTitle2.setText(AppConstants.getTreasureBoxItemName1());

            // Cleared here because updateDisplayStates only appends.
            playItems.clear();
            functionItems.clear();
            updateDisplayStates();

            playAdapter = new FunctionAdapter(activity, R.layout.layout_room_function_item, playItems);
            functionAdapter = new FunctionAdapter(activity, R.layout.layout_room_function_item, functionItems);

            playRecycler.setAdapter(playAdapter);
            functionRecycler.setAdapter(functionAdapter);

            playAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position is looked up in the same list this adapter was built with.
                    onBoxItemClick(playItems.get(position));
                }
            });
            functionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    onBoxItemClick(functionItems.get(position));
                }
            });

        }
    }


    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that builds this
     * manager. Each reply's what and obj reach handleResponse as the request tag and the status
     * map.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            handleResponse(msg.what, msg.obj, msg.arg1);

        }
    };

    /**
     * Set only by a code 5 tap. handleResponse writes the new state into it, so it must be set
     * before requestSwitch sends anything.
     */
    private BoxItemBean selectedBox;
    private final ArrayList<BoxItemBean> boxItems;

    /**
     * Callback of the code 1500 alert; only a positive answer posts the confirm event and closes
     * the box dialog.
     */
    private void handleConfirm(boolean confirm) {
        if (confirm) {
            EventBus.getDefault().post(MicSeatEvents.confirmEvent(activity.getRoomId()));
            listener.dismissBoxDialog();
        }
    }

    /**
     * Progress and the task counter are cleared for every reply, even one without a status map.
     * The map must hold an Integer status code, and for tag 20004 an Integer action, since both
     * are unboxed directly. Only actions 34 and 35 are handled. Success on 34 sets score 1 and the
     * item's state 1; success on 35 sets score 0 and state 2. A failure shows the server message
     * and changes nothing.
     */
    private void handleResponse(Object... values) {
        Utils.dismissProgress(activity);
        TaskHelper.onTaskFinished(activity);
        int tag = (Integer) values[0];
        HashMap<String, Object> status = (HashMap<String, Object>) values[1];
        if (status != null) {
            int resultCode = (Integer) status.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) status.get(ApiUrls.MESSAGE_KEY);
            if (tag == 20004) {
                int action = (Integer) status.get("action");
                switch (action) {
                    case 34:
                        if (resultCode == 0) {
                            postStatusEvent(TrackAction.Notification, true);
                            Utils.showToast(context, StringUtils.getString(R.string.chest_sub_manager_line_471_match_1));
                            activity.score = 1;
                            selectedBox.displayState = 1;
                            notifyAdapters();
                        } else {
                            Utils.showToast(context, message);
                        }
                        break;
                    case 35:
                        if (resultCode == 0) {
                            postStatusEvent(TrackAction.Notification, false);
                            Utils.showToast(context, StringUtils.getString(R.string.chest_sub_manager_line_483_match_1));
                            activity.score = 0;
                            selectedBox.displayState = 2;
                            notifyAdapters();
                        } else {
                            Utils.showToast(context, message);
                        }
                        break;
                }
            }
        }

    }

    /**
     * The request depends on activity.score. Score 1 asks first and then sends action 35; score 0
     * sends action 34 at once; any other score does nothing. For example, score 0 sends action 34,
     * and its success sets the score to 1 and the item's state to 1.
     */
    private void requestSwitch() {
        if (activity.score == 1) {
            showConfirmDialog();
        } else if (activity.score == 0) {
            HashMap<Object, Object> params = new HashMap<>();
            params.put("roomid", activity.getRoomId());
            params.put("fuid", anchorUid);
            params.put("action", 34);
            RequestTask task = new RequestTask(20004, params);
            activity.addTask(task, context, handler);

        }

    }

    private void postStatusEvent(TrackAction trackAction, boolean state) {
        SwitchReporter.reportSwitch(trackAction, state, activity.getRoomId());
    }


    /**
     * The adapters exist only after createView ran with room info, so both are null-checked.
     */
    private void notifyAdapters() {
        if (playAdapter != null) {
            playAdapter.notifyDataSetChanged();
        }
        if (functionAdapter != null) {
            functionAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Each call inflates a new view and builds new adapters over the refilled lists; refresh
     * updates the existing ones instead.
     */
    public View createView() {
        contentView = View.inflate(context, R.layout.layout_room_function, null);
        initViews();
        return contentView;
    }

    /**
     * Rapid repeat taps are dropped before the tap is reported. Dispatch is by item type:
     * NativeCode runs a per-code action, H5Page opens item.url, and Refer starts an intent built
     * from item.url. Other types are only reported.
     */
    public void onBoxItemClick(BoxItemBean item) {
        if (Utils.isFastClick()) {
            return;
        }
        FansReporter.reportItemClick(activity.getRoomId(), item.codeKey);
        if (item.type.equals("NativeCode")) {
            int codeKey = item.codeKey;
            switch (codeKey) {
                case 5135:
                    openRoomList();
                    break;
                case 1079:
                    listener.dismissBoxDialog();
                    activity.hideGameMenu();
                    break;
                case 1500:
                    // Code 1500 asks for confirmation, and the answer goes to handleConfirm.
                    Utils.showAlertDialog(activity, null, StringUtils.getString(R.string.chest_sub_manager_line_225_match_1), activity.getString(R.string.negative),
                            activity.getResources().getColor(R.color.color_666666),
                            StringUtils.getString(R.string.showself_service_line_1137_match_1),
                            activity.getResources().getColor(R.color.color_9877ff), confirm -> handleConfirm(confirm),
                            true);
                    break;
                case 1501:
                    // The state from updateDisplayStates picks the dialog: 1 opens the PK minute
                    // picker, 2 the PK confirm dialog. The box dialog closes in both cases.
                    if (item.displayState == 1) {
                        PkMinuteDialog pkMinuteDialog = new PkMinuteDialog(activity,activity.getRoomId());
                        pkMinuteDialog.show();
                    } else if (item.displayState == 2) {
                        CylaRaPkConfirmDialog dialog = new CylaRaPkConfirmDialog(activity, activity.getRoomId());
                        dialog.show();
                    }
                    listener.dismissBoxDialog();
                    break;
                case 1502:
                    if (item.displayState == 1) {
                        EventBus.getDefault().post(MicSeatEvents.startEvent(activity.getRoomId()));
                    } else if (item.displayState == 2) {
                        EventBus.getDefault().post(MicSeatEvents.stopEvent(activity.getRoomId()));
                    }
                    listener.dismissBoxDialog();
                    break;
                case 5:
                    // Stored so handleResponse can update this item when the reply arrives.
                    this.selectedBox = item;
                    requestSwitch();
                    break;
                case 12:
                    // Only the off path calls removeAnimationLater(1). Both paths report the
                    // change, store the new per-user value and set state 2 for on and 1 for off.
                    if (userManager.isGiftEffectOn(loginInfo.getUserId())) {
                        activity.removeAnimationLater(1);
                        postStatusEvent(TrackAction.GiftEffect, false);
                        userManager.setGiftEffect(loginInfo.getUserId(), false);
                        Utils.showToast(context, StringUtils.getString(R.string.chest_sub_manager_line_146_match_1));
                        item.displayState = 1;
                        notifyAdapters();
                    } else {
                        postStatusEvent(TrackAction.GiftEffect, true);
                        userManager.setGiftEffect(loginInfo.getUserId(), true);
                        Utils.showToast(context, StringUtils.getString(R.string.chest_sub_manager_line_154_match_1));
                        item.displayState = 2;
                        notifyAdapters();
                    }
                    break;
                case 13:
                    // Same pattern as code 12 for the enter-room effect, with
                    // removeAnimationLater(2) on the off path.
                    if (userManager.isEnterRoomEffectOn(loginInfo.getUserId())) {
                        activity.removeAnimationLater(2);
                        postStatusEvent(TrackAction.EnterRoomEffect, false);
                        userManager.setEnterRoomEffect(loginInfo.getUserId(), false);
                        Utils.toast(StringUtils.getString(R.string.chest_sub_manager_line_166_match_1));
                        item.displayState = 1;
                        notifyAdapters();
                    } else {
                        postStatusEvent(TrackAction.EnterRoomEffect, true);
                        userManager.setEnterRoomEffect(loginInfo.getUserId(), true);
                        Utils.toast(StringUtils.getString(R.string.chest_sub_manager_line_175_match_1));
                        item.displayState = 2;
                        notifyAdapters();
                    }
                    break;
                case 24:
                    // Both directions store the new per-user value and post the same
                    // CHANGE_POSTER_STATE event; state 2 means shown.
                    if (userManager.isPosterShown(loginInfo.getUserId())) {
                        Utils.toast(StringUtils.getString(R.string.chest_sub_manager_line_182_match_1));
                        postStatusEvent(TrackAction.Poster, false);
                        userManager.setPosterShown(loginInfo.getUserId(), false);
                        EventBus.getDefault().post(new PosterStateEvent(PosterStateEvent.PosterStateEventType.CHANGE_POSTER_STATE));
                        item.displayState = 1;
                        notifyAdapters();
                    } else {
                        Utils.toast(StringUtils.getString(R.string.chest_sub_manager_line_191_match_1));
                        postStatusEvent(TrackAction.Poster, true);
                        userManager.setPosterShown(loginInfo.getUserId(), true);
                        EventBus.getDefault().post(new PosterStateEvent(PosterStateEvent.PosterStateEventType.CHANGE_POSTER_STATE));
                        item.displayState = 2;
                        notifyAdapters();
                    }
                    break;
                case 26:
                    if (activity.hasVip) {
                        postStatusEvent(TrackAction.Flyscreen, false);
                        Utils.toast(StringUtils.getString(R.string.chest_sub_manager_line_204_match_1));
                    } else {
                        Utils.toast(StringUtils.getString(R.string.chest_sub_manager_line_207_match_1));
                        postStatusEvent(TrackAction.Flyscreen, true);
                    }
                    // The flag flips after the report, so the reported state is the new value:
                    // hasVip true reports Flyscreen false and ends with hasVip false and state 1.
                    activity.hasVip = !activity.hasVip;
                    LoginPrefs.getInstance().setFlyscreenShown(loginInfo.getUserId(), activity.hasVip);
                    if (activity.hasVip) {
                        item.displayState = 2;
                    } else {
                        item.displayState = 1;
                    }
                    EventBus.getDefault().post(new VisibilityEvent(VisibilityEvent.VisibilityEventType.SET_VISIBILITY));
                    notifyAdapters();
                    break;
                default:
                    // Codes with no case of their own go to the menu listener.
                    listener.onActionClick(codeKey);
                    break;
            }
        } else if (item.type.equals("H5Page")) {
            try {
                activity.openUrl(item.url);
                // These steps run only if openUrl returns without throwing; an exception skips the
                // panel unlock and the dot clearing.
                listener.setPanelLocked(false);
                // Opening the chest page clears the dot, posts the hide-dot event and sets state
                // 2, matching the code 1061 rule in updateDisplayStates.
                if (item.codeKey == 1061) {
                    item.displayState = 2;
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.HIDE_CHEST_BOX_MINE_DOT));
                    userManager.setChestDot(false);
                    notifyAdapters();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (item.type.equals("Refer")) {
            try {
                Intent intent = UrlIntentUtil.buildIntent(item.url, activity);
                // When no intent is built from the URL, nothing is started.
                if (intent != null) {
                    UrlIntentUtil.startActivity(activity, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds both lists in place from boxItems and redraws them, so changes made elsewhere to
     * score, hasVip, PK status or preferences show up.
     */
    public void refresh() {
        playItems.clear();
        functionItems.clear();
        updateDisplayStates();
        notifyAdapters();
    }

    public interface ItemClickListener {
        void onItemSelected(BoxItemBean selected);
    }

    public void openRoomList() {
        // Room list navigation is blocked with a toast while activity.isVisible is true.
        if (activity.isVisible) {
            Utils.toast(StringUtils.getString(R.string.chest_sub_manager_line_286_match_1));
        } else {
            CylaRaNavigator.open(activity, false, activity.getRoomId());
        }
    }
}
