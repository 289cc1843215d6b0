package com.alsania.show.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The poster pager: turns to the next page by itself every interval (setTime; 5 s unless set)
 * while auto scroll runs, and waits while a finger is on it. Its adapter (PosterPagerAdapter)
 * is endless, so callers open it far from item 0.
 */
public class ShowPosterScrollableViewPager extends ViewPager {

    /** The page listener the poster views give it. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 5000;
    private boolean autoScroll;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            schedule();
        }
    };

    public ShowPosterScrollableViewPager(Context context) {
        super(context);
    }

    public ShowPosterScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The time between two turns, in milliseconds. */
    public void setTime(long millis) {
        interval = millis;
    }

    /** Opens at item; smooth 1 scrolls there, 0 jumps. */
    public void setCurrentPage(int item, int smooth) {
        setCurrentItem(item, smooth == 1);
    }

    public void jumpToItem(int item, int smooth) {
        setCurrentPage(item, smooth);
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void schedule() {
        handler.removeCallbacks(scrollTask);
        if (autoScroll && isAttachedToWindow()) {
            handler.postDelayed(scrollTask, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                schedule();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
