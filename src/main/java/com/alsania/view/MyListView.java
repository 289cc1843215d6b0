/*
 * Reports mostly-horizontal drags to a registered OnScrollListener without intercepting them: the
 * point stored on ACTION_DOWN is compared with each ACTION_MOVE, and every other case goes to
 * normal ListView interception.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class MyListView extends ListView {

    private int downX;
    private int downY;

    /**
     * Device-scaled slop in pixels, which horizontal travel must exceed before a drag counts.
     */
    private final int touchSlop;
    private OnScrollListener scrollListener;

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //拿到适合当前设备的水平滑动距离的下限
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                boolean isLeftSlide = (downX - moveX) < 0;
                // Example: dx 50 and dy 30 give 0.6 < 0.7, so the drag counts as horizontal. The
                // slop test runs first and keeps the divisor above zero. isLeftSlide is true when
                // the finger is right of the down point.
                if ((int) Math.abs(downX - moveX) > touchSlop && (Math.abs(downY - moveY) / Math.abs(downX - moveX)) < 0.7) {//水平滑动明显大于垂直滑动时，交给监听处理
                    scrollListener.onHorizontalScroll(isLeftSlide);
                    // Returning false leaves the gesture with the children. The listener, which
                    // must already be set, fires again on each qualifying move.
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnMyScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollListener {
        void onHorizontalScroll(boolean isLeftScroll);
    }
}
