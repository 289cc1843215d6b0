/*
 * Draws a faint full ring and, over it, a white arc from the top whose sweep follows progress.
 * animateProgress drives progress with one ValueAnimator at a time and redraws on each frame;
 * cancelProgress stops it.
 */
package com.alsania.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

/** A ring that fills clockwise with the progress (0 to 100), animated over a given time. */
public class CircleProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * In percent: 0 draws no arc and 100 draws the full circle.
     */
    private float progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = DensityUtils.dp2px(context, 3);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /** Runs the progress from from to to over duration milliseconds; listener hears the run. */
    public void animateProgress(int from, int to, long duration, Animator.AnimatorListener listener) {
        // Cancels any earlier run, so two animators never write progress at once.
        cancelProgress();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            // Each frame stores the value, and invalidate schedules onDraw to paint it.
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /** Stops a running progress where it is. */
    public void cancelProgress() {
        if (animator != null) {
            // ValueAnimator.cancel leaves progress at its last value and sends onAnimationCancel,
            // then onAnimationEnd, to the listener; nulling the field makes a second call do
            // nothing.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring's outer edge inside the view, where it would
        // otherwise be clipped.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        // -90 degrees starts at 12 o'clock; progress 25 gives a sweep of 360 × 25 / 100 = 90
        // degrees, a quarter ring clockwise to 3 o'clock.
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, progressPaint);
    }
}
