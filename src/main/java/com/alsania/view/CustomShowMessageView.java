/*
 * Plays queued CatchData notices one after another. addCatchData enqueues a notice and starts
 * playback only when nothing is on screen. showNext takes the head notice, fills the avatar and
 * text, and schedules itself through the shared next runnable for when that notice's time is up;
 * it hides the strip once the queue is empty. The showing flag keeps a second timer chain from
 * starting. Detaching cancels the pending step and clears the flag but keeps the queue, so
 * resume() continues with the notices still waiting.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.CatchData;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

import java.util.ArrayDeque;

/**
 * The room's notice strip for caught gifts: one notice at a time (the sender's avatar, "sender
 * → receiver: gift ×count"), each for its duration (3 s when none is given), the rest queued in
 * arrival order. resume() goes on after the room was away.
 */
public class CustomShowMessageView extends LinearLayout {

    /**
     * add puts notices at the tail and showNext polls the head, so they show in arrival order;
     * they stay queued across a detach.
     */
    private final ArrayDeque<CatchData> queue = new ArrayDeque<>();
    /**
     * Bound to the main looper, so each delayed showNext runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView avatarView;
    private final TextView textView;
    /**
     * Set while a notice is on screen and cleared when the queue runs dry or the view detaches;
     * addCatchData and resume start a chain only when it is false.
     */
    private boolean showing;
    /**
     * A single shared Runnable, so removeCallbacks in onDetachedFromWindow can cancel exactly the
     * pending step.
     */
    private final Runnable next = this::showNext;

    public CustomShowMessageView(Context context) {
        this(context, null);
    }

    public CustomShowMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DensityUtils.dp2px(context, 4);
        setPadding(pad, pad, DensityUtils.dp2px(context, 12), pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(DensityUtils.dp2px(context, 16));
        setBackground(bg);
        int size = DensityUtils.dp2px(context, 28);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(pad * 2, 0, 0, 0);
        addView(textView);
        // Hidden until the first notice; INVISIBLE keeps the strip's space in the layout.
        setVisibility(INVISIBLE);
    }

    public void addCatchData(CatchData data) {
        if (data == null) {
            return;
        }
        queue.add(data);
        // While a notice is up, the new one waits, and the running chain reaches it in turn.
        if (!showing) {
            showNext();
        }
    }

    public void resume() {
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        CatchData data = queue.poll();
        if (data == null) {
            showing = false;
            setVisibility(INVISIBLE);
            return;
        }
        showing = true;
        setVisibility(VISIBLE);
        ImageLoader2.loadCircleImage(data.headUrl, avatarView);
        // Each empty part is dropped together with its separator. For example, nickName "A",
        // to_nickname "B", giftName "Rose" and giftCount 3 give "A → B: Rose ×3"; a count of 1 or
        // less shows no count.
        String to = TextUtils.isEmpty(data.to_nickname) ? "" : " → " + data.to_nickname;
        String gift = TextUtils.isEmpty(data.giftName) ? "" : ": " + data.giftName;
        String count = data.giftCount > 1 ? " ×" + data.giftCount : "";
        textView.setText(data.nickName + to + gift + count);
        // Duration is in seconds, and zero or less falls back to 3; for example, duration 5 posts
        // the next step after 5000 ms. The long literal keeps the product in long arithmetic.
        handler.postDelayed(next, (data.duration > 0 ? data.duration : 3) * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending step from running while the view is off-window; clearing showing lets
        // resume() or the next addCatchData restart the chain.
        handler.removeCallbacks(next);
        showing = false;
        super.onDetachedFromWindow();
    }
}
