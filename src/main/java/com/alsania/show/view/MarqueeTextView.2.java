package com.alsania.show.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alsania.ui.ShowSelfApp;

import app.util2.DensityUtils;

/**
 * Single-line text that places itself in a container, scrolls left by its overflow, then reports
 * the scroll end.
 */
@SuppressLint("ViewConstructor")
public class MarqueeTextView extends AppCompatTextView {

    private int maxWidth;
    private FrameLayout container;
    private int textWidth;

    private int duration;
    private ScrollEndListener scrollEndListener;
    private Handler handler = new Handler();
    private final boolean pipMode;


    public MarqueeTextView(Context context, boolean pipMode) {
        super(context);
        this.pipMode = pipMode;
        init();
    }

    @SuppressLint("RtlHardcoded")
    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPxWithContext(getContext(), 14));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
    }

    /**
     * offset is in pixels, negative for a leftward scroll. delay is how long to wait after the
     * scroll before notifying the listener.
     */
    private void startScroll(final long duration, final long delay, float offset) {
        TranslateAnimation animation = new TranslateAnimation(0, offset, 0, 0);
        animation.setDuration(duration);
        // Keeps the text at its scrolled position after the animation ends.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After release() the handler is null, so a delayed end is never reported.
                if (delay > 0) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollEndListener != null) {
                                    scrollEndListener.onScrollEnd(MarqueeTextView.this);
                                }
                            }
                        }, delay);
                    }
                } else {
                    if (scrollEndListener != null) {
                        scrollEndListener.onScrollEnd(MarqueeTextView.this);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(animation);
    }

    public void show(Spanned content) {
        setText(content);
        int wms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int hms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(wms, hms);
        textWidth = getMeasuredWidth();
        int textHeight = getMeasuredHeight();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(textWidth, textHeight);
        // Text narrower than maxWidth is aligned to the end.
        if (maxWidth > textWidth) {
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            lp.gravity = Gravity.CENTER_VERTICAL;
        }
        // Picture-in-picture mode uses 4dp left padding, the other mode 34dp.
        if (pipMode) {
            container.setPadding(DensityUtils.dpToPx(4), 0, DensityUtils.dpToPx(4), 0);
        } else {
            container.setPadding(DensityUtils.dpToPx(34), 0, DensityUtils.dpToPx(4), 0);
        }
        container.addView(this, lp);
    }

    public void startMarquee() {
        // 滚动时长按超出宽度与可见宽度之比计算，2s内的剩余时间在滚动结束后停留
        int overflow = textWidth - maxWidth;
        // Example: duration 5000, maxWidth 600 px, text 900 px gives overflow 300, a 2500 ms
        // scroll and a delay of -500. A non-positive delay notifies the listener at once.
        long scrollDuration = (long) (duration * 1.0 * Math.abs(overflow) / maxWidth);
        startScroll(scrollDuration, 2000 - scrollDuration, -Math.abs(overflow));
    }

    public void setup(FrameLayout container, ScrollEndListener listener) {
        this.container = container;
        if (pipMode) {
            // Adding and then subtracting 16dp leaves 235dp or 205dp.
            maxWidth = DensityUtils.dpToPxWithContext(ShowSelfApp.getInstance(), 235 + 16);
        } else {
            maxWidth = DensityUtils.dpToPxWithContext(ShowSelfApp.getInstance(), 205 + 16);
        }
        maxWidth = maxWidth - DensityUtils.dpToPxWithContext(ShowSelfApp.getInstance(), 16);
        scrollEndListener = listener;
    }

    /**
     * Drops pending delayed callbacks. Later scrolls with a delay never notify.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public interface ScrollEndListener {
        void onScrollEnd(MarqueeTextView view);
    }
}
