/*
 * Runs a chat screen with customer-service contacts whose uids fall in a startUid to endUid range
 * taken from the launching intent. Typed text is stored through ChatCounter, turned into JSON by
 * MessageJson and handed to MessageSendQueue. Picked photos and videos are first stored and shown
 * as local placeholder rows, then uploaded with RequestTask, and sent once refresh receives the
 * upload result. Older history is paged in from the store 20 rows at a time on a worker thread. An
 * ordered-broadcast receiver, registered in onResume and removed in onStop, reloads the list after
 * a send success or an incoming message and marks failed sends.
 */
package com.alsania.ui.notificationbox;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapter.ChatAdapter;
import app.chat.MessageSendQueue;
import app.event.MessageStateEvent;
import app.net2.ApiUrls;
import app.config.ConfigManager;
import app.util.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.PhotoUtils;
import app.util2.ServiceUtils;
import app.util2.XmppConnectionManager;
import app.util2.DensityUtils;
import app.util2.MessageJson;

import app.text.MessageUtils;

import app.listener.ChatCounter;

import app.task.RequestTask;

import tracker.ChatSourceTracker;

import video.CompressResult;

/**
 * InflateParams is suppressed for the whole class. The conversation's state lives in fields shared
 * by the click listener, the broadcast receiver, the history loader and the upload callbacks.
 * friendUid can change while the screen is open, when a message arrives from another uid in the
 * service range.
 */
@SuppressLint("InflateParams")
public class ChatServiceCenterActivity extends BaseActivity {
    /**
     * Text queued by the resend menu item. When it is non-empty it replaces the contents of the
     * input box on the next send-button press. It is reset to an empty string after every send
     * attempt, blank ones included.
     */
    String pendingText = "";
    private XmppConnectionManager chatManager;
    /**
     * Conversation shown by chatAdapter. History pages are inserted at index 0 and new sends are
     * appended. The receiver may replace the whole list with a fresh query result.
     */
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();
    private ChatAdapter chatAdapter;
    private ChatClickListener clickListener;
    private InputMethodManager inputMethodManager;
    /**
     * JSON payload sent to friendUid right after connecting in onCreate. It is sent again when a
     * message whose type is not 4 arrives from the service range.
     */
    String initJson = "{\"type\":4,\"_seq\":\"0\"}";
    private Button navLeftButton, addButton, sendButton;
    private ImageView photoButton, emojiButton;
    private LinearLayout addPanel;
    private EditText inputEdit;
    private View coverView;
    private ListView messageList;
    private boolean addPanelHidden = true;// 添加面板是否隐藏
    private boolean emojiShown;// 表情面板是否显示
    private IntentFilter receiverFilter;
    private MessageReceiver messageReceiver;// 消息监听
    private int userRole;
    private LoginResultInfo loginInfo;
    private String avatar, friendAvatar = "", friendNickname = "";
    private int selfUid;
    private int friendUid;
    private int fromSource;
    private ExecutorService executor;
    private float progress;
    private ChatCounter messageDao;// 数据库操作对象
    private TextView titleView;
    private EmojiView emojiView;

    /**
     * Static, so it outlives this instance. It is read from the intent in onCreate; when true it
     * hides the add button and skips sendDeviceInfo. It is reset to false in onDestroy, after the
     * send queue's pending callbacks are cleared.
     */
    public static boolean isBanner;

    /**
     * Last scroll state reported by the list. onScroll ignores callbacks while the list is idle,
     * so only an active scroll to the top pulls another history page.
     */
    private int scrollState;

    /**
     * Zero means the next history page replaces the list instead of being prepended. It is set
     * back to zero when a recall event forces a full reload.
     */
    private int loadedCount = 0;
    /**
     * Stop flag for sendPhotos. finish sets it to true so a multi-item send loop running on the
     * executor stops before its next item.
     */
    private boolean hasShown;
    /**
     * Passed to the adapter and stored on each text MessageUserInfo row. onCreate always sets it
     * to "1".
     */
    private String officialFlag;
    /**
     * Inclusive uid range that defines this conversation; store queries, read-state updates and
     * the incoming-message check all use it. onCreate replaces these initial values with intent
     * extras, falling back to the same AppConstants values.
     */
    private int startUid = AppConstants.getCustomerServiceUidMin();
    private int endUid = AppConstants.getCustomerServiceUidMax();

    /**
     * With trim true (the send button), the emoji view is hidden and a non-empty pendingText wins
     * over the typed text. With trim false the content is used as given. Only a non-negative row
     * id from the store insert lets the message reach the queue and the visible list.
     */
    private void sendMessage(String content, boolean trim) {
        long sysDateline = System.currentTimeMillis() / 1000;
        if (trim) {
            emojiView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(pendingText))
                content = pendingText;
        }
        // Null, empty and whitespace-only content, such as two spaces and a newline, is rejected
        // here, and nothing is stored.
        if (content == null || content.equals("") || content.matches("\\s*")) {
            pendingText = "";
            return;
        }

        long count = 0;

