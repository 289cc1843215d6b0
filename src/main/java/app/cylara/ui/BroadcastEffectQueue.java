/*
 * Shows broadcast banners in a container one at a time. postEffect hops through a background
 * HandlerThread and back to mainHandler, which runs on the thread that built the queue; there the
 * item is either shown at once or queued. Each shown item gets a new banner view, and its text is
 * built by an AsyncTask. When a banner's exit listener fires, the next queued item is shown, or
 * the container is hidden once the queue is empty. clearEffects bumps a generation counter so text
 * tasks already started show nothing, and release also stops the handlers and the worker thread.
 */
package app.cylara.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.hilive.live.R;
import com.alsania.show.view.BroadcastBannerView;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import java.util.LinkedList;

import app.util2.UrlIntentUtil;

import app.text.MessageUtils;

import poster.PosterCleaner;

public class BroadcastEffectQueue {
    private final Context context;
    private final RelativeLayout container;
    private final boolean isCylaRa;
    /**
     * FIFO of items that wait while a banner is up; enqueue caps it at 12 by dropping the oldest.
     */
    private final LinkedList<BroadcastItem> pendingItems;
    private HandlerThread workerThread;
    private final Handler workerHandler;
    private final int maxShowing = 1;
    /**
     * Raised in showEffect, lowered when a banner exits, and reset to 0 by clearEffects.
     */
    private int showingCount = 0;
    /**
     * Incremented by each clearEffects. A SpannableLoadTask captures it when created and discards
     * its result if the value has changed by the time it finishes.
     */
    private int clearGeneration = 0;

    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The message code that postEffect sends.
                case 111:
                    BroadcastItem item = (BroadcastItem) msg.obj;
                    enqueue(item);
                    break;
            }
        }
    };
    private final int animDuration;
    /**
     * Mutable: enqueue lowers it to 5000 when more than 6 items wait, and showNext restores 7000
     * at 6 or fewer. Each banner reads it once, in createEffectView.
     */
    private int showDuration;

    public BroadcastEffectQueue(Context context, RelativeLayout parent, boolean isCylaRa) {
        this.context = context;
        this.container = parent;
        this.isCylaRa = isCylaRa;
        this.pendingItems = new LinkedList<>();
        this.workerThread = new HandlerThread("BroadEffectThread");
        this.workerThread.start();
        this.workerHandler = new Handler(workerThread.getLooper());
        this.animDuration = 500;
        this.showDuration = 7000;
    }

    private BroadcastBannerView createEffectView() {
        BroadcastBannerView view = new BroadcastBannerView(this.context, this.isCylaRa);
        // The exit callback is the only caller of showNext, so a queued item is shown only after
        // the current banner leaves.
        view.setContainer(this.container, new BroadcastBannerView.ExitListener() {

            @Override
            public void onExit(BroadcastBannerView view) {
                showingCount--;
                showNext();
            }
        });
        // The current showDuration is fixed into this view, so later changes apply only to banners
        // created afterwards.
        view.setOffset(animDuration, showDuration);
        return view;
    }

    private void showNext() {
        if (this.pendingItems.size() == 0) {
            this.container.setVisibility(View.GONE);
        } else {
            // The size is checked before removeFirst. With 7 waiting, the duration stays 5000 for
            // the popped item; at the next call 6 wait, so it returns to 7000 for that one.
            if (this.pendingItems.size() <= 6) this.showDuration = 7000;
            BroadcastItem item = this.pendingItems.removeFirst();
            showEffect(item);
        }
    }

    private void showEffect(final BroadcastItem item) {
        BroadcastBannerView view = createEffectView();
        this.showingCount++;
        // The listener is set on the shared container and replaced for each new item, so a click
        // acts on the item shown most recently.
        this.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.link)) {
                    try {
                        String[] linkParts = item.link.split("/");
                        String currentRoomId = String.valueOf(((PullStreamActivity) context).getRoomId());
                        if (currentRoomId.equals(linkParts[3])) {
                            Utils.showCustomDialog(context, null, context.getString(R.string.already_in_the_current_room), null, 0,
                                    context.getString(R.string.positive),
                                    context.getResources().getColor(R.color.custom_dialog_positive_btn), null, true);
                        } else {
                            RoomEntryHelper.EntryType entryType = isCylaRa
                                    ? RoomEntryHelper.EntryType.ROOM_GLOBAL_BROADCAST
                                    : RoomEntryHelper.EntryType.ROOM_SECONDARY_TRACK;
                            Intent intent = UrlIntentUtil.buildIntentFromUrl(item.link, context, entryType);
                            // The poster is cleared only for non-CylaRa items that resolved to an
                            // intent; its "roomid" extra defaults to 0.
                            if (!isCylaRa && intent != null) {
                                PosterCleaner.clearPoster(currentRoomId, intent.getIntExtra("roomid", 0));
                            }
                            UrlIntentUtil.startActivity(context, intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The emoji parsing runs off the main thread, and the banner shows only when the task
        // posts its result.
        new SpannableLoadTask(item, view).execute();

    }

    private void enqueue(BroadcastItem item) {
        // Since maxShowing is 1, any item that arrives while a banner is up waits in the queue.
        if (this.showingCount >= this.maxShowing) {
            this.pendingItems.add(item);
            // Example: 12 waiting plus a new item makes 13, so the oldest is dropped and 12
            // remain.
            if (this.pendingItems.size() > 12) {
                this.pendingItems.removeFirst();
            }
            if (this.pendingItems.size() > 6) this.showDuration = 5000;
        } else {
            showEffect(item);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Collection of this object also quits the worker thread.
        this.workerThread.quit();
        this.workerThread = null;
    }

    public void postEffect(final String text, final String userName, final String link) {
        // Runs on the worker thread, then forwards the item as message 111, so enqueue always runs
        // on mainHandler's thread.
        this.workerHandler.post(new Runnable() {

            @Override
            public void run() {
                // Local copy, because release sets mainHandler to null; from then on, posts are
                // dropped.
                Handler handler = mainHandler;
                if (handler == null) {
                    return;
                }
                Message message = Message.obtain();
                message.what = 111;
                BroadcastItem item = new BroadcastItem();
                item.text = text;
                item.userName = userName;
                item.link = link;
                message.obj = item;
                handler.sendMessage(message);
            }
        });
    }

    public void clearEffects() {
        // The counter is bumped first so that text tasks already running discard their results.
        clearGeneration++;
        pendingItems.clear();
        if (mainHandler != null) {
            // Drops any message 111 that postEffect queued but that has not yet been handled.
            mainHandler.removeCallbacksAndMessages(null);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).clearAnimation();
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
        // With the count reset, the next posted item is shown at once instead of being queued.
        showingCount = 0;
    }

    public void release() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            // Nulling the handler makes the worker runnables that are still pending return without
            // sending.
            mainHandler = null;
        }
        clearEffects();
        workerThread.quit();
    }

    public class BroadcastItem {
        public String text;
        public String userName;
        public String link;
    }

    private class SpannableLoadTask extends AsyncTask<String, Void, String> {

        private final BroadcastBannerView effectView;
        private final BroadcastItem item;
        /**
         * Captured on the thread that creates the task, which is the one that runs showEffect.
         */
        private final int generation = clearGeneration;
        private SpannableStringBuilder content;

        public SpannableLoadTask(BroadcastItem item, BroadcastBannerView view) {
            this.item = item;
            this.effectView = view;
        }

        @Override
        protected String doInBackground(String... params) {
            if (MessageUtils.hasEmoji(item.text)) {
                content = MessageUtils.parseEmoji(item.text);
            } else {
                content = new SpannableStringBuilder(item.text);
            }
            // The return value is unused; the text reaches onPostExecute through the content
            // field.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // A clearEffects call after this task started means its view was removed, so nothing
            // is shown.
            if (generation != clearGeneration) {
                return;
            }
            effectView.show(content, item.userName);
        }
    }
}
