/*
 * A single-line text label that scrolls from right to left across a FrameLayout. The constructor
 * sets the text and a background from a FlyingInfo. startFly adds the view to the container,
 * measures its natural size and runs a linear translation from startOffset to minus its own width.
 * A FlyListener receives onFlyThreshold once, when the label's right edge has moved endOffset
 * pixels left of startOffset. It receives onFlyFinished after the animation ends and the view has
 * removed itself.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.hilive.live.R;
import com.alsania.domain.flying.FlyingInfo;

import ninepatch.NinePatchChunk;
import text.SpannableHelper;

public class FlyingTextView extends AppCompatTextView {

    private final FrameLayout container;
    private int textWidth;
    private ObjectAnimator animator;
    private final int startOffset;
    private final int endOffset;
    private FlyListener flyListener;
    private int duration;

    public FlyingTextView(Context context, FrameLayout parent, FlyingInfo info, int from, int to) {
        super(context);
        this.container = parent;
        this.startOffset = from;
        this.endOffset = to;
        bindInfo(info, context);
    }

    private ObjectAnimator getTranslateAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, startOffset, -textWidth);
        // The duration is scaled so the speed stays constant: duration covers startOffset pixels,
        // and the full travel is startOffset + textWidth. Example: startOffset 1000, textWidth 500
        // and 5000 ms give 5000 * 1500 / 1000 = 7500 ms.
        animator.setDuration((long) (duration * ((float) (textWidth + startOffset) / startOffset)));
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * Decodes the file as if it were authored at 320 dpi and scales it to the device dpi (density
     * * 160), then wraps it with its nine-patch chunk and padding. Example: density 3.0 gives a
     * target of 480, so the image grows 1.5x. Returns null when the file cannot be decoded.
     */
    private Drawable loadNinePatch(String path, Context context) {
        int target = (int) (getContext().getResources().getDisplayMetrics().density * 160);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = 320;
        opts.inTargetDensity = target;
        opts.inScreenDensity = target;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        if (bmp == null) {
            return null;
        }
        byte[] chunk = bmp.getNinePatchChunk();
        NinePatchChunk patch = NinePatchChunk.deserialize(chunk);
        return new NinePatchDrawable(context.getResources(), bmp, chunk, patch.padding, null);
    }

    private void bindInfo(FlyingInfo info, Context context) {
        SpannableHelper.setText(this, info.spannableString);
        // The bundled background is used when there is no playUrl, or when loading the nine-patch
        // throws or returns null.
        if (!TextUtils.isEmpty(info.playUrl)) {
            Drawable drawable = null;
            try {
                drawable = loadNinePatch(info.playUrl, context);
            } catch (Exception e) {
                e.toString();
            }
            if (drawable != null) {
                setBackground(drawable);
            } else {
                setBackgroundResource(R.drawable.live_show_flying_bg);
            }
        } else {
            setBackgroundResource(R.drawable.live_show_flying_bg);
        }
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setMaxLines(1);
        // 5000 ms is the time taken to cross startOffset pixels; getTranslateAnimation scales it
        // by the label's width.
        duration = 5000;
    }

    public void startFly(int topMargin, int index) {
        container.addView(this);
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the label reports its full
        // one-line width. The fixed layout params then pin it to that size at the given top
        // margin.
        measure(0, 0);
        textWidth = getMeasuredWidth();
        int height = getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(textWidth, height);
        params.setMargins(0, topMargin, 0, 0);
        setLayoutParams(params);
        animator = getTranslateAnimation();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // value + textWidth is the label's right edge, so this fires once that edge is at
                // or left of startOffset - endOffset.
                if ((value <= -textWidth + startOffset - endOffset) && flyListener != null) {
                    // Removing the update listeners makes the threshold callback fire only once
                    // per flight.
                    animator.removeAllUpdateListeners();
                    flyListener.onFlyThreshold(index);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancelFly uses end(), which also reaches this callback, so cancelling still
                // removes the view and reports it as finished.
                container.removeView(FlyingTextView.this);
                if (flyListener != null) {
                    flyListener.onFlyFinished(index);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public void cancelFly() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    public void setFlyListener(FlyListener listener) {
        this.flyListener = listener;
    }

    public interface FlyListener {
        void onFlyThreshold(int id);

        void onFlyFinished(int id);
    }
}
