/*
 * A one-to-one chat panel shown inside an audio room activity. It loads stored messages page by
 * page, sends typed text and keeps the list in step with chat-server broadcasts. The constructor
 * stores the peer's details and calls initView. initView inflates the layout, starts a thread that
 * connects and sends a heartbeat, and loads the first history page on a worker thread; a UI-thread
 * callback then builds the nav bar, list and input. The shared messages list has newest entries at
 * its end: history pages are prepended, sends are appended, and the receiver replaces it with a
 * fresh database query. The receiver is registered while the view is attached to a window and
 * unregistered on detach.
 */
package com.alsania.show.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.chat.view.NewEmojiView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import chat.ChatAdapter;

import app.result.ActivityResultHandler;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.MessageJson;
import app.util2.XmppConnectionManager;

import config.ConstantsDao;

import app.listener.EmojiActionListener;

import app.emojimodel.EmojiInfo;

import app.network.HttpClient;

import app.net2.ApiUrls;

import app.chat.MessageSendQueue;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import app.listener.ChatCounter;
import app.config.ConfigManager;

import app.text.MessageUtils;

/**
 * NewApi is suppressed because the receiver calls isAttachedToWindow, which needs API 19; that
 * call is guarded by an SDK_INT check greater than 18.
 */
@SuppressLint("NewApi")
public class LiveRoomChatView extends RelativeLayout implements
        ActivityResultHandler {
    /**
     * The hosting activity. It is used for dialogs, runOnUiThread, starting activities and the
     * isHudHidden check that can block the send button.
     */
    private final AudioShowActivity activity;
    private LoginPrefs sessionManager;
    /**
     * Display order is oldest first, newest last. The receiver replaces this reference wholesale,
     * so code must read the field each time rather than keep a copy of the list.
     */
    private List<MessageInfo> messages = new ArrayList<>();
    private TextView titleView;
    private Button leftButton;
    private Button rightMoreButton;
    private LinearLayout inputLayout;
    private InputMethodManager inputMethodManager;
    private ListView chatListView;
    private ChatAdapter chatAdapter;
    private ConfigManager chatRule;
    private IntentFilter intentFilter;
    private Button sendButton;
    private ImageView emojiButton;
    private ChatClickListener clickListener;
    /**
     * The peer's id, taken from getFuid. It is the database query key, the rule-check key, the
     * heartbeat target and the uid in block and report requests.
     */
    private int chatUserId = 0; /* 会话对象Id */
    private String selfAvatar;
    private int selfUserId;
    private ChatMessageReceiver messageReceiver;
    private XmppConnectionManager chatConnection;/* 链接聊天服务器对象 */
    private LoginResultInfo loginInfo;
    private String peerAvatar = "";/* 对方头像 */
    private String peerNickname = ""; /* 对方昵称 */
    private ChatCounter chatDao; /* db interface */
    private EditText inputEditText; /* 消息输入框 */
    /**
     * The last state reported by onScrollStateChanged. Zero is the idle state, so reaching the top
     * loads history only while the list is being dragged or flung.
     */
    private int scrollState;
    /**
     * Sent to the peer right after connecting, and again when a message arrives from the peer
     * whose type is not 4.
     */
    String heartbeatMessage = "{\"type\":4,\"_seq\":\"0\"}";
    private final int initialOffset = 0;/* 初始偏移量 */
    /**
     * When non-empty, the send button sends this text instead of the input box contents. The
     * resend menu item sets it. It is cleared after any non-blank send attempt that gets past the
     * database insert.
     */
    String pendingText = "";
    private int peerGender = 2; /* 性别 */
    /**
     * Both the query limit for each history page and the threshold that decides whether another
     * page may exist.
     */
    private final int pageSize = 20; //每页加载20条数据
    /**
     * Cleared when a page returns fewer than pageSize rows. After that, neither loadHistory nor
     * the scroll listener will query again.
     */
    private boolean hasMoreHistory = true;
    private NewEmojiView emojiView;
    /**
     * Flipped by toggleEmojiPanel. ChatClickListener reads it to decide whether to show or hide
     * the emoji panel.
     */
    private boolean emojiVisible = false;

    /**
     * Bound to the looper of the thread that builds the view. The receiver's send-failure branch
     * posts here so the list refresh runs as a separate queued step.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a boxed Float; it is unboxed and truncated to int. 10f becomes 10,
            // which triggers the redraw. Any other object type throws ClassCastException.
            int status = (int) (float) (Float) msg.obj;
            if (status == 10) {
                chatAdapter.updateMessages(messages, true);
                chatListView.setSelection(chatAdapter.getCount());
            }
        }
    };
    //列表滑动到顶部时开启线程加载消息记录
    Thread loadThread;
    /**
     * The number of messages held after the last page. While it is still zero, the worker clears
     * messages before the first page is prepended.
     */
    private int loadedCount = 0;
    private boolean isLoading;
    /**
     * Handles results keyed by msg.what. Only 10059 is acted on: a toast on success, otherwise the
     * server message. The loading flag and the dialog are reset for every message.
     */
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isLoading = false;
            Utils.dismissLoading(appContext);
            int msgType = msg.what;
            @SuppressWarnings("unchecked")
            HashMap<String, Object> resultMap = (HashMap<String, Object>) msg.obj;
            if (resultMap != null) {
                // The status entry is unboxed from Integer, so a map without it throws
                // NullPointerException.
                int status = (Integer) resultMap.get(ApiUrls.STATUS_CODE_KEY);
                String message = (String) resultMap.get(ApiUrls.MESSAGE_KEY);
                switch (msgType) {
                    case 10059:
                        if (status == ApiUrls.SUCCESS_CODE) {
                            Utils.showToast(R.string.block_user_success);
                        } else {
                            Utils.showToastMessage(message);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Supplied by the caller and attached to the empty area and the back button, so the host
     * decides what closing the panel means.
     */
    private final View.OnClickListener externalClickListener;
    private final boolean enabledFlag = true;
    /**
     * Application context used to inflate, read strings and register the receiver. Registration
     * and unregistration both use it, which they must, because unregistering through a different
     * context fails.
     */
    private final Context appContext;
    /**
     * "1" hides the input bar. The value is also passed to the adapter's chat mode and stored on
     * the conversation row when sending.
     */
    private String officialFlag;

    /**
     * externalClickListener and appContext must be assigned before setCurrentChatUserInfo, because
     * that method runs initView, which uses both.
     */
    public LiveRoomChatView(AudioShowActivity context,MessageUserInfo messageUserInfo, View.OnClickListener clickListener) {
        super(context);
        externalClickListener = clickListener;
        activity = context;
        appContext = activity.getApplicationContext();
        setCurrentChatUserInfo(messageUserInfo);
    }

    /**
     * A confirm dialog. The positive button closes it and sends the block request for the current
     * chatUserId; the negative button only closes it.
     */
    private void confirmBlock(String content){
        new AlertDialog.Builder(activity)
                .setTitle(R.string.prompt)
                .setMessage(content)
                .setPositiveButton(R.string.positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setBlockUser(chatUserId);
                            }
                        })
                .setNegativeButton(R.string.negative, null).show();
    }

    /**
     * 初始化输入控件
     */
    private void setupInputWatcher() {
        // Runs on every edit of the input box, including the setText("") after a send. The send
        // button is looked up after this listener is added, but it is assigned before any edit can
        // fire.
        inputEditText.addTextChangedListener(new TextWatcher() {// 对输入框的监听
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // toString never returns null, so the real test is non-empty. Whitespace-only text
                // still shows the button; the send handler rejects it later.
                if (inputEditText.getText().toString() != null
                        && !"".equals(inputEditText.getText().toString())) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //加载历史消息
    private void loadHistory(final Runnable runnable) {
        // A non-null loadThread means a page is still loading. A second request is dropped, not
        // queued, so a scroll during a load does nothing.
        if (loadThread != null) {
            return;
        }
        if (!hasMoreHistory) {
            return;
        }
        // The worker uses the current list size as the offset and pageSize as the limit. For
        // example, with 35 messages shown it asks for up to 20 rows starting at offset 35.
        loadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                pendingHistory = chatDao.queryMessages(selfUserId, chatUserId, messages.size(), pageSize);
                // pendingHistory is a field shared between this worker thread and the UI-thread
                // runnable that prepends it. The check above keeps a second load from
                // overwriting it until the UI thread has prepended the page.
                if (pendingHistory != null) {
                    // The page is reversed to match the list's oldest-to-newest order, so it can
                    // be prepended as one block.
                    Collections.reverse(pendingHistory);
                    // Only the first page clears messages. That clear runs on this worker thread,
                    // before the UI-thread callback adds the page.
                    if (loadedCount == 0) {
                        messages.clear();
                    }
                    // For example, a page of 20 rows keeps loading possible, while a page of 7
                    // rows ends it for this view.
                    hasMoreHistory = pendingHistory.size() >= pageSize;
                    loadedCount = messages.size() + pendingHistory.size();
                    for (MessageInfo message : pendingHistory) {
                        MessageUtils.parseEmoji(message.getMessage());
                    }
                    // The callback is posted only when the query returns a list. If it returns
                    // null, the first load's callback never runs, so the nav bar, list and input
                    // fields stay unset.
                    if (runnable != null) {
                        activity.runOnUiThread(runnable);
                    }
                }
                // This is posted after the page callback, and both go through the main looper in
                // order. loadThread therefore becomes null only after the page has been prepended,
                // so the next load cannot overwrite pendingHistory early.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadThread = null;
                    }
                });
            }
        });
        loadThread.start();
    }

    /**
     * Builds the panel. Connection and history work start on background threads; the views that
     * depend on history are wired in the loadHistory callback. The emoji panel is sized at once,
     * without waiting for that callback.
     */
    private void initView() {
        inflate(appContext, R.layout.view_liveroom_chat, this);
        // A tap on the empty area goes to the host's listener.
        findViewById(R.id.chat_view_empty).setOnClickListener(externalClickListener);
        clickListener = new ChatClickListener();
        chatDao = new ChatCounter();
        loginInfo = AppPrefs.loadLoginInfo(appContext);
        chatConnection = XmppConnectionManager.getInstance();
        titleView = (TextView) findViewById(R.id.tv_nav_title);/* 导航条标题 */
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setMaxEms(10);
        // TruncateAt.valueOf("END") is the END constant, so long nicknames end with an ellipsis.
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleView.setSingleLine(true);
        inputLayout = findViewById(R.id.ll_input);
        //如果是官方号，则输入框不显示
        if("1".equals(officialFlag)){
            inputLayout.setVisibility(GONE);
        }else {
            inputLayout.setVisibility(VISIBLE);
        }
        // Connecting and the first heartbeat run off the main thread. The title is set afterwards,
        // from the login state.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    chatConnection.connect(loginInfo.getUserId());
                    // The peer id is sent as a decimal string, for example 42 becomes "42".
                    chatConnection.sendChatMessage("" + chatUserId, heartbeatMessage, appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs even when connect or send throws. The title therefore
                    // shows the nickname when logged in, and the fallback string otherwise.
                    if (chatConnection.isLoggedIn()) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                titleView.setText(peerNickname);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                titleView.setText(StringUtils.getString
                                        (R.string.chat_activity_line_248_match_1));
                            }
                        });
                    }
                }
            }
        };
        thread.start();
        sessionManager = LoginPrefs.getInstance();
        // With no stored login, selfUserId stays 0 and selfAvatar stays null. The connect thread's
        // loginInfo call then throws inside its try block and is caught there.
        if (loginInfo != null) {
            selfUserId = loginInfo.getUserId(); /* 登录用户id */
            selfAvatar = loginInfo.getAvatar();/* 登录用户头像 */
        }
        chatRule = ConfigManager.getInstance();/* 规则制定 */
        // The receiver listens for five actions: message received, send succeeded, send failed,
        // login succeeded and connection closed.
        intentFilter = new IntentFilter();/* 消息广播过滤器 */
        intentFilter
                .addAction("com.valsatia.receive_openfiremsg"/* 接收到消息监听 */);
        intentFilter
                .addAction("com.valsatia.send_openfiremsg_success"/* 消息发送成功监听 */);
        intentFilter
                .addAction("com.valsatia.action_openfire_msg_sendfail"/* 消息发送失败监听 */);
        intentFilter
                .addAction("com.valsatia.action_openfire_login_success"/* 登陆成功监听 */);
        intentFilter
                .addAction("com.valsatia.action_openfire_connect_close"/* 连接关闭成功监听 */);
        // High priority makes this receiver run before lower-priority receivers of an ordered
        // broadcast, which is what lets abortBroadcast in onReceive stop them.
        intentFilter.setPriority(1000);

        messageReceiver = new ChatMessageReceiver();//创建消息接收者
        /* 消息列表显示适配器 */
        chatAdapter = new ChatAdapter(activity, this,
                new ChatAdapter.ChatActionListener() {
                    @Override
                    public void onMessageAcknowledged(String messageId) {
                        removeMessageById(messageId);
                    }

                    @Override
                    public void onPropUse(int propId) {

                    }

                    @Override
                    public void sendText(String text, int localId) {
                        sendTextMessage(text, localId);
                    }
                }, messages, peerAvatar, chatDao);
        chatAdapter.setChatMode(officialFlag);
        // The first page finishes the UI setup. It prepends the rows, then sets time separators:
        // the first message is marked, and each later one is marked when it comes more than 300
        // seconds after the previous one.
        loadHistory(new Runnable() {
            @Override
            public void run() {
                messages.addAll(0, pendingHistory);
                for(int i=0;i<messages.size()-1;i++) {
                    // This runs on each pass but only ever marks index 0. With a single message
                    // the loop body does not run, so that message is not marked here.
                    messages.get(0).isShow=true;
                    // Datelines are in seconds. For example, with 1000, 1200 and 1600, index 0 is
                    // marked, 1200 is not (200 s gap) and 1600 is (400 s gap).
                    if(messages.get(i+1).getDateline()-messages.get(i).getDateline()>5*60) {
                        messages.get(i+1).isShow=true;
                    }
                }
                leftButton = (Button) findViewById(R.id.btn_nav_left);/* 返回按钮 */
                leftButton.setBackgroundResource(R.drawable.msg_icon_back);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(28), DensityUtils.dp2px(28));
                lp.addRule(CENTER_VERTICAL);
                lp.leftMargin = DensityUtils.dp2px(10);
                leftButton.setLayoutParams(lp);
                rightMoreButton = (Button) findViewById(R.id.btn_nav_right_more);
                leftButton.setOnClickListener(externalClickListener);
                rightMoreButton.setBackgroundResource(R.drawable.chat_right_more_btn);
                rightMoreButton.setVisibility(VISIBLE);
                rightMoreButton.setOnClickListener(clickListener);
                titleView.setSelected(true);
                // The list, emoji button, input box and send button exist only after this call.
                // The click handlers rely on them, so they work only once history has loaded.
                initChatList();

                // When the rule check with code "5" passes for this pair, the user state is
                // refreshed in the database.
                if (chatRule.checkRule("5", loginInfo.getUserId(),
                        chatUserId)) {
                    chatDao.refreshUserState(loginInfo.getUserId());
                }
                // This must come after initChatList, because it gets the service from
                // inputEditText's context.
                inputMethodManager = (InputMethodManager) inputEditText
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });
        emojiView = (NewEmojiView) findViewById(R.id.sj_emoji_view);
        // The panel height is fixed at 260dp, converted to pixels.
        emojiView.getLayoutParams().height = DensityUtils.dp2px(260);
    }

    /**
     * A three-item menu. Index 0 opens the block confirmation, 1 opens the report page and 2 opens
     * the peer's card page with the id extra.
     */
    private void showMoreMenu() {
        String[] arr = new String[3];
        arr[0] = appContext.getString(R.string.block_user);
        arr[1] = appContext.getString(R.string.report);
        arr[2] = appContext.getString(R.string.look_hi_homepage);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.more_bigphoto_menu)
                .setItems(arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                confirmBlock(appContext.getString(R.string.block_user_alert));
                                break;
                            case 1:
                                dialog.dismiss();
                                openReportPage();
                                break;
                            case 2:
                                Intent intent = new Intent(activity, CardActivity.class);
                                intent.putExtra("id", chatUserId);
                                activity.startActivity(intent);
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Opens the report web page only when the stored enabled flag is 1 and the stored URL is
     * non-empty. Otherwise the tap does nothing.
     */
    private void openReportPage() {
        int flag = ConstantsDao.queryInt("constants",
                "key", "h5.user.report.enabled",
                "value");

        String url = ConstantsDao.queryString("constants",
                "key", "h5.user.report", "value");
        if (flag == 1 && !TextUtils.isEmpty(url)) {
            // Parameters are added with & when the URL already has a query, and with ? otherwise.
            // For example, "report.html" becomes "report.html?uid=42&roomId=0&isAnchor=-1".
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                url += ("&uid=" + chatUserId + "&roomId=" + 0 + "&isAnchor=" + -1);
            } else {
                url += ("?uid=" + chatUserId + "&roomId=" + 0 + "&isAnchor=" + -1);
            }
            // getContext() is the hosting activity, because the constructor passes it to super.
            Intent intent = new Intent(getContext(), HtmlDisplayActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("displayTitle", false);
            getContext().startActivity(intent);
        }
    }

    /**
     * Only flips the flag and swaps the icon. The caller shows or hides the panel and the
     * keyboard.
     */
    private void toggleEmojiPanel() {
        emojiVisible = !emojiVisible;
        emojiButton.setImageResource(emojiVisible ? R.drawable.icon_chat_emoji_on : R.drawable.icon_chat_emoji_off);
    }

    //拉黑接口
    private void setBlockUser(int uid) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        String requestUrl = String.format(ApiUrls.BLOCK_USER_PATH, uid);
        HttpClient.request(requestUrl, param).enqueue(new ResponseCallback() {

            @Override
            public void onResponse(int statusCode, String errorMsg, ApiResponse response) {
                if(statusCode==0) Utils.showToast(R.string.block_user_success);
                else Utils.showToastMessage(errorMsg);
            }
        });
    }

    //清除一条聊天记录
    public void removeMessageById(String messageId) {
        if (messageId == null) {
            return;
        }
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            String id = messages.get(i).getId();
            if (messageId.equals(id)) {
                // The break is needed: the loop bound was read before the removal, so going on
                // would index past the shortened list.
                messages.remove(i);
                chatAdapter.updateMessages(messages, true);
                break;
            }
        }
    }

    /**
     * The menu item's intent must carry content, time and id extras; a missing content throws
     * NullPointerException. Item 0 copies, 1 deletes and 2 resends.
     */
    @Override
    public void onMenuItemSelected(MenuItem item) {
        String content = item.getIntent().getExtras()
                .getCharSequence("content").toString();
        long time = item.getIntent().getExtras().getLong("time");
        String messageId = item.getIntent().getExtras().getString("id");
        switch (item.getItemId()) {
            case 0: /* 选中的是复制消息 */
                // This is the legacy android.text ClipboardManager, so setText stores plain text.
                ClipboardManager clip = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(content);
                break;
            case 1: /* 选中的是删除消息 */
                // The stored row is deleted first, by id and time, and then the message is removed
                // from the list.
                chatDao.deleteMessage(messageId, time);

                removeMessageById(messageId);
                break;
            case 2: /* 重新发送 */
                pendingText = content;
                // Resending puts the text in pendingText and then runs the send button's click
                // path. That way the rule check, database insert and queueing are the same as for
                // a typed message.
                sendButton.performClick();
                break;
            default:
                break;
        }

    }

    //初始化表情面板
    public void showEmojiPanel(FragmentManager manager) {
        emojiView.setupPager(manager, new EmojiActionListener() {
            @Override
            public void onEmojiClick(int type, String text) {
                // The emoji's parsed form is appended at the end of the input box's text.
                inputEditText.append(MessageUtils.parseEmoji(text));
            }

            @Override
            public void onDeleteClick() {
                // A synthetic DEL key event makes the input box delete before the cursor, as the
                // keyboard's delete key would.
                inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onEmojiInfoClick(EmojiInfo emojiInfo) {

            }
        });
        emojiView.setVisibility(GONE);
    }

    //初始化聊天消息画面
    public void initChatList() {
        /* 清除聊天新息数量 */
        chatDao.clearUnreadCount(1, chatUserId, selfUserId);
        chatListView = (ListView) findViewById(R.id.lv_chat_context); /* 消息容器 */
        chatListView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatAdapter.getCount());/* 显示最新的消息 */
        //消息列表滚动监听
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 滚动到顶部
                if (scrollState != 0 && firstVisibleItem == 0 && hasMoreHistory) {
                    loadHistory(new Runnable() {
                        @Override
                        public void run() {
                            // Later pages are prepended, and the time separators are recomputed
                            // across the whole list.
                            messages.addAll(0, pendingHistory);
                            for(int i=0;i<messages.size()-1;i++) {
                                messages.get(0).isShow=true;
                                if(messages.get(i+1).getDateline()-messages.get(i).getDateline()>5*60) {
                                    messages.get(i+1).isShow=true;
                                }
                            }
                            chatAdapter.updateMessages(messages, true);
                        }
                    });
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The parameter has the same name as the field, so the outer instance is named
                // explicitly.
                LiveRoomChatView.this.scrollState = scrollState;
            }
        });
        /* 选择表情 */
        emojiButton = (ImageView) findViewById(R.id.bt_chat_emoji);
        emojiButton.setOnClickListener(clickListener);
        inputEditText = (EditText) findViewById(R.id.et_chat_context);
        setupInputWatcher();
        // The box starts unfocusable so the keyboard does not open by itself. The first tap,
        // handled in ChatClickListener, makes it focusable and shows the keyboard.
        inputEditText.setFocusable(false);
        inputEditText.setFocusableInTouchMode(false);
        inputEditText.setOnClickListener(clickListener);
        sendButton = (Button) findViewById(R.id.btn_chat_send);/* 发送按钮 */
        sendButton.setOnClickListener(clickListener);

    }

    //发送文本消息
    public void sendTextMessage(String text, final int localId) {
        long tempCreateTime = System.currentTimeMillis() / 1000;
        // One more than the last message's sysdateline, or 0 when the list is empty. For example,
        // a last value of 500 gives 501.
        long sysdateline = 0;
        if(messages != null && messages.size() != 0)
            sysdateline = messages.get(messages.size() - 1).getSysdateline() + 1;

        int uid = selfUserId;
        int chatId = chatUserId;
        final MessageInfo msg_info = new MessageInfo(
                uid,
                chatId,
                text,
                localId,
                0,
                tempCreateTime,
                uid,
                "", 12, 13,
                selfAvatar,
                loginInfo.getGender(),
                0,
                "",
                "",
                sysdateline, loginInfo.getUserName());
        // State 2 marks the message as sending. The send-failure broadcast later sets state 4 on
        // the matching message.
        msg_info.setState(2);// 进入正在发送状态
        // The same key is stored on both the message and the conversation row.
        String messageKey = Utils.createMessageKey();
        msg_info.setMessageKey(messageKey);
            /* 将发送的消息加入到消息列表中 */
        if (messages != null) {
            // Here the message is added to the list before the database insert. If the insert
            // fails, it is taken off the list again and nothing is queued.
            messages.add(msg_info);
        }

        long msgId = -1;
        /**
         * 写入数据库<br/>
         */
        try {
            msgId = chatDao.insertMessage(msg_info);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A negative id means the insert failed or threw.
        if (msgId < 0) {
            if (messages != null) messages.remove(msg_info);
            return;
        }
        final String json;
        if (loginInfo != null) {

            MessageUserInfo messageUserInfo = new MessageUserInfo(
                    selfUserId,
                    chatUserId,
                    text,
                    localId,
                    2,
                    tempCreateTime,
                    selfUserId,
                    peerAvatar,
                    loginInfo.getGender(),
                    peerNickname,
                    0,
                    chatUserId
            );
            messageUserInfo.setMessageKey(messageKey);
                /* 写入到用户列表 */
            try {
                chatDao.saveMessageUser(
                            messageUserInfo, true);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
            /* 调用多线线程发送消息 */
        msg_info.setId("" + msgId);
        if (loginInfo != null) {
            json = MessageJson.messageToJson(msg_info,
                    loginInfo.getUserName(), 0);
        } else {
            json = "";
        }

        // Records a send under rule code "4", the same code the send button checks before sending.
        chatRule.recordRule(selfUserId, chatUserId, "4");
        //将消息加入消息发送队列
        MessageSendQueue.getInstance(activity.getApplicationContext())
                .enqueue(chatUserId, msgId, json, chatDao);
            /* 更新显示列表 */
        chatAdapter.updateMessages(messages, true);
        chatListView.setSelection(chatAdapter.getCount());
    }

    /**
     * Registered for this app's own broadcasts only. The filter's priority decides this receiver's
     * place among ordered-broadcast receivers.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ContextCompat.registerReceiver(appContext, messageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The global chat unread count is refreshed from the database before unregistering.
     * Registration and unregistration pair with attach and detach; unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationNumber.getShareNotificationNum().setChatNum(
                chatDao.getUnreadCount(loginInfo.getUserId()));
        appContext.unregisterReceiver(messageReceiver);
    }

    /**
     * A first press of back hides the emoji panel if it is showing and returns false, marking the
     * event as not handled. Any other key, or a repeated back, goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(emojiView.getVisibility()== View.VISIBLE)
                emojiView.setVisibility(GONE);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Stores the peer's id, avatar, nickname, gender and official flag, then runs initView. Each
     * call inflates the layout into this view again.
     */
    public void setCurrentChatUserInfo(MessageUserInfo msg) {
        chatUserId = msg.getFuid();
        peerAvatar = msg.getAvatar();
        peerNickname = msg.getNickname();
        peerGender = msg.getGender();
        officialFlag = msg.getIsOfficial();
        initView();
    }

    /**
     * Required by ActivityResultHandler; results are ignored here.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    }
    /**
     * Written by the history worker and read by the UI-thread callback that prepends it.
     */
    private List<MessageInfo> pendingHistory = new ArrayList<>();

    /**
     * Dispatches taps by view id: emoji toggle, more menu, send and the input box.
     */
    private class ChatClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_chat_emoji:
                    // The panel is toggled first, so the branch below sees the new state. The
                    // keyboard is hidden in both branches.
                    toggleEmojiPanel();
                    if (emojiVisible) {
                        chatListView.setSelection(chatAdapter.getCount());
                        inputEditText.setVisibility(View.VISIBLE);
                        inputMethodManager
                                .hideSoftInputFromWindow(inputEditText.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiView.setVisibility(VISIBLE);
                    }else{
                        emojiView.setVisibility(GONE);
                        inputMethodManager
                                .hideSoftInputFromWindow(inputEditText.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                case R.id.btn_nav_right_more:
                    showMoreMenu();
                    break;
                case R.id.btn_chat_send:
                    // While the activity reports its HUD as hidden, send taps are ignored.
                    if (activity.isHudHidden()) {
                        return;
                    }
                    long tempCreateTime = System.currentTimeMillis() / 1000;
                    String message = "";

                    // Resend text takes precedence over whatever is in the input box.
                    if (!TextUtils.isEmpty(pendingText)) {
                        message = pendingText;
                    } else {
                        /* 获取输入框内容 */
                        message = inputEditText.getText().toString();
                    }
                    // matches("\\s*") rejects whitespace-only text. "  " is not sent, but " hi"
                    // is.
                    if (message != null && !message.equals("") && !message.matches("\\s*")) {
                        // If the rule check with code "4" fails, a tip dialog is shown and nothing
                        // is stored or sent, but pendingText is still cleared below.
                        if (!chatRule.checkRule("4", loginInfo.getUserId(),
                                chatUserId)) {
                                Utils.showTipDialog(activity,
                                        chatRule.getRuleTip(116,
                                                peerGender,
                                                loginInfo.getGender(), "0"),
                                        appContext.getString(R.string.have_card),
                                        appContext.getString(R.string.leave_out));
                        } else {
                            long sysdateline = 0;
                            if(messages != null && messages.size() != 0)
                                sysdateline = messages.get(messages.size() - 1).getSysdateline() + 1;

                            int uid = selfUserId;
                            int chatId = chatUserId;
                            final MessageInfo msg_info = new MessageInfo(
                                    uid,
                                    chatId,
                                    message,
                                    1,
                                    0,
                                    tempCreateTime,
                                    uid,
                                    "", 12, 13,
                                    selfAvatar,
                                    loginInfo.getGender(),
                                    0,
                                    "",
                                    "",
                                    sysdateline, loginInfo.getUserName());
                            msg_info.setState(2);// 进入正在发送状态
                            String messageKey = Utils.createMessageKey();
                            msg_info.setMessageKey(messageKey);

                            // A time separator is set when the previous message is more than 300
                            // seconds old. For example, a last message at 1000 and now at 1400
                            // gives a separator.
                            if(messages!=null && messages.size()>0 && tempCreateTime-messages.get(messages.size() -1).getDateline()>5*60) {
                                msg_info.isShow=true;
                            }
                            long msgId = -1;
                            /**
                             * 写入数据库<br/>
                             */
                            try {
                                msgId = chatDao.insertMessage(msg_info);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // When the insert fails, the method returns before the input box is
                            // cleared and before pendingText is reset, so the text stays ready to
                            // retry.
                            if (msgId < 0) {
                                return;
                            }
                            final String json;

                            if (loginInfo != null) {

                                MessageUserInfo messageUserInfo = new MessageUserInfo(
                                        selfUserId,
                                        chatUserId,
                                        message,
                                        1,
                                        2,
                                        tempCreateTime,
                                        selfUserId,
                                        peerAvatar,
                                        loginInfo.getGender(),
                                        peerNickname,
                                        0,
                                        chatUserId
                                );
                                messageUserInfo.setIsOfficial(officialFlag);
                                messageUserInfo.setMessageKey(messageKey);
                                // Only typed text clears the input box; a resend leaves it as it
                                // is.
                                if (TextUtils.isEmpty(pendingText)) {
                                    inputEditText.setText(""); /* 清空输入框 */
                                }
                                /* 写入到用户列表 */
                                try {
                                    chatDao.saveMessageUser(
                                            messageUserInfo, true);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                            /* 调用多线线程发送消息 */
                            final long msgid = msgId;
                            msg_info.setId("" + msgid);
                            json = MessageJson.messageToJson(msg_info,
                                    loginInfo.getUserName(), 0);

                            chatRule.recordRule(selfUserId, chatUserId, "4");
                            // The message is appended to the list and queued only once prepare
                            // calls back, so its database row exists before it appears on screen.
                            MessageUtils.prepare(msg_info.getMessage(), new MessageUtils.MessageCallback() {
                                @Override
                                public void onReady() {
                                    if (messages != null) {
                                        messages.add(msg_info);
                                    }
                                    MessageSendQueue.getInstance(appContext).enqueue(chatUserId, msgid, json, chatDao);
                                    chatAdapter.updateMessages(messages, true);
                                    chatListView.setSelection(chatAdapter.getCount());
                                }
                            });
                        }
                        // Reached after a send or a rule-blocked attempt, so a resend's text is
                        // used once.
                        pendingText = "";
                    }
                    break;
                // Tapping the box closes the emoji state, makes the box focusable, hides the emoji
                // panel and opens the keyboard.
                case R.id.et_chat_context:/* 聊天框 */
                    if (emojiVisible)
                        toggleEmojiPanel();
                    inputEditText.setFocusable(true);
                    inputEditText.setFocusableInTouchMode(true);
                    inputEditText.requestFocus();

                    emojiView.setVisibility(GONE);
                    inputMethodManager.showSoftInput(
                            inputEditText, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 接收广播 接收广播的消息前显将广播态度发送前台广播终止
     */
    public class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On API 19 and above, broadcasts that arrive while the view is detached are ignored.
            // Older versions skip this check.
            if (Build.VERSION.SDK_INT > 18 && !isAttachedToWindow())
                return;
            // After a send succeeds, the newest rows are reloaded, as many as are shown. For
            // example, with 25 messages shown it queries offset 0, limit 25, then reverses the
            // rows and replaces the list.
            if ("com.valsatia.send_openfiremsg_success".equals(intent.getAction())) { // 收到发送消息成功的广播
                final List<MessageInfo> records = chatDao
                        .queryMessages(selfUserId, chatUserId, 0,
                                messages.size());
                if(records != null && records.size() > 0){
                    // The first row of the query result, before reversing, is passed to prepare.
                    // The list is replaced only when prepare calls back.
                    String msg = records.get(0).getMessage();
                    MessageUtils.prepare(msg, new MessageUtils.MessageCallback() {
                        @Override
                        public void onReady() {
                            // The field now points to the queried list. The adapter is handed the
                            // new list through updateMessages.
                            messages = records;
                            Collections.reverse(messages);
                            for(int i=0;i<messages.size()-1;i++) {
                                messages.get(0).isShow=true;
                                if(messages.get(i+1).getDateline()-messages.get(i).getDateline()>5*60) {
                                    messages.get(i+1).isShow=true;
                                }
                            }
                            chatAdapter.updateMessages(messages, true);
                            if (chatListView != null) {
                                chatListView.setSelection(chatAdapter.getCount());
                            }
                        }
                    });
                }

                abortBroadcast();
            } else if ("com.valsatia.receive_openfiremsg".equals(intent.getAction())) {// 收到新消息的广播
                Bundle bundle = intent.getExtras();
                String from = bundle.getString("from");
                int flag = bundle.getInt("type");
                // from must be a decimal id string; anything else throws NumberFormatException.
                if (Integer.parseInt(from) == chatUserId) {
                    // The heartbeat text has type 4, so a type-4 arrival gets no heartbeat back.
                    // This stops a heartbeat from being answered with another heartbeat.
                    if (flag != 4) {
                        final String to = "" + chatUserId;
                        new Thread() {
                            @Override
                            public void run() {
                                // The network send runs on its own thread, not on the receiver's
                                // main thread.
                                chatConnection.sendChatMessage(to, heartbeatMessage, context);
                            }
                        }.start();
                    }
                    chatDao.clearUnreadCount(1, chatUserId, selfUserId);
                    // Only the open conversation's message stops here; one from anyone else goes
                    // on to the lower-priority receivers (unread counts, the chat notice).
                    abortBroadcast();
                }
                // Runs for every incoming message, whether or not it came from this peer.
                if (chatRule.checkRule("5", loginInfo.getUserId(),
                        chatUserId)) {
                    chatDao.refreshUserState(loginInfo.getUserId());
                }
                // One more row than is shown is reloaded, to include the new message. For example,
                // 25 shown gives limit 26. This reload also happens when the message came from
                // someone else.
                final List<MessageInfo> records = chatDao
                        .queryMessages(selfUserId, chatUserId, 0,
                                messages.size() + 1);
                if(records != null && records.size() > 0){
                    String msg = records.get(0).getMessage();
                    MessageUtils.prepare(msg, new MessageUtils.MessageCallback() {

                        @Override
                        public void onReady() {
                            messages = records;
                            Collections.reverse(messages);
                            for(int i=0;i<messages.size()-1;i++) {
                                messages.get(0).isShow=true;
                                if(messages.get(i+1).getDateline()-messages.get(i).getDateline()>5*60) {
                                    messages.get(i+1).isShow=true;
                                }
                            }
                            chatAdapter.updateMessages(messages, true);
                            if (chatListView != null) {
                                chatListView.setSelection(chatAdapter.getCount());
                            }
                        }
                    });
                }
            } else if ("com.valsatia.action_openfire_msg_sendfail"
                    .equals(intent.getAction())) {
                // Finds the message whose numeric id equals the failed row id and marks it with
                // state 4. If the extra is missing, -1 is used, and no message has that id.
                if (messages != null) {
                    long msgid = intent
                            .getLongExtra("msgid", -1);
                    for (MessageInfo messageInfo : messages) {
                        if (msgid == Long.parseLong(messageInfo.getId())) {
                            messageInfo.setState(4);
                            break;
                        }
                    }
                }
                // The redraw is posted through refreshHandler with 10f, the value its handler
                // checks for.
                Message message = refreshHandler
                        .obtainMessage();
                message.obj = 10f;
                refreshHandler.sendMessage(message);
                abortBroadcast();
            } else if ("com.valsatia.action_openfire_login_success"
                    .equals(intent.getAction())) {
                // The connection events only change the title: the nickname when logged in, the
                // fallback string when the connection closes.
                titleView.setText(peerNickname);
            } else if ("com.valsatia.action_openfire_connect_close"
                    .equals(intent.getAction())) {
                titleView.setText(StringUtils.getString(R.string.chat_activity_line_248_match_1));
            }
        }
    }
}
