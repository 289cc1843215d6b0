/*
 * Shows HTML messages one at a time as popups inside a container. postMessage parses the HTML on a
 * worker HandlerThread, swapping each ImageSpan for a DrawableSpan whose image imageGetter loaded
 * and scaled, then hands a GlobalMessage to dispatchHandler as code 111. enqueueMessage shows it
 * at once while no popup is open, otherwise queues it; the queue is capped at 12 by dropping the
 * oldest, and while more than 6 wait, new popups stay up 3000 ms instead of 5000. Each popup's
 * dismissal decrements showingCount and pulls the next message, hiding the container when none
 * remain. clear empties the queue and views; release also stops the worker so postMessage does
 * nothing afterwards.
 */
package app.cylara.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.hilive.live.R;
import com.alsania.show.view.GlobalMsgView;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.LinkedList;

import app.util2.DensityUtils;
import common.IntentHelper;
import span.DrawableSpan;
import poster.PosterCleaner;

public class GlobalMessageBanner {
	/**
	 * Popups allowed at once; enqueueMessage queues instead of showing once showingCount reaches
	 * it.
	 */
	private final int maxConcurrent = 1;

	/**
	 * Incremented in showMessage and decremented by each popup's dismiss callback; clear forces it
	 * back to 0.
	 */
	private int showingCount = 0;
	/**
	 * FIFO of messages waiting for the open popup to close; enqueueMessage caps it at 12 by
	 * dropping the oldest.
	 */
	private final LinkedList<GlobalMessage> pending;

	private final int animDuration;

	private final RelativeLayout container;

	private HandlerThread workerThread;
	private Handler workerHandler;
	private final Context context;
	private File picCacheDir;
	/**
	 * Read by createPopup when each popup is built, so a change applies only to popups created
	 * afterwards: 3000 ms while more than 6 are pending, 5000 ms otherwise.
	 */
	private int displayDuration;