        // count is one past the last listed message's sysdateline, or 0 for an empty list. For
        // example, a last entry with sysdateline 500 gives 501. createLocalMessage and
        // sendTextWithType use the same rule.
        if (messages != null) {
            if (messages.size() == 0) {
                count = 0;
            } else {
                count = messages.get(messages.size() - 1).getSysdateline() + 1;
            }
        }
        MessageInfo messageInfo = new MessageInfo(selfUid,
                friendUid, content, 1, 0, sysDateline, selfUid, "", 12.0,
                13.0, avatar, loginInfo.getGender(), 0, "", "", count,
                loginInfo.getUserName());
        // The state is set before the insert, so the stored row and the list entry start in the
        // same state. Failure paths elsewhere in this class later move a message to state 4.
        messageInfo.setState(2);
        // One generated key ties together the message row, the MessageUserInfo row and later
        // updateState and updateUrl calls.
        String messageKey = Utils.generateMessageKey();
        messageInfo.setMessageKey(messageKey);

        long rowId = -1;
        try {
            rowId = messageDao.insertMessage(messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed or throwing insert leaves rowId at -1. In that case nothing is queued, the
        // input is not cleared and the list is unchanged.
        if (rowId < 0)
            return;
        if (loginInfo != null) {
            MessageUserInfo messageUserInfo = new MessageUserInfo(selfUid,
                    friendUid, content, 1, 2,
                    sysDateline, selfUid, friendAvatar,
                    loginInfo.getGender(), friendNickname, userRole, friendUid);
            messageUserInfo.setIsOfficial(officialFlag);
            messageUserInfo.setMessageKey(messageKey);

            // The input is cleared only on a normal send-button press. A resend through
            // pendingText leaves whatever the user has typed.
            if (TextUtils.isEmpty(pendingText) && trim) {
                inputEdit.setText("");
            }
            try {
                messageDao.insertMessageUser(messageUserInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The store row id becomes the message id. The sendfail branch of the receiver compares it
        // with Long.parseLong, and removeMessageById compares it as a string.
        messageInfo.setId(rowId + "");
        String openFireMessage = MessageJson.messageToJson(messageInfo, loginInfo.getUserName(), userRole);
        MessageSendQueue instance = MessageSendQueue.getInstance(getApplicationContext());
        // This method does not wait for delivery. The list entry keeps the state set above until a
        // broadcast or a reload changes it.
        instance.enqueue(friendUid, rowId, openFireMessage, messageDao);
        if (messages != null) {
            messages.add(messageInfo);
        }
        // The adapter refresh and the scroll to the end wait until MessageUtils.load calls back
        // for this message body.
        MessageUtils.load(messageInfo.getMessage(), new MessageUtils.MessageCallback() {
            @Override
            public void onLoaded() {
                chatAdapter.setMessages(messages, true);
                messageList.setSelection(chatAdapter.getCount());
            }
        });
        pendingText = "";
    }

    /**
     * Runs on the single-thread executor started from onActivityResult and handles picks in order.
     * Items without a type are skipped. A type containing "video" goes to sendVideo and any other
     * type goes to sendImage. An exception from one item is printed and the loop moves on to the
     * next.
     */
    private void sendPhotos(ArrayList<Photo> paths) {
        hasShown = false;
        for (int i = 0; i < paths.size(); i++) {
            if (hasShown) {
                break;
            }
            Photo photo = paths.get(i);
            if (TextUtils.isEmpty(photo.type)) {
                continue;
            }
            try {
                if (photo.type.contains("video")) {
                    sendVideo(photo);
                } else {
                    sendImage(photo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The picked URI is resolved to a path and a rotated copy is written through PhotoUtils before
     * the placeholder is created, so no row is stored for an image that cannot be read. The
     * placeholder goes to uploadImage and returns in refresh under method id 200074.
     */
    private void sendImage(Photo photo) {
        Uri uri = photo.uri;
        if (uri == null) {
            return;
        }

        String path = PhotoUtils.getPathFromUri(uri, this);
        File file = PhotoUtils.saveRotatedPhotoFile(path, -1);
        if (file == null) {
            return;
        }

        MessageInfo messageInfo = createLocalMessage("", "", 2);
        if (messageInfo == null) {
            return;
        }

        uploadImage(file.getAbsolutePath(), messageInfo);
    }

    /**
     * Posts device details for selfUid as JSON to SAVE_USER_INFO_PATH. Any connection that
     * Utils.isWifi does not report as Wi-Fi is sent as "4G". onCreate skips this call for banner
     * chats.
     */
    private void sendDeviceInfo() {
        RequestParams reqParams = new RequestParams();
        reqParams.putInt("uid", selfUid);
        String version = Utils.getPackageInfo(this).versionName;
        reqParams.putString("appVersion", version);
        String phoneType = Build.MODEL;
        reqParams.putString("phoneType", phoneType);
        String network = Utils.isWifi(this) ? "WIFI" : "4G";
        reqParams.putString("network", network);
        reqParams.putObject("createDateTime", loginInfo.getCr_hours());
        ResponseParser parser = new ResponseParser(1);
        String postUrl = BaseHttpRequest.convertUrl(ApiUrls.SAVE_USER_INFO_PATH, 1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(postUrl, reqParams, parser, this);
        httpRequest.putJson(null);
    }

    /**
     * The placeholder is stored and shown before compression starts, so a failed compression only
     * has to mark it with state 4 in memory and in the store. On success, the compressor's output
     * path and its compressed flag go to uploadVideo. refresh later uses that flag to decide
     * whether to delete the file.
     */
    private void sendVideo(Photo photo) {
        MessageInfo messageInfo = createLocalMessage("", "", 8);
        if (messageInfo == null) {
            return;
        }

        com.vincent.videocompressor.VideoCompressor.compress(photo.path, photo.size, new com.vincent.videocompressor.VideoCompressor.Callback() {
            @Override
            public void onFailure() {
                messageInfo.setState(4);
                messageDao.updateState(4, messageInfo.getMessageKey());      //添加发送失败
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(CompressResult result) {
                uploadVideo(result.path, result.compressed, messageInfo);
            }
        });
    }

    Thread loadThread;
    private boolean hasMore = true;
    private final int pageSize = 20;

    /**
     * Loads one page of older messages. Calls are ignored while an earlier load thread is alive or
     * once hasMore is false, and the callback passed with an ignored call never runs.
     */
    private void loadHistory(final Runnable after) {
        if (loadThread != null && loadThread.isAlive()) return;

        if (!hasMore) return;

        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The offset is the current list size, so each page continues after the rows
                // already shown. For example, with 40 messages listed, the query is asked for 20
                // rows starting at offset 40.
                List<MessageInfo> newMessages = messageDao.queryMessages(
                        selfUid, startUid, endUid, messages.size(), pageSize);

                if (newMessages != null) {
                    // Each page is reversed from query order and then placed ahead of the entries
                    // already in the list.
                    Collections.reverse(newMessages);

                    // A short page ends paging. A full page of 20 keeps hasMore true, while a page
                    // of 13 sets it false, and later calls return early.
                    hasMore = newMessages.size() >= pageSize;

                    for (MessageInfo msg : newMessages) {
                        MessageUtils.parse(msg.getMessage());
                    }
                    // The list and the adapter are only touched inside this main-thread runnable.
                    // If the query returns null, nothing is posted and the after callback does not
                    // run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With loadedCount at 0 the list is emptied first. So the first page,
                            // or the reload after a recall, replaces any entries added in the
                            // meantime.
                            if (loadedCount == 0) {
                                messages.clear();
                            }
                            loadedCount = messages.size() + newMessages.size();
                            messages.addAll(0, newMessages);

                            Utils.hideProgress(ChatServiceCenterActivity.this);

                            if (after != null) {
                                after.run();
                            }
                        }
                    });
                }
            }
        });
        loadThread.start();
    }

    /**
     * Stores and shows a placeholder for an image or video before its upload. It can run on the
     * executor thread through sendPhotos, so every view change goes through uiHandler.post. It
     * returns null when there is no login info or the insert fails, and callers then drop that
     * item.
     */
    private MessageInfo createLocalMessage(String content, String url, int type) {
        if (loginInfo == null) {
            return null;
        }

        long sysDateline = System.currentTimeMillis() / 1000;
        long count = 0;
        if (messages != null) {
            if (messages.size() == 0) {
                count = 0;
            } else {
                count = messages.get(messages.size() - 1).getSysdateline() + 1;
            }
        }
        String messageKey = Utils.generateMessageKey();
        MessageInfo messageInfo = new MessageInfo(selfUid,
                friendUid, null, type, 2, sysDateline,
                selfUid, content, 12.0, 13.0, avatar,
                loginInfo.getGender(), 0,
                url,
                "",
                count, loginInfo.getUserName());
        messageInfo.setMessageKey(messageKey);
        long rowId = -1;
        try {
            rowId = messageDao.insertMessage(messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rowId < 0)
            return null;

        messageInfo.setId(rowId + "");

        MessageUserInfo messageUserInfo = new MessageUserInfo(
                selfUid, friendUid, null, type, 2,
                sysDateline, selfUid, friendAvatar,
                loginInfo.getGender(), friendNickname, userRole, friendUid);

        messageUserInfo.setMessageKey(messageKey);

        // As in sendMessage, the input is cleared only when no resend text is pending.
        if (TextUtils.isEmpty(pendingText)) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    inputEdit.setText("");
                }
            });
        }

        try {
            messageDao.insertMessageUser(messageUserInfo, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The entry is added to messages inside the posted runnable, so the list changes on the
        // main thread. The caller gets the object back before it appears on screen.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                messageList.setVisibility(View.VISIBLE);
                if (messages != null) {
                    messages.add(messageInfo);
                }
                chatAdapter.setMessages(messages, true);
                messageList.setSelection(chatAdapter.getCount() - 1);
                pendingText = "";
            }
        });
        return messageInfo;
    }

    /**
     * The upload runs as RequestTask 200074 through executeTask, with this activity receiving the
     * result. refresh reads a MessageInfo back from the result map under the same "messageInfo"
     * key.
     */
    private void uploadImage(String imagePath, MessageInfo messageInfo) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", selfUid);
        params.put("imagePath", imagePath);
        params.put("newHandle", true);
        params.put("messageInfo", messageInfo);
        RequestTask task = new RequestTask(200074, params);
        executeTask(task, this);
    }

