/*
 * Shows an image and flashes the background between two colours every 200 ms until reset. show
 * builds two runnables that each repaint and post the other on the view's handler; reset nulls
 * them, removes every pending callback and hides the view. Detach also drops the handler, so a
 * later show displays the image without blinking.
 */
package com.alsania.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.hilive.live.R;

import app.databinding.PkFatalMomentBinding;

import app.util.ImageLoader2;

public class PkFatalMomentView extends ConstraintLayout {
    private PkFatalMomentBinding binding;
    private Runnable showRunnable;
    private Runnable hideRunnable;
    private Handler handler;

    public PkFatalMomentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initView(context);
    }

    private void initView(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_fatal_moment_layout, this, true);
    }

    private Runnable createBlinkTask(boolean show) {
        return () -> blink(show);
    }

    /**
     * The chain keeps itself alive: the lit step posts the dim step and the dim step posts the lit
     * one, until reset nulls both runnables.
     */
    private void blink(boolean show) {
        binding.background.setBackgroundColor(Color.parseColor(show ? "#FF7D7D" : "#FF1616"));

        if (null != handler) {
            if (show && null != hideRunnable) {
                handler.postDelayed(hideRunnable, 200L);
            } else if (null != showRunnable) {
                handler.postDelayed(showRunnable, 200L);
            }
        }
    }

    public void dismiss() {
        reset();
    }

    public void cancel() {
        reset();
    }

    public void show(String imageUrl) {
        // Resetting first removes a running chain, so a second show never leaves two chains
        // alternating the same background.
        reset();
        setVisibility(VISIBLE);
        ImageLoader2.loadImage(imageUrl, binding.image);

        showRunnable = createBlinkTask(true);
        hideRunnable = createBlinkTask(false);

        if (null != handler) {
            handler.postDelayed(showRunnable, 200L);
        }
    }

    public void reset() {
        showRunnable = null;
        hideRunnable = null;

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
        handler = null;
    }
}
