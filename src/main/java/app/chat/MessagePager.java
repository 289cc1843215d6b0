/*
 * Pages one conversation's messages from ChatCounter into an in-memory list that the UI displays.
 * Store queries run on one background executor in submission order, and their results are posted
 * back through a Handler to the thread that built the pager. On that thread the list changes and
 * the listener hears about inserted or removed rows. The store returns pages newest-first, and
 * they are reversed so the list reads oldest to newest; loadedCount is the offset for the next
 * older page. The executor and pending posts are dropped when the activity is destroyed or the
 * attached view leaves its window.
 */
package app.chat;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alsania.domain.MessageInfo;
import com.alsania.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.AppPrefs;

import app.listener.ChatCounter;

import com.trello.rxlifecycle3.android.ActivityEvent;

public class MessagePager {

    private final ChatCounter store = new ChatCounter();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created with no Looper argument, so it posts to the constructing thread's looper; the pager
     * must be built on a thread that has one, normally the main thread.
     */
    private final Handler handler = new Handler();

    private final List<MessageInfo> messages = new ArrayList<>();
    private final int userId;
    private final int targetId;
    private final MessagePagerListener listener;

    private boolean hasMore = true;
    private boolean loading;
    // Rows loaded so far, as seen by the store; read and written only on the executor thread.
    private int loadedCount;

    public MessagePager(BaseActivity act, int targetId, MessagePagerListener callback) {
        this.userId = AppPrefs.getLoginInfo().getUserId();
        this.targetId = targetId;
        this.listener = callback;
        act.lifecycle().subscribe(this::onLifecycleEvent);
    }

    public MessagePager(View attachView, int targetId, MessagePagerListener callback) {
        this.userId = AppPrefs.getLoginInfo().getUserId();
        this.targetId = targetId;
        this.listener = callback;

        // This cleanup mirrors the activity DESTROY case, and the listener removes itself so it
        // runs once.
        attachView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                executor.shutdownNow();
                handler.removeCallbacksAndMessages(null);
                attachView.removeOnAttachStateChangeListener(this);
            }
        });
    }

    private void onLifecycleEvent(ActivityEvent e) throws Exception {
        switch (e) {
            case DESTROY:
                executor.shutdownNow();
                handler.removeCallbacksAndMessages(null);
                break;
        }
    }

    /**
     * Removes only the first row with this id, tells the listener its index, and queues the store
     * delete behind any queries already submitted.
     */
    public void removeMessage(String id, long dateline) {
        if (TextUtils.isEmpty(id)) return;

        for (int i = 0; i < messages.size(); i++) {
            MessageInfo m = messages.get(i);
            if (id.equals(m.getId())) {
                messages.remove(i);
                executor.execute(() -> deleteRemote(id, dateline));
                listener.onItemRemoved(i);
                break;
            }
        }
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }

    public void startLoad() {
        executor.execute(this::loadInitialPage);
    }

    public void markRead() {
        store.markRead(1, targetId, userId);
    }

    public void requestNew() {
        executor.execute(this::pollNewMessage);
    }

    public void requestOlder() {
        // At most one older-page request is in flight; loading is cleared in prependMessages once
        // the page is in the list.
        if (!hasMore || loading) return;
        loading = true;
        executor.execute(this::fetchOlder);
    }

    private void deleteRemote(String id, long dateline) {
        store.deleteMessage(id, dateline);
        // Keeps the next page offset aligned: with 20 rows loaded and one deleted, the next older
        // page starts at 19 instead of skipping a row.
        loadedCount--;
    }

    private void prependMessages(List<MessageInfo> list) {
        messages.addAll(0, list);
        listener.onItemsInserted(0, list.size(), false, true);
        loading = false;
    }

    private void appendMessages(List<MessageInfo> list) {
        messages.addAll(list);
        listener.onItemsInserted(0, list.size(), true, false);
    }

    private void appendNewMessage(List<MessageInfo> list) {
        messages.add(list.get(0));
        listener.onItemsInserted(messages.size() - 1, 1, false, false);
    }

    private void fetchOlder() {
        // Example: with 10 rows loaded, rows 10 to 19 are asked for; if 7 come back, loadedCount
        // becomes 17 and hasMore turns false because the page was short.
        int offset = loadedCount;
        List<MessageInfo> list = store.queryMessages(userId, targetId, offset, 10);
        if (list != null && list.size() > 0) {
            loadedCount += list.size();
            Collections.reverse(list);
            hasMore = list.size() >= 10;
            handler.post(() -> prependMessages(list));
        }
    }

    private void loadInitialPage() {
        List<MessageInfo> list = store.queryMessages(userId, targetId, 0, 10);
        if (list != null && list.size() > 0) {
            loadedCount += list.size();
            Collections.reverse(list);
            hasMore = list.size() >= 10;
            handler.post(() -> appendMessages(list));
        }
    }

    private void pollNewMessage() {
        // Only the newest row is fetched; counting it in loadedCount keeps later older-page
        // offsets from returning it again.
        store.markRead(1, userId, targetId);
        List<MessageInfo> list = store.queryMessages(userId, targetId, 0, 1);
        if (list != null && list.size() > 0) {
            loadedCount++;
            handler.post(() -> appendNewMessage(list));
        }
    }
}