    /**
     * Same pattern for videos, with id 200075. After a failed upload, refresh reads videoPath and
     * compressed back to decide whether to delete the file.
     */
    private void uploadVideo(String videoPath, boolean compressed, MessageInfo messageInfo) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", selfUid);
        params.put("videoPath", videoPath);
        params.put("compressed", compressed);
        params.put("messageInfo", messageInfo);
        RequestTask task = new RequestTask(200075, params);
        executeTask(task, this);
    }

    /**
     * The store row's URLs are updated first from whatever the message holds. For type 8, the
     * in-memory url and thumburl are then replaced with videoUrl before the JSON is built. On the
     * video path from refresh, this means the store keeps the local path while the outgoing JSON
     * carries the remote URL. Messages without an id are dropped.
     */
    private void pushMessage(MessageInfo messageInfo, int msgType, String videoUrl) {
        if (messageInfo == null) return;

        if (TextUtils.isEmpty(messageInfo.getId())) return;

        messageDao.updateUrl(messageInfo.getMessageKey(), messageInfo.getUrl(), messageInfo.getThumburl());
        if (msgType == 8) {
            messageInfo.setUrl(videoUrl);
            messageInfo.setThumburl(videoUrl);
        }

        String openFireMessage = MessageJson.messageToJson(messageInfo, loginInfo.getUserName(), userRole);
        MessageSendQueue instance = MessageSendQueue.getInstance(getApplicationContext());
        // The id is parsed as an int, so this depends on the id holding the numeric row id written
        // by createLocalMessage.
        instance.enqueue(friendUid, Integer.parseInt(messageInfo.getId()), openFireMessage, messageDao);
    }

    /**
     * Setting hasShown stops the sendPhotos loop before another item. shutdownNow interrupts the
     * executor and the compressor is cancelled. All three steps run only when the executor exists.
     */
    @Override
    public void finish() {
        if (executor != null) {
            hasShown = true;
            executor.shutdownNow();
            com.vincent.videocompressor.VideoCompressor.cancel();
        }
        ConfigManager.release();
        super.finish();
    }

    /**
     * Delivered on the main thread by EventBus. A RECALLED_MESSAGE event resets paging
     * (loadedCount 0, hasMore true), empties the list and reloads the first page, so the screen
     * reflects the store again. Other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageStateEvent event) {
        switch (event.getType()) {
            case RECALLED_MESSAGE:
                loadedCount = 0;
                hasMore = true;
                messages.clear();
                loadHistory(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.setMessages(messages, true);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * onCreate calls this only from the first loadHistory callback, after the first page is in
     * messages. So the adapter is attached with history already present and the initial selection
     * lands at the end.
     */
    @Override
    public void init() {
        messageList.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(chatAdapter.getCount());
        // A non-idle scroll that shows item 0 requests the next older page. loadHistory drops
        // calls while a load thread is alive, so repeated onScroll callbacks never run two loads
        // at once.
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatServiceCenterActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }

                if (firstVisibleItem == 0 && hasMore) {
                    loadHistory(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.setMessages(messages, true);
                        }
                    });
                }
            }
        });
        chatAdapter.setOfficialFlag(officialFlag);

        emojiButton = (ImageView) findViewById(R.id.bt_chat_emoji);
        emojiButton.setOnClickListener(clickListener);

        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        // The input starts unfocusable so the keyboard does not open by itself. The
        // et_chat_context click case enables focus and shows the keyboard.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickListener);

        sendButton = (Button) findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(clickListener);

        photoButton = (ImageView) findViewById(R.id.bt_chat_photo);
        photoButton.setOnClickListener(clickListener);

        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String path) {
                inputEdit.append(MessageUtils.parse(path));
            }
        });
        emojiView.setVisibility(View.GONE);
    }

    /**
     * Only a message whose obj truncates to 10 refreshes the list, and the receiver's sendfail
     * branch posts 10f. The runnables posted by createLocalMessage use this handler too but bypass
     * handleMessage. obj must be a Float for the cast to succeed.
     */
    private final Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            progress = (float) msg.obj;
            if ((int) progress == 10) {
                chatAdapter.setMessages(messages, true);
                messageList.setSelection(chatAdapter.getCount());
            }
        }
    };

    /**
     * One listener handles the bottom-bar buttons, the back button and the input box. Each case
     * decides which of the keyboard, emoji view and add panel stays visible, and hides the others.
     */
    private class ChatClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_chat_context:// 点击输入框
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    addButton
                            .setBackgroundResource(R.drawable.icon_chat_add_visible);
                    emojiView.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    break;
                case R.id.bt_chat_emoji:// 点击发送表情
                    messageList.setSelection(chatAdapter.getCount());
                    inputEdit.setVisibility(View.VISIBLE);
                    addButton
                            .setBackgroundResource(R.drawable.icon_chat_add_visible);
                    addPanel.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    addPanelHidden = true;
                    inputMethodManager.hideSoftInputFromWindow(
                            inputEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // A second emoji press while the panel is visible hides it. emojiShown is only
                    // ever set to true in this class, so after the first press the visibility of
                    // emojiView alone decides between hiding and showing.
                    if (emojiView.isShown() && emojiShown) {
                        emojiView.setVisibility(View.GONE);
                        break;
                    }
                    emojiShown = true;
                    emojiView.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_nav_left:// 点击返回
                    finish();
                    break;
                case R.id.btn_chat_add:// 点击底部操作栏添加面板的开关
                    inputMethodManager.hideSoftInputFromWindow(
                            inputEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.GONE);
                    // addPanelHidden follows the add panel's visibility and selects the button
                    // icon. refresh also resets it to true after a successful upload.
                    if (addPanelHidden) {
                        addPanelHidden = false;
                        addPanel.setVisibility(View.VISIBLE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_gone);
                        coverView.setVisibility(View.GONE);
                    } else {
                        addPanelHidden = true;
                        addPanel.setVisibility(View.GONE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    }
                    break;
                case R.id.btn_chat_send: // 发送私信
                    sendMessage(inputEdit.getText().toString(), true);
                    break;
                case R.id.bt_chat_photo: // 发送图片
                    // Opens the EasyPhotos album for up to 9 items with videos allowed. The result
                    // comes back to onActivityResult under request code 101.
                    com.huantansheng.easyphotos.EasyPhotos.createAlbum(ChatServiceCenterActivity.this, false, true, album.AlbumImageEngine.getInstance())
                            .setFileProviderAuthority(ShowSelfApp.getInstance().getPackageName() + ".fileprovider")
                            .setCount(9)
                            .setVideo(true)
                            .start(101);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code passed to .start(101) in the photo button handler.
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            // The picked items are sent on the executor because sendImage and sendVideo do file
            // work. A missing or empty list is ignored.
            ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (photos == null || photos.size() == 0) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    sendPhotos(photos);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The menu item's intent carries the message text, time and row id as extras. Resend sets
     * pendingText and clicks the send button, which makes sendMessage send that text instead of
     * the input box contents. The method always returns true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // getExtras() is used without a null check, so every context menu item must be built with
        // an intent that holds these extras.
        CharSequence text = item.getIntent().getExtras().getCharSequence(
                "content");
        long msgTime = item.getIntent().getExtras().getLong("time");
        String rowId = item.getIntent().getExtras().getString("id");

        switch (item.getItemId()) {
            // 复制
            case 0:
                if (!TextUtils.isEmpty(text)) {
                    ClipboardManager clipboard = (ClipboardManager) this
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                }
                break;
            // 删除
            case 1:
                messageDao.deleteMessage(rowId, msgTime);
                removeMessageById(rowId);
                break;
            // 重发
            case 2:
                if (!TextUtils.isEmpty(text)) {
                    pendingText = text.toString();
                    sendButton.performClick();
                }
                break;
        }
        return true;
    }

    /**
     * Removes the first entry whose id equals rowId and refreshes the adapter. The loop breaks
     * right after remove, so the old size bound is not used past the removed index. A null rowId
     * or no match leaves the list unchanged.
     */
    public void removeMessageById(String rowId) {
        if (rowId == null)
            return;
        for (int i = 0, size = messages.size(); i < size; i++) {
            MessageInfo messageInfo = messages.get(i);
            if (rowId.equals(messageInfo.getId())) {
                messages.remove(i);
                chatAdapter.setMessages(messages, true);
                messageList.setSelection(chatAdapter.getCount());
                break;
            }
        }
    }

    /**
     * The order here matters. Intent extras and the uid range are read before anything queries the
     * store. titleView is looked up before the connect thread that uses it starts. chatAdapter
     * exists before loadHistory, whose callback runs init() and looks up addPanel and
     * inputMethodManager. The intent must carry extras, since getExtras() is used without a null
     * check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_service_center);
        setLightMode();
        EventBus.getDefault().register(this);
        final Bundle argsFromChatRoom = getIntent().getExtras();
        friendUid = argsFromChatRoom.getInt("fuid");
        isBanner = argsFromChatRoom.getBoolean("isBanner", false);
        friendAvatar = argsFromChatRoom.getString("favatar", AppConstants.getCustomerServiceAvatar());
        friendNickname = argsFromChatRoom.getString("fnickname", AppConstants.getCustomerServiceNickname());
        startUid = argsFromChatRoom.getInt("startUid", AppConstants.getCustomerServiceUidMin());
        endUid = argsFromChatRoom.getInt("endUid", AppConstants.getCustomerServiceUidMax());
        officialFlag = "1";

        executor = Executors.newSingleThreadExecutor();
        clickListener = new ChatClickListener();
        messageDao = new ChatCounter();
        loginInfo = AppPrefs.loadLoginInfo(this);
        chatManager = XmppConnectionManager.getInstance();

        addButton = (Button) findViewById(R.id.btn_chat_add);
        addButton.setOnClickListener(clickListener);
        if (isBanner)
            addButton.setVisibility(View.GONE);
        messageList = (ListView) findViewById(R.id.lv_chat_context);

        coverView = findViewById(R.id.view_cover);
        coverView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        // Connecting and sending initJson happen on a separate thread because they are network
        // calls. The finally block checks isLoggedIn whether or not they threw, and sets the title
        // on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 登录Openfire
                    chatManager.connect(loginInfo.getUserId());
                    chatManager.sendChatMessage(""
                            + friendUid, initJson, ChatServiceCenterActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (chatManager.isLoggedIn()) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // For a banner chat, the first text sent after login is built from
                                // the showid and reason extras. trim false bypasses pendingText
                                // and leaves the input untouched.
                                titleView.setText(friendNickname);
                                // 检查是否是封号私信
                                if (isBanner)
                                    sendMessage("showid:" + argsFromChatRoom.getString("showid") + "\n"
                                            + StringUtils.getString(
                                                    R.string.off_number_reason,
                                                    argsFromChatRoom
                                                            .getString("reason")), false);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                titleView.setText(R.string.unconnected_str);
                            }
                        });
                    }
                }
            }
        }.start();

        // Without saved login info, selfUid and avatar keep their defaults of 0 and null, and
        // sends, queries and read updates run with those values.
        if (loginInfo != null) {
            selfUid = loginInfo.getUserId();
            avatar = loginInfo.getAvatar();
        }
        // These actions feed MessageReceiver. It is registered in onResume and unregistered in
        // onStop, so broadcasts are handled only between those calls.
        receiverFilter = new IntentFilter();
        // 收信 action
        receiverFilter.addAction("com.valsatia.receive_openfiremsg");
        // 发信成功 action
        receiverFilter.addAction("com.valsatia.send_openfiremsg_success");
        // 发信失败 action
        receiverFilter.addAction("com.alsania.action_openfire_msg_sendfail");
        // 登录聊天服务器成功action
        receiverFilter.addAction("com.valsatia.action_openfire_login_success");
        // 断开与聊天服务器的连接
        receiverFilter.addAction("com.valsatia.action_openfire_connect_close");
        // Priority 1000 places this receiver ahead of lower-priority receivers of an ordered
        // broadcast. That ordering is what lets abortBroadcast in MessageReceiver keep the
        // broadcast from them.
        receiverFilter.setPriority(1000);
        messageReceiver = new MessageReceiver();
        // The adapter's resend goes through sendTextWithType so the original message type is kept.
        // Its delete path does the same as the context-menu delete.
        chatAdapter = new ChatAdapter(this, messages, friendAvatar, new ChatAdapter.MessageActionListener() {
            @Override
            public void onGiftClick(int giftId) {
            }

            @Override
            public void onResend(String sentence, int msgType, boolean trim) {
                sendTextWithType(sentence, msgType);
            }

            @Override
            public void onDelete(String rowId, long time) {
                messageDao.deleteMessage(rowId, time);
                removeMessageById(rowId);
            }
        });
        chatAdapter.setBanner(isBanner);
        // This first load also builds the rest of the UI. The callback runs on the main thread
        // after the first page is posted, so init and these view lookups happen once that page is
        // in messages.
        loadHistory(new Runnable() {
            @Override
            public void run() {
                navLeftButton = (Button) findViewById(R.id.btn_nav_left);
                navLeftButton.setOnClickListener(clickListener);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(21), DensityUtils.dp2px(20));
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int padding = DensityUtils.dp2px(8);
                lp.rightMargin = padding;
                titleView.setSelected(true);

                init();
                addPanel = (LinearLayout) findViewById(R.id.ll_chat_add);
                addPanel.setVisibility(View.GONE);
                inputMethodManager = (InputMethodManager) inputEdit
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
            }
        });
        if (!isBanner)
            // 发送设备相关的信息
            sendDeviceInfo();
        // An optional "from" extra is passed to ChatSourceTracker. start runs here and end runs in
        // onDestroy, and only when the extra was given.
        fromSource = argsFromChatRoom.getInt("from", -1);
        if (fromSource != -1) {
            ChatSourceTracker.start(fromSource);
        }
    }

    /**
     * Shuts down the executor and refreshes the shared unread count from the store. For a banner
     * chat it also stops ShowselfService, drops every pending callback and message on the send
     * queue's handler, and clears the static flag.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (executor != null) {
            executor.shutdownNow();
        }
        NotificationNumber.getShareNotificationNum().setChatNum(
                messageDao.getUnreadCount(loginInfo.getUserId()));
        if (isBanner) {
            stopService(new Intent(this, ShowselfService.class));
            MessageSendQueue instance = MessageSendQueue.getInstance(this);
            instance.getHandler().removeCallbacksAndMessages(null);
            isBanner = false;
        }
        if (fromSource != -1) {
            ChatSourceTracker.end(fromSource);
        }
        super.onDestroy();
    }

    /**
     * A first back press closes an open emoji view, and otherwise finishes the screen. super is
     * not called for that press, so the default back handling does not also run. Repeated presses
     * and other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (emojiView.isShown()) {
                emojiView.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each resume makes sure ShowselfService is running and marks the whole uid range as read. It
     * then republishes the unread count, broadcasts notificationNumAction and registers the
     * receiver as not exported, so broadcasts from other apps do not reach it.
     */
    @Override
    protected void onResume() {
        if (!ServiceUtils.isRunning(ShowselfService.class)) {
            startService(new Intent(getApplicationContext(), ShowselfService.class));
        }
        messageDao.updateReadState(1, selfUid, startUid, endUid);
        NotificationNumber.getShareNotificationNum().setChatNum(
                messageDao.getUnreadCount(loginInfo.getUserId()));
        sendBroadcast(new Intent(AppConfig.notificationNumAction));
        ContextCompat.registerReceiver(
                this, messageReceiver, receiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onResume();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(messageReceiver);
        super.onStop();
    }

    /**
     * Handles the five actions added in onCreate. Send success and incoming messages reload the
     * newest rows from the store, and send failure marks one listed message with state 4. Login
     * and disconnect only change the title.
     */
    public class MessageReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if ("com.valsatia.send_openfiremsg_success".equals(intent
                    .getAction())) {
                // Re-queries from offset 0 with the current list size, so the visible window keeps
                // its length while its rows are read fresh from the store. The result replaces
                // messages and is reversed into display order.
                List<MessageInfo> messageInfos = messageDao.queryMessages(
                        selfUid, startUid, endUid, 0,
                        messages.size());
                if (messageInfos != null && messageInfos.size() > 0) {
                    MessageUtils.load(messageInfos.get(0).getMessage(), new MessageUtils.MessageCallback() {
                        @Override
                        public void onLoaded() {
                            messages = messageInfos;
                            Collections.reverse(messages);
                            chatAdapter.setMessages(messages, true);
                            messageList.setSelection(chatAdapter.getCount() - 1);
                        }
                    });
                }
                // The send-success broadcast is aborted whether or not the reload found rows.
                abortBroadcast();
            } else if ("com.valsatia.receive_openfiremsg".equals(intent
                    .getAction())) {
                Bundle bundle = intent.getExtras();
                // "from" is parsed with Integer.parseInt, so a missing or non-numeric value throws
                // NumberFormatException.
                String fromUid = bundle.getString("from");
                int type = bundle.getInt("type");
                int fuid = Integer.parseInt(fromUid);
                // A sender inside the range becomes the current friendUid, so later sends from
                // this screen go to the uid that wrote last. For a type other than 4, initJson is
                // sent back on a new thread to keep the network call off the main thread.
                if (fuid >= startUid && fuid <= endUid) {
                    friendUid = fuid;
                    if (type != 4) {
                        final String to = "" + friendUid;
                        new Thread() {
                            @Override
                            public void run() {
                                chatManager.sendChatMessage(to, initJson, ChatServiceCenterActivity.this);
                            }
                        }.start();
                    }
                    messageDao.updateReadState(1, selfUid, startUid, endUid);
                    // Only the open chat's message stops here; others go on to lower receivers.
                    abortBroadcast();
                }

                // The reload asks for one more row than is listed, to make room for the new
                // message. For example, with 30 listed, 31 rows are fetched from offset 0. This
                // reload runs for senders outside the range too.
                List<MessageInfo> messageInfos = messageDao.queryMessages(
                        selfUid, startUid, endUid, 0,
                        messages.size() + 1);

                if (messageInfos != null && messageInfos.size() > 0) {
                    MessageUtils.load(messageInfos.get(0).getMessage(), new MessageUtils.MessageCallback() {
                        @Override
                        public void onLoaded() {
                            messages = messageInfos;
                            Collections.reverse(messages);
                            chatAdapter.setMessages(messages, true);
                            messageList.setSelection(chatAdapter.getCount());
                        }
                    });
                }
            } else if ("com.alsania.action_openfire_msg_sendfail"
                    .equals(intent.getAction())) {
                // rowId defaults to -1 when msgid is missing. The loop stops at the first entry
                // whose parsed id matches.
                if (messages != null) {
                    long rowId = intent.getLongExtra("msgid", -1);
                    for (MessageInfo info : messages) {
                        long thisId = Long.parseLong(info.getId());
                        if (rowId == thisId) {
                            info.setState(4);
                            break;
                        }
                    }
                }
                // The refresh goes through uiHandler with obj 10f, the only value its
                // handleMessage acts on.
                android.os.Message msg = uiHandler.obtainMessage();
                msg.obj = 10f;
                uiHandler.sendMessage(msg);
                abortBroadcast();
            } else if ("com.valsatia.action_openfire_login_success".equals(intent
                    .getAction())) {
                // Login success and disconnect only update the title, and these broadcasts are not
                // aborted.
                titleView.setText(friendNickname);
            } else if ("com.valsatia.action_openfire_connect_close".equals(intent.getAction())) {
                titleView.setText(StringUtils.getString(R.string.chat_activity_line_248_match_1));
            }
        }
    }

    /**
     * Resend path from the adapter. It builds a message of the given type with the same count rule
     * as sendMessage, then stores it and queues it. Unlike sendMessage, it ignores pendingText,
     * does not filter blank content, clears the input whenever login info exists, and refreshes
     * the adapter at once instead of waiting for MessageUtils.load.
     */
    public void sendTextWithType(String content, int type) {
        long sysDateline = System.currentTimeMillis() / 1000;
        long count = 0;
        if (messages != null) {
            if (messages.size() == 0) {
                count = 0;
            } else {
                count = messages.get(messages.size() - 1).getSysdateline() + 1;
            }
        }

        MessageInfo messageInfo = new MessageInfo(selfUid,
                friendUid, content, type, 0, sysDateline, selfUid, "", 12.0,
                13, avatar, loginInfo.getGender(), 0, "", "", count, loginInfo.getUserName());
        messageInfo.setState(2);
        String messageKey = Utils.generateMessageKey();
        messageInfo.setMessageKey(messageKey);
        long rowId = -1;
        try {
            rowId = messageDao.insertMessage(messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rowId < 0)
            return;
        if (loginInfo != null) {
            MessageUserInfo messageUserInfo = new MessageUserInfo(
                    selfUid, friendUid, content, type, 2,
                    sysDateline, selfUid, friendAvatar,
                    loginInfo.getGender(), friendNickname, userRole, friendUid);
            messageUserInfo.setMessageKey(messageKey);
            try {
                messageDao.insertMessageUser(messageUserInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputEdit.setText("");
        }
        messageInfo.setId(rowId + "");
        if (messages != null) {
            messages.add(messageInfo);
        }
        // Without login info, the queue receives an empty string as the message body.
        String openFireMessage = "";
        if (loginInfo != null) {
            openFireMessage = MessageJson.messageToJson(messageInfo, loginInfo.getUserName(), userRole);
        }
        MessageSendQueue instance = MessageSendQueue.getInstance(getApplicationContext());
        instance.enqueue(friendUid, rowId, openFireMessage, messageDao);
        chatAdapter.setMessages(messages, true);
        messageList.setSelection(chatAdapter.getCount());
    }

    /**
     * Result callback for RequestTask. params[0] is the method id and params[1] is the result map,
     * where a status code of 0 takes the success path. Ids 200074 and 200075 are the ones set by
     * uploadImage and uploadVideo; any other id passes through the switch with no effect.
     */
    @Override
    public void refresh(Object... params) {
        int methodId = (Integer) params[0];
        HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
        if (hashMap == null) return;
        // The status code is cast straight to int, so the result map must contain it.
        int statusCode = (int) hashMap.get(ApiUrls.STATUS_CODE_KEY);
        String message = (String) hashMap.get(ApiUrls.MESSAGE_KEY);
        MessageInfo messageInfo;
        switch (methodId) {
            case 200074: {
                Object object = hashMap.get("messageInfo");
                if (object instanceof MessageInfo) {
                    messageInfo = (MessageInfo) object;
                } else {
                    messageInfo = null;
                }

                // On success, the add panel, keyboard and emoji view are closed. The server's
                // bigImg and smallImg become the message's url and thumburl before pushMessage
                // stores and sends them.
                if (statusCode == 0) {
                    String bigImg = (String) hashMap.get("bigImg");
                    String smallImg = (String) hashMap.get("smallImg");
                    addPanelHidden = true;
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    inputMethodManager.hideSoftInputFromWindow(
                            inputEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    if (messageInfo != null) {
                        messageInfo.setUrl(bigImg);
                        messageInfo.setThumburl(smallImg);
                        pushMessage(messageInfo, 2, "");
                    }
                } else {
                    // On failure, the placeholder gets state 4 both in memory and in the store.
                    // notifyDataSetChanged shows the change without rebuilding the list.
                    if (messageInfo != null) {
                        messageInfo.setState(4);
                        messageDao.updateState(4, messageInfo.getMessageKey());
                        chatAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 200075: {
                Object object = hashMap.get("messageInfo");
                Object videoPathObject = hashMap.get("videoPath");
                Object compressedObject = hashMap.get("compressed");
                if (object instanceof MessageInfo) {
                    messageInfo = (MessageInfo) object;
                } else {
                    messageInfo = null;
                }

                String videoPath;
                if (videoPathObject instanceof String) {
                    videoPath = (String) videoPathObject;
                } else {
                    videoPath = null;
                }
                boolean compressed = false;
                if (compressedObject instanceof Boolean) {
                    compressed = (boolean) compressedObject;
                }

                if (statusCode == 0) {
                    addPanelHidden = true;
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    inputMethodManager.hideSoftInputFromWindow(
                            inputEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);

                    String videoUrl;
                    Object videoUrlObject = hashMap.get("videoUrl");
                    if (videoUrlObject instanceof String) {
                        videoUrl = (String) videoUrlObject;
                    } else {
                        videoUrl = null;
                    }

                    // The message is pushed only when the local path, the remote videoUrl and the
                    // placeholder are all present. The local path is set first so pushMessage
                    // stores it in the row, and pushMessage then swaps in videoUrl for the
                    // outgoing JSON.
                    if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoUrl) && messageInfo != null) {
                        messageInfo.setUrl(videoPath);
                        messageInfo.setThumburl(videoPath);
                        pushMessage(messageInfo, 8, videoUrl);
                    }
                } else {
                    if (messageInfo != null) {
                        messageInfo.setState(4);
                        messageDao.updateState(4, messageInfo.getMessageKey());
                        chatAdapter.notifyDataSetChanged();
                    }

                    // After a failed upload, the file is deleted only when the compressed flag was
                    // set. An uncompressed path is left on disk.
                    if (!TextUtils.isEmpty(videoPath) && compressed) {
                        File file = new File(videoPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                break;
            }
        }
    }
}
