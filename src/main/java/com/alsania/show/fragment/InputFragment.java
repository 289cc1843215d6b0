/*
 * Chat input bar for the audio room screen. The constructor inflates the layout, but the child
 * views are only looked up when a SpeakEvent of type INIT arrives, so that event must come before
 * any other input call. Typed and quick-chat text both go through sendChat. It either sends an
 * HTTP fly-screen request through activity.addTask, whose answer returns on the main-thread
 * handler to handleResult, or it builds a room JSON message and posts it as a SEND_IQ RoomEvent.
 * The fields messageText, quickState, toUid, toNickname and screenBulletOn are shared by the click
 * listener, the send path and the result handler. Keyboard, emoji panel and quick-chat list
 * visibility are coordinated through showInputPanel, hideInputLayout and restoreInputMode, and
 * other screen parts are told through RoomEvent posts.
 */
package com.alsania.show.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.stats.BubbleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.EmojiBean;
import com.alsania.show.bean.EmojiTagBean;
import com.alsania.show.bean.UserBean;
import com.alsania.show.view.RoomInputQuickChatMoreView;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.chat.view.NewEmojiView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.event.CodeArgsSwitch;
import app.event.InputConfigEvent;
import app.event.RoomEvent;
import app.event.SpeakEvent;

import app.net2.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

import app.gift.GuideCallbacks;
import app.gift.PublicMsgPopup;
import app.gift.QuickChatListener;

import app.util.AppConstants;

import app.cylara.ui.KeyboardHeightObserver;
import app.cylara.ui.LifecycleListener;
import app.cylara.ui.ObserverRegistrar;
import app.cylara.ui.ParentModeDialog;
import app.cylara.ui.QuickChatInputController;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;

import app.task.RequestTask;
import app.task.TaskHelper;

import xmpp.ShowIqRequest;

import app.listener.EmojiActionListener;

import app.emojimodel.EmojiInfo;

import app.text.MessageUtils;

/**
 * Must be created with an AudioShowActivity as its context, because the constructor casts the
 * context to that type. Registers itself as a LifecycleListener, and onHide and onDestroy clean up
 * the handler.
 */
public class InputFragment extends ConstraintLayout implements LifecycleListener {
    private Button emojiButton;
    private NewEmojiView emojiView;
    private TextView sendButton;
    /* 提示文字 */
    private String hintText;
    /* 消息内容 */
    private String messageText;
    /* 点击头像用户id */
    private int toUid;
    /* 点击头像用户name */
    private String toNickname;
    /* 对于@对象信息 */
    private final ArrayList<UserBean> atUsers = new ArrayList<>();
    /**
     * Extra callback run after a click on the blank area has already collapsed the input; it is
     * set through setOnBlankClickListener.
     */
    private View.OnClickListener blankClickListener;
    /**
     * Created lazily by setHint with the EditText's text size at that moment, and used only to
     * measure hint width for truncation.
     */
    private Paint hintPaint;
    private LoginResultInfo loginInfo;
    /* 飞屏样式 */
    private boolean screenBulletOn;
    /**
     * The selected state of screenBulletView decides whether sendChat takes the fly-screen path;
     * the icon and label only mirror it through setScreenBulletSelected.
     */
    private View screenBulletView, screenBulletIcon, screenBulletLabel;
    private View publicMsgBubble;
    private PublicMsgPopup publicMsgPopup;
    /* 主播uid */
    private int anchorUid;
    /**
     * Read from the room info in initViews. sendByState sends by wealth level for roles 0 and 1,
     * by the anchor route for 2, and sends nothing for any other value.
     */
    private int role;//角色
    private EditText inputEdit;
    private final AudioShowActivity activity;
    /**
     * Set true by showInputPanel and false by restoreInputMode. The keyboard-close callback reads
     * it to decide whether a closing keyboard should collapse the whole input bar.
     */
    private boolean inputVisible = false;//输入框是否显示
    private LinearLayout inputLayout;
    private View blankView;
    private InputMethodManager inputMethodManager;
    private InputClickListener clickListener;
    private final Context appContext;
    /**
     * Millisecond time of the last accepted cooldown-checked send or quick-chat send.
     * sendWithCooldown measures the minimum interval from it.
     */
    private long lastSendTime = 0;
    /**
     * Maximum characters sendChat accepts. The default is 100, and setMsgLimit replaces it.
     */
    private int msgLimit = 100;
    /**
     * Main-looper handler passed to addTask so that request results arrive on the UI thread. It
     * packs what, obj and arg1 into an array in the order handleResult expects. The null check
     * matters because onDestroy clears the field, so a message already being dispatched after
     * destroy does nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (InputFragment.this.handler == null) return;
            Object[] args = {msg.what, msg.obj, msg.arg1};
            handleResult(args);
        }
    };
    /**
     * Text of the last sent message. sendWithCooldown rejects an identical next message with the
     * repeat alert.
     */
    private String lastMessage = "";
    private QuickChatInputController quickChatManager;
    private RoomInputQuickChatMoreView quickChatMoreView;
    /**
     * Set by sendChat when a quick-chat item is sent, so hideQuickChatPanel does not report the
     * open list as unattractive; every hide clears it again.
     */
    private boolean quickChatPending;
    /**
     * Whether the current messageText came from quick chat, plus that item's activation-word flag.
     * reportChatAction and query read them.
     */
    private boolean quickState;
    private boolean quickFlag;
    /**
     * Natural height of the input row, measured each time the panel is shown and sent with the
     * EMOJIOPEN event.
     */
    private int inputHeight;
    /*飞屏次数*/
    private int remainingCount;
    /*飞屏价格*/
    private int flyPrice;
    private boolean flyScreenEnabled;
    private TextView flyNumberText;

