/*
 * Queues animated overlay banners and plays them one at a time in a transparent strip added near
 * the top of an activity's root layout. A caller passes text fragments and an optional resource
 * key. When the key is non-empty, a SuperScreenResourceLoader on the shared two-thread pool
 * fetches background bitmaps first; otherwise the banner gets none. sendFlyingInfo builds the
 * styled text on a background HandlerThread and hands a SuperFlyingInfo to a main-looper handler,
 * which either starts a FlyingView or appends it to the pending queue. Each view's end callback
 * frees its slot and pulls the next item, and release disables both entry points.
 */
package showoverlay;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.enmoli.themeservice.api.resolver.ResolvedMessage;
import com.hilive.live.R;
import com.alsania.domain.flying.SuperFlyingInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.sjroomchat.TalkManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppConstants;

import ta.FlyingView;
import app.util2.DensityUtils;

/**
 * 超炫飞屏管理
 */
public class SuperFlyingManager {
    private final AudioShowActivity activity;
    private FrameLayout container;
    private final float density;
    /**
     * Fixed at 1, so only one banner flies at a time and the rest wait in pendingQueue in arrival
     * order.
     */
    private final int maxConcurrent = 1;
    /**
     * Counts FlyingViews started and not yet ended; enqueue and showNext compare it with
     * maxConcurrent, and clearViews resets it.
     */
    private int runningCount = 0;
    private final LinkedList<SuperFlyingInfo> pendingQueue = new LinkedList<>();
    private HandlerThread flyThread;
    /**
     * Set to null by release, and show and sendFlyingInfo then treat it as a stopped flag.
     */
    private Handler flyHandler;
    /**
     * Two-thread pool handed to every resource loader for decoding; release shuts it down.
     */
    private final ExecutorService executor;
    /**
     * Bound to the main looper so enqueue and FlyingView creation run on the UI thread; only code
     * 111, which sendFlyingInfo uses, is handled.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                SuperFlyingInfo info = (SuperFlyingInfo) msg.obj;
                enqueue(info);
            }
        }
    };

    public SuperFlyingManager(AudioShowActivity context, RelativeLayout root) {
        this.activity = context;
        addContainer(root);
        flyThread = new HandlerThread("FlyingScreenThread");
        flyThread.start();
        flyHandler = new Handler(flyThread.getLooper());
        // Scale comes from an app-wide ratio rather than display metrics and is passed to every
        // FlyingView.
        density = AppConstants.getFlyMessageSuperRatio();

        executor = Executors.newFixedThreadPool(2);
    }

    private void addContainer(RelativeLayout root) {
        container = new FrameLayout(activity);
        container.setBackgroundResource(R.color.transparent);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the strip 6dp below the status bar.
        lp.setMargins(0, Utils.getStatusBarHeight() + DensityUtils.dp2px(6), 0, 0);
        root.addView(container, lp);
    }

    private void showNext() {
        // With maxConcurrent 1, a running count of 1 makes this return and leaves the queue
        // untouched.
        if (pendingQueue.size() == 0 || runningCount == maxConcurrent) return;
        SuperFlyingInfo next = pendingQueue.removeFirst();
        startFlying(next);
    }

    private void startFlying(SuperFlyingInfo info) {
        // Counted before the view starts, so any enqueue arriving meanwhile sees the slot as
        // taken.
        runningCount++;
        FlyingView flyingView = new FlyingView(activity, container, info, density);
        flyingView.setFlyListener(new FlyingView.FlyListener() {
            @Override
            public void onFlyEnd(FlyingView flyingView1) {
                // Freeing the slot and then calling showNext forms the chain that drains
                // pendingQueue one banner at a time.
                runningCount--;
                showNext();
            }
        });
        flyingView.start();
    }

    private void enqueue(SuperFlyingInfo info) {
        if (runningCount >= maxConcurrent) {
            pendingQueue.add(info);
        } else {
            startFlying(info);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        flyThread.quit();
        flyThread = null;
    }

    public void sendFlyingInfo(final List<ResolvedMessage.Fragment> fragments, final ArrayList<Bitmap> bitmaps, final String refer,
                               final String avatar, final Object templates) {
        // Returns silently once release has nulled the handlers.
        if (flyHandler == null || uiHandler == null) return;

        flyHandler.post(new Runnable() {
            private void onLinkClick(final String url) {
                Utils.handleLink(url, activity);
            }

            @Override
            public void run() {
                // Null fragments drop the request entirely, so no message is sent and nothing is
                // queued.
                if (fragments == null) {
                    return;
                }
                // Only the first spannable is used; an empty list leaves the text null, but the
                // banner is still queued with its backgrounds.
                List<SpannableStringBuilder> content = TalkManager.buildSpannables(false, fragments, null, url -> onLinkClick(url));
                SpannableStringBuilder spannableString = null;
                if (content.size() > 0) {
                    spannableString = content.get(0);
                }
                Message message = Message.obtain();
                message.what = 111;
                SuperFlyingInfo info = new SuperFlyingInfo();
                info.spannableString = spannableString;
                info.bgList = bitmaps;
                info.refer = refer;
                info.avatar = avatar;
                info.templates = templates;
                message.obj = info;
                // Read into a local because release can null the field between the check and the
                // send.
                Handler handler = uiHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });

    }

    /**
     * Unlike release, this keeps both handlers, so later show calls still work; pending messages
     * and queued items are discarded.
     */
    public void clearViews() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        pendingQueue.clear();
        // Each FlyingView child is stopped before removeAllViews detaches it; runningCount is then
        // forced to 0 so the next banner starts at once.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof FlyingView) {
                ((FlyingView) view).stop();
            }
        }
        container.removeAllViews();
        runningCount = 0;
    }

    /**
     * After this, show and sendFlyingInfo return early, the looper thread is quit and shutdownNow
     * interrupts running decodes; loaders that finish later catch the rejected submission.
     */
    public void release() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (flyHandler != null) {
            flyHandler.removeCallbacksAndMessages(null);
            flyHandler = null;
        }
        flyThread.quit();
        container.removeAllViews();
        executor.shutdownNow();
    }

    /**
     * content is a resource key: if it is non-empty, bitmaps load asynchronously and
     * sendFlyingInfo runs from the loader's result, possibly with a null list; if it is empty or
     * null, the banner has no backgrounds.
     */
    public void show(final List<ResolvedMessage.Fragment> fragments, String content, final String refer, String avatar, Object templates) {
        if (flyHandler == null || uiHandler == null) return;

        if (!TextUtils.isEmpty(content)) {
            SuperScreenResourceLoader loader = new SuperScreenResourceLoader(content);
            final String finalAvatar = avatar;
            final Object finalTemplates = templates;
            loader.setListener(new SuperScreenResourceLoader.ResultListener() {
                @Override
                public void onResult(ArrayList<Bitmap> bitmaps) {
                    sendFlyingInfo(fragments, bitmaps, refer, finalAvatar, finalTemplates);
                }
            });
            loader.load(executor);
        } else {
            sendFlyingInfo(fragments, null, refer, avatar, templates);
        }

    }

}
