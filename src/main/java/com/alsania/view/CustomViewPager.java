/*
 * Every touch first passes through dispatchTouchEvent, which reports down, move and up to the
 * listener before the normal ViewPager handling; this is why the listener hears them even while
 * paging is locked. The noScroll flag then short-circuits interception and touch handling, so a
 * locked pager neither takes gestures from its children nor pages.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can be locked against swiping (setNoScroll) and reports each touch's down,
 * move and up point to a SlideTouchListener, even while locked.
 */
public class CustomViewPager extends ViewPager {

    public interface SlideTouchListener {
        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y);

        void onTouchUp(float x, float y);
    }

    private boolean noScroll;
    private SlideTouchListener slideTouchListener;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setCustomOnTouchListener(SlideTouchListener listener) {
        slideTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are view-local; cancel and extra-pointer actions are not reported.
        if (slideTouchListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    slideTouchListener.onTouchDown(ev.getX(), ev.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    slideTouchListener.onTouchMove(ev.getX(), ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    slideTouchListener.onTouchUp(ev.getX(), ev.getY());
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked leaves the gesture with the child views.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, the event is not consumed and goes back up to the parent.
        return !noScroll && super.onTouchEvent(ev);
    }
}
