/*
 * Shows one line of styled text inside a caller-supplied FrameLayout and slides it left when it is
 * too wide, then reports completion through a listener. Two flows share the fields. In one,
 * attach, setMarqueeText and startMarquee measure against availableWidth and call
 * OnFinishListener. In the other, the pipMode constructor, setup, show and startMarquee measure
 * against maxWidth and call ScrollEndListener. startMarquee picks the flow by whether maxWidth is
 * positive, so the setup order matters; animated image drawables in the text reach the view
 * through TextInvalidateCallback, and release cancels pending delayed callbacks.
 */
package com.alsania.show.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alsania.ui.ShowSelfApp;

import java.lang.ref.WeakReference;

import span.CallbackDrawable;
import span.CallbackSpan;
import app.util2.DensityUtils;

/**
 * A single-line label that scrolls left when wider than availableWidth, then calls the finish
 * listener. attach must run before setMarqueeText, which uses container, and before startMarquee,
 * which uses availableWidth.
 * Made with (context, pipMode) it is set up with setup and show instead: it places itself in a
 * container, scrolls left by its overflow past maxWidth, then reports the scroll end.
 */
@SuppressLint("ViewConstructor")
public class MarqueeTextView extends AppCompatTextView {

    /**
     * Parent the view adds itself to; set by attach or setup and needed before setMarqueeText or
     * show, which call addView on it.
     */
    private FrameLayout container;
    /**
     * Posts the delayed finish and scroll-end callbacks; release sets it to null, after which
     * every posting site skips its post.
     */
    private Handler handler = new Handler();
    //控件宽度，屏幕宽度-两边边距-110dp
    private int availableWidth;
    private int textWidth;
    private OnFinishListener finishListener;
    /**
     * Time in milliseconds for a scroll across one full visible width; the real animation time is
     * scaled by overflow over visible width, and it stays 0, giving a 0 ms slide, until
     * setDuration is called.
     */
    private int duration;

