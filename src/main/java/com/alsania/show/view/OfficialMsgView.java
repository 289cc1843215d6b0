/*
 * Displays the message thread with one account as a chat list that loads older messages when
 * pulled to the top, and keeps it current while the view is attached. A MessagePager holds the
 * messages and reports inserts and removals back. The listener applies these to the adapter and
 * then scrolls to the newest item. Attaching registers a broadcast receiver and starts loading,
 * and an incoming message from the same account triggers a read receipt and a request for newer
 * messages. Detaching unregisters the receiver, marks the thread read and broadcasts the updated
 * unread count.
 */
package com.alsania.show.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hilive.live.R;
import com.alsania.domain.NotificationNumber;
import com.sjroomchat.TalkManager;

import app.chat.MessageAdapter;
import app.chat.MessagePager;
import app.chat.MessagePagerListener;
import app.util2.AppConfig;
import app.util2.XmppConnectionManager;

/**
 * 官方消息
 */
public class OfficialMsgView extends FrameLayout {
    private int userId;
    private TalkManager.SmoothScrollLayoutManager layoutManager;
    private MessageReceiver receiver;

    private MessagePager presenter;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    public OfficialMsgView(Context context, int userId, String title, OnClickListener onClickListener) {
        super(context);
        initView(context, userId, title, onClickListener);
    }

    private void initView(Context context, int userId, String title, OnClickListener onClickListener) {
        LayoutInflater.from(context).inflate(R.layout.layout_dialog_chat_official_msg, this);

        findViewById(R.id.view_bg).setOnClickListener(onClickListener);

        this.userId = userId;
        this.presenter = new MessagePager(this, userId, new MessagePagerListener() {
            @Override
            public void onItemsInserted(int positionStart, int itemCount, boolean delayScroll, boolean smooth) {
                // The adapter is told first, then the scroll waits for the next layout so the new
                // rows exist before scrolling to them.
                adapter.notifyItemRangeInserted(positionStart, itemCount);
                recyclerView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    private void scrollToLast(int startPosition, int itemCount) {
                        // Scrolls to the last inserted row; inserting 5 rows at position 10
                        // targets position 14.
                        recyclerView.scrollToPosition(startPosition + itemCount - 1);
                    }

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removed at once, so the scroll happens only for the layout that follows
                        // this insert.
                        v.removeOnLayoutChangeListener(this);
                        if (delayScroll) {
                            //延迟跳转
                            recyclerView.postDelayed(() -> scrollToLast(positionStart, itemCount), 100);
                        } else {
                            recyclerView.smoothScrollToPosition(positionStart + itemCount - 1);
                        }
                    }
                });
            }

            @Override
            public void onItemRemoved(int position) {
                adapter.notifyItemRemoved(position);
            }
        });

        ((TextView) findViewById(com.sobot.chat.R.id.tv_title)).setText(title);

        findViewById(R.id.view_exit).setOnClickListener(onClickListener);

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new TalkManager.SmoothScrollLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps the list anchored at the newest message at the bottom.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new MessageAdapter(context, R.layout.layout_chat_official_msg_item, presenter.getMessages(), this::onMenuItemClick));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //拉到顶部，requestOlder
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with the first row fully visible, the user has reached
                    // the top, so older messages are requested.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        presenter.requestOlder();
                    }
                }
            }
        });
    }

    private boolean onMenuItemClick(MenuItem item) {
        // The menu item's intent carries the message id and its dateline, both needed to remove
        // it. Only item id 1 removes, and every click is reported as handled.
        String id = item.getIntent().getExtras().getString("id");
        long time = item.getIntent().getExtras().getLong("dateline");
        if (item.getItemId() == 1) {
            presenter.removeMessage(id, time);
        }
        return true;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.receive_openfiremsg");
        // Registers with the highest priority a filter allows, which puts it first among receivers
        // of ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);//系统最高级别
        receiver = new MessageReceiver();
        ContextCompat.registerReceiver(getContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
        presenter.startLoad();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver is registered on each attach and unregistered on each detach, so the two
        // calls must stay paired.
        getContext().unregisterReceiver(receiver);
        //退出时刷新未读状态
        presenter.markRead();
        NotificationNumber.getShareNotificationNum().updateChatNum();
        getContext().sendBroadcast(new Intent(AppConfig.notificationNumAction));
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.valsatia.receive_openfiremsg".equals(action)) {
                Bundle bundle = intent.getExtras();
                String from = bundle.getString("from");
                // The sender id arrives as a string; a non-numeric value makes parseInt throw.
                int fromID = Integer.parseInt(from);
                int type = bundle.getInt("type");
                // Only messages from this thread's account count. Type 4 is skipped because it is
                // the same type as the receipt sent below.
                if (fromID == userId && type != 4) {
                    //发送已读回执，request new
                    new Thread(() -> XmppConnectionManager.getInstance().sendChatMessage(userId + "", "{\"type\":4,\"_seq\":\"0\"}", context)).start();
                    presenter.requestNew();
                }
            }
        }
    }
}