	/**
	 * Created with no Looper argument during construction, so it delivers on the thread that built
	 * the banner; all queue and popup work runs there.
	 */
	private Handler dispatchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 111 is the code postMessage gives its messages; other codes are ignored.
			if (msg.what == 111) {
				GlobalMessage gm = (GlobalMessage) msg.obj;
				enqueueMessage(gm);
			}
		}
	};

	public GlobalMessageBanner(Context context, RelativeLayout container) {
		this.context = context;
		this.container = container;
		animDuration = 800;
		displayDuration = 5000;
		pending = new LinkedList<GlobalMessage>();

		// HTML parsing and the bitmap loading done by imageGetter run on this thread, away from
		// the dispatch thread.
		workerThread = new HandlerThread("GlobalMsgEffectThread");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
	}

	/**
	 * Quits the worker thread when the banner is collected without release() having done so.
	 */
	protected void finalize() throws Throwable {
		super.finalize();

		workerThread.quit();
		workerThread = null;
	}

	private GlobalMsgView createPopup() {
		final GlobalMsgView popup = new GlobalMsgView(context);
		// Every message gets its own view attached to container; its dismissal frees the single
		// slot and pulls the next message.
		popup.attach(container, new GlobalMsgView.DismissListener() {
			@Override
			public void onDismiss(GlobalMsgView popup) {

				showingCount--;

				showNext();
			}
		});

		popup.setDurations(animDuration, displayDuration);

		return popup;
	}

	private void showNext() {

		// Nothing left: the container is hidden and stays so until enqueueMessage shows another
		// message.
		if (pending.size() == 0) {
			container.setVisibility(View.GONE);
			return;
		}

		GlobalMessage gm = pending.removeFirst();
		// Checked after removal, so with 7 pending the head is shown and the 6 left bring the
		// display time back to 5000 ms.
		if (pending.size() <= 6) {
			displayDuration = 5000;
		}
		showMessage(gm);
	}

	private void showMessage(final GlobalMessage msg) {
		GlobalMsgView popupView = createPopup();
		showingCount++;
		popupView.setOnTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(msg.url)) {
                    try {
                        String url = msg.url;
                        if (url != null) {
                            String[] split = url.split("/");
                            Context context = GlobalMessageBanner.this.context;
                            // Assumes the context is a PullStreamActivity; a failed cast or a URL
                            // with fewer than four parts throws and is caught below, so the tap
                            // then does nothing.
                            String roomId = String.valueOf(((PullStreamActivity) context).getRoomId());
                            if (roomId.equals(split[3])) {
                                Utils.showCustomDialog(context, null, context.getString(
                                        R.string.already_in_the_current_room), null,
                                        0, context.getString(R.string.positive),
                                        context.getResources().getColor(R.color.custom_dialog_positive_btn), null, true);
                            } else {
                                Intent intent = IntentHelper.buildRoomIntent(msg.url,
                                        GlobalMessageBanner.this.context, RoomEntryHelper.EntryType.ROOM_GLOBAL_TRACK);
                                IntentHelper.startActivity(GlobalMessageBanner.this.context, intent);
                            }
                            // The click is tracked whether the user stayed in the room or moved to
                            // another one.
                            PosterCleaner.trackClick(roomId, split[3], msg.trackSource);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // An empty full avatar URL shows the popup with no avatar.
        if (!TextUtils.isEmpty(Utils.getFullUrl(msg.avatarUrl))) {
            popupView.show(Utils.getFullUrl(msg.avatarUrl), msg.text);
        } else {
            popupView.show(null, msg.text);
        }
    }

    private void enqueueMessage(GlobalMessage msg) {
        // Example: with 12 already pending, a 13th is added, the oldest dropped to keep 12, and
        // since 12 is above 6 later popups get 3000 ms.
        if (showingCount >= maxConcurrent) {
            pending.add(msg);

            if (pending.size() > 6 * 2) {
                pending.removeFirst();
            }
            if (pending.size() > 6) {
                displayDuration = 3000;
            }
        } else {
            showMessage(msg);
        }
    }


    /**
     * May be called from any thread; the work is posted to the worker and the result handed to
     * dispatchHandler. Does nothing once release() has cleared workerHandler.
     */
    public void postMessage(final String htmlMsg, final String url,
                            final String title, final String trackSource, final String avatarUrl) {
        if (workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // imageGetter is called for each img tag during parsing, so images are loaded
                    // here on the worker thread.
                    final Spanned spanned = Html.fromHtml(htmlMsg, imageGetter, null);

                    if (spanned instanceof SpannableStringBuilder) {
                        int end = spanned.length();
                        // The span array is a snapshot, so replacing spans inside the loop does
                        // not disturb iteration.
                        ImageSpan[] spans = spanned.getSpans(0, end, ImageSpan.class);
                        for (ImageSpan span : spans) {
                            int start = spanned.getSpanStart(span);
                            end = spanned.getSpanEnd(span);

                            // Each ImageSpan is replaced by a DrawableSpan over the same range,
                            // keeping the drawable and bounds imageGetter set.
                            DrawableSpan newSpan = new DrawableSpan(span.getDrawable());

                            SpannableStringBuilder builder = (SpannableStringBuilder) spanned;
                            builder.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            builder.removeSpan(span);
                        }
                    }

                    // 提交到主线程分发
                    Message m = Message.obtain();
                    m.what = 111;

                    GlobalMessage gm = new GlobalMessage();
                    gm.text = spanned;
                    gm.title = title;
                    gm.url = url;
                    gm.trackSource = trackSource;
                    gm.avatarUrl = avatarUrl;

                    m.obj = gm;
                    // Copied to a local because release() may null the field on the dispatch
                    // thread between the check and the send.
                    Handler handler = dispatchHandler;
                    if (handler != null) {
                        handler.sendMessage(m);
                    }
                }
            });
        }
    }

    private class GlobalMessage {
        public Spanned text;
        public String title;
        public String url;
        public String trackSource;
		public String avatarUrl;
    }

    public void clear() {
        // Also drops parsed messages already sent to dispatchHandler but not yet delivered.
        pending.clear();
        if (dispatchHandler != null) {
            dispatchHandler.removeCallbacksAndMessages(null);
        }

        for (int i = 0; i < container.getChildCount(); i++) {
            // Each child is cast to GlobalMsgView, so the container must hold only popups.
            GlobalMsgView view = (GlobalMsgView) container.getChildAt(i);
            view.reset();
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
        showingCount = 0;
    }

    /**
     * After this, postMessage does nothing because workerHandler is null. The worker thread itself
     * is quit here as well.
     */
    public void release() {
        if (workerHandler != null) {
            // Parse jobs not yet started are dropped, and nulling the field turns later
            // postMessage calls into no-ops.
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler = null;
        }
        if (workerThread != null) {
            workerThread.quit();
        }
        if (dispatchHandler != null) {
            dispatchHandler.removeCallbacksAndMessages(null);
            // Once null, a parse job still running on the worker finds no handler and discards its
            // message.
            dispatchHandler = null;
        }
        clear();
    }

    /**
     * Runs on the worker thread during Html.fromHtml. Images are scaled to 30 dp high keeping
     * aspect ratio: a bitmap 120 wide and 60 high gives 30 * 120 / 60 = 60 dp wide, then both
     * sizes go through dp2px; integer division truncates the width.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        final int iconHeightDp = 30;

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {

                // The cache directory is created lazily on the first image, under the app's cache
                // directory.
                if (picCacheDir == null) {
                    picCacheDir = new File(context.getCacheDir(), "globalMsgPic");
                    if (!picCacheDir.exists()) {
                        picCacheDir.mkdir();
                    }
                }
                Bitmap bitmap = Utils.loadBitmap(picCacheDir, source);
                drawable = new BitmapDrawable(bitmap);

                int h = drawable.getIntrinsicHeight();
                int w = drawable.getIntrinsicWidth();

                int scaledW = iconHeightDp * w / h;
                scaledW = DensityUtils.dp2px(context, scaledW);

                drawable.setBounds(0, 0, scaledW, DensityUtils.dp2px(context, iconHeightDp));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return drawable;
        }
    };
}
