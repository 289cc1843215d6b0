/*
 * Shows a paged message thread with one sender, whose id comes from the "fuid" extra, and keeps it
 * current from broadcasts. A MessagePager owns the message list that the adapter displays, and it
 * reports inserts and removals through its listener. The listener notifies the adapter and, after
 * the next layout, scrolls to the newest item. Settling at the top requests older messages, a
 * broadcast from the same sender requests newer ones, and a menu action with id 1 removes a
 * message. onDestroy unregisters the receiver, marks the thread read and broadcasts the
 * notification-count action.
 */
package com.alsania.ui.notificationbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.MessageAdapter;
import app.chat.MessagePager;
import app.chat.MessagePagerListener;
import app.util2.AppConfig;
import app.util2.XmppConnectionManager;

import com.hilive.live.R;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.sjroomchat.TalkManager;

public class ChatOfficialMsgActivity extends BaseActivity {
    private int friendId;
    private MessagePager messageManager;

    private TalkManager.SmoothScrollLayoutManager layoutManager;
    private RecyclerView messageList;
    private RecyclerView.Adapter adapter;
    private MessageReceiver receiver;

    @Override
    public void init() {
        Intent intent = getIntent();
        this.friendId = intent.getIntExtra("fuid", 0);
        // The pager is created and startLoad is called before adapter and messageList are
        // assigned. The listener reads those fields when it fires, so it relies on them being set
        // by then.
        messageManager = new MessagePager(this, this.friendId, new MessagePagerListener() {
            @Override
            public void onItemsInserted(int index, int count, boolean initial, boolean prepend) {
                adapter.notifyItemRangeInserted(index, count);
                // The scroll waits for the layout that follows the insert. The listener removes
                // itself on its first call, so each insert scrolls once. The last new item is
                // index + count - 1; for example, 5 items inserted at 10 end at 14.
                messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    private void scrollToEnd(int index, int count) {
                        messageList.scrollToPosition(index + count - 1);
                    }

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        // The first batch jumps there after a 100 ms delay; later batches scroll
                        // smoothly.
                        if (initial) {
                            messageList.postDelayed(
                                    () -> scrollToEnd(index, count),
                                    100);
                        } else {
                            messageList.smoothScrollToPosition(index + count - 1);
                        }
                    }
                });
            }

            @Override
            public void onItemRemoved(int index) {
                adapter.notifyItemRemoved(index);
            }
        });

        messageManager.startLoad();
        TextView titleView = findViewById(com.sobot.chat.R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("fnickname"));

        findViewById(R.id.view_exit).setOnClickListener(v -> exit(v));

        messageList = findViewById(R.id.recycler_view);
        layoutManager = new TalkManager.SmoothScrollLayoutManager(this);
        // Stacking from the end anchors the content at the bottom, so a short thread sits next to
        // the newest message.
        layoutManager.setStackFromEnd(true);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        messageList.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(this, R.layout.layout_chat_official_msg_item, messageManager.getMessages(), item -> deleteMessage(item));
        messageList.setAdapter(adapter);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Older messages are requested only when scrolling has settled with item 0
                    // fully visible.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        messageManager.requestOlder();
                    }
                }
            }
        });
        registerMessageReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_chat_official_msg);
        setLightMode();
        init();
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null bundle or a "from" value that is not numeric is ignored. "from" is parsed
            // into an int so it can be compared with friendId.
            if ("com.valsatia.receive_openfiremsg".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                String from = bundle.getString("from");
                int type = bundle.getInt("type");
                int fromId;
                try {
                    fromId = Integer.parseInt(from);
                } catch (NumberFormatException e) {
                    return;
                }
                // Only messages from this friend whose type is not 4 are acted on. The reply sent
                // back has type 4 and goes out on a new thread, off the main thread; then newer
                // messages are requested.
                if (fromId == friendId && type != 4) {
                    new Thread(() -> XmppConnectionManager.getInstance().sendChatMessage("" + friendId,
                            "{\"type\":4,\"_seq\":\"0\"}", ChatOfficialMsgActivity.this)).start();
                    messageManager.requestNew();
                }
            }
        }
    }

    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.receive_openfiremsg");
        // Priority 1000 puts this receiver ahead of lower-priority ones for ordered broadcasts.
        // RECEIVER_NOT_EXPORTED means other apps cannot deliver to it.
        filter.setPriority(1000);
        receiver = new MessageReceiver();
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void refresh(Object... params) {

    }

    private void exit(View view) {
        finish();
    }

    /**
     * Reads the "id" and "dateline" extras from the item's intent, and only item id 1 removes the
     * message. It always returns true, so the menu event counts as handled.
     */
    private boolean deleteMessage(MenuItem item) {
        String remoteUid = item.getIntent().getExtras().getString("id");
        long time = item.getIntent().getExtras().getLong("dateline");
        int itemId = item.getItemId();
        if (itemId == 1) {
            messageManager.removeMessage(remoteUid, time);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // The thread is marked read before the chat count update and the
        // AppConfig.notificationNumAction broadcast that follows.
        messageManager.markRead();
        NotificationNumber.getShareNotificationNum().updateChatNum();
        sendBroadcast(new Intent(AppConfig.notificationNumAction));
    }
}
