/*
 * Shows short scrolling messages over an activity in five horizontal lanes called channels. show
 * fetches an optional image, then a worker HandlerThread turns the message fragments into a
 * spannable and hands a FlyingInfo to a main-looper handler, which calls displayFlying.
 * displayFlying takes a free channel and starts a FlyingTextView there, or queues the message by
 * weight. Each view's threshold callback lets another view enter its lane and pulls the next
 * queued message, and its finish callback marks the lane idle once empty. The owner must call
 * release to stop the worker thread and unregister from EventBus.
 */
package showoverlay;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.enmoli.themeservice.api.resolver.ResolvedMessage;
import com.hilive.live.R;
import com.alsania.domain.flying.FlyingChannelInfo;
import com.alsania.domain.flying.FlyingInfo;
import com.alsania.show.view.FlyingTextView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.sjroomchat.TalkManager;

import app.event.VisibilityEvent;
import app.util.AppConstants;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.MediaDownloader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class FlyingScreenManager {

    /**
     * Five FIFO queues by weight: weight 1 is served first, then 2, 3, 4, and any other weight
     * last.
     */
    private final ArrayList<FlyingInfo> queueWeight1 = new ArrayList<>();
    private final ArrayList<FlyingInfo> queueWeight2 = new ArrayList<>();
    private final ArrayList<FlyingInfo> queueWeight3 = new ArrayList<>();
    private final ArrayList<FlyingInfo> queueWeight4 = new ArrayList<>();
    private final ArrayList<FlyingInfo> queueWeightOther = new ArrayList<>();
    /**
     * -1 until the first view is measured in placeView; reset does not clear it, so later views
     * reuse that height.
     */
    private int itemHeight = -1;

    /**
     * 1-based lane numbers from config whose lanes are kept blocked.
     */
    private String[] closedChannels;

    private FrameLayout container;

    /**
     * Index is the channel number. freeState -1 is set when the last view in a lane finishes, 0
     * when a view passes its threshold so another may follow, 1 when the lane is taken or closed;
     * count is how many views fly in it.
     */
    private final ArrayList<FlyingChannelInfo> channels = new ArrayList<>();
    /**
     * Delivers FlyingInfo built on the worker thread to displayFlying on the main thread.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_FLYING_MESSAGE) {
                FlyingInfo flyingMessage = (FlyingInfo) msg.obj;
                FlyingScreenManager.this.displayFlying(flyingMessage);
            }
        }
    };
    /**
     * Upper lanes are placed from topLimit downward and lower lanes from bottomLimit upward; both
     * are fixed in the constructor.
     */
    private final int bottomLimit;
    private final int topLimit;
    private final int gapSize;
    private final AudioShowActivity activity;
    private HandlerThread workerThread;
    private final Handler workerHandler;
    private final int screenWidth;
    private final int itemWidth;
    /**
     * Message code shared by sendFlyingMessage and messageHandler.
     */
    private final int SHOW_FLYING_MESSAGE = 111;

    private int showSeconds;
    private boolean wideLayout;
    private int offsetY;

    public FlyingScreenManager(AudioShowActivity activity, RelativeLayout parent) {
        this.activity = activity;
        addContainer(parent);

        // Spannable building runs on this thread so it stays off the main thread.
        workerThread = new HandlerThread("FlyingScreenThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        itemWidth = DensityUtils.dp2px(40.0F);

        int gap = Utils.getHeaderOffset();
        topLimit = (Utils.getTitleBarHeight() + gap + DensityUtils.dp2px(37.0F))
                + (int) (activity.getResources().getDimension(R.dimen.small_global_msg_height));
        bottomLimit = (gap + Utils.getTitleBarHeight()) - (int) (activity.getResources().getDimension(R.dimen.fatal_moment_height));
        gapSize = DensityUtils.dp2px(5.0F);

        loadConfig();

        EventBus.getDefault().register(this);
    }

    /**
     * Unknown weights, including 0 and negatives, fall into queueWeightOther.
     */
    private void enqueue(FlyingInfo msg) {
        switch (msg.weight) {
            case 1:
                queueWeight1.add(msg);
                break;
            case 2:
                queueWeight2.add(msg);
                break;
            case 3:
                queueWeight3.add(msg);
                break;
            case 4:
                queueWeight4.add(msg);
                break;
            default:
                queueWeightOther.add(msg);
                break;
        }
    }

    private void addContainer(RelativeLayout parent) {
        container = new FrameLayout(activity);
        container.setBackgroundResource(R.color.transparent);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(container, p);
    }

    /**
     * Builds the text on the worker thread and delivers it as message 111 to the main thread.
     * Nothing is shown when activity.hasVip is false at that moment or fragments is null; only the
     * first spannable built is used, and ssb stays null when none is built.
     */
    private void sendFlyingMessage(List<ResolvedMessage.Fragment> fragments, String url, long time, int weight) {
        if (workerHandler == null || messageHandler == null) {
            return;
        }

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.hasVip || fragments == null || messageHandler == null) {
                    return;
                }

                ArrayList<SpannableStringBuilder> texts = TalkManager.buildSpannables(false, fragments, null, this::handleText);
                SpannableStringBuilder ssb = null;
                if (texts.size() > 0) {
                    ssb = texts.get(0);
                }

                Message msg = Message.obtain();
                msg.what = SHOW_FLYING_MESSAGE;
                FlyingInfo flyingMessage = new FlyingInfo();
                flyingMessage.spannableString = ssb;
                flyingMessage.playUrl = url;
                flyingMessage.time = time;
                flyingMessage.weight = weight;
                msg.obj = flyingMessage;
                messageHandler.sendMessage(msg);
            }

            private void handleText(String text) {
                Utils.handleLink(text, activity);
            }
        });
    }

    /**
     * A lane at -1 wins over one at 0; the chosen lane becomes 1 and its count grows. Example:
     * states [1, 0, -1, 1, 1] return 2, not 1. Returns -1 when no lane is at -1 or 0.
     */
    private synchronized int findFreeChannel() {
        int channel = -1;
        for (int i = 0; i < channels.size(); i++) {
            FlyingChannelInfo info = channels.get(i);
            if (info.freeState == -1) {
                channel = i;
                info.freeState = 1;
                info.count++;
                break;
            }
        }
        if (channel == -1) {
            for (int i = 0; i < channels.size(); i++) {
                FlyingChannelInfo info = channels.get(i);
                if (info.freeState == 0) {
                    channel = i;
                    info.freeState = 1;
                    info.count++;
                    break;
                }
            }
        }
        return channel;
    }

    private FlyingTextView createFlyView(FlyingInfo msg) {
        FlyingTextView text = new FlyingTextView(activity, container, msg, screenWidth, itemWidth);
        text.setFlyListener(new FlyingTextView.FlyListener() {
            @Override
            public void onFlyFinished(int channel) {
                // Index guard before touching the lane list.
                if (channel < channels.size()) {
                    FlyingChannelInfo info = channels.get(channel);
                    info.count--;
                    // The lane turns idle only when its last view ends; clamping keeps count from
                    // going below 0.
                    if (info.count <= 0) {
                        info.count = 0;
                        info.freeState = -1;
                    }
                }
            }

            @Override
            public void onFlyThreshold(int channel) {
                if (channel < channels.size()) {
                    FlyingChannelInfo info = channels.get(channel);
                    // Opens the lane to a follower, then hands the next queued message a lane if
                    // one exists.
                    info.freeState = 0;
                }
                showNextQueued();
            }
        });

        return text;
    }

    private void loadConfig() {
        // In seconds; showNextQueued multiplies by 1000 to compare with millisecond times.
        showSeconds = AppConstants.getFlyMessageExpireSeconds();

        String closed = AppConstants.getFlyMessageClosedChannels();
        if (!TextUtils.isEmpty(closed)) {
            // Example: "2,5" closes lanes at indices 1 and 4.
            closedChannels = closed.split(",");
        }

        resetChannels();
    }

    private void resetChannels() {
        channels.clear();
        // Closed lanes get freeState 1 with count 0, so neither pass of findFreeChannel picks them
        // and no fly callback reopens them until the next reset.
        for (int i = 0; i < 5; i++) {
            channels.add(new FlyingChannelInfo());
        }

        if (closedChannels != null) {
            for (int i = 0; i < closedChannels.length; i++) {
                // Integer.parseInt throws on a non-numeric entry; numbers outside 1..5 are
                // skipped.
                int c = Integer.parseInt(closedChannels[i]) - 1;
                if (channels.size() > c && c >= 0) {
                    FlyingChannelInfo info = channels.get(c);
                    info.freeState = 1;
                }
            }
        }
    }

    private void showNextQueued() {
        if (queueWeight1.size() == 0 && queueWeight2.size() == 0 && queueWeight3.size() == 0 &&
                queueWeight4.size() == 0 && queueWeightOther.size() == 0) {
            return;
        }

        FlyingInfo flying;
        if (queueWeight1.size() != 0) {
            flying = queueWeight1.remove(0);
        } else if (queueWeight2.size() != 0) {
            flying = queueWeight2.remove(0);
        } else if (queueWeight3.size() != 0) {
            flying = queueWeight3.remove(0);
        } else if (queueWeight4.size() != 0) {
            flying = queueWeight4.remove(0);
        } else {
            flying = queueWeightOther.remove(0);
        }

        // expired messages are skipped, except for the highest weight
        long currentTime = System.currentTimeMillis();
        // Example: with showSeconds 10, a weight-3 message created 12,000 ms ago is dropped and
        // the next one tried, while a weight-1 message of the same age still shows. Each call
        // removes one entry, so the recursion ends when the queues are empty.
        if (currentTime - flying.time >= (long) showSeconds * 1000 && flying.weight > 1) {
            showNextQueued();
        } else {
            // If no lane is free, displayFlying puts the message back at the tail of its weight
            // queue.
            displayFlying(flying);
        }
    }

    private void placeView(FlyingInfo flyingInfo, int channel) {
        FlyingTextView v = createFlyView(flyingInfo);

        if (itemHeight == -1) {
            measureItem(v);
        }

        int offset;
        int top;
        // Example with itemHeight 60 and gapSize 15: lane 0 at topLimit, 1 at topLimit+75, 2 at
        // bottomLimit-75, 3 at bottomLimit-150, lane 4 at topLimit+150 when wideLayout, else
        // bottomLimit-225.
        if (channel == 0 || channel == 1) {
            top = topLimit;
            offset = (itemHeight + gapSize) * channel;
        } else if (channel == 2 || channel == 3) {
            top = bottomLimit;
            offset = (1 - channel) * (itemHeight + gapSize);
        } else {
            if (wideLayout) {
                top = topLimit;
                offset = (channel - 2) * (itemHeight + gapSize);
            } else {
                top = bottomLimit;
                offset = (1 - channel) * (itemHeight + gapSize);
            }
        }
        v.startFly(top + offset, channel);
    }

    private void displayFlying(FlyingInfo flyingInfo) {
        int channel = findFreeChannel();
        if (channel == -1) {
            enqueue(flyingInfo);
        } else {
            placeView(flyingInfo, channel);
        }
    }

    private void measureItem(FlyingTextView text) {
        // if current view layout is not completed, measure to get the correct height
        text.measure(0, 0);
        // measure(0, 0) passes unspecified specs in both directions, so the height is the view's
        // own content height.
        itemHeight = text.getMeasuredHeight();
        // Space left under three upper rows. Example: screen 2000, status bar 60, topLimit 400,
        // item 60, gap 15 gives 1540 - 225 + 15 = 1330, compared with 93dp.
        int h = (Utils.getScreenHeight() - Utils.getStatusBarHeight() - topLimit) - (itemHeight + gapSize) * 3 + gapSize;
        wideLayout = h >= DensityUtils.dp2px(93.0F);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Quits the worker thread when the object is garbage-collected.
        workerThread.quit();
        workerThread = null;
    }

    /**
     * Drops queued and pending main-thread messages, frees every lane, stops and removes flying
     * views, and reloads hasVip, which sendFlyingMessage checks. Work already posted to the worker
     * thread is not removed here.
     */
    public void reset() {
        queueWeight1.clear();
        queueWeight2.clear();
        queueWeight3.clear();
        queueWeight4.clear();
        queueWeightOther.clear();

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        resetChannels();

        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).clearAnimation();
            View v = container.getChildAt(i);
            if (v instanceof FlyingTextView) {
                ((FlyingTextView) v).cancelFly();
            }
        }
        container.removeAllViews();

        activity.hasVip = LoginPrefs.getInstance().isFlyscreenShown(activity.loginInfo.getUserId());
    }

    /**
     * After this the worker looper has quit and the EventBus subscription is gone.
     */
    public void release() {
        EventBus.getDefault().unregister(this);

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        workerThread.quit();

        container.removeAllViews();
    }

    public void show(List<ResolvedMessage.Fragment> fragments, String url, long time, int weight) {
        if (workerHandler == null || messageHandler == null) {
            return;
        }

        // Without an image URL the message goes straight to text building.
        if (TextUtils.isEmpty(url)) {
            sendFlyingMessage(fragments, null, time, weight);
        } else {
            url = Utils.getImageUrl(url);

            // The image is saved with a ".9.png" suffix, and the local path becomes
            // FlyingInfo.playUrl; nothing is shown unless onFinished fires.
            MediaDownloader downloader = new MediaDownloader(url, ".9.png",
                    new MediaDownloader.ViewDownloadListener() {
                        @Override
                        public void onFinished(String path) {
                            sendFlyingMessage(fragments, path, time, weight);
                        }

                        @Override
                        public void onFinishedWithView(String biggestUrl, View view) {
                        }

                        @Override
                        public void onProgress(int status, int downloadedBytes) {
                        }
                    });
            downloader.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlyScreenEvent(VisibilityEvent event) {
        // Only SET_VISIBILITY is handled; hiding for a user without hasVip also clears everything
        // through reset.
        switch (event.type) {
            case SET_VISIBILITY:
                container.setVisibility(activity.hasVip ? View.VISIBLE : View.GONE);
                if (!activity.hasVip) {
                    reset();
                }
                break;
        }
    }

    public void slideTo(int offset) {
        offsetY = -offset;
        // Start and end values are equal, so the 100 ms animation simply moves the container to
        // -offset, e.g. slideTo(120) leaves translationY at -120.
        ObjectAnimator a = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, offsetY, offsetY);
        a.setDuration(100);
        a.start();
    }
}
