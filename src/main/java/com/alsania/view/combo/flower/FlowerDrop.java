/*
 * Animates bursts of ImageView particles inside a parent ViewGroup. The setters fix random ranges
 * before oneShot, which finds the emitter's centre in the parent and calls emit per particle; emit
 * adds a view, draws its scale, speed, direction and spin from those ranges, and runs a
 * ValueAnimator over elapsed milliseconds that moves it under constant acceleration, fades it, and
 * removes it when the time to live ends.
 */
package com.alsania.view.combo.flower;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Random;

/**
 * A burst of flower particles over a combo hit: each particle leaves the emitter's centre at a
 * random speed and angle, accelerates, turns and grows or shrinks at random, fades out at the end
 * of its life and is then removed from the parent.
 */
public class FlowerDrop {

    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    /** The drawable's place in FlowerResources.drawableIds. */
    private final int drawableIndex;
    private final Random random = new Random();
    /**
     * Defaults leave scale 1 and all else 0: particles stay still at the emitter's centre,
     * unturned and opaque, until removed.
     */
    private float minScale = 1f, maxScale = 1f;
    private float minSpeed, maxSpeed;
    private int minAngle, maxAngle;
    private float acceleration;
    private int accelerationAngle;
    private float minRotationSpeed, maxRotationSpeed;
    private long fadeOutMs;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public FlowerDrop(ViewGroup parent, int maxParticles, Drawable drawable, long timeToLive, int drawableIndex) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
        this.drawableIndex = drawableIndex;
    }

    public void setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
    }

    /** Speeds in pixels per millisecond, angles in degrees clockwise from the right. */
    public void setSpeedAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    /** Pixels per square millisecond, towards angle (90 is down). */
    public void setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
    }

    /** Degrees per second. */
    public void setRotationSpeedRange(float min, float max) {
        minRotationSpeed = min;
        maxRotationSpeed = max;
    }

    /** The last ms of each particle's life fade it out. */
    public void setFadeOut(long ms, Interpolator interpolator) {
        fadeOutMs = ms;
        fadeOutInterpolator = interpolator;
    }

    /** Emits count particles (at most maxParticles) from the centre of emitter. */
    public void oneShot(View emitter, int count) {
        int[] parentPos = new int[2];
        int[] emitterPos = new int[2];
        parent.getLocationInWindow(parentPos);
        emitter.getLocationInWindow(emitterPos);
        // Window positions subtracted give the emitter's centre in the parent: an emitter at x
        // 300, 80 wide, in a parent at x 100 gives 240.
        float originX = emitterPos[0] - parentPos[0] + emitter.getWidth() / 2f;
        float originY = emitterPos[1] - parentPos[1] + emitter.getHeight() / 2f;
        // Clamped to maxParticles; zero or less emits nothing.
        for (int i = 0; i < Math.min(count, maxParticles); i++) {
            emit(originX, originY);
        }
    }

    private float between(float min, float max) {
        // Uniform in [min, max); equal bounds give exactly that value.
        return min + random.nextFloat() * (max - min);
    }

    private void emit(float originX, float originY) {
        ImageView particle = new ImageView(parent.getContext());
        Drawable.ConstantState state = drawable.getConstantState();
        // A fresh copy from the constant state when there is one, else the original shared by all
        // particles.
        particle.setImageDrawable(state != null ? state.newDrawable() : drawable);
        particle.setTag(drawableIndex);
        // At least 1 px, since a drawable with no intrinsic size reports -1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        parent.addView(particle, new ViewGroup.LayoutParams(width, height));
        float scale = between(minScale, maxScale);
        particle.setScaleX(scale);
        particle.setScaleY(scale);
        double angle = Math.toRadians(between(minAngle, maxAngle));
        float speed = between(minSpeed, maxSpeed);
        float vx = (float) (speed * Math.cos(angle));
        float vy = (float) (speed * Math.sin(angle));
        double accAngle = Math.toRadians(accelerationAngle);
        float ax = (float) (acceleration * Math.cos(accAngle));
        float ay = (float) (acceleration * Math.sin(accAngle));
        float rotationSpeed = between(minRotationSpeed, maxRotationSpeed);
        // Half the size back, so the view's centre rather than its corner starts on the origin.
        float startX = originX - width / 2f;
        float startY = originY - height / 2f;

        // Linear from 0 to timeToLive over timeToLive ms, so t below is elapsed milliseconds.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            particle.setTranslationX(startX + vx * t + ax * t * t / 2);
            // Position x0 + v·t + a·t²/2: vy 0.5 and ay 0.001 at t 1000 put the particle 500 + 500
            // = 1000 px lower.
            particle.setTranslationY(startY + vy * t + ay * t * t / 2);
            // Degrees per second times seconds: 180 reaches 360 degrees at t 2000.
            particle.setRotation(rotationSpeed * t / 1000f);
            long fadeStart = timeToLive - fadeOutMs;
            // Opaque until the last fadeOutMs, then faded by the interpolator: life 1000, fade
            // 300, linear, gives alpha 0.5 at t 850; with fadeOutMs 0 this branch is never
            // reached.
            particle.setAlpha(t <= fadeStart ? 1f
                    : 1f - fadeOutInterpolator.getInterpolation((t - fadeStart) / fadeOutMs));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback also fires on cancel, so a cancelled particle is removed too.
                parent.removeView(particle);
            }
        });
        animator.start();
    }
}
