/*
 * Runs a chat panel inside AudioShowActivity. setCurrentChatUserInfo sets the peer and calls
 * initView, which inflates the layout, starts an XMPP connect thread, builds the ChatAdapter over
 * the shared messages list and loads the first history page before wiring the input widgets. Text
 * from the send button or the adapter is stored through ChatCounter, queued on MessageSendQueue as
 * JSON and appended to the list; picked photos and videos are handled on a single-thread executor
 * as stored placeholder messages and then uploaded through TaskHelper. While the view is attached,
 * a broadcast receiver reloads the list from the database on send success or an incoming message,
 * marks failed sends and updates the title on login or disconnect.
 */
package com.alsania.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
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

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppConstants;

import app.net2.ApiUrls;

import app.chat.MessageSendQueue;

import app.util2.PhotoUtils;
import app.util2.AppPrefs;
import app.util2.AppLog;
import app.util2.XmppConnectionManager;
import app.util2.DensityUtils;

import video.CompressResult;

import app.listener.ChatCounter;

import chat.ChatAdapter;

import app.text.MessageUtils;

import app.result.ActivityResultHandler;

import app.util2.MessageJson;

import app.chat.ChatLauncher;

import app.task.RequestTask;
import app.task.TaskHelper;

import album.AlbumImageEngine;
import com.huantansheng.easyphotos.EasyPhotos;

/**
 * Chat panel hosted by AudioShowActivity. The message list is changed only on the UI thread; the
 * history thread and the media executor post their changes to it. History pages, sends and
 * broadcasts all replace or extend it,
 * and the adapter is refreshed with setData.
 */
@SuppressLint("NewApi")
public class ChatView extends RelativeLayout implements ActivityResultHandler {
    protected ChatView() {
        super(null);
    }

    /**
     * Host activity, used for inflation, progress dialogs, posting to the UI thread, system
     * services and receiver registration.
     */
    private AudioShowActivity activity;
    private Button leftButton, sendButton, addButton;
    private ImageView emojiButton, photoButton;
    private TextView titleView;
    private EditText inputEdit;
    private ListView messageList;
    private LinearLayout addPanel;
    private ChatAdapter messageAdapter;
    private ChatCounter chatDb;
    private ChatClickListener clickListener;
    private MessageReceiver receiver;
    private XmppConnectionManager chatService;
    /**
     * A single thread, so the picked media items are handled one at a time and in the order they
     * were picked.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * sendLocalMessage runs on the executor and posts its widget updates through uiHandler; the
     * send-fail broadcast also sends uiHandler a message. resultHandler receives the results of
     * the upload tasks.
     */
    private Handler uiHandler, resultHandler;
    /**
     * Oldest message first, newest last. The same list is given to the ChatAdapter constructor,
     * but the receiver later swaps in a freshly queried list, so every change is pushed to the
     * adapter with updateMessages.
     */
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();
    /**
     * officialFlag is set to "1" in setCurrentChatUserInfo and is passed to setChatMode and to
     * setIsOfficial on outgoing user records.
     */
    private String selfAvatar, officialFlag, selfName, peerName;
    private View.OnClickListener viewClickListener;
    private IntentFilter actionFilter;
    private LoginResultInfo loginInfo;
    /**
     * When loadedCount is 0, the next history load replaces the list instead of prepending to it.
     * scrollState holds the last state reported by the scroll listener, where 0 is idle.
     */
    private int loadedCount, scrollState;
    /**
     * hasMoreHistory turns false once a page returns fewer than 20 rows. cancelled stops the media
     * loop. addPanelVisible is true while the add panel is hidden, meaning the next tap on the add
     * button will show it.
     */
    private boolean hasMoreHistory = true, cancelled, addPanelVisible = true;
    private InputMethodManager inputMethodManager;
    private EmojiView emojiView;
    /**
     * Set the first time the emoji panel is opened; together with isShown it decides whether the
     * emoji button shows or hides the panel.
     */
    private boolean emojiShown;
    /**
     * Holds the current history loader; a new load is refused while this thread is alive.
     */
    Thread loadThread;
    /**
     * When pendingText is non-empty, the send button sends it instead of the input box text and
     * leaves the input box alone. sessionKey is passed with every sendChatMessage call.
     */
    String pendingText, sessionKey;
    /**
     * selfUid, chatType and chatSource are the keys for every history query and read-marking call.
     * targetUid is replaced when an incoming message comes from a chat target.
     */
    private int targetUid, selfUid, chatType, chatSource;

