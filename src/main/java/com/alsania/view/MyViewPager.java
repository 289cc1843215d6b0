package com.alsania.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The poster pager: turns to the next page by itself every flow time (5 s unless set) while
 * auto flow runs, and waits while a finger is on it.
 */
public class MyViewPager extends ViewPager {

    /** The page listener the poster lists give it. */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long flowTime = 5000;
    private boolean flowing;
    private final Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            if (flowing && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            if (flowing) {
                handler.postDelayed(this, flowTime);
            }
        }
    };

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoFlowTime(long millis) {
        flowTime = millis;
    }

    /** Opens at position; smooth 1 scrolls there, 0 jumps. */
    public void setCurrentPage(int position, int smooth) {
        setCurrentItem(position, smooth == 1);
    }

    public void setStartPosition(int position, int smooth) {
        setCurrentPage(position, smooth);
    }

    public void startAutoFlow() {
        flowing = true;
        handler.removeCallbacks(flowTask);
        handler.postDelayed(flowTask, flowTime);
    }

    public void startAutoScroll() {
        startAutoFlow();
    }

    public void stopAutoFlow() {
        flowing = false;
        handler.removeCallbacks(flowTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (flowing) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(flowTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(flowTask);
                handler.postDelayed(flowTask, flowTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (flowing) {
            handler.removeCallbacks(flowTask);
            handler.postDelayed(flowTask, flowTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(flowTask);
        super.onDetachedFromWindow();
    }
}