    public InputFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (AudioShowActivity) context;
        this.appContext = activity.getApplicationContext();
        // The context is cast before anything else, and EventBus registration here is balanced
        // only by onDestroy's unregister.
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        EventBus.getDefault().register(this);
        registerKeyboardListener();
        registerBus();
        LayoutInflater.from(context).inflate(R.layout.show_input, this);
    }

    /**
     * Reports the quick-chat list as unattractive only if it is on screen and no item was sent
     * from it since it was last hidden. The pending flag is reset on every call either way.
     */
    private void hideQuickChatPanel() {
        if (this.quickChatMoreView != null && this.quickChatMoreView.isShown() && !this.quickChatPending) {
            AppLog.error("QuickChatRepositoryUnattractive", "话题库unattractive");
            BubbleManager.reportQuickChatUnattractive(this.activity.getRoomId());
        }
        this.quickChatPending = false;
    }

    /**
     * sendType is the kind from query (1 public, 2 targeted), or 5 for a fly-screen message.
     * Quick-chat sends use a separate report that also carries the text and activation-word flag.
     */
    private void reportChatAction(int sendType) {
        if (quickState) {
            BubbleManager.reportQuickChatMessage(activity.getRoomId(), messageText, quickFlag, sendType);
        } else {
            BubbleManager.reportChatMessage(activity.getRoomId(), sendType);
        }
    }

    /**
     * 飞屏消息长度是否在限制之内
     */
    private boolean isFlyTextWithinLimit() {
        // Inclusive bound read from the constant "fly.screen.limit.count". messageText must
        // already be set by sendChat.
        return messageText.length() <= AppConstants.getConstantInt("fly.screen.limit.count");
    }

    /**
     * Shown by handleResult when a fly-screen request returns status -300. The positive button
     * ignores fast repeat taps, then opens either the H5 recharge event or ProductsActivity with
     * the current room id.
     */
    private void showRechargeDialog(String result) {
        new AlertDialog.Builder(activity).setTitle(R.string.send_gift_alert).setMessage(result)
                .setPositiveButton(R.string.get_money_free, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        if (AppConstants.isRechargeUseH5Enabled()) {
                            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SELF_RECHARGE));
                        } else {
                            Intent it = new Intent(activity, ProductsActivity.class);
                            it.putExtra("roomid", activity.getRoomId());
                            activity.startActivity(it);
                        }
                    }
                }).setNegativeButton(R.string.negative, null).show();
    }

    /**
     * 输入框绑定侦听器，每输入一个字都立刻更新发送按钮
     */
    private void addInputWatcher() {
        // Fires on every change, including the programmatic setText("") calls after sending, so
        // the send button style always follows the current content.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * 查询飞屏次数和价格
     *
     * @param onlyGetFreeTimes 是否只获取免费次数
     */
    private void requestFlyScreenInfo(boolean onlyGetFreeTimes) {
        // The same onlyGetFreeTimes key is read back from the result map in handleResult. The
        // answer arrives there under what = 200071 through the handler.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomid", activity.getRoomId());
        params.put("onlyGetFreeTimes", onlyGetFreeTimes);
        RequestTask task = new RequestTask(200071, params);
        activity.addTask(task, appContext, handler);
    }

    private void initViews() {
        // The @ list is rebuilt on every INIT. It always starts with an "all people" entry of uid
        // 0, and the anchor is added only when activity.isVisible is false.
        atUsers.clear();
        UserBean userBean = new UserBean();
        userBean.setNickname(Utils.getString(R.string.input_text_all_people));
        userBean.setUid(0);
        atUsers.add(userBean);
        //主播
        anchorUid = activity.baseRoomInfo.getAnchor().getAnchor_uid();
        if (!activity.isVisible) {
            UserBean anchorUser = new UserBean();
            anchorUser.setUid(anchorUid);
            anchorUser.setNickname(activity.baseRoomInfo.getAnchor().getAnchor_nickname());
            atUsers.add(anchorUser);
        }
        blankView = findViewById(R.id.v_blank);
        inputLayout = (LinearLayout) findViewById(R.id.rl_input);
        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        inputEdit.setText("");
        emojiButton = (Button) findViewById(R.id.btn_chat_face);
        sendButton = (TextView) findViewById(R.id.btn_chat_send);
        // Runs before the watcher is attached so that the freshly cleared field already shows the
        // blank send style.
        updateSendButton();
        addInputWatcher();
        clickListener = new InputClickListener();
        publicMsgBubble = findViewById(R.id.ll_public_msg_bubble);
        flyNumberText = (TextView) findViewById(R.id.flyscreen_number);
        screenBulletView = findViewById(R.id.ll_screen_bullet);
        screenBulletIcon = findViewById(R.id.icon_screen_bullet);
        screenBulletLabel = findViewById(R.id.tv_screen_bullet);
        screenBulletView.setOnClickListener(clickListener);
        publicMsgBubble.setOnClickListener(clickListener);
        emojiView = (NewEmojiView) findViewById(R.id.sj_emoji_view);
        // Fixes the emoji panel height to 260 dp, converted to pixels for the current density.
        emojiView.getLayoutParams().height = DensityUtils.dp2px(260f);
        // Emoji taps append the parsed emoji at the end of the text. Delete sends a DEL key-down
        // to the EditText so it removes text the same way a keyboard backspace would.
        emojiView.setupPager(activity.getSupportFragmentManager(), new EmojiActionListener() {
            @Override
            public void onEmojiClick(int position, String text) {
                inputEdit.append(MessageUtils.parseEmoji(text));
            }

            @Override
            public void onDeleteClick() {
                inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onEmojiInfoClick(EmojiInfo emojiInfo) {
            }
        });
        emojiView.setVisibility(View.GONE);
        WindowManager manager = (WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        // role and loginInfo are read once per INIT. The default hint from loginInfo is reused by
        // every reset path.
        role = activity.baseRoomInfo.getRole();//角色
        inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        loginInfo = AppPrefs.loadLoginInfo(activity);
        sendButton.setOnClickListener(clickListener);
        emojiButton.setOnClickListener(clickListener);
        inputEdit.setOnClickListener(clickListener);
        inputLayout.setOnClickListener(clickListener);
        blankView.setOnClickListener(clickListener);
        flyScreenEnabled = AppConstants.isRoomUserTalkFlyScreenDefault();
        initQuickChat();
    }

    /**
     * The views are looked up again on each INIT, but the controller is created only once, so a
     * later INIT keeps the first controller and the views it was given.
     */
    private void initQuickChat() {
        RoomInputQuickChatView inputQuickChatView = (RoomInputQuickChatView) findViewById(R.id.quick_chat_view);
        this.quickChatMoreView = (RoomInputQuickChatMoreView) findViewById(R.id.quick_chat_more_view);
        if (this.quickChatManager == null) {
            this.quickChatManager = new QuickChatInputController(this.activity, inputQuickChatView, this.quickChatMoreView,
                    new QuickChatListener() {
                        @Override
                        public void onSendMessage(String message, long timestamp) {
                            // Recording the quick-chat text and time here makes the cooldown and
                            // duplicate checks in sendWithCooldown also count quick-chat sends.
                            lastMessage = message;
                            lastSendTime = timestamp;
                        }

                        @Override
                        public void onMoreClick() {
                            // Opens the full topic list only if it is hidden. restoreInputMode
                            // collapses the keyboard, and the emoji panel is closed so only one
                            // panel shows.
                            if (!InputFragment.this.quickChatMoreView.isShown()) {
                                InputFragment.this.quickChatMoreView.setVisibility(View.VISIBLE);
                                AppLog.error("QuickChatRepositoryUnattractive", "点击了话题库显示更多按钮");
                                InputFragment.this.restoreInputMode();
                                InputFragment.this.emojiView.setVisibility(View.GONE);
                                InputFragment.this.emojiButton.setBackgroundResource(R.drawable.icon_chat_emoji_off);
                                BubbleManager.reportQuickChatMore(InputFragment.this.activity.getRoomId());
                            }
                        }

                        @Override
                        public void onQuickChatClick(String message, boolean activationWord) {
                            // Goes through sendChat with isQuick true, so the edit text is left
                            // untouched and empty items are ignored without a toast.
                            InputFragment.this.sendChat(message, true, activationWord);
                        }

                        @Override
                        public void onStartInput() {
                            // A silent room (getSilent() == 1) blocks opening the input and shows
                            // a toast instead.
                            if (InputFragment.this.activity.baseRoomInfo.getSilent() != 1) {
                                InputFragment.this.startInputTo("", true);
                            } else {
                                Utils.showToast(InputFragment.this.appContext, StringUtils.getString(R.string.input_fragment_line_320_match_1));
                            }
                        }

                        @Override
                        public void onGuideStart() {
                            GuideCallbacks.onGuideStart(this);
                        }

                        @Override
                        public void onGuideAction(String message, String remark) {
                            GuideCallbacks.onGuideAction(this, message, remark);
                        }
                    });
        }
    }

    /**
     * Sending is left to whichever subscriber handles SEND_IQ room events; this method only posts
     * the request.
     */
    private static void sendIq(ShowIqRequest iq) {
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_IQ, new RoomEvent.RoomEventPayload(iq)));
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        this.inputMethodManager.showSoftInput(this.inputEdit, 0);
    }

    /**
     * Always dismisses the progress indicator and finishes the task first, even for actions with
     * no case below, such as 20004 from sendFlyScreen. results[0] is the request code and
     * results[1] the result map.
     */
    private void handleResult(Object... results) {
        Utils.hideProgress(this.activity);
        TaskHelper.finishTask(this.activity);
        int action = (Integer) results[0];
        HashMap<?, ?> resultMap = (HashMap<?, ?>) results[1];
        if (resultMap != null) {
            int stateCode = (Integer) resultMap.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) resultMap.get(ApiUrls.MESSAGE_KEY);
            switch (action) {
                case 200071:
                case 200072://飞屏
                    if (stateCode == 0 && resultMap.get("data") != null) {
                        // Only the fly-screen send (200072) clears the typed text on success. The
                        // info query (200071) leaves it as is.
                        if (action == 200072) {
                            this.inputEdit.setText("");
                        }
                        JSONObject data = (JSONObject) resultMap.get("data");
                        //是否只获取免费飞屏次数
                        boolean onlyGetFreeTimes = resultMap.containsKey("onlyGetFreeTimes")
                                ? (Boolean) resultMap.get("onlyGetFreeTimes") : false;
                        //设置余额
                        int money = data.optInt("money");
                        // optInt returns 0 for a missing key, so a 0 money value never overwrites
                        // the stored balance.
                        if (money != 0)
                            this.activity.baseRoomInfo.setMoney(money);
                        //刷新飞屏次数
                        this.remainingCount = data.optInt("remain");
                        updateFlyNumber();
                        // The toggle click in this class stores only 0 or 1. With a stored -1, a
                        // free-times-only query that finds no free times returns here, leaving the
                        // toggle and hint unchanged.
                        if (LoginPrefs.getFlyscreenSwitchType() == -1 && onlyGetFreeTimes && this.remainingCount == 0) {
                            return;
                        }
                        //飞屏开关已关闭
                        if (LoginPrefs.getFlyscreenSwitchType() == 0) {
                            setScreenBulletSelected(false);
                            break;
                        }
                        //如果是@别人则不打开飞屏开关
                        if (TextUtils.isEmpty(toNickname)) {
                            enableScreenBullet();
                            flyPrice = data.optInt("price");
                            if (remainingCount > 0) {
                                hintText = StringUtils.getString(R.string.reset_fly_sreen_nums, remainingCount);
                            } else if (remainingCount == -1) {
                                hintText = Utils.getString(R.string.free_delivery_of_barrage);
                            } else {
                                hintText = getContext().getString(R.string.fly_scrren_price, flyPrice);
                            }
                            // enableScreenBullet has just set screenBulletOn, so in practice only
                            // activity.isVisible decides between the fly hint and the default
                            // hint.
                            if (screenBulletOn && !activity.isVisible) {
                                inputEdit.setHint(hintText);
                                break;
                            }
                            inputEdit.setHint(loginInfo.getShall_input_default());
                        }
                        break;
                    }
                    // Any other failure, or a success without data, falls through to a plain toast
                    // of the server message.
                    if (stateCode == -300) {//余额不足
                        showRechargeDialog(msg);
                        break;
                    }
                    Utils.showTextToast(msg);
                    break;
                default:
                    break;
            }
        }
    }

    private void enableScreenBullet() {
        setScreenBulletSelected(true);
        screenBulletOn = true;
    }

    /**
     * 发送action=53的房间私信请求
     *
     * @param flag 请求的flag参数
     */
    private void sendFlyScreen(int flag) {
        Utils.showProgress(activity);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomid", activity.getRoomId());
        params.put("fuid", anchorUid);
        params.put("action", 53);
        params.put("note", messageText);
        params.put("flag", flag);
        RequestTask task = new RequestTask(20004, params);
        activity.addTask(task, appContext, handler);
    }

    /**
     * Parent mode aborts before any check. Over-long text shows the configured notice. With no
     * free count left and alert type 14 enabled, the input collapses and the price dialog asks for
     * confirmation; otherwise the message is sent directly.
     */
    private void onFlySend() {
        if (ParentModeDialog.showIfParentMode(activity)) {
            return;
        }
        if (isFlyTextWithinLimit()) {
            if (remainingCount == 0 && AppPrefs.isShowAlert(14)) {
                hideInputAndEmoji();
                showPriceDialog(StringUtils.getString(R.string.flying_screen_effect_price, flyPrice), 14);
            } else {
                sendFlyMessage();
            }
        } else {
            showNoticeDialog(AppConstants.getConstantValue("fly.screen.alertmessage"));
        }
    }

    /**
     * 送飞屏消息
     */
    private void sendFlyMessage() {
        reportChatAction(5);
        Utils.showProgress(activity);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomid", activity.getRoomId());
        params.put("uid", loginInfo.getUserId());
        params.put("text", messageText);
        RequestTask task = new RequestTask(200072, params);
        activity.addTask(task, appContext, handler);
    }

    /**
     * The pending flag is set before validation, so even an empty quick item stops the
     * unattractive report.
     */
    private void sendChat(String content, boolean isQuick, boolean activationWord) {
        if (isQuick) {
            AppLog.error("QuickChatRepositoryUnattractive", "点击了话题库消息Item，发送消息");
            quickChatPending = true;
        }
        // Text must be non-empty and not whitespace only. State is stored before the length check,
        // so a rejected message still overwrites messageText.
        if (!TextUtils.isEmpty(content) && !content.matches("\\s*")) {
            messageText = content;
            quickState = isQuick;
            quickFlag = activationWord;
            // With the default limit of 100, a 101-character message is refused with a toast, and
            // the input stays open.
            if (content.length() > this.msgLimit) {
                Utils.showToastRes(this.appContext, R.string.send_chat_msg_over_max_note);
                return;
            }
            LoginPrefs prefs = LoginPrefs.getInstance();
            // With the fly toggle selected, the fly-screen path takes over and the input bar is
            // not collapsed here.
            if (this.screenBulletView.isSelected()) {
                onFlySend();
                return;
            }
            sendByState(prefs);
            hideInputAndEmoji();
        } else if (!isQuick) {
            // Typed whitespace such as "   " is cleared from the field before the toast. Empty
            // quick-chat items are dropped silently.
            if (content.matches("\\s+")) {
                this.inputEdit.setText("");
            }
            Utils.showToastRes(this.appContext, R.string.toast_text_please_input_sth);
        }
    }

    /**
     * JSON is built only for type 106 or 107. kind 1 makes a public message (subtype 1), and kind
     * 2 a message to toUid and toNickname (subtype 2). lastMessage is updated as soon as the JSON
     * is built, before the send itself.
     */
    private void query(int type, int kind) {
        reportChatAction(kind);
        JSONObject json = new JSONObject();
        if (type == 106 || type == 107) {
            try {
                if (kind == 1) {
                    json.put("type", 107).put("subtype", 1)
                            .put("roomid", this.activity.getRoomId())
                            .put("nickname", this.loginInfo.getUserName())
                            .put("text", messageText)
                            .put("uid", this.loginInfo.getUserId())
                            .put("quickState", quickState ? 1 : 0)
                            .put("levelUrl", this.activity.baseRoomInfo.getLevelUrl());
                } else if (kind == 2) {
                    json.put("type", 107)
                            .put("subtype", 2)
                            .put("uid", this.loginInfo.getUserId())
                            .put("nickname", this.loginInfo.getUserName())
                            .put("from_nickname", this.loginInfo.getUserName())
                            .put("roomid", this.activity.getRoomId())
                            .put("text", messageText)
                            .put("to_uid", toUid)
                            .put("quickState", quickState ? 1 : 0)
                            .put("to_nickname", toNickname);
                }
                this.lastMessage = messageText;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ShowIqRequest iq = new ShowIqRequest(json.toString()) {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    JSONObject status = jsonObject.optJSONObject("status");
                    if (status != null) {
                        int code = status.optInt("statuscode");
                        if (code == 0) {
                            if (json.optInt("type") == 106) {
                                try {
                                    json.put("msgid", jsonObject.optInt("msgid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        };
        this.activity.isPaused = true;
        // Typed messages clear the field, but quick-chat sends keep whatever draft the user had
        // typed.
        if (!quickState) {
            this.inputEdit.setText("");
        }
        // The send is delayed 200 ms on the handler. After onDestroy (handler null) nothing is
        // sent, and onHide drops a send still waiting.
        if (this.handler != null) {
            this.handler.postDelayed(() -> sendIq(iq), 200);
        }
    }

    /**
     * 按角色和等级决定发送方式
     *
     * @param prefs 本地用户信息
     */
    private void sendByState(LoginPrefs prefs) {
        // Roles 0 and 1 at or below the minimum wealth credit go through the cooldown checks; for
        // example, grade 3 against a minimum of 5 is checked, while grade 6 sends at once with
        // kind 1. Role 2 uses the anchor route with kind 2.
        if (this.role != 0 && this.role != 1) {
            if (this.role == 2) {
                sendByRoute(true, 2);
            }
        } else {
            int wealthLevel = prefs.getUserGrade();
            if (wealthLevel <= prefs.getMinWealthCredit()) {
                sendWithCooldown(prefs);
            } else {
                sendByRoute(false, 1);
            }
        }
    }

    /**
     * 按发送对象决定发送方式
     *
     * @param fromAnchor 为true时消息类型为106，否则为107
     * @param kind 发往action=53请求时使用的flag
     */
    private void sendByRoute(boolean fromAnchor, int kind) {
        // toUid 0 sends publicly and any other positive target sends privately. -1 selects the
        // room fly-screen request, which sends flag 0 while alert type 53 is enabled and the given
        // kind otherwise.
        int type = fromAnchor ? 106 : 107;
        if (InputFragment.this.toUid == 0) {
            query(type, 1);
        } else if (InputFragment.this.toUid == -1) {
            if (ParentModeDialog.showIfParentMode(InputFragment.this.activity)) return;
            if (AppPrefs.isShowAlert(53)) {
                sendFlyScreen(0);
            } else {
                sendFlyScreen(kind);
            }
        } else {
            query(type, 2);
        }
    }

    /**
     * 送聊天信息检测，检测是否超过最短时间，是否重复发送
     *
     * @param prefs 本地用户信息
     */
    private void sendWithCooldown(LoginPrefs prefs) {
        // The checks run in order: interval, duplicate, then length. For example, with a 3000 ms
        // minimum and the last send 1000 ms ago, only the interval alert shows. Non-VIP users
        // (level <= 0) are also held to the configured maximum length. The timestamp is updated
        // only when the message passes all checks.
        long interval = System.currentTimeMillis() - lastSendTime;
        if (interval > prefs.getMinSendInterval()) {
            if (!lastMessage.equals(messageText)) {
                if (InputFragment.this.activity.roomInfo.getVipLevel() <= 0 && messageText.length() > prefs.getMaxMsgLength()) {
                    Utils.showToast(appContext, prefs.getMsgTooLongAlert());
                } else {
                    lastSendTime = System.currentTimeMillis();
                    sendByRoute(false, 2);
                }
            } else {
                Utils.showTextToast(prefs.getRepeatSendAlert());
            }
        } else {
            Utils.showTextToast(prefs.getMinSendMsgAlert());
        }
    }

    /**
     * 设置键盘监听
     */
    private void registerKeyboardListener() {
        // On close, a visible input bar is collapsed completely. The emoji button calls
        // restoreInputMode first, which clears inputVisible, so switching to the emoji panel only
        // reports the keyboard as closed. CodeArgsSwitch(1) pairs with the CodeArgsSwitch(0)
        // posted by showInputPanel and is skipped while the emoji panel is on screen.
        KeyboardHeightObserver.setKeyboardListener(activity, new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardClose(int keyboardHeightInPx) {
                if (inputVisible) {
                    AppLog.error("QuickChatRepositoryUnattractive", "keyBoardHide(int):void");
                    hideQuickChatPanel();
                    hideInputLayout();
                } else {
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SOFT_INPUT, Boolean.FALSE));
                }
                if (!isEmojiShown()) {
                    EventBus.getDefault().post(new CodeArgsSwitch(1));
                }
            }

            @Override
            public void onKeyboardOpen(int keyboardHeightInPx) {
                EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SOFT_INPUT, Boolean.TRUE));
            }
        });
    }

    /**
     * The checkbox stores the alert preference for this showType. The confirm button ignores fast
     * taps and closes the dialog, then type 14 sends a fly message and type 53 sends the room
     * request with flag 1.
     */
    private void showPriceDialog(final String message, final int showType) {
        final BottomDialog helper = new BottomDialog();
        View view = View.inflate(this.appContext, R.layout.action_dialog, null);
        ((CheckBox) view.findViewById(R.id.cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setShowAlert(isChecked, showType);
            }
        });
        view.findViewById(R.id.bt_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                helper.cancelIfShowing();
                if (showType == 14) {
                    InputFragment.this.sendFlyMessage();
                } else if (showType != 13 && showType == 53) {
                    InputFragment.this.sendFlyScreen(1);
                }
            }
        });
        TextView tv = (TextView) view.findViewById(R.id.tv_content);
        int length = String.valueOf(this.flyPrice).length();
        // The colored span's end grows with the digit count of flyPrice. For example, a price of
        // 200 has 3 digits, so the span covers 14 to 21.
        Utils.setTextColorSpan(tv, "#333333", message, 14, (length + 14) + 4);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.cancelIfShowing();
            }
        });
        helper.createDialog(this.activity, view, 1.0f, Gravity.CENTER);
    }

    /**
     * measure(0, 0) passes unspecified specs, which yields the row's natural height even before
     * layout. With the topic list requested, the list opens and no keyboard is shown. Otherwise
     * resize mode is set and the keyboard is requested 100 ms later through the handler, so it is
     * skipped once the handler is null.
     */
    private void showInputPanel(boolean switchQuickChatMoreView) {
        this.inputVisible = true;
        this.emojiView.setVisibility(View.GONE);
        this.emojiButton.setBackgroundResource(R.drawable.icon_chat_emoji_off);
        this.blankView.setVisibility(View.VISIBLE);
        this.inputLayout.setVisibility(View.VISIBLE);
        this.inputEdit.setVisibility(View.VISIBLE);
        this.inputEdit.setFocusable(true);
        this.inputEdit.setFocusableInTouchMode(true);
        this.inputEdit.requestFocus(); // 获取焦点
        this.inputLayout.measure(0, 0);
        this.inputHeight = this.inputLayout.getMeasuredHeight();
        EventBus.getDefault().post(new CodeArgsSwitch(0));
        if (switchQuickChatMoreView) {
            this.quickChatMoreView.setVisibility(View.VISIBLE);
            AppLog.error("QuickChatRepositoryUnattractive", "点击了话题库引导显示更多按钮");
        } else {
            this.quickChatMoreView.setVisibility(View.GONE);
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (this.handler != null) {
                this.handler.postDelayed(() -> showKeyboard(), 100);
            }
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SCROLLTOBOTTOM));
        }
    }

    private void showNoticeDialog(String message) {
        new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_notice).setMessage(message)
                .setNegativeButton(R.string.dialog_button_confirm, null).show();
    }

    /**
     * When activity.isVisible is true the badge is always hidden. Otherwise 5 shows "5", 150 shows
     * "99+", -1 shows "99+", and 0 hides it.
     */
    private void updateFlyNumber() {
        int displayCount = remainingCount;
        if (activity.isVisible) {
            flyNumberText.setVisibility(View.GONE);
            return;
        }
        if (displayCount > 0) {
            if (displayCount > 99) {
                flyNumberText.setText("99+");
            } else {
                flyNumberText.setText("" + displayCount);
            }
            flyNumberText.setVisibility(View.VISIBLE);
        } else if (displayCount == -1) {
            flyNumberText.setVisibility(View.VISIBLE);
            flyNumberText.setText("99+");
        } else {
            flyNumberText.setVisibility(View.GONE);
        }
    }

    /**
     * Characters are added until the text plus "..." is wider than the field's content width, then
     * the text is cut before the character that overflowed. Before the field is measured (width 0)
     * the full text is set unshortened. Empty text leaves the current hint.
     */
    private void setHint(String text) {
        if (TextUtils.isEmpty(text)) return;
        if (hintPaint == null) {
            hintPaint = new Paint();
            hintPaint.setTextSize(inputEdit.getTextSize());
        }
        int maxWidth = inputEdit.getMeasuredWidth() - inputEdit.getPaddingLeft() - inputEdit.getPaddingRight();
        if (maxWidth > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                buffer.append(text.charAt(i));
                if (hintPaint.measureText(buffer + "...") > maxWidth) {
                    text = text.substring(0, i) + "...";
                    break;
                }
            }
        }
        inputEdit.setHint(text);
    }

    /**
     * Null-safe because clearInput can run before INIT has looked up these views.
     */
    private void setScreenBulletSelected(boolean selected) {
        if (screenBulletView != null) {
            screenBulletView.setSelected(selected);
        }
        if (screenBulletIcon != null) {
            screenBulletIcon.setSelected(selected);
        }
        if (screenBulletLabel != null) {
            screenBulletLabel.setSelected(selected);
        }
    }

    /**
     * 按输入内容是否为空切换发送按钮样式
     */
    private void updateSendButton() {
        // Filled text gets the active background and white text; an empty field gets the blank
        // background and grey text.
        if (inputEdit.getText().toString() != null && !"".equals(inputEdit.getText().toString())) {
            sendButton.setBackgroundResource(R.drawable.btn_send_msg);
            sendButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            sendButton.setBackgroundResource(R.drawable.btn_blank_send_msg);
            sendButton.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * 判断是否已经在@列表里，没有的话便添加到@列表中
     *
     * @param atUsername 需要@的用户
     * @param isMenuOperation 是否是菜单
     */
    public void addAtUser(UserBean atUsername, boolean isMenuOperation) {
        // A silent room ignores @ requests. Matching is by uid, so a user already in the list is
        // not added twice, but they still become the current target and the input opens with
        // "@nickname" as hint.
        if (atUsername == null || this.activity.baseRoomInfo.getSilent() == 1) {
            return;
        }
        synchronized (atUsers) {
            boolean shouldAdd = true;
            for (int i = 0; i < atUsers.size(); i++) {
                if (atUsers.get(i).getUid() == atUsername.getUid()) {
                    shouldAdd = false;
                }
            }
            if (shouldAdd) {
                atUsers.add(atUsername);
            }
            InputFragment.this.toUid = atUsername.getUid();
            InputFragment.this.toNickname = atUsername.getNickname();
            startInputTo(toNickname, false);
        }
    }

    /**
     * Resets the target to public (uid 0) and deselects the fly toggle. It is callable before INIT
     * because of the null check.
     */
    public void clearInput() {
        if (inputEdit != null) {
            inputEdit.setText("");
        }
        toUid = 0;
        toNickname = "";
        setScreenBulletSelected(false);
    }

    public void hideInputAndEmoji() {
        AppLog.error("QuickChatRepositoryUnattractive", "hideInputAndEmoji():void（点击了空白区域收起输入框）");
        emojiView.setVisibility(View.GONE);
        hideInputLayout();
    }

    /**
     * Reports the topic list before hiding it, then hides the blank area and input row, restores
     * the no-resize mode and keyboard, and finally tells the room to show its top area and that
     * the soft input is closed.
     */
    public void hideInputLayout() {
        AppLog.error("QuickChatRepositoryUnattractive", "hideInputLayout():void");
        hideQuickChatPanel();
        if (this.blankView != null) {
            this.blankView.setVisibility(View.GONE);
        }
        if (this.inputLayout != null) {
            this.inputLayout.setVisibility(View.GONE);
        }
        restoreInputMode();
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_TOP));
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SOFT_INPUT, Boolean.FALSE));
    }

    /**
     * inputVisible is cleared before the keyboard is hidden, so the keyboard-close callback does
     * not collapse the bar again. ADJUST_NOTHING stops later keyboard changes from resizing the
     * window until showInputPanel sets resize mode again.
     */
    public void restoreInputMode() {
        this.inputVisible = false;
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (this.inputMethodManager != null) {
            EditText editText = this.inputEdit;
            if (editText != null) {
                this.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 收起键盘
     */
    public void hideKeyboard() {
        // Unlike restoreInputMode this leaves inputVisible set, so a resulting keyboard-close
        // callback collapses the whole input bar.
        if (inputMethodManager != null && inputEdit != null)
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * isShown also requires every ancestor to be visible and the view to be attached, whereas
     * isEmojiVisible checks only the panel's own visibility flag.
     */
    public boolean isEmojiShown() {
        return emojiView != null && emojiView.isShown();
    }

    /**
     * emoji状态
     *
     * @return true : emoji展开态 ; false : emoji 收起
     */
    public boolean isEmojiVisible() {
        return emojiView != null && emojiView.getVisibility() == View.VISIBLE;
    }

    /**
     * 重置并开启输入
     *
     * @param nickname     @的用户昵称，为空时显示默认提示
     * @param switchEmojiQuick 是否显示话题库更多列表
     */
    public void startInputTo(String nickname, boolean switchEmojiQuick) {
        // Needs INIT first, because quickChatManager is created there. An @ target turns the fly
        // toggle off and clears screenBulletOn if it was on, because fly screen and @ messages
        // exclude each other. The free-times query refreshes the badge.
        quickChatManager.sendShowInputEvent();
        if (!TextUtils.isEmpty(nickname)) {
            setHint("@" + nickname);
            if (screenBulletView.isSelected()) {
                screenBulletOn = false;
            }
            setScreenBulletSelected(false);
        } else {
            inputEdit.setHint(loginInfo.getShall_input_default());
        }
        showInputPanel(switchEmojiQuick);
        requestFlyScreenInfo(true);
    }

    /**
     * 重置对话默认样式
     */
    public void resetToNormal() {
        // Clears the @ target but leaves the fly toggle as it was, then reopens the panel in
        // keyboard mode.
        inputEdit.setHint(loginInfo.getShall_input_default());
        toUid = 0;
        toNickname = "";
        quickChatManager.sendShowInputEvent();
        showInputPanel(false);
        requestFlyScreenInfo(true);
    }

    /**
     * Drops every pending handler item: delayed message sends, the delayed keyboard show and
     * undelivered request results.
     */
    @Override
    public void onHide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds a subtype 2 JSON with explicit sender fields and role 0, and posts it immediately. It
     * does not touch the input field, cooldown, duplicate check or reporting, and ignores the
     * response.
     */
    public void sendPrivateMessage(int fromUid, int roomId, String fromAvatar, String fromNickname, String text,
                                   String targetNickname, int targetUid) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", 107).put("subtype", 2).put("from_uid", fromUid).put("roomid", roomId)
                    .put("from_avatar", fromAvatar).put("from_nickname", fromNickname).put("text", text)
                    .put("to_uid", targetUid).put("to_nickname", targetNickname).put("role", 0)
                    .put("uid", fromUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ShowIqRequest iq = new ShowIqRequest(json.toString()) {
            @Override
            public void onResponse(JSONObject jsonObject) {
            }
        };
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_IQ, new RoomEvent.RoomEventPayload(iq)));
    }

    /**
     * 发送表情
     *
     * @param emoji 表情
     * @param tag 表情tag
     */
    public void onSendSpecialEmoji(EmojiBean emoji, EmojiTagBean tag) {
        // Passes the emoji code and the tag's common-emoji flag to insertEmoji.
        insertEmoji(emoji.getCode(), tag.isCommonEmoji());
    }

    /**
     * Unregisters from EventBus and clears the handler, so later handleMessage calls and delayed
     * sends do nothing.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Delivered on the main thread. INIT must be the first event, because every other case uses
     * views or state that initViews sets up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputEvent(SpeakEvent event) {
        switch (event.getType()) {
            case INIT:
                initViews();
                break;
            case SEND_SPECIAL_EMOJI:
                onSendSpecialEmoji(event.getPayload().getEmoji(),
                        event.getPayload().getEmojiTag());
                break;
            case APPEND_USER:
                addAtUser(event.getPayload().getUser(), event.getPayload().isEnabled());
                break;
            case NORMAL_SPEAK:
                resetToNormal();
                break;
            case HIDE_INPUT:
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    public void setOnBlankClickListener(View.OnClickListener listener) {
        blankClickListener = listener;
    }

    /**
     * Updates the local limit used by sendChat and broadcasts the new limit to other subscribers.
     */
    public void setMsgLimit(int limit) {
        msgLimit = limit;
        EventBus.getDefault().post(new InputConfigEvent(InputConfigEvent.EventType.ON_UPDATE_MSG_LIMITED_LENGTH, limit));
    }

    public void insertEmoji(String emojiCode, boolean isCommon) {
    }

    public void registerBus() {
        ObserverRegistrar.register(this);
    }

    /* 监听点击事件 */
    class InputClickListener implements View.OnClickListener {

        /**
         * One shared listener serves every control and dispatches by view id. Fast repeat taps are
         * dropped before any case runs.
         */
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick())
                return;
            switch (v.getId()) {
                case R.id.btn_chat_face: {
                    // A second tap while the emoji panel is open switches back to keyboard input.
                    if (emojiView.getVisibility() == View.VISIBLE) {
                        showInputPanel(false);
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.EMOJICLOSE));
                        break;
                    }
                    // With the topic list open the keyboard is already down, so the emoji panel
                    // replaces the list at once. Otherwise restoreInputMode first hides the
                    // keyboard.
                    if (InputFragment.this.quickChatMoreView.isShown()) {
                        AppLog.error("QuickChatRepositoryUnattractive", "点击了表情按钮（话题库详细列表在显示）");
                        InputFragment.this.hideQuickChatPanel();
                        InputFragment.this.quickChatMoreView.setVisibility(View.GONE);
                        emojiButton.setBackgroundResource(R.drawable.icon_chat_emoji_on);
                        emojiView.setVisibility(View.VISIBLE);
                    } else {
                        restoreInputMode();
                        // 等软键盘收起后再显示表情面板
                        emojiView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emojiButton.setBackgroundResource(R.drawable.icon_chat_emoji_on);
                                emojiView.setVisibility(View.VISIBLE);
                            }
                        }, 50);
                    }
                    // Posted on both open paths with the height measured in showInputPanel.
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.EMOJIOPEN, new RoomEvent.RoomEventPayload(InputFragment.this.inputHeight)));
                }
                break;
                case R.id.btn_chat_send:
                    // While the HUD is hidden, a send tap only hides the keyboard and sends
                    // nothing.
                    if (activity.isHudHidden()) {
                        hideKeyboard();
                        return;
                    }
                    sendChat(inputEdit.getText().toString(), false, false);
                    break;
                case R.id.et_chat_context: {
                    AppLog.error("QuickChatRepositoryUnattractive", "点击了EditText");
                    InputFragment.this.hideQuickChatPanel();
                    showInputPanel(false);
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.EMOJICLOSE));
                }
                break;
                case R.id.ll_public_msg_bubble:
                    hideInputAndEmoji();
                    BubbleManager.reportPublicMsgBubble(0);
                    publicMsgBubble.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            publicMsgPopup = new PublicMsgPopup(activity);
                            publicMsgPopup.show();
                        }
                    }, 80);
                    break;
                // Stores switch type 0 or 1, which handleResult reads. Turning on clears any @
                // target and asks for full info rather than only free times.
                case R.id.ll_screen_bullet: {
                    if (screenBulletView.isSelected()) {//取消飞屏
                        LoginPrefs.setFlyscreenSwitchType(0);
                        screenBulletOn = false;
                        inputEdit.setHint(loginInfo.getShall_input_default());
                    } else {//开启飞屏
                        LoginPrefs.setFlyscreenSwitchType(1);
                        toUid = 0;
                        toNickname = "";
                        requestFlyScreenInfo(false);
                        screenBulletOn = true;
                    }
                    // Flips based on the state read before the flip, so each tap toggles once.
                    setScreenBulletSelected(!screenBulletView.isSelected());
                    break;
                }
                // A visible emoji panel is closed together with the input. The external blank
                // listener always runs last.
                case R.id.v_blank:
                    if (!isEmojiVisible()) {
                        hideInputLayout();
                    } else {
                        hideInputAndEmoji();
                    }
                    if (blankClickListener != null) {
                        blankClickListener.onClick(v);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