    /**
     * Load more messages from local database.
     */
    private void loadHistory(Runnable callback) {
        // Guards against overlapping loads: scrolling at the top fires onScroll repeatedly, and
        // without this check each call would start another thread.
        if (loadThread != null && loadThread.isAlive()) return;
        if (!hasMoreHistory) return;

        Utils.showProgress(activity);
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The offset is the number of messages already shown, so each page continues where
                // the last one ended. With 40 messages shown, this reads the 20 rows after the
                // first 40.
                final List<MessageInfo> older = chatDb.queryMessages(selfUid, chatType, chatSource, messages.size(), 20);
                // On a null result only the progress indicator is hidden. The callback is not run
                // and the list is left unchanged.
                if (older == null) {
                    Utils.hideProgress(activity);
                    return;
                }
                // The page is reversed before it is put at the front, because the list keeps the
                // newest message last.
                Collections.reverse(older);
                for (MessageInfo msg : older) MessageUtils.parseEmoji(msg.getMessage());
                // The page is read on the worker thread; the list is changed and the callback run
                // on the UI thread. The worker waits for that, so the running-thread check covers it.
                final CountDownLatch applied = new CountDownLatch(1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A first load, or a load after reloadMessages, replaces whatever the list
                        // held instead of stacking pages.
                        if (loadedCount == 0) messages.clear();
                        // A full page of exactly 20 keeps hasMoreHistory true, so one more load
                        // runs. For 45 stored rows, the pages hold 20, 20 and 5, and only the
                        // third page turns it false.
                        hasMoreHistory = older.size() >= 20;
                        // Computed before addAll, so after the insert it equals the new list size.
                        loadedCount = messages.size() + older.size();
                        messages.addAll(0, older);
                        Utils.hideProgress(activity);
                        applied.countDown();
                        if (callback != null) callback.run();
                    }
                });
                try {
                    // Keeps the loader thread alive until the UI-thread part has finished, so the
                    // isAlive check in loadHistory also covers the pending list change.
                    applied.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        loadThread.start();
    }

    /**
     * setCurrentChatUserInfo calls this after setting targetUid, the names and officialFlag,
     * because the connect thread, the adapter and the list setup read those fields.
     */
    private void initView() {
        setVisibility(VISIBLE);
        inflate(activity, R.layout.view_liveroom_chat, this);

        findViewById(R.id.chat_view_empty).setOnClickListener(viewClickListener);
        clickListener = new ChatClickListener();
        chatDb = new ChatCounter();
        loginInfo = AppPrefs.loadLoginInfo(activity);
        chatService = XmppConnectionManager.getInstance();
        titleView = (TextView) findViewById(R.id.tv_nav_title);

        // Connecting blocks, so it runs off the UI thread. The finally block sets the title either
        // way: the peer's name when logged in, otherwise a status string, so a failed connect
        // still updates the title.
        new Thread() {
            @Override
            public void run() {
                try {
                    chatService.connect(loginInfo.getUserId());
                    // Uses the targetUid and sessionKey values held at the moment the thread
                    // reaches this call.
                    chatService.sendChatMessage(targetUid + "", sessionKey, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (chatService.isLoggedIn()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(peerName);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(StringUtils.getString(R.string.chat_activity_line_248_match_1));
                            }
                        });
                    }
                }
            }
        }.start();

        // With no saved login, selfUid stays 0 and selfAvatar stays null.
        if (loginInfo != null) {
            selfUid = loginInfo.getUserId();
            selfAvatar = loginInfo.getAvatar();
        }

        // These actions are the only ones the receiver handles. The high priority lets it see
        // ordered broadcasts early, so its abortBroadcast calls keep the broadcast from
        // lower-priority receivers.
        actionFilter = new IntentFilter();
        actionFilter.addAction("com.valsatia.receive_openfiremsg");
        actionFilter.addAction("com.valsatia.send_openfiremsg_success");
        actionFilter.addAction("com.valsatia.action_openfire_msg_sendfail");
        actionFilter.addAction("com.valsatia.action_openfire_login_success");
        actionFilter.addAction("com.valsatia.action_openfire_connect_close");
        actionFilter.setPriority(1000);
        receiver = new MessageReceiver();

        // The adapter shares the messages list and chatDb. An acknowledged message is removed from
        // the list, sendText goes through sendTextMessage, and prop use is ignored.
        messageAdapter = new ChatAdapter(activity, this, new ChatAdapter.ChatActionListener() {
            @Override
            public void onMessageAcknowledged(String messageId) {
                removeMessage(messageId);
            }

            @Override
            public void sendText(String text, int style) {
                sendTextMessage(text, style);
            }

            @Override
            public void onPropUse(int propId) {
            }
        }, messages, selfName, chatDb);

        // The callback runs on the UI thread once the first page is in. messageList, inputEdit,
        // addPanel and the keyboard manager are only assigned there, so clicks and sends that use
        // them depend on this load having finished.
        loadHistory(new Runnable() {
            @Override
            public void run() {
                leftButton = (Button) findViewById(R.id.btn_nav_left);
                leftButton.setOnClickListener(viewClickListener);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        DensityUtils.dip2px(activity, 21),
                        DensityUtils.dip2px(activity, 20));
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.rightMargin = DensityUtils.dip2px(activity, 8);
                titleView.setSelected(true);
                initMessageList();
                addPanel = (LinearLayout) findViewById(R.id.ll_chat_add);
                addPanel.setVisibility(View.GONE);
                // Must follow initMessageList, which is where inputEdit is looked up.
                inputMethodManager = (InputMethodManager) inputEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });

        // The emoji panel is set up right away rather than in the history callback; each tapped
        // emoji is converted by parseEmoji and appended to the input box.
        emojiView = findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String content) {
                inputEdit.append(MessageUtils.parseEmoji(content));
            }
        });
        emojiView.setVisibility(View.GONE);
        // Reads loginInfo without a null check, so a saved login must exist by this point.
        loadChatConfig();
    }

    /**
     * Handles taps on the input box, the add button, the emoji button, the photo button and the
     * send button. The three panels (keyboard, emoji and add) are kept mutually exclusive by
     * hiding the others on each tap.
     */
    private class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // initMessageList makes the box non-focusable, so the keyboard only opens once it
                // is tapped. The first tap enables focus and closes both panels.
                case R.id.et_chat_context:
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    emojiView.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    addPanelVisible = true;
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    break;
                case R.id.btn_chat_add:
                    // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 2);
                    emojiView.setVisibility(View.GONE);
                    // Flips the inverted flag: when it is true the panel is shown and the flag
                    // cleared, otherwise the panel is hidden and the flag set.
                    if (addPanelVisible) {
                        addPanelVisible = false;
                        addPanel.setVisibility(View.VISIBLE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_gone);
                    } else {
                        addPanelVisible = true;
                        addPanel.setVisibility(View.GONE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    }
                    break;
                case R.id.bt_chat_emoji:
                    messageList.setSelection(messageAdapter.getCount());
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    addPanel.setVisibility(View.GONE);
                    addPanelVisible = true;
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 2);
                    // The panel opens if it is not currently on screen or has never been opened;
                    // otherwise it is closed.
                    if (!emojiView.isShown() || !emojiShown) {
                        emojiShown = true;
                        emojiView.setVisibility(View.VISIBLE);
                    } else {
                        emojiView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.bt_chat_photo:
                    // Opens a picker for up to 9 items, videos included, with request code 111,
                    // which onActivityResult matches.
                    EasyPhotos.createAlbum(activity, false, true, AlbumImageEngine.getInstance()).setFileProviderAuthority(ShowSelfApp.getInstance().getPackageName() + ".fileprovider").setCount(9).setVideo(true).start(111);
                    break;
                case R.id.btn_chat_send:
                    emojiView.setVisibility(View.GONE);
                    // Seconds since the epoch.
                    long sendTime = System.currentTimeMillis() / 1000;
                    String content = !TextUtils.isEmpty(pendingText) ? pendingText
                            : inputEdit.getText().toString();
                    // Empty and whitespace-only text are not sent. For example "   " matches \s*,
                    // nothing is stored, and pendingText is still cleared below.
                    if (content != null && !content.equals("") && !content.matches("\\s*")) {
                        long timestamp = 0;
                        // One more than the last message's sysdateline, so the new message orders
                        // after everything shown. An empty list gives 0.
                        if (messages != null && messages.size() != 0) {
                            timestamp = messages.get(messages.size() - 1).getSysdateline() + 1;
                        }

                        MessageInfo outMsg = new MessageInfo(selfUid, targetUid, content, 1, 0, sendTime,
                                selfUid, "", 12.0, 13.0, selfAvatar,
                                loginInfo.getGender(), 0, "", "", timestamp, loginInfo.getUserName());
                        outMsg.setState(2);
                        String messageKey = Utils.generateMessageKey();
                        outMsg.setMessageKey(messageKey);

                        long rowId = -1;
                        try {
                            rowId = chatDb.insertMessage(outMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Nothing is shown or queued, and the draft is not cleared, unless the
                        // database insert returned a row id.
                        if (rowId < 0) {
                            pendingText = "";
                            return;
                        }

                        if (loginInfo != null) {
                            MessageUserInfo userInfo = new MessageUserInfo(selfUid, targetUid, content, 1, 2, sendTime,
                                    selfUid, selfName, loginInfo.getGender(),
                                    peerName, 0, targetUid);
                            userInfo.setIsOfficial(officialFlag);
                            userInfo.setMessageKey(messageKey);
                            // Only typed text clears the input box; a resend from the menu leaves
                            // the draft in place.
                            if (TextUtils.isEmpty(pendingText)) inputEdit.setText("");
                            try {
                                chatDb.saveUserInfo(userInfo, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The id is the database row id as text, which the send-fail handler
                        // parses back to a long to find this message.
                        outMsg.setId(rowId + "");
                        String json = MessageJson.messageToJson(outMsg, loginInfo.getUserName(), 0);
                        MessageSendQueue.getInstance(activity.getApplicationContext())
                                .enqueue(targetUid, rowId, json, chatDb);
                        messages.add(outMsg);
                        // The adapter refresh and the scroll to the bottom wait for the prepare
                        // callback, so the new message appears only when prepare reports ready.
                        MessageUtils.prepare(outMsg.getMessage(), new MessageUtils.MessageCallback() {
                            @Override
                            public void onReady() {
                                messageAdapter.updateMessages(messages, true);
                                messageList.setSelection(messageAdapter.getCount());
                            }
                        });
                    }
                    pendingText = "";
                    break;
            }
        }
    }

    /**
     * Creates the local placeholder for a media message; its style is its type. Only styles 2 and
     * 3 carry text as the message body. It runs on the executor thread, so the list add and the
     * widget changes are posted to the UI thread. It returns null when the database insert fails,
     * and the callers then skip the upload.
     */
    private MessageInfo sendLocalMessage(String content, String text, int style) {
        long sendTime = System.currentTimeMillis() / 1000;
        long timestamp = 0;
        if (messages != null && messages.size() != 0) {
            timestamp = messages.get(messages.size() - 1).getSysdateline() + 1;
        }
        String messageKey = Utils.generateMessageKey();
        final MessageInfo outMsg = new MessageInfo(selfUid, targetUid,
                (style == 3 || style == 2) ? text : null, style, 2, sendTime,
                selfUid, content, 12.0, 13.0, selfAvatar, loginInfo.getGender(), 0,
                text, "", timestamp, loginInfo.getUserName());
        outMsg.setMessageKey(messageKey);
        // The list may only be changed on the UI thread, so the add is posted there instead of
        // being done on this worker.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages.add(outMsg);
            }
        });

        long rowId = -1;
        try {
            rowId = chatDb.insertMessage(outMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rowId < 0) return null;

        outMsg.setId(rowId + "");
        if (loginInfo != null) {
            MessageUserInfo userInfo = new MessageUserInfo(selfUid, targetUid,
                    (style == 3 || style == 2) ? text : null, style, 2, sendTime,
                    selfUid, selfName, loginInfo.getGender(), peerName, 0, targetUid);
            userInfo.setMessageKey(messageKey);
            // pendingText is read on this worker thread, but the input box can only be cleared on
            // the UI thread.
            if (TextUtils.isEmpty(pendingText)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inputEdit.setText("");
                    }
                });
            }
            try {
                chatDb.saveUserInfo(userInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The posted runnables run in order, so this refresh sees the message added above. It also
        // clears pendingText.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                messageList.setVisibility(View.VISIBLE);
                messageAdapter.updateMessages(messages, true);
                messageList.setSelection(messageAdapter.getCount() - 1);
                pendingText = "";
            }
        });
        return outMsg;
    }

    /**
     * Uploads an image together with its placeholder message in the params, through postRequest.
     */
    private void sendImageMessage(String path, MessageInfo msg) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", selfUid);
        params.put("imagePath", path);
        params.put("newHandle", true);
        params.put("messageInfo", msg);
        postRequest(new RequestTask(200074, params),
                activity.getApplicationContext(), resultHandler);
    }

    /**
     * Used for request code 22 in onActivityResult. It shows progress and uploads without a
     * placeholder message, through sendRequest.
     */
    private void sendPhotoMessage(String path) {
        Utils.showProgress(activity);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", selfUid);
        params.put("imagePath", path);
        sendRequest(new RequestTask(200074, params),
                activity.getApplicationContext(), resultHandler);
    }

    /**
     * The compressed flag from the compressor result is passed along with the file path and the
     * placeholder message.
     */
    private void sendVideoMessage(String path, boolean compressed, MessageInfo msg) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", selfUid);
        params.put("videoPath", path);
        params.put("compressed", compressed);
        params.put("messageInfo", msg);
        postRequest(new RequestTask(200075, params),
                activity.getApplicationContext(), resultHandler);
    }

    /**
     * Runs on the executor. The cancelled flag is checked before each item. Items without a type
     * are skipped, types containing "video" go to the video path and everything else to the photo
     * path. Exceptions are caught per item, so one bad item does not stop the rest.
     */
    private void handlePickedPhotos(final ArrayList<Photo> photos) {
        for (int i = 0; i < photos.size(); i++) {
            if (cancelled) return;
            Photo photo = photos.get(i);
            if (TextUtils.isEmpty(photo.type)) continue;
            try {
                if (photo.type.contains("video"))
                    sendCompressedVideo(photo);
                else
                    sendPhoto(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null uri or a failed rotated copy returns before any placeholder is created, so nothing
     * appears in the chat.
     */
    private void sendPhoto(Photo photo) {
        if (photo.uri == null) return;
        File compressed = PhotoUtils.saveRotatedPhotoFile(PhotoUtils.getPathFromUri(photo.uri, activity), -1);
        if (compressed == null) return;
        MessageInfo msg = sendLocalMessage("", "", 2);
        if (msg == null) return;
        sendImageMessage(compressed.getAbsolutePath(), msg);
    }

    /**
     * The placeholder is created before compression starts, so the video shows in the chat while
     * it is being compressed.
     */
    private void sendCompressedVideo(Photo photo) {
        final MessageInfo msg = sendLocalMessage("", "", 8);
        if (msg == null) return;
        com.vincent.videocompressor.VideoCompressor.compress(photo.path, photo.size,
                new com.vincent.videocompressor.VideoCompressor.Callback() {
                    @Override
                    public void onFailure() {
                        // On failure, state 4 is set both on the shown message and in the database
                        // row found by message key, and then the adapter is redrawn.
                        msg.setState(4);
                        chatDb.updateState(4, msg.getMessageKey());
                        messageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(CompressResult result) {
                        sendVideoMessage(result.path, result.compressed, msg);
                    }
                }
        );
    }

    /**
     * Posts the uid, app version, device model, network type and login age to the user-info
     * endpoint. Any connection other than Wi-Fi is reported as "4G". No response handler is given.
     */
    private void loadChatConfig() {
        RequestParams params = new RequestParams();
        params.putInt("uid", selfUid);
        params.putString("appVersion", Utils.getPackageInfo(activity).versionName);
        params.putString("phoneType", Build.MODEL);
        params.putString("network", Utils.isWifi(activity) ? "WIFI" : "4G");
        params.putInt("createDateTime", (int) loginInfo.getCr_hours());
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.convertUrl(ApiUrls.SAVE_USER_INFO_PATH, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.postJson(null);
    }

    /**
     * The network check only shows a toast; the task runs regardless. Each task is tagged with
     * this class's simple name.
     */
    public void sendRequest(RequestTask task, Context context, Handler handler) {
        if (!Utils.isNetworkAvailable(context.getApplicationContext()))
            Utils.showToast(context.getResources().getString(R.string.no_connectivity_internet));
        task.getParams().put("activityName", getClass().getSimpleName());
        AppLog.logToConsole("activityName----->", getClass().getSimpleName());
        TaskHelper.runTask(task, context, handler);
    }

    /**
     * Reload all messages from database.
     */
    public void reloadMessages() {
        loadedCount = 0;
        hasMoreHistory = true;
        messages.clear();
        loadHistory(new Runnable() {
            @Override
            public void run() {
                messageAdapter.updateMessages(messages, true);
            }
        });
    }

    /**
     * Remove a message from the displayed list by ID.
     */
    public void removeMessage(String messageId) {
        if (messageId == null) return;
        int count = messages.size();
        for (int i = 0; i < count; i++) {
            if (messageId.equals(messages.get(i).getId())) {
                messages.remove(i);
                messageAdapter.updateMessages(messages, true);
                messageList.setSelection(messageAdapter.getCount());
                break;
            }
        }
    }

    /**
     * Same network warning and tagging as sendRequest, but the task goes through
     * TaskHelper.postTask.
     */
    public void postRequest(RequestTask task, Context context, Handler handler) {
        if (!Utils.isNetworkAvailable(context.getApplicationContext()))
            Utils.showToast(context.getResources().getString(R.string.no_connectivity_internet));
        task.getParams().put("activityName", getClass().getSimpleName());
        TaskHelper.postTask(task, context, handler);
    }

    public void initMessageList() {
        // Marks the conversation's stored messages as read as soon as the list is shown.
        chatDb.markRead(1, selfUid, chatType, chatSource);
        messageList = (ListView) findViewById(R.id.lv_chat_context);
        messageList.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
        messageList.setSelection(messageAdapter.getCount());
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int total) {
                // Loads older history only while the user is scrolling (state not idle) and the
                // top row is visible. The idle check keeps onScroll calls caused by layout or
                // setSelection from starting a load.
                if (scrollState != 0 && firstVisible == 0 && hasMoreHistory) {
                    loadHistory(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.updateMessages(messages, true);
                        }
                    });
                }
            }
        });

        messageAdapter.setChatMode(officialFlag);

        emojiButton = (ImageView) findViewById(R.id.bt_chat_emoji);
        emojiButton.setOnClickListener(clickListener);
        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        // Starts non-focusable so the keyboard does not open until the box is tapped.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickListener);
        sendButton = (Button) findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(clickListener);
        addButton = (Button) findViewById(R.id.btn_chat_add);
        addButton.setOnClickListener(clickListener);

        findViewById(R.id.chat_pic_rv).setVisibility(View.VISIBLE);
        photoButton = (ImageView) findViewById(R.id.bt_chat_photo);
        photoButton.setOnClickListener(clickListener);

        findViewById(R.id.btn_chat_send).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            if (data == null) return;
            final ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (photos == null || photos.size() == 0) return;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handlePickedPhotos(photos);
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            try {
                String picturePath = PhotoUtils.saveRotatedPhoto(activity,
                        new File(Utils.getStorageDir(),
                                "/myPhoto/temp").getAbsolutePath(), -1).getAbsolutePath();
                sendPhotoMessage(picturePath);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // The menu item's intent must carry extras; the content, time and id are read before the
        // item id is checked.
        CharSequence content = item.getIntent().getExtras().getCharSequence("content");
        long time = item.getIntent().getExtras().getLong("time");
        String messageId = item.getIntent().getExtras().getString("id");
        // Item 0 copies the text to the clipboard, item 1 deletes the message from the database
        // and the list, and item 2 resends the text by setting pendingText and clicking the send
        // button.
        switch (item.getItemId()) {
            case 0:
                if (!TextUtils.isEmpty(content)) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(content);
                }
                break;
            case 1:
                chatDb.deleteMessage(messageId, time);
                removeMessage(messageId);
                break;
            case 2:
                if (!TextUtils.isEmpty(content)) {
                    pendingText = content.toString();
                    sendButton.performClick();
                }
                break;
        }
    }

    /**
     * Called by the adapter's sendText. Unlike the send button, it adds the message to the list
     * before the insert; if the insert fails it returns without queuing the message or refreshing
     * the adapter.
     */
    public void sendTextMessage(String text, int style) {
        long sendTime = System.currentTimeMillis() / 1000;
        long timestamp = 0;
        if (messages != null && messages.size() != 0) {
            timestamp = messages.get(messages.size() - 1).getSysdateline() + 1;
        }
        MessageInfo outMsg = new MessageInfo(selfUid, targetUid, text, style, 0, sendTime,
                selfUid, "", 12.0, 13.0, selfAvatar, loginInfo.getGender(), 0,
                "", "", timestamp, loginInfo.getUserName());
        outMsg.setState(2);
        String messageKey = Utils.generateMessageKey();
        outMsg.setMessageKey(messageKey);
        messages.add(outMsg);

        long rowId = -1;
        try {
            rowId = chatDb.insertMessage(outMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rowId < 0) return;

        if (loginInfo != null) {
            MessageUserInfo userInfo = new MessageUserInfo(selfUid, targetUid, text, style, 2, sendTime,
                    selfUid, selfName, loginInfo.getGender(), peerName, 0, targetUid);
            userInfo.setMessageKey(messageKey);
            try {
                chatDb.saveUserInfo(userInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputEdit.setText("");
        }

        outMsg.setId(rowId + "");
        // Without login info an empty string is queued as the JSON.
        String json = loginInfo != null ? MessageJson.messageToJson(outMsg, loginInfo.getUserName(), 0) : "";
        MessageSendQueue.getInstance(activity.getApplicationContext())
                .enqueue(targetUid, rowId, json, chatDb);
        messageAdapter.updateMessages(messages, true);
        messageList.setSelection(messageAdapter.getCount());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered as not exported, so only broadcasts from this app reach the receiver. It is
        // registered on attach and unregistered on detach.
        ContextCompat.registerReceiver(activity, receiver, actionFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stores the unread count for the logged-in user before unregistering, so the count shown
        // elsewhere reflects the messages read here.
        NotificationNumber.getShareNotificationNum().setChatNum(chatDb.getUnreadCount(loginInfo.getUserId()));
        activity.unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the emoji panel if it is showing; otherwise the whole chat
        // view is hidden. Both cases return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (emojiView.isShown()) {
                emojiView.setVisibility(View.GONE);
            } else {
                setVisibility(View.GONE);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the peer uid comes from msg. The names and the official flag are fixed from
     * AppConstants before the view is built.
     */
    public void setCurrentChatUserInfo(MessageUserInfo msg) {
        targetUid = msg.getFuid();
        selfName = AppConstants.getCustomerServiceAvatar();
        peerName = AppConstants.getCustomerServiceNickname();
        officialFlag = "1";
        initView();
    }

    /**
     * Handles the chat broadcasts and aborts the ordered ones this view consumes.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isAttachedToWindow needs API 19, so the detached check only runs above API 18.
            if (Build.VERSION.SDK_INT > 18
                    && !isAttachedToWindow()) return;

            if ("com.valsatia.send_openfiremsg_success".equals(intent.getAction())) {
                // The query limit is the current list size, so confirming a sent message reloads
                // the same number of newest rows and the list keeps its length.
                final List<MessageInfo> recent = chatDb.queryMessages(selfUid, chatType, chatSource, 0, messages.size());
                if (recent != null && recent.size() > 0) {
                    // The prepare call gets the first row of the query result, and the list is
                    // only swapped in once prepare reports ready.
                    MessageUtils.prepare(recent.get(0).getMessage(), new MessageUtils.MessageCallback() {
                        @Override
                        public void onReady() {
                            messages = recent;
                            Collections.reverse(messages);
                            messageAdapter.updateMessages(messages, true);
                            messageList.setSelection(messageAdapter.getCount());
                        }
                    });
                }
                abortBroadcast();
            } else if ("com.valsatia.receive_openfiremsg".equals(intent.getAction())) {
                Bundle data = intent.getExtras();
                String openfireId = data.getString("from");
                int msgType = data.getInt("type");
                // The "from" extra must be numeric; otherwise parseInt throws a
                // NumberFormatException.
                int senderId = Integer.parseInt(openfireId);
                if (ChatLauncher.isChatTarget(senderId)) {
                    targetUid = senderId;
                    // Only messages that are not type 4 trigger the sendChatMessage call, which
                    // runs on a new thread because it uses the network.
                    if (msgType != 4) {
                        final String to = targetUid + "";
                        new Thread() {
                            @Override
                            public void run() {
                                chatService.sendChatMessage(to, sessionKey, context);
                            }
                        }.start();
                    }
                    chatDb.markRead(1, selfUid, chatType, chatSource);
                    // Only the open chat's message stops here; others go on to lower receivers.
                    abortBroadcast();
                }
                // The list is reloaded for every incoming message, not only for messages from the
                // chat target. The limit is one more than the current size, so 30 shown messages
                // become the newest 31 rows.
                final List<MessageInfo> recent = chatDb.queryMessages(selfUid, chatType, chatSource, 0, messages.size() + 1);
                if (recent != null && recent.size() > 0) {
                    MessageUtils.prepare(recent.get(0).getMessage(), new MessageUtils.MessageCallback() {
                        @Override
                        public void onReady() {
                            messages = recent;
                            Collections.reverse(messages);
                            messageAdapter.updateMessages(messages, true);
                            messageList.setSelection(messageAdapter.getCount());
                        }
                    });
                }
            } else if ("com.valsatia.action_openfire_msg_sendfail".equals(intent.getAction())) {
                if (messages != null) {
                    // The default is -1 when the broadcast has no msgid.
                    long msgId = intent.getLongExtra("msgid", -1);
                    for (MessageInfo msg : messages) {
                        // Messages whose insert failed have no id and are skipped. Ids are set
                        // from the database row id, and here each one is parsed with
                        // Long.parseLong.
                        if (msg.getId() != null && msgId == Long.parseLong(msg.getId())) {
                            msg.setState(4);
                            break;
                        }
                    }
                }
                Message msg = uiHandler.obtainMessage();
                msg.obj = 10.0F;
                uiHandler.sendMessage(msg);
                abortBroadcast();
            } else if ("com.valsatia.action_openfire_login_success".equals(intent.getAction())) {
                // A login success shows the peer's name in the title, and a closed connection
                // shows the status string instead, matching the title the connect thread sets.
                titleView.setText(peerName);
            } else if ("com.valsatia.action_openfire_connect_close".equals(intent.getAction())) {
                titleView.setText(StringUtils.getString(R.string.chat_activity_line_248_match_1));
            }
        }
    }
}
