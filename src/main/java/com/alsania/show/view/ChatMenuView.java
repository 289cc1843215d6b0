/*
 * Loads up to PAGE_SIZE chats for the logged-in user through ChatCounter in the constructor and
 * gives that same list to MessageListAdapter. A tapped row is mapped back to the list for the
 * listener. refresh() reloads the chats and puts the new list in both the field and the adapter,
 * which keeps a click position matched to the row on screen.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsania.domain.MessageUserInfo;

import app.adapter.MessageListAdapter;
import app.listener.ChatCounter;
import app.util2.AppPrefs;

import java.util.List;

/**
 * The user's private chats inside a live room (the newest first, from the local chat store);
 * picking one tells the OnChatItemSelectedListener.
 */
public class ChatMenuView extends ListView {

    public interface OnChatItemSelectedListener {
        void onChatItemSelected(MessageUserInfo userInfo);
    }

    /**
     * The number of chats read per load, starting at offset 0.
     */
    private static final int PAGE_SIZE = 50;

    private final ChatCounter chatCounter = new ChatCounter();
    private final MessageListAdapter adapter;
    private List<MessageUserInfo> messages;
    private OnChatItemSelectedListener listener;

    public ChatMenuView(Context context) {
        this(context, null);
    }

    public ChatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The chats load in the constructor, so the store is read when the view is created, before
        // any listener can be set.
        messages = loadMessages();
        adapter = new MessageListAdapter(0, context, messages, chatCounter);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This skips a position with no matching chat, for example position 50 when only
                // 50 chats were loaded.
                if (listener != null && position < messages.size()) {
                    listener.onChatItemSelected(messages.get(position));
                }
            }
        });
    }

    public void setOnChatItemSelectedListener(OnChatItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Reads the chats again. */
    public void refresh() {
        messages = loadMessages();
        // Both the field and the adapter get the new list, because replacing only one would make a
        // click pick a different chat from the one shown.
        adapter.setMessages(messages);
    }

    private List<MessageUserInfo> loadMessages() {
        // The user id is read from the stored login info on each load, so a refresh reads the
        // chats of whoever is logged in at that time.
        return chatCounter.queryMessages(AppPrefs.loadLoginInfo(getContext()).getUserId(), 0, PAGE_SIZE);
    }
}