    /**
     * Visible width for the setup flow; it stays 0 until setup runs, and startMarquee uses that 0
     * to choose the attach flow.
     */
    private int maxWidth;
    private ScrollEndListener scrollEndListener;
    private boolean pipMode;

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, boolean pipMode) {
        super(context);
        this.pipMode = pipMode;
        initScrollMode();
    }

    /**
     * Default style for the attach flow: 14sp, one line, start-aligned and vertically centred.
     */
    private void init() {

        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(getContext(), 14f));
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
    }

    /**
     * Same as init except the 14 is converted as dp, so the user font scale is ignored, and
     * alignment is absolute left.
     */
    @SuppressLint("RtlHardcoded")
    private void initScrollMode() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPxWithContext(getContext(), 14));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
    }

    /**
     * Sets the text, adds this view to container at its natural size, then hooks animated images
     * up for redraws; container must already be set by attach. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse, while an empty or null string keeps
     * the current colour.
     */
    public void setMarqueeText(SpannableStringBuilder span, String textColor) {
        setText(span);
        if (!TextUtils.isEmpty(textColor)) {
            setTextColor(Color.parseColor(textColor));
        }
        // measure(0, 0) passes an UNSPECIFIED spec, so the width is the full unwrapped text width,
        // which can exceed the screen; the layout params below keep that width so the text is not
        // clipped before it scrolls.
        measure(0, 0);
        textWidth = getMeasuredWidth();
        int height = getMeasuredHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(textWidth, height);
        lp.gravity = Gravity.CENTER_VERTICAL;
        container.addView(this, lp);

        TextInvalidateCallback callback = new TextInvalidateCallback(this);

        // One callback is shared by all image drawables: CallbackDrawable instances register it
        // through addCallback and are counted, other drawables get it as their Drawable.Callback
        // and are not counted.
        ImageSpan[] imageSpans = span.getSpans(0,span.length(),ImageSpan.class);
        int imageNum = 0;
        for (ImageSpan imageSpan : imageSpans) {
            Drawable drawable = imageSpan.getDrawable();
            if (drawable != null) {
                if(drawable instanceof CallbackDrawable){
                    ((CallbackDrawable) drawable).addCallback(callback);
                    ++imageNum;
                }else{
                    drawable.setCallback(callback);
                }
            }
        }
        // More than five CallbackDrawables, for example six, switch the callback to at most one
        // invalidate per 40 ms.
        callback.setThrottled(imageNum > 5);
        CallbackSpan callbackSpan = new CallbackSpan(callback);
        span.setSpan(callbackSpan,0,span.length(),Spannable.SPAN_PRIORITY | Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        invalidate();
    }

    /**
     * Attach flow: if the text fits, the finish listener fires after 1600 ms; otherwise the view
     * slides left by textWidth - availableWidth over a time proportional to that overflow, and
     * whatever remains of 1600 ms is waited after the slide.
     */
    public void startMarquee() {
        // Only setup sets maxWidth.
        if (maxWidth > 0) {
            startOverflowScroll();
            return;
        }
        // For availableWidth 600, textWidth 900 and duration 3000, leftScroll is 300, the slide
        // lasts 3000 * 300 / 600 = 1500 ms and the listener fires 100 ms after it ends; with
        // duration 8000 the slide lasts 4000 ms, remainingDelay is negative and the listener fires
        // as soon as the slide ends.
        int leftScroll = textWidth - availableWidth;
        if(leftScroll <= 0){
            // After release the handler is null, so on this path the finish listener is then never
            // called.
            if(handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finishListener != null) {
                            finishListener.onFinished(MarqueeTextView.this);
                        }
                    }
                }, 1600);
            }
        }else {
            final long ellipsis = (long) (duration * 1.0 * (leftScroll) / availableWidth);
            final long remainingDelay = 1600 - ellipsis;
            // A negative x delta moves the text left until its right end lines up with
            // availableWidth; fillAfter keeps it there after the animation instead of snapping
            // back.
            TranslateAnimation ta = new TranslateAnimation(0, availableWidth - textWidth, 0, 0);
            ta.setDuration(ellipsis);
            ta.setFillAfter(true);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If release cleared the handler while the slide ran, a positive
                    // remainingDelay drops the callback, while the other branch still calls the
                    // listener directly.
                    if (remainingDelay > 0) {
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (finishListener != null) {
                                        finishListener.onFinished(MarqueeTextView.this);
                                    }
                                }
                            }, remainingDelay);
                        }
                    } else {
                        if (finishListener != null) {
                            finishListener.onFinished(MarqueeTextView.this);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(ta);
        }
    }

    /**
     * Records the container and listener and computes availableWidth, e.g. a 1080 px screen, 24 px
     * margins on each side and 110dp = 330 px at density 3 give 1080 - 48 - 330 = 702. The
     * container's layout params must be RelativeLayout.LayoutParams or the cast throws
     * ClassCastException.
     */
    public void attach(FrameLayout container   , OnFinishListener onFinishListener) {
        this.container = container;
        RelativeLayout.LayoutParams vip_layout = (RelativeLayout.LayoutParams) container.getLayoutParams();
        availableWidth = getResources().getDisplayMetrics().widthPixels - (vip_layout.leftMargin + vip_layout.rightMargin)
                - DensityUtils.dp2px(110f);
        this.finishListener = onFinishListener;
    }

    /**
     * Setup-flow slide: moves by offset over duration, keeps the final position, then calls the
     * scroll-end listener after delay, or at once when delay is 0 or less.
     */
    private void startScroll(final long duration, final long delay, float offset) {
        TranslateAnimation animation = new TranslateAnimation(0, offset, 0, 0);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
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

    /**
     * Setup-flow counterpart of setMarqueeText: measures with unconstrained specs and adds the
     * view to the container set by setup. A text narrower than maxWidth sits at the right end, a
     * wider one at the left so its start shows first; container padding is reapplied on each call.
     */
    public void show(Spanned content) {
        setText(content);
        int wms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int hms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(wms, hms);
        textWidth = getMeasuredWidth();
        int textHeight = getMeasuredHeight();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(textWidth, textHeight);
        if (maxWidth > textWidth) {
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            lp.gravity = Gravity.CENTER_VERTICAL;
        }
        if (pipMode) {
            container.setPadding(DensityUtils.dpToPx(4), 0, DensityUtils.dpToPx(4), 0);
        } else {
            container.setPadding(DensityUtils.dpToPx(34), 0, DensityUtils.dpToPx(4), 0);
        }
        container.addView(this, lp);
    }

    /**
     * Example: duration 4000, maxWidth 600 and textWidth 900 give overflow 300, a 2000 ms slide
     * and no wait; with textWidth 750 the slide is 1000 ms followed by a 1000 ms wait. Math.abs
     * makes a text narrower than maxWidth also slide left by the gap.
     */
    private void startOverflowScroll() {
        // 滚动时长按超出宽度与可见宽度之比计算，2s内的剩余时间在滚动结束后停留
        int overflow = textWidth - maxWidth;
        long scrollDuration = (long) (duration * 1.0 * Math.abs(overflow) / maxWidth);
        startScroll(scrollDuration, 2000 - scrollDuration, -Math.abs(overflow));
    }

    /**
     * Stores container and listener and sets maxWidth, which also switches startMarquee to the
     * overflow path. The width is 251dp or 221dp minus 16dp, each converted separately, so about
     * 235dp in pipMode and 205dp otherwise, using the application context.
     */
    public void setup(FrameLayout container, ScrollEndListener listener) {
        this.container = container;
        if (pipMode) {
            maxWidth = DensityUtils.dpToPxWithContext(ShowSelfApp.getInstance(), 235 + 16);
        } else {
            maxWidth = DensityUtils.dpToPxWithContext(ShowSelfApp.getInstance(), 205 + 16);
        }
        maxWidth = maxWidth - DensityUtils.dpToPxWithContext(ShowSelfApp.getInstance(), 16);
        scrollEndListener = listener;
    }

    /**
     * Cancels every pending delayed callback and drops the handler so no new ones are posted;
     * running animations are not stopped.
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

    public interface OnFinishListener {
        void onFinished(MarqueeTextView textView);
    }

    public interface ScrollEndListener {
        void onScrollEnd(MarqueeTextView view);
    }



    /**
     * Turns a drawable's redraw request into an invalidate of the text view. The view is held
     * through a WeakReference, so once it is collected requests are ignored; the scheduling
     * methods are empty, so nothing is scheduled through this callback.
     */
    public static class TextInvalidateCallback implements Drawable.Callback{
        private final WeakReference<TextView> viewRef;
        private boolean enabled = true;
        private boolean throttled = false;
        private long lastInvalidateTime;

        public TextInvalidateCallback(TextView view){
            viewRef = new WeakReference<>(view);
        }

        public void setThrottled(boolean throttled) {
            this.throttled = throttled;
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            if(!enabled){
                return;
            }
            TextView textView = viewRef.get();
            if(textView == null){
                return;
            }
            if(throttled){
                // Requests within 40 ms of the last accepted one are dropped, capping redraws near
                // 25 per second.
                if(System.currentTimeMillis() - lastInvalidateTime > 40){
                    lastInvalidateTime = System.currentTimeMillis();
                    textView.invalidate();
                }
            }else{
                textView.invalidate();
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }
    }
}
